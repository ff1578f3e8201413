package com.dorlelia.calleridthame.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

// the steps of one view in an AnimationSet
public class AnimationBuilder {

    private final AnimationSet animationSet;
    private final View view;
    private final List<PropertyValuesHolder> steps = new ArrayList<>();

    AnimationBuilder(AnimationSet animationSet, View view) {
        this.animationSet = animationSet;
        this.view = view;
    }

    // drops the steps given so far (also those taken over by with())
    public AnimationBuilder reset() {
        steps.clear();
        return this;
    }

    // vertical move, from and to in pixels
    public AnimationBuilder translateTo(int from, int to) {
        steps.add(PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, from, to));
        return this;
    }

    // horizontal move, from and to in pixels
    public AnimationBuilder translateBy(int from, int to) {
        steps.add(PropertyValuesHolder.ofFloat(View.TRANSLATION_X, from, to));
        return this;
    }

    // another view of the same set, starting with this view's steps
    public AnimationBuilder with(View view) {
        AnimationBuilder builder = animationSet.add(view);
        for (PropertyValuesHolder step : steps) {
            builder.steps.add(step.clone());
        }
        return builder;
    }

    public AnimationSet build() {
        return animationSet;
    }

    boolean hasSteps() {
        return !steps.isEmpty();
    }

    Animator createAnimator() {
        return ObjectAnimator.ofPropertyValuesHolder(view, steps.toArray(new PropertyValuesHolder[0]));
    }
}
