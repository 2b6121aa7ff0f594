/*
 * Single-method callback that reports completion with an int status code.
 */
package mirenia.haozi.com.mirenia.utils;

public interface ICallBack {
    void onCompleted(int statusCode);
}
