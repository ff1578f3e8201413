/*
 * Reports a looked-up contact name, or calls onFailure when no name was found or the lookup could
 * not run.
 */
package com.dorlelia.calleridthame.loader;

public interface TextCallback {
    void onSuccess(String text);

    void onFailure();
}
