package com.luciad.format.raster.terrain.preprocessor;

import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old OpenGL 3D view module's texture generator that paints GXY layers (not rebuilt: a
 * renderer's data tool): keeps its layers, background, world reference and compression flag.
 */
public class TLcdGXYViewTextureGenerator implements ILcdTextureGenerator {

  private final List<ILcdGXYLayer> fGXYLayers = new ArrayList<>();
  private Color fBackground = Color.white;
  private ILcdXYZWorldReference fXYZWorldReference;
  private boolean fCompressTextures;

  public void addGXYLayer(ILcdGXYLayer aLayer) {
    fGXYLayers.add(aLayer);
  }

  public Color getBackground() {
    return fBackground;
  }

  public void setBackground(Color aBackground) {
    fBackground = aBackground;
  }

  public ILcdXYZWorldReference getXYZWorldReference() {
    return fXYZWorldReference;
  }

  public void setXYZWorldReference(ILcdXYZWorldReference aXYZWorldReference) {
    fXYZWorldReference = aXYZWorldReference;
  }

  public boolean isCompressTextures() {
    return fCompressTextures;
  }

  public void setCompressTextures(boolean aCompressTextures) {
    fCompressTextures = aCompressTextures;
  }
}
