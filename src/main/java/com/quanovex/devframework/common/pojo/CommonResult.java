/*
 * Wraps a response as an int code, a message, an optional payload and an optional MD5 string. The
 * static factories all funnel into returnWrapper. The success variants use code 0, the failure
 * variants use code 1, and the message is left empty when only data or nothing is given.
 */
package com.quanovex.devframework.common.pojo;

public class CommonResult<T> {

    private int    code;

    private T      data;

    protected String dataMd5;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Only code 0 is success; any other code, including negatives, counts as failure.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    /**
     * Alias of getMessage and setMessage; both pairs read and write the same message field.
     */
    public String getMsg() {

        return message;
    }

    public void setMsg(String message) {

        this.message = message;
    }

    public boolean isNotSuccess(){
        return !isSuccess();
    }
    public String getDataMd5() {
        return dataMd5;
    }

    /**
     * Returns this so the call can be chained onto a factory, e.g.
     * returnSuccessWrapper(data).setDataMd5(hash).
     */
    public CommonResult<T> setDataMd5(String dataMd5) {
        this.dataMd5 = dataMd5;
        return this;
    }

    public static <T> CommonResult<T> returnWrapper(int code,String message,T data){
        CommonResult<T> wrapper = new CommonResult<T>();
        wrapper.setMessage(message);
        wrapper.setData(data);
        wrapper.setCode(code);
        return wrapper;
    }
    public static <T> CommonResult<T> returnWrapper(int code,String message){
        return returnWrapper(code,message,null);
    }
    public static <T> CommonResult<T> returnBooleanWrapper(boolean success,String msg) {

        return returnBooleanWrapper(success, msg, null);
    }

    /**
     * Chooses the factory by the flag, e.g. (false, "busy", null) gives code 1, message "busy" and
     * no data.
     */
    public static <T> CommonResult<T> returnBooleanWrapper(boolean success,String msg,T t) {
        if (success) {
            return returnSuccessWrapper(msg, t);
        }
        return returnFailsWrapper(msg, t);
    }
    public static <T> CommonResult<T> returnFailsWrapper(String msg,T t){
        return returnWrapper(1,msg,t);
    }
    public static <T> CommonResult<T> returnFailsWrapper(String msg){
        return returnWrapper(1,msg,null);
    }
    public static <T> CommonResult<T> returnSuccessWrapper(String msg,T t){
        return returnWrapper(0,msg,t);
    }

    public static <T> CommonResult<T> returnSuccessWrapper(T t){
        // The message is the empty string, not null, when only data is given.
        return returnWrapper(0,"",t);
    }
    public static <T> CommonResult<T> returnSuccessWrapper(){
        return returnWrapper(0,"",null);
    }

}
