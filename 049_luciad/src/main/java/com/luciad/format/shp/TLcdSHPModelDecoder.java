/*
 * Decodes a shapefile main file, with optional DBF attributes and SHX record offsets, into a model
 * of featured points and featured shape lists, then wraps it in a 2D bounds-indexed model. decode
 * sets the per-file state (names, DBF reader, SHX index) and calls makeIndexedModel, which calls
 * makeVectorModel; that method opens the stream, reads the DBF headers, checks the 100-byte header
 * in readFileHeader, and then readRecords calls readData until an EOFException. readData buffers
 * each record in its own zero-padded stream and dispatches on the record's shape type to the
 * point, part or multipoint readers, and readFeatures attaches the attribute values. Much of the
 * state lives in instance fields (dataInput, dbfReader, recordCount, pointCount, dataType,
 * dataObjectTable, rowIndexes), so concurrent decode calls on one instance would share it. In
 * feature table mode every record only gets a row handle, and fillFeatureTable fills all rows
 * after the geometry has been read.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdFeaturedDataObject;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.datamodel.TLinDataObjectTable;
import com.luciad.internal.datamodel.TLinTableDataObject;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.internal.shape.shape2D.TLin2DEditableLightweightPointList;
import com.luciad.internal.shape.shape3D.TLin3DEditableLightweightPointList;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdDataInputStream;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.TLcdFeaturedShapeList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditableFeaturedPoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatFloatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdLonLatPolypoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYFloatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.shape.shape2D.TLcdXYPolypoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolygon;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolypoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZPolygon;
import com.luciad.shape.shape3D.TLcdXYZPolyline;
import com.luciad.shape.shape3D.TLcdXYZPolypoint;
import com.luciad.util.ILcdCharsetSettable;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.collections.TLcdIntArrayList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

/**
 * <p>
 * Decodes ESRI Shapefiles (<code>*.shp</code>, optionally as <code>.gz</code> or <code>.zip</code>)
 * into a <code>com.luciad.model.ILcdModel</code> object.
 * </p>
 * <p>
 * When features are enabled, the attribute values are read from the accompanying DBF file.
 * When an SHX index is available, it is used to locate each record.
 * </p>
 * <p>
 * The main file starts with a 100-byte header holding the file code 9994 and the file length in
 * 16-bit words (both big-endian), followed by the version 1000, the shape type and the bounding
 * box (little-endian). Each record holds a big-endian record number, the content length in 16-bit
 * words, and the little-endian shape type and geometry.
 * </p>
 */
public class TLcdSHPModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder, ILcdCharsetSettable {

  /**
   * Static and reassigned by setClassTraceOn and setTraceOn, so every instance logs through
   * whichever logger was installed last.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSHPModelDecoder.class.getName());

  // ~ Static fields/initializers :--------------------------------------------

  private static final boolean DEBUG = false;
  /**
   * Byte size of the main file header; recordsLength is the file length in bytes minus this value.
   */
  private static final int HEADER_SIZE = 100;

  /**
   * Correct file code
   */
  private static final int FILE_CODE = 9994;

  /**
   * Correct version
   */
  private static final int VERSION = 1000;

  // ~ Instance fields --------------------------------------------------------

  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  /**
   * Consulted first by resolveModelReference; when it is null or throws an IOException,
   * defaultModelReference is used instead.
   */
  private ILcdModelReferenceDecoder modelReferenceDecoder = new DefaultModelReferenceDecoder();

  /**
   * Stream to read data.
   */
  private TLcdDataInputStream dataInput;

  /**
   * Created in decode only when withFeatures is set, opened in makeVectorModel, and set to null
   * when the DBF cannot be opened and again at the end of decode; while it is null, records get no
   * attribute values.
   */
  private DbfTableReader dbfReader;

  /**
   * The model reference used when none can be decoded.
   */
  private ILcdModelReference defaultModelReference;

  /**
   * Reset to null by every decode, set in makeVectorModel from the model reference, and created
   * with defaults by getEllipsoid when still null; the geodetic polygons and polylines are built
   * with it.
   */
  private ILcdEllipsoid fEllipsoid;

  /**
   * This interface defines the Bounds which (when set on a loader)
   * indicate that the user only wants the shapes that "interact" with these Bounds.
   */
  private ILcdBounds decodingBounds = null;

  /**
   * Non-null only during readRecords in feature table mode; TLinTableDataObject rows point into
   * it, and fillFeatureTable fills it after the last record.
   */
  private TLinDataObjectTable dataObjectTable = null;

  /**
   * Read by decode to decide whether a DBF reader is created; it also gates feature table mode and
   * readFeaturedObject.
   */
  private boolean withFeatures = true;
  /**
   * Only takes effect through isLazyFeaturingActive, except in readFeatures, which checks this
   * flag directly to choose the LazyFeatured wrapper.
   */
  private boolean lazyFeaturing = false;
  private boolean lazyFeaturingOffForHttp = true;
  /**
   * Set by every decode from the first four characters of the source name.
   */
  private boolean isHttpSource = false;
  /**
   * Only affects the 2D single points made by readPoint for Point and PointM records; point lists
   * always keep double coordinates.
   */
  private boolean xyFloatPointEnabled = false;
  /**
   * Passed to the DBF reader when decode creates it, so a change only applies to the next decode.
   */
  private boolean floatAsDouble = false;

  /**
   * Null when the SHX could not be opened; records are then read back to back without any offset
   * correction.
   */
  private ShxIndex shxIndex;

  /**
   * Copied onto every featured point and featured shape list as its default display name index; it
   * is not range-checked here.
   */
  private int featureIndexForDisplayName = 0;

  /**
   * The name of the current file (without directory path)
   */
  private String fFileName;

  /**
   * Combined with fFileName to open the main file, and passed to the DBF reader and the SHX index.
   */
  private String directoryPath;

  /**
   * The full path + name of the current file
   */
  private String fullPathFileName;

  /**
   * The name without extension of the current file
   */
  private String baseName;

  /**
   * Computed in readFileHeader and, being private, only written to the trace log.
   */
  private int recordsLength;
  /**
   * The header's shape type, copied into shapeTypes for the descriptor; readData dispatches on
   * each record's own type instead.
   */
  private int shapeType;
  private int[] shapeTypes;

  /**
   * Built lazily from the first record's shape type by getShapeDataType and reused for every later
   * record; it is reset per decode unless a data model name was given, in which case it is kept
   * and the next file is checked against it by validateDataModel.
   */
  private TLcdDataType dataType;

  /**
   * Header bounding box; these four fields are only written to the trace log.
   */
  private double xMin;
  private double yMin;
  private double xMax;
  private double yMax;
  /**
   * Decided once per file from the top byte of the first record number in readData.
   */
  private boolean bigEndianRecordLength; // whether the record lengths are stored big-endian
  /**
   * Null unless setCharacterSet accepted a value; passed to the DBF reader.
   */
  private String fCharacterSet;

  /**
   * Incremented in readData before the geometry is read, so during a record it is that record's
   * 1-based number, which is used to position the DBF reader; decode resets it.
   */
  int recordCount = 0;
  /**
   * Reset in readRecords and incremented by readPoint and readPointList; it only feeds the trace
   * message, and several methods declare a local variable of the same name that hides it.
   */
  int pointCount = 0;

  /**
   * Reset at the start of readRecords and set once an element of each kind is created;
   * createContentClasses reads both flags.
   */
  private boolean hasPointFeatures = false;
  private boolean hasShapeFeatures = false;

  /**
   * When replaced by a factory of another type, feature table mode is off, because
   * isFeatureTableMode tests for VectorModelFactory.
   */
  private ILcdModelFactory modelFactory;
  /**
   * When non-null, it names the data model instead of baseName and keeps dataType across decodes.
   */
  private String dataModelName;

  /**
   * Allocated only when decoding bounds are set; it holds the zero-based record index of every
   * kept record, so table row i maps to DBF record rowIndexes[i] + 1.
   */
  private TLcdIntArrayList rowIndexes;

  /**
   * Passed to the DBF reader when decode creates it.
   */
  private boolean trimStringPropertyValues = true;

  // ~ Constructors -----------------------------------------------------------

  /**
   * The constructor for this model Decoder.
   */
  public TLcdSHPModelDecoder() {
    // The default factory keeps feature table mode available.
    modelFactory = new VectorModelFactory();
  }

  /**
   * Create a decoder which will use the given data model name
   *
   * @param aDataModelName the model name for the data model
   */
  public TLcdSHPModelDecoder(String aDataModelName) {
    // Runs the no-argument constructor first so modelFactory is set.
    this();
    dataModelName = aDataModelName;
  }

  // ~ Methods ----------------------------------------------------------------

  /**
   * Sets the logging level used by the decoder to the value
   * TRACE, which will result in tracing of internal information (not
   * the stack trace).
   *
   * @param aClassTraceOn a flag to indicate whether the tracing should
   *                      be turned on or off
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // Replaces the static logger, so the setting applies to all instances.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Sets the logging level used by the decoder instance
   * to the value <code>TRACE</code>, which will result in tracing of
   * internal information (not the stack trace).
   *
   * @param aTraceOn a flag to indicate whether the tracing should
   *                 be turned on or off
   */
  public void setTraceOn(boolean aTraceOn) {
    // Also replaces the static field, so it is not limited to this instance's field even though
    // the instance is passed along.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    // Reports on the shared logger, so it reflects the last setting made through any instance.
    return sLogger.isTraceEnabled();
  }

  /**
   * Set the CharacterSet of the .shp file so a correct charset for dbf reader.
   *
   * @param aCharacterSet the characterSet to set.
   */
  @Override
  public void setCharacterSet(String aCharacterSet) {
    // The charset is validated by decoding a few bytes with it; on failure the previous character
    // set is kept and an IllegalArgumentException wraps the cause.
    try {
      // This is the simplest trick to check if we can instance a String
      // with the provided characterset.
      byte[] test_bytes = new byte[]{22, 125, -127,
      };
      // The decoded string is discarded; only the charset lookup matters.
      new String(test_bytes, aCharacterSet);

      // Assigned only after the lookup succeeded; it takes effect when the next decode creates the
      // DBF reader.
      fCharacterSet = aCharacterSet;
    } catch (UnsupportedEncodingException e) {
      throw new IllegalArgumentException("Character set " + aCharacterSet + " not supported.", e);
    }

  }

  @Override
  public String getCharacterSet() {
    return fCharacterSet;
  }

  /**
   * Takes effect when the next decode creates the DBF reader.
   */
  public void setParseFloatAsDouble(boolean aFloatAsDouble) {
    floatAsDouble = aFloatAsDouble;
  }

  public boolean isParseFloatAsDouble() {
    return floatAsDouble;
  }

  /**
   * Set this flag to false if you don't want to read the feature records.
   * <p/>
   * N.B. The default value of this flag is true.
   */
  public final void setWithFeatures(boolean aReadWithFeatures) {
    // Read at decode time; turning it off means no DBF reader is created and records carry no
    // attribute values.
    withFeatures = aReadWithFeatures;
  }

  private final boolean isWithFeatures() {
    return withFeatures;
  }

  /**
   * Set this flag to true to enable lazy featuring, i.e. the
   * textual features will be parsed from the dbf file only if requested
   * by the user. If lazy featuring is turned off the textual features
   * will be read from the dbf file together with the images.
   * <p/>
   * N.B. The default value of this flag is false.
   */
  public void setWithLazyFeaturing(boolean aLazyFeaturing) {
    // With the DBF reader kept open, readFeaturedObject then returns TLcdSHPLazyFeatured objects
    // that read their values later, and readRecords does not close the reader.
    lazyFeaturing = aLazyFeaturing;
  }

  public boolean isWithLazyFeaturing() {
    return lazyFeaturing;
  }

  /**
   * Set this flag to true to disable lazy featuring for HTTP sources.
   * <p/>
   * N.B. The default value of this flag is true.
   */
  public void setLazyFeaturingOffForHTTP(boolean aLazyFeaturingOffForHTTP) {
    // Only matters when lazy featuring is on and the source name starts with http.
    lazyFeaturingOffForHttp = aLazyFeaturingOffForHTTP;
  }

  public boolean isLazyFeaturingOffForHTTP() {
    return lazyFeaturingOffForHttp;
  }

  private boolean isLazyFeaturingActive() {
    // With lazy featuring on, an HTTP source and the HTTP switch on, this is false; with lazy
    // featuring on and a local file it is true.
    return isWithLazyFeaturing() && (!isHttpSource || !isLazyFeaturingOffForHTTP());
  }

  /**
   * Indicates if a table of features is built (compact view).
   */
  private boolean isFeatureTableMode() {
    // In this mode the attribute values of all records go into one shared TLinDataObjectTable
    // instead of one object per record.
    return isWithFeatures() && !isLazyFeaturingActive() && (getModelFactory() instanceof VectorModelFactory);
  }

  /**
   * Set this to true to read the XY records as instances of TLcdXYFloatPoint or TLcdLonLatFloatPoint.
   */
  public void setUseXYFloatPoint(boolean aUseXYFloatPoint) {
    // Only read while point records are decoded.
    this.xyFloatPointEnabled = aUseXYFloatPoint;
  }

  public boolean isUseXYFloatPoint() {
    return xyFloatPointEnabled;
  }

  /**
   * Same as {@link #isUseXYFloatPoint()}.
   */
  public boolean getUseXYFloatPoint() {
    return isUseXYFloatPoint();
  }

  /**
   * Retrieves the decoding Bounds.
   *
   * @see #setDecodingBounds(ILcdBounds)
   */
  public ILcdBounds getDecodingBounds() {
    return decodingBounds;
  }

  /**
   * Specifies a {@link ILcdBounds} to limit this decoder to decode only the shapes intersecting
   * with the given bounds.
   *
   * @see #getDecodingBounds()
   */
  public void setDecodingBounds(ILcdBounds aDecodingBounds) {
    // Null turns filtering off; rowIndexes is allocated by decode, so the bounds must be set
    // before decode is called. Point records are compared by their point, other records by the
    // bounding box stored in the record, and record types without a stored box are not filtered.
    decodingBounds = aDecodingBounds;
  }

  private boolean hasDecodingBounds() {
    return (decodingBounds != null);
  }

  /**
   * This method retrieves the display name used for the model decoder.
   * It can be used for model decoder selection for e.g. user menu's.
   * This method returns <code>ESRI-ShapeFile</code>.
   */
  @Override
  public String getDisplayName() {
    // Constant, whatever the configuration.
    return "ESRI-ShapeFile";
  }

  /**
   * This method retrieves the default extension used for the model decoder.
   * This decoder reads vector models so this method returns <code>shp</code>
   * (Shape File extension).
   */
  public String getDefaultExtension() {
    return "shp";
  }

  /**
   * Sets the index of the feature used as a displayname.
   * The default value is 0 ( the first feature )
   */
  public void setFeatureIndexForDisplayName(int aFeatureIndexForDisplayName) {
    // Not range-checked here; it is copied onto every decoded element.
    this.featureIndexForDisplayName = aFeatureIndexForDisplayName;
  }

  /**
   * Returns the index of the feature used as a displayname.
   *
   * @return the index of the feature used as a displayname.
   * @see #setFeatureIndexForDisplayName(int)
   */
  public int getFeatureIndexForDisplayName() {
    return this.featureIndexForDisplayName;
  }

  /**
   * This method verifies if this model decoder can decode the given
   * source, which is specified through a String argument. Therefore,
   * this method checks the extension of the given String, which must be
   * <code>.shp</code>, <code>.shp.gz</code> or <code>.shp.zip</code> (case insensitive).
   * This method will return <code>true</code> for sources like
   * <code>city1.shp</code>, <code>city2.SHP</code>, and <code>link-image.shp</code>
   * and will return <code>false</code> for sources like <code>huge-city.dat</code>,
   * <code>picture.gif</code>, and <code>anything.doc</code>.
   *
   * @return <code>true</code> if this model decoder can decode the source, <code>false</code>
   *         otherwise.
   */
  @Override
  public boolean canDecodeSource(String aSourceAsString) {
    // Case-insensitive suffix test on the whole string: "a.SHP.gz" passes, "a.shp.bak" does not.
    return TLcdStringUtil.endsWithIgnoreCase(aSourceAsString, "." + getDefaultExtension()) ||
        TLcdStringUtil.endsWithIgnoreCase(aSourceAsString, "." + getDefaultExtension() + ".gz") ||
        TLcdStringUtil.endsWithIgnoreCase(aSourceAsString, "." + getDefaultExtension() + ".zip");
  }

  /**
   * Sets the default model reference of this decoder. This
   * model reference will be used when no model reference
   * could be decoded for a certain model.
   *
   * @param aDefaultModelReference the default model reference of this decoder
   */
  public void setDefaultModelReference(ILcdModelReference aDefaultModelReference) {
    // Used by resolveModelReference when no reference can be decoded, and compared by identity in
    // makeVectorModel to choose how the ellipsoid is set.
    this.defaultModelReference = aDefaultModelReference;
  }

  /**
   * Returns the default model reference of this decoder. This
   * model reference will be used when no model reference
   * could be decoded for a certain model.
   *
   * @return the default model reference.
   */
  public ILcdModelReference getDefaultModelReference() {
    return defaultModelReference;
  }

  /**
   * Returns the model reference decoder of this model decoder.
   *
   * @return the model reference decoder.
   */
  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return modelReferenceDecoder;
  }

  /**
   * Sets the model reference decoder of this model decoder.
   *
   * @param aModelReferenceDecoder the model reference decoder.
   */
  public void setModelReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    // A null decoder makes every decode fall back to the default model reference.
    this.modelReferenceDecoder = aModelReferenceDecoder;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // Used to open the main file, and passed to the DBF reader and the SHX index at each decode.
    inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  public ILcdModelFactory getModelFactory() {
    return modelFactory;
  }

  /**
   * Sets the factory used to create the {@link ILcdModel} objects.
   */
  public void setModelFactory(final ILcdModelFactory aModelFactory) {
    // Replacing it with anything other than VectorModelFactory turns off feature table mode.
    this.modelFactory = aModelFactory;
  }

  // deduce the modelReference from the real name of the file
  private ILcdModelReference resolveModelReference(String aSourceName) {
    // An IOException from the decoder is swallowed and the default is used; other exceptions
    // propagate, and the result is null when the default is null as well.
    if (modelReferenceDecoder != null) {
      try {
        return modelReferenceDecoder.decodeModelReference(aSourceName);
      } catch (IOException e) {/* not interested if it fails, use fixed model ref */}
    }
    return defaultModelReference;
  }

  /**
   * Returns the ellipsoid used for the geodetic shapes, creating a default one
   * if none is set.
   *
   * @return the ellipsoid.
   */
  private ILcdEllipsoid getEllipsoid() {
    // Reached when no geo reference set an ellipsoid for this decode.
    if (fEllipsoid == null) {
      fEllipsoid = new TLcdEllipsoid();
    }
    return fEllipsoid;
  }

  /**
   * Decodes the SHP file with the given name.
   * The name should end with <code>.shp</code>, <code>.shp.gz</code> or <code>.shp.zip</code>.
   * The model reference is decoded by the model reference decoder from the same name.
   *
   * @param aFullPathFileName the full filename (e.g. c:\project\download\text.shp) (or http)
   * @return a ILcdModel , with a model descriptor that contains its features.
   */
  @Override
  public ILcdModel decode(String aFullPathFileName) throws IOException {
    // finish receives the model built below and its result is what decode returns.
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger(this);

    // Cleared so that an ellipsoid from a previous file is not reused.
    fEllipsoid = null;

    // A named data model survives across decodes; otherwise the data type is rebuilt from this
    // file's first record.
    if (dataModelName == null) {
      dataType = null;
    }

    isHttpSource = aFullPathFileName.substring(0, 4).equalsIgnoreCase("http");

    this.fullPathFileName = aFullPathFileName;
    this.fFileName = TLcdIOUtil.getFileName(aFullPathFileName);
    this.directoryPath = TLcdIOUtil.getDirectoryPath(aFullPathFileName);

    // Record numbering restarts for each file; readData and readFeatures rely on this to address
    // DBF records.
    this.recordCount = 0;

    // Rows of kept records are collected only when filtering is on.
    if (hasDecodingBounds()) {
      rowIndexes = new TLcdIntArrayList();
    }

    // check file source, must be of type *.shp
    if (canDecodeSource(fFileName)) {
      // For "Roads.SHP.zip" the index of ".shp" in the lowercased name is 5, so the extension is
      // ".SHP" in its original case and baseName is "Roads".
      int index_extension = fFileName.toLowerCase().lastIndexOf("." + getDefaultExtension());
      String extension = fFileName.substring(index_extension, index_extension + getDefaultExtension().length() + 1);
      baseName = fFileName.substring(0, index_extension);
      if (withFeatures) {
        // The reader is only constructed here; makeVectorModel opens it and reads its headers.
        this.dbfReader = createDbfReader(directoryPath, baseName, extension, inputStreamFactory, fCharacterSet, isTrimStringPropertyValues(), isParseFloatAsDouble());
      }
      try {
        // The SHX is optional: any IOException while opening it makes records be read
        // sequentially.
        this.shxIndex = new ShxIndex(baseName, inputStreamFactory, directoryPath);
      } catch (IOException ex) {
        this.shxIndex = null;
      }
      // All geometry and, unless lazy featuring is active, all attribute values are read within
      // this call.
      ILcdModel model = makeIndexedModel();

      if (dataModelName == null) {
        dataType = null; // reset
      }
      rowIndexes = null;

      // With lazy featuring active the lazy featured objects still hold the reader, because
      // readRecords leaves it open.
      this.dbfReader = null;
      return performance_logger.finish(model);
    }

    // SHP style mismatch , throw error
    throw new IOException("Bad file extension <" + aFullPathFileName + ">");
  }

  public void setTrimStringPropertyValues(boolean aTrimStringPropertyValues) {
    this.trimStringPropertyValues = aTrimStringPropertyValues;
  }

  public boolean isTrimStringPropertyValues() {
    return trimStringPropertyValues;
  }

  /**
   * Package-private hook; an override in the same package can supply a different reader.
   */
  DbfTableReader createDbfReader(String aFullPath, String aSHPName, String aSHPExtension, ILcdInputStreamFactory aInputStreamFactory, String aCharacterSet, boolean aTrim, boolean aIsFloatAsDouble) {
    return new DbfTableReader(aFullPath, aSHPName, aSHPExtension, aInputStreamFactory, aCharacterSet, aTrim, aIsFloatAsDouble);
  }

  /**
   * Creates the model with features for the current SHP file.
   */
  @SuppressWarnings("unchecked")
  protected ILcdModel makeVectorModel() throws IOException {
    // The path is rebuilt from the directory and the file name split off in decode.
    String source_filename = directoryPath + fFileName;

    // Buffered for the many small little-endian reads; the finally block closes it whatever
    // happens.
    InputStream input_stream = new BufferedInputStream(inputStreamFactory.createInputStream(source_filename));
    try {
      // The model reference is decoded from the same path as the data.
      ILcdModelReference model_reference = resolveModelReference(source_filename);

      // Any failure to open the DBF is logged at debug level and only drops the attribute values;
      // the geometry is still decoded.
      if (isWithFeatures()) {
        try {
          dbfReader.open();
          dbfReader.readHeaders();
        } catch (Exception ex) {
          sLogger.debug("Can't open DBF file for [" + baseName + "]", ex);
          dbfReader = null;
        }
      }

      // Both lists stay empty when there is no DBF reader, giving a descriptor without properties.
      List<String> keys = new ArrayList<String>();
      List<Class> classes = new ArrayList<Class>();
      collectValidFields(keys, classes);
      // readData temporarily replaces this stream with a per-record buffer and restores it
      // afterwards.
      dataInput = new TLcdDataInputStream(input_stream);
      try {
        // Any header failure, including a wrong file code or version, is logged and rethrown as an
        // IOException naming the file.
        readFileHeader();
      } catch (Exception ex) {
        sLogger.error("Reading file header failed", ex);
        throw new IOException("Cannot read file header in " + baseName + ".shp");
      }

      // A data type only exists here when a data model name was given and an earlier decode built
      // it; the first decode has nothing to compare against.
      if (dataModelName != null && dataType != null) {
        // make sure we are compatible with the given data model
        validateDataModel(keys, classes);
      }

      // Only the header's shape type is recorded in the descriptor.
      TLcdSHPModelDescriptor descriptor = new TLcdSHPModelDescriptor(fullPathFileName, baseName, shapeTypes, keys.toArray(new String[keys.size()]), classes.toArray(new Class[classes.size()]));

      // Chosen from hasShapeFeatures and hasPointFeatures as they stand at this call.
      Class[] content_classes = createContentClasses();
      descriptor.setContentClasses(content_classes);
      ILcdModel model = modelFactory.createModel(descriptor, model_reference);

      // coordinate type 1 denotes geodetic (lon/lat) coordinates
      int coord_type = (model_reference instanceof ILcdGeoReference) ?
          ((ILcdGeoReference) model_reference).getCoordinateType() : 0;

      // Determine the ellipsoid used for the geodetic shapes
      if (model_reference instanceof ILcdGeoReference) {
        ILcdGeoReference geo_ref = (ILcdGeoReference) model_reference;
        // Identity comparison: a decoded reference lends its own ellipsoid, while for the default
        // reference a new TLcdEllipsoid is initialized from its semi-major axis and inverse
        // flattening.
        if (model_reference != this.getDefaultModelReference()) {
          // Use the ellipsoid of the decoded model reference.
          fEllipsoid = geo_ref.getGeodeticDatum().getEllipsoid();
        } else {
          // Set the clone of the ellipsoid of the default geo reference.
          TLcdEllipsoid ellipsoid = new TLcdEllipsoid();
          ILcdEllipsoid e = geo_ref.getGeodeticDatum().getEllipsoid();
          ellipsoid.initializeA1OverF(e.getA(), e.get1OverF());
          fEllipsoid = ellipsoid;
        }
      }

      // Reads every record into the model and closes the data stream.
      readRecords(model, coord_type, input_stream);

      // The data type is created lazily on the first record, so a file without records leaves the
      // descriptor without a data model.
      if (dataType != null) {
        descriptor.setDataModel(dataType.getDataModel());
      }
      return model;
    } finally {
      // Closes the buffered main file stream on every path, including header and record failures.
      input_stream.close();
    }
  }

  /**
   * Properties are compared by position: the count must match, each name must equal the escaped
   * DBF field name, and each instance class must be the same Class object; any mismatch aborts the
   * decode with an IllegalArgumentException.
   */
  private void validateDataModel(List<String> aKeys, List<Class> aClasses) {
    if (dataType.getDeclaredProperties().size() != aKeys.size()) {
      throw new IllegalArgumentException("Can't decode file -- the fixed data model has a different number of properties then this file");
    }
    for (int i = 0; i < aKeys.size(); i++) {
      TLcdDataProperty p = (TLcdDataProperty) dataType.getDeclaredProperties().get(i);
      if (!p.getName().equals(TLinDataObjectHelper.escape(aKeys.get(i)))) {
        throw new IllegalArgumentException("Can't decode file -- the fixed data model differs from the structure of this file");
      }
      if (p.getType().getInstanceClass() != aClasses.get(i)) {
        throw new IllegalArgumentException("Can't decode file -- the fixed data model differs from the structure of this file");
      }
    }
  }

  /**
   * Both flags give two classes, one flag gives one, and neither gives an empty array.
   */
  private Class[] createContentClasses() {
    Class[] content_classes;
    if (hasShapeFeatures && hasPointFeatures) {
      content_classes = new Class[2];
      content_classes[0] = TLcdFeaturedShapeList.class;
      content_classes[1] = TLcd2DEditableFeaturedPoint.class;
    } else if (hasShapeFeatures) {
      content_classes = new Class[1];
      content_classes[0] = TLcdFeaturedShapeList.class;
    } else if (hasPointFeatures) {
      content_classes = new Class[1];
      content_classes[0] = TLcd2DEditableFeaturedPoint.class;
    } else {
      content_classes = new Class[0];
    }
    return content_classes;
  }

  /**
   * Creates the indexed model with features for the current SHP file.
   */
  protected ILcdModel makeIndexedModel() throws IOException {
    // The vector model is built completely before it is indexed.
    ILcdModel vector_model = makeVectorModel();
    return toIndexedModel(vector_model);
  }

  /**
   * The index bounds are the 2D union of all element bounds; every element is cast to ILcdBounded,
   * which the featured points and featured shape lists built by readData are.
   */
  private ILcdModel toIndexedModel(ILcdModel aModel) {
    // Check if the {@link ILcdModel} is indexed -> return as is.
    if (aModel instanceof ILcd2DBoundsIndexedModel) {
      return aModel;
    }

    ILcd2DEditableBounds bounds = null;
    Enumeration<?> elements = aModel.elements();
    while (elements.hasMoreElements()) {
      ILcdBounded featured_shape = (ILcdBounded) elements.nextElement();
      if (bounds == null) {
        bounds = featured_shape.getBounds().cloneAs2DEditableBounds();
      } else {
        bounds.setTo2DUnion(featured_shape.getBounds());
      }
    }

    // When the bounds have no area, return as is.
    if (bounds == null || bounds.getWidth() == 0d || bounds.getHeight() == 0d) {
      return aModel;
    }

    // Enlarge bounds with a small margin.

    double dx = 0d;
    double dy = 0d;
    // The origin moves back by 5E-7 of the size and the size grows by 1E-6 of itself, so a width
    // of 100 starts 0.00005 earlier and becomes 100.0001, leaving a margin of 0.00005 on each
    // side; dx and dy are zero and add nothing.
    bounds.move2D(bounds.getLocation().getX() - 5E-7d * bounds.getWidth() - dx, bounds.getLocation().getY() - 5E-7d * bounds.getHeight() - dy);
    bounds.setWidth(1.000001d * bounds.getWidth() + 2d * dx);
    bounds.setHeight(1.000001d * bounds.getHeight() + 2d * dy);

    // Elements are re-added one by one, and the reference and descriptor are copied so the indexed
    // model replaces the vector model completely.
    TLcd2DBoundsIndexedModel indexed_model = new TLcd2DBoundsIndexedModel(bounds);
    Enumeration indexedElements = aModel.elements();
    while (indexedElements.hasMoreElements()) {
      indexed_model.addElement(indexedElements.nextElement(), 2);
    }
    indexed_model.setModelReference(aModel.getModelReference());
    indexed_model.setModelDescriptor(aModel.getModelDescriptor());
    return indexed_model;
  }

  /**
   * Opens the source and reads the header information separately from the
   * records data.
   */
  private void readFileHeader() throws IOException {
    // The header is read in a fixed order and totals 100 bytes, so the first record starts right
    // after it.
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Opening File Header...");
    }

    // The file code is big-endian; a mismatch stops the decode before any record is read.
    int file_code = dataInput.readBIInt();
    //noinspection IfStatementWithNegatedCondition
    if (file_code != FILE_CODE) {
      throw new IOException("Incorrect file code [" + file_code +
                            "] (should be " + FILE_CODE + ")");
    }

    // Skips the five unused big-endian integers that follow the file code.
    dataInput.skipBytes(20);

    // Words to bytes: a stored length of 1000 words is 2000 bytes, leaving 1900 bytes for the
    // records.
    int file_length = 2 * dataInput.readBIInt();

    recordsLength = file_length - HEADER_SIZE;

    int version = dataInput.readLIInt(); // still little
    //noinspection IfStatementWithNegatedCondition
    if (version != VERSION) {
      throw new IOException("Incorrect version code [" + version +
                            "] (should be " + VERSION + ")");
    }

    // shapeTypes is rebuilt on every header read, so the descriptor sees only this file's type.
    shapeType = dataInput.readLIInt(); // still little
    shapeTypes = new int[]{shapeType};
    xMin = dataInput.readLIDouble(); // still little
    yMin = dataInput.readLIDouble();
    xMax = dataInput.readLIDouble();
    yMax = dataInput.readLIDouble();
    // Skips the Z and M ranges, ending at byte 100.
    dataInput.skipBytes(32);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Data name = [" + baseName + "]");
      sLogger.trace("Shape type = " + formatShapeType(shapeType));
      sLogger.trace("File length = " + file_length);
      sLogger.trace("Records length = " + recordsLength);
      sLogger.trace("X range = [" + xMin + ", " + xMax +
                    "], Y range = [" + yMin + ", " + yMax + "]");
    }
  }

  /**
   * Reads all data records until the end of the input stream.
   */
  private void readRecords(ILcdModel aModel, int aCoordType, InputStream aInputStream)
      throws IOException {
    // The loop has no exit condition: an EOFException, whether at the next record number or inside
    // a record, is the normal end of the file, while other IOExceptions are logged with the record
    // count and rethrown.
    int total_read = 0;
    int count = 0;
    long start_date = System.currentTimeMillis();
    // Resetting both feature flags here means they describe only the records read by this call.
    pointCount = 0;
    hasShapeFeatures = false;
    hasPointFeatures = false;

    // The table must exist before the first record, because readFeatures hands out row handles
    // that point into it.
    if (isFeatureTableMode()) {
      dataObjectTable = new TLinDataObjectTable();
    }

    try {
      while (true) {
        total_read += 4 + readData(aModel, aCoordType);
        count++;
      }
    } catch (EOFException e) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("EOF Reached in " + baseName + ".shp");
      }
    } catch (InterruptedIOException interrupted) {
      // interruptions are passed on without logging
      throw interrupted;
    } catch (IOException ioex) {
      sLogger.error("Reading record: " + count + " in " + baseName + ".shp " + ioex.getMessage());
      throw ioex;
    } finally {
      // The table is filled even when reading failed, so handles that were already handed out
      // refer to initialized rows.
      if (isFeatureTableMode()) {
        fillFeatureTable();
      }
      // With lazy featuring active, the lazy featured objects read from the DBF later, so the
      // reader must stay open.
      if (dbfReader != null && !isLazyFeaturingActive()) {
        dbfReader.close();
      }
      dataInput.close();
      // Dropping the table means later records from another file cannot write into it; the handles
      // keep their own reference.
      dataObjectTable = null;

      long duration = System.currentTimeMillis() - start_date;
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Reading " + baseName + ".shp DONE in " + duration + "ms (" + pointCount + " points)");
      }
    }
  }

  private void fillFeatureTable() throws IOException {
    // With bounds, rows exist only for kept records: rowIndexes [3, 7] gives rows 0 and 1 from DBF
    // records 4 and 8. Without bounds there is one row per record header read, including records
    // that produced no element.
    int rowCount = hasDecodingBounds() ? rowIndexes.size() : recordCount;
    if (dbfReader != null) {
      dataObjectTable.initialize(dbfReader.getValueClasses(), rowCount);
      for (int i = 0; i < rowCount; i++) {
        dbfReader.moveToRecord(hasDecodingBounds() ? rowIndexes.get(i) + 1 : i + 1); // 1 based index
        // A null result leaves that row's values unset.
        ILcdFeatured featured = readFeaturedObject();
        if (featured != null) {
          for (int j = 0; j < featured.getFeatureCount(); j++) {
            dataObjectTable.setValue(i, j, featured.getFeature(j));
          }
        }
      }
    } else {
      // Without a DBF the table has no columns, but it still has the rows the handles refer to.
      dataObjectTable.initialize(new Class[0], rowCount);
    }

  }

  /**
   * Reads a shape record data.
   */
  protected int readData(ILcdModel aModel, int aCoordType) throws IOException {
    // With an SHX, the stream is moved to the next indexed record first: if the index says 236 and
    // the stream is at 228, 8 bytes are skipped.
    int extra_offset = 0;

    if (shxIndex != null) {
      extra_offset = this.shxIndex.nextRecordOffset() - (int) this.dataInput.getPosition();
      if (sLogger.isTraceEnabled() && extra_offset != 0) {
        sLogger.trace("SHX Extra offset: " + extra_offset);
      }
      this.dataInput.skipBytes(extra_offset);
    }

    // The record number is always read big-endian; only its top byte is used, to decide the length
    // byte order.
    int record_number = dataInput.readBIInt();

    // check the endian type only at first use.
    if (recordCount++ == 0) {
      // Record 1 stored big-endian reads as 0x00000001, whose top byte is 0, so lengths are read
      // big-endian; stored little-endian it reads as 0x01000000, so lengths are read
      // little-endian. Only the first record decides.
      bigEndianRecordLength = (record_number & 0xFF000000) == 0;
    }

    // If the ByteOrder is bigEndian, read the length as such, else little Endian
    int words_in_record = bigEndianRecordLength ?
        dataInput.readBIInt() : dataInput.readLIInt();
    // The length counts the 4-byte shape type read next, so a Point record of 10 words is 20 bytes
    // and buffers the remaining 16.
    int bytes_in_record = 2 * words_in_record; // 2 bytes per word
    int shape_type = dataInput.readLIInt();

    if (sLogger.isDebugEnabled()) {
      sLogger.debug("Record #" + recordCount + ": number = " + record_number +
                    ": bytes in record = " + bytes_in_record + "], shape type = " + shape_type);
    }

    TLcdDataInputStream oldDIS = dataInput;

    // The whole record content is consumed from the file here, so the next record starts at the
    // right position whatever the shape readers consume from the buffer; records of 4 bytes or
    // less are not buffered and are read from the file stream directly.
    if (bytes_in_record > 4) { // record with an actual shape
      byte[] record = new byte[bytes_in_record - 4];

      dataInput.readFully(record, 0, bytes_in_record - 4);

      // Reads past the end of the record yield zeros.
      dataInput = new TLcdDataInputStream(new ByteArrayInputStream(record) {
        @Override
        public int read(byte[] buffer, int off, int len) {
          int read = super.read(buffer, off, len);
          if (read < 0) {
            Arrays.fill(buffer, off, off + len, (byte) 0);
            return len;
          } else {
            return read;
          }
        }
      });
    }
    // Created only on the first call, from that record's shape type; later records reuse it
    // whatever their type.
    TLcdDataType featureType = getShapeDataType(shape_type);

    if (dataObjectTable != null) {
      dataObjectTable.setDataType(featureType);
    }

    // Dispatch uses the record's own shape type, not the header's.
    switch (shape_type) {
      // Point, PointZ and PointM
      case 1:
      case 11:
      case 21:
        TLcd2DEditableFeaturedPoint featured_point = new TLcd2DEditableFeaturedPoint();
        // bytes_read counts the shape type plus coordinates: Point is 4 + 16 = 20, PointZ is 4 +
        // 32 = 36 with Z and M, PointM is 4 + 24 = 28.
        int bytes_read = 0;
        switch (shape_type) {
          case 1:
            featured_point.set2DEditablePoint(readPoint(aCoordType));
            bytes_read = 20;
            break;
          case 11:
            featured_point.set2DEditablePoint(readPointZ(aCoordType));
            bytes_read = 36;
            break;
          case 21:
            featured_point.set2DEditablePoint(readPointM(aCoordType));
            bytes_read = 28;
            break;
          default:
            break;
        }

        // Skips padding after the point, which is 0 bytes for a 20-byte Point record.
        skipBytes(bytes_in_record - bytes_read);
        if (decodingBounds != null) {
          // A filtered point leaves before readFeatures, so no row index is recorded and no DBF
          // record is read for it.
          if (!decodingBounds.interacts2D(featured_point.getBounds())) {
            break;
          }
        }

        // In feature table mode this allocates the record's table row, even if the model refuses
        // the element below.
        featured_point.setFeatures(readFeatures(featureType));
        featured_point.setDefaultDisplayNameIndex(getFeatureIndexForDisplayName());
        hasPointFeatures = true;
        // Elements the model refuses are dropped without notice.
        if (aModel.canAddElement(featured_point)) {
          aModel.addElement(featured_point, 2);
        }
        break;

      // Other readable Types
      default:
        ILcdShape[] shapes = null;
        ILcdBounds bounds = null;

        boolean skipShape = false;
        // Types with a stored box read its 32 bytes first; a record outside the decoding bounds
        // skips the rest, which is its size minus the 4-byte type and the box.
        if (RecordSizes.hasBoundingBox(shape_type)) {
          bounds = readBounds(aCoordType);

          if (decodingBounds != null && !bounds.interacts2D(decodingBounds)) {
            skipBytes(bytes_in_record - 36);
            skipShape = true;
          }
        }

        // The shape readers get the full record size and compute what is left from the counts they
        // read, because the type and the box are already consumed.
        if (!skipShape) {
          switch (shape_type) {
            case 3:
              shapes = readPolyline(aCoordType, bytes_in_record);
              break;
            case 23:
              shapes = readPolylineM(aCoordType, bytes_in_record);
              break;
            case 13:
              shapes = readPolylineZ(aCoordType, bytes_in_record);
              break;
            case 5:
              shapes = readPolygon(aCoordType, bytes_in_record);
              break;
            case 25:
              shapes = readPolygonM(aCoordType, bytes_in_record);
              break;
            case 15:
              shapes = readPolygonZ(aCoordType, bytes_in_record);
              break;
            case 8:
              shapes = readMultiPoint(aCoordType, bytes_in_record);
              break;
            case 28:
              shapes = readMultiPointM(aCoordType, bytes_in_record);
              break;
            case 18:
              shapes = readMultiPointZ(aCoordType, bytes_in_record);
              break;
            default:
              shapes = readOtherShapes(aCoordType, bytes_in_record);
          }
        }

        // Null shapes, from filtered or unsupported records, produce no element and read no
        // features.
        if (shapes != null) {
          TLcdFeaturedShapeList featured_shape_list = new TLcdFeaturedShapeList();
          featured_shape_list.setShape(shapes);
          featured_shape_list.setFeatures(readFeatures(featureType));
          featured_shape_list.setDefaultDisplayNameIndex(getFeatureIndexForDisplayName());
          hasShapeFeatures = true;
          if (aModel.canAddElement(featured_shape_list)) {
            aModel.addElement(featured_shape_list, 2);
          }
        }
    }

    // Restores the file stream, so later records are not read from this record's buffer.
    dataInput = oldDIS;

    // A negative size is only logged; the record has already been processed.
    if (bytes_in_record < 0) {
      sLogger.error("Reading Record <" + record_number + ">: Bad size read: " + bytes_in_record);
    }
    return extra_offset + words_in_record;
  }

  /**
   * Outside table mode the DBF reader is first moved to the current 1-based record. In table mode
   * with bounds, keeping records 2 and 5 out of 5 stores rowIndexes [1, 4] and hands out rows 0
   * and 1; without bounds the row is recordCount - 1.
   */
  private ILcdFeatured readFeatures(TLcdDataType aFeatureType) throws IOException {
    if (dbfReader != null && (!isFeatureTableMode())) {
      dbfReader.moveToRecord(recordCount);
    }
    if (aFeatureType != null) {
      if (isFeatureTableMode()) {
        if (hasDecodingBounds()) {
          rowIndexes.add(recordCount - 1);
        }
        return new TLinTableDataObject(dataObjectTable, hasDecodingBounds() ? rowIndexes.size() - 1 : recordCount - 1);
      } else {
        if (isWithLazyFeaturing()) {
          return new LazyFeatured(aFeatureType, readFeaturedObject());
        } else {
          // The values from readFeaturedObject are copied by index into a data object of the shape
          // data type; without a DBF it stays empty.
          TLcdFeaturedDataObject result = new TLcdFeaturedDataObject(aFeatureType);
          ILcdFeatured featured = readFeaturedObject();
          if (featured != null) {
            for (int i = 0; i < featured.getFeatureCount(); i++) {
              result.setFeature(i, featured.getFeature(i));
            }
          }
          return result;
        }
      }
    } else {
      return readFeaturedObject();
    }
  }

  /**
   * The first caller's shape type decides the data type for the whole file, or for all files when
   * a data model name keeps it.
   */
  private TLcdDataType getShapeDataType(int aShapeType) {
    if (dataType == null) {
      List<String> keys = new ArrayList<String>();
      List<Class> classes = new ArrayList<Class>();
      collectValidFields(keys, classes);
      dataType = createShapeDataType(aShapeType,
                                     keys.toArray(new String[keys.size()]),
                                     classes.toArray(new Class[classes.size()])
      );
    }
    return dataType;
  }

  /**
   * Keys and classes are appended in DBF order and only for fields accepted by isValidField, so
   * both lists stay aligned by index.
   */
  private void collectValidFields(List<String> aKeys, List<Class> aClasses) {
    if (dbfReader != null) {
      String[] all_keys = dbfReader.getKeys();
      Class[] all_classes = dbfReader.getValueClasses();
      for (int i = 0; i < all_keys.length; i++) {
        if (isValidField(all_keys[i])) {
          aKeys.add(all_keys[i]);
          aClasses.add(all_classes[i]);
        }
      }
    }
  }

  /**
   * Returns the first declared type of the created model that is assignable to the abstract
   * feature type; a model without one aborts with an IllegalArgumentException.
   */
  private TLcdDataType createShapeDataType(int aShapeType, String[] keys, Class[] classes) {
    TLcdDataModel dataModel = TLcdSHPDataTypes.createDataModel(aShapeType, dataModelName == null ? baseName : dataModelName, keys, classes);

    for (TLcdDataType t : dataModel.getDeclaredTypes()) {
      if (TLcdSHPDataTypes.AbstractFeatureType.isAssignableFrom(t)) {
        return t;
      }
    }
    throw new IllegalArgumentException("Can't create shape type");
  }

  /**
   * Accepts the twelve point, multipoint, polyline and polygon types in their plain, M and Z
   * forms; the null shape type 0 and any other code are rejected.
   */
  public static boolean isValidShape(int aShapeType) {
    return aShapeType == 1 ||
        aShapeType == 21 ||
        aShapeType == 11 ||
        aShapeType == 8 ||
        aShapeType == 28 ||
        aShapeType == 18 ||
        aShapeType == 3 ||
        aShapeType == 23 ||
        aShapeType == 13 ||
        aShapeType == 5 ||
        aShapeType == 15 ||
        aShapeType == 25;
  }

  /**
   * Reads the shape type as a little-endian 4 byte int.
   */
  protected int readShapeType() throws IOException {
    // Like every field inside a record, the shape type is little-endian.
    return dataInput.readLIInt();
  }

  /**
   * Reads the features of the current database record. The property values
   * of the valid fields are returned as an ILcdFeatured, or null if there
   * are none.
   */
  @SuppressWarnings("unchecked")
  protected ILcdFeatured readFeaturedObject() throws IOException {
    // Keys and values are fetched only when the DBF reader is open, features are on and lazy
    // featuring is inactive; otherwise nothing is read eagerly.
    ILcdFeatured featured_object = null;
    String[] keys;
    Object[] values;
    int keys_length;

    if (dbfReader != null && isWithFeatures() && !isLazyFeaturingActive()) {
      keys = dbfReader.getKeys();
      values = dbfReader.getValues();
      keys_length = keys.length;
    } else {
      keys = null;
      values = null;
      keys_length = 0;
    }

    if (dbfReader != null) {
      if (!isLazyFeaturingActive()) {
        // Values of fields accepted by isValidField are packed in key order; a DBF with no fields
        // gives a null result.
        Object[] features = (keys_length > 0) ? new Object[keys_length] : null;
        int valid_field_index = 0;
        for (int i = 0; i < keys_length; i++) {
          if (isValidField(keys[i])) {
            features[valid_field_index++] = values[i];
          }
        }

        if (features != null) {
          featured_object = new TLcdFeatureArray(features);
        }
      } else {
        // The lazy object keeps the reader and the current 1-based record number to read its
        // values later.
        featured_object = (isWithFeatures()) ? new TLcdSHPLazyFeatured(dbfReader, recordCount) : null;
      }
    }
    return featured_object;
  }

  /**
   * Reads a point object from the data input stream. The coordinate type
   * determines whether a geodetic or a cartesian point is created.
   */
  protected ILcd2DEditablePoint readPoint(int aCoordType) throws IOException {
    // Plain points have no Z, so a 2D point is created.
    return readPoint(aCoordType, 2/*dimension*/);
  }

  /**
   * Reads x then y, little-endian. Coordinate type 1 gives geodetic points; dimension 3 gives 3D
   * points with height 0 for the Z value set afterwards, and the float option applies only to 2D
   * points.
   */
  protected ILcd2DEditablePoint readPoint(int aCoordType, int aDimension) throws IOException {
    double lon = dataInput.readLIDouble();
    double lat = dataInput.readLIDouble();

    ILcd2DEditablePoint point;
    // coordinate type 1 denotes geodetic (lon/lat) coordinates
    if (aDimension == 3) {
      point = (aCoordType == 1) ?
          new TLcdLonLatHeightPoint(lon, lat, 0d) : new TLcdXYZPoint(lon, lat, 0d);
    } else {
      if (aCoordType == 1) {
        point = !xyFloatPointEnabled ? new TLcdLonLatPoint(lon, lat) : new TLcdLonLatFloatPoint(lon, lat);
      } else {
        point = xyFloatPointEnabled ? new TLcdXYFloatPoint(lon, lat) : new TLcdXYPoint(lon, lat);
      }
    }

    pointCount++;
    return point;
  }

  /**
   * Reads a pointM object from the data input stream. The coordinate type
   * determines whether a geodetic or a cartesian point is created.
   */
  protected ILcd2DEditablePoint readPointM(int aCoordType) throws IOException {
    // Layout is x, y and then the measure, all little-endian doubles.
    ILcd2DEditablePoint point = readPoint(aCoordType, 2/*dimension*/);
    double m_value = dataInput.readLIDouble();
    return new TLcdSHPPointM(point, m_value);
  }

  /**
   * Reads a pointZ object from the data input stream. The coordinate type
   * determines whether a geodetic or a cartesian point is created.
   */
  protected ILcd3DEditablePoint readPointZ(int aCoordType) throws IOException {
    // The cast holds because dimension 3 always yields a 3D point; Z replaces the zero height,
    // then the measure is read.
    ILcd3DEditablePoint point = (ILcd3DEditablePoint) readPoint(aCoordType, 3/*dimension*/);
    double zValue = dataInput.readLIDouble();
    point.move3D(point.getX(), point.getY(), zValue);
    double m_value = dataInput.readLIDouble();
    return new TLcdSHPPointZ(point, m_value);
  }

  /**
   * Skips over the record data. This method is called whenever reading a
   * shape with an unsupported shape type.
   */
  protected ILcdShape[] readOtherShapes(int aCoordType, int aRecordByteSize) throws IOException {
    // The 4-byte shape type is already consumed; returning null means the record becomes no
    // element.
    int bytes_read = 4;
    skipBytes(aRecordByteSize - bytes_read);
    return null;
  }

  protected final void skipBytes(int aNumberOfBytesToSkip) throws IOException {
    // Inside a buffered record this skips within the record buffer, so it cannot reach into the
    // next record.
    dataInput.skipBytes(aNumberOfBytesToSkip);
  }

  /**
   * Reads polyline data from the data input stream.
   */
  protected ILcdShape[] readPolyline(int aCoordType, int aRecordByteSize) throws IOException {
    return readParts(aCoordType, aRecordByteSize, 2, false, false);
  }

  /**
   * Reads polylineM data from the data input stream.
   */
  protected ILcdShape[] readPolylineM(int aCoordType, int aRecordByteSize) throws IOException {
    // Two-dimensional, with measures read when the record is long enough.
    return readParts(aCoordType, aRecordByteSize, 2, false, true);
  }

  /**
   * Reads polylineZ data from the data input stream.
   */
  protected ILcdShape[] readPolylineZ(int aCoordType, int aRecordByteSize) throws IOException {
    // Z records are read with dimension 3 and also try their optional measures.
    return readParts(aCoordType, aRecordByteSize, 3, false, true);
  }

  /**
   * Reads polygon data from the data input stream.
   */
  protected ILcdShape[] readPolygon(int aCoordType, int aRecordByteSize) throws IOException {
    // Two-dimensional rings without measures, combined into one complex polygon by readParts.
    return readParts(aCoordType, aRecordByteSize, 2, true, false);
  }

  /**
   * Reads polygonM data from the data input stream.
   */
  protected ILcdShape[] readPolygonM(int aCoordType, int aRecordByteSize) throws IOException {
    return readParts(aCoordType, aRecordByteSize, 2, true, true);
  }

  /**
   * Reads polygonZ data from the data input stream.
   */
  protected ILcdShape[] readPolygonZ(int aCoordType, int aRecordByteSize) throws IOException {
    // Z polygons also try their optional measures, like Z polylines.
    return readParts(aCoordType, aRecordByteSize, 3, true, true);
  }

  /**
   * Reads multipoint data from the data input stream.
   */
  protected ILcdShape[] readMultiPoint(int aCoordType, int aRecordByteSize) throws IOException {
    // Only x and y per point, without measures.
    return readMultiPointShapes(aCoordType, aRecordByteSize, 2, false);
  }

  /**
   * Reads multipointM data from the data input stream.
   */
  protected ILcdShape[] readMultiPointM(int aCoordType, int aRecordByteSize) throws IOException {
    return readMultiPointShapes(aCoordType, aRecordByteSize, 2, true);
  }

  /**
   * Reads multipointZ data from the data input stream.
   */
  protected ILcdShape[] readMultiPointZ(int aCoordType, int aRecordByteSize) throws IOException {
    // Z multipoints are read with dimension 3 and try their optional measures.
    return readMultiPointShapes(aCoordType, aRecordByteSize, 3, true);
  }

  /**
   * Reads the part count, point count, part start indexes, the points, then the optional Z block
   * and the optional M block. Polygon rings are combined into one TLcdComplexPolygon; polyline
   * parts stay separate shapes in the same featured list.
   */
  private ILcdShape[] readParts(int aCoordType,
                                int aRecordByteSize,
                                int aDimension,
                                boolean aIsPolygon,
                                boolean aTryDecodeM) throws IOException {
    int nrParts = dataInput.readLIInt();
    int totalNrPoints = dataInput.readLIInt();
    // Counts are bounded by the record size: at 4 bytes per part and 16 per point, a 100-byte
    // record allows at most 25 parts and 6 points.
    checkCount(nrParts, 4, aRecordByteSize, "part");
    checkCount(totalNrPoints, 16, aRecordByteSize, "point");

    int[] nrPoints = readPartPointCounts(nrParts, totalNrPoints);
    ILcdShape[] shapes = createPartShapes(nrPoints, aCoordType, aDimension, aIsPolygon);

    if (aDimension == 3) {
      readZValues(shapes, nrPoints);
    }
    if (aTryDecodeM) {
      // Wrapping comes before the measures are read, because readMeasures casts each shape to
      // WritableSHPMeasureList; shapes are wrapped even when no measures follow.
      for (int i = 0; i < shapes.length; i++) {
        shapes[i] = aIsPolygon ? new TLcdSHPPolygonZ((ILcdPolygon) shapes[i]) : new TLcdSHPPolylineZ((ILcdPolyline) shapes[i]);
      }
    }

    int recordLengthWithM = RecordSizes.polyRecordLength(nrParts, totalNrPoints, aDimension, true);
    // Measures are read only when the record is at least as long as the layout with measures;
    // shorter records keep the wrapped shapes without M values.
    boolean hasMValues = aTryDecodeM && aRecordByteSize >= recordLengthWithM;

    if (hasMValues) {
      readMeasures(shapes, nrPoints);
    }

    // skip the rest of the record
    int bytesRead = RecordSizes.polyRecordLength(nrParts, totalNrPoints, aDimension, hasMValues);
    // Whatever remains after the counted layout, such as padding, is skipped.
    skipBytes(aRecordByteSize - bytesRead);
    return aIsPolygon ? new ILcdShape[]{new TLcdComplexPolygon((ILcdPolygon[]) shapes)} : shapes;
  }

  /**
   * Start indexes become counts: 3 parts in 10 points starting at 0, 4 and 7 give 4, 3 and 3. Each
   * count must lie between 0 and the total, otherwise an IOException stops the record.
   */
  private int[] readPartPointCounts(int aNrParts, int aTotalNrPoints) throws IOException {
    int[] nrPoints = new int[aNrParts];
    if (aNrParts > 0) {
      int previous = dataInput.readLIInt();
      for (int index = 0; index < aNrParts - 1; index++) {
        int next = dataInput.readLIInt();
        nrPoints[index] = next - previous;
        previous = next;
      }
      nrPoints[aNrParts - 1] = aTotalNrPoints - previous;
      for (int index = 0; index < aNrParts; index++) {
        if (nrPoints[index] < 0 || nrPoints[index] > aTotalNrPoints) {
          throw new IOException("Invalid point count in part " + index + ": " + nrPoints[index]);
        }
      }
    }
    return nrPoints;
  }

  /**
   * A negative record size counts as 0, so any positive count then fails.
   */
  private static void checkCount(int aCount, int aBytesPerItem, int aRecordByteSize, String aName) throws IOException {
    if (aCount < 0 || aCount > Math.max(aRecordByteSize, 0) / aBytesPerItem) {
      throw new IOException("Invalid " + aName + " count: " + aCount);
    }
  }

  /**
   * Parts are read one after another from the stream, in file order; geodetic shapes share the
   * ellipsoid from getEllipsoid.
   */
  private ILcdShape[] createPartShapes(int[] aPointListLengths, int aCoordType, int aDimension, boolean aPolygons) throws IOException {
    ILcdShape[] shapes = aPolygons ? new ILcdPolygon[aPointListLengths.length] : new ILcdPolyline[aPointListLengths.length];
    for (int part = 0; part < aPointListLengths.length; part++) {
      int pointCount = aPointListLengths[part];
      ILcd2DEditablePointList pointList = readPointList(pointCount, aCoordType, aDimension, aPolygons);
      if (aDimension == 2) {
        shapes[part] = aPolygons ?
            (aCoordType == 1 ? new TLcdLonLatPolygon(pointList, getEllipsoid()) : new TLcdXYPolygon(pointList)) :
            (aCoordType == 1 ? new TLcdLonLatPolyline(pointList, getEllipsoid()) : new TLcdXYPolyline(pointList));
      } else {
        ILcd3DEditablePointList pointList3D = (ILcd3DEditablePointList) pointList;
        shapes[part] = aPolygons ?
            (aCoordType == 1 ? new TLcdLonLatHeightPolygon(pointList3D, getEllipsoid()) : new TLcdXYZPolygon(pointList3D)) :
            (aCoordType == 1 ? new TLcdLonLatHeightPolyline(pointList3D, getEllipsoid()) : new TLcdXYZPolyline(pointList3D));
      }
    }
    return shapes;
  }

  /**
   * All points go into one polypoint, so the record becomes a single shape.
   */
  private ILcdShape[] readMultiPointShapes(int aCoordType,
                                           int aRecordByteSize,
                                           int aDimension,
                                           boolean aTryDecodeM) throws IOException {
    int pointCount = dataInput.readLIInt();
    // At 16 bytes per point, the record size bounds the point count before any array is allocated.
    checkCount(pointCount, 16, aRecordByteSize, "point");
    ILcd2DEditablePointList pointList = readPointList(pointCount, aCoordType, aDimension, false);

    ILcdShape[] shapes = new ILcdShape[1];
    shapes[0] = aDimension == 2 ?
        (aCoordType == 1 ? new TLcdLonLatPolypoint(pointList) : new TLcdXYPolypoint(pointList)) :
        (aCoordType == 1 ? new TLcdLonLatHeightPolypoint((ILcd3DEditablePointList) pointList) :
            new TLcdXYZPolypoint((ILcd3DEditablePointList) pointList));

    if (aDimension == 3) {
      readZValues(shapes, new int[]{pointCount});
    }
    if (aTryDecodeM) {
      for (int i = 0; i < shapes.length; i++) {
        shapes[i] = new TLcdSHPMultiPointZ((ILcdPolypoint) shapes[i]);
      }
    }

    int recordLengthWithM = RecordSizes.multiPointRecordLength(pointCount, aDimension, true);
    // Same rule as for parts: measures are read only when the record is long enough for them.
    boolean hasMValues = aTryDecodeM && aRecordByteSize >= recordLengthWithM;

    if (hasMValues) {
      readMeasures(shapes, new int[]{pointCount});
    }

    // skip the rest of the record
    int bytesRead = RecordSizes.multiPointRecordLength(pointCount, aDimension, hasMValues);
    skipBytes(aRecordByteSize - bytesRead);
    return shapes;
  }

  /**
   * For polygons the first count - 1 points are read and the closing point is kept only when it
   * differs from the first: a ring of 5 points whose last equals the first stores 4. A polygon
   * part with no points fails with an IOException.
   */
  private ILcd2DEditablePointList readPointList(int aPointCount, int aCoordType, int aDimension, boolean aPolygon) throws IOException {
    int count = aPointCount - (aPolygon ? 1 : 0);
    if (count < 0) {
      throw new IOException("Invalid point count: " + aPointCount);
    }
    double[] coordsX = new double[count];
    double[] coordsY = new double[count];
    for (int i = 0; i < count; i++) {
      coordsX[i] = dataInput.readLIDouble();
      coordsY[i] = dataInput.readLIDouble();
      pointCount++;
    }
    if (aPolygon) {
      // the last point is only kept when it differs from the first one
      double x = dataInput.readLIDouble();
      double y = dataInput.readLIDouble();

      if (x != coordsX[0] || y != coordsY[0]) {
        double[] tmpX = new double[count + 1];
        double[] tmpY = new double[count + 1];
        System.arraycopy(coordsX, 0, tmpX, 0, count);
        System.arraycopy(coordsY, 0, tmpY, 0, count);
        tmpX[count] = x;
        tmpY[count] = y;
        coordsX = tmpX;
        coordsY = tmpY;
        pointCount++;
      }
    }
    // Lists hold only x and y here; for dimension 3 the Z values are added afterwards by
    // readZValues.
    return (ILcd2DEditablePointList) (aDimension == 2 ?
        new TLin2DEditableLightweightPointList(coordsX, coordsY, aCoordType == 1) :
        new TLin3DEditableLightweightPointList(coordsX, coordsY, aCoordType == 1));
  }

  /**
   * The two doubles of the M range are skipped. When a closing point was dropped, the list holds
   * one point fewer than the file, so that point's measure is read and discarded to keep the
   * stream aligned: a 5-point ring stored as 4 sets 4 measures and discards 1.
   */
  private void readMeasures(ILcdShape[] aPointLists, int[] aPointCounts) throws IOException {
    dataInput.readLIDouble();
    dataInput.readLIDouble();
    for (int i = 0; i < aPointLists.length; i++) {
      ILcdShape shape = aPointLists[i];
      WritableSHPMeasureList measureList = (WritableSHPMeasureList) shape;
      int pointCount = ((ILcdPointList) shape).getPointCount();
      for (int index = 0; index < pointCount; index++) {
        measureList.setM(index, dataInput.readLIDouble());
      }
      if (pointCount < aPointCounts[i]) {
        dataInput.readLIDouble();
      }
    }
  }

  /**
   * Same layout as the measures: the Z range is skipped, each stored point is raised from its zero
   * height by its Z value, and the Z of a dropped closing point is read and discarded.
   */
  private void readZValues(ILcdShape[] aPointLists, int[] aPointCounts) throws IOException {
    dataInput.readLIDouble();
    dataInput.readLIDouble();
    for (int i = 0; i < aPointLists.length; i++) {
      ILcdShape shape = aPointLists[i];
      ILcd3DEditablePointList pointList = (ILcd3DEditablePointList) shape;
      int pointCount = pointList.getPointCount();
      for (int index = 0; index < pointCount; index++) {
        pointList.translate3DPoint(index, 0, 0, dataInput.readLIDouble());
      }
      if (pointCount < aPointCounts[i]) {
        dataInput.readLIDouble();
      }
    }
  }

  /**
   * Return a {@code TLcdLonLatBounds} or {@code TLcdXYBounds} object
   * depending on the given value for coordType. If coordType is 1
   * (geodetic), a {@code TLcdLonLatBounds} is returned,
   * otherwise a {@code TLcdXYBounds} is returned.
   */
  protected ILcdBounds readBounds(int aCoordType) throws IOException {
    // The record's box is read as x minimum, y minimum, x maximum, y maximum.
    double minx = dataInput.readLIDouble();
    double miny = dataInput.readLIDouble();
    double maxx = dataInput.readLIDouble();
    double maxy = dataInput.readLIDouble();

    ILcd2DEditableBounds bounds;

    // Geodetic bounds start at the minimum point and are extended to include the maximum;
    // cartesian bounds take width and height as differences, so a minimum (2, 3) and maximum (10,
    // 7) give origin (2, 3), width 8 and height 4.
    if (aCoordType == 1) {
      ILcdPoint minPoint = new TLcdLonLatPoint(minx, miny);
      ILcdPoint maxPoint = new TLcdLonLatPoint(maxx, maxy);
      bounds = new TLcdLonLatBounds(minPoint);
      bounds.setToIncludePoint2D(maxPoint);
    } else {
      bounds = new TLcdXYBounds(minx, miny, maxx - minx, maxy - miny);
    }
    return bounds;
  }

  // ~ Methods : Static class methods -----------------------------------------

  public static String formatShapeType(int aShapeType) {
    // Names the shape type codes for trace output; unknown codes give "UNKNOWN".
    switch (aShapeType) {
      case 0:
        return "NULLSHAPE";
      case 1:
        return "Point";
      case 3:
        return "Polyline";
      case 5:
        return "Polygon";
      case 8:
        return "MultiPoint";
      case 11:
        return "PointZ";
      case 13:
        return "PolylineZ";
      case 15:
        return "PolygonZ";
      case 18:
        return "MultiPointZ";
      case 21:
        return "PointM";
      case 23:
        return "PolylineM";
      case 25:
        return "PolygonM";
      case 28:
        return "MultiPointM";
      default:
        return "UNKNOWN";
    }
  }

  /**
   * Accepts every field here; an override removes a field from the descriptor, the data type and
   * the feature values alike, because all three filter through this method.
   */
  protected boolean isValidField(String aField) {
    return true;
  }

  /**
   * Default factory of plain vector models; isFeatureTableMode tests for this exact class.
   */
  private static class VectorModelFactory implements ILcdModelFactory {

    @Override
    public ILcdModel createModel(ILcdModelDescriptor aModelDescriptor, ILcdModelReference aModelReference) throws IllegalArgumentException {
      return new TLcdVectorModel(aModelReference, aModelDescriptor);
    }
  }

}
