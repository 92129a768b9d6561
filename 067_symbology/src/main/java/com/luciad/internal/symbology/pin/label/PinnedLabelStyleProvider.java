package com.luciad.internal.symbology.pin.label;

/**
 * Provides PinnedLabelStyle instances built from the provider's current settings.
 */
public class PinnedLabelStyleProvider extends com.luciad.internal.symbology.c.b.a.b.c.b {

    /**
     * Creates a new instance of {@link PinnedLabelStyle}, copying the specified settings
     * from this provider.
     *
     * @return a new PinnedLabelStyle instance
     */
    public PinnedLabelStyle createLabelStyle() {
        return new PinnedLabelStyle(NTm, CKH, NTv, NTw, NTn, NTp, aTr, NTr, NTs, NTt);
    }

    @Override
    public Object eAS() {
        // Every call returns a new style, so changes made to the provider later do not affect
        // styles already returned.
        return createLabelStyle();
    }
}
