package com.luciad.format.shp;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdFeaturedDataObject;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.dataobjects.Identifiers;
import com.luciad.internal.dataobjects.RowDataObject;
import com.luciad.internal.dataobjects.RowTable;
import com.luciad.internal.decoder.ModelDecodedNotifier;
import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.internal.model.ModelDecoderSupport;
import com.luciad.internal.reference.ModelReferenceDecoders;
import com.luciad.internal.shape.shape2D.CoordinateArrayPointList2D;
import com.luciad.internal.shape.shape3D.CoordinateArrayPointList3D;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.io.EndianDataInput;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.io.ResourceLocator;
import com.luciad.model.AbstractModel;
import com.luciad.model.Bounds2DIndexedModel;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.DataCategory;
import com.luciad.model.DisplayNames;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelFactory;
import com.luciad.model.ModelReferenceHolder;
import com.luciad.model.ModelSource;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.MultiArcShape;
import com.luciad.shape.NamedFeatureDataObject;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.PointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.AbstractMutablePoint;
import com.luciad.shape.shape2D.AbstractPointListShape2D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.FloatPoint2D;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.geodesic.GeodesicPolygon;
import com.luciad.shape.geodesic.GeodesicPolyline;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.MutablePoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.Point2D2;
import com.luciad.shape.shape2D.PointArray;
import com.luciad.shape.shape2D.PointList2D;
import com.luciad.shape.shape2D.PointListShape2;
import com.luciad.shape.shape2D.PointShape;
import com.luciad.shape.shape2D.Polygon2D;
import com.luciad.shape.shape2D.Polygon2D2;
import com.luciad.shape.shape2D.Polyline2D;
import com.luciad.shape.shape2D.Polyline2D2;
import com.luciad.shape.shape3D.CartesianPointList3D;
import com.luciad.shape.shape3D.CartesianPolygon3D;
import com.luciad.shape.shape3D.CartesianPolyline3D;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.GeodesicPoint3D;
import com.luciad.shape.shape3D.GeodesicPointList3D;
import com.luciad.shape.shape3D.GeodesicPolygon3D;
import com.luciad.shape.shape3D.GeodesicPolyline3D;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape3D.PointArray3D;
import com.luciad.shape.shape3D.PointList3D;
import com.luciad.shape.geodesic.Polygon3D;
import com.luciad.shape.geodesic.Polyline3D;
import com.luciad.util.CharsetAware;
import com.luciad.util.FeatureArray;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.StringCase;
import com.luciad.util.collections.RecordIndexList;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.service.LcdService;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * <code>ILcdModelDecoder</code> decoding ESRI shapefiles (<code>.shp</code>, optionally gzipped or zipped)
 * into in-memory models. The associated DBF attributes and SHX index are used when present.
 *
 * @see ILcdModelReferenceDecoder
 * @see TLcdSHPModelEncoder
 */
@LcdService(service = ILcdModelDecoder.class, priority = 50000)
public class TLcdSHPModelDecoder
  implements InputStreamFactoryAware, ILcdModelDecoder, CharsetAware {
  private static Logger sLogger = LoggerFactory.getLogger(TLcdSHPModelDecoder.class.getName());
  private static final boolean DEBUG_ENABLED = false;

  private static final String SHP_EXTENSION = "shp";
  private static final String[] SUPPORTED_EXTENSIONS = {SHP_EXTENSION, SHP_EXTENSION + ".gz", SHP_EXTENSION + ".zip"};

  private static final int SHX_HEADER_LENGTH = 100;

  private static final int FILE_CODE = 9994;
  private static final int VERSION_CODE = 1000;

  private ILcdInputStreamFactory inputStreamFactory = CompositeStreamFactories.createCompositeFactory();
  private ILcdModelReferenceDecoder modelReferenceDecoder = ModelReferenceDecoders.createDefault();

  private EndianDataInput shpReader;
  private DataSource dbfReader;
  private ILcdModelReference modelReference;

  private Ellipsoid ellipsoid;

  private ILcdBounds decodingBounds = null;
  private RowTable featureCollector = null;

  private boolean dbfEnabled = true;
  private boolean featureObjects = false;
  private boolean localAttributes = true;
  private boolean remoteSource = false;
  private boolean highPrecision = false;
  private boolean inMemoryAttributes = false;

  private ShxIndexReader indexReader;

  private int shapeId = 0;

  private String fileName;
  private String basePath;
  private String sourceUrl;
  private String baseName;

  private int[] shapeTypeCode;
  private TLcdDataType shapeDataType;

  private boolean wideRecordNumbers;

  private String charsetName;

  int recordIndex = 0;
  int pointCounter = 0;

  private boolean hasPointShapes = false;
  private boolean hasMultiShapes = false;

  private ModelFactory modelFactory;

  private String typeName;

  private RecordIndexList selectedIndices;
  private boolean includeDbfAttributes = true;

  /**
   * List of <code>ModelSource</code>s describing the resources related to the decoded <code>Model</code>.
   */
  private List<ModelSource> metadataEntries = null;

  /**
   * Creates a default <code>TLcdSHPModelDecoder</code>.
   */
  public TLcdSHPModelDecoder() {
    modelFactory = new DefaultModelFactory();
  }

  /**
   * Creates a default <code>TLcdSHPModelDecoder</code> with the specified type name.
   */
  public TLcdSHPModelDecoder(String aTypeName) {
    this();
    typeName = aTypeName;
  }

  /**
   * Sets default trace status for all objects of this class to the passed in
   * value.
   *
   * @param trace <code>true</code> to enable tracing
   */
  public static void setClassTraceOn(boolean trace) {
    sLogger = LogConfig.withTrace(sLogger, trace);
  }

  /**
   * Enables or disables tracing (true is enable, otherwise disable).
   *
   * @param trace <code>true</code> to enable tracing
   */
  public void setTraceOn(boolean trace) {
    sLogger = LogConfig.withTrace(sLogger, this, trace);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets the character set used when decoding the DBF attributes.
   *
   * @param aCharsetName the name of the character set.
   * @throws IllegalArgumentException if the character set is not supported.
   */
  @Override
  public void setCharset(String aCharsetName) {
    try {
      // Fails early when the character set is not supported
      byte[] bytes = {0x16, 0x7d, (byte) 0x81};
      new String(bytes, aCharsetName);
      charsetName = aCharsetName;
    } catch (UnsupportedEncodingException e) {
      throw new IllegalArgumentException("Character set " + aCharsetName + " not supported.", e);
    }
  }

  /**
   * Returns the name of the character set, which is used when decoding resources.
   *
   * @return the character set.
   */
  @Override
  public String getCharset() {
    return charsetName;
  }

  /**
   * Sets whether the DBF attributes are read into memory.
   *
   * @param aInMemory <code>true</code> to read the attributes into memory
   */
  public void setInMemoryAttributes(boolean aInMemory) {
    inMemoryAttributes = aInMemory;
  }

  /**
   * Returns whether in memory DBF decoding mode is enabled.
   *
   * @return In memory DBF decoder flag.
   */
  public boolean isInMemoryAttributes() {
    return inMemoryAttributes;
  }

  /**
   * Enables/disables decoding of the DBF file associated with the Shape file.
   *
   * @param aDecode decode flag
   */
  public final void setDbfEnabled(boolean aDecode) {
    dbfEnabled = aDecode;
  }

  /**
   * Returns <code>true</code> if this decoder tries to decode
   * the DBF file related to the shape file.
   *
   * @return <code>true</code> if and only if the DBF file should be decoded.
   */
  private boolean isDbfEnabled() {
    return dbfEnabled;
  }

  /**
   * Sets whether the decoded shapes get feature objects that read their attributes from the DBF file.
   * For remote sources, this only applies when local attributes are disabled.
   *
   * @param aFlag <code>true</code> to produce feature objects backed by the DBF file.
   * @see #setLocalAttributes(boolean)
   */
  public void setFeatureObjects(boolean aFlag) {
    featureObjects = aFlag;
  }

  /**
   * Returns <code>true</code> if this decoder creates feature objects.
   *
   * @return <code>true</code> to produce feature objects backed by the DBF file.
   */
  public boolean isFeatureObjects() {
    return featureObjects;
  }

  /**
   * Sets whether the attributes of remote sources are kept in memory.
   *
   * @param aFlag <code>true</code> to keep the attributes of remote sources in memory
   * @see #setFeatureObjects(boolean)
   */
  public void setLocalAttributes(boolean aFlag) {
    localAttributes = aFlag;
  }

  /**
   * Returns <code>true</code> if the attributes of remote sources are kept in memory.
   *
   * @return <code>true</code> to keep the attributes of remote sources in memory.
   */
  public boolean isLocalAttributes() {
    return localAttributes;
  }

  /**
   * Returns <code>true</code> if the attributes are read from the DBF file on demand: feature objects
   * are requested and the source is not remote, or local attributes are disabled.
   *
   * @see #setFeatureObjects(boolean)
   * @see #setLocalAttributes(boolean)
   */
  private boolean usesDbfForFeatures() {
    // Attributes are read on demand from the DBF only for feature objects, and for remote sources
    // only when local attributes are disabled.
    return isFeatureObjects() && (!remoteSource || !isLocalAttributes());
  }

  /**
   * Returns <code>true</code> if the attributes are collected in a shared row table and exposed
   * through row data objects.
   */
  private boolean usesLazyFeatures() {
    // The shared row table is used only with the default model factory, because RowDataObject rows
    // depend on the table this decoder fills.
    return isDbfEnabled() && !usesDbfForFeatures() && getModelFactory() instanceof DefaultModelFactory;
  }

  /**
   * Sets whether points are decoded with the high precision point implementations.
   */
  public void setHighPrecision(boolean aFlag) {
    highPrecision = aFlag;
  }

  /**
   * Returns <code>true</code> if decoding is done in high precision mode.
   */
  public boolean isHighPrecision() {
    return highPrecision;
  }

  /**
   * Same as {@link #isHighPrecision()}.
   */
  public boolean isHighPrecisionEnabled() {
    return isHighPrecision();
  }

  /**
   * Returns the current decoding bounds (which may be <code>null</code>).
   */
  public ILcdBounds getDecodingBounds() {
    return decodingBounds;
  }

  /**
   * Sets the current decoding bounds (which may be <code>null</code>).
   */
  public void setDecodingBounds(ILcdBounds aDecodingBounds) {
    decodingBounds = aDecodingBounds;
  }

  private boolean hasDecodingBounds() {
    return decodingBounds != null;
  }

  @Override
  public String getDisplayName() {
    return "ESRI-ShapeFile (in-memory)";
  }

  /**
   * Returns the proposed file extension that should be used.
   *
   * @return the associated file extension.
   */
  public String getFileExtension() {
    return SHP_EXTENSION;
  }

  /**
   * Sets a shape Id. Each shape added will get this Id as a display order index.
   *
   * @param aShapeId the id to be set on the decoded shapes
   */
  public void setShapeId(int aShapeId) {
    shapeId = aShapeId;
  }

  /**
   * Returns the current shape Id. Each shape added will get this Id as a display order index.
   *
   * @return the current shapeId.
   */
  public int getShapeId() {
    return shapeId;
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    //
    // Note: the '.' here is very IMPORTANT!
    //
    for (String extension : SUPPORTED_EXTENSIONS) {
      // Matching with the dot makes a name such as "datashp" fail, while "data.shp" passes.
      if (StringCase.endsWithIgnoreCase(aSource, "." + extension)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Sets a fixed model reference, used for every model source. If you pass <code>null</code>,
   * the model reference is decoded with the model reference decoder.
   */
  public void setModelReference(ILcdModelReference aModelReference) {
    modelReference = aModelReference;
  }

  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  /**
   * Returns the <code>ILcdModelReferenceDecoder</code> used to decode model references.
   *
   * @return the current model reference decoder
   */
  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return modelReferenceDecoder;
  }

  /**
   * Sets the <code>ILcdModelReferenceDecoder</code> to be used to decode model references.
   *
   * @param aModelReferenceDecoder the ILcdModelReferenceDecoder to use.
   */
  public void setModelReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    modelReferenceDecoder = aModelReferenceDecoder;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aFactory) {
    inputStreamFactory = aFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Returns the model factory currently in use when decoding.
   */
  public ModelFactory getModelFactory() {
    return modelFactory;
  }

  /**
   * Sets the model factory to be used when decoding.
   */
  public void setModelFactory(ModelFactory aModelFactory) {
    modelFactory = aModelFactory;
  }

  private Ellipsoid getEllipsoid() {
    if (ellipsoid == null) {
      ellipsoid = new TLcdEllipsoid();
    }
    return ellipsoid;
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    ModelDecodedNotifier modelCreatedListener = new ModelDecodedNotifier(this);

    // Reset the ellipsoid, as it may be different from a previous call
    ellipsoid = null;

    // When no fixed type is passed, invalidate the
    // last detected shape type, because we need to detect again, based
    // on the content of the new file we are going to read.
    if (typeName == null) {
      shapeDataType = null;
    }

    // List of resources related to the decoded Model.
    metadataEntries = new ArrayList<ModelSource>();

    // Any source that starts with "http" in any case is treated as remote, which changes how
    // usesDbfForFeatures decides.
    remoteSource = aSource.substring(0, 4).equalsIgnoreCase("http");
    sourceUrl = aSource;
    fileName = ResourceLocator.getFileName(aSource);
    basePath = ResourceLocator.getDirectory(aSource);
    recordIndex = 0;

    if (hasDecodingBounds()) {
      selectedIndices = new RecordIndexList();
    }

    if (!canDecodeSource(fileName)) {
      throw new IOException("Bad file extension <" + aSource + ">");
    }

    // For example, "roads.SHP.gz" gives lastIndex 5, extSep ".SHP" with its original case, and
    // baseName "roads". The DBF and SHX names are built from the same text with the extension
    // changed.
    int lastIndex = fileName.toLowerCase().lastIndexOf("." + getFileExtension());
    String extSep = fileName.substring(lastIndex, lastIndex + getFileExtension().length() + 1);
    // this is the base name to open the dbf and shx extensions
    baseName = fileName.substring(0, lastIndex);

    if (dbfEnabled) {
      dbfReader = openDbfReader(basePath, baseName, extSep, inputStreamFactory, charsetName, isIncludeDbfAttributes(), isInMemoryAttributes());
      if (dbfReader != null) {
        metadataEntries.add(new ModelSource(dbfReader.getDbfSourceName(), "application/octet-stream"));
        String cpgFile = dbfReader.getCpgSourceName();
        if (cpgFile != null) {
          metadataEntries.add(new ModelSource(cpgFile, "text/plain"));
        }
      }
    }

    String shxFile = StringCase.replaceSuffix(basePath + baseName + extSep, 3, "shx");
    try {
      indexReader = new ShxIndexReader(shxFile, inputStreamFactory);
      metadataEntries.add(new ModelSource(shxFile, "application/octet-stream"));
    } catch (IOException i) {
      indexReader = null;
    }

    AbstractModel result = (AbstractModel) readModelWithBounds();

    // Cleared again so that a later call to readModel does not see the type detected for this
    // file.
    if (typeName == null) {
      shapeDataType = null;
    }

    result.setModelMetadataFunction(ModelDecoderSupport.createMetadataFunction("application/octet-stream", DataCategory.VECTOR, metadataEntries));
    // Per-decode state is dropped so that the next decode starts without the previous file's index
    // list or DBF reader.
    selectedIndices = null;
    metadataEntries = null;
    dbfReader = null;

    result = (AbstractModel) modelCreatedListener.fireModelDecoded(result);

    // Set the encoder, unless the shapes are multi-points.
    attachEncoder(result);

    return result;
  }

  private void attachEncoder(AbstractModel aModel) {
    ILcdModelDescriptor descriptor = aModel.getModelDescriptor();
    if (descriptor instanceof ShpModelDescriptor) {
      int shapeType = ((ShpModelDescriptor) descriptor).getPartTypes()[0];
      // Types 8, 18 and 28 are the multipoint variants; no encoder is attached to models of these
      // types.
      if (shapeType != 8 && shapeType != 28 && shapeType != 18) {
        aModel.setModelEncoder(new TLcdSHPModelEncoder());
      }
    }
  }

  /**
   * This flag determines whether the DBF attributes are included in the read
   * model.
   *
   * @param aInclude whether or not the DBF attributes will be
   *                 included when reading the model of file format (defaults to
   *                 <code>true</code>).
   */
  public void setIncludeDbfAttributes(boolean aInclude) {
    includeDbfAttributes = aInclude;
  }

  /**
   * This flag determines whether the DBF attributes are included in the read
   * model or not.
   *
   * @return <code>true</code> if the DBF attributes will be
   *         included when reading the model of file format (defaults to
   *         <code>true</code>).
   */
  public boolean isIncludeDbfAttributes() {
    return includeDbfAttributes;
  }

  DataSource openDbfReader(String aServerPath,
                           String aBaseName,
                           String aExtenstion,
                           ILcdInputStreamFactory aInputStreamFactory,
                           String aCharsetName,
                           boolean aIncludeAttributes,
                           boolean aInMemory) {
    try {
      String dbfFile = StringCase.replaceSuffix(aServerPath + aBaseName + aExtenstion, 3, "dbf");
      return new DataSource(dbfFile, aInputStreamFactory, aCharsetName, aIncludeAttributes, aInMemory, null);
    } catch (Exception e) {
      return null;
    }
  }

  protected ILcdModel readModel() throws IOException {
    String srcUrl = basePath + fileName;

    try (InputStream mainStream = new BufferedInputStream(inputStreamFactory.createInputStream(srcUrl))) {

      ModelReferenceHolder modelRefState = ModelDecoderSupport.decodeModelReference(srcUrl, modelReferenceDecoder, modelReference, inputStreamFactory, sLogger);
      modelRefState.getInfo().ifPresent(metadataEntries::add);
      ILcdModelReference modelReference = modelRefState.getModelReference();

      // Initialize the DBF reader
      if (isDbfEnabled()) {
        try {
          dbfReader.open();
        } catch (Exception e) {
          sLogger.debug("Can't open DBF file for [" + baseName + "]", e);
          dbfReader = null;
        }
      }

      List<String> columnNames = new ArrayList<String>();
      List<Class<?>> columnClasses = new ArrayList<Class<?>>();
      collectDbfFields(columnNames, columnClasses);

      shpReader = new EndianDataInput(mainStream);
      try {
        readFileHeader();
      } catch (Exception e) {
        sLogger.error("Reading file header failed", e);
        throw new IOException("Cannot read file header in " + baseName + "." + SHP_EXTENSION);
      }

      // A fixed type name with an already known data type means the DBF columns must match it. The
      // DBF is closed before the mismatch propagates.
      if (typeName != null && shapeDataType != null) {
        try {
          validateFixedDataModel(columnNames, columnClasses);
        } catch (IllegalArgumentException e) {
          if (dbfReader != null && isDbfEnabled()) {
            dbfReader.close();
          }
          throw e;
        }
      }

      ShpModelDescriptor descriptor = new ShpModelDescriptor(sourceUrl,
                                                             DisplayNames.sourceNameToDisplayName(sourceUrl, SUPPORTED_EXTENSIONS),
                                                             shapeTypeCode,
                                                             columnNames.toArray(new String[]{}),
                                                             columnClasses.toArray(new Class[]{}));

      Class<?>[] elemClasses = getShapeClasses();
      descriptor.setElementClasses(elemClasses);

      ILcdModel result = modelFactory.createModel(descriptor, modelReference);

      int shapePartsType;
      // Part type 1 selects the geodesic shape and point classes throughout the readers; any other
      // value selects the Cartesian classes.
      if (modelReference instanceof GeodeticModelReference) {
        shapePartsType = ((GeodeticModelReference) modelReference).getPartType();
      } else {
        shapePartsType = 0;
      }

      if (modelReference instanceof GeodeticModelReference) {
        GeodeticModelReference geodeticReference = (GeodeticModelReference) modelReference;
        // An identity check: only a reference decoded for this source lends its ellipsoid
        // directly. A fixed reference shared across decodes gets its own copy, so shapes of
        // different models do not share one instance.
        if (modelReference != getModelReference()) {
          ellipsoid = geodeticReference.getGeodeticDatum().getEllipsoid();
        } else {
          // A fixed model reference gets a copy of its ellipsoid
          TLcdEllipsoid ell = new TLcdEllipsoid();
          Ellipsoid e = geodeticReference.getGeodeticDatum().getEllipsoid();
          ell.setParameters(e.getA(), e.getSecondParameter());
          ellipsoid = ell;
        }
      }

      readRecords(result, shapePartsType);

      // An empty file never reaches resolveShapeType in readRecord, so a type is still created
      // from the DBF columns, with shape type 0.
      if (shapeDataType == null) {
        resolveShapeType(0);
      }

      if (shapeDataType != null) {
        descriptor.setDataModel(shapeDataType.getDataModel());
      }

      return result;
    } finally {
      if (dbfReader != null && !usesDbfForFeatures()) {
        dbfReader.close();
      }
    }
  }

  /**
   * The match is positional: the same count, and for each index the sanitized column name and the
   * exact value class.
   */
  private void validateFixedDataModel(List<String> columnNames, List<Class<?>> columnClasses) {
    if (shapeDataType.getDeclaredProperties().size() != columnNames.size()) {
      throw new IllegalArgumentException("Can't decode file -- the fixed data model has a different number of properties then this file");
    }
    for (int i = 0; i < columnNames.size(); i++) {
      TLcdDataProperty declaredProperty = shapeDataType.getDeclaredProperties().get(i);
      if (!(declaredProperty.getName().equals(Identifiers.sanitizeIdentifier(columnNames.get(i))))) {
        throw new IllegalArgumentException("Can't decode file -- the fixed data model differs from the structure of this file");
      }
      if (declaredProperty.getType().getInstanceClass() != columnClasses.get(i)) {
        throw new IllegalArgumentException("Can't decode file -- the fixed data model differs from the structure of this file");
      }
    }
  }

  private Class<?>[] getShapeClasses() {
    Class<?>[] elemClasses;
    if (hasMultiShapes && hasPointShapes) {
      elemClasses = new Class[]{NamedFeatureDataObject.class, PointShape.class};
    } else if (hasMultiShapes) {
      elemClasses = new Class[]{NamedFeatureDataObject.class};
    } else if (hasPointShapes) {
      elemClasses = new Class[]{PointShape.class};
    } else {
      elemClasses = new Class[]{};
    }
    return elemClasses;
  }

  protected ILcdModel readModelWithBounds() throws IOException {
    return expandModelBounds(readModel());
  }

  /**
   * For example, a box at x = 0 of width 1000 moves 0.0005 to the left and becomes 1000.001 wide,
   * so shapes on the edge lie strictly inside. A zero width or height skips indexing altogether.
   */
  private ILcdModel expandModelBounds(ILcdModel aModel) {
    if (aModel instanceof Bounds2DIndexedModel) {
      return aModel;
    } else {
      // Enlarge the bounds slightly. Bounds with a zero width or height are
      // left as they are, and the model is then returned unchanged.
      ILcd2DEditableBounds b = null;
      Enumeration enumeration = aModel.elements();
      while (enumeration.hasMoreElements()) {
        ILcdBounded shape = (ILcdBounded) enumeration.nextElement();
        if (b == null) {
          b = shape.getBounds().cloneAs2DEditableBounds();
        } else {
          b.setTo2DUnion(shape.getBounds());
        }
      }
      // A model with no elements leaves b null and is returned as created by the factory.
      if ((b != null) && (b.getWidth() != 0.0) && (b.getHeight() != 0.0)) {
        double xExtra = 0.0;
        double yExtra = 0.0;
        b.move2D(b.getLocation().getX() - 0.0000005 * b.getWidth() - xExtra,
                 b.getLocation().getY() - 0.0000005 * b.getHeight() - yExtra);
        b.setWidth(b.getWidth() * 1.000001 + 2 * xExtra);
        b.setHeight(b.getHeight() * 1.000001 + 2 * yExtra);
        BoundsIndexedModel result = new BoundsIndexedModel(b);
        enumeration = aModel.elements();
        while (enumeration.hasMoreElements()) {
          result.addElement(enumeration.nextElement(), 2);
        }
        result.setModelReference(aModel.getModelReference());
        result.setModelDescriptor(aModel.getModelDescriptor());
        return result;
      } else {
        return aModel;
      }
    }
  }

  private void readFileHeader() throws IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Opening File Header...");
    }

    int fileCode = shpReader.readIntBigEndian(); // file code, word 0
    if (fileCode != FILE_CODE) {
      throw new IOException("Incorrect file code [" + fileCode + "] (should be 9994)");
    }

    // Bytes 4 to 23 of the header are unused by the format.
    shpReader.skipBytes(20); // unused bytes

    int fileLength = shpReader.readIntBigEndian(); // file length (in words), word 6
    // The header gives the length in 16-bit words; for example, 50 words is 100 bytes, which is
    // only the header with no records.
    fileLength *= 2; // word = 2 bytes
    int recordsLength = fileLength - SHX_HEADER_LENGTH;

    int versionCode = shpReader.readIntLittleEndian(); // version 1000, word 7
    if (versionCode != VERSION_CODE) {
      throw new IOException("Incorrect version code [" + versionCode + "] (should be 1000)");
    }

    int shapeType = shpReader.readIntLittleEndian(); // shape type, word 8
    shapeTypeCode = new int[1];
    shapeTypeCode[0] = shapeType;

    double xMin = shpReader.readDoubleLittleEndian(); // X minimum, word 9
    double yMin = shpReader.readDoubleLittleEndian(); // Y minimum, word 11
    double xMax = shpReader.readDoubleLittleEndian(); // X maximum, word 13
    double yMax = shpReader.readDoubleLittleEndian(); // Y maximum, word 15

    // The Z and M ranges are not used
    shpReader.skipBytes(32);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Data name = [" + baseName + "]");
      sLogger.trace("Shape type = " + getShapeTypeName(shapeType));
      sLogger.trace("File length = " + fileLength);
      sLogger.trace("Records length = " + recordsLength);
      sLogger.trace("X range = [" + xMin + ", " + xMax + "]," +
                    " Y range = [" + yMin + ", " + yMax + "]");
    }
  }

  private void readRecords(ILcdModel aResult, int pPartType) throws IOException {
    int sumRecordSize = 0;
    int shapeCount = 0;
    long t0 = System.currentTimeMillis();
    pointCounter = 0;

    hasMultiShapes = false;
    hasPointShapes = false;

    if (usesLazyFeatures()) {
      featureCollector = new RowTable();
    }
    try {
      // The loop has no end condition; the end of the stream ends it with an EOFException, which
      // is treated as normal completion.
      while (true) {
        sumRecordSize += 4;
        sumRecordSize += readRecord(aResult, pPartType);
        shapeCount++;
      }
    } catch (EOFException e) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("EOF Reached in " + baseName + "." + SHP_EXTENSION);
      }
    } catch (InterruptedIOException i) {
      // InterruptedIOException is a subclass of IOException, so it is caught first to be passed on
      // without the error log.
      throw i;
    } catch (IOException e) {
      sLogger.error("Reading record: " + shapeCount + " in " + baseName + "." + SHP_EXTENSION + " " + e.getMessage());
      throw e;
    } finally {
      // This runs in finally, so row data objects created before a read failure still refer to an
      // initialised table.
      if (usesLazyFeatures()) {
        fillFeatureCollector();
      }
      // The DBF stays open only when feature objects read attributes on demand from it.
      if (dbfReader != null && !usesDbfForFeatures()) {
        dbfReader.close();
      }
      shpReader.close();
      featureCollector = null;
      long t1 = System.currentTimeMillis();

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Reading " + baseName + "." + SHP_EXTENSION + " DONE in " + (t1 - t0) + "ms (" + pointCounter + " points)");
      }
    }
  }

  private void fillFeatureCollector() throws IOException {
    // The table has one row per added record: the selected count under decoding bounds, otherwise
    // every record read.
    int recordCount = hasDecodingBounds() ? selectedIndices.size() : recordIndex;
    if (dbfReader != null) {
      featureCollector.initialize(dbfReader.getColumnClasses(), recordCount);
      for (int i = 0; i < recordCount; i++) {
        // retrieve the record; DBF records are 1-based
        int recordIndex1 = hasDecodingBounds() ? selectedIndices.get(i) + 1 : i + 1;
        dbfReader.moveToRecord(recordIndex1);
        ILcdFeatured rowObject = createRecordAttributes();
        if (rowObject != null) {
          for (int j = 0; j < rowObject.getFeatureCount(); j++) {
            featureCollector.setValueAt(i, j, rowObject.getFeature(j));
          }
        }
      }
    } else {
      featureCollector.initialize(new Class<?>[]{}, recordCount);
    }
  }

  protected int readRecord(ILcdModel aResult, int pPartType) throws IOException {
    // The record header starts in big endian
    int recordLength;

    // Skip any 'extra' bytes between what we read previously and those
    // now to be read
    int shxExtraOffset = 0;
    if ((indexReader != null)) {
      // The SHX index gives the absolute offset of each record, so any gap between where the
      // previous record ended and where the next one starts is skipped here. A zero difference is
      // the normal case; without the index, records are assumed to follow each other directly.
      shxExtraOffset = indexReader.nextOffset() - (int) shpReader.getPosition();
      if ((sLogger.isTraceEnabled()) && (shxExtraOffset != 0)) {
        sLogger.trace("SHX Extra offset: " + shxExtraOffset);
      }
      shpReader.skipBytes(shxExtraOffset);
    }

    int recordNumber = shpReader.readIntBigEndian(); // 1 based record number

    // Now it may become LittleEndian. Shape's for which recordNr >= 2^24
    // switch to writing the record length as little endian.
    if (recordIndex++ == 0) {
      // The first record decides the byte order of every record length in the file. A record
      // number whose top byte is zero (below 2^24, for example 1) means the length that follows is
      // big endian; a nonzero top byte means the writer switched the length to little endian. Only
      // the first record is checked because recordIndex is incremented in the same test.
      wideRecordNumbers = (recordNumber & 0xFF000000) == 0;
    }
    recordLength = wideRecordNumbers ? shpReader.readIntBigEndian() : shpReader.readIntLittleEndian(); // #words
    int bytesInRecord = 2 * recordLength; // 1 word = 2 bytes

    // Finally switch back to LittleEndian
    int shapeType = shpReader.readIntLittleEndian(); // shape type

    if (sLogger.isDebugEnabled()) {
      sLogger.debug("Record #" + recordIndex + ": number = " + recordNumber + ": bytes in record = " + bytesInRecord + "], shape type = " + shapeType);
    }

    final EndianDataInput stream = this.shpReader;

    // Read all the bytes of this record into the buffer first.
    if (bytesInRecord > 4) {
      byte[] buffer = readRecordContent(shpReader, bytesInRecord - 4);
      // shpReader is swapped for a reader over the buffer until the end of this method; every read
      // helper goes through the field, so the original stream must be put back afterwards.
      this.shpReader = new EndianDataInput(new RecordInputStream(this, buffer));
    }

    TLcdDataType shapeDataType = resolveShapeType(shapeType);
    // Create the row object for this shape - we need it for every
    // shape
    if (featureCollector != null) {
      featureCollector.setDataType(shapeDataType);
    }

    switch (shapeType) {
      case 1: // point
      case 11: // pointZ
      case 21: { // pointM

        PointShape point = new PointShape();

        int dataBytesRead = 0;

        switch (shapeType) {
          case 1:
            point.setPoint(readPoint(pPartType));
            dataBytesRead = 20;
            break;
          case 11:
            point.setPoint(readPointZ(pPartType));
            dataBytesRead = 36;
            break;
          case 21:
            point.setPoint(readPointM(pPartType));
            dataBytesRead = 28;
            break;
        }

        // Point records are type 4 + x,y 16 = 20 bytes, plus 8 for M = 28, plus 16 for Z and M =
        // 36. Anything beyond that in the record is skipped.
        skipRecordBytes(bytesInRecord - dataBytesRead);
        /**
         * Read ALL bytes before adding the new shapes and feature objects when a decoding bounds is used.
         */
        if (decodingBounds == null || decodingBounds.interacts2D(point.getBounds())) {
          point.setFeatureStore(createRecordFeatures(shapeDataType));
          point.setDisplayIndex(getShapeId());
          hasPointShapes = true;
          if (aResult.canAddElement(point)) {
            aResult.addElement(point, 2);
          }
        }
        break;
      }

      default: {

        ILcdShape[] multiShapeParts = null;
        boolean partsFiltered = false;
        /**
         * For parted shape types, skip the record when its bounds lie outside the decoding bounds.
         */
        if (RecordSizes.isPartedShapeType(shapeType)) {
          ILcdBounds shapeBounds = readBounds(pPartType);
          if ((decodingBounds != null) && (!shapeBounds.interacts2D(decodingBounds))) {
            // The shape type and the 32-byte bounding box (36 bytes) are already consumed, so only
            // the rest of the record is skipped when its box misses the decoding bounds.
            skipRecordBytes(bytesInRecord - 36);
            partsFiltered = true;
          }
        }

        if (!partsFiltered) {
          switch (shapeType) {
            case 3: // polyline
              multiShapeParts = readPolyline(pPartType, bytesInRecord);
              break;
            case 5: // polygon
              multiShapeParts = readPolygon(pPartType, bytesInRecord);
              break;
            case 13: // polyline Z
              multiShapeParts = readPolylineZ(pPartType, bytesInRecord);
              break;
            case 15: // polygon Z
              multiShapeParts = readPolygonZ(pPartType, bytesInRecord);
              break;
            case 23: // polyline M
              multiShapeParts = readPolylineM(pPartType, bytesInRecord);
              break;
            case 25: // polygon M
              multiShapeParts = readPolygonM(pPartType, bytesInRecord);
              break;
            case 8: //multipoint
              multiShapeParts = readMultiPoint(pPartType, bytesInRecord);
              break;
            case 28: // multipoint M
              multiShapeParts = readMultiPointM(pPartType, bytesInRecord);
              break;
            case 18: // multipoint Z
              multiShapeParts = readMultiPointZ(pPartType, bytesInRecord);
              break;
            default:
              multiShapeParts = skipRecord(pPartType, bytesInRecord);
              break;
          }
        }

        /**
         * Read ALL bytes before adding the new shapes and feature objects when a decoding bounds is used.
         */
        if (multiShapeParts != null) {
          NamedFeatureDataObject shape = new NamedFeatureDataObject();
          shape.setShapes(multiShapeParts);
          shape.setFeatureStore(createRecordFeatures(shapeDataType));
          shape.setDisplayIndex(getShapeId());
          hasMultiShapes = true;
          if (aResult.canAddElement(shape)) {
            aResult.addElement(shape, 2);
          }
        }
      }
    }

    // Restore the reader of the whole file
    this.shpReader = stream;

    if (bytesInRecord < 0) {
      sLogger.error("Reading Record <" + recordNumber + ">: Bad size read: " + bytesInRecord);
    }

    // Return the number of bytes we read...
    return shxExtraOffset + recordLength;
  }

  /**
   * Reads the given number of bytes in chunks, so that memory grows only with the data actually present.
   */
  private static byte[] readRecordContent(EndianDataInput aInput, int aLength) throws IOException {
    // The length comes from the file header and may claim more bytes than are present. Reading in
    // chunks of at most 64 KiB makes readFully fail with EOF before memory is reserved for data
    // that does not exist.
    int chunkSize = Math.min(aLength, 65536);
    ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
    byte[] chunk = new byte[chunkSize];
    int remaining = aLength;
    while (remaining > 0) {
      int n = Math.min(remaining, chunk.length);
      aInput.readFully(chunk, 0, n);
      out.write(chunk, 0, n);
      remaining -= n;
    }
    return out.toByteArray();
  }

  /**
   * Fetches the features associated with the current record in the DBF file.
   *
   * @param aDataType The data type of the features to fetch
   * @return The <code>FeatureSet</code> containing the current record's attributes
   * @throws IOException if the features could not be fetched
   */
  private ILcdFeatured createRecordFeatures(TLcdDataType aDataType) throws IOException {
    // retrieve the (associated) record from the dbRecordReader
    if ((dbfReader != null) && !usesLazyFeatures()) {
      // recordIndex was already incremented while reading this record's header, so here it is the
      // 1-based number that the DBF reader expects.
      dbfReader.moveToRecord(recordIndex);
    }

    if (aDataType != null) {
      if (usesLazyFeatures()) {
        if (hasDecodingBounds()) {
          // recordIndex - 1 is the 0-based record position. Only the records that pass the bounds
          // are listed, so row positions in the shared table stay dense.
          selectedIndices.add(recordIndex - 1);
        }
        return new RowDataObject(

            featureCollector,
            hasDecodingBounds() ? selectedIndices.size() - 1 : recordIndex - 1);
      } else if (isFeatureObjects()) {
        return new LazyFeatureObject(

            aDataType,
            createRecordAttributes()
        );
      } else {
        TLcdFeaturedDataObject dataObject = new TLcdFeaturedDataObject(aDataType);
        ILcdFeatured rowObject = createRecordAttributes();
        if (rowObject != null) {
          for (int i = 0; i < rowObject.getFeatureCount(); i++) {
            dataObject.setFeature(i, rowObject.getFeature(i));
          }
        }
        return dataObject;
      }
    } else {
      return createRecordAttributes();
    }
  }

  /**
   * The type is created once per decode from the first record's shape type; later records reuse it
   * whatever their own type.
   */
  private TLcdDataType resolveShapeType(int shapeType) {
    if (this.shapeDataType == null) {
      List<String> columnNames = new ArrayList<String>();
      List<Class<?>> columnClasses = new ArrayList<Class<?>>();
      collectDbfFields(columnNames, columnClasses);
      this.shapeDataType = createShapeType(
          shapeType,
          columnNames.toArray(new String[]{}),
          columnClasses.toArray(new Class<?>[]{})
      );
    }
    return this.shapeDataType;
  }

  private void collectDbfFields(List<String> aColumnNames, List<Class<?>> aDsColumnClasses) {
    if (dbfReader != null) {
      String[] columnNames = dbfReader.getColumnNames();
      Class<?>[] dsColumnClasses = dbfReader.getColumnClasses();
      for (int i = 0; i < columnNames.length; i++) {
        if (isAttributeIncluded(columnNames[i])) {
          aColumnNames.add(columnNames[i]);
          aDsColumnClasses.add(dsColumnClasses[i]);
        }
      }
    }
  }

  /**
   * Only the first declared type that extends the abstract feature type is used; the decoder's
   * type name takes precedence over the file's base name.
   */
  private TLcdDataType createShapeType(int aShapeType, String[] aColumnNames, Class<?>[] aDsClasses) {
    // Return the first declared type of the data model which extends
    // the abstract feature type.
    for (TLcdDataType dataType : ShpDataModels.createFeatureModel(
        aShapeType,
        typeName == null ? baseName : typeName,
        aColumnNames, aDsClasses
    ).getDeclaredTypes()) {
      if (ShpDataModels.abstractFeatureType.isAssignableFrom(dataType)) {
        return dataType;
      }
    }

    // This should not happen!
    throw new IllegalArgumentException("Can't create shape type");
  }

  /**
   * Returns whether the given shape type is supported by this decoder and can be
   * properly decoded or not.
   *
   * @param aShapeType The shape type to check.
   * @return <code>true</code> if the shape type is supported
   */
  public static boolean isSupportedShapeType(int aShapeType) {
    return (aShapeType == 1) ||  // point
           (aShapeType == 21) || // point M
           (aShapeType == 11) || // point Z
           (aShapeType == 8) ||  // multipoint
           (aShapeType == 28) || // multipoint M
           (aShapeType == 18) || // multipoint Z
           (aShapeType == 3) ||  // polyline
           (aShapeType == 23) || // polyline M
           (aShapeType == 13) || // polyline Z
           (aShapeType == 25) || // polygon M
           (aShapeType == 15) || // polygon Z
           (aShapeType == 5);    // polygon
  }

  protected int readShapeType() throws IOException {
    return shpReader.readIntLittleEndian();
  }

  protected ILcdFeatured createRecordAttributes() throws IOException {
    // retrieve all other attribute columns
    ILcdFeatured rowObject = null;
    String[] columnNames = null;
    Object[] values = null;
    int valueCount = 0;
    if ((dbfReader != null) && isDbfEnabled() && !usesDbfForFeatures()) {
      columnNames = dbfReader.getColumnNames();
      values = dbfReader.getRecordValues();
      valueCount = columnNames.length;
    }

    if (dbfReader != null) {
      if (!usesDbfForFeatures()) {
        // Values are packed in column order after filtering, so excluded columns shift later
        // values forward and the trailing slots stay null.
        Object[] filteredAttributes = valueCount > 0 ? new Object[valueCount] : null;

        int pos = 0;

        if (valueCount > 0) {
          for (int i = 0; i < columnNames.length; i++) {
            if (isAttributeIncluded(columnNames[i])) {
              filteredAttributes[pos++] = values[i];
            }
          }
        }

        if (filteredAttributes != null) {
          rowObject = new FeatureArray(filteredAttributes);
        }
      } else {
        // The record's features are read lazily from the open DBF reader at this 1-based record
        // number.
        rowObject = isDbfEnabled() ? new DbfRecordFeatures(dbfReader, recordIndex) : null;
      }
    }

    return rowObject;
  }

  protected MutablePoint readPoint(int aPartType) throws IOException {
    return readPointShape(aPartType, 2);
  }

  protected MutablePoint readPointShape(int aPartType, int aDimension) throws IOException {
    double x = shpReader.readDoubleLittleEndian();
    double y = shpReader.readDoubleLittleEndian();

    AbstractMutablePoint point;
    if (aDimension == 3) {
      point = aPartType == 1 ? new GeodesicPoint3D(x, y, 0) : new Point3D(x, y, 0);
    } else {
      // Part type 1 gives geodesic points, any other part type gives Cartesian points; the high
      // precision flag picks the class within each kind.
      point = (aPartType == 1) ?
          (!highPrecision ? new GeodesicPoint(x, y) : new Point2D2(x, y)) :
          (highPrecision ? new FloatPoint2D(x, y) : new MutablePoint2D(x, y));
    }

    pointCounter++;
    return point;
  }

  protected MutablePoint readPointM(int aPartType) throws IOException {
    MutablePoint point = readPointShape(aPartType, 2);
    double m = shpReader.readDoubleLittleEndian();

    return new ValuedPoint2D(point, m);
  }

  protected ILcd3DEditablePoint readPointZ(int aPartType) throws IOException {
    ILcd3DEditablePoint point = (ILcd3DEditablePoint) readPointShape(aPartType, 3);
    double z = shpReader.readDoubleLittleEndian();

    point.move3D(point.getX(), point.getY(), z);

    double m = shpReader.readDoubleLittleEndian();

    return new ValuedPoint3D(point, m);
  }

  /**
   * Returns null, so no shape and no feature store are created, but recordIndex has still advanced
   * and DBF rows stay aligned with record numbers.
   */
  protected ILcdShape[] skipRecord(int aPartType, int bytesInRecord) throws IOException {
    // Unsupported shape type: skip the rest of the record
    skipRecordBytes(bytesInRecord - 4);
    return null;
  }


  /**
   * Skips the given number of bytes in the file.
   *
   * @param aNumBytes the number of bytes to skip.
   * @throws IOException if an IOException occurs while skipping the bytes.
   */
  protected final void skipRecordBytes(int aNumBytes) throws IOException {
    // Negative counts come only from records shorter than their own fixed parts; what skipBytes
    // then does is left to EndianDataInput.
    shpReader.skipBytes(aNumBytes);
  }

  protected ILcdShape[] readPolyline(int aPartType, int bytesInRecord) throws IOException {
    return readPartsShape(
        aPartType,
        bytesInRecord,
        2, // dimension
        false, // polygon
        false // measured
    );
  }

  protected ILcdShape[] readPolylineM(int aPartType, int bytesInRecord) throws IOException {
    return readPartsShape(
        aPartType,
        bytesInRecord,
        2, // dimension
        false, // polygon
        true // measured
    );
  }

  protected ILcdShape[] readPolylineZ(int aPartType, int bytesInRecord) throws IOException {
    return readPartsShape(
        aPartType,
        bytesInRecord,
        3, // dimension
        false, // polygon
        true // measured
    );
  }

  protected ILcdShape[] readPolygon(int aPartType, int bytesInRecord) throws IOException {
    return readPartsShape(
        aPartType,
        bytesInRecord,
        2, // dimension
        true, // polygon
        false // measured
    );
  }

  protected ILcdShape[] readPolygonM(int aPartType, int bytesInRecord) throws IOException {
    return readPartsShape(
        aPartType,
        bytesInRecord,
        2, // dimension
        true, // polygon
        true // measured
    );
  }

  protected ILcdShape[] readPolygonZ(int aPartType, int bytesInRecord) throws IOException {
    return readPartsShape(
        aPartType,
        bytesInRecord,
        3, // dimension
        true, // polygon
        true // measured
    );
  }

  protected ILcdShape[] readMultiPoint(int aPartType, int bytesInRecord) throws IOException {
    return readSinglePartShape(
        aPartType,
        bytesInRecord,
        2, // dimension
        false // measured
    );
  }

  protected ILcdShape[] readMultiPointM(int aPartType, int bytesInRecord) throws IOException {
    return readSinglePartShape(
        aPartType,
        bytesInRecord,
        2, // dimension
        true // measured
    );
  }

  protected ILcdShape[] readMultiPointZ(int aPartType, int bytesInRecord) throws IOException {
    return readSinglePartShape(
        aPartType,
        bytesInRecord,
        3, // dimension
        true // measured
    );
  }

  private ILcdShape[] readPartsShape(int aPartType, int aBytesInRecord, int aDimension, boolean aIsPolygon, boolean aReadM) throws IOException {
    /**
     * Read in the number of parts and the total number of points,
     * followed by the start index of each part.
     */
    int numParts = shpReader.readIntLittleEndian(); // number of parts
    int numPoints = shpReader.readIntLittleEndian(); // number of points (= vertices)

    if (numParts < 0 || numPoints < 0 ||
        44L + 4L * numParts + 16L * numPoints > aBytesInRecord) {
      throw new IOException("Invalid number of parts [" + numParts + "] or points [" + numPoints + "] for record of " + aBytesInRecord + " bytes");
    }

    int[] ptCounts = readPartOffsets(numParts, numPoints);
    ILcdShape[] shapeParts = createParts(ptCounts, aPartType, aDimension, aIsPolygon);
    if (aDimension == 3) {
      readZValues(shapeParts, ptCounts);
    }
    if (aReadM) {
      // Wrap the parts so that they can hold measures
      for (int i = 0; i < shapeParts.length; i++) {
        ILcdShape shape = shapeParts[i];
        if (shape instanceof ILcdPolygon) {
          if (shape instanceof Polygon3D) {
            shapeParts[i] = new EditablePointArray3D((Polygon3D) shape);
          } else {
            shapeParts[i] = new EditablePointArray2D((Polygon2D) shape);
          }
        } else if (shape instanceof Polyline3D) {
          shapeParts[i] = new EditableMultiPoint3D((Polyline3D) shape);
        } else {
          shapeParts[i] = new EditableMultiPoint2D((Polyline2D) shape);
        }
      }
    }

    int recordSizeIfM = RecordSizes.getRecordSize(numParts, numPoints, aDimension, true);

    // The M block is optional in M and Z records. It is read only when the record is at least as
    // long as its size with measures; otherwise the measure-capable wrappers keep their default
    // measures.
    boolean parseM = aReadM && (aBytesInRecord >= recordSizeIfM);
    if (parseM) {
      readMeasures(shapeParts, ptCounts);
    }
    // Whatever the record holds beyond the parsed size is skipped, so trailing padding does not
    // shift later reads within the buffer.
    skipRecordBytes(aBytesInRecord - RecordSizes.getRecordSize(numParts, numPoints, aDimension, parseM));
    // All rings of a polygon record become one MultiArcShape; the cast holds because createParts
    // allocates a Polygon[] for polygons.
    return aIsPolygon ? new ILcdShape[]{new MultiArcShape((ILcdPolygon[]) shapeParts)} : shapeParts;
  }

  /**
   * Converts part start indices into point counts per part. For example, starts [0, 3, 7] with 10
   * points give counts [3, 4, 3]. Starts must not decrease and must not pass the point count;
   * otherwise an IOException is thrown.
   */
  private int[] readPartOffsets(int aNumParts, int aNumPoints) throws IOException {
    // The part start indices are given, but we want the point /count/, so let's do
    // some calculation...
    int[] ptCounts = new int[aNumParts];

    // Zero parts read no start indices and give an empty count array, so no parts are created.
    if (aNumParts > 0) {
      int nextIndex = shpReader.readIntLittleEndian();
      if (nextIndex < 0 || nextIndex > aNumPoints) {
        throw new IOException("Invalid part index [" + nextIndex + "]");
      }
      for (int i = 0; i < aNumParts - 1; i++) {
        int firstIndex = nextIndex;
        nextIndex = shpReader.readIntLittleEndian();
        if (nextIndex < firstIndex || nextIndex > aNumPoints) {
          throw new IOException("Invalid part index [" + nextIndex + "]");
        }
        firstIndex = nextIndex - firstIndex;
        ptCounts[i] = firstIndex;
      }
      // The last part runs to the total point count, because the file stores no start for a part
      // after it.
      ptCounts[aNumParts - 1] = aNumPoints - nextIndex;
    }
    return ptCounts;
  }

  private ILcdShape[] createParts(int[] aPointCounts, int aPartType, int aDimension, boolean aIsPolygon) throws IOException {
    // The array's runtime type must be Polygon[] for polygons, because readPartsShape casts the
    // whole array.
    ILcdShape[] shapeParts = aIsPolygon ? new ILcdPolygon[aPointCounts.length] : new ILcdPolyline[aPointCounts.length];
    for (int i = 0; i < aPointCounts.length; i++) {
      PointArray shape = readCoordinates(aPointCounts[i], aPartType, aDimension, aIsPolygon);
      if (aDimension == 2) {
        shapeParts[i] = aIsPolygon ?
            (aPartType == 1) ? new GeodesicPolygon(shape, getEllipsoid()) : new Polygon2D2(shape) :
            (aPartType == 1) ? new GeodesicPolyline(shape, getEllipsoid()) : new Polyline2D2(shape);
      } else {
        PointArray3D shape3D = (PointArray3D) shape;
        shapeParts[i] = aIsPolygon ?
            (aPartType == 1) ? new GeodesicPolygon3D(shape3D, getEllipsoid()) : new CartesianPolygon3D(shape3D) :
            (aPartType == 1) ? new GeodesicPolyline3D(shape3D, getEllipsoid()) : new CartesianPolyline3D(shape3D);
      }
    }
    return shapeParts;
  }

  private ILcdShape[] readSinglePartShape(int aPartType, int aBytesInRecord, int aDimension, boolean aReadM) throws IOException {

    int numPoints = shpReader.readIntLittleEndian();

    // A multipoint record has 40 fixed bytes (type 4, box 32, count 4) plus 16 bytes per point;
    // for example, 3 points need 88 bytes.
    if (numPoints < 0 || 40L + 16L * numPoints > aBytesInRecord) {
      throw new IOException("Invalid number of points [" + numPoints + "] for record of " + aBytesInRecord + " bytes");
    }

    PointArray shapeGeometry = readCoordinates(numPoints, aPartType, aDimension, false);
    ILcdShape[] shape = new ILcdShape[1];
    shape[0] = aDimension == 2 ?
        aPartType == 1 ? new AbstractPointListShape2D(shapeGeometry) :
        new PointListShape2(shapeGeometry) :
        aPartType == 1 ? new GeodesicPointList3D((PointArray3D) shapeGeometry) :
        new CartesianPointList3D((PointArray3D) shapeGeometry);

    if (aDimension == 3) {
      readZValues(shape, new int[]{numPoints});
    }

    if (aReadM) {
      // Wrap the shapes so that they can hold measures
      for (int i = 0; i < shape.length; i++) {
        if (shape[i] instanceof PointList3D) {
          shape[i] = new DelegatingShape((PointList3D) shape[i]);
        } else {
          shape[i] = new DelegatingShape2D((PointList2D) shape[i]);
        }
      }
    }
    int recordSizeIfM = RecordSizes.getPointRecordSize(numPoints, aDimension, true);

    boolean parseM = aReadM && (aBytesInRecord >= recordSizeIfM);
    if (parseM) {
      readMeasures(shape, new int[]{numPoints});
    }
    skipRecordBytes(aBytesInRecord - RecordSizes.getPointRecordSize(numPoints, aDimension, parseM));

    return shape;
  }

  private PointArray readCoordinates(int aPointCount, int aPartType, int aDimension, boolean aSkipLastPoint) throws IOException {

    // Polygon rings repeat their first point at the end. That closing point is read separately and
    // dropped when it equals the first point; for example, a 5-point closed ring becomes 4 points.
    // A polygon part with zero points gives -1 and is rejected.
    int actualCount = aSkipLastPoint ? aPointCount - 1 : aPointCount;
    if (actualCount < 0) {
      throw new IOException("Invalid number of points [" + aPointCount + "]");
    }
    double[] x = new double[actualCount];
    double[] y = new double[actualCount];

    for (int j = 0; j < actualCount; j++) {
      x[j] = shpReader.readDoubleLittleEndian();
      y[j] = shpReader.readDoubleLittleEndian();
      pointCounter++;
    }

    if (aSkipLastPoint) {
      double x2 = shpReader.readDoubleLittleEndian();
      double y2 = shpReader.readDoubleLittleEndian();

      // Keep the end point when it is not equal to the start point
      if (x.length == 0 || (x2 != x[0] || y2 != y[0])) {
        double[] temp = new double[actualCount + 1];
        double[] temp2 = new double[actualCount + 1];

        System.arraycopy(x, 0, temp, 0, actualCount);
        System.arraycopy(y, 0, temp2, 0, actualCount);

        temp[actualCount] = x2;
        temp2[actualCount] = y2;

        x = temp;
        y = temp2;

        pointCounter++;
      }
    }

    return aDimension == 2 ?
        new CoordinateArrayPointList2D(x, y, aPartType == 1) :
        new CoordinateArrayPointList3D(x, y, aPartType == 1);
  }


  /**
   * The M block begins with the minimum and maximum measure, which are read and discarded. Then
   * one measure follows per stored point of each part.
   */
  private void readMeasures(ILcdShape[] pShapeParts, int[] pPointCount) throws IOException {
    shpReader.readDoubleLittleEndian();
    shpReader.readDoubleLittleEndian();
    for (int i = 0; i < pShapeParts.length; i++) {
      // safe cast because parts are guaranteed not to be null for non-point shapes!
      ILcdShape shape = pShapeParts[i];
      MeasureAccess access = (MeasureAccess) shape;
      int numPoints = ((PointList) shape).getPointCount();
      for (int j = 0; j < numPoints; j++) {
        access.setMeasure(j, shpReader.readDoubleLittleEndian());
      }
      // still need to read the remaining measures if the shape has null measures
      if (numPoints < pPointCount[i]) {
        shpReader.readDoubleLittleEndian();
      }
    }
  }

  /**
   * Z values follow the same layout as measures: a range of two doubles, then one value per point.
   * They are applied as a translation from the z of 0 set when the point was created.
   */
  private void readZValues(ILcdShape[] pShapeParts, int[] pPointCount) throws IOException {
    shpReader.readDoubleLittleEndian();
    shpReader.readDoubleLittleEndian();
    for (int i = 0; i < pShapeParts.length; i++) {
      // safe cast because parts are guaranteed not to be null for non-point shapes!
      PointArray3D shape = (PointArray3D) pShapeParts[i];
      int numPoints = shape.getPointCount();
      for (int j = 0; j < numPoints; j++) {
        shape.translate3DPoint(j, 0, 0, shpReader.readDoubleLittleEndian());
      }
      // still need to read the remaining value if the shape has fewer points
      if (numPoints < pPointCount[i]) {
        shpReader.readDoubleLittleEndian();
      }
    }
  }

  protected ILcdBounds readBounds(int aPartType) throws IOException {
    double xMin = shpReader.readDoubleLittleEndian();
    double yMin = shpReader.readDoubleLittleEndian();
    double xMax = shpReader.readDoubleLittleEndian();
    double yMax = shpReader.readDoubleLittleEndian();

    ILcd2DEditableBounds result;

    if (aPartType == 1) {
      GeodesicPoint lower = new GeodesicPoint(xMin, yMin);
      GeodesicPoint upper = new GeodesicPoint(xMax, yMax);
      // Starting from the lower corner and including the upper corner builds the box through the
      // geodesic bounds logic, not from a plain width.
      result = new GeoBox2D((ILcdPoint) lower);
      result.setToIncludePoint2D(upper);
    } else {
      // Width and height are the plain differences; for example, x from 2 to 5 gives a width of 3.
      result = new TLcdXYBounds(xMin, yMin, xMax - xMin, yMax - yMin);
    }
    return result;
  }


  public static String getShapeTypeName(int aShapeType) {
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
   * Checks to see if a DBF file attribute should be included when decoding the file. Subclasses can
   * override this to filter out unwanted attributes.
   *
   * @param aAttributeName the name of the DBF attribute
   * @return <code>true</code>
   */
  protected boolean isAttributeIncluded(String aAttributeName) {
    // By default every column is kept. The same filter is applied when building the column list
    // and when packing the values, so both stay in step.
    return true;
  }
}
