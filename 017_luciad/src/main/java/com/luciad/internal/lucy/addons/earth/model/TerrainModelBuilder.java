package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.model.TLcdEarthModelDescriptor;
import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ALcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthEditableTileSet;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.raster.TLcdEarthCompositeImageTileSet;
import com.luciad.earth.tileset.raster.TLcdEarthGXYViewTileSet;
import com.luciad.earth.tileset.terrain.TLcdEarthTerrainElevationTileSet;
import com.luciad.earth.util.ALcdEarthTerrainElevationProvider;
import com.luciad.format.raster.ILcdRasterPainter;
import com.luciad.format.raster.TLcdMultilevelRasterPainter;
import com.luciad.format.raster.TLcdRasterPainter;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.earth.view.gxy.TLinEarthGXYRasterPainterUtil;
import com.luciad.internal.lucy.addons.earth.EarthAddOnModel;
import com.luciad.internal.lucy.addons.earth.layer.DefaultTerrainLayerFilter;
import com.luciad.internal.lucy.addons.earth.layer.TerrainInfo;
import com.luciad.internal.lucy.addons.earth.layer.TerrainLayerFilter;
import com.luciad.internal.lucy.addons.earth.layer.TerrainProcessingMode;
import com.luciad.internal.lucy.addons.earth.layer.TerrainSettings;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.map.IdentifiedGXYLayer;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.lucy.workspace.GXYLayerCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyCompositeGXYLayerEncoder;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerEncoder;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.asynchronous.TLcdGXYAsynchronousLayerWrapper;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Builds terrain textures models based on a {@link TerrainInfo} and an optional repository.
 * The terrain textures model is either a textured terrain model, or an elevation model.
 */
public class TerrainModelBuilder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TerrainModelBuilder.class.getName());

  public static final int VALUE_1 = 1;
  public static final int VALUE_12 = 12;
  public static final int VALUE_8 = 8;
  public static final int VALUE_2 = 2;
  public static final int VALUE_6 = 6;
  public static final int VALUE_4 = 4;
  public static final int VALUE_5 = 5;
  public static final int VALUE_9 = 9;
  public static final int VALUE_7 = 7;

  private TerrainLayerFilter elevationProviderFactory;
  private EarthAddOnModel addOnModel;
  private RepositoryIOUtil repository;
  private String layerId = null;

  /**
   * Creates a new TerrainModelBuilder instance
   *
   * @param aAddOnModel the {@link EarthAddOnModel}
   * @param aLayerID    - a reference id for the layers created by this builder
   */
  public TerrainModelBuilder(EarthAddOnModel aAddOnModel, String aLayerID) {
    layerId = aLayerID;
    elevationProviderFactory = new DefaultTerrainLayerFilter();
    addOnModel = aAddOnModel;
  }

  /**
   * Returns the terrain layer filter.
   */
  public TerrainLayerFilter getElevationProviderFactory() {
    return elevationProviderFactory;
  }

  /**
   * Sets the terrain layer filter.
   *
   * @param aElevationProviderFactory the terrain layer filter that produces an
   *                                  elevation provider from a list of layers
   */
  public void setElevationProviderFactory(TerrainLayerFilter aElevationProviderFactory) {
    elevationProviderFactory = aElevationProviderFactory;
  }

  /**
   * Copies an ILcdGxyLayer, such that, a change to the original layer does not
   * affect the copy.
   *
   * @param aLayer the original Layer.
   *
   * @return a clone of the given layer, that can be painted on an off-screen
   * image.
   */
  public ILcdGXYLayer cloneLayer(ILcdGXYLayer aLayer) {
    final ILcdGXYLayer[] safeGXYLayer = new ILcdGXYLayer[1];
    // An asynchronous wrapper is not used directly; the layer is taken through the asynchronous
    // paint facade. If the wait is interrupted, the slot stays null.
    if (aLayer instanceof TLcdGXYAsynchronousLayerWrapper) {
      try {
        addOnModel.getLucyEnv().getMapManager().
            getAsynchronousPaintFacade().invokeAndWaitOnGXYLayer(aLayer, new ILcdGXYAsynchronousLayerRunnable() {
              @Override
              public void run(ILcdGXYLayer aGXYLayer) {
                safeGXYLayer[0] = aGXYLayer;
              }
            }
            );
      } catch (InterruptedException e) {
        sLogger.warn("Exception", e);
      }
    } else {
      safeGXYLayer[0] = aLayer;
    }
    ILcdGXYLayer clonedLayer = copyLayer(safeGXYLayer[0]);
    // Configure layer for painting
    if (clonedLayer != aLayer) {
      configureForPainting(clonedLayer);
    }
    return clonedLayer;
  }


  /**
   * Creates the terrain textures models
   *
   * @param aInfo           the terrain info object from which the models will be built
   * @param aStatusListener status listener in case of a lengthy preprocessing operation
   *
   * @return the created models, or <code>null</code> if nothing is to be created.
   * @throws IOException when decoding or preprocessing fails
   */
  public TerrainTextureModel[] createModels(TerrainInfo aInfo, ILcdStatusListener aStatusListener) throws IOException {
    TerrainTextureModel model;

    // Read-only without elevation gives one texture model, and elevation without read-only gives
    // one elevation model. Both flags together give a texture model followed by an elevation
    // model. Neither flag returns null.
    if (aInfo.isCreateTerrain() || aInfo.isCreateElevation()) {
      boolean doElevationData = aInfo.isCreateElevation();
      boolean asElevationData = !aInfo.isCreateTerrain();// As written in the terrainInfo structure, the model built will contain the correct data type, terrain or elevation.
      // The field must be set before createModel, because its repository branch and the
      // preprocessor both read it.
      repository = addOnModel.getRepositoryIOUtil();

      model = createModel(aInfo, asElevationData);
      TerrainSettings terrainInfo = new TerrainSettings();
      terrainInfo.copyFrom(aInfo);
      terrainInfo.setCreateTerrain(!asElevationData);
      terrainInfo.setCreateElevation(asElevationData);

      // With a source name, the data is first written into a repository under that name and the
      // model is then rebuilt from it.
      if (aInfo.getOutputRepositorySourceName() != null) {
        // Destination is a repository
        TerrainPreprocessor preprocessor =
            new TerrainPreprocessor(model.getGeometryTileSet(),
                                    model.getGeometryCoverage(),
                                    model.getTextureTileSet(),
                                    model.getTextureCoverage(),
                                    aInfo.getName(),
                                    aInfo.getReference(),
                                    aInfo.getOutputRepositorySourceName(),
                                    aStatusListener
            );
        // When preprocessing is cancelled this returns false, and the in-memory model and its
        // settings are kept unchanged.
        if (preprocessor.preprocess()) {
          // Replace the input model with a repository model:
          // 1) Disposing of the current inmemory model
          model.dispose();

          // 2) Creating a repository model based on the newly written disk repository.
          TerrainTileSetModelFactory tileSetModelFactory = new TerrainTileSetModelFactory();
          tileSetModelFactory.setDisplayName(aInfo.getName());
          tileSetModelFactory.setMultilevelRasterAsElevationData(asElevationData);
          TLcyRepositoryModelDecoder modelDecoder = new TLcyRepositoryModelDecoder(repository, tileSetModelFactory);
          model = (TerrainTextureModel) modelDecoder.decode(aInfo.getOutputRepositorySourceName());

          // The settings are rewritten to describe the repository: the input layers are dropped,
          // and the single texture coverage of the decoded model becomes the texture source. Layer
          // 0 of that model must be a NonGxyTextureLayer.
          terrainInfo.setFileName(aInfo.getOutputRepositorySourceName());
          terrainInfo.setOutputRepositorySourceName(null);
          terrainInfo.getElevationLayers().clear();
          terrainInfo.getTextureGXYLayers().clear();
          terrainInfo.setCoverage(model.getGeometryCoverage());
          terrainInfo.getTextureLayers().clear();
          terrainInfo.getTextureLayers().add(((TerrainTextureModel.NonGxyTextureLayer) model.getLayer(0)).getTileSetCoverage());
          terrainInfo.setTerrainProcessingMode(TerrainProcessingMode.USE_REPOSITORY);
        }
      }
      model.setTerrainInfo(terrainInfo);

      // The second model is built from the settings as updated above, so it sees the repository
      // file name and coverage when preprocessing succeeded.
      if ((!asElevationData) && doElevationData) {
        // Generate elevation data as well: Create a second model with the same settings.
        TerrainSettings info = new TerrainSettings();
        info.copyFrom(terrainInfo);
        info.setCreateTerrain(false);
        info.setCreateElevation(true);
        TerrainTextureModel model2 = createModel(info, true);
        model2.setTerrainInfo(info);
        return new TerrainTextureModel[]{model, model2};
      }
      return new TerrainTextureModel[]{model};
    }
    return null;
  }

  private TerrainTextureModel createModel(TerrainInfo aInfo, boolean aAsElevationData) throws IOException {
    TerrainTextureModel model;
    if (TerrainProcessingMode.NO_LOAD_DISK.equals(aInfo.getTerrainProcessingMode())) {

      // Passing no geometry coverage and an empty texture set makes the factory fix its bounds in
      // its constructor. createTileSet below requires this and throws
      // UnsupportedOperationException otherwise.
      TerrainTileSetModelFactory tsModelFactory = new TerrainTileSetModelFactory(
          null,
          new HashSet(),
          aInfo.getElevationLayers(),
          aInfo.getTextureGXYLayers(),
          aInfo.getLevelCount(),
          aInfo.getNumLevel0Rows(),
          aInfo.getNumLevel0Cols(),
          aInfo.getExponentX(),
          aInfo.getExponentY(),
          aInfo.getBounds(),
          aInfo.getReference());
      tsModelFactory.setDisplayName(aInfo.getName());
      tsModelFactory.setMultilevelRasterAsElevationData(aAsElevationData);
      // The geo reference is cast to ILcdModelReference, so in this mode it must implement that
      // interface.
      model = (TerrainTextureModel) tsModelFactory.createModel(tsModelFactory.createTileSet(),
                                                               (ILcdModelReference) aInfo.getReference(),
                                                               new TLcdEarthModelDescriptor("all-in-memory", null, aInfo.getName()));
    } else {
      TerrainTileSetModelFactory tpModelFactory = new TerrainTileSetModelFactory(
          aInfo.getCoverage(),
          aInfo.getTextureLayers(),
          aInfo.getElevationLayers(),
          aInfo.getTextureGXYLayers(),
          aInfo.getLevelCount(),
          aInfo.getNumLevel0Rows(),
          aInfo.getNumLevel0Cols(),
          aInfo.getExponentX(),
          aInfo.getExponentY(),
          aInfo.getBounds(),
          aInfo.getReference());
      tpModelFactory.setDisplayName(aInfo.getName());
      tpModelFactory.setMultilevelRasterAsElevationData(aAsElevationData);
      // The display name serves as the source name for the decoder. The factory resolves the given
      // coverages against the tile set it decodes.
      TLcyRepositoryModelDecoder modelDecoder = new TLcyRepositoryModelDecoder(repository, tpModelFactory);
      model = (TerrainTextureModel) modelDecoder.decode(aInfo.getFileName());
    }
    return model;
  }

  private void configureForPainting(ILcdGXYLayer aLayer) {
    // For textured terrain layers, painting must be forced
    // if they are to be painted onto generated in-memory textures.
    if (aLayer instanceof TLcdGXYLayer) {
      TLcdGXYLayer layer = (TLcdGXYLayer) aLayer;
      ILcdGXYPainterProvider painterProvider = layer.getGXYPainterProvider();
      if (painterProvider instanceof ILcdRasterPainter) {
        ILcdRasterPainter rasterPainter = (ILcdRasterPainter) painterProvider;
        rasterPainter.setForcePainting(true);
      }
      if (painterProvider instanceof TLcdRasterPainter) {
        TLcdRasterPainter rasterPainter = (TLcdRasterPainter) painterProvider;
        rasterPainter.setPaintCache(false);
        rasterPainter.setUseDeferredSubTileDecoding(false);
        rasterPainter.setForcePainting(true);
      }
      if (painterProvider instanceof TLcdMultilevelRasterPainter) {
        TLcdMultilevelRasterPainter rasterPainter = (TLcdMultilevelRasterPainter) painterProvider;
        rasterPainter.setPaintCache(false);
        rasterPainter.setUseDeferredSubTileDecoding(false);
        rasterPainter.setForcePainting(true);
      }
      TLinEarthGXYRasterPainterUtil.disableAsynchronousTileRequests(painterProvider);
      // Visibility, a zero minimum object size and an open scale range stop the layer from
      // skipping anything at whatever scale a texture tile is painted at.
      layer.setVisible(true);
      layer.setMinimumObjectSizeForPainting(0.0);
      layer.setScaleRange(new TLcdInterval(0.0, Double.MAX_VALUE));
    }
  }


  private ILcdGXYLayer copyLayer(ILcdGXYLayer aLayer) {
    ILcyLucyEnv env = addOnModel.getLucyEnv();
    // This path only serves the canEncodeGXYLayer check. It resolves against the working
    // directory.
    String dummy = new File("temp.sty").getAbsolutePath();
    // First, find a property encoder that could save the gxy layer in text format.
    // Advantage is that the layer settings are cloned.
    TLcyCompositeGXYLayerEncoder compositeGXYLayerEncoder = new TLcyCompositeGXYLayerEncoder(env);
    // The first GXYLayerCodec that accepts the layer wins. The copy gets its settings through
    // properties under the "clone" prefix, which both calls must share, and keeps the original
    // model.
    for (int i = 0; i < compositeGXYLayerEncoder.getGXYLayerEncoderCount(); i++) {
      ILcdGXYLayerEncoder encoder = compositeGXYLayerEncoder.getGXYLayerEncoder(i);
      if (encoder instanceof GXYLayerCodec) {
        if (encoder.canEncodeGXYLayer(aLayer, dummy)) {
          GXYLayerCodec prop_codec = (GXYLayerCodec) encoder;
          ALcyProperties props = new TLcyStringProperties();
          prop_codec.restoreLayer(aLayer, "clone", props);
          return prop_codec.createLayer(aLayer.getModel(), "clone", props);
        }
      }
    }

    // Second, resort to the workspace codec, which produces a shallow clone - i.e.
    // models are reused, but not cloned.
    ALcyWorkspaceCodec workspaceCodec = new MemoryWorkspaceCodec(env);
    // A reference encoded and decoded through an in-memory codec yields a new layer. A null id or
    // result, or an IOException, falls through to the last strategy.
    try {
      String id = workspaceCodec.encodeReference(aLayer);
      if (id != null) {
        Object o = workspaceCodec.decodeReference(id);
        if (o != null) {
          ILcdGXYLayer clonedLayer = (ILcdGXYLayer) o;
          // A decoded asynchronous wrapper is replaced by the layer obtained through the paint
          // facade. An interrupted wait leaves clonedLayer null, and null is returned.
          if (clonedLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
            final ILcdGXYLayer[] tmp = new ILcdGXYLayer[1];
            try {
              addOnModel.getLucyEnv().getMapManager().
                  getAsynchronousPaintFacade().invokeAndWaitOnGXYLayer(clonedLayer, new ILcdGXYAsynchronousLayerRunnable() {
                    @Override
                    public void run(ILcdGXYLayer aGXYLayer) {
                      tmp[0] = aGXYLayer;
                    }
                  }
                  );
            } catch (InterruptedException e) {
              sLogger.warn("Exception", e);
            }
            clonedLayer = tmp[0];
          }
          if (clonedLayer instanceof TLcdGXYLayer) {
            TLcdGXYLayer gxyLayer = (TLcdGXYLayer) clonedLayer;
            // The decoded layer may carry its own model. That model is swapped for the original's
            // model and disposed unless it is the same instance, so the copy always shares the
            // source model.
            ILcdModel oldModel = gxyLayer.getModel();
            gxyLayer.setModel(aLayer.getModel());
            if (oldModel != gxyLayer.getModel()) {
              oldModel.dispose();
            }
          }
          return clonedLayer;
        }
      }
    } catch (IOException e) {
      // ignore.
    }

    // As a last resort, produce a clone that shares the model and uses a clone of the painter provider.
    if (aLayer instanceof TLcdGXYLayer) {
      final ILcdModel model = aLayer.getModel();
      final TLcdGXYLayer clonedLayer;

      // Layers based on GXYLayerBase are recreated as IdentifiedGXYLayer carrying this builder's
      // layer id.
      if (aLayer instanceof GXYLayerBase) {
        clonedLayer = new IdentifiedGXYLayer(model, layerId);
      } else {
        clonedLayer = new TLcdGXYLayer(model);
      }
      clonedLayer.setLabel(aLayer.getLabel());
      clonedLayer.setSelectable(aLayer.isSelectable());
      clonedLayer.setEditable(aLayer.isEditable());
      clonedLayer.setLabeled(aLayer.isLabeled());
      clonedLayer.setVisible(true);
      clonedLayer.setGXYPen(GXYPenFactory.createPen(model.getModelReference(), ALcdGXYPen.Quality.FASTEST));

      TLcdGXYLayer originalLayer = (TLcdGXYLayer) aLayer;
      ILcdGXYPainterProvider originalPainter = originalLayer.getGXYPainterProvider();
      // The painter provider is cloned instead of shared, while the model stays shared.
      clonedLayer.setGXYPainterProvider((ILcdGXYPainterProvider) originalPainter.clone());

      return clonedLayer;
    }
    // Other layer types cannot be copied. null is returned, and getTextureTileSet leaves such
    // layers out.
    sLogger.error("Can only clone TLcdGXYLayer instances [" + aLayer.getClass().getName() + "]");
    return null;

  }

  /**
   * Creates terrain texture models, either from given tile set coverages and layers,
   * or purely from the contents of a repository.
   */
  public class TerrainTileSetModelFactory extends TerrainModelFactory {

    private ILcdEarthTileSet elevationTileSet;
    private ILcdEarthTileSetCoverage elevationCoverage;

    private ILcdEarthTileSetCoverage geometryCoverage;
    private ILcdEarthTileSetCoverage textureCoverage;

    private ILcdEarthTileSetCoverage geometryLayer;
    private Set textureLayers;
    private Set elevationLayers;
    private Set textureGxyLayers;
    private boolean hasGeometryLayer;
    private boolean hasTextureLayers;
    private boolean boundsInitialized;
    private ILcdBounds bounds;
    private int levelCount;
    private int level0Rows;
    private int level0Cols;
    private int elevationTileExponent;
    private int textureTileExponent;
    private boolean repositoryOnly;
    private String displayName;

    /**
     * Creates a new TerrainTileSetModelFactory from a specified geometry level,
     * texture level, and additional TileSet properties.
     *
     * @param aGeometryLayer        A coverage for the geometry data, or <code>null</code> to generate the geometry from the elevation layers.
     * @param aTextureLayers        A set of coverages for the texture data.
     * @param aElevationLayers      A set of layers for elevation data.
     * @param aTextureGxyLayers     A set of ILcdGXYLayer to paint into the texture tiles.
     * @param aLevelCount           A TileSet Property.
     * @param aNumLevel0Rows        A TileSet Property.
     * @param aNumLevel0Cols        A TileSet Property.
     * @param aElevationTileExponent The exponent desired for terrain elevation tiles such that their size is 2^tileSize + 1 (if negative, the exponent is set to 4 ie: 2^4+1 = 17x17)
     * @param aTextureTileExponent  The exponent desired for texture tiles such that their size is 2^tileSize (if negative, the exponent is set to 7 ie: 2^7 = 128x128)
     * @param aBounds               The bounds of the tileset.
     * @param aBoundsReference      The reference for the given bounds.
     */
    public TerrainTileSetModelFactory(
        ILcdEarthTileSetCoverage aGeometryLayer,
        Set aTextureLayers, Set aElevationLayers,
        Set aTextureGxyLayers,
        int aLevelCount, int aNumLevel0Rows, int aNumLevel0Cols,
        int aElevationTileExponent, int aTextureTileExponent,
        ILcdBounds aBounds, ILcdGeoReference aBoundsReference) {
      this.setName("OTF Terrain");
      this.geometryLayer = aGeometryLayer;
      this.textureLayers = aTextureLayers;
      this.elevationLayers = aElevationLayers;
      this.textureGxyLayers = aTextureGxyLayers;
      this.hasGeometryLayer = aGeometryLayer != null;
      this.hasTextureLayers = aTextureLayers != null && !aTextureLayers.isEmpty();
      this.level0Rows = aNumLevel0Rows;
      this.level0Cols = aNumLevel0Cols;
      this.elevationTileExponent = aElevationTileExponent;
      this.textureTileExponent = aTextureTileExponent;

      // Without a geometry coverage or texture layers, no tile set can supply bounds later, so
      // they are fixed now in geodetic coordinates. If the transformation fails, the bounds stay a
      // freshly constructed TLcdLonLatHeightBounds.
      if (!hasGeometryLayer && !hasTextureLayers) {
        TLcdGeoReference2GeoReference g2g =
            new TLcdGeoReference2GeoReference(aBoundsReference, new TLcdGeodeticReference());
        ILcd3DEditableBounds geodeticBounds = new TLcdLonLatHeightBounds();
        try {
          g2g.sourceBounds2destinationSFCT(aBounds, geodeticBounds);
        } catch (TLcdNoBoundsException e) {
          if (sLogger.isDebugEnabled()) {
            sLogger.debug("TLcdNoBoundsException", e);
          }
        }
        this.bounds = geodeticBounds;
        this.levelCount = aLevelCount;
        // A negative level-0 count means unset. Both unset gives 2x2, and one unset copies the
        // other, e.g. rows -1 and cols 3 give 3x3.
        if (this.level0Rows < 0 && this.level0Cols < 0) {
          this.level0Rows = 2;
          this.level0Cols = 2;
        } else if (this.level0Rows < 0) {
          this.level0Rows = this.level0Cols;
        } else if (this.level0Cols < 0) {
          this.level0Cols = this.level0Rows;
        }

        if (this.elevationTileExponent < 0) {
          this.elevationTileExponent = 4;// default is a 17x17 tile ie 2^4+1
        }

        if (this.textureTileExponent < 0) {
          this.textureTileExponent = 7;// default is a 128x128 tile ie: 2^7
        }
        this.boundsInitialized = true;
      } else {
        // With given coverages, the layout comes from the first tile set passed to initBounds.
        // aLevelCount and the level-0 counts are ignored here, while the tile exponents are kept.
        this.bounds = null;
        this.levelCount = -1;
        this.level0Cols = -1;
        this.level0Rows = -1;
        this.boundsInitialized = false;
      }
      this.repositoryOnly = false;
    }

    /**
     * In repository-only mode every tile set and coverage lookup goes to the superclass.
     * createTileSet throws here because the bounds are never initialized.
     */
    public TerrainTileSetModelFactory() {
      this.geometryLayer = null;
      this.textureLayers = null;
      this.elevationLayers = null;
      this.textureGxyLayers = null;
      this.repositoryOnly = true;
    }

    @Override
    protected TerrainTileSetFactory createTileSetFactory() {
      return new TerrainTileSetProvider();
    }

    /**
     * Returns the display name of the model.
     *
     * @return the display name.
     */
    public String getDisplayName() {
      return displayName;
    }

    /**
     * Sets the displayname of the model. When not <code>null</code>, it replaces the
     * display name of the created model descriptors.
     *
     * @param aDisplayName the new display name for the model.
     */
    public void setDisplayName(String aDisplayName) {
      displayName = aDisplayName;
    }

    @Override
    protected ILcdModelDescriptor createTerrainModelDescriptor(ILcdEarthTileSet aTileSet, String aSourceName, String aDisplayName, ILcdModel aAssetModel) {
      return super.createTerrainModelDescriptor(aTileSet, aSourceName, displayName != null ? displayName : aDisplayName, aAssetModel);
    }

    @Override
    protected ILcdModelDescriptor createRasterModelDescriptor(ILcdEarthTileSet aTileSet, String aSourceName, String aDisplayName, ILcdModel aAssetModel) {
      return super.createRasterModelDescriptor(aTileSet, aSourceName, displayName != null ? displayName : aDisplayName, aAssetModel);
    }

    @Override
    protected EarthTileSetModel createModelInstance() {
      return new TerrainTextureModel();
    }

    /**
     * Creates and returns a default TileSet, corresponding to the Bounds properties.
     */
    public ILcdEarthTileSet createTileSet() {
      if (!boundsInitialized) {
        throw new UnsupportedOperationException();
      }
      return new BoundsTileSet(
          levelCount, level0Rows, level0Cols,
          bounds);
    }

    private class TerrainTileSetProvider
        extends TerrainModelFactory.TerrainTileSetFactory {
      @Override
      protected ILcdEarthTileSet getGeometryTileSet(ILcdEarthTileSet aTileSet) {
        if (isRepositoryOnly()) {
          return super.getGeometryTileSet(aTileSet);
        } else if (hasGeometryLayer) {
          ILcdEarthTileSet ts = super.getGeometryTileSet(aTileSet);
          for (int i = 0; i < ts.getTileSetCoverageCount(); i++) {
            ILcdEarthTileSetCoverage layer = ts.getTileSetCoverage(i);
            // The configured coverage is replaced by the repository's own instance, so
            // getGeometryCoverage and getElevationCoverage can later find it with equals. No match
            // returns null.
            if (isSameCoverage(geometryLayer, layer) && super.isGeometryCoverage(aTileSet, layer)) {
              geometryLayer = layer;
              return ts;
            }
          }
          return null;
        } else {
          // Without a geometry coverage, the geometry is derived from the elevation layers. It
          // lives in the same tile set that getElevationTileSet returns.
          return createTerrainTileSet(aTileSet);
        }
      }

      @Override
      protected ILcdEarthTileSet getElevationTileSet(ILcdEarthTileSet aTileSet) {
        if (isRepositoryOnly()) {
          return super.getElevationTileSet(aTileSet);
        } else if (hasGeometryLayer) {
          ILcdEarthTileSet ts = super.getElevationTileSet(aTileSet);
          for (int i = 0; i < ts.getTileSetCoverageCount(); i++) {
            ILcdEarthTileSetCoverage layer = ts.getTileSetCoverage(i);
            if (isSameCoverage(geometryLayer, layer) && super.isElevationCoverage(aTileSet, layer)) {
              geometryLayer = layer;
              return ts;
            }
          }
          return null;
        } else {
          return createTerrainTileSet(aTileSet);
        }
      }

      private ILcdEarthTileSet createTerrainTileSet(ILcdEarthTileSet aTileSet) {
        // The tile set is built once and shared by geometry and elevation requests, and initBounds
        // must run first. The exponents set the tile sizes: 4 gives (1 << 4) + 1 = 17 elevation
        // samples and 7 gives 1 << 7 = 128 texture pixels.
        if (elevationTileSet == null) {
          initBounds(aTileSet);
          ALcdEarthTerrainElevationProvider ep =
              elevationProviderFactory.getElevationProviderForLayers(elevationLayers);
          TLcdEarthTerrainElevationTileSet epTs = new TLcdEarthTerrainElevationTileSet(
              bounds,
              ep,
              levelCount,
              level0Rows, level0Cols,
              (1 << elevationTileExponent) + 1, (1 << textureTileExponent));

          elevationTileSet = epTs;
          elevationCoverage = epTs.getElevationTileSetCoverage();
          geometryCoverage = epTs.getGeometryTileSetCoverage();
        }

        return elevationTileSet;
      }

      @Override
      protected ILcdEarthTileSet getTextureTileSet(ILcdEarthTileSet aTileSet) {

        ILcdEarthTileSet repositoryTextureTs = super.getTextureTileSet(aTileSet);
        TLcdEarthCompositeImageTileSet ciTs;
        final int resultImageType = BufferedImage.TYPE_INT_ARGB;
        final int overSamplingFactor = 1;

        if (isRepositoryOnly()) {

          ciTs = new TLcdEarthCompositeImageTileSet(repositoryTextureTs,
                                                    getTextureCoverage(repositoryTextureTs));
          ciTs.setResultImageType(resultImageType);
          return ciTs;
        }

        // Try in memory first.....

        Set textureLayers = new HashSet();
        // Find the input (in memory) texture layers in the input aTileSet.
        // This way we ensure that the texture layers returned belong to aTileSet.
        for (Iterator it = TerrainTileSetModelFactory.this.textureLayers.iterator(); it.hasNext(); ) {
          ILcdEarthTileSetCoverage texLayer = (ILcdEarthTileSetCoverage) it.next();
          for (int i = 0; i < aTileSet.getTileSetCoverageCount(); i++) {
            ILcdEarthTileSetCoverage texLayerRepository = aTileSet.getTileSetCoverage(i);
            // check recognition by identity or equality
            if ((isSameCoverage(texLayer, texLayerRepository)) && super.isTextureCoverage(aTileSet, texLayerRepository)) {
              textureLayers.add(texLayerRepository);
            }
          }
        }
        TerrainTileSetModelFactory.this.textureLayers = textureLayers;
        // Then also look for texture layers in the repository tile set.
        Set repositoryLayers = new HashSet();
        // This collects every texture coverage of aTileSet, whether configured or not.
        for (int i = 0; i < aTileSet.getTileSetCoverageCount(); i++) {
          ILcdEarthTileSetCoverage layer = aTileSet.getTileSetCoverage(i);
          if (isTextureCoverage(aTileSet, layer)) {
            repositoryLayers.add(layer);
          }
        }

        ILcdEarthTileSet exampleTs;
        ILcdEarthRasterTileSetCoverage exampleLayer;
        if (!repositoryLayers.isEmpty()) {
          // Use the repository texture tile set as the example, and an example layer
          // from the set of texture layers in the repository tile set.
          exampleTs = repositoryTextureTs;
          // HashSet order is unspecified, so when there are several coverages, which one becomes
          // the base is not fixed.
          exampleLayer = (ILcdEarthRasterTileSetCoverage) repositoryLayers.iterator().next();
          initBounds(exampleTs);
        } else {
          // Use an empty tile set with the configured bounds as the example
          initBounds(aTileSet);
          exampleTs = new BoundsTileSet(levelCount,
                                        level0Rows,
                                        level0Cols,
                                        bounds);
          exampleLayer = null;
        }

        TLcdEarthGXYViewTileSet gxyTs = new TLcdEarthGXYViewTileSet(exampleTs.getBounds(),
                                                                    exampleTs.getLevelCount(),
                                                                    (int) exampleTs.getTileRowCount(0),
                                                                    (int) exampleTs.getTileColumnCount(0),
                                                                    1 << textureTileExponent);
        gxyTs.setOverSamplingFactor(overSamplingFactor);
        gxyTs.setImageType(resultImageType);
        // A fully transparent background leaves areas the layers do not paint see-through when
        // drawn over repository textures.
        gxyTs.setBackgroundColor(new Color(255, 255, 255, 0));
        boolean gxyTsHasData = false;

        if (!textureGxyLayers.isEmpty()) {
          for (Iterator it = textureGxyLayers.iterator(); it.hasNext(); ) {
            ILcdGXYLayer layer = (ILcdGXYLayer) it.next();
            ILcdGXYLayer clonedLayer = cloneLayer(layer);
            if (clonedLayer != null) {
              gxyTs.addGXYLayer(clonedLayer);
              gxyTsHasData = true;
            }
          }
        }

        // Sources are combined only when there are at least two. The base layer goes first, other
        // repository layers over it with SrcOver, and painted layers last on top. A single source
        // is used alone. With none, an empty composite with tiles of 1 << textureTileExponent
        // pixels is built.
        if ((gxyTsHasData && !repositoryLayers.isEmpty()) || repositoryLayers.size() > 1) {
          ciTs = new TLcdEarthCompositeImageTileSet(exampleTs, exampleLayer);
          for (Iterator it = repositoryLayers.iterator(); it.hasNext(); ) {
            ILcdEarthRasterTileSetCoverage earthRasterLayer = (ILcdEarthRasterTileSetCoverage) it.next();
            if (earthRasterLayer != exampleLayer) {
              ciTs.addImageLayer(repositoryTextureTs, earthRasterLayer, null, AlphaComposite.SrcOver);
            }
          }
          if (gxyTsHasData) {
            ciTs.addImageLayer(gxyTs, null, null, AlphaComposite.SrcOver);
          }
        } else {
          if (gxyTsHasData) {
            ciTs = new TLcdEarthCompositeImageTileSet(gxyTs, (ILcdEarthRasterTileSetCoverage) gxyTs.getTileSetCoverage(0));
          } else if (!repositoryLayers.isEmpty()) {
            ciTs = new TLcdEarthCompositeImageTileSet(exampleTs, exampleLayer);
          } else {
            ciTs = new TLcdEarthCompositeImageTileSet(exampleTs.getBounds(),
                                                      exampleTs.getLevelCount(),
                                                      (int) exampleTs.getTileRowCount(0),
                                                      (int) exampleTs.getTileColumnCount(0),
                                                      1 << textureTileExponent,
                                                      1 << textureTileExponent);
          }
        }

        ciTs.setResultImageType(resultImageType);
        // The coverage is remembered so getTextureCoverage recognizes it by identity.
        textureCoverage = ciTs.getTileSetCoverage(0);

        return ciTs;
      }

      @Override
      protected ILcdEarthRasterTileSetCoverage getGeometryCoverage(ILcdEarthTileSet aTileSet) {
        if (isRepositoryOnly()) {
          return super.getGeometryCoverage(aTileSet);
        } else {
          for (int i = 0; i < aTileSet.getTileSetCoverageCount(); i++) {
            ILcdEarthTileSetCoverage coverage = aTileSet.getTileSetCoverage(i);
            // Either the coverage generated from the elevation layers or the configured geometry
            // coverage is accepted.
            if (super.isGeometryCoverage(aTileSet, coverage) && (coverage == geometryCoverage || coverage.equals(geometryLayer))) {
              return (ILcdEarthRasterTileSetCoverage) coverage;
            }
          }
          return null;
        }
      }

      @Override
      protected ILcdEarthRasterTileSetCoverage getElevationCoverage(ILcdEarthTileSet aTileSet) {
        if (isRepositoryOnly()) {
          return super.getElevationCoverage(aTileSet);
        } else {
          for (int i = 0; i < aTileSet.getTileSetCoverageCount(); i++) {
            ILcdEarthTileSetCoverage coverage = aTileSet.getTileSetCoverage(i);
            if (super.isElevationCoverage(aTileSet, coverage) && (coverage == elevationCoverage || coverage.equals(geometryLayer))) {
              return (ILcdEarthRasterTileSetCoverage) coverage;
            }
          }
          return null;
        }
      }

      @Override
      protected ILcdEarthRasterTileSetCoverage getTextureCoverage(ILcdEarthTileSet aTileSet) {
        if (isRepositoryOnly()) {
          return super.getTextureCoverage(aTileSet);
        } else {
          for (int i = 0; i < aTileSet.getTileSetCoverageCount(); i++) {
            ILcdEarthTileSetCoverage coverage = aTileSet.getTileSetCoverage(i);
            if (super.isTextureCoverage(aTileSet, coverage) && (coverage == textureCoverage || textureLayers.contains(coverage))) {
              return (ILcdEarthRasterTileSetCoverage) coverage;
            }
          }
          return null;
        }
      }
    }

    private boolean isRepositoryOnly() {
      return repositoryOnly;
    }

    private void initBounds(ILcdEarthTileSet aTileSet) {
      // This runs at most once. When no coverages were given, the constructor already set the
      // layout, so only the flag is set.
      if (!boundsInitialized) {
        if (hasGeometryLayer || hasTextureLayers) {
          bounds = aTileSet.getBounds();
          levelCount = aTileSet.getLevelCount();
          level0Cols = (int) aTileSet.getTileColumnCount(0);
          level0Rows = (int) aTileSet.getTileRowCount(0);

          if (elevationTileExponent < 0) {
            elevationTileExponent = 4;
          }
          if (textureTileExponent < 0) {
            textureTileExponent = 7;
          }
        }
        boundsInitialized = true;
      }
    }

    private boolean isSameCoverage(ILcdEarthTileSetCoverage aFirstLayer, ILcdEarthTileSetCoverage aSecondLayer) {
      if (aFirstLayer == aSecondLayer) {
        return true;
      } else {
        if ((aFirstLayer == null) || (aSecondLayer == null)) {
          return false;
        } else if (aFirstLayer.equals(aSecondLayer)) {
          return true;
        } else {
          // As a fallback, name, coverage type and native format are compared, so an equal
          // description held by another instance still matches. These three must be non-null on
          // aFirstLayer.
          return aFirstLayer.getName().equals(aSecondLayer.getName()) &&
                 aFirstLayer.getCoverageType().equals(aSecondLayer.getCoverageType()) &&
                 aFirstLayer.getNativeFormat().equals(aSecondLayer.getNativeFormat());
        }
      }
    }
  }

  /**
   * This class holds only a layout (bounds, level count and level-0 grid) and has no coverages.
   * Producing a tile is unsupported, and no reference or format is reported as supported.
   */
  private static class BoundsTileSet extends ALcdEarthTileSet {

    private final ILcdBounds bounds;

    public BoundsTileSet(int aLevelCount, int aLevel0Rows, int aLevel0Cols, ILcdBounds aBounds) {
      super(aLevelCount, aLevel0Rows, aLevel0Cols);
      bounds = aBounds;
    }

    @Override
    public void produceTile(
        ILcdEarthTileSetCoverage aLayer,
        int aLevel,
        long aTileX, long aTileY,
        ILcdGeoReference aGeoReference,
        TLcdEarthTileFormat aFormat,
        TLcdEarthTileOperationMode aTileOperationMode,
        ILcdEarthTileSetCallback aCallBack,
        Object aContext
    ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public ILcdBounds getBounds() {
      return bounds;
    }

    @Override
    public int getTileSetCoverageCount() {
      return 0;
    }

    @Override
    public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
      return null;
    }

    @Override
    public boolean isGeoReferenceSupported(ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference) {
      return false;
    }

    @Override
    public boolean isFormatSupported(ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aFormat) {
      return false;
    }
  }

  private class TerrainPreprocessor {

    private ILcdEarthTileSet geometryTileSet;
    private ILcdEarthTileSetCoverage geometryCoverage;
    private ILcdEarthTileSet textureTileSet;
    private ILcdEarthTileSetCoverage textureCoverage;
    private String terrainName;
    private ILcdGeoReference terrainReference;
    private String outputSourceName;
    private ILcdStatusListener statusListener;
    private ILcdEarthEditableTileSet editableTileSet;
    private boolean cancelled;

    private TerrainPreprocessor(
        ILcdEarthTileSet aGeomTileSet,
        ILcdEarthTileSetCoverage aGeomCoverage,
        ILcdEarthTileSet aTexTileSet,
        ILcdEarthTileSetCoverage aTexCoverage,
        String aTerrainName,
        ILcdGeoReference aTerrainReference,
        String aOutputRepositorySourceName,
        ILcdStatusListener aStatusListener) {
      geometryTileSet = aGeomTileSet;
      geometryCoverage = aGeomCoverage;
      textureTileSet = aTexTileSet;
      textureCoverage = aTexCoverage;
      terrainName = aTerrainName;
      terrainReference = aTerrainReference;
      outputSourceName = aOutputRepositorySourceName;
      statusListener = aStatusListener;
    }

    public boolean preprocess() throws IOException {
      editableTileSet = null;
      cancelled = false;
      // ImageIO.setUseCache is a JVM-wide setting, so every thread using ImageIO buffers in memory
      // instead of in temporary files while this runs. The previous value is restored in the
      // finally block even when preprocessing fails or is cancelled.
      final boolean useCache = ImageIO.getUseCache(); // store this setting
      ImageIO.setUseCache(false);
      try {
        // The indeterminate progress is closed before the counted progress below starts, so the
        // two never overlap.
        try (TLcdStatusEvent.Progress ignored = TLcdStatusEvent.startIndeterminateProgress(statusListener, this, TLcyLang.getString("Initializing preprocessing repository"))) {
          editableTileSet = repository.createRepository(outputSourceName, geometryTileSet, terrainReference, true, null).getTileSet();
        }
        TLcdStatusEvent.Progress progress = TLcdStatusEvent.startProgress(statusListener, this, TLcyLang.getString("Preprocessing repository"));
        try {
          copyTiles(geometryCoverage, textureCoverage, progress);
        } catch (Exception e) {
          // An exception thrown after the thread was interrupted is swallowed here. Control falls
          // through to the cancellation check below, which ends the progress and returns false.
          if (!isCancelled()) {
            // Errors while ending the progress are ignored,
            // so that the original exception is the one rethrown.
            try {
              progress.end(TLcyLang.getString("Preprocessing error"));
            } catch (Exception ex) {
              // Ignore
            }
            // IOException and unchecked exceptions are rethrown unchanged. Any other checked
            // exception is wrapped in an IllegalStateException with the original as its cause.
            if (e instanceof IOException) {
              throw (IOException) e;
            } else if (e instanceof RuntimeException) {
              throw (RuntimeException) e;
            } else {
              IllegalStateException ex = new IllegalStateException();
              ex.initCause(e);
              throw ex;
            }
          }
        }
        if (isCancelled()) {
          progress.end(TLcyLang.getString("Preprocessing cancelled"));
          return false;
        } else {
          progress.end(TLcyLang.getString("Preprocessing done"));
          return true;
        }
      } finally {
        // The editable tile set is disposed on every exit path, including success. createModels
        // then reopens the written repository through a decoder by source name instead of reusing
        // this instance.
        releaseRepository();
        ImageIO.setUseCache(useCache); // reset this setting
      }
    }

    private ILcdEarthTileSetCoverage getOrAddCoverage(ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aTargetReference) throws IOException {
      // Coverages are matched by name only. If the repository already holds a coverage with this
      // name, it is reused and nothing is added.
      if (!editableTileSet.containsTileSetCoverage(aCoverage.getName())) {
        // Add the coverage
        repository.addCoverageCodec(editableTileSet, aCoverage, aCoverage.getName(), aTargetReference);
        editableTileSet.addTileSetCoverage(aCoverage, aCoverage.getName(), aTargetReference);
      }
      return editableTileSet.getTileSetCoverage(aCoverage.getName());
    }

    /**
     * Once an interrupt is seen the result is latched, so the loops keep stopping even if the
     * interrupt flag is cleared later. Thread.isInterrupted does not clear the flag itself.
     */
    private boolean isCancelled() {
      if (!cancelled) {
        cancelled = Thread.currentThread().isInterrupted();
      }
      return cancelled;
    }

    private void copyTiles(ILcdEarthTileSetCoverage aRepGeomCoverage, ILcdEarthTileSetCoverage aRepTexCoverage, TLcdStatusEvent.Progress aProgress) throws IOException {
      // Geometry tiles are requested and stored in a geocentric reference, and texture tiles in an
      // equidistant cylindrical grid on the default datum. The repository coverages are created
      // with the same references.
      TLcdGeocentricReference geomRef = new TLcdGeocentricReference();
      TLcdGridReference texRef = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical());

      ILcdEarthTileSetCoverage targetGeomCoverage = getOrAddCoverage(aRepGeomCoverage, geomRef);
      ILcdEarthTileSetCoverage targetTexCoverage = getOrAddCoverage(aRepTexCoverage, texRef);

      final int levelCount = geometryTileSet.getLevelCount();

      long nTiles = 0;
      long nTilesDone = 0;

      // nTiles uses the larger of the geometry and texture grids in each dimension, so it is at
      // least the number of positions the copy loop visits, since that loop walks the geometry
      // grid only. Example: geometry 4x2 and texture 8x4 at one level add 8 * 4 = 32.
      for (int level = levelCount - 1; level >= 0; level--) {
        long nCols = Math.max(geometryTileSet.getTileColumnCount(level), textureTileSet.getTileColumnCount(level));
        long nRows = Math.max(geometryTileSet.getTileRowCount(level), textureTileSet.getTileRowCount(level));
        nTiles += nCols * nRows;
      }

      // Levels run from levelCount - 1 down to 0 while the status text counts up: with 5 levels,
      // level 4 is reported as 1/5 and level 0 as 5/5. Every loop also tests for cancellation, so
      // an interrupt stops the copy before the next tile.
      for (int level = levelCount - 1; (level >= 0) && !isCancelled(); level--) {
        // Only the geometry grid is walked. The texture tile set is asked for the same level,
        // column and row positions.
        long nCols = geometryTileSet.getTileColumnCount(level);
        long nRows = geometryTileSet.getTileRowCount(level);

        String currStatusMessage = TLcyLang.getString("Preprocessing level") + " " + (levelCount - level) + "/" + levelCount;
        aProgress.progress((double) nTilesDone / nTiles, currStatusMessage);

        for (int col = 0; (col < nCols) && !isCancelled(); col++) {
          for (int row = 0; (row < nRows) && !isCancelled(); row++) {
            TileCallbackResult geomCallBack = new TileCallbackResult();
            // FORCE_SYNCHRONOUS makes the callback hold its result as soon as produceTile returns,
            // and the availability check right below depends on that. A position without a tile is
            // skipped but still counted as done.
            geometryTileSet.produceTile(geometryCoverage, level, col, row, geomRef, geometryCoverage.getNativeFormat(), TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, geomCallBack, null);

            if (geomCallBack.isTileAvailable()) {
              ALcdEarthTile geomTile = geomCallBack.getTile();
              // The tile is rebuilt with the repository's own coverage, so it is stored under that
              // coverage and not the source one. Bounds, data, indices, reference and format are
              // carried over.
              TLcdEarthTile tile = new TLcdEarthTile(geomTile.getBounds(), geomTile.getData(),
                                                     geomTile.getLevel(), geomTile.getTileX(), geomTile.getTileY(), targetGeomCoverage,
                                                     geomTile.getGeoReference(), geomTile.getDataFormat()
              );
              editableTileSet.addTile(tile, null);
            }

            TileCallbackResult texCallBack = new TileCallbackResult();
            textureTileSet.produceTile(textureCoverage, level, col, row, texRef, textureCoverage.getNativeFormat(), TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, texCallBack, null);

            if (texCallBack.isTileAvailable()) {
              ALcdEarthTile texTile = texCallBack.getTile();
              TLcdEarthTile tile = new TLcdEarthTile(texTile.getBounds(), texTile.getData(),
                                                     texTile.getLevel(), texTile.getTileX(), texTile.getTileY(), targetTexCoverage,
                                                     texTile.getGeoReference(), texTile.getDataFormat()
              );
              editableTileSet.addTile(tile, null);
            }

            nTilesDone += 1;
            // Commits happen every 5000 positions counted over the whole run and again at the end
            // of each level. At most 4999 positions, with up to two tiles each, wait uncommitted.
            if (nTilesDone % 5000 == 0) {
              editableTileSet.commit();
            }

            aProgress.progress((double) nTilesDone / nTiles, currStatusMessage);
          }
        }
        editableTileSet.commit();
      }
    }

    private void disposeQuietly(ILcdEarthEditableTileSet aEditableTileSet) {
      if (aEditableTileSet != null) {
        try {
          aEditableTileSet.dispose();
        } catch (Throwable t) {
          if (sLogger.isDebugEnabled()) {
            sLogger.debug("Exception", t);
          }
        }
      }
    }

    private void releaseRepository() {
      disposeQuietly(editableTileSet);
      editableTileSet = null;
    }

  }

  /**
   * Encoded data is kept in memory, keyed by UID. A new instance per copy keeps the streams of one
   * copy away from the next. It claims no workspace source or destination.
   */
  private static class MemoryWorkspaceCodec
      extends ALcyWorkspaceCodec {

    private HashMap outputStreams = new HashMap();
    private HashMap inputStreams = new HashMap();

    public MemoryWorkspaceCodec(ILcyLucyEnv aEnv) {
      super(aEnv, aEnv.getWorkspaceManager());
    }

    @Override
    public boolean canDecodeWorkspace(String aSourceName) {
      return false;
    }

    @Override
    public boolean canEncodeWorkspace(String aDestinationName) {
      return false;
    }

    @Override
    protected OutputStream retrieveOutputStream(String aUID) throws IOException {
      OutputStream os = (OutputStream) outputStreams.get(aUID);
      if (os == null) {
        os = new ByteArrayOutputStream();
        outputStreams.put(aUID, os);
      }
      return os;
    }

    @Override
    protected InputStream retrieveInputStream(String aUID) throws IOException {
      // The input stream is created once per UID from what was written so far, so later writes to
      // that UID are not seen. An unknown UID gives an empty stream.
      InputStream is = (InputStream) inputStreams.get(aUID);
      if (is == null) {
        byte[] input;
        if (outputStreams.containsKey(aUID)) {
          input = ((ByteArrayOutputStream) outputStreams.get(aUID)).toByteArray();
        } else {
          input = new byte[]{};
        }
        is = new ByteArrayInputStream(input);
        inputStreams.put(aUID, is);
      }
      return is;
    }
  }

}
