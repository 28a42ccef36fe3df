/*
 * Carries the outcome of a database operation to DataBaseTask, whose run picks onExecuteSuccess or
 * onExecuteFail from the success flag. success starts false, so a result never marked successful
 * takes the fail path.
 */
package com.zalnolor.baseproject.executor;

/**
 * @Description 数据库操作结果
 */
public class DataBaseRespon<T> {

    private boolean success;
    private String message;
    private T object;

    public DataBaseRespon() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }
}
