/*
 * Builds 3D terrain layers, but only for models whose descriptor is a terrain model descriptor;
 * any other model gets null. For each accepted model it creates a TLcyG4JTerrainLayer and gives
 * its terrain painter a paintable factory whose geometry and texture decoders are the inner
 * subclasses. It then labels the layer with the model's display name and fires a "terrain"
 * property change. The geometry decoder installs a lazy-loaded tile factory before decoding and
 * puts the add-on model's geometry level-of-detail chooser on tile-grid results. The texture
 * decoder does the same with the texture chooser, and it also walks into composite textures.
 */
package com.luciad.internal.lucy.addons.g4j.layermanagement;

import com.luciad.format.raster.terrain.ILcdMultiLevelTiledTerrain;
import com.luciad.format.raster.terrain.TLcdTerrainModelDescriptor;
import com.luciad.format.raster.terrain.opengl.ILcdGLMultiLevelTileGrid;
import com.luciad.format.raster.terrain.opengl.TLcdGLTerrainPainter;
import com.luciad.format.raster.terrain.opengl.paintable.ILcdGLTerrainPaintable;
import com.luciad.format.raster.terrain.opengl.paintable.TLcdGLLazyLoadedTerrainTileFactory;
import com.luciad.format.raster.terrain.opengl.paintable.TLcdGLTerrainGeometryDecoder;
import com.luciad.format.raster.terrain.opengl.paintable.TLcdGLTerrainPaintableFactory;
import com.luciad.format.raster.terrain.opengl.texture.ILcdGLCompositeTerrainTextureChangeListener;
import com.luciad.format.raster.terrain.opengl.texture.ILcdGLTerrainTexture;
import com.luciad.format.raster.terrain.opengl.texture.TLcdGLCompositeTerrainTexture;
import com.luciad.format.raster.terrain.opengl.texture.TLcdGLTerrainTextureDecoder;
import com.luciad.internal.lucy.addons.g4j.AddOnModel;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.lucy.addons.g4j.layermanagement.TLcyG4JTerrainLayer;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;

/**
 * A factory for creating GLTerrainLayers with a custom tile factory that will decode paintables on the fly.
 */
class TerrainLayerFactory implements ILcdGLLayerFactory {

  /**
   * Listeners registered here are told each time a layer is created. The event carries null old
   * and new values, so it only signals that a terrain layer was made.
   */
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  private AddOnModel addOnModel;

  public TerrainLayerFactory(AddOnModel aAddOnModel) {
    addOnModel = aAddOnModel;
  }

  public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aGLView) {
    TLcyG4JTerrainLayer layer = null;
    // A rejected model yields a null layer rather than an exception.
    if (isValidModel(aModel, aGLView)) {
      layer = new TLcyG4JTerrainLayer(aModel);

      TLcdGLTerrainPaintableFactory lazyloaded_paintablefactory = new TLcdGLTerrainPaintableFactory();

      // Each decoder gets its own input stream factory. The geometry decoder passes its factory to
      // the lazy tile factory, and the texture decoder installs its factory before each decode.
      lazyloaded_paintablefactory.setGeometryDecoder(new TerrainGeometryDecoder(new TLcdInputStreamFactory()));
      lazyloaded_paintablefactory.setTextureDecoder(new TerrainTextureDecoder(new TLcdInputStreamFactory()));

      TLcdGLTerrainPainter lazyloaded_painter = layer.getTerrainPainter();
      lazyloaded_painter.setPaintableFactory(lazyloaded_paintablefactory);

      layer.setLabel(aModel.getModelDescriptor().getDisplayName());

      // PropertyChangeSupport still delivers this event with both values null, because it only
      // suppresses events whose equal old and new values are non-null.
      fPropertyChangeSupport.firePropertyChange("terrain", null, null);
    }
    return layer;
  }

  public boolean isValidModel(ILcdModel aModel, ILcdGLView aILcdGLView) {
    // The view argument is not consulted; only the descriptor type decides.
    return aModel != null && aModel.getModelDescriptor() instanceof TLcdTerrainModelDescriptor;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    fPropertyChangeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    fPropertyChangeSupport.removePropertyChangeListener(listener);
  }

  private class TerrainGeometryDecoder extends TLcdGLTerrainGeometryDecoder {

    private ILcdInputStreamFactory inputStreamFactory;

    public TerrainGeometryDecoder(ILcdInputStreamFactory aInputStreamFactory) {
      inputStreamFactory = aInputStreamFactory;
    }

    // Overridden to apply a specific level of detail chooser to the terrain.
    @Override
    public ILcdGLTerrainPaintable decodeTerrain(ILcdMultiLevelTiledTerrain aTerrain, String aSourceName, ILcdGLView aGLView) throws IOException {
      // Ensure that no terrain tiles are decoded at the time the terrain model is created.
      setTerrainTileFactory(new TLcdGLLazyLoadedTerrainTileFactory(aSourceName, aTerrain, inputStreamFactory));

      ILcdGLTerrainPaintable terrain = super.decodeTerrain(aTerrain, aSourceName, aGLView);
      // Only tile-grid paintables get the geometry chooser; other paintable kinds are returned as
      // the superclass decoded them.
      if (terrain instanceof ILcdGLMultiLevelTileGrid) {
        ((ILcdGLMultiLevelTileGrid) terrain).setLODChooser(addOnModel.getGeometryLODChooser());
      }
      return terrain;
    }
  }

  private class TerrainTextureDecoder extends TLcdGLTerrainTextureDecoder {

    private final ILcdInputStreamFactory inputStreamFactory;

    public TerrainTextureDecoder(ILcdInputStreamFactory aInputStreamFactory) {
      inputStreamFactory = aInputStreamFactory;
    }

    private void applyLodChooser(ILcdGLTerrainTexture aTexture) {
      // The method is recursive. A composite nested inside a composite goes through the same
      // branch, so every tile-grid leaf gets the texture chooser, while textures of other kinds
      // are left as they are.
      if (aTexture instanceof ILcdGLMultiLevelTileGrid) {
        ((ILcdGLMultiLevelTileGrid) aTexture).setLODChooser(addOnModel.getTextureLODChooser());
      } else if (aTexture instanceof TLcdGLCompositeTerrainTexture) {
        // Apply the lod chooser to every texture in the composite, and also to
        // textures that are added to the composite later on.
        TLcdGLCompositeTerrainTexture c = (TLcdGLCompositeTerrainTexture) aTexture;
        for (int i = 0; i < c.getTextureCount(); i++) {
          applyLodChooser(c.getTexture(i));
        }
        // Textures added later reach applyLodChooser through this listener. Toggling a texture or
        // changing its mode needs no chooser, so those callbacks do nothing.
        c.addTextureListener(new ILcdGLCompositeTerrainTextureChangeListener() {
          public void textureAdded(int aIndex, ILcdGLTerrainTexture aTexture) {
            applyLodChooser(aTexture);
          }

          public void textureToggled(int aIndex, ILcdGLTerrainTexture aTexture, boolean aEnabled) {
          }

          public void textureModeChanged(int aIndex, ILcdGLTerrainTexture aTexture, int aMode) {
          }
        });
      }
    }


    // Overridden to apply a specific level of detail chooser to the textures.
    public ILcdGLTerrainTexture decodeTexture(ILcdMultiLevelTiledTerrain aTerrain, String aSourceName, ILcdGLView aGLView) throws IOException {
      // With a null factory, no factory is set here, and the superclass keeps whatever input
      // stream factory it already has.
      if (inputStreamFactory != null) {
        setInputStreamFactory(inputStreamFactory);
      }
      ILcdGLTerrainTexture texture = super.decodeTexture(aTerrain, aSourceName, aGLView);
      // The chooser is set on the decoded texture object itself, so it can only be applied after
      // super.decodeTexture returns.
      applyLodChooser(texture);
      return texture;
    }
  }
}
