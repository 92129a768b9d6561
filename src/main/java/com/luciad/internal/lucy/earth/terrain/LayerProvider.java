/*
 * Supplies the GXY layer that an implementer shows in a view.
 */
package com.luciad.internal.lucy.earth.terrain;

public interface LayerProvider
{
  com.luciad.view.gxy.ILcdGXYLayer getViewLayer();
}
