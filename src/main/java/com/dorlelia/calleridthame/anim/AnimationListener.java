/*
 * Callback with one method, called by AnimationSet when its animators have all finished.
 */
package com.dorlelia.calleridthame.anim;

public interface AnimationListener {

    void onAnimationEnd();
}
