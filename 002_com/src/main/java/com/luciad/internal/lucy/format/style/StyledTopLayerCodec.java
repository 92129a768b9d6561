/*
 * Codec for layer tree nodes that also carries their style. The style keys sit under getPrefix()
 * plus "topLayer" in the workspace and under the format's layer prefix on the layer. LabelStyles
 * does the conversion with the format's style adapter and painter set.
 */
package com.luciad.internal.lucy.format.style;

import com.luciad.internal.lucy.codec.w;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.ILcdLayerTreeNode;

import java.io.IOException;

public class StyledTopLayerCodec extends w {
    final ALcyFileFormatWithStyle owner;

    public StyledTopLayerCodec(ALcyFileFormatWithStyle aFormat, String aFirst, String aSecond, String aThird) {
        // Passes the three strings and a new ALcyFileFormatWithStyle$UnstyledLayerCodec to w.
        super(aFirst, aSecond, aThird, new ALcyFileFormatWithStyle$UnstyledLayerCodec(aFormat));
        this.owner = aFormat;
    }

    @Override
    protected void a(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ILcdLayerTreeNode aLayer, Object aObject, ALcyProperties aProperties) throws IOException {
        // The superclass encodes first, and then the style keys are merged into the same
        // aProperties.
        super.a(aCodec, aLayer, aObject, aProperties);
        LabelStyles.encodeProperties(this.owner.getStyleAdapter(), aCodec, ALcyFileFormatWithStyle.checkStyledLayer(aLayer), this.owner.getLayerPrefix(), this.getPrefix() + "topLayer", aProperties);
    }

    @Override
    protected ILcdLayerTreeNode a(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, Object aObject, ALcyProperties aProperties) throws IOException {
        ILcdLayerTreeNode layer = super.a(aCodec, aObject, aProperties);
        // Style is decoded only for a non-null node, which must be an ILcdGXYLayer or the cast
        // throws.
        if (layer != null) {
            LabelStyles.decodeProperties(this.owner.getStyleAdapter(), aCodec, aProperties, this.getPrefix() + "topLayer", this.owner.getLayerPrefix(), (ILcdGXYLayer) layer, this.owner.getStylePainterSet(), this.owner.applyStyleOnCreate);
        }
        return layer;
    }
}
