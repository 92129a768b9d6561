package com.luciad.format.cgm;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.reference.format.TLinDefaultModelReferenceDecoder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdText;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.TLcdFillStyle;
import com.luciad.view.TLcdLineStyle;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * <p>Decodes CGM files.</p>
 */
public class TLcdCGMModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  /**
   * Element ids are numbered per element class, so the same value names different elements in
   * different classes. For example, 1 is begin metafile in class 0 and polyline in class 4, so an
   * id only has meaning together with the class from the header.
   */
  private static final short noOpId = 0;
  private static final short beginMetafileId = 1;
  private static final short endMetafileId = 2;
  private static final short beginPictureId = 3;
  private static final short endPictureId = 4;
  private static final short beginPictureBodyId = 5;
  private static final short metafileVersionId = 1;
  private static final short vdcTypeId = 3;
  /**
   * 64 is the whole header word 0x0040, which is class 0, id 2 (end metafile) with no parameters.
   * It is compared against the full header before the header is split, so decoding stops here
   * instead of reaching the delimiter switch.
   */
  private static final short endOfFileMarkerId = 64;
  private static final short metafileVersionDescriptorId = 1;
  private static final short metafileDescriptionId = 2;
  private static final short vdcIntegerPrecisionId = 11;
  private static final short fontListId = 13;
  private static final short vdcExtentId = 6;
  private static final short polylineId = 1;
  private static final short disjointPolylineId = 2;
  private static final short polymarkerId = 3;
  private static final short TEXT = 4;
  private static final short restrictedTextId = 5;
  private static final short appendTextId = 6;
  private static final short polygonId = 7;
  private static final short polygonSetId = 8;
  private static final short cellArrayId = 9;
  private static final short gdpId = 10;
  private static final short rectangleId = 11;
  private static final short circleId = 12;
  private static final short circularArcId = 15;
  private static final short closedCircularArcId = 16;
  private static final short ELLIPSE = 17;
  private static final short ellipticalArcId = 18;
  private static final short closedEllipticalArcId = 19;
  private static final short circularArcThreePointId = 20;
  private static final short circularArcThreePointCloseId = 21;
  private static final short elementReserved22Id = 22;
  private static final short elementReserved23Id = 23;
  private static final short elementReserved24Id = 24;
  private static final short elementReserved25Id = 25;
  private static final short elementReserved26Id = 26;
  private static final short elementReserved27Id = 27;
  private static final short elementReserved28Id = 28;
  private static final short elementReserved29Id = 29;
  private static final short lineTypeId = 2;
  private static final short lineWidthId = 3;
  private static final short lineColourId = 4;
  private static final short textFontIndexId = 10;
  private static final short textColourId = 14;
  private static final short characterHeightId = 15;
  private static final short characterOrientationId = 16;
  private static final short interiorStyleId = 22;
  private static final short fillColourId = 23;
  private static final short hatchIndexId = 24;
  private static final short patternIndexId = 25;
  private static final short patternTableId = 26;
  private static final short edgeTypeId = 27;
  private static final short edgeWidthId = 28;
  private static final short edgeColourId = 29;
  private static final short edgeVisibilityId = 30;
  /**
   * Values read by the interior style attribute, of which getFillStyle distinguishes only solid
   * and hatch.
   */
  private static final short hollowStyleId = 0;
  private static final short solidStyleId = 1;
  private static final short patternStyleId = 2;
  private static final short hatchStyleId = 3;
  private static final short emptyStyleId = 4;
  private static final short geometricPatternStyleId = 5;
  private static final short interpolatedStyleId = 6;
  private static final short solidEdgeTypeId = 1;

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdCGMModelDecoder.class);

  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
  private ILcdModelReferenceDecoder modelReferenceDecoder;
  private ILcdModelReference defaultModelReference;
  /**
   * Shift and scale are decoder settings that persist across decodes. The attribute fields below
   * are per-decode state that decodeStream resets, while the style caches persist and are checked
   * against the current attributes.
   */
  private double shiftX = 0.0, shiftY = 0.0;
  private double scaleX = 1.0, scaleY = 1.0;
  private double characterHeight;
  private String[] fontNames;
  private boolean westOriented, southOriented;
  private TLcdLineStyle lineStyleCache;
  private TLcdFillStyle fillStyleCache;
  private TLcdLineStyle edgeStyleCache;
  private TLcdCGMTextStyle textStyleCache;
  private int lineTypeIndex;
  private int lineWidth;
  private Color lineColour;
  private int interiorStyle;
  private Color fillColour;
  private int hatchIndex;
  private int edgeType;
  private int edgeWidth;
  private boolean edgeVisible;
  private Color edgeColour;
  private Color textColour;
  private String fontName;

  /**
   * <p>Creates a new <code>ILcdModelDecoder</code> for <code>CGM</code> files.</p>
   */
  public TLcdCGMModelDecoder() {
    this(new TLinDefaultModelReferenceDecoder(), null);
  }

  /**
   * <p>Creates a new <code>ILcdModelDecoder</code> for the <code>CGM</code> format that uses
   * the given <code>ILcdModelReferenceDecoder</code>.</p>
   *
   * <p>The given model reference decoder is used to determine the
   * reference data of the models that are decoded by the new model decoder.</p>
   *
   * @param aModelReferenceDecoder The model reference decoder for the new model decoder.
   */
  public TLcdCGMModelDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    this(aModelReferenceDecoder, null);
  }

  /**
   * <p>Creates a new <code>ILcdModelDecoder</code> for <code>CGM</code> files, using the given
   * default <code>ILcdModelReference</code>.</p>
   *
   * <p>The default model reference is used to determine the reference data of
   * the models that are decoded by the new model decoder. This default model reference
   * is used <b>only</b> when the source name does not resolve to a data
   * location that contains a model-reference file.</p>
   *
   * @param aDefaultModelReference The default model reference, used only in the absence of
   *                               a model-reference file at the data location.
   */
  public TLcdCGMModelDecoder(ILcdModelReference aDefaultModelReference) {
    this(new TLinDefaultModelReferenceDecoder(), aDefaultModelReference);
  }

  /**
   * <p>Creates a new <code>ILcdModelDecoder</code> for the <code>CGM</code> format that uses
   * the given <code>ILcdModelReferenceDecoder</code> and the given default <code>ILcdModelReference</code>.</p>
   *
   * <p>The given model reference decoder is used to determine the
   * reference data of the models that are decoded by the new model decoder.</p>
   *
   * <p>The default model reference is used to determine the reference data of
   * the models that are decoded by the new model decoder. This default model reference
   * is used <b>only</b> when the source name does not resolve to a data
   * location that contains a model-reference file.</p>
   *
   * @param aModelReferenceDecoder The model reference decoder for the new model decoder.
   * @param aDefaultModelReference The default model reference, used only in the absence of
   *                               a model-reference file at the data location.
   */
  public TLcdCGMModelDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder,
                             ILcdModelReference aDefaultModelReference) {
    modelReferenceDecoder = aModelReferenceDecoder;
    defaultModelReference = aDefaultModelReference;
  }

  /**
   * <p>Sets the input stream factory of this model decoder.</p>
   *
   * @param aInputStreamFactory the input stream factory for the new model decoder.
   */
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * <p>Returns the input stream factory of this model decoder.</p>
   *
   * @return the input stream factory of this model decoder.
   */
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Sets the model reference decoder that should be used for determining the reference data of
   * a model.
   *
   * @param aModelReferenceDecoder The model reference decoder to use.
   */
  public void setModelReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    modelReferenceDecoder = aModelReferenceDecoder;
  }

  /**
   * Returns the model reference decoder that is used to determine the reference data of a model.
   *
   * @return The model reference decoder.
   */
  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return modelReferenceDecoder;
  }

  /**
   * Sets the default model reference, i.e. the model reference that is used in case a model
   * reference file, corresponding to the model file, is absent at the data location.
   *
   * @param aDefaultModelReference The default model reference.
   */
  public void setDefaultModelReference(ILcdModelReference aDefaultModelReference) {
    defaultModelReference = aDefaultModelReference;
  }

  /**
   * Returns the default model reference, i.e. the model reference that is used in case a model
   * reference file, corresponding to the model file, is absent at the data location.
   *
   * @return The default model reference.
   */
  public ILcdModelReference getDefaultModelReference() {
    return defaultModelReference;
  }

  /**
   * Sets the shift along the map X axis, in map units.
   *
   * @param aShiftX The shift along the map X axis.
   */
  public void setShiftX(double aShiftX) {
    shiftX = aShiftX;
  }

  /**
   * Returns the shift along the map X axis, in map units.
   *
   * @return The shift along the map X axis.
   */
  public double getShiftX() {
    return shiftX;
  }

  /**
   * Sets the shift along the map Y axis, in map units.
   *
   * @param aShiftY The shift along the map Y axis, in map units.
   */
  public void setShiftY(double aShiftY) {
    shiftY = aShiftY;
  }

  /**
   * Returns the shift along the map Y axis, in map units.
   *
   * @return The shift along the map Y axis, in map units.
   */
  public double getShiftY() {
    return shiftY;
  }

  /**
   * Sets the scaling along the map X axis.
   *
   * @param aScaleX The scale factor along the map X axis.
   */
  public void setScaleX(double aScaleX) {
    scaleX = aScaleX;
  }

  /**
   * Returns the scaling along the map X axis.
   *
   * @return The scaling along the map X axis.
   */
  public double getScaleX() {
    return scaleX;
  }

  /**
   * Sets the scaling along the map Y axis.
   *
   * @param aScaleY The scale factor along the map Y axis.
   */
  public void setScaleY(double aScaleY) {
    scaleY = aScaleY;
  }

  /**
   * Returns the scaling along the map Y axis.
   *
   * @return The scaling along the map Y axis.
   */
  public double getScaleY() {
    return scaleY;
  }

  /**
   * <p>Returns the default file extension used by files that can be decoded by this decoder
   * ("cgm").</p>
   *
   * @return "cgm"
   */
  public String getDefaultExtension() {
    return "cgm";
  }

  /**
   * <p>Returns a user-friendly display name for this model decoder like for example
   * "CGM".</p>
   *
   * @return "CGM"
   */
  public String getDisplayName() {
    return "CGM";
  }

  /**
   * Determines whether the given String is the name of a file that this ILcdModelDecoder can decode, i.e.
   * whether the name string ends with ".cgm" optionally followed by ".gz" or ".zip".
   *
   * @param aSourceName The name of the file to be checked.
   * @return <code>true</code> if the file given by aSourceName is in CGM format,
   *         <code>false</code> otherwise.
   */
  public boolean canDecodeSource(String aSourceName) {
    // Matching ignores case, so "MAP.CGM.GZ" is accepted.
    return TLcdStringUtil.endsWithIgnoreCase(aSourceName, "." + getDefaultExtension()) ||
           TLcdStringUtil.endsWithIgnoreCase(aSourceName, "." + getDefaultExtension() + ".gz") ||
           TLcdStringUtil.endsWithIgnoreCase(aSourceName, "." + getDefaultExtension() + ".zip");
  }

  /**
   * Decodes the CGM file given by the name. The model reference is obtained from the model
   * reference decoder; if decoding it fails, the default model reference of this decoder is used.
   * After transforming given file point coordinates into world coordinates, the decoded shapes are
   * added to the model.
   */
  public ILcdModel decode(String aSourceName) throws IOException {
    // keep track of performance statistics
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger(this);

    // make model
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    model.setModelReference(resolveModelReference(aSourceName));

    // make descriptor
    TLcdCGMModelDescriptor modelDescriptor =
        new TLcdCGMModelDescriptor(aSourceName, getDisplayName(), getDisplayName());
    model.setModelDescriptor(modelDescriptor);

    // decode elements
    HashSet<TLcdDataType> data_type_list = new HashSet<TLcdDataType>();
    // Offset 0 decodes the whole source. The set collects the type of every shape found, so the
    // descriptor lists only the types that are present.
    decodeSourceAt(aSourceName, 0, model, data_type_list);

    modelDescriptor.setModelElementTypes(data_type_list);

    return performance_logger.finish(model);
  }

  /**
   * A geodetic reference is replaced by a grid reference on the same datum. When the reference
   * decoder is null or throws an IOException, the default reference is used, which may be null.
   */
  private ILcdModelReference resolveModelReference(String aSourceName) {
    ILcdModelReference model_reference = defaultModelReference;
    if (modelReferenceDecoder != null) {
      try {
        model_reference = modelReferenceDecoder.decodeModelReference(aSourceName);
        if (model_reference instanceof ILcdGeodeticReference) {
          ILcdGeodeticDatum geodeticDatum = ((ILcdGeodeticReference) model_reference).getGeodeticDatum();
          model_reference = TLinGeodeticGridReferenceUtil.createGeodeticGridReference(geodeticDatum);
        }
      } catch (IOException e) {
        // ignore
      }
    }
    return model_reference;
  }

  /**
   * The offset counts bytes from the start of the stream returned by the input stream factory. The
   * stream is closed here even when decoding fails.
   */
  private void decodeSourceAt(String aSourceName, int aOffset, ILcdModel aModelSFCT,
                              Set<TLcdDataType> aDataTypeListSFCT) throws IOException {
    // open stream
    DataInputStream stream = new DataInputStream(new BufferedInputStream(inputStreamFactory.createInputStream(aSourceName)));
    try {
      // skip to the given offset
      stream.skipBytes(aOffset);

      // decode the elements from the stream into the given model
      decodeStream(stream, aModelSFCT, aDataTypeListSFCT);
    } finally {
      // close the stream
      stream.close();
    }
  }

  /**
   * Decodes the CGM entity definitions that start at the given offset inside the
   * file with the given name.
   */
  public void decodeElements(String aSourceName, int aOffset, ILcdModel aModelSFCT) throws IOException {
    // The element types found are collected into a set that is then discarded.
    decodeSourceAt(aSourceName, aOffset, aModelSFCT, new HashSet<TLcdDataType>());
  }

  /**
   * Analyzes the data in the given input stream and adds the decoded shapes into
   * the given model. Supported shape types are polylines, texts, rectangles, circles,
   * arcs, ellipses, and polygons.
   *
   * @param aStream           the data stream to read the elements from.
   * @param aModelSFCT        the model to which the shapes are added.
   * @param aDataTypeListSFCT the list of element types that occur in the model.
   * @throws IOException
   */
  private void decodeStream(DataInputStream aStream, ILcdModel aModelSFCT,
                            Set<TLcdDataType> aDataTypeListSFCT) throws IOException {
    // A stream that ends without the end metafile marker is accepted. The EOFException is caught
    // below and the shapes read so far are kept.
    if (sLogger.isDebugEnabled()) sLogger.debug("Decoding CGM elements");

    if (sLogger.isDebugEnabled()) {
      sLogger.debug("  Current shift = (" + shiftX + ", " + shiftY + ")");
      sLogger.debug("  Current scale = (" + scaleX + ", " + scaleY + ")");
    }

    // Attribute state is reset at the start of every decode so settings from an earlier file never
    // carry over. Shift, scale and the style caches are kept. Because this state lives in fields,
    // one decoder instance must not decode two streams at the same time.
    characterHeight = 0.0;
    fontNames = new String[]{"SansSerif"};
    westOriented = false;
    southOriented = false;
    lineTypeIndex = 1;
    lineWidth = 1;
    lineColour = Color.black;
    interiorStyle = hollowStyleId;
    fillColour = Color.white;
    hatchIndex = 0;
    edgeType = solidEdgeTypeId;
    edgeWidth = 1;
    edgeVisible = true;
    edgeColour = Color.black;
    textColour = Color.black;
    fontName = "SansSerif";

    // parse the CGM file
    try {
      // read commands
      while (true) {
        // read command header
        int command_header = aStream.readUnsignedShort();

        // decode command header
        if (command_header == endOfFileMarkerId) {
          // end of file marker reached
          if (sLogger.isDebugEnabled()) sLogger.debug("Found EOF marker");
          break;
        } else {
          // The 16-bit header packs the element class in bits 15 to 12, the element id in bits 11
          // to 5 and the parameter length in bytes in bits 4 to 0. For example, 0x4065 gives class
          // 4, id 3 and length 5.
          int element_class = command_header >> 12 & 0xf;
          int element_id = command_header >> 5 & 0x7f;
          int parameter_length = command_header & 0x1f;
          if (sLogger.isDebugEnabled())
            sLogger.debug("Element: class = " + element_class + ", ID = " + element_id + ", parameter length = " + parameter_length + ": ");
          // A short-form length of 31 means the real length follows in the next unsigned short.
          // The top bit of that short marks a partitioned list, which is rejected, so long lengths
          // run from 0 to 32767 bytes.
          if (parameter_length == 31) {
            parameter_length = aStream.readUnsignedShort();
            if ((parameter_length & 0x8000) != 0) {
              throw new IOException("Partitioned CGM parameter lists not supported");
            }
          }

          // handle command
          switch (element_class) {

            case 0:
              // delimiter element
              decodeDelimiterElement(element_id, aStream);
              break;

            case 1:
              // metafile descriptor element
              decodeDescriptorElement(element_id, aStream, parameter_length);
              break;

            case 2:
              // picture descriptor element
              decodePictureDescriptorElement(element_id, aStream, parameter_length);
              break;

            // Control elements are skipped by their declared length, so every control element
            // leaves the stream on the next header.
            case 3:
              // control element
              skipPrecisionElement(element_id, aStream, parameter_length); // skip precision info
              break;

            case 4:
              // graphical primitive element
              ILcdShape shape = decodePrimitiveElement(element_id, aStream, parameter_length, aDataTypeListSFCT);
              if (shape != null) {
                // Shapes are added as soon as they are decoded, so an IOException later in the
                // stream leaves the earlier shapes in the model.
                aModelSFCT.addElement(shape, 2);
              }
              break;

            case 5:
              // graphical attribute element
              decodeAttributeElement(element_id, aStream, parameter_length);
              break;

            // Element classes 6 and above stop the decode with an IOException.
            default:
              // unknown element class
              throw new IOException("Unknown CGM element class [" + element_class + "]");
          }
        }
      }
    } catch (EOFException e) {
      // no end-of-file marker, so just exit
    }
  }

  /**
   * Analyzes the data in the given input stream and adds the decoded shapes into
   * the given model. Supported shape types are polylines, texts, rectangles, circles,
   * arcs, ellipses, and polygons.
   *
   * @param aStream    the data stream to read the elements from.
   * @param aModelSFCT the model to which the shapes are added.
   * @throws IOException
   */
  public void decodeElements(DataInputStream aStream, ILcdModel aModelSFCT) throws IOException {
    // The caller's stream is not closed here, so the caller keeps ownership of it.
    decodeStream(aStream, aModelSFCT, new HashSet<TLcdDataType>());
  }

  /**
   * Decodes a delimiter element. Only the strings of the begin metafile and begin picture
   * elements are read; other delimiter elements are ignored.
   *
   * @param aElementId the ID of the element.
   * @param aStream    the stream to decode the element from.
   */
  private void decodeDelimiterElement(int aElementId, DataInputStream aStream) throws IOException {
    if (sLogger.isDebugEnabled()) sLogger.debug("delimiter element");
    // Only begin metafile and begin picture consume parameter bytes. For every other delimiter id
    // the parameter length is ignored and nothing is read.
    switch (aElementId) {

      case beginMetafileId:
        // begin metafile
        decodeString(aStream);
        break;

      case beginPictureId:
        // begin picture
        decodeString(aStream);
        break;
    }
  }

  /**
   * Decodes a metafile descriptor element. The metafile version and integer precision are
   * skipped, the description is read, and the font list defines the mapping between the
   * font index and the font name.
   *
   * @param aElementId       the ID of the element.
   * @param aStream          the stream to decode the element from.
   * @param aParameterLength the length of the command's parameter.
   * @throws IOException
   */
  private void decodeDescriptorElement(int aElementId, DataInputStream aStream,
                                       int aParameterLength) throws IOException {
    if (sLogger.isDebugEnabled()) sLogger.debug("descriptor element");
    switch (aElementId) {

      case metafileVersionDescriptorId:
        // metafile version
        aStream.skipBytes(2);
        break;

      case metafileDescriptionId:
        // metafile description
        decodeString(aStream);
        break;

      case vdcIntegerPrecisionId:
        // integer precision
        aStream.skipBytes(6);
        break;

      case fontListId:
        // font list
        fontNames = decodeFontList(aStream, aParameterLength);
        break;

      default:
        TLcdInputStreamUtil.skipAll(aStream, aParameterLength);
        break;
    }
  }

  /**
   * <p>Decodes a picture descriptor element. Only the VDC extent is decoded.</p>
   *
   * @param aElementId       the ID of the element.
   * @param aStream          the stream to decode the element from.
   * @param aParameterLength the length of the command's parameter.
   */
  private void decodePictureDescriptorElement(int aElementId, DataInputStream aStream, int aParameterLength) throws IOException {
    if (sLogger.isDebugEnabled()) sLogger.debug("picture descriptor element");
    switch (aElementId) {

      case vdcExtentId:
        // VDC extent
        decodeVdcExtent(aStream);
        break;

      default:
        TLcdInputStreamUtil.skipAll(aStream, aParameterLength);
        break;
    }
  }

  /**
   * Skips a control element; its parameters are not used.
   */
  private void skipPrecisionElement(int aElementId, DataInputStream aStream, int aParameterLength) throws IOException {
    if (sLogger.isDebugEnabled()) sLogger.debug("precision element");
    TLcdInputStreamUtil.skipAll(aStream, aParameterLength);
  }

  /**
   * Decodes a CGM primitive element.
   *
   * @param aElementId        the ID of the element.
   * @param stream            the stream to decode the element from.
   * @param aParameterLength  the length of the command's parameter.
   * @param aDataTypeListSFCT the list of element types that occur in the model.
   * @return a created ILcdShape from the parameter list.
   * @throws IOException
   */
  private ILcdShape decodePrimitiveElement(int aElementId, DataInputStream stream,
                                           int aParameterLength,
                                           Set<TLcdDataType> aDataTypeListSFCT) throws IOException {
    if (sLogger.isDebugEnabled()) sLogger.debug("graphical primitive element");
    switch (aElementId) {

      case polylineId:
        // polyline
        aDataTypeListSFCT.add(TLcdCGMDataTypes.PolylineType);
        return new TLcdCGMPolyline(decodePointList(stream, aParameterLength), getLineStyle());

      case TEXT:
        // text
        aDataTypeListSFCT.add(TLcdCGMDataTypes.TextType);
        return decodeText(stream);

      case polygonId:
        // polygon
        aDataTypeListSFCT.add(TLcdCGMDataTypes.PolygonType);
        return new TLcdCGMPolygon(decodePointList(stream, aParameterLength), getEdgeStyle(), getFillStyle());

      case rectangleId:
        // rectangle
        aDataTypeListSFCT.add(TLcdCGMDataTypes.RectangleType);
        return decodeRectangle(stream);

      case circleId:
        // circle
        aDataTypeListSFCT.add(TLcdCGMDataTypes.CircleType);
        return decodeCircle(stream);

      case circularArcId:
        // circular arc, open
        aDataTypeListSFCT.add(TLcdCGMDataTypes.ArcType);
        return decodeCircularArc(stream, false);

      case closedCircularArcId:
        // circular arc, closed
        aDataTypeListSFCT.add(TLcdCGMDataTypes.ArcType);
        return decodeCircularArc(stream, true);

      case ELLIPSE:
        // ellipse
        aDataTypeListSFCT.add(TLcdCGMDataTypes.EllipseType);
        return decodeEllipse(stream);

      case ellipticalArcId:
        // elliptical arc, open
        aDataTypeListSFCT.add(TLcdCGMDataTypes.ArcType);
        return decodeEllipticalArc(stream, false);

      case closedEllipticalArcId:
        // elliptical arc, closed
        aDataTypeListSFCT.add(TLcdCGMDataTypes.ArcType);
        return decodeEllipticalArc(stream, true);

      // Unsupported primitive ids return null and skip their parameter bytes.
      default:
        TLcdInputStreamUtil.skipAll(stream, aParameterLength);
        return null;
    }
  }

  private void decodeAttributeElement(int aElementId, DataInputStream stream, int aParameterLength) throws IOException {
    if (sLogger.isDebugEnabled()) sLogger.debug("graphical attribute");
    switch (aElementId) {

      case lineTypeId:
        // line type
        lineTypeIndex = stream.readUnsignedShort();
        break;

      case lineWidthId:
        // line width
        lineWidth = stream.readUnsignedShort();
        break;

      case lineColourId: {
        // line colour
        int lr = stream.readUnsignedByte();
        int lg = stream.readUnsignedByte();
        int lb = stream.readUnsignedByte();
        stream.skipBytes(1); // skip unused byte
        // Each colour is three RGB bytes plus one skipped byte, four bytes in total.
        lineColour = new Color(lr, lg, lb);
        break;
      }

      case textColourId: {
        // text colour
        int tr = stream.readUnsignedByte();
        int tg = stream.readUnsignedByte();
        int tb = stream.readUnsignedByte();
        stream.skipBytes(1); // skip unused byte
        textColour = new Color(tr, tg, tb);
        break;
      }

      case characterHeightId:
        // character height
        characterHeight = scaleLength(stream.readUnsignedShort());
        break;

      case characterOrientationId: {
        // character orientation
        stream.skipBytes(2);
        int y = stream.readShort();
        int x = stream.readShort();
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("  x = " + x);
          sLogger.debug("  y = " + y);
        }
        stream.skipBytes(2);
        break;
      }

      case textFontIndexId:
        // text font index
        int font_index = stream.readUnsignedShort() - 1;
        if (sLogger.isDebugEnabled()) sLogger.debug("  Font index = " + font_index + " (out of " + fontNames.length + ")");
        if (font_index < 0 || font_index >= fontNames.length || fontNames[font_index] == null) {
          throw new IOException("Invalid CGM font index [" + (font_index + 1) + "]");
        }
        fontName = fontNames[font_index];
        if (sLogger.isDebugEnabled()) sLogger.debug("  Font name  = [" + fontName + "]");
        break;

      case interiorStyleId:
        // interior style
        interiorStyle = stream.readUnsignedShort();
        break;

      case fillColourId: {
        // fill colour
        int fr = stream.readUnsignedByte();
        int fg = stream.readUnsignedByte();
        int fb = stream.readUnsignedByte();
        stream.skipBytes(1); // skip unused byte
        fillColour = new Color(fr, fg, fb);
        break;
      }

      case hatchIndexId:
        // hatch index
        hatchIndex = stream.readUnsignedShort();
        break;

      case edgeTypeId:
        // edge type
        edgeType = stream.readUnsignedShort();
        break;

      case edgeWidthId:
        // edge width
        edgeWidth = stream.readUnsignedShort();
        break;

      case edgeVisibilityId:
        // edge visibility
        edgeVisible = (stream.readUnsignedShort() != 0);
        break;

      case edgeColourId: {
        // edge colour
        int er = stream.readUnsignedByte();
        int eg = stream.readUnsignedByte();
        int eb = stream.readUnsignedByte();
        stream.skipBytes(1); // skip unused byte
        edgeColour = new Color(er, eg, eb);
        break;
      }

      default:
        TLcdInputStreamUtil.skipAll(stream, aParameterLength);
        break;
    }
  }

  private boolean isPointFlipped(int aX, int aY) {
    return (westOriented ^ (aX > 0)) && (southOriented ^ (aY > 0));
  }

  /**
   * Maps CGM line type t to pattern t + 1, so type 1 becomes pattern 2. The cached style is reused
   * while width, pattern and colour are unchanged, so runs of shapes with the same attributes
   * share one instance.
   */
  private TLcdLineStyle getLineStyle() {
    // figure out pattern
    int pattern = 1 + lineTypeIndex;

    // check cache
    if (lineStyleCache == null ||
        lineWidth != lineStyleCache.getWidth() ||
        pattern != lineStyleCache.getPattern() ||
        !lineColour.equals(lineStyleCache.getColor())) {

      // update cached value
      lineStyleCache = new TLcdLineStyle(lineWidth, pattern, lineColour);
    }

    return lineStyleCache;
  }

  private TLcdLineStyle getEdgeStyle() {
    // An invisible edge always uses pattern 1, whatever the edge type. A visible edge maps edge
    // type t to pattern t + 1.
    int pattern = edgeVisible ? 1 + edgeType : 1;
    if (edgeStyleCache == null ||
        edgeWidth != edgeStyleCache.getWidth() ||
        pattern != edgeStyleCache.getPattern() ||
        !edgeColour.equals(edgeStyleCache.getColor())) {
      edgeStyleCache = new TLcdLineStyle(edgeWidth, pattern, edgeColour);
    }
    return edgeStyleCache;
  }

  /**
   * A solid interior maps to pattern 2 and hatch index h maps to 2 + h, so index 3 gives 5. Every
   * other interior style, hollow included, maps to 1. Foreground and background are both the fill
   * colour.
   */
  private TLcdFillStyle getFillStyle() {
    int pattern = 1;
    if (interiorStyle == solidStyleId) pattern = 2;
    else {
      if (interiorStyle == hatchStyleId) {
        pattern = 2 + hatchIndex;
      }
    }
    if (fillStyleCache == null ||
        pattern != fillStyleCache.getPattern() ||
        !fillColour.equals(fillStyleCache.getBackground()) ||
        !fillColour.equals(fillStyleCache.getForeground())) {
      fillStyleCache = new TLcdFillStyle(pattern, fillColour, fillColour);
    }
    return fillStyleCache;
  }

  /**
   * Non-letters are dropped and the name is upper-cased before matching, so "Times-BoldItalic"
   * becomes "TIMESBOLDITALIC" and yields a bold italic serif font. Names without TIMES, HELVETICA
   * or COURIER leave the family null. Since equalsIgnoreCase(null) is false, the cache is rebuilt
   * on every call for such names.
   */
  private TLcdCGMTextStyle getTextStyle() {
    // figure out font family, style
    String fontName = this.fontName.replaceAll("[^A-Za-z]+", "").toUpperCase();
    String fontFamily = null;
    if (fontName.contains("TIMES")) fontFamily = Font.SERIF;
    else if (fontName.contains("HELVETICA")) fontFamily = Font.SANS_SERIF;
    else if (fontName.contains("COURIER")) fontFamily = Font.MONOSPACED;
    int fontStyle = Font.PLAIN;
    if (fontName.contains("ITALIC") || fontName.contains("OBLIQUE"))
      fontStyle |= Font.ITALIC;
    if (fontName.contains("BOLD"))
      fontStyle |= Font.BOLD;

    // check cache
    if (textStyleCache == null ||
        !textStyleCache.getFont().getFamily().equalsIgnoreCase(fontFamily) ||
        textStyleCache.getFont().getStyle() != fontStyle ||
        !textStyleCache.getTextColor().equals(textColour)) {
      // update cached value
      textStyleCache = new TLcdCGMTextStyle(new Font(fontFamily, fontStyle, 10), textColour);
    }

    return textStyleCache;
  }

  private void decodeVdcExtent(DataInputStream aInputStream) throws IOException {
    if (sLogger.isDebugEnabled()) sLogger.debug("  Decoding VDC extent...");

    // get the two corners
    westOriented = false;
    southOriented = false;
    double x1 = toWorldX(aInputStream.readShort());
    double y1 = toWorldY(aInputStream.readShort());
    double x2 = toWorldX(aInputStream.readShort());
    double y2 = toWorldY(aInputStream.readShort());

    if (sLogger.isDebugEnabled()) {
      sLogger.debug("  x1 = " + x1);
      sLogger.debug("  y1 = " + y1);
      sLogger.debug("  x2 = " + x2);
      sLogger.debug("  y2 = " + y2);
    }

    // A first corner east of or north of the second reverses that axis, and from then on orientX
    // and orientY negate VDC coordinates. The corners themselves are converted unflipped,
    // whatever an earlier extent set.
    // For example, an extent from (100, 0) to (0, 50) sets only westOriented, so a later x
    // of 30 maps to shiftX - 30 * scaleX.
    westOriented = (x1 > x2);
    southOriented = (y1 > y2);

    if (sLogger.isDebugEnabled()) {
      sLogger.debug("  X-axis oriented West  = " + westOriented);
      sLogger.debug("  Y-axis oriented South = " + southOriented);
    }
  }

  /**
   * Each entry is a length byte followed by that many name bytes, and index counts the bytes
   * consumed. The loop therefore ends once the whole parameter list has been read. For example,
   * "Times" and "Courier" consume 6 + 8 = 14 bytes.
   */
  private String[] decodeFontList(DataInputStream aInputStream, int aParameterLength) throws IOException {
    if (sLogger.isDebugEnabled()) sLogger.debug("  Decoding font list...");

    int index;
    Vector fonts = new Vector(); // of String
    for (index = 0; index < aParameterLength;) {
      // read the font name
      int length = aInputStream.readUnsignedByte();
      byte[] byte_array = new byte[length];
      aInputStream.readFully(byte_array);
      String font = new String(byte_array);

      if (sLogger.isDebugEnabled()) sLogger.debug("  Font = [" + font + "]");

      // add the font name to the list
      fonts.addElement(font);
      index += length + 1;
    }

    // skip pad byte
    if (index % 2 != 0) {
      // The parameter list is padded to an even byte count, so with an index of 15 one pad byte
      // follows.
      aInputStream.skipBytes(1);
    }

    // create the return array and return it
    String[] font_list = new String[aParameterLength];
    fonts.toArray(font_list);
    return font_list;
  }

  // utility methods

  private void decodeString(DataInputStream aInputStream) throws IOException {
    if (sLogger.isDebugEnabled()) sLogger.debug("  Decoding command...");

    // A string is one length byte plus the characters. When the length is even that total is odd,
    // so one pad byte keeps the next element on an even offset. For example, length 4 takes 5
    // bytes plus 1 pad byte.
    int length = aInputStream.readUnsignedByte();
    byte[] byte_array = new byte[length];
    aInputStream.readFully(byte_array);
    if (sLogger.isDebugEnabled()) sLogger.debug("  Command = [" + new String(byte_array) + "]");

    // pad, if command length is even
    if (length % 2 == 0) {
      aInputStream.skipBytes(1);
    }
  }

  private ILcdText decodeText(DataInputStream aInputStream) throws IOException {
    if (sLogger.isDebugEnabled()) sLogger.debug("  Decoding text...");

    // The text position is read as signed shorts, like other coordinates.
    int x = aInputStream.readShort();
    int y = aInputStream.readShort();
    aInputStream.skipBytes(2); // skip final flag
    int length = aInputStream.readUnsignedByte();
    byte[] byte_array = new byte[length];
    aInputStream.readFully(byte_array);
    String text = new String(byte_array); // ignore final flag

    // pad, if command length is even
    if (length % 2 == 0) {
      // Same even-offset padding as in decodeString.
      aInputStream.skipBytes(1);
    }

    // create model point
    ILcd2DEditablePoint point = toPoint(x, y);

    if (sLogger.isDebugEnabled()) {
      sLogger.debug("  Text = [" + text + "]");
      sLogger.debug("  Location = (" + x + ", " + y +
                    ") -> (" + point.getX() + ", " + point.getY() + ")");
    }

    // The width is taken as 0.7 of the character height, so a height of 10 gives 7. The size of
    // the style font is fixed at 10 in getTextStyle.
    return new TLcdCGMText(text, point,
                           characterHeight * 0.7,
                           characterHeight, 0, 2, 0.0,
                           getTextStyle());
  }

  private ILcd2DEditablePointList decodePointList(DataInputStream aInputStream,
                                                  int aParameterLength) throws IOException {
    if (sLogger.isDebugEnabled()) sLogger.debug("  Decoding point list...");

    // Each point is two signed shorts, 4 bytes. For example, a length of 12 gives 3 points, and a
    // remainder below 4 bytes is not read.
    int count = aParameterLength / 4;
    ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[count];
    for (int index = 0; index < count; index++) {
      int x = aInputStream.readShort();
      int y = aInputStream.readShort();
      points[index] = toPoint(x, y);
      if (sLogger.isDebugEnabled()) sLogger.debug("    (" + x + ", " + y +
                                                  ") -> (" + points[index].getX() + ", " +
                                                  points[index].getY() + ")");
    }

    return new TLcd2DEditablePointList(points, false);
  }

  private ILcdBounds decodeRectangle(DataInputStream aInputStream) throws IOException {
    if (sLogger.isDebugEnabled()) sLogger.debug("  Decoding rectangle...");

    // Width and height are signed differences, so a second corner left of or below the first gives
    // a negative extent.
    double corner1_x = toWorldX(aInputStream.readShort());
    double corner1_y = toWorldY(aInputStream.readShort());
    double corner2_x = toWorldX(aInputStream.readShort());
    double corner2_y = toWorldY(aInputStream.readShort());

    return new TLcdCGMRectangle(corner1_x, corner1_y,
                                corner2_x - corner1_x,
                                corner2_y - corner1_y,
                                getEdgeStyle(), getFillStyle());
  }

  private ILcdCircle decodeCircle(DataInputStream aInputStream) throws IOException {
    if (sLogger.isDebugEnabled()) sLogger.debug("  Decoding circle...");

    int x = aInputStream.readShort();
    int y = aInputStream.readShort();
    // The centre goes through the full transform, including shift and orientation, but the radius
    // is only scaled.
    int radius = aInputStream.readShort();

    return new TLcdCGMCircle(toPoint(x, y), scaleLength(radius),
                             getEdgeStyle(), getFillStyle());
  }

  /**
   * Reads six signed shorts and an unsigned radius. The start and end points are mapped to world
   * coordinates and then turned into vectors from the centre.
   */
  private ILcdArc decodeCircularArc(DataInputStream aInputStream, boolean aIsClosed) throws IOException {
    if (sLogger.isDebugEnabled()) {
      if (aIsClosed) sLogger.debug("  Decoding circular arc, closed...");
      else sLogger.debug("  Decoding circular arc...");
    }

    double center_x = toWorldX(aInputStream.readShort());
    double center_y = toWorldY(aInputStream.readShort());
    double start_x = toWorldX(aInputStream.readShort()) - center_x;
    double start_y = toWorldY(aInputStream.readShort()) - center_y;
    double end_x = toWorldX(aInputStream.readShort()) - center_x;
    double end_y = toWorldY(aInputStream.readShort()) - center_y;
    // The radius is an unsigned short and, like every length, is scaled by scaleY only.
    double radius = scaleLength(aInputStream.readUnsignedShort());
    if (aIsClosed) {
      // Closed arcs carry one extra short, the closure type. It is read and discarded so the next
      // element starts at the right offset.
      aInputStream.readShort(); // skip closure type
    }

    if (sLogger.isDebugEnabled()) {
      sLogger.debug("  center_x = " + center_x);
      sLogger.debug("  center_y = " + center_y);
      sLogger.debug("  start_x = " + start_x);
      sLogger.debug("  start_y = " + start_y);
      sLogger.debug("  end_x = " + end_x);
      sLogger.debug("  end_y = " + end_y);
      sLogger.debug("  radius = " + radius);
    }

    // Angles are taken in world coordinates after orientation, and the sweep is brought into [0,
    // 2π). For example, start (1, 0) and end (0, -1) give angles 0 and -π/2 and a sweep of 3π/2,
    // passed on as 0° and 270°.
    double start_angle = Math.atan2(start_y, start_x);
    double end_angle = Math.atan2(end_y, end_x);
    double sweep_angle = end_angle - start_angle;
    if (sweep_angle < 0.0) sweep_angle += 2 * Math.PI;
    // TODO: check if arc is clockwise

    if (sLogger.isDebugEnabled()) {
      sLogger.debug("  start_angle = " + start_angle);
      sLogger.debug("  end_angle = " + end_angle);
      sLogger.debug("  sweep_angle = " + sweep_angle);
    }

    return new TLcdCGMArc(center_x, center_y, radius, radius, 0.0,
                          start_angle*TLcdConstant.RAD2DEG, sweep_angle*TLcdConstant.RAD2DEG,
                          getLineStyle());
  }

  /**
   * Reads six shorts, the centre and two conjugate diameter endpoints, all mapped to world
   * coordinates first.
   */
  private ILcdEllipse decodeEllipse(DataInputStream aInputStream) throws IOException {
    if (sLogger.isDebugEnabled()) sLogger.debug("  Decoding ellipse...");

    double center_x = toWorldX(aInputStream.readShort());
    double center_y = toWorldY(aInputStream.readShort());
    double end1_x = toWorldX(aInputStream.readShort());
    double end1_y = toWorldY(aInputStream.readShort());
    double end2_x = toWorldX(aInputStream.readShort());
    double end2_y = toWorldY(aInputStream.readShort());

    double d1x = end1_x - center_x;
    double d1y = end1_y - center_y;
    double first_length = Math.sqrt(d1x * d1x + d1y * d1y);

    double d2x = end2_x - center_x;
    double d2y = end2_y - center_y;
    double second_length = Math.sqrt(d2x * d2x + d2y * d2y);

    if (sLogger.isDebugEnabled()) {
      sLogger.debug("  first_length = " + first_length);
      sLogger.debug("  second_length = " + second_length);
    }

    double rot_angle, rty, rtx;
    // The longer of the two diameter endpoints sets both the major axis and the rotation, and with
    // equal lengths the second endpoint is used. For example, centre (0, 0) with ends (0, 3) and
    // (5, 0) gives axes 5 and 3 and a rotation of 0°.
    if (first_length > second_length) {
      rty = end1_y - center_y;
      rtx = end1_x - center_x;
    } else {
      rty = end2_y - center_y;
      rtx = end2_x - center_x;
    }
    rot_angle = Math.atan2(rty, rtx);

    if (sLogger.isDebugEnabled()) sLogger.debug("  rot_angle = " + rot_angle);

    return new TLcdCGMEllipse(center_x, center_y, Math.max(first_length, second_length),
                              Math.min(first_length, second_length), rot_angle*TLcdConstant.RAD2DEG,
                              getLineStyle(), getFillStyle());
  }

  /**
   * Reads ten shorts, or eleven when closed. These are the centre, two conjugate diameter
   * endpoints, and the start and end points.
   */
  private ILcdArc decodeEllipticalArc(DataInputStream aInputStream, boolean aIsClosed) throws IOException {
    if (sLogger.isDebugEnabled()) {
      if (aIsClosed) sLogger.debug("  Decoding elliptical arc, closed...");
      else sLogger.debug("  Decoding elliptical arc...");
    }

    double center_x = toWorldX(aInputStream.readShort());
    double center_y = toWorldY(aInputStream.readShort());
    double end1_x = toWorldX(aInputStream.readShort());
    double end1_y = toWorldY(aInputStream.readShort());
    double end2_x = toWorldX(aInputStream.readShort());
    double end2_y = toWorldY(aInputStream.readShort());
    double start_x = toWorldX(aInputStream.readShort()) - center_x;
    double start_y = toWorldY(aInputStream.readShort()) - center_y;
    double end_x = toWorldX(aInputStream.readShort()) - center_x;
    double end_y = toWorldY(aInputStream.readShort()) - center_y;
    if (aIsClosed) {
      aInputStream.readShort(); // skip closure type
    }

    if (sLogger.isDebugEnabled()) {
      sLogger.debug("  center_x = " + center_x);
      sLogger.debug("  center_y = " + center_y);
      sLogger.debug("  end1_x = " + end1_x);
      sLogger.debug("  end1_y = " + end1_y);
      sLogger.debug("  end2_x = " + end2_x);
      sLogger.debug("  end2_y = " + end2_y);
      sLogger.debug("  start_x = " + start_x);
      sLogger.debug("  start_y = " + start_y);
      sLogger.debug("  end_x = " + end_x);
      sLogger.debug("  end_y = " + end_y);
    }

    double d1x = end1_x - center_x;
    double d1y = end1_y - center_y;
    double first_length = Math.sqrt(d1x * d1x + d1y * d1y);

    double d2x = end2_x - center_x;
    double d2y = end2_y - center_y;
    double second_length = Math.sqrt(d2x * d2x + d2y * d2y);

    if (sLogger.isDebugEnabled()) {
      sLogger.debug("  first_length = " + first_length);
      sLogger.debug("  second_length = " + second_length);
    }

    double rot_angle, rty, rtx;
    if (first_length > second_length) {
      rty = end1_y - center_y;
      rtx = end1_x - center_x;
    } else {
      rty = end2_y - center_y;
      rtx = end2_x - center_x;
    }
    rot_angle = Math.atan2(rty, rtx);

    // Start and end angles are measured from the world x axis, not from the rotated major axis.
    // The sweep is normalised as for the circular arc.
    double start_angle = Math.atan2(start_y, start_x);
    double end_angle = Math.atan2(end_y, end_x);
    double sweep_angle = end_angle - start_angle;
    if (sweep_angle < 0.0) sweep_angle += 2 * Math.PI;
    // TODO: check if arc is clockwise

    if (sLogger.isDebugEnabled()) {
      sLogger.debug("  rot_angle = " + rot_angle);
      sLogger.debug("  start_angle = " + start_angle);
      sLogger.debug("  end_angle = " + end_angle);
      sLogger.debug("  sweep_angle = " + sweep_angle);
    }

    return new TLcdCGMArc(center_x, center_y, Math.max(first_length, second_length),
                          Math.min(first_length, second_length), rot_angle*TLcdConstant.RAD2DEG,
                          start_angle*TLcdConstant.RAD2DEG, sweep_angle*TLcdConstant.RAD2DEG,
                          getLineStyle());
  }

  private ILcd2DEditablePoint toPoint(int aX, int aY) {
    return new TLcdXYPoint(toWorldX(aX), toWorldY(aY));
  }

  /**
   * For example, shiftX 100, scaleX 2 and x 15 give 130, or 70 when the x axis is west oriented.
   */
  private double toWorldX(int aX) {
    return shiftX + orientX(aX) * scaleX;
  }

  private double toWorldY(int aY) {
    return shiftY + orientY(aY) * scaleY;
  }

  private int orientX(int aX) {
    return westOriented ? -aX : aX;
  }

  private int orientY(int aY) {
    return southOriented ? -aY : aY;
  }

  /**
   * All lengths, including radii and character height, use scaleY only, so with scaleY 0.5 a
   * radius of 40 becomes 20.
   */
  private double scaleLength(int aLength) {
    return aLength * scaleY;
  }

}
