package com.luciad.format.raster.terrain.opengl.paintable;

import com.luciad.format.raster.terrain.ILcdMultiLevelTiledTerrain;
import com.luciad.format.raster.terrain.opengl.texture.ILcdGLTerrainTextureDecoder;
import com.luciad.format.raster.terrain.opengl.texture.TLcdGLTerrainTextureDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintable.ILcdGLPaintable;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLPaintableFactoryMode;

import java.io.IOException;

/**
 * Stand-in for the old OpenGL 3D view module's terrain paintable factory (not rebuilt: a renderer):
 * accepts terrains, and makes their paintable with its geometry decoder and drapes the texture of its texture
 * decoder; a terrain that cannot be decoded gets no paintable.
 */
public class TLcdGLTerrainPaintableFactory implements ILcdGLPaintableFactory {

  private TLcdGLTerrainGeometryDecoder fGeometryDecoder = new TLcdGLTerrainGeometryDecoder();
  private ILcdGLTerrainTextureDecoder fTextureDecoder = new TLcdGLTerrainTextureDecoder();

  public TLcdGLTerrainGeometryDecoder getGeometryDecoder() {
    return fGeometryDecoder;
  }

  public void setGeometryDecoder(TLcdGLTerrainGeometryDecoder aGeometryDecoder) {
    fGeometryDecoder = aGeometryDecoder;
  }

  public ILcdGLTerrainTextureDecoder getTextureDecoder() {
    return fTextureDecoder;
  }

  public void setTextureDecoder(ILcdGLTerrainTextureDecoder aTextureDecoder) {
    fTextureDecoder = aTextureDecoder;
  }

  @Override
  public boolean isModeSupported(TLcdGLPaintableFactoryMode aMode) {
    return true;
  }

  @Override
  public ILcdGLPaintable createPaintable(ILcdGLDrawable aGLDrawable, Object aObject, TLcdGLPaintableFactoryMode aMode,
                                         ILcdGLContext aContext) {
    if (!(aObject instanceof ILcdMultiLevelTiledTerrain)) {
      return null;
    }
    ILcdMultiLevelTiledTerrain terrain = (ILcdMultiLevelTiledTerrain) aObject;
    ILcdModel model = aContext.getLayer() == null ? null : aContext.getLayer().getModel();
    String source = model == null ? null : model.getModelDescriptor().getSourceName();
    try {
      ILcdGLTerrainPaintable paintable = fGeometryDecoder.decodeTerrain(terrain, source, aContext.getView());
      if (paintable instanceof TLcdGLTerrainPaintable && fTextureDecoder != null) {
        ((TLcdGLTerrainPaintable) paintable).setTexture(fTextureDecoder.decodeTexture(terrain, source, aContext.getView()));
      }
      return paintable;
    } catch (IOException e) {
      return null;
    }
  }
}
