// Stand-in for Play Core's OnFailureListener (R8 name com.google.android.play.core.tasks.b).
package com.google.android.play.core.tasks;

public interface b {
    // onFailure(Exception)
    void a(Exception e);
}
