package com.lorlatix.lingan.observer;

/**
 * title:Observer.java
 * description:此接口是观察者接口
 */
public interface Observer {

    /**
     * description:此方法是更新方法
     */
    public void update(Subject subject, Object... params);
}
