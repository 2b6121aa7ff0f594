/*
 * Subclasses the support-library FileProvider without adding behaviour, giving it its own class
 * name.
 */
package mirenia.haozi.com.mirenia.utils;

import android.support.v4.content.FileProvider;

public class MeFileProvider extends FileProvider {
}
