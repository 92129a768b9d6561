/*
 * Plugs the GeoSPOT format into Lucy. plugInto enables the GeoSPOT format component, references
 * the decoder class, then wraps a GeoSPOTFileFormat built from the add-on's config source in a
 * shared-models plugin and plugs that in. unplugFrom unplugs the plugin and drops it.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.geospot.TLcdGeoSPOTModelDecoder;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.util.FormatComponent;
import com.luciad.internal.lucy.util.FormatComponents;
import com.luciad.internal.lucy.util.config.ConfigSourceLoader;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.FormatPlugin;

public class TLcyGeoSPOTDecoderAddOn extends ALcyAddOn {
    private FormatPlugin format;

    @Override
    public void plugInto(ILcyLucyEnv lucyEnv) {
        FormatComponents.enable(new FormatComponent[]{FormatComponent.GEOSPOT});
        ensureDecoderLoaded();
        this.format = SharedModelsFormatWrapper.ofPlain(new GeoSPOTFileFormat(lucyEnv, ConfigSourceLoader.load(getConfigSourceName())));
        this.format.plugInto(lucyEnv);
    }

    @Override
    public void unplugFrom(ILcyLucyEnv lucyEnv) {
        // plugInto must have run first, since format is assigned only there; otherwise this line
        // throws NullPointerException.
        this.format.unplugFrom(lucyEnv);
        this.format = null;
    }

    // Keeps a compile-time reference to the GeoSPOT model decoder class.
    private void ensureDecoderLoaded() {
        TLcdGeoSPOTModelDecoder.class.getName();
    }
}
