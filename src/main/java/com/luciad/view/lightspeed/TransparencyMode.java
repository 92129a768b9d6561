package com.luciad.view.lightspeed;

/**
 * <p>
 *     Indicates which transparencies are included. It can be combined with a {@link DrapingMode}.
 * </p>
 */
public enum TransparencyMode {
    /**
     * Only transparent content.
     */
    TRANSPARENT("Transparent"),
    /**
     * Only opaque content.
     */
    OPAQUE("Opaque"),
    /**
     * Both opaque and transparent content.
     */
    ALL("Opaque and Transparent");

    /**
     * Returned by toString in place of the constant name.
     */
    private final String label;

    private TransparencyMode(String label){
        this.label = label;
    }

    @Override
    public String toString(){
        return label;
    }
}
