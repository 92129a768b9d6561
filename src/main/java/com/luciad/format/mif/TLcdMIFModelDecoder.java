/*
 * Parses a MIF text file, plus its optional MID attribute file, into a vector or bounds-indexed
 * model of styled shapes that each carry one feature record. decode derives the MID name and base
 * name from the suffix; makeVectorModel then opens the MIF stream, reads the header, opens the MID
 * stream, builds the model reference and data type, and loops readShape and readFeatures until
 * readShape throws EOFException at the end marker. All readers share currentLine: each expects the
 * line it must inspect there and leaves the next unconsumed line in it. Per-decode state lives in
 * instance fields, so calls on one instance must not overlap.
 */
package com.luciad.format.mif;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdFeaturedDataObject;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.gui.TLcdColor;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdText;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.TLcdFeaturedShapeList;
import com.luciad.shape.TLcdShapeAnnotation;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointListLonLatFloatArray;
import com.luciad.shape.shape2D.TLcd2DEditablePointListXYFloatArray;
import com.luciad.shape.shape2D.TLcdLonLatArc;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatEllipse;
import com.luciad.shape.shape2D.TLcdLonLatLine;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdLonLatPolypoint;
import com.luciad.shape.shape2D.TLcdXYArc;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYEllipse;
import com.luciad.shape.shape2D.TLcdXYFloatPoint;
import com.luciad.shape.shape2D.TLcdXYLine;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.shape.shape2D.TLcdXYPolypoint;
import com.luciad.shape.shape2D.TLcdXYText;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.TLcdFillStyle;
import com.luciad.view.TLcdLineStyle;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * <p>A reader and parser of the textual representation of MIF/MID files.
 * <br>
 * <br> For MID files the following conversions are made:
 * <ul>
 * <li> CHAR type is converted into String type
 * <li> INTEGER type is converted into Integer type
 * <li> SMALLINT type is converted into Short type
 * <li> DECIMAL type is converted into Double type
 * <li> FLOAT type is converted into Float type
 * </ul>
 */
public class TLcdMIFModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {
  /**
   * Static and shared by all instances; setClassTraceOn and setTraceOn both replace it with the
   * logger returned by TLinFilteredLogger.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMIFModelDecoder.class.getName());
  /**
   * The regex source matches a literal backslash followed by the letter n, two characters in the
   * text, which unescapeText turns into a real line break.
   */
  private static final Pattern NEWLINE_PATTERN = Pattern.compile("\\\\n");
  private static final String NEWLINE = "\n";

  /** Default pen to use when no style specified. */
  private static final TLcdLineStyle DEFAULT_PEN = new TLcdLineStyle(1, 2, Color.black);

  /** Default brush to use when no style specified. */
  private static final TLcdFillStyle DEFAULT_BRUSH = new TLcdFillStyle(1, Color.white, Color.black);

  /** Default symbol to use when no style specified. */
  private static final ILcdMIFSymbol DEFAULT_SYMBOL = new TLcdMIFMapInfo3Symbol();

  /** Marker given to end of file. */
  private static final String END_MARKER = "END OF MIF FILE";

  /**
   * Keeps every pointRatio-th point of polylines and regions; with 1 every point is kept, and with
   * 3 a 10-point polyline keeps points 0, 3, 6 and 9.
   */
  private int pointRatio = 1;
  /**
   * Read by decode to choose between makeIndexedModel and makeVectorModel.
   */
  private boolean useIndexedModel = true;
  /**
   * When false, openFeatureStream leaves featureReader null and every shape gets an empty feature
   * object through setShapeFeatures.
   */
  private boolean withFeatures = true;
  /**
   * When true, coordinates are narrowed to float and stored in float-array point lists instead of
   * double points.
   */
  private boolean useFloatPoint = false;
  /**
   * Only readFeatures passes this index on to the shapes; shapes built without a MID file never
   * receive it.
   */
  private int featureIndexForDisplayName = 0; // index in the model data object from which to get the display name by default

  private String sourceName; // the file URL
  private String featureSourceName; // the file URL of the feature file
  /**
   * Opened by openDataStream, read only through readLine, and closed and nulled in the finally
   * block of makeVectorModel.
   */
  private BufferedReader reader; // the stream reader of data file
  /**
   * Stays null when features are off or the MID file is missing; the shape loop checks for null
   * before reading features.
   */
  private BufferedReader featureReader; // the stream reader of feature file

  /**
   * Replaced only when the header has a CoordSys line, otherwise the current value is kept;
   * isGeodetic reads it to pick lon/lat or XY shape classes everywhere.
   */
  private MIFCoordSys coordSys = new MIFCoordSys(); // the coordinate system of the model
  private FontCache fontCache = new FontCache(); // the font cache
  /**
   * Built from coordSys before any shape is read, because getEllipsoid casts it while geodetic
   * shapes are constructed.
   */
  private ILcdModelReference modelReference; // the model reference

  /**
   * Lookahead line shared by all read methods; END_MARKER stands in for it once the data file is
   * exhausted.
   */
  private String currentLine;
  /**
   * Bit n is set by markShapeType when shape type n is produced; for example Point and Region give
   * 0b1001, which becomes the type list {0, 3} in the descriptor.
   */
  private int shapeTypeFlags; // 1 bit per shape type that is encountered in MIF file
  /**
   * Keyed by the whole Pen, Brush or Symbol line, so identical style lines share one style object;
   * the differing leading keyword keeps the three kinds of key apart. Cleared after every decode.
   */
  private Hashtable objectCache = new Hashtable(); // the cache for pens,brushes and such
  /**
   * Replaced by parseTransform when the header has a Transform line; set to null when a decode
   * ends.
   */
  private Transform transform = new Transform();
  /**
   * Source name with its MIF suffix removed, used for the descriptor's display name.
   */
  private String baseName = "?"; // name of the model without the extension
  /**
   * Parsed from the first header line.
   */
  private int fVersion = 1; // File format version, given in the header
  private String charset = ""; // String containing the character set, given in the header
  /**
   * Reset to tab on every header read and replaced only by an explicit Delimiter line;
   * parseFeatureValues splits unquoted MID fields on it.
   */
  private char delimiter = '\t'; // Char containing the Delimiter given in the header
  /**
   * Column numbers from the optional Unique header line, as parsed by parseIntList.
   */
  private int[] uniqueColumns = new int[0];
  /**
   * Column numbers from the optional Index header line.
   */
  private int[] indexColumns = new int[0];
  /**
   * Reallocated by readStreamHeader to the Columns count and filled by readColumns; its order must
   * match the field order of every MID line.
   */
  private Column[] columns = new Column[0]; // Array containing all the column data

  /**
   * Opens both the MIF and the MID stream, so a replacement factory must resolve both names.
   */
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  /**
   * When set, it names the data type and makes the first one created fixed, so later decodes must
   * match its columns exactly.
   */
  private String dataModelName;

  // data type reused for later files once it was created for a given data model name
  private TLcdDataType fixedDataType;

  /**
   * Enables or disables tracing for all instances of this class.
   * @param aClassTraceOn the new boolean value.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // Replaces the shared static logger, so it affects every instance of the class.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Enables or disables tracing for this instance.
   * @param aTraceOn the new boolean value.
   */
  public void setTraceOn(boolean aTraceOn) {
    // Also replaces the static logger field, so the result is visible to all instances.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Returns whether tracing is enabled.
   * @return whether the logger has tracing enabled.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Keeps every point, a point ratio of 1.
   */
  public TLcdMIFModelDecoder() {
    this(1);
  }

  /**
   * Creates a decoder that keeps only every <code>aRatioPoint</code>-th point of polylines and regions.
   */
  public TLcdMIFModelDecoder(int aRatioPoint) {
    // The ratio must be at least 1: with 0, the modulo in readPolylineShape and readRegionShape
    // throws ArithmeticException at the first polyline or region.
    pointRatio = aRatioPoint;
  }

  /**
   * Chains to the default constructor, so every point is kept, and records the name that later
   * fixes the data type.
   */
  public TLcdMIFModelDecoder(String aDataModelName) {
    this();
    dataModelName = aDataModelName;
  }

  /**
   * Define if the features are read from the companion MID file or not.
   * If <b>aReadWithFeatures</b> is <code>true</code> the decoder will try to open a corresponding MID file and add those features to the decoded shapes.
   * By turning this on/off you can control if it is actually tried to find and read features or not.
   * This can be benefial - in terms of reading speed - if it is known that no features will be present anyway.
   */
  public void setWithFeatures(boolean aReadWithFeatures) {
    // Takes effect on the next decode, when openFeatureStream decides whether to open the MID
    // file.
    withFeatures = aReadWithFeatures;
  }

  /**
   * Returns whether the decoder will try to read the features from the companion MID file.
   * This is <code>true</code> by default.
   * If <code>true</code> the decoder will try to open the corresponding MID file and add those features to the decoded shapes.
   * By turning this on/off you can control if it is actually tried to find and read features or not.
   * This can be benefial - in terms of reading speed - if it is known that no features will be present anyway.
   */
  public boolean isWithFeatures() {
    return withFeatures;
  }

  /**
   * Define if float points are used or not. If not double points are used.
   *
   * Float points use less memory.
   */
  public void setUseFloatPoint(boolean aUseFloatPoint) {
    // Takes effect on the next decode; newPoint and every point-list builder consult it.
    useFloatPoint = aUseFloatPoint;
  }

  /**
   * Returns whether float points are used or not. If not double points are used.
   *
   * Float points use less memory.
   */
  public boolean isUseFloatPoint() {
    return useFloatPoint;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // Used on the next decode for both data and feature streams.
    inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Defines whether the decoded data should go in a TLcdVectorModel or a TLcd2DBoundsIndexedModel.
   * @param aUseIndexedModel true (default) for an indexed model, otherwise false.
   */
  public void setUseIndexedModel(boolean aUseIndexedModel) {
    // Read only at the start of decode.
    useIndexedModel = aUseIndexedModel;
  }

  /**
   * Indicates whether  the decoded data goes in a TLcdVectorModel or a TLcd2DBoundsIndexedModel.
   * @return true (default) if its an indexed model, otherwise false.
   */
  public boolean getUseIndexedModel() {
    return useIndexedModel;
  }

  /**
   * Define from which index in the model's data object the display name can be fetched by default.
   * The default index is 0.
   * @param aFeatureIndexForDisplayName an index in the model's data object's values
   */
  public void setFeatureIndexForDisplayName(int aFeatureIndexForDisplayName) {
    // Applied only to shapes that received features from a MID line.
    this.featureIndexForDisplayName = aFeatureIndexForDisplayName;
  }

  /**
   * Indicate from which index in the model's data object the display name can be fetched by default.
   * The default index is 0.
   * @return an index in the model's data object's values
   */
  public int getFeatureIndexForDisplayName() {
    return featureIndexForDisplayName;
  }

  @Override
  public String getDisplayName() {
    // Fixed display name for this decoder.
    return "MIF";
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Case-insensitive suffix check; decode repeats the same three tests to learn how many
    // characters to strip.
    return TLcdStringUtil.endsWithIgnoreCase(aSourceName, ".mif") ||
           TLcdStringUtil.endsWithIgnoreCase(aSourceName, ".mif.gz") ||
           TLcdStringUtil.endsWithIgnoreCase(aSourceName, ".mif.zip");
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    // The logger wraps the whole decode; finish is given the finished model and its result is what
    // decode returns.
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger(this);

    sourceName = aSourceName;

    // determine extension
    int suffix_length = TLcdStringUtil.endsWithIgnoreCase(sourceName, ".mif") ? 4 :
                        TLcdStringUtil.endsWithIgnoreCase(sourceName, ".mif.gz") ? 7 :
                        TLcdStringUtil.endsWithIgnoreCase(sourceName, ".mif.zip") ? 8 : 0;
    // Any other suffix, for example a plain .txt name, is rejected before a stream is opened.
    if (suffix_length == 0) {
      throw new IOException("Bad file extension [" + sourceName + "]");
    }

    // determine feature file URL
    featureSourceName = TLcdStringUtil.replaceSuffixPreserveCase(sourceName, suffix_length, ".mid");

    // determine file name
    baseName = sourceName.substring(0, sourceName.length() - suffix_length);

    // init for this model
    shapeTypeFlags = 0;

    // makeIndexedModel builds the vector model first and then copies its elements, so both paths
    // share all parsing.
    ILcdModel model = useIndexedModel ? makeIndexedModel() : makeVectorModel();
    return performance_logger.finish(model);
  }

  /**
   * Stream setup runs in a fixed order: the header must be read before openFeatureStream, and the
   * coordinate system from the header must exist before parseModelReference.
   */
  private ILcdModel makeVectorModel() throws IOException {
    // Open data stream
    openDataStream();

    // Read stream header
    readStreamHeader();

    // Opens feature stream if available
    openFeatureStream();

    // Assigned only on the EOFException path, which is the only normal way the shape loop ends.
    TLcdVectorModel model;
    // The finally block closes both readers and clears per-decode state whether decoding succeeds
    // or fails.
    try {

      // Model reference
      try {
        // Any failure building the reference, including runtime exceptions, is reported as an
        // IOException that keeps the cause.
        modelReference = parseModelReference(coordSys);
      } catch(Exception e) {
        throw (IOException) new IOException("Can't create model reference from [" + sourceName + "]").initCause(e);
      }

      // Model
      TLcdVectorModel vector_model = new TLcdVectorModel();

      // Shape types & Content Classes
      Vector content_classes_v = new Vector();

      // With a fixed type the file must match it column by column, otherwise validateDataType
      // throws IllegalArgumentException, which the catch further down wraps in an IOException.
      TLcdDataType mainDataType;
      if (fixedDataType != null) {
        validateDataType(columns);
        mainDataType = fixedDataType;
      } else {
        // Without a configured name the type is named after the file, e.g. roads for
        // data/roads.mif.
        mainDataType = createDataType(columns, dataModelName == null ? baseNameOf(sourceName) : dataModelName);
        if (dataModelName != null) {
          // Only named types are kept, so a decoder built without a name creates a fresh type for
          // every file.
          fixedDataType = mainDataType;
        }
      }

      try {
        // This loop has no exit condition of its own; it ends when readShape throws EOFException
        // after readLine has returned END_MARKER, and any other exception aborts the decode.
        while(true) {
          // Shape
          ILcdMIFShape shape = readShape(mainDataType);
          // readShape returns null for None objects, which are left out of the model but still
          // count for the feature step below.
          if(shape != null) {
            vector_model.addElement(shape, 2);

            // Content classes are collected once each, in order of first appearance.
            if(!content_classes_v.contains(shape.getClass())) {
              content_classes_v.addElement(shape.getClass());
            }
          }

          // The feature step runs for every MIF object, null included, so one MID line is consumed
          // per object and the two files stay in step.
          if(isWithFeatures() && featureReader != null) {
            readFeatures(shape, mainDataType);
          } else {
            // Without a MID stream, each shape still receives an empty feature object of the main
            // data type.
            setShapeFeatures(shape, mainDataType);
          }
        }
      } catch(EOFException e) {
        // end of file reached

        // Shape types
        int shape_type_count = 0;
        // Counts set bits by shifting right; the unsigned shift ends the loop even if bit 31 were
        // set.
        for(int shape_type_flags = shapeTypeFlags; shape_type_flags != 0; shape_type_flags >>>= 1) {
          if((shape_type_flags & 1) != 0) {
            shape_type_count++;
          }
        }
        // Sized exactly, so shape_types lists each encountered type once in ascending order.
        short[] shape_types = new short[shape_type_count];
        int shape_type_index = 0;
        short shape_type = 0;
        // Second pass: the shifted-out bit's position, tracked in shape_type, is the shape type
        // code.
        for(int shape_type_flags = shapeTypeFlags; shape_type_flags != 0; shape_type_flags >>>= 1, shape_type++) {
          if((shape_type_flags & 1) != 0) {
            shape_types[shape_type_index++] = shape_type;
          }
        }

        // Feature names & classes
        String[] feature_names = null;
        Class[] feature_classes = null;
        if(isWithFeatures() && featureReader != null) {
          feature_names = new String[columns.length];
          feature_classes = new Class[columns.length];

          for(int i = 0; i < columns.length; i++) {
            feature_names[i] = columns[i].name;
            feature_classes[i] = Column.featureClasses[columns[i].typeCode];
          }
        }

        // model descriptor
        TLcdMIFModelDescriptor descriptor =
            new TLcdMIFModelDescriptor(sourceName, fileNameOrName(baseName),
                                       shape_types, mainDataType);

        // Content classes
        Class[] content_classes = new Class[content_classes_v.size()];
        // Copies the Vector of content classes into the array the descriptor expects.
        for(int i = 0; i < content_classes.length; i++) {
          content_classes[i] = (Class) content_classes_v.elementAt(i);
        }
        descriptor.setContentClasses(content_classes);

        // The descriptor and reference are attached only after the loop so they describe every
        // shape read.
        vector_model.setModelDescriptor(descriptor);
        vector_model.setModelReference(modelReference);

        model = vector_model;
      } catch(IOException e) {
        // IOExceptions from the parsers pass through unchanged; any other failure becomes an
        // IOException with its cause.
        throw e;
      } catch(Exception e) {
        IOException ioe = new IOException("Can't read MIF stream from [" + sourceName + "]");
        ioe.initCause(e);
        throw ioe;
      }
    } finally {
      // Readers are closed even if parsing failed midway.
      if(reader != null) {
        reader.close();
      }
      if(featureReader != null) {
        featureReader.close();
      }

      // Clear
      sourceName = null;
      featureSourceName = null;
      reader = null;
      featureReader = null;
      modelReference = null;
      // Style and font caches are cleared so nothing from this file is reused for the next one.
      objectCache.clear();
      fontCache.clearCache();
      transform = null;
      // columns is rebuilt by readStreamHeader on the next decode.
      columns = null;

    }

    // Reached only through the EOFException path, since every other outcome throws.
    return model;
  }

  /**
   * Gives a shape an empty feature record when there is no MID data; null shapes from None objects
   * are skipped.
   */
  private void setShapeFeatures(ILcdMIFShape aShape, TLcdDataType aMainDataType) {
    if(aShape == null) {
      return; // no shape to attach features to
    }
    TLcdFeaturedDataObject feature_array = new TLcdFeaturedDataObject(aMainDataType);
    // Points carry features directly; every other shape that readShape returns is handled as a
    // TLcdFeaturedShapeList.
    if(aShape instanceof TLcdMIFPoint) {
      ((TLcdMIFPoint) aShape).setFeatures(feature_array);
    } else {
      TLcdFeaturedShapeList shape_list = ((TLcdFeaturedShapeList) aShape);
      shape_list.setFeatures(feature_array);
    }
  }

  /**
   * Builds one property per column in column order, so property i holds MID field i.
   */
  private TLcdDataType createDataType(Column[] aColumns, String aDataModelName) {
    String[] propertyNames = new String[aColumns.length];
    TLcdDataType[] dataTypes = new TLcdDataType[aColumns.length];
    for(int i = 0; i < aColumns.length; i++) {
      Column column = aColumns[i];
      propertyNames[i] = column.name;
      // Type codes were set by readColumns; unknown type names have already fallen back to CHAR.
      dataTypes[i] = columnType(column.typeCode);
    }
    return TLcdMIFDataTypes.createDataType(propertyNames, dataTypes, aDataModelName);
  }

  /**
   * Checks the current file against the fixed type: same number of properties, then name and type
   * for each position in order.
   */
  private void validateDataType(Column[] aColumns) {
    if(fixedDataType.getDeclaredProperties().size() != aColumns.length) {
      throw new IllegalArgumentException("Can't decode file -- the fixed data model has a different number of properties then this file");
    }

    for(int i = 0; i < aColumns.length; i++) {
      TLcdDataProperty p = fixedDataType.getDeclaredProperties().get(i);
      // Column names are compared in escaped form with the property names of the fixed type.
      String name = TLinDataObjectHelper.escape(aColumns[i].name);
      if(!p.getName().equals(name)) {
        throw new IllegalArgumentException("Can't decode file -- the fixed data model differs from the structure of this file. Expected " + p.getName() + ", but got " + name);
      }
      TLcdDataType type = columnType(aColumns[i].typeCode);
      // Types are compared by reference, which holds because columnType always returns the same
      // shared type instances.
      if(p.getType() != type) {
        throw new IllegalArgumentException("Can't decode file -- the fixed data model differs from the structure of this file. Expected " + p.getType() + ", but got " + type);
      }
    }
  }

  /**
   * Cuts at the first dot, so dir/roads.v2.mif gives roads rather than roads.v2.
   */
  private String baseNameOf(String aFileName) {
    File file = new File(aFileName);
    String name = file.getName();
    // A name without any dot is returned whole.
    int index = name.indexOf(".");
    if(index < 0) {
      return name;
    }
    return name.substring(0, index);
  }

  /**
   * Maps the type code of a MID column to its data type.
   */
  private TLcdDataType columnType(int aType) {
    // Codes 0 to 6 are the Column.TYPE_ constants, so this switch, readColumns and
    // Column.featureClasses must be kept in the same order.
    switch(aType) {
    case 0:
      return TLcdMIFDataTypes.CharType;
    case 1:
      return TLcdCoreDataTypes.INTEGER_TYPE;
    case 2:
      return TLcdMIFDataTypes.SmallIntType;
    case 3:
      return TLcdMIFDataTypes.DecimalType;
    case 4:
      return TLcdCoreDataTypes.FLOAT_TYPE;
    case 5:
      return TLcdMIFDataTypes.DateType;
    case 6:
      return TLcdMIFDataTypes.LogicalType;
    }

    // Unreachable for codes set by readColumns, which only assigns 0 to 6.
    throw new IllegalArgumentException("Incorrect type given for Column");
  }

  private String fileNameOrName(String aDataName) {
    // Falls back to the given string when TLcdIOUtil yields no file name.
    String filename = TLcdIOUtil.getFileName(aDataName);
    return filename != null ? filename : aDataName;
  }

  /**
   * Wraps the vector model in a bounds-indexed model whose bounds cover every shape.
   */
  private ILcdModel makeIndexedModel() throws IOException {
    // create vector model
    ILcdModel vector_model = makeVectorModel();

    // calculate bounds
    ILcd2DEditableBounds bounds = null;
    // Bounds are the running union of all shape bounds, starting from a clone of the first so no
    // shape is modified.
    for(Enumeration e = vector_model.elements(); e.hasMoreElements();) {
      ILcdShape shape = (ILcdShape) e.nextElement();
      if(bounds == null) {
        bounds = shape.getBounds().cloneAs2DEditableBounds();
      } else {
        bounds.setTo2DUnion(shape.getBounds());
      }
    }
    // An empty file has no bounds to index, so the vector model is returned as is.
    if(bounds == null) {
      return vector_model; // empty model
    }

    // create indexed model
    TLcd2DBoundsIndexedModel indexed_model;
    // If the union has zero width or height, for example a single point or one horizontal line,
    // the bounds are not grown and the indexed model uses its default constructor.
    if(bounds.getWidth() != 0.0 && bounds.getHeight() != 0.0) {
      // slightly grow the bounds so that all points lie inside them
      bounds.move2D(bounds.getLocation().getX() - 0.0000005 * bounds.getWidth(),
                    bounds.getLocation().getY() - 0.0000005 * bounds.getHeight());
      // Together with the move above this widens the box by a millionth: width 100 starting at x 0
      // becomes width 100.0001 starting at x -0.00005, leaving a 0.00005 margin on each side.
      bounds.setWidth(1.000001 * bounds.getWidth());
      bounds.setHeight(1.000001 * bounds.getHeight());
      // Shapes on the outer edge of the union now lie strictly inside the index bounds.
      indexed_model = new TLcd2DBoundsIndexedModel(bounds);
    } else {
      indexed_model = new TLcd2DBoundsIndexedModel();
    }

    // Elements are re-added one by one in the order they were decoded.
    for(Enumeration e = vector_model.elements(); e.hasMoreElements();) {
      indexed_model.addElement(e.nextElement(), 2);
    }

    // Reference and descriptor are taken over from the vector model, so both model kinds describe
    // the data alike.
    indexed_model.setModelReference(vector_model.getModelReference());
    indexed_model.setModelDescriptor(vector_model.getModelDescriptor());
    
    return indexed_model;
  }

  /**
   * The CoordSys header text, held in the given MIFCoordSys, is turned into a model reference by
   * TLcdMIFModelReferenceParser.
   */
  private ILcdModelReference parseModelReference(MIFCoordSys fMIFCoordSys) {
    TLcdMIFModelReferenceParser factory = new TLcdMIFModelReferenceParser();
    return factory.createModelReference2(fMIFCoordSys);
  }

  private void openDataStream() throws IOException {
    // Read through a 20 KB buffer; the InputStreamReader is built without a charset argument, so
    // it decodes with the platform default.
    reader = new BufferedReader(new InputStreamReader(inputStreamFactory.createInputStream(sourceName)), 20 * 1024);
  }

  /**
   * Try to open the feature stream.
   * If not available leave the feature reader to null.
   */
  private void openFeatureStream() throws IOException {
    // Only a missing MID file is tolerated; any other IOException from the factory aborts the
    // decode.
    try {
      featureReader = isWithFeatures() ? new BufferedReader(new InputStreamReader(inputStreamFactory.createInputStream(featureSourceName)), 20 * 1024) : null;
    }
    // catch the problem of missing MID file
    catch(FileNotFoundException e) {
      // With no feature reader, the shape loop falls back to setShapeFeatures for every shape.
      featureReader = null;
      sLogger.warn("Decoding without features: " + e.getMessage());
    }
  }

  /**
   * The header is read in a fixed order: Version, Charset, then the optional Delimiter, Unique,
   * Index, CoordSys and Transform lines, then Columns with its column lines, then an optional Data
   * line; comment lines starting with an apostrophe may sit between them.
   */
  private void readStreamHeader() throws IOException {
    try {
      currentLine = readLine();
      // Skips the keyword and one following character; Version 300 yields 300, and parseInt trims
      // the rest.
      fVersion = parseInt(currentLine.substring(8));
      currentLine = readLine();

      // Charset is stored as written after the keyword, quotes included.
      charset = currentLine.substring(8).trim();
      currentLine = readLine();

      // The first two lines are taken as Version and Charset without checking the keyword.
      skipQuotedLines(); // skip comments

      this.delimiter = '\t';
      if(TLcdStringUtil.startsWithIgnoreCase(currentLine, "Delimiter")) {
        String delimiter = currentLine.substring(9).trim();
        // Takes the character after the opening quote: Delimiter "," gives the string with quotes,
        // whose charAt(1) is the comma.
        this.delimiter = delimiter.charAt(1);
        currentLine = readLine();
      }

      skipQuotedLines(); // skip comments

      if(TLcdStringUtil.startsWithIgnoreCase(currentLine, "Unique")) {
        // Unique 1,2 gives {1, 2}; see parseIntList for entries that are not numbers.
        uniqueColumns = parseIntList(currentLine.substring(6), ",");
        currentLine = readLine();
      }

      skipQuotedLines(); // skip comments

      if(TLcdStringUtil.startsWithIgnoreCase(currentLine, "Index")) {
        indexColumns = parseIntList(currentLine.substring(5), ",");
        currentLine = readLine();
      }

      skipQuotedLines(); // skip comments

      if(TLcdStringUtil.startsWithIgnoreCase(currentLine, "CoordSys")) {
        // Replaces coordSys only when present; without a CoordSys line the previous value stays.
        coordSys = parseCoordSys(currentLine.substring(8));
        currentLine = readLine();
      }

      skipQuotedLines(); // skip comments

      if(TLcdStringUtil.startsWithIgnoreCase(currentLine, "Transform")) {
        transform = parseTransform(currentLine.substring(9));
        currentLine = readLine();
      }

      skipQuotedLines(); // skip comments

      // This line is taken to be the Columns line without checking its keyword: Columns 3 gives 3
      // after the keyword's seven characters are skipped.
      int column_count = parseInt(currentLine.substring(7));
      columns = new Column[column_count];
      // Reads exactly column_count further lines into the array just allocated.
      readColumns();
      currentLine = readLine();

      // After the columns, the optional Data line is skipped so that currentLine holds the first
      // object header.
      if(currentLine.equalsIgnoreCase("Data")) {
        currentLine = readLine();
      }
    } catch(Exception e) {
      sLogger.error("Cannot read MIF header from [" + sourceName + "]");

      IOException io_exc = new IOException("Cannot read MIF header from [" + sourceName + "]");
      io_exc.initCause((Throwable) e);
      throw io_exc;
    }
  }

  /**
   * Two passes over the same string: the first counts the entries that parse as integers to size
   * the array, the second stores them. Entries that fail to parse are silently dropped, so " 1,
   * x,3" gives {1, 3}, and an empty string gives an empty array.
   */
  private int[] parseIntList(String aString, String aSeparator) {
    aString = aString.trim();
    int start = 0;
    int end = 0;
    boolean stop = false;
    int count = 0;
    int value = 0;
    int[] values = new int[0];

    // Index 0 is the counting pass and index 1 the filling pass; state is reset at the start of
    // each.
    for(int index = 0; index < 2; index++) {
      start = 0;
      end = 0;
      stop = false;
      count = 0;
      while(!stop) {
        end = aString.indexOf(aSeparator, start);
        // The last entry runs to the end of the string and stops the loop.
        if(end == -1) {
          stop = true;
          end = aString.length();
        }

        try {
          value = parseInt(aString.substring(start, end));

          // Only the second pass writes, into the array sized by the first, so count never runs
          // past its length.
          if(index == 1) {
            values[count] = value;
          }
          count++;
        } catch(Exception e) {
        }

        // Moves past the separator, which may be longer than one character.
        start = end + aSeparator.length();
      }

      if(index == 0) {
        // Allocated between the passes with the count of parseable entries.
        values = new int[count];
      }
    }
    return values;
  }

  MIFCoordSys parseCoordSys(String aString) {
    // Keeps the trimmed CoordSys text in a new MIFCoordSys.
    return new MIFCoordSys(aString.trim());
  }

  private Transform parseTransform(String aString) {
    // Non-integer entries are dropped by parseIntList, so the four coefficients take the first
    // four integers present; fewer than four makes values[3] throw, which readStreamHeader wraps.
    int[] values = parseIntList(aString, ",");
    Transform transform = new Transform();
    transform.coeffA = values[0];
    transform.coeffB = values[1];
    transform.coeffC = values[2];
    transform.coeffD = values[3];
    return transform;
  }

  /**
   * Reads all the given columns and stores them. The columns array must be allocated!
   */
  public void readColumns() throws IOException {
    // Each column line is name, whitespace, type, optional size in brackets; Name Char(20) gives
    // name Name, type Char and TYPE_CHAR.
    int index = 0;
    int start_type = 0, start_size = 0;

    try {
      while(index < columns.length) {
        // read line seeking column's data
        currentLine = readLine();

        // parse the line into Column object
        columns[index] = new Column();

        // A line without a space or tab gives -1 here, so substring fails and the column is
        // reported by its 1-based number.
        start_type = indexOfSeparator(currentLine);
        columns[index].name = currentLine.substring(0, start_type);

        // The type text ends at the first bracket, or runs to the end of the line when there is no
        // size part, as in Population Integer.
        start_size = currentLine.indexOf('(');
        if(start_size != -1) {
          columns[index].type = currentLine.substring(start_type, start_size).trim();
        } else {
          columns[index].type = currentLine.substring(start_type).trim();
        }

        // Type names are matched case-insensitively.
        if("CHAR".equalsIgnoreCase(columns[index].type)) {
          columns[index].typeCode = Column.TYPE_CHAR;
        } else if("INTEGER".equalsIgnoreCase(columns[index].type)) {
          columns[index].typeCode = Column.TYPE_INTEGER;
        } else if("SMALLINT".equalsIgnoreCase(columns[index].type)) {
          columns[index].typeCode = Column.TYPE_SMALLINT;
        } else if("DECIMAL".equalsIgnoreCase(columns[index].type)) {
          columns[index].typeCode = Column.TYPE_DECIMAL;
        } else if("FLOAT".equalsIgnoreCase(columns[index].type)) {
          columns[index].typeCode = Column.TYPE_FLOAT;
        } else if("DATE".equalsIgnoreCase(columns[index].type)) {
          columns[index].typeCode = Column.TYPE_DATE;
        } else if("LOGICAL".equalsIgnoreCase(columns[index].type)) {
          columns[index].typeCode = Column.TYPE_LOGICAL;
        } else {
          // Any unrecognised type name is read as CHAR, so its MID values are kept as plain
          // strings.
          columns[index].typeCode = Column.TYPE_CHAR;
        }
        index++;
      }
    } catch(Exception e) {
      // index + 1 makes the reported column number 1-based.
      throw (IOException) new IOException("Can't read column [" + (index + 1) + "]").initCause(e);
    }
  }

  /**
   * Returns the index of the first whitespace in aString. First, spaces are tried, then tabs. Return -1 if no whitespace found
   */
  private int indexOfSeparator(String aString) {
    // Spaces take priority over tabs: in "a\tb c" the space at index 3 wins, not the tab at index
    // 1.
    int result = -1;

    // Try delimiter is space
    result = aString.indexOf(' ');
    if(result != -1) {
      return result;
    }

    // Try delimiter is tabulation
    return aString.indexOf('\t');
  }

  /**
   * Skips comment lines that start with an apostrophe; readLine never returns an empty line, so
   * startsWith is well defined here.
   */
  private void skipQuotedLines() throws IOException {
    while(currentLine.startsWith("'")) {
      currentLine = readLine();
    }
  }

  /**
   * Dispatches on the keyword in currentLine; each reader consumes the object's lines and leaves
   * the next object header in currentLine.
   */
  private ILcdMIFShape readShape(TLcdDataType aMainDataType) throws IOException {
    // readLine returns END_MARKER at end of data, which is turned into EOFException to end the
    // shape loop in makeVectorModel.
    if(END_MARKER.equals(currentLine)) {
      throw new EOFException();
    }

    ILcdMIFShape shape = null;
    // Codes follow shapeTypeOf and double as bit positions for markShapeType.
    short shape_type = shapeTypeOf(currentLine);
    switch(shape_type) {
    case 0:
      shape = readPointShape();
      // Every decoded shape registers its class on the data type's shape annotation, so the data
      // type lists what the file contains.
      aMainDataType.getAnnotation(TLcdShapeAnnotation.class).getShapeClasses().add(TLcdMIFPoint.class);
      break;
    case 1:
      shape = readLineShape();
      aMainDataType.getAnnotation(TLcdShapeAnnotation.class).getShapeClasses().add(TLcdMIFPLine.class);
      break;
    case 2:
      shape = readPolylineShape();
      aMainDataType.getAnnotation(TLcdShapeAnnotation.class).getShapeClasses().add(TLcdMIFPLine.class);
      break;
    case 3:
      shape = readRegionShape();
      aMainDataType.getAnnotation(TLcdShapeAnnotation.class).getShapeClasses().add(TLcdMIFRegion.class);
      break;
    case 4:
      shape = readArcShape();
      aMainDataType.getAnnotation(TLcdShapeAnnotation.class).getShapeClasses().add(TLcdMIFPLine.class);
      break;
    case 5:
      shape = readTextShape();
      aMainDataType.getAnnotation(TLcdShapeAnnotation.class).getShapeClasses().add(TLcdMIFText.class);
      break;
    case 6:
      shape = readRectShape();
      aMainDataType.getAnnotation(TLcdShapeAnnotation.class).getShapeClasses().add(TLcdMIFRegion.class);
      break;
    case 7:
      shape = readRoundRectShape();
      aMainDataType.getAnnotation(TLcdShapeAnnotation.class).getShapeClasses().add(TLcdMIFRegion.class);
      break;
    case 8:
      shape = readEllipseShape();
      aMainDataType.getAnnotation(TLcdShapeAnnotation.class).getShapeClasses().add(TLcdMIFRegion.class);
      break;
    case 9:
      shape = readMultipointShape();
      aMainDataType.getAnnotation(TLcdShapeAnnotation.class).getShapeClasses().add(TLcdMIFMultipoint.class);
      break;
    case 10:
      // A collection reads its sub-shapes through readShape again, so they register their own
      // classes and set their own type bits.
      shape = readCollectionShape(aMainDataType);
      aMainDataType.getAnnotation(TLcdShapeAnnotation.class).getShapeClasses().add(TLcdMIFCollection.class);
      break;
    case 11:
      // None yields no shape and registers no class.
      shape = readNoneShape();
      break;
    default:
      // Any unrecognised keyword stops the whole decode with the offending line in the message.
      throw new IOException("Unsupported shape [" + currentLine + "]");
    }
    // None objects leave no bit, so type 11 never reaches the descriptor.
    if(shape != null) {
      markShapeType(shape_type);
    }
    return shape;
  }

  /**
   * The MID line is consumed before the null check so None objects still use up their attribute
   * row.
   */
  private void readFeatures(ILcdMIFShape aShape, TLcdDataType aDataType) throws IOException {
    Object[] features = parseFeatureValues();
    if(aShape == null || features == null) {
      return; // no shape or no features
    }
    TLcdFeaturedDataObject feature_array = new TLcdFeaturedDataObject(aDataType);
    // Value i goes to property i, matching the column order used by createDataType.
    for(int i = 0; i < features.length; i++) {
      feature_array.setFeature(i, features[i]);
    }
    if(aShape instanceof TLcdMIFPoint) {
      TLcdMIFPoint point = (TLcdMIFPoint) aShape;
      point.setFeatures(feature_array);
      // The display name index is set only here, alongside MID features.
      point.setDefaultDisplayNameIndex(getFeatureIndexForDisplayName());
    } else {
      TLcdFeaturedShapeList shape_list = ((TLcdFeaturedShapeList) aShape);
      shape_list.setFeatures(feature_array);
      shape_list.setDefaultDisplayNameIndex(getFeatureIndexForDisplayName());
    }
  }

  /**
   * Keywords are matched as case-insensitive prefixes in this order; none of the later keywords
   * begins with an earlier one, so RoundRect is not mistaken for Rect and Pline is not mistaken
   * for Line.
   */
  private short shapeTypeOf(String aString) {
    return TLcdStringUtil.startsWithIgnoreCase(aString, "Point") ? (short) 0 :
           TLcdStringUtil.startsWithIgnoreCase(aString, "Line") ? (short) 1 :
           TLcdStringUtil.startsWithIgnoreCase(aString, "Pline") ? (short) 2 :
           TLcdStringUtil.startsWithIgnoreCase(aString, "Region") ? (short) 3 :
           TLcdStringUtil.startsWithIgnoreCase(aString, "Arc") ? (short) 4 :
           TLcdStringUtil.startsWithIgnoreCase(aString, "Text") ? (short) 5 :
           TLcdStringUtil.startsWithIgnoreCase(aString, "Rect") ? (short) 6 :
           TLcdStringUtil.startsWithIgnoreCase(aString, "RoundRect") ? (short) 7 :
           TLcdStringUtil.startsWithIgnoreCase(aString, "Ellipse") ? (short) 8 :
           TLcdStringUtil.startsWithIgnoreCase(aString, "Multipoint") ? (short) 9 :
           TLcdStringUtil.startsWithIgnoreCase(aString, "Collection") ? (short) 10 :
           TLcdStringUtil.startsWithIgnoreCase(aString, "None") ? (short) 11 :
           (short) -1;
  }

  private void markShapeType(short aShapeType) {
    // Sets bit aShapeType; for example Region (3) sets bit 3, value 8.
    shapeTypeFlags |= 1 << aShapeType;
  }

  private TLcdMIFPoint readPointShape() throws IOException {
    // Drops the five-character Point keyword; the rest is the x y pair parsed by parsePoint.
    String arguments = currentLine.substring(5);
    ILcd2DEditablePoint point = parsePoint(arguments);

    // The line after the coordinates may hold an optional Symbol line; without one DEFAULT_SYMBOL
    // is used.
    currentLine = readLine();
    ILcdMIFSymbol symbol = readSymbol();

    return new TLcdMIFPoint(point, symbol);
  }

  // L x1 y1 x2 y2
  private ILcdMIFShape readLineShape() throws IOException {
    // Drops the four-character Line keyword; the four coordinates must all be on this line.
    String arguments = currentLine.substring(4);
    StringTokenizer string_tokenizer = new StringTokenizer(arguments);

    // create line shape depending on projection / use of float or double points
    double x1 = parseDouble(string_tokenizer.nextToken());
    double y1 = parseDouble(string_tokenizer.nextToken());
    double x2 = parseDouble(string_tokenizer.nextToken());
    double y2 = parseDouble(string_tokenizer.nextToken());

    ILcdPolyline line = null;
    // With float points the line is stored as a two-point float polyline instead of a line object.
    if(isUseFloatPoint()) {
      // construct point list
      float[] coord = new float[]{(float) x1, (float) y1, (float) x2, (float) y2};
      ILcd2DEditablePointList point_list = isGeodetic() ?
                                           new TLcd2DEditablePointListLonLatFloatArray(coord, false) :
                                           new TLcd2DEditablePointListXYFloatArray(coord, false);

      // construct polyline
      line = isGeodetic() ?
             new TLcdLonLatPolyline(point_list, getEllipsoid()) :
             new TLcdXYPolyline(point_list);
    } else {
      // Double points are lon/lat or XY depending on isGeodetic.
      ILcd2DEditablePoint point1 = newPoint();
      ILcd2DEditablePoint point2 = newPoint();

      point1.move2D(x1, y1);
      point2.move2D(x2, y2);
      line = isGeodetic() ?
             new TLcdLonLatLine(point1, point2, getEllipsoid()) :
             new TLcdXYLine(point1, point2);
    }

    // Style lines follow the coordinates; readPen also skips an optional Smooth line.
    currentLine = readLine();
    TLcdLineStyle pen = readPen();

    // Shape code 1 matches the Line code from shapeTypeOf.
    TLcdMIFPLine mif_polyline = new TLcdMIFPLine((short) 1, pen);
    mif_polyline.setShape(new ILcdShape[]{line});

    return mif_polyline;
  }

  // <PLINE [MULTIPLE n]> <nPoints> <points> <PEN pen> [<SMOOTH>] 
  private ILcdMIFShape readPolylineShape() throws IOException {
    // Drops the five-character Pline keyword; what remains may be empty, a point count, or
    // Multiple n.
    String arguments = currentLine.substring(5).trim();
    String line = "";
    int numpolylines = 1;

    //Number of polylines
    if(TLcdStringUtil.startsWithIgnoreCase(arguments, "Multiple")) {
      // Pline Multiple 3 gives three sections, each with its own point count line.
      numpolylines = parseCount(arguments.substring(8));
    }

    Vector polyline_list = new Vector();
    for(int poly = 0;
        poly < numpolylines;
        poly++) {
      int numpoints;
      // A single section with an inline count, as in Pline 4, takes its count from arguments;
      // every other form has the count on its own line.
      if(numpolylines > 1 || arguments.length() == 0) {
        // number of points is on a separate line
        numpoints = parseInt(readLine());
      } else {
        // parse number of points from arguments
        numpoints = parseInt(arguments);
      }

      Vector read_points = new Vector();
      for(int point = 0; point < numpoints; point++) {
        line = readLine();
        // Keeps points whose index is a multiple of pointRatio; line keeps the last read point for
        // the step below.
        if(point % pointRatio == 0) {
          read_points.addElement(parsePoint(line));
        }
      }
      int index = read_points.size();
      // Adds the final point when decimation skipped it: with 8 points and ratio 3, indices 0, 3
      // and 6 are kept and (8-1) % 3 = 1, so point 7 is appended; with 10 points it is already
      // kept.
      boolean add_last = (numpoints - 1) % pointRatio != 0;
      ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[index + (add_last ? 1 : 0)]; // Points to read
      read_points.copyInto(points);

      // Get into account ratio between points to decode
      if(add_last) {
        // line still holds the last point read by the loop above.
        points[index] = parsePoint(line); // Get into account last point anyway
      }

      ILcd2DEditablePointList point_list = null;
      // Float mode copies the double points into an x,y-interleaved float array, so coord[2i] and
      // coord[2i+1] are point i.
      if(isUseFloatPoint()) {
        // construct float point list
        float coord[] = new float[2 * points.length];
        for(int i = 0; i < points.length; i++) {
          coord[2 * i + 0] = (float) points[i].getX();
          coord[2 * i + 1] = (float) points[i].getY();
        }
        point_list = isGeodetic() ?
                     new TLcd2DEditablePointListLonLatFloatArray(coord, false) :
                     new TLcd2DEditablePointListXYFloatArray(coord, false);
      } else {
        // construct double point list
        point_list = new TLcd2DEditablePointList(points, false);
      }

      // construct the polyline
      polyline_list.addElement(isGeodetic() ?
                               new TLcdLonLatPolyline(point_list, getEllipsoid()) :
                               new TLcdXYPolyline(point_list));
    }
    // Every section becomes its own polyline in the returned shape.
    ILcd2DEditablePolyline[] polylines = new ILcd2DEditablePolyline[polyline_list.size()];
    polyline_list.copyInto(polylines);

    currentLine = readLine();
    TLcdLineStyle pen = readPen();

    // Shape code 2 matches the Pline code from shapeTypeOf.
    TLcdMIFPLine mif_polyline = new TLcdMIFPLine((short) 2, pen);
    mif_polyline.setShape(polylines);

    return mif_polyline;
  }

  // <ARC x1 y1 x2 y2> <angle1 angle2> <PEN pen> 
  private ILcdMIFShape readArcShape() throws IOException {
    // Drops the three-character Arc keyword; the first four values are opposite corners of the
    // bounding box.
    String arguments = currentLine.substring(3);
    StringTokenizer string_tokenizer = new StringTokenizer(arguments);
    double x1 = parseDouble(string_tokenizer.nextToken());
    double y1 = parseDouble(string_tokenizer.nextToken());
    double x2 = parseDouble(string_tokenizer.nextToken());
    double y2 = parseDouble(string_tokenizer.nextToken());

    // get angle1 and angle2 from current line or from next line if current line is empty
    if(!string_tokenizer.hasMoreTokens()) {
      // The two angles may follow on the same line or on the next one.
      currentLine = readLine();
      string_tokenizer = new StringTokenizer(currentLine);
    }
    double start_angle = parseDouble(string_tokenizer.nextToken());
    double end_angle = parseDouble(string_tokenizer.nextToken());

    // compute parameters for TLcdArc
    double center_x = (x1 + x2) / 2.0;
    // The arc's center and semi-axes come from the corner box: corners (0,0) and (4,2) give center
    // (2,1) and radii 2 and 1.
    double center_y = (y1 + y2) / 2.0;
    double radius_x = Math.abs(x2 - x1) / 2.0;
    double radius_y = Math.abs(y2 - y1) / 2.0;
    // In geodetic mode radii are scaled from degrees to meters; the x radius also by the cosine of
    // the center latitude, so at latitude 60 it is half the y scale.
    if(isGeodetic()) {
      // degrees to meters
      radius_x *= 111196.67197381073 * Math.abs(Math.cos(center_y * TLcdConstant.DEG2RAD));
      radius_y *= 111196.67197381073;
    }
    // Keeps the sweep positive across zero degrees: start 300 and end 30 become start -60 and a 90
    // degree arc.
    if(start_angle > end_angle) {
      start_angle -= 360.0;
    }
    double arc_angle = end_angle - start_angle;

    // construct arc
    ILcdShape arc = isGeodetic() ?
                            new TLcdLonLatArc(
                                    center_x, center_y, // center
                                    radius_x, radius_y, // semi-axis
                                    0.0, start_angle, arc_angle, getEllipsoid()) :
                            new TLcdXYArc(
                                    center_x, center_y, // center
                                    radius_x, radius_y, // semi-axis
                                    0.0, start_angle, arc_angle);

    currentLine = readLine();
    TLcdLineStyle pen = readPen();

    // Shape code 4 matches the Arc code from shapeTypeOf.
    TLcdMIFPLine mif_arc = new TLcdMIFPLine((short) 4, pen);
    mif_arc.setShape(new ILcdShape[]{arc});

    return mif_arc;
  }

  // <REGION numpolygons> <NumPoints> <points> [ <piece2> ...] <PEN pen> <BRUSH brush> [<Center>] 
  private ILcdMIFShape readRegionShape() throws IOException {
    // Drops the six-character Region keyword, leaving the polygon count.
    String arguments = currentLine.substring(6);
    String line = "";
    int numpoints = 0;

    int numpolygons = parseCount(arguments);

    Vector polygon_list = new Vector();
    for(int poly = 0;
        poly < numpolygons;
        poly++) {
      line = readLine();
      // Each polygon starts with its own point count line.
      numpoints = parseInt(line);

      Vector read_points = new Vector();
      // Only the first numpoints-1 points go through decimation; the final point is read
      // separately below to test ring closure.
      for(int point = 0; point < numpoints - 1; point++) {
        line = readLine();
        if(point % pointRatio == 0) {
          read_points.addElement(parsePoint(line));
        }
      }
      // Sized for the kept points plus a possible last one: with 7 points and ratio 2 the loop
      // keeps indices 0, 2 and 4 and the array has (7-3)/2+2 = 4 slots.
      ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[(numpoints - 3) / pointRatio + 2];
      int index = read_points.size();
      read_points.copyInto(points);

      // In that example (7-2) % 2 = 1, so point 5, still in line, fills the last slot.
      if((numpoints - 2) % pointRatio != 0) {
        points[index] = parsePoint(line); // Put last point to get into account also number of points to decode
      }

      line = readLine();
      ILcd2DEditablePoint last_point = parsePoint(line);
      // The closing point is dropped when it repeats the first point and appended otherwise, so
      // every ring ends up closed at most once.
      if(!last_point.equals(points[0])) {
        // add last point to list (remember, last point == first point)
        ILcd2DEditablePoint[] temp_points = new ILcd2DEditablePoint[points.length + 1];
        for(int index2 = 0; index2 < points.length; index2++) {
          temp_points[index2] = points[index2];
        }
        temp_points[points.length] = last_point;
        points = temp_points;
        temp_points = null;
      }

      // Same float or double point list choice as for polylines.
      ILcd2DEditablePointList point_list = null;
      if(isUseFloatPoint()) {
        // construct float point list
        float coord[] = new float[2 * points.length];
        for(int i = 0; i < points.length; i++) {
          coord[2 * i + 0] = (float) points[i].getX();
          coord[2 * i + 1] = (float) points[i].getY();
        }
        point_list = isGeodetic() ?
                     new TLcd2DEditablePointListLonLatFloatArray(coord, false) :
                     new TLcd2DEditablePointListXYFloatArray(coord, false);
      } else {
        // construct double point list
        point_list = new TLcd2DEditablePointList(points, false);
      }

      // construct polygon
      polygon_list.addElement(isGeodetic() ?
                              new TLcdLonLatPolygon(point_list, getEllipsoid()) :
                              new TLcdXYPolygon(point_list));
    }
    ILcd2DEditablePolygon[] polygons = new ILcd2DEditablePolygon[polygon_list.size()];
    polygon_list.copyInto(polygons);

    currentLine = readLine();
    TLcdLineStyle pen = readPen(); // pen to boundary
    TLcdFillStyle brush = readBrush(); // brush to interior
    // A Center line is parsed only to move past it.
    readCenter(); // center not used

    // Several rings become one complex polygon; a single ring is kept as a plain polygon.
    if(polygons.length > 1) {
      // Make a complex polygon
      TLcdComplexPolygon polygon = new TLcdComplexPolygon(polygons);
      TLcdMIFRegion mif_region = new TLcdMIFRegion((short) 3, pen, brush);
      mif_region.setShape(new ILcdShape[]{polygon});
      return (mif_region);
    } else {
      TLcdMIFRegion mif_region = new TLcdMIFRegion((short) 3, pen, brush);
      mif_region.setShape(polygons);
      return (mif_region);
    }
  }

  // <TEXT <string>> <x1 y1 x2 y2> [ <FONT fontspec> ] [ <SPACING shorttype> ] 
  // [ <JUSTIFY justsify> ][ <ANGLE angle> ] [ <LabelPoint> ] 
  // [ <LABEL LineType> ] [ <PEN pen> ] 
  private ILcdMIFShape readTextShape() throws IOException {
    String text_string;

    // A bare Text line has its string on the next line; otherwise the string starts after Text and
    // a space.
    if(currentLine.length() > 4) {
      text_string = currentLine.substring(5);
    } else {
      currentLine = readLine(); // next line is text string
      text_string = currentLine;
    }

    // remove quotes if necessary
    if(text_string.startsWith("\"")) {
      // A string starting with a quote has its first and last characters removed.
      text_string = text_string.substring(1, text_string.length() - 1);
    }
    // Turns each escaped backslash-n into a real line break.
    text_string = unescapeText(text_string);

    // The coordinate line is read straight into a local, so currentLine is only refreshed below.
    String line = readLine();
    StringTokenizer string_tokenizer = new StringTokenizer(line);

    // create text line from the next 4 values
    double x1 = parseDouble(string_tokenizer.nextToken());
    double y1 = parseDouble(string_tokenizer.nextToken());
    double x2 = parseDouble(string_tokenizer.nextToken());
    double y2 = parseDouble(string_tokenizer.nextToken());
    // The text is anchored at the first corner of its box.
    ILcd2DEditablePoint location = newPoint();
    location.move2D(x1, y1);

    // Optional lines are checked in this order: Font, Spacing, Justify, Angle, Label Line; each
    // reader looks only at currentLine, so lines out of this order are not recognised here.
    currentLine = readLine();
    FontSpec mif_font = readFont();
    readSpacing();
    int justification = readJustification();
    double angle = readAngle();
    skipLabelLine();

    // Fonts come from the shared font cache by name and style.
    Font font = fontCache.createFont(mif_font.name, mif_font.style, 10);

    double dx = x2 - x1;
    double dy = y2 - y1;
    // Glyph size is the box diagonal divided by the character count: a box from (0,0) to (30,40)
    // with hello gives 50 / 5 = 10. An empty string divides by zero, giving Infinity, or NaN for
    // an empty box.
    double size = Math.sqrt(dx * dx + dy * dy) / (double) text_string.length();

    ILcdText text = new TLcdXYText(
        text_string, location, size, size, justification,
        2, angle);

    // Foreground and background come from the font spec; a font given without a background color
    // gets a transparent one.
    TLcdMIFText mif_text = new TLcdMIFText(font, mif_font.foreground, mif_font.background);
    mif_text.setShape(new ILcdShape[]{text});

    return mif_text;
  }

  private static String unescapeText(String aTextString) {
    // For example one\ntwo, with a backslash in the text, becomes two lines.
    return NEWLINE_PATTERN.matcher(aTextString).replaceAll(NEWLINE);
  }

  // [ <JUSTIFY justsify> ] 
  private int readJustification() throws IOException {
    // Without a Justify line the justification is 0.
    int justify = 0;
    if(TLcdStringUtil.startsWithIgnoreCase(currentLine, "Justify")) {
      justify = parseJustification(currentLine.substring(7).trim());
      currentLine = readLine();
    }
    return (justify);
  }

  // Left -> 0, Center -> 1, Right -> 2, anything else -> 0
  private int parseJustification(String aArgument) {
    // Matching is case-insensitive and unknown words fall back to 0.
    return (aArgument.equalsIgnoreCase("Left") ? 0 :
            (aArgument.equalsIgnoreCase("Center") ? 1 :
             (aArgument.equalsIgnoreCase("Right") ? 2 : 0)));
  }

  // [ <SPACING spacing > ] 
  private double readSpacing() throws IOException {
    // Without a Spacing line the spacing is 1.0.
    double spacing = 1.0; // Default spacing is 1
    if(TLcdStringUtil.startsWithIgnoreCase(currentLine, "Spacing")) {
      spacing = parseSpacing(currentLine.substring(7).trim());
      currentLine = readLine();
    }
    return (spacing);
  }

  private double parseSpacing(String aArgument) {
    // An empty argument means 1.0; any non-number throws NumberFormatException.
    return (aArgument.length() == 0) ?
           1.0 :
           Double.valueOf(aArgument).doubleValue();
  }

  // [ <ANGLE tendegree> ] 
  private double readAngle() throws IOException {
    // Without an Angle line the angle is 0.
    double angle = 0.0;
    if(TLcdStringUtil.startsWithIgnoreCase(currentLine, "Angle")) {
      angle = parseAngle(currentLine.substring(5).trim());
      currentLine = readLine();
    }
    return angle;
  }

  private double parseAngle(String aArgument) {
    // Throws NumberFormatException on text that is not a number.
    return Double.valueOf(aArgument);
  }

  // [ <LABEL LineType> ] 
  private Object skipLabelLine() throws IOException {
    // Only a line starting with Label Line is consumed; nothing is parsed from it.
    if(TLcdStringUtil.startsWithIgnoreCase(currentLine, "Label Line")) {
      currentLine = readLine();
    }
    return null;
  }

  // <RECT x1 y1 x2 y2> <PEN pen> <BRUSH brush> [<Center>]
  private ILcdMIFShape readRectShape() throws IOException {
    // Drops the four-character Rect keyword.
    String arguments = currentLine.substring(4);
    StringTokenizer string_tokenizer = new StringTokenizer(arguments);
    double x1 = parseDouble(string_tokenizer.nextToken());
    double y1 = parseDouble(string_tokenizer.nextToken());
    double x2 = parseDouble(string_tokenizer.nextToken());
    double y2 = parseDouble(string_tokenizer.nextToken());

    // The first corner becomes the bounds location and the corner difference its size.
    ILcd2DEditablePoint location = newPoint();
    location.move2D(x1, y1);
    double width = x2 - x1;
    double height = y2 - y1;

    ILcdShape bounds = isGeodetic() ?
                               new TLcdLonLatBounds(location, width, height) :
                               new TLcdXYBounds(location, width, height);

    currentLine = readLine();
    TLcdLineStyle pen = readPen(); // pen to boundary
    TLcdFillStyle brush = readBrush(); // brush to interior
    readCenter(); // center not used

    // Shape code 6 matches the Rect code from shapeTypeOf.
    TLcdMIFRegion mif_region = new TLcdMIFRegion((short) 6, pen, brush);
    mif_region.setShape(new ILcdShape[]{bounds});

    return mif_region;
  }

  /**
   * Moves past the None keyword so currentLine holds the next object header.
   */
  private ILcdMIFShape readNoneShape() throws IOException {
    // no shape is created for a None object
    currentLine = readLine();

    return null;
  }

  // <ROUNDRECT x1 y1 x2 y2> <roundx> <PEN pen> <BRUSH brush> [<Center>] 
  private ILcdMIFShape readRoundRectShape() throws IOException {
    // Drops the nine-character RoundRect keyword.
    String arguments = currentLine.substring(9);
    StringTokenizer string_tokenizer = new StringTokenizer(arguments);
    double x1 = parseDouble(string_tokenizer.nextToken());
    double y1 = parseDouble(string_tokenizer.nextToken());
    double x2 = parseDouble(string_tokenizer.nextToken());
    double y2 = parseDouble(string_tokenizer.nextToken());

    ILcd2DEditablePoint location = newPoint();
    location.move2D(x1, y1);
    // Width and height are absolute corner differences, while the location is still the first
    // corner.
    double width = Math.abs(x1 - x2);
    double height = Math.abs(y1 - y2);

    ILcdShape bounds = isGeodetic() ?
                               new TLcdLonLatBounds(location, width, height) :
                               new TLcdXYBounds(location, width, height);

    currentLine = readLine();
    TLcdLineStyle pen = readPen(); // pen to boundary
    TLcdFillStyle brush = readBrush(); // brush to interior
    readCenter(); // center not used

    // Built as plain bounds with code 7, matching the RoundRect code from shapeTypeOf.
    TLcdMIFRegion mif_region = new TLcdMIFRegion((short) 7, pen, brush);
    mif_region.setShape(new ILcdShape[]{bounds});

    return mif_region;
  }

  // <ELLIPSE x1 y1 x2 y2> <PEN pen> <BRUSH brush> [<Center>] 
  private ILcdMIFShape readEllipseShape() throws IOException {
    // Drops the seven-character Ellipse keyword; the four values are opposite corners of the
    // bounding box.
    String arguments = currentLine.substring(7);
    StringTokenizer string_tokenizer = new StringTokenizer(arguments);
    double x1 = parseDouble(string_tokenizer.nextToken());
    double y1 = parseDouble(string_tokenizer.nextToken());
    double x2 = parseDouble(string_tokenizer.nextToken());
    double y2 = parseDouble(string_tokenizer.nextToken());

    // compute parameters for TLcdEllipse
    double center_x = (x1 + x2) / 2.0;
    // Center and radii follow the same arithmetic as readArcShape, including the geodetic scaling
    // to meters.
    double center_y = (y1 + y2) / 2.0;
    double radius_x = Math.abs(x2 - x1) / 2.0;
    double radius_y = Math.abs(y2 - y1) / 2.0;
    if(isGeodetic()) {
      // degrees to meters
      radius_x *= 111196.67197381073 * Math.abs(Math.cos(center_y * TLcdConstant.DEG2RAD));
      radius_y *= 111196.67197381073;
    }

    // Axes are always aligned, with rotation 0.
    ILcdShape ellipse = isGeodetic() ?
                                new TLcdLonLatEllipse(
                                        center_x, center_y, // center
                                        radius_x, radius_y, 0.0, getEllipsoid()) : // semi-axis
                                new TLcdXYEllipse(
                                        center_x, center_y, // center
                                        radius_x, radius_y, 0.0); // semi-axis

    currentLine = readLine();
    TLcdLineStyle pen = readPen(); // pen to boundary
    TLcdFillStyle brush = readBrush(); // brush to interior
    readCenter(); // center not used

    TLcdMIFRegion mif_region = new TLcdMIFRegion((short) 8, pen, brush);
    mif_region.setShape(new ILcdShape[]{ellipse});

    return mif_region;
  }

  // <MULTIPOINT numpoints> <points> <SYMBOL pattern color ptsize [ fontname [ style rotangle ]]> 
  private ILcdMIFShape readMultipointShape() throws IOException {
    // Drops the ten-character Multipoint keyword, leaving the point count, which parseCount
    // rejects when negative.
    String arguments = currentLine.substring(10);
    int numpoints = parseCount(arguments);

    Vector read_points = new Vector();
    for(int index = 0;
        index < numpoints;
        index++) {
      // Each point is on its own line and no decimation is applied to multipoints.
      String line = readLine();
      read_points.addElement(parsePoint(line));
    }
    // Sized to numpoints, which matches the number of points read.
    ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[numpoints];
    read_points.copyInto(points);

    ILcd2DEditablePointList point_list;
    if(isUseFloatPoint()) {
      // construct float point list
      float coord[] = new float[2 * numpoints];
      for(int index = 0; index < numpoints; index++) {
        coord[2 * index] = (float) points[index].getX();
        coord[2 * index + 1] = (float) points[index].getY();
      }
      point_list = isGeodetic() ?
                   new TLcd2DEditablePointListLonLatFloatArray(coord, false) :
                   new TLcd2DEditablePointListXYFloatArray(coord, false);
    } else {
      // construct double point list
      point_list = new TLcd2DEditablePointList(points, false);
    }

    ILcdPolypoint polypoint = isGeodetic() ?
                                      new TLcdLonLatPolypoint(point_list) :
                                      new TLcdXYPolypoint(point_list);

    // The symbol line follows the points; without one DEFAULT_SYMBOL is used.
    currentLine = readLine();
    ILcdMIFSymbol symbol = readSymbol();

    TLcdMIFMultipoint mif_multipoint = new TLcdMIFMultipoint(symbol);
    mif_multipoint.setShape(new ILcdShape[]{polypoint});

    return mif_multipoint;
  }

  // <COLLECTION nsub-shapes> <shape1> [<shape2>] 
  private ILcdMIFShape readCollectionShape(TLcdDataType aMainDataType) throws IOException {
    // Drops the ten-character Collection keyword; a bare Collection line is read as three
    // sub-shapes.
    String arguments = currentLine.substring(10);
    int numshapes = arguments.length() > 0 ? parseCount(arguments) : 3;

    // Advances to the first sub-shape header, as readShape expects.
    currentLine = readLine();
    Vector shape_list = new Vector();

    for(int index = 0;
        index < numshapes;
        index++) {
      // Each sub-shape is read through readShape, so None entries become null elements of the
      // collection.
      shape_list.addElement(readShape(aMainDataType));
    }
    ILcdShape[] shapes = new ILcdShape[shape_list.size()];
    shape_list.copyInto(shapes);

    TLcdMIFCollection mif_collection = new TLcdMIFCollection();
    mif_collection.setShape(shapes);

    return mif_collection;
  }

  // [ <PEN pen> ] [ <SMOOTH> ] 
  private TLcdLineStyle readPen() throws IOException {
    // Without a Pen line the shared DEFAULT_PEN is returned.
    TLcdLineStyle pen = DEFAULT_PEN;
    if(TLcdStringUtil.startsWithIgnoreCase(currentLine, "Pen")) {
      pen = getCachedPen(currentLine);
      currentLine = readLine();
    }
    // A Smooth line is consumed whether or not a Pen line came before it.
    if(TLcdStringUtil.startsWithIgnoreCase(currentLine, "Smooth")) {
      //skip
      currentLine = readLine();
    }
    return pen;
  }

  private TLcdLineStyle getCachedPen(String aLine) {
    // Identical pen lines in the file map to one shared TLcdLineStyle.
    TLcdLineStyle pen = (TLcdLineStyle) objectCache.get(aLine);
    if(pen == null) {
      pen = parsePen(aLine);
      objectCache.put(aLine, pen);
    }
    return pen;
  }

  // PEN(<pen width> , <pat nbr> , <color>)
  private TLcdLineStyle parsePen(String aString) {
    // Pen (1,2,0) gives width 1, pattern 2 and the color from code 0; the pieces are cut between
    // the bracket and the commas.
    int open_parenthesis = aString.indexOf('(');
    int first_comma = aString.indexOf(',', open_parenthesis + 1);
    int second_comma = aString.indexOf(',', first_comma + 1);
    int close_parenthesis = aString.indexOf(')', second_comma + 1);

    int width = parseInt(aString.substring(open_parenthesis + 1, first_comma));
    int pattern = parseInt(aString.substring(first_comma + 1, second_comma));
    Color color = parseColor(aString.substring(second_comma + 1, close_parenthesis));

    return new TLcdLineStyle(width, pattern, color);
  }

  // [ <BRUSH brush> ] 
  private TLcdFillStyle readBrush() throws IOException {
    // Without a Brush line the shared DEFAULT_BRUSH is returned.
    TLcdFillStyle brush = DEFAULT_BRUSH;
    if(TLcdStringUtil.startsWithIgnoreCase(currentLine, "Brush")) {
      brush = getCachedBrush(currentLine);
      currentLine = readLine();
    }
    return brush;
  }

  private TLcdFillStyle getCachedBrush(String aLine) {
    // Identical brush lines share one TLcdFillStyle.
    TLcdFillStyle brush = (TLcdFillStyle) objectCache.get(aLine);
    if(brush == null) {
      brush = parseBrush(aLine);
      objectCache.put(aLine, brush);
    }
    return brush;
  }

  // BRUSH (<pat nbr>, <forecolor>, <backcolor>)
  // BRUSH (<pat nbr>, <forecolor>)
  private TLcdFillStyle parseBrush(String aString) {
    int open_parenthesis = aString.indexOf('(');
    int first_comma = aString.indexOf(',', open_parenthesis + 1);
    int second_comma = aString.indexOf(',', first_comma + 1);
    // With only two values second_comma is -1, so the search for the closing bracket starts after
    // the first comma.
    int close_parenthesis = aString.indexOf(')', Math.max(first_comma, second_comma) + 1);

    int pattern = parseInt(aString.substring(open_parenthesis + 1, first_comma));
    Color forecolor;
    Color backcolor;

    // Three values set both colors; with two, as in Brush (2, 255), the background is made
    // transparent.
    if(second_comma > 0) {
      forecolor = parseColor(aString.substring(first_comma + 1, second_comma));
      backcolor = parseColor(aString.substring(second_comma + 1, close_parenthesis));
    } else {
      //<pat nbr> , <forecolor>
      forecolor = parseColor(aString.substring(first_comma + 1, close_parenthesis));
      // Make transparent
      backcolor = TLcdColor.makeTransparentColor(0);
    }

    return new TLcdFillStyle(pattern, forecolor, backcolor);
  }

  // [ <SYMBOL pattern color ptsize [ fontname [ style rotangle ]]> ] 
  private ILcdMIFSymbol readSymbol() throws IOException {
    // Without a Symbol line the shared DEFAULT_SYMBOL is returned.
    ILcdMIFSymbol symbol = DEFAULT_SYMBOL;
    if(TLcdStringUtil.startsWithIgnoreCase(currentLine, "Symbol")) {
      symbol = getCachedSymbol(currentLine);
      currentLine = readLine();
    }
    return symbol;
  }

  private ILcdMIFSymbol getCachedSymbol(String aLine) {
    // Identical symbol lines share one symbol object.
    ILcdMIFSymbol symbol = (ILcdMIFSymbol) objectCache.get(aLine);
    if(symbol == null) {
      symbol = parseSymbol(aLine);
      objectCache.put(aLine, symbol);
    }
    return symbol;
  }

  // SYMBOL  (<SYMBOL # , <color> , <pointsize>
  // SYMBOL (<filename> , <color> , <pointsize>, <custom_style>
  // SYMBOL (<SYMBOL # , <color> , <pointsize> , <fontname> , <Font.style> , <angle>
  private ILcdMIFSymbol parseSymbol(String aString) {
    // Counts every comma on the line; the count alone decides the symbol form, so Symbol (35,0,12)
    // with two commas is parsed by parseMapInfo3Symbol.
    int comma_count = 0;
    for(int comma_index = 0;
        (comma_index = aString.indexOf(',', comma_index)) != -1;
        comma_index++) {
      comma_count++;
    }

    // 2 commas give parseMapInfo3Symbol, 3 give parseCustomBitmapSymbol, 5 give
    // parseTrueTypeSymbol; any other count gives null.
    switch(comma_count) {
    case 2: // SYMBOL  (<SYMBOL # , <color> , <pointsize>
      return parseMapInfo3Symbol(aString);
    case 5: // SYMBOL (<SYMBOL # , <color> , <pointsize> , <fontname> , <Font.style> , <angle>
      return parseTrueTypeSymbol(aString);
    case 3: // SYMBOL (<filename> , <color> , <pointsize>, <custom_style>
      return parseCustomBitmapSymbol(aString);
    default:
      return null;
    }
  }

  /**
   * Reads shape number, color code and size between the bracket and the two commas.
   */
  private ILcdMIFSymbol parseMapInfo3Symbol(String aString) {
    int open_parenthesis = aString.indexOf('(');
    int first_comma = aString.indexOf(',', open_parenthesis + 1);
    int second_comma = aString.indexOf(',', first_comma + 1);
    int close_parenthesis = aString.indexOf(')', second_comma + 1);

    int shape = parseInt(aString.substring(open_parenthesis + 1, first_comma));
    Color color = parseColor(aString.substring(first_comma + 1, second_comma));
    int size = parseInt(aString.substring(second_comma + 1, close_parenthesis));

    return new TLcdMIFMapInfo3Symbol(shape, color, size);
  }

  /**
   * Six values: shape, color, size, font name, font style and rotation.
   */
  private ILcdMIFSymbol parseTrueTypeSymbol(String aString) {
    int open_parenthesis = aString.indexOf('(');
    int first_comma = aString.indexOf(',', open_parenthesis + 1);
    int second_comma = aString.indexOf(',', first_comma + 1);
    int third_comma = aString.indexOf(',', second_comma + 1);
    int fourth_comma = aString.indexOf(',', third_comma + 1);
    int fifth_comma = aString.indexOf(',', fourth_comma + 1);
    int close_parenthesis = aString.indexOf(')', fifth_comma + 1);

    int shape = parseInt(aString.substring(open_parenthesis + 1, first_comma));
    Color color = parseColor(aString.substring(first_comma + 1, second_comma));
    int size = parseInt(aString.substring(second_comma + 1, third_comma));
    // The font name is trimmed first so the quote test below sees the first real character.
    String font_name = aString.substring(third_comma + 1, fourth_comma).trim();
    int font_style = parseInt(aString.substring(fourth_comma + 1, fifth_comma));
    double rotation = parseDouble(aString.substring(fifth_comma + 1, close_parenthesis));

    // remove quotes from font name
    if(font_name.startsWith("\"")) {
      font_name = font_name.substring(1, font_name.length() - 1);
    }

    // construct font
    Font font = fontCache.createFont(font_name, font_style, size);

    return new TLcdMIFTrueTypeSymbol(shape, color, font, rotation);
  }

  /**
   * Four values: file name, color, size and style number.
   */
  private ILcdMIFSymbol parseCustomBitmapSymbol(String aString) {
    int open_parenthesis = aString.indexOf('(');
    int first_comma = aString.indexOf(',', open_parenthesis + 1);
    int second_comma = aString.indexOf(',', first_comma + 1);
    int third_comma = aString.indexOf(',', second_comma + 1);
    int close_parenthesis = aString.indexOf(')', third_comma + 1);

    String filename = aString.substring(open_parenthesis + 1, first_comma).trim();
    Color color = parseColor(aString.substring(first_comma + 1, second_comma));
    int size = parseInt(aString.substring(second_comma + 1, third_comma));
    int custom_style = parseInt(aString.substring(third_comma + 1, close_parenthesis));

    // remove quotes from filename
    if(filename.startsWith("\"")) {
      // Quotes around the file name are removed by dropping the first and last character.
      filename = filename.substring(1, filename.length() - 1);
    }

    return new TLcdMIFCustomBitmapSymbol(filename, color, size, custom_style);
  }

  // [ <FONT fontspec> ] 
  private FontSpec readFont() throws IOException {
    // Without a Font line the default FontSpec is used, plain dialog at size 10 in black.
    FontSpec font;
    if(TLcdStringUtil.startsWithIgnoreCase(currentLine, "Font")) {
      font = parseFont(currentLine.substring(4).trim());
      currentLine = readLine();
    } else {
      // return default font
      font = new FontSpec();
    }
    return font;
  }

  // FONT (<name> , <style> , <size> , <forecolor> , <backcolor>)
  // FONT (<name> , <style> , <size> , <forecolor>)
  private FontSpec parseFont(String aString) {
    // Handles four or five values; as in parseBrush, a missing fourth comma leaves the search for
    // the closing bracket starting after the third.
    int open_parenthesis = aString.indexOf('(');
    int first_comma = aString.indexOf(',', open_parenthesis + 1);
    int second_comma = aString.indexOf(',', first_comma + 1);
    int third_comma = aString.indexOf(',', second_comma + 1);
    int fourth_comma = aString.indexOf(',', third_comma + 1);
    int close_parenthesis = aString.indexOf(')', Math.max(third_comma, fourth_comma) + 1);

    String font_name = aString.substring(open_parenthesis + 1, first_comma).trim();
    int style = parseInt(aString.substring(first_comma + 1, second_comma));
    int size = parseInt(aString.substring(second_comma + 1, third_comma));

    Color forecolor;
    Color backcolor;
    //<size>, <forecolor> , <backcolor>)
    if(fourth_comma > 0) {
      forecolor = parseColor(aString.substring(third_comma + 1, fourth_comma));
      backcolor = parseColor(aString.substring(fourth_comma + 1, close_parenthesis));
    } else {
      //<size>, <forecolor>)
      forecolor = parseColor(aString.substring(third_comma + 1, close_parenthesis));
      // Make transparent
      backcolor = TLcdColor.makeTransparentColor(0);
    }

    // remove quotes from font name
    if(font_name.startsWith("\"")) {
      font_name = font_name.substring(1, font_name.length() - 1);
    }

    return new FontSpec(font_name, style, size, forecolor, backcolor);
  }

  // [ <Center> ] 
  private ILcd2DEditablePoint readCenter() throws IOException {
    // Returns null when there is no Center line; callers only use it to move past that line.
    ILcd2DEditablePoint center = null;
    if(TLcdStringUtil.startsWithIgnoreCase(currentLine, "Center")) {
      center = parsePoint(currentLine.substring(6));
      currentLine = readLine();
    }
    return center;
  }

  // Assumes a whitespace-separated list of 2 decimal or integer values
  // <x1> <y1>
  private ILcd2DEditablePoint parsePoint(String aArgument) {
    // Coordinates are split at the first space, or the first tab when there is no space;
    // parseDouble trims, so 12.5   40 still gives (12.5, 40).
    aArgument = aArgument.trim();
    int index_separator = indexOfSeparator(aArgument);
    double x = parseDouble(aArgument.substring(0, index_separator));
    double y = parseDouble(aArgument.substring(index_separator + 1));

    ILcd2DEditablePoint point = newPoint();
    point.move2D(x, y);

    return point;
  }

  private ILcd2DEditablePoint newPoint() {
    // Float mode always gives an XY float point; otherwise isGeodetic picks lon/lat or XY.
    return isUseFloatPoint() ?
           new TLcdXYFloatPoint() :
           (isGeodetic() ?
            new TLcdLonLatPoint() :
            new TLcdXYPoint());
  }

  // Assumes an ordered list of separated values
  private Object[] parseFeatureValues() throws IOException {
    // Splits one MID line into typed values in column order; a field starting with a quote runs to
    // the next quote, others run to the next delimiter. With delimiter comma, "Main St",12,3.5 and
    // columns Char, Integer, Decimal gives Main St, 12 and 3.5.
    Object[] features = new Object[columns.length];
    String line = featureReader.readLine();

    int start = 0; // Start at the beginning of the line
    int end = 0;
    for(int index = 0; index < columns.length; index++) {
      // Find a delimiter
      if(start >= line.length()) {
        start = line.length();
        end = line.length();
      } else if(line.charAt(start) == '"') {
        // Quoted fields skip the opening quote and may contain the delimiter.
        start++;
        end = line.indexOf('"', start);
      } else {
        end = line.indexOf(delimiter, start);
      }
      // The last field has no delimiter after it and runs to the end of the line.
      if(end == -1) {
        end = line.length();
      }

      String ftr = line.substring(start, end);

      switch(columns[index].typeCode) {
      case Column.TYPE_CHAR: // Char Type
        features[index] = ftr;
        break;
      case Column.TYPE_INTEGER: // Integer Type
        try {
          // A value that fails to parse is logged and left null in the array; the other columns
          // are still read.
          features[index] = new Integer(Integer.parseInt(ftr));
        } catch(NumberFormatException aNumberFormatException) {
          sLogger.warn("TLcdMIFModelDecoder: Failed to parse INTEGER feature: " + ftr);
        }
        break;
      case Column.TYPE_SMALLINT: // Short Type
        try {
          features[index] = new Short(Short.parseShort(ftr));
        } catch(NumberFormatException aNumberFormatException) {
          sLogger.warn("TLcdMIFModelDecoder: Failed to parse SMALLINT feature: " + ftr);
        }
        break;
      case Column.TYPE_DECIMAL: // Double Type
        try {
          features[index] = new Double(Double.parseDouble(ftr));
        } catch(NumberFormatException aNumberFormatException) {
          sLogger.warn("TLcdMIFModelDecoder: Failed to parse DECIMAL feature: " + ftr);
        }
        break;
      case Column.TYPE_FLOAT: // Float Type
        try {
          features[index] = new Float(Float.parseFloat(ftr));
        } catch(NumberFormatException aNumberFormatException) {
          sLogger.warn("TLcdMIFModelDecoder: Failed to parse FLOAT feature: " + ftr);
        }
        break;
      case Column.TYPE_DATE: // Date Type
        features[index] = ftr;
        break;
      case Column.TYPE_LOGICAL: // Boolean Type
        // Only true, in any case, or 1 give TRUE; every other text, T included, gives FALSE.
        features[index] = new Boolean("true".equalsIgnoreCase(ftr) || "1".equalsIgnoreCase(ftr));
        break;
      default:
        features[index] = ftr;
        break;
      }

      // Set the new start position
      if(end < line.length() && line.charAt(end) == '"') {
        end = end + 1;
      }
      start = end + 1;
    } // end of feature attribute parsing
    return features;
  }

  /**
   * Return a color from color code
   */
  private Color parseColor(String aString) {
    // The whole argument is read as one integer color code and passed to TLcdColor.makeColor.
    return TLcdColor.makeColor(parseInt(aString));
  }

  private int parseInt(String aString) {
    // Trims first, so " 12 " parses; text that is not a number throws NumberFormatException.
    return Integer.valueOf(aString.trim());
  }

  private int parseCount(String aString) throws IOException {
    // Negative counts are rejected as an IOException before they can size arrays or loops.
    int count = parseInt(aString);
    if(count < 0) {
      throw new IOException("Invalid count [" + count + "]");
    }
    return count;
  }

  private double parseDouble(String aString) {
    // Trims first; text that is not a number throws NumberFormatException.
    return Double.valueOf(aString.trim());
  }

  /**
   * Reads the next non-empty, trimmed line of the data file,
   * or the end marker when the end of the file is reached.
   */
  private String readLine() throws IOException {
    // Skips empty lines and trims the rest, so callers never see blank lines or edge whitespace;
    // at end of data it returns END_MARKER every time it is called.
    String line;
    do {
      line = reader.readLine();
      if(line == null) {
        return END_MARKER;
      }
      line = line.trim();
    } while(line.length() == 0);
    return line;
  }

  private boolean isGeodetic() {
    // Decides everywhere whether lon/lat or XY shape classes are built, from the projectionType
    // that coordSys took from the header.
    return coordSys.projectionType == 1;
  }

  private ILcdEllipsoid getEllipsoid() {
    // Casts the model reference to ILcdGeodeticReference and is called only on isGeodetic
    // branches.
    return ((ILcdGeodeticReference) modelReference).getGeodeticDatum().getEllipsoid();
  }

  /*
   * Helper classes
   */

  // Class used to manage the columns in a MID File
  private static class Column {
    /**
     * Name and type text as written on the column line.
     */
    public String name;
    public String type;
    /**
     * One of the TYPE_ constants below; it selects both the data type and the parsing of MID
     * values.
     */
    public int typeCode;

    public Column() {
      name = "";
      type = "CHAR";
      // A fresh column defaults to CHAR until readColumns sets its type.
      typeCode = TYPE_CHAR;
    }

    @Override
    public String toString() {
      return ("     " + name + " " + type);
    }

    /**
     * Values double as indices into featureClasses and as the cases of columnType.
     */
    private static final int TYPE_CHAR       = 0;
    private static final int TYPE_INTEGER    = 1;
    private static final int TYPE_SMALLINT   = 2;
    private static final int TYPE_DECIMAL    = 3;
    private static final int TYPE_FLOAT      = 4;
    private static final int TYPE_DATE       = 5;
    private static final int TYPE_LOGICAL    = 6;

    /**
     * Indexed by typeCode, so the entry order must follow the TYPE_ constants.
     */
    private static final Class[] featureClasses = {
        String.class, Integer.class, Short.class,
        Double.class, Float.class, String.class,
        Boolean.class
    };
  }

  /**
   * Holds the four coefficients of a Transform header line; all start at zero.
   */
  private static class Transform {
    public double coeffA, coeffB;
    public double coeffC, coeffD;

    public Transform() {
      coeffA = coeffB = coeffC = coeffD = 0;
    }

    @Override
    public String toString() {
      return ("(" + coeffA + "," +
              coeffB + "," +
              coeffC + "," +
              coeffD + ")");
    }
  }

  /**
   * Font settings read from a Font line of a text object.
   */
  private static class FontSpec {
    public String name;
    public int style, size;
    public Color foreground;
    public Color background;

    public FontSpec() {
      // Default used when a text object has no Font line; its background is null.
      this("dialog", Font.PLAIN, 10, Color.black, null);
    }

    public FontSpec(String aName, int aStyle, int aSize, Color aForeground, Color aBackground) {
      name = aName;
      style = aStyle;
      size = aSize;
      foreground = aForeground;
      background = aBackground;
    }
  }
}
