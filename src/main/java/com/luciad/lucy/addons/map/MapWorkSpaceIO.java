/*
 * Converts between a set of map components and a flat properties file. Writing numbers the maps
 * map1, map2 and so on, and numbers the distinct layer sources layer1, layer2 and so on across all
 * maps; each map lists the layer keys it shows. Reading first builds one layer per stored source,
 * then makes each map through its stored factory (or the default one), restores view settings and
 * inserts the listed layers. Defaults set through the setters apply wherever the file lacks a
 * value, and status listeners get a message when a read or write starts.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.map.ApplicationPaneUtil;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ALcyMapComponentFactory;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.map.TLcyMapComponentFactory;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdModelReferenceFactory;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Color;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Reads and writes a map workspace file: a properties file that lists the map components (their
 * factory, name, background, controller, world reference, scale and origins, and application pane
 * location) and the data sources of their layers. The first line of the file holds the format
 * header.
 */
class MapWorkSpaceIO {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(MapWorkSpaceIO.class.getName());

  /**
   * Properties.store writes this as a "#" comment line at the top of the file, which is what
   * isWorkSpaceSource looks for.
   */
  private static final String FORMAT_HEADER = "mapworkspaceformat V1.0";
  private static final String DOT = ".";
  private static final String LAYER_COUNT_KEY = "layercount";
  private static final String MAP_COMPONENT_COUNT_KEY = "mapcomponentcount";
  private static final String MAP_PREFIX = "map";
  private static final String LAYER_PREFIX = "layer";
  private static final String SOURCE_NAME_KEY = "sourcename";
  private static final String LAYERS_KEY = "layers";
  /**
   * Starts with a dot, so "map1" + FACTORY_KEY + ".class" gives the key
   * map1.alcymapcomponentfactory.class.
   */
  private static final String FACTORY_KEY = ".alcymapcomponentfactory";

  private ILcyLucyEnv fLucyEnv;
  /**
   * Made on first need when none is set, then reused for every map that has no usable stored
   * factory.
   */
  private ALcyMapComponentFactory mapComponentFactory;
  private int defaultApplicationPaneLocation = 0;
  private int defaultMapComponentCount = 0;
  private boolean useRelativePaths = false;
  /**
   * Messages are fired only at the start of readWorkSpace and writeWorkSpace.
   */
  private final TLcdStatusEventSupport statusEventSupport = new TLcdStatusEventSupport();

  public MapWorkSpaceIO() {
  }

  public MapWorkSpaceIO(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  /**
   * Sets the factory used for the maps whose factory is not stored in the workspace (or cannot be
   * created); without one, a TLcyMapComponentFactory is made.
   */
  public void setMapComponentFactory(ALcyMapComponentFactory aMapComponentFactory) {
    mapComponentFactory = aMapComponentFactory;
  }

  /**
   * Sets the application pane location of the maps for which the workspace stores none.
   */
  public void setDefaultApplicationPaneLocation(int aLocation) {
    defaultApplicationPaneLocation = aLocation;
  }

  /**
   * Sets the number of maps that are made when the workspace does not store a map count.
   */
  public void setDefaultMapComponentCount(int aCount) {
    defaultMapComponentCount = aCount;
  }

  /**
   * When true, the data sources of the layers are written relative to the workspace file.
   */
  public void setUseRelativePaths(boolean aUseRelativePaths) {
    useRelativePaths = aUseRelativePaths;
  }

  public void addStatusListener(ILcdStatusListener aStatusListener) {
    statusEventSupport.addStatusListener(aStatusListener);
  }

  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    statusEventSupport.removeStatusListener(aStatusListener);
  }

  /**
   * Returns whether the given source is a workspace file: a ".lws" or ".cfg" file whose first line
   * ends with the format header.
   */
  public boolean isWorkSpaceSource(String aSourceName) {
    if (aSourceName == null) {
      return false;
    }
    // The extension is checked first, so only files with a matching name are opened.
    String lower = aSourceName.toLowerCase();
    if (!lower.endsWith(".lws") && !lower.endsWith(".cfg")) {
      return false;
    }
    try (InputStream in = new TLcdInputStreamFactory().createInputStream(aSourceName)) {
      // ISO-8859-1 is the encoding Properties.store uses for output streams, so the header reads
      // back unchanged.
      String first_line = new BufferedReader(new InputStreamReader(in, "ISO-8859-1")).readLine();
      return first_line != null && first_line.endsWith(FORMAT_HEADER);
    } catch (IOException | SecurityException e) {
      return false;
    }
  }

  /**
   * Reads the workspace and makes its map components, with their layers; the maps are not yet
   * added to a map manager.
   */
  public WorkspaceContent readWorkSpace(String aSourceName) throws IOException {
    fireMessage(TLcyLang.getString("Opening Workspace"));
    Properties properties = new Properties();
    try (InputStream in = new TLcdInputStreamFactory().createInputStream(aSourceName)) {
      properties.load(in);
    }
    // Keys are read back in the layout that encodeMapComponents writes; missing keys fall back to
    // the defaults of this object.
    return decodeMapComponents(LcyPropertyUtils.toLcyProperties(properties), aSourceName);
  }

  /**
   * Writes the map components of the given workspace, and the data sources of their layers, to
   * the given file.
   */
  public void writeWorkSpace(WorkspaceContent aWorkspace, String aFileName) throws IOException {
    fireMessage(TLcyLang.getString("Saving Workspace"));
    Properties properties = new Properties();
    // Everything is encoded before the file is opened, so an exception while encoding leaves any
    // existing file untouched.
    encodeMapComponents(aWorkspace, aFileName, properties);
    try (OutputStream out = new FileOutputStream(aFileName)) {
      properties.store(out, FORMAT_HEADER);
    }
  }

  private void fireMessage(String aMessage) {
    statusEventSupport.fireStatusEvent(new TLcdStatusEvent(this, TLcdStatusEvent.MESSAGE, aMessage));
  }

  private void encodeMapComponents(WorkspaceContent aWorkspace, String aFileName, Properties aProperties) throws IOException {
    // Shared by all maps, so a source shown in several maps is written once; its position plus one
    // is its layer number.
    List<String> source_names = new ArrayList<String>();
    aProperties.setProperty(MAP_COMPONENT_COUNT_KEY, Integer.toString(aWorkspace.getMapComponentCount()));
    for (int i = 0; i < aWorkspace.getMapComponentCount(); i++) {
      ILcyMapComponent map = aWorkspace.getMapComponent(i);
      ILcdGXYView view = map.getMainGXYView();
      // Map keys are 1-based: the first map is map1.
      String map_key = MAP_PREFIX + (i + 1);

      ALcyMapComponentFactory factory = map.getMapComponentFactory();
      if (factory != null) {
        aProperties.setProperty(map_key + FACTORY_KEY + ".class", factory.getClass().getName());
        if (factory instanceof TLcyMapComponentFactory && ((TLcyMapComponentFactory) factory).getConfigSourceName() != null) {
          // A factory's config source is stored only for TLcyMapComponentFactory and only when it
          // has one.
          aProperties.setProperty(map_key + FACTORY_KEY + ".configsourcename", ((TLcyMapComponentFactory) factory).getConfigSourceName());
        }
      }
      aProperties.setProperty(map_key + ".applicationpanelocation", Integer.toString(aWorkspace.getApplicationPaneLocation(i)));
      if (map.getMapName() != null) {
        aProperties.setProperty(map_key + ".name", map.getMapName());
      }
      Color background = view.getBackground();
      if (background != null) {
        // Stored as "r,g,b"; the alpha of the background is not kept.
        aProperties.setProperty(map_key + ".background", background.getRed() + "," + background.getGreen() + "," + background.getBlue());
      }
      ILcdGXYController controller = view.getGXYController();
      if (controller != null) {
        aProperties.setProperty(map_key + ".controller.class", controller.getClass().getName());
      }
      ILcdXYWorldReference world_reference = view.getXYWorldReference();
      if (world_reference instanceof ILcdModelReference) {
        // The reference writes its own properties under the prefix mapN.xyworldreference.; other
        // world references are not written and fall back to the new map's own on reading.
        TLcdModelReferenceFactory.writePropertiesSFCT((ILcdModelReference) world_reference, map_key + ".xyworldreference.", aProperties);
      } else {
        sLogger.warn("writeWorkSpace: Can't write world reference because it is not a model reference");
      }
      aProperties.setProperty(map_key + ".scale", Double.toString(view.getScale()));
      aProperties.setProperty(map_key + ".worldorigin", view.getWorldOrigin().getX() + "," + view.getWorldOrigin().getY());
      // Origins are stored as "x,y", the world origin in doubles and the view origin in integer
      // pixels.
      aProperties.setProperty(map_key + ".vieworigin", view.getViewOrigin().x + "," + view.getViewOrigin().y);

      // The layers of the map, bottom first, by the data source of their model.
      StringBuilder layer_list = new StringBuilder();
      Enumeration layers = view.layers();
      while (layers.hasMoreElements()) {
        ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
        ILcdModel model = layer.getModel();
        ILcdModelDescriptor descriptor = model != null ? model.getModelDescriptor() : null;
        String source_name = descriptor != null ? descriptor.getSourceName() : null;
        // Layers without a model, descriptor or non-empty source name are left out of the
        // workspace.
        if (source_name == null || source_name.isEmpty()) {
          continue;
        }
        // Example: map1 showing A and B and map2 showing B and C give layer1 = A, layer2 = B,
        // layer3 = C, map1.layers = layer1,layer2 and map2.layers = layer2,layer3.
        int layer_index = source_names.indexOf(source_name);
        if (layer_index == -1) {
          source_names.add(source_name);
          layer_index = source_names.size() - 1;
          String written_name = useRelativePaths ? relativePath(aFileName, source_name) : source_name;
          aProperties.setProperty(LAYER_PREFIX + (layer_index + 1) + DOT + SOURCE_NAME_KEY, written_name);
        }
        if (layer_list.length() > 0) {
          layer_list.append(',');
        }
        layer_list.append(LAYER_PREFIX).append(layer_index + 1);
      }
      if (layer_list.length() > 0) {
        aProperties.setProperty(map_key + DOT + LAYERS_KEY, layer_list.toString());
      }
    }
    // Written after all maps, when every distinct source has been numbered.
    aProperties.setProperty(LAYER_COUNT_KEY, Integer.toString(source_names.size()));
  }

  private WorkspaceContent decodeMapComponents(ALcyProperties aProperties, String aSourceName) {
    // Layers are decoded once, before any map, so maps listing the same layer key get the same
    // layer instance.
    ILcdGXYLayer[] layers = decodeLayers(aProperties, aSourceName);
    WorkspaceContent workspace = new WorkspaceContent();
    // Without a stored count, defaultMapComponentCount maps are made, each with only default
    // settings.
    int map_count = aProperties.getInt(MAP_COMPONENT_COUNT_KEY, defaultMapComponentCount);
    for (int i = 0; i < map_count; i++) {
      String map_key = MAP_PREFIX + (i + 1);
      ILcyMapComponent map = createMapComponentFactory(aProperties, map_key + FACTORY_KEY).createMapComponent();
      ILcdGXYView view = map.getMainGXYView();
      int location = aProperties.getInt(map_key + ".applicationpanelocation", defaultApplicationPaneLocation);

      // When no name is stored, the name the factory gave the new map is kept.
      map.setMapName(aProperties.getString(map_key + ".name", map.getMapName()));
      Color background = parseColor(aProperties.getString(map_key + ".background", null));
      if (background != null) {
        view.setBackground(background);
      }

      // The stored controller class may be a subclass of an available controller's class.
      String controller_class_name = aProperties.getString(map_key + ".controller.class", null);
      if (controller_class_name != null) {
        Class controller_class = null;
        try {
          // Loaded without initialising the class; when it cannot be found, only an exact name
          // match can select a controller.
          controller_class = Class.forName(controller_class_name, false, getClass().getClassLoader());
        } catch (ClassNotFoundException ignore) {
          // only the name comparison below can match then
        }
        for (int index = 0; index < map.getAvailableGXYControllerCount(); index++) {
          Class available = map.getAvailableGXYController(index).getClass();
          // The first available controller whose class has the stored name, or is the stored class
          // or a subclass of it, becomes the view's controller; with no match the view keeps its
          // current controller.
          if (controller_class_name.equals(available.getName()) || (controller_class != null && controller_class.isAssignableFrom(available))) {
            view.setGXYController(map.getAvailableGXYController(index));
            break;
          }
        }
      }

      // The presence of the reference's class key is taken as the sign that a world reference was
      // written.
      if (aProperties.getString(map_key + ".xyworldreference.ILcdModelReference.class", null) != null) {
        try {
          ILcdModelReference reference = TLcdModelReferenceFactory.createModelReference(map_key + ".xyworldreference.", LcyPropertyUtils.asProperties(aProperties));
          if (reference instanceof ILcdXYWorldReference) {
            ApplicationPaneUtil.fitMapToBounds(null, null, null, map);
            view.setXYWorldReference((ILcdXYWorldReference) reference);
          } else {
            sLogger.warn("readWorkSpace: XY world reference not instanceof ILcdXYWorldReference, ignoring it.");
          }
        } catch (IllegalArgumentException e) {
          sLogger.warn("readWorkSpace: Could not decode XY world reference because: " + e.getMessage());
        }
      }

      // Stored values replace the view's scale and origins; absent or unparsable ones leave the
      // current values.
      view.setScale(aProperties.getDouble(map_key + ".scale", view.getScale()));
      ILcdPoint world_origin = parseXYPoint(aProperties.getString(map_key + ".worldorigin", null));
      if (world_origin != null) {
        ApplicationPaneUtil.fitMapToBounds(null, null, null, map);
        view.setWorldOrigin(world_origin);
      }
      Point view_origin = parseAwtPoint(aProperties.getString(map_key + ".vieworigin", null));
      if (view_origin != null) {
        ApplicationPaneUtil.fitMapToBounds(null, null, null, map);
        view.setViewOrigin(view_origin);
      }

      String[] layer_keys = aProperties.getStringArray(map_key + DOT + LAYERS_KEY, null);
      if (layer_keys != null) {
        for (String layer_key : layer_keys) {
          try {
            // "layer3" gives index 2; "layerx" throws NumberFormatException and a key shorter than
            // "layer" throws IndexOutOfBoundsException, and both are logged and skipped.
            int layer_index = Integer.parseInt(layer_key.substring(LAYER_PREFIX.length())) - 1;
            // Indices outside the decoded layers, or whose layer failed to decode, are skipped
            // without a message.
            if (layer_index >= 0 && layer_index < layers.length && layers[layer_index] != null) {
              map.insertGXYLayer(layers[layer_index]);
            }
          } catch (NumberFormatException | IndexOutOfBoundsException e) {
            sLogger.warn("readWorkSpace: Can't parse layer key[" + layer_key + "]");
          }
        }
      }
      // The map is placed at its stored pane location, or at defaultApplicationPaneLocation.
      workspace.addMapComponentAt(map, location);
    }
    return workspace;
  }

  /**
   * Returns the factory stored under the given key, or the default factory when none is stored or
   * it cannot be made.
   */
  private ALcyMapComponentFactory createMapComponentFactory(ALcyProperties aProperties, String aFactoryKey) {
    String class_name = aProperties.getString(aFactoryKey + ".class", null);
    // An empty class name counts as no stored factory.
    if (class_name != null && !class_name.isEmpty()) {
      try {
        Class factory_class = Class.forName(class_name, false, getClass().getClassLoader());
        if (ALcyMapComponentFactory.class.isAssignableFrom(factory_class)) {
          // A class without an accessible no-argument constructor, or whose constructor throws,
          // ends in the catch below and the default factory is used.
          ALcyMapComponentFactory factory = (ALcyMapComponentFactory) factory_class.getDeclaredConstructor().newInstance();
          factory.setLucyEnv(fLucyEnv);
          if (factory instanceof TLcyMapComponentFactory) {
            ((TLcyMapComponentFactory) factory).setConfigSourceName(aProperties.getString(aFactoryKey + ".configsourcename", null));
          }
          return factory;
        }
        sLogger.error("Map component factory class[" + class_name + "] not an instance of ALcyMapComponentFactory, using default factory");
      } catch (ReflectiveOperationException e) {
        sLogger.error("Map component factory class[" + class_name + "] cannot be created (" + e + "), using default factory");
      }
    }
    // The default factory is created lazily and kept for all later maps and reads.
    if (mapComponentFactory == null) {
      TLcyMapComponentFactory factory = new TLcyMapComponentFactory();
      factory.setLucyEnv(fLucyEnv);
      mapComponentFactory = factory;
    }
    return mapComponentFactory;
  }

  private ILcdGXYLayer[] decodeLayers(ALcyProperties aProperties, String aSourceName) {
    // A missing count gives an empty array, so no map gets layers.
    int count = aProperties.getInt(LAYER_COUNT_KEY, 0);
    ILcdGXYLayer[] result = new ILcdGXYLayer[count];
    TLcyCompositeModelDecoder decoder = new TLcyCompositeModelDecoder(fLucyEnv);
    for (int i = 0; i < count; i++) {
      String stored_name = aProperties.getString(LAYER_PREFIX + (i + 1) + DOT + SOURCE_NAME_KEY, null);
      // A missing entry leaves a null slot, which the maps skip.
      if (stored_name == null) {
        sLogger.warn("readWorkSpace: source name of layer[" + (i + 1) + "] is missing");
        continue;
      }
      // Relative names written with setUseRelativePaths(true) are resolved against the workspace's
      // directory here.
      String source_name = resolvePath(aSourceName, stored_name);
      if (!decoder.canDecodeSource(source_name)) {
        sLogger.warn("readWorkSpace: Don't know how to read[" + source_name + "]");
        continue;
      }
      try {
        ILcdModel model = decoder.decode(source_name);
        if (model != null) {
          // Each decoded model gets a layer from a new composite layer factory.
          result[i] = new TLcyCompositeGXYLayerFactory(fLucyEnv).createGXYLayer(model);
        }
        if (result[i] == null) {
          sLogger.warn("readWorkSpace: Can't make a layer for[" + source_name + "]");
        }
      } catch (IOException e) {
        // A decoding failure is logged, its slot stays null and the remaining layers are still
        // read.
        sLogger.error(e.getMessage(), e);
      }
    }
    return result;
  }

  /**
   * A relative source name is taken relative to the directory of the workspace file, when that
   * file exists there; otherwise it is used as it is.
   */
  private String resolvePath(String aWorkspaceName, String aSourceName) {
    // Absolute names are returned unchanged, even when they do not exist.
    if (new File(aSourceName).isAbsolute()) {
      return aSourceName;
    }
    File parent = new File(aWorkspaceName).getAbsoluteFile().getParentFile();
    if (parent != null) {
      File resolved = new File(parent, aSourceName);
      // Example: with workspace /data/ws/a.lws and stored name ../maps/x.shp, /data/maps/x.shp is
      // returned if it exists, otherwise ../maps/x.shp as written.
      if (resolved.exists()) {
        return resolved.getAbsolutePath();
      }
    }
    return aSourceName;
  }

  private String relativePath(String aWorkspaceName, String aSourceName) {
    File source = new File(aSourceName);
    File parent = new File(aWorkspaceName).getAbsoluteFile().getParentFile();
    // Relative source names, or a workspace file without a parent, are written unchanged.
    if (!source.isAbsolute() || parent == null) {
      return aSourceName;
    }
    try {
      // Both paths are made canonical first, so links and ".." parts do not disturb the result:
      // /data/ws/a.lws and /data/maps/x.shp give ../maps/x.shp.
      return parent.getCanonicalFile().toPath().relativize(source.getCanonicalFile().toPath()).toString();
    } catch (IOException | IllegalArgumentException e) {
      // e.g. another drive: keep the absolute name
      return aSourceName;
    }
  }

  private Color parseColor(String aString) {
    if (aString != null) {
      StringTokenizer tokenizer = new StringTokenizer(aString, ",");
      // Exactly three comma-separated parts are needed; "255,0" is logged and gives null.
      if (tokenizer.countTokens() == 3) {
        try {
          // IllegalArgumentException covers both non-numeric parts and values outside 0 to 255,
          // which the Color constructor rejects.
          return new Color(Integer.parseInt(tokenizer.nextToken().trim()), Integer.parseInt(tokenizer.nextToken().trim()), Integer.parseInt(tokenizer.nextToken().trim()));
        } catch (IllegalArgumentException ignore) {
          // logged below
        }
      }
      sLogger.warn("parseColor: Can't parse color string[" + aString + "]");
    }
    return null;
  }

  private ILcdPoint parseXYPoint(String aString) {
    if (aString != null) {
      StringTokenizer tokenizer = new StringTokenizer(aString, ",");
      if (tokenizer.countTokens() == 2) {
        try {
          // No trim is needed here: Double.parseDouble ignores surrounding white space.
          return new TLcdXYPoint(Double.parseDouble(tokenizer.nextToken()), Double.parseDouble(tokenizer.nextToken()));
        } catch (NumberFormatException ignore) {
          // logged below
        }
      }
      sLogger.warn("parsePoint: Can't parse point string[" + aString + "]");
    }
    return null;
  }

  private Point parseAwtPoint(String aString) {
    if (aString != null) {
      StringTokenizer tokenizer = new StringTokenizer(aString, ",");
      if (tokenizer.countTokens() == 2) {
        try {
          // Integer.parseInt does not accept white space, hence the trim of each part.
          return new Point(Integer.parseInt(tokenizer.nextToken().trim()), Integer.parseInt(tokenizer.nextToken().trim()));
        } catch (NumberFormatException ignore) {
          // logged below
        }
      }
      sLogger.warn("parseAWTPoint: Can't parse point string[" + aString + "]");
    }
    return null;
  }
}
