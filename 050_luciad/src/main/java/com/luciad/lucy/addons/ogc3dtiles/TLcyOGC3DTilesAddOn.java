/*
 * Installs the OGC 3D Tiles format in a Lucy app. plugInto first resolves the 3D Tiles decoder
 * class. The base class then installs the OGC3DTilesFormat from createBaseFormat, wrapped by v.a
 * with the add-on's preferences and short prefix.
 */
package com.luciad.lucy.addons.ogc3dtiles;

import com.luciad.format.tiled3d.ogc3dtiles.TLcdOGC3DTilesModelDecoder;
import com.luciad.internal.lucy.format.v;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.d;
import com.luciad.lucy.util.d_2;

/**
 * Installs the OGC 3D Tiles format in a Lucy app.
 */
public class TLcyOGC3DTilesAddOn extends ALcyFormatAddOn {

    public TLcyOGC3DTilesAddOn() {
        super(d_2.getLongPrefix(TLcyOGC3DTilesAddOn.class),
              d_2.getShortPrefix(TLcyOGC3DTilesAddOn.class));
    }

    @Override
    public void plugInto(d aServiceLookup) {
        ensureDecoderLoaded();
        super.plugInto(aServiceLookup);
    }

    @Override
    protected com.luciad.lucy.format.b createBaseFormat() {
        return new OGC3DTilesFormat(
                getLucyEnv(),
                getLongPrefix(),
                getShortPrefix(),
                getPreferences()
        );
    }

    @Override
    protected final com.luciad.lucy.format.b createFormatWrapper(com.luciad.lucy.format.b format) {
        return v.a(format, getPreferences(), getShortPrefix(), false);
    }

    /**
     * The class literal forces the decoder class to resolve, so a missing class throws
     * NoClassDefFoundError before super.plugInto runs.
     */
    private void ensureDecoderLoaded() {
        TLcdOGC3DTilesModelDecoder.class.getSimpleName();
    }
}
