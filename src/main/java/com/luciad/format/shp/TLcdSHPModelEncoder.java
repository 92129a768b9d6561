package com.luciad.format.shp;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.model.TLinDataModelDescriptorUtil;
import com.luciad.internal.model.TLinModelTreeNodeUtil;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.io.TLcdDataOutputStream;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReferenceEncoder;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.reference.format.TLcdWKTModelReferenceEncoder;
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
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.Enumeration;

/**
 * ESRI Shape graphic and attribute file encoder.
 * <p>
 * The name of the source determines the name of the output files. E.g. if the source name is
 * <code>map.shp</code>, the files <code>map.shp</code>, optionally <code>map.shx</code> and,
 * optionally, <code>map.dbf</code> are produced.
 * </p>
 * <p>
 * The <code>isWithDBF</code> property determines whether or not a .dbf file will be written.
 * No .dbf file will be written if the model descriptor is neither an <code>ILcdFeaturedDescriptor</code>
 * nor a simple data model descriptor, or if the value for <code>isWithDBF</code> equals false.
 * <p><em>NOTE</em>: elements of the model that are not an <code>ILcdPoint</code>,
 * <code>ILcdPolygon</code>, <code>ILcdPolyline</code>, shape list or complex polygon
 * will be ignored.</p>
 *
 * @see TLcdSHPModelDecoder
 */
public class TLcdSHPModelEncoder implements ILcdOutputStreamFactoryCapable, ILcdModelEncoder {

  /**
   * Static so that the trace switches replace the logger for every instance; setTraceOn on one
   * instance affects all of them.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdSHPModelEncoder.class.getName() );

  private ILcdOutputStreamFactory outputStreamFactory;
  private ILcdModelReferenceEncoder modelReferenceEncoder = new TLcdWKTModelReferenceEncoder();

  private String fSourceName;
  private boolean withDbf = true;
  private boolean withIndexFile = true;
  private boolean trimStringPropertyValues = true;
  private String fCharacterSet = "windows-1252";
  private boolean export3D = false;

  /**
   * Up to 15 fraction digits and no grouping separators.
   */
  private final DecimalFormat decimalFormat = new DecimalFormat("0.###############");

  public TLcdSHPModelEncoder() {
  }

  /**
   * Global on/off trace switch for this class.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // The filtered logger returned here replaces the shared logger, so this switch reaches every
    // encoder instance.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Instance on/off trace switch for this class.
   */
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets whether or not a DBF file should be written along with the SHP output.
   * When the property is true and the model descriptor is neither an <tt>ILcdFeaturedDescriptor</tt> nor a
   * simple data model descriptor, a DBF file won't be written.
   * By default this is set to <tt>true</tt>.
   *
   * @param aBoolean a boolean flag for whether or not a DBF file should be written along with the SHP output.
   */
  public void setWithDBF(boolean aBoolean) {
    withDbf = aBoolean;
  }

  public boolean isWithDBF() {
    return withDbf;
  }

  /**
   * Sets whether or not the encoder should emit an index file.
   * By default this property is set to <code>true</code> meaning an .shx file will be emitted along with the .shp file.
   * @param aWithIndexFile boolean flag specifying whether or not an index file (.shx) should be emitted.
   */
  public void setWithIndexFile(boolean aWithIndexFile) {
    withIndexFile = aWithIndexFile;
  }

  /**
   * Returns whether or not the encoder should emit an index file.
   * When this property returns <code>true</code>, an .shx file will be written along with the .shp file.
   * @return whether or not the encoder should emit an index file.
   */
  public boolean isWithIndexFile() {
    return withIndexFile;
  }

  /**
   * Sets an output stream factory for the SHP file.
   * If the output stream factory is set to <code>null</code>, a local file output stream will be used.
   * The .shx and .dbf file will be written to the same location as the .shp file: only the extensions are changed.
   * @param aOutputStreamFactory the output stream factory.
   */
  @Override
  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    outputStreamFactory = aOutputStreamFactory;
  }

  @Override
  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  private OutputStream openOutputStream(String aSourceName) throws IOException {
    return outputStreamFactory == null ?
           new FileOutputStream(aSourceName) :
           outputStreamFactory.createOutputStream(aSourceName);
  }

  /**
   * Sets whether string property values are trimmed before their length is determined and before they are
   * written to file. String values longer than 254 bytes are truncated and a warning is logged, so trimming
   * reduces the chance that this happens.
   * By default this is set to <tt>true</tt>.
   *
   * @param aTrimStringPropertyValues Whether string property values should be trimmed before they are written to file.
   */
  public void setTrimStringPropertyValues(boolean aTrimStringPropertyValues) {
    trimStringPropertyValues = aTrimStringPropertyValues;
  }

  public boolean isTrimStringPropertyValues() {
    return trimStringPropertyValues;
  }

  /**
   * Returns the {@link ILcdModelReferenceEncoder} that is used.
   * By default, the model reference is encoded using the
   * {@link TLcdWKTModelReferenceEncoder WKT} format.
   *
   * @return the {@link ILcdModelReferenceEncoder} that is used.
   */
  public ILcdModelReferenceEncoder getModelReferenceEncoder() {
    return modelReferenceEncoder;
  }

  /**
   * Sets the {@link ILcdModelReferenceEncoder} that is used to encode the model reference.
   * By default, the model reference is encoded using the
   * {@link TLcdWKTModelReferenceEncoder WKT} format.
   * <p/>
   * To disable model reference encoding, call {@code setModelReferenceEncoder(null)}.
   *
   * @param aModelReferenceEncoder the {@link ILcdModelReferenceEncoder} to use, or {@code null} to disable
   *                               encoding of the model reference.
   */
  public void setModelReferenceEncoder(ILcdModelReferenceEncoder aModelReferenceEncoder) {
    modelReferenceEncoder = aModelReferenceEncoder;
  }

  /**
   * Sets the character set to use for the files that are written.
   * By default, the character set <code>windows-1252</code> is used.
   * If the character set is not supported by the JDK, an IllegalArgumentException is thrown.
   */
  public void setCharacterSet(String aCharacterSet) {
    try {
      // Check that the character set can be used to decode bytes
      byte test_bytes[] = {(byte) 22, (byte) 125, (byte) 129};
      // The String constructor throws UnsupportedEncodingException for a name the JDK does not
      // know, so an unusable character set is rejected here rather than while writing the DBF
      // file.
      new String(test_bytes, aCharacterSet);
      // Only assigned after the check passes, so a rejected name leaves the previous character set
      // in place.
      fCharacterSet = aCharacterSet;
    } catch (java.io.UnsupportedEncodingException e) {
      throw new IllegalArgumentException("Character set " + aCharacterSet + " not supported.", e);
    }
  }

  /**
   * Returns a flag indicating if Z value of points are encoded.
   * When writing points, polygon or polyline model elements to a .shp file, their z-values are not used, unless
   * <code>export3D</code> is set to <code>true</code>. In that case the Z variant of the shape type is written,
   * and points are written with their z-value and an m-value of -2*10<sup>38</sup>.
   * @return a flag indicating if Z value of points are encoded.
   */
  public boolean isExport3D() {
    return export3D;
  }

  /**
   * Specifies if Z value of points are encoded. By default these values are not encoded unless
   * <code>export3D</code> is set to <code>true</code>. In that case the Z variant of the shape type is written,
   * and points are written with their z-value and an m-value of -2*10<sup>38</sup>.
   * @param aExport3D flag indicating if the z values of points should be exported. By default
   * this is set to <code>false</code>.
   */
  public void setExport3D(boolean aExport3D) {
    export3D = aExport3D;
  }

  /**
   * Returns a displayable name for this model encoder.
   * "ESRI-ShapeFile", by default.
   *
   * @return a displayable name for this model encoder.
   */
  @Override
  public String getDisplayName() {
    return "ESRI-ShapeFile";
  }

  /**
   * {@inheritDoc}
   * <p/>
   * A model tree node with child models is first converted to a single model.
   * Returns <code>true</code> if at least one element is a point, polygon or polyline, or a shape list or
   * complex polygon whose first shape is a polygon or polyline.
   */
  @Override
  public boolean canExport(ILcdModel aModel, String aDestination) {
    // A tree node with no child models is checked as an ordinary model; one with children is
    // judged on its flattened content.
    if (aModel instanceof ILcdModelTreeNode && ((ILcdModelTreeNode) aModel).modelCount() > 0) {
      return canExport(TLinModelTreeNodeUtil.convertModelTreeNodeToSingleModel(aModel), aDestination);
    }

    Enumeration<?> elements = aModel.elements();
    boolean canexport = false;
    // Stops at the first exportable element; later unsupported elements do not make the model
    // unexportable.
    while (elements.hasMoreElements() && !canexport) {
      Object element = elements.nextElement();
      if (element instanceof ILcdPoint || element instanceof ILcdPolygon || element instanceof ILcdPolyline) {
        canexport = true;
      } else {

        if (isShapeCollection(element)) {
          ILcdShapeList shape_list = asShapeList(element);
          //Unpack shapelist containing one complexpolygon
          if (shape_list.getShapeCount() == 1 && shape_list.getShape(0) instanceof ILcdComplexPolygon) {
            shape_list = asShapeList(shape_list.getShape(0));
          }

          // An empty collection is never exportable, and only the first shape's type is inspected.
          canexport = shape_list.getShapeCount() > 0 &&
                      (shape_list.getShape(0) instanceof ILcdPolygon || shape_list.getShape(0) instanceof ILcdPolyline);
        } else {
          canexport = false;
        }
      }
    }
    return canexport;
  }

  /**
   * {@inheritDoc}
   * <p/>
   * This method writes a set of files to the destination.
   * <p/>
   * The same aDestination String is used to name:
   * <ul>
   * <li>a .shp file,
   * which holds the geometrical structure of the model.
   * <li>a .shx file (optional),
   * which holds the index in the .shp file.
   * <li>a .dbf file (optional),
   * when <code>aModel.getModelDescriptor()</code> is a simple data model descriptor
   * or an ILcdFeaturedDescriptor.
   * The .dbf file holds the attribute list of the model.
   * This table is composed of one record per shape in the model.
   * </ul>
   *
   * @throws IllegalArgumentException if M values have to be encoded for a shape that is not an
   *                                  <code>ILcdSHPMeasureList</code>
   * @throws IOException              if the model cannot be exported because of I/O problems
   */
  @Override
  public void export(ILcdModel aModel, String aDestination) throws IllegalArgumentException, IOException {

    // Flattened before anything is written, so the header pass and the record pass see the same
    // elements.
    if (aModel instanceof ILcdModelTreeNode && ((ILcdModelTreeNode) aModel).modelCount() > 0) {
      aModel = (TLinModelTreeNodeUtil.convertModelTreeNodeToSingleModel(aModel));
    }

    // Must be set before writeModel, because the .shx, .dbf and model reference file names are all
    // derived from it.
    fSourceName = aDestination;
    OutputStream source_output_stream = openOutputStream(aDestination);
    if (source_output_stream == null) {
      throw new IOException("Cannot export[" + aModel + "]. OutputStream is null.");
    }

    writeModel(aModel, source_output_stream);
  }

  @Override
  public boolean canSave(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof TLcdSHPModelDescriptor;
  }

  @Override
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    // Saving overwrites the file the model was decoded from, along with its .shx, .dbf and
    // reference companions.
    fSourceName = aModel.getModelDescriptor().getSourceName();

    OutputStream source_output_stream = openOutputStream(fSourceName);
    if (source_output_stream == null) {
      throw new IOException("Cannot export[" + aModel + "]. OutputStream is null.");
    }

    writeModel(aModel, source_output_stream);
  }

  /**
   * True if we should attempt to write elements of this basic type to a DBF file.
   */
  private boolean isTabular(ILcdModelDescriptor aModelDescriptor) {
    // Featured descriptors take precedence; the simple data model check only applies otherwise.
    if (aModelDescriptor instanceof ILcdFeaturedDescriptor) {
      return true;
    }
    return TLinDataModelDescriptorUtil.isSimple(aModelDescriptor);
  }

  /**
   * Actually writes the model to an outputstream.
   *
   * @throws IllegalArgumentException if M values have to be encoded for a shape that is not an
   *                                  <code>ILcdSHPMeasureList</code>
   * @throws IOException              if the model cannot be exported because of I/O problems
   */
  private void writeModel(ILcdModel aModel, OutputStream aOutputStream) throws IllegalArgumentException, IOException {

    // Declared outside the try so the finally block can close it if anything after its creation
    // fails.
    OutputStream index_output_stream = null;
    try {
      TLcdDataOutputStream data_output_stream =
          new TLcdDataOutputStream(aOutputStream);

      // The whole model is walked once before writing, because the .shp header carries the total
      // file length and bounds and is written first to a stream that cannot be rewound.
      FileHeader file_header = createFileHeader(aModel);

      // The DBF writer is built before any shape is written, because sizing its fields needs a
      // full pass over the model.
      DbfFileWriter db_file_writer = isWithDBF() && isTabular(aModel.getModelDescriptor()) ?
                                     createDbfWriter(aModel) : null;

      if (isWithIndexFile()) {
        index_output_stream = openIndexStream();
      }
      TLcdDataOutputStream index_data_output_stream = index_output_stream != null ?
                                                      new TLcdDataOutputStream(index_output_stream) :
                                                      null;

      writeFileHeader(file_header, data_output_stream);
      if (index_output_stream != null) {
        // Each .shx record is 8 bytes (offset and length), after the same 100-byte header; e.g. 3
        // elements give 100 + 24 = 124 bytes. The rest of the header is shared with the .shp file.
        file_header.fileLength = 100 + 8 * countElements(aModel);
        writeFileHeader(file_header, index_data_output_stream);
      }

      // Record numbers start at 1 and count only written records, so skipped elements leave no
      // gap.
      int record_number = 0;
      // The first record starts directly after the 100-byte file header.
      int record_offset = 100;

      Enumeration<?> elements = aModel.elements();
      while (elements.hasMoreElements()) {
        Object element = elements.nextElement();
        int record_length = getRecordLength(element);
        // A length of 0 marks an element that cannot be encoded; it gets no .shp, .shx or .dbf
        // record, keeping the three files aligned by record number.
        if (record_length > 0) {
          record_number++;

          writeRecordHeader(record_number, record_length, data_output_stream);

          writeRecordContent(element, data_output_stream);

          if (db_file_writer != null) {
            // The same descriptor test as in createDbfWriter, so each record is written with the
            // same builder kind that defined the fields.
            if (TLinDataModelDescriptorUtil.isSimple(aModel.getModelDescriptor())) {
              writeDbfRecord(((ILcdDataModelDescriptor) aModel.getModelDescriptor()).getModelElementTypes().iterator().next(),
                             element, db_file_writer);
            } else if (aModel.getModelDescriptor() instanceof ILcdFeaturedDescriptor) {
              writeFeaturedDbfRecord((ILcdFeaturedDescriptor) aModel.getModelDescriptor(), element, db_file_writer);
            }
          }

          if (index_data_output_stream != null) {
            writeIndexRecord(record_offset,
                             record_length, index_data_output_stream);
          }

          // Offsets advance by the content length plus the 8-byte record header; e.g. a 20-byte
          // point record at offset 100 puts the next record at 128.
          record_offset = record_offset + record_length + 8;
        }
      }

      if (db_file_writer != null) {
        // Must run before the streams are considered done; the DBF writer completes its own output
        // here.
        db_file_writer.writeFile();
      }

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Number of records: " + record_number);
      }
    } finally {
      // Streams are closed even when encoding fails, but the model reference below is only written
      // if encoding completed.
      aOutputStream.close();
      if (index_output_stream != null) {
        index_output_stream.close();
      }
    }

    // Export the model reference; a null model reference encoder disables this.
    ILcdModelReferenceEncoder model_reference_encoder = getModelReferenceEncoder();
    if (model_reference_encoder != null) {
      // Written to a separate file named after the source, after the shape files are closed.
      model_reference_encoder.save(aModel.getModelReference(), fSourceName);
    }
  }

  private void writeDbfRecord(TLcdDataType aType, Object aElement, DbfFileWriter aDBFileWriter) {
    ILcdDataObject dataObject = (ILcdDataObject) aElement;
    // The field count comes from the declared data type, matching the field order that
    // DataTypeDbfBuilder used.
    Object[] data = new Object[aType.getProperties().size()];
    for (int index = 0; index < data.length; index++) {
      TLcdDataProperty p = aType.getProperties().get(index);
      data[index] = convertValue(dataObject.getValue(p),
                                 p.getType().getInstanceClass());
    }

    aDBFileWriter.addRecord(data);
  }

  /*
   * Determine header contents based on data in the model.
   */
  private FileHeader createFileHeader(ILcdModel aModel) throws IOException {
    FileHeader file_header = new FileHeader();
    // Minimum file size of 100 bytes:
    file_header.fileLength = 100;

    Enumeration elements = aModel.elements();
    while (elements.hasMoreElements()) {
      accumulateHeader(elements.nextElement(),
                       true, file_header);
    }
    return file_header;
  }

  /**
   * Every element overwrites shapeType, so the header carries the type of the last typed element
   * visited.
   */
  private void accumulateHeader(Object aElement,
                                boolean aUpdateFileLength, FileHeader aFileHeader) throws IOException {
    // Determines the shape type, file length, bounding box and measure range
    // for use when writing out the real info.

    if (aElement instanceof TLcdSHPPointZ) {
      // A Z point has an M value too, so it contributes to the measure range.
      aFileHeader.shapeType = 11;
      double m = ((TLcdSHPPointZ) aElement).getM();
      aFileHeader.minM = Math.min(aFileHeader.minM, m);
      aFileHeader.maxM = Math.max(aFileHeader.maxM, m);
    } else if (aElement instanceof TLcdSHPPointM) {
      aFileHeader.shapeType = 21;
      double m = ((TLcdSHPPointM) aElement).getM();
      aFileHeader.minM = Math.min(aFileHeader.minM, m);
      aFileHeader.maxM = Math.max(aFileHeader.maxM, m);
    } else if (aElement instanceof ILcdPoint) {
      // With export3D, plain points are written as PointZ records with an M value of -2E38, which
      // is not folded into the measure range.
      if (!export3D) {
        aFileHeader.shapeType = 1;
      } else {
        aFileHeader.shapeType = 11;
      }
    } else if (aElement instanceof ILcdPolygon) {
      if (aElement instanceof ILcdSHPMeasureList) {
        if (!export3D) {
          aFileHeader.shapeType = 25;
        } else {
          aFileHeader.shapeType = 15;
        }
        ILcdPolygon polygon = (ILcdPolygon) aElement;
        ILcdSHPMeasureList shp_measure_list = (ILcdSHPMeasureList) aElement;
        for (int point_index = 0; point_index < polygon.getPointCount(); point_index++) {
          double m = shp_measure_list.getM(point_index);
          aFileHeader.minM = Math.min(aFileHeader.minM, m);
          aFileHeader.maxM = Math.max(aFileHeader.maxM, m);
        }
      } else {
        if (!export3D) {
          aFileHeader.shapeType = 5;
        } else {
          aFileHeader.shapeType = 15;
        }
      }
    } else if (aElement instanceof ILcdPolyline) {
      if (aElement instanceof ILcdSHPMeasureList) {
        if (!export3D) {
          aFileHeader.shapeType = 23;
        } else {
          aFileHeader.shapeType = 13;
        }
        ILcdPolyline polyline = (ILcdPolyline) aElement;
        ILcdSHPMeasureList shp_measure_list = (ILcdSHPMeasureList) aElement;
        for (int i = 0; i < polyline.getPointCount(); i++) {
          double m = shp_measure_list.getM(i);
          aFileHeader.minM = Math.min(aFileHeader.minM, m);
          aFileHeader.maxM = Math.max(aFileHeader.maxM, m);
        }
      } else {
        if (!export3D) {
          aFileHeader.shapeType = 3;
        } else {
          aFileHeader.shapeType = 13;
        }
      }
    } else if (isShapeCollection(aElement)) {
      // Collections are handled through their member shapes so type, measures and bounds come from
      // the rings or lines.
      ILcdShapeList shape_list = asShapeList(aElement);
      // An empty collection contributes nothing, not even to the file length; it also gets no
      // record.
      if (shape_list.getShapeCount() == 0) {
        return;
      }
      ILcdShape first_shape = shape_list.getShape(0);

      // Unpack a shape list containing a single complex polygon
      if (shape_list.getShapeCount() == 1 && first_shape instanceof ILcdComplexPolygon) {
        shape_list = asShapeList(first_shape);
      }

      for (int index = 0; index < shape_list.getShapeCount(); index++) {
        // Passes false so the children's record lengths are not added; the collection is counted
        // once as a whole record below.
        accumulateHeader(shape_list.getShape(index), false, aFileHeader);
      }
    }

    int record_length = aUpdateFileLength ? getRecordLength(aElement) : 0;
    if (record_length > 0) {
      // Each record adds its 8-byte record header to its content length.
      aFileHeader.fileLength += 8 + record_length;
    }

    // The bounds of shape collections are taken from their individual shapes.
    if (!isShapeCollection(aElement) && aElement instanceof ILcdBounded) {
      // Undefined bounds cannot be encoded.
      ILcdBounded boundedElement = (ILcdBounded) aElement;
      // Checked before getBounds so an undefined box cannot end up in the header bounds.
      if (!ALcdBounds.isDefined(boundedElement)) {
        throw new IOException("Cannot encode model elements of instance ILcdBounded with undefined bounds.");
      }
      ILcdBounds bounds = ((ILcdBounded) aElement).getBounds();
      if (aFileHeader.bounds == null) {
        // Copied so that later unions do not modify the element's own bounds.
        aFileHeader.bounds = new TLcdXYZBounds(bounds);
      } else {
        aFileHeader.bounds.setTo3DUnion(bounds);
      }
    }
  }

  private void writeFileHeader(FileHeader aFileHeader, TLcdDataOutputStream aDataOutputStream) throws IOException {
    // With no bounded elements the header gets an empty box at the origin.
    ILcd3DEditableBounds bounds = aFileHeader.bounds != null ?
                                  aFileHeader.bounds :
                                  new TLcdXYZBounds();
    ILcdPoint location = bounds.getLocation();
    double xmin = location.getX();
    double ymin = location.getY();
    double zmin = location.getZ();
    double xmax = xmin + bounds.getWidth();
    double ymax = ymin + bounds.getHeight();
    double zmax = zmin + bounds.getDepth();

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("writeFileHeader: shapeType[" + aFileHeader.shapeType + "] " +
                    "length[" + aFileHeader.fileLength + "] " +
                    "bounds[" + xmin + "," + ymin + "," + xmax + "," + ymax + "]");
    }

    // The file code and file length are big-endian; every field from the version onward is
    // little-endian, as the shapefile format requires.
    aDataOutputStream.writeBIInt(9994);   // File Code
    for (int index = 0; index < 5; index++) {
      aDataOutputStream.writeBIInt(0);  // Unused
    }
    // Lengths are stored in 16-bit words; e.g. an empty 100-byte file stores 50.
    aDataOutputStream.writeBIInt(aFileHeader.fileLength / 2); // File Length (bytes / 2)
    aDataOutputStream.writeLIInt(1000);   // Version
    aDataOutputStream.writeLIInt(aFileHeader.shapeType); // Shape Type
    aDataOutputStream.writeLIDouble(xmin); // Xmin
    aDataOutputStream.writeLIDouble(ymin); // Ymin
    aDataOutputStream.writeLIDouble(xmax); // Xmax
    aDataOutputStream.writeLIDouble(ymax); // Ymax
    aDataOutputStream.writeLIDouble(zmin); // Zmin
    aDataOutputStream.writeLIDouble(zmax); // Zmax
    // The sentinel still in place means no measures were seen, and 0 is written instead of the
    // extreme double.
    aDataOutputStream.writeLIDouble(aFileHeader.minM != Double.MAX_VALUE ? aFileHeader.minM : 0.0D); // Mmin
    // Same rule for the upper measure bound.
    aDataOutputStream.writeLIDouble(aFileHeader.maxM != -Double.MAX_VALUE ? aFileHeader.maxM : 0.0D); // Mmax
  }

  private static class FileHeader {
    /**
     * In bytes; converted to 16-bit words only when written.
     */
    int fileLength;     // entire length of file
    int shapeType;      // shape type of the elements in the file
    ILcd3DEditableBounds bounds; // the bounds of all shapes in the model
    /**
     * Start at opposite extremes so the first measure seen sets both bounds.
     */
    double minM = Double.MAX_VALUE; // measure range
    double maxM = -Double.MAX_VALUE;
  }

  /**
   * The record header is 8 bytes: record number and content length in 16-bit words, both
   * big-endian.
   */
  private void writeRecordHeader(int aRecordID, int aRecordLength, TLcdDataOutputStream aDataOutputStream) throws IOException {
    aDataOutputStream.writeBIInt(aRecordID); // Record ID
    aDataOutputStream.writeBIInt(aRecordLength / 2); // Content Length
  }

  /**
   * Returns the length of the record to be written for the given object.
   * Returns 0 if the object cannot be encoded into a single record.
   */
  private int getRecordLength(Object element) throws IllegalArgumentException {
    // Returns content length in bytes, excluding the 8-byte record header; must stay in step with
    // what writeRecordContent actually writes, or the header file length and .shx offsets go
    // wrong.
    ILcdShapeList shape_list = null;
    ILcdShape first_shape = null;
    if (isShapeCollection(element)) {
      shape_list = asShapeList(element);
      if (shape_list.getShapeCount() == 0) {
        return 0;
      }

      first_shape = shape_list.getShape(0);

      // Unpack a shape list containing a single complex polygon
      if (shape_list.getShapeCount() == 1 && first_shape instanceof ILcdComplexPolygon) {
        // A single complex polygon is measured by its rings, and its first ring decides the record
        // kind.
        shape_list = asShapeList(first_shape);
        first_shape = shape_list.getShape(0);
      }
    }

    // 4 type + 16 x,y + 8 m = 28.
    if (element instanceof TLcdSHPPointM) {
      return 28;
    } else if (element instanceof TLcdSHPPointZ) {
      // 4 type + 16 x,y + 8 z + 8 m = 36.
      return 36;
    } else if (element instanceof ILcdPoint) {
      if (!export3D) {
        return 20; // 4 (shape type) + 16 (x, y)
      } else {
        return 36; // 4 (shape type) + 32 (x, y, z, m)
      }
    } else if (element instanceof ILcdPolygon) {
      int point_count = ((ILcdPolygon) element).getPointCount();
      int part_count = 1;

      if (element instanceof ILcdSHPMeasureList) {
        if (!export3D) {
          // 48 base plus 16 for the M range, and 24 per point including the closing point; e.g. 4
          // points give 64 + 5 * 24 = 184.
          return 64 + (point_count + 1) * 24;
        } else {
          return ShpRecordSizes.getPolygonContentLength(part_count, point_count, true);
        }
      } else {
        if (!export3D) {
          // 48 = 4 type + 32 box + 4 part count + 4 point count + 4 for the single part index;
          // each point is 16, plus one for the ring's closing point. E.g. 4 points give 48 + 80 =
          // 128.
          return 48 + (point_count + 1) * 16;
        } else {
          return ShpRecordSizes.getPolygonContentLength(part_count, point_count, false);
        }
      }
    } else if (element instanceof ILcdPolyline) {
      int point_count = ((ILcdPolyline) element).getPointCount();
      int part_count = 1;

      if (element instanceof ILcdSHPMeasureList) {
        if (!export3D) {
          // Polylines are not closed, so no extra point; e.g. 3 points give 64 + 72 = 136.
          return 64 + point_count * 24;
        } else {
          return ShpRecordSizes.getPolylineContentLength(part_count, point_count, true);
        }
      } else {
        if (!export3D) {
          // E.g. 3 points give 48 + 48 = 96.
          return 48 + point_count * 16;
        } else {
          return ShpRecordSizes.getPolylineContentLength(part_count, point_count, false);
        }
      }
    } else if (shape_list != null) {
      if (first_shape instanceof ILcdPolygon) {
        if (first_shape instanceof ILcdSHPMeasureList) {
          if (!export3D) {
            // 60 = 44 base + 16 M range; each ring adds a 4-byte part index plus a closing point
            // of 24 bytes.
            return 60 + shape_list.getShapeCount() * 28 + countPoints(shape_list) * 24;
          } else {
            return ShpRecordSizes.getPolygonContentLength(shape_list.getShapeCount(), countPoints(shape_list), true);
          }
        } else {
          if (!export3D) {
            // 44 = 4 type + 32 box + 4 part count + 4 point count; each ring adds 4 for its part
            // index and 16 for its closing point. E.g. 2 rings of 4 points give 44 + 40 + 128 =
            // 212.
            return 44 + shape_list.getShapeCount() * 20 + countPoints(shape_list) * 16;
          } else {
            return ShpRecordSizes.getPolygonContentLength(shape_list.getShapeCount(), countPoints(shape_list), false);
          }
        }
      } else if (first_shape instanceof ILcdPolyline) {
        if (first_shape instanceof ILcdSHPMeasureList) {
          if (!export3D) {
            // Each part adds only its 4-byte index, since polylines get no closing point.
            return 60 + shape_list.getShapeCount() * 4 + countPoints(shape_list) * 24;
          } else {
            return ShpRecordSizes.getPolylineContentLength(shape_list.getShapeCount(), countPoints(shape_list), true);
          }

        } else {
          if (!export3D) {
            // E.g. 2 lines of 3 points give 44 + 8 + 96 = 148.
            return 44 + shape_list.getShapeCount() * 4 + countPoints(shape_list) * 16;
          } else {
            return ShpRecordSizes.getPolylineContentLength(shape_list.getShapeCount(), countPoints(shape_list), false);
          }

        }
      } else {
        // Collections of other shapes are sized by their first shape alone.
        return getRecordLength(first_shape);
      }
    }

    // Anything else is not encodable and gets no record.
    return 0;
  }

  /**
   * Computes the number of points in the shape list. When a shape is not an ILcdPointList it cannot be determined what the number of points is. These shapes are ignored.
   *
   * @param aShapeList a shape list with shapes for which the amount of points has to be counted
   * @return Counts the number of point for the list of shapes
   */
  private int countPoints(ILcdShapeList aShapeList) throws IllegalArgumentException {
    int point_count = 0;
    int shape_count = aShapeList.getShapeCount();
    for (int index = 0; index < shape_count; index++) {
      ILcdShape shape = aShapeList.getShape(index);
      // Shapes without a point list add no points, so the length formulas count them as parts
      // only.
      if (shape instanceof ILcdPointList) {
        point_count += ((ILcdPointList) shape).getPointCount();
      }
    }
    return point_count;
  }

  private boolean allShapesOf(ILcdShapeList aShapeList, Class aClass) {
    for (int i = 0; i < aShapeList.getShapeCount(); i++) {
      ILcdShape shape = aShapeList.getShape(i);
      // Compares runtime classes, so the check depends on what each shape actually implements, not
      // on the list's declared type.
      if (!aClass.isAssignableFrom(shape.getClass())) {
        return false;
      }
    }
    return true;
  }

  private void writeRecordContent(Object aElement, TLcdDataOutputStream aDataOutputStream) throws IOException {
    ILcdShapeList shape_list = null;
    if (isShapeCollection(aElement)) {
      shape_list = asShapeList(aElement);

      // Nothing is written for an empty collection; getRecordLength gives 0 for it, so no record
      // header precedes this either.
      if (shape_list.getShapeCount() == 0) {
        return;
      }

      ILcdShape first_shape = shape_list.getShape(0);

      // Unpack a shape list containing a single complex polygon
      if (shape_list.getShapeCount() == 1 && first_shape instanceof ILcdComplexPolygon) {
        shape_list = asShapeList(first_shape);
      }
    }

    if (aElement instanceof TLcdSHPPointZ) {
      aDataOutputStream.writeLIInt(11); // Shape Type
      write2DPoint((ILcdPoint) aElement, aDataOutputStream);
      aDataOutputStream.writeLIDouble(((ILcdPoint) aElement).getZ());

      // Write out M value as is
      aDataOutputStream.writeLIDouble(((ILcdSHPMeasure) aElement).getM());

    } else if (aElement instanceof TLcdSHPPointM) {
      aDataOutputStream.writeLIInt(21); // Shape Type
      write2DPoint((ILcdPoint) aElement, aDataOutputStream);

      // Write out M value as is
      aDataOutputStream.writeLIDouble(((TLcdSHPPointM) aElement).getM());

    } else if (aElement instanceof ILcdPoint) {
      if (export3D) {
        aDataOutputStream.writeLIInt(11); // Shape Type
        write2DPoint((ILcdPoint) aElement, aDataOutputStream);
        aDataOutputStream.writeLIDouble(((ILcdPoint) aElement).getZ());
        // Fixed M value for points that carry none.
        aDataOutputStream.writeLIDouble(-2E38);
      } else {
        aDataOutputStream.writeLIInt(1); // Shape Type
        write2DPoint((ILcdPoint) aElement, aDataOutputStream);
      }
    } else if (aElement instanceof ILcdPolygon) {
      // A lone polygon is wrapped in a one-element list so the same multi-part writers serve
      // single shapes and collections.
      TLcdShapeList temp_shape_list = new TLcdShapeList();
      temp_shape_list.setShape(new ILcdShape[]{(ILcdShape) aElement});
      if (aElement instanceof ILcdSHPMeasureList) {
        if (!export3D) {
          aDataOutputStream.writeLIInt(25); // Shape Type
          write2DPolygonM(temp_shape_list, aDataOutputStream);
        } else {
          aDataOutputStream.writeLIInt(15); // Shape Type
          writePolygonZ(temp_shape_list, aDataOutputStream, true);
        }
      } else {
        if (!export3D) {
          aDataOutputStream.writeLIInt(5); // Shape Type
          write2DPolygon(temp_shape_list, aDataOutputStream);
        } else {
          aDataOutputStream.writeLIInt(15); // Shape Type
          writePolygonZ(temp_shape_list, aDataOutputStream, false);
        }
      }
    } else if (aElement instanceof ILcdPolyline) {
      TLcdShapeList temp_shape_list = new TLcdShapeList();
      temp_shape_list.setShape(new ILcdShape[]{(ILcdShape) aElement});
      if (aElement instanceof ILcdSHPMeasureList) {
        if (!export3D) {
          aDataOutputStream.writeLIInt(23); // Shape Type
          write2DPolylineM(temp_shape_list, aDataOutputStream);
        } else {
          aDataOutputStream.writeLIInt(13); // Shape Type
          writePolylineZ(temp_shape_list, aDataOutputStream, true);
        }
      } else {
        if (!export3D) {
          aDataOutputStream.writeLIInt(3); // Shape Type
          write2DPolyline(temp_shape_list, aDataOutputStream);
        } else {
          aDataOutputStream.writeLIInt(13); // Shape Type
          writePolylineZ(temp_shape_list, aDataOutputStream, false);
        }
      }
    } else if (shape_list != null) {
      // The writer is chosen on all shapes, while the length came from the first shape only; both
      // agree when the list is homogeneous.
      if (allShapesOf(shape_list, ILcdPolygon.class)) {

        if (allShapesOf(shape_list, ILcdSHPMeasureList.class)) {
          if (!export3D) {
            aDataOutputStream.writeLIInt(25); // Shape Type
            write2DPolygonM(shape_list, aDataOutputStream);
          } else {
            aDataOutputStream.writeLIInt(15); // Shape Type
            writePolygonZ(shape_list, aDataOutputStream, true);
          }
        } else {
          if (!export3D) {
            aDataOutputStream.writeLIInt(5); // Shape Type
            write2DPolygon(shape_list, aDataOutputStream);
          } else {
            aDataOutputStream.writeLIInt(15); // Shape Type
            writePolygonZ(shape_list, aDataOutputStream, false);
          }
        }
      } else if (allShapesOf(shape_list, ILcdPolyline.class)) {
        if (allShapesOf(shape_list, ILcdSHPMeasureList.class)) {
          if (!export3D) {
            aDataOutputStream.writeLIInt(23); // Shape Type
            write2DPolylineM(shape_list, aDataOutputStream);
          } else {
            aDataOutputStream.writeLIInt(13); // Shape Type
            writePolylineZ(shape_list, aDataOutputStream, true);
          }
        } else {
          if (!export3D) {
            aDataOutputStream.writeLIInt(3); // Shape Type
            write2DPolyline(shape_list, aDataOutputStream);
          } else {
            aDataOutputStream.writeLIInt(13); // Shape Type
            writePolylineZ(shape_list, aDataOutputStream, false);
          }
        }
      } else {
        // Mixed shape list: only the first shape is written
        writeRecordContent(shape_list.getShape(0), aDataOutputStream);
      }
    }
  }

  /**
   * Layout: box, part count, point count, part start indices, then the points. Every ring is
   * closed by repeating its first point, so a ring with n points takes n + 1 slots.
   */
  protected void write2DPolygon(ILcdShapeList aShapeList, TLcdDataOutputStream aDOS)
      throws IOException {

    writeBoundsOf(aShapeList, aDOS);

    int shape_count = aShapeList.getShapeCount();

    aDOS.writeLIInt(shape_count); // Number of Parts

    int n_total_points = 0;
    for (int index = 0; index < shape_count; index++) {
      ILcdPolygon polygon = (ILcdPolygon) aShapeList.getShape(index);
      n_total_points += polygon.getPointCount() + 1; // +1 for duplicate endpoint
    }

    aDOS.writeLIInt(n_total_points); // Number of Points

    // Part indices are offsets into the combined point array; e.g. rings of 4 and 3 points start
    // at 0 and 5.
    int part_value = 0;
    for (int index = 0; index < shape_count; index++) {
      ILcdPolygon polygon = (ILcdPolygon) aShapeList.getShape(index);
      aDOS.writeLIInt(part_value);
      part_value += polygon.getPointCount() + 1; // +1 for duplicate endpoint
    }

    // Write the points, closing each ring with its first point
    for (int part = 0; part < shape_count; part++) {
      ILcdPolygon polygon = (ILcdPolygon) aShapeList.getShape(part);
      for (int point_index = 0; point_index < polygon.getPointCount(); point_index++) {
        writeWrappedPoint(polygon.getBounds(), polygon.getPoint(point_index), aDOS);
      }
      // Closing point; fails for a ring with no points.
      writeWrappedPoint(polygon.getBounds(), polygon.getPoint(0), aDOS);
    }
  }

  /**
   * Same layout as write2DPolygon, followed by the M range and one M per point, closing points
   * included.
   */
  protected void write2DPolygonM(ILcdShapeList aShapeList, TLcdDataOutputStream aDOS)
      throws IOException {

    writeBoundsOf(aShapeList, aDOS);

    int shape_count = aShapeList.getShapeCount();

    aDOS.writeLIInt(shape_count); // Number of Parts

    int n_total_points = 0;
    for (int index = 0; index < shape_count; index++) {
      ILcdPolygon polygon = (ILcdPolygon) aShapeList.getShape(index);
      n_total_points += polygon.getPointCount() + 1; // +1 for duplicate endpoint
    }

    aDOS.writeLIInt(n_total_points); // Number of Points

    int part_value = 0;
    for (int index = 0; index < shape_count; index++) {
      ILcdPolygon polygon = (ILcdPolygon) aShapeList.getShape(index);
      aDOS.writeLIInt(part_value);
      part_value += polygon.getPointCount() + 1; // +1 for duplicate endpoint
    }

    // Write the points, closing each ring with its first point
    for (int part = 0; part < shape_count; part++) {
      ILcdPolygon polygon = (ILcdPolygon) aShapeList.getShape(part);
      for (int point_index = 0; point_index < polygon.getPointCount(); point_index++) {
        writeWrappedPoint(polygon.getBounds(), polygon.getPoint(point_index), aDOS);
      }
      writeWrappedPoint(polygon.getBounds(), polygon.getPoint(0), aDOS);
    }

    // Start at infinities so the first measure sets both bounds; a collection with no points
    // writes the infinities as they are.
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

    for (int index = 0; index < shape_count; index++) {
      ILcdSHPMeasureList measures = (ILcdSHPMeasureList) aShapeList.getShape(index);
      int point_count = ((ILcdPolygon) aShapeList.getShape(index)).getPointCount();
      for (int m_index = 0; m_index < point_count; m_index++) {
        aDOS.writeLIDouble(measures.getM(m_index));
      }
      // Closing M mirrors the closing point so the M array has as many entries as the point array.
      aDOS.writeLIDouble(measures.getM(0));
    }
  }

  /**
   * Same layout as write2DPolygon, then the Z range and Z values, then optionally the M range and
   * M values; each array repeats the first ring entry to close the ring.
   */
  private void writePolygonZ(ILcdShapeList aShapeList, TLcdDataOutputStream aDOS, boolean aWriteMValues) throws IOException {

    writeBoundsOf(aShapeList, aDOS);

    int shape_count = aShapeList.getShapeCount();

    aDOS.writeLIInt(shape_count); // Number of Parts

    int n_total_points = 0;
    for (int index = 0; index < shape_count; index++) {
      ILcdPolygon polygon = (ILcdPolygon) aShapeList.getShape(index);
      n_total_points += polygon.getPointCount() + 1; // +1 for duplicate endpoint
    }

    aDOS.writeLIInt(n_total_points); // Number of Points

    int part_value = 0;
    for (int index = 0; index < shape_count; index++) {
      ILcdPolygon polygon = (ILcdPolygon) aShapeList.getShape(index);
      aDOS.writeLIInt(part_value);
      part_value += polygon.getPointCount() + 1; // +1 for duplicate endpoint
    }

    // Write the points, closing each ring with its first point
    for (int part = 0; part < shape_count; part++) {
      ILcdPolygon polygon = (ILcdPolygon) aShapeList.getShape(part);
      for (int point_index = 0; point_index < polygon.getPointCount(); point_index++) {
        writeWrappedPoint(polygon.getBounds(), polygon.getPoint(point_index), aDOS);
      }
      writeWrappedPoint(polygon.getBounds(), polygon.getPoint(0), aDOS);
    }

    // Write polygon Z bounds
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

    // Write individual polygon Z values
    for (int index = 0; index < shape_count; index++) {
      ILcdPolygon polygon = (ILcdPolygon) aShapeList.getShape(index);
      int point_count = polygon.getPointCount();
      for (int point_index = 0; point_index < point_count; point_index++) {
        aDOS.writeLIDouble(polygon.getPoint(point_index).getZ());
      }
      // Closing Z, matching the repeated first point.
      aDOS.writeLIDouble(polygon.getPoint(0).getZ());
    }

    if (aWriteMValues) {
      double minM = Double.POSITIVE_INFINITY;
      double maxM = Double.NEGATIVE_INFINITY;

      for (int index = 0; index < shape_count; index++) {
        // Checked before any M value is written for the list, so mixed lists fail here rather than
        // with a ClassCastException.
        if (!(aShapeList.getShape(index) instanceof ILcdSHPMeasureList)) {
          throw new java.lang.IllegalArgumentException("Trying to encode M values for a shape which is not an ILcdSHPMeasureList.");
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

      for (int index = 0; index < shape_count; index++) {
        ILcdSHPMeasureList measures = (ILcdSHPMeasureList) aShapeList.getShape(index);
        int point_count = ((ILcdPolygon) aShapeList.getShape(index)).getPointCount();
        for (int m_index = 0; m_index < point_count; m_index++) {
          aDOS.writeLIDouble(measures.getM(m_index));
        }
        aDOS.writeLIDouble(measures.getM(0));
      }
    }
  }

  /**
   * Like writePolygonZ but with no closing entries, since polylines are open.
   */
  private void writePolylineZ(ILcdShapeList aShapeList, TLcdDataOutputStream aDOS, boolean aWriteMValues) throws IOException {
    writeBoundsOf(aShapeList, aDOS);

    int shape_count = aShapeList.getShapeCount();

    aDOS.writeLIInt(shape_count); // Number of Parts

    int n_total_points = 0;
    for (int index = 0; index < shape_count; index++) {
      ILcdPolyline polyline = (ILcdPolyline) aShapeList.getShape(index);
      n_total_points += polyline.getPointCount();
    }

    aDOS.writeLIInt(n_total_points); // Number of Points

    int part_value = 0;
    for (int index = 0; index < shape_count; index++) {
      ILcdPolyline polyline = (ILcdPolyline) aShapeList.getShape(index);
      aDOS.writeLIInt(part_value);
      part_value += polyline.getPointCount();
    }

    // Write the points
    for (int part = 0; part < shape_count; part++) {
      ILcdPolyline polyline = (ILcdPolyline) aShapeList.getShape(part);
      for (int point_index = 0; point_index < polyline.getPointCount(); point_index++) {
        writeWrappedPoint(polyline.getBounds(), polyline.getPoint(point_index), aDOS);
      }
    }

    // Write polyline Z bounds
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

    // write individual point Z value
    for (int index = 0; index < shape_count; index++) {
      ILcdPolyline polyline = (ILcdPolyline) aShapeList.getShape(index);
      int point_count = polyline.getPointCount();
      for (int point_index = 0; point_index < point_count; point_index++) {
        double z_value = polyline.getPoint(point_index).getZ();
        aDOS.writeLIDouble(z_value);
      }
    }

    if (aWriteMValues) {
      //Write measurements
      double minM = Double.POSITIVE_INFINITY;
      double maxM = Double.NEGATIVE_INFINITY;

      for (int index = 0; index < shape_count; index++) {
        // This cast has no prior type check, so a non-measure shape fails with a
        // ClassCastException.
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
   * Polylines keep their points as given; the part index advances by the point count alone.
   */
  protected void write2DPolyline(ILcdShapeList aShapeList, TLcdDataOutputStream aDOS)
      throws IOException {
    writeBoundsOf(aShapeList, aDOS);

    int shape_count = aShapeList.getShapeCount();

    aDOS.writeLIInt(shape_count); // Number of Parts

    int n_total_points = 0;
    for (int index = 0; index < shape_count; index++) {
      ILcdPolyline polyline = (ILcdPolyline) aShapeList.getShape(index);
      n_total_points += polyline.getPointCount();
    }

    aDOS.writeLIInt(n_total_points); // Number of Points

    int part_value = 0;
    for (int index = 0; index < shape_count; index++) {
      ILcdPolyline polyline = (ILcdPolyline) aShapeList.getShape(index);
      aDOS.writeLIInt(part_value);
      part_value += polyline.getPointCount();
    }

    // Write the points
    for (int part = 0; part < shape_count; part++) {
      ILcdPolyline polyline = (ILcdPolyline) aShapeList.getShape(part);
      for (int point_index = 0; point_index < polyline.getPointCount(); point_index++) {
        writeWrappedPoint(polyline.getBounds(), polyline.getPoint(point_index), aDOS);
      }
    }
  }

  /**
   * Same as write2DPolyline, followed by the M range and one M per point.
   */
  protected void write2DPolylineM(ILcdShapeList aShapeList, TLcdDataOutputStream aDOS)
      throws IOException {
    writeBoundsOf(aShapeList, aDOS);

    int shape_count = aShapeList.getShapeCount();

    aDOS.writeLIInt(shape_count); // Number of Parts

    int n_total_points = 0;
    for (int index = 0; index < shape_count; index++) {
      ILcdPolyline polyline = (ILcdPolyline) aShapeList.getShape(index);
      n_total_points += polyline.getPointCount();
    }

    aDOS.writeLIInt(n_total_points); // Number of Points

    int part_value = 0;
    for (int index = 0; index < shape_count; index++) {
      ILcdPolyline polyline = (ILcdPolyline) aShapeList.getShape(index);
      aDOS.writeLIInt(part_value);
      part_value += polyline.getPointCount();
    }

    // Write the points
    for (int part = 0; part < shape_count; part++) {
      ILcdPolyline polyline = (ILcdPolyline) aShapeList.getShape(part);
      for (int point_index = 0; point_index < polyline.getPointCount(); point_index++) {
        writeWrappedPoint(polyline.getBounds(), polyline.getPoint(point_index), aDOS);
      }
    }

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

    for (int index = 0; index < shape_count; index++) {
      ILcdSHPMeasureList measures = (ILcdSHPMeasureList) aShapeList.getShape(index);
      int point_count = ((ILcdPolyline) aShapeList.getShape(index)).getPointCount();
      for (int m_index = 0; m_index < point_count; m_index++) {
        aDOS.writeLIDouble(measures.getM(m_index));
      }
    }
  }

  /**
   * Points more than EPSILON outside their shape's 2D bounds are moved by the difference between
   * the upper right corner reached with translate2D on the bounds' own point type and the one
   * reached with plain x,y addition. When both agree the shift is zero.
   */
  private void writeWrappedPoint(ILcdBounds aBounds, ILcdPoint aPoint, TLcdDataOutputStream aDOS) throws IOException {
    // Quick and dirty test
    final double EPSILON = 0.000001;
    if (aPoint.getX() < aBounds.getLocation().getX() - EPSILON ||
        aPoint.getX() > aBounds.getLocation().getX() + aBounds.getWidth() + EPSILON ||
        aPoint.getY() < aBounds.getLocation().getY() - EPSILON ||
        aPoint.getY() > aBounds.getLocation().getY() + aBounds.getHeight() + EPSILON) {

      // Shift the point by the offset between the cartesian and the actual upper right corner of the bounds
      ILcdPoint lower_left = aBounds.getLocation();
      ILcd2DEditablePoint upper_right = lower_left.cloneAs2DEditablePoint();
      upper_right.translate2D(aBounds.getWidth(), aBounds.getHeight());

      TLcdXYPoint cartesian_upper_right = new TLcdXYPoint(lower_left);
      cartesian_upper_right.translate2D(aBounds.getWidth(), aBounds.getHeight());

      aPoint = new TLcdXYPoint(aPoint.getX() + cartesian_upper_right.getX() - upper_right.getX(), aPoint.getY() + cartesian_upper_right.getY() - upper_right.getY());
    }

    write2DPoint(aPoint, aDOS);
  }

  protected void write2DPoint(ILcdPoint aPoint, TLcdDataOutputStream aDOS)
      throws IOException {
    aDOS.writeLIDouble(aPoint.getX()); // X
    aDOS.writeLIDouble(aPoint.getY()); // Y
  }

  protected void write2DPointM(TLcdSHPPointM aPointM, TLcdDataOutputStream aDOS) throws IOException {
    aDOS.writeLIDouble(aPointM.getX()); // X
    aDOS.writeLIDouble(aPointM.getY()); // Y
    aDOS.writeLIDouble(aPointM.getM()); // Measure
  }

  protected void write2DPointZ(TLcdSHPPointZ aPointZ, TLcdDataOutputStream aDOS) throws IOException {
    aDOS.writeLIDouble(aPointZ.getX()); // X
    aDOS.writeLIDouble(aPointZ.getY()); // Y
    aDOS.writeLIDouble(aPointZ.getZ()); // Z
    aDOS.writeLIDouble(aPointZ.getM()); // Measure
  }

  private void writeBoundsOf(ILcdShapeList aShapeList, TLcdDataOutputStream aDOS) throws IOException {
    write2DBounds(computeBounds(aShapeList), aDOS);
  }

  /**
   * Returns the 2D union of the bounds of all shapes in the list.
   *
   * @param aShapeList a <code>ILcdShapeList</code> the bounds of which will be computed.
   * @return bounds of the <code>aShapeList</code>
   */
  private TLcdXYBounds computeBounds(ILcdShapeList aShapeList) {
    // Requires at least one shape; callers return before this for empty collections.
    TLcdXYBounds bounds = new TLcdXYBounds(aShapeList.getShape(0).getBounds());
    for (int index = 1; index < aShapeList.getShapeCount(); index++) {
      // A 2D union is enough since only the x,y box goes into a record.
      bounds.setTo2DUnion(aShapeList.getShape(index).getBounds());
    }
    return bounds;
  }

  protected void write2DBounds(ILcdBounds aBounds, TLcdDataOutputStream aDOS) throws IOException {
    aDOS.writeLIDouble(aBounds.getLocation().getX()); // Xmin
    aDOS.writeLIDouble(aBounds.getLocation().getY()); // Ymin
    aDOS.writeLIDouble(aBounds.getLocation().getX() + aBounds.getWidth()); // Xmax
    aDOS.writeLIDouble(aBounds.getLocation().getY() + aBounds.getHeight()); // Ymax
  }

  /**
   * Builds the DBF writer for a model, based on a description of the features of its elements.
   * This class is designed to be subclassed by the actual implementations.
   */
  private abstract class AbstractDbfBuilder {

    /**
     * Get the number of features.
     *
     * @return the number of features.
     */
    protected abstract int getFeatureCount();

    /**
     * Get this feature's class (e.g. <code>java.lang.String.class</code> or <code>java.lang.Integer.class</code>) or interface.
     *
     * @param aFeatureIndex the index of the feature.
     * @return this feature's class or interface
     */
    protected abstract Class<?> getFeatureClass(int aFeatureIndex);

    /**
     * Returns the value of a feature of a featured.
     *
     * @param aFeatured     the featured element that contains zero or more features.
     * @param aFeature_idx the index of the feature to get the value of.
     * @return the value of the feature.
     */
    protected abstract Object getFeatureValue(Object aFeatured, int aFeature_idx);

    /**
     * Returns the name of the feature.
     *
     * @param aFeatureIndex the index of the feature.
     * @return the name of the feature described by the given index.
     */
    protected abstract String getFeatureName(int aFeatureIndex);

    /**
     * Two passes: field types come from the descriptor, and fields without a fixed length are
     * sized by scanning every element's value.
     */
    public DbfFileWriter buildDbfWriter(ILcdModel aModel) {
      // Replaces the 3-character extension, keeping the case style of the source name.
      String file_name = TLcdStringUtil.replaceSuffixPreserveCase(fSourceName, 3, "dbf");

      // Open a DBF output stream
      DbfFileWriter db_file_writer = new DbfFileWriter(isTrimStringPropertyValues());
      db_file_writer.setCharacterSet(fCharacterSet);
      db_file_writer.setOutputStreamFactory(outputStreamFactory);
      db_file_writer.setFileName(file_name);

      int feature_count = getFeatureCount();
      // Zero means the length still has to be measured from the values.
      int[] feature_length = new int[feature_count]; // 0 (maybe unknown) by default
      int[] feature_decimals_before = new int[feature_count]; // 0 by default
      int[] feature_decimals_after = new int[feature_count]; // 0 by default
      char[] feature_type = new char[feature_count];
      // Only the first unkn_length_idxs_count entries are valid.
      int[] unkn_length_idxs = new int[feature_count]; // indices of the features with unknown length
      int unkn_length_idxs_count = 0; // number of unknown lengths

      // For each feature type, determine the field type and length.
      // Fields without a fixed length are sized from the values in the model below.
      for (int feature_idx = 0; feature_idx < feature_count; feature_idx++) {
        Class<?> feature_class = getFeatureClass(feature_idx);
        feature_type[feature_idx] = fieldTypeCode(feature_class);
        int field_length = fieldLength(feature_class);
        if (field_length == 0) { // unknown length
          unkn_length_idxs[unkn_length_idxs_count++] = feature_idx; // remember
        } else {
          feature_length[feature_idx] = field_length;
        }
      }

      // Examine the elements of the ILcdModel.
      // The maximal length of each field with unknown length is deduced from it.
      // Moreover, we calculate the maximum number of digits
      // before and after the decimal point of any numeric value.
      if (unkn_length_idxs_count > 0) {
        Enumeration<?> enumeration = aModel.elements();
        while (enumeration.hasMoreElements()) {
          Object featured = enumeration.nextElement();
          for (int idx = 0; idx < unkn_length_idxs_count; idx++) {
            int feature_idx = unkn_length_idxs[idx];
            Object feature = getFeatureValue(featured, feature_idx);
            int length;
            if (feature instanceof String) {
              try {
                String featureString = (String) feature;
                // 254 is the maximum allowed.
                featureString = truncateToBytes(featureString, 254);

                if (isTrimStringPropertyValues()) {
                  length = featureString.trim().getBytes(fCharacterSet).length;
                } else {
                  length = featureString.getBytes(fCharacterSet).length;
                }
              } catch (UnsupportedEncodingException ex) {
                if (isTrimStringPropertyValues()) {
                  // Falls back to counting characters when the character set cannot encode.
                  length = feature.toString().trim().length();
                } else {
                  length = feature.toString().length();
                }
              }
            } else if (feature instanceof BigDecimal || feature instanceof Float || feature instanceof Double) {
              // Formatted the same way as when records are written, so the measured width matches
              // the output.
              String text = formatNumber((Number) feature);
              length = text.length();
              int dot = text.indexOf(".");
              // The dot index is the number of digits (and sign) before it; e.g. "-12.345" gives 3
              // before and 3 after.
              if (dot > 0) {
                if (feature_decimals_before[feature_idx] < dot) {
                  feature_decimals_before[feature_idx] = dot;
                }
                if (feature_decimals_after[feature_idx] < length - dot - 1) {
                  feature_decimals_after[feature_idx] = length - dot - 1;
                }
              } else if (feature_decimals_before[feature_idx] < length) {
                feature_decimals_before[feature_idx] = length;
              }
            } else
              length = feature == null ? 0 : feature.toString().length();

            // remember the maximum length
            if (length > feature_length[feature_idx]) {
              feature_length[feature_idx] = length;
            }
          }
        }

        // Postprocess; check if we determined length and decimals for all types
        // and are all length consistent with their indications.
        for (int idx = 0; idx < unkn_length_idxs_count; idx++) {
          int feature_idx = unkn_length_idxs[idx];
          // For numerics we'll try to find a compromise which satisfies both the little
          // column width and enough significant digits.
          if (feature_type[feature_idx] == 'N' && feature_decimals_after[feature_idx] > 0 &&
              feature_length[feature_idx] < feature_decimals_before[feature_idx] + feature_decimals_after[feature_idx] + 1) {
            feature_length[feature_idx] = feature_decimals_before[feature_idx] + feature_decimals_after[feature_idx] + 1;
          }
          if (feature_type[feature_idx] == 'N') {
            // Warn the user about potential loss of precision
            if (feature_decimals_before[feature_idx] > 254) {
              feature_length[feature_idx] = 254;
              feature_decimals_after[feature_idx] = 0;
              sLogger.warn("Feature " + getFeatureName(feature_idx) + " contains values that cannot be represented with 254 digits -- truncating significant digits");
            } else if (feature_decimals_before[feature_idx] >= 13) {
              feature_length[feature_idx] = feature_decimals_before[feature_idx];
              feature_decimals_after[feature_idx] = 0;
              sLogger.warn("Feature " + getFeatureName(feature_idx) + " contains values that cannot be represented with 13 digits -- truncating all digits after the decimal point");
            } else if (feature_length[feature_idx] > 13) {
              feature_length[feature_idx] = 13;
              feature_decimals_after[feature_idx] = 12 - feature_decimals_before[feature_idx];
              sLogger.warn("Feature " + getFeatureName(feature_idx) + " contains values that cannot be represented with 13 digits -- truncating some digits after the decimal point");
            }
          }
          // Warn the user about potential loss of string information
          if (feature_type[feature_idx] == 'C' && feature_length[feature_idx] > 254) {
            feature_length[feature_idx] = 254;
            sLogger.warn("Feature " + getFeatureName(feature_idx) + " contains values longer than 254 characters -- truncating");
          }
        }
      }

      // Add fields to the DBF file
      for (int feature_idx = 0; feature_idx < feature_count; feature_idx++) {
        // Fields are added in feature index order, which must match the order of the values in
        // each record.
        db_file_writer.addField(getFeatureName(feature_idx),
                                feature_type[feature_idx],
                                feature_length[feature_idx],
                                feature_decimals_after[feature_idx]);
      }

      return db_file_writer;
    }

    private String truncateToBytes(String aFeatureString, int length) throws UnsupportedEncodingException {
      // Drops one character at a time until the encoded size fits, so no character is cut in the
      // middle.
      while (aFeatureString.getBytes(fCharacterSet).length > length) {
        aFeatureString = aFeatureString.substring(0, aFeatureString.length() - 1);
      }
      return aFeatureString;
    }
  }

  private class FeaturedDbfBuilder extends AbstractDbfBuilder {

    private ILcdFeaturedDescriptor featuredDescriptor;

    private FeaturedDbfBuilder(ILcdFeaturedDescriptor aFeaturedDescriptor) {
      featuredDescriptor = aFeaturedDescriptor;
    }

    @Override
    protected Class<?> getFeatureClass(int index) {
      return featuredDescriptor.getFeatureClass(index);
    }

    @Override
    protected Object getFeatureValue(Object aFeatured, int aFeature_idx) {
      // Assumes every element is an ILcdFeatured matching the descriptor.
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

  private class DataTypeDbfBuilder extends AbstractDbfBuilder {
    private TLcdDataType dataType;

    private DataTypeDbfBuilder(TLcdDataType aDataType) {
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
      return dataType.getProperties().get(aI);
    }

    @Override
    protected Object getFeatureValue(Object aFeatured, int aFeature_idx) {
      // Assumes every element is an ILcdDataObject of this data type.
      return ((ILcdDataObject) aFeatured).getValue(getProperty(aFeature_idx));
    }

    @Override
    protected String getFeatureName(int aFeature_idx) {
      return getProperty(aFeature_idx).getName();
    }
  }


  private DbfFileWriter createDbfWriter(ILcdModel aModel) {
    AbstractDbfBuilder dbf;
    if (TLinDataModelDescriptorUtil.isSimple(aModel.getModelDescriptor())) {
      // A simple descriptor has one element type; its properties become the DBF fields.
      dbf = new DataTypeDbfBuilder(((ILcdDataModelDescriptor) aModel.getModelDescriptor()).getModelElementTypes().iterator().next());
    } else {
      dbf = new FeaturedDbfBuilder((ILcdFeaturedDescriptor) aModel.getModelDescriptor());
    }
    return dbf.buildDbfWriter(aModel);
  }

  /**
   * Writes the DBF record for one featured element to the DBF file,
   * using the feature classes of the given descriptor.
   */
  private void writeFeaturedDbfRecord(ILcdFeaturedDescriptor aDescriptor, Object aElement, DbfFileWriter aDBFileWriter)
      throws IOException {
    ILcdFeatured featured = (ILcdFeatured) aElement;
    // The count comes from the element, not from the descriptor used to define the fields.
    int number_of_features = featured.getFeatureCount();

    // The number of features is taken from the featured element, not from the descriptor.
    Object[] data = new Object[number_of_features];
    for (int index = 0; index < number_of_features; index++) {
      Class<?> feature_class = aDescriptor.getFeatureClass(index);
      Object feature = featured.getFeature(index);
      data[index] = convertValue(feature, feature_class);
    }

    aDBFileWriter.addRecord(data);
  }

  private Object convertValue(Object aValue, Class<?> aValueClass) {
    if (aValueClass == Boolean.class) {
      Boolean bool = (Boolean) aValue;
      // DBF logical values: T, F, and ? for unknown.
      return bool == null ? "?" : bool ? "T" : "F";
    } else if (aValueClass == Float.class ||
               aValueClass == Double.class ||
               aValueClass == BigDecimal.class) {

      Number number = (Number) aValue;
      // Null floating-point values become an empty string; other numeric nulls become "0" below.
      return formatNumber(number);
    } else if (fieldTypeCode(aValueClass) == 'N') {
      Number number = (Number) aValue;
      return number == null ? "0" : number.toString();
    } else if (!isSupportedType(aValueClass)) {
      // In this case, encode it being a string.
      return aValue == null ? "" : aValue.toString();
    } else
      return aValue;
  }

  private boolean isSupportedType(Class<?> aClass) {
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
   * Returns the fixed field length (bytes) to use for the given class
   * for output to DBF, or 0 if we don't know and will have to figure
   * it out later from the values in the model.
   */
  private int fieldLength(Class<?> aClass) {
    // Boolean is one character: T, F or ?.
    if (aClass == Boolean.class) {
      return 1;
    } else if (aClass == Byte.class) {
      // Lengths fit the widest value with its sign: Byte -128 is 4 characters, Short -32768 is 6,
      // Integer -2147483648 is 11.
      return 4;
    } else if (aClass == Short.class) {
      return 6;
    } else if (aClass == Integer.class) {
      return 11;
    } else
      return 0;
  }

  /**
   * Must agree with isSupportedType and convertValue on which classes are numeric.
   */
  private char fieldTypeCode(Class<?> aClass) {
    if (aClass == String.class) {
      return 'C';
    } else if (aClass == Byte.class || aClass == Short.class || aClass == Integer.class || aClass == Long.class || aClass == BigDecimal.class || aClass == BigInteger.class || aClass == Float.class || aClass == Double.class) {
      return 'N';
    } else {
      // Other types are written as character fields
      return 'C';
    }
  }

  /**
   * Expands scientific notation into plain digits, since DBF numeric fields hold plain decimal
   * text. E.g. "1.5E10" gives 15000000000 and "1.5E-3" gives 0.0015. Strings without an exponent
   * are returned as they are.
   */
  private String formatNumber(Number aNumber) {

    if (aNumber == null) {
      return "";
    }

    StringBuffer result_buffer = new StringBuffer();
    String exponent, value, decimals;
    int exp, dot;
    String str = aNumber.toString();

    //split the number in an exponent and a non exponent part
    int exponent_index = str.indexOf('E');
    if (exponent_index < 0) {
      exponent_index = str.indexOf('e');
    }
    if (exponent_index < 0) {
      return str;
    }

    exponent = str.substring(exponent_index + 1);
    str = str.substring(0, exponent_index);
    exp = Integer.parseInt(exponent);

    //get the sign
    String sign = "";
    if (str.charAt(0) == '-') {
      sign = "-";
      str = str.substring(1);
    }


    //get the decimal point
    dot = str.indexOf('.');
    if (dot < 0) {
      value = str;
      decimals = "";
    } else {
      value = str.substring(0, dot);
      decimals = str.substring(dot + 1);
      // A ".0" fraction adds no digits, so it is dropped before the exponent is adjusted.
      if ("0".equals(decimals)) {
        decimals = "";
      }
      // The digits after the dot are folded into the integer part, so the exponent shrinks by
      // their count; e.g. "1.5E10" becomes "15" with exponent 9.
      exp = exp - decimals.length();
    }


    //construct the value
    value = value + decimals;
    result_buffer.append(value);
    for (; exp > 0; exp--) {
      result_buffer.append("0");
    }

    //put the decimal point in place
    if (exp < 0) {
      // Leading zeros are added until there is at least one digit before the dot; e.g. "15" with
      // exponent -4 becomes "00015", then "0.0015".
      while ((-exp) >= result_buffer.length()) {
        result_buffer.insert(0, "0");
      }
      result_buffer.insert(result_buffer.length() + exp, '.');
    }

    result_buffer.insert(0, sign);

    return result_buffer.toString();
  }

  private OutputStream openIndexStream() throws IOException {
    String file_name = TLcdStringUtil.replaceSuffixPreserveCase(fSourceName, 3, "shx");
    return openOutputStream(file_name);
  }

  private void writeIndexRecord(int aRecordOffset,
                                int aRecordLength, TLcdDataOutputStream aDataOutputStream) throws IOException {
    // Offsets and lengths are both in 16-bit words, big-endian.
    aDataOutputStream.writeBIInt(aRecordOffset / 2); // Offset
    aDataOutputStream.writeBIInt(aRecordLength / 2); // Content Length
  }

  /**
   * Counts the elements that get a record, i.e. whose record length is above 0.
   */
  private int countElements(ILcdModel aModel) {
    int element_count = 0;
    Enumeration<?> elements = aModel.elements();
    while (elements.hasMoreElements()) {
      if (getRecordLength(elements.nextElement()) > 0) {
        element_count++;
      }
    }
    return element_count;
  }

  private static boolean isShapeCollection(Object aShape) {
    return aShape instanceof ILcdShapeList ||
           aShape instanceof ILcdComplexPolygon;
  }

  private static ILcdShapeList asShapeList(Object aShape) {
    // Complex polygons are presented as a list of their rings so both collection kinds share one
    // code path.
    return aShape instanceof ILcdShapeList ? (ILcdShapeList) aShape : new ComplexPolygonShapeList((ILcdComplexPolygon) aShape);
  }

  /**
   * Presents the polygons of a complex polygon as a shape list.
   */
  private static class ComplexPolygonShapeList implements ILcdShapeList {

    private ILcdComplexPolygon complexPolygon;

    public ComplexPolygonShapeList(ILcdComplexPolygon aComplex) {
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
      try {
        return super.clone();
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
      }
    }
  }
}
