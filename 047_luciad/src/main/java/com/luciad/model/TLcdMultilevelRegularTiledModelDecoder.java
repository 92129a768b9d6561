package com.luciad.model;

import com.luciad.internal.decoder.DecoderModelFactory;
import com.luciad.io.ResourceLocator;
import com.luciad.reference.ModelReferenceIo;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * <p> A model decoder that reads a properties file with the extension <code>mlm</code> and returns
 * a multilevel model that gives access to tiles on several levels of detail.</p>
 *
 * <p>All property keys are preceded by <code>TLcdMultilevelRegularTiledModelDecoder.</code>.
 * The following keys are read:</p>
 * <ul>
 * <li><code>directoryPath</code>: the directory of the tiles. When missing, the directory of the
 * properties file (stored under <code>defaultDirectoryPath</code>) is used.</li>
 * <li><code>directoryPathlevel<i>N</i></code>: the directory of the tiles of level <i>N</i>, overriding
 * the global directory.</li>
 * <li>the model reference properties, read with the decoder prefix.</li>
 * <li><code>llx</code>, <code>lly</code>, <code>modelWidth</code>, <code>modelHeight</code>: the global
 * model bounds, in model coordinates.</li>
 * <li><code>level<i>N</i>.llx</code>, <code>level<i>N</i>.lly</code>, <code>level<i>N</i>.modelWidth</code>,
 * <code>level<i>N</i>.modelHeight</code>: the bounds of level <i>N</i>, overriding the global bounds.</li>
 * <li><code>noLevels</code>: the number of levels of detail.</li>
 * <li><code>ILcdTileDecoder.class</code>: the class of the tile decoder for all levels. When missing,
 * the tile decoder set with {@link #setTileDecoder(TileLoader)} is used.</li>
 * <li><code>level<i>N</i>.ILcdTileProvider.class</code>: the class of the tile provider of level <i>N</i>.
 * The tile provider loads its own properties with the prefix
 * <code>TLcdMultilevelRegularTiledModelDecoder.level<i>N</i>.</code>.</li>
 * <li><code>level<i>N</i>.range</code>: the level distances, for <i>N</i> from 0 to <code>noLevels</code>.
 * <code>Infinity</code> is accepted.</li>
 * <li><code>cumulative</code>: <code>true</code> if the levels are cumulative.</li>
 * </ul>
 * <p>Levels are numbered from 0 to <code>noLevels - 1</code>.</p>
 */
@Deprecated
public class TLcdMultilevelRegularTiledModelDecoder implements ILcdModelDecoder {
  private static Logger sLogger = LoggerFactory.getLogger(TLcdMultilevelRegularTiledModelDecoder.class.getName());

  public static final String DECODER_NAME = "TLcdMultilevelRegularTiledModelDecoder";

  /** The file name extension for TLcdMultilevelRegularTiledModelDecoder */
  public static final String MODEL_EXTENSION = "mlm";

  public static final String PROPERTY_PREFIX = DECODER_NAME + ".";

  public static final String DISPLAY_NAME_KEY = "displayName";
  public static final String SOURCE_NAME_KEY = "sourceName";
  public static final String TYPE_NAME_KEY = "typeName";
  public static final String DEFAULT_DIRECTORY_PATH_KEY = "defaultDirectoryPath";
  public static final String DIRECTORY_PATH_KEY = "directoryPath";
  public static final String MODEL_REFERENCE_CLASS_KEY = "ILcdModelReference.class";
  public static final String TILE_DECODER_CLASS_KEY = "ILcdTileDecoder.class";
  public static final String TILE_PROVIDER_CLASS_KEY = "ILcdTileProvider.class";
  public static final String LLX_KEY = "llx";
  public static final String LLY_KEY = "lly";
  public static final String MODEL_WIDTH_KEY = "modelWidth";
  public static final String MODEL_HEIGHT_KEY = "modelHeight";
  public static final String NO_LEVELS_KEY = "noLevels";
  public static final String RANGE_KEY = "range";
  public static final String CUMULATIVE_KEY = "cumulative";
  public static final String LEVEL_KEY = "level";

  // Temporary for capturing the current key at the time of an exception
  private String currentPropertyKey;
  private TileLoader tileDecoder;

  @Override
  public String getDisplayName() {
    return DECODER_NAME;
  }

  private String getFileExtension() {
    return MODEL_EXTENSION;
  }

  public void setTileDecoder(TileLoader aTileDecoder) {
    tileDecoder = aTileDecoder;
  }

  public TileLoader getTileDecoder() {
    return tileDecoder;
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Only the extension is checked, case-insensitively; a null name throws.
    return aSourceName.toLowerCase().endsWith("." + getFileExtension());
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    DecoderModelFactory constructor = new DecoderModelFactory(this);
    String defaultDirectoryPath = ResourceLocator.getDirectoryPath(aSourceName);

    // Read the file's content
    Properties properties = new Properties();
    ResourceLocator resourceLocator = new ResourceLocator();
    resourceLocator.setSourceName(aSourceName);
    try(InputStream stream = resourceLocator.openInputStream()) {
      properties.load(stream);
    }

    // Replace the defaultDirectoryPath
    properties.put(PROPERTY_PREFIX + DEFAULT_DIRECTORY_PATH_KEY, defaultDirectoryPath);
    try {
      return constructor.createModel(decodeProperties(properties));
    }
    catch (IllegalArgumentException e) {
      // Argument errors from decodeProperties are turned into IOExceptions to match the decoder
      // contract.
      throw (IOException) new IOException(e.getMessage()).initCause(e);
    }
  }

  public Bounds2DIndexedModel decodeProperties(Properties aProperties) throws IllegalArgumentException {
    // Each step sets this key before reading, so the catch blocks can name the property that
    // failed.
    currentPropertyKey = null;
    try {
      // Global model properties

      // Directory

      String defaultDirectoryPath = aProperties.getProperty(PROPERTY_PREFIX + DIRECTORY_PATH_KEY);
      if (defaultDirectoryPath == null) {
        defaultDirectoryPath = aProperties.getProperty(PROPERTY_PREFIX + DEFAULT_DIRECTORY_PATH_KEY);
      }

      // Reference
      currentPropertyKey = PROPERTY_PREFIX + MODEL_REFERENCE_CLASS_KEY + ".??";
      ILcdModelReference modelReference = ModelReferenceIo.loadModelReference(PROPERTY_PREFIX, aProperties);

      // Level -1 reads the global bounds keys; null means they are missing, which is allowed as
      // long as every level has its own bounds.
      ILcdBounds modelBounds = createModelBounds(aProperties, modelReference, -1);

      // Level count
      currentPropertyKey = PROPERTY_PREFIX + NO_LEVELS_KEY;
      // A missing count passes null to Integer.parseInt, which throws NumberFormatException; this
      // is reported through the catch for that type.
      int levelCount = parseLevelCount(aProperties.getProperty(currentPropertyKey));

      // the tile decoder
      TileLoader tileDecoder = createTileDecoder(aProperties);

      Bounds2DIndexedModel[] levels = new Bounds2DIndexedModel[levelCount];
      // Loop through the levels
      for (int i = 0; i < levelCount; i++) {
        // createLevel may return null for an empty tile provider, so the levels array can hold
        // null entries.
        levels[i] = createLevel(aProperties, modelBounds, tileDecoder, modelReference, defaultDirectoryPath, i);
      }

      MultiLevelModel model = new MultiLevelModel(levels);
      model.setModelReference(modelReference);

      // Levels

      double[] ranges = new double[levelCount + 1];
      for (int i = 0; i <= levelCount; i++) {
        currentPropertyKey = PROPERTY_PREFIX + LEVEL_KEY + Integer.toString(i) + "." + RANGE_KEY;
        ranges[i] = parseBound(aProperties.getProperty(currentPropertyKey));
      }

      model.setLevelDistances(ranges);

      // Cumulative levels

      currentPropertyKey = PROPERTY_PREFIX + CUMULATIVE_KEY;
      String valueAsString = aProperties.getProperty(currentPropertyKey);
      // Anything other than a case-insensitive "true", including a missing key, gives false.
      boolean cumulative = valueAsString == null ? false : valueAsString.equalsIgnoreCase("true");

      model.setCumulative(cumulative);

      // postProcessModel gets the model but cannot replace the one that is returned.
      MultiLevelModel result = model;
      postProcessModel(aProperties, model);
      return result;
    }
    catch (ClassNotFoundException e) {
      sLogger.error("ClassNotFoundException for [" + currentPropertyKey + "]");
      throw new IllegalArgumentException("Incorrect or missing value of property [" + currentPropertyKey + "] (" + e.getMessage() + ")", e);
    }
    catch (InstantiationException e) {
      sLogger.error("InstantiationException for [" + currentPropertyKey + "]");
      throw new IllegalArgumentException("Incorrect or missing value of property [" + currentPropertyKey + "] (" + e.getMessage() + ")", e);
    }
    catch (IllegalAccessException e) {
      sLogger.error("IllegalAccessException");
      throw new IllegalArgumentException(e.getMessage(), e);
    }
    catch (NumberFormatException e) {
      sLogger.error("NumberFormatException on [" + currentPropertyKey + "]");
      throw new IllegalArgumentException("Incorrect or missing value of property [" + currentPropertyKey + "] (" + e.getMessage() + ")", e);
    }
    catch (NullPointerException e) {
      sLogger.error("Missing property [" + currentPropertyKey + "].");
      throw new IllegalArgumentException("Missing value for property [" + currentPropertyKey + "]", e);
    }
  }

  // Called at the end of decodeProperties. Subclasses can use this to post-process the model.
  protected void postProcessModel(Properties aProperties, MultiLevelModel aModel) throws IllegalArgumentException {
  }

  private TileLoader createTileDecoder(Properties aProperties) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
    // the tile decoder
    currentPropertyKey = PROPERTY_PREFIX + TILE_DECODER_CLASS_KEY;
    String tileDecoderClassName = aProperties.getProperty(currentPropertyKey);
    if (tileDecoderClassName != null) {
      return instantiate(tileDecoderClassName, TileLoader.class);
    } else {
      // With no class property, the decoder set by setTileDecoder is used; it may be null.
      return getTileDecoder();
    }
  }

  protected ILcdBounds createModelBounds(Properties aProperties, ILcdModelReference aModelReference, int aLevel) {
    // Model bounds properties
    String levelPrefix = (aLevel >= 0) ? LEVEL_KEY + aLevel + "." : "";

    String value;

    // Lower-Left X
    value = null;
    currentPropertyKey = PROPERTY_PREFIX + levelPrefix + LLX_KEY;
    String llxs = aProperties.getProperty(currentPropertyKey);
    if (llxs == null) {
      // Any one missing key of the four makes the whole bounds null, so bounds are all or nothing.
      return null;
    } else {
      value = llxs;
    }
    double llx = parseBound(value);

    // Lower-Left Y
    value = null;
    currentPropertyKey = PROPERTY_PREFIX + levelPrefix + LLY_KEY;
    String llys = aProperties.getProperty(currentPropertyKey);
    if (llys == null) {
      return null;
    } else {
      value = llys;
    }
    double lly = parseBound(value);

    // Model width
    value = null;
    currentPropertyKey = PROPERTY_PREFIX + levelPrefix + MODEL_WIDTH_KEY;
    String modelWidthS = aProperties.getProperty(currentPropertyKey);
    if (modelWidthS == null) {
      return null;
    } else {
      value = modelWidthS;
    }
    double modelWidth = parseBound(value);

    // Model height
    value = null;
    currentPropertyKey = PROPERTY_PREFIX + levelPrefix + MODEL_HEIGHT_KEY;
    String modelHeightS = aProperties.getProperty(currentPropertyKey);
    if (modelHeightS == null) {
      return null;
    } else {
      value = modelHeightS;
    }
    double modelHeight = parseBound(value);

    // Build the model bounds from those values
    ILcd2DEditableBounds modelBounds = aModelReference.makeModelPoint().getBounds().cloneAs2DEditableBounds();
    modelBounds.move2D(llx, lly);
    modelBounds.setWidth(modelWidth);
    modelBounds.setHeight(modelHeight);

    return modelBounds;
  }

  protected Bounds2DIndexedModel createLevel(Properties aProperties,
                                             ILcdBounds aModelBounds,
                                             TileLoader aTileDecoder,
                                             ILcdModelReference aModelReference,
                                             String aDefaultDirectoryPath,
                                             int aLevelToCreate)
      throws ClassNotFoundException, IllegalAccessException, InstantiationException {
    // The level's prefix afterwards
    String levelKey = LEVEL_KEY + Integer.toString(aLevelToCreate);

    // The level's tile provider
    currentPropertyKey = PROPERTY_PREFIX + levelKey + "." + TILE_PROVIDER_CLASS_KEY;
    // A missing provider class passes null to Class.forName, which throws NullPointerException;
    // this is reported as a missing property.
    TileProvider tileProvider = instantiate(aProperties.getProperty(currentPropertyKey), TileProvider.class);

    // The level's specific model directory

    String levelDirectoryPath;
    // The key is "directoryPathlevelN", with no dot between the two parts, unlike the other level
    // keys.
    currentPropertyKey = PROPERTY_PREFIX + DIRECTORY_PATH_KEY + levelKey;
    levelDirectoryPath = aProperties.getProperty(currentPropertyKey);
    if (levelDirectoryPath == null) {
      levelDirectoryPath = aDefaultDirectoryPath;
    }

    // Sets the source name and tile decoder
    tileProvider.setSourceName(levelDirectoryPath);
    tileProvider.setTileLoader(aTileDecoder);

    currentPropertyKey = PROPERTY_PREFIX + levelKey + ".??";
    // Source name and tile loader are set before loading properties, as the provider may rely on
    // them while loading.
    tileProvider.loadProperties(PROPERTY_PREFIX + levelKey + ".", aProperties);

    // An empty tile provider gives no level
    if (tileProvider.getRowCount() == 0 && tileProvider.getColumnCount() == 0) {
      return null;
    }

    // Model bounds properties

    // They default to the entire model values:
    ILcdBounds modelBounds = createModelBounds(aProperties, aModelReference, aLevelToCreate);
    if (modelBounds == null) {
      modelBounds = aModelBounds;
    }

    if (modelBounds == null) {
      throw new IllegalArgumentException("No model bounds specified either globally or at level" + aLevelToCreate + ".");
    }

    // Build the level model
    TiledBoundsModel level = new TiledBoundsModel();

    level.setModelBounds(modelBounds);
    level.setModelReference(aModelReference);
    level.setTileProvider(tileProvider);

    return level;
  }

  private static double parseBound(String aValue) {
    // Matches only the exact text "Infinity"; Double.parseDouble would already accept it, so this
    // only short-circuits the parse.
    if (aValue.equals(Double.toString(Double.POSITIVE_INFINITY))) {
      return Double.POSITIVE_INFINITY;
    } else {
      return Double.parseDouble(aValue);
    }
  }

  private static int parseLevelCount(String aValue) {
    return Integer.parseInt(aValue);
  }

  private static <T> T instantiate(String aClassName, Class<T> aType)
      throws ClassNotFoundException, InstantiationException, IllegalAccessException {
    // The class is loaded without being initialized, and its type is checked before any instance
    // is created.
    Class<?> clazz = Class.forName(aClassName, false, TLcdMultilevelRegularTiledModelDecoder.class.getClassLoader());
    if (!aType.isAssignableFrom(clazz)) {
      throw new ClassNotFoundException(aClassName + " is not a " + aType.getName());
    }
    // Needs a public no-argument constructor; failures surface as InstantiationException or
    // IllegalAccessException.
    return aType.cast(clazz.newInstance());
  }

}
