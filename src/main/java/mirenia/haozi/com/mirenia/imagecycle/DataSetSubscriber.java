/*
 * Receives an int data size through update; instances are what DataSetSubject registers.
 */
package mirenia.haozi.com.mirenia.imagecycle;

/**
 * 接口数据监听对象
 */
public interface DataSetSubscriber {

    void update(int dataSize);

}
