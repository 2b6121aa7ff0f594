/*
 * Declares the subject side of a data observer pair: register, remove and notify subscribers.
 */
package mirenia.haozi.com.mirenia.imagecycle;

/**
 * 接口数据被监听对象
 */
public interface DataSetSubject {

    void notifySubscriber();

    void removeSubscriber(DataSetSubscriber subscriber);

    void registerSubscriber(DataSetSubscriber subscriber);

}
