package com.luciad.internal.lucy.format.style;

import com.luciad.internal.lucy.codec.t;
import com.luciad.internal.lucy.codec.y;
import com.luciad.lucy.util.properties.a_2;
import com.luciad.util.G;
import com.luciad.view.gxy.A;

import java.io.IOException;

public class StyledLayerCodec extends y {
    final ALcyFileFormatWithStyle owner;

    public StyledLayerCodec(ALcyFileFormatWithStyle aFormat, String aName, G aFilter) {
        // Uses the format's short prefix, and wraps an unstyled codec for the same format as the
        // layer codec.
        super(aName, aFilter, aFormat.getLucyEnv(), aFormat.getShortPrefix(), new ALcyFileFormatWithStyle$UnstyledLayerCodec(aFormat));
        this.owner = aFormat;
    }

    public StyledLayerCodec(ALcyFileFormatWithStyle aFormat, String aName, String aPrefix, G aFilter) {
        super(aName, aFilter, aFormat.getLucyEnv(), aPrefix, new ALcyFileFormatWithStyle$UnstyledLayerCodec(aFormat));
        this.owner = aFormat;
    }

    /**
     * Unlike the other constructors, this one takes the wrapped layer codec from the caller.
     */
    public StyledLayerCodec(ALcyFileFormatWithStyle aFormat, String aName, String aPrefix, G aFilter, t aLayerCodec) {
        super(aName, aFilter, aFormat.getLucyEnv(), aPrefix, aLayerCodec);
        this.owner = aFormat;
    }

    @Override
    protected void a(com.luciad.lucy.c.a aCodec, A aLayer, a_2 aProperties, String aPrefix) throws IOException {
        // Decode maps properties from aPrefix to the format's layer prefix and skips a null layer.
        if (aLayer != null) {
            LabelStyles.decodeProperties(this.owner.getStyleAdapter(), aCodec, aProperties, aPrefix, this.owner.getLayerPrefix(), aLayer, this.owner.getStylePainterSet(), this.owner.applyStyleOnCreate);
        }
    }

    @Override
    protected void b(com.luciad.lucy.c.a aCodec, A aLayer, a_2 aProperties, String aPrefix) throws IOException {
        // Encode maps the other way, from the layer prefix to aPrefix, so a layer encoded here
        // decodes back under the same keys.
        LabelStyles.encodeProperties(this.owner.getStyleAdapter(), aCodec, ALcyFileFormatWithStyle.checkStyledLayer(aLayer), this.owner.getLayerPrefix(), aPrefix, aProperties);
    }
}
