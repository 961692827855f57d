/*
 * Two-way outcome callback: onSuccess carries the result data, and onFail carries an error
 * message.
 */
package com.lorlenix.wysdk.api.result;

public interface IResult<T> {
    void onSuccess(T data);

    void onFail(String errMsg);
}
