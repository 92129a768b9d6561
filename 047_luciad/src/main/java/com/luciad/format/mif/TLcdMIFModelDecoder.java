/*
 * Decodes a MIF geometry file, plain or with a .gz or .zip suffix, together with its sibling .mid
 * attribute file into a vector model of styled shapes, each carrying one data object. decode
 * derives the file names. decodeModel then opens the readers, parses the header into columns,
 * coordinate system and delimiter, and repeats readShape and attachFeatures until readLine reports
 * the end marker, which arrives as an EOFException. All reading methods share a one-line lookahead
 * in currentLine: each reader expects it to hold an object's first line and leaves it on the line
 * after that object's last optional style line. Per-decode state lives in instance fields, and
 * decodeModelWithBounds can re-wrap the result in a bounds-indexed model.
 */
package com.luciad.format.mif;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdFeaturedDataObject;
import com.luciad.internal.dataobjects.DataObjects;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.gui.ColorUtil;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.DisplayNames;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelCategory;
import com.luciad.model.ModelSource;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.GeographicModelReference;
import com.luciad.shape.ClassSetOptionAnnotation;
import com.luciad.shape.NamedFeatureDataObject;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ShapeCollection2;
import com.luciad.shape.shape2D.AbstractPointListShape2D;
import com.luciad.shape.shape2D.AbstractShape2D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.Ellipse;
import com.luciad.shape.shape2D.Ellipse2D2;
import com.luciad.shape.shape2D.EllipseArc2D;
import com.luciad.shape.shape2D.EllipseShape2D;
import com.luciad.shape.shape2D.FloatPoint2D;
import com.luciad.shape.shape2D.FloatPointArray;
import com.luciad.shape.shape2D.FloatPointList;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.GeodesicPolyline2;
import com.luciad.shape.shape2D.GeodesicPolyline3;
import com.luciad.shape.shape2D.GeodesicSegment;
import com.luciad.shape.shape2D.LineSegment2D;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.shape.shape2D.MutablePolygon2D;
import com.luciad.shape.shape2D.MutablePolyline2D;
import com.luciad.shape.shape2D.Polygon2D2;
import com.luciad.shape.shape2D.Polyline2D2;
import com.luciad.shape.shape2D.PointListShape;
import com.luciad.shape.shape2D.PointListShape2;
import com.luciad.shape.shape2D.VertexList;
import com.luciad.util.StringCase;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;
import com.luciad.util.service.LcdService;
import com.luciad.view.LineStyle;
import com.luciad.view.FillStyle;
import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.internal.model.ModelMetadataFactory;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.bounds.BoundsCalculator;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

@LcdService(service = ILcdModelDecoder.class, priority = 20000)
public class TLcdMIFModelDecoder implements InputStreamFactoryAware, ILcdModelDecoder {

  /**
   * The logger is static and both trace setters below reassign it, so changing tracing through any
   * instance changes logging for every instance of the decoder.
   */
  private static Logger logger = LoggerFactory.getLogger(TLcdMIFModelDecoder.class.getName());

  public static void setClassTraceOn(boolean classTraceOn) {
    logger = LogConfig.configure(logger, classTraceOn);
  }

  /**
   * Although this is an instance method, it replaces the static logger shared by all instances.
   */
  public void setTraceOn(boolean classTraceOn) {
    logger = LogConfig.configure(logger, this, classTraceOn);
  }

  public boolean isTraceOn() {
    return logger.isTraceEnabled();
  }

  /** File extension for MapInfo Interchange File. */
  private static final String MIF_EXTENSION = "mif";

  /** Array of String objects indicating valid file extensions. */
  private static final String[] EXTENSIONS = new String[]{MIF_EXTENSION, "mif.gz", "mif.zip"};

  /**
   * The regex matches a literal backslash followed by the letter n, so unescapeNewlines turns that
   * two-character escape inside text objects into a real line break.
   */
  private static final Pattern NEWLINE_ESCAPE_PATTERN = Pattern.compile("\\\\n");
  private static final String NEWLINE = "\n";

  /** Pen to be used when an object has no explicit Pen definition. */
  private static final LineStyle DEFAULT_PEN = new LineStyle(1, 2, Color.black);
  /** Brush to be used when an object has no explicit Brush definition. */
  private static final FillStyle DEFAULT_BRUSH = new FillStyle(1, Color.white, Color.black);
  /** Symbol to be used when an object has no Symbol definition. */
  private static final MifStyle DEFAULT_SYMBOL = new DefaultMifStyle();

  /**
   * Sentinel returned by readLine at end of stream. readShape and readColumns compare currentLine
   * against it and throw EOFException, which decodeModel treats as normal completion. A data line
   * whose trimmed text equals this string ends decoding in the same way.
   */
  private static final String END_OF_FILE_MARKER = "END OF MIF FILE";

  /**
   * Keeps one coordinate out of every pointStride in polylines and region rings, plus the final
   * point; 1 keeps every vertex.
   */
  private int pointStride = 1;
  /**
   * When true, decode goes through decodeModelWithBounds, which builds a BoundsIndexedModel from
   * the union of all shape bounds.
   */
  private boolean boundsEnabled = true;

  /**
   * Controls whether openFeatureReader opens the .mid file. When false, every shape instead gets
   * an empty data object through attachDataObject.
   */
  private boolean featuresEnabled = true;

  /**
   * When true, coordinates are stored in float arrays and newCoordinate returns FloatPoint2D,
   * which takes precedence over the geodetic point type.
   */
  private boolean floatPrecision = false;

  /**
   * Applied as display index only to shapes that receive a .mid record in attachFeatures.
   */
  private int defaultZOrder = 0;

  /**
   * Location passed to decode. It is set at the start of each decode and nulled in decodeModel's
   * finally block, so it is only meaningful while a decode runs.
   */
  private String sourceName;

  /** Name of associated attribute info file. */
  private String attributeFileName;
  /** Reader on data file. */
  private BufferedReader dataReader;
  /** Reader on feature data file. */
  private BufferedReader featureReader;

  /**
   * Replaced by parseCoordSys when the header has a CoordSys line. Its type code decides
   * isGeodetic, and it is the input to createModelReference.
   */
  private CoordSysInfo coordSys = new CoordSysInfo();

  /** Cache of references to fonts with changing style and size. */
  private FontCache fontCache = new FontCache();

  /**
   * Built from coordSys after the header is read and nulled after decoding. getEllipsoid casts it,
   * so it must be a GeographicModelReference whenever isGeodetic is true.
   */
  private ILcdModelReference modelReference;

  /** Current line of text being examined in MIF file. */
  private String currentLine;

  /** Mask with bits sets at shape type indices. */
  private int shapeTypeMask;

  /** Cache for styles indexed by style specification. */
  private Hashtable styleCache = new Hashtable();

  /** Transformation coefficients read from the header. */
  private TransformInfo transform = new TransformInfo();

  /**
   * State parsed from the header. baseName is the source path without its MIF suffix and feeds the
   * display name; version, charSet, uniqueColumns and indexColumns are filled by readHeader.
   */
  private String baseName = "?";
  private int version = 1;
  private String charSet = "";
  /**
   * Separator between unquoted .mid values. It is reset to a tab at the start of every header and
   * overridden by a Delimiter line.
   */
  private char delimiter = '\t';
  private int[] uniqueColumns = new int[0];
  private int[] indexColumns = new int[0];
  /**
   * Column definitions from the header. Their order and typeCode drive both the data type
   * properties and the per-column parsing in readFeatureValues.
   */
  private ColumnInfo[] columns = new ColumnInfo[0];

  /**
   * Both the .mif and the .mid file are opened through this factory, so setInputStreamFactory
   * changes how both are opened.
   */
  private ILcdInputStreamFactory inputStreamFactory = CompositeStreamFactories.createCompositeFactory();
  /**
   * When non-null, this names the data type and makes decodeModel cache that type in dataType for
   * reuse.
   */
  private String tableName;
  /**
   * Cached data type for a named table. It is set by the first decode that has a tableName, and
   * every later file's columns are checked against it by validateDataType.
   */
  private TLcdDataType dataType;

  /**
   * Constructs a <code>TLcdMIFModelDecoder</code>.
   */
  public TLcdMIFModelDecoder() {
    // Delegates with a stride of 1, so every vertex is kept.
    this(1);
  }

  /**
   * Constructs a <code>TLcdMIFModelDecoder</code> that skips <code>pointStride-1</code> points
   * after each point that has been read.
   */
  public TLcdMIFModelDecoder(int pointStride) {
    // readPolyline and readRegion use this value as a modulus. For example, a stride of 3 on an
    // 8-point polyline keeps points 0, 3 and 6 and then appends point 7.
    this.pointStride = pointStride;
  }

  /**
   * Constructs a <code>TLcdMIFModelDecoder</code> with a given <code>tableName</code>. The table name
   * gives the name to the data type that will be associated with the decoded features; that data
   * type is reused by later decodes.
   *
   * @param tableName The name for this decoder's associated table.
   */
  public TLcdMIFModelDecoder(String tableName) {
    this();
    // Only stored here; the data type itself is created by the first decode.
    this.tableName = tableName;
  }

  /**
   * Sets whether features will be decoded. By default, features are decoded.
   *
   * @param featuresEnabled Flag whether to include features.
   */
  public void setFeaturesEnabled(boolean featuresEnabled) {
    this.featuresEnabled = featuresEnabled;
  }

  /**
   * Returns whether features are included.
   *
   * @return The value of the flag whether to include features
   */
  public boolean isFeaturesEnabled() {
    return featuresEnabled;
  }

  /**
   * Sets whether the model is decoded using float coordinates, as opposed to double coordinates.
   * Float arrays require less memory than double arrays, but are also less precise. By default,
   * float precision is disabled and double coordinates are used.
   *
   * @param floatPrecision <code>true</code> or <code>false</code>
   */
  public void setFloatPrecision(boolean floatPrecision) {
    this.floatPrecision = floatPrecision;
  }

  /**
   * Returns whether float coordinates are used when decoding.
   *
   * @return <code>true</code> or <code>false</code>
   */
  public boolean isFloatPrecision() {
    return floatPrecision;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aILcdInputStreamFactory) {
    inputStreamFactory = aILcdInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Sets whether a last additional pass is done to calculate the model's bounds. By default, the
   * value is set to <code>true</code>.
   *
   * @param boundsEnabled The value for the bounds enablement flag.
   */
  public void setBoundsEnabled(boolean boundsEnabled) {
    this.boundsEnabled = boundsEnabled;
  }

  /**
   * Returns whether bounds are enabled.
   *
   * @return The value of the bounds enablement flag.
   */
  public boolean isBoundsEnabled() {
    return boundsEnabled;
  }

  /**
   * Sets the default z-order for the decoded objects
   *
   * @param defaultZOrder the desired z-order
   */
  public void setDefaultZOrder(int defaultZOrder) {
    this.defaultZOrder = defaultZOrder;
  }

  /**
   * Returns the default z-order for the decoded objects
   *
   * @return the default z-order
   */
  public int getDefaultZOrder() {
    return defaultZOrder;
  }

  @Override
  public String getDisplayName() {
    return "MIF";
  }

  @Override
  public boolean canDecodeSource(String aLocation) {
    // The suffix test ignores case, so "roads.MIF.GZ" is accepted. Only the name is inspected; the
    // file is not opened.
    for (String extension : EXTENSIONS) {
      if (StringCase.endsWithIgnoreCase(aLocation, "." + extension)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public ILcdModel decode(String aLocation) throws IOException {

    BoundsCalculator builder = new BoundsCalculator(this);

    sourceName = aLocation;

    /* Check file extension. */
    int extent = 0;
    // The suffix length decides how much is stripped: "a.mif" gives extent 4 and base "a",
    // "a.mif.gz" gives 7 and "a.mif.zip" gives 8. The .mid name and the base name are therefore
    // computed from the same prefix for all three forms.
    if (StringCase.endsWithIgnoreCase(sourceName, "." + MIF_EXTENSION)) {
      extent = MIF_EXTENSION.length() + 1;

    } else if (StringCase.endsWithIgnoreCase(sourceName, ".mif.gz")) {
      extent = 7;

    } else if (StringCase.endsWithIgnoreCase(sourceName, ".mif.zip")) {
      extent = 8;

    } else {
      throw new IOException("Bad file extension [" + sourceName + "]");
    }

    /* Compute base name and attribute file name. */
    attributeFileName = StringCase.replaceSuffix(sourceName, extent, ".mid");
    baseName = sourceName.substring(0, sourceName.length() - extent);

    /* Initialize shape type mask. */
    shapeTypeMask = 0;

    /* Decode model. */
    return builder.build(boundsEnabled ? decodeModelWithBounds() : decodeModel());
  }

  /**
   * Decodes shapes from MIF stream associated with this object, building a model for it.
   *
   * @return a model containing the decoded shapes.
   * @throws IOException if the decoding operation fails.
   */
  private ILcdModel decodeModel() throws IOException {

    // The header must be read from the data reader before columns, coordSys or delimiter are used.
    // readHeader leaves currentLine on the first object line, which is where readShape expects to
    // start.
    openDataReader();
    readHeader();
    openFeatureReader();

    TLcdVectorModel model;

    try {

      /* Create model reference */
      try {
        // Wrapped as an IOException so callers see a single failure type when the CoordSys cannot
        // be turned into a reference.
        modelReference = createModelReference(coordSys);
      } catch (Exception e) {
        throw new IOException("Can't create model reference from [" + sourceName + "]", e);
      }

      /* Read shapes from file. */
      TLcdVectorModel coll = new TLcdVectorModel();
      coll.setModelMetadataFunction(ModelMetadataFactory.create("application/octet-stream", ModelCategory.VECTOR));
      Vector shapeClasses = new Vector();
      TLcdDataType dataType;
      // With a cached named type, the file's columns must match it exactly. Otherwise a fresh type
      // is built, named after the table or the file, and cached only when a table name exists. A
      // mismatch throws IllegalArgumentException, which propagates out of decode unwrapped.
      if (this.dataType != null) {
        validateDataType(columns);
        dataType = this.dataType;
      } else {
        // For "/data/roads.v2.mif" with no table name, baseNameOf gives the type name "roads".
        dataType = createDataType(columns, tableName == null ? baseNameOf(sourceName) : tableName);
        if (tableName != null) this.dataType = dataType;
      }
      try {
        // The loop has no normal exit. It ends when readShape throws EOFException on the end
        // marker, and the EOFException catch below completes the model.
        while (true) {

          /* Read next shape. */
          MifShape shape = readShape(dataType);
          // A null shape comes from a None object. It is not added to the model, but its attribute
          // record is still consumed below.
          if (shape != null) {
            coll.addElement(shape, 2);
            // shapeClasses keeps each concrete class once, in order of first appearance, for the
            // model descriptor.
            if (!shapeClasses.contains(shape.getClass())) {
              shapeClasses.addElement(shape.getClass());
            }
          }

          /* Read attribute data; it is attached to non-null shapes only. */
          if (isFeaturesEnabled() && featureReader != null) {
            // attachFeatures reads one .mid line per top-level object even when the shape is null,
            // which keeps the rows of the two files in step.
            attachFeatures(shape, dataType);
          } else {
            attachDataObject(shape, dataType);
          }
        }

      } catch (EOFException e) {

        /* Gather set of decoded shape types. */

        /* Determine how many bits are set. */
        int arraySize = 0;
        // Counts the set bits of the mask to size codeArray; a mask of binary 1001 (points and
        // regions) gives 2.
        for (int mask = shapeTypeMask; mask != 0; mask >>>= 1) {
          if ((mask & 1) != 0) {
            arraySize++;
          }
        }

        /* Allocate the code array. */
        short[] codeArray = new short[arraySize];

        /* Fill the code array with the shape type codes. */
        int i = 0;
        short code = 0;
        // Each set bit's position is its shape code, so the same mask yields codeArray {0, 3}.
        // Codes always come out in ascending order.
        for (int mask = shapeTypeMask; mask != 0; mask >>>= 1, code++) {
          if ((mask & 1) != 0) {
            codeArray[i++] = code;
          }
        }

        /* Initialize method variables. */
        String[] attributeNames = null;
        Class[] attributeClasses = null;

        /* Gather sets of distinct attribute names and classes. */
        if (isFeaturesEnabled() && featureReader != null) {
          attributeNames = new String[columns.length];
          attributeClasses = new Class[columns.length];
          for (int j = 0; j < columns.length; j++) {
            attributeNames[j] = columns[j].name;
            attributeClasses[j] = ColumnInfo.TYPE_CLASSES[columns[j].typeCode];
          }
        }

        /* Create model descriptor. */
        ModelDescriptor modelDescriptor = new ModelDescriptor(
                sourceName,
                DisplayNames.sourceNameToDisplayName(baseName, EXTENSIONS),
                codeArray,
                dataType
        );
        // Copies the Vector into an array, keeping first-seen order.
        Class[] shapeClassesArray = new Class[shapeClasses.size()];
        for (int j = 0; j < shapeClassesArray.length; j++) {
          shapeClassesArray[j] = (Class) shapeClasses.elementAt(j);
        }
        modelDescriptor.setShapeClasses(shapeClassesArray);

        /* Assign descriptor and reference. */
        coll.setModelDescriptor(modelDescriptor);
        coll.setModelReference(modelReference);
        // The model source names the attribute file and replaces the metadata function set when
        // the collection was created.
        final ModelSource modelSource = new ModelSource(attributeFileName, "text/plain");
        coll.setModelMetadataFunction(ModelMetadataFactory.create("text/plain", ModelCategory.VECTOR, modelSource));

        /* Return collection of shapes. */
        model = coll;

      } catch (IOException e) {
        // IOExceptions from the parsing helpers pass through unchanged. Anything else, such as a
        // NumberFormatException or StringIndexOutOfBoundsException from a malformed line, is
        // wrapped with the source name.
        throw e;

      } catch (Exception e) {
        /* Rethrow all other exceptions as IOExceptions. */
        IOException ioException = new IOException("Can't read MIF stream from [" + sourceName + "]");
        ioException.initCause(e);
        throw ioException;
      }

    } finally {
      // Runs on success and failure alike: both readers are closed and the per-decode state,
      // including the style and font caches, is dropped, so styles cached from one file are not
      // reused for the next.
      if (dataReader != null) {
        dataReader.close();
      }
      if (featureReader != null) {
        featureReader.close();
      }
      sourceName = null;
      attributeFileName = null;
      dataReader = null;
      featureReader = null;
      modelReference = null;
      styleCache.clear();
      fontCache.clearCache();
      transform = null;
      columns = null;
    }

    return model;
  }

  /**
   * Used when attributes are not read. The shape still receives a featured data object of the
   * right type, but no values and no display index are set; a null shape is ignored.
   */
  private void attachDataObject(MifShape shape, TLcdDataType dataType) {
    if (shape == null) {
      return;
    }
    TLcdFeaturedDataObject dataObject = new TLcdFeaturedDataObject(dataType);
    // Points and all other wrappers expose setFeatureStore through different types, hence the
    // separate casts to MifStyledPoint and NamedFeatureDataObject.
    if (shape instanceof MifStyledPoint) {
      ((MifStyledPoint) shape).setFeatureStore(dataObject);
    } else {
      ((NamedFeatureDataObject) shape).setFeatureStore(dataObject);
    }
  }

  /**
   * Builds one property per column in header order, typed by columnTypeOf. MifDataTypes.create
   * receives the names and types as parallel arrays indexed like columns.
   */
  private TLcdDataType createDataType(ColumnInfo[] cols, String name) {
    String[] names = new String[cols.length];
    TLcdDataType[] types = new TLcdDataType[cols.length];
    for (int i = 0; i < cols.length; i++) {
      ColumnInfo column = cols[i];
      names[i] = column.name;
      types[i] = columnTypeOf(column.typeCode);
    }
    return MifDataTypes.create(names, types, name);
  }

  /**
   * Compares the property count first, then each property in order against the sanitized column
   * name and the exact type instance returned by columnTypeOf.
   */
  private void validateDataType(ColumnInfo[] cols) {
    if (dataType.getDeclaredProperties().size() != cols.length) {
      throw new IllegalArgumentException("Can't decode file -- the fixed data model has a different number of properties then this file");
    }

    for (int i = 0; i < cols.length; i++) {
      TLcdDataProperty property = (TLcdDataProperty) dataType.getDeclaredProperties().get(i);
      // Names are compared after DataObjects.sanitizeIdentifier, so a column whose raw name is not
      // a valid identifier must match the sanitized form of the cached property.
      final String expectedPropertyName = DataObjects.sanitizeIdentifier(cols[i].name);
      if (!property.getName().equals(expectedPropertyName)) {
        throw new IllegalArgumentException("Can't decode file -- the fixed data model differs from the structure of this file. Expected "+property.getName()+", but got "+expectedPropertyName);
      }
      TLcdDataType expectedType = columnTypeOf(cols[i].typeCode);
      if (property.getType() != expectedType) {
        throw new IllegalArgumentException("Can't decode file -- the fixed data model differs from the structure of this file. Expected "+property.getType()+", but got "+expectedType);
      }
    }
  }

  /**
   * Takes the file name without directories and cuts it at the first dot, so "/data/roads.v2.mif"
   * gives "roads". A name without dots is returned whole.
   */
  private String baseNameOf(String sourceName) {
    File file = new File(sourceName);
    String baseName = file.getName();
    int firstDot = baseName.indexOf(".");
    if (firstDot < 0) {
      return baseName;
    }
    return baseName.substring(0, firstDot);
  }

  /**
   * The numeric codes are the ones assigned in readColumns, so the two switches must be changed
   * together. An unknown code throws IllegalArgumentException.
   */
  private TLcdDataType columnTypeOf(int typeCode) {
    switch (typeCode) {
      case 0:
        return MifDataTypes.CHAR_TYPE;
      case 1:
        return TLcdCoreDataTypes.INTEGER_TYPE;
      case 2:
        return MifDataTypes.SMALLINT_TYPE;
      case 3:
        return MifDataTypes.DECIMAL_TYPE;
      case 4:
        return TLcdCoreDataTypes.FLOAT_TYPE;
      case 5:
        return MifDataTypes.DATE_TYPE;
      case 6:
        return MifDataTypes.LOGICAL_TYPE;
    }
    throw new IllegalArgumentException("Incorrect type given for Column");
  }

  /**
   * Decodes bounds from MIF stream associated with this object, building a model for it.
   *
   * @return a model containing the decoded shapes and their bounds.
   * @throws IOException if the decoding operation fails.
   */
  private ILcdModel decodeModelWithBounds() throws IOException {

    // Decodes fully first, then makes a second pass over the elements to union their bounds. Every
    // element must be an ILcdShape for the cast below.
    ILcdModel model = decodeModel();
    ILcd2DEditableBounds mb = null;
    Enumeration e = model.elements();
    while (e.hasMoreElements()) {
      ILcdShape feature = (ILcdShape) e.nextElement();

      // The first shape's bounds are cloned into the editable accumulator, so the union never
      // modifies any shape's own bounds.
      if (mb == null) {
        mb = feature.getBounds().cloneAs2DEditableBounds();
      } else {
        mb.setTo2DUnion(feature.getBounds());
      }
    }

    // An empty model has no bounds to index and is returned as decoded.
    if (mb == null) {
      return model;
    }

    BoundsIndexedModel boundsIndexedModel;
    // For a width of 100, x moves left by 0.00005 and the width becomes 100.0001, a margin of half
    // a millionth of the size on each side. A zero width or height, as with a single point or a
    // purely vertical or horizontal set, uses the constructor without bounds instead.
    if (mb.getWidth() != 0 && mb.getHeight() != 0) {
      /* Enlarge the bounds a little. */
      mb.move2D(
              mb.getLocation().getX() - 0.0000005d * mb.getWidth(),
              mb.getLocation().getY() - 0.0000005d * mb.getHeight()
      );
      mb.setWidth(mb.getWidth() * 1.000001d);
      mb.setHeight(mb.getHeight() * 1.000001d);
      boundsIndexedModel = new BoundsIndexedModel(mb);
      boundsIndexedModel.setModelMetadataFunction(ModelMetadataFactory.create("application/octet-stream", ModelCategory.VECTOR));

    } else {
      boundsIndexedModel = new BoundsIndexedModel(null, new DisplayNames());
      boundsIndexedModel.setModelMetadataFunction(ModelMetadataFactory.create("application/octet-stream", ModelCategory.VECTOR));
    }

    for (Enumeration elements = model.elements(); elements.hasMoreElements(); ) {
      boundsIndexedModel.addElement(elements.nextElement(), 2);
    }
    // The reference and descriptor are shared with the inner model. The final metadata function
    // delegates to the inner model, so its metadata, which names the attribute file as source, is
    // kept.
    boundsIndexedModel.setModelReference(model.getModelReference());
    boundsIndexedModel.setModelDescriptor(model.getModelDescriptor());
    boundsIndexedModel.setModelMetadataFunction(o -> model.getModelMetadata());
    return boundsIndexedModel;

  }

  private ILcdModelReference createModelReference(CoordSysInfo coordSysInfo) {
    return new MifModelReferenceFactory().buildModelReference(coordSysInfo);
  }

  private void openDataReader() throws IOException {
    // No charset is passed to InputStreamReader, so bytes are decoded with the platform default.
    dataReader = new BufferedReader(new InputStreamReader(inputStreamFactory.createInputStream(sourceName)), 20 * 1024);
  }

  private void openFeatureReader() throws IOException {

    // don't throw an exception if there is no feature file.
    try {
      // Only FileNotFoundException is tolerated here; other I/O errors from the factory propagate.
      // When features are disabled the reader stays null, and decodeModel falls back to
      // attachDataObject.
      featureReader = isFeaturesEnabled() ? new BufferedReader(new InputStreamReader(inputStreamFactory.createInputStream(attributeFileName)), 20 * 1024) : null;

      // no feature file: decode without features
    } catch (FileNotFoundException e) {
      featureReader = null;
      logger.warn("Decoding without features: " + e.getMessage());
    }
  }

  /**
   * The header is parsed in a fixed order: Version, Charset, then optional Delimiter, Unique,
   * Index, CoordSys and Transform lines, each possibly preceded by comments, then the mandatory
   * Columns line and an optional Data line. An optional line out of this order is not recognized.
   */
  private void readHeader() throws IOException {

    try {
      /* First line is format of MIF version info. */
      currentLine = readLine();
      // For "Version 300", substring(8) leaves "300"; the first line must be at least eight
      // characters long.
      version = parseInt(currentLine.substring(8));

      /* Next line is format of character encoding in data file. */
      currentLine = readLine();
      // Uses the same fixed offset: the first eight characters are skipped and the rest is
      // trimmed.
      charSet = currentLine.substring(8).trim();

      currentLine = readLine();
      skipComments();

      /* Next line optionally indicates what will be used to separate columns in data fields. */
      delimiter = '\t';
      if (StringCase.startsWithIgnoreCase(currentLine, "Delimiter")) {
        // The value is expected in quotes, so charAt(1) takes the character after the opening
        // quote. For Delimiter "," the delimiter becomes a comma.
        delimiter = currentLine.substring(9).trim().charAt(1);
        currentLine = readLine();
      }
      skipComments();

      /* Next line optionally indicates list of columns with distinct values. */
      if (StringCase.startsWithIgnoreCase(currentLine, "Unique")) {
        // Column lists are comma separated, and entries that do not parse as integers are skipped
        // by parseIntArray.
        uniqueColumns = parseIntArray(currentLine.substring(6), ",");
        currentLine = readLine();
      }
      skipComments();

      /* Next line optionally indicates list of columns which should be indexed. */
      if (StringCase.startsWithIgnoreCase(currentLine, "Index")) {
        indexColumns = parseIntArray(currentLine.substring(5), ",");
        currentLine = readLine();
      }
      skipComments();

      /* Next line optionally indicates coordinate system of data. */
      if (StringCase.startsWithIgnoreCase(currentLine, "CoordSys")) {
        coordSys = parseCoordSys(currentLine.substring(8));
        currentLine = readLine();
      }
      skipComments();

      /* Next line optionally indicates parameters in transform matrix. */
      if (StringCase.startsWithIgnoreCase(currentLine, "Transform")) {
        transform = parseTransform(currentLine.substring(9));
        currentLine = readLine();
      }
      skipComments();

      /* Next line indicates number of columns in attribute data. */
      readColumns(parseCount(currentLine.substring(7)));

      /* Next line should say "Data". */
      currentLine = readLine();
      // Data is optional. If present it is consumed, so currentLine holds the first object line,
      // which is the lookahead readShape expects.
      if (currentLine.equalsIgnoreCase("Data")) {
        currentLine = readLine();
      }

    } catch (Exception e) {
      // Any failure, including a line too short for a substring or an unparsable number, is logged
      // and rethrown as an IOException naming the source.
      logger.error("Cannot read MIF header from [" + sourceName + "]");
      throw (IOException) new IOException("Cannot read MIF header from [" + sourceName + "]").initCause(e);
    }
  }

  /**
   * Parses the string twice: the first pass only counts parsable values to size the array and the
   * second stores them, so both passes skip the same entries. " 1, 2,x,3" gives a count of 3 and
   * the result {1, 2, 3}; an empty string gives an empty array.
   */
  private int[] parseIntArray(String aString, String aSeparator) {

    aString = aString.trim();

    int from = 0;
    int to = 0;
    int index = 0;
    boolean done = false;

    /* Parse for counting, parse for storing values. */
    int[] values = new int[0];
    int numValues = 0;
    for (int pass = 0; pass < 2; pass++) {

      /* Initialize for this pass. */
      from = 0;
      to = 0;
      index = 0;
      done = false;

      /* Loop until no more separators to find. */
      while (!done) {

        /* Find next separator. */
        to = aString.indexOf(aSeparator, from);
        // No further separator means the remainder of the string is the final value.
        if (to == -1) {
          /* Found last value! */
          to = aString.length();
          done = true;
        }

        /* Parse next value and save if in storing phase. */
        try {
          int value = parseInt(aString.substring(from, to));
          if (pass == 1) {
            values[index] = value;
          }
          index++;
        } catch (Exception e) {
          // Ignore.
        }

        /* Advance to end of last found separator. */
        from = to + aSeparator.length();
      }

      /* Allocate array of values for next pass. */
      if (pass == 0) {
        values = new int[index];
      }
    }

    return values;
  }

  /**
   * Parses <code>CoordSysInfo</code> for coordinate system at end of last line read.
   */
  CoordSysInfo parseCoordSys(String aString) {
    // CoordSysInfo does the actual parsing of the trimmed text after the keyword.
    return new CoordSysInfo(aString.trim());
  }

  /**
   * Parses <code>TransformInfo</code> for transformation matrix at end of last line read.
   */
  private TransformInfo parseTransform(String aString) {

    // The first four parsable values become coefA to coefD. With fewer than four, an
    // ArrayIndexOutOfBoundsException is thrown, which readHeader turns into an IOException.
    int[] values = parseIntArray(aString, ",");
    TransformInfo transform = new TransformInfo();
    transform.coefA = values[0];
    transform.coefB = values[1];
    transform.coefC = values[2];
    transform.coefD = values[3];
    return transform;
  }

  /** Reads attribute column descriptions from MIF file. */
  public void readColumns() throws IOException {
    // Reads as many column lines as the last parsed header declared, starting at the data reader's
    // current position and overwriting columns.
    readColumns(columns.length);
  }

  /**
   * Each definition has a name, a space or tab, a type and an optional size in parentheses. "Name
   * Char(20)" yields name "Name" and type "Char"; type names are matched regardless of case.
   */
  private void readColumns(int aColumnCount) throws IOException {

    /* Temporary positions. */
    int parenPos = 0;
    int spacePos = 0;
    int start = 0;
    int i = 0;

    try {

      List<ColumnInfo> columnList = new ArrayList<ColumnInfo>();

      /* Parse out column definitions one at a time. */
      for (i = 0; i < aColumnCount; i++) {

        currentLine = readLine();
        // Running out of lines before all declared columns are read raises EOFException, which the
        // catch wraps into an IOException naming the 1-based column number.
        if (END_OF_FILE_MARKER.equals(currentLine)) {
          throw new EOFException();
        }
        ColumnInfo column = new ColumnInfo();

        // The name ends at the first space, or at the first tab if there is no space. A line with
        // neither makes spacePos -1, substring throws, and the failure is reported as a column
        // error.
        spacePos = indexOfSeparator(currentLine);
        column.name = currentLine.substring(0, spacePos);
        parenPos = currentLine.indexOf('(');
        if (parenPos != -1) {
          column.typeName = currentLine.substring(spacePos, parenPos).trim();
        } else {
          column.typeName = currentLine.substring(spacePos).trim();
        }
        // These codes must stay in step with columnTypeOf and with the ColumnInfo.TYPE_CLASSES
        // indexes. Unrecognized types become code 0, so their values are kept as strings.
        if ("CHAR".equalsIgnoreCase(column.typeName)) {
          column.typeCode = 0;
        } else if ("INTEGER".equalsIgnoreCase(column.typeName)) {
          column.typeCode = 1;
        } else if ("SMALLINT".equalsIgnoreCase(column.typeName)) {
          column.typeCode = 2;
        } else if ("DECIMAL".equalsIgnoreCase(column.typeName)) {
          column.typeCode = 3;
        } else if ("FLOAT".equalsIgnoreCase(column.typeName)) {
          column.typeCode = 4;
        } else if ("DATE".equalsIgnoreCase(column.typeName)) {
          column.typeCode = 5;
        } else if ("LOGICAL".equalsIgnoreCase(column.typeName)) {
          column.typeCode = 6;
        } else {
          /* Default when unknown type encountered. */
          column.typeCode = 0;
        }
        columnList.add(column);
      }

      // columns is replaced only after every definition line has parsed.
      columns = columnList.toArray(new ColumnInfo[columnList.size()]);

    } catch (Exception e) {
      throw (IOException) new IOException("Can't read column [" + (i + 1) + "]").initCause(e);
    }
  }

  private int indexOfSeparator(String aString) {
    int index = aString.indexOf(' ');
    if (index != -1) {
      return index;
    }
    return aString.indexOf('\t');
  }

  /**
   * Skips comments in the input stream.
   */
  private void skipComments() throws IOException {
    // Comment lines begin with a single quote. Blank lines never arrive here, because readLine
    // skips them.
    while (currentLine.startsWith("'")) {
      currentLine = readLine();
    }
  }

  /**
   * Reads one shape from MIF stream and fetches actual geometric data.
   */
  private MifShape readShape(TLcdDataType dataType) throws IOException {

    /* Break out of loop if reached end of MIF file. */
    if (END_OF_FILE_MARKER.equals(currentLine)) {
      // This is the only way the main loop ends. A nested collection part that reaches the marker
      // also ends the whole decode.
      throw new EOFException();
    }

    /* Assign shape to be used as return value. */
    MifShape shape = null;

    /* Split object descriptions by type. */
    short code = shapeTypeOf(currentLine);
    // Each case calls a reader that consumes the object's lines and leaves the next object's first
    // line in currentLine. It then records the wrapper class produced in the data type's
    // ClassSetOptionAnnotation, so a reused named type accumulates classes across decodes.
    switch (code) {
      case 0:
        shape = readPoint();
        dataType.getAnnotation(ClassSetOptionAnnotation.class).getClasses().add(MifStyledPoint.class);
        break;
      case 1:
        shape = readLineShape();
        dataType.getAnnotation(ClassSetOptionAnnotation.class).getClasses().add(MifLayeredShape.class);
        break;
      case 2:
        shape = readPolyline();
        dataType.getAnnotation(ClassSetOptionAnnotation.class).getClasses().add(MifLayeredShape.class);
        break;
      case 3:
        shape = readRegion();
        dataType.getAnnotation(ClassSetOptionAnnotation.class).getClasses().add(PolygonShape.class);
        break;
      case 4:
        shape = readArc();
        dataType.getAnnotation(ClassSetOptionAnnotation.class).getClasses().add(MifLayeredShape.class);
        break;
      case 5:
        shape = readText();
        dataType.getAnnotation(ClassSetOptionAnnotation.class).getClasses().add(MifTextShape.class);
        break;
      case 6:
        shape = readRect();
        dataType.getAnnotation(ClassSetOptionAnnotation.class).getClasses().add(PolygonShape.class);
        break;
      case 7:
        shape = readRoundRect();
        dataType.getAnnotation(ClassSetOptionAnnotation.class).getClasses().add(PolygonShape.class);
        break;
      case 8:
        shape = readEllipse();
        dataType.getAnnotation(ClassSetOptionAnnotation.class).getClasses().add(PolygonShape.class);
        break;
      case 9:
        shape = readMultipoint();
        dataType.getAnnotation(ClassSetOptionAnnotation.class).getClasses().add(MifStyledShape.class);
        break;
      case 10:
        // A collection reads its parts by recursing into readShape, so part types are also marked
        // in the mask and registered in the annotation.
        shape = readCollection(dataType);
        dataType.getAnnotation(ClassSetOptionAnnotation.class).getClasses().add(CollectionShape.class);
        break;
      case 11:
        // None consumes its line and returns null, so no type bit is ever set for it.
        shape = readNone();
        break;
      default:
        // Any line that does not start with a known keyword stops decoding with an IOException.
        throw new IOException("Unsupported shape [" + currentLine + "]");
    }

    /* Don't mind object type if not stored in collection. */
    if (shape != null) {
      markShapeType(code);
    }

    return shape;
  }

  /**
   * Attaches the next feature to the given shape
   */
  private void attachFeatures(MifShape shape, TLcdDataType dataType) throws IOException {

    Object[] attributeData = readFeatureValues();

    if (shape != null && attributeData != null) {
      TLcdFeaturedDataObject dataObject = new TLcdFeaturedDataObject(dataType);
      // Values are assigned to properties by index, so the record's field order must match the
      // header's column order.
      for (int i = 0; i < attributeData.length; i++) {
        dataObject.setFeature(i, attributeData[i]);
      }
      if (shape instanceof MifStyledPoint) {
        ((MifStyledPoint) shape).setFeatureStore(dataObject);
        ((MifStyledPoint) shape).setDisplayIndex(getDefaultZOrder());
      } else {
        ((NamedFeatureDataObject) shape).setFeatureStore(dataObject);
        ((NamedFeatureDataObject) shape).setDisplayIndex(getDefaultZOrder());
      }
    }
  }

  /**
   * Determines what the current shape is.
   *
   * @return a <code>short</code> containing the shape type code, or -1 if unsupported.
   */
  private short shapeTypeOf(String shapeDesc) {

    // Prefix matching ignores case, and order matters only where one keyword is a prefix of
    // another; "RoundRect" does not start with "Rect". The returned codes are the bit positions
    // used by markShapeType and the code passed to most wrapper constructors.
    if (StringCase.startsWithIgnoreCase(shapeDesc, "Point")) {
      return 0;
    }

    if (StringCase.startsWithIgnoreCase(shapeDesc, "Line")) {
      return 1;
    }

    if (StringCase.startsWithIgnoreCase(shapeDesc, "Pline")) {
      return 2;
    }

    if (StringCase.startsWithIgnoreCase(shapeDesc, "Region")) {
      return 3;
    }

    if (StringCase.startsWithIgnoreCase(shapeDesc, "Arc")) {
      return 4;
    }

    if (StringCase.startsWithIgnoreCase(shapeDesc, "Text")) {
      return 5;
    }

    if (StringCase.startsWithIgnoreCase(shapeDesc, "Rect")) {
      return 6;
    }

    if (StringCase.startsWithIgnoreCase(shapeDesc, "RoundRect")) {
      return 7;
    }

    if (StringCase.startsWithIgnoreCase(shapeDesc, "Ellipse")) {
      return 8;
    }

    if (StringCase.startsWithIgnoreCase(shapeDesc, "Multipoint")) {
      return 9;
    }

    if (StringCase.startsWithIgnoreCase(shapeDesc, "Collection")) {
      return 10;
    }

    if (StringCase.startsWithIgnoreCase(shapeDesc, "None")) {
      return 11;
    }

    return -1;
  }

  /**
   * Marks the given shape type code as decoded.
   */
  private void markShapeType(short code) {
    // Sets the bit at position code; codes 0 to 11 fit well within an int, and only non-null
    // shapes are marked.
    shapeTypeMask |= (1 << code);
  }

  /**
   * Reads a point from the MIF file.
   */
  private MifStyledPoint readPoint() throws IOException {

    // substring(5) skips "Point"; parsePoint then splits the remaining "x y" at the first space or
    // tab.
    ILcd2DEditablePoint coordinateLocation = parsePoint(currentLine.substring(5));
    currentLine = readLine();
    // The symbol line is optional. readSymbol falls back to DEFAULT_SYMBOL and advances
    // currentLine only when it consumes a Symbol line.
    MifStyle style = readSymbol();
    MifStyledPoint point = new MifStyledPoint(coordinateLocation, style);

    return point;
  }

  /**
   * Reads a line from the MIF file.
   */
  private MifShape readLineShape() throws IOException {

    /* Read origin coordinates. */
    String lineString = currentLine.substring(4);
    // All four coordinates must be on the Line line itself; a missing token throws
    // NoSuchElementException, which decodeModel wraps.
    StringTokenizer tokenizer = new StringTokenizer(lineString);
    double x1 = parseDouble(tokenizer.nextToken());
    double y1 = parseDouble(tokenizer.nextToken());
    double x2 = parseDouble(tokenizer.nextToken());
    double y2 = parseDouble(tokenizer.nextToken());

    /* Create new line segment from read coordinates. */
    FloatPointList floatCoordinates = null;
    AbstractShape2D line;
    // Float precision stores both ends in a two-point float sequence wrapped as a polyline. Double
    // precision builds a line segment from two point objects. Geodetic data picks the geodesic
    // type in both branches.
    if (isFloatPrecision()) {
      float[] floatArray = new float[]{(float) x1, (float) y1, (float) x2, (float) y2};
      MutablePointSequence2D coordinates = isGeodetic() ? new FloatPointList(floatArray, false)
                                                        : new FloatPointArray(floatArray, false);
      line = isGeodetic() ? new GeodesicPolyline3(coordinates, getEllipsoid())
                          : new Polyline2D2(coordinates);
    } else {
      // Allocate coordinates.
      ILcd2DEditablePoint location1 = newCoordinate();
      ILcd2DEditablePoint location2 = newCoordinate();

      // Move line endpoints from origin.
      location1.move2D(x1, y1);
      location2.move2D(x2, y2);

      // Create a line segment.
      line = isGeodetic() ? new GeodesicSegment(location1, location2, getEllipsoid())
                          : new LineSegment2D(location1, location2);
    }

    /* Read line attributes. */
    currentLine = readLine();
    LineStyle pen = readPen();
    // Wrapper code 1 matches the Line shape type. The pen is DEFAULT_PEN when no Pen line follows.
    MifLayeredShape layeredShape = new MifLayeredShape(
            (short) 1,
            pen
    );
    ILcdShape[] shapes = new ILcdShape[1];
    shapes[0] = line;

    layeredShape.setShapes(shapes);
    return layeredShape;
  }

  /**
   * Reads a polyline from the MIF file.
   */
  private MifShape readPolyline() throws IOException {

    /* Read number of polylines. */
    String polylineString = currentLine.substring(5).trim();
    // Despite its name, this counts polyline sections: "Pline Multiple 3" gives 3 sections, each
    // introduced by its own point count line.
    int verticesInShape = 1;
    if (StringCase.startsWithIgnoreCase(polylineString, "Multiple")) {
      verticesInShape = parseCount(polylineString.substring(8));
    }

    String coordLocation = "";

    /* Collect the polylines to be read. */
    List<MutablePolyline2D> polylineList = new ArrayList<MutablePolyline2D>();

    /* Read polylines one by one. */
    for (int iShape = 0; iShape < verticesInShape; iShape++) {
      /* Read number of points in current shape. */
      int pointsInShape;
      // The count is on the Pline line only for a single section with a number after the keyword,
      // as in "Pline 4". With Multiple, or for a bare "Pline", it is read from the next line.
      if (verticesInShape > 1 || polylineString.length() == 0) {
        pointsInShape = parseCount(readLine());
      } else {
        pointsInShape = parseCount(polylineString);
      }

      /* Temporary storage for coordinates. */
      List<ILcd2DEditablePoint> coordinateList = new ArrayList<ILcd2DEditablePoint>();

      /* Read coordinates. */
      for (int counter = 0; counter < pointsInShape; counter++) {
        coordLocation = readLine();
        // Thinning example: with pointStride 3 and 8 points, counters 0, 3 and 6 are kept.
        if (counter % pointStride == 0) {
          /* Allocate coordinate. */
          coordinateList.add(parsePoint(coordLocation));
        }
      }

      // The last counter is pointsInShape - 1. If the stride skipped it (7 % 3 = 1 in the
      // example), the last line read is parsed again and appended, so the end point is kept.
      if ((pointsInShape - 1) % pointStride != 0) {
        /* Force-add the last point: */
        coordinateList.add(parsePoint(coordLocation));
      }

      /* Fill coordinate array. */
      ILcd2DEditablePoint[] coordinates = coordinateList.toArray(new ILcd2DEditablePoint[0]);

      /* Create new geodesic polyline. */
      MutablePointSequence2D polyline = null;
      // Geodetic float data uses FloatPointList and Cartesian float data uses FloatPointArray.
      // Double precision wraps the point objects themselves in a VertexList.
      if (isFloatPrecision()) {
        float[] floatArray = new float[2 * coordinates.length];
        for (int i = 0; i < coordinates.length; i++) {
          floatArray[2 * i + 0] = (float) coordinates[i].getX();
          floatArray[2 * i + 1] = (float) coordinates[i].getY();
        }
        polyline = isGeodetic() ? new FloatPointList(floatArray, false)
                                : new FloatPointArray(floatArray, false);
      } else {
        polyline = new VertexList(coordinates, false);
      }
      // Each section becomes its own polyline, and the MifLayeredShape below holds them all under
      // one pen.
      polylineList.add(isGeodetic() ? new GeodesicPolyline3(polyline, getEllipsoid())
                                    : new Polyline2D2(polyline));
    }
    MutablePolyline2D[] polylines = polylineList.toArray(new MutablePolyline2D[polylineList.size()]);

    /* Read polyline attributes. */
    currentLine = readLine();
    LineStyle pen = readPen();

    MifLayeredShape multiPolyline = new MifLayeredShape(
            (short) 2,
            pen
    );

    multiPolyline.setShapes(polylines);
    return multiPolyline;
  }

  /**
   * Reads an arc from the MIF file.
   */
  private MifShape readArc() throws IOException {

    /* Read ellipse bounding box. */
    String arcString = currentLine.substring(3);
    // The angles may be on the same line or on the next one. When the bounding box line holds only
    // four tokens, the next line is read and tokenized.
    StringTokenizer tokenizer = new StringTokenizer(arcString);
    double x1 = parseDouble(tokenizer.nextToken());
    double y1 = parseDouble(tokenizer.nextToken());
    double x2 = parseDouble(tokenizer.nextToken());
    double y2 = parseDouble(tokenizer.nextToken());

    /* Arc start and end angles might be on successive line. */
    if (!tokenizer.hasMoreTokens()) {
      currentLine = readLine();
      tokenizer = new StringTokenizer(currentLine);
    }
    double angle1 = parseDouble(tokenizer.nextToken());
    double angle2 = parseDouble(tokenizer.nextToken());

    /* Translate bounds to ellipse geometry. */
    double centerX = (x1 + x2) / 2;
    double centerY = (y1 + y2) / 2;
    double radiusX = Math.abs(x2 - x1) / 2;
    double radiusY = Math.abs(y2 - y1) / 2;

    /* Scale radii in degrees if geographic coordinate system. */
    if (isGeodetic()) {
      // For geodetic data both radii are multiplied by the same constant, and the X radius also by
      // |cos(centerY)| with centerY in degrees. At centerY 60, the X factor is half the Y factor.
      radiusX *= 111196.67197381073 * Math.abs(Math.cos(centerY * (Math.PI / 180.0)));
      radiusY *= 111196.67197381073;
    }

    /* Make sure the start angle is not greater than the end angle. */
    if (angle1 > angle2) {
      // Makes the extent non-negative: start 300 and end 60 become start -60 with extent 120, so
      // the arc passes through 0.
      angle1 -= 360.0;
    }

    /* Create arc of ellipse. */
    double startAngle = angle1;
    double angleExtent = angle2 - angle1;
    AbstractShape2D arc = isGeodetic() ? new Ellipse(centerX, centerY, radiusX, radiusY, 0.0, startAngle, angleExtent, getEllipsoid())
                                       : new EllipseArc2D(centerX, centerY, radiusX, radiusY, 0.0, startAngle, angleExtent);

    /* Read arc attributes. */
    currentLine = readLine();
    LineStyle pen = readPen();
    MifLayeredShape layeredArc = new MifLayeredShape(
            (short) 4,
            pen
    );
    ILcdShape[] shapes = new ILcdShape[1];
    shapes[0] = arc;
    layeredArc.setShapes(shapes);
    return layeredArc;
  }

  /**
   * Reads a region from the MIF file.
   */
  private MifShape readRegion() throws IOException {

    /* Read number of polygons. */
    String polygonString = currentLine.substring(6);
    String coordString = "";
    int polygonCount = 0;
    // The polygon count follows "Region" on the same line, and each polygon is then introduced by
    // its own vertex count line.
    polygonCount = parseCount(polygonString);

    /* Collect the polygons to be read. */
    List<MutablePolygon2D> polygonList = new ArrayList<MutablePolygon2D>();

    /* Read polygons one by one. */
    for (int iPoly = 0; iPoly < polygonCount; iPoly++) {

      /* Read number of vertices in current polygon. */
      coordString = readLine();
      int vertexCount = parseCount(coordString);

      /* Temporary storage for coordinates. */
      List<ILcd2DEditablePoint> vertexList = new ArrayList<ILcd2DEditablePoint>();

      /* Read coordinates. */
      for (int counter = 0; counter < vertexCount - 1; counter++) {
        // Only vertexCount - 1 lines are read in this loop; the final vertex is read separately
        // below so it can be compared with the first.
        coordString = readLine();
        if (counter % pointStride == 0) {
          vertexList.add(parsePoint(coordString));
        }
      }

      // The last counter in the loop is vertexCount - 2; if the stride skipped it, it is appended
      // here. With vertexCount 5 and stride 2, counters 0 and 2 are kept and counter 3 is
      // appended.
      if ((vertexCount - 2) % pointStride != 0) {
        /* Force-add the last point:*/
        vertexList.add(parsePoint(coordString));
      }

      /* Fill coordinate array. */
      int num = (vertexCount - 3) / pointStride + 2;
      // num is the expected size of vertexList. For vertexCount 5 and stride 2 it is 2 / 2 + 2 =
      // 3, matching the three points above, so toArray fills this array directly.
      ILcd2DEditablePoint[] vertices = vertexList.toArray(new ILcd2DEditablePoint[num]);

      ILcd2DEditablePoint lastVertex = parsePoint(readLine());

      /* polygon may be unclosed -> close it */
      if (!lastVertex.equals(vertices[0])) {
        // A final point equal to the first is the closing repeat and is dropped, so each ring
        // stores every vertex once. A different final point is kept as an extra vertex.
        ILcd2DEditablePoint[] tmp = new ILcd2DEditablePoint[vertices.length + 1];
        for (int i = 0; i < vertices.length; i++) {
          tmp[i] = vertices[i];
        }
        tmp[vertices.length] = lastVertex;
        vertices = tmp;
        tmp = null;
      }

      MutablePointSequence2D polygonVertices = null;
      if (isFloatPrecision()) {
        float[] floatArray = new float[2 * vertices.length];
        for (int i = 0; i < vertices.length; i++) {
          floatArray[2 * i + 0] = (float) vertices[i].getX();
          floatArray[2 * i + 1] = (float) vertices[i].getY();
        }
        polygonVertices = isGeodetic() ? new FloatPointList(floatArray, false)
                                       : new FloatPointArray(floatArray, false);
      } else {
        polygonVertices = new VertexList(vertices, false);
      }
      polygonList.add(isGeodetic() ? new GeodesicPolyline2(polygonVertices, getEllipsoid())
                                   : new Polygon2D2(polygonVertices));
    }
    MutablePolygon2D[] polygons = polygonList.toArray(new MutablePolygon2D[polygonList.size()]);

    /* Read region style. */
    currentLine = readLine();
    // After the rings, optional Pen, Smooth, Brush and Center lines are consumed in that order;
    // the center value itself is discarded.
    LineStyle pen = readPen();
    FillStyle brush = readBrush();
    readCenter();

    // Several rings are grouped in one ShapeCollection2 inside the PolygonShape, while a single
    // ring is set directly. Both forms use code 3.
    if (polygons.length > 1) {
      ShapeCollection2 shapeCollection = new ShapeCollection2(polygons);

      PolygonShape polygonShape = new PolygonShape(
              (short) 3,
              pen,
              brush
      );
      polygonShape.setShapes(
              new ILcdShape[]{shapeCollection}
      );
      return polygonShape;

    } else {
      PolygonShape polygonShape = new PolygonShape(
              (short) 3,
              pen,
              brush
      );
      polygonShape.setShapes(
              polygons
      );
      return polygonShape;
    }
  }

  /**
   * Reads a text from the MIF file.
   */
  private MifShape readText() throws IOException {

    /* Get reference to text. */
    String text = null;
    // "Text" is four characters long. A longer line carries the text after "Text ", and otherwise
    // the whole next line is the text. When the text starts with a quote, its first and last
    // characters are removed.
    if (currentLine.length() > 4) {
      text = currentLine.substring(5);
    } else {
      currentLine = readLine();
      text = currentLine;
    }
    if (text.startsWith("\"")) {
      text = text.substring(1, text.length() - 1);
    }

    text = unescapeNewlines(text);

    /* Read text rectangle. */
    String textBoxString = readLine();
    // The box line holds two corners. Only the first corner becomes the anchor, but both are used
    // to size the characters.
    StringTokenizer tokenizer = new StringTokenizer(textBoxString);
    double x1 = parseDouble(tokenizer.nextToken());
    double y1 = parseDouble(tokenizer.nextToken());
    double x2 = parseDouble(tokenizer.nextToken());
    double y2 = parseDouble(tokenizer.nextToken());

    /* Assign text rectangle location. */
    ILcd2DEditablePoint location = newCoordinate();
    location.move2D(x1, y1);

    /* Read more text attributes. */
    currentLine = readLine();
    // Font, Spacing, Justify and Angle are each optional and must appear in this order. Each
    // reader advances currentLine only when its keyword matches, and a Label Line is skipped
    // afterwards.
    FontSpec fontSpec = readFont();
    double spacing = readSpacing();
    int justify = readJustify();
    double angle = readAngle();

    /* Skip the label line. */
    skipLabelLine();

    /* Construct font for labeling. */
    Font font = fontCache.getFont(fontSpec.name, fontSpec.style, 10);

    /* Determine character width and height. */
    double width = x2 - x1;
    double height = y2 - y1;
    // Character size is the box diagonal divided by the text length and is used for both width and
    // height. A 3 by 4 box with "hello" has a diagonal of 5, giving a size of 1.
    double charSize = (Math.sqrt(width * width + height * height) / text.length());
    height = charSize;
    width = charSize;

    /* Create text shape with divided text. */
    com.luciad.shape.shape2D.TextShape textShape = new com.luciad.shape.shape2D.TextShape(
            text,
            location,
            width,
            height,
            justify,
            2,
            angle
    );

    /* Create single label. */
    MifTextShape textLabel = new MifTextShape(font, fontSpec.foreground, fontSpec.background);
    ILcdShape[] shapes = new ILcdShape[1];
    shapes[0] = textShape;
    textLabel.setShapes(shapes);
    return textLabel;
  }

  /**
   * Only the literal backslash-n sequence is replaced; other escapes stay as written.
   */
  private static String unescapeNewlines(String text) {
    return NEWLINE_ESCAPE_PATTERN.matcher(text).replaceAll(NEWLINE);
  }

  private int readJustify() throws IOException {

    int justify = 0;
    if (StringCase.startsWithIgnoreCase(currentLine, "Justify")) {
      justify = justifyOf(currentLine.substring(7).trim());
      currentLine = readLine();
    }
    return justify;
  }

  /**
   * Unknown specifiers fall back to 0, the same value as Left.
   */
  private int justifyOf(String specifier) {

    if (specifier.equalsIgnoreCase("Left")) {
      return 0;
    } else if (specifier.equalsIgnoreCase("Center")) {
      return 1;
    } else if (specifier.equalsIgnoreCase("Right")) {
      return 2;
    } else {
      return 0;
    }
  }

  private double readSpacing() throws IOException {

    double spacing = 1.0;
    if (StringCase.startsWithIgnoreCase(currentLine, "Spacing")) {
      spacing = parseSpacing(currentLine.substring(7).trim());
      currentLine = readLine();
    }

    return spacing;
  }

  private double parseSpacing(String aString) {
    // An empty value after the keyword means spacing 1.0; a non-numeric value throws
    // NumberFormatException.
    return (aString.length() == 0) ? 1.0 : Double.parseDouble(aString);
  }

  private double readAngle() throws IOException {

    double angle = 0.0;
    if (StringCase.startsWithIgnoreCase(currentLine, "Angle")) {
      angle = parseAngle(currentLine.substring(5).trim());
      currentLine = readLine();
    }

    return angle;
  }

  private double parseAngle(String aString) {
    return Double.parseDouble(aString);
  }

  /**
   * Consumes a Label Line entry without parsing it; the return value is always null.
   */
  private Object skipLabelLine() throws IOException {
    if (StringCase.startsWithIgnoreCase(currentLine, "Label Line")) {
      currentLine = readLine();
    }

    return null;
  }

  /**
   * Reads a rectangle from the MIF file.
   */
  private MifShape readRect() throws IOException {

    /* Read rectangle bounds. */
    String boundsString = currentLine.substring(4);
    // substring(4) skips "Rect", and all four corner values must be on this line.
    StringTokenizer tokenizer = new StringTokenizer(boundsString);
    double x1 = parseDouble(tokenizer.nextToken());
    double y1 = parseDouble(tokenizer.nextToken());
    double x2 = parseDouble(tokenizer.nextToken());
    double y2 = parseDouble(tokenizer.nextToken());

    /* Assign rectangle location. */
    ILcd2DEditablePoint location = newCoordinate();
    location.move2D(x1, y1);

    /* Assign rectangle size. */
    double width = x2 - x1;
    // Width and height are x2 - x1 and y2 - y1, measured from the first corner: corners (1,1) and
    // (4,3) give a 3 by 2 box located at (1,1).
    double height = y2 - y1;

    /* Create rectangle. */
    ILcd2DEditableBounds rect = isGeodetic() ? new GeoBox2D(location, width, height)
                                             : new TLcdXYBounds(location, width, height);

    /* Read rectangle style. */
    currentLine = readLine();
    LineStyle pen = readPen();
    FillStyle brush = readBrush();

    readCenter();

    PolygonShape rectPolygon = new PolygonShape(
            (short) 6,
            pen,
            brush
    );
    rectPolygon.setShapes(new ILcdShape[]{rect});

    return rectPolygon;
  }

  /**
   * Skips a "None" object in the MIF file.
   */
  private MifShape readNone() throws IOException {
    // None has no further lines, so only its keyword line is consumed.
    currentLine = readLine();
    return null;
  }

  /**
   * Reads a rounded rectangle from the MIF file.
   */
  private MifShape readRoundRect() throws IOException {

    /* Read rectangle bounds. */

    String boundsString = currentLine.substring(9);
    // substring(9) skips "RoundRect". Only the first four tokens, the corners, are read, and the
    // result is a plain rectangular box.
    StringTokenizer tokenizer = new StringTokenizer(boundsString);
    double x1 = parseDouble(tokenizer.nextToken());
    double y1 = parseDouble(tokenizer.nextToken());
    double x2 = parseDouble(tokenizer.nextToken());
    double y2 = parseDouble(tokenizer.nextToken());

    /* Assign rectangle location. */
    ILcd2DEditablePoint location = newCoordinate();
    location.move2D(x1, y1);

    /* Assign rectangle size. */
    double width = Math.abs(x1 - x2);
    // Absolute differences make the size non-negative whichever corner comes first, while the
    // location is still the first corner as written.
    double height = Math.abs(y1 - y2);

    /* Create rectangle. */

    ILcd2DEditableBounds rect = isGeodetic() ? new GeoBox2D(location, width, height)
                                             : new TLcdXYBounds(location, width, height);

    /* Read rectangle style. */
    currentLine = readLine();
    LineStyle pen = readPen();
    FillStyle brush = readBrush();
    readCenter();

    PolygonShape polygon = new PolygonShape(
            (short) 7,
            pen,
            brush
    );

    polygon.setShapes(new ILcdShape[]{rect});
    return polygon;
  }

  /**
   * Reads an ellipse from the MIF file.
   */
  private MifShape readEllipse() throws IOException {

    /* Read ellipse bounding box. */
    String ellipseString = currentLine.substring(7);
    StringTokenizer tokenizer = new StringTokenizer(ellipseString);
    double x1 = parseDouble(tokenizer.nextToken());
    double y1 = parseDouble(tokenizer.nextToken());
    double x2 = parseDouble(tokenizer.nextToken());
    double y2 = parseDouble(tokenizer.nextToken());

    /* Translate bounds to ellipse geometry. */
    double centerX = (x1 + x2) / 2;
    double centerY = (y1 + y2) / 2;
    double radiusX = Math.abs(x2 - x1) / 2;
    double radiusY = Math.abs(y2 - y1) / 2;

    /* Scale radii in degrees if geographic coordinate system. */
    if (isGeodetic()) {
      // Uses the same geodetic scaling of the radii as readArc.
      radiusX *= 111196.67197381073 * Math.abs(Math.cos(centerY * (Math.PI / 180.0)));
      radiusY *= 111196.67197381073;
    }

    /* Create ellipse with no rotation. */
    final AbstractShape2D ellipse = isGeodetic() ? new EllipseShape2D(centerX, centerY, radiusX, radiusY, 0.0, getEllipsoid())
                                                 : new Ellipse2D2(centerX, centerY, radiusX, radiusY, 0.0);

    /* Read ellipse style. */
    currentLine = readLine();
    // Ellipse styling follows the same order as regions: Pen, Smooth, Brush, Center.
    LineStyle pen = readPen();
    FillStyle brush = readBrush();
    readCenter();

    PolygonShape polygon = new PolygonShape(
            (short) 8,
            pen,
            brush
    );
    polygon.setShapes(
            new ILcdShape[]{ellipse}
    );

    return polygon;
  }

  /**
   * Reads an multipoint from the MIF file.
   */
  private MifShape readMultipoint() throws IOException {

    /* Read number of coordinates. */
    int numPoints = parseCount(currentLine.substring(10));

    // "Multipoint" is ten characters long, so the count follows on the same line. Each point then
    // has its own line, and pointStride is not applied here.
    List<ILcd2DEditablePoint> coordinateList = new ArrayList<ILcd2DEditablePoint>();

    /* Read coordinate locations. */
    for (int i = 0; i < numPoints; i++) {
      coordinateList.add(parsePoint(readLine()));
    }

    ILcd2DEditablePoint[] coordinates = coordinateList.toArray(new ILcd2DEditablePoint[numPoints]);

    MutablePointSequence2D coords = null;
    if (isFloatPrecision()) {
      float[] floatArray = new float[2 * numPoints];
      for (int i = 0; i < numPoints; i++) {
        floatArray[2 * i] = (float) coordinates[i].getX();
        floatArray[2 * i + 1] = (float) coordinates[i].getY();
      }
      coords = isGeodetic() ? new FloatPointList(floatArray, false)
                            : new FloatPointArray(floatArray, false);
    } else {
      coords = new VertexList(coordinates, false);
    }
    // Geodetic data uses PointListShape and Cartesian data uses AbstractPointListShape2D, both
    // around the same coordinate sequence.
    PointListShape2 pointList = isGeodetic() ? new PointListShape(coords)
                                             : new AbstractPointListShape2D(coords);

    /* Read style. */
    currentLine = readLine();
    MifStyle style = readSymbol();

    MifStyledShape mp = new MifStyledShape(style);
    mp.setShapes(new ILcdShape[]{pointList});

    return mp;
  }

  /**
   * Reads a collection from the MIF file.
   */
  private MifShape readCollection(TLcdDataType dataType) throws IOException {

    /* Read number of components. */
    String numString = currentLine.substring(10);
    // With no count after "Collection", three parts are assumed.
    int numParts = (numString.length() > 0) ? parseCount(numString) : 3;

    /* Read components. */
    currentLine = readLine();

    List<ILcdShape> partList = new ArrayList<ILcdShape>();
    // Parts are read by recursing into readShape with currentLine on each part's keyword line, and
    // a None part becomes a null entry. Only the collection as a whole receives a .mid record.
    for (int i = 0; i < numParts; i++) {
      partList.add(readShape(dataType));
    }
    ILcdShape[] parts = partList.toArray(new ILcdShape[numParts]);

    CollectionShape collection = new CollectionShape();
    collection.setShapes(parts);

    return collection;
  }

  private LineStyle readPen() throws IOException {

    // Pen and Smooth lines are both optional; a Smooth line is consumed and ignored.
    LineStyle pen = DEFAULT_PEN;
    if (StringCase.startsWithIgnoreCase(currentLine, "Pen")) {
      pen = getPen(currentLine);
      currentLine = readLine();
    }

    if (StringCase.startsWithIgnoreCase(currentLine, "Smooth")) {
      currentLine = readLine();
    }

    return pen;
  }

  private LineStyle getPen(String aLine) {

    // styleCache is shared by pens, brushes and symbols and keyed by the whole trimmed line.
    // Because those lines start with Pen, Brush or Symbol, the keys never collide and the casts
    // hold; identical lines share one style object.
    LineStyle pen = (LineStyle) styleCache.get(aLine);
    if (pen == null) {
      pen = parsePen(aLine);
      styleCache.put(aLine, pen);
    }

    return pen;
  }

  /**
   * Expects "Pen (width, pattern, color)": "Pen (1,2,0)" gives width 1, pattern 2 and the color
   * for RGB integer 0.
   */
  private LineStyle parsePen(String aString) {

    int parenPos1 = aString.indexOf('(');
    int commaPos1 = aString.indexOf(',', parenPos1 + 1);
    int commaPos2 = aString.indexOf(',', commaPos1 + 1);
    int parenPos2 = aString.indexOf(')', commaPos2 + 1);
    int width = parseInt(aString.substring(parenPos1 + 1, commaPos1));
    int pattern = parseInt(aString.substring(commaPos1 + 1, commaPos2));
    Color color = parseColor(aString.substring(commaPos2 + 1, parenPos2));
    return new LineStyle(width, pattern, color);
  }

  private FillStyle readBrush() throws IOException {

    FillStyle brush = DEFAULT_BRUSH;
    if (StringCase.startsWithIgnoreCase(currentLine, "Brush")) {
      brush = getBrush(currentLine);
      currentLine = readLine();
    }

    return brush;
  }

  private FillStyle getBrush(String aLine) {

    FillStyle brush = (FillStyle) styleCache.get(aLine);
    if (brush == null) {
      brush = parseBrush(aLine);
      styleCache.put(aLine, brush);
    }

    return brush;
  }

  private FillStyle parseBrush(String aString) {

    int parenPos1 = aString.indexOf('(');
    int commaPos1 = aString.indexOf(',', parenPos1 + 1);
    int commaPos2 = aString.indexOf(',', commaPos1 + 1);
    // A brush has two or three values. The closing parenthesis is searched after whichever comma
    // is last, so "Brush (2,16777215)" works with commaPos2 equal to -1.
    int parenPos2 = aString.indexOf(')', Math.max(commaPos1, commaPos2) + 1);
    int pattern = parseInt(aString.substring(parenPos1 + 1, commaPos1));
    Color foreground = null;
    Color background = null;
    if (commaPos2 > 0) {
      foreground = parseColor(aString.substring(commaPos1 + 1, commaPos2));
      background = parseColor(aString.substring(commaPos2 + 1, parenPos2));
    } else {
      foreground = parseColor(aString.substring(commaPos1 + 1, parenPos2));
      // With only a foreground given, the background comes from ColorUtil.withAlpha(0).
      background = ColorUtil.withAlpha(0);
    }
    return new FillStyle(pattern, foreground, background);
  }

  private MifStyle readSymbol() throws IOException {

    MifStyle style = DEFAULT_SYMBOL;
    if (StringCase.startsWithIgnoreCase(currentLine, "Symbol")) {
      style = getSymbol(currentLine);
      currentLine = readLine();
    }

    return style;
  }

  private MifStyle getSymbol(String aLine) {

    MifStyle symbol = (MifStyle) styleCache.get(aLine);
    if (symbol == null) {
      symbol = parseSymbol(aLine);
      styleCache.put(aLine, symbol);
    }

    return symbol;
  }

  private MifStyle parseSymbol(String aString) {

    // The variant is chosen by the number of commas in the whole line: 2 for code, color and size;
    // 3 for a label symbol; 5 for a font symbol.
    int commaCount = 0;
    int index = 0;
    while ((index = aString.indexOf(',', index)) != -1) {
      commaCount++;
      index++;
    }

    switch (commaCount) {
      case 2:
        return parseSymbolOfTwoParts(aString);
      case 3:
        return parseLabelSymbol(aString);
      case 5:
        return parseFontSymbol(aString);
      default:
        return null;
    }
  }

  private MifStyle parseSymbolOfTwoParts(String aString) {

    int parenPos1 = aString.indexOf('(');
    int commaPos1 = aString.indexOf(',', parenPos1 + 1);
    int commaPos2 = aString.indexOf(',', commaPos1 + 1);
    int parenPos2 = aString.indexOf(')', commaPos2 + 1);
    int code = parseInt(aString.substring(parenPos1 + 1, commaPos1));
    Color color = parseColor(aString.substring(commaPos1 + 1, commaPos2));
    int size = parseInt(aString.substring(commaPos2 + 1, parenPos2));
    return new DefaultMifStyle(code, color, size);
  }

  private MifStyle parseFontSymbol(String aString) {

    int parenPos1 = aString.indexOf('(');
    int commaPos1 = aString.indexOf(',', parenPos1 + 1);
    int commaPos2 = aString.indexOf(',', commaPos1 + 1);
    int commaPos3 = aString.indexOf(',', commaPos2 + 1);
    int commaPos4 = aString.indexOf(',', commaPos3 + 1);
    int commaPos5 = aString.indexOf(',', commaPos4 + 1);
    int parenPos2 = aString.indexOf(')', commaPos5 + 1);
    int code = parseInt(aString.substring(parenPos1 + 1, commaPos1));
    Color color = parseColor(aString.substring(commaPos1 + 1, commaPos2));
    int size = parseInt(aString.substring(commaPos2 + 1, commaPos3));
    String fontName = aString.substring(commaPos3 + 1, commaPos4).trim();
    int style = parseInt(aString.substring(commaPos4 + 1, commaPos5));
    double rotation = parseDouble(aString.substring(commaPos5 + 1, parenPos2));

    // Quoted font names lose their first and last characters.
    if (fontName.startsWith("\"")) {
      fontName = fontName.substring(1, fontName.length() - 1);
    }

    // Fonts are looked up in fontCache, which decodeModel clears after each decode.
    Font font = fontCache.getFont(fontName, style, size);

    return new FontSymbol(code, color, font, rotation);
  }

  private MifStyle parseLabelSymbol(String aString) {

    int parenPos1 = aString.indexOf('(');
    int commaPos1 = aString.indexOf(',', parenPos1 + 1);
    int commaPos2 = aString.indexOf(',', commaPos1 + 1);
    int commaPos3 = aString.indexOf(',', commaPos2 + 1);
    int parenPos2 = aString.indexOf(')', commaPos3 + 1);

    String text = aString.substring(parenPos1 + 1, commaPos1).trim();
    Color color = parseColor(aString.substring(commaPos1 + 1, commaPos2));
    int size = parseInt(aString.substring(commaPos2 + 1, commaPos3));
    int justify = parseInt(aString.substring(commaPos3 + 1, parenPos2));

    if (text.startsWith("\"")) {
      text = text.substring(1, text.length() - 1);
    }

    return new LabelSymbol(text, color, size, justify);
  }

  /**
   * Returns fontspec for font at end of last line read
   */
  private FontSpec readFont() throws IOException {

    FontSpec fontSpec = null;
    if (StringCase.startsWithIgnoreCase(currentLine, "Font")) {
      fontSpec = parseFont(currentLine.substring(4).trim());
      currentLine = readLine();
    } else {
      // Without a Font line, the FontSpec defaults are used.
      fontSpec = new FontSpec();
    }

    return fontSpec;
  }

  /**
   * Parses fontspec int for font at end of last line read
   */
  private FontSpec parseFont(String aString) {

    int parenPos1 = aString.indexOf('(');
    int commaPos1 = aString.indexOf(',', parenPos1 + 1);
    int commaPos2 = aString.indexOf(',', commaPos1 + 1);
    int commaPos3 = aString.indexOf(',', commaPos2 + 1);
    int commaPos4 = aString.indexOf(',', commaPos3 + 1);
    // A font has four or five values. As in parseBrush, the closing parenthesis is found after the
    // last comma present, and a missing background comes from ColorUtil.withAlpha(0).
    int parenPos2 = aString.indexOf(')', Math.max(commaPos3, commaPos4) + 1);
    String name = aString.substring(parenPos1 + 1, commaPos1).trim();
    int style = parseInt(aString.substring(commaPos1 + 1, commaPos2));
    int size = parseInt(aString.substring(commaPos2 + 1, commaPos3));
    Color foreground;
    Color background;
    if (commaPos4 > 0) {
      foreground = parseColor(aString.substring(commaPos3 + 1, commaPos4));
      background = parseColor(aString.substring(commaPos4 + 1, parenPos2));
    } else {
      foreground = parseColor(aString.substring(commaPos3 + 1, parenPos2));
      background = ColorUtil.withAlpha(0);
    }

    if (name.startsWith("\"")) {
      name = name.substring(1, name.length() - 1);
    }

    return new FontSpec(name, style, size, foreground, background);
  }

  /**
   * Returns the center for a region / rectangle / ellipse shape
   */
  private ILcd2DEditablePoint readCenter() throws IOException {

    // The center is parsed only to consume its line, and callers ignore the returned point. The
    // result is null when there is no Center line.
    ILcd2DEditablePoint center = null;
    if (StringCase.startsWithIgnoreCase(currentLine, "Center")) {
      center = parsePoint(currentLine.substring(6));
      currentLine = readLine();
    }

    return center;
  }

  private ILcd2DEditablePoint parsePoint(String aString) {

    aString = aString.trim();
    // x and y are split at the first space, or at the first tab when there is none. parseDouble
    // trims both parts, so extra spaces before y are tolerated.
    int comma = indexOfSeparator(aString);
    double x = parseDouble(aString.substring(0, comma));
    double y = parseDouble(aString.substring(comma + 1));

    ILcd2DEditablePoint point = newCoordinate();
    point.move2D(x, y);

    return point;
  }

  /**
   * Float precision wins: geodetic data also gets FloatPoint2D then, and the float branches copy
   * the values into float arrays anyway.
   */
  private ILcd2DEditablePoint newCoordinate() {
    return isFloatPrecision() ? new FloatPoint2D()
                              : isGeodetic() ? new GeodesicPoint()
                                             : new MutablePoint2D();
  }

  /**
   * Reads next record from attribute file.
   */
  private Object[] readFeatureValues() throws IOException {

    // One slot per column. A numeric value that fails to parse leaves its slot null after a
    // warning.
    Object[] attributeValues = new Object[columns.length];

    /* Read the next record and find position of field start delimiters. */
    String record = featureReader.readLine();

    /* Initialize indices for reading record data. */
    int from = 0;
    // Quoted values run to the next quote and unquoted ones to the next delimiter. Past the end of
    // the record, the remaining columns read empty strings. For "abc",12 with delimiter ',',
    // column 0 reads abc ending at index 4, the quote is skipped and from becomes 6; column 1
    // finds no delimiter and reads 12.
    int to = 0;

    /* Parse string of values from data record. */
    for (int i = 0; i < columns.length; i++) {

      /* Character data is double-quoted. */
      if (from >= record.length()) {
        from = record.length();
        to = record.length();
      } else if (record.charAt(from) == '"') {
        from++;
        to = record.indexOf('\"', from);
      } else {
        to = record.indexOf(delimiter, from);
      }

      /* Use end of string when encountering last value in record. */
      if (to == -1) {
        to = record.length();
      }

      /* Extract string value. */
      String data = record.substring(from, to);

      /* Parse value according to column type. */
      switch (columns[i].typeCode) {

        case 0:
          attributeValues[i] = data;
          break;

        case 1:

          try {
            attributeValues[i] = Integer.parseInt(data);
          } catch (NumberFormatException e) {
            logger.warn("TLcdMIFModelDecoder: Failed to parse INTEGER feature: " + data);
          }
          break;

        case 2:

          try {
            attributeValues[i] = Short.parseShort(data);
          } catch (NumberFormatException e) {
            logger.warn("TLcdMIFModelDecoder: Failed to parse SMALLINT feature: " + data);
          }
          break;

        case 3:

          try {
            attributeValues[i] = Double.parseDouble(data);
          } catch (NumberFormatException e) {
            logger.warn("TLcdMIFModelDecoder: Failed to parse DECIMAL feature: " + data);
          }
          break;

        case 4:

          try {
            attributeValues[i] = Float.parseFloat(data);
          } catch (NumberFormatException e) {
            logger.warn("TLcdMIFModelDecoder: Failed to parse FLOAT feature: " + data);
          }
          break;

        case 5:
          // DATE values are kept as the raw string.
          attributeValues[i] = data;
          break;

        case 6:
          Boolean b = Boolean.FALSE;
          // Only "true" or "1", in any case, count as true; everything else, including an empty
          // field, is false.
          if ("true".equalsIgnoreCase(data) || "1".equalsIgnoreCase(data)) {
            b = Boolean.TRUE;
          }
          attributeValues[i] = b;
          break;

        default:
          attributeValues[i] = data;
          break;
      }

      /* Advance to end of last found delimiter. */
      if (to < record.length() && record.charAt(to) == '\"') {
        // A closing quote is skipped first, so that from lands just past the delimiter that
        // follows it.
        to++;
      }
      from = to + 1;
    }

    return attributeValues;
  }


  /**
   * Parses color value at end of last line read.
   */
  private Color parseColor(String aString) {
    // The integer is a packed RGB value handed to ColorUtil.fromRgb.
    return ColorUtil.fromRgb(parseInt(aString));
  }

  /**
   * <p>Parses the specified <code>String</code> into an <code>int</code>,
   * leading and trailing spaces being ignored. See also
   * <code>parseInt(String)</code>.</p>
   *
   * @return The <code>int</code> value contained in the
   *   specified <code>String</code>.
   * @throws NumberFormatException when the string does
   *   not contain a value <code>int</code>.
   */
  private int parseInt(String aString) {
    return Integer.parseInt(aString.trim());
  }

  /**
   * Parses a number of elements, which may not be negative.
   */
  private int parseCount(String aString) throws IOException {
    // parseInt trims first. Non-numeric text throws NumberFormatException, and a negative value
    // throws IOException.
    int count = parseInt(aString);
    if (count < 0) {
      throw new IOException("Invalid count [" + aString.trim() + "]");
    }
    return count;
  }

  /**
   * <p>Parses the specified <code>String</code> into a
   * <code>double</code>, leading and trailing spaces being
   * ignored. See also <code>parseDouble(String)</code>.</p>
   *
   * @return The <code>double</code> value contained in the
   *   specified <code>String</code>.
   * @throws NumberFormatException when the string does not contain a
   *   value <code>double</code>.
   */
  private double parseDouble(String aString) {
    return Double.parseDouble(aString.trim());
  }

  /**
   * Read next non-empty line from MIF file
   */
  private String readLine() throws IOException {
    // Blank lines are skipped and every returned line is trimmed, so readers can rely on fixed
    // keyword offsets. End of stream returns the marker instead of null.
    while (true) {
      String str = dataReader.readLine();
      if (str == null) {
        return END_OF_FILE_MARKER;
      }
      str = str.trim();
      if (str.length() != 0) {
        return str;
      }
    }
  }

  // Accessors
  private boolean isGeodetic() {
    // Type code 1 of the parsed CoordSys selects geodesic shapes, geodesic points and
    // ellipsoid-based constructors throughout the readers.
    return coordSys.type == 1;
  }

  private Ellipsoid getEllipsoid() {
    // Valid only during a decode, while modelReference is set and is a GeographicModelReference.
    return ((GeographicModelReference) modelReference).getDatum().getEllipsoid();
  }
}
