// Stand-in for Play Core's OnCompleteListener (R8 name com.google.android.play.core.tasks.a).
package com.google.android.play.core.tasks;

public interface a<T> {
    // onComplete(Task)
    void a(d_2<T> task);
}
