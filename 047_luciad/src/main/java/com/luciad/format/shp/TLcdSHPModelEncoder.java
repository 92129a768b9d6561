package com.luciad.format.shp;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.io.StreamUtil;
import com.luciad.internal.model.DataModels;
import com.luciad.internal.model.ModelCombiner;
import com.luciad.internal.model.ModelReferenceWriter;
import com.luciad.internal.reference.ReferenceEncoders;
import com.luciad.internal.reference.format.ReferenceChecks;
import com.luciad.internal.util.logging.TraceConfigurator;
import com.luciad.io.EndianDataOutput;
import com.luciad.io.OutputStreamFactory;
import com.luciad.io.OutputStreamFactoryAware;
import com.luciad.model.DataModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReferenceEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelContainer;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.AbstractBounds;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.StringCase;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;
import com.luciad.util.service.LcdService;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.Enumeration;

/**
 * <p>
 * Encodes models in ESRI shape file format.
 * </p>
 * <p>
 * The following table summarizes the shape type codes with which model elements are written:
 * </p>
 * <table border="1">
 * <tr><th>Model Element</th><th>ESRI Shape Code</th></tr>
 * <tr><td>ValuedPoint3D</td><td>11</td></tr>
 * <tr><td>ValuedPoint2D</td><td>21</td></tr>
 * <tr><td>Point2, not writing measures</td><td>1</td></tr>
 * <tr><td>Point2, writing measures</td><td>11</td></tr>
 * <tr><td>ArcShape (written as polygon)</td><td>5, or 25 for a MeasureList; 15 when writing measures</td></tr>
 * <tr><td>Ellipse2D2 (written as polyline)</td><td>3, or 23 for a MeasureList; 13 when writing measures</td></tr>
 * </table>
 * <p>
 * A multi shape is written as one record when all its parts are of the same kind;
 * otherwise only its first part is written.
 * </p>
 * <p>
 * Next to the SHP file, an SHX index file, a DBF attribute file with a CPG charset file,
 * SBNL/SBXL spatial index files and a reference file can be written.
 * </p>
 */
@LcdService(service = ILcdModelEncoder.class, priority = 20000)
public class TLcdSHPModelEncoder implements OutputStreamFactoryAware, ILcdModelEncoder {
  static Logger sLogger = LoggerFactory.getLogger(TLcdSHPModelEncoder.class.getName());

  OutputStreamFactory outputStreamFactory;
  private ILcdModelReferenceEncoder modelReferenceEncoder = ReferenceEncoders.createEmpty();
  String outputName;
  private boolean writeDbf = true;
  private boolean writeIndex = true;
  private boolean writeShapeBounds = true;

  String charset = "UTF-8";

  //measures
  private boolean measured = false;
  private final DecimalFormat numberFormat = new DecimalFormat("0.###############");

  /**
   * Enables or disables tracing for all instances of this class.
   */
  public static void setClassTraceOn(boolean aTraceOn) {
    sLogger = TraceConfigurator.configure(sLogger, aTraceOn);
  }

  public void setTraceOn(boolean aTraceOn) {
    sLogger = TraceConfigurator.configure(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Specifies whether this encoder must also write an DBF file that contains information stored
   * within the attributes field.
   *
   * @param aWriteDbf true if the encoder should try to write DBF files
   */
  public void setWriteDbf(boolean aWriteDbf) {
    writeDbf = aWriteDbf;
  }

  /**
   * Indicates whether the encoder must also write a DBF file that contains information stored
   * within the attributes field.
   *
   * @return true if DBF files will be written
   */
  public boolean getWriteDbf() {
    return writeDbf;
  }

  /**
   * Indicates whether the encoder must also write a SHX file that contains indices for the records
   * in the SHP file.
   *
   * @param aWriteIndex true if the encoder should try to write SHX files
   */
  public void setWriteIndex(boolean aWriteIndex) {
    writeIndex = aWriteIndex;
  }

  /**
   * Indicates whether the encoder must also write a SHX file that contains indices for the records
   * in the SHP file.
   *
   * @return true if SHX files will be written.
   */
  public boolean getWriteIndex() {
    return writeIndex;
  }

  /**
   * Sets the output stream factory for this encoder.
   *
   * @param aOutputStreamFactory the output stream factory to use.
   */
  @Override
  public void setOutputStreamFactory(OutputStreamFactory aOutputStreamFactory) {
    outputStreamFactory = aOutputStreamFactory;
  }

  /**
   * Gets the output stream factory used to create the output streams.
   *
   * @return the output stream factory, or null if files are written directly
   */
  @Override
  public OutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  /**
   * Sets the write-shape-bounds flag. It is true by default.
   *
   * @param aWriteShapeBounds the new value of the flag.
   */
  public void setWriteShapeBounds(boolean aWriteShapeBounds) {
    writeShapeBounds = aWriteShapeBounds;
  }

  /**
   * Returns the write-shape-bounds flag.
   *
   * @return the value of the flag.
   */
  public boolean getWriteShapeBounds() {
    return writeShapeBounds;
  }

  /**
   * Returns the model reference encoder for this encoder.
   * By default this is an empty reference encoder, unless explicitly
   * set via {@link #setModelReferenceEncoder}
   *
   * @return the current ILcdModelReferenceEncoder.
   */
  public ILcdModelReferenceEncoder getModelReferenceEncoder() {
    return modelReferenceEncoder;
  }

  /**
   * Set the model reference encoder for this encoder.
   *
   * @param aModelReferenceEncoder the model reference encoder to use.
   */
  public void setModelReferenceEncoder(ILcdModelReferenceEncoder aModelReferenceEncoder) {
    modelReferenceEncoder = aModelReferenceEncoder;
  }

  /**
   * Sets the character set that will be used to write the String bytes in the dbf file and the cpg file.
   * The character set will be validated for correctness.
   *
   * @param aCharSet the charset name as a String.
   */
  public void setCharset(String aCharSet) {
    try {
      // Decoding a sample with the given name throws for an unknown charset, so the stored charset
      // changes only when the name is usable.
      byte[] sample = {0x16, 0x7D, 0x81 - 256};
      String test = new String(sample, aCharSet);
      charset = aCharSet;
    } catch (UnsupportedEncodingException e) {
      throw new IllegalArgumentException("Character set " + aCharSet + " not supported.", e);
    }
  }

  /**
   * Returns whether SHP file will be made with additional M values
   *
   * @return <code>true</code> if writing measures, <code>false</code> otherwise.
   * @see #setMeasured(boolean)
   */
  public boolean getMeasured() {
    return measured;
  }

  /**
   * Sets whether SHP file must be made with additional M values
   * for points, {@link ArcShape}s and {@link Ellipse2D2}s.
   *
   * @param aMeasured True to write measures, false otherwise.
   */
  public void setMeasured(boolean aMeasured) {
    measured = aMeasured;
  }

  @Override
  public String getDisplayName() {
    return "ESRI-ShapeFile";
  }

  /**
   * This implementation returns <code>true</code> if the given model contains a point, an ArcShape
   * or an Ellipse2D2, or a multi shape whose first part is an ArcShape or an Ellipse2D2.
   * A multi shape that only holds a CircleShape is judged by the parts of that circle.
   * A model container with child models is combined first.
   *
   * @param aModel   a model.
   * @param aDirName the destination name.
   * @return <code>true</code> if the model can be exported, and <code>false</code> otherwise.
   */
  @Override
  public boolean canExport(ILcdModel aModel, String aDirName) {
    // A container with child models is combined first; an empty container is judged as a plain
    // model.
    if (aModel instanceof ModelContainer && ((ModelContainer) aModel).modelCount() > 0) {
      return canExport(ModelCombiner.combine(aModel), aDirName);
    }

    boolean result = false;
    try (Releasable resource = ResourceTracker.acquire(aModel)) {
      Enumeration elements = aModel.elements();
      // The loop stops at the first accepted element, so one exportable element is enough.
      while (elements.hasMoreElements() && !result) {
        Object element = elements.nextElement();

        // can write POINT?
        if ((element instanceof ILcdPoint) ||
            //shapes that will be broken up into simpler elements when encoding:
            (element instanceof ILcdPolygon) ||
            ((element instanceof Ellipse2D2))) {
          result = true;
        } else if (isMultiShape(element)) {
          ILcdShapeList shape = asMultiShape(element);
          // A multi shape holding a single CircleShape is judged by that circle's parts.
          if (shape.getShapeCount() == 1 && shape.getShape(0) instanceof ILcdComplexPolygon) {
            // decompose the circle and judge its parts instead
            shape = asMultiShape(shape.getShape(0));
          }
          // accept if 1st shape is an arc
          result = shape.getShapeCount() > 0 &&
                   (shape.getShape(0) instanceof ILcdPolygon ||
                    shape.getShape(0) instanceof Ellipse2D2);
        } else {
          result = false;
        }
      }// while
    }

    return result;
  }

  @Override
  public void export(ILcdModel model, String aName) throws IllegalArgumentException, IOException {
    if (model instanceof ModelContainer) {
      ModelContainer container = (ModelContainer) model;
      if (container.modelCount() > 0) {
        // Only containers with child models are combined; others are written as they are.
        model = ModelCombiner.combine(model);
      }
    }

    // outputName must be set before writeModel, because the SHX, DBF, CPG, SBN and reference file
    // names are derived from it.
    outputName = aName;
    OutputStream stream = openStream(aName);
    if (stream == null) {
      throw new IOException("Cannot export[" + model + "]. OutputStream is null.");
    }
    writeModel(model, stream);
  }

  @Override
  public boolean canSave(ILcdModel aModel) {
    // Models produced by the other decoder are refused even when their descriptor would match.
    if (aModel instanceof ShapeModel) {
      return false;
    }
    return aModel.getModelDescriptor() instanceof ShpModelDescriptor;
  }

  @Override
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    if (aModel instanceof ShapeModel) {
      throw new IllegalArgumentException("Cannot save SHP model that was decoded using TLcdSHPModelDecoder2");
    }
    // Saving overwrites the model's original source file.
    outputName = aModel.getModelDescriptor().getSourceName();
    OutputStream stream = openStream(outputName);
    if (stream == null) {
      throw new IOException("Cannot export[" + aModel + "]. OutputStream is null.");
    }
    writeModel(aModel, stream);
  }

  private boolean isAttributeSource(ILcdModelDescriptor aModelDescriptor) {
    if (aModelDescriptor instanceof ILcdFeaturedDescriptor) {
      return true;
    }
    return DataModels.isDataModel(aModelDescriptor);
  }

  private void writeModel(ILcdModel aModel, OutputStream aOutput) throws IllegalArgumentException, IOException {
    OutputStream indexStream = null;
    EndianDataOutput indexOut = null;
    SbnWriter sbnWriter = null;

    try (Releasable resource = ResourceTracker.acquire(aModel)) {
      EndianDataOutput output = new EndianDataOutput(aOutput);
      // The header is computed by a full pass over the elements before any record is written. This
      // is because the SHP header holds the total file length and bounds.
      ShapeBounds header = computeHeader(aModel);
      DbfWriter dbfWriter = getWriteDbf() && isAttributeSource(aModel.getModelDescriptor()) ?
                            createAttributeWriter(aModel) : null;

      if (getWriteIndex()) {
        indexStream = createOutputStream("shx");
        indexOut = new EndianDataOutput(indexStream);
      }

      boolean isGeocentric = ReferenceChecks.isGeodeticReference(aModel.getModelReference());

      ILcdBounds modelBounds;
      if (aModel instanceof ILcdBounded) {
        modelBounds = ((ILcdBounded) aModel).getBounds();
      } else {
        // Geodetic references union bounds as a GeoBox2D, others as plain Bounds2D. The SBN writer
        // receives the matching kind.
        ILcd2DEditableBounds union = isGeocentric ? new GeoBox2D() : new TLcdXYBounds();
        // Only elements passing the bounds filter are cast to Boundable and unioned.
        aModel.query(ILcdModel.boundsFilter()).forEach(object -> union.setTo2DUnion(((ILcdBounded) object).getBounds()));
        modelBounds = union;
      }
      sbnWriter = new SbnWriter(outputName, modelBounds, isGeocentric);

      writeFileHeader(header, output);
      if (indexStream != null) {
        // 100 byte header plus 8 bytes per index record
        header.size = 100 + 8 * countModelElements(aModel);
        writeFileHeader(header, indexOut);
      }

      int shapeNr = 0;
      // Offsets count bytes from the start of the SHP file, starting after its 100-byte header.
      int offset = 100;
      Enumeration elements = aModel.elements();
      while (elements.hasMoreElements()) {
        Object element = elements.nextElement();

        int recordLen = recordLength(element);
        // Elements with length 0 (unsupported types or empty multi shapes) get no record, DBF row,
        // SHX entry or SBN entry. Record numbers therefore stay consecutive.
        if (recordLen > 0) {
          shapeNr++;
          // Record numbers start at 1.
          writeRecordHeader(shapeNr, recordLen, output);
          writeShape(element, output);
          if (dbfWriter != null) {
            // Each DBF row is added right after its shape, so row order matches record order.
            if (DataModels.isDataModel(aModel.getModelDescriptor())) {
              writeDataObjectAttributes(
                  (TLcdDataType) ((DataModelDescriptor) aModel.getModelDescriptor()).getModelElementTypes().iterator().next(), element, dbfWriter);
            } else if (aModel.getModelDescriptor() instanceof ILcdFeaturedDescriptor) {
              writeFeatureAttributes((ILcdFeaturedDescriptor) aModel.getModelDescriptor(), element, dbfWriter);
            }
          }
          if (indexOut != null) {
            writeIndexRecord(offset, recordLen, indexOut);
          }
          // Every written element must be Boundable here, or the cast fails.
          sbnWriter.add(shapeNr, ((ILcdBounded) element).getBounds());
          // Each record advances the offset by its content length plus the 8-byte record header.
          offset += recordLen + 8;
        }//valid Shape
      }//while

      // The DBF is written in full only after all records have been added. The CPG file then
      // stores the charset name in UTF-8 bytes.
      if (dbfWriter != null) {
        dbfWriter.writeFile();
        // store charset in cpg file.
        try (OutputStream cpgOutput = createOutputStream("cpg")) {
          cpgOutput.write(charset.getBytes(StandardCharsets.UTF_8));
        }
      }

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Number of records: " + shapeNr);
      }
    } finally {
      // The SHP stream is closed before the other files, even when writing failed. The spatial
      // index files are still produced from whatever was added.
      aOutput.close();
      StreamUtil.closeQuietly(indexStream);
      if (sbnWriter != null) {
        try (OutputStream sbnlOutput = createOutputStream("sbnl")) {
          try (OutputStream sbxlOutput = createOutputStream("sbxl")) {
            sbnWriter.write(sbnlOutput, sbxlOutput);
          }
        }
      }
    }

    // The reference file is written only when no exception escaped the block above.
    ILcdModelReferenceEncoder modelReferenceEncoder = getModelReferenceEncoder();
    if (modelReferenceEncoder != null) {
      ModelReferenceWriter.writeReferenceFile(outputName, aModel.getModelReference(), modelReferenceEncoder, outputStreamFactory);
    }
  }

  /**
   * Write attributes for an ILcdDataObject.
   */
  private void writeDataObjectAttributes(TLcdDataType aDataType, Object aElement, DbfWriter aDbfWriter) {
    ILcdDataObject dataObject = (ILcdDataObject) aElement;
    Object[] copy = new Object[aDataType.getProperties().size()];
    for (int i = 0; i < copy.length; i++) {
      TLcdDataProperty prop = ((TLcdDataProperty) aDataType.getProperties().get(i));
      copy[i] = formatValue(dataObject.getValue(prop), prop.getType().getInstanceClass());
    }
    aDbfWriter.addRecord(copy);
  }

  ///////////////////////
  // HEADER

  private ShapeBounds computeHeader(ILcdModel aModel) throws IOException {
    ShapeBounds result = new ShapeBounds();
    result.size = 100;

    Enumeration elements = aModel.elements();
    while (elements.hasMoreElements()) {
      accumulateHeader(elements.nextElement(), true, result);
    }

    return result;
  }

  private void accumulateHeader(Object aShape, boolean aInModifiableModel, ShapeBounds aLength) throws IOException {
    // The shape type in the header is overwritten by every element, so the last element's type
    // wins.
    if (aShape instanceof ValuedPoint3D) {
      aLength.index = 11;
      double scalar = ((ValuedPoint3D) aShape).getScalar();
      // minCoordinate and maxCoordinate collect scalars and measures into the header's M range.
      // writeFileHeader writes 0 if nothing was collected.
      aLength.minCoordinate = Math.min(aLength.minCoordinate, scalar);
      aLength.maxCoordinate = Math.max(aLength.maxCoordinate, scalar);
    } else if (aShape instanceof ValuedPoint2D) {
      aLength.index = 21;
      double scalar = ((ValuedPoint2D) aShape).getScalar();
      aLength.minCoordinate = Math.min(aLength.minCoordinate, scalar);
      aLength.maxCoordinate = Math.max(aLength.maxCoordinate, scalar);
    } else if (aShape instanceof ILcdPoint) {
      //check if we write measures
      if (!measured) {
        aLength.index = 1;
      } else {
        aLength.index = 11;
      }
    } else //written as polygon
    if (aShape instanceof ILcdPolygon) {
      // ArcShapes are written as polygons and Ellipse2D2s as polylines. Types 25/23 hold measures
      // without Z, and types 15/13 hold Z plus optional measures.
      if (aShape instanceof MeasureList) {
        //check if we write measures
        if (!measured) {
          aLength.index = 25;
        } else {
          aLength.index = 15;
        }
        ILcdPolygon arc = (ILcdPolygon) aShape;
        MeasureList mlist = (MeasureList) aShape;
        for (int i = 0; i < arc.getPointCount(); i++) {
          double measure = mlist.getMeasure(i);
          aLength.minCoordinate = Math.min(aLength.minCoordinate, measure);
          aLength.maxCoordinate = Math.max(aLength.maxCoordinate, measure);
        }
      } else {
        if (!measured) {
          aLength.index = 5;
        } else {
          aLength.index = 15;
        }
      }
    } else //written as polyline
    if (aShape instanceof Ellipse2D2) {
      if (aShape instanceof MeasureList) {
        //check if we write measures
        if (!measured) {
          aLength.index = 23;
        } else {
          aLength.index = 13;
        }
        Ellipse2D2 arc = (Ellipse2D2) aShape;
        MeasureList mlist = (MeasureList) aShape;
        for (int i = 0; i < arc.getPointCount(); i++) {
          double measure = mlist.getMeasure(i);
          aLength.minCoordinate = Math.min(aLength.minCoordinate, measure);
          aLength.maxCoordinate = Math.max(aLength.maxCoordinate, measure);
        }
      } else {
        if (!measured) {
          aLength.index = 3;
        } else {
          aLength.index = 13;
        }
      }
    } else if (isMultiShape(aShape)) {
      ILcdShapeList mshape = asMultiShape(aShape);
      if (mshape.getShapeCount() == 0) {
        return;
      }

      ILcdShape firstChild = mshape.getShape(0);
      if (mshape.getShapeCount() == 1 && firstChild instanceof ILcdComplexPolygon) {
        // decompose the circle and use its parts instead
        mshape = asMultiShape(firstChild);
      }
      for (int i = 0; i < mshape.getShapeCount(); i++) {
        // Parts are passed with aInModifiableModel false, so only the top-level element adds to
        // the file size.
        accumulateHeader(mshape.getShape(i), false, aLength);
      }
    }

    if (aInModifiableModel) {
      // Adds the 8-byte record header plus the content size. Example: a plain Point2 adds 28
      // bytes.
      int recordLen = recordLength(aShape);
      if (recordLen > 0) {
        aLength.size += 8 + recordLen;
      }
    }

    // Multi shapes are skipped here, because their parts were already unioned into the bounds by
    // the recursive calls.
    if ((!isMultiShape(aShape)) && aShape instanceof ILcdBounded) {

      ILcdBounded bounded = (ILcdBounded) aShape;
      if (!AbstractBounds.isDefined(bounded)) {
        // Undefined bounds abort the whole encode, since the header bounds could not be computed.
        throw new IOException("Cannot encode model elements of instance ILcdBounded with undefined bounds.");
      }
      ILcdBounds shapeBounds = ((ILcdBounded) aShape).getBounds();
      if (aLength.shape == null) {
        aLength.shape = new BoundingBox3D(shapeBounds);
      } else {
        aLength.shape.union(shapeBounds);
      }
    }

    return;
  }

  /**
   * Write the file header
   */
  private void writeFileHeader(ShapeBounds aBounds, EndianDataOutput aOutput) throws IOException {
    // With no bounded elements the header bounds come from an empty BoundingBox3D.
    EditableBounds bnds = (aBounds.shape != null) ?
                          aBounds.shape :
                          new BoundingBox3D();

    ILcdPoint loc = bnds.getLocation();
    double minx = loc.getX();
    double miny = loc.getY();
    double mint = loc.getZ();
    double maxx = minx + bnds.getWidth();
    double maxy = miny + bnds.getHeight();
    double maxt = mint + bnds.getDepth();

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("writeFileHeader: shapeType[" + aBounds.index + "] length[" + aBounds.size + "] bounds[" + minx + "," + miny + ","
                    + maxx + "," + maxy + "]");
    }

    // integer big endian: file code
    aOutput.writeIntBigEndian(9994);

    // Five unused big-endian integers fill bytes 4 to 23.
    for (int i = 0; i < 5; i++) {
      aOutput.writeIntBigEndian(0);
    }

    // Lengths in the file are in 16-bit words, so the byte size is halved. Example: 180 bytes are
    // written as 90.
    aOutput.writeIntBigEndian(aBounds.size / 2);
    // integer little endian: version and shape type
    aOutput.writeIntLittleEndian(1000);
    aOutput.writeIntLittleEndian(aBounds.index);
    // The box is written as x,y min/max, then z min/max, then the M range. This fills the header
    // to exactly 100 bytes.
    aOutput.writeDoubleByteOrder(minx);
    aOutput.writeDoubleByteOrder(miny);
    aOutput.writeDoubleByteOrder(maxx);
    aOutput.writeDoubleByteOrder(maxy);
    aOutput.writeDoubleByteOrder(mint);
    aOutput.writeDoubleByteOrder(maxt);
    aOutput.writeDoubleByteOrder(aBounds.minCoordinate != Double.MAX_VALUE ? aBounds.minCoordinate : 0);
    aOutput.writeDoubleByteOrder(aBounds.maxCoordinate != -Double.MAX_VALUE ? aBounds.maxCoordinate : 0);
  }

  /**
   * Write one record header
   */
  private void writeRecordHeader(int aShapeNr, int aShapeLen, EndianDataOutput aOutput) throws IOException {
    // UBEInteger
    aOutput.writeIntBigEndian(aShapeNr);
    // divide by 2 for 16 bit words
    aOutput.writeIntBigEndian(aShapeLen / 2);
  }

  /**
   * Get the record length in bytes, for a non-empty shape {@code aShape}
   *
   * @param aShape the shape
   * @return the record length, or 0 if the shape is not written
   */
  private int recordLength(Object aShape) throws IllegalArgumentException {
    ILcdShapeList msh = null;
    ILcdShape shapeExtractedFromComposite = null;

    if (isMultiShape(aShape)) {
      msh = asMultiShape(aShape);
      if (msh.getShapeCount() == 0) {
        // An empty multi shape gives length 0, which makes writeModel skip the element entirely.
        return 0;
      }
      shapeExtractedFromComposite = msh.getShape(0);
      // A lone CircleShape part is decomposed, and its parts are sized in place of the circle.
      // canExport, accumulateHeader and writeShape apply the same rule.
      if (msh.getShapeCount() == 1 && shapeExtractedFromComposite instanceof ILcdComplexPolygon) {
        // decompose the circle and use its parts instead
        msh = asMultiShape(shapeExtractedFromComposite);
        shapeExtractedFromComposite = msh.getShape(0);
      }
    }

    // ValuedPoint2D is tested before ValuedPoint3D here but after it in writeShape and
    // accumulateHeader. An element that is both gets sizes from one branch and bytes from the
    // other.
    if (aShape instanceof ValuedPoint2D) {
      // 4-byte type + x,y + scalar = 28 bytes.
      return 28;
    } else if (aShape instanceof ValuedPoint3D) {
      // 4-byte type + x,y,z + scalar = 36 bytes.
      return 36;
    } else if (aShape instanceof ILcdPoint) {
      //if we write measures then the record also holds Z and M
      if (!measured) {
        // 4-byte type + x,y = 20 bytes.
        return 20;
      } else {
        // With measures the record carries x, y, z and the -2E38 measure, 36 bytes in all.
        return 36;
      }
    } else // written as polygon
    if (aShape instanceof ILcdPolygon) {
      // A polygon ring repeats its first point to close it, so one extra point is counted per
      // ring. This must match the "+1" used in writePolygon and the related writers.
      int pointCount = ((ILcdPolygon) aShape).getPointCount() + 1;
      int linesCount = 1;

      if (aShape instanceof MeasureList) {
        //if we write measures then
        if (!measured) {
          // The 64 bytes are the 48-byte polygon header (type 4, box 32, part and point counts 8,
          // one part index 4) plus the 16-byte measure range. Each point takes 24 bytes: 16 for
          // x,y and 8 for its measure. Example: a 4-point arc gives 5 points and 64 + 120 = 184.
          return 64 + pointCount * 24;
        } else {
          return RecordSizes.getPolyRecordSizeAlt(linesCount, pointCount, true);
        }
      } else {
        if (!measured) {
          // Type 4 + box 32 + numParts 4 + numPoints 4 + one part index 4 = 48, then 16 bytes per
          // x,y. Example: a 3-point arc gives 4 points and 48 + 64 = 112.
          return 48 + pointCount * 16;
        } else {
          return RecordSizes.getPolyRecordSizeAlt(linesCount, pointCount, false);
        }
      }
    } else // written as polyline
    if (aShape instanceof Ellipse2D2) {
      // Polylines are not closed, so no extra point is added here. This matches writePolyline.
      int pointCount = ((Ellipse2D2) aShape).getPointCount();
      int linesCount = 1;
      if (aShape instanceof MeasureList) {
        //if we write measures then
        if (!measured) {
          return 64 + pointCount * 24;
        } else {
          return RecordSizes.getPolyRecordSize(linesCount, pointCount, true);
        }
      } else {
        if (!measured) {
          return 48 + pointCount * 16;
        } else {
          return RecordSizes.getPolyRecordSize(linesCount, pointCount, false);
        }
      }
    } else if (msh != null) { // all parts of one kind, else recurse with the first part
      if (allInstancesOf(msh, ILcdPolygon.class)) {
        int linesCount = msh.getShapeCount();
        // Adds one closing point per ring, as in the single ArcShape case.
        int pointCount = countPoints(msh) + linesCount;
        if (allInstancesOf(msh, MeasureList.class)) {
          //if we write measures then
          if (!measured) {
            // Same as the single-part sizes, but with 4 bytes per part index. Example: 2 rings of
            // 3 points give 8 points and 60 + 8 + 192 = 260.
            return 60 + linesCount * 4 + pointCount * 24;
          } else {
            return RecordSizes.getPolyRecordSizeAlt(linesCount, pointCount, true);
          }
        } else {
          if (!measured) {
            return 44 + linesCount * 4 + pointCount * 16;
          } else {
            return RecordSizes.getPolyRecordSizeAlt(linesCount, pointCount, false);
          }
        }
      } else if (allInstancesOf(msh, Ellipse2D2.class)) {
        int linesCount = msh.getShapeCount();
        if (allInstancesOf(msh, MeasureList.class)) {
          //if we write measures then
          if (!measured) {
            return 60 + linesCount * 4 + countPoints(msh) * 24;
          } else {
            return RecordSizes.getPolyRecordSize(linesCount, countPoints(msh), true);
          }
        } else {
          if (!measured) {
            return 44 + linesCount * 4 + countPoints(msh) * 16;
          } else {
            return RecordSizes.getPolyRecordSize(linesCount, countPoints(msh), false);
          }
        }

      } else {
        // A mixed multi shape is sized as its first part only. writeShape writes that same part,
        // so the length in the record header stays consistent.
        return recordLength(shapeExtractedFromComposite);
      }
    } else {
      return 0;
    }
  }

  private int countPoints(ILcdShapeList aShape) throws IllegalArgumentException {
    int result = 0;
    int i = 0;
    int shapeCount = aShape.getShapeCount();
    for (i = 0; i < shapeCount; i++) {
      ILcdShape nested = aShape.getShape(i);
      // Only EllipseShape parts add to the count; any other part contributes zero points.
      if (nested instanceof ILcdPointList) {
        result += ((ILcdPointList) nested).getPointCount();
      }
    }
    return result;
  }

  /**
   * Uses isAssignableFrom, so subclasses and implementers count. An empty multi shape counts as
   * "all", though callers return earlier when it is empty.
   */
  private boolean allInstancesOf(ILcdShapeList aShape, Class aClass) {
    for (int i = 0; i < aShape.getShapeCount(); i++) {
      Object nested = aShape.getShape(i);
      if (!(aClass.isAssignableFrom(nested.getClass()))) {
        return false;
      }
    }
    return true;
  }

  //////////////////////////////////
  // RECORD

  /**
   * Write a shape.
   */
  private void writeShape(Object aShape, EndianDataOutput aOut) throws IOException {

    ILcdShapeList msh = null;
    if (isMultiShape(aShape)) {
      msh = asMultiShape(aShape);
      if (msh.getShapeCount() == 0) {
        return;
      }

      ILcdShape firstChild = msh.getShape(0);
      if (msh.getShapeCount() == 1 && firstChild instanceof ILcdComplexPolygon) {
        // decompose the circle and write its parts instead
        msh = asMultiShape(firstChild);
      }
    }

    if (aShape instanceof ValuedPoint3D) {
      aOut.writeIntLittleEndian(11);
      writePoint((ILcdPoint) aShape, aOut);
      aOut.writeDoubleByteOrder(((ILcdPoint) aShape).getZ());
      aOut.writeDoubleByteOrder(((Measured) aShape).getScalar());
    } else if (aShape instanceof ValuedPoint2D) {
      aOut.writeIntLittleEndian(21);
      writePoint((ILcdPoint) aShape, aOut);
      aOut.writeDoubleByteOrder(((ValuedPoint2D) aShape).getScalar());
    } else if (aShape instanceof ILcdPoint) {

      //check if we write measures
      if (measured) {
        aOut.writeIntLittleEndian(11);
        writePoint((ILcdPoint) aShape, aOut);
        aOut.writeDoubleByteOrder(((ILcdPoint) aShape).getZ());
        // -2E38 lies below -1e38, which the shapefile format reads as "no data" for a measure.
        aOut.writeDoubleByteOrder(-2E38);

      } else {
        aOut.writeIntLittleEndian(1);
        writePoint((ILcdPoint) aShape, aOut);
      }

    }//1p
    else if (aShape instanceof ILcdPolygon) {
      // A single ArcShape is wrapped in a one-part composite so the multi-part writers can handle
      // it.
      CompositeShape arcs = new CompositeShape();
      arcs.replaceShapes(new ILcdShape[]{(ILcdShape) aShape});

      //check whether aShape has measures
      if (aShape instanceof MeasureList) {
        //check if we write measures
        if (!measured) {
          aOut.writeIntLittleEndian(25);
          writeMeasuredPolygon(arcs, aOut);
        } else {
          aOut.writeIntLittleEndian(15);
          writePolygonWithMeasures(arcs, aOut, true);
        }
      } else {
        if (!measured) {
          aOut.writeIntLittleEndian(5);
          writePolygon(arcs, aOut);
        } else {
          aOut.writeIntLittleEndian(15);
          writePolygonWithMeasures(arcs, aOut, false);
        }
      }
    } else if (aShape instanceof Ellipse2D2) {
      CompositeShape arcs = new CompositeShape();
      arcs.replaceShapes(new ILcdShape[]{(ILcdShape) aShape});
      //check whether aShape has measures
      if (aShape instanceof MeasureList) {
        //check if we write measures
        if (!measured) {
          aOut.writeIntLittleEndian(23);
          writeMeasuredPolyline(arcs, aOut);
        } else {
          aOut.writeIntLittleEndian(13);
          writePolylineWithMeasures(arcs, aOut, true);
        }
      } else {
        if (!measured) {
          aOut.writeIntLittleEndian(3);
          writePolyline(arcs, aOut);
        } else {
          aOut.writeIntLittleEndian(13);
          writePolylineWithMeasures(arcs, aOut, false);
        }
      }
    } else if (msh != null) {
      if (allInstancesOf(msh, ILcdPolygon.class)) {
        //check whether the multi shape has measures
        if (allInstancesOf(msh, MeasureList.class)) {
          //check if we write measures
          if (!measured) {
            aOut.writeIntLittleEndian(25);
            writeMeasuredPolygon(msh, aOut);
          } else {
            aOut.writeIntLittleEndian(15);
            writePolygonWithMeasures(msh, aOut, true);
          }
        } else {
          if (!measured) {
            aOut.writeIntLittleEndian(5);
            writePolygon(msh, aOut);
          } else {
            aOut.writeIntLittleEndian(15);
            writePolygonWithMeasures(msh, aOut, false);
          }
        }
      } else if (allInstancesOf(msh, Ellipse2D2.class)) {
        //check whether aShape has measures
        if (allInstancesOf(msh, MeasureList.class)) {
          //check if we write measures
          if (!measured) {
            aOut.writeIntLittleEndian(23);
            writeMeasuredPolyline(msh, aOut);
          } else {
            aOut.writeIntLittleEndian(13);
            writePolylineWithMeasures(msh, aOut, true);
          }
        } else {
          if (!measured) {
            aOut.writeIntLittleEndian(3);
            writePolyline(msh, aOut);
          } else {
            aOut.writeIntLittleEndian(13);
            writePolylineWithMeasures(msh, aOut, false);
          }
        }
      } else {
        // A mixed multi shape is written as its first part only, matching recordLength.
        writeShape(msh.getShape(0), aOut);
      }
    }

  }

  protected void writePolygon(ILcdShapeList aShape, EndianDataOutput aOut) throws IOException {
    writePartsBounds(aShape, aOut);

    int shapeCount = aShape.getShapeCount();
    aOut.writeIntLittleEndian(shapeCount);
    // Each part repeats its first point at the end to close the ring, hence +1 per part.
    int totalPointCount = 0;
    for (int i = 0; i < shapeCount; i++) {
      totalPointCount += ((ILcdPolygon) aShape.getShape(i)).getPointCount() + 1;
    }

    aOut.writeIntLittleEndian(totalPointCount);

    // first write all part indexes (i.e. index where each ArcShape starts)
    int cumulativeIndex = 0;
    for (int i = 0; i < shapeCount; i++) {
      ILcdPolygon a2 = (ILcdPolygon) aShape.getShape(i);
      aOut.writeIntLittleEndian(cumulativeIndex);
      cumulativeIndex += a2.getPointCount() + 1;
    }

    // then write all parts coordinates
    for (int i = 0; i < shapeCount; i++) {
      ILcdPolygon ishape = (ILcdPolygon) aShape.getShape(i);
      for (int j = 0; j < ishape.getPointCount(); j++) {
        ILcdPoint point = ishape.getPoint(j);
        writeClampedPoint(ishape.getBounds(), point, aOut);
      }
      // repeat the first point of the arc
      ILcdPoint lastPoint = ishape.getPoint(0);
      writeClampedPoint(ishape.getBounds(), lastPoint, aOut);
    }
  }

  protected void writeMeasuredPolygon(ILcdShapeList aShape, EndianDataOutput aOutput) throws IOException {
    writePartsBounds(aShape, aOutput);

    int shapeCount = aShape.getShapeCount();
    aOutput.writeIntLittleEndian(shapeCount);
    int pointCount = 0;
    for (int i = 0; i < shapeCount; i++) {
      pointCount += ((ILcdPolygon) aShape.getShape(i)).getPointCount() + 1;
    }
    aOutput.writeIntLittleEndian(pointCount);

    // first write all part indexes
    int ich = 0;
    for (int i = 0; i < shapeCount; i++) {
      ILcdPolygon a2 = (ILcdPolygon) aShape.getShape(i);
      aOutput.writeIntLittleEndian(ich);
      ich += a2.getPointCount() + 1;
    }

    // then write all parts coordinates
    for (int i = 0; i < shapeCount; i++) {
      ILcdPolygon ishape = (ILcdPolygon) aShape.getShape(i);
      for (int j = 0; j < ishape.getPointCount(); j++) {
        ILcdPoint point = ishape.getPoint(j);
        writeClampedPoint(ishape.getBounds(), point, aOutput);
      }
      // repeat the first point of the arc
      ILcdPoint lastPoint = ishape.getPoint(0);
      writeClampedPoint(ishape.getBounds(), lastPoint, aOutput);
    }

    // The range covers only the original points; the repeated closing value comes from index 0 and
    // so already falls inside it.
    double minMeasure = Double.POSITIVE_INFINITY;
    double maxMeasure = Double.NEGATIVE_INFINITY;

    for (int i = 0; i < shapeCount; i++) {
      MeasureList shpmesure = (MeasureList) aShape.getShape(i);
      int js = ((ILcdPolygon) aShape.getShape(i)).getPointCount();

      for (int j = 0; j < js; j++) {
        double measure = shpmesure.getMeasure(j);
        minMeasure = Math.min(minMeasure, measure);
        maxMeasure = Math.max(maxMeasure, measure);
      }
    }
    aOutput.writeDoubleByteOrder(minMeasure);
    aOutput.writeDoubleByteOrder(maxMeasure);

    for (int i = 0; i < shapeCount; i++) {
      MeasureList shpmesure = (MeasureList) aShape.getShape(i);
      int js = ((ILcdPolygon) aShape.getShape(i)).getPointCount();
      for (int j = 0; j < js; j++) {
        aOutput.writeDoubleByteOrder(shpmesure.getMeasure(j));
      }
      // Repeats the first measure to match the repeated closing point.
      aOutput.writeDoubleByteOrder(shpmesure.getMeasure(0));
    }
  }

  private void writePolygonWithMeasures(ILcdShapeList aShape, EndianDataOutput aOut, boolean aWithMeasure) throws IOException {
    writePartsBounds(aShape, aOut);

    int shapeCount = aShape.getShapeCount();
    aOut.writeIntLittleEndian(shapeCount);
    int pointCount = 0;
    for (int i = 0; i < shapeCount; i++) {
      pointCount += ((ILcdPolygon) aShape.getShape(i)).getPointCount() + 1;
    }
    aOut.writeIntLittleEndian(pointCount);

    // first write all part indexes
    int ich = 0;
    for (int i = 0; i < shapeCount; i++) {
      ILcdPolygon a2 = (ILcdPolygon) aShape.getShape(i);
      aOut.writeIntLittleEndian(ich);
      ich += a2.getPointCount() + 1;
    }

    // then write all parts coordinates
    for (int i = 0; i < shapeCount; i++) {
      ILcdPolygon ishape = (ILcdPolygon) aShape.getShape(i);
      for (int j = 0; j < ishape.getPointCount(); j++) {
        ILcdPoint point = ishape.getPoint(j);
        writeClampedPoint(ishape.getBounds(), point, aOut);
      }
      // repeat the first point of the arc
      ILcdPoint lastPoint = ishape.getPoint(0);
      writeClampedPoint(ishape.getBounds(), lastPoint, aOut);
    }

    double minheight = Double.POSITIVE_INFINITY;
    double maxheight = Double.NEGATIVE_INFINITY;

    for (int i = 0; i < shapeCount; i++) {
      ILcdPolygon shpz = (ILcdPolygon) aShape.getShape(i);
      int js = shpz.getPointCount();

      for (int j = 0; j < js; j++) {
        double point_z = shpz.getPoint(j).getZ();
        minheight = Math.min(minheight, point_z);
        maxheight = Math.max(maxheight, point_z);
      }
    }

    aOut.writeDoubleByteOrder(minheight);
    aOut.writeDoubleByteOrder(maxheight);

    for (int i = 0; i < shapeCount; i++) {
      ILcdPolygon shpz = (ILcdPolygon) aShape.getShape(i);
      int js = shpz.getPointCount();

      for (int j = 0; j < js; j++) {
        double z_value = shpz.getPoint(j).getZ();
        aOut.writeDoubleByteOrder(z_value);
      }

      // Repeats the first Z so the Z array has as many entries as the closed ring has points.
      aOut.writeDoubleByteOrder(shpz.getPoint(0).getZ());
    }

    //write field with measures
    if (aWithMeasure) {
      double minMeasure = Double.POSITIVE_INFINITY;
      double maxMeasure = Double.NEGATIVE_INFINITY;
      for (int i = 0; i < shapeCount; i++) {
        // Measures are requested but a part has none, so encoding stops with an exception.
        if (!(aShape.getShape(i) instanceof MeasureList)) {
          throw new IllegalArgumentException("Trying to encode M values for a shape which is not an ILcdSHPMeasureList.");
        }
        MeasureList shpmesure = (MeasureList) aShape.getShape(i);
        int js = ((ILcdPolygon) aShape.getShape(i)).getPointCount();

        for (int j = 0; j < js; j++) {
          double measure = shpmesure.getMeasure(j);
          minMeasure = Math.min(minMeasure, measure);
          maxMeasure = Math.max(maxMeasure, measure);
        }
      }
      aOut.writeDoubleByteOrder(minMeasure);
      aOut.writeDoubleByteOrder(maxMeasure);

      for (int i = 0; i < shapeCount; i++) {
        MeasureList shpmesure = (MeasureList) aShape.getShape(i);
        int js = ((ILcdPolygon) aShape.getShape(i)).getPointCount();

        for (int j = 0; j < js; j++) {
          aOut.writeDoubleByteOrder(shpmesure.getMeasure(j));
        }
        aOut.writeDoubleByteOrder(shpmesure.getMeasure(0));
      }
    }
  }

  private void writePolylineWithMeasures(ILcdShapeList aShape, EndianDataOutput aOut, boolean aWithMeasure) throws IOException {
    writePartsBounds(aShape, aOut);
    int shapeCount = aShape.getShapeCount();
    aOut.writeIntLittleEndian(shapeCount);

    int pointCount = 0;
    for (int i = 0; i < shapeCount; i++) {
      pointCount += ((Ellipse2D2) aShape.getShape(i)).getPointCount();
    }
    aOut.writeIntLittleEndian(pointCount);

    // first write all part indexes
    int ich = 0;
    for (int i = 0; i < shapeCount; i++) {
      Ellipse2D2 a2 = (Ellipse2D2) aShape.getShape(i);
      aOut.writeIntLittleEndian(ich);
      ich += a2.getPointCount();
    }

    // then write all coordinates
    for (int i = 0; i < shapeCount; i++) {
      Ellipse2D2 ishape = (Ellipse2D2) aShape.getShape(i);
      for (int j = 0; j < ishape.getPointCount(); j++) {
        ILcdPoint point = ishape.getPoint(j);
        writeClampedPoint(ishape.getBounds(), point, aOut);
      }
    }
    double minheight = Double.POSITIVE_INFINITY;
    double maxheight = Double.NEGATIVE_INFINITY;
    for (int i = 0; i < shapeCount; i++) {
      Ellipse2D2 shpz = (Ellipse2D2) aShape.getShape(i);
      int js = shpz.getPointCount();
      for (int j = 0; j < js; j++) {
        double z_value = shpz.getPoint(j).getZ();
        minheight = Math.min(minheight, z_value);
        maxheight = Math.max(maxheight, z_value);
      }
    }
    aOut.writeDoubleByteOrder(minheight);
    aOut.writeDoubleByteOrder(maxheight);

    for (int i = 0; i < shapeCount; i++) {
      Ellipse2D2 shpz = (Ellipse2D2) aShape.getShape(i);
      int js = shpz.getPointCount();
      for (int j = 0; j < js; j++) {
        double z_value = shpz.getPoint(j).getZ();
        aOut.writeDoubleByteOrder(z_value);
      }
    }

    //write field with measures
    if (aWithMeasure) {
      double minMeasure = Double.POSITIVE_INFINITY;
      double maxMeasure = Double.NEGATIVE_INFINITY;
      for (int i = 0; i < shapeCount; i++) {
        MeasureList shpmesure = (MeasureList) aShape.getShape(i);
        int js = ((Ellipse2D2) aShape.getShape(i)).getPointCount();
        for (int j = 0; j < js; j++) {
          double measure = shpmesure.getMeasure(j);
          minMeasure = Math.min(minMeasure, measure);
          maxMeasure = Math.max(maxMeasure, measure);
        }
      }
      aOut.writeDoubleByteOrder(minMeasure);
      aOut.writeDoubleByteOrder(maxMeasure);

      for (int i = 0; i < shapeCount; i++) {
        MeasureList shpmesure = (MeasureList) aShape.getShape(i);
        int js = ((Ellipse2D2) aShape.getShape(i)).getPointCount();
        for (int j = 0; j < js; j++) {
          aOut.writeDoubleByteOrder(shpmesure.getMeasure(j));
        }
      }
    }

  }

  protected void writePolyline(ILcdShapeList aShape, EndianDataOutput aOut) throws IOException {
    writePartsBounds(aShape, aOut);
    int shapeCount = aShape.getShapeCount();
    aOut.writeIntLittleEndian(shapeCount);
    int pointCount = 0;
    for (int i = 0; i < shapeCount; i++) {
      pointCount += ((Ellipse2D2) aShape.getShape(i)).getPointCount();
    }
    aOut.writeIntLittleEndian(pointCount);

    // first write all part indexes
    int ich = 0;
    for (int i = 0; i < shapeCount; i++) {
      Ellipse2D2 a2 = (Ellipse2D2) aShape.getShape(i);
      aOut.writeIntLittleEndian(ich);
      ich += a2.getPointCount();
    }

    // then write all coordinates
    for (int i = 0; i < shapeCount; i++) {
      Ellipse2D2 ishape = (Ellipse2D2) aShape.getShape(i);
      for (int j = 0; j < ishape.getPointCount(); j++) {
        ILcdPoint point = ishape.getPoint(j);
        writeClampedPoint(ishape.getBounds(), point, aOut);
      }
    }
  }

  protected void writeMeasuredPolyline(ILcdShapeList aShape, EndianDataOutput aOutput) throws IOException {
    writePartsBounds(aShape, aOutput);
    int shapeCount = aShape.getShapeCount();
    aOutput.writeIntLittleEndian(shapeCount);
    int pointCount = 0;
    for (int i = 0; i < shapeCount; i++) {
      pointCount += ((Ellipse2D2) aShape.getShape(i)).getPointCount();
    }
    aOutput.writeIntLittleEndian(pointCount);

    // first write all part indexes
    int ich = 0;
    for (int i = 0; i < shapeCount; i++) {
      Ellipse2D2 a2 = (Ellipse2D2) aShape.getShape(i);
      aOutput.writeIntLittleEndian(ich);
      ich += a2.getPointCount();
    }

    // then write all coordinates
    for (int i = 0; i < shapeCount; i++) {
      Ellipse2D2 ishape = (Ellipse2D2) aShape.getShape(i);
      for (int j = 0; j < ishape.getPointCount(); j++) {
        ILcdPoint point = ishape.getPoint(j);
        writeClampedPoint(ishape.getBounds(), point, aOutput);
      }
    }

    //write field with measures
    double minMeasure = Double.POSITIVE_INFINITY;
    double maxMeasure = Double.NEGATIVE_INFINITY;
    for (int i = 0; i < shapeCount; i++) {
      MeasureList shpmesure = (MeasureList) aShape.getShape(i);
      int js = ((Ellipse2D2) aShape.getShape(i)).getPointCount();
      for (int j = 0; j < js; j++) {
        double measure = shpmesure.getMeasure(j);
        minMeasure = Math.min(minMeasure, measure);
        maxMeasure = Math.max(maxMeasure, measure);
      }
    }
    aOutput.writeDoubleByteOrder(minMeasure);
    aOutput.writeDoubleByteOrder(maxMeasure);
    for (int i = 0; i < shapeCount; i++) {
      MeasureList shpmesure = (MeasureList) aShape.getShape(i);
      int js = ((Ellipse2D2) aShape.getShape(i)).getPointCount();
      for (int j = 0; j < js; j++) {
        aOutput.writeDoubleByteOrder(shpmesure.getMeasure(j));
      }
    }
  }

  /**
   * Writes {@code aPointOutsideToBeMorphed}; a point lying outside {@code aBounds}
   * (beyond a small tolerance) is first translated before it is written.
   *
   * @param aBounds                  the bounds of the shape the point belongs to.
   * @param aPointOutsideToBeMorphed the Point to be morphed if out of Bounds.
   * @param aOutput                  the output to write to.
   */
  private void writeClampedPoint(ILcdBounds aBounds, ILcdPoint aPointOutsideToBeMorphed, EndianDataOutput aOutput)
      throws IOException {
    // A point may stray up to 1e-6 outside its part's bounds in x or y and still count as inside.
    final double tolerance = 1e-06;
    ILcdPoint output;
    // The check uses only x and y against the bounds of the part, not the bounds of the whole
    // record.
    if (aPointOutsideToBeMorphed.getX() < aBounds.getLocation().getX() - tolerance
        || aPointOutsideToBeMorphed.getX() > aBounds.getLocation().getX() + aBounds.getWidth() + tolerance
        || aPointOutsideToBeMorphed.getY() < aBounds.getLocation().getY() - tolerance
        || aPointOutsideToBeMorphed.getY() > aBounds.getLocation().getY() + aBounds.getHeight() + tolerance) {

      // the point is outside the bounds of the shape

      ILcdPoint min = aBounds.getLocation();
      ILcd2DEditablePoint minPlusWidthPlusHeight = min.cloneAs2DEditablePoint();
      minPlusWidthPlusHeight.translate2D(aBounds.getWidth(), aBounds.getHeight());

      // translate the point

      ILcd2DEditablePoint clamped = new MutablePoint2D(min);
      clamped.translate2D(aBounds.getWidth(), aBounds.getHeight());
      // The new point is the input point plus the difference between two corner points. Both
      // corners start at the bounds location and are translated by the same width and height.
      clamped = new MutablePoint2D(
          aPointOutsideToBeMorphed.getX() + clamped.getX() - minPlusWidthPlusHeight.getX(),
          aPointOutsideToBeMorphed.getY() + clamped.getY() - minPlusWidthPlusHeight.getY()
      );

      output = clamped;
    } else {
      // the point is inside the bounds
      output = aPointOutsideToBeMorphed;
    }

    writePoint(output, aOutput);
  }

  protected void writePoint(ILcdPoint aPoint, EndianDataOutput aOutput) throws IOException {
    aOutput.writeDoubleByteOrder(aPoint.getX());
    aOutput.writeDoubleByteOrder(aPoint.getY());
  }

  protected void writeValuedPoint2D(ValuedPoint2D aPoint, EndianDataOutput aOutput) throws IOException {
    aOutput.writeDoubleByteOrder(aPoint.getX());
    aOutput.writeDoubleByteOrder(aPoint.getY());
    aOutput.writeDoubleByteOrder(aPoint.getScalar());
  }

  protected void writeValuedPoint3D(ValuedPoint3D aPoint, EndianDataOutput aOutput) throws IOException {
    aOutput.writeDoubleByteOrder(aPoint.getX());
    aOutput.writeDoubleByteOrder(aPoint.getY());
    aOutput.writeDoubleByteOrder(aPoint.getZ());
    aOutput.writeDoubleByteOrder(aPoint.getScalar());
  }


  /**
   * Write the min coordinate and max coordinate of all parts of aShape.
   */
  private void writePartsBounds(ILcdShapeList aShape, EndianDataOutput aOutput) throws IOException {
    ILcdBounds bounds = computeBounds(aShape);
    writeBounds(bounds, aOutput);
  }

  private ILcd2DEditableBounds computeBounds(ILcdShapeList aShape) {
    // Part bounds are unioned in 2D only. Calling this with no parts would fail on getShape(0),
    // but the callers return earlier for empty multi shapes.
    ILcd2DEditableBounds result = new TLcdXYBounds(aShape.getShape(0).getBounds());
    for (int i = 1; i < aShape.getShapeCount(); i++) {
      result.setTo2DUnion(aShape.getShape(i).getBounds());
    }
    return result;
  }


  /**
   * Write the given bounds.
   */
  protected void writeBounds(ILcdBounds aBounds, EndianDataOutput aOutput) throws IOException {
    aOutput.writeDoubleByteOrder(aBounds.getLocation().getX());
    aOutput.writeDoubleByteOrder(aBounds.getLocation().getY());
    // The box is written as xmin, ymin, xmax, ymax, with the maxima derived from location plus
    // width and height.
    aOutput.writeDoubleByteOrder(aBounds.getLocation().getX() + aBounds.getWidth());
    aOutput.writeDoubleByteOrder(aBounds.getLocation().getY() + aBounds.getHeight());
  }

  private DbfWriter createAttributeWriter(ILcdModel aModel) {
    AbstractFeatureAccessor accessor;
    if (DataModels.isDataModel(aModel.getModelDescriptor())) {
      accessor = new DataTypeFeatureAccessor(this,
          (TLcdDataType) ((DataModelDescriptor) aModel.getModelDescriptor()).getModelElementTypes().iterator()
          .next());
    } else {
      accessor = new FeatureSourceAccessor(this, (ILcdFeaturedDescriptor) aModel.getModelDescriptor());
    }
    return accessor.createWriter(aModel);
  }

  private void writeFeatureAttributes(ILcdFeaturedDescriptor aFeatureSchema, Object aModelElement, DbfWriter aAttributesWriter) throws IOException {
    ILcdFeatured featureSet = (ILcdFeatured) aModelElement;

    Object[] copy = new Object[featureSet.getFeatureCount()];
    for (int i = 0; i < copy.length; i++) {
      Class<?> featureType = aFeatureSchema.getFeatureClass(i);
      copy[i] = formatValue(featureSet.getFeature(i), featureType);
    }
    aAttributesWriter.addRecord(copy);
  }

  private Object formatValue(Object aValue, Class<?> aType) {

    if (aType == Boolean.class) {
      Boolean bo = (Boolean) aValue;
      // Booleans are written as one character: "T", "F", or "?" when the value is null.
      return (bo == null ? "?" : (bo.booleanValue() ? "T" : "F"));
    }

    if (aType == Float.class || aType == Double.class || aType == BigDecimal.class) {

      return formatNumber((Number) aValue);
    }

    if (getFieldType(aType) == 'N') {
      Number num = (Number) aValue;
      // Numeric DBF fields write "0" for null integer-like values; floating values are handled
      // above.
      return (num == null ? "0" : num.toString());
    }
    // Values of non-simple types are stored as their toString text, or as an empty string when
    // null.
    if (!isSimpleType(aType)) {
      return aValue == null ? "" : aValue.toString();
    } else {
      return aValue;
    }
  }

  private boolean isSimpleType(Class<?> aAttributeType) {
    return aAttributeType == String.class ||
           aAttributeType == Boolean.class ||
           aAttributeType == Byte.class ||
           aAttributeType == Short.class ||
           aAttributeType == Integer.class ||
           aAttributeType == Long.class ||
           aAttributeType == BigDecimal.class ||
           aAttributeType == BigInteger.class ||
           aAttributeType == Double.class ||
           aAttributeType == Float.class;
  }

  /**
   * Lengths cover the widest decimal text of each type including the sign: Byte "-128" is 4 and
   * Integer "-2147483648" is 11. 0 is returned for types without a fixed width.
   */
  final int getFieldLength(Class<?> aAttributeType) {
    if (aAttributeType == Boolean.class) {
      return 1;
    } else if (aAttributeType == Byte.class) {
      return 4;
    } else if (aAttributeType == Short.class) {
      return 6;
    } else if (aAttributeType == Integer.class) {
      return 11;
    }
    return 0;
  }

  /**
   * Any type that is not numeric falls back to 'C', a character field.
   */
  final char getFieldType(Class<?> aAttributeType) {
    if (aAttributeType == String.class) {
      return 'C';
    } else if (
        aAttributeType == Byte.class ||
        aAttributeType == Short.class ||
        aAttributeType == Integer.class ||
        aAttributeType == Long.class ||
        aAttributeType == BigDecimal.class ||
        aAttributeType == BigInteger.class ||
        aAttributeType == Float.class ||
        aAttributeType == Double.class) {
      return 'N';
    } else {
      return 'C';
    }
  }

  /**
   * Format a number.
   * Scientific notation is expanded to plain digits.
   *
   * @param aNumber The number to format.
   * @return a normalized String.
   */
  private String formatNumber(Number aNumber) {
    // A null number becomes an empty string, unlike the "0" that integer-typed nulls get in
    // formatValue. Example: "1.5E10" gives num1 "1", num2 "5" and exp 9, so the result is "15"
    // followed by nine zeros, 15000000000. "1.0E-5" drops the lone "0" fraction, so "1" is
    // left-padded to "000001" and a dot is inserted five places from the end, giving "0.00001".
    if (aNumber == null) {
      return "";
    }

    StringBuilder result = new StringBuilder();

    // Only the toString form is parsed, so any Number whose string uses an 'E' or 'e' exponent is
    // expanded. Other strings pass through unchanged.
    String strScientific = aNumber.toString();
    int indexE = strScientific.indexOf('E'); // uppercase
    if (indexE < 0) {
      indexE = strScientific.indexOf('e'); //lowercase
    }
    if (indexE < 0) {
      return strScientific; //plain notation
    }

    //dissect scientific notation
    int exp = Integer.parseInt(strScientific.substring(indexE + 1));
    String part = strScientific.substring(0, indexE);
    String sign = "";

    if (part.charAt(0) == '-') {
      sign = "-";
      part = part.substring(1);
    }

    //dissect first part
    String num1;
    String num2;
    int dotIndex = part.indexOf('.');
    if (dotIndex < 0) {
      num1 = part;
      num2 = "";
    } else {
      num1 = part.substring(0, dotIndex);
      num2 = part.substring(dotIndex + 1);
      if ("0".equals(num2)) {
        num2 = "";
      }
      // Each fraction digit moved in front of the point uses up one power of ten. For "1.25E3" exp
      // becomes 1, so "125" gets one zero: 1250.
      exp -= num2.length();
    }

    //generate number
    result.append(num1 + num2);
    for (; exp > 0; exp--) {
      result.append('0');
    }
    // A negative exponent places the decimal point inside the digit string. Zeros are prepended
    // first so that at least one digit stays left of the point.
    if (exp < 0) {
      // Pads until the digit string is longer than the number of fraction places. Example: "5"
      // with exp -3 becomes "0005" and then "0.005".
      while (-exp >= result.length()) {
        result.insert(0, '0');
      }
      result.insert(result.length() + exp, '.');
    }
    result.insert(0, sign);

    return result.toString();
  }


  ////// utils
  private OutputStream createOutputStream(String fileExtension)
      throws IOException {
    // replace the 3 character extension of the output name
    return openStream(StringCase.replaceSuffix(outputName, 3, fileExtension));
  }

  private OutputStream openStream(String aName) throws IOException {
    // Without a factory, plain files are written at the given path.
    return
        outputStreamFactory == null ?
        new BufferedOutputStream(new FileOutputStream(aName)) :
        outputStreamFactory.createOutputStream(aName);
  }

  private void writeIndexRecord(int anOffset, int aRecordLen, EndianDataOutput aOut) throws IOException {
    // Offset and length are in 16-bit words. Example: the first record at byte 100 is written as
    // 50.
    aOut.writeIntBigEndian(anOffset / 2);
    aOut.writeIntBigEndian(aRecordLen / 2);
  }

  private int countModelElements(ILcdModel aModel) {
    // Only elements with a non-zero record length get a record.
    int result = 0;
    Enumeration elements = aModel.elements();
    while (elements.hasMoreElements()) {
      if (recordLength(elements.nextElement()) > 0) {
        result++;
      }
    }
    return result;
  }


  private static boolean isMultiShape(Object aObject) {
    // A CircleShape is treated as a multi shape and wrapped by asMultiShape.
    return (aObject instanceof ILcdShapeList || aObject instanceof ILcdComplexPolygon);
  }

  private static ILcdShapeList asMultiShape(Object aObject) {
    return aObject instanceof ILcdShapeList ?
           (ILcdShapeList) aObject :
           new ShapeDelegate((ILcdComplexPolygon) aObject);
  }
}
