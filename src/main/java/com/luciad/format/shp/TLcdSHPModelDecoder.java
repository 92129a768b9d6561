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
import com.luciad.internal.model.TLinModelUtil;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.internal.reference.TLinCompositeModelReferenceDecoder;
import com.luciad.internal.shape.shape2D.TLin2DEditableLightweightPointList;
import com.luciad.internal.shape.shape3D.TLin3DEditableLightweightPointList;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdDataInputStream;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.TLcdFeaturedShapeList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.ILcd2DEditablePolypoint;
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
import com.luciad.shape.shape3D.ILcd3DEditablePolygon;
import com.luciad.shape.shape3D.ILcd3DEditablePolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePolypoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolygon;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolypoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZPolygon;
import com.luciad.shape.shape3D.TLcdXYZPolyline;
import com.luciad.shape.shape3D.TLcdXYZPolypoint;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.collections.TLcdIntArrayList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

/**
 * <p>Decoder capable of decoding ESRI shape files (*.shp). The files can also be gzipped or wrapped into a ZIP archive.</p>
 */
public class TLcdSHPModelDecoder
    implements ILcdInputStreamFactoryCapable,
               ILcdModelDecoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSHPModelDecoder.class.getName());

  // Extensions that this decoder can decode
  private static final String[] SUPPORTED_EXTENSIONS = new String[]{"shp", "shp.gz", "shp.zip"};

  // The object that will be used (by default) to obtain InputStreams from ILcd object sources.
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  private ILcdModelReferenceDecoder modelReferenceDecoder = TLinCompositeModelReferenceDecoder.create();

  /**
   * Data input stream of the file or record being read.
   */
  private TLcdDataInputStream dataStream;

  /**
   * DBF reader for the attributes.
   */
  private DbfReader dbfTable;

  /**
   * Default model reference, passed on when decoding the model reference of a source.
   */
  private ILcdModelReference defaultModelReference;
  private ILcdEllipsoid fEllipsoid;

  private ILcdBounds filterBounds = null;
  private TLinDataObjectTable dataObjectTable = null;
  private boolean withFeatures = true;
  private boolean lazyFeaturing = false;
  private boolean lazyFeaturingOffForHTTP = true;
  private boolean httpSource = false;
  private boolean useXYFloatPoint = false;
  private boolean parseFloatAsDouble = false;
  private ShpIndexReader shxIndex;

  private int displayNameFeatureIndex = 0;
  // Temporary variables
  private String fFileName;
  private String directoryPath;
  private String sourcePath;
  private String dataName;
  private int recordsLength;
  private int shapeType;
  private int[] shapeTypes;
  private TLcdDataType dataType;
  private double minX;
  private double minY;
  private double maxX;
  private double maxY;
  /*
   * Whether the record lengths are stored big-endian; detected from the first record number.
   */
  private boolean bigEndianRecordLength;
  private String fCharacterSet;
  // statistics
  int recordCount = 0;
  int pointCount = 0;
  private boolean hasPointFeatures = false;
  private boolean hasShapeFeatures = false;
  private ILcdModelFactory modelFactory;

  private String modelName;
  private TLcdIntArrayList selectedRecordIndices;
  private boolean trimValues = true;


  /**
   * Creates a new TLcdSHPModelDecoder instance.
   */
  public TLcdSHPModelDecoder() {
    this.modelFactory = new DefaultModelFactory();
  }

  /**
   * Determines whether the number attributes of type Float in the DBF file should be read as Double.
   * This is useful when the dBase III data file has been written with strict adherence to the standard.
   * In that case all float numbers should be parsed into double values.
   * @return true if each float value in a dBase III file has to be parsed into a double value. This is not
   * the default behavior.
   */
  public boolean isParseFloatAsDouble() {
    return parseFloatAsDouble;
  }

  private final boolean isWithFeatures() {
    return withFeatures;
  }

  /**
   * Lazy featuring means to search for the feature data only when it is requested. This can save
   * a lot of memory, if the feature data is not really needed.
   *
   * @param aLazyFeaturing    whether or not to use lazy featuring
   */
  public void setWithLazyFeaturing(boolean aLazyFeaturing) {
    this.lazyFeaturing = aLazyFeaturing;
  }

  /**
   * Returns whether this decoder will use lazy featuring when reading from DBF files.
   * @return whether or not to use lazy featuring
   *
   * @see #setWithLazyFeaturing(boolean)
   */
  public boolean isWithLazyFeaturing() {
    return this.lazyFeaturing;
  }

  /**
   * Sets whether to turn lazy featuring off when reading from an HTTP source.
   * By default lazy featuring is turned off for HTTP sources.
   *
   * @param aLazyFeaturingOffForHTTP <code>true</code> to turn lazy featuring off for reading
   * shape files from an HTTP source, <code>false</code> to keep lazy featuring on for HTTP
   */
  public void setLazyFeaturingOffForHTTP(boolean aLazyFeaturingOffForHTTP) {
    this.lazyFeaturingOffForHTTP = aLazyFeaturingOffForHTTP;
  }

  /**
   * Returns whether to turn lazy featuring off when reading from an HTTP source.
   * By default lazy featuring is turned off for HTTP sources.
   *
   * @return whether lazy featuring is not used when decoding an HTTP source
   */
  public boolean isLazyFeaturingOffForHTTP() {
    return this.lazyFeaturingOffForHTTP;
  }

  private boolean isLazyFeaturingActive() {
    // Lazy featuring applies unless the source is HTTP and lazy featuring is turned off for HTTP.
    return this.isWithLazyFeaturing() && (!this.httpSource || !this.isLazyFeaturingOffForHTTP());
  }

  private boolean useDataObjectTable() {
    // The shared data object table is used only with eager features and the default model factory.
    return isWithFeatures() && !isLazyFeaturingActive() && getModelFactory() instanceof DefaultModelFactory;
  }

  /**
   * Sets whether to use float points ({@link com.luciad.shape.shape2D.TLcdXYFloatPoint} or
   * {@link TLcdLonLatFloatPoint}) instead of double points for 2D points.
   * This reduces memory usage, but loses precision.
   * Changing this value has no influence on already decoded models, only models to decode in the future
   * will be influenced.
   * By default false.
   *
   * @param aUseXYFloatPoint whether to use float points instead of double points.
   */
  public void setUseXYFloatPoint(boolean aUseXYFloatPoint) {
    this.useXYFloatPoint = aUseXYFloatPoint;
  }


  private boolean hasRecordFilter() {
    return filterBounds != null;
  }

  public String getDefaultExtension() {
    return "shp";
  }

  /**
   * Retrieves the index <i>i</i> of the feature in each decoded model element whose value
   * should be used for presenting the display name in the GUI.
   * This method returns 0 since we assume that the first attribute best represents the contents
   * of the element
   * @return 0 since we assume that the first attribute best represents the contents of the element.
   */
  public int getFeatureIndexForDisplayName() {
    return displayNameFeatureIndex;
  }

  public boolean canDecodeSource(String aSourceName) {
    for (String s : SUPPORTED_EXTENSIONS) {
      if (TLcdStringUtil.endsWithIgnoreCase(aSourceName, "." + s)) {
        return true;
      }
    }
    return false;
  }

  public ILcdModelReference getDefaultModelReference() {
    return defaultModelReference;
  }

  /**
   * Returns the ILcdModelReferenceDecoder that determines the model reference of a source.
   */
  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return modelReferenceDecoder;
  }

  /**
   * Sets the model reference to use when no reference can be decoded for a source.
   */
  public void setDefaultModelReference(ILcdModelReference aDefaultModelReference) {
    defaultModelReference = aDefaultModelReference;
  }

  /**
   * Sets the ILcdModelReferenceDecoder that determines the {@link ILcdModelReference}
   * to be used by decoded models.
   */
  public void setModelReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    modelReferenceDecoder = aModelReferenceDecoder;
  }

  /**
   * Sets the object that will be used (by default) to obtain InputStreams from ILcd object sources.
   */
  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  public String getDisplayName() {
    return "ESRI-ShapeFile";
  }

  /**
   * Retrieves the model factory that is used to create new models.
   * @return the active model factory
   */
  public ILcdModelFactory getModelFactory() {
    return this.modelFactory;
  }

  private ILcdEllipsoid getEllipsoid() {
    if (fEllipsoid == null) {
      fEllipsoid = new TLcdEllipsoid();
    }
    return fEllipsoid;
  }

  public ILcdModel decode(String aFullPathFileName) throws IOException {
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger(this);
    // Init of the fields
    fEllipsoid = null;
    // With a fixed model name the data type survives between files, so each new file is checked
    // against it instead of getting its own type.
    if (modelName == null) {
      dataType = null; // new one for each file, except when a fixed data model is provided
    }
    httpSource = (aFullPathFileName.substring(0, 4).equalsIgnoreCase("http"));
    sourcePath = aFullPathFileName;
    fFileName = TLcdIOUtil.getFileName(aFullPathFileName);
    directoryPath = TLcdIOUtil.getDirectoryPath(aFullPathFileName);
    recordCount = 0;

    if (hasRecordFilter()) {
      selectedRecordIndices = new TLcdIntArrayList();
    }

    String extension = "";

    if (canDecodeSource(fFileName)) {
      // The extension keeps the file's own case and is always the ".shp" part. For example,
      // "Roads.SHP.gz" gives the extension ".SHP" and the data name "Roads". The DBF and SHX paths
      // are derived from it.
      int index_extension = fFileName.toLowerCase().lastIndexOf("." + getDefaultExtension());
      extension = fFileName.substring(index_extension, index_extension + getDefaultExtension().length() + 1);
      dataName = fFileName.substring(0, index_extension);

      if (isWithFeatures()) {
        dbfTable = createDbfTable(directoryPath, dataName, extension, inputStreamFactory, fCharacterSet, isTrimStringPropertyValues(), isParseFloatAsDouble());
      }

      try {
        // The SHX path replaces the last 3 characters of the ".shp" path. A missing index leaves
        // shxIndex null, and records are then read sequentially.
        String shxPath = TLcdStringUtil.replaceSuffixPreserveCase(directoryPath + dataName + extension, 3, "shx");
        shxIndex = new ShpIndexReader(shxPath, inputStreamFactory);
      } catch (IOException ex) {
        // ignore, index may be missing
        shxIndex = null;
      }

      // Create the model.
      ILcdModel model = makeIndexedModel();

      if (modelName == null) {
        dataType = null; // be sure next data will have a new one.
      }

      selectedRecordIndices = null;
      dbfTable = null;

      ALcdModel finalModel = (ALcdModel) performance_logger.finish(model);
      applyModelEncoder(finalModel);

      return finalModel;
    } else {
      // Not a .SHP file
      throw new IOException("Bad file extension <" + aFullPathFileName + ">");
    }
  }

  private void applyModelEncoder(ALcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    if (modelDescriptor instanceof TLcdSHPModelDescriptor) {
      // Only the first shape type of the descriptor decides whether an encoder is attached.
      int shapeType = ((TLcdSHPModelDescriptor) modelDescriptor).getShapeTypes()[0];
      // no encoder for MultiPoint, MultiPointM and MultiPointZ models
      if (shapeType != 8 && shapeType != 28 && shapeType != 18) {
        aModel.setModelEncoder(new TLcdSHPModelEncoder());
      }
    }
  }

  public boolean isTrimStringPropertyValues() {
    return trimValues;
  }

  /**
   * Sets whether leading and trailing white space is removed from string property values.
   */
  public void setTrimStringPropertyValues(boolean aTrimStringPropertyValues) {
    trimValues = aTrimStringPropertyValues;
  }

  DbfReader createDbfTable(String aFullPath, String aSHPName, String aSHPExtension,
                           ILcdInputStreamFactory aInputStreamFactory, String aCharacterSet,
                           boolean aTrim, boolean aIsFloatAsDouble) {
    // Any failure, such as a missing DBF file, yields null instead of an exception.
    try {
      String dbfPath = TLcdStringUtil.replaceSuffixPreserveCase(aFullPath + aSHPName + aSHPExtension, 3, "dbf");
      return new DbfReader(dbfPath, aInputStreamFactory, aCharacterSet, aTrim, aIsFloatAsDouble, null);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Reads the header of the SHP file.
   * Reads the geo-data records. Will add the record to the model.
   */
  protected ILcdModel makeVectorModel() throws IOException {
    String source_filename = directoryPath + fFileName;
    InputStream input_stream = new BufferedInputStream(inputStreamFactory.createInputStream(source_filename));
    try {
      ILcdModelReference model_reference = TLinModelUtil.decodeModelReference(source_filename, modelReferenceDecoder, defaultModelReference, sLogger);
      // Open DBase associated file
      if (isWithFeatures()) {
        try {
          // Any failure here, including a table that could not be created, leaves dbfTable null.
          // Decoding then continues without attributes.
          dbfTable.rewind();
        } catch (Exception ex) {
          sLogger.debug("Can't open DBF file for [" + dataName + "]", ex);
          dbfTable = null; // here an empty data will be created
        }
      }

      List<String> keys = new ArrayList<>();
      List<Class> classes = new ArrayList<>();
      collectValidFields(keys, classes);

      // read the file header
      dataStream = new TLcdDataInputStream(input_stream);
      try {
        readFileHeader();
      } catch (Exception ex) {
        sLogger.error("Reading file header failed", ex);
        throw new IOException("Cannot read file header in " + dataName + ".shp");
      }

      // The fixed data model must match the DBF fields in count, order, escaped name and exact
      // class. On a mismatch the DBF is closed before the exception propagates.
      if (modelName != null && dataType != null) {
        try {
          // in this case it is forced to only accept shp/dbf files that match the fixed data model
          checkFixedDataModel(keys, classes);
        } catch (IllegalArgumentException e) {
          if (dbfTable != null && isWithFeatures()) {
            dbfTable.close();
          }
          throw e;
        }
      }

      TLcdSHPModelDescriptor descriptor = new TLcdSHPModelDescriptor(
          sourcePath,
          TLcdModelDescriptor.sourceNameToDisplayName(sourcePath, SUPPORTED_EXTENSIONS),
          shapeTypes,
          keys.toArray(new String[keys.size()]),
          classes.toArray(new Class[classes.size()])
      );

      Class[] content_classes = createContentClasses();
      descriptor.setContentClasses(content_classes);
      ILcdModel model = modelFactory.createModel(descriptor, model_reference);


      int coord_type;
      // determine coordinate type
      if (model_reference instanceof ILcdGeoReference) {
        coord_type = ((ILcdGeoReference) model_reference).getCoordinateType();
      } else { // anything else (incl. no modelReference at all) is XY.
        coord_type = 0;
      }

      // determine ellipsoid from model reference
      if (model_reference instanceof ILcdGeoReference) {
        ILcdGeoReference geo_ref = (ILcdGeoReference) model_reference;
        // A decoded reference lends its own ellipsoid. The default reference gets a new ellipsoid
        // built from its A and 1/f, so shapes do not share the default's ellipsoid instance.
        if (model_reference != getDefaultModelReference()) {
          // => use the ellipsoid of the decoded reference
          fEllipsoid = (geo_ref).getGeodeticDatum().getEllipsoid();
        } else {
          // => default reference -> use a copy of its ellipsoid
          TLcdEllipsoid ellipsoid = new TLcdEllipsoid();
          ILcdEllipsoid ellipsoid_to_clone = (geo_ref).getGeodeticDatum().getEllipsoid();
          ellipsoid.initializeA1OverF(ellipsoid_to_clone.getA(), ellipsoid_to_clone.get1OverF());
          fEllipsoid = ellipsoid;
        }
      }

      readRecords(model, coord_type, input_stream);
      // A file without records still needs a data type for the descriptor, so one is created with
      // shape type 0.
      if (dataType == null) {
        getOrCreateDataType(0);
      }
      if (dataType != null) {
        // setup the model descriptor
        descriptor.setDataModel(dataType.getDataModel());
      }
      return model;
    } finally {
      if (dbfTable != null && !isLazyFeaturingActive()) {
        dbfTable.close();
      }
      input_stream.close();
    }
  }

  private void checkFixedDataModel(List<String> aKeys, List<Class> aClasses) {
    // Properties are matched by position, so a DBF with the same fields in another order is
    // rejected.
    if (dataType.getDeclaredProperties().size() != aKeys.size()) {
      throw new IllegalArgumentException("Can't decode file -- the fixed data model has a different number of properties then this file");
    }
    for (int i = 0; i < aKeys.size(); i++) {
      TLcdDataProperty p = dataType.getDeclaredProperties().get(i);
      if (!p.getName().equals(TLinDataObjectHelper.escape(aKeys.get(i)))) {
        throw new IllegalArgumentException("Can't decode file -- the fixed data model differs from the structure of this file");
      }
      if (p.getType().getInstanceClass() != aClasses.get(i)) {
        throw new IllegalArgumentException("Can't decode file -- the fixed data model differs from the structure of this file");
      }
    }
  }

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
   * Creates the vector model and indexes it if needed.
   */
  protected ILcdModel makeIndexedModel() throws IOException {
    ILcdModel vector_model = makeVectorModel();
    return indexIfNeeded(vector_model);
  }

  private ILcdModel indexIfNeeded(ILcdModel aModel) {
    // Index this shp file
    if (aModel instanceof ILcd2DBoundsIndexedModel) {
      return aModel;
    }
    // index only if the union of the element bounds has a non-zero width and height
    ILcd2DEditableBounds bounds = null;
    Enumeration e = aModel.elements();

    while (e.hasMoreElements()) {
      // Every element of the model must be ILcdBounded, or this cast fails.
      ILcdBounded featured_shape = (ILcdBounded) e.nextElement();
      if (bounds == null) {
        bounds = featured_shape.getBounds().cloneAs2DEditableBounds();
      } else {
        bounds.setTo2DUnion(featured_shape.getBounds());
      }
    }

    // A model with no elements, or whose combined bounds have zero width or height (a single
    // point, or points on one axis-parallel line), is returned unindexed.
    if ((bounds != null) && (bounds.getWidth() != 0.0) && (bounds.getHeight() != 0.0)) {

      // finally slightly increase the bounds
      double dx = 0.;
      double dy = 0.;
      // The bounds grow by 0.0000005 of the size on each side, so elements on the edge fall
      // strictly inside. For example, a width of 100 starts 0.00005 further left and becomes
      // 100.0001. The dx and dy terms are 0 here.
      bounds.move2D(
          bounds.getLocation().getX() - 0.0000005 * bounds.getWidth() - dx,
          bounds.getLocation().getY() - 0.0000005 * bounds.getHeight() - dy);
      bounds.setWidth(1.000001 * bounds.getWidth() + 2 * dx);
      bounds.setHeight(1.000001 * bounds.getHeight() + 2 * dy);

      // add all the elements to the indexed model
      TLcd2DBoundsIndexedModel indexed_model = new TLcd2DBoundsIndexedModel(bounds);
      e = aModel.elements();
      while (e.hasMoreElements()) {
        indexed_model.addElement(e.nextElement(), 2);
      }

      indexed_model.setModelReference(aModel.getModelReference());
      indexed_model.setModelDescriptor(aModel.getModelDescriptor());

      return indexed_model;
    } else {
      return aModel;
    }
  }

  private void readFileHeader() throws IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Opening File Header...");
    }
    // The file code and file length are big-endian. The version, shape type and bounds that follow
    // are little-endian.
    int file_code = dataStream.readBIInt();
    if (file_code != 9994) {
      throw new IOException("Incorrect file code [" + file_code + "] (should be " + 9994 + ")");
    }
    dataStream.skipBytes(20); // skip all Unused fields from tightly packed shapefile header.
    // The header stores the file length in 16-bit words. For example, 5000 words is 10000 bytes,
    // and after the 100-byte header 9900 bytes of records remain.
    int file_length = 2 * dataStream.readBIInt();
    recordsLength = file_length - 100; // determine records length
    int version = dataStream.readLIInt();
    if (version != 1000) {
      throw new IOException("Incorrect version code [" + version + "] (should be " + 1000 + ")");
    }
    shapeType = dataStream.readLIInt();
    shapeTypes = new int[]{shapeType};

    minX = dataStream.readLIDouble();
    minY = dataStream.readLIDouble();
    maxX = dataStream.readLIDouble();
    maxY = dataStream.readLIDouble();

    // skip the Z and M bounding box fields
    dataStream.skipBytes(32);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Data name = [" + dataName + "]");
      sLogger.trace("Shape type = " + formatShapeType(shapeType));
      sLogger.trace("File length = " + file_length);
      sLogger.trace("Records length = " + recordsLength);
      sLogger.trace("X range = [" + minX + ", " + maxX + "], Y range = [" + minY + ", " + maxY + "]");
    }
  }

  private void readRecords(ILcdModel aModel, int aCoordType, InputStream aInputStream) throws IOException {

    int total_read = 0;
    int count = 0;
    long start_date = System.currentTimeMillis();
    pointCount = 0;
    hasShapeFeatures = false;
    hasPointFeatures = false;

    if (useDataObjectTable()) {
      dataObjectTable = new TLinDataObjectTable();
    }

    try {
      // The loop has no other exit. Reading stops only on EOFException or another IOException, so
      // a file without an SHX index is read until the stream ends.
      while (true) {
        // read all the records until an EOF is thrown
        total_read += 4 + // record header (id + length)
                      readData(aModel, aCoordType);

        ++count; // used in the error message
      }
    } catch (EOFException e) {
      // Reaching end of file is normal and doesn't require further processing (stack trace logging, etc)
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("EOF Reached in " + dataName + ".shp");
      }
    } catch (InterruptedIOException interrupted) {
      // rethrown without logging; the finally clause is still executed
      throw interrupted;
    } catch (IOException ioex) {
      sLogger.error("Reading record: " + count + " in " + dataName + ".shp " + ioex.getMessage());
      throw ioex;
    } finally {
      if (useDataObjectTable()) {
        // The table is filled in one pass after all records are read, so the table data objects
        // created during reading only receive values here. This also runs when reading stopped
        // with an error.
        fillDataObjectTable();
      }
      // With lazy featuring active the DBF table stays open here, since lazy features read from it
      // later.
      if (dbfTable != null && !isLazyFeaturingActive()) {
        dbfTable.close();
      }
      dataStream.close();
      dataObjectTable = null;
      long duration = System.currentTimeMillis() - start_date;
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Reading " + dataName + ".shp DONE in " + duration + "ms (" + pointCount + " points)");
      }
    }
  }

  /**
   * Reads all data from the Dbf file and fills the data object table at once.
   */
  private void fillDataObjectTable() throws IOException {
    int rowCount = hasRecordFilter() ? selectedRecordIndices.size() : recordCount;
    if (dbfTable != null) {
      dataObjectTable.initialize(dbfTable.getFieldTypes(), rowCount);
      for (int i = 0; i < rowCount; i++) {
        // The DBF record numbers are 1-based, hence the +1 on the 0-based index.
        dbfTable.setRecordNumber(hasRecordFilter() ? selectedRecordIndices.get(i) + 1 : i + 1);
        ILcdFeatured featured = readFeaturedObject();
        if (featured != null) {
          for (int j = 0; j < featured.getFeatureCount(); j++) {
            dataObjectTable.setValue(i, j, featured.getFeature(j));
          }
        }
      }
    } else {
      dataObjectTable.initialize(new Class[0], rowCount);
    }
  }

  /**
   * Read one shape from model.
   */
  protected int readData(ILcdModel aModel,
                         int aCoordType) throws IOException {
    // If a SHX index file is available, it gives the offset of the next record.
    // Here we verify if we need to move through the stream...
    int extra_offset = 0;

    if (shxIndex != null) {
      // The SHX offset is absolute in bytes, so the difference from the current position is the
      // gap to skip. When no index exists, records are read back to back.
      extra_offset = shxIndex.nextRecordOffset() - ((int) dataStream.getPosition());
      if (sLogger.isTraceEnabled() && (extra_offset != 0)) {
        sLogger.trace("SHX Extra offset: " + extra_offset);
      }
      dataStream.skipBytes(extra_offset);
    }

    // Read record number and size
    int record_number = dataStream.readBIInt();

    // The byte order of the record lengths is decided once, on the first record only. The record
    // number is always read big-endian, and a small number such as 1 has a zero top byte (00 00 00
    // 01). If the same 1 had been written little-endian (01 00 00 00), it reads as 0x01000000, so
    // the lengths of every record are then read little-endian.
    if (recordCount++ == 0) {
      bigEndianRecordLength = ((record_number & 0xff000000) == 0);
    }

    // The record length is read with the byte order detected from the first record number.
    int words_in_record = bigEndianRecordLength ? dataStream.readBIInt() : dataStream.readLIInt();

    int bytes_in_record = 2 * words_in_record;
    // read the shape record.
    int shape_type = dataStream.readLIInt();
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("Record #" + recordCount + ": number = " + record_number + ": bytes in record = " + bytes_in_record + "], shape type = " + shape_type);
    }

    // Read the rest of the record into a local data input stream.
    // This reduces the likelihood of a short read.
    TLcdDataInputStream oldDIS = dataStream;
    // The content length includes the 4-byte shape type that was just read. A record with only the
    // type (a null shape) keeps reading from the file stream, and the skips that follow are then 0
    // bytes.
    if (bytes_in_record > 4) {
      byte[] record = readRecordBytes(bytes_in_record - 4);
      // Past the end of the record, reads report a full read of zero bytes. A record shorter than
      // its shape needs then decodes as zero values. Without this, the reader would raise
      // EOFException, which readRecords takes as the normal end of the file, and it would stop
      // reading.
      dataStream = new TLcdDataInputStream(
          new ByteArrayInputStream(record) {
            @Override
            public int read(byte[] b, int off, int len) {
              int read = super.read(b, off, len);
              if (read < 0) {
                // reading past the end of the record: pretend that zero bytes were read and
                // return len
                Arrays.fill(b, off, off + len, (byte) 0);
                return len;
              } else {
                return read;
              }
            }
          }
      );
    }

    TLcdDataType featureType = getOrCreateDataType(shape_type);
    if (dataObjectTable != null) {
      dataObjectTable.setDataType(featureType);
    }

    switch (shape_type) {
      case 1:
      case 21:
      case 11: {
        // Create Point shape
        TLcd2DEditableFeaturedPoint featured_point = new TLcd2DEditableFeaturedPoint();
        int bytes_read = 0;
        // Bytes read so far in the record, including the 4-byte shape type. Point: 4 + 16 (X, Y) =
        // 20. PointM: 20 + 8 (M) = 28. PointZ: 20 + 8 (Z) + 8 (M) = 36.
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
        //Force full record usage
        skipBytes(bytes_in_record - bytes_read);

        if (filterBounds == null || filterBounds.interacts2D(featured_point.getBounds())) {
          featured_point.setFeatures(readFeatureObject(featureType));
          featured_point.setDefaultDisplayNameIndex(getFeatureIndexForDisplayName());
          hasPointFeatures = true;

          if (aModel.canAddElement(featured_point)) {
            aModel.addElement(featured_point, 2);
          }
        }
        break;
      }
      default: {
        //Read the geometries (possibly from multiple shapes)
        ILcdShape[] shapes = null;
        ILcdBounds bounds = null;
        boolean skipShape = false;
        if (ShapeRecordSizes.isPolyShapeType(shape_type)) {
          bounds = readBounds(aCoordType);
          if (filterBounds != null && !bounds.interacts2D(filterBounds)) {
            // 36 = 4 bytes of shape type + 32 bytes of bounds already read. The rest of the record
            // is skipped without decoding, and no attributes are attached.
            skipBytes(bytes_in_record - 36);
            skipShape = true;
          }
        }
        if (!skipShape) {
          switch (shape_type) {
            case 5:
              shapes = readPolygon(aCoordType, bytes_in_record);
              break;
            case 25:
              shapes = readPolygonM(aCoordType, bytes_in_record);
              break;
            case 15:
              shapes = readPolygonZ(aCoordType, bytes_in_record);
              break;
            case 3:
              shapes = readPolyline(aCoordType, bytes_in_record);
              break;
            case 23:
              shapes = readPolylineM(aCoordType, bytes_in_record);
              break;
            case 13:
              shapes = readPolylineZ(aCoordType, bytes_in_record);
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
              break;
          }

        }

        // Create shape list if the shapes were read and add to model
        if (shapes != null) {
          TLcdFeaturedShapeList featured_shape_list = new TLcdFeaturedShapeList();
          featured_shape_list.setShape(shapes);
          featured_shape_list.setFeatures(readFeatureObject(featureType));
          featured_shape_list.setDefaultDisplayNameIndex(getFeatureIndexForDisplayName());
          hasShapeFeatures = true;
          if (aModel.canAddElement(featured_shape_list)) {
            aModel.addElement(featured_shape_list, 2);
          }
        }
        break;
      }
    }

    // The file stream must be restored before the next record. Every read above went to the
    // per-record buffer, so the file stream now sits at the start of the next record header.
    dataStream = oldDIS;

    if (bytes_in_record < 0) {
      sLogger.error("Reading Record <" + record_number + ">: Bad size read: " + bytes_in_record);
    }
    return extra_offset + words_in_record;
  }

  private byte[] readRecordBytes(int aLength) throws IOException {
    // The record is read in chunks of at most 8192 bytes. A corrupt, very large length then hits
    // the end of the stream instead of first allocating an array of the declared size.
    int chunkSize = Math.min(aLength, 8192);
    ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
    byte[] buffer = new byte[chunkSize];
    int remaining = aLength;
    while (remaining > 0) {
      int n = Math.min(remaining, buffer.length);
      dataStream.readFully(buffer, 0, n);
      out.write(buffer, 0, n);
      remaining -= n;
    }
    return out.toByteArray();
  }

  private ILcdFeatured readFeatureObject(TLcdDataType aFeatureType) throws IOException {
    if (dbfTable != null && !useDataObjectTable()) {
      // readData has already incremented recordCount, so this is the 1-based DBF record number of
      // the current shape.
      dbfTable.setRecordNumber(recordCount);
    }
    if (aFeatureType != null) {
      if (useDataObjectTable()) {
        if (hasRecordFilter()) {
          // Stores the 0-based record index. The table row is this element's position in the list
          // of selected records, not its record index.
          selectedRecordIndices.add(recordCount - 1);
        }
        return new TLinTableDataObject(dataObjectTable, hasRecordFilter() ? selectedRecordIndices.size() - 1 : recordCount - 1);
      } else {
        if (isWithLazyFeaturing()) {
          return new LazyFeaturedDataObject(aFeatureType, readFeaturedObject());
        } else {
          // always return a data object, match the feature type of the shape objects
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
   * The data type is created once, from the first record's shape type, and is then shared by every
   * record of the file.
   */
  private TLcdDataType getOrCreateDataType(int aShapeType) {
    if (dataType == null) {
      List<String> keys = new ArrayList<>();
      List<Class> classes = new ArrayList<>();
      collectValidFields(keys, classes);
      dataType = createShapeDataType(aShapeType, keys.toArray(new String[keys.size()]), classes.toArray(new Class[classes.size()]));
    }
    return dataType;
  }

  private void collectValidFields(List<String> aKeys, List<Class> aClasses) {
    if (dbfTable != null) {
      String[] all_keys = dbfTable.getKeys();
      Class[] all_classes = dbfTable.getFieldTypes();

      for (int i = 0; i < all_keys.length; i++) {
        if (isValidField(all_keys[i])) {
          aKeys.add(all_keys[i]);
          aClasses.add(all_classes[i]);
        }
      }
    }
  }

  private TLcdDataType createShapeDataType(int aShapeType, String[] keys, Class[] classes) {
    TLcdDataModel dataModel = TLcdSHPDataTypes.createDataModel(
        aShapeType,
        modelName == null ? dataName : modelName,
        keys, classes);
    for (TLcdDataType t : dataModel.getDeclaredTypes()) {
      if (TLcdSHPDataTypes.AbstractFeatureType.isAssignableFrom(t)) {
        return t;
      }
    }
    throw new IllegalArgumentException("Can't create shape type");
  }

  /**
   * Read the current record DBF entry as a ILcdFeatured
   *
   * @throws IOException If there is an error reading a value from the DBF file
   * @return The ILcdFeatured featured object or null if DBF table is not defined
   */
  protected ILcdFeatured readFeaturedObject() throws IOException {
    ILcdFeatured featured_object = null;

    // Read the DBF table record
    String[] keys;
    Object[] values;
    int keys_length;

    if (dbfTable != null && isWithFeatures() && !isLazyFeaturingActive()) {
      keys = dbfTable.getKeys();
      values = dbfTable.getValues();
      keys_length = keys.length;
    } else {
      keys = null;
      values = null;
      keys_length = 0;
    }

    if (dbfTable != null) {
      // Create a featured object only when lazy featuring is not used
      if (!isLazyFeaturingActive()) {
        // No feature array when there are no keys
        Object[] features = (keys_length > 0) ? new Object[keys_length] : null;
        // keep only the values of the valid fields
        int valid_field_index = 0;

        if (keys_length > 0) {
          // all non-null here, since keys_length > 0
          keys = Objects.requireNonNull(keys);
          features = Objects.requireNonNull(features);
          values = Objects.requireNonNull(values);
          // Only valid fields are copied, packed to the front. The array keeps the length of all
          // keys, so the slots of excluded fields at the end stay null.
          for (int i = 0; i < keys_length; i++) {
            if (isValidField(keys[i])) {
              features[valid_field_index++] = values[i];
            }
          }
        }

        if (features != null) {
          featured_object = new TLcdFeatureArray(features);
        }
      } else {
        // The lazy feature keeps the DBF table and the 1-based record number, and reads its values
        // on demand.
        featured_object = isWithFeatures() ? new TLcdSHPLazyFeatured(dbfTable, recordCount) : null;
      }
    }
    return featured_object;
  }

  /**
   * Reads a 2D point from the stream, lon/lat or XY depending on the coordinate type as parameter.
   */
  protected ILcd2DEditablePoint readPoint(int aCoordType) throws IOException {
    return readPoint(aCoordType, 2);
  }

  protected ILcd2DEditablePoint readPoint(int aCoordType, int aDimension) throws IOException {
    // Read the data
    double lon = dataStream.readLIDouble();
    double lat = dataStream.readLIDouble();

    ILcd2DEditablePoint point;
    if (aDimension == 3) {
      // The Z value starts at 0. readPointZ and readZValues set the actual height afterwards.
      point = aCoordType == 1 ? new TLcdLonLatHeightPoint(lon, lat, 0) : new TLcdXYZPoint(lon, lat, 0);
    } else {
      if (aCoordType == 1) {
        point = !useXYFloatPoint ? new TLcdLonLatPoint(lon, lat) : new TLcdLonLatFloatPoint(lon, lat);
      } else {
        point = useXYFloatPoint ? new TLcdXYFloatPoint(lon, lat) : new TLcdXYPoint(lon, lat);
      }
    }

    ++pointCount;
    return point;
  }

  protected ILcd2DEditablePoint readPointM(int aCoordType) throws IOException {
    ILcd2DEditablePoint point = readPoint(aCoordType, 2);
    double m_value = dataStream.readLIDouble();

    return new TLcdSHPPointM(point, m_value);
  }

  protected ILcd3DEditablePoint readPointZ(int aCoordType) throws IOException {
    ILcd3DEditablePoint point = (ILcd3DEditablePoint) readPoint(aCoordType, 3);
    double Z = dataStream.readLIDouble();
    point.move3D(point.getX(), point.getY(), Z);
    double m_value = dataStream.readLIDouble();

    return new TLcdSHPPointZ(point, m_value);
  }

  protected ILcdShape[] readOtherShapes(int aCoordType,
                                        int aRecordByteSize) throws IOException {
    // Skip unread bytes (coordinates, etc ...)
    // "shape type" has been read (+4)
    int bytes_read = 4;
    // Only the 4-byte shape type has been read, so the rest of the record is skipped. Returning
    // null means no element is added to the model.
    skipBytes(aRecordByteSize - bytes_read);
    return null;
  }

  /**
   * Skips the given number of bytes. Be aware, the bytes are skipped relative to the connected DataStream, not the beginning of a shape.
   */
  protected final void skipBytes(int aNumberOfBytesToSkip) throws IOException {
    dataStream.skipBytes(aNumberOfBytesToSkip);
  }

  /**
   * Reads the polylines of a Polyline record (2D values).
   *
   * @param aRecordByteSize Total length of the record in bytes.
   */
  protected ILcdShape[] readPolyline(int aCoordType, int aRecordByteSize) throws IOException {
    return readPolyShapes(aCoordType, aRecordByteSize, 2, false, false);
  }

  /**
   * Reads the polylines of a PolylineM record (2D values with measures).
   *
   * @param aRecordByteSize Total length of the record in bytes.
   */
  protected ILcdShape[] readPolylineM(int aCoordType, int aRecordByteSize) throws IOException {
    return readPolyShapes(aCoordType, aRecordByteSize, 2, false, true);
  }

  /**
   * Reads the polylines of a PolylineZ record (XYZ values).
   *
   * @param aRecordByteSize Total length of the record in bytes.
   */
  protected ILcdShape[] readPolylineZ(int aCoordType, int aRecordByteSize) throws IOException {
    return readPolyShapes(aCoordType, aRecordByteSize, 3, false, true);
  }

  /**
   * Reads a Polygon record as a complex polygon (2D values).
   *
   * @param aRecordByteSize Total length of the record in bytes.
   */
  protected ILcdShape[] readPolygon(int aCoordType, int aRecordByteSize) throws IOException {
    return readPolyShapes(aCoordType, aRecordByteSize, 2, true, false);
  }

  /**
   * Reads a PolygonM record as a complex polygon (2D values with measures).
   *
   * @param aRecordByteSize Total length of the record in bytes.
   */
  protected ILcdShape[] readPolygonM(int aCoordType, int aRecordByteSize) throws IOException {
    return readPolyShapes(aCoordType, aRecordByteSize, 2, true, true);
  }

  /**
   * Reads a PolygonZ record as a complex polygon (XYZ values).
   *
   * @param aRecordByteSize Total length of the record in bytes.
   */
  protected ILcdShape[] readPolygonZ(int aCoordType, int aRecordByteSize) throws IOException {
    return readPolyShapes(aCoordType, aRecordByteSize, 3, true, true);
  }

  /**
   * Reads a MultiPoint record as an array holding one polypoint.
   *
   * @param aRecordByteSize Total length of the record in bytes.
   */
  protected ILcdShape[] readMultiPoint(int aCoordType, int aRecordByteSize) throws IOException {
    return readMultiPointShapes(aCoordType, aRecordByteSize, 2, false);
  }

  /**
   * Reads a MultiPointM record as an array holding one polypoint.
   *
   * @param aRecordByteSize Total length of the record in bytes.
   */
  protected ILcdShape[] readMultiPointM(int aCoordType, int aRecordByteSize) throws IOException {
    return readMultiPointShapes(aCoordType, aRecordByteSize, 2, true);
  }

  /**
   * Reads a MultiPointZ record as an array holding one polypoint.
   *
   * @param aRecordByteSize Total length of the record in bytes.
   */
  protected ILcdShape[] readMultiPointZ(int aCoordType, int aRecordByteSize) throws IOException {
    return readMultiPointShapes(aCoordType, aRecordByteSize, 3, true);
  }

  /**
   * Creates and reads in an array of ILcdPolyLine's or ILcdPolygon's with lengths corresponding to nrPoints.
   * The return type is a ILcdShape, because an ILcdPolygon cannot be cast as ILcdPolyline, and thus the array type has to be declared at runtime as a ILcdPolyLine or a ILcdPolygon, depending
   * upon whether readPolygon or readPolyline called it.
   */
  private ILcdShape[] readPolyShapes(int aCoordType,
                                     int aRecordByteSize,
                                     int aDimension,
                                     boolean aIsPolygon,
                                     boolean aTryDecodeM) throws IOException {
    int nrParts = dataStream.readLIInt();
    int totalNrPoints = dataStream.readLIInt();
    // Each part index takes 4 bytes and each XY point 16, so the counts cannot exceed the record
    // length. Long arithmetic keeps a huge count from overflowing into a small number; for
    // example, 2 parts and 5 points need 8 + 80 = 88 bytes.
    if (nrParts < 0 || totalNrPoints < 0 ||
        4L * nrParts + 16L * totalNrPoints > aRecordByteSize) {
      throw new IOException("Invalid part count [" + nrParts + "] or point count [" + totalNrPoints +
                            "] for record of " + aRecordByteSize + " bytes");
    }
    int[] nrPoints = readPartPointCounts(nrParts, totalNrPoints);

    // The order follows the record layout: all XY points, then the Z range and Z values, then the
    // optional M range and M values. Reading Z before the point lists exist, or M before Z, would
    // misalign every value.
    ILcdShape[] shapes = createPointLists(nrPoints, aCoordType, aDimension, aIsPolygon);
    if (aDimension == 3) {
      //Z values of all point lists are stored after all part/point data
      readZValues(shapes, nrPoints);
    }

    // Shapes must be wrapped before readMeasures, which casts each shape to
    // ILcdSHPEditableMeasureList. The wrapping happens even when the record turns out to have no M
    // values.
    if (aTryDecodeM) {
      for (int i = 0; i < shapes.length; i++) {
        ILcdShape shape = shapes[i];
        if (shape instanceof ILcdPolygon) {
          if (shape instanceof ILcd3DEditablePolygon) {
            shapes[i] = new ShpEditable3DPolygon((ILcd3DEditablePolygon) shape);
          } else {
            shapes[i] = new EditablePolygonZ2D((ILcd2DEditablePolygon) shape);
          }
        } else {
          if (shape instanceof ILcd3DEditablePolyline) {
            shapes[i] = new ShpEditable3DPolyline((ILcd3DEditablePolyline) shape);
          } else {
            shapes[i] = new ShpEditable2DPolyline((ILcd2DEditablePolyline) shape);
          }
        }
      }
    }

    int recordLengthWithM = ShapeRecordSizes.multiPartContentSize(nrParts, totalNrPoints, aDimension, true);
    // M values are optional in M and Z records. They are read only when the record is long enough
    // to hold the M range and one M per point.
    boolean hasMValues = aTryDecodeM && aRecordByteSize >= recordLengthWithM;

    if (hasMValues) {
      readMeasures(shapes, nrPoints);
    }

    int bytesRead = ShapeRecordSizes.multiPartContentSize(nrParts, totalNrPoints, aDimension, hasMValues);
    // Skipping the unread rest of the record keeps later reads aligned, for example a record
    // padded beyond its declared content.
    skipBytes(aRecordByteSize - bytesRead);

    // the polygon parts are combined into one complex polygon
    return aIsPolygon ? new ILcdShape[]{
        new TLcdComplexPolygon((ILcdPolygon[]) shapes)
    } : shapes;
  }

  /**
   * The file stores the start index of each part, and the counts are the differences between them.
   * The last part runs to the total. For example, starts [0, 3] with a total of 7 give counts [3,
   * 4]. Starts that decrease or pass the total are rejected.
   */
  private int[] readPartPointCounts(int aNrParts, int aTotalNrPoints) throws IOException {
    int[] nrPoints = new int[aNrParts];
    if (aNrParts > 0) {
      int previous = dataStream.readLIInt();
      for (int index = 0; index < aNrParts - 1; index++) {
        int next = dataStream.readLIInt();
        if (next < previous || next > aTotalNrPoints) {
          throw new IOException("Invalid part index [" + next + "]");
        }
        nrPoints[index] = next - previous;
        previous = next;
      }
      if (previous < 0 || previous > aTotalNrPoints) {
        throw new IOException("Invalid part index [" + previous + "]");
      }
      nrPoints[aNrParts - 1] = aTotalNrPoints - previous;
    }
    return nrPoints;
  }

  private ILcdShape[] createPointLists(int[] aPointListLengths, int aCoordType, int aDimension, boolean aPolygons) throws IOException {
    ILcdShape[] shapes = aPolygons ? new ILcdPolygon[aPointListLengths.length]
                                   : new ILcdPolyline[aPointListLengths.length];

    for (int part = 0; part < aPointListLengths.length; part++) {
      int pointCount = aPointListLengths[part];
      ILcd2DEditablePointList pointList = readPointList(pointCount, aCoordType, aDimension, aPolygons);
      // Coordinate type 1 selects lon/lat shapes with the ellipsoid. Any other value gives XY
      // shapes.
      if (aDimension == 2) {
        shapes[part] = aPolygons ? (aCoordType == 1 ? new TLcdLonLatPolygon(pointList, getEllipsoid())
                                                    : new TLcdXYPolygon(pointList))
                                 : (aCoordType == 1 ? new TLcdLonLatPolyline(pointList, getEllipsoid())
                                                    : new TLcdXYPolyline(pointList));
      } else {
        ILcd3DEditablePointList pointList3D = (ILcd3DEditablePointList) pointList;
        shapes[part] = aPolygons ? (aCoordType == 1 ? new TLcdLonLatHeightPolygon(pointList3D, getEllipsoid())
                                                    : new TLcdXYZPolygon(pointList3D))
                                 : (aCoordType == 1 ? new TLcdLonLatHeightPolyline(pointList3D, getEllipsoid())
                                                    : new TLcdXYZPolyline(pointList3D));
      }
    }
    return shapes;
  }

  /**
   * Creates and reads in an array of ILcdPolypoints, the length of which is always 1.
   */
  private ILcdShape[] readMultiPointShapes(int aCoordType,
                                           int aRecordByteSize,
                                           int aDimension,
                                           boolean aTryDecodeM) throws IOException {
    int pointCount = dataStream.readLIInt();
    // Each point takes at least 16 bytes, so a larger count cannot fit in the record. The check is
    // done in long arithmetic against overflow.
    if (pointCount < 0 || 16L * pointCount > aRecordByteSize) {
      throw new IOException("Invalid point count [" + pointCount + "] for record of " + aRecordByteSize + " bytes");
    }
    ILcd2DEditablePointList pointList = readPointList(pointCount, aCoordType, aDimension, false);

    ILcdShape[] shapes = new ILcdShape[1];
    shapes[0] = aDimension == 2 ? (aCoordType == 1 ? new TLcdLonLatPolypoint(pointList)
                                                   : new TLcdXYPolypoint(pointList))
                                : (aCoordType == 1 ? new TLcdLonLatHeightPolypoint((ILcd3DEditablePointList) pointList)
                                                   : new TLcdXYZPolypoint((ILcd3DEditablePointList) pointList));

    if (aDimension == 3) {
      //Z values of all point lists are stored after all part/point data
      readZValues(shapes, new int[]{pointCount});
    }

    if (aTryDecodeM) {
      for (int i = 0; i < shapes.length; i++) {
        if (shapes[i] instanceof ILcd3DEditablePolypoint) {
          shapes[i] = new EditableMultiPointZ3D((ILcd3DEditablePolypoint) shapes[i]);
        } else {
          shapes[i] = new EditableMultiPointZ2D((ILcd2DEditablePolypoint) shapes[i]);
        }
      }
    }

    int recordLengthWithM = ShapeRecordSizes.multiPointContentSize(pointCount, aDimension, true);
    boolean hasMValues = aTryDecodeM && aRecordByteSize >= recordLengthWithM;
    if (hasMValues) {
      readMeasures(shapes, new int[]{pointCount});
    }


    int bytesRead = ShapeRecordSizes.multiPointContentSize(pointCount, aDimension, hasMValues);
    skipBytes(aRecordByteSize - bytesRead);
    return shapes;
  }

  private ILcd2DEditablePointList readPointList(int aPointCount, int aCoordType, int aDimension, boolean aPolygon) throws IOException {
    // Polygon rings are closed in the file. The last point is read separately and kept only if it
    // differs from the first, so a 5-point closed ring becomes 4 points. A polygon part with 0
    // points is rejected, since no closing point exists.
    int count = aPointCount - (aPolygon ? 1 : 0);
    if (count < 0) {
      throw new IOException("Invalid point count [" + aPointCount + "]");
    }
    double[] coordsX = new double[count];
    double[] coordsY = new double[count];
    for (int i = 0; i < count; ++i) {
      coordsX[i] = dataStream.readLIDouble();
      coordsY[i] = dataStream.readLIDouble();
      ++pointCount;
    }
    if (aPolygon) {
      // the closing point is only kept if it differs from the first point
      double x = dataStream.readLIDouble();
      double y = dataStream.readLIDouble();
      if (coordsX.length == 0 || x != coordsX[0] || y != coordsY[0]) {
        double[] tmpX = new double[count + 1];
        double[] tmpY = new double[count + 1];
        System.arraycopy(coordsX, 0, tmpX, 0, count);
        System.arraycopy(coordsY, 0, tmpY, 0, count);
        tmpX[count] = x;
        tmpY[count] = y;
        coordsX = tmpX;
        coordsY = tmpY;
        ++pointCount;
      }
    }
    return aDimension == 2 ? new TLin2DEditableLightweightPointList(coordsX, coordsY, aCoordType == 1)
                           : new TLin3DEditableLightweightPointList(coordsX, coordsY, aCoordType == 1);
  }

  /**
   * Measures are applied to the points that were kept. A ring that lost its closing point still
   * has one M value per file point, so the extra value is consumed to stay aligned. Example: 5
   * stored values, 4 applied, 1 skipped.
   */
  private void readMeasures(ILcdShape[] aPointLists, int[] aPointCounts) throws IOException {
    dataStream.readLIDouble(); //Mmin
    dataStream.readLIDouble(); //Mmax
    for (int i = 0; i < aPointLists.length; i++) {
      ILcdShape shape = aPointLists[i];
      ILcdSHPEditableMeasureList pz = (ILcdSHPEditableMeasureList) shape;
      int pointCount = ((ILcdPointList) shape).getPointCount();
      for (int index = 0; index < pointCount; index++) {
        pz.setM(index, dataStream.readLIDouble());
      }
      //Skip the value of a point that was not kept
      if (pointCount < aPointCounts[i]) {
        dataStream.readLIDouble();
      }
    }
  }

  /**
   * Z values follow the same rule as the measures: one value per file point, with the value of a
   * dropped closing point consumed but not applied.
   */
  private void readZValues(ILcdShape[] aPointLists, int[] aPointCounts) throws IOException {
    dataStream.readLIDouble(); //Zmin
    dataStream.readLIDouble(); //Zmax
    for (int i = 0; i < aPointLists.length; i++) {
      ILcdShape shape = aPointLists[i];
      ILcd3DEditablePointList pointList = (ILcd3DEditablePointList) shape;
      int pointCount = pointList.getPointCount();
      for (int index = 0; index < pointCount; index++) {
        pointList.translate3DPoint(index, 0.0, 0.0, dataStream.readLIDouble());
      }
      //Skip the value of a point that was not kept
      if (pointCount < aPointCounts[i]) {
        dataStream.readLIDouble();
      }
    }
  }

  /**
   * Read a bounding box from the current record
   */
  protected ILcdBounds readBounds(int aCoordType) throws IOException {
    // Read the bounds of the record
    double minx = dataStream.readLIDouble();
    double miny = dataStream.readLIDouble();
    double maxx = dataStream.readLIDouble();
    double maxy = dataStream.readLIDouble();

    // Initialize ILcdBounds
    ILcd2DEditableBounds bounds;
    if (aCoordType == 1) {
      ILcdPoint minPoint = new TLcdLonLatPoint(minx, miny);
      ILcdPoint maxPoint = new TLcdLonLatPoint(maxx, maxy);
      // For lon/lat, the bounds are built by including the max corner instead of from a plain
      // width and height.
      bounds = new TLcdLonLatBounds(minPoint);
      bounds.setToIncludePoint2D(maxPoint);
    } else {
      bounds = new TLcdXYBounds(minx, miny, (maxx - minx), (maxy - miny));
    }

    return bounds;
  }

  /**
   * Returns the string representation of the shape type.
   */
  public static String formatShapeType(int aShapeType) {
    switch (aShapeType) {
      case 0:
        return "NULLSHAPE";
      case 1:
        return "Point";
      case 21:
        return "PointM";
      case 11:
        return "PointZ";
      case 3:
        return "Polyline";
      case 23:
        return "PolylineM";
      case 13:
        return "PolylineZ";
      case 5:
        return "Polygon";
      case 25:
        return "PolygonM";
      case 15:
        return "PolygonZ";
      case 8:
        return "MultiPoint";
      case 28:
        return "MultiPointM";
      case 18:
        return "MultiPointZ";
      default:
        return "UNKNOWN";
    }
  }

  /**
   * Returns <code>true</code> for all the field in the DBF.
   * This method allows you to filter fields in the DBF file by overriding it.
   * This implementation always returns <code>true</code>.
   * @param aField A field to query for inclusion in the model.
   * @return <code>true</code> if the given field is valid.
   */
  protected boolean isValidField(String aField) {
    return true;
  }

  /**
   * Default model factory. Creates a {@link com.luciad.model.TLcdVectorModel}.
   */
  private static class DefaultModelFactory implements ILcdModelFactory {
    @Override
    public ILcdModel createModel(ILcdModelDescriptor aModelDescriptor,
                                 ILcdModelReference aModelReference) throws IllegalArgumentException {
      return new TLcdVectorModel(aModelReference, aModelDescriptor);
    }
  }
}
