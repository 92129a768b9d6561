/*
 * Turns one SLD symbolizer into the painters that draw it: a line gives a stroke painter, a
 * polygon a fill painter followed by a stroke painter, a point an icon painter whose icon is built
 * per object from the symbolizer's graphic, a raster an image painter, and a text symbolizer a
 * label painter. Each symbolizer painter combines a GXY painter provider, an optional editor
 * provider, an optional graphics provider that sets stroke, fill or font, and a retriever for the
 * geometry property. The shape painters use a style that leaves the graphics unchanged, so what
 * the graphics provider sets is what gets painted. Subclasses change the painters, editors or
 * graphics providers by overriding the protected create methods.
 */
package com.luciad.ogc.sld.view.gxy;

import com.luciad.ogc.sld.model.TLcdSLDFill;
import com.luciad.ogc.sld.model.TLcdSLDStroke;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.ogc.filter.evaluator.ILcdPropertyRetriever;
import com.luciad.ogc.filter.evaluator.TLcdSelfPropertyRetriever;
import com.luciad.ogc.sld.model.ALcdSLDSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDExternalGraphic;
import com.luciad.ogc.sld.model.TLcdSLDGeometry;
import com.luciad.ogc.sld.model.TLcdSLDGraphic;
import com.luciad.ogc.sld.model.TLcdSLDLineSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDMark;
import com.luciad.ogc.sld.model.TLcdSLDPointSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDPolygonSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDRasterSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDTextSymbolizer;
import com.luciad.util.ILcdCloneable;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdGXYShapePainter;
import com.luciad.view.gxy.painter.ALcdGXYAreaPainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYImagePainter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates the painters of the symbolizers of a rule. A line symbolizer is painted by the stroke
 * painter, a polygon symbolizer by the fill painter and then the stroke painter, a point symbolizer
 * by the point (icon) painter with the icon of its graphic, a raster symbolizer by the raster
 * painter, and a text symbolizer by a label painter. The graphics is set up with the symbolizer's
 * stroke, fill or font before the painter paints, so the painters paint with the graphics as it
 * is given to them. Override the create methods to use other painters and editors.
 */
public class TLcdSLDSymbolizerPainterFactory implements ILcdCloneable {

  /**
   * A style that leaves the graphics as the symbolizer set it up.
   */
  private static final ILcdGXYPainterStyle GRAPHICS_AS_GIVEN = new ILcdGXYPainterStyle() {
    // Left empty on purpose. A shape painter given this style would otherwise set its own colors
    // and strokes over those the symbolizer's graphics provider set.
    @Override
    public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext) {
      // The symbolizer's graphics provider has set up the graphics.
    }
  };

  /**
   * SE default size of a graphic, in pixels.
   */
  private static final int DEFAULT_GRAPHIC_SIZE = 6;

  private boolean fPaintCache;

  /**
   * Sets whether the painters this factory creates cache images of their painting; it holds for
   * the painter providers created after the call.
   */
  public void setPaintCache(boolean aPaintCache) {
    fPaintCache = aPaintCache;
  }

  /**
   * Returns whether the painters this factory creates cache images of their painting.
   */
  public boolean getPaintCache() {
    return fPaintCache;
  }

  /**
   * Creates the painters of the given symbolizer, in the order they paint.
   *
   * @param aSymbolizer the symbolizer.
   * @param aSLDContext the context in which the symbolizer's expressions are evaluated.
   * @return the painters (empty for an unknown kind of symbolizer).
   */
  public List<ALcdSLDSymbolizerPainter> createSymbolizerPainters(ALcdSLDSymbolizer aSymbolizer, TLcdSLDContext aSLDContext) {
    List<ALcdSLDSymbolizerPainter> result = new ArrayList<>();
    // Unknown symbolizer kinds match no branch, and the result stays empty.
    if (aSymbolizer instanceof TLcdSLDLineSymbolizer) {
      TLcdSLDLineSymbolizer line = (TLcdSLDLineSymbolizer) aSymbolizer;
      result.add(new SLDGeometrySymbolizerPainter(createStrokePainterProvider(line), createStrokeEditorProvider(line),
                                                  createStrokeGraphicsProvider(line.getStroke(), line, aSLDContext),
                                                  geometryRetriever(line.getGeometry(), aSLDContext), null));
    } else if (aSymbolizer instanceof TLcdSLDPolygonSymbolizer) {
      TLcdSLDPolygonSymbolizer polygon = (TLcdSLDPolygonSymbolizer) aSymbolizer;
      ILcdPropertyRetriever geometry = geometryRetriever(polygon.getGeometry(), aSLDContext);
      // The fill painter comes first, so the outline painted by the stroke painter after it lies
      // on top of the fill.
      if (polygon.getFill() != null) {
        result.add(new SLDGeometrySymbolizerPainter(createFillPainterProvider(), createFillEditorProvider(),
                                                    createFillGraphicsProvider(polygon.getFill(), aSLDContext), geometry, null));
      }
      // A stroke painter is also added when the polygon has no fill, so a polygon symbolizer with
      // neither fill nor stroke still gets one painter, whose stroke graphics provider is given a
      // null stroke.
      if (polygon.getStroke() != null || polygon.getFill() == null) {
        result.add(new SLDGeometrySymbolizerPainter(createStrokePainterProvider(polygon), createStrokeEditorProvider(polygon),
                                                    createStrokeGraphicsProvider(polygon.getStroke(), polygon, aSLDContext), geometry, null));
      }
    } else if (aSymbolizer instanceof TLcdSLDPointSymbolizer) {
      TLcdSLDPointSymbolizer point = (TLcdSLDPointSymbolizer) aSymbolizer;
      TLcdSLDGraphic graphic = point.getGraphic();
      // A point needs no graphics provider. Its look comes from the icon, which the lambda
      // rebuilds for each painted object so that expression-valued size and colors are evaluated
      // per object.
      result.add(new SLDGeometrySymbolizerPainter(createPointPainterProvider(), createPointEditorProvider(), null,
                                                  geometryRetriever(point.getGeometry(), aSLDContext),
                                                  aObject -> createIcon(graphic, aObject, aSLDContext)));
    } else if (aSymbolizer instanceof TLcdSLDRasterSymbolizer) {
      // A raster symbolizer always paints the object itself, since no geometry property is read
      // for it.
      result.add(new SLDGeometrySymbolizerPainter(createRasterPainterProvider(), createRasterEditorProvider(), null,
                                                  new TLcdSelfPropertyRetriever(), null));
    } else if (aSymbolizer instanceof TLcdSLDTextSymbolizer) {
      result.add(createTextSymbolizerPainter((TLcdSLDTextSymbolizer) aSymbolizer, aSLDContext));
    }
    return result;
  }

  private static ILcdPropertyRetriever geometryRetriever(TLcdSLDGeometry aGeometry, TLcdSLDContext aSLDContext) {
    // Without a geometry element or a property name, a TLcdSelfPropertyRetriever is used instead
    // of a property lookup.
    if (aGeometry == null || aGeometry.getPropertyName() == null) {
      return new TLcdSelfPropertyRetriever();
    }
    // Otherwise the context's filter evaluator builds the retriever from the property name, in the
    // context's filter context.
    return aSLDContext.getFilterEvaluator().buildPropertyRetriever(aGeometry.getPropertyName(), aSLDContext.getFilterContext());
  }

  /**
   * The icon of a graphic for an object: its first mark (a symbol of the mark's well-known name,
   * in its stroke and fill colors) or external graphic (the image at its location), at the
   * graphic's size.
   */
  private static ILcdIcon createIcon(TLcdSLDGraphic aGraphic, Object aObject, TLcdSLDContext aSLDContext) {
    // A point symbolizer without graphics gets a filled square of the default size and default
    // colors.
    if (aGraphic == null || aGraphic.getGraphicCount() == 0) {
      return new TLcdSymbol(TLcdSymbol.FILLED_RECT, DEFAULT_GRAPHIC_SIZE, SLDGraphicsProviders.DEFAULT_STROKE_COLOR, SLDGraphicsProviders.DEFAULT_FILL_COLOR);
    }
    // The size expression is evaluated for this object and rounded to whole pixels, with 6 as the
    // fallback; for example 7.6 becomes 8.
    int size = (int) Math.round(ALcdSLDSymbolizerPainter.evaluateNumber(aGraphic.getSize(), aObject, aSLDContext, DEFAULT_GRAPHIC_SIZE));
    if (aGraphic.isGraphicExternalGraphic(0)) {
      TLcdSLDExternalGraphic externalGraphic = aGraphic.getExternalGraphic(0);
      // An external graphic without a link falls through to the mark code below. There, index 0 is
      // no mark, so the result is the default filled square.
      if (externalGraphic.getOnlineResource() != null && externalGraphic.getOnlineResource().getHref() != null) {
        String href = externalGraphic.getOnlineResource().getHref();
        // With a size the image is scaled, up or down, to that height, keeping its aspect ratio.
        Image image = aGraphic.getSize() == null ? null : TLcdImageIcon.getImage(href);
        // Without a size, or when no image is obtained for the link, the icon is built from the
        // link itself at the image's own size. Otherwise, for size 12 a 48×24 image becomes 24×12.
        return image == null ? new TLcdImageIcon(href) : new TLcdImageIcon(image.getScaledInstance(-1, size, Image.SCALE_SMOOTH));
      }
    }
    // Only the first graphic is looked at; a mark later in the list is ignored.
    TLcdSLDMark mark = aGraphic.isGraphicMark(0) ? aGraphic.getMark(0) : null;
    String name = mark == null || mark.getWellKnownName() == null ? "square" : mark.getWellKnownName();
    // Stroke and fill colors are each evaluated from their color and opacity parameters for this
    // object, and fall back to the shared defaults when the mark has no stroke or no fill.
    Color strokeColor = mark == null || mark.getStroke() == null ? SLDGraphicsProviders.DEFAULT_STROKE_COLOR :
                        ALcdSLDSymbolizerPainter.evaluateColor(mark.getStroke().getCssParameter("stroke"), mark.getStroke().getCssParameter("stroke-opacity"), aObject, aSLDContext, SLDGraphicsProviders.DEFAULT_STROKE_COLOR);
    Color fillColor = mark == null || mark.getFill() == null ? SLDGraphicsProviders.DEFAULT_FILL_COLOR :
                      ALcdSLDSymbolizerPainter.evaluateColor(mark.getFill().getCssParameter("fill"), mark.getFill().getCssParameter("fill-opacity"), aObject, aSLDContext, SLDGraphicsProviders.DEFAULT_FILL_COLOR);
    // A mark with only a stroke gives the outline form of circle, triangle or square. With no mark
    // at all, the symbol is filled.
    boolean filled = mark == null || mark.getFill() != null;
    int type;
    // Names are matched case-sensitively, so "Circle" falls to the default square. "cross" and "x"
    // give the same symbol whether filled or not.
    switch (name) {
      case "circle":
        type = filled ? TLcdSymbol.FILLED_CIRCLE : TLcdSymbol.CIRCLE;
        break;
      case "triangle":
        type = filled ? TLcdSymbol.FILLED_TRIANGLE : TLcdSymbol.TRIANGLE;
        break;
      case "cross":
        type = TLcdSymbol.PLUS;
        break;
      case "x":
        type = TLcdSymbol.CROSS;
        break;
      default:
        type = filled ? TLcdSymbol.FILLED_RECT : TLcdSymbol.RECT;
        break;
    }
    return new TLcdSymbol(type, size, strokeColor, fillColor);
  }

  /**
   * Creates the painter of a text symbolizer: a label painter (also a painter) that paints the
   * symbolizer's label beside the point of the object's geometry.
   *
   * @param aSLDTextSymbolizer the text symbolizer.
   * @param aSLDContext        the context in which its expressions are evaluated.
   * @return the painter, an {@code ILcdGXYLabelPainter} and {@code ILcdGXYPainter}.
   */
  protected ALcdSLDSymbolizerPainter createTextSymbolizerPainter(TLcdSLDTextSymbolizer aSLDTextSymbolizer, TLcdSLDContext aSLDContext) {
    // The text painter gets the geometry retriever and a graphics provider for font and fill, both
    // built from the symbolizer's own elements.
    return new SLDTextSymbolizerPainter(aSLDTextSymbolizer, geometryRetriever(aSLDTextSymbolizer.getGeometry(), aSLDContext),
                                        createFontFillGraphicsProvider(aSLDTextSymbolizer, aSLDContext), aSLDContext);
  }

  /**
   * Creates the graphics provider that sets the font and fill color of a text symbolizer.
   *
   * @param aSLDTextSymbolizer the text symbolizer.
   * @param aSLDContext        the context in which its expressions are evaluated.
   * @return the graphics provider.
   */
  protected ILcdSLDGraphicsProvider createFontFillGraphicsProvider(TLcdSLDTextSymbolizer aSLDTextSymbolizer, TLcdSLDContext aSLDContext) {
    return new SLDGraphicsProviders.FontFillProvider(aSLDTextSymbolizer.getFont(), aSLDTextSymbolizer.getFill(), aSLDContext);
  }

  /**
   * Creates the graphics provider that sets up the graphics for a stroke of a line or polygon
   * symbolizer.
   */
  protected ILcdSLDGraphicsProvider createStrokeGraphicsProvider(TLcdSLDStroke aStroke, ALcdSLDSymbolizer aSymbolizer, TLcdSLDContext aSLDContext) {
    // The symbolizer argument is not used here; it is passed so overrides can choose by
    // symbolizer.
    return new SLDGraphicsProviders.StrokeProvider(aStroke, aSLDContext);
  }

  /**
   * Creates the graphics provider that sets up the graphics for the fill of a polygon symbolizer.
   */
  protected ILcdSLDGraphicsProvider createFillGraphicsProvider(TLcdSLDFill aFill, TLcdSLDContext aSLDContext) {
    return new SLDGraphicsProviders.FillProvider(aFill, aSLDContext);
  }

  /**
   * Creates the painter provider for the strokes of line and polygon symbolizers: by default a
   * shape painter that paints outlines.
   */
  protected ILcdGXYPainterProvider createStrokePainterProvider(ALcdSLDSymbolizer aSymbolizer) {
    TLcdGXYShapePainter painter = new TLcdGXYShapePainter();
    // Both line and fill style are the no-op style, so color and stroke come only from the
    // graphics the stroke provider set up.
    painter.setLineStyle(GRAPHICS_AS_GIVEN);
    painter.setFillStyle(GRAPHICS_AS_GIVEN);
    // Outline only: a stroke painter never fills the polygon, which the separate fill painter
    // does.
    painter.setMode(ALcdGXYAreaPainter.OUTLINED);
    return painter;
  }

  /**
   * Creates the painter provider for the fills of polygon symbolizers: by default a shape painter
   * that paints filled areas.
   */
  protected ILcdGXYPainterProvider createFillPainterProvider() {
    TLcdGXYShapePainter painter = new TLcdGXYShapePainter();
    painter.setLineStyle(GRAPHICS_AS_GIVEN);
    painter.setFillStyle(GRAPHICS_AS_GIVEN);
    // Filled only, so the fill painter draws no outline; the stroke painter added after it draws
    // that.
    painter.setMode(ALcdGXYAreaPainter.FILLED);
    return painter;
  }

  /**
   * Creates the painter provider for point symbolizers: by default an icon painter.
   */
  protected ILcdGXYPainterProvider createPointPainterProvider() {
    return new TLcdGXYIconPainter();
  }

  /**
   * Creates the painter provider for raster symbolizers: by default an image painter.
   */
  protected ILcdGXYPainterProvider createRasterPainterProvider() {
    return new TLcdGXYImagePainter();
  }

  /**
   * Creates the editor provider for the strokes; by default none: the stroke painter edits when it
   * is an editor.
   */
  protected ILcdGXYEditorProvider createStrokeEditorProvider(ALcdSLDSymbolizer aSymbolizer) {
    // Returning null here and in the other editor create methods leaves editing to the painter.
    return null;
  }

  /**
   * Creates the editor provider for the fills; by default none: the fill painter edits when it is
   * an editor.
   */
  protected ILcdGXYEditorProvider createFillEditorProvider() {
    return null;
  }

  /**
   * Creates the editor provider for point symbolizers; by default none: the point painter edits
   * when it is an editor.
   */
  protected ILcdGXYEditorProvider createPointEditorProvider() {
    return null;
  }

  /**
   * Creates the editor provider for raster symbolizers; by default none: the raster painter edits
   * when it is an editor.
   */
  protected ILcdGXYEditorProvider createRasterEditorProvider() {
    return null;
  }

  @Override
  public Object clone() {
    try {
      // A shallow copy, which also copies the paint cache flag.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
