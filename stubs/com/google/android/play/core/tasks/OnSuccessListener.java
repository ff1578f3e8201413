// Stand-in for Play Core's OnSuccessListener (R8 name com.google.android.play.core.tasks.c_2).
package com.google.android.play.core.tasks;

public interface c_2<T> {
    void onSuccess(T result);
}
