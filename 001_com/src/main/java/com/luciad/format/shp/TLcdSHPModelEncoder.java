package com.luciad.format.shp;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.internal.model.TLinDataModelDescriptorUtil;
import com.luciad.internal.model.TLinModelTreeNodeUtil;
import com.luciad.internal.reference.TLinCompositeModelReferenceEncoder;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.io.TLcdDataOutputStream;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReferenceEncoder;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.util.service.LcdService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.Enumeration;

/**
 * <p>
 * Encodes models in a shapefile. Next to the SHP file, an SHX index file, a DBF attribute file
 * and spatial index files can be written.
 * </p>
 * <p>
 * The following model elements are encoded:
 * </p>
 * <table border="1" class="formal">
 * <caption>Supported model elements</caption>
 * <thead>
 * <tr class="term">
 * <th class="cellFirstRow">Model Element</th>
 * <th class="cellFirstRow">Shapefile type encoded in shapefile</th>
 * </tr>
 * </thead>
 * <tr>
 * <td>ILcdPoint</td>
 * <td>1: Point</td>
 * </tr>
 * <tr>
 * <td>ILcdPolyline</td>
 * <td>3: PolyLine</td>
 * </tr>
 * <tr>
 * <td>ILcdShapeList with only ILcdPolyline's as shapes</td>
 * <td>3: PolyLine</td>
 * </tr>
 * <tr>
 * <td>ILcdPolygon</td>
 * <td>5: Polygon</td>
 * </tr>
 * <tr>
 * <td>ILcdComplexPolygon</td>
 * <td>5: Polygon</td>
 * </tr>
 * <tr>
 * <td>ILcdShapeList with only ILcdPolygon's as shapes</td>
 * <td>5: Polygon</td>
 * </tr>
 * <tr>
 * <td>TLcdSHPPointZ</td>
 * <td>11: PointZ</td>
 * </tr>
 * <tr>
 * <td>TLcdSHPPointM</td>
 * <td>21: PointM</td>
 * </tr>
 * <tr>
 * <td>ILcdSHPMeasureList extends<br>
 * ILcdPolyline</td>
 * <td>23: PolyLineM</td>
 * </tr>
 * <tr>
 * <td>ILcdSHPMeasureList extends<br>
 * ILcdPolygon</td>
 * <td>25: PolygonM</td>
 * </tr>
 * </table>
 * <p>
 * When Z values are written, points, polylines and polygons are encoded as 11: PointZ, 13: PolyLineZ and 15: PolygonZ.
 * An ILcdShapeList with other shapes is encoded as its first shape.
 * Any other model element is skipped: it is neither encoded in the SHP file, nor in the DBF file.
 * </p>
 * <p>
 * The model reference is saved with the model reference encoder.
 * </p>
 * <p>
 * When {@link #isWithDBF()} is <code>true</code> (which is the default) and the model descriptor is an
 * ILcdFeaturedDescriptor or a data model descriptor with a single data type, a DBF file is written with one
 * record per encoded element. The feature or property values are written as follows:
 * </p>
 * <ul>
 * <li>Boolean: 'C' field of length 1, written as "T", "F", or "?" for null.</li>
 * <li>Byte, Short, Integer: 'N' (Numeric) field of length 4, 6 and 11; null is written as "0".</li>
 * <li>Long, BigInteger: 'N' field as long as the longest value; null is written as "0".</li>
 * <li>Float, Double, BigDecimal: 'N' field, values are written without exponent and the length and number of
 * decimals follow from the values; null is written as an empty string.</li>
 * <li>For numeric fields with more than 254 integer digits, the length is set to 254 without decimals; with 18 or
 * more integer digits, all decimals are dropped; fields that are longer than 18 characters lose some decimals.</li>
 * <li>String: 'C' (character) field as long as the longest value in bytes of the character set, at most 254.</li>
 * <li>Other classes: 'C' field holding the string representation, at most 254 long; null is written as an
 * empty string.</li>
 * </ul>
 */
@LcdService(priority = 20000)
public class TLcdSHPModelEncoder implements ILcdOutputStreamFactoryCapable, ILcdModelEncoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSHPModelEncoder.class.getName());
  private ILcdOutputStreamFactory outputStreamFactory;

  private ILcdModelReferenceEncoder modelReferenceEncoder = TLinCompositeModelReferenceEncoder.create();
  private String destination;
  private boolean withDBF = true;
  private boolean withIndexFile = true;

  private boolean trimStringPropertyValues = true;

  private String fCharacterSet = "windows-1252";

  private boolean withZ = false;

  /**
   * Number format with at most 15 fraction digits and at least 1 integer digit.
   */
  private final DecimalFormat decimalFormat = new DecimalFormat("0.###############");

  public TLcdSHPModelEncoder() {
  }

  /**
   * Indicates whether or not a DBF file is to be saved when encoding shapefiles.
   * Default is true.<br>
   * When true, the encoder creates and writes the DBF file when encoding
   * a shapefile with a supported model descriptor. When false, no DBF file is saved.
   * @return true if a DBF file is to be saved when encoding shapefiles, otherwise false.
   */
  public boolean isWithDBF() {
    return withDBF;
  }

  /**
   * Indicates whether or not a SHX file is to be saved when encoding shapefiles.
   * Default is true.
   * @return true if a SHX file is to be saved when encoding shapefiles, otherwise false.
   */
  public boolean isWithIndexFile() {
    return withIndexFile;
  }

  /**
   * Sets the output stream factory to be used to instantiate output streams.
   * When no factory is set, file output streams are used.
   * @param aOutputStreamFactory the output stream factory to be used to instantiate output streams.
   */
  @Override
  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    outputStreamFactory = aOutputStreamFactory;
  }

  private OutputStream openOutputStream(String aSourceName) throws IOException {
    return outputStreamFactory == null ? new FileOutputStream(aSourceName) : outputStreamFactory.createOutputStream(aSourceName);
  }

  /**
   * Indicates whether DBF String values are trimmed.
   * @return <b>true</b> if the leading and trailing whitespace of all string
   * property values is removed when writing a DBF record, or <b>false</b> otherwise.
   */
  public boolean isTrimStringPropertyValues() {
    return trimStringPropertyValues;
  }

  /**
   * Returns the model reference encoder for the model reference. The default is created by
   * {@link TLinCompositeModelReferenceEncoder#create()}.
   * @return The model reference encoder for the model reference.
   */
  public ILcdModelReferenceEncoder getModelReferenceEncoder() {
    return modelReferenceEncoder;
  }

  @Override
  public void export(ILcdModel aModel, String aDestination) throws IllegalArgumentException, IOException {
    // A tree node with child models is flattened into one model, because a shapefile holds a
    // single flat list of records.
    if ((aModel instanceof ILcdModelTreeNode) && (((ILcdModelTreeNode) aModel).modelCount() > 0)) {
      aModel = TLinModelTreeNodeUtil.convertModelTreeNodeToSingleModel(aModel);
    }

    // The destination is kept in a field because the SHX, DBF, spatial index and reference files
    // all derive their names from it by replacing its three-character suffix.
    destination = aDestination;

    // The stream is opened before writing and is always closed by writeModel's finally block, even
    // when encoding fails.
    OutputStream source_output_stream = openOutputStream(aDestination);
    if (source_output_stream == null) {
      throw new IOException("Cannot export[" + aModel + "]. OutputStream is null.");
    }

    writeModel(aModel, source_output_stream);
  }

  private boolean supportsDbfFile(ILcdModelDescriptor aModelDescriptor) {
    if (aModelDescriptor instanceof ILcdFeaturedDescriptor) {
      return true;
    }

    return TLinDataModelDescriptorUtil.isSimple(aModelDescriptor);
  }

  private void writeModel(ILcdModel aModel, OutputStream aOutputStream) throws IllegalArgumentException, IOException {
    OutputStream index_output_stream = null;
    TLcdDataOutputStream index_data_output_stream = null;
    SHPSpatialIndexWriter sbnWriter = null;

    try {
      TLcdDataOutputStream data_output_stream = new TLcdDataOutputStream(aOutputStream);
      // The header is computed in a full first pass over the elements, because it is written first
      // and must already hold the total file length, the shape type and the overall bounds. That
      // pass throws an IOException for an element with undefined bounds, so nothing is written for
      // such a model.
      FileHeader file_header = computeFileHeader(aModel);
      // The DBF writer is built before any record is written, because building it may run a
      // separate pass over all elements to size the fields whose length is not fixed.
      DbfFileWriter db_file_writer = isWithDBF() && supportsDbfFile(aModel.getModelDescriptor()) ? createDbfWriter(aModel) : null;

      if (isWithIndexFile()) {
        index_output_stream = createOutputStream("shx");
        index_data_output_stream = new TLcdDataOutputStream(index_output_stream);
      }

      boolean geodeticReference = TLinReferenceUtil.isGeodeticReference(aModel.getModelReference());

      ILcdBounds modelBounds;
      // A bounded model supplies its own bounds. Otherwise every ILcdBounded element is united
      // into lon/lat or XY bounds, matching the model reference. An element that is not
      // ILcdBounded is skipped.
      if (aModel instanceof ILcdBounded) {
        modelBounds = ((ILcdBounded) aModel).getBounds();
      } else {
        ILcd2DEditableBounds bounds = geodeticReference ? new TLcdLonLatBounds() : new TLcdXYBounds();
        aModel.query(ILcdModel.all()).forEach(model_element -> {
          if (model_element instanceof ILcdBounded) {
            bounds.setTo2DUnion(((ILcdBounded) model_element).getBounds());
          }
        });
        modelBounds = bounds;
      }
      sbnWriter = new SHPSpatialIndexWriter(destination, modelBounds, geodeticReference);

      writeFileHeader(file_header, data_output_stream);
      if (index_output_stream != null) {
        // The SHX file reuses the SHP header and changes only the length: 100 header bytes plus 8
        // bytes per index record. For example, 3 elements give 100 + 24 = 124 bytes, which the
        // header stores as 62 words.
        file_header.fileLength = 100 + 8 * countEncodedElements(aModel);
        writeFileHeader(file_header, index_data_output_stream);
      }

      int record_number = 0;
      // Offsets count from the start of the SHP file, so the first record starts right after the
      // 100-byte header.
      int record_offset = 100;

      Enumeration<?> elements = aModel.elements();
      while (elements.hasMoreElements()) {
        Object element = elements.nextElement();

        int record_length = computeRecordLength(element);
        // A length of 0 marks an element that is not encoded, such as an empty shape list or an
        // unsupported type. Such an element gets no SHP, SHX, DBF or spatial index record, and it
        // does not consume a record number.
        if (record_length > 0) { // Not all model elements are encoded
          // Record numbers start at 1 and count encoded records only, so they stay aligned with
          // DBF rows and spatial index entries.
          record_number++;
          writeRecordHeader(record_number, record_length, data_output_stream);
          writeRecordContent(element, data_output_stream);
          if (db_file_writer != null) {
            if (TLinDataModelDescriptorUtil.isSimple(aModel.getModelDescriptor())) {
              // The DBF row is written right after its SHP record so that row n always matches
              // record n.
              writeDbfSimpleRecord((TLcdDataType) ((ILcdDataModelDescriptor) aModel.getModelDescriptor()).getModelElementTypes().iterator().next(), element, db_file_writer);
            } else if (aModel.getModelDescriptor() instanceof ILcdFeaturedDescriptor) {
              writeDbfFeaturedRecord((ILcdFeaturedDescriptor) aModel.getModelDescriptor(), element, db_file_writer);
            }
          }
          if (index_data_output_stream != null) {
            writeIndexRecord(record_offset, record_length, index_data_output_stream);
          }

          // The element is cast to ILcdBounded here; only elements with a record length above 0
          // reach this cast.
          ILcdBounds elementBounds = ((ILcdBounded) element).getBounds();
          sbnWriter.addRecord(record_number, elementBounds);

          // The offset moves past the 8-byte record header and the content. For example, a 2D
          // point record moves it by 8 + 20 = 28 bytes.
          record_offset += record_length + 8; // 8 == RECORD_HEADER (8)
        }
      }
      // finish is called only after all rows are written, and only on the success path.
      if (db_file_writer != null) {
        db_file_writer.finish();
      }

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Number of records: " + record_number);
      }
    } finally {
      // The SHP and SHX streams are closed first. The spatial index is written afterwards, still
      // inside finally, so it is produced even when encoding stops early. Its files end in "sbnl"
      // and "sbxl", which replace the destination suffix.
      aOutputStream.close();
      TLinIOUtil.closeQuietly(index_output_stream);
      if (sbnWriter != null) {
        try (OutputStream sbnlOutputStream = createOutputStream("sbnl")) {
          try (OutputStream sbxlOutputStream = createOutputStream("sbxl")) {
            sbnWriter.write(sbnlOutputStream, sbxlOutputStream);
          }
        }
      }
    }

    // Store model reference of the model
    ILcdModelReferenceEncoder model_reference_encoder = getModelReferenceEncoder();
    // The model reference is saved only after encoding succeeds, because an exception thrown in
    // the try block skips this step. A null encoder means no reference file is written.
    if (model_reference_encoder != null) {
      model_reference_encoder.save(aModel.getModelReference(), destination);
    }
  }

  /**
   * One value is written per property of the declared data type, in property order.
   */
  private void writeDbfSimpleRecord(TLcdDataType aType, Object aElement, DbfFileWriter aDBFileWriter) {
    ILcdDataObject dataObject = (ILcdDataObject) aElement;
    Object[] data = new Object[aType.getProperties().size()];
    for (int index = 0; index < data.length; index++) {
      TLcdDataProperty p = (TLcdDataProperty) aType.getProperties().get(index);
      data[index] = convertValue(dataObject.getValue(p), p.getType().getInstanceClass());
    }
    aDBFileWriter.writeRecord(data);
  }

  /**
   * Values of a shapefile header: the shape type, the file length in bytes,
   * the bounds of all shapes and the range of their M values.
   */
  private static class FileHeader {
    int shapeType;
    int fileLength;
    ILcd3DEditableBounds bounds;
    /**
     * The M range starts inverted so that the first measure sets both ends. If no measure is ever
     * seen, writeFileHeader recognizes these start values and writes 0 instead.
     */
    double minM = Double.MAX_VALUE;
    double maxM = -Double.MAX_VALUE;
  }

  /**
   * Computes the file header from all elements of the given model.
   * The shape type is the one of the last encoded element.
   */
  private FileHeader computeFileHeader(ILcdModel aModel) throws IOException {
    FileHeader file_header = new FileHeader();

    // The 100 bytes of the file header are counted first, and each element then adds its 8-byte
    // record header and its content length.
    file_header.fileLength = 100; // FILE_HEADER (100)
    Enumeration elements = aModel.elements();
    while (elements.hasMoreElements()) {
      updateFileHeader(elements.nextElement(), true, file_header);
    }
    return file_header;
  }

  /**
   * Updates the file header with the shape type, M range and bounds of the given element.
   * @param aElement the model element
   * @param aUpdateFileLength when true, updates fileLength too
   * @param aFileHeaderSFCT the file header to be updated
   */
  private void updateFileHeader(Object aElement, boolean aUpdateFileLength, FileHeader aFileHeaderSFCT) throws IOException {
    // Determine file header parameters
    if (aElement instanceof TLcdSHPPointZ) {
      aFileHeaderSFCT.shapeType = 11;
      double m = ((TLcdSHPPointZ) aElement).getM();
      aFileHeaderSFCT.minM = Math.min(aFileHeaderSFCT.minM, m);
      aFileHeaderSFCT.maxM = Math.max(aFileHeaderSFCT.maxM, m);
    } else if (aElement instanceof TLcdSHPPointM) {
      aFileHeaderSFCT.shapeType = 21;
      double m = ((TLcdSHPPointM) aElement).getM();
      aFileHeaderSFCT.minM = Math.min(aFileHeaderSFCT.minM, m);
      aFileHeaderSFCT.maxM = Math.max(aFileHeaderSFCT.maxM, m);
    } else if (aElement instanceof ILcdPoint) {
      if (!withZ) {
        aFileHeaderSFCT.shapeType = 1;
      } else {
        // This type must agree with writeRecordContent, which writes such a point as a PointZ with
        // M = -2E38, and with computeRecordLength, which gives it 36 bytes.
        aFileHeaderSFCT.shapeType = 11; // Written as a PointZ with M = -2E38
      }
    } else if (aElement instanceof ILcdPolygon) {
      // The measure test comes first, because an ILcdSHPMeasureList polygon is also an
      // ILcdPolygon. With Z enabled, it becomes a PolygonZ that includes M values.
      if (aElement instanceof ILcdSHPMeasureList) {
        if (!withZ) {
          aFileHeaderSFCT.shapeType = 25;
        } else {
          aFileHeaderSFCT.shapeType = 15;
        }
        ILcdPolygon polygon = (ILcdPolygon) aElement;
        ILcdSHPMeasureList shp_measure_list = (ILcdSHPMeasureList) aElement;
        for (int point_index = 0; point_index < polygon.getPointCount(); point_index++) {
          double m = shp_measure_list.getM(point_index);
          aFileHeaderSFCT.minM = Math.min(aFileHeaderSFCT.minM, m);
          aFileHeaderSFCT.maxM = Math.max(aFileHeaderSFCT.maxM, m);
        }
      } else {
        if (!withZ) {
          aFileHeaderSFCT.shapeType = 5;
        } else {
          aFileHeaderSFCT.shapeType = 15; // Written as a PolygonZ without M values
        }
      }
    } else if (aElement instanceof ILcdPolyline) {
      if (aElement instanceof ILcdSHPMeasureList) {
        if (!withZ) {
          aFileHeaderSFCT.shapeType = 23;
        } else {
          aFileHeaderSFCT.shapeType = 13;
        }
        ILcdPolyline polyline = (ILcdPolyline) aElement;
        ILcdSHPMeasureList shp_measure_list = (ILcdSHPMeasureList) aElement;
        for (int i = 0; i < polyline.getPointCount(); i++) {
          double m = shp_measure_list.getM(i);
          aFileHeaderSFCT.minM = Math.min(aFileHeaderSFCT.minM, m);
          aFileHeaderSFCT.maxM = Math.max(aFileHeaderSFCT.maxM, m);
        }
      } else {
        if (!withZ) {
          aFileHeaderSFCT.shapeType = 3;
        } else {
          aFileHeaderSFCT.shapeType = 13; // Written as a PolyLineZ without M values
        }
      }
    } else if (isShapeContainer(aElement)) {
      ILcdShapeList shape_list = toShapeList(aElement);

      if (shape_list.getShapeCount() == 0) {
        return; // Empty shape lists are not encoded
      }

      // If shapelist contains a single complex polygon, then treat it like a regular shape-list:
      ILcdShape first_shape = shape_list.getShape(0);
      // A list holding exactly one complex polygon is opened up, so that its polygons are treated
      // as parts.
      if (shape_list.getShapeCount() == 1 &&
          first_shape instanceof ILcdComplexPolygon) {
        shape_list = toShapeList(first_shape);
      }

      for (int index = 0; index < shape_list.getShapeCount(); index++) {
        updateFileHeader(shape_list.getShape(index), false, aFileHeaderSFCT);
      }
    }

    // The length must be added after the type is known, because computeRecordLength also depends
    // on withZ.
    if (aUpdateFileLength) {
      // Update file length with the length of the element's record
      int record_length = computeRecordLength(aElement);
      if (record_length > 0) {
        aFileHeaderSFCT.fileLength += 8 + record_length;
      }
    }

    // Calculate bounds after record length and shape type; undefined bounds throw an exception.
    if (!isShapeContainer(aElement) && aElement instanceof ILcdBounded) {
      ILcdBounded boundedElement = (ILcdBounded) aElement;
      if (!ALcdBounds.isDefined(boundedElement)) {
        throw new IOException("Cannot encode model elements of instance ILcdBounded with undefined bounds.");
      }
      ILcdBounds bounds = ((ILcdBounded) aElement).getBounds();
      if (aFileHeaderSFCT.bounds == null) {
        aFileHeaderSFCT.bounds = new TLcdXYZBounds(bounds);
      } else {
        aFileHeaderSFCT.bounds.setTo3DUnion(bounds);
      }
    }
  }

  private void writeFileHeader(FileHeader aFileHeader, TLcdDataOutputStream aDataOutputStream) throws IOException {
    // An empty model has no bounds, so an empty XYZ bounds is written instead.
    ILcd3DEditableBounds bounds = aFileHeader.bounds != null ? aFileHeader.bounds : new TLcdXYZBounds();

    ILcdPoint location = bounds.getLocation();
    double xmin = location.getX();
    double ymin = location.getY();
    double zmin = location.getZ();

    double xmax = xmin + bounds.getWidth();
    double ymax = ymin + bounds.getHeight();
    double zmax = zmin + bounds.getDepth();

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("writeFileHeader: shapeType[" +
                    aFileHeader.shapeType + "] length[" + aFileHeader.fileLength + "] bounds[" +
                    xmin + "," + ymin + "," + xmax + "," + ymax + "]");
    }
    // The file code and the file length are big-endian, while the version, the shape type and all
    // doubles are little-endian, as the shapefile format requires.
    aDataOutputStream.writeBIInt(9994); // SHX_FILE_CODE
    for (int index = 0; index < 5; index++) {
      aDataOutputStream.writeBIInt(0); // SHX_FILE_UNUSED_1
    }
    // The format stores lengths in 16-bit words, so 100 bytes are written as 50.
    aDataOutputStream.writeBIInt(aFileHeader.fileLength / 2); // in 16-bit words
    aDataOutputStream.writeLIInt(1000); // SHX_FILE_VERSION
    aDataOutputStream.writeLIInt(aFileHeader.shapeType); // SHX_FILE_SHAPE_TYPE
    aDataOutputStream.writeLIDouble(xmin); // SHX_FILE_MINX
    aDataOutputStream.writeLIDouble(ymin); // SHX_FILE_MINY
    aDataOutputStream.writeLIDouble(xmax); // SHX_FILE_MAXX
    aDataOutputStream.writeLIDouble(ymax); // SHX_FILE_MAXY
    aDataOutputStream.writeLIDouble(zmin); // SHX_FILE_MINZ
    aDataOutputStream.writeLIDouble(zmax); // SHX_FILE_MAXZ

    // The start values of the M range mean no measure was seen, and 0 is written in that case.
    aDataOutputStream.writeLIDouble(aFileHeader.minM != Double.MAX_VALUE ? aFileHeader.minM : 0); // SHX_FILE_MINM;
    aDataOutputStream.writeLIDouble(aFileHeader.maxM != -Double.MAX_VALUE ? aFileHeader.maxM : 0); // SHX_FILE_MAXM;
  }

  /**
   * Writes a record header: the record number and the content length in 16-bit words.
   */
  private void writeRecordHeader(int aRecordID, int aRecordLength, TLcdDataOutputStream aDataOutputStream) throws IOException {

    aDataOutputStream.writeBIInt(aRecordID);
    // The content length excludes the 8-byte record header itself and is stored in 16-bit words.
    aDataOutputStream.writeBIInt(aRecordLength / 2);
  }

  /**
   * Returns the content length in bytes of the record for the given element,
   * or 0 if the element is not encoded.
   */
  private int computeRecordLength(Object element) throws IllegalArgumentException {

    // Here is how each record length breaks down, in bytes. The shape type takes 4. The bounds
    // take 32. The part count and the point count take 4 each. Each part index takes 4. Each XY
    // point takes 16. The M range takes 16, and each M value takes 8.
    ILcdShapeList shape_list = null;
    ILcdShape first_shape = null;

    // Containers are unwrapped the same way as in updateFileHeader and writeRecordContent. All
    // three must agree, or the length written in the header will not match the bytes that follow.
    if (isShapeContainer(element)) {
      shape_list = toShapeList(element);
      if (shape_list.getShapeCount() == 0) {
        return 0; // Empty shape lists are not encoded
      }

      // If shapelist contains a single complex polygon, then treat it like a regular shape-list:
      first_shape = shape_list.getShape(0);
      if (shape_list.getShapeCount() == 1 &&
          first_shape instanceof ILcdComplexPolygon) {
        shape_list = toShapeList(first_shape);
        first_shape = shape_list.getShape(0);
      }
    }

    // The lengths include the shape type, bounds, part and point counts, part indices, points and M values.
    if (element instanceof TLcdSHPPointM) {
      // A PointM takes 4 for the type, 16 for XY and 8 for M, which gives 28. A PointZ adds 8 for
      // Z and gives 36.
      return 28;
    } else {
      if (element instanceof TLcdSHPPointZ) {
        return 36;
      }
    }

    if (element instanceof ILcdPoint) {
      if (!withZ) {
        // A plain 2D point takes 4 for the type and 16 for XY, which gives 20. With Z enabled, it
        // becomes a 36-byte PointZ.
        return 20;
      } else {
        return 36;
      }
    } else if (element instanceof ILcdPolygon) {
      int point_count = ((ILcdPolygon) element).getPointCount();
      int part_count = 1;
      if (element instanceof ILcdSHPMeasureList) {
        if (!withZ) {
          // A single polygon is one part, and its ring is closed with an extra point. The 64
          // covers the 44-byte fixed part, 4 for the one part index and 16 for the M range. Each
          // point takes 16 for XY plus 8 for M.
          return 64 + (point_count + 1) * 24;
        } else {
          return SHPZRecordLengthUtil.getPolygonZLength(part_count, point_count, true);
        }
      } else {
        if (!withZ) {
          // The 48 is the 44-byte fixed part plus one part index. For example, a polygon with 4
          // points gives 48 + 5 * 16 = 128 bytes.
          return 48 + (point_count + 1) * 16;
        } else {
          return SHPZRecordLengthUtil.getPolygonZLength(part_count, point_count, false);
        }
      }
    } else if (element instanceof ILcdPolyline) {
      int point_count = ((ILcdPolyline) element).getPointCount();
      int part_count = 1;
      if (element instanceof ILcdSHPMeasureList) {
        if (!withZ) {
          // Polylines are not closed, so only the stored points are counted. For example, 3 points
          // with M give 64 + 72 = 136 bytes.
          return 64 + point_count * 24;
        } else {
          return SHPZRecordLengthUtil.getPolylineZLength(part_count, point_count, true);
        }
      } else {
        if (!withZ) {
          return 48 + point_count * 16;
        } else {
          return SHPZRecordLengthUtil.getPolylineZLength(part_count, point_count, false);
        }
      }
    } else if (shape_list != null) {
      if (allShapesAre(shape_list, ILcdPolygon.class)) {
        if (allShapesAre(shape_list, ILcdSHPMeasureList.class)) {
          if (!withZ) {
            // Each part adds 4 for its index and 24 for its closing point, which is 28 in total.
            // For example, 2 parts with 3 points each give 60 + 56 + 144 = 260 bytes.
            return 60 + shape_list.getShapeCount() * 28 + countPoints(shape_list) * 24;
          } else {
            return SHPZRecordLengthUtil.getPolygonZLength(shape_list.getShapeCount(), countPoints(shape_list), true);
          }
        } else {
          if (!withZ) {
            // Each part adds 4 for its index and 16 for its closing point. For example, 2
            // triangles give 44 + 40 + 96 = 180 bytes.
            return 44 + shape_list.getShapeCount() * 20 + countPoints(shape_list) * 16;
          } else {
            return SHPZRecordLengthUtil.getPolygonZLength(shape_list.getShapeCount(), countPoints(shape_list), false);
          }
        }
      } else if (allShapesAre(shape_list, ILcdPolyline.class)) {
        if (allShapesAre(shape_list, ILcdSHPMeasureList.class)) {
          if (!withZ) {
            // Polyline parts are not closed, so each part adds only its 4-byte index.
            return 60 + shape_list.getShapeCount() * 4 + countPoints(shape_list) * 24;
          } else {
            return SHPZRecordLengthUtil.getPolylineZLength(shape_list.getShapeCount(), countPoints(shape_list), true);
          }
        } else {
          if (!withZ) {
            return 44 + shape_list.getShapeCount() * 4 + countPoints(shape_list) * 16;
          } else {
            return SHPZRecordLengthUtil.getPolylineZLength(shape_list.getShapeCount(), countPoints(shape_list), false);
          }
        }
      }

      // A mixed list is measured as its first shape, which matches writeRecordContent writing only
      // that shape.
      return computeRecordLength(first_shape);
    } else {
      // The given element cannot and will not be encoded in a SHP file.
      return 0;
    }
  }

  private int countPoints(ILcdShapeList aShapeList) throws IllegalArgumentException {
    int point_count = 0;
    for (int index = 0, shape_count = aShapeList.getShapeCount(); index < shape_count; index++) {
      ILcdShape shape = aShapeList.getShape(index);
      // Shapes that are not point lists add no points.
      if (shape instanceof ILcdPointList) {
        point_count += ((ILcdPointList) shape).getPointCount();
      }
    }
    return point_count;
  }

  /**
   * The test uses the runtime class of each shape, so an empty list passes. The callers return
   * earlier for empty lists, so they never reach this case.
   */
  private boolean allShapesAre(ILcdShapeList aShapeList, Class aClass) {
    for (int i = 0; i < aShapeList.getShapeCount(); i++) {
      ILcdShape shape = aShapeList.getShape(i);
      if (!aClass.isAssignableFrom(shape.getClass())) {
        return false;
      }
    }
    return true;
  }

  private static final int SHAPETYPE_POINT = 1;
  private static final int SHAPETYPE_POINTZ = 11;
  private static final int SHAPETYPE_POINTM = 21;
  private static final int SHAPETYPE_POLYLINE = 3;
  private static final int SHAPETYPE_POLYLINEZ = 13;
  private static final int SHAPETYPE_POLYLINEM = 23;
  private static final int SHAPETYPE_POLYGON = 5;
  private static final int SHAPETYPE_POLYGONZ = 15;
  private static final int SHAPETYPE_POLYGONM = 25;

  /**
   * Writes the record content of the given element: its shape type followed by the shape data.
   * A shape list whose shapes are neither all polygons nor all polylines is written as its first shape.
   */
  private void writeRecordContent(Object element, TLcdDataOutputStream aDataOutputStream) throws IOException {
    // The container handling here must match computeRecordLength exactly, because the record
    // header announced that length before these bytes are written.
    ILcdShapeList shape_list = null;
    if (isShapeContainer(element)) {
      shape_list = toShapeList(element);
      if (shape_list.getShapeCount() == 0) {
        // Nothing is written for an empty list. computeRecordLength returned 0 for it, so no
        // header was written either.
        return; // Empty shape lists are not encoded
      }

      // If shapelist contains a single complex polygon, then treat it like a regular shape-list:
      ILcdShape first_shape = shape_list.getShape(0);
      if (shape_list.getShapeCount() == 1 &&
          first_shape instanceof ILcdComplexPolygon) {
        shape_list = toShapeList(first_shape);
      }
    }

    // The specific Z and M point types are tested before ILcdPoint, in the same order as in
    // computeRecordLength.
    if (element instanceof TLcdSHPPointZ) {
      aDataOutputStream.writeLIInt(SHAPETYPE_POINTZ);
      write2DPoint((ILcdPoint) element, aDataOutputStream);
      aDataOutputStream.writeLIDouble(((ILcdPoint) element).getZ());
      aDataOutputStream.writeLIDouble(((ILcdSHPMeasure) element).getM());
    } else if (element instanceof TLcdSHPPointM) {
      aDataOutputStream.writeLIInt(SHAPETYPE_POINTM);
      write2DPoint((ILcdPoint) element, aDataOutputStream);
      aDataOutputStream.writeLIDouble(((TLcdSHPPointM) element).getM());
    } else if (element instanceof ILcdPoint) {
      if (!withZ) {
        aDataOutputStream.writeLIInt(SHAPETYPE_POINT);
        write2DPoint((ILcdPoint) element, aDataOutputStream);
      } else {
        aDataOutputStream.writeLIInt(SHAPETYPE_POINTZ);
        write2DPoint((ILcdPoint) element, aDataOutputStream);
        aDataOutputStream.writeLIDouble(((ILcdPoint) element).getZ());
        // The value -2E38 takes the place of the measure, so readers see the PointZ as having no
        // M.
        aDataOutputStream.writeLIDouble(-2E38); // No measure value
      }
    } else if (element instanceof ILcdPolygon) {
      // A single polygon is wrapped in a one-shape list so that the multi-part writers can be
      // reused for it.
      TLcdShapeList temp_shape_list = new TLcdShapeList();
      temp_shape_list.setShape(new ILcdShape[]{(ILcdShape) element});
      if (element instanceof ILcdSHPMeasureList) {
        if (!withZ) {
          aDataOutputStream.writeLIInt(SHAPETYPE_POLYGONM);
          write2DPolygonM(temp_shape_list, aDataOutputStream);
        } else {
          aDataOutputStream.writeLIInt(SHAPETYPE_POLYGONZ);
          writePolygonZ(temp_shape_list, aDataOutputStream, true);
        }
      } else {
        if (!withZ) {
          aDataOutputStream.writeLIInt(SHAPETYPE_POLYGON);
          write2DPolygon(temp_shape_list, aDataOutputStream);
        } else {
          aDataOutputStream.writeLIInt(SHAPETYPE_POLYGONZ);
          writePolygonZ(temp_shape_list, aDataOutputStream, false);
        }
      }
    } else if (element instanceof ILcdPolyline) {
      TLcdShapeList temp_shape_list = new TLcdShapeList();
      temp_shape_list.setShape(new ILcdShape[]{(ILcdShape) element});
      if (element instanceof ILcdSHPMeasureList) {
        if (!withZ) {
          aDataOutputStream.writeLIInt(SHAPETYPE_POLYLINEM);
          write2DPolylineM(temp_shape_list, aDataOutputStream);
        } else {
          aDataOutputStream.writeLIInt(SHAPETYPE_POLYLINEZ);
          writePolylineZ(temp_shape_list, aDataOutputStream, true);
        }
      } else {
        if (!withZ) {
          aDataOutputStream.writeLIInt(SHAPETYPE_POLYLINE);
          write2DPolyline(temp_shape_list, aDataOutputStream);
        } else {
          aDataOutputStream.writeLIInt(SHAPETYPE_POLYLINEZ);
          writePolylineZ(temp_shape_list, aDataOutputStream, false);
        }
      }
    } else if (shape_list != null) {
      if (allShapesAre(shape_list, ILcdPolygon.class)) {
        if (allShapesAre(shape_list, ILcdSHPMeasureList.class)) {
          if (!withZ) {
            aDataOutputStream.writeLIInt(SHAPETYPE_POLYGONM);
            write2DPolygonM(shape_list, aDataOutputStream);
          } else {
            aDataOutputStream.writeLIInt(SHAPETYPE_POLYGONZ);
            writePolygonZ(shape_list, aDataOutputStream, true);
          }
        } else {
          if (!withZ) {
            aDataOutputStream.writeLIInt(SHAPETYPE_POLYGON);
            write2DPolygon(shape_list, aDataOutputStream);
          } else {
            aDataOutputStream.writeLIInt(SHAPETYPE_POLYGONZ);
            writePolygonZ(shape_list, aDataOutputStream, false);
          }
        }
      } else if (allShapesAre(shape_list, ILcdPolyline.class)) {
        if (allShapesAre(shape_list, ILcdSHPMeasureList.class)) {
          if (!withZ) {
            aDataOutputStream.writeLIInt(SHAPETYPE_POLYLINEM);
            write2DPolylineM(shape_list, aDataOutputStream);
          } else {
            aDataOutputStream.writeLIInt(SHAPETYPE_POLYLINEZ);
            writePolylineZ(shape_list, aDataOutputStream, true);
          }
        } else {
          if (!withZ) {
            aDataOutputStream.writeLIInt(SHAPETYPE_POLYLINE);
            write2DPolyline(shape_list, aDataOutputStream);
          } else {
            aDataOutputStream.writeLIInt(SHAPETYPE_POLYLINEZ);
            writePolylineZ(shape_list, aDataOutputStream, false);
          }
        }
      } else {
        // The recursive call writes the first shape's own shape type and content.
        writeRecordContent(shape_list.getShape(0), aDataOutputStream);
      }
    }
  }

  /**
   * Writes the given polygons as the parts of one shape: the bounds, the part count,
   * the point count, the start index of each part and the points.
   * Each part is closed by repeating its first point.
   */
  protected void write2DPolygon(ILcdShapeList aShapeList, TLcdDataOutputStream aDOS) throws IOException {
    writeShapeListBounds(aShapeList, aDOS);
    int shape_count = aShapeList.getShapeCount();
    aDOS.writeLIInt(shape_count);
    int n_total_points = 0;
    for (int index = 0; index < shape_count; index++) {
      ILcdPolygon polygon = (ILcdPolygon) aShapeList.getShape(index);
      n_total_points += polygon.getPointCount() + 1; // Parts must be closed
    }

    aDOS.writeLIInt(n_total_points);
    int part_value = 0;
    for (int index = 0; index < shape_count; index++) {
      ILcdPolygon polygon = (ILcdPolygon) aShapeList.getShape(index);
      aDOS.writeLIInt(part_value);
      part_value += polygon.getPointCount() + 1;
    }
    for (int part = 0; part < shape_count; part++) {
      ILcdPolygon polygon = (ILcdPolygon) aShapeList.getShape(part);
      for (int point_index = 0; point_index < polygon.getPointCount(); point_index++) {
        // Each point is checked against the bounds of its own polygon, not those of the whole
        // list.
        writeClampedPoint(polygon.getBounds(), polygon.getPoint(point_index), aDOS);
      }
      writeClampedPoint(polygon.getBounds(), polygon.getPoint(0), aDOS); // Parts must be closed
    }
  }

  /**
   * Writes the given polygons with measure values as the parts of one shape.
   * After the points, the range of the measure values and the measure value of each point are written.
   * Each part is closed by repeating its first point and measure value.
   */
  protected void write2DPolygonM(ILcdShapeList aShapeList, TLcdDataOutputStream aDOS) throws IOException {
    writeShapeListBounds(aShapeList, aDOS);
    int shape_count = aShapeList.getShapeCount();
    aDOS.writeLIInt(shape_count);
    int n_total_points = 0;
    for (int index = 0; index < shape_count; index++) {
      ILcdPolygon polygon = (ILcdPolygon) aShapeList.getShape(index);
      n_total_points += polygon.getPointCount() + 1; // Parts must be closed
    }

    aDOS.writeLIInt(n_total_points);
    int part_value = 0;
    for (int index = 0; index < shape_count; index++) {
      ILcdPolygon polygon = (ILcdPolygon) aShapeList.getShape(index);
      aDOS.writeLIInt(part_value);
      part_value += polygon.getPointCount() + 1;
    }
    for (int part = 0; part < shape_count; part++) {
      ILcdPolygon polygon = (ILcdPolygon) aShapeList.getShape(part);
      for (int point_index = 0; point_index < polygon.getPointCount(); point_index++) {
        writeClampedPoint(polygon.getBounds(), polygon.getPoint(point_index), aDOS);
      }
      writeClampedPoint(polygon.getBounds(), polygon.getPoint(0), aDOS); // Parts must be closed
    }

    // Determine and write min/max M for this shape array:

    double minM = Double.POSITIVE_INFINITY;
    double maxM = Double.NEGATIVE_INFINITY;
    for (int index = 0; index < shape_count; index++) {
      ILcdSHPMeasureList measures = (ILcdSHPMeasureList) aShapeList.getShape(index);
      int point_count = ((ILcdPolygon) aShapeList.getShape(index)).getPointCount();
      for (int m_index = 0; m_index < point_count; m_index++) {
        double m_value = measures.getM(m_index);
        minM = Math.min(minM, m_value);
        maxM = Math.max(maxM, m_value);
      }
    }

    aDOS.writeLIDouble(minM);
    aDOS.writeLIDouble(maxM);

    // Write the all measures for evey point for closed shape in the exact order that they were written for the points:

    for (int index = 0; index < shape_count; index++) {
      ILcdSHPMeasureList measures = (ILcdSHPMeasureList) aShapeList.getShape(index);
      int point_count = ((ILcdPolygon) aShapeList.getShape(index)).getPointCount();
      for (int m_index = 0; m_index < point_count; m_index++) {
        aDOS.writeLIDouble(measures.getM(m_index));
      }
      // The closing measure repeats the first one, so the M array lines up point by point with the
      // XY array.
      aDOS.writeLIDouble(measures.getM(0)); // Parts must be closed
    }
  }

  /**
   * After the points, this writes the Z range and one Z value per point, followed by the M range
   * and M values when requested. The closing point repeats its Z and M, just as it repeats its XY.
   */
  private void writePolygonZ(ILcdShapeList aShapeList, TLcdDataOutputStream aDOS, boolean aWriteMValues) throws IOException {
    writeShapeListBounds(aShapeList, aDOS);
    int shape_count = aShapeList.getShapeCount();
    aDOS.writeLIInt(shape_count);
    int n_total_points = 0;
    for (int index = 0; index < shape_count; index++) {
      ILcdPolygon polygon = (ILcdPolygon) aShapeList.getShape(index);
      n_total_points += polygon.getPointCount() + 1; // Parts must be closed
    }

    aDOS.writeLIInt(n_total_points);
    int part_value = 0;
    for (int index = 0; index < shape_count; index++) {
      ILcdPolygon polygon = (ILcdPolygon) aShapeList.getShape(index);
      aDOS.writeLIInt(part_value);
      part_value += polygon.getPointCount() + 1;
    }
    for (int part = 0; part < shape_count; part++) {
      ILcdPolygon polygon = (ILcdPolygon) aShapeList.getShape(part);
      for (int point_index = 0; point_index < polygon.getPointCount(); point_index++) {
        writeClampedPoint(polygon.getBounds(), polygon.getPoint(point_index), aDOS);
      }
      writeClampedPoint(polygon.getBounds(), polygon.getPoint(0), aDOS); // Parts must be closed
    }

    // Determine and write min/max Z for this shape array:
    double minZ = Double.POSITIVE_INFINITY;
    double maxZ = Double.NEGATIVE_INFINITY;
    for (int index = 0; index < shape_count; index++) {
      ILcdPolygon polygon = (ILcdPolygon) aShapeList.getShape(index);
      int point_count = polygon.getPointCount();
      for (int point_index = 0; point_index < point_count; point_index++) {
        double z_value = polygon.getPoint(point_index).getZ();
        minZ = Math.min(minZ, z_value);
        maxZ = Math.max(maxZ, z_value);
      }
    }
    aDOS.writeLIDouble(minZ);
    aDOS.writeLIDouble(maxZ);

    // Write the all Z's for every point for closed shape in the exact order that they were written for the points:
    for (int index = 0; index < shape_count; index++) {
      ILcdPolygon polygon = (ILcdPolygon) aShapeList.getShape(index);
      int point_count = polygon.getPointCount();
      for (int point_index = 0; point_index < point_count; point_index++) {
        aDOS.writeLIDouble(polygon.getPoint(point_index).getZ());
      }
      aDOS.writeLIDouble(polygon.getPoint(0).getZ()); // Parts must be closed
    }

    if (aWriteMValues) {
      // Determine and write min/max M for this shape array:

      double minM = Double.POSITIVE_INFINITY;
      double maxM = Double.NEGATIVE_INFINITY;
      for (int index = 0; index < shape_count; index++) {
        // This check comes before any M value is written for the list. An exception here still
        // leaves the Z part of the record already written.
        if (!(aShapeList.getShape(index) instanceof ILcdSHPMeasureList)) {
          throw new IllegalArgumentException(
              "Trying to encode M values for a shape which is not an ILcdSHPMeasureList.");
        }
        ILcdSHPMeasureList measures = (ILcdSHPMeasureList) aShapeList.getShape(index);
        int point_count = ((ILcdPolygon) aShapeList.getShape(index)).getPointCount();
        for (int m_index = 0; m_index < point_count; m_index++) {
          double m_value = measures.getM(m_index);
          minM = Math.min(minM, m_value);
          maxM = Math.max(maxM, m_value);
        }
      }

      aDOS.writeLIDouble(minM);
      aDOS.writeLIDouble(maxM);

      // Write the all measures for evey point for closed shape in the exact order that they were written for the points:

      for (int index = 0; index < shape_count; index++) {
        ILcdSHPMeasureList measures = (ILcdSHPMeasureList) aShapeList.getShape(index);
        int point_count = ((ILcdPolygon) aShapeList.getShape(index)).getPointCount();
        for (int m_index = 0; m_index < point_count; m_index++) {
          aDOS.writeLIDouble(measures.getM(m_index));
        }
        aDOS.writeLIDouble(measures.getM(0)); // Parts must be closed
      }
    }
  }

  /**
   * This works like writePolygonZ, except that polylines are not closed, so no point, Z or M value
   * is repeated.
   */
  private void writePolylineZ(ILcdShapeList aShapeList, TLcdDataOutputStream aDOS, boolean aWriteMValues) throws IOException {
    writeShapeListBounds(aShapeList, aDOS);
    int shape_count = aShapeList.getShapeCount();
    aDOS.writeLIInt(shape_count);
    int n_total_points = 0;
    for (int index = 0; index < shape_count; index++) {
      ILcdPolyline polyline = (ILcdPolyline) aShapeList.getShape(index);
      n_total_points += polyline.getPointCount();
    }

    aDOS.writeLIInt(n_total_points);
    int part_value = 0;
    for (int index = 0; index < shape_count; index++) {
      ILcdPolyline polyline = (ILcdPolyline) aShapeList.getShape(index);
      aDOS.writeLIInt(part_value);
      part_value += polyline.getPointCount();
    }

    for (int part = 0; part < shape_count; part++) {
      ILcdPolyline polyline = (ILcdPolyline) aShapeList.getShape(part);
      for (int point_index = 0; point_index < polyline.getPointCount(); point_index++) {
        writeClampedPoint(polyline.getBounds(), polyline.getPoint(point_index), aDOS);
      }
    }

    // Determine and write min/max Z for this shape array:

    double minZ = Double.POSITIVE_INFINITY;
    double maxZ = Double.NEGATIVE_INFINITY;
    for (int index = 0; index < shape_count; index++) {
      ILcdPolyline polyline = (ILcdPolyline) aShapeList.getShape(index);
      int point_count = polyline.getPointCount();
      for (int point_index = 0; point_index < point_count; point_index++) {
        double z_value = polyline.getPoint(point_index).getZ();
        minZ = Math.min(minZ, z_value);
        maxZ = Math.max(maxZ, z_value);
      }
    }
    aDOS.writeLIDouble(minZ);
    aDOS.writeLIDouble(maxZ);

    // Write the all Z's for every point in the exact order that they were written for the points:

    for (int index = 0; index < shape_count; index++) {
      ILcdPolyline polyline = (ILcdPolyline) aShapeList.getShape(index);
      int point_count = polyline.getPointCount();
      for (int point_index = 0; point_index < point_count; point_index++) {
        double z_value = polyline.getPoint(point_index).getZ();
        aDOS.writeLIDouble(z_value);
      }
    }

    if (aWriteMValues) {
      // Determine and write min/max M for this shape array:

      double minM = Double.POSITIVE_INFINITY;
      double maxM = Double.NEGATIVE_INFINITY;
      for (int index = 0; index < shape_count; index++) {
        ILcdSHPMeasureList measures = (ILcdSHPMeasureList) aShapeList.getShape(index);
        int point_count = ((ILcdPolyline) aShapeList.getShape(index)).getPointCount();
        for (int m_index = 0; m_index < point_count; m_index++) {
          double m_value = measures.getM(m_index);
          minM = Math.min(minM, m_value);
          maxM = Math.max(maxM, m_value);
        }
      }

      aDOS.writeLIDouble(minM);
      aDOS.writeLIDouble(maxM);

      // Write the all measures for evey point in the exact order that they were written for the points:

      for (int index = 0; index < shape_count; index++) {
        ILcdSHPMeasureList measures = (ILcdSHPMeasureList) aShapeList.getShape(index);
        int point_count = ((ILcdPolyline) aShapeList.getShape(index)).getPointCount();
        for (int m_index = 0; m_index < point_count; m_index++) {
          aDOS.writeLIDouble(measures.getM(m_index));
        }
      }
    }
  }

  /**
   * Writes the given polylines as the parts of one shape: the bounds, the part count,
   * the point count, the start index of each part and the points.
   */
  protected void write2DPolyline(ILcdShapeList aShapeList, TLcdDataOutputStream aDOS) throws IOException {
    writeShapeListBounds(aShapeList, aDOS);
    int shape_count = aShapeList.getShapeCount();
    aDOS.writeLIInt(shape_count);
    int n_total_points = 0;
    for (int index = 0; index < shape_count; index++) {
      ILcdPolyline polyline = (ILcdPolyline) aShapeList.getShape(index);
      n_total_points += polyline.getPointCount();
    }

    aDOS.writeLIInt(n_total_points);
    int part_value = 0;
    for (int index = 0; index < shape_count; index++) {
      ILcdPolyline polyline = (ILcdPolyline) aShapeList.getShape(index);
      aDOS.writeLIInt(part_value);
      part_value += polyline.getPointCount();
    }
    for (int part = 0; part < shape_count; part++) {
      ILcdPolyline polyline = (ILcdPolyline) aShapeList.getShape(part);
      for (int point_index = 0; point_index < polyline.getPointCount(); point_index++) {
        writeClampedPoint(polyline.getBounds(), polyline.getPoint(point_index), aDOS);
      }
    }
  }

  /**
   * Writes the given polylines with measure values as the parts of one shape.
   * After the points, the range of the measure values and the measure value of each point are written.
   */
  protected void write2DPolylineM(ILcdShapeList aShapeList, TLcdDataOutputStream aDOS) throws IOException {
    // Write the record content (= shape content)

    writeShapeListBounds(aShapeList, aDOS);
    int shape_count = aShapeList.getShapeCount();
    aDOS.writeLIInt(shape_count);
    int n_total_points = 0;
    for (int index = 0; index < shape_count; index++) {
      ILcdPolyline polyline = (ILcdPolyline) aShapeList.getShape(index);
      n_total_points += polyline.getPointCount();
    }

    aDOS.writeLIInt(n_total_points);
    int part_value = 0;
    for (int index = 0; index < shape_count; index++) {
      ILcdPolyline polyline = (ILcdPolyline) aShapeList.getShape(index);
      aDOS.writeLIInt(part_value);
      part_value += polyline.getPointCount();
    }
    for (int part = 0; part < shape_count; part++) {
      ILcdPolyline polyline = (ILcdPolyline) aShapeList.getShape(part);
      for (int point_index = 0; point_index < polyline.getPointCount(); point_index++) {
        writeClampedPoint(polyline.getBounds(), polyline.getPoint(point_index), aDOS);
      }
    }

    // Determine and write min/max M for this shape array:

    double minM = Double.POSITIVE_INFINITY;
    double maxM = Double.NEGATIVE_INFINITY;
    for (int index = 0; index < shape_count; index++) {
      ILcdSHPMeasureList measures = (ILcdSHPMeasureList) aShapeList.getShape(index);
      int point_count = ((ILcdPolyline) aShapeList.getShape(index)).getPointCount();
      for (int m_index = 0; m_index < point_count; m_index++) {
        double m_value = measures.getM(m_index);
        minM = Math.min(minM, m_value);
        maxM = Math.max(maxM, m_value);
      }
    }

    aDOS.writeLIDouble(minM);
    aDOS.writeLIDouble(maxM);

    // Write the all measures for evey point in the exact order that they were written for the points:

    for (int index = 0; index < shape_count; index++) {
      ILcdSHPMeasureList measures = (ILcdSHPMeasureList) aShapeList.getShape(index);
      int point_count = ((ILcdPolyline) aShapeList.getShape(index)).getPointCount();
      for (int m_index = 0; m_index < point_count; m_index++) {
        aDOS.writeLIDouble(measures.getM(m_index));
      }
    }
  }

  /**
   * Writes the given point. A point outside the bounds is shifted by the offset between
   * the cartesian upper right corner of the bounds and its actual upper right corner.
   */
  private void writeClampedPoint(ILcdBounds aBounds, ILcdPoint aPoint, TLcdDataOutputStream aDOS) throws IOException {
    final double EPSILON = 1E-6;
    if (aPoint.getX() < (aBounds.getLocation().getX() - EPSILON) ||
        aPoint.getX() > (aBounds.getLocation().getX() + aBounds.getWidth() + EPSILON) ||
        aPoint.getY() < (aBounds.getLocation().getY() - EPSILON) ||
        aPoint.getY() > (aBounds.getLocation().getY() + aBounds.getHeight() + EPSILON)) {
      // Where the bounds' own upper-right corner differs from lower-left plus width and height in
      // plain XY, the point is moved by that difference. When the two corners agree, the shift is
      // 0.
      ILcdPoint lower_left = aBounds.getLocation();
      ILcd2DEditablePoint upper_right = lower_left.cloneAs2DEditablePoint();
      upper_right.translate2D(aBounds.getWidth(), aBounds.getHeight());

      ILcd2DEditablePoint cartesian_upper_right = new TLcdXYPoint(lower_left);
      cartesian_upper_right.translate2D(aBounds.getWidth(), aBounds.getHeight());
      // Only X and Y are written, so the new point needs no Z.
      aPoint = new TLcdXYPoint(
          aPoint.getX() + cartesian_upper_right.getX() - upper_right.getX(),
          aPoint.getY() + cartesian_upper_right.getY() - upper_right.getY());
    }
    write2DPoint(aPoint, aDOS);
  }

  protected void write2DPoint(ILcdPoint aPoint, TLcdDataOutputStream aDOS) throws IOException {

    aDOS.writeLIDouble(aPoint.getX());
    aDOS.writeLIDouble(aPoint.getY());
  }

  private void writeShapeListBounds(ILcdShapeList aShapeList, TLcdDataOutputStream aDOS) throws IOException {
    write2DBounds(computeBounds(aShapeList), aDOS);
  }

  private TLcdXYBounds computeBounds(ILcdShapeList aShapeList) {
    // Shape 0 is read directly, so the list must not be empty. Every caller returns earlier for
    // empty lists.
    TLcdXYBounds bounds = new TLcdXYBounds(aShapeList.getShape(0).getBounds());
    for (int index = 1; index < aShapeList.getShapeCount(); index++) {
      bounds.setTo2DUnion(aShapeList.getShape(index).getBounds());
    }
    return bounds;
  }

  /**
   * Writes the bounds for a specified shapefile shape.
   * This method should not be called for shapefile shape types point.
   */
  protected void write2DBounds(ILcdBounds aBounds, TLcdDataOutputStream aDataOutputStream) throws IOException {

    aDataOutputStream.writeLIDouble(aBounds.getLocation().getX());
    aDataOutputStream.writeLIDouble(aBounds.getLocation().getY());
    aDataOutputStream.writeLIDouble(aBounds.getLocation().getX() + aBounds.getWidth());
    aDataOutputStream.writeLIDouble(aBounds.getLocation().getY() + aBounds.getHeight());
  }

  /**
   * This builds the DBF field layout. Fixed-size types get their length at once. Every other field
   * is sized by scanning all model elements, keeping the longest value and, for floating point
   * values, the largest counts of digits before and after the dot.
   */
  private abstract class DbfSchemaBuilder {

    protected abstract int getFeatureCount();

    protected abstract Class<?> getFeatureClass(int aIndex);

    protected abstract Object getFeatureValue(Object aFeatured, int aFeatureIdx);

    protected abstract String getFeatureName(int aFeatureIdx);

    public DbfFileWriter createDbfWriter(ILcdModel aModel) {
      // The DBF file name replaces the three-character suffix of the destination.
      String file_name = TLcdStringUtil.replaceSuffixPreserveCase(destination, 3, "dbf");
      DbfFileWriter db_file_writer = new DbfFileWriter(isTrimStringPropertyValues());
      db_file_writer.setCharacterSet(fCharacterSet);
      db_file_writer.setOutputStreamFactory(outputStreamFactory);
      db_file_writer.setFileName(file_name);

      int feature_count = getFeatureCount();
      int feature_length[] = new int[feature_count];
      int feature_decimals_before[] = new int[feature_count];
      int feature_decimals_after[] = new int[feature_count];
      char feature_type[] = new char[feature_count];
      int unkn_length_idxs[] = new int[feature_count];
      int unkn_length_idxs_count = 0;

      for (int feature_idx = 0; feature_idx < feature_count; feature_idx++) {
        Class<?> feature_class = getFeatureClass(feature_idx);
        feature_type[feature_idx] = TLcdSHPModelEncoder.this.getDbfFieldType(feature_class);
        int field_length = TLcdSHPModelEncoder.this.getDbfFieldLength(feature_class);
        // A length of 0 means there is no fixed width, which covers Long, BigInteger, the floating
        // types, String and other classes.
        if (field_length == 0) {
          unkn_length_idxs[unkn_length_idxs_count++] = feature_idx;
        } else {
          feature_length[feature_idx] = field_length;
        }
      }
      if (unkn_length_idxs_count > 0) {
        Enumeration<?> enumeration = aModel.elements();
        while (enumeration.hasMoreElements()) {
          // The scan also visits elements that are later skipped in the SHP file, so a skipped
          // element can still widen a field.
          Object featured = enumeration.nextElement();
          for (int idx = 0; idx < unkn_length_idxs_count; idx++) {
            int feature_idx = unkn_length_idxs[idx];
            Object feature = getFeatureValue(featured, feature_idx);
            int length;
            if (feature instanceof String) {
              try {
                String featureString = (String) feature;
                // The value is cut to 254 bytes in the target character set before measuring,
                // because a multi-byte character can make the byte length larger than the
                // character count.
                featureString = truncateToBytes(featureString, 254);
                if (isTrimStringPropertyValues()) {
                  length = featureString.trim().getBytes(fCharacterSet).length;
                } else {
                  length = featureString.getBytes(fCharacterSet).length;
                }
              } catch (UnsupportedEncodingException ex) {
                // If the character set is unknown, characters are counted instead of bytes.
                if (isTrimStringPropertyValues()) {
                  length = feature.toString().trim().length();
                } else {
                  length = feature.toString().length();
                }
              }
            } else if (feature instanceof BigDecimal || feature instanceof Float || feature instanceof Double) {
              // The length is measured on the same exponent-free text that convertValue writes.
              // For example, "12.375" gives 2 digits before the dot, 3 after it and a length of 6.
              String text = formatNumber((Number) feature);
              length = text.length();
              int dot = text.indexOf(".");
              if (dot > 0) {
                if (feature_decimals_before[feature_idx] < dot) {
                  feature_decimals_before[feature_idx] = dot;
                }
                if (feature_decimals_after[feature_idx] < length - dot - 1) {
                  feature_decimals_after[feature_idx] = length - dot - 1;
                }
              } else {
                // A value with no dot, such as "1500", counts all of its characters as digits
                // before the dot.
                if (feature_decimals_before[feature_idx] < length) {
                  feature_decimals_before[feature_idx] = length;
                }
              }
            } else {
              length = feature == null ? 0 : feature.toString().length();
            }
            if (length > feature_length[feature_idx]) {
              feature_length[feature_idx] = length;
            }
          }
        }
        for (int idx = 0; idx < unkn_length_idxs_count; idx++) {
          int feature_idx = unkn_length_idxs[idx];
          // Different values can set the most digits before and after the dot, so the field is
          // widened to hold both at once. For example, 1234.5 and 0.125 give 4 + 3 + 1 = 8.
          if (feature_type[feature_idx] == 'N' && feature_decimals_after[feature_idx] > 0 && feature_length[feature_idx] < feature_decimals_before[feature_idx] + feature_decimals_after[feature_idx] + 1) {
            feature_length[feature_idx] = feature_decimals_before[feature_idx] + feature_decimals_after[feature_idx] + 1;
          }
          if (feature_type[feature_idx] == 'N') {
            // More than 254 digits before the dot cannot fit in a field, so the field is cut to
            // 254 with no decimals.
            if (feature_decimals_before[feature_idx] > 254) {
              feature_length[feature_idx] = 254;
              feature_decimals_after[feature_idx] = 0;
              sLogger.warn("Feature " + getFeatureName(feature_idx) + " contains values that cannot be represented with 254 digits -- truncating significant digits");
            } else if (feature_decimals_before[feature_idx] >= 18) {
              feature_length[feature_idx] = feature_decimals_before[feature_idx];
              feature_decimals_after[feature_idx] = 0;
              sLogger.warn("Feature " + getFeatureName(feature_idx) + " contains values that can not be represented with 18 digits -- truncating all digits after the decimal point");
            } else if (feature_length[feature_idx] > 18) {
              feature_length[feature_idx] = 18;
              feature_decimals_after[feature_idx] = 17 - feature_decimals_before[feature_idx];
              sLogger.warn("Feature " + getFeatureName(feature_idx) + " contains values that can not be represented with 18 digits -- truncating some digits after the decimal point");
            }
          }
          // Character fields are capped at 254, the largest length this writer allows.
          if (feature_type[feature_idx] == 'C' && feature_length[feature_idx] > 254) {
            feature_length[feature_idx] = 254;
            sLogger.warn("Feature " + getFeatureName(feature_idx) + " contains values longer than 254 characters -- truncating");
          }
        }
      }
      for (int feature_idx = 0; feature_idx < feature_count; feature_idx++) {
        db_file_writer.addField(getFeatureName(feature_idx), feature_type[feature_idx], feature_length[feature_idx],
                                feature_decimals_after[feature_idx]);
      }
      return db_file_writer;
    }

    /**
     * One character is removed at a time until the encoded length fits, so a multi-byte character
     * is never split.
     */
    private String truncateToBytes(String aFeatureString, int length) throws UnsupportedEncodingException {
      while (aFeatureString.getBytes(fCharacterSet).length > length) {
        aFeatureString = aFeatureString.substring(0, aFeatureString.length() - 1);
      }
      return aFeatureString;
    }
  }

  private class FeaturedSchemaBuilder extends DbfSchemaBuilder {

    private ILcdFeaturedDescriptor featuredDescriptor;

    private FeaturedSchemaBuilder(ILcdFeaturedDescriptor aFeaturedDescriptor) {
      featuredDescriptor = aFeaturedDescriptor;
    }

    @Override
    protected Class<?> getFeatureClass(int index) {
      return featuredDescriptor.getFeatureClass(index);
    }

    @Override
    protected Object getFeatureValue(Object aFeatured, int aFeature_idx) {
      return ((ILcdFeatured) aFeatured).getFeature(aFeature_idx);
    }

    @Override
    protected String getFeatureName(int aIndex) {
      return featuredDescriptor.getFeatureName(aIndex);
    }

    @Override
    protected int getFeatureCount() {
      return featuredDescriptor.getFeatureCount();
    }
  }

  private class DataTypeSchemaBuilder extends DbfSchemaBuilder {

    private TLcdDataType dataType;

    private DataTypeSchemaBuilder(TLcdDataType aDataType) {
      dataType = aDataType;
    }

    @Override
    protected int getFeatureCount() {
      return dataType.getProperties().size();
    }

    @Override
    protected Class<?> getFeatureClass(int aI) {
      return getProperty(aI).getType().getInstanceClass();
    }

    private TLcdDataProperty getProperty(int aI) {
      return (TLcdDataProperty) dataType.getProperties().get(aI);
    }

    @Override
    protected Object getFeatureValue(Object aFeatured, int aFeature_idx) {
      return ((ILcdDataObject) aFeatured).getValue(getProperty(aFeature_idx));
    }

    @Override
    protected String getFeatureName(int aFeature_idx) {
      return getProperty(aFeature_idx).getName();
    }
  }

  private DbfFileWriter createDbfWriter(ILcdModel aModel) {
    DbfSchemaBuilder dbf;
    // A simple data model descriptor is preferred over a featured descriptor. writeModel uses the
    // same order when it chooses how to write each row.
    if (TLinDataModelDescriptorUtil.isSimple(aModel.getModelDescriptor())) {
      dbf = new DataTypeSchemaBuilder((TLcdDataType) ((ILcdDataModelDescriptor) aModel.getModelDescriptor()).getModelElementTypes().iterator().next());
    } else {
      dbf = new FeaturedSchemaBuilder((ILcdFeaturedDescriptor) aModel.getModelDescriptor());
    }
    return dbf.createDbfWriter(aModel);
  }

  /**
   * Writes the DBF record with the converted feature values of the given featured element.
   */
  private void writeDbfFeaturedRecord(ILcdFeaturedDescriptor aDescriptor, Object aElement, DbfFileWriter aDBFileWriter) throws IOException {
    ILcdFeatured featured = (ILcdFeatured) aElement;
    // The row size comes from the element's own feature count, while each value's class comes from
    // the descriptor at the same index.
    int number_of_features = featured.getFeatureCount();
    Object[] data = new Object[number_of_features];
    for (int index = 0; index < number_of_features; index++) {
      Class<?> feature_class = aDescriptor.getFeatureClass(index);
      Object feature = featured.getFeature(index);
      data[index] = convertValue(feature, feature_class);
    }
    aDBFileWriter.writeRecord(data);
  }

  /**
   * Converts the given value to the value that is written in the DBF file.
   * @return The converted value.
   */
  private Object convertValue(Object aValue, Class<?> aValueClass) {
    // A Boolean becomes a single character: "T", "F" or "?" for null.
    if (aValueClass == Boolean.class) {
      Boolean bool = (Boolean) aValue;
      return bool == null ? "?" : bool ? "T" : "F"; // Boolean values are written as 'T'/'F' character strings
    }
    // Floating values are written as exponent-free text. Null becomes an empty string.
    if (aValueClass == Float.class || aValueClass == Double.class || aValueClass == BigDecimal.class) {
      Number number = (Number) aValue;
      return formatNumber(number);
    }
    // The remaining numeric classes are Byte, Short, Integer, Long and BigInteger. Null is written
    // as "0".
    if (getDbfFieldType(aValueClass) == 'N') {
      Number number = (Number) aValue;
      return number == null ? "0" : number.toString();
    }
    // Any other class is stored as its string form. Null becomes an empty string.
    if (!isStorableType(aValueClass)) {
      return aValue == null ? "" : aValue.toString();
    }
    return aValue;
  }

  /**
   * Returns true when the given class is one whose values are written as they are.
   * The classes are: String, Boolean, Byte, Short, Integer, Long, BigDecimal, BigInteger, Double, Float.
   */
  private boolean isStorableType(Class<?> aClass) {
    return aClass == String.class ||
           aClass == Boolean.class ||
           aClass == Byte.class ||
           aClass == Short.class ||
           aClass == Integer.class ||
           aClass == Long.class ||
           aClass == BigDecimal.class ||
           aClass == BigInteger.class ||
           aClass == Double.class ||
           aClass == Float.class;
  }

  /**
   * Returns the fixed length required to represent values for the given class,
   * or 0 if the class does not have a fixed maximum length.
   */
  private int getDbfFieldLength(Class<?> aClass) {
    // These lengths hold the widest value with its sign. Byte needs 4 for "-128", Short needs 6
    // for "-32768" and Integer needs 11 for "-2147483648".
    if (aClass == Boolean.class) {
      return 1;
    } else if (aClass == Byte.class) {
      return 4;
    } else if (aClass == Short.class) {
      return 6;
    } else if (aClass == Integer.class) {
      return 11;
    }
    return 0;
  }

  /**
   * Returns the type of fields for the given class, which is 'C' = Character (byte length = character length) or N = Numeric.
   */
  private char getDbfFieldType(Class<?> aClass) {
    // String and every non-numeric class map to 'C'. Only the eight listed number classes map to
    // 'N'.
    if (aClass == String.class) {
      return 'C';
    }
    if (aClass == Byte.class || aClass == Short.class || aClass == Integer.class || aClass == Long.class || aClass == BigDecimal.class || aClass == BigInteger.class || aClass == Float.class || aClass == Double.class) {
      return 'N';
    }
    return 'C'; //No type storable: use a string
  }

  /**
   * Formats the given number for writing in a DBF file, without exponent.
   * Returns an empty string for null.
   */
  private String formatNumber(Number aNumber) {

    // Null becomes an empty text. Text without an exponent is returned unchanged.
    if (aNumber == null) {
      return "";
    }

    StringBuilder result_buffer = new StringBuilder();

    // Unpack the exponent, digits and decimal separator:
    String str = aNumber.toString();
    int exponentIndex = str.indexOf('E');
    if (exponentIndex < 0) {
      exponentIndex = str.indexOf('e');
    }

    if (exponentIndex < 0) {
      return str;
    }

    String exponent = str.substring(exponentIndex + 1);
    str = str.substring(0, exponentIndex);
    // Integer.parseInt accepts the optional minus sign of a negative exponent.
    int exp = Integer.parseInt(exponent);

    // Strip the leading minus sign, if any:
    String sign = "";
    if (str.charAt(0) == '-') {
      sign = "-";
      str = str.substring(1);
    }

    // Split the significant digits:
    int dot = str.indexOf('.');
    String value, decimals;
    if (dot < 0) {
      value = str;
      decimals = "";
    } else {
      value = str.substring(0, dot);
      decimals = str.substring(dot + 1);

      // A fraction of just "0", as in "1.0E10", holds no digits, so it is dropped.
      if ("0".equals(decimals)) {
        decimals = "";
      }
      // Moving the fraction digits into the integer digits lowers the exponent by their count. For
      // example, "1.25E3" becomes the digits "125" with exponent 1.
      exp -= decimals.length();
    }
    value = value + decimals;

    // Add all non-significant zeroes:
    result_buffer.append(value);
    // A positive exponent appends that many zeros. For example, "125" with exponent 1 gives
    // "1250". The post-decrement leaves exp at -1 after the loop, and the increment that follows
    // brings it back to the remaining exponent.
    while (exp-- > 0) {
      result_buffer.append("0");
    }

    // Compute where to put the dot, check if we have enough digits:
    exp++;
    // A negative exponent places the dot that many digits from the right, after padding with
    // leading zeros. For example, "1.5E-7" gives the digits "15" with exponent -8, is padded to
    // "000000015" and becomes "0.00000015".
    if (exp < 0) {
      while (-exp >= result_buffer.length()) {
        result_buffer.insert(0, "0");
      }

      result_buffer.insert(result_buffer.length() + exp, '.');
    }

    result_buffer.insert(0, sign); // Don't forget the sign
    return result_buffer.toString();
  }

  private OutputStream createOutputStream(String aSuffix) throws IOException {
    String file_name = TLcdStringUtil.replaceSuffixPreserveCase(destination, 3, aSuffix);
    return openOutputStream(file_name);
  }

  /**
   * Writes an index record for the specified record: the offset of the record
   * and its content length, both in 16-bit words.
   */
  private void writeIndexRecord(int aRecordOffset, int aRecordLength, TLcdDataOutputStream aDataOutputStream) throws IOException {

    // Index offsets and lengths are stored in 16-bit words. For example, the first record sits at
    // byte 100 and is written as 50.
    aDataOutputStream.writeBIInt(aRecordOffset / 2);
    aDataOutputStream.writeBIInt(aRecordLength / 2);
  }

  /**
   * Returns the number of elements of the passed model that get a record.
   */
  private int countEncodedElements(ILcdModel aModel) {
    int element_count = 0;
    Enumeration<?> elements = aModel.elements();
    while (elements.hasMoreElements()) {
      if (computeRecordLength(elements.nextElement()) > 0) {
        element_count++;
      }
    }
    return element_count;
  }

  /**
   * Returns element count from the passed model.
   */
  private int countElements(ILcdModel aModel) {
    // An integer-indexed model reports its size directly; any other model is counted by
    // enumerating all of its elements.
    if (aModel instanceof ILcdIntegerIndexedModel) {
      return ((ILcdIntegerIndexedModel) aModel).size();
    }
    int element_count = 0;
    Enumeration<?> elements = aModel.elements();
    while (elements.hasMoreElements()) {
      elements.nextElement();
      element_count++;
    }
    return element_count;
  }

  /**
   * Complex polygons are handled as shape lists through ShapeListAdapter, with each ring becoming
   * one part.
   */
  private static boolean isShapeContainer(Object aShape) {
    return aShape instanceof ILcdShapeList || aShape instanceof ILcdComplexPolygon;
  }

  private static ILcdShapeList toShapeList(final Object aShape) {
    return
        aShape instanceof ILcdShapeList ? ((ILcdShapeList) aShape) :
            new ShapeListAdapter((ILcdComplexPolygon) aShape);
  }

  /**
   * The adapter exposes each polygon of a complex polygon as one shape, and passes all geometry
   * queries through to the complex polygon.
   */
  private static class ShapeListAdapter implements ILcdShapeList {
    private ILcdComplexPolygon complexPolygon;

    public ShapeListAdapter(ILcdComplexPolygon aComplex) {
      complexPolygon = aComplex;
    }

    @Override
    public int getShapeCount() {
      return complexPolygon.getPolygonCount();
    }

    @Override
    public ILcdShape getShape(int aIndex) throws IndexOutOfBoundsException {
      return complexPolygon.getPolygon(aIndex);
    }

    @Override
    public ILcdPoint getFocusPoint() {
      return complexPolygon.getFocusPoint();
    }

    @Override
    public boolean contains2D(ILcdPoint aPoint) {
      return complexPolygon.contains2D(aPoint);
    }

    @Override
    public boolean contains2D(double aX, double aY) {
      return complexPolygon.contains2D(aX, aY);
    }

    @Override
    public boolean contains3D(ILcdPoint aPoint) {
      return complexPolygon.contains3D(aPoint);
    }

    @Override
    public boolean contains3D(double aX, double aY, double aZ) {
      return complexPolygon.contains3D(aX, aY, aZ);
    }

    @Override
    public ILcdBounds getBounds() {
      return complexPolygon.getBounds();
    }

    @Override
    public Object clone() {
      // The adapter does not implement Cloneable, so Object.clone throws here, and the exception
      // is rethrown unchecked.
      try {
        return super.clone();
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
      }
    }
  }

}
