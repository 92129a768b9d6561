/*
 * Layer codec named after the format's long prefix plus "GXYLayerCodec", and limited to the layers
 * the format's GXY filter accepts. Its decode and encode overrides move style properties between
 * the workspace entry under aPrefix and the layer, which uses the format's layer prefix. Both go
 * through LabelStyles with the format's style adapter.
 */
package com.luciad.internal.lucy.format.style;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.io.IOException;

class StyledGXYLayerCodec extends StyledLayerCodec {
    final ALcyFileFormatWithStyle owner;

    public StyledGXYLayerCodec(ALcyFileFormatWithStyle aFormat) {
        super(aFormat, aFormat.getLongPrefix() + "GXYLayerCodec", aFormat.createGXYLayerOfFormatFilter());
        this.owner = aFormat;
    }

    @Override
    protected void a(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ILcdGXYLayer aLayer, ALcyProperties aProperties, String aPrefix) throws IOException {
        if (aLayer != null) {
            // Null layers are skipped; the format's applyStyleOnCreate flag chooses direct storing
            // over the painter callbacks.
            LabelStyles.decodeProperties(this.owner.getStyleAdapter(), aCodec, aProperties, aPrefix, this.owner.getLayerPrefix(), aLayer, this.owner.getStylePainterSet(), this.owner.applyStyleOnCreate);
        }
    }

    @Override
    protected void b(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ILcdGXYLayer aLayer, ALcyProperties aProperties, String aPrefix) throws IOException {
        LabelStyles.encodeProperties(this.owner.getStyleAdapter(), aCodec, ALcyFileFormatWithStyle.checkStyledLayer(aLayer), this.owner.getLayerPrefix(), aPrefix, aProperties);
    }
}
