package com.luciad.format.vpf;

import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdCodecException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * <p>The VPF model decoder reads features from Vector Product Format (VPF) datasets.
 * This decoder is able to decode a {@link com.luciad.format.vpf.TLcdVPFFeatureClass}, a
 * Java properties object, and a text file containing a properties object.</p>
 *
 * <p>By default, this decoder does not use null values in vector data sets. To use null values, set
 * the {@link #setUseNullValues(boolean)} flag to <code>true</code>
 * <pre>
 * TLcdVPFModelDecoder modelDecoder = new TLcdVPFModelDecoder();
 * modelDecoder.setUseNullValues(true);
 * </pre>
 * </p>
 *
 * <p>The data source is the path name of one of the feature files (lft, aft, pft, tft, or cft),
 * a Java properties object, or a text file containing a properties object.
 * The property keys start with the "lcd.vpf" prefix.</p>
 *
 * <h3>Specifying the Decoding Bounds</h3>
 * <p>When no bounds are given to a decode method, the decoding bounds of the decoder are used.
 * When these are not set either, the bounds of the library of the feature class are used.</p>
 *
 * <a name="logging"/>
 * <h3>Logging</h3>
 * <p>
 *   This class has a logger named <code>"com.luciad.format.vpf.TLcdVPFModelDecoder"</code>.
 * </p>
 */
public class TLcdVPFModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdVPFModelDecoder.class.getName());

  /**
   * Computed once when the class loads. When false, canDecodeSource refuses every source, while
   * decode itself does not check it.
   */
  private static final boolean decodingEnabled = TLcdOutOfBoundsException.internal(new byte[] { -25, -79, -28, 91 });
  private boolean deepTraceOn = false;

  /**
   * The default prefix used for the properties.
   */
  public static final String LUCIAD_PREFIX = "lcd.vpf";
  /**
   * The key used to store where to find the VPF database directory.
   */
  public static final String DB_PATH = ".dbpath";
  /**
   * The key used to retrieve the VPF Library name.
   */
  public static final String LIBRARY_NAME = ".library";
  /**
   * The key used for the VPF coverage name.
   */
  public static final String COVERAGE_NAME = ".coverage";
  /**
   * The key used to identify the line feature class.
   */
  public static final String LINE = ".line";
  /**
   * The key used to identify the point feature class.
   */
  public static final String POINT = ".point";
  /**
   * The key used for the area feature class.
   */
  public static final String AREA = ".area";
  /**
   * The key used to identify the text feature class.
   */
  public static final String TEXT = ".text";
  /**
   * The key used to identify the complex feature class.
   */
  public static final String COMPLEX = ".complex";
  /**
   * The key used for the feature class display name.
   */
  public static final String DISPLAY_NAME = ".displayName";
  /**
   * The key that will hold a descriptive name of where the information
   * was read from.
   */
  public static final String SOURCE_NAME = ".sourceName";
  /**
   * The key used for the lower left X value for the 2D grid projection.
   */
  public static final String LOWER_LEFT_X = ".lowerleftX";
  /**
   * The key used for the lower left Y value for the 2D grid projection.
   */
  public static final String LOWER_LEFT_Y = ".lowerleftY";
  /**
   * The key used for the width of the 2D grid area.
   */
  public static final String WIDTH = ".width";
  /**
   * The key used for the height of the 2D grid area.
   */
  public static final String HEIGHT = ".height";
  /**
   * The key that will hold the reference name of the 2D grid.
   */
  public static final String REFERENCE = ".reference";
  /**
   * The key that will hold the projected VPF projection information.
   */
  public static final String PROJECTION = "projection";

  /**
   * The name used for a geodetic reference.
   */
  public static final String GEODETIC = "geodetic";




  /**
   * The way the data of a decoded model is handled.
   * The ON_THE_FLY_MODEL, as the name suggests, does not load any data into RAM.
   * The HYBRID_MODEL mode is a mix of ON_THE_FLY and IN_MEMORY mode.
   */
  public static final class ModelType {
    /**
     * On the fly model type.
     */
    public static final ModelType ON_THE_FLY_MODEL = new ModelType("On-the-fly model");
    /**
     * In memory model type.
     */
    public static final ModelType IN_MEMORY_MODEL = new ModelType("In-memory model");
    /**
     * Hybrid model type.
     */
    public static final ModelType HYBRID_MODEL = new ModelType("Hybrid model");

    private String fName;

    private ModelType(String aName) {
      fName = aName;
    }

    @Override
    public String toString() {
      return fName;
    }
  }

  /**
   * Represents the model element mode for this model decoder.
   *
   * <p>By default this attribute is set to <code>ELEMENT_PER_GEOMETRY</code>.
   */
  public enum ModelElementMode {
    ELEMENT_PER_GEOMETRY,
    ELEMENT_PER_FEATURE
  }

  /**
   * Used only for reading properties sources. Feature-file paths are opened through a database
   * with its own stream factory.
   */
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
  /**
   * Stays null until set. It is used only when a decode call gets no bounds of its own and, for
   * properties, none are stored in the properties.
   */
  private ILcdBounds decodingBounds = null;
  private ModelType modelType = ModelType.HYBRID_MODEL;
  private ModelElementMode modelElementMode = ModelElementMode.ELEMENT_PER_GEOMETRY;
  private boolean useNullValues = false;

  /**
   * Creates a new decoder.
   */
  public TLcdVPFModelDecoder() {
  }

  /**
   * Sets the bounds to use when decoding the data.
   * Updates to the decoding bounds will only have an
   * effect on subsequent calls to {@link #decode(String)} and its variants.
   *
   * @param aDecodingBounds a new value of decoding bounds.
   * @throws NullPointerException when <code>aDecodingBounds</code> is <code>null</code>
   */
  public void setDecodingBounds(ILcdBounds aDecodingBounds) {
    // Null is rejected, so once bounds are set they cannot be cleared through this setter.
    if (aDecodingBounds == null) {
      throw new NullPointerException("Decoding bounds should not be null.");
    }
    this.decodingBounds = aDecodingBounds;
  }

  public ILcdBounds getDecodingBounds() {
    return decodingBounds;
  }

  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  public void setModelType(ModelType modelType) {
    this.modelType = modelType;
  }

  public ModelType getModelType() {
    return modelType;
  }

  /**
   * Gets the model element mode for the model that will be decoded by this model decoder.
   * By default the model element mode is {@link ModelElementMode#ELEMENT_PER_GEOMETRY}.
   *
   * @return the current model element mode
   */
  public ModelElementMode getModelElementMode() {
    return modelElementMode;
  }


  /**
   * Sets the model element mode for the model that will be decoded by this model decoder.
   * By default the model type is {@link ModelElementMode#ELEMENT_PER_GEOMETRY}.
   * This method should be called before decoding.
   *
   * @param aElementMode model element mode
   */
  public void setModelElementMode(ModelElementMode aElementMode) {
    this.modelElementMode = aElementMode;
  }

  /**
   * Sets whether this model decoder uses null values.
   *
   * @param aUseNullValues true if null values will be used.
   */
  public void setUseNullValues(boolean aUseNullValues) {
    this.useNullValues = aUseNullValues;
  }

  /**
   * Returns true if this model decoder will use null values.
   *
   * @return true if this model decoder will use null values.
   */
  public boolean isUseNullValues() {
    return useNullValues;
  }

//Implementation of ILcdModelDecoder
  public String getDefaultExtension() {
    return "vpf"; //NOI18N
  }

  public String getDisplayName() {
    return "VPF"; //NOI18N
  }

  public boolean canDecodeSource(String aString) {
    // The text after the last dot is the suffix. A name without a dot uses the whole lowercased
    // name, so a file named "vpf" with no extension is also accepted.
    String suffix = aString.toLowerCase().substring(aString.lastIndexOf('.') + 1);
    return decodingEnabled &&
        ("vpf".equals(suffix) //NOI18N
        || "pft".equals(suffix) //NOI18N
        || "lft".equals(suffix) //NOI18N
        || "aft".equals(suffix) //NOI18N
        || "tft".equals(suffix) //NOI18N
        || "cft".equals(suffix)); //NOI18N
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    return decode(aSourceName, null);
  }

  public ILcdModel decode(String aSourceName, ILcdBounds aBounds) throws IOException {
    // Feature-table suffixes go through the directory layout. Every other name, including ".vpf"
    // files, is read as a properties file.
    String suffix = aSourceName.toLowerCase().substring(aSourceName.lastIndexOf('.') + 1);
    ILcdModel model;
    if ("pft".equals(suffix) //NOI18N
        || "lft".equals(suffix) //NOI18N
        || "aft".equals(suffix) //NOI18N
        || "tft".equals(suffix) //NOI18N
        || "cft".equals(suffix)) { //NOI18N
      File featureFile = new File(aSourceName);
      String featureFileName = featureFile.getName();
      // Drops the four-character extension, for example "roadl.lft" becomes "roadl". This assumes
      // a three-letter extension.
      String featureClassName = featureFileName.substring(0, featureFileName.length() - 4);
      // Uses the VPF directory layout: the feature file sits in the coverage directory, which sits
      // in the library directory, which sits next to the database's "dht" file.
      File coverageFile = featureFile.getParentFile();
      String coverageName = coverageFile.getName();
      File libraryFile = coverageFile.getParentFile();
      String libraryName = libraryFile.getName();
      String databaseName = new File(libraryFile.getParentFile(), "dht").getCanonicalPath(); //NOI18N
      // get feature class
      try {
        TLcdVPFDatabase database = new TLcdVPFDatabase(databaseName);
        // A library, coverage or feature class that is not found leads to an IOException.
        TLcdVPFLibrary library = database.getLibrary(libraryName);
        if (library == null || library.getCoverage(coverageName) == null) {
          throw new IOException("Cannot find library or coverage for " + aSourceName);
        }
        TLcdVPFFeatureClass featureClass = library.getCoverage(coverageName)
            .getFeatureClass(featureClassName);
        if (featureClass == null) {
          throw new IOException("Cannot find feature class for " + aSourceName);
        }
        model = decodeFeatureClass(aSourceName, featureClass, aBounds);
      } catch (TLcdCodecException e) {
        // Wraps the codec failure as the cause, so the IOException keeps the original trace.
        IOException ioe = new IOException();
        ioe.initCause(e);
        throw ioe;
      }
    } else {//Do a properties reading
      Properties properties = new Properties();
      // The stream is closed even when loading the properties fails.
      InputStream is = inputStreamFactory.createInputStream(aSourceName);
      try {
        properties.load(is);
      } finally {
        is.close();
      }
      model = decodeProperties(aSourceName, properties, aBounds);
    }
    return model;
  }


  public ILcdModel decode(Properties aProperties) throws IOException {
    return decode(aProperties, null);
  }

  public ILcdModel decode(Properties aProperties, ILcdBounds aBounds) throws IOException {
    // Properties passed directly have no source file, so an empty source name is used.
    return decodeProperties("", aProperties, aBounds);
  }

  public ILcdModel decode(TLcdVPFFeatureClass aFeatureClass) throws IOException {
    return decode(aFeatureClass, null);
  }

  public ILcdModel decode(TLcdVPFFeatureClass aFeatureClass, ILcdBounds aBounds) throws IOException {
    return decodeFeatureClass(aFeatureClass.getPathName(), aFeatureClass, aBounds);
  }

  private ILcdModel decodeProperties(String aSourceName, Properties aProperties, ILcdBounds aBounds) throws IOException {
    // Bounds are taken in order: the explicit argument, then bounds stored in the properties, then
    // the decoder's decoding bounds. If all are null, decodeFeatureClass falls back to the
    // library's bounds.
    if (aBounds == null) {
      aBounds = TLcdVPFPropertiesUtil.decodeBounds(aProperties);
      if (aBounds == null) {
        aBounds = decodingBounds;
      }
    }
    return decodeFeatureClass(aSourceName, TLcdVPFPropertiesUtil.loadFeatureClass(aSourceName, aProperties, inputStreamFactory), aBounds);
  }

  private ILcdModel decodeFeatureClass(String aSourceName, TLcdVPFFeatureClass aFeatureClass, ILcdBounds aBounds) throws IOException {
    // This changes the given feature class itself, so the null-value setting stays in place after
    // the decode.
    aFeatureClass.setUseNullValues(useNullValues);
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger(this);
    if (aBounds == null) {
      aBounds = decodingBounds;
    }
    // Final fallback. The library's longitude/latitude bounds are converted into the model
    // reference's XY space. This can still give null if the projection fails, and that would fail
    // in the clone below.
    if (aBounds == null) {
      TLcdVPFLibrary library = aFeatureClass.getCoverage().getLibrary();
      aBounds = library.toXYBounds(library.getBounds());
    }
    // Model type codes for the descriptor: 1 on-the-fly, 0 in-memory, 2 hybrid
    int model_type;
    // Any model type other than on-the-fly or in-memory, including null, is treated as hybrid.
    if (modelType == ModelType.ON_THE_FLY_MODEL) {
      model_type = 1;
    } else if (modelType == ModelType.IN_MEMORY_MODEL) {
      model_type = 0;
    } else {
      model_type = 2;
    }

    TLcdVPFModelDescriptor descriptor = new TLcdVPFModelDescriptor(
        aSourceName, "VPF", aFeatureClass.toString(),
        aFeatureClass, model_type, aBounds.cloneAs2DEditableBounds(),
        modelElementMode
    );
    return performance_logger.finish(new TileModelList(aFeatureClass, aBounds.cloneAs2DEditableBounds(), modelType, modelElementMode, descriptor));
  }


  /**
   * Constructs a new model decoder. The given buffer is not used.
   *
   * @param aBuffer a source buffer
   */
  public TLcdVPFModelDecoder(ILcdBuffer aBuffer) {
    // The buffer is ignored.
    this();
  }

  /**
   * Low memory mode used to read VPF data sets.
   */
  public static final int LOW_MEMORY = 0;
  /**
   * High memory mode used to read VPF data sets.
   */
  public static final int HIGH_MEMORY = 2;

  //By default is set to 0.
  private static int memoryUsage = LOW_MEMORY;

  /**
   * Sets the memory use for the VPF model decoder.
   *
   * @param aUsage the memory usage, {@link #HIGH_MEMORY HIGH_MEMORY} or
   * {@link #LOW_MEMORY LOW_MEMORY}
   */
  public static void setMemoryUsage(int aUsage) {
    // A static setting, so it affects every decoder. Values other than the two constants are
    // accepted unchecked.
    memoryUsage = aUsage;
  }

  /**
   * Returns the way the VPF decoder decodes data.
   * @return the memory usage that was set, by default {@link #LOW_MEMORY LOW_MEMORY}.
   */
  public static int getMemoryUsage() {
    return memoryUsage;
  }

  /**
   * Per instance, with a default of 25. Within this class it is only stored and returned.
   */
  private int thresholdForRegularTiledModel = 25;

  /**
   * Gets the threshold for decoding regular tiled vpf dataset.
   * @return the threshold for decoding regular tiled vpf dataset.
   */
  public int getThresholdForRegularTiledModel() {
    return thresholdForRegularTiledModel;
  }

  /**
   * Sets the threshold for treating a large <code>VPF</code>
   * model as a regular tiled vpf dataset.
   *
   * <p>The default value is 25.
   * @param aThresholdForRegularTiledModel the threshold for treating a large <code>VPF</code>
   * model as a regular tiled vpf dataset.
   */
  public void setThresholdForRegularTiledModel(int aThresholdForRegularTiledModel) {
    this.thresholdForRegularTiledModel = aThresholdForRegularTiledModel;
  }

  /**
   * Sets the class trace indicator. If this indicator is <code>true</code> for a given class,
   * every single instance of this class will emit trace information.
   * <b>Note:</b> The class trace indicator can be overridden on a per-instance basis and will
   * not have any effect if the per-instance trace indicator is set to <code>false</code>.
   * This method is <b>not</b> thread safe.
   *
   * @param aClassTraceOn the class trace indicator
   * @see #setTraceOn
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // Replaces the logger shared by all decoder instances.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Sets the per-instance trace indicator. If the per-instance trace indicator is <code>true</code> then this
   * instance will emit trace information, in addition to any instances that may have the
   * class trace indicator set to <code>true</code>.
   * <b>Note:</b> The trace indicator will not have any effect if the {@link #setClassTraceOn(boolean) trace
   * indicator for this class} is set to <code>false</code>.
   *
   * @param aTraceOn this instance's trace indicator
   * @see #setClassTraceOn
   */
  public void setTraceOn(boolean aTraceOn) {
    // Also replaces the static logger, so it affects all decoders, not just this one.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Returns the per-instance trace indicator.
   *
   * @return the per-instance trace indicator
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets the deep trace indicator.
   *
   * @param aDeepTraceOn the new deep trace indicator
   */
  public void setDeepTraceOn(boolean aDeepTraceOn) {
    // Only stored here. This class does not read it when decoding.
    deepTraceOn = aDeepTraceOn;
  }

  /**
   * Returns the deep trace indicator.
   *
   * @return the deep trace indicator
   */
  public boolean isDeepTraceOn() {
    return deepTraceOn;
  }

}
