/*
 * Ignores the data on success, and through the inherited empty onError it ignores errors as well.
 */
package com.meltara.speech.net;

/**
 * 空回调
 */
@SuppressWarnings("all")
public class EmptyResultCallback<T> extends ResultCallback<T> {

    @Override
    public void onSuccess(T data) {

    }
}
