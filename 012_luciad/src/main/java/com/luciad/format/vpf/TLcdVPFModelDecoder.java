package com.luciad.format.vpf;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.util.aM;
import com.luciad.util.f.a;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

/**
 * <p>
 * A decoder for Vector Product Format data. The decoder can decode a single feature table, a
 * property file with VPF properties, or a complete VPF database.
 * </p>
 * <p>
 * A source ending in <code>pft</code>, <code>lft</code>, <code>aft</code>, <code>tft</code> or
 * <code>cft</code> is decoded as a feature table. Its parent directory is taken as the coverage,
 * the directory above that as the library, and the <code>dht</code> file next to the library
 * directory as the database.
 * </p>
 * <p>
 * A source ending in <code>vpf</code> is read as a properties file, see
 * {@link #decodeProperties(Properties)}. Any other source, such as a database directory or its
 * <code>dht</code> file, is decoded as a whole database into nested models per library, coverage
 * and feature class.
 * </p>
 * <p>
 * For more information on decoding models, see
 * {@link com.luciad.model.ILcdModelDecoder the decoding framework}.
 * </p>
 */
@a(eGq = ILcdModelDecoder.class, eGr = 20000)
public class TLcdVPFModelDecoder implements com.luciad.io.b, ILcdModelDecoder {
  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(TLcdVPFModelDecoder.class.getName());
  /**
   * When this flag is false, canDecodeSource accepts a source only through the dht check for
   * directories; no file name is accepted by its extension.
   */
  private static final boolean sourceExtensionCheckEnabled = aM.aG(new byte[]{-25, -117, -9, 89, 109, -11, 112, 95});
  private boolean debugMode = false;

  /**
   * This constant contains the base key which is used in properties files. For more information,
   * see <code>decodeProperties</code>.
   * @see #decodeProperties(Properties)
   */
  public static final String VPF_PROPERTY_PREFIX = "lcd.vpf";
  /**
   * This constant contains the key in properties files containing VPF metadata. An example of a
   * complete entry: <code> <br/>
   * <pre>lcd.vpf.dbpath=/my/vpf/database<br/>
   * lcd.vpf.library=dnb<br/>
   * lcd.vpf.coverage=boundaries<br/>
   * lcd.vpf.line=bndl<br/>
   * </pre></code> In this example, the prefix <code>lcd.vpf.</code> is followed by the key
   * parameter <code>dbpath</code>, which contains the path to the feature database. Next is the library
   * key parameter <code>library</code>, specifying the feature library. The keyword
   * <code>coverage</code> contains the name of the coverage and one of the keywords
   * <code>line, point, area, text, complex</code> specifies the name of the feature table to
   * render.
   */
  public static final String DBPATH_KEY = ".dbpath";
  public static final String LIBRARY_KEY = ".library";
  public static final String COVERAGE_KEY = ".coverage";
  public static final String LINE_KEY = ".line";
  public static final String POINT_KEY = ".point";
  public static final String AREA_KEY = ".area";
  public static final String TEXT_KEY = ".text";
  public static final String COMPLEX_KEY = ".complex";
  public static final String DISPLAY_NAME_KEY = ".displayName";
  public static final String SOURCE_NAME_KEY = ".sourceName";
  public static final String LOWER_LEFT_X_KEY = ".lowerleftX";
  public static final String LOWER_LEFT_Y_KEY = ".lowerleftY";
  public static final String WIDTH_KEY = ".width";
  public static final String HEIGHT_KEY = ".height";
  public static final String REFERENCE_KEY = ".reference";
  public static final String PROJECTION_VALUE = "projection";
  public static final String GEODETIC_VALUE = "geodetic";
  private ILcdInputStreamFactory inputStreamFactory = com.luciad.internal.io.m.dcv();
  private com.luciad.shape.i decodingBounds = null;
  private VpfModelType modelType = VpfModelType.HYBRID_MODEL;
  private VpfElementMode elementMode = VpfElementMode.ELEMENT_PER_GEOMETRY;
  private boolean verbose = false;
  //The following constants allow for custom ordering of layers in VPF/VMAP
  /**
   * Rank of the models that are sorted first among the decoded models.
   * @see #ORDER_SECOND
   */
  public static final int ORDER_FIRST = 0;
  /**
   * Rank of the models that are sorted after the first ones among the decoded models.
   * @see #ORDER_FIRST
   */
  public static final int ORDER_SECOND = 2;
  private static int traceLevel = 0;
  private int tileLimit = 25;
  // VMAP coverage names in the order in which their models are sorted
  static List<String> coverageNames = new ArrayList<String>(15);

  static {
    //this is the desired order
    coverageNames.add("dq");
    coverageNames.add("dbref");
    coverageNames.add("libref");
    coverageNames.add("tileref");
    coverageNames.add("veg");
    coverageNames.add("hydro");
    coverageNames.add("phys");
    coverageNames.add("pop");
    coverageNames.add("elev");
    coverageNames.add("polbnd");
    coverageNames.add("bnd");
    coverageNames.add("trans");
    coverageNames.add("ind");
    coverageNames.add("util");
    coverageNames.add("placenam");
  }

  /**
   * Sorts the feature class models inside one coverage model by getModelTypeRank.
   */
  private Comparator modelTypeComparator = new VpfModelTypeComparator();
  /**
   * Sorts the coverage models inside one library model; it reads their child models, so it must
   * run after those are added.
   */
  private Comparator modelListComparator = new VpfModelListComparator();

  /**
   * Creates a new VPF model decoder.
   */
  public TLcdVPFModelDecoder() {
  }

  /**
   * Sets the bounds which are used when no other bounds are given for a decoded model.
   * @param aBounds the bounds, which must not be null
   * @see #getDecodingBounds()
   */
  public void setDecodingBounds(com.luciad.shape.i aBounds) {
    if (aBounds == null) {
      throw new NullPointerException("Decoding bounds should not be null.");
    } else {
      decodingBounds = aBounds;
    }
  }

  /** Returns the decoding bounds, or null when none were set. */
  public com.luciad.shape.i getDecodingBounds() {
    return decodingBounds;
  }

  public void setInputStreamFactory(ILcdInputStreamFactory aFactory) {
    inputStreamFactory = aFactory;
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  public void setModelType(VpfModelType aModelType) {
    modelType = aModelType;
  }

  public VpfModelType getModelType() {
    return modelType;
  }

  public VpfElementMode getElementMode() {
    return elementMode;
  }

  public void setElementMode(VpfElementMode aMode) {
    elementMode = aMode;
  }

  /**
   * Sets the verbose flag. The flag is passed on to the feature classes of the decoded models.
   * @param aVerbose the verbose flag
   */
  public void setVerbose(boolean aVerbose) {
    verbose = aVerbose;
  }

  public boolean isVerbose() {
    return verbose;
  }

  public String getFormatName() {
    return "vpf";
  }

  public String getDisplayName() {
    return "VPF";
  }

  public boolean canDecodeSource(String aSource) {
    File file = new File(aSource);
    // When this holds, the source is accepted only if it contains a file named dht, in lower or
    // upper case. The extension flag is not consulted.
    if (com.luciad.internal.io.s.BF(aSource)) {
      return (new File(file, "dht".toLowerCase())).exists()
             || (new File(file, "dht".toUpperCase())).exists();
    }
    // For a source without a dot, lastIndexOf gives -1, so ext is the whole lower-cased source.
    // That is why a dht file is matched with endsWith: ".../DHT" yields no "dht" extension.
    String ext = aSource.toLowerCase().substring(aSource.lastIndexOf('.') + 1);
    return sourceExtensionCheckEnabled
           && ("vpf".equals(ext)
               || "pft".equals(ext)
               || "lft".equals(ext)
               || "aft".equals(ext)
               || "tft".equals(ext)
               || "cft".equals(ext)
               || aSource.toLowerCase().endsWith("dht"));
  }

  /**
   * Creates a model from a VPF source. See the class documentation for the supported sources.
   * @see com.luciad.model.ILcdModelDecoder
   */
  @Override
  public ILcdModel decode(String aSource) throws IOException {
    return decodeSource(aSource, null);
  }

  public ILcdModel decodeSource(String aSource, com.luciad.shape.i aBounds) throws IOException {
    File file = new File(aSource);
    // A directory is replaced by its dht file. The upper-case name is used whenever the lower-case
    // one is absent, without checking that it exists.
    if (file.isDirectory()) {
      // use the dht file of this directory, in lower case if present, else in upper case
      if ((new File(file, "dht".toLowerCase())).exists()) {
        aSource += (File.separator + "dht".toLowerCase());
      } else {
        aSource += (File.separator + "dht".toUpperCase());
      }
    }

    String ext = aSource.toLowerCase().substring(aSource.lastIndexOf('.') + 1);
    // Feature table: the directory layout fixes the names. For "/data/db/libA/cov1/roadl.lft" the
    // feature class is "roadl", the coverage "cov1", the library "libA" and the database
    // "/data/db/dht".
    if ("pft".equals(ext) || "lft".equals(ext) || "aft".equals(ext) || "tft".equals(ext) || "cft".equals(ext)) {
      File feature = new File(aSource);
      String featName = feature.getName();
      // Drops the dot and a three-letter extension, e.g. "roadl.lft" becomes "roadl".
      String sClass = featName.substring(0, featName.length() - 4);
      // Despite their names, libDir holds the coverage directory and dbDir the library directory.
      File libDir = feature.getParentFile();
      String coverageName = libDir.getName();
      File dbDir = libDir.getParentFile();
      String libName = dbDir.getName();
      // Only the lower-case dht name is built here.
      File dbPath = new File(dbDir.getParentFile(), "dht");
      String database = dbPath.getCanonicalPath();
      try {
        VpfDatabase vpfDB = new VpfDatabase(database);
        Library lib = vpfDB.getLibrary(libName);
        if (lib == null || lib.getCoverage(coverageName) == null) {
          throw new IOException("Cannot find library or coverage for " + aSource);
        }
        VPFTable sFClass = lib.getCoverage(coverageName).getFeatureClass(sClass);
        if (sFClass == null) {
          throw new IOException("Cannot find feature class for " + aSource);
        }
        ILcdModel model = buildModel(aSource, sFClass, aBounds);
        return model;
      } catch (com.luciad.util.ao ex) {
        // The ao is kept as the cause so callers see a plain IOException.
        IOException e = new IOException();
        e.initCause(ex);
        throw e;
      }
    } else if ("vpf".equals(ext)) {
      Properties props = new Properties();

      InputStream inputStream = inputStreamFactory.createInputStream(aSource);
      // The stream is closed even when loading the properties fails.
      try {
        props.load(inputStream);
      } finally {
        inputStream.close();
      }

      return createModel(aSource, props, aBounds);
    } else {
      // Any other source, including a dht path, is decoded as a whole database.
      return decodeVpfDatabase(aSource);
    }
  }

  /**
   * Builds a tree: database model, one model per library, one per coverage, and one per feature
   * class. Each composite takes the model reference of the first feature class model decoded below
   * it; with no feature classes its reference stays null.
   */
  private ILcdModel decodeVpfDatabase(String aSource) throws IOException {
    try {
      VpfDatabase vpfDB = new VpfDatabase(aSource);
      Library[] lib = vpfDB.getLibraries();
      com.luciad.model.al compositeModel = new com.luciad.model.al();
      compositeModel.setModelDescriptor(new com.luciad.model.aa(aSource, "VPF", vpfDB.getName()));
      for (int i = 0; i < lib.length; i++) {
        com.luciad.model.al libModel = new com.luciad.model.al();
        libModel.setModelDescriptor(new com.luciad.model.aa(aSource, "VPF", lib[i].getName()));
        compositeModel.addModel(libModel);
        Coverage[] coverage = lib[i].getCoverages();
        List coverageModels = new ArrayList(coverage.length);
        for (int j = 0; j < coverage.length; j++) {
          com.luciad.model.al coverageModel = new com.luciad.model.al();
          coverageModel.setModelDescriptor(new com.luciad.model.aa(aSource, "VPF", coverage[j].getDescription()));
          coverageModels.add(coverageModel);

          VPFTable[] fclass = coverage[j].getFeatureClasses();
          List fcModels = new ArrayList(fclass.length);
          for (int k = 0; k < fclass.length; k++) {
            ILcdModel fcModel = decodeDataset(fclass[k]);
            fcModels.add(fcModel);
            ILcdModelReference ref = fcModel.getModelReference();
            if (compositeModel.getModelReference() == null) {
              compositeModel.setModelReference(ref);
            }
            if (libModel.getModelReference() == null) {
              libModel.setModelReference(ref);
            }
            if (coverageModel.getModelReference() == null) {
              coverageModel.setModelReference(ref);
            }

          }
          // Feature class models are sorted before they are added, because the add order becomes
          // the order inside the coverage model.
          Collections.sort(fcModels, modelTypeComparator);
          for (int k = 0; k < fcModels.size(); k++) {
            coverageModel.addModel((ILcdModel) fcModels.get(k));
          }
        }
        // Coverage models are sorted only after they are filled, since the comparator inspects
        // their children.
        Collections.sort(coverageModels, modelListComparator);
        for (int j = 0; j < coverageModels.size(); j++) {
          libModel.addModel((ILcdModel) coverageModels.get(j));
        }
      }
      return compositeModel;
    } catch (com.luciad.util.ao ex) {
      throw new IOException(ex);
    }
  }


  /**
   * Creates a model from VPF properties.
   * @see #DBPATH_KEY
   */
  public ILcdModel decodeProperties(Properties aProperties) throws IOException {
    return decodeProperties(aProperties, null);
  }

  public ILcdModel decodeProperties(Properties aProperties, com.luciad.shape.i aBounds) throws IOException {
    String sPropertyFile = "";
    return createModel(sPropertyFile, aProperties, aBounds);
  }

  public ILcdModel decodeDataset(VPFTable aFClass) throws IOException {
    return decodeDataset(aFClass, null);
  }

  public ILcdModel decodeDataset(VPFTable aFClass, com.luciad.shape.i aBounds) throws IOException {
    return buildModel(aFClass.getLibraryName(), aFClass, aBounds);
  }

  private ILcdModel createModel(String aSource,
                        Properties aProperties,
                        com.luciad.shape.i aBounds) throws IOException {

    // Bounds are chosen in this order: the argument, then bounds in the properties, then
    // decodingBounds, and in buildModel the library bounds.
    if (aBounds == null) {
      aBounds = VpfPropertyHelper.decodeBounds(aProperties);
      if (aBounds == null) {
        aBounds = decodingBounds;
      }
    }

    VPFTable sFClass = VpfPropertyHelper.findFeatureClassInDatabase(aSource, aProperties, inputStreamFactory);

    return buildModel(aSource, sFClass, aBounds);
  }

  /**
   * Builds one model for a single feature class. If neither the argument nor decodingBounds gives
   * bounds, the bounds of the owning library are converted with toGridBounds.
   */
  private ILcdModel buildModel(String aSource, VPFTable aFeature, com.luciad.shape.i aBounds) throws IOException {
    // pass the verbose flag on to the feature class
    aFeature.setFormatted(verbose);

    com.luciad.internal.l.c builder = new com.luciad.internal.l.c(this);

    if (aBounds == null) {
      aBounds = decodingBounds;
    }
    if (aBounds == null) {
      Library library = aFeature.getOwnerDatabase().getDatabase();
      aBounds = library.toGridBounds(library.getBounds());
    }
    // Maps the model type to the code stored in the descriptor: on-the-fly 1, in-memory 0,
    // anything else, including hybrid and null, 2.
    int mType;
    if (modelType == VpfModelType.ON_THE_FLY_MODEL) {
      mType = 1;
    } else if (modelType == VpfModelType.IN_MEMORY_MODEL) {
      mType = 0;
    } else {
      mType = 2;
    }
    final VpfModel descriptor = new VpfModel(
        aSource,
        "VPF",
        aFeature.toString(),
        aFeature,
        mType,
        aBounds.cloneAs2DEditableBounds(),
        elementMode);
    ILcdModel model = new VpfCompositeModel(aFeature, aBounds.cloneAs2DEditableBounds(), modelType, elementMode, descriptor);
    return builder.fI(model);
  }

  /** Creates a new VPF model decoder; the given settings are not used. */
  public TLcdVPFModelDecoder(com.luciad.util.m aSettings) {
    this();
  }

  /**
   * Sets the level of information this tracer should log.
   * @param aTraceLevel level of information to log
   */
  public static void setTraceLevel(int aTraceLevel) {
    traceLevel = aTraceLevel;
  }

  /** Returns the level of diagnostic messages that are logged by this class (default 0). */
  public static int getTraceLevel() {
    return traceLevel;
  }

  /**
   * Returns the current tiling limit. Default value is 25.
   */
  public int getTileLimit() {
    return tileLimit;
  }

  /**
   * Allows calling code to set the current tiling limit.
   */
  public void setTileLimit(int aTileLimit) {
    tileLimit = aTileLimit;
  }

  /** Enables or disables tracing for this class. */
  public static void setClassTraceOn(boolean aTraceOn) {
    sLogger = com.luciad.internal.util.logging.a.a(sLogger, aTraceOn);
  }

  /** Enables or disables tracing for this decoder. */
  public void setTraceOn(boolean aTraceOn) {
    sLogger = com.luciad.internal.util.logging.a.a(sLogger, this, aTraceOn);
  }

  /** Returns whether tracing is enabled. */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets the debug mode for this decoder.
   * @param aDebugging the new state of the debug mode
   */
  public void setDebugMode(boolean aDebugging) {
    debugMode = aDebugging;
  }

  /**
   * Indicates whether the debug mode is on for this decoder.
   * @return <code>true</code> if the debug mode is on, <code>false</code> otherwise
   */
  public boolean isDebugMode() {
    return debugMode;
  }

  /**
   * Ranks a feature class model for sorting; lower ranks come first. The value returned by r.m
   * maps as 9→0, 8→1, 6→2, 7→3 and any other value →4. The model descriptor must be a VpfModel,
   * otherwise the cast fails.
   */
  static int getModelTypeRank(ILcdModel model) {
    VPFTable vpfTable = ((VpfModel) model.getModelDescriptor()).getFeatureClass();
    int fieldCount = com.luciad.internal.format.vpf.r.m(vpfTable);
    int rank;
    switch (fieldCount) {
      case 9:
        rank = ORDER_FIRST;
        break;
      case 8:
        rank = ORDER_SECOND - 1;
        break;
      case 7:
        rank = ORDER_SECOND + 1;
        break;
      case 6:
        rank = ORDER_SECOND;
        break;
      default:
        rank = ORDER_SECOND + 2;
    }
    return rank;
  }
}
