package com.luciad.view.lightspeed;

/**
 * Identifies which side is rendered in case of stereo: left or right.
 */
public enum StereoMode {
    /**
     * No stereo rendering.
     */
    NON_STEREO("No Stereo"),
    /**
     * Content for the left eye.
     */
    STEREO_LEFT("Stereo Left"),
    /**
     * Content for the right eye.
     */
    STEREO_RIGHT("Stereo Right");

    /**
     * Human-readable label returned by toString.
     */
    private final String label;

    private StereoMode(String label){
        this.label = label;
    }

    @Override
    public String toString(){
        return label;
    }
}
