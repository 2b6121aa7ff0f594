// Stand-in for the Qiniu SDK's storage.UploadOptions; the app always passes null.
package com.qiniu.android.storage;

public final class UploadOptions {
}
