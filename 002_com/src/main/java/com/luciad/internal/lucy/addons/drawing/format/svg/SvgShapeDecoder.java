/*
 * Turns XML element attributes into styled drawing domain objects. Most methods let the wrapped
 * delegate build a plain shape first. The drawing format's supplier for an ID such as "circle" or
 * "polygon" then converts that shape, and the result is styled. Styling parses the "style"
 * attribute's name:value pairs into an e object and copies the values into a fresh map from
 * drawingStyles. It sets that map on the domain object with U, then passes the object's fvO() and
 * the object to redDecoder. Extruded variants build the same base object, convert it again under
 * the same ID and set minz and maxz heights. Every call shares two models from one descriptor and
 * reference: tempModel as the conversion source and model as the target. A per-instance map caches
 * resolved symbol paths.
 */
package com.luciad.internal.lucy.addons.drawing.format.svg;

import com.luciad.format.svg.h;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.lucy.addons.drawing.format.D;
import com.luciad.lucy.addons.drawing.format.a_2;
import com.luciad.lucy.addons.drawing.format.f;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelFactory;
import com.luciad.ogc.sld.b.U;
import com.luciad.shape.A;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.b.G;
import com.luciad.shape.b.J;
import com.luciad.shape.b.N;
import com.luciad.shape.b.O;
import com.luciad.shape.b.P;
import com.luciad.shape.b.W;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.g;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.j;
import com.luciad.shape.shape2D.B;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.k;
import com.luciad.shape.shape2D.l;
import com.luciad.shape.shape2D.u;
import com.luciad.shape.shape2D.y;
import com.luciad.util.TLcdOutOfBoundsException;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;

/**
 * Decoder for Red format.<br>
 * <p/>
 * Converts the decoded shapes into drawing domain objects and applies their styles. Also supports
 * domes, spheres, arc bands, parallels, meridians, buffers and extruded shapes.
 * Also adds the possibility to set text style.
 */
class SvgShapeDecoder implements h {
  /**
   * Shared logger. Most decoding and styling problems are logged here rather than thrown, so a
   * malformed style entry usually gives a warning and a partly styled shape.
   */
  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory
      .getLogger(SvgShapeDecoder.class.getName());

  /**
   * Wrapped shape factory. Plain shapes come from it before conversion, and calls this class does
   * not refine, such as b, j and the list merge, pass straight to it.
   */
  private h delegate;
  /**
   * Target model. It is passed to every supplier's createDomainObject and as the second model of
   * each conversion, so all returned domain objects are created for it.
   */
  private ILcdModel model;
  /**
   * Created with the same descriptor and reference as model. It is only passed as the source model
   * of conversions, never to createDomainObject.
   */
  private ILcdModel tempModel;
  /**
   * Each style step asks this for a map (dsY, dsZ, dta, dtb or dtc), fills it and assigns it to
   * one domain object.
   */
  private com.luciad.internal.lucy.addons.drawing.f.d drawingStyles;
  private final TLcyRedToDrawingModelDecoder redDecoder;
  private final f drawingFormat;
  /**
   * Maps each requested symbol URI to the URI resolveSymbolId settled on, so each distinct symbol
   * is probed with input streams at most once per decoder.
   */
  private Map symbolIdCache = new HashMap();
  /**
   * Used only to test whether a symbol URI can be opened; each opened stream is closed at once.
   */
  private TLcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  /**
   * Constructor.
   *
   * @param aDelegate     The shape factory to delegate to.
   * @param aModelSRSName The model reference of the created models.
   * @param aDrawingFormat    DrawingFormat to use.
   * @param aModelFactory Model factory to decode with.
   */
  public SvgShapeDecoder(h aDelegate, ILcdModelReference aModelSRSName, TLcyRedToDrawingModelDecoder aRedDecoder,
                         f aDrawingFormat, ILcdModelDescriptor aModelDescriptor, ILcdModelFactory aModelFactory) {
    delegate = aDelegate;
    drawingFormat = aDrawingFormat;
    redDecoder = aRedDecoder;
    // Style maps come from redDecoder's drawing format properties, while suppliers and converters
    // come from aDrawingFormat.
    drawingStyles = com.luciad.internal.lucy.addons.drawing.f.d.f(redDecoder.getDrawingFormat().getProperties());
    // Two separate createModel calls give model and tempModel; only the first receives created
    // domain objects.
    model = aModelFactory.createModel(aModelDescriptor, aModelSRSName);
    tempModel = aModelFactory.createModel(aModelDescriptor, aModelSRSName);
  }

  /**
   * Dispatches on the element name, ignoring case. Extruded names build the base domain object,
   * extrude it under the matching supplier ID and return its fvO(). Other special names go to
   * their create methods, and any remaining name is used directly as a supplier ID. For example,
   * "extrudedCircle" builds a circle through buildCircle, then extrude reads minz and maxz and
   * converts under "circle". A null result is logged as an error and still returned.
   */
  public ILcdShape a(Attributes aAttributes, String aShapeName) {
    Object result = null;
    if (aShapeName.equalsIgnoreCase("extrudedarc")) {
      result = extrude(buildArc(aAttributes), aAttributes, "arc").fvO();
    } else if (aShapeName.equalsIgnoreCase("extrudedarcband")) {
      result = extrude(buildArcBand(aAttributes), aAttributes, "arcBand").fvO();
    } else if (aShapeName.equalsIgnoreCase("extrudedrect")) {
      result = extrude(buildBounds(aAttributes), aAttributes, "bounds").fvO();
    } else if (aShapeName.equalsIgnoreCase("extrudedbuffer")) {
      result = extrude(buildBuffer(aAttributes), aAttributes, "buffer").fvO();
    } else if (aShapeName.equalsIgnoreCase("extrudedcircle")) {
      result = extrude(buildCircle(aAttributes), aAttributes, "circle").fvO();
    } else if (aShapeName.equalsIgnoreCase("extrudedellipse")) {
      result = extrude(buildEllipse(aAttributes), aAttributes, "ellipse").fvO();
    } else if (aShapeName.equalsIgnoreCase("extrudedparallel")) {
      result = extrude(buildParallel(aAttributes), aAttributes, "parallel").fvO();
    } else if (aShapeName.equalsIgnoreCase("extrudedmeridian")) {
      result = extrude(buildMeridian(aAttributes), aAttributes, "meridian").fvO();
    } else if (aShapeName.equalsIgnoreCase("extrudedpolygon")) {
      result = extrude(buildPolygon(aAttributes), aAttributes, "polygon").fvO();
    } else if (aShapeName.equalsIgnoreCase("extrudedpolyline")) {
      result = extrude(buildPolyline3D(aAttributes), aAttributes, "polyline3D").fvO();
    } else if (aShapeName.equalsIgnoreCase("multilinetext")) {
      // After i has converted and text-styled the shape, pE and pD are both set to 0.0.
      result = i(aAttributes);
      ((B) result).pE(0.0);
      ((B) result).pD(0.0);
    } else if (aShapeName.equalsIgnoreCase("dome")) {
      result = createDome(aAttributes);
    } else if (aShapeName.equalsIgnoreCase("sphere")) {
      result = createSphere(aAttributes);
    } else if (aShapeName.equalsIgnoreCase("parallel")) {
      result = createParallel(aAttributes);
    } else if (aShapeName.equalsIgnoreCase("meridian")) {
      result = createMeridian(aAttributes);
    } else if (aShapeName.equalsIgnoreCase("buffer")) {
      result = createBuffer(aAttributes);
    } else if (aShapeName.equalsIgnoreCase("lonlatheightbuffer")) {
      result = createLonLatHeightBuffer(aAttributes);
    } else if (aShapeName.equalsIgnoreCase("arc")) {
      result = createArc(aAttributes);
    } else {
      // The raw element name serves as the supplier ID and only fill style is applied. An
      // unregistered name therefore yields null.
      D shape = convertDomainObject(aShapeName, aAttributes);
      if (shape != null) {
        applyFillStyle(shape, aAttributes);
        result = shape.fvO();
      }
    }

    if (result == null) {
      sLogger.error("Could not decode " + aShapeName);
    }
    return (ILcdShape) result;
  }

  /**
   * Returns null when no supplier is registered under aID, when the supplier gives no converter,
   * or when the converter cannot build a D. An out of bounds failure is rethrown unchecked, with
   * aID in the message.
   */
  private D convertDomainObject(String aID, Attributes aAttributes) {
    a_2 doSupplier = drawingFormat.getDomainObjectSupplierWithID(aID);
    if (doSupplier == null) {
      return null;
    }
    com.luciad.lucy.model.ALcyDomainObjectConverter converter = doSupplier.createDomainObjectConverter();
    if (converter == null) {
      return null;
    }

    // Conversion starts from the raw XML attributes rather than a delegate shape, with tempModel
    // as source and D as the requested type.
    if (converter.canConvert(aAttributes, tempModel, model, D.class)) {
      try {
        return (D) converter.convert(aAttributes, tempModel, model, D.class);
      } catch (TLcdOutOfBoundsException e) {
        throw new RuntimeException("Unable to convert SLD shape from [" + aID + "]. An out of bounds exception has occured: " + e.getMessage(),
                                   e);
      }
    }
    return null;
  }

  /**
   * Heights minz and maxz default to 0 when absent or unparsable. The supplier for aID converts
   * the already built object into a G, using model as both source and target. The result is
   * adapted to G so U and V can set the two heights, and only then is fill style applied. The
   * supplier lookup is not null-checked, so aID must be registered. A refused conversion throws
   * IllegalArgumentException instead of returning null.
   */
  private D extrude(D aShape, Attributes aAttributes, String aID) {
    double minz = getLength(aAttributes, "minz");
    double maxz = getLength(aAttributes, "maxz");
    // Resolve the current converter
    a_2 doSupplier = drawingFormat.getDomainObjectSupplierWithID(aID);
    com.luciad.lucy.model.ALcyDomainObjectConverter converter = doSupplier.createDomainObjectConverter();
    if (converter.canConvert(aShape, model, model, G.class)) {
      try {
        D result = (D) converter.convert(aShape, model, model, G.class);
        G g = converter.adapt(result, model, G.class);
        g.U(minz);
        g.V(maxz);
        applyFillStyle(result, aAttributes);
        return result;
      } catch (TLcdOutOfBoundsException e) {
        throw new RuntimeException("Couldn't extrude domain object [" + aShape + "]", e);
      }
    } else {
      throw new IllegalArgumentException("Domainobject [" + aShape + "] cannot be extruded by domain object supplier [" + doSupplier + "]");
    }
  }

  /**
   * Stroke entries go into the same map first, then fill color, fill opacity and, only for
   * unfilled shapes, the nofill entry. Each failed addition logs a warning and the remaining ones
   * are still tried.
   */
  private void applyFillStyle(D aDomainObject, Attributes aAttributes) {
    e identity = parseFillStyle(aAttributes);
    U layerStylePairHashMap = drawingStyles.dtb();

    applyStrokeStyle(aDomainObject, aAttributes, layerStylePairHashMap);

    if (!com.luciad.internal.lucy.addons.drawing.f.a.b(identity.getFillColor(), layerStylePairHashMap)) {
      sLogger.warn("Adding the fill color failed for shape [" + aDomainObject + "] with attributes [" + aAttributes + "] failed");
    }
    if (!com.luciad.internal.lucy.addons.drawing.f.a.c(identity.dpC(), layerStylePairHashMap)) {
      sLogger.warn("Adding the fill opacity failed for shape [" + aDomainObject + "] with attributes [" + aAttributes + "] failed");
    }
    // The nofill entry is added only when hasFill found no "fill:" entry or found the text
    // "fill:none".
    if (!identity.isFilled() && !com.luciad.internal.lucy.addons.drawing.f.a.q(layerStylePairHashMap)) {
      sLogger.warn("Adding the nofill property failed for shape [" + aDomainObject + "] with attributes [" + aAttributes + "] failed");
    }

    // The map is assigned before redDecoder.a receives the object's fvO() and the object, so that
    // call sees the fully styled domain object.
    aDomainObject.U(layerStylePairHashMap);

    // Convert the drawing style to red
    redDecoder.a(aDomainObject.fvO(), aDomainObject);
  }

  /**
   * Intentionally empty implementation of this interface method.
   */
  public void aXY() {
  }

  /**
   * Passed to the delegate without conversion or styling.
   */
  @Override
  public ILcdShape b(Attributes aAttributes) {
    return delegate.b(aAttributes);
  }

  /**
   * Sets aValue through Zm only when aShape is a B; any other shape is ignored.
   */
  public void c(Object aShape, String aValue) {
    if (aShape instanceof B) {
      B mlt = (B) aShape;
      mlt.Zm(aValue);
    }
  }

  /**
   * Text counterpart of applyFillStyle. parseTextStyle results are copied one property at a time
   * into the map from dta, each failure is only logged, and the map is assigned before
   * redDecoder.a is called.
   */
  private void applyFontStyle(D aShape, Attributes aAttributes) {
    e identity = parseTextStyle(aAttributes);
    U layerStylePairHashMap = drawingStyles.dta();

    if (!com.luciad.internal.lucy.addons.drawing.f.a.e(identity.dpx(), layerStylePairHashMap)) {
      sLogger.warn("Adding the font family failed for shape [" + aShape + "] with attributes [" + aAttributes + "] failed");
    }
    if (!com.luciad.internal.lucy.addons.drawing.f.a.a(identity.getFont(), identity.JO(), layerStylePairHashMap)) {
      sLogger.warn("Adding the font and font color failed for shape [" + aShape + "] with attributes [" + aAttributes + "] failed");
    }
    if (!com.luciad.internal.lucy.addons.drawing.f.a.a(identity.dpy(), layerStylePairHashMap)) {
      sLogger.warn("Adding the font size failed for shape [" + aShape + "] with attributes [" + aAttributes + "] failed");
    }
    if (!com.luciad.internal.lucy.addons.drawing.f.a.b(identity.dpz(), layerStylePairHashMap)) {
      sLogger.warn("Adding the font weight failed for shape [" + aShape + "] with attributes [" + aAttributes + "] failed");
    }
    if (!com.luciad.internal.lucy.addons.drawing.f.a.a(identity.dpA(), layerStylePairHashMap)) {
      sLogger.warn("Adding the font style failed for shape [" + aShape + "] with attributes [" + aAttributes + "] failed");
    }
    if (!com.luciad.internal.lucy.addons.drawing.f.a.d(identity.dpB(), layerStylePairHashMap)) {
      sLogger.warn("Adding the font opacity failed for shape [" + aShape + "] with attributes [" + aAttributes + "] failed");
    }

    aShape.U(layerStylePairHashMap);
    // Convert the drawing style to red
    redDecoder.a(aShape.fvO(), aShape);
  }


  /**
   * Creates a dome from the circle described by the given attributes.
   */
  public P createDome(Attributes aAttribs) {
    // Builds a converted circle and uses the format-wide converter to make a P from it. That P's
    // shape is converted again under the "dome" supplier before fill style is applied. A refused
    // conversion and an out of bounds failure both end in a RuntimeException.
    D circle = buildCircle(aAttribs);
    com.luciad.lucy.model.ALcyDomainObjectConverter converter = drawingFormat.getDomainObjectConverter();
    try {
      if (converter.canConvert(circle, tempModel, model, P.class)) {
        D shape = (D) converter.convert(circle, tempModel, model, P.class);
        shape = convertShape(shape.fvO(), "dome");
        applyFillStyle(shape, aAttribs);
        return (P) shape.fvO();
      } else {
        throw new RuntimeException("Unable to create a dome from circle [" + circle + "]");
      }
    } catch (TLcdOutOfBoundsException e) {
      throw new RuntimeException("Unable to create a dome from circle [" + circle + "]. An out of bounds exception has occured: " + e);
    }
  }

  /**
   * Creates a sphere from the circle described by the given attributes.
   */
  public W createSphere(Attributes aAttribs) {
    // Same steps as createDome, with W as target type and "sphere" as supplier ID.
    D circle = buildCircle(aAttribs);
    com.luciad.lucy.model.ALcyDomainObjectConverter converter = drawingFormat.getDomainObjectConverter();
    try {
      if (converter.canConvert(circle, tempModel, model, W.class)) {
        D object = (D) converter.convert(circle, tempModel, model, W.class);
        object = convertShape(object.fvO(), "sphere");
        applyFillStyle(object, aAttribs);
        return (W) object.fvO();
      } else {
        throw new RuntimeException("Unable to create a sphere from circle [" + circle + "]");
      }
    } catch (TLcdOutOfBoundsException e) {
      throw new RuntimeException("Unable to create a sphere from circle [" + circle + "]. An out of bounds exception has occured: " + e);
    }
  }

  /**
   * Stroke-only styling for line-like shapes such as parallels, meridians, arcs and polylines. The
   * map comes from dsZ and no fill entries are added.
   */
  private void applyShapeStyle(D aDomainObject, Attributes aAttributes) {
    U layerStylePairHashMap = drawingStyles.dsZ();
    applyStrokeStyle(aDomainObject, aAttributes, layerStylePairHashMap);
    aDomainObject.U(layerStylePairHashMap);

    // Convert the drawing style to red
    redDecoder.a(aDomainObject.fvO(), aDomainObject);
  }

  /**
   * Adds stroke color, opacity and width, then each marker only when its flag is set. At most one
   * dash entry follows: dps() is checked first, and dpu() only when dps() is false. Every failure
   * logs a warning and the remaining entries are still tried.
   */
  private void applyStrokeStyle(ILcdShape aShape, Attributes aAttributes, U aLayerStylePairHashMap) {
    e identity = parseStrokeStyle(aAttributes);
    if (!com.luciad.internal.lucy.addons.drawing.f.a.a(identity.getLineColor(), aLayerStylePairHashMap)) {
      sLogger.warn("Adding the stroke color failed for shape [" + aShape + "] with attributes [" + aAttributes + "] failed");
    }
    if (!com.luciad.internal.lucy.addons.drawing.f.a.a(identity.dpp(), aLayerStylePairHashMap)) {
      sLogger.warn("Adding the stroke opacity failed for shape [" + aShape + "] with attributes [" + aAttributes + "] failed");
    }
    if (!com.luciad.internal.lucy.addons.drawing.f.a.b(identity.dpq(), aLayerStylePairHashMap)) {
      sLogger.warn("Adding the stroke color width for shape [" + aShape + "] with attributes [" + aAttributes + "] failed");

    }
    if (identity.dpv()) {
      if (!com.luciad.internal.lucy.addons.drawing.f.a.c("markerstart", aLayerStylePairHashMap)) {
        sLogger.warn("Adding the start marker for shape [" + aShape + "] with attributes [" + aAttributes + "] failed");
      }
    }
    if (identity.dpw()) {
      if (!com.luciad.internal.lucy.addons.drawing.f.a.d("markerend", aLayerStylePairHashMap)) {
        sLogger.warn("Adding the end marker for shape [" + aShape + "] with attributes [" + aAttributes + "] failed");

      }
    }
    if (identity.dps()) {
      if (!com.luciad.internal.lucy.addons.drawing.f.a.a(identity.dpr(), aLayerStylePairHashMap)) {
        sLogger.warn("Adding the stroke dash for shape [" + aShape + "] with attributes [" + aAttributes + "] failed");

      }
    } else if (identity.dpu()) {
      if (!com.luciad.internal.lucy.addons.drawing.f.a.a(identity.dpt(), aLayerStylePairHashMap)) {
        sLogger.warn("Adding the stroke mark dash for shape [" + aShape + "] with attributes [" + aAttributes + "] failed");

      }
    }
  }

  /**
   * Stroke-only styling is applied to whatever buildParallel returns, which is null for a
   * non-geodetic model reference.
   */
  public com.luciad.internal.lucy.addons.drawing.e.d createParallel(Attributes aAttribs) {
    D parallel = buildParallel(aAttribs);
    applyShapeStyle(parallel, aAttribs);
    return (com.luciad.internal.lucy.addons.drawing.e.d) parallel.fvO();
  }

  /**
   * Needs a geodetic model reference, whose datum's ellipsoid the shape is built on, and a
   * delegate line of at least two points. Only the first two points are used, and the second keeps
   * the first point's Y. For example, (10, 50) and (20, 55) become (10, 50) and (20, 50). The
   * shape is then converted under "parallel"; any other reference kind gives null.
   */
  private D buildParallel(Attributes aAttribs) {
    ILcdPolypoint line = delegate.d(aAttribs);
    ILcdModelReference modelReference = model.getModelReference();
    if (modelReference instanceof com.luciad.reference.ILcdGeodeticReference) {
      com.luciad.reference.ILcdGeodeticReference geo = (com.luciad.reference.ILcdGeodeticReference) modelReference;
      com.luciad.internal.lucy.addons.drawing.e.d parallel = new com.luciad.internal.lucy.addons.drawing.e.d(geo.getGeodeticDatum().getEllipsoid());
      com.luciad.shape.ILcdPoint p1 = line.getPoint(0);
      com.luciad.shape.ILcdPoint p2 = line.getPoint(1);
      parallel.move2DPoint(0, p1.getX(), p1.getY());
      parallel.move2DPoint(1, p2.getX(), p1.getY());
      return convertShape(parallel, "parallel");
    }
    return null;
  }

  /**
   * Same pattern as createParallel, for the meridian shape.
   */
  public com.luciad.internal.lucy.addons.drawing.e.b createMeridian(Attributes aAttribs) {
    D meridian = buildMeridian(aAttribs);
    applyShapeStyle(meridian, aAttribs);
    return (com.luciad.internal.lucy.addons.drawing.e.b) meridian.fvO();
  }

  /**
   * Mirrors buildParallel but keeps the first point's X. For example, (10, 50) and (20, 55) become
   * (10, 50) and (10, 55), converted under "meridian".
   */
  private D buildMeridian(Attributes aAttribs) {
    ILcdPolypoint line = delegate.d(aAttribs);
    ILcdModelReference modelReference = model.getModelReference();
    if (modelReference instanceof com.luciad.reference.ILcdGeodeticReference) {
      com.luciad.reference.ILcdGeodeticReference geo = (com.luciad.reference.ILcdGeodeticReference) modelReference;
      com.luciad.internal.lucy.addons.drawing.e.b meridianShape = new com.luciad.internal.lucy.addons.drawing.e.b(geo.getGeodeticDatum().getEllipsoid());
      com.luciad.shape.ILcdPoint p1 = line.getPoint(0);
      com.luciad.shape.ILcdPoint p2 = line.getPoint(1);
      meridianShape.move2DPoint(0, p1.getX(), p1.getY());
      meridianShape.move2DPoint(1, p1.getX(), p2.getY());
      return convertShape(meridianShape, "meridian");
    }
    return null;
  }

  /**
   * Default 0, used for point coordinates and extrusion heights.
   */
  private double getLength(Attributes aAttribs, String aPropertyName) {
    return parseLength(aAttribs, aPropertyName, 0);

  }

  /**
   * A missing or empty attribute gives aDefaultValue, and a plain number is parsed directly.
   * Otherwise the entries of com.luciad.format.svg.e.lff are tried in array order, and the first
   * one found anywhere in the text marks where the number ends. For example, "3.5" followed by an
   * lff entry parses to 3.5. No entry found keeps the default without a log; a prefix that still
   * fails to parse logs an error and keeps the default.
   */
  private double parseLength(Attributes aAttribs, String aPropertyName, double aDefaultValue) {
    String length = aAttribs.getValue(aPropertyName);
    double d = aDefaultValue;
    if ((length != null) && !length.isEmpty()) {
      try {
        d = Double.parseDouble(length);
      } catch (NumberFormatException e) {
        //value could be filled with a unit descriptor
        int i = 0;
        int pos = -1;
        while (i < com.luciad.format.svg.e.lff.length && pos == -1) {
          pos = length.indexOf(com.luciad.format.svg.e.lff[i]);
          i++;
        }
        if (pos != -1) {
          try {
            d = Double.parseDouble(length.substring(0, pos));
          } catch (NumberFormatException nfe) {
            sLogger.error("Could not parse length [" + length + "], setting to default value " + aDefaultValue);
          }
        }
      }
    }
    return d;
  }

  /**
   * Fill-styled buffer; the width default is set in buildBuffer.
   */
  public com.luciad.shape.B createBuffer(Attributes aAttribs) {
    D buffer = buildBuffer(aAttribs);
    applyFillStyle(buffer, aAttribs);
    return (com.luciad.shape.B) buffer.fvO();
  }

  /**
   * Creates a "buffer" domain object in model and replaces the points of its base line with the
   * delegate line's points, in order, using X and Y only. Width defaults to 1000 when missing or
   * unparsable.
   */
  private D buildBuffer(Attributes aAttribs) {
    ILcdPolypoint line = delegate.d(aAttribs);
    double width = parseLength(aAttribs, "width", 1000);

    a_2 bufferSupplier = drawingFormat.getDomainObjectSupplierWithID("buffer");
    D buffer = (D) bufferSupplier.createDomainObject(model);
    y lineString = (y) ((u) buffer.fvO()).getBaseShape();

    // Removal runs from the last index down, so each removePointAt index is still valid after the
    // previous removal.
    for (int i = lineString.getPointCount(); i > 0; i--) {
      lineString.removePointAt(i - 1);
    }
    for (int i = 0; i < line.getPointCount(); i++) {
      lineString.insert2DPoint(i, line.getPoint(i).getX(), line.getPoint(i).getY());
    }

    ((u) buffer.fvO()).setWidth(width);

    return buffer;
  }

  /**
   * 3D counterpart of createBuffer. Points with Z come from parsePoints, and the "buffer3D" object
   * is cleared and refilled the same way. Width and height each default to 1000, and fill style is
   * applied before the shape is returned.
   */
  public O createLonLatHeightBuffer(Attributes aAttribs) {

    com.luciad.shape.b.y pointList = parsePoints(aAttribs);
    double width = parseLength(aAttribs, "width", 1000);
    double height = parseLength(aAttribs, "height", 1000);

    a_2 bufferSupplier = drawingFormat.getDomainObjectSupplierWithID("buffer3D");
    D bufferdo = (D) bufferSupplier.createDomainObject(model);

    com.luciad.shape.b.y buffer = (com.luciad.shape.b.y) bufferdo.fvO();

    for (int i = buffer.getPointCount(); i > 0; i--) {
      buffer.removePointAt(i - 1);
    }
    for (int i = 0; i < pointList.getPointCount(); i++) {
      buffer.insert3DPoint(i, pointList.getPoint(i).getX(), pointList.getPoint(i).getY(), pointList.getPoint(i).getZ());
    }

    ((O) bufferdo.fvO()).setWidth(width);
    ((O) bufferdo.fvO()).setHeight(height);

    applyFillStyle(bufferdo, aAttribs);

    return (O) bufferdo.fvO();
  }

  /**
   * Trims surrounding whitespace from the label before passing it on; a null label is passed on as
   * null.
   */
  @Override
  public void a(com.luciad.shape.O aText, String aLabel) {
    String label = aLabel;
    if (label != null) {
      label = label.trim();
    }
    delegate.a(aText, label);
  }

  /**
   * Circle from buildCircle with fill style applied.
   */
  @Override
  public j c(Attributes aAttribs) {
    D o = buildCircle(aAttribs);
    applyFillStyle(o, aAttribs);

    return (j) o.fvO();
  }

  /**
   * The delegate's circle is converted under "circle"; null if the converter refuses.
   */
  private D buildCircle(Attributes aAttribs) {
    j shape = delegate.c(aAttribs);
    return convertShape(shape, "circle");
  }

  /**
   * Ellipse from buildEllipse with fill style applied.
   */
  @Override
  public A l(Attributes aAttribs) {
    D o = buildEllipse(aAttribs);
    applyFillStyle(o, aAttribs);

    return (A) o.fvO();
  }

  /**
   * The delegate's ellipse is converted under "ellipse"; null if the converter refuses.
   */
  private D buildEllipse(Attributes aAttribs) {
    A shape = delegate.l(aAttribs);
    return convertShape(shape, "ellipse");
  }

  /**
   * Shared conversion step: the supplier for aID converts aShape from tempModel into model. If
   * canConvert refuses, an error is logged and null is returned. An out of bounds failure is
   * rethrown as RuntimeException. The supplier lookup is not null-checked, so aID must be
   * registered.
   */
  private D convertShape(ILcdShape aShape, String aID) {
    a_2 supplier = drawingFormat.getDomainObjectSupplierWithID(aID);
    com.luciad.lucy.model.ALcyDomainObjectConverter converter = supplier.createDomainObjectConverter();
    try {
      if (converter.canConvert(aShape, tempModel, model)) {
        return (D) converter.convert(aShape, tempModel, model);
      } else {
        sLogger.error("Couldn't convert ILcdShape [" + aShape + "] into domain object with domain object converter [" + converter + "]");
        return null;
      }
    } catch (TLcdOutOfBoundsException e) {
      throw new RuntimeException("Couldn't convert ILcdShape [" + aShape + "] into domain object ", e);
    }
  }

  /**
   * Parses the points attribute into a 3D point list.
   *
   * @return the parsed points
   */
  private com.luciad.shape.b.y parsePoints(Attributes aAttribs) {
    // Requires a "points" attribute, since StringTokenizer rejects a null string. Points are
    // separated by spaces and coordinates by commas, and two coordinates give Z = 0. For example,
    // "1,2 3,4,5" yields (1, 2, 0) and (3, 4, 5), while "7" or "1,2,3,4" is skipped with a
    // warning. A coordinate that is not a number throws NumberFormatException out of this method.
    String pointString = aAttribs.getValue("points");

    StringTokenizer strtok = new StringTokenizer(pointString, " ");
    List points = new ArrayList();

    while (strtok.hasMoreTokens()) {
      String pointToken = strtok.nextToken();
      StringTokenizer innerStrTok = new StringTokenizer(pointToken, ",");
      if (innerStrTok.countTokens() == 2 || innerStrTok.countTokens() == 3) {
        double x = Double.parseDouble(innerStrTok.nextToken());
        double y = Double.parseDouble(innerStrTok.nextToken());
        double z = 0;
        if (innerStrTok.hasMoreTokens()) {
          z = Double.parseDouble(innerStrTok.nextToken());
        }
        points.add(createPointObject(x, y, z));
      } else {
        sLogger.warn("A point in the point list had a wrong number of coordinates");
      }
    }
    // Each point is the fvO() of a separate "point" domain object created in model; the array is
    // wrapped in J with false.
    ILcd3DEditablePoint[] geomPoints = (ILcd3DEditablePoint[]) points.toArray(new ILcd3DEditablePoint[points.size()]);
    return new J(geomPoints, false);
  }

  @Override
  public ILcdPolypoint d(Attributes aAttribs) {
    // Polyline built from the points attribute rather than from the delegate, with stroke-only
    // style.
    D polyline3D = buildPolyline3D(aAttribs);
    applyShapeStyle(polyline3D, aAttribs);

    return (ILcdPolypoint) polyline3D.fvO();
  }

  /**
   * Same clear-then-insert pattern as buildBuffer, applied to a "polyline3D" object with all three
   * coordinates.
   */
  private D buildPolyline3D(Attributes aAttribs) {
    com.luciad.shape.b.y points = parsePoints(aAttribs);
    a_2 lineSupplier = drawingFormat.getDomainObjectSupplierWithID("polyline3D");
    D line3D = (D) lineSupplier.createDomainObject(model);
    com.luciad.shape.b.A shpl3D = (com.luciad.shape.b.A) line3D.fvO();
    for (int i = shpl3D.getPointCount(); i > 0; i--) {
      shpl3D.removePointAt(i - 1);
    }
    for (int i = 0; i < points.getPointCount(); i++) {
      shpl3D.insert3DPoint(i, points.getPoint(i).getX(), points.getPoint(i).getY(), points.getPoint(i).getZ());
    }
    return line3D;
  }

  @Override
  public ILcdPolypoint e(Attributes aAttribs) {
    // The delegate's polyline is converted under "polyline" and gets stroke-only style.
    D polygon = convertShape(delegate.e(aAttribs), "polyline");
    applyShapeStyle(polygon, aAttribs);
    return (ILcdPolypoint) polygon.fvO();
  }

  @Override
  public ILcdPolygon g(Attributes aAttribs) {
    // Polygon from buildPolygon with fill style applied.
    D polygon = buildPolygon(aAttribs);
    applyFillStyle(polygon, aAttribs);
    return (ILcdPolygon) polygon.fvO();
  }

  private D buildPolygon(Attributes aAttribs) {
    ILcdPolygon polygon = delegate.g(aAttribs);
    // The delegate's polygon is converted under "polygon"; null if the converter refuses.
    return convertShape(polygon, "polygon");
  }

  @Override
  public ILcdBounds h(Attributes aAttribs) {
    D bounds = buildBounds(aAttribs);
    applyFillStyle(bounds, aAttribs);
    return (ILcdBounds) bounds.fvO();
  }

  /**
   * Requires the delegate to return an ILcd2DEditableBounds. Lon-lat bounds are wrapped in N and
   * XY bounds in TLcdXYZBounds before conversion under "bounds"; any other bounds type is
   * converted as it is.
   */
  private D buildBounds(Attributes aAttribs) {
    com.luciad.shape.shape2D.ILcd2DEditableBounds bounds = (com.luciad.shape.shape2D.ILcd2DEditableBounds) delegate.h(aAttribs);
    if (bounds instanceof TLcdLonLatBounds) {
      return convertShape(new N(bounds), "bounds");
    } else if (bounds instanceof TLcdXYBounds) {
      return convertShape(new TLcdXYZBounds(bounds), "bounds");
    }
    return convertShape(bounds, "bounds");
  }

  @Override
  public com.luciad.shape.O i(Attributes aAttribs) {
    // The delegate's text shape must be a B. It is converted under "text" and gets text style
    // rather than fill style.
    D mlt = convertShape((B) delegate.i(aAttribs), "text");
    applyFontStyle(mlt, aAttribs);
    return (com.luciad.shape.O) mlt.fvO();
  }

  @Override
  public ILcdShapeList j(Attributes aAttribs) {
    // Passed to the delegate unchanged.
    return delegate.j(aAttribs);
  }

  @Override
  public ILcdShapeList a(ILcdShapeList aCodedShape, ILcdShape[] aShapes) {
    // Passed to the delegate unchanged.
    return delegate.a(aCodedShape, aShapes);
  }

  /**
   * Creates a point, or a north arrow point when the attributes carry a type.
   */
  public com.luciad.shape.ILcdPoint k(Attributes aAttribs) {
    // Coordinates x, y and z each default to 0 when absent.
    ILcd3DEditablePoint point = parsePoint3D(aAttribs, "x", "y", "z");

    // Attributes.getType returns null when no "type" attribute exists, so only its presence
    // matters, not its value. Without it, the point is converted under "point" and styled from its
    // symbol attribute. With it, the point is wrapped in
    // com.luciad.internal.lucy.addons.drawing.e.c and converted under "northarrowpoint".
    if (aAttribs.getType("type") == null) {
      D pointDomainObject = convertShape(point, "point");
      applyIconStyle(pointDomainObject, aAttribs);
      return (com.luciad.shape.ILcdPoint) pointDomainObject.fvO();
    } else {
      D pointDomainObject = convertShape(new com.luciad.internal.lucy.addons.drawing.e.c(point), "northarrowpoint");
      // The north arrow gets the dtc map as returned, without parsing any style attribute.
      pointDomainObject.U(drawingStyles.dtc());
      redDecoder.a(pointDomainObject.fvO(), pointDomainObject);
      return (com.luciad.shape.ILcdPoint) pointDomainObject.fvO();
    }
  }

  /**
   * Only the icon entry is added, from the symbol resolved by parseIconStyle. A failure is logged
   * and the map is still assigned.
   */
  private void applyIconStyle(D aShape, Attributes aAttribs) {
    e id = parseIconStyle(aAttribs);
    U layerStylePairHashMap = drawingStyles.dsY();
    if (!com.luciad.internal.lucy.addons.drawing.f.a.b(id.dpD(), layerStylePairHashMap)) {
      sLogger.warn("Adding the icon failed for shape [" + aShape + "] with attributes [" + aAttribs + "] failed");
    }
    aShape.U(layerStylePairHashMap);
    // Convert the drawing style to red
    redDecoder.a(aShape.fvO(), aShape);
  }


  private ILcd3DEditablePoint parsePoint3D(Attributes aAttribs, String aAttribNameCoord1, String aAttribNameCoord2,
                         String aAttribNameCoord3) {
    double coord1 = getLength(aAttribs, aAttribNameCoord1);
    double coord2 = getLength(aAttribs, aAttribNameCoord2);
    double coord3 = getLength(aAttribs, aAttribNameCoord3);
    return createPointObject(coord1, coord2, coord3);
  }

  /**
   * Creates a "point" domain object in model and moves its shape to the given coordinates. Only
   * the shape is returned; the domain object itself is not kept.
   */
  private ILcd3DEditablePoint createPointObject(double aX, double aY, double aZ) {
    ILcd3DEditablePoint point;
    a_2 supplier = drawingFormat.getDomainObjectSupplierWithID("point");
    D domainObject = (D) supplier.createDomainObject(model);
    point = (ILcd3DEditablePoint) domainObject.fvO();
    point.move3D(aX, aY, aZ);
    return point;
  }

  @Override
  public g m(Attributes aAttributes) {
    // Arc band from buildArcBand with fill style applied.
    D arcBand = buildArcBand(aAttributes);
    applyFillStyle(arcBand, aAttributes);
    return (g) arcBand.fvO();
  }


  private D buildArcBand(Attributes aAttributes) {
    // The delegate's arc band must be an l; it is converted under "arcBand".
    l arcBand = (l) delegate.m(aAttributes);
    return convertShape(arcBand, "arcBand");
  }

  /**
   * Arc with stroke-only style.
   */
  private ILcdShape createArc(Attributes aAttributes) {
    D arc = buildArc(aAttributes);
    applyShapeStyle(arc, aAttributes);
    return arc.fvO();
  }

  /**
   * Missing values default to center (0, 0), radii 10 and 20, start 0, end 90 and rotation 0. The
   * value passed to A is end minus start, so start 30 and end 120 give 90, and an end before the
   * start gives a negative value. Every value goes through parseLength, so lff suffixes are cut
   * the same way.
   */
  private D buildArc(Attributes aAttributes) {
    double cx = parseLength(aAttributes, "cx", 0);
    double cy = parseLength(aAttributes, "cy", 0);
    double rx = parseLength(aAttributes, "rx", 10);
    double ry = parseLength(aAttributes, "ry", 20);
    double startangle = parseLength(aAttributes, "startangle", 0);
    double endangle = parseLength(aAttributes, "endangle", 90);
    double rotangle = parseLength(aAttributes, "rotangle", 0);
    a_2 supplier = drawingFormat.getDomainObjectSupplierWithID("arc");
    D domainObject = (D) supplier.createDomainObject(model);
    k a2d = (k) domainObject.fvO();
    a2d.move2D(cx, cy);
    a2d.setA(rx);
    a2d.setB(ry);
    a2d.z(startangle);
    a2d.setRotAngle(rotangle);
    a2d.A(endangle - startangle);
    return domainObject;
  }

  /**
   * True only when the style contains "fill:" but not the exact text "fill:none"; a missing style
   * attribute or no fill entry gives false.
   */
  private boolean hasFill(Attributes aAttribs) {
    boolean fill = false;
    String style = aAttribs.getValue("style");
    if (style != null) {
      if (style.indexOf("fill:") != -1) {
        if (style.indexOf("fill:none") == -1) {
          fill = true;
        }
      }
    }
    return fill;
  }

  /**
   * Defaults are Dialog, size 10, black and full opacity. Each property is read by finding "name:"
   * and taking the trimmed text up to the next ';'. For example, "font-family:Arial;font-size:12"
   * gives family Arial and size 12. The Font is always built with Font.PLAIN; italic and bold are
   * recorded only through jw and jv. Without a style attribute, no font, family or size is set.
   */
  private e parseTextStyle(Attributes aAttribs) {
    String fontfamily = "Dialog";
    int fontStyle = Font.PLAIN;
    int fontSize = 10;
    Color fontColor = Color.black;
    double opacity = 0;
    e id = new e();

    String style = aAttribs.getValue("style");
    if (style != null) {
      if (style.indexOf("font-family:") != -1) {
        // The offset skips the name plus one character, the colon. The text is trimmed before
        // being cut at ';', so spaces just before the ';' stay in the value.
        fontfamily = style.substring(style.indexOf("font-family:") + "font-family".length() + 1).trim();
        if (fontfamily.indexOf(";") != -1) {
          fontfamily = fontfamily.substring(0, fontfamily.indexOf(";"));
        }
      }
      if (style.indexOf("font-style:") != -1) {
        String fontstyle = style.substring(style.indexOf("font-style:") + "font-style".length() + 1).trim();
        if (fontstyle.indexOf(";") != -1) {
          fontstyle = fontstyle.substring(0, fontstyle.indexOf(";"));
        }
        if ("italic".equals(fontstyle)) {
          id.jw(true);
        }
      }
      if (style.indexOf("font-weight:") != -1) {
        String fontweight = style.substring(style.indexOf("font-weight:") + "font-weight".length() + 1).trim();
        if (fontweight.indexOf(";") != -1) {
          fontweight = fontweight.substring(0, fontweight.indexOf(";"));
        }
        if ("bold".equals(fontweight)) {
          id.jv(true);
        }
      }
      if (style.indexOf("font-size:") != -1) {
        String fontsize = style.substring(style.indexOf("font-size:") + "font-size".length() + 1).trim();
        if (fontsize.indexOf(";") != -1) {
          fontsize = fontsize.substring(0, fontsize.indexOf(";"));
        }
        // Same lff suffix search as parseLength, but parsed as an int. A value that is neither an
        // integer nor an integer followed by an lff entry keeps size 10. An error is logged only
        // when an entry is found but the text before it still fails.
        if ((fontsize != null) && !fontsize.isEmpty()) {
          try {
            fontSize = Integer.parseInt(fontsize);
          } catch (NumberFormatException e) {
            int i = 0;
            int pos = -1;
            while (i < com.luciad.format.svg.e.lff.length && pos == -1) {
              pos = fontsize.indexOf(com.luciad.format.svg.e.lff[i]);
              i++;
            }
            if (pos != -1) {
              try {
                fontSize = Integer.parseInt(fontsize.substring(0, pos));
              } catch (NumberFormatException nfe) {
                sLogger.error("Wrong font size [" + fontsize + "]");
              }
            }
          }
        }
      }

      Font f = new Font(fontfamily, fontStyle, fontSize);
      id.setFont(f);
      id.IG(fontfamily);
      id.Kg(fontSize);

      // "fill:" is matched with its colon, so "fill-opacity:" does not supply the color text.
      if (style.indexOf("fill:") != -1) {
        String colorStr = style.substring(style.indexOf("fill:") + "fill".length() + 1).trim();
        if (colorStr.indexOf(";") != -1) {
          colorStr = colorStr.substring(0, colorStr.indexOf(";"));
        }
        Color c = b.ss(colorStr);
        fontColor = c;
      }
      // Opacity is kept as one minus the value and reversed when stored. For example,
      // "fill-opacity:0.25" gives 0.75 here and 0.25 passed to aj.
      if (style.indexOf("fill-opacity:") != -1) {
        String op = style.substring(style.indexOf("fill-opacity:") + "fill-opacity".length() + 1).trim();
        if (op.indexOf(";") != -1) {
          op = op.substring(0, op.indexOf(";"));
        }
        try {
          opacity = 1.0 - Double.parseDouble(op);
        } catch (NumberFormatException e) {
          sLogger.error("Could not decode text opacity: [" + op + "]");
        }
      }
    }
    // Color and opacity are set even without a style attribute, giving black at 1.0.
    id.d(fontColor);
    id.aj((float) (1.0 - opacity));

    return id;
  }

  /**
   * The returned style carries only the resolved symbol URI.
   */
  private e parseIconStyle(Attributes aAttributes) {
    e id = new e();
    String paramSymbol = aAttributes.getValue("symbol");
    String symbolURI = resolveSymbolId(paramSymbol);
    id.IH(symbolURI);
    return id;
  }

  /**
   * Results are cached under the original URI, including fallbacks. A URI that opens is kept as it
   * is. Otherwise "redlining" is replaced by "drawing" and ".gif" by ".png", and that variant is
   * kept only if it opens. If neither opens, the original URI is returned and cached, so it is not
   * probed again.
   */
  private String resolveSymbolId(String aSymbolURI) {
    String symbolURI = (String) symbolIdCache.get(aSymbolURI);
    if (symbolURI == null) {
      try {
        InputStream inputStream = inputStreamFactory.createInputStream(aSymbolURI);
        inputStream.close();
        symbolURI = aSymbolURI;
      } catch (IOException e) {
        // the symbol cannot be opened, try the drawing variant of its path
        symbolURI = aSymbolURI.replaceAll("redlining", "drawing");
        symbolURI = symbolURI.replaceAll(".gif", ".png");

        try {
          InputStream inputStream = inputStreamFactory.createInputStream(symbolURI);
          inputStream.close();
        } catch (IOException ee) {
          // fall back to the original symbol
          symbolURI = aSymbolURI;
        }
      }
      symbolIdCache.put(aSymbolURI, symbolURI);
    }
    return symbolURI;
  }

  /**
   * Defaults are black, width 1 and fully opaque. Unlike the fill opacity, a malformed stroke
   * opacity is not caught and throws NumberFormatException. Width must be an integer; otherwise,
   * for example "1.5", an error is logged and the default width is kept.
   */
  private e parseStrokeStyle(Attributes aAttributes) {
    // Holds the stroke color despite its name.
    Color fontColor = Color.black;
    float opacity = 0;
    int strokeWidth = 1;
    e id = new e();

    String style = aAttributes.getValue("style");
    if (style != null) {
      // "stroke:" is matched with its colon, so it never matches "stroke-opacity" or
      // "stroke-width".
      if (style.indexOf("stroke:") != -1) {
        String colorStr = style.substring(style.indexOf("stroke:") + "stroke".length() + 1).trim();
        if (colorStr.indexOf(";") != -1) {
          colorStr = colorStr.substring(0, colorStr.indexOf(";"));
        }
        Color c = b.ss(colorStr);
        fontColor = c;
      }
      // These two keys are searched without a colon, and the name length plus one character is
      // skipped. Opacity is stored as one minus the value and reversed at the end. For example,
      // "stroke-opacity:0.4" gives 0.6 here and 0.4 passed to ah.
      if (style.indexOf("stroke-opacity") != -1) {
        String op = style.substring(style.indexOf("stroke-opacity") + "stroke-opacity".length() + 1).trim();
        if (op.indexOf(";") != -1) {
          op = op.substring(0, op.indexOf(";"));
        }
        opacity = 1 - Float.parseFloat(op);
      }
      if (style.indexOf("stroke-width") != -1) {
        String width = style.substring(style.indexOf("stroke-width") + "stroke-width".length() + 1).trim();
        if (width.indexOf(";") != -1) {
          width = width.substring(0, width.indexOf(";"));
        }
        try {
          strokeWidth = Integer.parseInt(width);
        } catch (NumberFormatException nfe) {
          sLogger.error("Could not decode stroke width: [" + width + "]");
        }
      }

      // Check if arrows are used.
      id.ju(false);
      // Both marker flags are reset first. Then ju is set when "marker-end" appears and jt when
      // "marker-start" appears, independently of each other.
      id.jt(false);
      if (style.indexOf("marker-end") != -1) {
        if (style.indexOf("marker-start") != -1) {
          id.ju(true);
          id.jt(true);
        } else {
          id.ju(true);
        }
      } else {
        if (style.indexOf("marker-start") != -1) {
          id.jt(true);
        }
      }

      // "stroke-dash:" with its colon does not match "stroke-dasharray". Curved, Sawtooth,
      // triangleline, tripleline and ttt, in any case, go through a.Jc into id.a with jr false and
      // js true. Any other name is translated by toDashPattern into IF with jr true and js false,
      // so "dot" becomes "4.0 4.0".
      if (style.indexOf("stroke-dash:") != -1) {
        String dashArray = style.substring(style.indexOf("stroke-dash:") + "stroke-dash".length() + 1).trim();
        if (dashArray.indexOf(";") != -1) {
          dashArray = dashArray.substring(0, dashArray.indexOf(";"));
        }

        if ("Curved".equalsIgnoreCase(dashArray) || "Sawtooth".equalsIgnoreCase(dashArray)) {
          id.a(com.luciad.internal.lucy.addons.drawing.f.a.Jc(toDashPattern(dashArray)));
          id.jr(false);
          id.js(true);
        } else if ("triangleline".equalsIgnoreCase(dashArray)
                   || "tripleline".equalsIgnoreCase(dashArray) || "ttt".equalsIgnoreCase(dashArray)) {
          id.a(com.luciad.internal.lucy.addons.drawing.f.a.Jc(toDashPattern(dashArray)));
          id.jr(false);
          id.js(true);
        } else {
          id.IF(toDashPattern(dashArray));
          id.jr(true);
          id.js(false);
        }
      }
      // Handled after stroke-dash. When both are present, the raw dasharray text replaces the IF
      // value and sets jr true and js false.
      if (style.indexOf("stroke-dasharray") != -1) {
        String dashArray = style.substring(style.indexOf("stroke-dasharray") + "stroke-dasharray".length() + 1).trim();
        if (dashArray.indexOf(";") != -1) {
          dashArray = dashArray.substring(0, dashArray.indexOf(";"));
        }
        id.IF(dashArray);
        id.jr(true);
        id.js(false);
      }
    }

    id.setLineColor(fontColor);
    id.ai(strokeWidth);
    id.ah((float) (1.0 - opacity));
    return id;
  }

  /**
   * Unlike text and stroke, fill opacity is stored as given, with a default of 1. The filled flag
   * comes from hasFill, separately from the color. "fill:none" still passes "none" to b.ss, but
   * setFilled then receives false.
   */
  private e parseFillStyle(Attributes aAttributes) {
    e id = new e();

    Color fontColor = Color.black;
    double opacity = 1;
    String style = aAttributes.getValue("style");
    if (style != null) {
      if (style.indexOf("fill:") != -1) {
        String colorStr = style.substring(style.indexOf("fill:") + "fill".length() + 1).trim();
        if (colorStr.indexOf(";") != -1) {
          colorStr = colorStr.substring(0, colorStr.indexOf(";"));
        }
        Color c = b.ss(colorStr);
        fontColor = c;
      }
      if (style.indexOf("fill-opacity:") != -1) {
        String op = style.substring(style.indexOf("fill-opacity:") + "fill-opacity".length() + 1).trim();
        if (op.indexOf(";") != -1) {
          op = op.substring(0, op.indexOf(";"));
        }
        try {
          opacity = Double.parseDouble(op);
        } catch (NumberFormatException e) {
          sLogger.error("Could not fill color opacity: [" + op + "]");
        }
      }
    }

    id.setFillColor(fontColor);
    id.ak((float) opacity);
    id.setFilled(hasFill(aAttributes));
    return id;
  }

  /**
   * Maps a pattern name, ignoring case, to a pattern string. "solid" gives null and any unknown
   * name gives the empty string. The line-type names map to differently cased names such as
   * "tripleLine", which parseStrokeStyle then passes through a.Jc.
   */
  private static String toDashPattern(String aDashPatternName) {
    String dashArrayString = "";
    if ("solid".equalsIgnoreCase(aDashPatternName)) {
      dashArrayString = null;
    } else if ("dot".equalsIgnoreCase(aDashPatternName)) {
      dashArrayString = "4.0 4.0";
    } else if ("dotdash".equalsIgnoreCase(aDashPatternName)) {
      dashArrayString = "4.0 4.0 8.0 4.0";
    } else if ("longdash".equalsIgnoreCase(aDashPatternName)) {
      dashArrayString = "12.0 4.0";
    } else if ("longshortdash".equalsIgnoreCase(aDashPatternName)) {
      dashArrayString = "12.0 4.0 6.0 4.0";
    } else if ("mediumdash".equalsIgnoreCase(aDashPatternName)) {
      dashArrayString = "8.0 4.0";
    } else if ("shortdash".equalsIgnoreCase(aDashPatternName)) {
      dashArrayString = "6.0 4.0";
    } else if ("doubledot".equalsIgnoreCase(aDashPatternName)) {
      dashArrayString = "8.0 4.0 4.0 4.0 4.0 4.0";
    } else if ("triangleline".equalsIgnoreCase(aDashPatternName)) {
      dashArrayString = "triangleLine";
    } else if ("tripleline".equalsIgnoreCase(aDashPatternName)) {
      dashArrayString = "tripleLine";
    } else if ("ttt".equalsIgnoreCase(aDashPatternName)) {
      dashArrayString = "TTT";
    } else if ("curved".equalsIgnoreCase(aDashPatternName)) {
      dashArrayString = "curved";
    } else if ("sawtooth".equalsIgnoreCase(aDashPatternName)) {
      dashArrayString = "sawTooth";
    }
    return dashArrayString;
  }
}
