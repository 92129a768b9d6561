/*
 * Builds drawing-layer shapes while an SVG document is decoded. It wraps another
 * ILcdSVGShapeFactory, lets it parse the basic geometry, converts the result into a
 * TLcySLDDomainObject through the drawing format's domain object suppliers, and returns that
 * domain object's delegate shape. The element's style attribute is parsed into a ShapeStyle,
 * turned into an SLD feature type style, set on the domain object and registered with the decoder,
 * so the decoder can map each returned shape back to its domain object. Non-standard elements
 * arrive in createUnknownShape, which dispatches on the element name. The build methods produce
 * unstyled domain objects, so the same geometry can either be styled directly or be extruded
 * first.
 */
package com.luciad.internal.lucy.addons.drawing.format.svg;

import com.luciad.format.svg.ILcdSVGConstants;
import com.luciad.format.svg.ILcdSVGShapeFactory;
import com.luciad.internal.lucy.addons.drawing.sld.TLinSLDStyleUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdText;
import com.luciad.shape.shape2D.ILcd2DEditableArc;
import com.luciad.shape.shape2D.ILcd2DEditableArcBand;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableGeoBuffer;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.ILcd2DEditableText;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePolyline;
import com.luciad.shape.shape3D.ILcdEditableExtrudedShape;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBuffer;
import com.luciad.shape.shape3D.TLcdLonLatHeightDome;
import com.luciad.shape.shape3D.TLcdLonLatHeightSphere;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;

import com.luciad.internal.lucy.addons.drawing.sld.SldSettings;
import com.luciad.internal.lucy.addons.drawing.shape.MeridianShape;
import com.luciad.internal.lucy.addons.drawing.shape.NorthArrowPoint;
import com.luciad.internal.lucy.addons.drawing.shape.ParallelShape;

/**
 * Decorator around a plain SVG shape factory. Geometry parsing is delegated; domain object
 * creation, styling and registration with the decoder happen here.
 */
class SvgDrawingShapeFactory implements ILcdSVGShapeFactory {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(SvgDrawingShapeFactory.class.getName());

  /**
   * Wrapped factory that parses the standard SVG geometry; the text, path and shape-list calls are
   * forwarded to it unchanged.
   */
  private ILcdSVGShapeFactory decoratedFactory;
  /**
   * Model that every supplier-created domain object is created against; its model reference
   * decides whether parallels and meridians can be built at all.
   */
  private ILcdModel targetModel;
  /**
   * SLD style factory taken from the decoder's drawing format properties; each apply method asks
   * it for a fresh polygon, line, label, point or compass style.
   */
  private SldSettings sldStyleFactory;

  private final TLcyDrawingFormat drawingFormat;
  /**
   * Receives every styled domain object through registerDomainObject, keyed by its delegate shape.
   */
  private final TLcyRedToDrawingModelDecoder drawingModelDecoder;
  /**
   * Built from the same descriptor and reference as targetModel but as a separate instance; it is
   * passed as the source model in conversions.
   */
  private final ILcdModel sourceModel;
  /**
   * Maps a requested icon location to the location that resolveIconLocation settled on, so each
   * distinct name is probed with input streams only once per factory.
   */
  private Map iconCache = new HashMap();
  /**
   * Used only to test whether an icon location can be opened.
   */
  private TLcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();


  /**
   * Reads the SLD settings from the decoder's drawing format rather than from aDrawingFormat, so
   * the two arguments are expected to describe the same format.
   */
  public SvgDrawingShapeFactory(ILcdSVGShapeFactory aDecoratedFactory,
                                ILcdModelReference aModelReference,
                                TLcyRedToDrawingModelDecoder aDrawingModelDecoder,
                                TLcyDrawingFormat aDrawingFormat,
                                ILcdModelDescriptor aTargetModelDescriptor,
                                ILcdModelFactory aModelFactory) {
    decoratedFactory = aDecoratedFactory;
    drawingFormat = aDrawingFormat;
    drawingModelDecoder = aDrawingModelDecoder;
    sldStyleFactory = SldSettings.getInstance(drawingModelDecoder.getDrawingFormat().getProperties());
    // The model factory is called twice with identical arguments, which yields separate target and
    // source models.
    targetModel = aModelFactory.createModel(aTargetModelDescriptor, aModelReference);
    sourceModel = aModelFactory.createModel(aTargetModelDescriptor, aModelReference);
  }

  /**
   * Matches element names case-insensitively. The extruded variants build the unstyled base shape
   * and let extrude style the extruded result. The remaining known names reuse the public create
   * methods. Any other name is handed to the supplier registered under that exact name. The result
   * is null, with an error logged, when nothing produced a shape.
   */
  public ILcdShape createUnknownShape(Attributes aAttributes, String aLocalName) {
    Object shape = null;
    if (aLocalName.equalsIgnoreCase("extrudedarc")) {
      // The third argument names the supplier that must be able to extrude this kind of base
      // shape, here the one registered as "arc".
      shape = extrude(buildArc(aAttributes), aAttributes, "arc").getDelegateShape();
    } else if (aLocalName.equalsIgnoreCase("extrudedarcband")) {
      shape = extrude(buildArcBand(aAttributes), aAttributes, "arcBand").getDelegateShape();
    } else if (aLocalName.equalsIgnoreCase("extrudedrect")) {
      shape = extrude(buildBounds(aAttributes), aAttributes, "bounds").getDelegateShape();
    } else if (aLocalName.equalsIgnoreCase("extrudedbuffer")) {
      shape = extrude(buildBuffer(aAttributes), aAttributes, "buffer").getDelegateShape();
    } else if (aLocalName.equalsIgnoreCase("extrudedcircle")) {
      shape = extrude(buildCircle(aAttributes), aAttributes, "circle").getDelegateShape();
    } else if (aLocalName.equalsIgnoreCase("extrudedellipse")) {
      shape = extrude(buildEllipse(aAttributes), aAttributes, "ellipse").getDelegateShape();
    } else if (aLocalName.equalsIgnoreCase("extrudedparallel")) {
      shape = extrude(buildParallel(aAttributes), aAttributes, "parallel").getDelegateShape();
    } else if (aLocalName.equalsIgnoreCase("extrudedmeridian")) {
      shape = extrude(buildMeridian(aAttributes), aAttributes, "meridian").getDelegateShape();
    } else if (aLocalName.equalsIgnoreCase("extrudedpolygon")) {
      shape = extrude(buildPolygon(aAttributes), aAttributes, "polygon").getDelegateShape();
    } else if (aLocalName.equalsIgnoreCase("extrudedpolyline")) {
      // Extruded polylines use the 3D polyline builder, which reads the points attribute itself,
      // so per-point z values are kept.
      shape = extrude(buildPolyline3D(aAttributes), aAttributes, "polyline3D").getDelegateShape();
    } else if (aLocalName.equalsIgnoreCase("multilinetext")) {
      // Uses createText, so the text is already converted, styled with a label style and
      // registered before its character sizes are set to zero.
      ILcd2DEditableText text = ((ILcd2DEditableText) createText(aAttributes));
      text.setCharacterHeight(0);
      text.setCharacterWidth(0);
      shape = text;
    } else if (aLocalName.equalsIgnoreCase("dome")) {
      shape = createDome(aAttributes);
    } else if (aLocalName.equalsIgnoreCase("sphere")) {
      shape = createSphere(aAttributes);
    } else if (aLocalName.equalsIgnoreCase("parallel")) {
      shape = createParallel(aAttributes);
    } else if (aLocalName.equalsIgnoreCase("meridian")) {
      shape = createMeridian(aAttributes);
    } else if (aLocalName.equalsIgnoreCase("buffer")) {
      shape = createBuffer(aAttributes);
    } else if (aLocalName.equalsIgnoreCase("lonlatheightbuffer")) {
      shape = createLonLatHeightBuffer(aAttributes);
    } else if (aLocalName.equalsIgnoreCase("arc")) {
      shape = createArc(aAttributes);
    } else {
      // Domain object converter
      TLcySLDDomainObject sldShape = convertDomainObject(aLocalName, aAttributes);
      if (sldShape != null) {
        // Converted custom domain objects always get the polygon-based fill style, whatever their
        // geometry.
        applyFillStyle(sldShape, aAttributes);
        shape = sldShape.getDelegateShape();
      }
    }

    // A null shape reaches this point for unknown names without a matching supplier or converter,
    // and also when a builder returns null.
    if (shape == null) {
      sLogger.error("Could not decode " + aLocalName);
    }
    return (ILcdShape) shape;
  }


  /**
   * Converts the raw SAX attributes, not a parsed shape, into an SLD domain object. The result is
   * null when no supplier has this ID, when the supplier offers no converter, or when the
   * converter declines the attributes. A TLcdOutOfBoundsException during conversion is rethrown as
   * a RuntimeException that names the ID.
   */
  private TLcySLDDomainObject convertDomainObject(String aDomainObjectID, Attributes aAttributes) {
    ALcyDomainObjectSupplier domainObjectSupplier = drawingFormat.getDomainObjectSupplierWithID(aDomainObjectID);
    if (domainObjectSupplier == null) {
      return null;
    }
    ALcyDomainObjectConverter converter = domainObjectSupplier.createDomainObjectConverter();
    if (converter == null) {
      return null;
    }
    if (converter.canConvert(aAttributes, sourceModel, targetModel, TLcySLDDomainObject.class)) {
      try {
        return (TLcySLDDomainObject) converter.convert(aAttributes,
                                                       sourceModel,
                                                       targetModel,
                                                       TLcySLDDomainObject.class);
      } catch (TLcdOutOfBoundsException e) {
        throw new RuntimeException(
            "Unable to convert SLD shape from [" + aDomainObjectID + "]. An out of bounds exception has occured: " + e
                .getMessage(), e);
      }
    }
    return null;
  }


  /**
   * Turns an already built domain object into an extruded one, using the converter of the supplier
   * named by aDomainObjectID. The converted object is adapted to ILcdEditableExtrudedShape to set
   * its vertical range from minz and maxz, each defaulting to 0. For example, minz absent and
   * maxz="250" gives the range 0 to 250. The fill style is applied to the new object, not to
   * aShape. A converter that refuses throws IllegalArgumentException.
   */
  private TLcySLDDomainObject extrude(TLcySLDDomainObject aShape, Attributes aAttributes, String aDomainObjectID) {
    double minz = getLength(aAttributes, "minz");
    double maxz = getLength(aAttributes, "maxz");

    ALcyDomainObjectSupplier domainObjectSupplier = drawingFormat.getDomainObjectSupplierWithID(aDomainObjectID);
    ALcyDomainObjectConverter converter = domainObjectSupplier.createDomainObjectConverter();
    if (converter.canConvert(aShape, targetModel, targetModel, ILcdEditableExtrudedShape.class)) {
      try {
        TLcySLDDomainObject domainobject = (TLcySLDDomainObject) converter
            .convert(aShape, targetModel, targetModel, ILcdEditableExtrudedShape.class);
        // Conversion yields the domain object, and adapt gives the extruded-shape view of it whose
        // z range can be edited.
        ILcdEditableExtrudedShape extruded = converter
            .adapt(domainobject, targetModel, ILcdEditableExtrudedShape.class);
        extruded.setMinimumZ(minz);
        extruded.setMaximumZ(maxz);
        applyFillStyle(domainobject, aAttributes);
        return domainobject;
      } catch (TLcdOutOfBoundsException e) {
        throw new RuntimeException("Couldn't extrude domain object [" + aShape + "]", e);
      }
    } else {
      throw new IllegalArgumentException(
          "Domainobject [" + aShape + "] cannot be extruded by domain object supplier [" + domainObjectSupplier + "]");
    }
  }


  /**
   * Builds a polygon style that carries both the stroke parsed by applyStrokeStyle and the fill. A
   * failing TLinSLDStyleUtil call only logs a warning, and the style is still set with whatever
   * parts succeeded. The shape is registered with the decoder last, after its style is set.
   */
  private void applyFillStyle(TLcySLDDomainObject aShape, Attributes aAttributes) {
    ShapeStyle fillstyle = readFillStyle(aAttributes);
    TLcdSLDFeatureTypeStyle style = sldStyleFactory.createPolygonStyle();
    applyStrokeStyle(aShape, aAttributes, style);
    //Add the fill color
    if (!TLinSLDStyleUtil.addFillStyle(fillstyle.getFillColor(), style)) {
      sLogger.warn("Adding the fill color failed for shape [" + aShape + "] with attributes [" + aAttributes
          + "] failed");
    }
    //Add opacity
    if (!TLinSLDStyleUtil.addFillOpacityStyle(fillstyle.getFillOpacity(), style)) {
      sLogger.warn("Adding the fill opacity failed for shape [" + aShape + "] with attributes [" + aAttributes
          + "] failed");
    }
    //Add no fill
    if (!fillstyle.isFilled() && !TLinSLDStyleUtil.addNoFill(style)) {
      sLogger.warn("Adding the nofill property failed for shape [" + aShape + "] with attributes [" + aAttributes
          + "] failed");
    }

    aShape.setStyle(style);
    // Registration keys on the delegate shape because that shape, not the domain object, is what
    // the create methods return to the SVG decoder.
    drawingModelDecoder.registerDomainObject(aShape.getDelegateShape(), aShape);
  }

  /**
   * No per-element state is kept between createUnknownShape calls, so there is nothing to finish
   * here.
   */
  public void endUnknownShape() {
  }

  @Override
  public ILcdShape createPath(Attributes aAttributes) {
    return decoratedFactory.createPath(aAttributes);
  }

  /**
   * Only editable text objects accept element content; content for any other unknown shape is
   * ignored.
   */
  public void setUnknownShapeText(Object aObject, String aText) {
    if (aObject instanceof ILcd2DEditableText) {
      ILcd2DEditableText text = (ILcd2DEditableText) aObject;
      text.setTextString(aText);
    }
  }

  /**
   * Builds a label style from readFontStyle. Bold and italic are added as separate weight and
   * style entries, next to the combined font and color entry. As in the other apply methods, a
   * failed step only logs a warning.
   */
  private void applyFontStyle(TLcySLDDomainObject aShape, Attributes aAttributes) {
    ShapeStyle fontstyle = readFontStyle(aAttributes);
    TLcdSLDFeatureTypeStyle style = sldStyleFactory.createLabelStyle();
    // Add font family
    if (!TLinSLDStyleUtil.addFontFamilyStyle(fontstyle.getFontFamily(), style)) {
      sLogger.warn("Adding the font family failed for shape [" + aShape + "] with attributes [" + aAttributes
          + "] failed");
    }
    if (!TLinSLDStyleUtil.addFontAllStyle(fontstyle.getFont(), fontstyle.getFontColor(), style)) {
      sLogger.warn("Adding the font and font color failed for shape [" + aShape + "] with attributes [" + aAttributes
          + "] failed");
    }
    if (!TLinSLDStyleUtil.addFontSizeStyle(fontstyle.getFontSize(), style)) {
      sLogger.warn("Adding the font size failed for shape [" + aShape + "] with attributes [" + aAttributes
          + "] failed");

    }
    if (!TLinSLDStyleUtil.addFontWeightStyle(fontstyle.isFontBold(), style)) {
      sLogger.warn("Adding the font weight failed for shape [" + aShape + "] with attributes [" + aAttributes
          + "] failed");
    }
    //Add font style
    if (!TLinSLDStyleUtil.addFontStyleStyle(fontstyle.isFontItalic(), style)) {
      sLogger.warn("Adding the font style failed for shape [" + aShape + "] with attributes [" + aAttributes
          + "] failed");
    }
    //Add text opacity
    if (!TLinSLDStyleUtil.addTextOpacity(fontstyle.getFontOpacity(), style)) {
      sLogger.warn("Adding the font opacity failed for shape [" + aShape + "] with attributes [" + aAttributes
          + "] failed");
    }
    aShape.setStyle(style);
    drawingModelDecoder.registerDomainObject(aShape.getDelegateShape(), aShape);
  }

  /**
   * Parses the element as a circle, lets the drawing format's general converter turn it into a
   * dome, and then wraps the dome's delegate shape again through the "dome" supplier so the styled
   * and registered object belongs to that supplier. A refusal or an out-of-bounds error becomes a
   * RuntimeException.
   */
  public TLcdLonLatHeightDome createDome(Attributes aAttributes) {
    TLcySLDDomainObject circle = buildCircle(aAttributes);
    ALcyDomainObjectConverter domainObjectConverter = drawingFormat.getDomainObjectConverter();
    try {
      if (domainObjectConverter
          .canConvert(circle, sourceModel, targetModel, TLcdLonLatHeightDome.class)) {
        TLcySLDDomainObject dome = (TLcySLDDomainObject) domainObjectConverter
            .convert(circle, sourceModel, targetModel, TLcdLonLatHeightDome.class);
        TLcySLDDomainObject shape = toDomainObject(dome.getDelegateShape(), "dome");
        applyFillStyle(shape, aAttributes);
        return (TLcdLonLatHeightDome) shape.getDelegateShape();
      } else {
        throw new RuntimeException("Unable to create a dome from circle [" + circle + "]");
      }
    } catch (TLcdOutOfBoundsException e) {
      throw new RuntimeException("Unable to create a dome from circle [" + circle
                                 + "]. An out of bounds exception has occured: "
                                 + e);
    }
  }

  /**
   * Same steps as createDome, but the circle is converted to a sphere and wrapped by the "sphere"
   * supplier.
   */
  public TLcdLonLatHeightSphere createSphere(Attributes aAttributes) {
    TLcySLDDomainObject circle = buildCircle(aAttributes);
    ALcyDomainObjectConverter domainObjectConverter = drawingFormat.getDomainObjectConverter();
    try {
      if (domainObjectConverter
          .canConvert(circle, sourceModel, targetModel, TLcdLonLatHeightSphere.class)) {
        TLcySLDDomainObject sphere = (TLcySLDDomainObject) domainObjectConverter
            .convert(circle, sourceModel, targetModel, TLcdLonLatHeightSphere.class);
        TLcySLDDomainObject shape = toDomainObject(sphere.getDelegateShape(), "sphere");
        applyFillStyle(shape, aAttributes);
        return (TLcdLonLatHeightSphere) shape.getDelegateShape();
      } else {
        throw new RuntimeException("Unable to create a sphere from circle [" + circle + "]");
      }
    } catch (TLcdOutOfBoundsException e) {
      throw new RuntimeException("Unable to create a sphere from circle [" + circle
                                 + "]. An out of bounds exception has occured: "
                                 + e);
    }
  }

  /**
   * Lines only get stroke settings, so the fill-related keys of the style attribute are ignored
   * for them.
   */
  private void applyLineStyle(TLcySLDDomainObject aShape, Attributes aAttributes) {
    TLcdSLDFeatureTypeStyle style = sldStyleFactory.createLineStyle();
    applyStrokeStyle(aShape, aAttributes, style);
    aShape.setStyle(style);
    drawingModelDecoder.registerDomainObject(aShape.getDelegateShape(), aShape);
  }

  /**
   * Reads the stroke settings and adds them to styleSFCT, which the caller owns and later sets on
   * the shape. Arrow markers are added only when the style names them. A simple dash and a mark
   * dash exclude each other, and the simple dash is checked first.
   */
  private void applyStrokeStyle(ILcdShape aShape, Attributes aAttributes, TLcdSLDFeatureTypeStyle styleSFCT) {
    ShapeStyle linestyle = readLineStyle(aAttributes);
    if (!TLinSLDStyleUtil.addSLDStrokeColor(linestyle.getLineColor(), styleSFCT)) {
      sLogger.warn("Adding the stroke color failed for shape [" + aShape + "] with attributes [" + aAttributes
          + "] failed");
    }
    if (!TLinSLDStyleUtil.addSLDStrokeOpacity(linestyle.getLineOpacity(), styleSFCT)) {
      sLogger.warn("Adding the stroke opacity failed for shape [" + aShape + "] with attributes [" + aAttributes
          + "] failed");
    }
    if (!TLinSLDStyleUtil.addStrokeWidth(linestyle.getLineWidth(), styleSFCT)) {
      sLogger.warn("Adding the stroke color width for shape [" + aShape + "] with attributes [" + aAttributes
          + "] failed");
    }
    if (linestyle.isStartArrow() && !TLinSLDStyleUtil.addMarkerStartStyle("markerstart", styleSFCT)) {
      sLogger.warn("Adding the start marker for shape [" + aShape + "] with attributes [" + aAttributes
          + "] failed");
    }
    if (linestyle.isEndArrow() && !TLinSLDStyleUtil.addMarkerEndStyle("markerend", styleSFCT)) {
      sLogger.warn("Adding the end marker for shape [" + aShape + "] with attributes [" + aAttributes
          + "] failed");
    }
    if (linestyle.isLineSimpleDash()) {
      if (!TLinSLDStyleUtil.addStrokeDash(linestyle.getLineDash(), styleSFCT)) {
        sLogger.warn("Adding the stroke dash for shape [" + aShape + "] with attributes [" + aAttributes
            + "] failed");
      }
    } else if (linestyle.isLineMarkDash() && !TLinSLDStyleUtil.addMarkStyle(linestyle.getLineMark(), styleSFCT)) {
      sLogger.warn("Adding the stroke mark dash for shape [" + aShape + "] with attributes [" + aAttributes
          + "] failed");
    }
  }

  /**
   * The cast relies on buildParallel having wrapped a ParallelShape; buildParallel returns null
   * for a non-geodetic model reference.
   */
  public ParallelShape createParallel(Attributes aAttributes) {
    TLcySLDDomainObject parallel = buildParallel(aAttributes);
    applyLineStyle(parallel, aAttributes);
    return (ParallelShape) parallel.getDelegateShape();
  }

  /**
   * Keeps only the first two points of the delegate polyline, so the element needs at least two.
   * The second point takes the latitude of the first, which keeps the parallel on one latitude.
   * For example, (10,50) and (20,55) become (10,50) and (20,50). The ellipsoid comes from the
   * target model's geodetic datum.
   */
  private TLcySLDDomainObject buildParallel(Attributes aAttributes) {
    ILcdPolyline polyline = decoratedFactory.createPolyline(aAttributes);

    ILcdModelReference reference = targetModel.getModelReference();
    if (reference instanceof ILcdGeodeticReference) {
      ParallelShape parallel = new ParallelShape(((ILcdGeodeticReference) reference).getGeodeticDatum().getEllipsoid());
      ILcdPoint first_point = polyline.getPoint(0);
      ILcdPoint second_point = polyline.getPoint(1);
      parallel.move2DPoint(0, first_point.getX(), first_point.getY());
      parallel.move2DPoint(1, second_point.getX(), first_point.getY());
      return toDomainObject(parallel, "parallel");
    }
    return null;
  }

  public MeridianShape createMeridian(Attributes aAttributes) {
    TLcySLDDomainObject meridian = buildMeridian(aAttributes);
    applyLineStyle(meridian, aAttributes);
    return (MeridianShape) meridian.getDelegateShape();
  }

  /**
   * Mirror of buildParallel: the second point keeps the longitude of the first, so (10,50) and
   * (20,55) become (10,50) and (10,55), a segment along one meridian.
   */
  private TLcySLDDomainObject buildMeridian(Attributes aAttributes) {
    ILcdPolyline polyline = decoratedFactory.createPolyline(aAttributes);
    ILcdModelReference reference = targetModel.getModelReference();
    if (reference instanceof ILcdGeodeticReference) {
      MeridianShape meridian = new MeridianShape(((ILcdGeodeticReference) reference).getGeodeticDatum().getEllipsoid());
      ILcdPoint first_point = polyline.getPoint(0);
      ILcdPoint second_point = polyline.getPoint(1);
      meridian.move2DPoint(0, first_point.getX(), first_point.getY());
      meridian.move2DPoint(1, first_point.getX(), second_point.getY());
      return toDomainObject(meridian, "meridian");
    }
    return null;
  }


  /**
   * Shorthand for a length whose default is 0, as used for coordinates and for minz and maxz.
   */
  private double getLength(Attributes aAttributes, String aLengthName) {
    return getLengthOrDefault(aAttributes, aLengthName, 0.0f);
  }

  /**
   * Parses the length from the attributes, if it cannot be parsed, returns a default value.
   * @param aAttributes an Attributes element
   * @param aLengthName the name of the SVG attribute for this length
   * @param aDefaultValue a default value
   * @return the parsed or default value.
   */
  private double getLengthOrDefault(Attributes aAttributes, String aLengthName, double aDefaultValue) {
    // An absent or empty attribute keeps the default without logging.
    String length_s = aAttributes.getValue(aLengthName);
    double length = aDefaultValue;
    if (length_s != null && !length_s.isEmpty()) {
      try {
        length = Double.parseDouble(length_s);
      } catch (NumberFormatException ex) {
        // When the value is not a plain number, the units in ILcdSVGConstants.UNITS are tried in
        // array order, and the first one that occurs anywhere in the string cuts it. For example,
        // "12px" parses to 12 if "px" is one of those units. A string containing no listed unit
        // keeps the default without a log message.
        int index = 0;
        int unit_found = -1;
        while (index < ILcdSVGConstants.UNITS.length && unit_found == -1) {
          unit_found = length_s.indexOf(ILcdSVGConstants.UNITS[index]);
          index++;
        }
        if (unit_found != -1) {
          try {
            length = Double.parseDouble(length_s.substring(0, unit_found));
          } catch (NumberFormatException ex2) {
            sLogger.error("Could not parse length [" + length_s + "], setting to default value " + aDefaultValue);
          }
        }
      }
    }
    return length;
  }

  /**
   * Geo buffers are filled shapes, so they get the polygon-based fill style together with their
   * stroke.
   */
  public ILcdGeoBuffer createBuffer(Attributes aAttributes) {
    TLcySLDDomainObject buffer = buildBuffer(aAttributes);
    applyFillStyle(buffer, aAttributes);
    return (ILcdGeoBuffer) buffer.getDelegateShape();
  }

  /**
   * Takes a fresh "buffer" domain object from its supplier and replaces its base polyline's points
   * with those parsed by the wrapped factory. Points are removed from the last index down so the
   * remaining indices stay valid during removal. The width defaults to 1000 when absent or
   * unparsable.
   */
  private TLcySLDDomainObject buildBuffer(Attributes aAttributes) {
    ILcdPolyline point_list = decoratedFactory.createPolyline(aAttributes);
    double width = getLengthOrDefault(aAttributes, "width", 1000.0f);

    ALcyDomainObjectSupplier domainObjectSupplier = drawingFormat.getDomainObjectSupplierWithID("buffer");
    TLcySLDDomainObject sldDomainObject = (TLcySLDDomainObject) domainObjectSupplier.createDomainObject(targetModel);

    ILcd2DEditablePolyline polyline = (ILcd2DEditablePolyline) ((ILcd2DEditableGeoBuffer) sldDomainObject
        .getDelegateShape()).getBaseShape();
    for (int i = polyline.getPointCount(); i > 0; i--) {
      polyline.removePointAt(i - 1);
    }
    for (int i = 0; i < point_list.getPointCount(); i++) {
      polyline.insert2DPoint(i, point_list.getPoint(i).getX(), point_list.getPoint(i).getY());
    }
    ((ILcd2DEditableGeoBuffer) sldDomainObject.getDelegateShape()).setWidth(width);
    return sldDomainObject;
  }

  /**
   * 3D counterpart of buildBuffer: the points come from readPointList3D, so z values are kept.
   * Width and height each default to 1000, and the "buffer3D" supplier's delegate shape is itself
   * the editable point list.
   */
  public TLcdLonLatHeightBuffer createLonLatHeightBuffer(Attributes aAttributes) {
    ILcd3DEditablePointList polyline_3d = readPointList3D(aAttributes);
    double width = getLengthOrDefault(aAttributes, "width", 1000.0f);
    double height = getLengthOrDefault(aAttributes, "height", 1000.0f);

    ALcyDomainObjectSupplier domainObjectSupplier = drawingFormat.getDomainObjectSupplierWithID("buffer3D");
    TLcySLDDomainObject sldDomainObject = (TLcySLDDomainObject) domainObjectSupplier.createDomainObject(targetModel);

    ILcd3DEditablePointList polyline = (ILcd3DEditablePointList) sldDomainObject.getDelegateShape();
    for (int i = polyline.getPointCount(); i > 0; i--) {
      polyline.removePointAt(i - 1);
    }
    for (int i = 0; i < polyline_3d.getPointCount(); i++) {
      polyline
          .insert3DPoint(i, polyline_3d.getPoint(i).getX(), polyline_3d.getPoint(i).getY(), polyline_3d.getPoint(i)
              .getZ());
    }
    ((TLcdLonLatHeightBuffer) sldDomainObject.getDelegateShape()).setWidth(width);
    ((TLcdLonLatHeightBuffer) sldDomainObject.getDelegateShape()).setHeight(height);
    applyFillStyle(sldDomainObject, aAttributes);
    return (TLcdLonLatHeightBuffer) sldDomainObject.getDelegateShape();
  }

  /**
   * Surrounding whitespace from the SVG text content is removed before the wrapped factory sets
   * the text; a null text is passed on unchanged.
   */
  @Override
  public void setText(ILcdText aTextObject, String aText) {
    String text = aText;
    if (text != null) {
      text = text.trim();
    }
    decoratedFactory.setText(aTextObject, text);
  }

  @Override
  public ILcdCircle createCircle(Attributes aAttributes) {
    TLcySLDDomainObject circle = buildCircle(aAttributes);
    applyFillStyle(circle, aAttributes);
    return (ILcdCircle) circle.getDelegateShape();
  }

  /**
   * The circle is parsed by the wrapped factory and then converted by the "circle" supplier;
   * createDome and createSphere also start from this unstyled object.
   */
  private TLcySLDDomainObject buildCircle(Attributes aAttributes) {
    ILcdCircle circle = decoratedFactory.createCircle(aAttributes);
    return toDomainObject(circle, "circle");
  }

  @Override
  public ILcdEllipse createEllipse(Attributes aAttributes) {
    TLcySLDDomainObject ellipse = buildEllipse(aAttributes);
    applyFillStyle(ellipse, aAttributes);
    return (ILcdEllipse) ellipse.getDelegateShape();
  }

  private TLcySLDDomainObject buildEllipse(Attributes aAttributes) {
    ILcdEllipse ellipse = decoratedFactory.createEllipse(aAttributes);
    return toDomainObject(ellipse, "ellipse");
  }

  /**
   * Converts a parsed shape into a domain object with the converter of the supplier named by
   * aDomainObjectID. When the converter declines, an error is logged and null is returned, so
   * callers that style the result need the conversion to succeed. An out-of-bounds conversion
   * error is rethrown as a RuntimeException.
   */
  private TLcySLDDomainObject toDomainObject(ILcdShape aShape, String aDomainObjectID) {
    ALcyDomainObjectSupplier domainObjectSupplier = drawingFormat.getDomainObjectSupplierWithID(aDomainObjectID);
    ALcyDomainObjectConverter domainObjectConverter = domainObjectSupplier.createDomainObjectConverter();
    try {
      if (domainObjectConverter.canConvert(aShape, sourceModel, targetModel)) {
        return (TLcySLDDomainObject) domainObjectConverter.convert(aShape, sourceModel, targetModel);
      } else {
        sLogger.error(
            "Couldn't convert ILcdShape [" + aShape + "] into domain object with domain object converter [" + domainObjectConverter + "]");
        return null;
      }
    } catch (TLcdOutOfBoundsException e) {
      throw new RuntimeException(
          "Couldn't convert ILcdShape [" + aShape + "] into domain object ", e);
    }
  }

  /**
   * Parses the points attribute as space-separated points with comma-separated coordinates. A
   * point with other than 2 or 3 coordinates is skipped with a warning, and a missing z is 0. For
   * example, "1,2 3,4,5 6" yields (1,2,0) and (3,4,5). Each point comes from createPoint3D.
   */
  private ILcd3DEditablePointList readPointList3D(Attributes aAttributes) {
    String points = aAttributes.getValue("points");
    StringTokenizer points_tokenizer = new StringTokenizer(points, " ");
    ArrayList points_list = new ArrayList();
    while (points_tokenizer.hasMoreTokens()) {
      String point_string = points_tokenizer.nextToken();
      StringTokenizer coordinates_tokenizer = new StringTokenizer(point_string, ",");
      if (coordinates_tokenizer.countTokens() != 2 && coordinates_tokenizer.countTokens() != 3) {
        sLogger.warn("A point in the point list had a wrong number of coordinates");
        continue;
      }
      double x = Double.parseDouble(coordinates_tokenizer.nextToken());
      double y = Double.parseDouble(coordinates_tokenizer.nextToken());
      double z = 0;
      if (coordinates_tokenizer.hasMoreTokens()) {
        z = Double.parseDouble(coordinates_tokenizer.nextToken());
      }
      points_list.add(createPoint3D(x, y, z));
    }
    ILcd3DEditablePoint[] points_array = (ILcd3DEditablePoint[]) points_list
        .toArray(new ILcd3DEditablePoint[points_list
            .size()]);
    // The list holds the point objects created by createPoint3D; the callers copy their
    // coordinates into their own domain objects.
    return new TLcd3DEditablePointList(points_array, false);
  }

  /**
   * SVG polylines bypass the wrapped factory and go through buildPolyline3D, so they become
   * "polyline3D" domain objects with per-point heights.
   */
  @Override
  public ILcdPolyline createPolyline(Attributes aAttributes) {
    TLcySLDDomainObject polyline = buildPolyline3D(aAttributes);
    applyLineStyle(polyline, aAttributes);
    return (ILcdPolyline) polyline.getDelegateShape();
  }

  /**
   * Like buildBuffer, it empties the supplier's default polyline from the end before inserting the
   * parsed points in order.
   */
  private TLcySLDDomainObject buildPolyline3D(Attributes aAttributes) {

    ILcd3DEditablePointList pointlist = readPointList3D(aAttributes);
    ALcyDomainObjectSupplier domainObjectSupplier = drawingFormat.getDomainObjectSupplierWithID("polyline3D");
    TLcySLDDomainObject result = (TLcySLDDomainObject) domainObjectSupplier.createDomainObject(targetModel);

    ILcd3DEditablePolyline polyline = ((ILcd3DEditablePolyline) result
        .getDelegateShape());
    for (int i = polyline.getPointCount(); i > 0; i--) {
      polyline.removePointAt(i - 1);
    }
    for (int i = 0; i < pointlist.getPointCount(); i++) {
      polyline.insert3DPoint(i, pointlist.getPoint(i).getX(), pointlist.getPoint(i).getY(),
                             pointlist.getPoint(i).getZ());
    }
    return result;
  }

  /**
   * Unlike createPolyline, an SVG line goes through the wrapped factory and the "polyline"
   * supplier, so it stays a 2D line.
   */
  @Override
  public ILcdPolyline createLine(Attributes aAttributes) {
    ILcdPolyline point_list = decoratedFactory.createLine(aAttributes);
    TLcySLDDomainObject domainobject = toDomainObject(point_list, "polyline");
    applyLineStyle(domainobject, aAttributes);
    return (ILcdPolyline) domainobject.getDelegateShape();
  }

  @Override
  public ILcdPolygon createPolygon(Attributes aAttributes) {
    TLcySLDDomainObject point_list = buildPolygon(aAttributes);
    applyFillStyle(point_list, aAttributes);
    return (ILcdPolygon) point_list.getDelegateShape();
  }

  private TLcySLDDomainObject buildPolygon(Attributes aAttributes) {
    ILcdPolygon point_list = decoratedFactory.createPolygon(aAttributes);
    return toDomainObject(point_list, "polygon");
  }


  @Override
  public ILcdBounds createBounds(Attributes aAttributes) {
    TLcySLDDomainObject bounds = buildBounds(aAttributes);
    applyFillStyle(bounds, aAttributes);
    return (ILcdBounds) bounds.getDelegateShape();
  }

  /**
   * The wrapped factory is assumed to return editable 2D bounds. Lon-lat bounds are lifted to
   * lon-lat-height bounds and XY bounds to XYZ bounds before conversion, which gives them a
   * vertical dimension, for example for extrusion. Other bounds are converted as they are.
   */
  private TLcySLDDomainObject buildBounds(Attributes aAttributes) {
    ILcd2DEditableBounds bounds = (ILcd2DEditableBounds) decoratedFactory.createBounds(aAttributes);
    if (bounds instanceof TLcdLonLatBounds) {
      TLcdLonLatHeightBounds llhbounds = new TLcdLonLatHeightBounds(bounds);
      return toDomainObject(llhbounds, "bounds");
    }
    if (bounds instanceof TLcdXYBounds) {
      TLcdXYZBounds xyzbounds = new TLcdXYZBounds(bounds);
      return toDomainObject(xyzbounds, "bounds");
    }
    return toDomainObject(bounds, "bounds");
  }


  @Override
  public ILcdText createText(Attributes aAttributes) {
    // The cast requires the wrapped factory to produce editable text, which setUnknownShapeText
    // and the multilinetext branch rely on.
    ILcd2DEditableText text = (ILcd2DEditableText) decoratedFactory.createText(aAttributes);
    TLcySLDDomainObject domainobject = toDomainObject(text, "text");
    applyFontStyle(domainobject, aAttributes);
    return (ILcdText) domainobject.getDelegateShape();
  }

  /**
   * Delegating method that calls <code>createEmptyShapeList</code> on the delegate factory.
   *
   * @param aAttributes The attributes for this shape list.
   * @return An empty <code>ILcdShapeList</code> created by the delegate factory.
   */
  @Override
  public ILcdShapeList createEmptyShapeList(Attributes aAttributes) {
    return decoratedFactory.createEmptyShapeList(aAttributes);
  }

  /**
   * Delegating method that calls <code>createShapeList</code> on the delegate factory.
   *
   * @param aShapeList  An empty shape list, previously created with <code>createEmptyShapeList()</code> method.
   * @param aShapeArray An <code>ILcdShape</code> array containing all shapes that need to
   *                    be placed in this shape list.
   * @return The <code>ILcdShapeList</code> returned by the delegate factory.
   */
  @Override
  public ILcdShapeList createShapeList(ILcdShapeList aShapeList, ILcdShape[] aShapeArray) {
    return decoratedFactory.createShapeList(aShapeList, aShapeArray);
  }

  /**
   * Coordinates come from the x, y and z attributes, each defaulting to 0.
   */
  public ILcdPoint createPoint(Attributes aAttributes) {
    //Check if this is a normal point
    ILcd3DEditablePoint point = readPoint(aAttributes, "x", "y", "z");
    // Attributes.getType returns null when no attribute named "type" is present, so only points
    // without one are decoded as plain styled points.
    if (aAttributes.getType("type") == null) {
      TLcySLDDomainObject domainobject = toDomainObject(point, "point");
      applyPointStyle(domainobject, aAttributes);
      return (ILcdPoint) domainobject.getDelegateShape();
    }
    //A point with a type attribute is decoded as a north arrow point
    TLcySLDDomainObject domainobject = toDomainObject(new NorthArrowPoint(point), "northarrowpoint");
    TLcdSLDFeatureTypeStyle style = sldStyleFactory.createCompassStyle();
    domainobject.setStyle(style);
    drawingModelDecoder.registerDomainObject(domainobject.getDelegateShape(), domainobject);
    return (ILcdPoint) domainobject.getDelegateShape();
  }

  /**
   * Point styling only carries the icon taken from the symbol attribute; the stroke and fill keys
   * are not read for points.
   */
  private void applyPointStyle(TLcySLDDomainObject aShape, Attributes aAttributes) {
    ShapeStyle pointstyle = readPointStyle(aAttributes);
    TLcdSLDFeatureTypeStyle style = sldStyleFactory.createPointStyle();
    // Add external graphics style
    if (!TLinSLDStyleUtil.addExternalGraphicStyle(pointstyle.getIconLocation(), style)) {
      sLogger
          .warn("Adding the icon failed for shape [" + aShape + "] with attributes [" + aAttributes + "] failed");
    }
    aShape.setStyle(style);
    drawingModelDecoder.registerDomainObject(aShape.getDelegateShape(), aShape);
  }

  private ILcd3DEditablePoint readPoint(Attributes aAttributes, String aXAttribName, String aYAttribName, String aZAttribName) {
    double x = getLength(aAttributes, aXAttribName);
    double y = getLength(aAttributes, aYAttribName);
    double z = getLength(aAttributes, aZAttribName);
    return createPoint3D(x, y, z);
  }

  /**
   * Points are created through the "point" supplier against the target model, so even the
   * temporary points from readPointList3D are domain-object delegate shapes.
   */
  private ILcd3DEditablePoint createPoint3D(double aX, double aY, double aZ) {
    ALcyDomainObjectSupplier domainObjectSupplier = drawingFormat.getDomainObjectSupplierWithID("point");
    TLcySLDDomainObject shape = (TLcySLDDomainObject) domainObjectSupplier.createDomainObject(targetModel);
    ILcd3DEditablePoint point = (ILcd3DEditablePoint) shape.getDelegateShape();
    point.move3D(aX, aY, aZ);
    return point;
  }

  @Override
  public ILcdArcBand createArcBand(Attributes aAttributes) {
    TLcySLDDomainObject arcBand = buildArcBand(aAttributes);
    applyFillStyle(arcBand, aAttributes);
    return (ILcdArcBand) arcBand.getDelegateShape();
  }

  /**
   * The cast requires the wrapped factory to return an editable 2D arc band.
   */
  private TLcySLDDomainObject buildArcBand(Attributes aAttributes) {
    ILcd2DEditableArcBand unstyledArcBand = (ILcd2DEditableArcBand) decoratedFactory.createArcBand(aAttributes);
    return toDomainObject(unstyledArcBand, "arcBand");
  }


  /**
   * Arcs are open curves, so they get a line style without fill.
   */
  private ILcdShape createArc(Attributes aAttributes) {
    TLcySLDDomainObject arc = buildArc(aAttributes);
    applyLineStyle(arc, aAttributes);
    return arc.getDelegateShape();
  }

  /**
   * Every value goes through getLengthOrDefault, so unit suffixes are stripped from angles too.
   * Defaults are center (0,0), axes 10 and 20, start 0, end 90 and rotation 0. The sweep is end
   * minus start, so startangle 30 and endangle 120 give an arc angle of 90.
   */
  private TLcySLDDomainObject buildArc(Attributes aAttributes) {
    double cx = getLengthOrDefault(aAttributes, "cx", 0.0f);
    double cy = getLengthOrDefault(aAttributes, "cy", 0.0f);
    double rx = getLengthOrDefault(aAttributes, "rx", 10.0f);
    double ry = getLengthOrDefault(aAttributes, "ry", 20.0f);
    double startangle = getLengthOrDefault(aAttributes, "startangle", 0.0f);
    double endangle = getLengthOrDefault(aAttributes, "endangle", 90.0f);
    double rotangle = getLengthOrDefault(aAttributes, "rotangle", 0.0f);

    ALcyDomainObjectSupplier domainObjectSupplier = drawingFormat.getDomainObjectSupplierWithID("arc");
    TLcySLDDomainObject result = (TLcySLDDomainObject) domainObjectSupplier.createDomainObject(targetModel);
    ILcd2DEditableArc arc = (ILcd2DEditableArc) result.getDelegateShape();
    arc.move2D(cx, cy);
    arc.setA(rx);
    arc.setB(ry);
    arc.setStartAngle(startangle);
    arc.setRotAngle(rotangle);
    arc.setArcAngle(endangle - startangle);
    return result;
  }

  /**
   * This method checks if the shape should filled, which is the case when "fill" is set in the style attribute
   * If "none" is set along with "fill" the shape will not be filled (the background will be transparent)
   *
   * @param aAttributes the attributes
   * @return true if the shape should be filled
   */
  private boolean isFilled(Attributes aAttributes) {
    // Examples: "fill:#ff0000" gives true, "fill:none" gives false, and a missing style attribute
    // or one with only "fill-opacity:" gives false, because "fill:" needs the colon right after
    // fill.
    boolean filled = false;
    String style = aAttributes.getValue("style");
    if (style != null) {
      if (style.indexOf("fill:") != -1) {
        if (style.indexOf("fill:none") == -1) {
          filled = true;
        }
      }
    }
    return filled;
  }

  /**
   * Each property is read as the text after its key up to the next semicolon. Defaults are Dialog,
   * size 10, black and fully opaque. The Font is always built with Font.PLAIN, and bold and italic
   * are carried as separate flags for applyFontStyle.
   */
  private ShapeStyle readFontStyle(Attributes aAttributes) {
    String ffamily = "Dialog";
    int fstyle = Font.PLAIN, fsize = 10;
    Color fillcolor = Color.black;
    double transparency = 0;
    ShapeStyle container = new ShapeStyle();

    String style = aAttributes.getValue("style");
    if (style != null) {
      if (style.indexOf("font-family:") != -1) {
        ffamily = style.substring(style.indexOf("font-family:") + "font-family".length() + 1).trim();
        if (ffamily.indexOf(";") != -1) {
          ffamily = ffamily.substring(0, ffamily.indexOf(";"));
        }
      }
      if (style.indexOf("font-style:") != -1) {
        String fstyle_s = style.substring(style.indexOf("font-style:") + "font-style".length() + 1).trim();
        if (fstyle_s.indexOf(";") != -1) {
          fstyle_s = fstyle_s.substring(0, fstyle_s.indexOf(";"));
        }
        if ("italic".equals(fstyle_s)) {
          container.setFontItalic(true);
        }
      }
      if (style.indexOf("font-weight:") != -1) {
        String fstyle_s = style.substring(style.indexOf("font-weight:") + "font-weight".length() + 1).trim();
        if (fstyle_s.indexOf(";") != -1) {
          fstyle_s = fstyle_s.substring(0, fstyle_s.indexOf(";"));
        }
        if ("bold".equals(fstyle_s)) {
          container.setFontBold(true);
        }
      }
      if (style.indexOf("font-size:") != -1) {
        // Sizes must be integers. "12pt" becomes 12 if "pt" is among the units, but "12.5px" fails
        // the integer parse even after the unit is cut, so it logs an error and keeps 10.
        String fsize_s = style.substring(style.indexOf("font-size:") + "font-size".length() + 1).trim();
        if (fsize_s.indexOf(";") != -1) {
          fsize_s = fsize_s.substring(0, fsize_s.indexOf(";"));
        }
        if (fsize_s != null && !fsize_s.isEmpty()) {
          try {
            fsize = Integer.parseInt(fsize_s);
          } catch (NumberFormatException ex) {
            int index = 0;
            int unit_found = -1;
            while (index < ILcdSVGConstants.UNITS.length && unit_found == -1) {
              unit_found = fsize_s.indexOf(ILcdSVGConstants.UNITS[index]);
              index++;
            }
            if (unit_found != -1) {
              try {
                fsize = Integer.parseInt(fsize_s.substring(0, unit_found));
              } catch (NumberFormatException ex2) {
                sLogger.error("Wrong font size [" + fsize_s + "]");
              }
            }
          }
        }
      }
      // The Font and the family and size fields are set only when a style attribute exists;
      // otherwise the container keeps its own defaults for them.
      Font font = new Font(ffamily, fstyle, fsize);
      container.setFont(font);
      container.setFontFamily(ffamily);
      container.setFontSize(fsize);
      if (style.indexOf("fill:") != -1) {
        String fillcolor_s = style.substring(style.indexOf("fill:") + "fill".length() + 1).trim();
        if (fillcolor_s.indexOf(";") != -1) {
          fillcolor_s = fillcolor_s.substring(0, fillcolor_s.indexOf(";"));
        }

        fillcolor = SvgColors.getColor(fillcolor_s);

      }
      if (style.indexOf("fill-opacity:") != -1) {
        String opacity_s = style.substring(style.indexOf("fill-opacity:") + "fill-opacity".length() + 1).trim();
        if (opacity_s.indexOf(";") != -1) {
          opacity_s = opacity_s.substring(0, opacity_s.indexOf(";"));
        }
        try {
          // The opacity is stored as a transparency and inverted again below, so
          // "fill-opacity:0.4" gives transparency 0.6 and a font opacity of 0.4. An unparsable
          // value leaves transparency at 0, which means fully opaque.
          transparency = 1 - Double.parseDouble(opacity_s);
        } catch (NumberFormatException ex) {
          sLogger.error("Could not decode text opacity: [" + opacity_s + "]");
        }
      }
    }
    container.setFontColor(fillcolor);
    container.setFontOpacity((float) (1 - transparency));

    return container;
  }

  private ShapeStyle readPointStyle(Attributes aAttributes) {
    ShapeStyle container = new ShapeStyle();
    // A missing symbol attribute passes null into the icon resolution and cache.
    String iconlocation = aAttributes.getValue("symbol");
    container.setIconLocation(resolveIconLocation(iconlocation));
    return container;
  }

  /**
   * Returns aIcon when it can be opened. Otherwise it tries a variant with "redlining" replaced by
   * "drawing" and ".gif" by ".png", and falls back to aIcon when that cannot be opened either.
   * Each stream is only opened and closed as an existence test, and the result is cached under the
   * requested name.
   */
  private String resolveIconLocation(String aIcon) {
    String converted = (String) iconCache.get(aIcon);
    if (converted == null) {
      try {
        //See whether the icon can be found
        inputStreamFactory.createInputStream(aIcon).close();
        converted = aIcon;
      } catch (IOException e) {
        //If the icon cannot be found, try to convert it to an existing icon through hardcoded conversions.
        converted = aIcon.replaceAll("redlining", "drawing");
        converted = converted.replaceAll(".gif", ".png");
        //If it still cannot be found fall back to the original icon.
        try {
          inputStreamFactory.createInputStream(converted).close();
        } catch (IOException e1) {
          converted = aIcon;
        }
      }
      iconCache.put(aIcon, converted);
    }
    return converted;
  }

  /**
   * Defaults are black, width 1 and fully opaque. A width that is not an integer is logged and the
   * default kept. Stroke-opacity is inverted through a transparency, just like fill opacity in
   * readFontStyle.
   */
  private ShapeStyle readLineStyle(Attributes aAttributes) {
    Color linecolor = Color.black;
    float transparency = 0;
    int linesize = 1;
    ShapeStyle container = new ShapeStyle();

    String style = aAttributes.getValue("style");
    if (style != null) {
      if (style.indexOf("stroke:") != -1) {
        String linecolor_s = style.substring(style.indexOf("stroke:") + "stroke".length() + 1).trim();
        if (linecolor_s.indexOf(";") != -1) {
          linecolor_s = linecolor_s.substring(0, linecolor_s.indexOf(";"));
        }

        linecolor = SvgColors.getColor(linecolor_s);

      }
      // The key is matched without a colon, and the value starts one character after the key,
      // which skips the colon.
      if (style.indexOf("stroke-opacity") != -1) {
        String opacity_s = style.substring(style.indexOf("stroke-opacity") + "stroke-opacity".length() + 1).trim();
        if (opacity_s.indexOf(";") != -1) {
          opacity_s = opacity_s.substring(0, opacity_s.indexOf(";"));
        }
        transparency = 1 - Float.parseFloat(opacity_s);
      }
      if (style.indexOf("stroke-width") != -1) {
        String linesize_s = style.substring(style.indexOf("stroke-width") + "stroke-width".length() + 1).trim();
        if (linesize_s.indexOf(";") != -1) {
          linesize_s = linesize_s.substring(0, linesize_s.indexOf(";"));
        }
        try {
          linesize = Integer.parseInt(linesize_s);
        } catch (NumberFormatException e) {
          sLogger.error("Could not decode stroke width: [" + linesize_s + "]");
        }
      }
      // Only the presence of marker-end or marker-start matters; their values are ignored, and
      // either or both arrows are set.
      container.setEndArrow(false);
      container.setStartArrow(false);
      if (style.indexOf("marker-end") != -1) {
        if (style.indexOf("marker-start") != -1) {
          container.setEndArrow(true);
          container.setStartArrow(true);
        } else {
          container.setEndArrow(true);
        }
      } else if (style.indexOf("marker-start") != -1) {
        container.setStartArrow(true);
      }

      // "stroke-dasharray" does not contain "stroke-dash:", so this branch only sees the named
      // dash key. Curved, sawtooth, triangleline, tripleline and ttt become mark dashes. Any other
      // name becomes a simple dash through toDashArray, for example "dot" gives "4.0 4.0".
      if (style.indexOf("stroke-dash:") != -1) {
        String dash_s = style.substring(style.indexOf("stroke-dash:") + "stroke-dash".length() + 1).trim();
        if (dash_s.indexOf(";") != -1) {
          dash_s = dash_s.substring(0, dash_s.indexOf(";"));
        }

        if ("Curved".equalsIgnoreCase(dash_s) || "Sawtooth".equalsIgnoreCase(dash_s)) {
          container.setLineMark(toDashArray(dash_s));
          container.setLineSimpleDash(false);
          container.setLineMarkDash(true);
        } else if ("triangleline".equalsIgnoreCase(dash_s) || "tripleline".equalsIgnoreCase(dash_s) || "ttt"
            .equalsIgnoreCase(dash_s)) {
          container.setLineMark(toDashArray(dash_s));
          container.setLineSimpleDash(false);
          container.setLineMarkDash(true);
        } else {
          container.setLineDash(toDashArray(dash_s));
          container.setLineSimpleDash(true);
          container.setLineMarkDash(false);
        }
      }
      // Checked after stroke-dash, so a stroke-dasharray overrides it.
      if (style.indexOf("stroke-dasharray") != -1) {
        String dash_array_s = style.substring(style.indexOf("stroke-dasharray") + "stroke-dasharray".length() + 1)
            .trim();
        if (dash_array_s.indexOf(";") != -1) {
          dash_array_s = dash_array_s.substring(0, dash_array_s.indexOf(";"));
        }
        // The dasharray value is used as written, without translation through toDashArray.
        container.setLineDash(dash_array_s);
        container.setLineSimpleDash(true);
        container.setLineMarkDash(false);
      }
    }
    container.setLineColor(linecolor);
    container.setLineWidth(linesize);
    container.setLineOpacity((1 - transparency));
    return container;
  }


  /**
   * Defaults are black and opacity 1.0, and an unparsable opacity logs an error and keeps 1.0. The
   * filled flag comes separately from isFilled, so a color can be read while the shape still
   * counts as unfilled.
   */
  private ShapeStyle readFillStyle(Attributes aAttributes) {
    ShapeStyle container = new ShapeStyle();
    Color fillcolor = Color.black;
    double opacity = 1.0d;
    String style = aAttributes.getValue("style");
    if (style != null) {
      if (style.indexOf("fill:") != -1) {
        String fillcolor_s = style.substring(style.indexOf("fill:") + "fill".length() + 1).trim();
        if (fillcolor_s.indexOf(";") != -1) {
          fillcolor_s = fillcolor_s.substring(0, fillcolor_s.indexOf(";"));
        }
        fillcolor = SvgColors.getColor(fillcolor_s);
      }
      if (style.indexOf("fill-opacity:") != -1) {
        String opacity_s = style.substring(style.indexOf("fill-opacity:") + "fill-opacity".length() + 1).trim();
        if (opacity_s.indexOf(";") != -1) {
          opacity_s = opacity_s.substring(0, opacity_s.indexOf(";"));
        }
        try {
          opacity = Double.parseDouble(opacity_s);
        } catch (NumberFormatException ex) {
          sLogger.error("Could not fill color opacity: [" + opacity_s + "]");
        }
      }
    }
    container.setFillColor(fillcolor);
    container.setFillOpacity((float) opacity);
    container.setFilled(isFilled(aAttributes));
    return container;
  }

  /**
   * Translates a line style name to a dash array.
   *
   * @param aProgramLineStyleName A {@link String} specifying a line style name.
   * @return Corresponding dash array as String
   */
  private static String toDashArray(String aProgramLineStyleName) {
    // Names are matched case-insensitively. "solid" maps to null, the simple dash names map to
    // space-separated dash and gap lengths, the mark names map to fixed mark identifiers, and
    // unknown names map to an empty string.
    if ("solid".equalsIgnoreCase(aProgramLineStyleName)) {
      return null;
    } else if ("dot".equalsIgnoreCase(aProgramLineStyleName)) {
      return "4.0 4.0";
    } else if ("dotdash".equalsIgnoreCase(aProgramLineStyleName)) {
      return "4.0 4.0 8.0 4.0";
    } else if ("longdash".equalsIgnoreCase(aProgramLineStyleName)) {
      return "12.0 4.0";
    } else if ("longshortdash".equalsIgnoreCase(aProgramLineStyleName)) {
      return "12.0 4.0 6.0 4.0";
    } else if ("mediumdash".equalsIgnoreCase(aProgramLineStyleName)) {
      return "8.0 4.0";
    } else if ("shortdash".equalsIgnoreCase(aProgramLineStyleName)) {
      return "6.0 4.0";
    } else if ("doubledot".equalsIgnoreCase(aProgramLineStyleName)) {
      return "8.0 4.0 4.0 4.0 4.0 4.0";
    } else if ("triangleline".equalsIgnoreCase(aProgramLineStyleName)) {
      return "triangleLine";
    } else if ("tripleline".equalsIgnoreCase(aProgramLineStyleName)) {
      return "tripleLine";
    } else if ("ttt".equalsIgnoreCase(aProgramLineStyleName)) {
      return "TTT";
    } else if ("curved".equalsIgnoreCase(aProgramLineStyleName)) {
      return "curved";
    } else if ("sawtooth".equalsIgnoreCase(aProgramLineStyleName)) {
      return "sawTooth";
    }
    return "";
  }

}
