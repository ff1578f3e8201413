/*
 * AnimationSet.animate(view) starts a set and returns the builder for the first view; with() adds
 * more views to the same set, and build() returns to it for setDuration, setListener and start.
 * start turns every builder that has steps into one ObjectAnimator and plays them all with the
 * set's duration.
 */
package com.dorlelia.calleridthame.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

// runs the steps of all its views together
public class AnimationSet {

    private final List<AnimationBuilder> builders = new ArrayList<>();
    /**
     * Milliseconds, shared by every animator in the set.
     */
    private long duration = 300;
    private AnimationListener listener;

    public static AnimationBuilder animate(View view) {
        return new AnimationSet().add(view);
    }

    AnimationBuilder add(View view) {
        AnimationBuilder builder = new AnimationBuilder(this, view);
        builders.add(builder);
        return builder;
    }

    public AnimationSet setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimationSet setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        List<Animator> animators = new ArrayList<>();
        for (AnimationBuilder builder : builders) {
            // Builders left without steps, e.g. after reset(), are skipped so no empty animator is
            // made.
            if (builder.hasSteps()) {
                animators.add(builder.createAnimator());
            }
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(duration);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is read when the set ends, so one set after start is still called;
                // null means nobody is told.
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        animatorSet.start();
    }
}
