package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.metadata.ILcdEarthAsset;
import com.luciad.earth.metadata.ILcdEarthRasterAsset;
import com.luciad.earth.model.ILcdEarthAssetBasedModelDescriptor;
import com.luciad.earth.model.TLcdEarthModelDescriptor;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.raster.TLcdEarthCompositeImageTileSet;
import com.luciad.earth.tileset.util.TLcdEarthCompositeTileSet;
import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Composite model for the terrain.
 */
public class TerrainModel
    extends TLcdVectorModel {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TerrainModel.class.getName());

  /**
   * The number of levels in the tileset hierarchy. The lowest level is level 0. The highest is <code>getLevels()-1</code>.
   */
  private int levels = 24;
  public static final String TERRAIN_PROPERTY_PREFIX = "earth.terrain.";
  public static final String LEVELS_PROPERTY = "levels";

  /**
   * The tile size in pixels.
   */
  public static final int TILE_SIZE = 256;

  /**
   * The number of columns for level 0.
   */
  private long level0Columns = 4;
  public static final String LEVEL0_COLUMNS_PROPERTY = "level0Columns";

  /**
   * The number of rows for level 0.
   */
  private long level0Rows = 2;
  public static final String LEVEL0_ROWS_PROPERTY = "level0Rows";

  public static final int MAX_LEVEL_COUNT = 17;

  public static final int DEFAULT_TILE_COUNT = 64;

  /**
   * The world bounds, in degrees.
   */
  public static final ILcdBounds WORLD_BOUNDS = new TLcdLonLatBounds(-180, -90, 360, 180);

  /**
   * The constant for a transparent ARGB color.
   */
  public static final Color TRANSPARENT_COLOR = new Color(0, 0, 0, 0);

  /**
   * The constant for the image type used in the tiles, {@link BufferedImage#TYPE_INT_ARGB}.
   */
  public static final int IMAGE_TYPE = BufferedImage.TYPE_INT_ARGB;

  private ILcdEarthTileSet compositeTileSet;

  /**
   * The tileset that is responsible for producing images by composing them.
   */
  private TLcdEarthCompositeImageTileSet imageTileSet;

  /**
   * A black box that provides easy access to the derived image tile sets for a specific layer.
   */
  private TerrainBlackBox viewTileSetManager;

  /**
   * A black box that provides easy access to the tile set wrappers for a specific layer.
   */
  private TerrainLayerBridge tileSetManager;

  /**
   * A black box that provides easy access to the elevation tileset for a specific layer.
   */
  private ElevationBlackBox geometryTileSet;

  /**
   * A black box that enables efficient layer reordering.
   */
  private LayerOrderMediator layerOrder;

  /**
   * Field order matters. The tile structure is read first because every tileset built in
   * createCompositeTileSet takes levels, rows and columns. The managers are built before that call
   * because it reads the elevation tileset from geometryTileSet.
   */
  public TerrainModel(ILcdView aView, ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPropertyPrefix) {
    super(new TLcdGeodeticReference(), new TLcdEarthModelDescriptor("Composite source"));
    // The setting holds an encoded properties string. When it is absent, or decoding fails with an
    // IOException, the defaults of 24 levels and 4 by 2 level-0 tiles stay.
    String tileStructureFile = aProperties.getString(aPropertyPrefix + "tileStructure", null);
    if (tileStructureFile != null) {
      try {
        TLcyStringPropertiesCodec propertiesDecoder = new TLcyStringPropertiesCodec();
        ALcyProperties properties = propertiesDecoder.decode(tileStructureFile);
        // Keys carry the prefix, e.g. "earth.terrain.levels"; each missing key keeps its current
        // value.
        levels = properties.getInt(TERRAIN_PROPERTY_PREFIX + LEVELS_PROPERTY, levels);
        level0Columns = properties.getLong(TERRAIN_PROPERTY_PREFIX + LEVEL0_COLUMNS_PROPERTY, level0Columns);
        level0Rows = properties.getLong(TERRAIN_PROPERTY_PREFIX + LEVEL0_ROWS_PROPERTY, level0Rows);
      } catch (IOException ignored) {
      }
    }
    // A view that is not an ILcdLayered leaves the mediator without a layered until setView
    // supplies one.
    layerOrder = new LayerOrderMediator(this, aView instanceof ILcdLayered ? (ILcdLayered) aView : null);
    geometryTileSet = new ElevationBlackBox(aLucyEnv, this);
    viewTileSetManager = new TerrainBlackBox(this, aLucyEnv);
    tileSetManager = new TerrainLayerBridge(this, aLucyEnv);
    createCompositeTileSet(aView);
  }

  public int getLevels() {
    return levels;
  }

  public long getLevel0Columns() {
    return level0Columns;
  }

  public long getLevel0Rows() {
    return level0Rows;
  }

  private void createCompositeTileSet(ILcdView aView) {
    createImageTileSet();

    // Both tilesets take rows before columns. With the default 4 columns and 2 rows over the 360
    // by 180 degree world, a level-0 tile spans 90 by 90 degrees.
    TLcdEarthCompositeTileSet compositeTileset = new TLcdEarthCompositeTileSet(WORLD_BOUNDS, levels, level0Rows, level0Columns);
    // One elevation tileset is registered for two coverages, geometry and elevation, with the
    // composed image coverage registered between them.
    compositeTileset.registerCoverage(geometryTileSet.getGeometryTileSet(), geometryTileSet.getGeometryTileSetCoverage());
    compositeTileset.registerCoverage(imageTileSet, imageTileSet.getComposedImageCoverage());
    compositeTileset.registerCoverage(geometryTileSet.getGeometryTileSet(), geometryTileSet.getElevationTileSetCoverage());
    // The wrapper, not the raw composite, is the model element, so notifyTerrainChanged and
    // getCompositeTileSet both refer to it.
    compositeTileSet = new TerrainTileSetWrapper(compositeTileset);
    addElement(compositeTileSet, 0);
  }

  /**
   * Throws UnsupportedOperationException once a layered was set, either here or from the
   * constructor's view.
   */
  public void setView(ILcdView aView) {
    layerOrder.setLayered(aView instanceof ILcdLayered ? (ILcdLayered) aView : null);
  }

  private void createImageTileSet() {
    // Tiles are TILE_SIZE by TILE_SIZE pixels, 256 by 256, in the ARGB image type.
    imageTileSet = new LockingCompositeImageTileSet(WORLD_BOUNDS, levels, level0Rows, level0Columns, TILE_SIZE, TILE_SIZE, getGeodeticReference());
    imageTileSet.setResultImageType(IMAGE_TYPE);
    imageTileSet.setTileProductionMode(TLcdEarthCompositeImageTileSet.TileProductionMode.ONE_OR_MORE_IMAGES_WITH_FALLBACK);
  }

  /**
   * Finds the index of a tileset in the composite imagetileset's list of image layers.
   *
   * @param aTileSet The tileset for the layer for which we need to find the index.
   * @return The index in the image tileset's image layer list or -1 if the tileset has not been found.
   */
  int indexOfImageLayer(ILcdEarthTileSet aTileSet) {
    // Matching is by identity, so an object wrapping the tileset does not match it.
    if (imageTileSet != null && aTileSet != null) {
      int imageLayerCount = imageTileSet.getImageLayerCount();
      for (int i = 0; i < imageLayerCount; i++) {
        TLcdEarthCompositeImageTileSet.ImageLayer layer = imageTileSet.getImageLayer(i);
        if (layer.getTileSet() == aTileSet) {
          return i;
        }
      }
    }
    return -1;
  }

  void notifyTerrainChanged() {
    elementChanged(compositeTileSet, 0);
  }

  public TLcdGeodeticReference getGeodeticReference() {
    // Reads the reference from super because getModelReference below is overridden to call this
    // method; calling it here would recurse without end.
    ILcdModelReference modelReference = super.getModelReference();
    if (modelReference instanceof TLcdGeodeticReference) {
      return (TLcdGeodeticReference) modelReference;
    }
    throw new UnsupportedOperationException("It is not allowed to change the model reference of the terrain model");
  }

  public TLcdEarthCompositeImageTileSet getImageTileSet() {
    return imageTileSet;
  }

  public TerrainBlackBox getViewTileSetManager() {
    return viewTileSetManager;
  }

  public TerrainLayerBridge getTileSetManager() {
    return tileSetManager;
  }

  public ElevationBlackBox getGeometryTileSet() {
    return geometryTileSet;
  }

  public LayerOrderMediator getLayerOrder() {
    return layerOrder;
  }

  /**
   * Returns the wrapper around the composite tileset that is added as element of this model.
   *
   * @return The tileset wrapping the composite tileset.
   */
  public ILcdEarthTileSet getCompositeTileSet() {
    return compositeTileSet;
  }

  /**
   * The tile set manager gets the layer first; only when it returns false is the layer handed to
   * the view tile set manager.
   */
  public void addLayer(ILcdLayer aLayer, Component aComponent, boolean aShowWarningDialog) {
    if (!getTileSetManager().addLayer(aLayer, aComponent, aShowWarningDialog)) {
      getViewTileSetManager().addLayer(aLayer);
    }
  }

  /**
   * Removal tries the two managers in the reverse order of addLayer.
   */
  public void removeLayer(ILcdLayer aLayer) {
    if (!getViewTileSetManager().removeLayer(aLayer)) {
      getTileSetManager().removeLayer(aLayer);
    }
  }

  /**
   * Walks image layers from index 0 up. A tileset known to the view tile set manager contributes
   * the assets it currently holds. A visibility wrapper gets freshly built assets on every call.
   * Tilesets of any other kind are logged and skipped.
   */
  public List<TerrainRasterAsset> getTerrainAssets() {
    List<TerrainRasterAsset> result = new ArrayList<>();
    for (int i = 0; i < imageTileSet.getImageLayerCount(); i++) {
      TLcdEarthCompositeImageTileSet.ImageLayer imageLayer = imageTileSet.getImageLayer(i);
      ILcdEarthTileSet tileSet = imageLayer.getTileSet();
      ImageAssetTileSet terrainTileSet = viewTileSetManager.getRasterTileSet(tileSet);
      if (terrainTileSet != null) {
        int count = terrainTileSet.getElementCount();
        for (int j = 0; j < count; j++) {
          ILcdEarthAsset element = terrainTileSet.getElement(j);
          if (element instanceof TerrainRasterAsset) {
            result.add((TerrainRasterAsset) element);
          }
        }
      } else if (tileSet instanceof VisibilityTileSetWrapper) {
        TerrainDummyLayer dummyLayer = getTileSetManager().findLayerForWrapper((VisibilityTileSetWrapper) tileSet);
        List<ModelTerrainAsset> assets = createModelAssets(dummyLayer, getGeodeticReference(), WORLD_BOUNDS);
        for (ModelTerrainAsset asset : assets) {
          if (asset instanceof TerrainRasterAsset) {
            result.add((TerrainRasterAsset) asset);
          }
        }

      } else {
        LOGGER.error("TLcyEarthOpenGLAddOn: An unknown type of tileset ended up in the terrain node");
      }
    }
    return result;
  }


  public List<ILcdLayer> getAllLayers() {
    List<ILcdLayer> result = new ArrayList<>();
    // Walks image layers from the highest index down, the reverse of getTerrainAssets.
    for (int i = imageTileSet.getImageLayerCount() - 1; i >= 0; i--) {
      TLcdEarthCompositeImageTileSet.ImageLayer imageLayer = imageTileSet.getImageLayer(i);
      ILcdEarthTileSet tileSet = imageLayer.getTileSet();
      ImageAssetTileSet terrainTileSet = viewTileSetManager.getRasterTileSet(tileSet);
      if (terrainTileSet != null) {
        result.add(terrainTileSet.getLayer());
      } else if (tileSet instanceof VisibilityTileSetWrapper) {
        TerrainDummyLayer dummyLayer = getTileSetManager().findLayerForWrapper((VisibilityTileSetWrapper) tileSet);
        result.add(dummyLayer);
      } else {
        LOGGER.error("TLcyEarthOpenGLAddOn: An unknown type of tileset ended up in the terrain node");
      }
    }
    return result;
  }

  /**
   * Creates a list of raster assets for the rasters (ILcdRaster or ILcdMultilevelRaster) in the model of a layer. If the
   * model does not contain any raster a single model asset is created.
   *
   * @param aLayer          the layer with the image source.
   * @param aGeoReference   the geo reference of the image source.
   * @param aDefaultBounds  the default geographic bounds for the source.
   * @return the raster assets or a single model asset.
   */
  static List<ModelTerrainAsset> createRasterAssets(ILcdLayer aLayer, ILcdGeoReference aGeoReference, ILcdBounds aDefaultBounds) {
    String sourceName = aLayer.getModel().getModelDescriptor().getSourceName();
    Enumeration enumeration = aLayer.getModel().elements();
    List<ModelTerrainAsset> modelAssets = new ArrayList<>();
    while (enumeration.hasMoreElements()) {
      Object o = enumeration.nextElement();
      // ILcdRaster is tested first, so an element that is both kinds gets the single-level asset;
      // elements of other kinds are skipped.
      if (o instanceof ILcdRaster) {
        modelAssets.add(new RasterTerrainAsset(sourceName, aLayer.getModel(), (ILcdRaster) o, aGeoReference, aDefaultBounds));
      } else if (o instanceof ILcdMultilevelRaster) {
        modelAssets.add(new RasterTerrainAsset(sourceName, aLayer.getModel(), (ILcdMultilevelRaster) o, aGeoReference, aDefaultBounds));
      }
    }
    // A model without rasters, including an empty one, falls back to one asset for the whole
    // model.
    return !modelAssets.isEmpty() ? modelAssets : createSingleAsset(aLayer, aGeoReference, aDefaultBounds);
  }

  static List<ModelTerrainAsset> createSingleAsset(ILcdLayer aLayer, ILcdGeoReference aGeoReference, ILcdBounds aDefaultBounds) {
    String sourceName = aLayer.getModel().getModelDescriptor().getSourceName();
    List<ModelTerrainAsset> result = new ArrayList<>(1);
    result.add(new ModelTerrainAsset(sourceName, aLayer.getModel(), aGeoReference, aDefaultBounds));
    return result;
  }

  /**
   * Creates a list of assets for the tilesets in the model of a layer. When the model descriptor provides an asset model
   * for a tileset, an asset is created for each of its assets. Otherwise an asset is created for each raster coverage of
   * the tileset, trying image, elevation and multivalued coverages in that order. If the model contains an element that
   * is not a tileset, the raster assets of the model are returned instead.
   *
   * @param aLayer          the layer with the image source.
   * @param aGeoReference   the geo reference of the image source.
   * @param aDefaultBounds  the default geographic bounds for the source.
   * @return the assets for the layer.
   */
  static List<ModelTerrainAsset> createModelAssets(ILcdLayer aLayer, ILcdGeoReference aGeoReference, ILcdBounds aDefaultBounds) {
    // An empty model yields an empty list here, unlike createRasterAssets.
    String sourceName = aLayer.getModel().getModelDescriptor().getSourceName();
    Enumeration enumeration = aLayer.getModel().elements();
    List<ModelTerrainAsset> result = new ArrayList<>();

    while (enumeration.hasMoreElements()) {
      Object o = enumeration.nextElement();

      // The first element that is not a tileset ends the scan. Assets already collected for
      // earlier tilesets are dropped, and the raster assets of the whole model are returned.
      if (!(o instanceof ILcdEarthTileSet)) {
        return createRasterAssets(aLayer, aGeoReference, aDefaultBounds);
      } else {
        ILcdEarthTileSet tileSet = (ILcdEarthTileSet) o;
        ILcdModel assetModel = null;
        if (aLayer.getModel().getModelDescriptor() instanceof ILcdEarthAssetBasedModelDescriptor) {
          assetModel = ((ILcdEarthAssetBasedModelDescriptor) aLayer.getModel().getModelDescriptor()).getAssetModel(tileSet);
        }
        if (assetModel != null) {
          Enumeration elements = assetModel.elements();
          List<ModelTerrainAsset> assetsToAdd = new ArrayList<>();
          while (elements.hasMoreElements()) {
            // Every element of the asset model must be an ILcdEarthAsset, or the cast throws
            // ClassCastException.
            ILcdEarthAsset asset = (ILcdEarthAsset) elements.nextElement();
            if (asset instanceof ILcdEarthRasterAsset) {
              // Raster assets are described by their pixel density; other assets keep a reference
              // to the tileset instead.
              double pixelDensity = ((ILcdEarthRasterAsset) asset).getPixelDensity();
              assetsToAdd.add(new TileSetTerrainAsset(sourceName, aLayer.getModel(), pixelDensity, asset.getBounds(), aGeoReference, aDefaultBounds));
            } else {
              assetsToAdd.add(new TileSetTerrainAsset(sourceName, aLayer.getModel(), asset.getBounds(), tileSet, aGeoReference, aDefaultBounds));
            }
          }
          result.addAll(assetsToAdd);
        } else {
          addCoverageAssets(aLayer, sourceName, tileSet, aGeoReference, aDefaultBounds, result, ILcdEarthTileSetCoverage.CoverageType.IMAGE);
          // The fallbacks test the whole result, so elevation and multivalued coverages are tried
          // only while no earlier tileset of the model yielded an asset either.
          if (result.isEmpty()) {
            addCoverageAssets(aLayer, sourceName, tileSet, aGeoReference, aDefaultBounds, result, ILcdEarthTileSetCoverage.CoverageType.ELEVATION);
          }
          if (result.isEmpty()) {
            addCoverageAssets(aLayer, sourceName, tileSet, aGeoReference, aDefaultBounds, result, ILcdEarthTileSetCoverage.CoverageType.MULTIVALUED);
          }
        }
      }
    }
    return result;
  }

  /**
   * Adds one asset per coverage of the given type that is a raster coverage; coverages of that
   * type without raster metadata are skipped.
   */
  private static void addCoverageAssets(ILcdLayer aLayer, String aSourceName, ILcdEarthTileSet aTileSet, ILcdGeoReference aGeoReference, ILcdBounds aDefaultBounds,
                                        List<ModelTerrainAsset> aResult, ILcdEarthTileSetCoverage.CoverageType coverageType) {
    int tileSetCoverageCount = aTileSet.getTileSetCoverageCount();
    for (int i = 0; i < tileSetCoverageCount; i++) {
      ILcdEarthTileSetCoverage coverage = aTileSet.getTileSetCoverage(i);
      ILcdEarthTileSetCoverage.CoverageType type = coverage.getCoverageType();
      if (coverageType.equals(type) && coverage instanceof ILcdEarthRasterTileSetCoverage) {
        aResult.add(new TileSetTerrainAsset(aSourceName, aLayer.getModel(), aTileSet, aGeoReference, aDefaultBounds, (ILcdEarthRasterTileSetCoverage) coverage));
      }
    }
  }

  /**
   * Always geodetic; throws UnsupportedOperationException if the stored reference was replaced by
   * another kind.
   */
  @Override
  public ILcdModelReference getModelReference() {
    return getGeodeticReference();
  }
}
