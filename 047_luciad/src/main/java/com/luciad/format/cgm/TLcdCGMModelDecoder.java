/*
 * Reads binary-encoded CGM metafiles into a bounds-indexed vector model of styled shapes. decode
 * builds the model and its reference, decodeFile opens the source, and decodeElements walks 16-bit
 * element headers, dispatching on element class. Each handler either updates the drawing state
 * held in instance fields (font list, colours, widths, dash codes, axis orientation) or turns a
 * graphical primitive into a styled shape that is added to the model. Coordinates pass through
 * toWorldX and toWorldY, which apply the VDC-extent axis flips and then the configured scale and
 * shift. That state is reset at the start of every element walk, so attributes must come before
 * the primitives they style, and one instance decodes one stream at a time.
 */
package com.luciad.format.cgm;

import Jama.Matrix;
import Jama.SingularValueDecomposition;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.format.cgm.render.CgmDecoderAccessor;
import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.internal.model.ModelUtils;
import com.luciad.internal.perf.DecodingMonitor;
import com.luciad.internal.reference.DefaultModelReferenceDecoders;
import com.luciad.internal.reference.ModelReferenceUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.DisplayNames;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelKind;
import com.luciad.model.ModelReferenceHolder;
import com.luciad.reference.GeographicReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TextShape;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.shape.shape2D.VertexList;
import com.luciad.util.StringCase;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.service.LcdService;
import com.luciad.view.LabelStyle;
import com.luciad.view.LineStyle;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Note: this decoder only implements a subset of the CGM specification.
 */
@LcdService(
    service = ILcdModelDecoder.class,
    priority = 20_000
)
@Deprecated
public class TLcdCGMModelDecoder implements InputStreamFactoryAware, ILcdModelDecoder {

  /**
   * Identifier returned by getFormatId.
   */
  private static final String FORMAT_ID = "cgm";
  /**
   * Suffixes accepted by canDecodeSource and stripped when the display name is derived from the
   * source name.
   */
  private static final String[] EXTENSIONS = {"cgm", "cgm.gz", "cgm.zip"};

  /**
   * Element class codes, compared with bits 12 to 15 of each element header word in
   * decodeElements.
   */
  private static final short CLASS_DELIMITER = 0;
  private static final short CLASS_DESCRIPTOR = 1;
  private static final short CLASS_PICTURE_DESCRIPTOR = 2;
  private static final short CLASS_CONTROL = 3;
  private static final short CLASS_GRAPHICAL_PRIMITIVE = 4;
  private static final short CLASS_GRAPHICAL_ATTRIBUTE = 5;

  /**
   * Element ids within the delimiter, descriptor and picture-descriptor classes, compared with
   * bits 5 to 11 of the header word.
   */
  private static final short DELIMITER_BEGIN_METAFILE = 0x01;
  private static final short DELIMITER_BEGIN_PICTURE = 0x03;
  /**
   * Compared with the whole header word rather than with the id, so only the exact word 0x0040
   * ends decoding; its class bits are 0 and its id bits are 2.
   */
  private static final short END_OF_FILE_MARKER = 0x40;
  private static final short DESCRIPTOR_METAFILE_VERSION = 0x01;
  private static final short DESCRIPTOR_METAFILE_DESCRIPTION = 0x02;
  private static final short DESCRIPTOR_METAFILE_ELEMENT_LIST = 0x0B;
  private static final short DESCRIPTOR_FONT_LIST = 0x0D;
  private static final short PICTURE_DESCRIPTOR_VDC_EXTENT = 0x06;

  /**
   * Primitive ids; decodeGraphicalPrimitive turns only polyline, text, polygon, rectangle, circle,
   * the two centre-based circular arcs, ellipse and the two elliptical arcs into shapes, and any
   * other id yields no shape.
   */
  private static final short PRIMITIVE_POLYLINE = 0x01;
  private static final short PRIMITIVE_DISJOINT_POLYLINE = 0x02;
  private static final short PRIMITIVE_POLYMARKER = 0x03;
  private static final short PRIMITIVE_TEXT = 0x04;
  private static final short PRIMITIVE_RESTRICTED_TEXT = 0x05;
  private static final short PRIMITIVE_APPEND_TEXT = 0x06;
  private static final short PRIMITIVE_POLYGON = 0x07;
  private static final short PRIMITIVE_POLYGON_SET = 0x08;
  private static final short PRIMITIVE_CELL_ARRAY = 0x09;
  private static final short PRIMITIVE_GENERALIZED_DRAWING_PRIMITIVE = 0x0A;
  private static final short PRIMITIVE_RECTANGLE = 0x0B;
  private static final short PRIMITIVE_CIRCLE = 0x0C;
  private static final short PRIMITIVE_CIRCULAR_ARC_CENTER = 0x0F;
  private static final short PRIMITIVE_CIRCULAR_ARC_CENTER_CLOSE = 0x10;
  private static final short PRIMITIVE_ELLIPSE = 0x11;
  private static final short PRIMITIVE_ELLIPTICAL_ARC = 0x12;
  private static final short PRIMITIVE_ELLIPTICAL_ARC_CLOSE = 0x13;
  private static final short PRIMITIVE_CIRCULAR_ARC_CENTER_REVERSED = 0x14;
  private static final short PRIMITIVE_CONNECTING_EDGE = 0x15;
  private static final short PRIMITIVE_HYPERBOLIC_ARC = 0x16;
  private static final short PRIMITIVE_PARABOLIC_ARC = 0x17;
  private static final short PRIMITIVE_NON_UNIFORM_B_SPLINE = 0x18;
  private static final short PRIMITIVE_NON_UNIFORM_RATIONAL_B_SPLINE = 0x19;
  private static final short PRIMITIVE_POLYBEZIER = 0x1A;
  private static final short PRIMITIVE_POLYSYMBOL = 0x1B;
  private static final short PRIMITIVE_BITONAL_TILE = 0x1C;
  private static final short PRIMITIVE_TILE = 0x1D;

  /**
   * Attribute ids; decodeGraphicalAttribute acts on each of these except PATTERN_INDEX and
   * EDGE_BUNDLE_INDEX, which fall to its default branch.
   */
  private static final short ATTRIBUTE_LINE_TYPE = 0x02;
  private static final short ATTRIBUTE_LINE_WIDTH = 0x03;
  private static final short ATTRIBUTE_LINE_COLOUR = 0x04;
  private static final short ATTRIBUTE_TEXT_FONT_INDEX = 0x0A;
  private static final short ATTRIBUTE_TEXT_COLOUR = 0x0E;
  private static final short ATTRIBUTE_CHARACTER_HEIGHT = 0x0F;
  private static final short ATTRIBUTE_CHARACTER_ORIENTATION = 0x10;
  private static final short ATTRIBUTE_INTERIOR_STYLE = 0x16;
  private static final short ATTRIBUTE_FILL_COLOUR = 0x17;
  private static final short ATTRIBUTE_HATCH_INDEX = 0x18;
  private static final short ATTRIBUTE_PATTERN_INDEX = 0x19;
  private static final short ATTRIBUTE_EDGE_BUNDLE_INDEX = 0x1A;
  private static final short ATTRIBUTE_EDGE_TYPE = 0x1B;
  private static final short ATTRIBUTE_EDGE_WIDTH = 0x1C;
  private static final short ATTRIBUTE_EDGE_COLOUR = 0x1D;
  private static final short ATTRIBUTE_EDGE_VISIBILITY = 0x1E;

  /**
   * Interior style codes; getFillStyle tests fillStyleIndex against the literal values of SOLID
   * (1) and HATCH (3).
   */
  private static final short INTERIOR_HOLLOW = 0x00;
  private static final short INTERIOR_SOLID = 0x01;
  private static final short INTERIOR_PATTERN = 0x02;
  private static final short INTERIOR_HATCH = 0x03;
  private static final short INTERIOR_EMPTY = 0x04;
  private static final short INTERIOR_GEOMETRIC_PATTERN = 0x05;
  private static final short INTERIOR_INTERPOLATED = 0x06;
  private static final short LINE_TYPE_SOLID = 0x01;

  /**
   * Shared by every instance; all the debug output below is guarded by isDebugEnabled, so string
   * building is skipped when debug logging is off.
   */
  private static Logger sLogger = LoggerFactory.getLogger(TLcdCGMModelDecoder.class);

  /**
   * Used together with modelReference by readModelReference to find the reference for a source.
   */
  private ILcdModelReferenceDecoder modelReferenceDecoder;
  private ILcdModelReference modelReference;
  /**
   * Opens the source in decodeFile; it is replaceable through setInputStreamFactory.
   */
  private ILcdInputStreamFactory inputStreamFactory = CompositeStreamFactories.createCompositeFactory();

  /**
   * Shift and scale applied to every decoded coordinate; the defaults (shift 0, scale 1) leave
   * file coordinates unchanged.
   */
  private double shiftX = 0;
  private double shiftY = 0;
  private double scaleX = 1;
  private double scaleY = 1;

  /**
   * Character height in model units, already multiplied by scaleY.
   */
  private double textHeight;
  /**
   * Font names from the last font list descriptor, indexed from zero; the file refers to them from
   * one.
   */
  private String[] fontNames;
  /**
   * Set by the VDC extent; when true, applyXOrientation and applyYOrientation negate raw
   * coordinates before scaling.
   */
  private boolean xAxisWest;
  private boolean yAxisSouth;

  /**
   * Cached styles; each getter rebuilds its style only when the current attributes differ, so
   * consecutive shapes with unchanged attributes share one style object.
   */
  private LineStyle lineStyle;
  private LabelStyle fillStyle;
  private LineStyle edgeStyle;
  private TextStyle textStyle;

  /**
   * Receives the LINE TYPE attribute value; getLineStyle turns it into the dash code 1 + value.
   */
  private int lineWidthIndex;
  private int lineWidth;
  private Color lineColor;
  /**
   * Receives the interior style code and is read by getFillStyle.
   */
  private int fillStyleIndex;
  private Color fillColor;
  private int hatchIndex;
  /**
   * Receives the EDGE TYPE attribute value; getEdgeStyle turns it into the dash code 1 + value.
   */
  private int edgeWidthIndex;
  private int edgeWidth;
  private boolean edgeVisible;
  private Color edgeColor;
  private Color textColor;
  private String fontName;
  /**
   * When true, decodeVdcExtent never sets yAxisSouth, whatever the extent corners are.
   */
  private boolean yAxisFlipped = false;

  static {
    // Runs once when the class is initialized, handing a new DialogDelegate to
    // CgmDecoderAccessor.setAccessor.
    CgmDecoderAccessor.setAccessor(new DialogDelegate());
  }

  /**
   * Creates a CGM decoder that uses the default model reference decoder.
   */
  public TLcdCGMModelDecoder() {
    // Uses the default reference decoder and no explicit model reference.
    this(DefaultModelReferenceDecoders.createDecoder(), null);
  }

  /**
   * Creates a CGM decoder that uses the given model reference decoder.
   *
   * @param aDefaultRefDecoder The model reference decoder that will be used to decode the model reference.
   */
  public TLcdCGMModelDecoder(ILcdModelReferenceDecoder aDefaultRefDecoder) {
    this(aDefaultRefDecoder, null);
  }


  /**
   * Creates a CGM decoder, that will use the given default model reference to decode the CGM document.
   *
   * @param aModelReference The model reference that will be used to decode the CGM document.
   */
  public TLcdCGMModelDecoder(ILcdModelReference aModelReference) {
    // Pairs the given model reference with the default reference decoder.
    this(DefaultModelReferenceDecoders.createDecoder(), aModelReference);
  }

  /**
   * Creates a CGM decoder, that will use the given default model reference to decode the CGM document.
   *
   * @param aDefaultRefDecoder The model reference decoder that will be used to decode the model reference.
   * @param aModelReference The model reference that will be used to decode the CGM document.
   */
  public TLcdCGMModelDecoder(ILcdModelReferenceDecoder aDefaultRefDecoder, ILcdModelReference aModelReference) {
    // Both values are handed to ModelUtils.decodeModelReference on every decode.
    modelReferenceDecoder = aDefaultRefDecoder;
    modelReference = aModelReference;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // The factory is used for every later call to decodeFile.
    inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Sets the model reference decoder.
   *
   * @param aModelReferenceDecoder The new reference decoder
   */
  public void setModelReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    // Takes effect on the next decode; a decode already running has read the reference.
    modelReferenceDecoder = aModelReferenceDecoder;
  }

  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return modelReferenceDecoder;
  }

  /**
   * Sets the default model reference.
   *
   * @param aModelReference The new model reference
   */
  public void setModelReference(ILcdModelReference aModelReference) {
    modelReference = aModelReference;
  }

  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  /**
   * Sets the shift in the location of the decoded model in the X dimension for all decoded objects.
   *
   * @param shiftX the shift in the location of the decoded objects in the X dimension.
   */
  public void setShiftX(double shiftX) {
    // Added after scaling and orientation in toWorldX; it does not affect lengths or arc direction
    // vectors.
    this.shiftX = shiftX;
  }

  /**
   * Returns the shift in the X dimension for all decoded objects.
   *
   * @return the shift in the X dimension for all decoded objects.
   */
  public double getShiftX() {
    return shiftX;
  }

  /**
   * Sets the shift in the location of the decoded model in the Y dimension for all decoded objects.
   *
   * @param shiftY the shift in the location of the decoded objects in the Y dimension.
   */
  public void setShiftY(double shiftY) {
    this.shiftY = shiftY;
  }

  /**
   * Returns the shift in the Y dimension for all the decoded objects.
   *
   * @return the shift in the Y dimension for all the decoded objects.
   */
  public double getShiftY() {
    return shiftY;
  }

  /**
   * Sets the scale factor to be applied in the X dimension for all the objects that are decoded.
   *
   * @param scaleX the scale to be applied to all the decoded objects.
   */
  public void setScaleX(double scaleX) {
    // Multiplies x coordinates and arc direction vectors; lengths such as radii and character
    // height use scaleY instead.
    this.scaleX = scaleX;
  }

  /**
   * Returns the scale factor used in the X dimension for all the objects that are decoded.
   *
   * @return the scale factor used in the X dimension for all the objects that are decoded.
   */
  public double getScaleX() {
    return scaleX;
  }

  /**
   * Sets the scale factor to be used in the Y dimension for all objects that are decoded.
   *
   * @param scaleY the scale factor to be used in the Y dimension for all objects that are decoded.
   */
  public void setScaleY(double scaleY) {
    // Also used by scaleLength, so radii and character height follow this factor.
    this.scaleY = scaleY;
  }

  /**
   * Returns the scale factor to be used in the Y dimension for all objects that are decoded.
   *
   * @return the scale factor to be used in the Y dimension for all objects that are decoded.
   */
  public double getScaleY() {
    return scaleY;
  }

  /**
   * Returns the identifier "cgm".
   */
  public String getFormatId() {
    return FORMAT_ID;
  }

  @Override
  public String getDisplayName() {
    // Also recorded on the model descriptor built in decode.
    return "CGM";
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Matches any listed suffix after a dot, ignoring case: "chart.CGM.GZ" is accepted, while
    // "cgm" alone has no dot and is rejected.
    for (String extension : EXTENSIONS) {
      if (StringCase.endsWithIgnoreCase(aSourceName, "." + extension)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    // The monitor wraps the whole decode, and logDecodingTime receives the finished model.
    DecodingMonitor decodingMonitor = new DecodingMonitor(this);
    // Create an empty model
    BoundsIndexedModel model = new BoundsIndexedModel();
    // The reference is resolved before any element is read, because the model needs it before
    // shapes are added.
    ModelReferenceHolder modelReference = readModelReference(aSourceName);
    model.setModelReference(modelReference.getModelReference());
    // Records the metadata function with the octet-stream media type, the vector model kind and
    // the info from the reference holder, or null when the holder has none.
    model.setModelMetadataFunction(ModelUtils.createModelFunction("application/octet-stream", ModelKind.VECTOR, modelReference.getInfo().orElse(null)));
    // Assign a proper descriptor to the model.
    DtedModel modelDescriptor = new DtedModel(aSourceName, DisplayNames.sourceNameToDisplayName(aSourceName, EXTENSIONS), getDisplayName());
    // The descriptor is attached first and given its data types only after decoding, when the set
    // is complete.
    model.setModelDescriptor(modelDescriptor);
    // Filled by decodeGraphicalPrimitive with one entry per kind of primitive met, so a file with
    // many polylines still adds POLYLINE only once.
    java.util.Set<TLcdDataType> dataTypes = new HashSet<>();
    // Decode the contents in the CGM file and add the resulting
    // geometries to the created model.
    decodeFile(aSourceName, 0, model, dataTypes);
    // Set only after decodeFile returns, so if decodeFile throws, the model is never returned.
    modelDescriptor.setDataTypes(dataTypes);
    return decodingMonitor.logDecodingTime(model);
  }

  private ModelReferenceHolder readModelReference(String aSourceName) throws IOException {
    // Combines the configured reference decoder, the default reference and the stream factory to
    // resolve the source's reference.
    ModelReferenceHolder holder = ModelUtils.decodeModelReference(aSourceName, modelReferenceDecoder, modelReference, inputStreamFactory, sLogger);

    // A geographic reference is replaced by a geodetic grid reference on the same datum, keeping
    // the holder's info.
    if (holder.getModelReference() instanceof GeographicReference) {
      GeodeticDatum datum = ((GeographicReference)holder.getModelReference()).getGeodeticDatum();
      holder = new ModelReferenceHolder(ModelReferenceUtil.createGeodeticGridReference(datum), holder.getInfo().orElse(null));
    }

    return holder;
  }

  private void decodeFile(String aSourceName, int aStartOffset, ILcdModel aModel, java.util.Set<TLcdDataType> aTypes) throws IOException {
    // The buffered data stream reads 16-bit big-endian words, which is how binary CGM stores
    // header words and parameters.
    DataInputStream inputStream = new DataInputStream(new BufferedInputStream(inputStreamFactory.createInputStream(aSourceName)));
    try {
      int curOffset = aStartOffset;
      // A positive offset skips that many bytes before the first element header, so decoding can
      // start in the middle of a file.
      if (curOffset > 0) inputStream.skipBytes(curOffset);
      decodeElements(inputStream, aModel, aTypes);
    } finally {
      // Closed in finally, so the source is released even when an element throws an IOException.
      inputStream.close();
    }
  }

  /**
   * Same as the private overload, but the collected data types are discarded.
   */
  public void decodeFile(String aSourceName, final int aStartOffset, final ILcdModel aModel) throws IOException {
    decodeFile(aSourceName, aStartOffset, aModel, new HashSet<TLcdDataType>());
  }

  /**
   * Walks the elements until the EOF marker word or the end of the stream, adding each decoded
   * primitive to the model as it is read.
   */
  private void decodeElements(final DataInputStream aInputStream, ILcdModel aModel, java.util.Set<TLcdDataType> aTypes) throws IOException {
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("Decoding CGM elements");
      sLogger.debug("  Current shift = (" + shiftX + ", " + shiftY + ")");
      sLogger.debug("  Current scale = (" + scaleX + ", " + scaleY + ")");
    }

    // Attribute state is reset here, so every walk starts from black solid lines, white fill,
    // visible edges and a single "SansSerif" font, whatever an earlier walk left behind.
    textHeight = 0.0;
    // With this default, text font index 1 is valid even if the file has no font list.
    fontNames = new String[]{"SansSerif"};
    xAxisWest = false;
    yAxisSouth = false;
    lineWidthIndex = 1;
    lineWidth = 1;
    lineColor = Color.black;
    fillStyleIndex = 0;
    fillColor = Color.white;
    hatchIndex = 0;
    edgeWidthIndex = 1;
    edgeWidth = 1;
    edgeVisible = true;
    edgeColor = Color.black;
    textColor = Color.black;
    fontName = "SansSerif";

    try {
      // Leaves the loop either on the EOF marker or on the EOFException caught below.
      while (true) {
        int word = aInputStream.readUnsignedShort();

        if (word == END_OF_FILE_MARKER) {
          if (sLogger.isDebugEnabled()) sLogger.debug("Found EOF marker");
          return;
        }

        // Splits the header word; for example 0x4028 gives class 4, id 1 and length 8, which is a
        // polyline with two points.
        int cl = (word >> 12) & 0x0F;
        int id = (word >> 5) & 0x7F;
        int len = word & 0x1F;

        if (sLogger.isDebugEnabled()) sLogger.debug("Element: class = " + cl + ", ID = " + id + ", parameter length = " + len + ": ");

        // A length field of 31 means the real length follows in the next word.
        if (len == 0x1F) {
          len = aInputStream.readUnsignedShort();

          // The top bit of the long-form length marks a partitioned list, so a long-form length of
          // 0x8010 makes the decode fail.
          if ((len & 0x8000) != 0) throw new IOException("Partitioned CGM parameter lists not supported");
        }

        // Binary CGM aligns elements on 16-bit words, so an odd parameter length leaves one pad
        // byte; the flag is passed to skipPadding once the element is handled.
        int odd = len & 0x01;
        // The wrapper is given the parameter length, so handlers read this element's parameters
        // through it.
        ElementInputStream input = new ElementInputStream(len, aInputStream);
        switch (cl) {
          case CLASS_DELIMITER:
            decodeDelimiterElement(id, input);
            break;
          case CLASS_DESCRIPTOR:
            decodeDescriptorElement(id, len, input);
            break;
          case CLASS_PICTURE_DESCRIPTOR:
            decodePictureDescriptorElement(id, input);
            break;
          case CLASS_CONTROL:
            decodePrecisionElement(id, len, input);
            break;
          case CLASS_GRAPHICAL_PRIMITIVE: {
            // A null result means the id is not one of the supported primitives, and nothing is
            // added.
            ILcdShape objects = decodeGraphicalPrimitive(id, len, aTypes, input);

            if (objects != null) {
              aModel.addElement(objects, 2);
            }

            break;
          }
          case CLASS_GRAPHICAL_ATTRIBUTE:
            decodeGraphicalAttribute(id, input);
            break;
          default:
            // An unknown class ends the decode with an error rather than being skipped.
            throw new IOException("Unknown CGM element class [" + cl + "]");
        }
        // Runs after every handled element, including those that read no parameters.
        input.skipPadding(odd);
      }
    } catch (EOFException e) {
      // End of the stream reached without an EOF marker
    }
  }

  /**
   * Decodes from a stream the caller supplies and still owns; it is not closed here and no data
   * types are kept.
   */
  public void decodeStream(DataInputStream aInputStream, ILcdModel aModel) throws IOException {
    decodeElements(aInputStream, aModel, new HashSet<TLcdDataType>());
  }

  /**
   * Begin metafile and begin picture both carry a length-prefixed string, which decodeCommand
   * reads; other delimiter ids read nothing here.
   */
  private void decodeDelimiterElement(int aId, ElementInputStream aInputStream) throws IOException {
    if (sLogger.isDebugEnabled()) sLogger.debug("delimiter element");

    switch (aId) {
      // Falls through to the begin picture case on purpose, since both elements are read the same
      // way.
      case DELIMITER_BEGIN_METAFILE:
        // Begin metafile
      case DELIMITER_BEGIN_PICTURE:
        // Begin picture
        decodeCommand(aInputStream);
        break;
      default:
        break;
    }
  }

  /**
   * Version and element-list elements are skipped over without being kept; a font list replaces
   * the current font names.
   */
  private void decodeDescriptorElement(int aId, int aLength, ElementInputStream aInputStream) throws IOException {
    if (sLogger.isDebugEnabled()) sLogger.debug("descriptor element");

    switch (aId) {
      // The version element holds one 16-bit value, which is skipped over as two reserved bytes.
      case DESCRIPTOR_METAFILE_VERSION:
        // Metafile version
        aInputStream.skipReserved(2);
        break;
      case DESCRIPTOR_METAFILE_DESCRIPTION:
        // Metafile description
        decodeCommand(aInputStream);
        break;
      case DESCRIPTOR_METAFILE_ELEMENT_LIST:
        // The element list is passed over as six reserved bytes.
        aInputStream.skipReserved(6);
        break;
      case DESCRIPTOR_FONT_LIST:
        // Replaces the whole list, so font indexes set afterwards refer to these names.
        fontNames = decodeFontList(aLength, aInputStream);
        break;
      default:
        break;
    }
  }

  /**
   * Only the VDC extent is acted on; other picture descriptor ids read nothing here.
   */
  private void decodePictureDescriptorElement(int aId, ElementInputStream aInputStream) throws IOException {
    if (sLogger.isDebugEnabled()) sLogger.debug("picture descriptor element");

    switch (aId) {
      case PICTURE_DESCRIPTOR_VDC_EXTENT:
        decodeVdcExtent(aInputStream);
        break;
      default:
        break;
    }
  }

  /**
   * Control elements are only logged; none of their parameters are read here.
   */
  private void decodePrecisionElement(int aId, int aLength, ElementInputStream aInputStream) throws IOException {
    if (sLogger.isDebugEnabled()) sLogger.debug("precision element");
  }

  /**
   * Records the data type of each shape it returns in aTypes and styles it from the current
   * attribute state.
   */
  private ILcdShape decodeGraphicalPrimitive(int aId, int aLength, Set<TLcdDataType> aTypes, ElementInputStream aInputStream) throws IOException {
    if (sLogger.isDebugEnabled()) sLogger.debug("graphical primitive element");

    switch (aId) {
      case PRIMITIVE_POLYLINE:
        aTypes.add(ShapeDataTypes.POLYLINE);
        // Polyline parameters are just a point list, so the element length gives the point count.
        return new StyledLine(decodePointList(aLength, aInputStream), getLineStyle());
      case PRIMITIVE_TEXT:
        aTypes.add(ShapeDataTypes.TEXT);
        // Text is styled from the current font and colour by decodeText.
        return decodeText(aInputStream);
      case PRIMITIVE_POLYGON:
        aTypes.add(ShapeDataTypes.POLYGON);
        // A polygon uses the edge style for its outline and the fill style for its interior,
        // unlike a polyline, which uses the line style.
        return new StyledArea(decodePointList(aLength, aInputStream), getEdgeStyle(), getFillStyle());
      case PRIMITIVE_RECTANGLE:
        aTypes.add(ShapeDataTypes.RECTANGLE);
        return decodeRectangle(aInputStream);
      case PRIMITIVE_CIRCLE:
        aTypes.add(ShapeDataTypes.CIRCLE);
        return decodeCircle(aInputStream);
      case PRIMITIVE_CIRCULAR_ARC_CENTER:
        aTypes.add(ShapeDataTypes.CURVE);
        return decodeCircularArc(false, aInputStream);
      case PRIMITIVE_CIRCULAR_ARC_CENTER_CLOSE:
        aTypes.add(ShapeDataTypes.CURVE);
        return decodeCircularArc(true, aInputStream);
      case PRIMITIVE_ELLIPSE:
        aTypes.add(ShapeDataTypes.ELLIPSE);
        return decodeEllipse(aInputStream);
      case PRIMITIVE_ELLIPTICAL_ARC:
        aTypes.add(ShapeDataTypes.CURVE);
        return decodeEllipticalArc(false, aInputStream);
      case PRIMITIVE_ELLIPTICAL_ARC_CLOSE:
        aTypes.add(ShapeDataTypes.CURVE);

        return decodeEllipticalArc(true, aInputStream);
      // Unsupported primitives return null and their data type is not recorded.
      default:
        return null;
    }
  }

  /**
   * Every branch reads exactly the parameters of its attribute and stores them for the style
   * getters; unknown ids read nothing here.
   */
  private void decodeGraphicalAttribute(int aId, ElementInputStream aInputStream) throws IOException {
    if (sLogger.isDebugEnabled()) sLogger.debug("graphical attribute");

    switch (aId) {
      case ATTRIBUTE_LINE_TYPE:
        // Stores the line type value; getLineStyle adds 1 to form the dash code.
        lineWidthIndex = aInputStream.readUnsignedShort();
        break;
      case ATTRIBUTE_LINE_WIDTH:
        lineWidth = aInputStream.readUnsignedShort();
        break;
      case ATTRIBUTE_LINE_COLOUR: {
        // Colours are three unsigned bytes, red, green and blue, followed by one reserved byte,
        // four bytes in all.
        int red = aInputStream.readUnsignedByte();
        int green = aInputStream.readUnsignedByte();
        int blue = aInputStream.readUnsignedByte();
        // reserved
        aInputStream.skipReserved(1);

        lineColor = new Color(red, green, blue);
        break;
      }
      case ATTRIBUTE_TEXT_FONT_INDEX: {
        // The file counts fonts from one, so index 1 selects fontNames[0].
        int fontTypeIndex = aInputStream.readUnsignedShort() - 1;

        if (sLogger.isDebugEnabled()) {
          sLogger.debug("  Font index = " + fontTypeIndex + " (out of " + fontNames.length + ")");
        }

        // Out-of-range indexes and empty slots of a font list array both fail the decode; for
        // example index 3 with two known fonts throws.
        if (fontTypeIndex < 0 || fontTypeIndex >= fontNames.length || fontNames[fontTypeIndex] == null) {
          throw new IOException("Invalid CGM text font index [" + (fontTypeIndex + 1) + "]");
        }

        // Only the name is stored here; getTextStyle maps it to a font family when the next text
        // is built.
        fontName = fontNames[fontTypeIndex];

        if (sLogger.isDebugEnabled()) {
          sLogger.debug("  Font name  = [" + fontName + "]");
        }

        break;
      }
      case ATTRIBUTE_TEXT_COLOUR: {
        int red = aInputStream.readUnsignedByte();
        int green = aInputStream.readUnsignedByte();
        int blue = aInputStream.readUnsignedByte();
        // reserved
        aInputStream.skipReserved(1);
        textColor = new Color(red, green, blue);
        break;
      }
      case ATTRIBUTE_CHARACTER_HEIGHT:
        // Stored in model units: a height of 100 with scaleY 0.5 gives 50.
        textHeight = scaleLength(aInputStream.readUnsignedShort());
        break;
      case ATTRIBUTE_CHARACTER_ORIENTATION: {
        // reserved
        aInputStream.skipReserved(2);
        // The orientation vector is read and logged but not kept, so text is always built with
        // angle 0; the element spans eight bytes.
        short rayY = aInputStream.readShort();
        short rayX = aInputStream.readShort();

        if (sLogger.isDebugEnabled()) {
          sLogger.debug("  x = " + rayX);
          sLogger.debug("  y = " + rayY);
        }

        // reserved
        aInputStream.skipReserved(2);

        break;
      }
      case ATTRIBUTE_INTERIOR_STYLE:
        // Read by getFillStyle, where 1 means solid and 3 means hatch.
        fillStyleIndex = aInputStream.readUnsignedShort();
        break;
      case ATTRIBUTE_FILL_COLOUR: {
        int red = aInputStream.readUnsignedByte();
        int green = aInputStream.readUnsignedByte();
        int blue = aInputStream.readUnsignedByte();
        // reserved
        aInputStream.skipReserved(1);
        fillColor = new Color(red, green, blue);
        break;
      }
      case ATTRIBUTE_HATCH_INDEX:
        // Only used when the interior style is hatch, where it widens the fill style.
        hatchIndex = aInputStream.readUnsignedShort();
        break;
      case ATTRIBUTE_EDGE_TYPE:
        // Stores the edge type; getEdgeStyle adds 1 to form the dash code while edges are visible.
        edgeWidthIndex = aInputStream.readUnsignedShort();
        break;
      case ATTRIBUTE_EDGE_WIDTH:
        edgeWidth = aInputStream.readUnsignedShort();
        break;
      case ATTRIBUTE_EDGE_COLOUR: {
        int red = aInputStream.readUnsignedByte();
        int green = aInputStream.readUnsignedByte();
        int blue = aInputStream.readUnsignedByte();
        aInputStream.skipReserved(1);
        // Edge colour is kept separately from line colour and applies to polygons, rectangles,
        // circles, ellipses and closed arcs.
        edgeColor = new Color(red, green, blue);
        break;
      }
      case ATTRIBUTE_EDGE_VISIBILITY:
        // Any non-zero value makes edges visible.
        edgeVisible = aInputStream.readUnsignedShort() != 0;
        break;
      default:
        break;
    }
  }

  /**
   * True when the sign of aDX disagrees with xAxisWest and the sign of aDY disagrees with
   * yAxisSouth; with no flipped axes that means both deltas are positive.
   */
  private boolean isReversed(int aDX, int aDY) {
    return (xAxisWest ^ (aDX > 0)) && (yAxisSouth ^ (aDY > 0));
  }

  /**
   * Returns the cached line style unless width, dash code or colour changed since it was built.
   */
  private LineStyle getLineStyle() {
    // A stored line type of 1 gives dash code 2.
    int dash = 1 + lineWidthIndex;
    //noinspection AutoBoxing
    if (lineStyle == null || lineWidth != lineStyle.getWidth() || dash != lineStyle.getStyle() || !lineColor
        .equals(lineStyle.getColor())) {
      lineStyle = new LineStyle(lineWidth, dash, lineColor);
    }
    return lineStyle;
  }

  private LineStyle getEdgeStyle() {
    // Hidden edges always get dash code 1, whatever edge type was set.
    int dash = edgeVisible ? 1 + edgeWidthIndex : 1;
    //noinspection AutoBoxing
    if (edgeStyle == null || edgeWidth != edgeStyle.getWidth() || dash != edgeStyle.getStyle() || !edgeColor
        .equals(edgeStyle.getColor())) {
      edgeStyle = new LineStyle(edgeWidth, dash, edgeColor);
    }
    return edgeStyle;
  }

  private LabelStyle getFillStyle() {
    // Encodes the interior style in the line width: solid gives 2, hatch gives 2 + hatchIndex
    // (hatch index 4 gives 6), and any other style gives 1.
    int width = (fillStyleIndex == 1) ? 2 : ((fillStyleIndex == 3)
        ? 2 + hatchIndex : 1);
    //noinspection AutoBoxing,AutoUnboxing
    if (fillStyle == null || width != fillStyle.getLineWidth() || !fillColor
        .equals(fillStyle.getBackground()) || !fillColor.equals(fillStyle.getForeground())) {
      // Background and foreground both take the fill colour.
      fillStyle = new LabelStyle(width, fillColor, fillColor);
    }
    return fillStyle;

  }

  private TextStyle getTextStyle() {
    // Removes everything but letters and upper-cases the rest, so "Times-Bold Italic" becomes
    // "TIMESBOLDITALIC", which maps to the serif family with bold and italic.
    String searchable = fontName.replaceAll("[^A-Za-z]+", "").toUpperCase();
    String family = null;
    // Only three keywords choose a family; any other font name leaves family null.
    if (searchable.contains("TIMES")) {
      family = Font.SERIF;
    } else if (searchable.contains("HELVETICA")) {
      family = Font.SANS_SERIF;
    } else if (searchable.contains("COURIER")) {
      family = Font.MONOSPACED;
    }

    // Italic and bold flags are independent, so both can be set.
    int style = Font.PLAIN;

    if (searchable.contains("ITALIC") || searchable.contains("OBLIQUE")) {
      style |= Font.ITALIC;
    }

    if (searchable.contains("BOLD")) {
      style |= Font.BOLD;
    }

    // Make sure we don't do work when the style doesn't need to change
    if (textStyle == null ||
        !textStyle.getFont().getFamily().equalsIgnoreCase(family) ||
        textStyle.getFont().getStyle() != style ||
        !textStyle.getTextColor().equals(textColor)) {
      // Size is fixed at 10; the decoded character height goes to the text shape instead.
      textStyle = new TextStyle(new Font(family, style, 10), textColor);
    }

    return textStyle;
  }

  /**
   * Decides the axis orientation for every element that follows, from the two corners of the
   * extent.
   */
  private void decodeVdcExtent(ElementInputStream aInputStream) throws IOException {
    if (sLogger.isDebugEnabled()) sLogger.debug("  Decoding VDC extent...");

    // The flags are cleared first so the corners are converted without flips; otherwise an earlier
    // extent would change the comparison.
    xAxisWest = false;
    yAxisSouth = false;
    // Corner values include shift, but shift cancels in the comparisons below: for corners x1 = 0
    // and x2 = -1000 with scaleX 1, xAxisWest becomes true.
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

    // The comparison uses the values converted unflipped, so it reflects the signs of scaleX and
    // scaleY. The new flags only affect elements decoded after this one.
    xAxisWest = x1 > x2;
    yAxisSouth = y1 > y2 && !yAxisFlipped;

    if (sLogger.isDebugEnabled()) {
      sLogger.debug("  X-axis oriented West  = " + xAxisWest);
      sLogger.debug("  Y-axis oriented South = " + yAxisSouth);
    }
  }

  /**
   * Reads length-prefixed names until the bytes used reach the parameter length; each name uses
   * one length byte plus its characters.
   */
  private String[] decodeFontList(int aLength, ElementInputStream aInputStream) throws IOException {
    if (sLogger.isDebugEnabled()) sLogger.debug("  Decoding font list...");

    Vector<Object> fontNameList = new Vector<>();
    int n = 0;

    // For a 12-byte list holding two five-character names, n goes 6 and then 12 and the loop
    // stops.
    while (n < aLength) {
      int length = aInputStream.readUnsignedByte();
      byte[] bytes = new byte[length];
      aInputStream.readFully(bytes);
      // The bytes are decoded with the platform default charset.
      String fontName = new String(bytes);

      if (sLogger.isDebugEnabled()) sLogger.debug("  Font = [" + fontName + "]");

      fontNameList.addElement(fontName);
      n += length + 1;
    }

    // An odd total leaves one pad byte, which is skipped here.
    if (n % 2 != 0) {
      aInputStream.skipReserved(1);
    }

    // The array has one slot per parameter byte, so slots past the last name stay null, and the
    // font index check rejects them.
    String[] fonts = new String[aLength];
    fontNameList.toArray(fonts);
    return fonts;
  }

  /**
   * Reads and logs a length-prefixed string without keeping it.
   */
  private void decodeCommand(ElementInputStream aInputStream) throws IOException {
    if (sLogger.isDebugEnabled()) sLogger.debug("  Decoding command...");

    int commandLength = aInputStream.readUnsignedByte();
    byte[] bytes = new byte[commandLength];
    aInputStream.readFully(bytes);
    String command = new String(bytes);

    if (sLogger.isDebugEnabled()) sLogger.debug("  Command = [" + command + "]");

    // One length byte plus an even number of characters is odd, so a pad byte follows; four
    // characters make five bytes plus one pad byte.
    if (commandLength % 2 == 0) {
      aInputStream.skipReserved(1);
    }
  }

  /**
   * Builds a text shape anchored at the converted point, with the current character height and
   * text style.
   */
  private TextShape decodeText(final ElementInputStream aInputStream) throws IOException {
    if (sLogger.isDebugEnabled()) sLogger.debug("  Decoding text...");

    // The anchor coordinates are read as signed shorts, like the other primitives.
    int x = aInputStream.readShort();
    int y = aInputStream.readShort();
    // Two reserved bytes between the anchor and the string are skipped over.
    aInputStream.skipReserved(2);
    int length = aInputStream.readUnsignedByte();
    byte[] bytes = new byte[length];
    aInputStream.readFully(bytes);
    // Text bytes are read as ISO-8859-1, one character per byte.
    String text = new String(bytes, StandardCharsets.ISO_8859_1);

    // Anchor, reserved bytes and length byte total seven, so an even string length gives an odd
    // total; "ABCD" reads eleven bytes and skips one pad byte.
    if (length % 2 == 0) {
      aInputStream.skipReserved(1);
    }

    // The anchor goes through the same orientation, scale and shift as every other point.
    ILcd2DEditablePoint anchor = toPoint(x, y);
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("  Text = [" + text + "]");
      sLogger.debug("  Location = (" + x + ", " + y + ") -> (" + anchor.getX() + ", " + anchor.getY() + ")");
    }
    // Line height and angle
    double lineHeight = textHeight * 0.7;
    // Text angle is always zero, since the character orientation is not stored.
    double lineAngle = 0;
    // Base line relative position
    int baseLineRelativePosition = 0;

    // The line height is 0.7 times the character height; a height of 20 gives 14.
    return new StyledText(text, anchor, lineHeight, textHeight, baseLineRelativePosition, 2, lineAngle, getTextStyle());

  }

  /**
   * Each point is two signed 16-bit values, four bytes, so the count is the parameter length
   * divided by four.
   */
  private MutablePointSequence2D decodePointList(int aLength, final ElementInputStream aInputStream) throws IOException {
    if (sLogger.isDebugEnabled()) sLogger.debug("  Decoding point list...");

    // Integer division drops any remainder; a length of 10 gives two points and leaves two bytes
    // unread here.
    int numPoints = aLength / 4;
    ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[numPoints];
    for (int i = 0; i < numPoints; i++) {
      short x = aInputStream.readShort();
      short y = aInputStream.readShort();

      // Each point is converted as it is read, using the axis flags in force at that moment.
      points[i] = toPoint(x, y);

      if (sLogger.isDebugEnabled()) {
        sLogger.debug("    (" + x + ", " + y + ") -> (" + points[i].getX() + ", " + points[i].getY() + ")");
      }
    }

    return new VertexList(points, false);
  }

  /**
   * Builds a rectangle from two opposite corners, styled with the current edge and fill styles.
   */
  private ILcdBounds decodeRectangle(final ElementInputStream aInputStream) throws IOException {
    if (sLogger.isDebugEnabled()) sLogger.debug("  Decoding rectangle...");

    double x1 = toWorldX(aInputStream.readShort());
    double y1 = toWorldY(aInputStream.readShort());
    double x2 = toWorldX(aInputStream.readShort());
    double y2 = toWorldY(aInputStream.readShort());

    // Width and height are corner differences and keep their sign, so corners (10, 10) and (0, 0)
    // give width and height -10.
    return new StyledShape(x1, y1, (x2 - x1), (y2 - y1), getEdgeStyle(), getFillStyle());
  }

  /**
   * Reads a centre and a radius; the radius is scaled by scaleY alone.
   */
  private ILcdCircle decodeCircle(final ElementInputStream aInputStream) throws IOException {
    if (sLogger.isDebugEnabled()) sLogger.debug("  Decoding circle...");

    short x = aInputStream.readShort();
    short y = aInputStream.readShort();
    short radius = aInputStream.readShort();

    // The circle is styled with the current edge and fill styles.
    return new StyledPolygon(toPoint(x, y), scaleLength(radius), getEdgeStyle(), getFillStyle());
  }

  /**
   * Builds a circular arc from its centre, start and end direction vectors and radius; the closed
   * variant adds a close type and fills the arc.
   */
  private ILcdArc decodeCircularArc(boolean aFill, ElementInputStream aInputStream) throws IOException {
    if (sLogger.isDebugEnabled()) {
      if (aFill) {
        sLogger.debug("  Decoding circular arc, closed...");
      } else {
        sLogger.debug("  Decoding circular arc...");
      }
    }

    // The centre is converted to model space, while the two direction vectors below get
    // orientation and scale but no shift, since they are relative to the centre.
    double centerX = toWorldX(aInputStream.readShort());
    double centerY = toWorldY(aInputStream.readShort());
    double startX = applyXOrientation(aInputStream.readShort()) * scaleX;
    double startY = applyYOrientation(aInputStream.readShort()) * scaleY;
    double endX = applyXOrientation(aInputStream.readShort()) * scaleX;
    double endY = applyYOrientation(aInputStream.readShort()) * scaleY;
    // The radius is unsigned and scaled by scaleY.
    double radius = scaleLength(aInputStream.readUnsignedShort());
    // -1 marks an open arc; it is never compared for open arcs.
    short closeType = -1;

    if (aFill) {
      // For closed arcs, close type 0 gives a pie and any other value a chord.
      closeType = aInputStream.readShort();
    }

    if (sLogger.isDebugEnabled()) {
      sLogger.debug("  center_x = " + centerX);
      sLogger.debug("  center_y = " + centerY);
      sLogger.debug("  start_x = " + startX);
      sLogger.debug("  start_y = " + startY);
      sLogger.debug("  end_x = " + endX);
      sLogger.debug("  end_y = " + endY);
      sLogger.debug("  radius = " + radius);
    }

    // These lengths normalize the vectors for acos; a zero-length vector makes the angle NaN.
    double len1 = Math.sqrt(Math.pow(startX, 2) + Math.pow(startY, 2));
    double len2 = Math.sqrt(Math.pow(endX, 2) + Math.pow(endY, 2));

    // acos gives 0 to π; the y sign checks below extend this to 0 to 2π, so a vector (0, -1) gives
    // 3π/2.
    double ang1 = Math.acos(startX / len1);
    double ang2 = Math.acos(endX / len2);

    if (startY < 0) {
      ang1 = (2 * Math.PI) - ang1;
    }

    if (endY < 0) {
      ang2 = (2 * Math.PI) - ang2;
    }

    // Sweep runs counter-clockwise from start to end; start (1, 0) and end (0, 1) give π/2, that
    // is 90 degrees.
    double deltaAngle = ang2 - ang1;

    // Exactly one flipped axis reverses the sweep direction
    if (yAxisSouth ^ xAxisWest) {
      deltaAngle = -deltaAngle;
    }

    // Negative sweeps wrap into 0 to 2π, so -π/2 becomes 3π/2.
    if (deltaAngle < 0.0) {
      deltaAngle = (2 * Math.PI) + deltaAngle;
    }

    if (sLogger.isDebugEnabled()) {
      sLogger.debug("  start_angle = " + ang1);
      sLogger.debug("  end_angle = " + ang2);
      sLogger.debug("  sweep_angle = " + deltaAngle);
    }

    // With one flipped axis the arc starts at the end angle: with yAxisSouth, start (1, 0) and end
    // (0, 1) give an end angle of 3π/2, a sweep of π/2 after negating and wrapping, and a start of
    // 270 degrees.
    StyledCurve result = new StyledCurve(centerX, centerY, radius, radius, 0, ((yAxisSouth ^ xAxisWest) ? ang2 : ang1) * (180 / Math.PI), deltaAngle * (180 / Math.PI), getLineStyle());

    if (aFill) {
      // Closed arcs are filled with the fill style and outlined with the edge style instead of the
      // line style.
      result.setCurveType(closeType == 0 ? CurveType.CLOSED_PIE : CurveType.CLOSED_CHORD);
      result.setFillStyle(getFillStyle());
      result.setLineStyle(getEdgeStyle());
    }

    return result;
  }

  /**
   * Builds an ellipse from its centre and two conjugate diameter endpoints, finding its axes with
   * a singular value decomposition.
   */
  private Geometry2D decodeEllipse(final ElementInputStream aInputStream) throws IOException {
    if (sLogger.isDebugEnabled()) sLogger.debug("  Decoding ellipse...");

    // All three points get the full conversion; shift cancels in the differences taken below.
    double centerX = toWorldX(aInputStream.readShort());
    double centerY = toWorldY(aInputStream.readShort());
    double firstX = toWorldX(aInputStream.readShort());
    double firstY = toWorldY(aInputStream.readShort());
    double secondX = toWorldX(aInputStream.readShort());
    double secondY = toWorldY(aInputStream.readShort());

    // The columns of Z are the two conjugate diameter vectors relative to the centre.
    Matrix Z = new Matrix(new double[][]{{firstX - centerX, secondX - centerX}, {firstY - centerY, secondY - centerY}});

    // Z = U S Vᵀ, so the columns of U scaled by the singular values are the ellipse's principal
    // semi-axes.
    SingularValueDecomposition svd = new SingularValueDecomposition(Z);

    Matrix v = svd.getU();
    Matrix s = svd.getS();
    // Multiplying U by S scales each column by its singular value, and the transpose turns those
    // columns into rows (a, b) and (c, d).
    Matrix vs = v.times(s);
    Matrix t = vs.transpose();

    double a = t.get(0, 0);
    double b = t.get(0, 1);
    double c = t.get(1, 0);
    double d = t.get(1, 1);

    // Since the columns of U are unit vectors, these lengths equal the two singular values.
    double len1 = Math.sqrt(a * a + b * b);
    double len2 = Math.sqrt(c * c + d * d);

    if (sLogger.isDebugEnabled()) {
      sLogger.debug("  first_length = " + len1);
      sLogger.debug("  second_length = " + len2);
    }

    // The longer axis sets the rotation: conjugate vectors (3, 0) and (0, 2) give axes 3 and 2 and
    // a rotation of 0 degrees, or 180 degrees when the decomposition picks the opposite sign,
    // which describes the same ellipse.
    double radX = len1 > len2 ? a : c;
    double radY = len1 > len2 ? b : d;
    double rotAngle = Math.atan2(radY, radX);

    if (sLogger.isDebugEnabled()) {
      sLogger.debug("  rot_angle = " + rotAngle);
    }

    // Major and minor axes are passed as the larger and smaller length, with the rotation in
    // degrees.
    return new StyledSymbol(centerX, centerY, Math.max(len1, len2), Math.min(len1, len2), rotAngle * (180 / Math.PI),
                            getEdgeStyle(), getFillStyle());

  }

  /**
   * Builds an elliptical arc: axes as in decodeEllipse, and start and end angles from two
   * direction vectors.
   */
  private ILcdArc decodeEllipticalArc(boolean aClose, ElementInputStream aInputStream) throws IOException {
    if (sLogger.isDebugEnabled()) {
      if (aClose) {
        sLogger.debug("  Decoding elliptical arc, closed...");
      } else {
        sLogger.debug("  Decoding elliptical arc...");
      }
    }

    // Centre and conjugate diameter endpoints get the full conversion; the direction vectors below
    // get only orientation and scale.
    double centerX = toWorldX(aInputStream.readShort());
    double centerY = toWorldY(aInputStream.readShort());
    double firstX = toWorldX(aInputStream.readShort());
    double firstY = toWorldY(aInputStream.readShort());
    double secondX = toWorldX(aInputStream.readShort());
    double secondY = toWorldY(aInputStream.readShort());
    // Direction vectors are relative to the centre, so no shift is added.
    double startX = applyXOrientation(aInputStream.readShort()) * scaleX;
    double startY = applyYOrientation(aInputStream.readShort()) * scaleY;
    double endX = applyXOrientation(aInputStream.readShort()) * scaleX;
    double endY = applyYOrientation(aInputStream.readShort()) * scaleY;
    short closeType = -1;

    if (aClose) {
      closeType = aInputStream.readShort();
    }

    if (sLogger.isDebugEnabled()) {
      sLogger.debug("  center_x = " + centerX);
      sLogger.debug("  center_y = " + centerY);
      sLogger.debug("  end1_x = " + firstX);
      sLogger.debug("  end1_y = " + firstY);
      sLogger.debug("  end2_x = " + secondX);
      sLogger.debug("  end2_y = " + secondY);
      sLogger.debug("  start_x = " + startX);
      sLogger.debug("  start_y = " + startY);
      sLogger.debug("  end_x = " + endX);
      sLogger.debug("  end_y = " + endY);
    }

    // Same decomposition as decodeEllipse, giving the semi-axes as rows (a, b) and (c, d).
    Matrix Z = new Matrix(new double[][]{{firstX - centerX, secondX - centerX}, {firstY - centerY, secondY - centerY}});

    SingularValueDecomposition svd = new SingularValueDecomposition(Z);

    Matrix v = svd.getU();
    Matrix s = svd.getS();
    Matrix vs = v.times(s);
    Matrix t = vs.transpose();

    double a = t.get(0, 0);
    double b = t.get(0, 1);
    double c = t.get(1, 0);
    double d = t.get(1, 1);

    double len1 = Math.sqrt(a * a + b * b);
    double len2 = Math.sqrt(c * c + d * d);

    // These angles place the two conjugate vectors on 0 to 2π and are used only to decide whether
    // start and end swap.
    double firstLen = Math.sqrt(Math.pow(firstX - centerX, 2) + Math.pow(firstY - centerY, 2));
    double secondLen = Math.sqrt(Math.pow(secondX - centerX, 2) + Math.pow(secondY - centerY, 2));

    // acos gives 0 to π; the y sign checks below mirror the angle for vectors below the centre.
    double ang1 = Math.acos((firstX - centerX) / firstLen);
    double ang2 = Math.acos((secondX - centerX) / secondLen);

    if ((firstY - centerY) < 0) {
      ang1 = (2 * Math.PI) - ang1;
    }

    if ((secondY - centerY) < 0) {
      ang2 = (2 * Math.PI) - ang2;
    }

    // Swaps start and end when the shorter turn from the first conjugate vector to the second is
    // clockwise; first at 0 and second at 3π/2 gives a difference of 3π/2, over π, so they swap.
    if ((ang2 - ang1) > 0 && (Math.abs(ang2 - ang1) % (2 * Math.PI) > Math.PI) ||
        (ang2 - ang1) < 0 && (Math.abs(ang2 - ang1) % (2 * Math.PI) < Math.PI)) {
      double tmpX = startX;
      double tmpY = startY;
      startX = endX;
      startY = endY;
      endX = tmpX;
      endY = tmpY;
    }

    if (sLogger.isDebugEnabled()) {
      sLogger.debug("  first_length = " + len1);
      sLogger.debug("  second_length = " + len2);
    }

    // The longer semi-axis sets the rotation, as in decodeEllipse.
    double radX = len1 > len2 ? a : c;
    double radY = len1 > len2 ? b : d;
    double rotAngle = Math.atan2(radY, radX);
    // atan2 gives angles from -π to π, measured from the model x axis rather than from the
    // ellipse's rotated axis.
    ang1 = Math.atan2(startY, startX);
    ang2 = Math.atan2(endY, endX);
    double deltaAngle = ang2 - ang1;

    // Wraps the sweep into 0 to 2π; start (1, 0) and end (0, -1) give -π/2 and so 3π/2.
    if (deltaAngle < 0.0) {
      deltaAngle = (2 * Math.PI) + deltaAngle;
    }

    if (sLogger.isDebugEnabled()) {
      sLogger.debug("  rot_angle = " + rotAngle);
      sLogger.debug("  start_angle = " + ang1);
      sLogger.debug("  end_angle = " + ang2);
      sLogger.debug("  sweep_angle = " + deltaAngle);
    }

    // Angles go to the curve in degrees; the larger length is passed first, then the smaller.
    StyledCurve result = new StyledCurve(centerX, centerY, Math.max(len1, len2), Math.min(len1, len2), rotAngle * (180 / Math.PI),
                                         ang1 * (180 / Math.PI), deltaAngle * (180 / Math.PI), getLineStyle());

    if (aClose) {
      // Closed arcs become a pie for close type 0 and a chord otherwise, filled and outlined like
      // closed circular arcs.
      result.setCurveType(closeType == 0 ? CurveType.CLOSED_PIE : CurveType.CLOSED_CHORD);
      result.setFillStyle(getFillStyle());
      result.setLineStyle(getEdgeStyle());
    }

    return result;
  }

  /**
   * Builds a new mutable point from a raw coordinate pair using the current axis flags, scale and
   * shift.
   */
  private ILcd2DEditablePoint toPoint(int aX, int aY) {
    return new MutablePoint2D(toWorldX(aX), toWorldY(aY));
  }

  /**
   * Flips, then scales, then shifts: with xAxisWest, scaleX 2 and shiftX 10, a raw 5 becomes 10 +
   * (-5) × 2 = 0.
   */
  private double toWorldX(int aX) {
    return shiftX + applyXOrientation(aX) * scaleX;
  }

  /**
   * Same order as toWorldX, using yAxisSouth, scaleY and shiftY.
   */
  private double toWorldY(int aY) {
    return shiftY + applyYOrientation(aY) * scaleY;
  }

  /**
   * Works on int, so negating a raw -32768 read as a short gives 32768 without overflow.
   */
  private int applyXOrientation(int aX) {
    return xAxisWest ? -aX : aX;
  }

  private int applyYOrientation(int aY) {
    return yAxisSouth ? -aY : aY;
  }

  /**
   * Lengths use scaleY alone, with no shift and no flip; a raw 40 with scaleY 0.25 gives 10.
   */
  private double scaleLength(int aLength) {
    return aLength * scaleY;
  }

  /**
   * Disables flipping of the y axis when the VDC extent is decoded.
   *
   * @param aYAxisFlipped flag to disable it.
   */
  private void setYAxisFlipped(boolean aYAxisFlipped) {
    // Only read by decodeVdcExtent, so it affects the orientation chosen by the next VDC extent.
    yAxisFlipped = aYAxisFlipped;
  }
}
