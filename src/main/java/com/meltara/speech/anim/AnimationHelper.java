/*
 * Holds no animation code, only the Disposable contract that a stored animation handle implements.
 */
package com.meltara.speech.anim;

/**
 * Button animations. A running animation is kept in its view's tag
 * R.id.xlx_voice_tag_animation_disposable as a Disposable, so that others can stop it.
 */
public class AnimationHelper {

    public interface Disposable {
        /**
         * Stops the animation.
         */
        void dispose();
    }
}
