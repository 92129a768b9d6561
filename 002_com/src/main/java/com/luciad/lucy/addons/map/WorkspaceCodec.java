package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.map.MapComponentUtil;
import com.luciad.internal.lucy.util.ProgressOperation;
import com.luciad.internal.lucy.util.properties.PropertiesUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.CompositeLayerDecoder;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.MapComponentFactory;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.map.TLcyMapComponentFactory;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ModelReferenceCodec;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.MutableXYPoint;
import com.luciad.view.gxy.GXYController;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYLayerDecoder;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Color;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * <p> Loads and saves a workspace of <code>Layers</code> and <code>MapComponents</code> from and to a properties file. </p> <p>
 * To load a workspace from a properties file:
 * <ol> <li> Create a WorkspaceCodec </li>
 * <li> Pass the file name to loadWorkspace </li> </ol> </p> <p> To save a workspace to a properties file:
 * <ol> <li> Create a MapManager with MapComponents </li>
 * <li> Create a WorkspaceCodec </li>
 * <li> Pass the MapManager and the file name to saveWorkspace </li> </ol> </p>
 */
class WorkspaceCodec {

  private static com.luciad.util.logging.Logger logger = com.luciad.util.logging.LoggerFactory.getLogger(WorkspaceCodec.class.getName());

  public static final String WORKSPACE_EXTENSION = "lws";
  private static final String OPENING_MESSAGE = Language.getString("Opening Workspace");
  private static final String SAVING_MESSAGE = Language.getString("Saving Workspace");
  private static final String DOT = ".";
  private static final String FORMAT_HEADER = "mapworkspaceformat V1.0";
  private static final String LAYER_COUNT_KEY = "layercount";
  private static final String MAP_COMPONENT_COUNT_KEY = "mapcomponentcount";
  private static final String MAP_PREFIX = "map";
  private static final String LAYER_PREFIX = "layer";
  private static final String SOURCE_NAME_KEY = "sourcename";
  private static final String LAYER_SOURCE_NAME_KEY = "layersourcename";
  private static final String LAYERS_KEY = "layers";
  private static final String EMPTY = "";

  private com.luciad.io.InputStreamSource source;
  private ILcyLucyEnv fLucyEnv;
  private ProgressOperation statusTracker = new ProgressOperation();
  private MapComponentFactory mapComponentFactory;
  private int defaultPanelLocation = 0;
  private int defaultMapComponentCount = 0;
  private boolean pending = false;

  /**
   * Creates a <code>WorkspaceCodec</code> without a Lucy environment.
   */
  public WorkspaceCodec() {
  }

  /**
   * Creates a <code>WorkspaceCodec</code> for the given Lucy environment.
   *
   * @param aLucyEnv the Lucy environment
   */
  public WorkspaceCodec(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  public int getDefaultMapComponentCount() {
    return defaultMapComponentCount;
  }

  public void setDefaultMapComponentCount(int aDefaultMapCount) {
    defaultMapComponentCount = aDefaultMapCount;
  }

  public boolean isPending() {
    return pending;
  }

  public void setPending(boolean aPending) {
    pending = aPending;
  }

  public MapComponentFactory getMapComponentFactory() {
    return mapComponentFactory;
  }

  public void setMapComponentFactory(MapComponentFactory aMapComponentFactory) {
    mapComponentFactory = aMapComponentFactory;
  }

  public int getDefaultPanelLocation() {
    return defaultPanelLocation;
  }

  public void setDefaultPanelLocation(int panelLocation) {
    defaultPanelLocation = panelLocation;
  }

  public void addStatusListener(com.luciad.util.StatusListener aStatusListener) {
    statusTracker.addStatusListener(aStatusListener);
  }

  public void removeStatusListener(com.luciad.util.StatusListener aStatusListener) {
    statusTracker.removeStatusListener(aStatusListener);
  }

  /**
   * Always returns true.
   *
   * @param reader the reader
   * @param src    The object source
   * @return true
   */
  public boolean accepts(MapManager reader, String src) {
    return true;
  }

  /**
   * Checks whether a given file represents a workspace. A workspace should start with a line detailing the format version.
   *
   * @param fileName name of the workspace file
   * @return true if the file represents a workspace
   */
  public boolean isWorkspaceFile(String fileName) {
    // Only ".lws" and ".cfg" names, in any letter case, are opened. The header check uses endsWith
    // because Properties.store writes the comment after a '#'.
    if (fileName == null || !fileName.toLowerCase().endsWith(".lws") &&
        !fileName.toLowerCase().endsWith(".cfg")) {
      return false;
    }
    // The source is created once and reused, with only its source name changed per call.
    if (source == null) {
      source = new com.luciad.io.InputStreamSource();
    }
    source.setSourceName(fileName);

    InputStream in = null;

    try {
      in = source.createInputStream();
      BufferedReader reader = new BufferedReader(new InputStreamReader(in));
      String firstLine = reader.readLine();
      return firstLine != null && firstLine.endsWith(FORMAT_HEADER);
    } catch (IOException e) {
      return false;
    } catch (SecurityException e) {
      return false;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          // No problem, we read in this stream.
        }
      }
    }
  }

  /**
   * Saves a workspace of MapComponents and their Views to a file.
   *
   * @param aMapManager the MapManager
   * @param aFileName   the destination file name
   */
  public void saveWorkspace(MapManager aMapManager, String aFileName) throws IOException {
    FileOutputStream out = null;
    boolean outStreamFailedToClose = false;

    try {
      statusTracker.setMessage(SAVING_MESSAGE);
      statusTracker.start();

      // Encode the map components.
      TLcyStringProperties properties = new TLcyStringProperties();
      encodeMapComponents(aMapManager, aFileName, properties);

      // Write the workspace to the output stream.
      out = new FileOutputStream(aFileName);
      PropertiesUtil.toProperties(properties).store(out, FORMAT_HEADER);
      // Set only once store has finished, so a close failure after a successful write is rethrown,
      // while a close failure after an earlier exception is swallowed and the original exception
      // propagates.
      outStreamFailedToClose = true;

    } finally {
      statusTracker.stop();
      try {
        if (out != null) {
          out.close();
        }
      } catch (IOException e) {
        if (outStreamFailedToClose) {
          throw e;
        }
      }
    }
  }

  /**
   * Loads a workspace of MapComponents and their Views from a file.
   *
   * @param aFileName the source file name
   * @return the MapManager
   */
  public MapManager loadWorkspace(String aFileName) throws IOException {
    try {
      statusTracker.setMessage(OPENING_MESSAGE);
      statusTracker.start();

      // Decode the map components and return them.
      ALcyProperties workSpaceProperties = PropertiesUtil.readProperties(aFileName);
      return decodeMapComponents(workSpaceProperties, aFileName);

    } finally {
      statusTracker.stop();
    }
  }

  /**
   * Stores information about all MapComponents in the given properties, using the following structure:
   * <ul>
   * <li> the number of map components. Then, for each map component: <ul>
   * <li> the map component factory that created the map component (fully qualified class name), and its config
   * source name if it is a <code>TLcyMapComponentFactory</code>. </li>
   * <li> the name. </li>
   * <li> the color of the background. </li>
   * <li> the class name of the controller. </li>
   * <li> the world reference, under the key 'xyworldreference.'. </li>
   * <li> the scale. </li>
   * <li> the world origin. </li>
   * <li> the view origin. </li> </ul></li>
   * </ul>
   *
   * @param aMapManager the MapManager
   * @param aFileName   the destination file name
   * @param aProperties the properties to write to
   */
  private void encodeMapComponents(MapManager aMapManager, String aFileName, ALcyProperties aProperties) {
    // The count written here bounds the map1..mapN keys below; numbering is 1-based, so index 0
    // becomes "map1".
    aProperties.setOrRemove(MAP_COMPONENT_COUNT_KEY, aMapManager.getMapComponentCount() + EMPTY);

    for (int i = 0; i < aMapManager.getMapComponentCount(); i++) {
      ILcyMapComponent map = aMapManager.getMapComponent(i);
      ILcdGXYView view = map.getMainView();
      String mapkey = MAP_PREFIX + (i + 1);

      // Write the MapComponentFactory class name, if any.
      MapComponentFactory factory = map.getMapComponentFactory();
      if (factory != null) {
        aProperties.setOrRemove(mapkey + ".alcymapcomponentfactory.class", factory.getClass().getName());

        // TLcyMapComponentFactory has an additional property that holds the config source name
        if (factory instanceof TLcyMapComponentFactory) {
          String cfgSourcename = ((TLcyMapComponentFactory) factory).getConfigSourceName();
          if (cfgSourcename != null) {
            // A null config source name is skipped, so on load the factory gets null for it.
            aProperties.put(mapkey + ".alcymapcomponentfactory.configsourcename", cfgSourcename);
          }
        }
      }

      aProperties.setOrRemove(mapkey + ".name", map.getName());

      Color background = view.getBackground();
      if (background != null) {
        aProperties.put(mapkey + ".background", formatColor(background));
      }

      GXYController controller = view.getGXYController();
      if (controller != null) {
        aProperties.setOrRemove(mapkey + ".controller.class", controller.getClass().getName());
      }

      // Write the world reference properties.
      com.luciad.view.ILcdXYWorldReference aXYWorldReference = view.getXYWorldReference();
      // Only references that are also model references can be encoded; otherwise the map reloads
      // with its factory's default reference.
      if (aXYWorldReference instanceof ILcdModelReference) {
        ModelReferenceCodec.encode((ILcdModelReference) aXYWorldReference, mapkey + ".xyworldreference.", PropertiesUtil.toProperties(aProperties));
      } else {
        logger.warn("encodeWorkSpaceSFCT: Can't write world reference because it is not a model reference");
      }

      // Write the scale and location.
      aProperties.put(mapkey + ".scale", view.getScale() + EMPTY);
      // Stored as "x,y" so that parsePoint and parseAwtPoint can read it back.
      aProperties.setOrRemove(mapkey + ".worldorigin", formatPoint(view.getWorldOrigin()));
      aProperties.put(mapkey + ".vieworigin", formatAwtPoint(view.getViewOrigin()));
    }
  }

  /**
   * Lazily created and then reused, so all map components without a usable factory entry share one
   * factory instance.
   */
  private MapComponentFactory createDefaultFactory() {
    if (mapComponentFactory == null) {
      mapComponentFactory = new TLcyMapComponentFactory(fLucyEnv);
    }
    return mapComponentFactory;
  }

  /**
   * Load the map component factory for the map component at the given map index
   *
   * @param aProperties the workspace properties
   * @param payloadKey  the payload key that indicates which factory to load
   * @return the <code>MapComponentFactory</code>
   */
  private MapComponentFactory loadMapComponentFactory(ALcyProperties aProperties, String payloadKey) {
    MapComponentFactory factory = null;
    String factoryClassName = aProperties.getString(payloadKey + ".class", (String) null);
    // An empty class name is treated like a missing one and falls through to the default factory.
    if (factoryClassName != null && !factoryClassName.isEmpty()) {
      try {
        // The class is loaded without initialisation, so the type check runs before any static
        // initialiser.
        Class factoryClass = Class.forName(factoryClassName, false, this.getClass().getClassLoader());
        if (!MapComponentFactory.class.isAssignableFrom(factoryClass)) {
          throw new ClassCastException(factoryClassName);
        }
        // newInstance needs a public no-argument constructor; failures are logged and the default
        // factory is used instead.
        factory = (MapComponentFactory) factoryClass.newInstance();
        factory.setLucyEnv(getLucyEnv());

      } catch (ClassNotFoundException e) {
        logger.error("Map component factory class[" + factoryClassName + "] not found, using default factory");
      } catch (ClassCastException e) {
        logger.error("Map component factory class[" + factoryClassName + "] not an instance of ALcyMapComponentFactory, using default factory ");
      } catch (InstantiationException e) {
        logger.error("Map component factory class[" + factoryClassName + "] does not have constructor without arguments, using default factory");
      } catch (IllegalAccessException e) {
        logger.error("IllegalAccessException when trying to instantiate map component factory class[" + factoryClassName + "], using default factory");
      }
    }
    if (factory == null) {
      factory = createDefaultFactory();
    } else if (factory instanceof TLcyMapComponentFactory) {
      String cfgSourcename = aProperties.getString(payloadKey + ".configsourcename", (String) null);
      ((TLcyMapComponentFactory) factory).setConfigSourceName(cfgSourcename);
    }

    return factory;
  }

  /**
   * Inflates the MapComponents from a properties file.
   *
   * @param aProperties the workspace properties
   * @param aFileName   the base name
   * @return a MapManager with the inflated MapComponents and their Views
   */
  private MapManager decodeMapComponents(ALcyProperties aProperties, String aFileName) {
    // The layer count read here must equal the one read by decodeLayers, so that the total work
    // matches the number of advance calls.
    int layerCount = aProperties.getInt(LAYER_COUNT_KEY, 0);
    // Falls back to the default map component count when no count is stored.
    int mapComponentCount = aProperties.getInt(MAP_COMPONENT_COUNT_KEY, defaultMapComponentCount);

    // Tell the progress model what the maximum is.
    statusTracker.setTotalWork(layerCount + mapComponentCount);

    // Decode all the Layers.
    ILcdGXYLayer[] layers = decodeLayers(aProperties, aFileName);
    ILcdGXYLayer layer;

    // Create the MapManager and the MapComponents.
    MapManager mapManager = new MapManager();
    for (int i = 0; i < mapComponentCount; i++) {
      String mapkey = MAP_PREFIX + (i + 1);
      MapComponentFactory factory = loadMapComponentFactory(aProperties, mapkey + ".alcymapcomponentfactory");
      // A failing or absent factory entry falls back to the shared default factory, so every map
      // component is still created.
      ILcyMapComponent map = factory.createMapComponent();
      ILcdGXYView view = map.getMainView();

      // Check if this map component must go in a panel.
      int location = aProperties.getInt(mapkey + ".applicationpanelocation", defaultPanelLocation);

      // Get the map component name.
      map.setName(aProperties.getString(mapkey + ".name", map.getName()));

      // Get the view background color.
      Color color = parseColor(aProperties.getString(mapkey + ".background", (String) null));
      if (color != null) {
        view.setBackground(color);
      }

      // Find the matching controller.
      // The saved controller key could be some more specific subclass of the controller so use isAssignableFrom.
      String controllerKey = aProperties.getString(mapkey + ".controller.class", (String) null);
      if (controllerKey != null) {
        boolean controllerFound = false;
        int controllerIndex = 0;

        // Get the controller class.
        Class controllerClass = null;
        try {
          // An unknown class is ignored, so only the name comparisons below can still find a
          // match.
          controllerClass = this.getClass().getClassLoader().loadClass(controllerKey);
        } catch (ClassNotFoundException cnfe) {
        }

        while (!controllerFound && controllerIndex < map.getAvailableGXYControllerCount()) {
          Class classToCheck = map.getAvailableGXYController(controllerIndex).getClass();

          // The stored name may or may not end with '.class'.
          String name = classToCheck.getName();
          // A match is an exact class name, the name with ".class" appended, or any controller
          // whose class is the saved class or a subclass of it. The first controller in index
          // order that matches wins.
          if (controllerKey.equals(name + ".class") || controllerKey.equals(name) || controllerClass != null && controllerClass.isAssignableFrom(classToCheck)) {
            controllerFound = true;
          } else {
            controllerIndex++;
          }
        }
        // Set the proper controller by index if a match was found.
        if (controllerFound) {
          view.setGXYController(map.getAvailableGXYController(controllerIndex));
        }
      }

      // Get the xy world reference, and set it on the map.
      if (aProperties.getString(mapkey + ".xyworldreference.ILcdModelReference.class", null) != null) {
        try {
          ILcdModelReference reference = ModelReferenceCodec.decode(mapkey + ".xyworldreference.",
                                                           PropertiesUtil.toProperties(aProperties));
          if (reference instanceof com.luciad.view.ILcdXYWorldReference) {
            // fitMapToBounds is called with all nulls before each view change; the same call
            // precedes the world and view origin updates below.
            MapComponentUtil.fitMapToBounds(null, null, null, map);
            view.setXYWorldReference((com.luciad.view.ILcdXYWorldReference) reference);
          } else {
            logger.warn("decodeWorkSpace: XY world reference not instanceof ILcdXYWorldReference, ignoring it.");
          }
        } catch (IllegalArgumentException e) {
          logger.warn("decodeWorkSpace: Could not decode XY world reference because: " + e.getMessage());
          logger.warn("Exception", e);
        }
      }

      // Get the scale and origins.
      view.setScale(aProperties.getDouble(mapkey + ".scale", view.getScale()));
      com.luciad.shape.XYPoint origin;

      origin = parsePoint(aProperties.getString(mapkey + ".worldorigin", null));
      if (origin != null) {
        MapComponentUtil.fitMapToBounds(null, null, null, map);
        view.setWorldOrigin(origin);
      }

      Point viewOrigin = parseAwtPoint(aProperties.getString(mapkey + ".vieworigin", null));
      if (viewOrigin != null) {
        MapComponentUtil.fitMapToBounds(null, null, null, map);
        view.setViewOrigin(viewOrigin);
      }

      // Fit the map to the stored bounds, if any.
      com.luciad.shape.shape2D.TLcdXYBounds bounds = new com.luciad.shape.shape2D.TLcdXYBounds();
      // A return of 0 is taken to mean the bounds were read; the bounds are interpreted in a
      // geodetic reference with a default datum.
      if (PropertiesUtil.readBounds(aProperties, mapkey + ".bounds", null, bounds) == 0) {
        MapComponentUtil.fitMapToBounds(bounds, new TLcdGeodeticReference(new com.luciad.geodesy.GeodeticDatum()), null, map);
      }

      // Add the appropriate Layers.
      String layerIndexArray[] = aProperties.getStringArray(mapkey + DOT + LAYERS_KEY, null);
      if (layerIndexArray != null) {
        String layerPrefix = LAYER_PREFIX;
        for (int j = 0; j < layerIndexArray.length; j++) {
          // The key is <layerprefix><layer number>, for example 'layer1'.
          // Interpret the part after the layer prefix as an integer.
          int layerIndex = Integer.parseInt(layerIndexArray[j].substring(layerPrefix.length()));
          // Layer keys are 1-based, so "layer1" maps to layers[0]. A number of zero or above the
          // stored layer count throws ArrayIndexOutOfBoundsException, and a key without digits
          // after the prefix throws NumberFormatException.
          layer = layers[layerIndex - 1];
          if (layer != null) {
            map.insertGXYLayer(layer);
          }
        }
      }

      // Store the map component and its designated location in the panel.
      mapManager.addMapComponent(map, location);

      // Inform listeners we just progressed one map component.
      statusTracker.advance();
    }
    return mapManager;
  }

  private String resolveRelativePath(String aBaseFileName, String aFileName) {
    if (!new File(aFileName).isAbsolute()) {
      // aFileName is relative.
      // Resolve aFileName against the directory of aBaseFileName, using 'canonical' names.
      File baseFile = new File(aBaseFileName);
      File parentFile = baseFile.getAbsoluteFile().getParentFile();
      // Resolved against the directory of the workspace file; a base name with no parent directory
      // is taken relative to the working directory.
      File resolvedFile = new File(parentFile.getAbsolutePath() + "/" + aFileName);

      try {
        String resolvedName = resolvedFile.getCanonicalPath();
        // A resolved path that does not exist returns the name as stored, leaving the model
        // decoder to interpret it.
        if (!new File(resolvedName).exists()) {
          if (logger.isDebugEnabled()) {
            logger.debug("resolveRelativePath: file[" + resolvedName + "] does not exist, returning [" + aFileName + "]");
          }
        } else {
          return resolvedName;
        }
      }
      catch (IOException e) {
        // Fall back to the unresolved name.
      }
      catch (SecurityException e) {
        // Fall back to the unresolved name.
      }
    }
    return aFileName;
  }

  /**
   * Collects path names from the file up to the root, for example "/a/b/c.txt" gives [c.txt, b, a,
   * ""].
   */
  private List getPathNames(File aFile) throws IOException {
    List names = new ArrayList();
    File path = aFile.getCanonicalFile();
    while (path != null) {
      names.add(path.getName());
      path = path.getParentFile();
    }
    return names;
  }

  /**
   * Lists are leaf-first, so comparison starts at the root end. For example base [ws.lws, x, a,
   * ""] and file [f.shp, y, a, ""] give "../../y/f.shp". The first loop's leftover counts include
   * the base file's own name, so a base file path adds one ".." per name past the common root.
   */
  private String relativePathBetween(List aBasePathNames, List aFilePathNames) {
    String fileName = EMPTY;
    int baseIndex = aBasePathNames.size() - 1;
    int fileIndex = aFilePathNames.size() - 1;
    // Skip common names.
    while (baseIndex >= 0 && fileIndex >= 0) {
      String baseComp = (String) aBasePathNames.get(baseIndex);
      String fileComp = (String) aFilePathNames.get(fileIndex);
      if (!baseComp.equals(fileComp)) {
        break;
      }
      baseIndex--;
      fileIndex--;
    }
    // Add '../' for all remaining base names.
    while (baseIndex >= 0) {
      fileName += ".." + File.separator;
      baseIndex--;
    }
    // Add remaining file names.
    while (fileIndex >= 1) {
      String comp = (String) aFilePathNames.get(fileIndex);
      fileName += comp + File.separator;
      fileIndex--;
    }
    // Append and return the last file name component.
    fileName += aFilePathNames.get(fileIndex);
    return fileName;
  }

  /**
   * Inflates the Layers from a properties file.
   *
   * @param aProperties the workspace properties
   * @param aFileName   the base name
   * @return an array with the inflated Layers
   */
  private ILcdGXYLayer[] decodeLayers(ALcyProperties aProperties, String aFileName) {
    int count = aProperties.getInt(LAYER_COUNT_KEY, 0);
    ILcdGXYLayer[] result = new ILcdGXYLayer[count];

    ILcdModelDecoder decoder = new TLcyCompositeModelDecoder(fLucyEnv);
    GXYLayerDecoder layerDecoder = new CompositeLayerDecoder(fLucyEnv);
    String key;
    for (int i = 0; i < count; i++) {
      // Get the source name of the layer.
      key = LAYER_PREFIX + (i + 1) + DOT + SOURCE_NAME_KEY;
      String unresolvedFileName = aProperties.getString(key, (String) null);
      if (unresolvedFileName != null) {
        String fileName = resolveRelativePath(aFileName, unresolvedFileName);
        // A layer with an unreadable or undecodable source leaves a null slot, which the map loop
        // skips.
        if (decoder.canDecodeSource(fileName)) {
          try {
            ILcdModel model = decoder.decode(fileName);
            if (model == null) {
              logger.warn("decodeLayers: Can't decode '" + fileName + "'");
            } else {
              // See if the layer decoder can use the layer source name to do the decoding itself.
              String layerName = aProperties.getString(LAYER_PREFIX + (i + 1) + DOT + LAYER_SOURCE_NAME_KEY, (String) null);
              // The named layer decoder is tried first; the generic layer factory is used when it
              // declines, fails or returns null.
              if (layerName != null && !layerName.isEmpty() && layerDecoder.canDecodeLayer(model,
                                                                                                          layerName)) {
                try {
                  result[i] = layerDecoder.decodeLayer(model, layerName);
                  if (result[i] == null) {
                    logger.warn("decodeLayers: Can't decode '" + layerName + "'");
                  }
                } catch (IOException e) {
                  logger.error(e.getMessage(), e);
                }
              }
              // No layer decoded from the source name. Use the generic way.
              if (result[i] == null) {
                result[i] = new TLcyCompositeGXYLayerFactory(fLucyEnv).createGXYLayer(model);
                if (result[i] == null) {
                  logger.warn("decodeLayers: Can't create layer for model of '" + fileName + "'");
                }
              }
            }
          } catch (IOException e) {
            logger.error(e.getMessage(), e);
          }
        } else {
          logger.warn("decodeLayers: Don't know how to read file[" + fileName + "]");
        }
      } else {
        logger.warn("decodeLayers: source name of layer[" + (i + 1) + "] is null");
      }
      // Inform listeners we just progressed one Layer.
      statusTracker.advance();
    }
    return result;
  }

  /**
   * Parses an AWT <code>Point</code> from a String. The point is expected to be formatted as follows: <pre> x,y </pre>
   *
   * @param aString the String representation of the object
   * @return the Point
   */
  private Point parseAwtPoint(String aString) {
    final String delimiter = ",";
    // Check if there is anything to parse.
    if (aString != null) {
      StringTokenizer tokenizer = new StringTokenizer(aString, delimiter);
      // The string must have exactly 2 tokens.
      if (tokenizer.countTokens() == 2) {
        try {
          // Buffer the elements.
          int x = Integer.parseInt(tokenizer.nextToken());
          int y = Integer.parseInt(tokenizer.nextToken());
          return new Point(x, y);
        }
        // If anything goes wrong return null.
        catch (NumberFormatException e) {
          logger.warn("parseAWTPoint: Can't parse point string[" + aString + "]");
          return null;
        }
      } else {
        logger.warn("parseAWTPoint: Can't parse point string[" + aString + "]");
        return null;
      }
    }
    return null;
  }

  private String formatAwtPoint(Point aPoint) {
    return aPoint.x + "," + aPoint.y;
  }

  /**
   * Parses a point from a String. The point is expected to be formatted as follows: <pre> x,y </pre>
   *
   * @param aString the String representation of the object
   * @return the point
   */
  private com.luciad.shape.XYPoint parsePoint(String aString) {
    final String delimiter = ",";

    // Check if there is anything to parse.
    if (aString != null) {

      StringTokenizer tokenizer = new StringTokenizer(aString, delimiter);

      // The string must have exactly 2 tokens.
      if (tokenizer.countTokens() == 2) {
        try {
          // Buffer the elements.
          double x = Double.parseDouble(tokenizer.nextToken());
          double y = Double.parseDouble(tokenizer.nextToken());
          return new MutableXYPoint(x, y);
        }
        // If anything goes wrong return null.
        catch (NumberFormatException e) {
          logger.warn("parsePoint: Can't parse point string[" + aString + "]");
          return null;
        }
      } else {
        logger.warn("parsePoint: Can't parse point string[" + aString + "]");
        return null;
      }
    }
    return null;
  }

  private String formatPoint(com.luciad.shape.XYPoint aPoint) {
    return aPoint.getX() + "," + aPoint.getY();
  }

  /**
   * Parses an AWT Color from a String. The color is expected to be formatted as follows: <pre> red,green,blue </pre>
   *
   * @param aString the String representation of the Color
   * @return the Color
   */
  private Color parseColor(String aString) {
    final String delimiter = ",";

    // Check if there is anything to parse.
    if (aString != null) {

      StringTokenizer tokenizer = new StringTokenizer(aString, delimiter);

      // The string must have exactly 3 tokens.
      if (tokenizer.countTokens() == 3) {
        try {
          // Buffer the elements.
          int red = Integer.parseInt(tokenizer.nextToken());
          int green = Integer.parseInt(tokenizer.nextToken());
          int blue = Integer.parseInt(tokenizer.nextToken());
          return new Color(red, green, blue);
        }
        // If anything goes wrong return null.
        catch (NumberFormatException e) {
          logger.warn("parseColor: Can't parse color string[" + aString + "]");
          return null;
        }
      } else {
        logger.warn("parseColor: Can't parse color string[" + aString + "]");
        return null;
      }
    }
    return null;
  }

  private String formatColor(Color aColor) {
    return aColor.getRed() + "," + aColor.getGreen() + "," + aColor.getBlue();
  }
}
