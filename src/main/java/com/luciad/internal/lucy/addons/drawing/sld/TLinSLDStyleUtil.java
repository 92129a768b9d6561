package com.luciad.internal.lucy.addons.drawing.sld;

import com.luciad.internal.lucy.addons.drawing.gui.action.DetermineSLDStyleSettings;
import com.luciad.internal.lucy.addons.drawing.util.DrawingUtil;
import com.luciad.internal.lucy.format.LabelPropertyRetrieverProvider;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.filter.ILcdOGCFeatureIDRetriever;
import com.luciad.ogc.filter.evaluator.ILcdOGCFilterEvaluator;
import com.luciad.ogc.filter.evaluator.ILcdPropertyRetrieverProvider;
import com.luciad.ogc.filter.evaluator.TLcdOGCFilterEvaluator;
import com.luciad.ogc.filter.model.TLcdOGCFilterFactory;
import com.luciad.ogc.filter.model.TLcdOGCLiteral;
import com.luciad.ogc.sld.model.ALcdSLDSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDExternalGraphic;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDFill;
import com.luciad.ogc.sld.model.TLcdSLDFont;
import com.luciad.ogc.sld.model.TLcdSLDGraphic;
import com.luciad.ogc.sld.model.TLcdSLDLineSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDMark;
import com.luciad.ogc.sld.model.TLcdSLDOnlineResource;
import com.luciad.ogc.sld.model.TLcdSLDParameterValue;
import com.luciad.ogc.sld.model.TLcdSLDPointSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDPolygonSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDRule;
import com.luciad.ogc.sld.model.TLcdSLDStroke;
import com.luciad.ogc.sld.model.TLcdSLDTextSymbolizer;
import com.luciad.ogc.sld.view.gxy.TLcdSLDContext;
import com.luciad.ogc.sld.xml.TLcdSLDFeatureTypeStyleDecoder;
import com.luciad.ogc.sld.xml.TLcdSLDFeatureTypeStyleEncoder;
import com.luciad.reference.ILcdGeoReference;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;

/**
 * Static helpers that read and edit the first symbolizer of the first rule of an SLD feature type
 * style. Each "create" method edits a duplicate and returns it only when the matching "add" method
 * reports success; otherwise it hands back the original instance, so callers can compare by
 * identity to detect a no-op. Each "add" method edits its argument in place.
 */
public class TLinSLDStyleUtil {

  private TLinSLDStyleUtil() {
  }

  /**
   * Creates an SLD context for the given model.
   *
   * @param aModel The model for which to create an SLD context.
   * @return an SLD context for the given model.
   */
  public static TLcdSLDContext createSLDContext(ILcdModel aModel) {
    // The feature ID retriever and property provider are created from the model even when it is
    // null. Only the reference lookup is guarded, and it is cast to a geo reference.
    ILcdOGCFilterEvaluator filterEvaluator = new TLcdOGCFilterEvaluator();
    ILcdOGCFeatureIDRetriever featureIDRetriever = ILcdOGCFeatureIDRetriever.createDefaultFeatureIDRetriever(aModel);
    ILcdPropertyRetrieverProvider propertyRetrieverProvider = new LabelPropertyRetrieverProvider(aModel);
    return new TLcdSLDContext(filterEvaluator, aModel == null ? null : (ILcdGeoReference) aModel.getModelReference(), featureIDRetriever, propertyRetrieverProvider);
  }

  /**
   * Creates a copy of the given featureTypeStyle with the given line color.
   *
   * @param aStyle      The feature type style to copy
   * @param aLineColor  The line color in an awt color
   * @return a copy of <code>aStyle</code> with the changed line color, or <code>aStyle</code> when the line color could not be applied.
   */
  public static TLcdSLDFeatureTypeStyle createSLDStrokeStyle(TLcdSLDFeatureTypeStyle aStyle, Color aLineColor) {
    TLcdSLDFeatureTypeStyle newFeatureTypeStyle = TLinSLDStyleUtil.duplicate(aStyle);
    // When the color is null or the style has no stroke, the untouched original is returned and
    // the duplicate is discarded.
    return TLinSLDStyleUtil.addSLDStrokeColor(aLineColor, newFeatureTypeStyle) ? newFeatureTypeStyle : aStyle;
  }

  /**
   * Adds the stroke color to the style.
   *
   * @param aLineColor The color to add
   * @param aFeatureTypeStyleSFCT The featureTypeStyle to change
   * @return returns if aFeatureTypeStyleSFCT is changed.
   */
  public static boolean addSLDStrokeColor(Color aLineColor, TLcdSLDFeatureTypeStyle aFeatureTypeStyleSFCT) {
    // A stroke is found only on a line or polygon symbolizer; point and text symbolizers return
    // false here.
    TLcdSLDStroke stroke = TLinSLDStyleUtil.findStrokeElement(aFeatureTypeStyleSFCT);
    if (stroke != null && aLineColor != null) {
      stroke.setCssParameter("stroke", new TLcdSLDParameterValue(TLinSLDStyleUtil.toHexColor(aLineColor)));
      // Opacity is stored as a float in [0..1] derived from the alpha byte. For example, alpha 128
      // gives 128 / 255 ≈ 0.502.
      stroke.setCssParameter("stroke-opacity", new TLcdSLDParameterValue(TLcdOGCFilterFactory.literal(Float.valueOf(aLineColor.getAlpha() / 255.0f))));
      // When the line is drawn as a graphic stroke with a mark, the mark's own stroke and fill are
      // replaced so the pattern follows the new color. Without this step the mark keeps its old
      // color while the plain stroke changes.
      TLcdSLDMark mark = TLinSLDStyleUtil.findMark(stroke);
      if (mark != null) {
        TLcdSLDStroke markStroke = new TLcdSLDStroke();
        markStroke.setCssParameter("stroke", new TLcdSLDParameterValue(TLinSLDStyleUtil.toHexColor(aLineColor)));
        markStroke.setCssParameter("stroke-opacity", new TLcdSLDParameterValue(TLcdOGCFilterFactory.literal(Float.valueOf(aLineColor.getAlpha() / 255.0f))));
        mark.setStroke(markStroke);
        TLcdSLDFill markFill = new TLcdSLDFill();
        markFill.setCssParameter("fill", new TLcdSLDParameterValue(TLinSLDStyleUtil.toHexColor(aLineColor)));
        markFill.setCssParameter("fill-opacity", new TLcdSLDParameterValue(TLcdOGCFilterFactory.literal(Float.valueOf(aLineColor.getAlpha() / 255.0f))));
        mark.setFill(markFill);
      }
      return true;
    }
    return false;
  }

  /**
   * Determine the Awt Color of the stroke of an SLD style.
   *
   * @param aStyle A {@link TLcdSLDFeatureTypeStyle}.
   *
   * @return The Awt color, <code>null</code> if no color was set.
   */
  public static Color getStroke(TLcdSLDFeatureTypeStyle aStyle) {
    TLcdSLDStroke stroke = TLinSLDStyleUtil.findStrokeElement(aStyle);
    if (stroke != null) {
      String lineColor = TLinSLDStyleUtil.getStrokeParameter(stroke, "stroke");
      Float lineOpacity = TLinSLDStyleUtil.getStrokeFloatParameter(stroke, "stroke-opacity");
      // Both color and opacity must be present. A stroke with a color but no "stroke-opacity"
      // reports null rather than an opaque color.
      if (lineColor != null && lineOpacity != null) {
        return TLinSLDStyleUtil.toAwtColorWithOpacity(lineColor, lineOpacity);
      }
    }
    return null;
  }

  /**
   * Add stroke opacity to a {@link TLcdSLDFeatureTypeStyle}.
   *
   * @param aLineOpacity   The float value to which the line opacity should be changed.
   * @param aFeatureTypeStyleSFCT The {@link TLcdSLDFeatureTypeStyle} which should be changed.
   *
   * @return <code>true</code> when the opacity is applied to the {@link TLcdSLDFeatureTypeStyle}.
   */
  public static boolean addSLDStrokeOpacity(float aLineOpacity, TLcdSLDFeatureTypeStyle aFeatureTypeStyleSFCT) {
    TLcdSLDStroke stroke = TLinSLDStyleUtil.findStrokeElement(aFeatureTypeStyleSFCT);
    if (stroke != null) {
      // The value is stored as given; nothing clamps it to [0..1].
      stroke.setCssParameter("stroke-opacity", new TLcdSLDParameterValue(TLcdOGCFilterFactory.literal(Float.valueOf(aLineOpacity))));
      return true;
    }
    return false;
  }

  /**
   * Get the opacity of the {@link TLcdSLDFeatureTypeStyle} in the range [0..1]
   *
   * @param aStyle A {@link TLcdSLDFeatureTypeStyle}.
   *
   * @return opacity of the {@link TLcdSLDFeatureTypeStyle} in the range [0..1].
   */
  public static Float getStrokeOpacity(TLcdSLDFeatureTypeStyle aStyle) {
    TLcdSLDStroke stroke = TLinSLDStyleUtil.findStrokeElement(aStyle);
    // A null stroke is passed through; getStrokeFloatParameter returns null for it.
    return TLinSLDStyleUtil.getStrokeFloatParameter(stroke, "stroke-opacity");
  }

  /**
   * Creates a copy of the given TLcdSLDFeatureTypeStyle with the given thickness.
   *
   * @param aStyle         The FeatureTypeStyle object.
   * @param aLineSize            The float value to which the line size should be changed.
   *
   * @return a copy of <code>aStyle</code> with the new thickness, or <code>aStyle</code> when the thickness could not be applied.
   */
  public static TLcdSLDFeatureTypeStyle createSLDStrokeWidthStyle(TLcdSLDFeatureTypeStyle aStyle, float aLineSize) {
    TLcdSLDFeatureTypeStyle newFeatureTypeStyle = TLinSLDStyleUtil.duplicate(aStyle);
    return TLinSLDStyleUtil.addStrokeWidth(aLineSize, newFeatureTypeStyle) ? newFeatureTypeStyle : aStyle;
  }

  /**
   * Adds the stroke width to the style.
   */
  public static boolean addStrokeWidth(float aLineSize, TLcdSLDFeatureTypeStyle aFeatureTypeStyleSFCT) {
    TLcdSLDStroke stroke = TLinSLDStyleUtil.findStrokeElement(aFeatureTypeStyleSFCT);
    if (stroke != null) {
      TLcdSLDGraphic graphic;
      // A graphic stroke is sized as well, so marks drawn along the line scale with the width,
      // keeping both in step.
      if ((graphic = stroke.getGraphicStroke()) != null) {
        graphic.setSize(new TLcdSLDParameterValue(TLcdOGCFilterFactory.literal(Float.valueOf(aLineSize))));
      }
      stroke.setCssParameter("stroke-width", new TLcdSLDParameterValue(TLcdOGCFilterFactory.literal(Float.valueOf(aLineSize))));
      return true;
    }
    return false;
  }

  /**
   * Determine the stroke width of a feature type style.
   *
   * @param aStyle A {@link TLcdSLDFeatureTypeStyle}.
   *
   * @return The float value of the stroke width on success. <code>null</code> on failure.
   */
  public static Float getStrokeWidth(TLcdSLDFeatureTypeStyle aStyle) {
    TLcdSLDStroke stroke = TLinSLDStyleUtil.findStrokeElement(aStyle);
    return TLinSLDStyleUtil.getStrokeFloatParameter(stroke, "stroke-width");
  }

  /**
   * Creates a copy of the given featureTypeStyle with the given simple line style.
   *
   * @param aStyle                 The FeatureTypeStyle object.
   * @param aSimpleLineStyle       The simple line style.
   *
   * @return a copy of <code>aStyle</code> with the line style, or <code>aStyle</code> when it could not be applied.
   */
  public static TLcdSLDFeatureTypeStyle createSimpleLineStyleStyle(TLcdSLDFeatureTypeStyle aStyle, LineStyle aSimpleLineStyle) {
    TLcdSLDFeatureTypeStyle newFeatureTypeStyle = TLinSLDStyleUtil.duplicate(aStyle);
    return TLinSLDStyleUtil.addSimpleLineStyle(aSimpleLineStyle, newFeatureTypeStyle) ? newFeatureTypeStyle : aStyle;
  }

  /**
   * Adds the simple line style to an SLD featureTypeStyle.
   *
   * @param aTypeStyleSFCT     The SLD featureTypeStyle.
   * @param aSimpleLineStyle The line style to add.
   */
  public static boolean addSimpleLineStyle(LineStyle aSimpleLineStyle, TLcdSLDFeatureTypeStyle aTypeStyleSFCT) {
    TLcdSLDStroke stroke = TLinSLDStyleUtil.findStrokeElement(aTypeStyleSFCT);
    if (stroke != null) {
      if (aSimpleLineStyle instanceof DashLineStyle) {
        String dashArray = ((DashLineStyle) aSimpleLineStyle).getDashArray();
        // An empty dash array removes the parameter, which yields a solid line. A null dash array
        // from DashLineStyle would throw here, unlike addStrokeDash, which accepts null.
        if (dashArray.isEmpty()) {
          stroke.setCssParameter("stroke-dasharray", null);
        } else {
          stroke.setCssParameter("stroke-dasharray", new TLcdSLDParameterValue(dashArray));
        }
        // Switching to a dash pattern drops any mark graphic stroke; otherwise the mark would
        // still be drawn and getSimpleLineStyle would keep reporting a mark style.
        TLcdSLDMark mark = TLinSLDStyleUtil.findMark(stroke);
        if (mark != null) {
          stroke.setGraphicStroke(null);
        }
      } else if (aSimpleLineStyle instanceof MarkLineStyle) {
        String wellKnownName = ((MarkLineStyle) aSimpleLineStyle).getMark();
        TLcdSLDMark mark = TLinSLDStyleUtil.findMark(stroke);
        if (mark == null) {
          // With no existing mark, a graphic stroke is built from the current stroke's color,
          // opacity and width; otherwise only the mark name changes and its colors are kept.
          TLinSLDStyleUtil.setWellKnownMarkStroke(stroke, wellKnownName);
        } else {
          mark.setWellKnownName(wellKnownName);
        }
        // Mark line styles clear the start and end markers, so both cannot be set together through
        // this path.
        TLinSLDStyleUtil.clearStrokeMarkers(stroke);
      }
      return true;
    }
    return false;
  }

  /**
   * Clears marker-start and marker-end stroke parameters.
   */
  private static void clearStrokeMarkers(TLcdSLDStroke aStroke) {
    aStroke.setCssParameter("marker-start", null);
    aStroke.setCssParameter("marker-end", null);
  }

  /**
   * Returns the line style pattern of the given SLD featureTypeStyle.
   *
   * @param aStyle The featureTypeStyle
   * @return the line style pattern
   */
  public static LineStyle getSimpleLineStyle(TLcdSLDFeatureTypeStyle aStyle) {
    TLcdSLDStroke stroke = TLinSLDStyleUtil.findStrokeElement(aStyle);
    if (stroke != null) {
      TLcdSLDMark mark = TLinSLDStyleUtil.findMark(stroke);
      // A mark takes precedence over any dash array, mirroring addSimpleLineStyle, which removes
      // the mark when a dash style is chosen.
      if (mark != null) {
        return new MarkLineStyle(mark.getWellKnownName(), null);
      }
      TLcdSLDParameterValue dash = stroke.getCssParameter("stroke-dasharray");
      String dashArray = TLinSLDStyleUtil.getParameterText(dash);
      // A missing dash array is reported as an empty string, meaning solid, so callers get a
      // DashLineStyle rather than null for a plain stroke.
      if (dashArray == null) {
        dashArray = "";
      }
      return new DashLineStyle(dashArray, null);
    }
    return null;
  }

  /**
   * Creates a copy of the given featureTypeStyle with the given dash array pattern.
   *
   * @param aStyle         The featureTypeStyle.
   * @param aDashString          The dash array pattern.
   *
   * @return a copy of <code>aStyle</code> with the new dash array pattern, or <code>aStyle</code> when it could not be applied.
   */
  public static TLcdSLDFeatureTypeStyle createSLDStrokeDashArrayStyle(TLcdSLDFeatureTypeStyle aStyle, String aDashString) {
    TLcdSLDFeatureTypeStyle newFeatureTypeStyle = TLinSLDStyleUtil.duplicate(aStyle);
    return TLinSLDStyleUtil.addStrokeDash(aDashString, newFeatureTypeStyle) ? newFeatureTypeStyle : aStyle;
  }

  /**
   * Adds the stroke dash to the style.
   */
  public static boolean addStrokeDash(String aDashString, TLcdSLDFeatureTypeStyle aFeatureTypeStyleSFCT) {
    TLcdSLDStroke stroke = TLinSLDStyleUtil.findStrokeElement(aFeatureTypeStyleSFCT);
    if (stroke != null) {
      // Both null and empty input remove the dash array.
      if (aDashString == null || aDashString.isEmpty()) {
        stroke.setCssParameter("stroke-dasharray", null);
      } else {
        stroke.setCssParameter("stroke-dasharray", new TLcdSLDParameterValue(aDashString));
      }
      return true;
    }
    return false;
  }

  /**
   * Returns the dash array of the given SLD featureTypeStyle.
   *
   * @param aStyle The featureTypeStyle
   * @return The dash array of the given SLD featureTypeStyle.
   */
  public static String getStrokeDashArray(TLcdSLDFeatureTypeStyle aStyle) {
    TLcdSLDStroke stroke = TLinSLDStyleUtil.findStrokeElement(aStyle);
    if (stroke != null) {
      return TLinSLDStyleUtil.getStrokeParameter(stroke, "stroke-dasharray");
    } else {
      return null;
    }
  }

  /**
   * Returns a new style with the Mark in it. If there is no stroke available, the style is not changed.
   *
   * @param aStyle         The featureTypeStyle.
   * @param aWellKnownName       The name of the Mark.
   *
   * @return a copy of <code>aStyle</code> with the new wellKnownName, or <code>aStyle</code> when there is no stroke.
   */
  public static TLcdSLDFeatureTypeStyle createSLDMarkStyle(TLcdSLDFeatureTypeStyle aStyle, String aWellKnownName) {
    TLcdSLDFeatureTypeStyle newFeatureTypeStyle = TLinSLDStyleUtil.duplicate(aStyle);
    return TLinSLDStyleUtil.addMarkStyle(aWellKnownName, newFeatureTypeStyle) ? newFeatureTypeStyle : aStyle;
  }

  /**
   * Adds a mark style to the given SLD featureTypeStyle.
   *
   * @param aWellKnownName The mark style
   * @param aFeatureTypeStyleSFCT The SLD featureTypeStyle
   * @return true if the mark could be set, false otherwise.
   */
  public static boolean addMarkStyle(String aWellKnownName, TLcdSLDFeatureTypeStyle aFeatureTypeStyleSFCT) {
    TLcdSLDStroke stroke = TLinSLDStyleUtil.findStrokeElement(aFeatureTypeStyleSFCT);
    if (stroke != null) {
      TLcdSLDMark mark = TLinSLDStyleUtil.findMark(stroke);
      if (mark == null) {
        TLinSLDStyleUtil.setWellKnownMarkStroke(stroke, aWellKnownName);
      } else {
        mark.setWellKnownName(aWellKnownName);
      }
      return true;
    }
    return false;
  }

  /**
   * Sets a wellknown Mark to the given SLDstroke.
   *
   * @param aSLDStroke The stroke.
   * @param aWellKnownName The name of the mark.
   */
  private static void setWellKnownMarkStroke(TLcdSLDStroke aSLDStroke, String aWellKnownName) {
    // The new mark copies the stroke's parameter objects by reference, so the mark and the stroke
    // share those instances.
    TLcdSLDParameterValue colorValue = aSLDStroke.getCssParameter("stroke");
    TLcdSLDParameterValue opacityValue = aSLDStroke.getCssParameter("stroke-opacity");
    TLcdSLDParameterValue widthValue = aSLDStroke.getCssParameter("stroke-width");
    TLcdSLDStroke stroke = new TLcdSLDStroke();
    TLcdSLDFill fill = new TLcdSLDFill();
    // Color and opacity are applied only as a pair. If either is missing, the mark's stroke and
    // fill are left empty instead of inheriting the builder's black.
    if (colorValue != null && opacityValue != null) {
      stroke.setCssParameter("stroke", colorValue);
      fill.setCssParameter("fill", colorValue);
      stroke.setCssParameter("stroke-opacity", opacityValue);
      fill.setCssParameter("fill-opacity", opacityValue);
    }
    // The builder needs colors, but the black it is given is replaced by the stroke and fill set
    // on mark 0 just below.
    TLcdSLDGraphic graphic = TLcdSLDGraphic.newBuilder().addMark(aWellKnownName, Color.BLACK, Color.BLACK).
            buildGraphic();
    graphic.getMark(0).setStroke(stroke);
    graphic.getMark(0).setFill(fill);
    // The stroke width becomes the graphic size so the marks match the line thickness.
    if (widthValue != null) {
      graphic.setSize(widthValue);
    }
    aSLDStroke.setGraphicStroke(graphic);
  }

  /**
   * Returns a TLcdSLDMark of a given the featureTypeStyle.
   *
   * @param aStyle The featureTypeStyle
   * @return The mark of the stroke, or <code>null</code> if there is none.
   */
  public static TLcdSLDMark getMark(TLcdSLDFeatureTypeStyle aStyle) {
    TLcdSLDStroke stroke = TLinSLDStyleUtil.findStrokeElement(aStyle);
    if (stroke != null) {
      return TLinSLDStyleUtil.findMark(stroke);
    } else {
      return null;
    }
  }

  /**
   * Creates a copy of the given style with the point symbol connected to the filenameURL.
   *
   * @param aStyle The FeatureTypeStyle object
   * @param aHref        The filenameURL to the image PointSymbol
   *
   * @return a copy of <code>aStyle</code> with the external graphic, or <code>aStyle</code> when it could not be applied.
   */
  public static TLcdSLDFeatureTypeStyle createSLDExternalGraphicStyle(TLcdSLDFeatureTypeStyle aStyle, String aHref) {
    TLcdSLDFeatureTypeStyle newFeatureTypeStyle = TLinSLDStyleUtil.duplicate(aStyle);
    return TLinSLDStyleUtil.addExternalGraphicStyle(aHref, newFeatureTypeStyle) ? newFeatureTypeStyle : aStyle;
  }

  /**
   * Sets the external graphic of the point symbolizer of the SLD featureTypeStyle.
   */
  public static boolean addExternalGraphicStyle(String aHRef, TLcdSLDFeatureTypeStyle aFeatureTypeStyleSFCT) {
    ALcdSLDSymbolizer symbolizer = TLinSLDStyleUtil.getSLDSymbolizer(aFeatureTypeStyleSFCT);
    if (symbolizer instanceof TLcdSLDPointSymbolizer) {
      TLcdSLDPointSymbolizer pointSymbolizer = (TLcdSLDPointSymbolizer) symbolizer;
      TLcdSLDExternalGraphic externalGraphic = TLinSLDStyleUtil.findExternalGraphic(pointSymbolizer);
      TLcdSLDOnlineResource onlineResource = new TLcdSLDOnlineResource();
      onlineResource.setHref(aHRef);
      // The MIME type is derived from the href. When none can be derived the method fails before
      // touching the symbolizer, leaving the style unchanged.
      String mime = DrawingUtil.getImageMimeType(aHRef);
      if (mime == null) {
        return false;
      }
      // An existing external graphic is updated in place, so any other graphics and settings on
      // the symbolizer survive. Otherwise the whole graphic is replaced by one that holds only the
      // new image.
      if (externalGraphic != null) {
        externalGraphic.setOnlineResource(onlineResource);
        externalGraphic.setFormat(mime);
      } else {
        externalGraphic = new TLcdSLDExternalGraphic(onlineResource, mime);
        TLcdSLDGraphic graphic = new TLcdSLDGraphic();
        graphic.addGraphic(externalGraphic);
        pointSymbolizer.setGraphic(graphic);
      }
      return true;
    }
    return false;
  }

  /**
   * Returns the TLcdSLDExternalGraphic object of the TLcdSLDFeatureTypeStyle.
   *
   * @param aStyle The TLcdSLDFeatureTypeStyle object.
   *
   * @return The TLcdSLDExternalGraphic object of the FeatureTypeStyle; <code>null</code> if there is none.
   */
  public static TLcdSLDExternalGraphic getExternalGraphic(TLcdSLDFeatureTypeStyle aStyle) {
    ALcdSLDSymbolizer symbolizer = TLinSLDStyleUtil.getSLDSymbolizer(aStyle);
    if (symbolizer instanceof TLcdSLDPointSymbolizer) {
      TLcdSLDPointSymbolizer pointSymbolizer = (TLcdSLDPointSymbolizer) symbolizer;
      return TLinSLDStyleUtil.findExternalGraphic(pointSymbolizer);
    }
    return null;
  }

  /**
   * Returns the filenameURL location to the image for the external graphic.
   *
   * @param aStyle The TLcdSLDFeatureTypeStyle object.
   *
   * @return The filenameURL location of the external graphic; <code>null</code> if there is none.
   */
  public static String getHrefExternalGraphic(TLcdSLDFeatureTypeStyle aStyle) {
    TLcdSLDExternalGraphic externalGraphic = TLinSLDStyleUtil.getExternalGraphic(aStyle);
    if (externalGraphic != null) {
      // The online resource is dereferenced without a null check.
      return externalGraphic.getOnlineResource().getHref();
    }
    return null;
  }

  /**
   * Creates a copy of the given style with the given marker start.
   *
   * @param aStyle      The FeatureTypeStyle object.
   * @param aMarkerStart      The marker start
   *
   * @return a copy of <code>aStyle</code> with the marker start, or <code>aStyle</code> when it has no line symbolizer with a stroke.
   */
  public static TLcdSLDFeatureTypeStyle createMarkerStartStyle(TLcdSLDFeatureTypeStyle aStyle, String aMarkerStart) {
    TLcdSLDFeatureTypeStyle newFeatureTypeStyle = TLinSLDStyleUtil.duplicate(aStyle);
    return TLinSLDStyleUtil.addMarkerStartStyle(aMarkerStart, newFeatureTypeStyle) ? newFeatureTypeStyle : aStyle;
  }

  /**
   * Changes the line marker start style.
   *
   * @param aMarkerStart The name of the marker being added to the start.
   * @param aFeatureTypeStyleSFCT The FeatureTypeStyle object.
   */
  public static boolean addMarkerStartStyle(String aMarkerStart, TLcdSLDFeatureTypeStyle aFeatureTypeStyleSFCT) {
    ALcdSLDSymbolizer symbolizer = TLinSLDStyleUtil.getSLDSymbolizer(aFeatureTypeStyleSFCT);
    // Markers apply only to line symbolizers, unlike stroke color and width, which also accept
    // polygon strokes.
    if (symbolizer instanceof TLcdSLDLineSymbolizer) {
      TLcdSLDStroke stroke = ((TLcdSLDLineSymbolizer) symbolizer).getStroke();
      if (stroke != null) {
        stroke.setCssParameter("marker-start", new TLcdSLDParameterValue(aMarkerStart));
        return true;
      }
    }
    return false;
  }

  /**
   * Get the marker start.
   *
   * @param aStyle A {@link TLcdSLDFeatureTypeStyle}.
   * @return The marker start, or <code>null</code> when not set.
   */
  public static String getMarkerStart(TLcdSLDFeatureTypeStyle aStyle) {
    ALcdSLDSymbolizer symbolizer = TLinSLDStyleUtil.getSLDSymbolizer(aStyle);
    if (symbolizer instanceof TLcdSLDLineSymbolizer) {
      TLcdSLDStroke stroke = ((TLcdSLDLineSymbolizer) symbolizer).getStroke();
      return TLinSLDStyleUtil.getStrokeParameter(stroke, "marker-start");
    }
    return null;
  }

  /**
   * Creates a copy of the given style with the given marker end.
   *
   * @param aStyle       The FeatureTypeStyle object.
   * @param aMarkerEnd         The marker end
   *
   * @return a copy of <code>aStyle</code> with the marker end, or <code>aStyle</code> when it has no line symbolizer with a stroke.
   */
  public static TLcdSLDFeatureTypeStyle createMarkerEndStyle(TLcdSLDFeatureTypeStyle aStyle, String aMarkerEnd) {
    TLcdSLDFeatureTypeStyle newFeatureTypeStyle = TLinSLDStyleUtil.duplicate(aStyle);
    return TLinSLDStyleUtil.addMarkerEndStyle(aMarkerEnd, newFeatureTypeStyle) ? newFeatureTypeStyle : aStyle;
  }

  /**
   * Changes the line marker end style.
   *
   * @param aMarkerEnd The name of the marker being added to the end of the line.
   * @param aFeatureTypeStyleSFCT  The FeatureTypeStyle object.
   */
  public static boolean addMarkerEndStyle(String aMarkerEnd , TLcdSLDFeatureTypeStyle aFeatureTypeStyleSFCT) {
    ALcdSLDSymbolizer symbolizer = TLinSLDStyleUtil.getSLDSymbolizer(aFeatureTypeStyleSFCT);
    if (symbolizer instanceof TLcdSLDLineSymbolizer) {
      TLcdSLDStroke stroke = ((TLcdSLDLineSymbolizer) symbolizer).getStroke();
      if (stroke != null) {
        stroke.setCssParameter("marker-end", new TLcdSLDParameterValue(aMarkerEnd));
        return true;
      }
    }
    return false;
  }

  /**
   * Get the marker end.
   *
   * @param aStyle A {@link TLcdSLDFeatureTypeStyle}.
   * @return The marker end, or <code>null</code> when not set.
   */
  public static String getMarkerEnd(TLcdSLDFeatureTypeStyle aStyle) {
    ALcdSLDSymbolizer symbolizer = TLinSLDStyleUtil.getSLDSymbolizer(aStyle);
    if (symbolizer instanceof TLcdSLDLineSymbolizer) {
      TLcdSLDStroke stroke = ((TLcdSLDLineSymbolizer) symbolizer).getStroke();
      return TLinSLDStyleUtil.getStrokeParameter(stroke, "marker-end");
    }
    return null;
  }

  /**
   * Creates a copy of the given style with the given start and end markers.
   *
   * @param aStyle   The FeatureTypeStyle object.
   * @param aMarkerStyle   The StartEndMarker
   *
   * @return a copy of <code>aStyle</code> with the markers, or <code>aStyle</code> when it has no line symbolizer with a stroke.
   */
  public static TLcdSLDFeatureTypeStyle createMarkerStyle(TLcdSLDFeatureTypeStyle aStyle, MarkerPairStyle aMarkerStyle) {
    TLcdSLDFeatureTypeStyle newFeatureTypeStyle = TLinSLDStyleUtil.duplicate(aStyle);
    return TLinSLDStyleUtil.addMarkerStyle(aMarkerStyle, newFeatureTypeStyle) ? newFeatureTypeStyle : aStyle;
  }

  /**
   * Changes the line marker style.
   *
   * @param aMarkerStyle       The marker start and endpoint
   * @param aFeatureTypeStyleSFCT  The FeatureTypeStyle object.
   */
  public static boolean addMarkerStyle(MarkerPairStyle aMarkerStyle , TLcdSLDFeatureTypeStyle aFeatureTypeStyleSFCT) {
    ALcdSLDSymbolizer symbolizer = TLinSLDStyleUtil.getSLDSymbolizer(aFeatureTypeStyleSFCT);
    if (symbolizer instanceof TLcdSLDLineSymbolizer) {
      TLcdSLDStroke stroke = ((TLcdSLDLineSymbolizer) symbolizer).getStroke();
      if (stroke != null) {
        stroke.setCssParameter("marker-start", new TLcdSLDParameterValue(aMarkerStyle.getMarkerStart()));
        stroke.setCssParameter("marker-end", new TLcdSLDParameterValue(aMarkerStyle.getMarkerEnd()));
        return true;
      }
    }
    return false;
  }

  /**
   * Get the marker style.
   *
   * @param aStyle A {@link TLcdSLDFeatureTypeStyle}.
   *
   * @return The marker style, or <code>null</code> when not set.
   */
  public static MarkerPairStyle getMarkerStyle(TLcdSLDFeatureTypeStyle aStyle) {
    ALcdSLDSymbolizer symbolizer = TLinSLDStyleUtil.getSLDSymbolizer(aStyle);
    if (symbolizer instanceof TLcdSLDLineSymbolizer) {
      TLcdSLDStroke stroke = ((TLcdSLDLineSymbolizer) symbolizer).getStroke();
      String markerStart = TLinSLDStyleUtil.getStrokeParameter(stroke, "marker-start");
      String markerEnd = TLinSLDStyleUtil.getStrokeParameter(stroke, "marker-end");
      // Both markers must be set; a style with only one of them reports null.
      if (markerStart != null && markerEnd != null) {
        return new MarkerPairStyle(markerStart, markerEnd);
      }
    }
    return null;
  }

  /**
   * Creates a copy of the given style with the given fill color.
   *
   * @param aStyle The FeatureTypeStyle object.
   * @param aFillColor        The awt color.
   *
   * @return a copy of <code>aStyle</code> with the fill color, or <code>aStyle</code> when it could not be applied.
   */
  public static TLcdSLDFeatureTypeStyle createSLDFillStyle(TLcdSLDFeatureTypeStyle aStyle, Color aFillColor) {
    TLcdSLDFeatureTypeStyle newFeatureTypeStyle = TLinSLDStyleUtil.duplicate(aStyle);
    return TLinSLDStyleUtil.addFillStyle(aFillColor, newFeatureTypeStyle) ? newFeatureTypeStyle : aStyle;
  }

  /**
   * Changes the fill style. Only PolygonSymbolizer.
   */
  public static boolean addFillStyle(Color aFillColor, TLcdSLDFeatureTypeStyle aFeatureTypeStyleSFCT) {
    ALcdSLDSymbolizer symbolizer = TLinSLDStyleUtil.getSLDSymbolizer(aFeatureTypeStyleSFCT);
    // A null color, or any symbolizer other than a polygon symbolizer, fails without changes. An
    // absent fill is created rather than causing a failure.
    if (symbolizer instanceof TLcdSLDPolygonSymbolizer && aFillColor != null) {
      TLcdSLDPolygonSymbolizer polygonSymbolizer = (TLcdSLDPolygonSymbolizer) symbolizer;
      TLcdSLDFill fill = polygonSymbolizer.getFill();
      if (fill != null) {
        fill.setCssParameter("fill", new TLcdSLDParameterValue(TLinSLDStyleUtil.toHexColor(aFillColor)));
        fill.setCssParameter("fill-opacity", new TLcdSLDParameterValue(TLcdOGCFilterFactory.literal(Float.valueOf(aFillColor.getAlpha() / 255.0f))));
      } else {
        // The first constructor argument, presumably a graphic fill, is null, so only color and
        // opacity are set.
        TLcdSLDFill newFill = new TLcdSLDFill(null, new TLcdSLDParameterValue(TLinSLDStyleUtil.toHexColor(aFillColor)),
                new TLcdSLDParameterValue(TLcdOGCFilterFactory.literal(Float.valueOf(aFillColor.getAlpha() / 255.0f))));
        polygonSymbolizer.setFill(newFill);
      }
      return true;
    }
    return false;
  }

  /**
   * Creates a copy of the given style without a polygon fill.
   *
   * @param aStyle         The FeatureTypeStyle object.
   *
   * @return a copy of <code>aStyle</code> without fill, or <code>aStyle</code> when it has no polygon symbolizer.
   */
  public static TLcdSLDFeatureTypeStyle createSLDNoFilledStyle(TLcdSLDFeatureTypeStyle aStyle) {
    TLcdSLDFeatureTypeStyle newFeatureTypeStyle = TLinSLDStyleUtil.duplicate(aStyle);
    return TLinSLDStyleUtil.addNoFill(newFeatureTypeStyle) ? newFeatureTypeStyle : aStyle;
  }

  /**
   * Sets the fill element to null.
   */
  public static boolean addNoFill(TLcdSLDFeatureTypeStyle aFeatureTypeStyleSFCT) {
    ALcdSLDSymbolizer symbolizer = TLinSLDStyleUtil.getSLDSymbolizer(aFeatureTypeStyleSFCT);
    if (symbolizer instanceof TLcdSLDPolygonSymbolizer) {
      ((TLcdSLDPolygonSymbolizer) symbolizer).setFill(null);
      return true;
    }
    return false;
  }

  /**
   * Get the fill color.
   *
   * @param aStyle A {@link TLcdSLDFeatureTypeStyle}.
   *
   * @return The fill color or <code>null</code>
   */
  public static Color getFill(TLcdSLDFeatureTypeStyle aStyle) {
    // This covers both polygon and text fills, since findFillElement accepts either.
    TLcdSLDFill fill = TLinSLDStyleUtil.findFillElement(aStyle);
    if (fill != null) {
      String fillValue = TLinSLDStyleUtil.getFillParameter(fill, "fill");
      Float fillOpacityValue = TLinSLDStyleUtil.getFillFloatParameter(fill, "fill-opacity");
      if (fillValue != null && fillOpacityValue != null) {
        return TLinSLDStyleUtil.toAwtColorWithOpacity(fillValue, fillOpacityValue);
      }
    }
    return null;
  }

  /**
   * Reports whether a polygon fill is applicable and, if so, its color. An applicable polygon
   * without a fill yields a null value. When a fill exists but lacks color or opacity, the value
   * is not set at all.
   */
  public static DetermineSLDStyleSettings.SettingInfo getPolygonFill(TLcdSLDFeatureTypeStyle aStyle) {
    DetermineSLDStyleSettings.SettingInfo objectInfo = new DetermineSLDStyleSettings.SettingInfo<>();
    ALcdSLDSymbolizer symbolizer = TLinSLDStyleUtil.getSLDSymbolizer(aStyle);
    if (symbolizer instanceof TLcdSLDPolygonSymbolizer) {
      objectInfo.setMutable(true);
      TLcdSLDFill fill = TLinSLDStyleUtil.findPolygonFillElement(aStyle);
      if (fill != null) {
        String fillColor = TLinSLDStyleUtil.getFillParameter(fill, "fill");
        Float fillOpacity = TLinSLDStyleUtil.getFillFloatParameter(fill, "fill-opacity");
        if (fillColor != null && fillOpacity != null) {
          objectInfo.set(TLinSLDStyleUtil.toAwtColorWithOpacity(fillColor, fillOpacity));
        }
      } else {
        objectInfo.set(null);
      }
    } else {
      objectInfo.setMutable(false);
      objectInfo.set(null);
    }
    return objectInfo;
  }

  /**
   * Changes the fill opacity to the given float value.
   *
   * @param aFillOpacity The float value to which the fill opacity should be changed.
   * @param aStyle The {@link TLcdSLDFeatureTypeStyle} which should be copied.
   *
   * @return A copy of the {@link TLcdSLDFeatureTypeStyle} with a new fill opacity, or <code>aStyle</code> when it could not be applied.
   */
  public static TLcdSLDFeatureTypeStyle createSLDFillOpacityStyle(TLcdSLDFeatureTypeStyle aStyle, float aFillOpacity) {
    TLcdSLDFeatureTypeStyle newFeatureTypeStyle = TLinSLDStyleUtil.duplicate(aStyle);
    return TLinSLDStyleUtil.addFillOpacityStyle(aFillOpacity, newFeatureTypeStyle) ? newFeatureTypeStyle : aStyle;
  }

  /**
   * Add FillOpacity style.
   *
   * @param aFillOpacity The float value to which the fill opacity should be changed.
   * @param aFeatureTypeStyleSFCT The {@link TLcdSLDFeatureTypeStyle} which should be changed.
   *
   * @return <code>true</code> when the opacity is applied to the {@link TLcdSLDFeatureTypeStyle}.
   */
  public static boolean addFillOpacityStyle(float aFillOpacity, TLcdSLDFeatureTypeStyle aFeatureTypeStyleSFCT) {
    ALcdSLDSymbolizer symbolizer = TLinSLDStyleUtil.getSLDSymbolizer(aFeatureTypeStyleSFCT);
    if (symbolizer instanceof TLcdSLDPolygonSymbolizer) {
      TLcdSLDPolygonSymbolizer polygonSymbolizer = (TLcdSLDPolygonSymbolizer) symbolizer;
      TLcdSLDFill fill = polygonSymbolizer.getFill();
      // Fails when the polygon has no fill, because an opacity alone cannot form one; set a fill
      // color first.
      if (fill != null) {
        fill.setCssParameter("fill-opacity", new TLcdSLDParameterValue(TLcdOGCFilterFactory.literal(Float.valueOf(aFillOpacity))));
        return true;
      }
    }
    return false;
  }

  public static Float getFillOpacity(TLcdSLDFeatureTypeStyle aStyle) {
    // This also reads text symbolizer fills, unlike getPolygonFillOpacity.
    TLcdSLDFill fill = TLinSLDStyleUtil.findFillElement(aStyle);
    if (fill != null) {
      return TLinSLDStyleUtil.getFillFloatParameter(fill, "fill-opacity");
    }
    return null;
  }

  /**
   * Returns the opacity value of a PolygonSymbolizer.
   *
   * @param aStyle The FeatureTypeStyle object.
   *
   * @return The opacity value in the range [0..1] on success; <code>null</code> on failure.
   */
  public static Float getPolygonFillOpacity(TLcdSLDFeatureTypeStyle aStyle) {
    TLcdSLDFill fill = TLinSLDStyleUtil.findPolygonFillElement(aStyle);
    if (fill != null) {
      return TLinSLDStyleUtil.getFillFloatParameter(fill, "fill-opacity");
    }
    return null;
  }

  /**
   * Sets the font to all the relevant properties of the label.
   *
   * @param aStyle  the {@link TLcdSLDFeatureTypeStyle} to be changed
   * @param aFont  the new font
   * @param aTextColor  the text color
   *
   * @return the updated style if successful, else the unchanged aStyle
   */
  public static TLcdSLDFeatureTypeStyle createSLDFontAllStyle(TLcdSLDFeatureTypeStyle aStyle, Font aFont, Color aTextColor) {
    TLcdSLDFeatureTypeStyle newFeatureTypeStyle = TLinSLDStyleUtil.duplicate(aStyle);
    return addFontAllStyle(aFont, aTextColor, newFeatureTypeStyle) ? newFeatureTypeStyle : aStyle;
  }

  /**
   * Sets the font for fontstyle, fontweight, fontfamily and relevant properties of the label.
   *
   * @param aFont The font
   * @param aFeatureTypeStyleSFCT The FeatureTypeStyle object.
   * @return {@code true} when the font was added successfully, {@code false} otherwise.
   */
  public static boolean addFontAllStyle(Font aFont, Color aTextColor, TLcdSLDFeatureTypeStyle aFeatureTypeStyleSFCT) {
    // Both font and color are required, and the text symbolizer must already own a font and a
    // fill; nothing is created here.
    if (aFont != null && aTextColor != null) {
      TLcdSLDFont sldFont = null;
      TLcdSLDFill sldFill = null;
      ALcdSLDSymbolizer symbolizer = TLinSLDStyleUtil.getSLDSymbolizer(aFeatureTypeStyleSFCT);
      if (symbolizer instanceof TLcdSLDTextSymbolizer) {
        sldFont = ((TLcdSLDTextSymbolizer) symbolizer).getFont();
        sldFill = ((TLcdSLDTextSymbolizer) symbolizer).getFill();
      }
      if (sldFont != null && sldFill != null) {
        TLinSLDStyleUtil.copyFontToSld(aFont, sldFont);
        sldFill.setCssParameter("fill",
                                new TLcdSLDParameterValue(TLinSLDStyleUtil.toHexColor(aTextColor)));
        sldFill.setCssParameter("fill-opacity",
                                new TLcdSLDParameterValue(TLcdOGCFilterFactory.literal(Float.valueOf(aTextColor.getAlpha() / 255.0f))));
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Get the font.
   *
   * @param aStyle the {@link TLcdSLDFeatureTypeStyle} from which the fontstyle should be retrieved.
   * @return the font
   */
  public static FontSpec getFontAll(TLcdSLDFeatureTypeStyle aStyle) {
    TLcdSLDFont sldFont = null;
    TLcdSLDFill sldFill = null;
    ALcdSLDSymbolizer symbolizer = TLinSLDStyleUtil.getSLDSymbolizer(aStyle);
    if (symbolizer instanceof TLcdSLDTextSymbolizer) {
      sldFont = ((TLcdSLDTextSymbolizer) symbolizer).getFont();
      sldFill = ((TLcdSLDTextSymbolizer) symbolizer).getFill();
    }
    if (sldFont != null && sldFill != null) {
      String fillValue = TLinSLDStyleUtil.getFillParameter(sldFill, "fill");
      if (fillValue != null) {
        FontSpec myFont = new FontSpec();
        myFont.setFont(TLinSLDStyleUtil.toJavaFont(sldFont));
        Color color = TLinSLDStyleUtil.parseSLDColor(fillValue);
        Float fillOpacity = TLinSLDStyleUtil.getFillFloatParameter(sldFill, "fill-opacity");
        if (fillOpacity != null) {
          // Opacity overrides the fully opaque color from parseSLDColor. For example, 0.5 gives
          // alpha (int) 127.5 = 127. parseSLDColor returns null for strings shorter than 7
          // characters, and dereferencing that null would throw here.
          color = new Color(color.getRed(), color.getGreen(), color.getBlue(),
                            (int) (255.0f * fillOpacity.floatValue()));
        }
        myFont.setColor(color);
        return myFont;
      }
    }
    return null;
  }

  /**
   * Sets the font for fontstyle, fontweight, fontfamily and relevant properties of the label.
   *
   * @param aStyle  the {@link TLcdSLDFeatureTypeStyle} to be changed
   * @param aFont  the new font
   *
   * @return the updated style if successful, else the unchanged aStyle
   */
  public static TLcdSLDFeatureTypeStyle createSLDFontStyle(TLcdSLDFeatureTypeStyle aStyle, Font aFont) {
    TLcdSLDFeatureTypeStyle newFeatureTypeStyle = TLinSLDStyleUtil.duplicate(aStyle);
    return addFontStyle(aFont, newFeatureTypeStyle) ? newFeatureTypeStyle : aStyle;
  }

  /**
   * Sets the font for fontstyle, fontweight, fontfamily and relevant properties of the label.
   *
   * @param aFont The font
   * @param aFeatureTypeStyleSFCT The FeatureTypeStyle object.
   *
   * @return {@code true} when the font was added successfully, {@code false} otherwise.
   */
  public static boolean addFontStyle(Font aFont, TLcdSLDFeatureTypeStyle aFeatureTypeStyleSFCT) {
    TLcdSLDFont font = TLinSLDStyleUtil.findFontElement(aFeatureTypeStyleSFCT);
    if (font != null && aFont != null) {
      TLinSLDStyleUtil.copyFontToSld(aFont, font);
      return true;
    }
    return false;
  }

  /**
   * Get the font.
   *
   * @param aStyle the {@link TLcdSLDFeatureTypeStyle} from which the fontstyle should be retrieved.
   *
   * @return the font
   */
  public static Font getFont(TLcdSLDFeatureTypeStyle aStyle) {
    TLcdSLDFont font = TLinSLDStyleUtil.findFontElement(aStyle);
    if (font == null) {
      return null;
    }
    return TLinSLDStyleUtil.toJavaFont(font);
  }

  /**
   * Changes the label fill color. Only TextSymbolizer.
   *
   * @param aStyle  the {@link TLcdSLDFeatureTypeStyle} to be changed
   * @param aTextColor  the new text color
   *
   * @return the updated style if successful, else unchanged aStyle
   */
  public static TLcdSLDFeatureTypeStyle createSLDTextFillStyle(TLcdSLDFeatureTypeStyle aStyle, Color aTextColor) {
    TLcdSLDFeatureTypeStyle newFeatureTypeStyle = TLinSLDStyleUtil.duplicate(aStyle);
    return addTextFillStyle(aTextColor, newFeatureTypeStyle) ? newFeatureTypeStyle : aStyle;
  }

  /**
   * Changes the label fill color. Only TextSymbolizer.
   */
  public static boolean addTextFillStyle(Color aTextColor, TLcdSLDFeatureTypeStyle aFeatureTypeStyleSFCT) {
    TLcdSLDFill fill = TLinSLDStyleUtil.findTextFillElement(aFeatureTypeStyleSFCT);
    if (fill != null && aTextColor != null) {
      // Only the color is written. The existing "fill-opacity" is left as it was, unlike
      // addFontAllStyle, which writes both.
      fill.setCssParameter("fill", new TLcdSLDParameterValue(TLinSLDStyleUtil.toHexColor(aTextColor)));
      return true;
    }
    return false;
  }

  /**
   * Get the label fill color.
   *
   * @param aStyle  the {@link TLcdSLDFeatureTypeStyle} from which the color should be retrieved.
   *
   * @return the label fill color
   */
  public static Color getTextFill(TLcdSLDFeatureTypeStyle aStyle) {
    TLcdSLDFill fill = TLinSLDStyleUtil.findTextFillElement(aStyle);
    if (fill != null) {
      String fillValue = TLinSLDStyleUtil.getFillParameter(fill, "fill");
      if (fillValue != null) {
        // The opacity is ignored, so the returned color is always opaque.
        return TLinSLDStyleUtil.parseSLDColor(fillValue);
      }
    }
    return null;
  }

  /**
   * Sets the opacity property of the label.
   *
   * @param aStyle  the {@link TLcdSLDFeatureTypeStyle} to be changed
   * @param aTextOpacity  the new opacity value in the range [0..1]
   *
   * @return the updated style if successful, else the unchanged aStyle
   */
  public static TLcdSLDFeatureTypeStyle createSLDTextOpacity(TLcdSLDFeatureTypeStyle aStyle, float aTextOpacity) {
    TLcdSLDFeatureTypeStyle newFeatureTypeStyle = TLinSLDStyleUtil.duplicate(aStyle);
    return addTextOpacity(aTextOpacity, newFeatureTypeStyle) ? newFeatureTypeStyle : aStyle;
  }

  /**
   * Sets the opacity property of the label.
   */
  public static boolean addTextOpacity(float aTextOpacity, TLcdSLDFeatureTypeStyle aFeatureTypeStyleSFCT) {
    TLcdSLDFill fill = TLinSLDStyleUtil.findTextFillElement(aFeatureTypeStyleSFCT);
    if (fill != null) {
      fill.setCssParameter("fill-opacity",
                           new TLcdSLDParameterValue(TLcdOGCFilterFactory.literal(Float.valueOf(aTextOpacity))));
      return true;
    }
    return false;
  }

  /**
   * Get the label opacity.
   *
   * @param aStyle  the {@link TLcdSLDFeatureTypeStyle} from which the opacity should be retrieved.
   * @return the label opacity value in the range [0..1], or {@code null} if the value is not set or invalid.
   */
  public static Float getTextOpacity(TLcdSLDFeatureTypeStyle aStyle) {
    TLcdSLDFill fill = TLinSLDStyleUtil.findTextFillElement(aStyle);
    if (fill != null) {
      return TLinSLDStyleUtil.getFillFloatParameter(fill, "fill-opacity");
    }
    return null;
  }

  /**
   * Sets the font family property of the label.
   *
   * @param aStyle  the {@link TLcdSLDFeatureTypeStyle} to be changed
   * @param aFontFamily  the new font family name
   *
   * @return the updated style if successful, else the unchanged aStyle
   */
  public static TLcdSLDFeatureTypeStyle createSLDFontFamilyStyle(TLcdSLDFeatureTypeStyle aStyle, String aFontFamily) {
    TLcdSLDFeatureTypeStyle newFeatureTypeStyle = TLinSLDStyleUtil.duplicate(aStyle);
    return addFontFamilyStyle(aFontFamily, newFeatureTypeStyle) ? newFeatureTypeStyle : aStyle;
  }

  /**
   * Sets the font family property of the label.
   */
  public static boolean addFontFamilyStyle(String aFontFamily, TLcdSLDFeatureTypeStyle aFeatureTypeStyleSFCT) {
    TLcdSLDFont font = TLinSLDStyleUtil.findFontElement(aFeatureTypeStyleSFCT);
    if (font != null && aFontFamily != null) {
      font.setCssParameter("font-family", new TLcdSLDParameterValue(aFontFamily));
      return true;
    }
    return false;
  }

  /**
   * Returns the font family name for the given feature type style when available.
   *
   * @param aStyle The {@code TLcdSLDFeatureTypeStyle} to retrieve the value from
   * @return the font family name for the given feature type style, or {@code null} if not set.
   */
  public static String getFontFamily(TLcdSLDFeatureTypeStyle aStyle) {
    TLcdSLDFont font = TLinSLDStyleUtil.findFontElement(aStyle);
    if (font != null) {
      return TLinSLDStyleUtil.getFontParameter(font, "font-family");
    }
    return null;
  }

  /**
   * Sets the font style property of the label.
   *
   * @param aStyle  the {@link TLcdSLDFeatureTypeStyle} to be changed
   * @param isItalic  {@code true} when the font should be changed to italic, {@code false} otherwise
   *
   * @return the updated style if successful, else the unchanged aStyle
   */
  public static TLcdSLDFeatureTypeStyle createSLDFontStyleStyle(TLcdSLDFeatureTypeStyle aStyle, boolean isItalic) {
    TLcdSLDFeatureTypeStyle newFeatureTypeStyle = TLinSLDStyleUtil.duplicate(aStyle);
    return addFontStyleStyle(isItalic, newFeatureTypeStyle) ? newFeatureTypeStyle : aStyle;
  }

  /**
   * Sets the font style property of the label.
   */
  public static boolean addFontStyleStyle(boolean isItalic, TLcdSLDFeatureTypeStyle aFeatureTypeStyleSFCT) {
    TLcdSLDFont font = TLinSLDStyleUtil.findFontElement(aFeatureTypeStyleSFCT);
    if (font != null) {
      if (isItalic) {
        font.setCssParameter("font-style", new TLcdSLDParameterValue("italic"));
      } else {
        font.setCssParameter("font-style", new TLcdSLDParameterValue("normal"));
      }
      return true;
    }
    return false;
  }

  /**
   * Get the label fontstyle.
   *
   * @param aStyle the {@link TLcdSLDFeatureTypeStyle} from which the fontstyle should be retrieved.
   * @return the label fontstyle, or {@code null} if the font style is not set.
   */
  public static String getFontStyle(TLcdSLDFeatureTypeStyle aStyle) {
    TLcdSLDFont font = TLinSLDStyleUtil.findFontElement(aStyle);
    // A missing font is passed through as null and yields null.
    return TLinSLDStyleUtil.getFontParameter(font, "font-style");
  }

  /**
   * Sets the font weight property of the label.
   *
   * @param aStyle  the {@link TLcdSLDFeatureTypeStyle} to be changed
   * @param isBold  {@code true} when the font should be changed to bold, {@code false} otherwise
   *
   * @return the updated feature type style if successful, else the unchanged aStyle
   */
  public static TLcdSLDFeatureTypeStyle createSLDFontWeightStyle(TLcdSLDFeatureTypeStyle aStyle, boolean isBold) {
    TLcdSLDFeatureTypeStyle newFeatureTypeStyle = TLinSLDStyleUtil.duplicate(aStyle);
    return addFontWeightStyle(isBold, newFeatureTypeStyle) ? newFeatureTypeStyle : aStyle;
  }

  /**
   * Sets the font weight property of the label.
   */
  public static boolean addFontWeightStyle(boolean isBold, TLcdSLDFeatureTypeStyle aFeatureTypeStyleSFCT) {
    TLcdSLDFont font = TLinSLDStyleUtil.findFontElement(aFeatureTypeStyleSFCT);
    if (font != null) {
      if (isBold) {
        font.setCssParameter("font-weight", new TLcdSLDParameterValue("bold"));
      } else {
        font.setCssParameter("font-weight", new TLcdSLDParameterValue("normal"));
      }
      return true;
    }
    return false;
  }

  /**
   * Get the label font weight.
   *
   * @param aStyle the {@link TLcdSLDFeatureTypeStyle} from which the fontweight should be retrieved.
   * @return the label font weight, or {@code null} if the font weight is not set.
   */
  public static String getFontWeight(TLcdSLDFeatureTypeStyle aStyle) {
    TLcdSLDFont font = TLinSLDStyleUtil.findFontElement(aStyle);
    return TLinSLDStyleUtil.getFontParameter(font, "font-weight");
  }

  /**
   * Sets the font size property of the label.
   *
   * @param aStyle  the {@link TLcdSLDFeatureTypeStyle} to be changed
   * @param aFontSize  the new font size
   *
   * @return the updated feature type style when the font size is applied, else the unchanged aStyle
   */
  public static TLcdSLDFeatureTypeStyle createSLDFontSizeStyle(TLcdSLDFeatureTypeStyle aStyle, int aFontSize) {
    TLcdSLDFeatureTypeStyle newFeatureTypeStyle = TLinSLDStyleUtil.duplicate(aStyle);
    return addFontSizeStyle(aFontSize, newFeatureTypeStyle) ? newFeatureTypeStyle : aStyle;
  }

  /**
   * Sets the font size property of the label.
   */
  public static boolean addFontSizeStyle(int aFontSize, TLcdSLDFeatureTypeStyle aFeatureTypeStyleSFCT) {
    TLcdSLDFont font = TLinSLDStyleUtil.findFontElement(aFeatureTypeStyleSFCT);
    if (font != null) {
      // The size is stored as an Integer literal, which parseIntParameter reads back directly.
      font.setCssParameter("font-size",
                           new TLcdSLDParameterValue(TLcdOGCFilterFactory.literal(Integer.valueOf(aFontSize))));
      return true;
    }
    return false;
  }

  /**
   * Get the label font size.
   *
   * @param aStyle the {@link TLcdSLDFeatureTypeStyle} from which the fontsize should be retrieved.
   * @return the label font size value, if available, else null
   */
  public static Integer getFontSize(TLcdSLDFeatureTypeStyle aStyle) {
    TLcdSLDFont font = TLinSLDStyleUtil.findFontElement(aStyle);
    if (font != null) {
      return TLinSLDStyleUtil.getFontIntegerParameter(font, "font-size");
    }
    return null;
  }


  /**
   * Returns the first {@link ALcdSLDSymbolizer} found in the given {@link TLcdSLDFeatureTypeStyle}.
   *
   * @param aSLDFeatureTypeStyle The {@link TLcdSLDFeatureTypeStyle} to retrieve the value from.
   * @return the first {@link ALcdSLDSymbolizer} found in the given {@link TLcdSLDFeatureTypeStyle}, if available, else {@code null}.
   */
  public static ALcdSLDSymbolizer getSLDSymbolizer(TLcdSLDFeatureTypeStyle aSLDFeatureTypeStyle) {
    // Only rule 0 and symbolizer 0 are consulted. Styles with several rules or several symbolizers
    // have their later entries ignored by every getter and setter here. A null style, a style with
    // no rules, or a first rule with no symbolizers all yield null.
    if (aSLDFeatureTypeStyle != null && aSLDFeatureTypeStyle.getRuleCount() > 0) {
      TLcdSLDRule rule = aSLDFeatureTypeStyle.getRule(0);
      if (rule.getSymbolizerCount() > 0) {
        return rule.getSymbolizer(0);
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * Returns the {@link TLcdSLDStroke} element of the SLD feature type
   * style or {@code null}.
   *
   * @param aSLDFeatureTypeStyle a feature type style.
   *
   * @return the stroke associated with the given style.
   */
  private static TLcdSLDStroke findStrokeElement(TLcdSLDFeatureTypeStyle aSLDFeatureTypeStyle) {
    ALcdSLDSymbolizer symbolizer = TLinSLDStyleUtil.getSLDSymbolizer(aSLDFeatureTypeStyle);
    if (symbolizer instanceof TLcdSLDLineSymbolizer) {
      return ((TLcdSLDLineSymbolizer) symbolizer).getStroke();
    } else if (symbolizer instanceof TLcdSLDPolygonSymbolizer) {
      return ((TLcdSLDPolygonSymbolizer) symbolizer).getStroke();
    }
    return null;
  }

  /**
   * Returns the {@link TLcdSLDFill} element of the SLD feature type
   * style or {@code null}.
   *
   * @param aSLDFeatureTypeStyle a feature type style.
   *
   * @return the fill associated with the given style.
   */
  private static TLcdSLDFill findFillElement(TLcdSLDFeatureTypeStyle aSLDFeatureTypeStyle) {
    ALcdSLDSymbolizer symbolizer = TLinSLDStyleUtil.getSLDSymbolizer(aSLDFeatureTypeStyle);
    if (symbolizer instanceof TLcdSLDPolygonSymbolizer) {
      return ((TLcdSLDPolygonSymbolizer) symbolizer).getFill();
    } else if (symbolizer instanceof TLcdSLDTextSymbolizer) {
      return ((TLcdSLDTextSymbolizer) symbolizer).getFill();
    }
    return null;
  }

  /**
   * Unlike findFillElement, this ignores text symbolizers.
   */
  private static TLcdSLDFill findPolygonFillElement(TLcdSLDFeatureTypeStyle aSLDFeatureTypeStyle) {
    ALcdSLDSymbolizer symbolizer = TLinSLDStyleUtil.getSLDSymbolizer(aSLDFeatureTypeStyle);
    if (symbolizer instanceof TLcdSLDPolygonSymbolizer) {
      return ((TLcdSLDPolygonSymbolizer) symbolizer).getFill();
    }
    return null;
  }

  private static TLcdSLDFill findTextFillElement(TLcdSLDFeatureTypeStyle aSLDFeatureTypeStyle) {
    ALcdSLDSymbolizer symbolizer = TLinSLDStyleUtil.getSLDSymbolizer(aSLDFeatureTypeStyle);
    if (symbolizer instanceof TLcdSLDTextSymbolizer) {
      return ((TLcdSLDTextSymbolizer) symbolizer).getFill();
    }
    return null;
  }

  /**
   * Returns the {@link TLcdSLDFont} element of the SLD feature type
   * style or {@code null}.
   *
   * @param aSLDFeatureTypeStyle a feature type style.
   *
   * @return the font associated with the given style.
   */
  private static TLcdSLDFont findFontElement(TLcdSLDFeatureTypeStyle aSLDFeatureTypeStyle) {
    ALcdSLDSymbolizer symbolizer = TLinSLDStyleUtil.getSLDSymbolizer(aSLDFeatureTypeStyle);
    if (symbolizer instanceof TLcdSLDTextSymbolizer) {
      return ((TLcdSLDTextSymbolizer) symbolizer).getFont();
    }
    return null;
  }

  /**
   * Returns the {@link TLcdSLDExternalGraphic} contained in the given
   * {@link TLcdSLDPointSymbolizer} or {@code null}.
   *
   * @param aSLDPointSymbolizer an SLD point symbolizer.
   *
   * @return the {@link TLcdSLDExternalGraphic} contained in the given
   * {@link TLcdSLDPointSymbolizer} or {@code null}.
   */
  private static TLcdSLDExternalGraphic findExternalGraphic(TLcdSLDPointSymbolizer aSLDPointSymbolizer) {
    TLcdSLDGraphic graphic = aSLDPointSymbolizer.getGraphic();
    if (graphic != null) {
      return TLinSLDStyleUtil.findExternalGraphicIn(graphic);
    } else {
      return null;
    }
  }

  /**
   * Returns an {@link TLcdSLDExternalGraphic} contained in an
   * {@link TLcdSLDGraphic} or {@code null} when not available.
   *
   * @param aSLDGraphic a SLD {@link TLcdSLDGraphic} element.
   *
   * @return an {@link TLcdSLDExternalGraphic} contained in an
   * {@link TLcdSLDGraphic} or {@code null} when not available.
   */
  private static TLcdSLDExternalGraphic findExternalGraphicIn(TLcdSLDGraphic aSLDGraphic) {
    if (aSLDGraphic != null) {
      int graphicCount = aSLDGraphic.getGraphicCount();
      for (int i = 0; i < graphicCount; i++) {
        // The first external graphic wins; any later external graphic is neither read nor updated.
        if (aSLDGraphic.isGraphicExternalGraphic(i)) {
          return aSLDGraphic.getExternalGraphic(i);
        }
      }
    }
    return null;
  }

  /**
   * Returns the first {@link TLcdSLDMark} of the graphic stroke of the given stroke.
   *
   * @param aSLDStroke a sld stroke.
   *
   * @return the {@link TLcdSLDMark} of the graphic stroke, or {@code null} when not available.
   */
  private static TLcdSLDMark findMark(TLcdSLDStroke aSLDStroke) {
    if (aSLDStroke != null) {
      TLcdSLDGraphic aSLDGraphic = aSLDStroke.getGraphicStroke();
      if (aSLDGraphic != null) {
        return findMarkIn(aSLDGraphic);
      }
    }
    return null;
  }

  /**
   * Returns an TLcdSLDMark contained in a TLcdSLDGraphic.
   *
   * @param aSLDGraphic a SLD mark TLcdSLDGraphic element.
   *
   * @return an TLcdSLDMark contained in a TLcdSLDGraphic.
   */
  private static TLcdSLDMark findMarkIn(TLcdSLDGraphic aSLDGraphic) {
    if (aSLDGraphic != null) {
      int graphicCount = aSLDGraphic.getGraphicCount();
      for (int i = 0; i < graphicCount; i++) {
        // Only the first mark is used, so a graphic with several marks is edited through its first
        // one only.
        if (aSLDGraphic.isGraphicMark(i)) {
          return aSLDGraphic.getMark(i);
        }
      }
    }
    return null;
  }

  /**
   * Returns an SLD parameter of the given name of the stroke element.
   *
   * @param aStroke          a {@link TLcdSLDStroke}.
   * @param aCSSParameterName a CSS parameter of the TLcdSLDStroke.
   *
   * @return A SLD parameter of the given name of the stroke element.
   */
  private static String getStrokeParameter(TLcdSLDStroke aStroke, String aCSSParameterName) {
    if (aStroke != null && aCSSParameterName != null) {
      TLcdSLDParameterValue value = aStroke.getCssParameter(aCSSParameterName);
      return TLinSLDStyleUtil.getParameterText(value);
    }
    return null;
  }

  /**
   * Returns an SLD float parameter of the given name of the stroke element.
   */
  private static Float getStrokeFloatParameter(TLcdSLDStroke aStroke, String aCSSParameterName) {
    if (aStroke != null && aCSSParameterName != null) {
      TLcdSLDParameterValue value = aStroke.getCssParameter(aCSSParameterName);
      return TLinSLDStyleUtil.parseFloatParameter(value);
    }
    return null;
  }

  /**
   * Returns an SLD parameter of the given name of the fill element.
   */
  private static String getFillParameter(TLcdSLDFill aFill, String aCSSParameterName) {
    if (aFill != null && aCSSParameterName != null) {
      TLcdSLDParameterValue value = aFill.getCssParameter(aCSSParameterName);
      return TLinSLDStyleUtil.getParameterText(value);
    }
    return null;
  }

  /**
   * Returns a SLD float parameter of the given name of the fill element.
   *
   * @param aFill            a {@link TLcdSLDFill}.
   * @param aCSSParameterName a CSS parameter of the TLcdSLDFill.
   *
   * @return a SLD float parameter of the given name of the fill element.
   */
  private static Float getFillFloatParameter(TLcdSLDFill aFill, String aCSSParameterName) {
    if (aFill != null && aCSSParameterName != null) {
      TLcdSLDParameterValue value = aFill.getCssParameter(aCSSParameterName);
      return TLinSLDStyleUtil.parseFloatParameter(value);
    }
    return null;
  }

  /**
   * Returns an SLD parameter of the given name of the font element.
   *
   * @param aFont            a {@link TLcdSLDFont}.
   * @param aCSSParameterName a CSS parameter of the TLcdSLDFont.
   *
   * @return an SLD parameter of the given name of the font element.
   */
  private static String getFontParameter(TLcdSLDFont aFont, String aCSSParameterName) {
    if (aFont != null && aCSSParameterName != null) {
      TLcdSLDParameterValue value = aFont.getCssParameter(aCSSParameterName);
      return TLinSLDStyleUtil.getParameterText(value);
    }
    return null;
  }

  /**
   * Returns a SLD int parameter of the given name of the font element.
   */
  private static Integer getFontIntegerParameter(TLcdSLDFont aFont, String aCSSParameterName) {
    if (aFont != null && aCSSParameterName != null) {
      TLcdSLDParameterValue value = aFont.getCssParameter(aCSSParameterName);
      return TLinSLDStyleUtil.parseIntParameter(value);
    }
    return null;
  }

  /**
   * Encodes the given {@code TLcdSLDFeatureTypeStyle} to XML and
   * then decodes it again to an equivalent object. Can be used to
   * duplicate an object.
   *
   * @param aSLDFeatureTypeStyle The {@code TLcdSLDFeatureTypeStyle} instance which should be duplicated.
   * @return An equivalent {@code TLcdSLDFeatureTypeStyle}
   */
  public static TLcdSLDFeatureTypeStyle duplicate(TLcdSLDFeatureTypeStyle aSLDFeatureTypeStyle) {
    // Passing null to a create method gives a null duplicate; the add method then finds no
    // symbolizer, returns false, and the create method returns the original null.
    if (aSLDFeatureTypeStyle == null) {
      return null;
    }
    try {
      // The style is copied by round-tripping it through XML. The copy therefore shares no objects
      // with the original, but anything the encoder does not write is lost. An IOException is
      // rethrown unchecked, so create methods never return a checked failure.
      return TLcdSLDFeatureTypeStyleDecoder.decodeFromString(TLcdSLDFeatureTypeStyleEncoder.encodeToString(aSLDFeatureTypeStyle));
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Converts the given {@code aColor} instance to a CSS hex color string.
   *
   * @param aColor The {@code Color} instance which should be converted.
   * @return A CSS hex color string.
   */
  static String toHexColor(Color aColor) {
    if (aColor == null) {
      return null;
    }
    String red;
    int redComponent = aColor.getRed();
    // Each component is padded to two hex digits. For example, red 10 gives "a", which is padded
    // to "0a", so Color(10, 255, 0) becomes "#0aff00". Alpha is dropped and must be stored
    // separately as an opacity.
    if (redComponent == 0) {
      red = "00";
    } else {
      red = Integer.toHexString(aColor.getRed());
      if (red.length() == 1) {
        red = "0" + red;
      }
    }

    String green;
    int greenComponent = aColor.getGreen();
    if (greenComponent == 0) {
      green = "00";
    } else {
      green = Integer.toHexString(aColor.getGreen());
      if (green.length() == 1) {
        green = "0" + green;
      }
    }

    String blue;
    int blueComponent = aColor.getBlue();
    if (blueComponent == 0) {
      blue = "00";
    } else {
      blue = Integer.toHexString(aColor.getBlue());
      if (blue.length() == 1) {
        blue = "0" + blue;
      }
    }
    return "#" + red + green + blue;
  }

  /**
   * Converts the given {@code aSLDColor} instance to an awt color.
   *
   * @param aSLDColor The {@code aSLDColor} instance which should be converted.
   * @return An awt color
   */
  private static Color parseSLDColor(String aSLDColor) {
    // The first character is skipped without checking that it is '#'. Characters after the seventh
    // are ignored, and any non-hex digit throws NumberFormatException.
    if (aSLDColor == null || aSLDColor.length() < 7) {
      return null;
    }
    int red = Integer.parseInt(aSLDColor.substring(1, 3), 16);
    int green = Integer.parseInt(aSLDColor.substring(3, 5), 16);
    int blue = Integer.parseInt(aSLDColor.substring(5, 7), 16);
    return new Color(red, green, blue);
  }


  /**
   * Converts the given {@code aSLDColor} instance to an awt color.
   *
   * @param aSLDColor The {@code aSLDColor} instance which should be converted.
   * @param aSLDOpacity The {@code aSLDColor} opacity which should be converted.
   * @return An awt color
   */
  private static Color toAwtColorWithOpacity(String aSLDColor, float aSLDOpacity) {
    // Unlike parseSLDColor, this requires exactly 7 characters, so "#rrggbbaa" yields null.
    // Opacity is truncated, not rounded: 0.502 * 255 = 128.01, which becomes 128. Values outside
    // [0..1] make the Color constructor throw.
    if (aSLDColor == null || aSLDColor.length() != 7) {
      return null;
    }
    int red = Integer.parseInt(aSLDColor.substring(1, 3), 16);
    int green = Integer.parseInt(aSLDColor.substring(3, 5), 16);
    int blue = Integer.parseInt(aSLDColor.substring(5, 7), 16);
    return new Color(red, green, blue, (int) (aSLDOpacity * 255.0));
  }

  /**
   * Copy all relevant properties from the given Java font to the given
   * SLD font.
   */
  static void copyFontToSld(Font aJavaFont, TLcdSLDFont aSLDFont) {
    if (aJavaFont == null || aSLDFont == null) {
      return;
    }
    aSLDFont.setCssParameter("font-family", new TLcdSLDParameterValue(aJavaFont.getFamily()));
    aSLDFont.setCssParameter("font-style", new TLcdSLDParameterValue(aJavaFont.isItalic() ? "italic" : "normal"));
    aSLDFont.setCssParameter("font-weight", new TLcdSLDParameterValue(aJavaFont.isBold() ? "bold" : "normal"));
    aSLDFont.setCssParameter("font-size", new TLcdSLDParameterValue(TLcdOGCFilterFactory.literal(Integer.valueOf(aJavaFont.getSize()))));
  }

  /**
   * Creates a java font from the given sld font.
   */
  private static Font toJavaFont(TLcdSLDFont aSLDFont) {
    if (aSLDFont != null) {
      TLcdSLDParameterValue fontStyleValue = aSLDFont.getCssParameter("font-style");
      TLcdSLDParameterValue fontWeightValue = aSLDFont.getCssParameter("font-weight");
      TLcdSLDParameterValue fontFamilyValue = aSLDFont.getCssParameter("font-family");
      TLcdSLDParameterValue fontSizeValue = aSLDFont.getCssParameter("font-size");
      // All four parameters must be present; otherwise null is returned, not a partial font.
      if (fontStyleValue != null && fontWeightValue != null && fontFamilyValue != null && fontSizeValue != null) {
        String fontStyle = getParameterText(fontStyleValue);
        boolean isItalic = "italic".equalsIgnoreCase(fontStyle);
        String fontWeight = getParameterText(fontWeightValue);
        boolean isBold = "bold".equalsIgnoreCase(fontWeight);
        int style;
        if (isItalic) {
          if (isBold) {
            style = Font.BOLD | Font.ITALIC;
          } else {
            style = Font.ITALIC;
          }
        } else {
          if (isBold) {
            style = Font.BOLD;
          } else {
            style = Font.PLAIN;
          }
        }
        // An unparsable size returns a null Integer, and then no font is built.
        Integer size = parseIntParameter(fontSizeValue);
        return size == null ? null : new Font(getParameterText(fontFamilyValue), style, size);
      }
    }
    return null;
  }

  /**
   * Obtains the text or string value of an SLD parameter value.
   */
  private static String getParameterText(TLcdSLDParameterValue aParameterValue) {
    if (aParameterValue != null && aParameterValue.getContentCount() > 0) {
      // Only the first content item is read, either raw text or a literal.
      if (aParameterValue.isContentText(0)) {
        return aParameterValue.getText(0);
      } else {
        Object content = aParameterValue.getContent(0);
        if (content instanceof TLcdOGCLiteral) {
          TLcdOGCLiteral literal = (TLcdOGCLiteral) content;
          Object value = literal.getValue();
          if (value instanceof String) {
            return (String) value;
          } else if (value instanceof Float) {
            return value.toString();
          }
        }
      }
    }
    return null;
  }

  /**
   * Parses an SLD parameter value to a {@link Float}.
   */
  private static Float parseFloatParameter(TLcdSLDParameterValue aParameterValue) {
    if (aParameterValue != null && aParameterValue.getContentCount() > 0) {
      if (aParameterValue.isContentText(0)) {
        try {
          return Float.parseFloat(aParameterValue.getText(0));
        } catch (NumberFormatException e) {
          return null;
        }
      } else {
        Object content = aParameterValue.getContent(0);
        if (content instanceof TLcdOGCLiteral) {
          TLcdOGCLiteral literal = (TLcdOGCLiteral) content;
          Object value = literal.getValue();
          if (value instanceof String) {
            try {
              return Float.parseFloat((String) value);
            } catch (NumberFormatException e) {
              return null;
            }
          } else if (value instanceof Number) {
            // Other numeric literals are narrowed to float, so a Double may lose precision.
            if (value instanceof Float) {
              return (Float) value;
            } else {
              return ((Number) value).floatValue();
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Parses an SLD parameter value to a {@link Integer}.
   */
  private static Integer parseIntParameter(TLcdSLDParameterValue aParameterValue) {
    if (aParameterValue != null && aParameterValue.getContentCount() > 0) {
      if (aParameterValue.isContentText(0)) {
        try {
          return Integer.parseInt(aParameterValue.getText(0));
        } catch (NumberFormatException e) {
          return null;
        }
      } else {
        Object content = aParameterValue.getContent(0);
        if (content instanceof TLcdOGCLiteral) {
          TLcdOGCLiteral literal = (TLcdOGCLiteral) content;
          Object value = literal.getValue();
          if (value instanceof String) {
            try {
              return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
              return null;
            }
          } else if (value instanceof Number) {
            if (value instanceof Integer) {
              return (Integer) value;
            } else {
              // Non-integer numbers are truncated toward zero: a size of 11.7 becomes 11.
              return ((Number) value).intValue();
            }
          }
        }
      }
    }
    return null;
  }

}
