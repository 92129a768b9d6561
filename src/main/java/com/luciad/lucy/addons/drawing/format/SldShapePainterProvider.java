/*
 * Supplies painters and editors for SLD-styled drawing domain objects, sharing one painter-editor
 * per feature type style. getGXYPainter and getGXYEditor both go through obtainPainter. It looks
 * up the object's style in a weak cache and, on a miss, builds a painter-editor from the lazily
 * created SLD painter factory, an editor taken from the shape painter provider container, and the
 * shape codec. The container is created together with the factory and is handed to the inner
 * symbolizer painter factory. That factory returns the container's stroke, fill, point, raster and
 * text providers instead of building its own, and wraps text symbolizer painters so labels can
 * also be edited.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.gxy.CompositeLabelPainterEditor;
import com.luciad.internal.lucy.addons.drawing.gxy.TextSymbolizerLabelPainter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.ogc.filter.evaluator.ILcdPropertyRetriever;
import com.luciad.ogc.filter.evaluator.TLcdSelfPropertyRetriever;
import com.luciad.ogc.sld.model.ALcdSLDSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDTextSymbolizer;
import com.luciad.ogc.sld.view.gxy.ALcdSLDSymbolizerPainter;
import com.luciad.ogc.sld.view.gxy.ILcdSLDGraphicsProvider;
import com.luciad.ogc.sld.view.gxy.TLcdSLDContext;
import com.luciad.ogc.sld.view.gxy.TLcdSLDGXYPainterFactory;
import com.luciad.ogc.sld.view.gxy.TLcdSLDSymbolizerPainterFactory;
import com.luciad.util.ILcdCloneable;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.painter.TLcdGXYTextPainter;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The instance handed out serves as both painter and editor, so painting and editing of every
 * object with one style go through the same object.
 */
class SldShapePainterProvider implements ILcdCloneable, ILcdGXYEditorProvider, ILcdGXYPainterProvider {

  /**
   * Created lazily by getPainterFactory and null until the first painter or editor is requested.
   */
  private TLcdSLDGXYPainterFactory painterFactory;
  /**
   * Assigned only as a side effect of createPainterFactory, so it stays null until the factory
   * exists; findEditor reads it and relies on that order.
   */
  private TLcyShapePainterProviderContainer shapePainterProviders;

  private ALcyShapeCodec shapeCodec;
  private ILcyLucyEnv fLucyEnv;

  private ALcyShapeSupplier shapeSupplier;

  /**
   * Weak keys let an entry disappear once its style is no longer referenced elsewhere; objects
   * whose styles are equal share one painter-editor.
   */
  private Map<TLcdSLDFeatureTypeStyle, SldDomainObjectPainterEditor> painterCache;

  public SldShapePainterProvider(ALcyShapeSupplier aShapeSupplier, ALcyShapeCodec aShapeCodec, ILcyLucyEnv aLucyEnv) {
    this.shapeSupplier = aShapeSupplier;
    this.shapeCodec = aShapeCodec;
    this.fLucyEnv = aLucyEnv;
    this.painterCache = new WeakHashMap<TLcdSLDFeatureTypeStyle, SldDomainObjectPainterEditor>();
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // The cached instance is shared by all objects with the same style, so setObject must run on
    // every call to retarget it to aObject.
    ILcdGXYPainter result = obtainPainter(aObject);

    // Initialize the painter with the object as argument.
    result.setObject(aObject);

    return result;
  }

  /**
   * Casts aObject to TLcySLDDomainObject, so any other type throws ClassCastException. The editor
   * is chosen from the unwrapped shape of the first object seen with a given style; later objects
   * with that style reuse it.
   */
  protected SldDomainObjectPainterEditor obtainPainter(Object aObject) {
    TLcdSLDFeatureTypeStyle style = ((TLcySLDDomainObject) aObject).getStyle();
    SldDomainObjectPainterEditor result = painterCache.get(style);
    if (result == null) {
      // Java evaluates arguments left to right, so getPainterFactory() runs before
      // findEditor(...), which is what creates shapePainterProviders before findEditor
      // dereferences it.
      result = new SldDomainObjectPainterEditor(getPainterFactory(), findEditor(TLcySLDDomainObjectSupplier.unwrapExtrudedShape((TLcySLDDomainObject) aObject)), shapeCodec);
      painterCache.put(style, result);
    }
    return result;
  }

  /**
   * Picks the first non-null editor provider in the order fill, stroke, point, raster, text and
   * returns whatever it yields, even null, without trying the next one; returns null when the
   * container holds none.
   */
  private ILcdGXYEditor findEditor(Object aObject) {
    if (shapePainterProviders.getFillEditorProvider() != null) {
      return shapePainterProviders.getFillEditorProvider().getGXYEditor(aObject);
    } else if (shapePainterProviders.getStrokeEditorProvider() != null) {
      return shapePainterProviders.getStrokeEditorProvider().getGXYEditor(aObject);
    } else if (shapePainterProviders.getPointEditorProvider() != null) {
      return shapePainterProviders.getPointEditorProvider().getGXYEditor(aObject);
    } else if (shapePainterProviders.getRasterEditorProvider() != null) {
      return shapePainterProviders.getRasterEditorProvider().getGXYEditor(aObject);
    } else if (shapePainterProviders.getTextEditorProvider() != null) {
      return shapePainterProviders.getTextEditorProvider().getGXYEditor(aObject);
    } else {
      return null;
    }
  }

  @Override
  public Object clone() {
    try {
      // super.clone copies fields shallowly, so the cache, factory and container are replaced
      // below to keep the clone from sharing them; the supplier, codec and environment stay
      // shared.
      SldShapePainterProvider clone = (SldShapePainterProvider) super.clone();
      // Starts empty because the cached painter-editors were built with this instance's factory
      // and must be rebuilt for the clone.
      clone.painterCache = new WeakHashMap<TLcdSLDFeatureTypeStyle, SldDomainObjectPainterEditor>();
      clone.painterFactory = painterFactory == null ? null : (TLcdSLDGXYPainterFactory) painterFactory.clone();
      clone.shapePainterProviders = shapePainterProviders == null ? null : (TLcyShapePainterProviderContainer ) shapePainterProviders.clone();
      return clone;
    } catch (CloneNotSupportedException ex) {
      // must not happen
      throw new IllegalArgumentException(ex);
    }
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    // Returns the same shared object that getGXYPainter would, since SldDomainObjectPainterEditor
    // is both painter and editor.
    ILcdGXYEditor result = obtainPainter(aObject);
    // Initialize the editor with the object as argument.
    result.setObject(aObject);
    return result;
  }

  protected TLcdSLDGXYPainterFactory getPainterFactory() {
    if (painterFactory == null) {
      painterFactory = createPainterFactory();
    }
    return painterFactory;
  }

  /**
   * Besides building the factory, this stores a fresh container from the supplier in
   * shapePainterProviders; an override must keep that side effect because findEditor depends on
   * it.
   */
  protected TLcdSLDGXYPainterFactory createPainterFactory() {
    TLcdSLDGXYPainterFactory painterFactory = new TLcdSLDGXYPainterFactory();
    shapePainterProviders = shapeSupplier.createShapePainterProviderContainer();
    painterFactory.setSymbolizerPainterFactory(new ShapeSymbolizerPainterFactory(shapePainterProviders));
    return painterFactory;
  }

  // Allows for creation of label painters
  private static class ShapeSymbolizerPainterFactory extends TLcdSLDSymbolizerPainterFactory {
    /**
     * The same container the outer provider holds; each create method below returns its provider
     * as is rather than making a new one.
     */
    private TLcyShapePainterProviderContainer shapePainterProviders;

    private ShapeSymbolizerPainterFactory(TLcyShapePainterProviderContainer aShapePainterProviderContainer) {
      shapePainterProviders = aShapePainterProviderContainer;
    }

    @Override
    public Object clone() {
      // The container is deep-copied so a cloned factory does not share providers with this one.
      ShapeSymbolizerPainterFactory clone = (ShapeSymbolizerPainterFactory) super.clone();
      clone.shapePainterProviders = shapePainterProviders == null ? null : (TLcyShapePainterProviderContainer) shapePainterProviders.clone();
      return clone;
    }

    /**
     * The symbolizer argument is ignored: every stroke symbolizer gets the container's single
     * stroke provider.
     */
    protected ILcdGXYPainterProvider createStrokePainterProvider(ALcdSLDSymbolizer aSymbolizer) {
      return shapePainterProviders.getStrokePainterProvider();
    }

    protected ILcdGXYPainterProvider createFillPainterProvider() {
      return shapePainterProviders.getFillPainterProvider();
    }

    protected ILcdGXYPainterProvider createPointPainterProvider() {
      return shapePainterProviders.getPointPainterProvider();
    }

    protected ILcdGXYPainterProvider createRasterPainterProvider() {
      return shapePainterProviders.getRasterPainterProvider();
    }

    /**
     * As with the stroke painter provider, the symbolizer does not influence which editor provider
     * is returned.
     */
    protected ILcdGXYEditorProvider createStrokeEditorProvider(ALcdSLDSymbolizer aSymbolizer) {
      return shapePainterProviders.getStrokeEditorProvider();
    }

    protected ILcdGXYEditorProvider createFillEditorProvider() {
      return shapePainterProviders.getFillEditorProvider();
    }

    protected ILcdGXYEditorProvider createPointEditorProvider() {
      return shapePainterProviders.getPointEditorProvider();
    }

    protected ILcdGXYEditorProvider createRasterEditorProvider() {
      return shapePainterProviders.getRasterEditorProvider();
    }

    @Override
    protected ALcdSLDSymbolizerPainter createTextSymbolizerPainter(TLcdSLDTextSymbolizer aSLDTextSymbolizer, TLcdSLDContext aSLDContext) {
      // The SLD label painter is kept and paired with a TextSymbolizerLabelPainter, which also acts as the
      // editor. Together they form the composite returned below.
      ALcdSLDSymbolizerPainter labelPainter = super.createTextSymbolizerPainter(aSLDTextSymbolizer, aSLDContext);

      // Supplies the fill used to draw the label's font, derived from the text symbolizer and
      // context.
      ILcdSLDGraphicsProvider font_graphics_provider = super.createFontFillGraphicsProvider(aSLDTextSymbolizer, aSLDContext);

      // Get the property retriever (required by the text label painter)
      ILcdPropertyRetriever retriever;
      // With a geometry set on the symbolizer, the retriever reads that named property of each
      // object through the context's filter evaluator.
      if (aSLDTextSymbolizer.getGeometry() != null) {
        retriever = aSLDContext.getFilterEvaluator().buildPropertyRetriever(
            aSLDTextSymbolizer.getGeometry().getPropertyName(),
            aSLDContext.getFilterContext()
        );
      } else {
        // Create a default property retriever that simply
        // returns the object itself.
        retriever = new TLcdSelfPropertyRetriever();
      }
      // The text label painter also needs a TLcdGXYTextPainter.
      TLcdGXYTextPainter textPainter = (TLcdGXYTextPainter) shapePainterProviders.getTextPainterProvider().getGXYPainter(null);
      // The text painter comes from the container's text painter provider, asked with a null
      // object and cast, so that provider must return a TLcdGXYTextPainter.
      TextSymbolizerLabelPainter painter = new TextSymbolizerLabelPainter(
          retriever,
          font_graphics_provider,
          textPainter
      );
      // The SLD label painter from super is cast to ILcdGXYLabelPainter, and the one
      // TextSymbolizerLabelPainter is passed twice, filling both remaining roles of the composite.
      return new CompositeLabelPainterEditor((ILcdGXYLabelPainter) labelPainter, painter, painter);
    }
  }

}
