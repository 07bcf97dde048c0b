/* Stand-in for HMS's Task. Without HMS no result ever comes, so listeners are never called. */
package com.huawei.hmf.tasks;

public class Task<T> {
    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        return this;
    }
}
