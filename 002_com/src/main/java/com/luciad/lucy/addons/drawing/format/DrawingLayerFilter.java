package com.luciad.lucy.addons.drawing.format;

import com.luciad.util.ILcdFilter;
import com.luciad.view.Layer;
import com.luciad.view.graphics.GXYLayer;

class DrawingLayerFilter implements ILcdFilter<Layer> {

  final DrawingFileFormat owner;

  DrawingLayerFilter(DrawingFileFormat aFileFormat) {
    owner = aFileFormat;
  }

  @Override
  public boolean accept(Layer aLayerObject) {
    // Layers that are not GXYLayer instances are always rejected.
    return aLayerObject instanceof GXYLayer && owner.isGXYLayerOfFormat((GXYLayer) aLayerObject);
  }
}
