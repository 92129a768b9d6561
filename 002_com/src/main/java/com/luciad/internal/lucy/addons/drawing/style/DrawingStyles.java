/*
 * Reads and edits the properties of an SLD style, always through the first symbolizer of its first
 * rule. The properties covered are stroke color, opacity, width, dash array or stroke graphic;
 * polygon fill color and opacity; the image URL; line start and end markers; and text font and
 * color. Most properties have a getter, an apply method that changes the given style in place and
 * reports whether that symbolizer kind supports the change, and a with method that runs apply on a
 * deep copy. Colors are stored as "#rrggbb" with opacity held apart as alpha/255, and values are
 * read back from the first entry of an ExpressionValue. The class also builds an SldView for a
 * model and a default named graphic.
 */
package com.luciad.internal.lucy.addons.drawing.style;

import com.luciad.internal.lucy.addons.drawing.image.ImageFormats;
import com.luciad.internal.lucy.addons.drawing.actions.ValueHolder;
import com.luciad.internal.lucy.format.GraphicTextResolver;
import com.luciad.internal.ogc.sld.util.SldFactory;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.filter.evaluator.GraphicModifier;
import com.luciad.ogc.filter.evaluator.SymbolTextModifiers;
import com.luciad.ogc.filter.model.LiteralValue;
import com.luciad.ogc.filter.model.NumericFormatter;
import com.luciad.ogc.sld.io.SldStyleDecoder;
import com.luciad.ogc.sld.io.SldStyleEncoder;
import com.luciad.ogc.sld.model.BalloonContentProviderMorpher;
import com.luciad.ogc.sld.model.ExpressionValue;
import com.luciad.ogc.sld.model.ExternalGraphic;
import com.luciad.ogc.sld.model.FontProperties;
import com.luciad.ogc.sld.model.Graphic;
import com.luciad.ogc.sld.model.ImageSymbolizer;
import com.luciad.ogc.sld.model.LightspeedLayerPresentationFactory;
import com.luciad.ogc.sld.model.MarkerSymbolizer;
import com.luciad.ogc.sld.model.ModelContentTypeProviderWrapper;
import com.luciad.ogc.sld.model.OnlineResource;
import com.luciad.ogc.sld.model.Rule;
import com.luciad.ogc.sld.model.Symbolizer;
import com.luciad.ogc.sld.model.TextSymbolizer;
import com.luciad.ogc.sld.model.WorkspaceCodecMorpher;
import com.luciad.ogc.sld.model.WorkspaceCodecWrapper;
import com.luciad.ogc.sld.view.gxy.SldView;
import com.luciad.reference.ILcdGeoReference;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;

/**
 * Utility methods that create simple SLD styles, modify SLDs and query property values from SLDs.
 */
public class DrawingStyles {
  /**
   * These three defaults are read only by createDefaultGraphic, and an opacity of 1 means fully
   * opaque.
   */
  private static final double DEFAULT_OPACITY = 1;
  private static final Color DEFAULT_FILL_COLOR = Color.BLACK;
  private static final Color DEFAULT_STROKE_COLOR = Color.BLACK;

  /**
   * Every member is static, so the class is never instantiated.
   */
  private DrawingStyles() {
  }

  /**
   * Creates the {@link SldView} that interprets the SLD
   * for the given shape model.
   *
   * @param aShapeModel The model
   * @return the SLD view for the given shape model
   */
  public static SldView createView(ILcdModel aShapeModel) {
    SymbolTextModifiers symbolTextHandler = new SymbolTextModifiers();
    GraphicModifier graphicModifier = GraphicModifier.forModel(aShapeModel);
    GraphicTextResolver graphicTextResolver = new GraphicTextResolver(aShapeModel);

    // A null model gives the view a null reference, while the modifier and resolver still receive
    // the null model unchanged. The model reference is cast to ILcdGeoReference, so a model with
    // another reference type throws ClassCastException here.
    return new SldView(symbolTextHandler, aShapeModel == null ? null : (ILcdGeoReference) aShapeModel.getModelReference(), graphicModifier, graphicTextResolver);
  }

  /**
   * Returns a new cloned style, on which a new stroke color has been applied.
   *
   * @param aStyle  The SLD
   * @param aStroke The new stroke color
   * @return The modified SLD
   */
  public static LightspeedLayerPresentationFactory withStrokeColor(LightspeedLayerPresentationFactory aStyle, Color aStroke) {
    // The copy is kept only when applyStrokeColor reports a change. Otherwise the input instance
    // comes back unchanged, so a null style or a symbolizer without stroke properties returns
    // aStyle itself. A null style gives a null copy, the apply step returns false, and null is
    // returned.
    LightspeedLayerPresentationFactory styleCopy = copyOf(aStyle);
    return applyStrokeColor(aStroke, styleCopy) ? styleCopy : aStyle;
  }

  /**
   * Sets a new stroke color on the given SLD.
   *
   * @param aStroke The new stroke color
   * @param aStyle  The SLD to modify
   * @return <code>true</code> if the modification was made
   */
  public static boolean applyStrokeColor(Color aStroke, LightspeedLayerPresentationFactory aStyle) {
    // Stroke properties exist only for a MarkerSymbolizer or ModelContentTypeProviderWrapper first
    // symbolizer. A null color leaves the style untouched and returns false.
    WorkspaceCodecWrapper stroke = findStrokeProperties(aStyle);
    if (stroke != null && aStroke != null) {
      stroke.setProperty("stroke", new ExpressionValue(toHexColor(aStroke)));
      // Opacity comes from the alpha channel, so Color(255,128,0,128) writes stroke "#ff8000" with
      // opacity 128/255f, about 0.502, formatted by NumericFormatter.
      stroke.setProperty("stroke-opacity", new ExpressionValue(NumericFormatter.format(aStroke.getAlpha() / 255f)));
      // When the line is drawn with a graphic, that graphic gets fresh stroke and fill containers
      // in the same color and opacity. This keeps the pattern the same color as the line. The
      // graphic's fill also takes the stroke color.
      Graphic markerStroke = findStrokeGraphic(stroke);
      if (markerStroke != null) {
        WorkspaceCodecWrapper newStrokeProperties = new WorkspaceCodecWrapper();
        newStrokeProperties.setProperty("stroke", new ExpressionValue(toHexColor(aStroke)));
        newStrokeProperties.setProperty("stroke-opacity", new ExpressionValue(NumericFormatter.format(aStroke.getAlpha() / 255f)));
        markerStroke.setStroke(newStrokeProperties);

        WorkspaceCodecMorpher newFillProperties = new WorkspaceCodecMorpher();
        newFillProperties.setProperty("fill", new ExpressionValue(toHexColor(aStroke)));
        newFillProperties.setProperty("fill-opacity", new ExpressionValue(NumericFormatter.format(aStroke.getAlpha() / 255f)));
        markerStroke.setFill(newFillProperties);
      }
      // The result is true whether or not a stroke graphic was found.
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns the stroke color of the given SLD.
   *
   * @param aStyle The SLD
   * @return The stroke color or <code>null</code>
   */
  public static Color getStrokeColor(LightspeedLayerPresentationFactory aStyle) {
    // Both the color and the opacity must be present. For example, "#ff0000" with opacity 0.5
    // gives Color(255,0,0,127), because (int)(0.5*255.0) is 127. A color string that is not
    // exactly seven characters long makes parseColor return null.
    WorkspaceCodecWrapper strokeProps = findStrokeProperties(aStyle);
    if (strokeProps != null) {
      String color = stringProperty(strokeProps, "stroke");
      Float alpha = floatProperty(strokeProps, "stroke-opacity");
      if (color != null && alpha != null) {
        return parseColor(color, alpha);
      }
    }
    return null;
  }

  /**
   * Creates a named graphic with an opaque default stroke and fill.
   *
   * @param aName The name of the graphic
   * @return The new graphic
   */
  public static Graphic createDefaultGraphic(String aName) {
    // The stroke and fill are each given their own container, with black color and opacity 1. The
    // fill container comes from SldFactory.fill and then gets its opacity added.
    Graphic graphic = new Graphic();
    graphic.setName(aName);

    // Set the stroke
    WorkspaceCodecWrapper strokeProperties = new WorkspaceCodecWrapper();
    strokeProperties.setProperty("stroke", SldFactory.colorValue(DEFAULT_STROKE_COLOR));
    strokeProperties.setProperty("stroke-opacity", SldFactory.numberValue(DEFAULT_OPACITY));
    graphic.setStroke(strokeProperties);

    // Set the fill
    WorkspaceCodecMorpher fill = SldFactory.fill(DEFAULT_FILL_COLOR);
    fill.setProperty("fill-opacity", SldFactory.numberValue(DEFAULT_OPACITY));
    graphic.setFill(fill);
    return graphic;
  }

  /**
   * Sets a new stroke opacity on the given SLD.
   *
   * @param aOpacity The new opacity
   * @param aStyle   The SLD to modify
   * @return <code>true</code> if the modification was made
   */
  public static boolean applyStrokeOpacity(float aOpacity, LightspeedLayerPresentationFactory aStyle) {
    // The opacity is written exactly as passed, with no clamping, and the stroke color stays as it
    // is. Unlike applyStrokeColor, the stroke graphic's own stroke and fill are left alone.
    WorkspaceCodecWrapper strokeProps = findStrokeProperties(aStyle);
    if (strokeProps != null) {
      strokeProps.setProperty("stroke-opacity", new ExpressionValue(NumericFormatter.format(aOpacity)));
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns the stroke opacity of the given SLD.
   *
   * @param aStyle The SLD
   * @return The stroke opacity or <code>null</code>
   */
  public static Float getStrokeOpacity(LightspeedLayerPresentationFactory aStyle) {
    // floatProperty accepts null properties, so this returns null when there is no stroke or when
    // the value does not parse as a float.
    return floatProperty(findStrokeProperties(aStyle), "stroke-opacity");
  }

  /**
   * Returns a new cloned style, on which a new stroke width has been applied.
   *
   * @param aStyle  The SLD
   * @param aWidth The new stroke width
   * @return The modified SLD
   */
  public static LightspeedLayerPresentationFactory withStrokeWidth(LightspeedLayerPresentationFactory aStyle, float aWidth) {
    // The copy is returned only when the width could be applied; otherwise the original style is
    // returned.
    LightspeedLayerPresentationFactory styleCopy = copyOf(aStyle);
    return applyStrokeWidth(aWidth, styleCopy) ? styleCopy : aStyle;
  }

  /**
   * Sets a new stroke with on the given SLD.
   *
   * @param aWidth The new stroke width
   * @param aStyle  The SLD to modify
   * @return <code>true</code> if the modification was made
   */
  public static boolean applyStrokeWidth(float aWidth, LightspeedLayerPresentationFactory aStyle) {
    WorkspaceCodecWrapper strokeProps = findStrokeProperties(aStyle);
    if (strokeProps != null) {
      // The width is also written on the graphics container, if there is one, so a graphic stroke
      // matches the thickness of the line. The stroke-width property is written in both cases.
      BalloonContentProviderMorpher graphics = strokeProps.getGraphics();
      if (graphics != null) {
        graphics.setWidth(new ExpressionValue(NumericFormatter.format(aWidth)));
      }
      strokeProps.setProperty("stroke-width", new ExpressionValue(NumericFormatter.format(aWidth)));
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns the stroke width of the given SLD.
   *
   * @param aStyle The SLD
   * @return The stroke width or <code>null</code>
   */
  public static Float getStrokeWidth(LightspeedLayerPresentationFactory aStyle) {
    // Returns null when there are no stroke properties or when stroke-width does not parse as a
    // float.
    return floatProperty(findStrokeProperties(aStyle), "stroke-width");
  }

  /**
   * The copy is returned when applyStrokePattern reports true, and the original style otherwise.
   */
  public static LightspeedLayerPresentationFactory withStrokePattern(LightspeedLayerPresentationFactory aStyle, DashPattern aDashStyle) {
    LightspeedLayerPresentationFactory copy = copyOf(aStyle);
    return applyStrokePattern(aDashStyle, copy) ? copy : aStyle;
  }

  public static boolean applyStrokePattern(DashPattern aDashStyle, LightspeedLayerPresentationFactory aStyle) {
    // Two pattern kinds are handled: a dash-array string and a graphic drawn along the line.
    WorkspaceCodecWrapper strokeProps = findStrokeProperties(aStyle);
    if (strokeProps != null) {
      // An empty dash array removes the property by setting it to null. Any stroke graphic is then
      // dropped, so the plain dashes take effect.
      if (aDashStyle instanceof StringDashPattern) {
        String dashArray = ((StringDashPattern) aDashStyle).getDashArray();
        if (dashArray.isEmpty()) {
          strokeProps.setProperty("stroke-dasharray", null);
        } else {
          ExpressionValue dashArrayValue = new ExpressionValue(dashArray);
          strokeProps.setProperty("stroke-dasharray", dashArrayValue);
        }
        if (findStrokeGraphic(strokeProps) != null) {
          strokeProps.setGraphics(null);
        }
      } else if (aDashStyle instanceof LineGraphicPattern) {
        // When there is no stroke graphic yet, setStrokeGraphic installs one colored like the
        // current stroke. When there is one, only its contents are replaced, so its stroke and
        // fill colors stay. The start and end markers are cleared afterwards.
        Graphic newDashStyle = ((LineGraphicPattern) aDashStyle).getGraphic();
        Graphic oldDashGraphic = findStrokeGraphic(strokeProps);
        if (oldDashGraphic == null) {
          setStrokeGraphic(strokeProps, newDashStyle);
        } else {
          oldDashGraphic.setContents(newDashStyle.getContents());
        }
        clearMarkers(strokeProps);
      }
      // This returns true once stroke properties exist, whatever the pattern type, including a
      // null pattern that matches neither branch.
      return true;
    } else {
      return false;
    }
  }

  /**
   * Setting both marker properties to null removes the start and end markers.
   */
  private static void clearMarkers(WorkspaceCodecWrapper aStrokeProps) {
    aStrokeProps.setProperty("marker-start", null);
    aStrokeProps.setProperty("marker-end", null);
  }

  /**
   * A stroke graphic takes precedence over the dash array. A missing dash array is reported as an
   * empty StringDashPattern, which applyStrokePattern turns back into a removed property, so the
   * value survives a round trip. The result is null only when there are no stroke properties.
   */
  public static DashPattern getStrokePattern(LightspeedLayerPresentationFactory aStyle) {
    WorkspaceCodecWrapper strokeProps = findStrokeProperties(aStyle);
    if (strokeProps != null) {
      Graphic graphic = findStrokeGraphic(strokeProps);
      if (graphic != null) {
        return new LineGraphicPattern(graphic);
      } else {
        String dashArray = stringValue(strokeProps.getProperty("stroke-dasharray"));
        if (dashArray == null) {
          dashArray = "";
        }
        return new StringDashPattern(dashArray);
      }
    } else {
      return null;
    }
  }

  /**
   * The copy is returned when applyDashArray reports true, and the original style otherwise.
   */
  public static LightspeedLayerPresentationFactory withDashArray(LightspeedLayerPresentationFactory aStyle, String aDashArray) {
    LightspeedLayerPresentationFactory styleCopy = copyOf(aStyle);
    return applyDashArray(aDashArray, styleCopy) ? styleCopy : aStyle;
  }

  /**
   * A null or empty string removes stroke-dasharray. Unlike the StringDashPattern branch of
   * applyStrokePattern, any stroke graphic is kept.
   */
  public static boolean applyDashArray(String aDashArray, LightspeedLayerPresentationFactory aStyle) {
    WorkspaceCodecWrapper strokeProps = findStrokeProperties(aStyle);
    if (strokeProps != null) {
      if (aDashArray != null && !aDashArray.isEmpty()) {
        strokeProps.setProperty("stroke-dasharray", new ExpressionValue(aDashArray));
      } else {
        strokeProps.setProperty("stroke-dasharray", null);
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * A missing dash array gives null here, whereas getStrokePattern reports it as an empty string.
   */
  public static String getDashArray(LightspeedLayerPresentationFactory aStyle) {
    WorkspaceCodecWrapper strokeProps = findStrokeProperties(aStyle);
    if (strokeProps != null) {
      return stringProperty(strokeProps, "stroke-dasharray");
    } else {
      return null;
    }
  }

  /**
   * This follows the same path as withDashArray, through applyDashArray.
   */
  public static LightspeedLayerPresentationFactory withDashArrayValue(LightspeedLayerPresentationFactory aStyle, String aDashArray) {
    LightspeedLayerPresentationFactory styleCopy = copyOf(aStyle);
    return applyDashArray(aDashArray, styleCopy) ? styleCopy : aStyle;
  }

  /**
   * This matches the graphic branch of applyStrokePattern, except that the start and end markers
   * are kept and nothing else is cleared.
   */
  public static boolean applyStrokeGraphic(Graphic aGraphic, LightspeedLayerPresentationFactory aStyle) {
    WorkspaceCodecWrapper strokeProps = findStrokeProperties(aStyle);
    if (strokeProps != null) {
      Graphic oldDashGraphic = findStrokeGraphic(strokeProps);
      if (oldDashGraphic == null) {
        setStrokeGraphic(strokeProps, aGraphic);
      } else {
        oldDashGraphic.setContents(aGraphic.getContents());
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Builds a new graphics container for aGraphic. The current stroke color and opacity are copied
   * into both the graphic's stroke and its fill, so the graphic is drawn in the line color. When
   * either value is missing, both containers stay empty.
   */
  private static void setStrokeGraphic(WorkspaceCodecWrapper aStrokeProps, Graphic aGraphic) {
    ExpressionValue oldStroke = aStrokeProps.getProperty("stroke");
    ExpressionValue oldStrokeOpacity = aStrokeProps.getProperty("stroke-opacity");
    ExpressionValue oldStrokeWidth = aStrokeProps.getProperty("stroke-width");

    WorkspaceCodecWrapper newStrokeProperties = new WorkspaceCodecWrapper();
    WorkspaceCodecMorpher newFillProperties = new WorkspaceCodecMorpher();

    if (oldStroke != null && oldStrokeOpacity != null) {
      newStrokeProperties.setProperty("stroke", oldStroke);
      newFillProperties.setProperty("fill", oldStroke);

      newStrokeProperties.setProperty("stroke-opacity", oldStrokeOpacity);
      newFillProperties.setProperty("fill-opacity", oldStrokeOpacity);
    }

    // The stroke and fill are set on the graphic at index 0 of the newly built container.
    BalloonContentProviderMorpher balloon = (BalloonContentProviderMorpher) BalloonContentProviderMorpher.builder().withGraphic(aGraphic).build();
    balloon.getGraphic(0).setStroke(newStrokeProperties);
    balloon.getGraphic(0).setFill(newFillProperties);

    // The width is copied onto the container so the graphic keeps the line's thickness.
    // applyStrokeWidth keeps the two in step later on.
    if (oldStrokeWidth != null) {
      balloon.setWidth(oldStrokeWidth);
    }

    // Any previous graphics container on the stroke is replaced.
    aStrokeProps.setGraphics(balloon);
  }

  /**
   * Returns the first graphics entry that holds a Graphic, or null when there are no stroke
   * properties or no such entry.
   */
  public static Graphic getStrokeGraphic(LightspeedLayerPresentationFactory aStyle) {
    WorkspaceCodecWrapper strokeProps = findStrokeProperties(aStyle);
    if (strokeProps != null) {
      return findStrokeGraphic(strokeProps);
    } else {
      return null;
    }
  }

  /**
   * The copy is returned only when applyImageUrl succeeds.
   */
  public static LightspeedLayerPresentationFactory withImageUrl(LightspeedLayerPresentationFactory aStyle, String aUrl) {
    LightspeedLayerPresentationFactory styleCopy = copyOf(aStyle);
    return applyImageUrl(aUrl, styleCopy) ? styleCopy : aStyle;
  }

  /**
   * Sets the image location of an image symbolizer.
   *
   * @param aUrl   The image location
   * @param aStyle The SLD to modify
   * @return <code>true</code> if the modification was made
   */
  public static boolean applyImageUrl(String aUrl, LightspeedLayerPresentationFactory aStyle) {
    // Only an ImageSymbolizer first symbolizer can take an image URL; any other kind returns
    // false.
    if ((Object) getSymbolizer(aStyle) instanceof ImageSymbolizer imageSymbolizer) {
      ExternalGraphic externalGraphic = findExternalGraphic(imageSymbolizer);
      OnlineResource resource = new OnlineResource();
      resource.setHref(aUrl);
      // The format is taken from the URL before anything is changed. When ImageFormats cannot
      // determine a format, the method returns false and the style stays untouched.
      String format = ImageFormats.getFormat(aUrl);
      if (format == null) {
        return false;
      }
      // An existing external graphic is updated in place with the new resource and format.
      if (externalGraphic != null) {
        externalGraphic.setOnlineResource(resource);
        externalGraphic.setFormat(format);
        return true;
      }
      // No external graphic yet: give the symbolizer a new one
      ExternalGraphic newExternalGraphic = new ExternalGraphic(resource, format);
      // Otherwise a new container holding only the new external graphic replaces whatever graphics
      // container the symbolizer had.
      BalloonContentProviderMorpher graphics = new BalloonContentProviderMorpher();
      graphics.addExternalGraphic(newExternalGraphic);
      imageSymbolizer.setGraphics(graphics);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns the first entry in the image symbolizer's graphics that holds an external graphic.
   */
  public static ExternalGraphic getExternalGraphic(LightspeedLayerPresentationFactory aStyle) {
    if ((Object) getSymbolizer(aStyle) instanceof ImageSymbolizer imageSymbolizer) {
      return findExternalGraphic(imageSymbolizer);
    } else {
      return null;
    }
  }

  /**
   * The URL is the href of the first external graphic's online resource.
   */
  public static String getImageUrl(LightspeedLayerPresentationFactory aStyle) {
    ExternalGraphic externalGraphic = getExternalGraphic(aStyle);
    if (externalGraphic != null) {
      return externalGraphic.getOnlineResource().getHref();
    } else {
      return null;
    }
  }

  /**
   * The copy is returned only when applyMarkerStart succeeds.
   */
  public static LightspeedLayerPresentationFactory withMarkerStart(LightspeedLayerPresentationFactory aStyle, String aMarker) {
    LightspeedLayerPresentationFactory styleCopy = copyOf(aStyle);
    return applyMarkerStart(aMarker, styleCopy) ? styleCopy : aStyle;
  }

  /**
   * This works only on a MarkerSymbolizer that has a properties container, and the marker string
   * is written as given.
   */
  public static boolean applyMarkerStart(String aMarker, LightspeedLayerPresentationFactory aStyle) {
    Symbolizer symbolizer = getSymbolizer(aStyle);
    if ((Object) symbolizer instanceof MarkerSymbolizer) {
      WorkspaceCodecWrapper markerProps = ((MarkerSymbolizer) (Object) symbolizer).getProperties();
      if (markerProps != null) {
        markerProps.setProperty("marker-start", new ExpressionValue(aMarker));
        return true;
      }
    }
    return false;
  }

  /**
   * A MarkerSymbolizer with no properties gives null, because stringProperty accepts null.
   */
  public static String getMarkerStart(LightspeedLayerPresentationFactory aStyle) {
    Symbolizer symbolizer = getSymbolizer(aStyle);
    if ((Object) symbolizer instanceof MarkerSymbolizer) {
      return stringProperty(((MarkerSymbolizer) (Object) symbolizer).getProperties(), "marker-start");
    } else {
      return null;
    }
  }

  /**
   * The copy is returned only when applyMarkerEnd succeeds.
   */
  public static LightspeedLayerPresentationFactory withMarkerEnd(LightspeedLayerPresentationFactory aStyle, String aMarker) {
    LightspeedLayerPresentationFactory styleCopy = copyOf(aStyle);
    return applyMarkerEnd(aMarker, styleCopy) ? styleCopy : aStyle;
  }

  /**
   * This mirrors applyMarkerStart for the marker-end property.
   */
  public static boolean applyMarkerEnd(String aMarker, LightspeedLayerPresentationFactory aStyle) {
    Symbolizer symbolizer = getSymbolizer(aStyle);
    if ((Object) symbolizer instanceof MarkerSymbolizer) {
      WorkspaceCodecWrapper markerProps = ((MarkerSymbolizer) (Object) symbolizer).getProperties();
      if (markerProps != null) {
        markerProps.setProperty("marker-end", new ExpressionValue(aMarker));
        return true;
      }
    }
    return false;
  }

  /**
   * Returns null for any symbolizer that is not a MarkerSymbolizer, or when marker-end is absent.
   */
  public static String getMarkerEnd(LightspeedLayerPresentationFactory aStyle) {
    Symbolizer symbolizer = getSymbolizer(aStyle);
    if ((Object) symbolizer instanceof MarkerSymbolizer) {
      return stringProperty(((MarkerSymbolizer) (Object) symbolizer).getProperties(), "marker-end");
    } else {
      return null;
    }
  }

  /**
   * The copy is returned only when both markers could be written.
   */
  public static LightspeedLayerPresentationFactory withMarkers(LightspeedLayerPresentationFactory aStyle, MarkerPair aMarkerPair) {
    LightspeedLayerPresentationFactory styleCopy = copyOf(aStyle);
    return applyMarkers(aMarkerPair, styleCopy) ? styleCopy : aStyle;
  }

  /**
   * Both markers are written in one step from the pair.
   */
  public static boolean applyMarkers(MarkerPair aMarkers, LightspeedLayerPresentationFactory aStyle) {
    Symbolizer symbolizer = getSymbolizer(aStyle);
    if ((Object) symbolizer instanceof MarkerSymbolizer) {
      WorkspaceCodecWrapper markerProps = ((MarkerSymbolizer) (Object) symbolizer).getProperties();
      if (markerProps != null) {
        markerProps.setProperty("marker-start", new ExpressionValue(aMarkers.getMarkerStart()));
        markerProps.setProperty("marker-end", new ExpressionValue(aMarkers.getMarkerEnd()));
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * The result is null unless both markers are present. A style with only a start marker therefore
   * gives null here, while getMarkerStart still returns that marker.
   */
  public static MarkerPair getMarkers(LightspeedLayerPresentationFactory aStyle) {
    Symbolizer symbolizer = getSymbolizer(aStyle);
    if ((Object) symbolizer instanceof MarkerSymbolizer) {
      WorkspaceCodecWrapper markerProps = ((MarkerSymbolizer) (Object) symbolizer).getProperties();
      String markerStart = stringProperty(markerProps, "marker-start");
      String markerEnd = stringProperty(markerProps, "marker-end");
      if (markerStart != null && markerEnd != null) {
        return new MarkerPair(markerStart, markerEnd);
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * Returns a new cloned style, on which a new fill color has been applied.
   *
   * @param aFill  The new fill color
   * @param aStyle The SLD
   * @return The modified SLD
   */
  public static LightspeedLayerPresentationFactory withFillColor(LightspeedLayerPresentationFactory aStyle, Color aFill) {
    // The copy is returned only when applyFillColor succeeds.
    LightspeedLayerPresentationFactory styleCopy = copyOf(aStyle);
    return applyFillColor(aFill, styleCopy) ? styleCopy : aStyle;
  }

  /**
   * Sets a new fill color on the given SLD
   *
   * @param aFill  The new fill color
   * @param aStyle The SLD to modify
   * @return <code>true</code> if the modification was made
   */
  public static boolean applyFillColor(Color aFill, LightspeedLayerPresentationFactory aStyle) {
    // This needs a ModelContentTypeProviderWrapper first symbolizer and a non-null color. An
    // existing fill is updated; otherwise a new fill container is created, so this also restores a
    // fill removed by clearFill. For example, Color(0,0,255,64) gives "#0000ff" with opacity
    // 64/255f, about 0.251.
    Symbolizer symbolizer = getSymbolizer(aStyle);
    if (symbolizer instanceof ModelContentTypeProviderWrapper && aFill != null) {
      ModelContentTypeProviderWrapper polygonSymbolizer = (ModelContentTypeProviderWrapper) symbolizer;
      WorkspaceCodecMorpher fillProps = polygonSymbolizer.getFill();
      if (fillProps != null) {
        fillProps.setProperty("fill", new ExpressionValue(toHexColor(aFill)));
        fillProps.setProperty("fill-opacity", new ExpressionValue(NumericFormatter.format(aFill.getAlpha() / 255f)));
      } else {
        polygonSymbolizer.setFill(new WorkspaceCodecMorpher(null,
                                                            new ExpressionValue(toHexColor(aFill)),
                                                            new ExpressionValue(NumericFormatter.format(aFill.getAlpha() / 255f))));
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns a new cloned style, on which the fill has been removed.
   *
   * @param aStyle The SLD
   * @return The modified SLD
   */
  public static LightspeedLayerPresentationFactory withoutFill(LightspeedLayerPresentationFactory aStyle) {
    // The copy is returned when clearFill succeeds.
    LightspeedLayerPresentationFactory styleCopy = copyOf(aStyle);
    return clearFill(styleCopy) ? styleCopy : aStyle;
  }

  /**
   * Removes the fill style from the SLD.
   *
   * @param aStyle The SLD
   * @return <code>true</code> if the modification was made
   */
  public static boolean clearFill(LightspeedLayerPresentationFactory aStyle) {
    // This returns true for any ModelContentTypeProviderWrapper, even when it had no fill to
    // remove.
    Symbolizer symbolizer = getSymbolizer(aStyle);
    if (symbolizer instanceof ModelContentTypeProviderWrapper) {
      ModelContentTypeProviderWrapper polygonSymbolizer = (ModelContentTypeProviderWrapper) symbolizer;
      polygonSymbolizer.setFill(null);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns the fill color of the given SLD.
   *
   * @param aStyle The SLD
   * @return The color or <code>null</code>
   */
  public static Color getFillColor(LightspeedLayerPresentationFactory aStyle) {
    // findFill also accepts a TextSymbolizer, so for a text style this returns the text color with
    // its opacity.
    WorkspaceCodecMorpher fillProps = findFill(aStyle);
    if (fillProps != null) {
      String color = stringProperty(fillProps, "fill");
      Float alpha = floatProperty(fillProps, "fill-opacity");
      if (color != null && alpha != null) {
        return parseColor(color, alpha);
      }
    }
    return null;
  }

  /**
   * Returns a holder for a fill color.
   * If the first symbolizer of the SLD is not a polygon symbolizer, <code>ValueHolder.isDefined()</code> will return <code>false</code> and <code>ValueHolder.get()</code> <code>null</code>.
   * Otherwise, <code>ValueHolder.isDefined()</code> will return <code>true</code> and <code>ValueHolder.get()</code> the fill color,
   * which is <code>null</code> when no fill is defined in the SLD.
   *
   * @param aStyle The SLD
   * @return The holder
   */
  public static ValueHolder<Color> getFillColorValue(LightspeedLayerPresentationFactory aStyle) {
    // The holder separates "the first symbolizer cannot have a fill" (not defined) from "it can,
    // but has none" (defined, with null).
    ValueHolder<Color> holder = new ValueHolder<>();
    Symbolizer symbolizer = getSymbolizer(aStyle);
    if (symbolizer instanceof ModelContentTypeProviderWrapper) {
      holder.setDefined(true);
      WorkspaceCodecMorpher fillProps = findPolygonFill(aStyle);
      if (fillProps != null) {
        String color = stringProperty(fillProps, "fill");
        Float alpha = floatProperty(fillProps, "fill-opacity");
        // When a fill exists but its color or opacity is missing or unreadable, set is not called,
        // so the holder keeps whatever value it started with.
        if (color != null && alpha != null) {
          holder.set(parseColor(color, alpha));
        }
      } else {
        holder.set(null);
      }
    } else {
      holder.setDefined(false);
      holder.set(null);
    }
    return holder;
  }

  /**
   * Returns a new cloned style, on which a new fill opacity has been applied.
   *
   * @param aOpacity The new opacity
   * @param aStyle   The SLD
   */
  public static LightspeedLayerPresentationFactory withFillOpacity(LightspeedLayerPresentationFactory aStyle, float aOpacity) {
    // The copy is returned only when applyFillOpacity succeeds.
    LightspeedLayerPresentationFactory styleCopy = copyOf(aStyle);
    return applyFillOpacity(aOpacity, styleCopy) ? styleCopy : aStyle;
  }

  /**
   * Sets a fill opacity on the SLD.
   *
   * @param aOpacity The new opacity
   * @param aStyle   The SLD
   * @return <code>true</code> if applied
   */
  public static boolean applyFillOpacity(float aOpacity, LightspeedLayerPresentationFactory aStyle) {
    // Unlike applyFillColor, this never creates a fill, so a style without one returns false.
    Symbolizer symbolizer = getSymbolizer(aStyle);
    if (symbolizer instanceof ModelContentTypeProviderWrapper) {
      ModelContentTypeProviderWrapper polygonSymbolizer = (ModelContentTypeProviderWrapper) symbolizer;
      WorkspaceCodecMorpher fillProps = polygonSymbolizer.getFill();
      if (fillProps != null) {
        fillProps.setProperty("fill-opacity", new ExpressionValue(NumericFormatter.format(aOpacity)));
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Returns the fill opacity of the given SLD.
   *
   * @param aStyle The SLD
   * @return The fill opacity or <code>null</code>
   */
  public static Float getFillOpacity(LightspeedLayerPresentationFactory aStyle) {
    // This also reads the fill opacity of a text symbolizer, through findFill.
    WorkspaceCodecMorpher fillProps = findFill(aStyle);
    if (fillProps != null) {
      return floatProperty(fillProps, "fill-opacity");
    } else {
      return null;
    }
  }

  /**
   * This reads only ModelContentTypeProviderWrapper fills, so a text style gives null here.
   */
  public static Float getPolygonFillOpacity(LightspeedLayerPresentationFactory aStyle) {
    WorkspaceCodecMorpher fillProps = findPolygonFill(aStyle);
    if (fillProps != null) {
      return floatProperty(fillProps, "fill-opacity");
    } else {
      return null;
    }
  }

  /**
   * The copy is returned only when both the font and the color could be written.
   */
  public static LightspeedLayerPresentationFactory withFontAndColor(LightspeedLayerPresentationFactory aStyle, Font aFont, Color aColor) {
    LightspeedLayerPresentationFactory styleCopy = copyOf(aStyle);
    return applyFontAndColor(aFont, aColor, styleCopy) ? styleCopy : aStyle;
  }

  /**
   * This needs a TextSymbolizer with both font properties and a fill. The font goes through
   * writeFont, and the color is written with its alpha as fill-opacity.
   */
  public static boolean applyFontAndColor(Font aFont, Color aColor, LightspeedLayerPresentationFactory aStyle) {
    if (aFont != null && aColor != null) {
      FontProperties font = null;
      WorkspaceCodecMorpher fill = null;
      Symbolizer symbolizer = getSymbolizer(aStyle);
      if (symbolizer instanceof TextSymbolizer) {
        font = ((TextSymbolizer) symbolizer).getFontProperties();
        fill = ((TextSymbolizer) symbolizer).getFill();
      }

      if (font != null && fill != null) {
        writeFont(aFont, font);
        fill.setProperty("fill", new ExpressionValue(toHexColor(aColor)));
        fill.setProperty("fill-opacity", new ExpressionValue(NumericFormatter.format(aColor.getAlpha() / 255f)));
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * The fill color is read as opaque and then given the fill-opacity as alpha if one is present.
   * For example, opacity 0.25 gives alpha (int)(255*0.25), which is 63. Without an opacity the
   * alpha stays 255. readFont may still set a null font.
   */
  public static TextStyle getTextStyle(LightspeedLayerPresentationFactory aStyle) {
    FontProperties font = null;
    WorkspaceCodecMorpher fill = null;
    Symbolizer symbolizer = getSymbolizer(aStyle);
    if (symbolizer instanceof TextSymbolizer) {
      font = ((TextSymbolizer) symbolizer).getFontProperties();
      fill = ((TextSymbolizer) symbolizer).getFill();
    }

    if (font != null && fill != null) {
      String color = stringProperty(fill, "fill");
      if (color != null) {
        TextStyle style = new TextStyle();
        style.setFont(readFont(font));
        Color opaqueColor = parseOpaqueColor(color);
        Float alpha = floatProperty(fill, "fill-opacity");
        if (alpha != null) {
          opaqueColor = new Color(
              opaqueColor.getRed(),
              opaqueColor.getGreen(),
              opaqueColor.getBlue(),
              (int) (255 * alpha)
          );
        }
        style.setColor(opaqueColor);
        return style;
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * The copy is returned only when applyFont succeeds.
   */
  public static LightspeedLayerPresentationFactory withFont(LightspeedLayerPresentationFactory aStyle, Font aFont) {
    LightspeedLayerPresentationFactory styleCopy = copyOf(aStyle);
    return applyFont(aFont, styleCopy) ? styleCopy : aStyle;
  }

  /**
   * All four font properties are overwritten from the AWT font.
   */
  public static boolean applyFont(Font aFont, LightspeedLayerPresentationFactory aStyle) {
    FontProperties font = findFontProperties(aStyle);
    if (font != null && aFont != null) {
      writeFont(aFont, font);
      return true;
    } else {
      return false;
    }
  }

  /**
   * The result is null unless the style, weight, family and size are all present and the size
   * parses as an int.
   */
  public static Font getFont(LightspeedLayerPresentationFactory aStyle) {
    FontProperties font = findFontProperties(aStyle);
    if (font == null) {
      return null;
    }
    return readFont(font);
  }
  
  /**
   * The copy is returned only when applyTextColor succeeds.
   */
  public static LightspeedLayerPresentationFactory withTextColor(LightspeedLayerPresentationFactory aStyle, Color aColor) {
    LightspeedLayerPresentationFactory styleCopy = copyOf(aStyle);
    return applyTextColor(aColor, styleCopy) ? styleCopy : aStyle;
  }

  /**
   * Only the fill color is written. The color's alpha is ignored and fill-opacity is left
   * unchanged, unlike applyFontAndColor.
   */
  public static boolean applyTextColor(Color aColor, LightspeedLayerPresentationFactory aStyle) {
    WorkspaceCodecMorpher fill = findTextFill(aStyle);
    if (fill != null && aColor != null) {
      fill.setProperty("fill", new ExpressionValue(toHexColor(aColor)));
      return true;
    } else {
      return false;
    }
  }

  /**
   * The color is always returned opaque; the opacity is available separately through
   * getTextOpacity.
   */
  public static Color getTextColor(LightspeedLayerPresentationFactory aStyle) {
    WorkspaceCodecMorpher fill = findTextFill(aStyle);
    if (fill != null) {
      String color = stringProperty(fill, "fill");
      if (color != null) {
        return parseOpaqueColor(color);
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * The copy is returned only when the text has a fill.
   */
  public static LightspeedLayerPresentationFactory withTextOpacity(LightspeedLayerPresentationFactory aStyle, float aOpacity) {
    LightspeedLayerPresentationFactory styleCopy = copyOf(aStyle);
    return applyTextOpacity(aOpacity, styleCopy) ? styleCopy : aStyle;
  }

  /**
   * The opacity is written as given into the text fill.
   */
  public static boolean applyTextOpacity(float aOpacity, LightspeedLayerPresentationFactory aStyle) {
    WorkspaceCodecMorpher fill = findTextFill(aStyle);
    if (fill != null) {
      fill.setProperty("fill-opacity", new ExpressionValue(NumericFormatter.format(aOpacity)));
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns null for a style without a text fill, or when the value does not parse as a float.
   */
  public static Float getTextOpacity(LightspeedLayerPresentationFactory aStyle) {
    WorkspaceCodecMorpher fill = findTextFill(aStyle);
    if (fill != null) {
      return floatProperty(fill, "fill-opacity");
    } else {
      return null;
    }
  }

  /**
   * The copy is returned only when applyFontFamily succeeds.
   */
  public static LightspeedLayerPresentationFactory withFontFamily(LightspeedLayerPresentationFactory aStyle, String aFontFamily) {
    LightspeedLayerPresentationFactory styleCopy = copyOf(aStyle);
    return applyFontFamily(aFontFamily, styleCopy) ? styleCopy : aStyle;
  }

  /**
   * A null family returns false and leaves the style unchanged.
   */
  public static boolean applyFontFamily(String aFontFamily, LightspeedLayerPresentationFactory aStyle) {
    FontProperties fontProps = findFontProperties(aStyle);
    if (fontProps != null && aFontFamily != null) {
      fontProps.setProperty("font-family", new ExpressionValue(aFontFamily));
      return true;
    } else {
      return false;
    }
  }

  public static String getFontFamily(LightspeedLayerPresentationFactory aStyle) {
    FontProperties fontProps = findFontProperties(aStyle);
    if (fontProps != null) {
      return stringProperty(fontProps, "font-family");
    } else {
      return null;
    }
  }

  /**
   * The copy is returned when the style has font properties.
   */
  public static LightspeedLayerPresentationFactory withFontItalic(LightspeedLayerPresentationFactory aStyle, boolean aFontItalic) {
    LightspeedLayerPresentationFactory styleCopy = copyOf(aStyle);
    return applyFontItalic(aFontItalic, styleCopy) ? styleCopy : aStyle;
  }

  /**
   * Writes "italic" or "normal", which readFont compares case-insensitively against "italic".
   */
  public static boolean applyFontItalic(boolean aFontItalic, LightspeedLayerPresentationFactory aStyle) {
    FontProperties fontProps = findFontProperties(aStyle);
    if (fontProps != null) {
      if (aFontItalic) {
        fontProps.setProperty("font-style", new ExpressionValue("italic"));
      } else {
        fontProps.setProperty("font-style", new ExpressionValue("normal"));
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns the raw font-style string, not a boolean.
   */
  public static String getFontStyle(LightspeedLayerPresentationFactory aStyle) {
    return stringProperty(findFontProperties(aStyle), "font-style");
  }

  /**
   * The copy is returned when the style has font properties.
   */
  public static LightspeedLayerPresentationFactory withFontBold(LightspeedLayerPresentationFactory aStyle, boolean aFontBold) {
    LightspeedLayerPresentationFactory styleCopy = copyOf(aStyle);
    return applyFontBold(aFontBold, styleCopy) ? styleCopy : aStyle;
  }

  /**
   * Writes "bold" or "normal", which readFont compares case-insensitively against "bold".
   */
  public static boolean applyFontBold(boolean aFontBold, LightspeedLayerPresentationFactory aStyle) {
    FontProperties fontProps = findFontProperties(aStyle);
    if (fontProps != null) {
      if (aFontBold) {
        fontProps.setProperty("font-weight", new ExpressionValue("bold"));
      } else {
        fontProps.setProperty("font-weight", new ExpressionValue("normal"));
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns the raw font-weight string.
   */
  public static String getFontWeight(LightspeedLayerPresentationFactory aStyle) {
    return stringProperty(findFontProperties(aStyle), "font-weight");
  }

  /**
   * The copy is returned when the style has font properties.
   */
  public static LightspeedLayerPresentationFactory withFontSize(LightspeedLayerPresentationFactory aStyle, int aFontSize) {
    LightspeedLayerPresentationFactory styleCopy = copyOf(aStyle);
    return applyFontSize(aFontSize, styleCopy) ? styleCopy : aStyle;
  }

  /**
   * The integer size is formatted through NumericFormatter before it is stored.
   */
  public static boolean applyFontSize(int aFontSize, LightspeedLayerPresentationFactory aStyle) {
    FontProperties fontProps = findFontProperties(aStyle);
    if (fontProps != null) {
      fontProps.setProperty("font-size", new ExpressionValue(NumericFormatter.format(aFontSize)));
      return true;
    } else {
      return false;
    }
  }

  /**
   * A literal "12.5" fails Integer.parseInt and gives null, while a LiteralValue holding the float
   * 12.5 is truncated to 12.
   */
  public static Integer getFontSize(LightspeedLayerPresentationFactory aStyle) {
    FontProperties fontProps = findFontProperties(aStyle);
    if (fontProps != null) {
      return intProperty(fontProps, "font-size");
    } else {
      return null;
    }
  }

  /**
   * Only rule 0 and its symbolizer 0 are read. Every property method here goes through this
   * lookup, so further rules and symbolizers are neither read nor changed. Returns null for a null
   * style, a style without rules, or a first rule without symbolizers.
   */
  public static Symbolizer getSymbolizer(LightspeedLayerPresentationFactory aStyle) {
    if (aStyle != null && aStyle.getRuleCount() > 0) {
      Rule rule = aStyle.getRule(0);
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
   * MarkerSymbolizer is checked before ModelContentTypeProviderWrapper, and both yield a
   * WorkspaceCodecWrapper. Any other symbolizer, or none, gives null.
   */
  private static WorkspaceCodecWrapper findStrokeProperties(LightspeedLayerPresentationFactory aStyle) {
    Symbolizer symbolizer = getSymbolizer(aStyle);
    if ((Object) symbolizer instanceof MarkerSymbolizer) {
      return ((MarkerSymbolizer) (Object) symbolizer).getProperties();
    } else if (symbolizer instanceof ModelContentTypeProviderWrapper) {
      return ((ModelContentTypeProviderWrapper) symbolizer).getProperties();
    } else {
      return null;
    }
  }

  /**
   * Checks a polygon-type symbolizer first and then a text symbolizer, so the fill getters serve
   * both kinds.
   */
  private static WorkspaceCodecMorpher findFill(LightspeedLayerPresentationFactory aStyle) {
    Symbolizer symbolizer = getSymbolizer(aStyle);
    if (symbolizer instanceof ModelContentTypeProviderWrapper) {
      return ((ModelContentTypeProviderWrapper) symbolizer).getFill();
    } else if (symbolizer instanceof TextSymbolizer) {
      return ((TextSymbolizer) symbolizer).getFill();
    } else {
      return null;
    }
  }

  /**
   * Like findFill, but limited to ModelContentTypeProviderWrapper.
   */
  private static WorkspaceCodecMorpher findPolygonFill(LightspeedLayerPresentationFactory aStyle) {
    Symbolizer symbolizer = getSymbolizer(aStyle);
    if (symbolizer instanceof ModelContentTypeProviderWrapper) {
      return ((ModelContentTypeProviderWrapper) symbolizer).getFill();
    } else {
      return null;
    }
  }

  /**
   * Returns the fill of a TextSymbolizer only.
   */
  private static WorkspaceCodecMorpher findTextFill(LightspeedLayerPresentationFactory aStyle) {
    Symbolizer symbolizer = getSymbolizer(aStyle);
    if (symbolizer instanceof TextSymbolizer) {
      return ((TextSymbolizer) symbolizer).getFill();
    } else {
      return null;
    }
  }

  /**
   * Returns the font properties of a TextSymbolizer only.
   */
  private static FontProperties findFontProperties(LightspeedLayerPresentationFactory aStyle) {
    Symbolizer symbolizer = getSymbolizer(aStyle);
    if (symbolizer instanceof TextSymbolizer) {
      return ((TextSymbolizer) symbolizer).getFontProperties();
    } else {
      return null;
    }
  }

  /**
   * Returns null when the symbolizer has no graphics container.
   */
  private static ExternalGraphic findExternalGraphic(ImageSymbolizer aSymbolizer) {
    BalloonContentProviderMorpher graphics = aSymbolizer.getGraphics();
    if (graphics != null) {
      return findExternalGraphicIn(graphics);
    } else {
      return null;
    }
  }

  /**
   * Scans the entries in order and returns the first that holds an external graphic; a null or
   * empty container gives null.
   */
  private static ExternalGraphic findExternalGraphicIn(BalloonContentProviderMorpher aGraphics) {
    if (aGraphics != null) {
      int size = aGraphics.size();
      for (int i = 0; i < size; i++) {
        if (aGraphics.hasExternalGraphic(i)) {
          return aGraphics.getExternalGraphic(i);
        }
      }
    }
    return null;
  }

  /**
   * Returns null for null properties or a missing graphics container.
   */
  private static Graphic findStrokeGraphic(WorkspaceCodecWrapper aSymbolizer) {
    if (aSymbolizer != null) {
      BalloonContentProviderMorpher graphics = aSymbolizer.getGraphics();
      if (graphics != null) {
        return findGraphic(graphics);
      }
    }
    return null;
  }

  /**
   * Scans the entries in order and returns the first that holds a Graphic rather than an external
   * graphic.
   */
  private static Graphic findGraphic(BalloonContentProviderMorpher aGraphics) {
    if (aGraphics != null) {
      int size = aGraphics.size();
      for (int i = 0; i < size; i++) {
        if (aGraphics.hasGraphic(i)) {
          return aGraphics.getGraphic(i);
        }
      }
    }
    return null;
  }

  /**
   * These overloads repeat the same null-tolerant lookup for each property container type used
   * here. A null container or name gives null instead of an exception.
   */
  private static String stringProperty(WorkspaceCodecWrapper aProperties, String aName) {
    if (aProperties != null && aName != null) {
      return stringValue(aProperties.getProperty(aName));
    } else {
      return null;
    }
  }

  private static Float floatProperty(WorkspaceCodecWrapper aProperties, String aName) {
    if (aProperties != null && aName != null) {
      return floatValue(aProperties.getProperty(aName));
    } else {
      return null;
    }
  }

  private static String stringProperty(WorkspaceCodecMorpher aProperties, String aName) {
    if (aProperties != null && aName != null) {
      return stringValue(aProperties.getProperty(aName));
    } else {
      return null;
    }
  }

  private static Float floatProperty(WorkspaceCodecMorpher aProperties, String aName) {
    if (aProperties != null && aName != null) {
      return floatValue(aProperties.getProperty(aName));
    } else {
      return null;
    }
  }

  private static String stringProperty(FontProperties aProperties, String aName) {
    if (aProperties != null && aName != null) {
      return stringValue(aProperties.getProperty(aName));
    } else {
      return null;
    }
  }

  private static Integer intProperty(FontProperties aProperties, String aName) {
    if (aProperties != null && aName != null) {
      return intValue(aProperties.getProperty(aName));
    } else {
      return null;
    }
  }

  /**
   * Copies the given style by encoding it and decoding the result.
   *
   * @param aStyle The SLD
   * @return The copy, or <code>null</code> for a <code>null</code> style
   */
  public static LightspeedLayerPresentationFactory copyOf(LightspeedLayerPresentationFactory aStyle) {
    // The deep copy is made by encoding the style and decoding the result, so each with call pays
    // for a full encode and decode. An IOException is rethrown unchecked, so callers need no
    // throws clause.
    if (aStyle == null) {
      return null;
    }

    try {
      return SldStyleDecoder.decode(SldStyleEncoder.encode(aStyle));
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Each channel becomes two lowercase hex digits and the alpha is dropped. For example,
   * Color(255,8,0) gives "ff", "08" and "00", which makes "#ff0800".
   */
  static String toHexColor(Color aColor) {
    if (aColor == null) {
      return null;
    }

    String red = "00";
    if (aColor.getRed() != 0) {
      red = Integer.toHexString(aColor.getRed());
      if (red.length() == 1) {
        red = "0" + red;
      }
    }
    String green = "00";
    if (aColor.getGreen() != 0) {
      green = Integer.toHexString(aColor.getGreen());
      if (green.length() == 1) {
        green = "0" + green;
      }
    }
    String blue = "00";
    if (aColor.getBlue() != 0) {
      blue = Integer.toHexString(aColor.getBlue());
      if (blue.length() == 1) {
        blue = "0" + blue;
      }
    }

    return "#" + red + green + blue;
  }

  /**
   * Character 0 is skipped and three hex pairs are read. Longer strings are accepted and the
   * characters after the seventh are ignored. Shorter strings give null, and non-hex digits throw
   * NumberFormatException.
   */
  private static Color parseOpaqueColor(String aColor) {
    if (aColor != null && aColor.length() >= 7) {
      int red = Integer.parseInt(aColor.substring(1, 3), 16);
      int green = Integer.parseInt(aColor.substring(3, 5), 16);
      int blue = Integer.parseInt(aColor.substring(5, 7), 16);

      return new Color(red, green, blue);
    } else {
      return null;
    }
  }

  /**
   * Unlike parseOpaqueColor, this needs exactly seven characters. The alpha is aAlpha*255
   * truncated, so opacity 0.5 gives 127. An opacity above 1 gives an alpha over 255, which the
   * Color constructor rejects with IllegalArgumentException.
   */
  private static Color parseColor(String aColor, float aAlpha) {
    if (aColor != null && aColor.length() == 7) {
      int red = Integer.parseInt(aColor.substring(1, 3), 16);
      int green = Integer.parseInt(aColor.substring(3, 5), 16);
      int blue = Integer.parseInt(aColor.substring(5, 7), 16);

      return new Color(red, green, blue, (int) (aAlpha * 255.0));
    } else {
      return null;
    }
  }

  /**
   * Writes all four properties, taking the size from Font.getSize as a whole point size. A null
   * font or container writes nothing.
   */
  static void writeFont(Font aFont, FontProperties aFontProps) {
    if (aFont != null && aFontProps != null) {
      aFontProps.setProperty("font-family", new ExpressionValue(aFont.getFamily()));
      aFontProps.setProperty("font-style", new ExpressionValue(aFont.isItalic() ? "italic" : "normal"));
      aFontProps.setProperty("font-weight", new ExpressionValue(aFont.isBold() ? "bold" : "normal"));
      aFontProps.setProperty("font-size", new ExpressionValue(NumericFormatter.format(aFont.getSize())));
    }
  }

  /**
   * All four properties must be present; if any is missing, no font is built.
   */
  private static Font readFont(FontProperties aFontProps) {
    if (aFontProps != null) {
      ExpressionValue styleExpressionValue = aFontProps.getProperty("font-style");
      ExpressionValue fontExpressionValue = aFontProps.getProperty("font-weight");
      ExpressionValue familyExpressionValue = aFontProps.getProperty("font-family");
      ExpressionValue sizeExpressionValue = aFontProps.getProperty("font-size");

      if (styleExpressionValue != null && fontExpressionValue != null && familyExpressionValue != null && sizeExpressionValue != null) {
        // Any value other than "italic" or "bold", such as "oblique", counts as plain.
        boolean styleItalic = "italic".equalsIgnoreCase(stringValue(styleExpressionValue));
        boolean styleBold = "bold".equalsIgnoreCase(stringValue(fontExpressionValue));
        int style;
        if (styleItalic) {
          if (styleBold) {
            style = Font.BOLD | Font.ITALIC;
          } else {
            style = Font.ITALIC;
          }
        } else {
          if (styleBold) {
            style = Font.BOLD;
          } else {
            style = Font.PLAIN;
          }
        }
        // A size that doesn't parse as an int makes intValue return null, and then no font is
        // built.
        Integer size = intValue(sizeExpressionValue);
        return size == null ? null : new Font(stringValue(familyExpressionValue), style, size);
      }
    }

    return null;
  }

  /**
   * Only the first entry is read. A plain literal is returned as is; a LiteralValue gives a string
   * only when it holds a String or a Float, so 1.0f becomes "1.0". Other value types give null.
   */
  private static String stringValue(ExpressionValue aExpressionValue) {
    if (aExpressionValue != null && aExpressionValue.size() > 0) {
      if (aExpressionValue.isLiteral(0)) {
        return aExpressionValue.getLiteral(0);
      } else {
        Object value = aExpressionValue.getValueAt(0);

        if (value instanceof LiteralValue) {
          Object o = ((LiteralValue) value).getValue();

          if (o instanceof String) {
            return (String) o;
          } else if (o instanceof Float) {
            return o.toString();
          }
        }
      }
    }

    return null;
  }

  /**
   * A literal or String value is parsed, and unparseable text gives null instead of throwing. A
   * Number is converted with floatValue.
   */
  private static Float floatValue(ExpressionValue aExpressionValue) {
    if (aExpressionValue != null && aExpressionValue.size() > 0) {
      if (aExpressionValue.isLiteral(0)) {
        try {
          return Float.parseFloat(aExpressionValue.getLiteral(0));
        } catch (NumberFormatException ignored) {
          return null;
        }
      } else {
        Object value = aExpressionValue.getValueAt(0);

        if (value instanceof LiteralValue) {
          Object o = ((LiteralValue) value).getValue();

          if (o instanceof String) {
            try {
              return Float.parseFloat((String) o);
            } catch (NumberFormatException ignored) {
              return null;
            }
          } else if (o instanceof Number) {
            if (o instanceof Float) {
              return (Float) o;
            } else {
              return ((Number) o).floatValue();
            }
          }
        }
      }
    }

    return null;
  }

  /**
   * Integer.parseInt rejects text such as "12.5" and gives null, while a non-Integer Number is
   * truncated with intValue, so 12.7 becomes 12.
   */
  private static Integer intValue(ExpressionValue aExpressionValue) {
    if (aExpressionValue != null && aExpressionValue.size() > 0) {
      if (aExpressionValue.isLiteral(0)) {
        try {
          return Integer.parseInt(aExpressionValue.getLiteral(0));
        } catch (NumberFormatException ignored) {
          return null;
        }
      } else {
        Object value = aExpressionValue.getValueAt(0);

        if (value instanceof LiteralValue) {
          Object o = ((LiteralValue) value).getValue();

          if (o instanceof String) {
            try {
              return Integer.parseInt((String) o);
            } catch (NumberFormatException ignored) {
              return null;
            }
          } else if (o instanceof Number) {
            if (o instanceof Integer) {
              return (Integer) o;
            } else {
              return ((Number) o).intValue();
            }
          }
        }
      }
    }

    return null;
  }
}
