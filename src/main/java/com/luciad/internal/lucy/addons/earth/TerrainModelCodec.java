/*
 * Saves and restores on-the-fly terrain models in a workspace as flat string properties whose keys
 * all start with keyPrefix. encodeObject writes the TerrainInfo (repository path and coverage
 * names, elevation layer references, bounds, reference, tiling settings), then one numbered block
 * per texture layer: GXY layers as workspace references, the others by coverage name. Restoring
 * takes two calls in order. createObject rebuilds the model from the settings through the add-on
 * layer, drops its GXY texture layers and caches the properties in propertiesByModel.
 * decodeObject, called later with that same model, removes the cached properties, re-adds the
 * referenced GXY layers, and restores layer order, visibility and labels.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.earth.tileset.ILcdEarthEditableTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.internal.earth.view.gxy.TLinEarthGXYRasterPainterUtil;
import com.luciad.internal.lucy.addons.earth.layer.TerrainInfo;
import com.luciad.internal.lucy.addons.earth.layer.TerrainProcessingMode;
import com.luciad.internal.lucy.addons.earth.layer.TerrainSettings;
import com.luciad.internal.lucy.addons.earth.model.RepositoryIOUtil;
import com.luciad.internal.lucy.addons.earth.model.TerrainTextureModel;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdModelReferenceFactory;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * A codec class responsible for the persistance of an on the fly located terrain model.
 */
public class TerrainModelCodec extends ALcyWorkspaceObjectCodec {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TerrainModelCodec.class.getName());

  /**
   * Supplies the repository I/O helper and the layer that builds models in createObject.
   */
  private EarthAddOnModel addOnModel;
  private String uidPrefix;
  /**
   * Prepended to every key written and read, so encoding and decoding must use the same prefix.
   */
  private String keyPrefix;
  private TerrainModelFilter modelFilter = new TerrainModelFilter();

  private static final String TERRAIN_INFO_KEY = "terraininfo";
  private static final String REPOSITORY_KEY = "repository";
  private static final String REPOSITORY_GEOM_LAYER_NAME_KEY = "repositorygeomlayername";
  private static final String ELEVATION_LAYER_REF_KEY = "elevationlayerref";
  private static final String REPOSITORY_TEX_LAYER_NAME_KEY = "repositorytexlayername";
  private static final String BOUNDS_KEY = "bounds";
  private static final String REFERENCE_KEY = "reference";
  private static final String LEVEL_COUNT_KEY = "levelcount";
  private static final String ELEVATION_TILE_EXPONENT_KEY = "elevationtileexponent";
  private static final String TEXTURE_TILE_EXPONENT_KEY = "texturetileexponent";
  private static final String NUM_LEVEL0_ROWS_KEY = "numlevel0rows";
  private static final String NUM_LEVEL0_COLS_KEY = "numlevel0cols";
  private static final String NAME_KEY = "name";
  private static final String IS_ELEVATION_KEY = "iselevation";
  private static final String TEXTURE_LAYER_KEY = "texturelayer";
  private static final String VISIBLE_KEY = "visible";
  private static final String LABEL_KEY = "label";
  private static final String GXY_LAYER_REF_KEY = "gxylayerref";
  private static final String EARTH_LAYER_NAME_KEY = "earthlayername";

  /**
   * Holds the properties loaded by createObject, keyed by the model it returned, until
   * decodeObject removes them; an entry stays if decodeObject is never called for that model.
   */
  private HashMap propertiesByModel = new HashMap();

  /**
   * Constructs the codec with a given prefix in the properties file used for a given model.
   */
  public TerrainModelCodec(String aUidPrefix, String aPrefix, EarthAddOnModel aAddOnModel) {
    addOnModel = aAddOnModel;
    // The UID prefix also serves unchanged as the codec UID returned by getUID.
    uidPrefix = aUidPrefix;
    keyPrefix = aPrefix;
  }

  /**
   * Returns a filter which accepts otf terrain models.
   */
  public ILcdFilter getModelFilter() {
    return modelFilter;
  }

  /**
   * Returns the UID of this codec
   */
  public String getUID() {
    return uidPrefix;
  }

  /**
   * {@inheritDoc}
   */
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    if (!modelFilter.accept(aObject)) {
      return false;
    }
    return true;
  }

  /**
   * {@inheritDoc}
   */
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
    TerrainTextureModel terrainModel = (TerrainTextureModel) aObject;

    TLcyStringProperties properties = new TLcyStringProperties();

    //write terrain building information
    TerrainInfo info = terrainModel.getTerrainInfo();
    // Every info key shares this prefix; for example, with keyPrefix "x." the level count is
    // stored under "x.terraininfo.levelcount".
    String infoPrefix = keyPrefix + TERRAIN_INFO_KEY + ".";

    //write repositories
    if (info.getFileName() != null) {
      // Repository coverage names are only written when a repository file is set, because
      // createObject can only resolve them against that repository.
      properties.put(infoPrefix + REPOSITORY_KEY, aWSCodec.encodePath(info.getFileName()));

      if (info.getCoverage() != null) {
        properties.put(infoPrefix + REPOSITORY_GEOM_LAYER_NAME_KEY, info.getCoverage().getName());
      }

      //write texture layer names contained in the repository
      int nTexLayers = 0;
      for (Iterator it = info.getTextureLayers().iterator(); it.hasNext(); ) {
        ILcdEarthTileSetCoverage layer = (ILcdEarthTileSetCoverage) it.next();
        // Texture coverage names get a 0-based index suffix with no gaps, which is how
        // createObject's reading loop detects the end of the list.
        properties.put(infoPrefix + REPOSITORY_TEX_LAYER_NAME_KEY + nTexLayers, layer.getName());
        ++nTexLayers;
      }
    }

    //write elevation layer refs
    int nElevationLayer = 0;
    for (Iterator it = info.getElevationLayers().iterator(); it.hasNext(); ) {
      ILcdLayer layer = (ILcdLayer) it.next();
      // Elevation layers are stored as workspace references, indexed from 0 in the same way as the
      // texture names.
      properties.put(infoPrefix + ELEVATION_LAYER_REF_KEY + nElevationLayer, aWSCodec.encodeReference(layer));
      ++nElevationLayer;
    }

    // Null bounds are written as an empty string, which parseBounds turns back into null.
    properties.put(infoPrefix + BOUNDS_KEY, boundsToString(info.getBounds()));
    writeReference(info.getReference(), infoPrefix + REFERENCE_KEY, properties);
    properties.put(infoPrefix + LEVEL_COUNT_KEY, Integer.toString(info.getLevelCount()));
    // The texture exponent is stored from getExponentY and the elevation exponent from
    // getExponentX; createObject reads them back with the same pairing, so each value survives the
    // round trip.
    properties.put(infoPrefix + TEXTURE_TILE_EXPONENT_KEY, Integer.toString(info.getExponentY()));
    properties.put(infoPrefix + ELEVATION_TILE_EXPONENT_KEY, Integer.toString(info.getExponentX()));
    properties.put(infoPrefix + NUM_LEVEL0_ROWS_KEY, Integer.toString(info.getNumLevel0Rows()));
    properties.put(infoPrefix + NUM_LEVEL0_COLS_KEY, Integer.toString(info.getNumLevel0Cols()));
    properties.put(infoPrefix + NAME_KEY, info.getName());
    properties.put(infoPrefix + IS_ELEVATION_KEY, Boolean.toString(info.isCreateElevation()));


    //write individual texture/elevation layers
    int currTexIndex = 0;
    for (int i = 0; i < terrainModel.layerCount(); i++) {
      TerrainTextureModel.TextureLayer texlayer = (TerrainTextureModel.TextureLayer) terrainModel.getLayer(i);
      // Blocks are numbered by currTexIndex rather than i, so a skipped layer leaves no gap;
      // decodeObject stops at the first missing index and would otherwise lose every later layer.
      String currPefix = keyPrefix + TEXTURE_LAYER_KEY + currTexIndex + ".";

      //gxy layers are stored as workspace references
      if (texlayer instanceof TerrainTextureModel.GxyTextureLayer) {
        TerrainTextureModel.GxyTextureLayer gxyTexLayer = (TerrainTextureModel.GxyTextureLayer) texlayer;
        String gxyLayerRef = aWSCodec.encodeReference(gxyTexLayer.getGXYLayer());
        // A GXY layer that cannot be referenced is logged and left out entirely, and its
        // visibility and label are not written either.
        if (gxyLayerRef == null) {
          sLogger.warn("Cant encode gxy layer " + gxyTexLayer.getGXYLayer() + " (label=" + gxyTexLayer.getGXYLayer().getLabel() + ") in " + describeTerrainModel(terrainModel), this);
          continue;
        }
        properties.put(currPefix + GXY_LAYER_REF_KEY, gxyLayerRef);
      } else {
        TerrainTextureModel.NonGxyTextureLayer nongxyTexLayer = (TerrainTextureModel.NonGxyTextureLayer) texlayer;
        // Non-GXY layers are stored by coverage name only; decodeObject matches them by name
        // against the layers the rebuilt model already has.
        properties.put(currPefix + EARTH_LAYER_NAME_KEY, nongxyTexLayer.getTileSetCoverage().getName());
      }

      //Write common settings for both GXYLayers and TileSetCoverages
      properties.put(currPefix + VISIBLE_KEY, Boolean.toString(texlayer.isVisible()));
      properties.put(currPefix + LABEL_KEY, texlayer.getLabel());
      ++currTexIndex;
    }

    //write everything
    TLcyStringPropertiesCodec propertiesCodec = new TLcyStringPropertiesCodec();
    // All keys collected above are written to aOut in a single step.
    propertiesCodec.encode(properties, aOut);
  }

  /**
   * {@inheritDoc}
   */
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
    Properties properties = new Properties();
    properties.load(aIn);

    //retrieve terrain info
    TerrainSettings info = new TerrainSettings();
    String infoPrefix = keyPrefix + TERRAIN_INFO_KEY + ".";

    //load repositories, if present.
    if (properties.getProperty(infoPrefix + REPOSITORY_KEY) != null) {
      // The path goes through the workspace codec's decodePath, mirroring the encodePath call used
      // when saving.
      info.setFileName(aWSCodec.decodePath(properties.getProperty(infoPrefix + REPOSITORY_KEY)));

      //load coverages which are contained in the repo
      RepositoryIOUtil repositoryUtil = addOnModel.getRepositoryIOUtil();
      // The repository has to be opened before any stored names can be resolved, because
      // findCoverage searches its tile set.
      ILcdEarthEditableTileSet editableTileSet = repositoryUtil.openRepository(info.getFileName(), true).getTileSet();


      if (properties.getProperty(infoPrefix + REPOSITORY_GEOM_LAYER_NAME_KEY) != null) {
        String layerName = properties.getProperty(infoPrefix + REPOSITORY_GEOM_LAYER_NAME_KEY);
        // A coverage that cannot be found is only logged; the settings then keep no geometry
        // coverage, which can switch the processing mode below to NO_LOAD_DISK.
        ILcdEarthTileSetCoverage geomLayer = findCoverage(editableTileSet, layerName);
        if (geomLayer != null) {
          info.setCoverage(geomLayer);
        } else {
          sLogger.warn("Could not find earth layer (name=" + layerName + ") in editableSet (" + info.getFileName() + ")", this);
        }
      }

      int i = 0;
      String layerName;
      // Reads the names with suffix 0, 1, 2 and so on until the first missing index.
      while ((layerName = properties.getProperty(infoPrefix + REPOSITORY_TEX_LAYER_NAME_KEY + i)) != null) {
        ILcdEarthTileSetCoverage texLayer = findCoverage(editableTileSet, layerName);
        if (texLayer != null) {
          info.getTextureLayers().add(texLayer);
        } else {
          sLogger.warn("Could not find earth layer (name=" + layerName + ") in editableSet (" + info.getFileName() + ")", this);
        }
        ++i;
      }
    }

    //load elevation layers
    int i = 0;
    String layerRef;
    while ((layerRef = properties.getProperty(infoPrefix + ELEVATION_LAYER_REF_KEY + i)) != null) {
      // A reference that fails to decode is logged and skipped, and the loop still reads the later
      // indexes.
      ILcdLayer layer = (ILcdLayer) aWSCodec.decodeReference(layerRef);
      if (layer != null) {
        info.getElevationLayers().add(layer);
      } else {
        sLogger.warn("Could not decode elevation layer reference " + layerRef);
      }
      ++i;
    }


    // These keys are required: a missing bounds key makes parseBounds throw NullPointerException,
    // and a missing or malformed number makes Integer.parseInt throw NumberFormatException.
    ILcdBounds bounds = parseBounds(properties.getProperty(infoPrefix + BOUNDS_KEY));
    info.setBounds(bounds);
    info.setReference(createReference(infoPrefix + REFERENCE_KEY, properties));
    info.setLevelCount(Integer.parseInt(properties.getProperty(infoPrefix + LEVEL_COUNT_KEY)));
    info.setExponentY(Integer.parseInt(properties.getProperty(infoPrefix + TEXTURE_TILE_EXPONENT_KEY)));
    info.setExponentX(Integer.parseInt(properties.getProperty(infoPrefix + ELEVATION_TILE_EXPONENT_KEY)));
    info.setNumLevel0Rows(Integer.parseInt(properties.getProperty(infoPrefix + NUM_LEVEL0_ROWS_KEY)));
    info.setNumLevel0Cols(Integer.parseInt(properties.getProperty(infoPrefix + NUM_LEVEL0_COLS_KEY)));
    info.setName(properties.getProperty(infoPrefix + NAME_KEY));
    // parseBoolean returns false for anything except "true" in any letter case, and throws on a
    // missing key.
    info.setCreateElevation(parseBoolean(properties.getProperty(infoPrefix + IS_ELEVATION_KEY)));
    // Elevation creation and terrain creation are set as exclusive, so exactly one of them is
    // enabled.
    info.setCreateTerrain(!info.isCreateElevation());

    //add a dummy GXY layer when there are no texture layers; it is removed again once the model is built
    if (info.getTextureLayers().isEmpty()) {
      info.getTextureGXYLayers().add(new DummyGXYLayer());
    }

    //build model
    if (info.getCoverage() == null && info.getTextureLayers().isEmpty()) {
      // NO_LOAD_DISK is chosen when nothing was resolved from a repository, including when no
      // repository key was stored at all; otherwise the repository is used.
      info.setTerrainProcessingMode(TerrainProcessingMode.NO_LOAD_DISK);
    } else {
      info.setTerrainProcessingMode(TerrainProcessingMode.USE_REPOSITORY);
    }

    // Only the first model returned by createModels is used.
    TerrainTextureModel terrainModel = addOnModel.getLayer().createModels(info, aWSCodec.getStatusListener())[0];

    //Remove dummy references and gxy texture layers; the gxy layers are added again in decodeObject
    for (int i1 = terrainModel.layerCount() - 1; i1 >= 0; i1--) {
      if (terrainModel.getLayer(i1) instanceof TerrainTextureModel.GxyTextureLayer) {
        TerrainTextureModel.GxyTextureLayer texlayer = (TerrainTextureModel.GxyTextureLayer) terrainModel.getLayer(i1);
        terrainModel.removeLayer(texlayer);
      }
    }
    // The dummy is cleared from both the local settings and the model's own TerrainInfo.
    info.getTextureGXYLayers().clear();
    terrainModel.getTerrainInfo().getTextureGXYLayers().clear();

    //cache model-properties association
    propertiesByModel.put(terrainModel, properties);
    return terrainModel;
  }

  /**
   * {@inheritDoc}
   */
  public void decodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws IOException {
    //Decodes the texture layers (gxy layer references and tile set coverages) of the model.
    TerrainTextureModel terrainModel = (TerrainTextureModel) aObject;
    // Removing the cached entry means decodeObject works once per created model; a model not
    // produced by createObject yields null properties and fails on the first lookup.
    Properties properties = (Properties) propertiesByModel.remove(aObject);

    int currTexIndex = 0;
    // The loop ends only at the first index that has neither a GXY reference nor an earth layer
    // name; encodeObject writes these indexes contiguously.
    for (int i = 0; ; ++i) {
      String currPefix = keyPrefix + TEXTURE_LAYER_KEY + i + ".";
      ILcdLayer texLayer = null;
      if (properties.getProperty(currPefix + GXY_LAYER_REF_KEY) == null) {
        if (properties.getProperty(currPefix + EARTH_LAYER_NAME_KEY) == null) {
          break;
        }
        //No gxy layer reference -> find it in the pojo model layer list
        String layerName = properties.getProperty(currPefix + EARTH_LAYER_NAME_KEY);

        // The first non-GXY layer whose coverage name equals the stored name wins, so duplicate
        // names map to the same layer.
        for (int j = 0; j < terrainModel.layerCount(); j++) {
          if (terrainModel.getLayer(j) instanceof TerrainTextureModel.NonGxyTextureLayer) {
            TerrainTextureModel.NonGxyTextureLayer nonGXYTexLayer = (TerrainTextureModel.NonGxyTextureLayer) terrainModel.getLayer(j);
            if (nonGXYTexLayer.getTileSetCoverage().getName().equals(layerName)) {
              texLayer = nonGXYTexLayer;
              break;
            }
          }
        }

        if (texLayer == null) {
          sLogger.warn("Could not find earth layer (name=" + layerName + ") in " + describeTerrainModel(terrainModel));
          // The continue skips moving and styling this layer and does not advance currTexIndex, so
          // the next layer takes over its position.
          continue;
        }
      } else {
        //Gxy layer reference -> decode it and add it to the model again
        String gxyLayerRef = properties.getProperty(currPefix + GXY_LAYER_REF_KEY);
        // The decoded layer goes through unwrapLayer before the model receives it, so the model
        // holds the inner layer instead of an asynchronous wrapper. It is then taken back as the
        // last layer in the list.
        ILcdGXYLayer gxyLayer = (ILcdGXYLayer) aWSCodec.decodeReference(gxyLayerRef);
        if (gxyLayer == null) {
          sLogger.warn("Could not decode gxy layer reference " + gxyLayerRef);
          // Same skip behaviour as for a missing earth layer: no move, no style, no index advance.
          continue;
        }

        //Store layer in gxy world
        terrainModel.addGxyLayer(unwrapLayer(gxyLayer));

        //Get the pojo layer
        texLayer = terrainModel.getLayer(terrainModel.layerCount() - 1);
      }

      //realign layer in the pojo model list
      terrainModel.moveLayerAt(currTexIndex, texLayer);

      //set display settings
      texLayer = Objects.requireNonNull(texLayer);
      // The layer stays hidden unless the stored value is "true", and a missing visibility key
      // throws.
      texLayer.setVisible(parseBoolean(properties.getProperty(currPefix + VISIBLE_KEY)));
      texLayer.setLabel(properties.getProperty(currPefix + LABEL_KEY));
      // currTexIndex only advances for layers that are actually placed, so moveLayerAt fills
      // positions 0, 1, 2 and so on in stored order; for example, if block 1 fails, block 2's
      // layer goes to position 1.
      ++currTexIndex;
    }
  }

  /**
   * Provides some information about the terrain model for logging purposes.
   */
  private String describeTerrainModel(TerrainTextureModel aTerrainModel) {
    return "otf terrain model " + aTerrainModel
           + " (name=" + aTerrainModel.getTerrainInfo().getName() + ",repository=" + aTerrainModel.getTerrainInfo().getFileName() + ")";
  }

  /**
   * Returns the layer inside an asynchronous wrapper, or the layer itself, after turning off
   * asynchronous tile requests on its painter provider when it is a TLcdGXYLayer. For a tree node,
   * each child is unwrapped recursively and the node's children are replaced by the results in
   * their original order.
   */
  private ILcdGXYLayer unwrapLayer(ILcdGXYLayer aLayer) {
    //retrieve main layer if necessary.
    ILcdGXYLayer safeGXYLayer = aLayer;
    if (aLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
      safeGXYLayer = ((ILcdGXYAsynchronousLayerWrapper) aLayer).getGXYLayer();
    }

    //disable asynchronous tile requests of the layer's painters
    if (safeGXYLayer instanceof TLcdGXYLayer) {
      ILcdGXYPainterProvider provider = ((TLcdGXYLayer) safeGXYLayer).getGXYPainterProvider();
      TLinEarthGXYRasterPainterUtil.disableAsynchronousTileRequests(provider);
    }

    if (aLayer instanceof ILcdLayerTreeNode) {
      ILcdLayerTreeNode node = (ILcdLayerTreeNode) aLayer;

      Enumeration layers = node.layers();
      // Children are collected first and re-added after removeAllLayers, so the enumeration is not
      // being read while the node is modified.
      List safeGXYLayers = new ArrayList();
      while (layers.hasMoreElements()) {
        ILcdGXYLayer gxyLayer = (ILcdGXYLayer) layers.nextElement();
        safeGXYLayers.add(unwrapLayer(gxyLayer));
      }
      node.removeAllLayers();
      for (Iterator it = safeGXYLayers.iterator(); it.hasNext(); ) {
        node.addLayer((ILcdGXYLayer) it.next());
      }
    }
    return safeGXYLayer;
  }

  private boolean parseBoolean(String aStr) {
    // The comparison ignores letter case, and null input throws NullPointerException.
    return aStr.equalsIgnoreCase("true");
  }

  /**
   * Returns the coverage in the editable tile set with the given name. If no coverage is found, null is returned.
   */
  private ILcdEarthTileSetCoverage findCoverage(ILcdEarthEditableTileSet aRepository, String aLayerName) throws IOException {
    // A linear search by name in which the first match wins.
    for (int i = 0; i < aRepository.getTileSetCoverageCount(); i++) {
      if (aRepository.getTileSetCoverage(i).getName().equals(aLayerName)) {
        return aRepository.getTileSetCoverage(i);
      }
    }
    return null;
  }

  private String boundsToString(ILcdBounds aBounds) {
    if (aBounds == null) {
      return "";
    } else {
      // Writes six comma-separated values: the location's x, y and z, then width, height and
      // depth. For example, a 2 by 3 box at (0,1) gives "0.0,1.0,0.0,2.0,3.0,0.0", which
      // parseBounds reads back in the same order.
      return "" + aBounds.getLocation().getX() + "," + aBounds.getLocation().getY() + "," + aBounds.getLocation().getZ()
             + "," + aBounds.getWidth() + "," + aBounds.getHeight() + "," + aBounds.getDepth();
    }
  }

  private ILcdBounds parseBounds(String aString) {
    // An empty or blank string means no bounds, and fewer than six tokens throw
    // NoSuchElementException.
    if (aString.trim().isEmpty()) {
      return null;
    }
    StringTokenizer tokenizer = new StringTokenizer(aString, ",");
    return new TLcdXYZBounds(Double.parseDouble(tokenizer.nextToken()),
                             Double.parseDouble(tokenizer.nextToken()),
                             Double.parseDouble(tokenizer.nextToken()),
                             Double.parseDouble(tokenizer.nextToken()),
                             Double.parseDouble(tokenizer.nextToken()),
                             Double.parseDouble(tokenizer.nextToken()));
  }

  private void writeReference(ILcdGeoReference aReference, String aPrefix, ALcyProperties aProperties) {
    ILcdModelReference modelReference = (ILcdModelReference) aReference;
    // Reference properties go under aPrefix plus ".", the same prefix createReference reads from;
    // the cast means only ILcdModelReference instances can be written.
    TLcdModelReferenceFactory.writePropertiesSFCT(modelReference, aPrefix + ".", LcyPropertyUtils.asProperties(aProperties));
  }

  private ILcdGeoReference createReference(String aPrefix, Properties aProperties) {
    return (ILcdGeoReference) TLcdModelReferenceFactory.createModelReference(aPrefix + ".", aProperties);
  }

  /**
   * A generic filter which accepts otf imported terrain models.
   */
  public static class TerrainModelFilter implements ILcdFilter {
    /**
     * Returns <code>true</code> if the model is a <code>TerrainTextureModel</code>
     */
    public boolean accept(Object aModel) {
      if (!(aModel instanceof TerrainTextureModel)) {
        return false;
      }
      return true;
    }
  }

  /**
   * A dummy layer with a single point model and a painter provider that returns no painters.
   */
  private static class DummyGXYLayer extends TLcdGXYLayer {
    public DummyGXYLayer() {
      // The painter provider returns no painter for any object, and its clone returns the same
      // instance because it holds no state.
      super(createDummyModel(), "dummy");
      setGXYPainterProvider(new ILcdGXYPainterProvider() {
        @Override
        public ILcdGXYPainter getGXYPainter(Object aObject) {
          return null;
        }

        @Override
        public Object clone() {
          return this;
        }
      });
    }

    @Override
    public boolean equals(Object obj) {
      // Any two dummy layers compare equal, so looking up or removing one DummyGXYLayer in a list
      // matches any other.
      return obj instanceof DummyGXYLayer;
    }

    private static ILcdModel createDummyModel() {
      TLcdVectorModel dummyModel = new TLcdVectorModel();
      // The model gets a geodetic reference and a single point at the default location.
      dummyModel.setModelReference(new TLcdGeodeticReference());
      dummyModel.setModelDescriptor(new TLcdModelDescriptor("dummy", "dummy", "dummy"));
      dummyModel.addElement(new TLcdXYPoint(), 0);
      return dummyModel;
    }
  }
}
