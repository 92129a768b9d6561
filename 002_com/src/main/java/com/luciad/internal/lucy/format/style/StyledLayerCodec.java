/*
 * Layer codec on top of y that adds style properties to each stored layer. Each constructor passes
 * a name, filter, environment, prefix and inner layer codec to y. The a override decodes the
 * stored properties under aPrefix into the layer, and the b override encodes the layer's
 * properties from the format's layer prefix into aPrefix. Both use LabelStyles with the format's
 * style adapter and painter set.
 */
package com.luciad.internal.lucy.format.style;

import com.luciad.internal.lucy.codec.t;
import com.luciad.internal.lucy.codec.y;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.io.IOException;

public class StyledLayerCodec extends y {
    final ALcyFileFormatWithStyle owner;

    /**
     * Uses the format's short prefix and a new ALcyFileFormatWithStyle$UnstyledLayerCodec as the
     * inner codec.
     */
    public StyledLayerCodec(ALcyFileFormatWithStyle aFormat, String aName, ILcdFilter aFilter) {
        super(aName, aFilter, aFormat.getLucyEnv(), aFormat.getShortPrefix(), new ALcyFileFormatWithStyle$UnstyledLayerCodec(aFormat));
        this.owner = aFormat;
    }

    /**
     * Same as above, but with the prefix given by the caller.
     */
    public StyledLayerCodec(ALcyFileFormatWithStyle aFormat, String aName, String aPrefix, ILcdFilter aFilter) {
        super(aName, aFilter, aFormat.getLucyEnv(), aPrefix, new ALcyFileFormatWithStyle$UnstyledLayerCodec(aFormat));
        this.owner = aFormat;
    }

    /**
     * The caller supplies the inner codec instead of the unstyled default.
     */
    public StyledLayerCodec(ALcyFileFormatWithStyle aFormat, String aName, String aPrefix, ILcdFilter aFilter, t aLayerCodec) {
        super(aName, aFilter, aFormat.getLucyEnv(), aPrefix, aLayerCodec);
        this.owner = aFormat;
    }

    @Override
    protected void a(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ILcdGXYLayer aLayer, ALcyProperties aProperties, String aPrefix) throws IOException {
        // A null layer makes this a no-op instead of an error.
        if (aLayer != null) {
            LabelStyles.decodeProperties(this.owner.getStyleAdapter(), aCodec, aProperties, aPrefix, this.owner.getLayerPrefix(), aLayer, this.owner.getStylePainterSet(), this.owner.applyStyleOnCreate);
        }
    }

    @Override
    protected void b(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ILcdGXYLayer aLayer, ALcyProperties aProperties, String aPrefix) throws IOException {
        LabelStyles.encodeProperties(this.owner.getStyleAdapter(), aCodec, ALcyFileFormatWithStyle.checkStyledLayer(aLayer), this.owner.getLayerPrefix(), aPrefix, aProperties);
    }
}
