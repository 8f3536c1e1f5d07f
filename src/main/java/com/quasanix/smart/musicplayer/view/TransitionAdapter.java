/*
 * Supplies no-op bodies for all five transition callbacks. A subclass registered on a Transition
 * therefore reacts only to the events it overrides and ignores the rest.
 */
package com.quasanix.smart.musicplayer.view;

import android.transition.Transition;

/**
 * Empty TransitionListener, so a caller overrides only the callbacks it needs.
 */
public abstract class TransitionAdapter implements Transition.TransitionListener {

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
