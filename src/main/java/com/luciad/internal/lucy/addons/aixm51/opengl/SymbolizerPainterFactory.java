/*
 * Turns each SLD symbolizer into an OpenGL painter by testing its class in a fixed order; the
 * first match wins, and anything unmatched goes to the delegate. All geometry painters are draped
 * symbolizers that share the one height provider factory and take their geometry from a feature's
 * active time slice. A text symbolizer becomes a label painter built on a text symbolizer painter
 * and the given label painter provider.
 */
package com.luciad.internal.lucy.addons.aixm51.opengl;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.aixm51.model.TLcdAIXM51DataTypes;
import com.luciad.internal.format.aixm51.util.TLinAIXM51Util;
import com.luciad.internal.format.aixm51.view.gxy.style.TLinAIXM5xSLDAirspaceSymbolizer;
import com.luciad.internal.format.aixm51.view.gxy.style.TLinAIXM5xSLDGeometryPaintConfig;
import com.luciad.internal.lucy.opengl.sld.symbolizer.LabelPainterProvider;
import com.luciad.internal.lucy.opengl.sld.symbolizer.TextSymbolizerPainter;
import com.luciad.internal.ogc.sld.view.gxy.TLinSLDTextSymbolizerPropertiesProvider;
import com.luciad.ogc.filter.evaluator.TLcdSelfPropertyRetriever;
import com.luciad.ogc.sld.model.ALcdSLDSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDLineSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDPointSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDPolygonSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDTextSymbolizer;
import com.luciad.ogc.sld.view.gxy.ALcdSLDSymbolizerPainter;
import com.luciad.ogc.sld.view.gxy.ILcdSLDSymbolizerPainterFactory;
import com.luciad.ogc.sld.view.gxy.TLcdSLDContext;
import com.luciad.util.height.ILcdLayerHeightProviderFactory;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLLabelPainter;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.style.TLcdGLFillStyle;
import com.luciad.view.opengl.style.TLcdGLOutlineStyle;

import java.awt.Color;

/**
 * Creates the OpenGL painters of the symbolizers of the AIXM 5.1 styles: geometry symbolizers (the
 * airspace symbolizer, polygon, line and point symbolizers) as symbolizers that drape on the
 * terrain, painting the AIXM geometries with the AIXM paintable factories; text symbolizers as
 * labels, the ICAO labels for airspaces and navaids. Other symbolizers go to the given factory.
 */
class SymbolizerPainterFactory implements ILcdSLDSymbolizerPainterFactory {

  /**
   * May be null; createSymbolizerPainter then returns null for symbolizers it does not handle
   * itself.
   */
  private final ILcdSLDSymbolizerPainterFactory fDelegate;
  private final LabelPainterProvider fLabelPainterProvider;
  private final ILcdLayerHeightProviderFactory fHeightProviderFactory;

  SymbolizerPainterFactory(ILcdSLDSymbolizerPainterFactory aDelegate, LabelPainterProvider aLabelPainterProvider,
                           ILcdLayerHeightProviderFactory aHeightProviderFactory) {
    fDelegate = aDelegate;
    fLabelPainterProvider = aLabelPainterProvider;
    fHeightProviderFactory = aHeightProviderFactory;
  }

  @Override
  public ALcdSLDSymbolizerPainter createSymbolizerPainter(ALcdSLDSymbolizer aSymbolizer, TLcdSLDContext aSLDContext) {
    if (aSymbolizer instanceof TLinAIXM5xSLDAirspaceSymbolizer) {
      float alpha = ((TLinAIXM5xSLDAirspaceSymbolizer) aSymbolizer).getAlpha();
      // Airspaces fill in the airspace color with the symbolizer's own alpha. Polygons fill gray
      // and fully opaque, with alpha 1.
      return symbolizer(new AixmPaintableFactory(fHeightProviderFactory), TLinAIXM5xSLDGeometryPaintConfig.AIRSPACE_COLOR, alpha);
    }
    if (aSymbolizer instanceof TLcdSLDPolygonSymbolizer) {
      return symbolizer(new AixmPaintableFactory(fHeightProviderFactory), Color.gray, 1f);
    }
    if (aSymbolizer instanceof TLcdSLDLineSymbolizer) {
      // Lines use the elevated curve paintable factory instead of the AIXM one. Lines and points
      // pass a null fill color, so they are outlined only.
      return symbolizer(new ElevatedCurvePaintableFactory(), null, 1f);
    }
    if (aSymbolizer instanceof TLcdSLDPointSymbolizer) {
      return symbolizer(new AixmPaintableFactory(fHeightProviderFactory), null, 1f);
    }
    if (aSymbolizer instanceof TLcdSLDTextSymbolizer) {
      return new LabelSymbolizer(new TextSymbolizerPainter(new TLcdSelfPropertyRetriever(), null,
                                                           new TLinSLDTextSymbolizerPropertiesProvider((TLcdSLDTextSymbolizer) aSymbolizer, aSLDContext),
                                                           fLabelPainterProvider));
    }
    return fDelegate == null ? null : fDelegate.createSymbolizerPainter(aSymbolizer, aSLDContext);
  }

  /**
   * A draped symbolizer painting with the given paintable factory; with a fill color it fills (with
   * the given alpha) and outlines, else it only outlines.
   */
  private DrapedSymbolizer symbolizer(com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory aPaintableFactory, Color aFillColor, float aAlpha) {
    DrapedSymbolizer symbolizer = new DrapedSymbolizer(aPaintableFactory, fHeightProviderFactory);
    // The geometry of a feature is that of its active time slice.
    symbolizer.setGeometryRetriever(aObject -> {
      Object timeSlice = TLinAIXM51Util.getActiveTimeSlice(aObject);
      // Features without an active time slice are painted from the object itself.
      return timeSlice != null ? timeSlice : aObject;
    });
    // With a null fill color, the outline falls back to the airspace color, no fill style is set,
    // and aAlpha is ignored. For example, a point symbolizer gets an airspace-colored outline and
    // no fill.
    Color color = aFillColor == null ? TLinAIXM5xSLDGeometryPaintConfig.AIRSPACE_COLOR : aFillColor;
    symbolizer.setFillStyle(aFillColor == null ? null : new TLcdGLFillStyle(color, aAlpha));
    symbolizer.setOutlineStyle(new TLcdGLOutlineStyle(color));
    return symbolizer;
  }

  /**
   * Labels airspaces and navaids with their ICAO labels, and the other features with the text of
   * the text symbolizer, evaluated for their active time slice.
   */
  private static final class LabelSymbolizer extends ALcdSLDSymbolizerPainter implements ILcdGLLabelPainter {

    /**
     * One ICAO label painter per label symbolizer, used only for airspace and navaid time slices.
     */
    private final AixmLabelPainter fAixmLabelPainter = new AixmLabelPainter();
    private final TextSymbolizerPainter fTextPainter;

    LabelSymbolizer(TextSymbolizerPainter aTextPainter) {
      fTextPainter = aTextPainter;
    }

    @Override
    public void paintLabel(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
      Object timeSlice = TLinAIXM51Util.getActiveTimeSlice(aObject);
      // The data type is compared with the AIXM 5.1 airspace and navaid time slice types using
      // equals. Every other time slice type takes the SLD text path.
      if (timeSlice instanceof ILcdDataObject &&
          (TLcdAIXM51DataTypes.AirspaceTimeSliceType.equals(((ILcdDataObject) timeSlice).getDataType()) ||
           TLcdAIXM51DataTypes.NavaidTimeSliceType.equals(((ILcdDataObject) timeSlice).getDataType()))) {
        // The ICAO painter is given the feature itself, not its time slice.
        fAixmLabelPainter.paintLabel(aGLDrawable, aObject, aMode, aContext);
      } else if (timeSlice != null) {
        fTextPainter.paintLabel(aGLDrawable, timeSlice, aMode, aContext);
      }
    }
  }
}
