package com.luciad.internal.lucy.opengl.sld.symbolizer;

import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.ogc.filter.evaluator.TLinDataPropertyBasedRetrieverProvider;
import com.luciad.internal.ogc.sld.model.TLinSLDHierarchicalSymbolizer;
import com.luciad.internal.ogc.sld.view.TLinSLDGraphicsFactory;
import com.luciad.internal.ogc.sld.view.gxy.TLinSLDColorFillGraphicsProvider;
import com.luciad.internal.ogc.sld.view.gxy.TLinSLDColorStrokeGraphicsProvider;
import com.luciad.internal.ogc.sld.view.gxy.TLinSLDTextSymbolizerPropertiesProvider;
import com.luciad.ogc.filter.evaluator.ILcdPropertyRetriever;
import com.luciad.ogc.filter.evaluator.ILcdPropertyRetrieverProvider;
import com.luciad.ogc.filter.evaluator.TLcdSelfPropertyRetriever;
import com.luciad.ogc.sld.model.ALcdSLDSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDFill;
import com.luciad.ogc.sld.model.TLcdSLDGraphic;
import com.luciad.ogc.sld.model.TLcdSLDLineSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDPointSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDPolygonSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDStroke;
import com.luciad.ogc.sld.model.TLcdSLDTextSymbolizer;
import com.luciad.ogc.sld.view.gxy.ALcdSLDSymbolizerPainter;
import com.luciad.ogc.sld.view.gxy.ILcdSLDGraphicsProvider;
import com.luciad.ogc.sld.view.gxy.ILcdSLDSymbolizerPainterFactory;
import com.luciad.ogc.sld.view.gxy.TLcdSLDContext;
import com.luciad.util.height.ILcdLayerHeightProviderFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.painter.TLcdGLIconPainter2;
import com.luciad.view.opengl.style.ILcdGLObjectStyleProvider;
import com.luciad.view.opengl.style.TLcdGLFillStyle;
import com.luciad.view.opengl.style.TLcdGLOutlineStyle;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An implementation of the ILcdSLDSymbolizerPainterFactory interface
 * that produces OpenGL painters for SLD symbolizers.
 */
public class SldSymbolizerPainterFactory implements ILcdSLDSymbolizerPainterFactory {

  //for labeling
  private LabelPainterProvider labelPainterProvider;
  private final ILcdLayerHeightProviderFactory heightProviderFactory;
  private ILcdPropertyRetrieverProvider propertyRetrieverProvider = new TLinDataPropertyBasedRetrieverProvider(true);

  public SldSymbolizerPainterFactory(LabelPainterProvider aLabelPainterProvider, ILcdLayerHeightProviderFactory aHeightProviderFactory) {
    labelPainterProvider = aLabelPainterProvider;
    heightProviderFactory = aHeightProviderFactory;
  }

  /**
   * Dispatch is by runtime type in this order; a symbolizer that is none of these five kinds
   * yields null, and callers must accept a null painter.
   */
  public ALcdSLDSymbolizerPainter createSymbolizerPainter(ALcdSLDSymbolizer aSLDSymbolizer, TLcdSLDContext aSLDContext) {
    if (aSLDSymbolizer instanceof TLcdSLDLineSymbolizer) {
      return createLineSymbolizerPainter((TLcdSLDLineSymbolizer) aSLDSymbolizer, aSLDContext);
    }
    if (aSLDSymbolizer instanceof TLcdSLDPolygonSymbolizer) {
      return createPolygonSymbolizerPainter((TLcdSLDPolygonSymbolizer) aSLDSymbolizer, aSLDContext);
    }
    if (aSLDSymbolizer instanceof TLcdSLDPointSymbolizer) {
      return createPointSymbolizerPainter((TLcdSLDPointSymbolizer) aSLDSymbolizer, aSLDContext);
    }
    if (aSLDSymbolizer instanceof TLcdSLDTextSymbolizer) {
      return createTextSymbolizerPainter((TLcdSLDTextSymbolizer) aSLDSymbolizer, aSLDContext);
    }
    if (aSLDSymbolizer instanceof TLinSLDHierarchicalSymbolizer) {
      return createHierarchicalSymbolizerPainter((TLinSLDHierarchicalSymbolizer) aSLDSymbolizer, aSLDContext);
    }

    return null;
  }

  /**
   * Each child symbolizer gets its own painter through the same dispatch, so nesting works
   * recursively and an unsupported child adds a null entry to the list.
   */
  private ALcdSLDSymbolizerPainter createHierarchicalSymbolizerPainter(TLinSLDHierarchicalSymbolizer aSLDSymbolizer, TLcdSLDContext aSLDContext) {
    Collection<ALcdSLDSymbolizer> childSymbolizers = aSLDSymbolizer.getChildSymbolizers();
    List<ALcdSLDSymbolizerPainter> childPainters = new ArrayList<ALcdSLDSymbolizerPainter>(childSymbolizers.size());
    for (ALcdSLDSymbolizer symbolizer : childSymbolizers) {
      childPainters.add(createSymbolizerPainter(symbolizer, aSLDContext));
    }
    // The retriever built from the child property's XPath is handed to the composite along with
    // the child painters, kept in the order of the child symbolizers.
    return new CompositeSymbolizerPainter(propertyRetrieverProvider.getPropertyRetriever(aSLDSymbolizer.getChildProperty().getXPath()), childPainters);
  }

  /**
   * Builds a painter for a SLD text symbolizer.
   */
  protected ALcdSLDSymbolizerPainter createTextSymbolizerPainter(TLcdSLDTextSymbolizer aSLDTextSymbolizer, TLcdSLDContext aSLDContext) {

    // The properties of the text symbolizer.
    TLinSLDTextSymbolizerPropertiesProvider textSymbolizer_properties_provider =
        new TLinSLDTextSymbolizerPropertiesProvider(aSLDTextSymbolizer, aSLDContext);

    // A graphics provider for the font.
    ILcdSLDGraphicsProvider font_graphics_provider = null;

    // Without an explicit geometry in the symbolizer, the object itself is used as the geometry to
    // label.
    ILcdPropertyRetriever retriever;
    if (aSLDTextSymbolizer.getGeometry() != null) {
      retriever = aSLDContext.getFilterEvaluator().buildPropertyRetriever(aSLDTextSymbolizer.getGeometry().getPropertyName(),
                                                                          aSLDContext.getFilterContext());
    } else {
      retriever = createSelfPropertyRetriever();
    }

    // The font graphics provider is always null here.
    return new TextSymbolizerPainter(retriever, font_graphics_provider, textSymbolizer_properties_provider, labelPainterProvider);
  }


  /**
   * Builds a painter for a SLD point symbolizer.
   */
  protected ALcdSLDSymbolizerPainter createPointSymbolizerPainter(TLcdSLDPointSymbolizer aSLDPointSymbolizer,
                                                                  TLcdSLDContext aSLDContext) {
    // A fresh icon painter is created for every point symbolizer, so painters share no depth-range
    // state.
    TLcdGLIconPainter2 painter_provider = createIconPainter();
    TLcdSLDGraphic graphic = aSLDPointSymbolizer.getGraphic();
    // A point symbolizer without a graphic still gets a painter, built from a default graphic, so
    // the icon provider never receives null.
    if (graphic == null) {
      graphic = new TLcdSLDGraphic();
    }
    ILcdObjectIconProvider icon_provider = createIconProvider(graphic, aSLDContext);
    ILcdObjectIconProvider selection_icon_provider = createSelectionIconProvider(graphic, aSLDContext);

    if (aSLDPointSymbolizer.getGeometry() != null) {

      // The geometry property name is resolved once, through the context's filter evaluator, when
      // the painter is built.
      return new PointSymbolizerPainter(painter_provider, aSLDContext.getFilterEvaluator().buildPropertyRetriever(
          aSLDPointSymbolizer.getGeometry().getPropertyName(), aSLDContext.getFilterContext()),
                                        icon_provider, selection_icon_provider, heightProviderFactory
      );

    } else {
      return new PointSymbolizerPainter(painter_provider, createSelfPropertyRetriever(),
                                        icon_provider, selection_icon_provider, heightProviderFactory
      );
    }
  }

  /**
   * Builds an icon provider for the SLD graphic
   *
   * @param aGraphic The graphic to build the icon provider for
   * @return the icon provider
   */
  protected ILcdObjectIconProvider createIconProvider(TLcdSLDGraphic aGraphic, TLcdSLDContext aSLDContext) {
    return TLinSLDGraphicsFactory.createCachingIconProvider(aGraphic, aSLDContext);
  }

  /**
   * Builds the icon provider to be used for selection of the SLD graphic
   *
   * @param aSLDGraphic The graphic to build the icon provider for
   * @return the icon provider for selection
   */
  protected ILcdObjectIconProvider createSelectionIconProvider(TLcdSLDGraphic aSLDGraphic, TLcdSLDContext aSLDContext) {
    //no special selection icon
    return null;
  }


  /**
   * Builds a painter for a SLD polygon symbolizer.
   */
  protected ALcdSLDSymbolizerPainter createPolygonSymbolizerPainter(TLcdSLDPolygonSymbolizer aSLDPolygonSymbolizer,
                                                                    TLcdSLDContext aSLDContext) {
    TLcdSLDStroke stroke = aSLDPolygonSymbolizer.getStroke();

    // Both paint flags are cleared before the stroke and fill checks, so a polygon with neither of
    // them paints nothing.
    SldSymbolizer symbolizerPainter = createStrokeFillPainter(aSLDPolygonSymbolizer);

    //the stroke and the fill for a polygon symbolizer
    symbolizerPainter.setPaintOutline(false);
    symbolizerPainter.setPaintFill(false);

    if (stroke != null) {
      //stroke the polygon with the style defined by the stroke
      symbolizerPainter.setOutlineStyleProvider(createStrokeStyleProvider(stroke, aSLDContext));
      symbolizerPainter.setPaintOutline(true);
    }

    TLcdSLDFill fill = aSLDPolygonSymbolizer.getFill();
    if (fill != null) {
      //fill the polygon with the style defined by the fill
      symbolizerPainter.setFillStyleProvider(createFillStyleProvider(fill, aSLDContext));
      symbolizerPainter.setPaintFill(true);
    }

    // Without an explicit geometry the painted object itself is taken as the geometry.
    if (aSLDPolygonSymbolizer.getGeometry() != null) {
      symbolizerPainter.setGeometryPropertyRetriever(aSLDContext.getFilterEvaluator().buildPropertyRetriever(
          aSLDPolygonSymbolizer.getGeometry().getPropertyName(), aSLDContext.getFilterContext()));
    } else {
      symbolizerPainter.setGeometryPropertyRetriever(createSelfPropertyRetriever());
    }

    return symbolizerPainter;

  }


  /**
   * Builds a painter for a SLD line symbolizer.
   */
  protected ALcdSLDSymbolizerPainter createLineSymbolizerPainter(TLcdSLDLineSymbolizer aSLDLineSymbolizer,
                                                                 TLcdSLDContext aSLDContext) {
    TLcdSLDStroke stroke = aSLDLineSymbolizer.getStroke();

    // Unlike the polygon case, the paint flags are only set when a stroke exists; without a stroke
    // they keep the defaults of the new painter.
    SldSymbolizer symbolizerPainter = createStrokeFillPainter(aSLDLineSymbolizer);

    //the stroke for a line symbolizer

    if (stroke != null) {
      //stroke the line with the style defined by the stroke
      symbolizerPainter.setOutlineStyleProvider(createStrokeStyleProvider(stroke, aSLDContext));

      symbolizerPainter.setPaintOutline(true);
      // A line is never filled, even when the painter's default would fill.
      symbolizerPainter.setPaintFill(false);
    }

    if (aSLDLineSymbolizer.getGeometry() != null) {
      symbolizerPainter.setGeometryPropertyRetriever(aSLDContext.getFilterEvaluator().buildPropertyRetriever(
          aSLDLineSymbolizer.getGeometry().getPropertyName(), aSLDContext.getFilterContext()));
    } else {
      symbolizerPainter.setGeometryPropertyRetriever(createSelfPropertyRetriever());
    }

    return symbolizerPainter;
  }

  /**
   * Subclasses can override this to return a customised painter; the symbolizer argument is unused
   * here.
   */
  protected SldSymbolizer createStrokeFillPainter(ALcdSLDSymbolizer aSymbolizer) {
    return new SldSymbolizer();
  }

  private ILcdPropertyRetriever createSelfPropertyRetriever() {
    return new TLcdSelfPropertyRetriever();
  }

  /**
   * Return a TLinSLDColorFillGraphicsProvider configured with the given fill.
   *
   * @param aFill The SLD fill definition to use.
   * @param aSLDContext The SLD context.
   * @return The ILcdSLDGraphicsProvider object to use at viewing time, or null if no fill is given.
   */
  protected ILcdSLDGraphicsProvider createFillGraphicsProvider(TLcdSLDFill aFill, TLcdSLDContext aSLDContext) {
    // A null fill gives a null provider rather than an exception.
    ILcdSLDGraphicsProvider provider = null;
    if (aFill != null) {
      provider = new TLinSLDColorFillGraphicsProvider(aFill, aSLDContext);
    }
    return provider;
  }

  /**
   * Return a TLinSLDColorStrokeGraphicsProvider configured with the given stroke.
   *
   * @param aStroke  The SLD stroke definition to use.
   * @param aSLDContext The SLD context.
   * @return The ILcdSLDGraphicsProvider object to use at viewing time, or null if no stroke is given.
   */
  protected ILcdSLDGraphicsProvider createStrokeGraphicsProvider(TLcdSLDStroke aStroke, TLcdSLDContext aSLDContext) {
    ILcdSLDGraphicsProvider provider = null;
    if (aStroke != null) {
      provider = new TLinSLDColorStrokeGraphicsProvider(aStroke, aSLDContext);
    }
    return provider;
  }

  /**
   * Return a SldOutlineStyleProvider.
   *
   * @param aStroke      The SLD stroke definition to use.
   * @param aSLDContext  The SLD context.
   * @return The style provider for a GL painter for this stroke.
   */
  private ILcdGLObjectStyleProvider<? extends TLcdGLOutlineStyle> createStrokeStyleProvider(TLcdSLDStroke aStroke, TLcdSLDContext aSLDContext) {
    // A null stroke gives a null style provider; callers here only pass a non-null stroke.
    if (aStroke != null) {
      return new SldOutlineStyleProvider(aStroke, aSLDContext);
    }
    return null;
  }


  /**
   * Return a SldFillStyleProvider.
   *
   * @param aFill   The SLD fill definition to use.
   * @param aSLDContext The SLD context.
   * @return The style provider for a GL painter for this fill.
   */
  protected ILcdGLObjectStyleProvider<? extends TLcdGLFillStyle> createFillStyleProvider(TLcdSLDFill aFill, TLcdSLDContext aSLDContext) {
    if (aFill != null) {
      return new SldFillStyleProvider(aFill, aSLDContext);
    }
    return null;
  }

  /**
   * Factory method to create the TLcdGLIconPainter2. By default the icon is scaled
   * based on the view and does not have a vertical line drawn over it.
   *
   * @return The painter for symbolizers that have an icon, like a point symbolizer.
   */
  protected TLcdGLIconPainter2 createIconPainter() {
    // Icons are drawn with a narrowed depth range so that they land slightly in front of geometry
    // at the same depth.
    TLcdGLIconPainter2 iconPainter = new DepthRangeIconPainter();
    // View scaling keeps icons at a fixed screen size while zooming.
    iconPainter.setIconScalingMode(TLcdGLIconPainter2.IconScalingMode.VIEW);
    iconPainter.setDrawVerticalLine(false);
    return iconPainter;
  }

  private ILcdGXYPainterStyle redHighlightStyle = new ILcdGXYPainterStyle() {
    public void setupGraphics(Graphics aGraphics, Object aObject, int aPainterMode, ILcdGXYContext aGXYContext) {
      // Only painter mode bit 0x20 sets the colour to red; any other mode leaves the graphics
      // untouched.
      if ((aPainterMode & 0x20) != 0) {
        aGraphics.setColor(Color.red);
      }
    }
  };

  /**
   * Style that only delegates to the red highlight style for painter mode 0x20.
   */
  private final ILcdGXYPainterStyle EMPTY_STYLE = new ILcdGXYPainterStyle() {
    // Other modes deliberately do nothing, because colours come from the GL style providers.
    public void setupGraphics(Graphics aGraphics, Object aObject, int aPainterMode, ILcdGXYContext aGXYContext) {
      if ((aPainterMode & 0x20) != 0) {
        redHighlightStyle.setupGraphics(aGraphics, aObject, aPainterMode, aGXYContext);
      }
      //else do nothing, GL styles will take care of it.
    }
  };


  /**
   * Icon painter which renders icons in a slightly reduced depth range (prevent Z fighting)
   */
  private static class DepthRangeIconPainter extends TLcdGLIconPainter2 {

    /**
     * The depth range is saved before icon rendering and restored afterwards, so preIconRender and
     * postIconRender must always run as a pair.
     */
    float[] savedDepthRange = new float[]{ 0.f, 1.f };

    /**
     * Upper bound of the depth range used while rendering icons.
     */
    private static final float depthRangeFactor = .9999f;

    @Override
    protected void preIconRender(ILcdGLView aGLView) {
      ILcdGL gl = aGLView.getGLDrawable().getGL();
      // 2928 is GL_DEPTH_RANGE
      gl.glGetFloatv(2928, savedDepthRange);
      // Mapping icons into [0, 0.9999] instead of [0, 1] pulls their depth slightly toward the
      // viewer. With the default range [0, 1], a depth value of 1.0 maps to 0.9999 and so wins
      // against coplanar geometry.
      gl.glDepthRange(0.0, depthRangeFactor);
    }

    @Override
    protected void postIconRender(ILcdGLView aGLView) {
      ILcdGL gl = aGLView.getGLDrawable().getGL();
      // This restores the range saved in preIconRender, whatever it was, rather than resetting it
      // to [0, 1].
      gl.glDepthRange(savedDepthRange[0], savedDepthRange[1]);
    }
  }
}
