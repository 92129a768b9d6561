package com.luciad.format.raster.terrain.opengl.texture;

import com.luciad.format.raster.terrain.opengl.ILcdGLLODChooser;
import com.luciad.format.raster.terrain.opengl.ILcdGLMultiLevelTileGrid;
import com.luciad.util.ILcdStatusListener;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the old OpenGL 3D view module's terrain texture painted on the fly from GXY layers in an
 * off-screen view (not rebuilt: a renderer): keeps its layers, background, level-of-detail chooser and status
 * listeners; nothing is painted.
 */
public class TLcdGLOffscreenGXYViewTerrainTexture implements ILcdGLTerrainTexture, ILcdGLMultiLevelTileGrid {

  private final List<ILcdGXYLayer> fGXYLayers = new ArrayList<>();
  private final List<ILcdStatusListener> fStatusListeners = new CopyOnWriteArrayList<>();
  private Color fBackground = Color.white;
  private ILcdGLLODChooser fLODChooser;

  public void addGXYLayer(ILcdGXYLayer aLayer) {
    fGXYLayers.add(aLayer);
  }

  public int getGXYLayerCount() {
    return fGXYLayers.size();
  }

  public Color getBackground() {
    return fBackground;
  }

  public void setBackground(Color aBackground) {
    fBackground = aBackground;
  }

  public void addStatusListener(ILcdStatusListener aListener) {
    fStatusListeners.add(aListener);
  }

  public void removeStatusListener(ILcdStatusListener aListener) {
    fStatusListeners.remove(aListener);
  }

  @Override
  public void setLODChooser(ILcdGLLODChooser aLODChooser) {
    fLODChooser = aLODChooser;
  }
}
