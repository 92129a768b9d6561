package com.luciad.view.lightspeed;

/**
 * <p>
 *     Indicates which drapings are included. It can be combined with a {@link TransparencyMode}.
 * </p>
 */
public enum DrapingMode {
    /**
     * Only draped content.
     */
    DRAPING("Draping"),

    /**
     * Only content that is not draped.
     */
    NOT_DRAPING("Not Draping"),

    /**
     * Both draped content and content that is not draped.
     */
    ALL("Draping and Not Draping");

    /**
     * Returned by toString, so the user-facing text differs from name().
     */
    private final String label;

    private DrapingMode(String label){
        this.label = label;
    }

    @Override
    public String toString(){
        return label;
    }
}
