package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.metadata.EarthMetadata;
import com.luciad.earth.metadata.EarthRasterMetadata;
import com.luciad.earth.model.EarthMetadataModelDescriptor;
import com.luciad.earth.model.EarthModelDescriptor;
import com.luciad.earth.tileset.EarthCoverageType;
import com.luciad.earth.tileset.EarthRasterTileSetCoverage;
import com.luciad.earth.tileset.EarthTileSet;
import com.luciad.earth.tileset.EarthTileSetCoverage;
import com.luciad.earth.tileset.composite.MultiplexingTileSet;
import com.luciad.earth.tileset.image.CompositeImageTileSet;
import com.luciad.earth.tileset.image.ImageQuality;
import com.luciad.format.raster.MultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ObjectTable;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;

import java.awt.Color;
import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * The model holds a single element, the root tileset at index 0. Its reference is always the
 * TLcdGeodeticReference set in the constructor.
 */
public class TerrainModel extends ObjectTable {

  /**
   * Logger
   */
  private final static Logger logger = LoggerFactory.getLogger(TerrainModel.class.getName());

  /**
   * Levels property names*
   */
  private int levelCount = 24;
  /**
   * Keys in the tile structure file combine this prefix with a property name, for example
   * earth.terrain.levels.
   */
  public static final String PROPERTY_PREFIX = "earth.terrain.";
  public static final String LEVELS_PROPERTY = "levels";

  /**
   * Tile size
   */
  public static final int TILE_SIZE = 256;

  /**
   * Tileset setting properties
   */
  private long level0Columns = 4;
  public static final String LEVEL0_COLUMNS_PROPERTY = "level0Columns";
  /**
   * The defaults cover WORLD_BOUNDS with 4 columns and 2 rows at level 0, so each level-0 tile
   * spans 360/4 = 90 by 180/2 = 90 degrees.
   */
  private long level0Rows = 2;
  public static final String LEVEL0_ROWS_PROPERTY = "level0Rows";

  public static final int RESERVED_17 = 17;
  public static final int RESERVED_64 = 64;


  /**
   * World bounds of the terrain
   */
  public static final ILcdBounds WORLD_BOUNDS = new TLcdXYBounds(-180.0, -90.0, 360.0, 180.0);

  /**
   * Background color
   */
  public static final Color BACKGROUND_COLOR = new Color(0, 0, 0, 0);


  public static final int RESERVED_2 = 2;


  /**
   * The root tileset, this tileset is added as the single element of this model.
   */
  private EarthTileSet rootTileSet;

  /**
   * Composite image tileset that is being used as the overall image tileset of
   * this terrain.
   */
  private CompositeImageTileSet compositeTileSet;

  /**
   * Tileset manager
   */
  private TerrainTileSetManager tileSetManager;

  /**
   * Layer manager
   */
  private TerrainViewManager layerManager;

  /**
   * Source registry
   */
  private TerrainLayerManager sourceRegistry;

  /**
   * Layer order sync
   */
  private TerrainViewSync viewSync;

  /**
   * Constructor.
   *
   * @param aView         The view for which this terrain is created (optional).
   * @param aEnv          The current environment
   * @param aProperties   The properties to base tileset parameters on
   * @param aRegistry     The prefix of the property keys
   */
  public TerrainModel(ILcdView aView,
                      ILcyLucyEnv aEnv,
                      ALcyProperties aProperties,
                      String aRegistry) {

    super(new TLcdGeodeticReference(), new EarthModelDescriptor("Composite source"));

    // read the current terrain config (optional)
    String tileStructureConfig = aProperties.getString(aRegistry + "tileStructure", null);
    // The tile structure file is optional. A missing key keeps its default. An IOException is
    // thrown by the load before any field is assigned, so all defaults stay.
    if (tileStructureConfig != null) {
      try {
        ALcyProperties structureProperties = new PropertyFileCodec().load(tileStructureConfig);
        levelCount = structureProperties.getInt(PROPERTY_PREFIX + LEVELS_PROPERTY, levelCount);
        level0Columns = structureProperties.getLong(PROPERTY_PREFIX + LEVEL0_COLUMNS_PROPERTY, level0Columns);
        level0Rows = structureProperties.getLong(PROPERTY_PREFIX + LEVEL0_ROWS_PROPERTY, level0Rows);
      } catch (IOException e) {
        // simply don't process it
      }
    }

    // setup the layered view if given
    viewSync = new TerrainViewSync(this, aView instanceof ILcdLayered ? (ILcdLayered) aView : null);

    // setup the manager
    sourceRegistry = new TerrainLayerManager(aEnv, this);
    // The manager must come after sourceRegistry and viewSync, because its constructor reads both
    // from this model. The root tileset is built last, since it uses the source registry.
    tileSetManager = new TerrainTileSetManager(this, aEnv);
    layerManager = new TerrainViewManager(this, aEnv);

    // initialize the root tileset
    initRootTileSet(aView);
  }

  public int getLevelCount() {
    return levelCount;
  }

  public long getLevel0Columns() {
    return level0Columns;
  }

  public long getLevel0Rows() {
    return level0Rows;
  }

  /**
   * Composes the root tileset based on the source registry and composite
   * tileset.
   *
   * @param aView The view for which the terrain is being setup.
   */
  private void initRootTileSet(ILcdView aView) {
    // make sure the composite tileset is ready
    createCompositeTileSet();

    // compose the root tileset
    MultiplexingTileSet root = new MultiplexingTileSet(WORLD_BOUNDS, levelCount, level0Rows, level0Columns);
    // The source registry's tileset is added twice, with its coverage and with its root coverage.
    // The composite with all layer tilesets sits between the two.
    root.addTileSet(sourceRegistry.getTileset(), sourceRegistry.getCoverage());
    root.addTileSet(compositeTileSet, compositeTileSet.getCoverage());
    root.addTileSet(sourceRegistry.getTileset(), sourceRegistry.getRootCoverage());

    // wrap the root tileset
    rootTileSet = new TileUpdater(root);

    // add the root tileset to the model
    addElement(rootTileSet, 0);
  }

  /**
   * A view that is not a LayerContainerView passes null. Once a non-null view has been set, any
   * further call throws in TerrainViewSync.setLayered.
   */
  public void setView(ILcdView view) {
    viewSync.setLayered(view instanceof ILcdLayered ? (ILcdLayered) view : null);
  }

  /**
   * Creates an empty composite tileset with minimal data already set.
   */
  private void createCompositeTileSet() {
    // create a new composite tile set
    compositeTileSet = new LockingTileset(WORLD_BOUNDS,
                                          levelCount,
                                          level0Rows, level0Columns,
                                          TerrainModel.TILE_SIZE,
                                          TerrainModel.TILE_SIZE,
                                          getGeodeticReference()
    );

    compositeTileSet.setCombineMode(RESERVED_2);

    compositeTileSet.setQuality(ImageQuality.GOOD);
  }

  /**
   * Determine the index of an tileset in the composite tileset.
   *
   * @param aIs The tileset to look up
   *
   * @return Index of the given tileset (or -1 if not present).
   */
  int indexOfTileSet(EarthTileSet aIs) {
    // Tilesets are compared by identity. The result is -1 for null, for a tileset that is not
    // present, or before the composite exists.
    if ((compositeTileSet != null) && (aIs != null)) {
      int count = compositeTileSet.getTileSetCount();
      for (int i = 0; i < count; i++) {
        if (compositeTileSet.getTileSetEntry(i).getTileSet() == aIs) {
          return i;
        }
      }
    }

    return -1;
  }

  /**
   * Notifies all listeners that the given element has changed.
   */
  void refresh() {
    // Index 0 is the only element, the root tileset.
    elementChanged(rootTileSet, 0);
  }

  public TLcdGeodeticReference getGeodeticReference() {
    ILcdModelReference ref = super.getModelReference();
    // This calls super on purpose: getModelReference is overridden below to call this method.
    if (ref instanceof TLcdGeodeticReference) {
      return (TLcdGeodeticReference) ref;
    } else {
      throw new UnsupportedOperationException("It is not allowed to change the model reference of the terrain model");
    }
  }

  public CompositeImageTileSet getCompositeTileSet() {
    return compositeTileSet;
  }

  public TerrainTileSetManager getTileSetManager() {
    return tileSetManager;
  }

  public TerrainViewManager getLayerManager() {
    return layerManager;
  }

  public TerrainLayerManager getSourceRegistry() {
    return sourceRegistry;
  }

  public TerrainViewSync getViewSync() {
    return viewSync;
  }

  public EarthTileSet getRootTileSet() {
    return rootTileSet;
  }

  /**
   * Adds a layer to the terrain.
   *
   * @param aLayer   The layer to add to the terrain. It will be of the type
   *                 TerrainLayer.
   * @param aView    The view that is currently used in the terrain
   * @param aMapMode Flag passed on to the layer manager.
   */
  public void addLayer(ILcdLayer aLayer, Component aView, boolean aMapMode) {
    // first try as a normal view
    if (!getLayerManager().addView(aLayer, aView, aMapMode)) {
      // if the layer is not a normal one, try the tileset manager
      getTileSetManager().addLayer(aLayer);
    }
  }

  /**
   * Removes a layer from the terrain.
   *
   * @param aLayer The layer to remove from the terrain. It will be of the type
   *               TerrainLayer.
   */
  public void removeLayer(ILcdLayer aLayer) {
    // try as a tileset first
    if (!getTileSetManager().removeLayer(aLayer)) {
      // if not try other types
      getLayerManager().removeView(aLayer);
    }
  }

  /**
   * Returns a list with metadata objects of all content.
   *
   * @return The metadata for all the content that is present in the terrain.
   */
  public List<TerrainMetadata> getMetadata() {
    // Each composite entry is expected to be either a tileset from the tileset manager or a
    // VisibilityTileset from the layer manager. Any other entry is logged and contributes nothing.
    List<TerrainMetadata> toReturn = new ArrayList();
    for (int i = 0; i < compositeTileSet.getTileSetCount(); i++) {
      EarthTileSet is = compositeTileSet.getTileSetEntry(i).getTileSet();

      // unwrap the tileset to get to the image asset tileset
      ImageAssetTileSet iats = getTileSetManager().getImageTileSet(is);
      if (iats != null) {
        int metaCount = iats.getMetadataCount();
        for (int md = 0 ; md < metaCount ; md++) {
          EarthMetadata meta = iats.getMetadata(md);
          if (meta instanceof TerrainMetadata) {
            toReturn.add((TerrainMetadata)meta);
          }
        }
      } else if (is instanceof VisibilityTileset) {
        // this is a view we can obtain the metadata from this view
        VisibilityTileset tileSet = (VisibilityTileset) is;
        ILcdLayer view = getLayerManager().findView(tileSet);

        // create metadata from this view
        List<TerrainSourceBase> codecs = createCoverageTiles(view, getGeodeticReference(), WORLD_BOUNDS);
        for (TerrainSourceBase codec : codecs) {
          if (codec instanceof TerrainMetadata) {
            toReturn.add((TerrainMetadata)codec);
          }
        }
      } else {
        // we could not obtain the metadata
        logger.error("TLcyEarthAddOn: An unknown type of tileset ended up in the terrain node");
      }
    }
    return toReturn;
  }

  /**
   * Returns a list of the layers in the terrain, in reverse order of the
   * composite tileset.
   *
   * @return A list of layers that are in the terrain.
   */
  public List<ILcdLayer> getLayers() {
    // create a list and fill it with all the layers
    List<ILcdLayer> layers = new ArrayList();
    ImageAssetTileSet iats;
    for (int i = compositeTileSet.getTileSetCount() - 1; i >= 0; i--) {
      EarthTileSet is = compositeTileSet.getTileSetEntry(i).getTileSet();

      // unwrap the tileset to get to the image asset tileset
      iats = getTileSetManager().getImageTileSet(is);
      // Entries of an unknown type are skipped, so the list can be shorter than the composite.
      if (iats != null) {
        layers.add(iats.getLayer());
      } else if (is instanceof VisibilityTileset) {
        // this is a view, obtain its layer from the layer manager
        VisibilityTileset tileSet = (VisibilityTileset) is;
        ILcdLayer view = getLayerManager().findView(tileSet);
        layers.add(view);
      } else {
        // we could not obtain the layer
        logger.error("TLcyEarthAddOn: An unknown type of tileset ended up in the terrain node");
      }
    }
    return layers;
  }

  /**
   * Creates a source for every raster element in the model of the layer. When
   * the model has no raster elements, a single source for the whole model is
   * returned.
   *
   * @param layer         the layer to process
   * @param destReference the reference to map the data on
   * @param destRange     the bounds to map the data on
   *
   * @return A list of sources describing the data of the layer.
   */
  static List<TerrainSourceBase> createRasterTiles(ILcdLayer layer, ILcdGeoReference destReference, ILcdBounds destRange) {
    // One source is made per Raster or MultilevelRaster element, and other elements are ignored.
    // For example, 3 rasters and 5 other elements give 3 sources. A single whole-model source is
    // used only when no raster is found.
    String producer = layer.getModel().getModelDescriptor().getSourceName();

    // first check if the layer in its whole is a single raster layer
    Enumeration<?> elems = layer.getModel().elements();
    List<TerrainSourceBase> rasterTiles = new ArrayList<TerrainSourceBase>();

    // sub elems?
    while (elems.hasMoreElements()) {
      Object elem = elems.nextElement();
      if (elem instanceof ILcdRaster) {
        ILcdRaster ri = (ILcdRaster) elem;
        TerrainSourceBase rasterCodec = new RasterTerrainSource(producer, layer.getModel(), ri, destReference, destRange);
        rasterTiles.add(rasterCodec);
        // Skipping the next check ensures that an element which is both kinds is added only once.
        continue;
      }

      if (elem instanceof MultilevelRaster) {
        MultilevelRaster mi = (MultilevelRaster) elem;
        TerrainSourceBase rasterCodec = new RasterTerrainSource(producer, layer.getModel(), mi, destReference, destRange);
        rasterTiles.add(rasterCodec);
      }
    }

    // did we get some supporting rasters
    if (!rasterTiles.isEmpty()) {
      return rasterTiles;
    }

    return createSingleTile(layer, destReference, destRange);
  }

  /**
   * Gets a list with a single codec.
   *
   * @param layer     The view to use
   * @param destRef   The reference of the data to fit the content in to
   * @param destRange The range to use
   *
   * @return A list of image codecs that are used by the terrain node
   */
  static List<TerrainSourceBase> createSingleTile(ILcdLayer layer, ILcdGeoReference destRef, ILcdBounds destRange) {
    String producer = layer.getModel().getModelDescriptor().getSourceName();

    // simply add all the layer using bounds encompassing all of them
    List<TerrainSourceBase> layerTile = new ArrayList<TerrainSourceBase>(1);
    TerrainSourceBase rasterCodec = new TerrainSourceBase(producer, layer.getModel(), destRef, destRange);
    layerTile.add(rasterCodec);
    return layerTile;
  }

  /**
   * This method creates the sources for one layer whose model contains
   * tilesets. When the model contains another element, the result of
   * {@link #createRasterTiles} is returned.
   *
   * @param layer         the layer to process
   * @param destReference the reference to map the data on
   * @param destRange     the bounds to map the data on
   */
  static List<TerrainSourceBase> createCoverageTiles(ILcdLayer layer, ILcdGeoReference destReference, ILcdBounds destRange) {
    // A single non-tileset element anywhere makes the whole result come from createRasterTiles.
    // Sources already collected for earlier tilesets are then discarded.
    String producer = layer.getModel().getModelDescriptor().getSourceName();

    Enumeration<?> elems = layer.getModel().elements();
    List<TerrainSourceBase> coverageTiles = new ArrayList<TerrainSourceBase>();
    while (elems.hasMoreElements()) {
      Object elem = elems.nextElement();
      if (!(elem instanceof EarthTileSet)) {
        // no tileset found, process the domain of the model instead
        return createRasterTiles(layer, destReference, destRange);
      }
      EarthTileSet mr = (EarthTileSet) elem;

      // get the metadata from the model descriptor
      ILcdModel metadata = null;
      if (layer.getModel().getModelDescriptor() instanceof EarthMetadataModelDescriptor) {
        metadata = ((EarthMetadataModelDescriptor) layer.getModel().getModelDescriptor()).getMetadata(mr);
      }

      // With metadata, one source is made per entry. Raster entries pass their pixel density, and
      // other entries pass the tileset. Every entry must be an EarthMetadata.
      if (metadata != null) {
        Enumeration<?> entries = metadata.elements();
        List<TerrainSourceBase> dataCodecs = new ArrayList<TerrainSourceBase>();

        // create codecs for the data
        while (entries.hasMoreElements()) {
          EarthMetadata entry = (EarthMetadata) entries.nextElement();
          if (entry instanceof EarthRasterMetadata) {
            double pixelSize = ((EarthRasterMetadata) entry).getPixelDensity();
            dataCodecs.add(new TileSetTerrainSource(producer, layer.getModel(), pixelSize, entry.getBounds(), destReference, destRange));
          } else {
            dataCodecs.add(new TileSetTerrainSource(producer, layer.getModel(), entry.getBounds(), mr, destReference, destRange));
          }
        }

        coverageTiles.addAll(dataCodecs);
      } else {
        // Coverage types are tried in the order primary, secondary, fallback, each only while the
        // list is still empty. The list is shared across tilesets, so once an earlier tileset has
        // added sources, later ones contribute only primary coverages.
        addCoverageTiles(layer, producer, mr, destReference, destRange, coverageTiles, EarthCoverageType.PRIMARY);

        if (coverageTiles.isEmpty()) {
          addCoverageTiles(layer, producer, mr, destReference, destRange, coverageTiles, EarthCoverageType.SECONDARY);
        }

        if (coverageTiles.isEmpty()) {
          addCoverageTiles(layer, producer, mr, destReference, destRange, coverageTiles, EarthCoverageType.FALLBACK);
        }
      }
    }

    return coverageTiles;
  }

  /**
   * Use this method to check if a coverage of the requested type is available
   * for the given tileset. For every such coverage, a codec is created and
   * added to the given list.
   *
   * @param layer         the layer to process
   * @param producer      the associated producer id (from descriptor)
   * @param tileSet       the tileset to inspect
   * @param destRef       the reference to map the data on
   * @param destRange     the bounds to map the data on
   * @param coverageTiles the list to add the codecs to
   * @param type          the requested type
   */
  private static void addCoverageTiles(ILcdLayer layer, String producer, EarthTileSet tileSet, ILcdGeoReference destRef, ILcdBounds destRange, List<TerrainSourceBase> coverageTiles, EarthCoverageType type) {
    // Only raster coverages whose type equals the requested type are added; all others are
    // ignored.
    int count = tileSet.getTileSetCoverageCount();
    for (int i = 0; i < count; i++) {
      // get the type of coverage
      EarthTileSetCoverage tsc = tileSet.getTileSetCoverage(i);
      if (type.equals(tsc.getCoverageType())) {
        if (tsc instanceof EarthRasterTileSetCoverage) {
          EarthRasterTileSetCoverage vtsc = (EarthRasterTileSetCoverage) tsc;

          coverageTiles.add(new TileSetTerrainSource(producer, layer.getModel(), tileSet, destRef, destRange, vtsc));
        }
      }
    }
  }

  @Override
  public ILcdModelReference getModelReference() {
    return getGeodeticReference();
  }

}
