/* Stand-in for HMS's Task: a result that may come later; listeners hear it once it is set. */
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private final List<OnSuccessListener<T>> listeners = new ArrayList<>();

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        listeners.add(listener);
        return this;
    }

    public void setResult(T result) {
        for (OnSuccessListener<T> listener : listeners) {
            listener.onSuccess(result);
        }
    }
}
