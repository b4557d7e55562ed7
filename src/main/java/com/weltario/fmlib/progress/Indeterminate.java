package com.weltario.fmlib.progress;

/**
 * Progress without a value; only the animation speed is set.
 */
public interface Indeterminate {

    /**
     * Sets the animation speed of this Indeterminate.
     *
     * @param speed the animation speed to set.
     */
    public void setAnimationSpeed(float speed);

}
