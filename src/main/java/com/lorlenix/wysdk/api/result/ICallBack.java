/*
 * Adds no methods to IResult; implementers get the same onSuccess and onFail pair.
 */
package com.lorlenix.wysdk.api.result;

public interface ICallBack<T> extends IResult<T> {
}
