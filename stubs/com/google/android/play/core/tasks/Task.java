// Stand-in for Play Core's Task (R8 name com.google.android.play.core.tasks.d_2): a task that is already
// complete, either with a result or with a failure; each listener added is called at once.
package com.google.android.play.core.tasks;

public class d_2<T> {
    private final T result;
    private final Exception failure;

    private d_2(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public static <T> d_2<T> succeeded(T result) {
        return new d_2<T>(result, null);
    }

    public static <T> d_2<T> failed(Exception failure) {
        return new d_2<T>(null, failure);
    }

    // addOnCompleteListener(OnCompleteListener)
    public d_2<T> a(a<T> listener) {
        listener.a(this);
        return this;
    }

    // addOnFailureListener(OnFailureListener)
    public d_2<T> b(b listener) {
        if (failure != null) {
            listener.a(failure);
        }
        return this;
    }

    // addOnSuccessListener(OnSuccessListener)
    public d_2<T> d(c_2<? super T> listener) {
        if (failure == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    // getResult()
    public T g() {
        if (failure != null) {
            throw new IllegalStateException(failure);
        }
        return result;
    }

    // isSuccessful()
    public boolean i() {
        return failure == null;
    }
}
