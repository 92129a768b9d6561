/*
 * Accepts only GXY layers that the owning drawing format claims through isGXYLayerOfFormat; other
 * layer kinds are rejected before the cast.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

class DrawingLayerFilter implements ILcdFilter<ILcdLayer> {

  final DrawingFileFormat owner;

  DrawingLayerFilter(DrawingFileFormat aFileFormat) {
    owner = aFileFormat;
  }

  @Override
  public boolean accept(ILcdLayer aLayerObject) {
    return aLayerObject instanceof ILcdGXYLayer && owner.isGXYLayerOfFormat((ILcdGXYLayer) aLayerObject);
  }
}
