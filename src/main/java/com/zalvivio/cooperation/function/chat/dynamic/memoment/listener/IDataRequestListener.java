package com.zalvivio.cooperation.function.chat.dynamic.memoment.listener;

/**
 * data is typed Object, so implementers must cast it to the entity they expect.
 */
public interface IDataRequestListener {
    /**
     * 加载数据成功回调
     *
     * @param data 数据实体对象
     */
    void loadSuccess(Object data);
}
