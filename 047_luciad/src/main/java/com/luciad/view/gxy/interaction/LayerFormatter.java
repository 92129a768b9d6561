/*
 * Formats each entry of the layer chooser dialog as the layer's label; any non-layer object makes
 * the cast fail.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.util.ILcdFormatter;
import com.luciad.view.gxy.ILcdGXYLayer;

class LayerFormatter implements ILcdFormatter
{
    final CreateObjectTool owner;

    LayerFormatter(CreateObjectTool owner)
    {
        this.owner = owner;
    }

    @Override
    public String format(Object object)
    {
        return ((ILcdGXYLayer)object).getLabel();
    }
}
