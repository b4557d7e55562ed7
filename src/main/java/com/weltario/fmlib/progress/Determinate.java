package com.weltario.fmlib.progress;

/**
 * Progress with a value set against a maximum.
 */
public interface Determinate {

    /**
     * Sets the progress of this Determinate.
     *
     * @param progress the progress value.
     */
    public void setProgress(int progress);

    /**
     * Sets the max value of this Determinate.
     *
     * @param max the max value.
     */
    public void setMax(int max);

}
