package com.alsavo.baseui.cardstack.animation;

/**
 * An Animator listener whose methods do nothing until overridden.
 */
public abstract class AnimatorListenerAdapter extends android.animation.AnimatorListenerAdapter {
}
