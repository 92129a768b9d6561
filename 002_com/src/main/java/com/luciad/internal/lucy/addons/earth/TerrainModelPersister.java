/*
 * Writes earth terrain models into a workspace as property files and reads them back. encodeObject
 * writes the tile set info under prefix plus "terraininfo." and one "texturelayerN." group per
 * model layer. createObject rebuilds the configuration, creates the model through the add-on's
 * layer, and parks the parsed properties keyed by that model. decodeObject must follow
 * createObject for the same model: it takes those properties back out and restores texture layer
 * order, visibility and labels. Layers are stored as codec references and repository paths through
 * the codec's path encoding.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.earth.b.c_2;
import com.luciad.internal.lucy.addons.earth.layer.EarthLayerConfig;
import com.luciad.internal.lucy.addons.earth.layer.LoadMode;
import com.luciad.internal.lucy.addons.earth.layer.TileSetInfo;
import com.luciad.internal.lucy.addons.earth.model.CoverageNode;
import com.luciad.internal.lucy.addons.earth.model.EarthLayerModel;
import com.luciad.internal.lucy.addons.earth.model.EarthModelLayer;
import com.luciad.internal.lucy.addons.earth.model.GXYLayerNode;
import com.luciad.internal.lucy.util.properties.PropertiesAdapter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.view.gxy.a.b_2;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

public class TerrainModelPersister extends ALcyWorkspaceObjectCodec {
  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(TerrainModelPersister.class.getName());
  /**
   * Supplies the repository model and the add-on layer used when models are created.
   */
  private EarthAddOnState context;
  private String uid;
  private String prefix;
  /**
   * canEncodeObject defers entirely to this filter.
   */
  private ModelFilter objectFilter = new ModelFilter();
  /**
   * Property key fragments, each appended to prefix plus "terraininfo." or "texturelayerN.". The
   * encode and decode methods repeat the literal strings inline, so both places must change
   * together.
   */
  private static final String TERRAIN_INFO = "terraininfo";
  private static final String REPOSITORY = "repository";
  private static final String REPOSITORY_GEOM_LAYER_NAME = "repositorygeomlayername";
  private static final String ELEVATION_LAYER_REF = "elevationlayerref";
  private static final String REPOSITORY_TEX_LAYER_NAME = "repositorytexlayername";
  private static final String BOUNDS = "bounds";
  private static final String REFERENCE = "reference";
  private static final String LEVEL_COUNT = "levelcount";
  private static final String ELEVATION_TILE_EXPONENT = "elevationtileexponent";
  private static final String TEXTURE_TILE_EXPONENT = "texturetileexponent";
  private static final String NUM_LEVEL0_ROWS = "numlevel0rows";
  private static final String NUM_LEVEL0_COLS = "numlevel0cols";
  private static final String NAME = "name";
  private static final String IS_ELEVATION = "iselevation";
  private static final String TEXTURE_LAYER = "texturelayer";
  private static final String VISIBLE = "visible";
  private static final String LABEL = "label";
  private static final String GXY_LAYER_REF = "gxylayerref";
  private static final String EARTH_LAYER_NAME = "earthlayername";
  /**
   * Holds the properties read by createObject until decodeObject removes them for the same model
   * instance.
   */
  private HashMap propertiesByModel = new HashMap();

  public TerrainModelPersister(String selfName, String id, EarthAddOnState state) {
    this.context = state;
    this.uid = selfName;
    this.prefix = id;
  }

  public com.luciad.util.ILcdFilter getObjectFilter() {
    return this.objectFilter;
  }

  public String getUID() {
    return this.uid;
  }

  public boolean canEncodeObject(ALcyWorkspaceCodec codec, Object model, Object location) {
    if (!this.objectFilter.accept(model)) {
      return false;
    } else {
      return true;
    }
  }

  public void encodeObject(ALcyWorkspaceCodec codec, Object array, Object model, OutputStream location) throws IOException {
    EarthLayerModel model2 = (EarthLayerModel) array;
    TLcyStringProperties properties = new TLcyStringProperties();
    // getModel2 supplies the tile set info whose fields are written below.
    TileSetInfo ref = model2.getModel2();
    String name = this.prefix + "terraininfo" + ".";

    // Repository keys are written only when the info has a title, and createObject reads them only
    // when the repository key is present.
    if (ref.getTitle() != null) {
      properties.put(name + "repository", codec.encodePath(ref.getTitle()));

      if (ref.getCoverage() != null) {
        properties.put(name + "repositorygeomlayername", ref.getCoverage().getName());
      }

      int index = 0;

      // Coverage names are numbered from 0 with no gaps, because the reader stops at the first
      // missing index.
      for (Object ref3 : ref.getFormats()) {
        com.luciad.earth.tileset.ILcdEarthTileSetCoverage format = (com.luciad.earth.tileset.ILcdEarthTileSetCoverage) ref3;
        properties.put(name + "repositorytexlayername" + index, format.getName());
        index++;
      }
    }

    int index = 0;

    // Elevation layer references follow the same gap-free numbering from 0.
    for (Object ref1 : ref.getTileFormats()) {
      com.luciad.view.ILcdLayer layer = (com.luciad.view.ILcdLayer) ref1;
      properties.put(name + "elevationlayerref" + index, codec.encodeReference(layer));
      index++;
    }

    properties.put(name + "bounds", this.formatBounds(ref.getBounds()));
    this.saveReference(ref.getReference(), name + "reference", properties);
    properties.put(name + "levelcount", Integer.toString(ref.getLevelCount()));
    // Key and getter pairing: texturetileexponent holds getTileHeight, elevationtileexponent holds
    // getTileWidth, numlevel0rows holds getMaxLevel and numlevel0cols holds getMinLevel.
    // createObject reads each key into setTileHeight, setTileWidth, setRootTilesX and
    // setRootTilesY in turn, so the pairs must stay aligned.
    properties.put(name + "texturetileexponent", Integer.toString(ref.getTileHeight()));
    properties.put(name + "elevationtileexponent", Integer.toString(ref.getTileWidth()));
    properties.put(name + "numlevel0rows", Integer.toString(ref.getMaxLevel()));
    properties.put(name + "numlevel0cols", Integer.toString(ref.getMinLevel()));
    // The label written here is read back through setProfile, and iselevation through setAutoLoad.
    properties.put(name + "name", ref.getLabel());
    properties.put(name + "iselevation", Boolean.toString(ref.isElevation()));
    int index1 = 0;

    for (int l = 0; l < model2.getLayerCount(); ++l) {
      EarthModelLayer model1 = (EarthModelLayer) model2.getLayer(l);
      // index1 advances only for written layers, so a skipped GXY layer leaves no gap that would
      // stop decodeObject's loop early.
      String name1 = this.prefix + "texturelayer" + index1 + ".";

      // GXY layers are saved as codec references. Every other layer is cast to CoverageNode and
      // saved by its coverage name.
      if (model1 instanceof GXYLayerNode) {
        GXYLayerNode node = (GXYLayerNode) model1;
        String encoded = codec.encodeReference(node.getGXYLayer());

        // A null result means the codec cannot reference this layer, so it is logged and left out
        // rather than aborting the save.
        if (encoded == null) {
          sLogger.warn("Cant encode gxy layer " + node.getGXYLayer() + " (label=" + node.getGXYLayer().getLabel() + ") in " + this.describeModel(model2), this);
          continue;
        }

        properties.put(name1 + "gxylayerref", encoded);
      } else {
        CoverageNode node1 = (CoverageNode) model1;
        properties.put(name1 + "earthlayername", node1.getCoverage().getName());
      }

      properties.put(name1 + "visible", Boolean.toString(model1.isVisible()));
      properties.put(name1 + "label", model1.getLabel());
      ++index1;
    }

    (new PropertyFileCodec()).store(properties, location);
  }

  public Object createObject(ALcyWorkspaceCodec codec, Object array, InputStream location) throws IOException {
    Properties properties = new Properties();
    properties.load(location);
    EarthLayerConfig config = new EarthLayerConfig();
    String name = this.prefix + "terraininfo" + ".";

    if (properties.getProperty(name + "repository") != null) {
      config.setDataPath(codec.decodePath(properties.getProperty(name + "repository")));
      // Uses the title that config holds after setting the decoded data path.
      c_2 layer = this.context.getRepositoryModel().getRepository(config.getTitle(), true).getTileSet();

      if (properties.getProperty(name + "repositorygeomlayername") != null) {
        String pattern = properties.getProperty(name + "repositorygeomlayername");
        com.luciad.earth.tileset.ILcdEarthTileSetCoverage model1 = this.findTileSetLayer(layer, pattern);

        // A missing coverage is logged and skipped, so the workspace still loads without it.
        if (model1 != null) {
          config.setDataSource(model1);
        } else {
          sLogger.warn("Could not find earth layer (name=" + pattern + ") in editableSet (" + config.getTitle() + ")", this);
        }
      }

      // Reads indices 0, 1, 2 and so on until the first absent key, matching encodeObject's
      // numbering.
      for (int index = 0; properties.getProperty(name + "repositorytexlayername" + index) != null; ++index) {
        String property2 = properties.getProperty(name + "repositorytexlayername" + index);
        com.luciad.earth.tileset.ILcdEarthTileSetCoverage format = this.findTileSetLayer(layer, property2);

        if (format != null) {
          config.getFormats().add(format);
        } else {
          sLogger.warn("Could not find earth layer (name=" + property2 + ") in editableSet (" + config.getTitle() + ")", this);
        }
      }
    }

    for (int index = 0; properties.getProperty(name + "elevationlayerref" + index) != null; ++index) {
      String property = properties.getProperty(name + "elevationlayerref" + index);
      com.luciad.view.ILcdLayer layer1 = (com.luciad.view.ILcdLayer) codec.decodeReference(property);

      if (layer1 != null) {
        config.getTileFormats().add(layer1);
      } else {
        sLogger.warn("Could not decode elevation layer reference " + property);
      }
    }

    // parseBounds turns the empty string written for null bounds back into null. The
    // Integer.parseInt calls below throw NumberFormatException if their key is absent.
    config.setBounds(this.parseBounds(properties.getProperty(name + "bounds")));
    config.setReference(this.loadReference(name + "reference", properties));
    config.setLevelCount(Integer.parseInt(properties.getProperty(name + "levelcount")));
    config.setTileHeight(Integer.parseInt(properties.getProperty(name + "texturetileexponent")));
    config.setTileWidth(Integer.parseInt(properties.getProperty(name + "elevationtileexponent")));
    config.setRootTilesX(Integer.parseInt(properties.getProperty(name + "numlevel0rows")));
    config.setRootTilesY(Integer.parseInt(properties.getProperty(name + "numlevel0cols")));
    config.setProfile(properties.getProperty(name + "name"));
    config.setAutoLoad(this.parseBoolean(properties.getProperty(name + "iselevation")));
    // Enabled-by-default is the inverse of the elevation flag as config reports it.
    config.setEnabledByDefault(!config.isElevation());

    // With no texture coverages, a PlaceholderTerrainLayer fills the level names during model
    // creation and is cleared again afterwards.
    if (config.getFormats().isEmpty()) {
      config.getLevelNames().add(new PlaceholderTerrainLayer());
    }

    // The repository is used when a geometry coverage or any texture coverage was resolved. For
    // example, a file with only elevation layer references and no repository key gets
    // NO_LOAD_DISK.
    if (config.getCoverage() != null || !config.getFormats().isEmpty()) {
      config.setLoadMode(LoadMode.USE_REPOSITORY);
    } else {
      config.setLoadMode(LoadMode.NO_LOAD_DISK);
    }

    // Only the first model returned is used.
    EarthLayerModel model = this.context.getLayer().createModels(config, codec.getStatusListener())[0];

    // Walks backwards so removals do not shift indices still to be visited. GXY layers go because
    // decodeObject re-adds them from the saved references in saved order.
    for (int l = model.getLayerCount() - 1; l >= 0; --l) {
      if (model.getLayer(l) instanceof GXYLayerNode) {
        model.removeLayer((GXYLayerNode) model.getLayer(l));
      }
    }

    // Clears the placeholder from both the config and the created model's info.
    config.getLevelNames().clear();
    model.getModel2().getLevelNames().clear();
    // Picked up and removed again by decodeObject.
    this.propertiesByModel.put(model, properties);
    return model;
  }

  public void decodeObject(ALcyWorkspaceCodec codec, Object array, Object event, InputStream location) throws IOException {
    EarthLayerModel model2 = (EarthLayerModel) array;
    // Only models made by createObject have an entry here, so decodeObject must follow
    // createObject for this exact model instance.
    Properties model = (Properties) this.propertiesByModel.remove(array);
    // The next target position, advanced only for restored layers so that skipped entries leave no
    // holes.
    int property2 = 0;

    // Continues while either key exists for the index, and stops at the first index with neither.
    for (int index = 0; model.getProperty(this.prefix + "texturelayer" + index + "." + "gxylayerref") != null || model.getProperty(this.prefix + "texturelayer" + index + "." + "earthlayername") != null; ++index) {
      String property1 = this.prefix + "texturelayer" + index + ".";
      com.luciad.view.ILcdLayer layer = null;

      // A GXY entry is decoded, unwrapped and appended, and then taken as the model's last layer.
      if (model.getProperty(property1 + "gxylayerref") != null) {
        String property = model.getProperty(property1 + "gxylayerref");
        com.luciad.view.gxy.ILcdGXYLayer layer1 = (com.luciad.view.gxy.ILcdGXYLayer) codec.decodeReference(property);

        if (layer1 == null) {
          sLogger.warn("Could not decode gxy layer reference " + property);
          continue;
        }

        model2.addGxyLayer(this.unwrapLayer(layer1));
        layer = model2.getLayer(model2.getLayerCount() - 1);
      } else {
        String property = model.getProperty(property1 + "earthlayername");

        // A coverage entry matches an existing CoverageNode by coverage name, and the first match
        // wins.
        for (int length = 0; length < model2.getLayerCount(); ++length) {
          if (model2.getLayer(length) instanceof CoverageNode) {
            CoverageNode node = (CoverageNode) model2.getLayer(length);

            if (node.getCoverage().getName().equals(property)) {
              layer = node;
              break;
            }
          }
        }

        if (layer == null) {
          sLogger.warn("Could not find earth layer (name=" + property + ") in " + this.describeModel(model2));
          continue;
        }
      }

      // Moving each restored layer to the running position rebuilds the saved order. For example,
      // saved entries A, B, C end at positions 0, 1, 2, ahead of any layers the file does not
      // mention.
      model2.moveLayer(property2, (com.luciad.view.ILcdLayer) layer);
      ((com.luciad.view.ILcdLayer) layer).setVisible(this.parseBoolean(model.getProperty(property1 + "visible")));
      ((com.luciad.view.ILcdLayer) layer).setLabel(model.getProperty(property1 + "label"));
      ++property2;
    }
  }

  private String describeModel(EarthLayerModel model) {
    return "otf terrain model " + model + " (name=" + model.getModel2().getLabel() + ",repository=" + model.getModel2().getTitle() + ")";
  }

  /**
   * Replaces a b_2 wrapper with the GXY layer inside it. For a com.luciad.view.ILcdLayerTreeNode container, every
   * child is unwrapped recursively and re-added in its original order. The container check looks
   * at the layer passed in, not at the unwrapped one.
   */
  private com.luciad.view.gxy.ILcdGXYLayer unwrapLayer(com.luciad.view.gxy.ILcdGXYLayer layer) {
    Object layerObj = layer;

    if (layer instanceof b_2) {
      layerObj = ((b_2) layer).getGXYLayer();
    }

    if (layerObj instanceof TLcdGXYLayer) {
      com.luciad.internal.earth.view.gxy.b.c(((TLcdGXYLayer) layerObj).getGXYPainterProvider());
    }

    if (layer instanceof com.luciad.view.ILcdLayerTreeNode) {
      com.luciad.view.ILcdLayerTreeNode container = (com.luciad.view.ILcdLayerTreeNode) layer;
      Enumeration children = container.layers();
      ArrayList unwrapped = new ArrayList();

      while (children.hasMoreElements()) {
        com.luciad.view.gxy.ILcdGXYLayer child = (com.luciad.view.gxy.ILcdGXYLayer) children.nextElement();
        unwrapped.add(this.unwrapLayer(child));
      }

      // Children are collected before the container is cleared and refilled, so the container is
      // never changed while its enumeration is in use.
      container.removeAllLayers();

      for (Object unwrapped1 : unwrapped) {
        com.luciad.view.gxy.ILcdGXYLayer unwrapChild = (com.luciad.view.gxy.ILcdGXYLayer) unwrapped1;
        container.l(unwrapChild);
      }
    }

    return (com.luciad.view.gxy.ILcdGXYLayer) layerObj;
  }

  private boolean parseBoolean(String name) {
    // Case-insensitive. A null value throws NullPointerException, so a missing visible or
    // iselevation key fails the load.
    return name.equalsIgnoreCase("true");
  }

  private com.luciad.earth.tileset.ILcdEarthTileSetCoverage findTileSetLayer(c_2 layer, String set) throws IOException {
    // Linear search by exact name that returns the first matching coverage, or null.
    for (int property = 0; property < layer.getTileSetCoverageCount(); ++property) {
      if (layer.getTileSetCoverage(property).getName().equals(set)) {
        return layer.getTileSetCoverage(property);
      }
    }

    return null;
  }

  private String formatBounds(com.luciad.shape.ILcdBounds rect) {
    // Six comma-separated values: location x, y, z, then width, height, depth. For example, origin
    // (1,2,0) with size 3, 4, 0 gives "1.0,2.0,0.0,3.0,4.0,0.0", and null bounds give "".
    return rect == null ? "" : rect.getLocation().getX() + "," + rect.getLocation().getY() + "," + rect.getLocation().getZ() + "," + rect.getWidth() + "," + rect.getHeight() + "," + rect.getDepth();
  }

  private com.luciad.shape.ILcdBounds parseBounds(String position) {
    // Blank text stands for null bounds. Any other text must hold the six values in formatBounds
    // order.
    if (position.trim().isEmpty()) {
      return null;
    } else {
      StringTokenizer st = new StringTokenizer(position, ",");
      return new TLcdXYZBounds(Double.parseDouble(st.nextToken()), Double.parseDouble(st.nextToken()), Double.parseDouble(st.nextToken()), Double.parseDouble(st.nextToken()), Double.parseDouble(st.nextToken()), Double.parseDouble(st.nextToken()));
    }
  }

  /**
   * Keys start with id plus a dot, and loadReference must be given the same id to read them back.
   */
  private void saveReference(com.luciad.reference.ILcdGeoReference reference, String id, ALcyProperties properties) {
    com.luciad.reference.q.a((ILcdModelReference) reference, id + ".", PropertiesAdapter.asProperties(properties));
  }

  private com.luciad.reference.ILcdGeoReference loadReference(String id, Properties properties) {
    return (com.luciad.reference.ILcdGeoReference) com.luciad.reference.q.n(id + ".", properties);
  }
}
