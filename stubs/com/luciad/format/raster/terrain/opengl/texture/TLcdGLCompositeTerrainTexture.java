package com.luciad.format.raster.terrain.opengl.texture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the old OpenGL 3D view module's composite terrain texture (not rebuilt: a renderer): an
 * ordered list of textures, each with a blending mode, that tells its listeners of additions and mode changes.
 */
public class TLcdGLCompositeTerrainTexture implements ILcdGLTerrainTexture {

  private final List<ILcdGLTerrainTexture> fTextures = new ArrayList<>();
  private final List<Integer> fModes = new ArrayList<>();
  private final List<ILcdGLCompositeTerrainTextureChangeListener> fListeners = new CopyOnWriteArrayList<>();

  public void addTexture(ILcdGLTerrainTexture aTexture) {
    fTextures.add(aTexture);
    fModes.add(0);
    int index = fTextures.size() - 1;
    for (ILcdGLCompositeTerrainTextureChangeListener listener : fListeners) {
      listener.textureAdded(index, aTexture);
    }
  }

  public int getTextureCount() {
    return fTextures.size();
  }

  public ILcdGLTerrainTexture getTexture(int aIndex) {
    return fTextures.get(aIndex);
  }

  public int getTextureMode(int aIndex) {
    return fModes.get(aIndex);
  }

  public void setTextureMode(int aIndex, int aMode) {
    fModes.set(aIndex, aMode);
    for (ILcdGLCompositeTerrainTextureChangeListener listener : fListeners) {
      listener.textureModeChanged(aIndex, fTextures.get(aIndex), aMode);
    }
  }

  public void addTextureListener(ILcdGLCompositeTerrainTextureChangeListener aListener) {
    fListeners.add(aListener);
  }

  public void removeTextureListener(ILcdGLCompositeTerrainTextureChangeListener aListener) {
    fListeners.remove(aListener);
  }
}
