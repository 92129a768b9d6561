/*
 * Builds one SLD feature-type-style painter for a model and hands it out both as the object
 * painter and as the label painter. The painter is created lazily by createPainter and reused
 * until a setting change clears it, so the next request rebuilds it. AntiAliasingSymbolizerFactory
 * customizes the symbolizer painters: when anti-aliasing is on it wraps stroke and fill graphics
 * providers so the hint is switched on. It also caches fill, stroke and point painter providers
 * that split point geometries from other geometries. Shared static no-op style, icon painter and
 * editor objects fill the slots where nothing should be drawn or edited.
 */
package com.luciad.internal.fusion.client.view.gxy;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.fusion.client.view.gxy.ALfnVectorGXYStyleProvider;
import com.luciad.fusion.client.view.gxy.TLfnVectorGXYPainterProvider;
import com.luciad.fusion.tilestore.model.vector.ILfnTiledSurface;
import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.filter.ILcdOGCFeatureIDRetriever;
import com.luciad.ogc.filter.evaluator.ILcdOGCFilterEvaluator;
import com.luciad.ogc.filter.evaluator.ILcdPropertyRetrieverProvider;
import com.luciad.ogc.filter.evaluator.TLcdOGCFilterEvaluator;
import com.luciad.ogc.sld.model.ALcdSLDSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDFill;
import com.luciad.ogc.sld.model.TLcdSLDStroke;
import com.luciad.ogc.sld.view.gxy.ALcdSLDFeatureTypeStylePainter;
import com.luciad.ogc.sld.view.gxy.ILcdSLDGraphicsProvider;
import com.luciad.ogc.sld.view.gxy.TLcdSLDContext;
import com.luciad.ogc.sld.view.gxy.TLcdSLDGXYPainterFactory;
import com.luciad.ogc.sld.view.gxy.TLcdSLDSymbolizerPainterFactory;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.beans.PropertyChangeListener;

/**
 * This class provides painters for data objects based on a {@link TLcdSLDFeatureTypeStyle} object.
 *
 * <p>By default, anti-aliasing is off. Use {@link #setAntiAliasing(boolean)} to turn this on.
 *
 * <p>Use {@link #setPaintCache(boolean)} to control image caching.
 *
 */
public class TLinVectorSLDPainterProvider implements ILcdGXYLabelPainterProvider, ILcdGXYPainterProvider<ALcdSLDFeatureTypeStylePainter> {

  /**
   * The model and style are fixed at construction and feed every painter that createPainter
   * builds.
   */
  private final TLcdSLDFeatureTypeStyle featureTypeStyle;
  private final ILcdModel model;
  private TLcdSLDGXYPainterFactory painterFactory;
  /**
   * The same instance is registered with painterFactory, so its settings shape every painter that
   * painterFactory creates.
   */
  private AntiAliasingSymbolizerFactory symbolizerPainterFactory;
  /**
   * Null means no painter has been built yet or a setting changed, and the next getGXYPainter or
   * getGXYLabelPainter call rebuilds it.
   */
  private ALcdSLDFeatureTypeStylePainter cachedPainter;

  /**
   * Construct a new painter provider
   * @param aModel the model for which this painter will be used
   * @param aStyle SLD style being used by this painter
   */
  public TLinVectorSLDPainterProvider(ILcdModel aModel, TLcdSLDFeatureTypeStyle aStyle) {
    model = aModel;
    featureTypeStyle = aStyle;
    // The symbolizer factory must be registered on painterFactory before createPainter runs, or
    // painters would not use the customized symbolizer factory.
    painterFactory = new TLcdSLDGXYPainterFactory();

    symbolizerPainterFactory = new AntiAliasingSymbolizerFactory();
    painterFactory.setSymbolizerPainterFactory(symbolizerPainterFactory);
  }

  /**
   * Indicates whether this painter uses anti-aliasing.
   * @return <code>true</code> if and only if this painter does anti-aliasing.
   */
  public boolean isAntiAliasing() {
    return symbolizerPainterFactory.isAntiAliasing();
  }


  /**
   * When set to <code>true</code>, enable anti-aliasing for this painter.
   * @param aAntiAliasing new anti-aliasing value
   */
  public void setAntiAliasing(boolean aAntiAliasing) {
    // The cached painter is dropped so the next request builds a painter from symbolizer painters
    // created under the new setting.
    cachedPainter = null;
    symbolizerPainterFactory.setAntiAliasing(aAntiAliasing);
  }

  /**
   * When set to <code>true</code>, it caches images of its painting.
   * The current painter is discarded when this method is called.
   *
   * @param aPaintCache iff true, the image for each object is stored in a cache.
   */
  public void setPaintCache(boolean aPaintCache) {
    cachedPainter = null;
    // The fill and stroke providers copy the paint-cache flag only when they are created, so they
    // are cleared here to pick up the new value when next created.
    symbolizerPainterFactory.setPaintCache(aPaintCache);
    symbolizerPainterFactory.fillPainterProvider = null;
    symbolizerPainterFactory.strokePainterProvider = null;
  }

  /**
   * Indicates whether painting in cache is enabled.
   *
   * @return <code>true</code> if painting in cache is enabled.
   */
  public boolean getPaintCache() {
    return symbolizerPainterFactory.getPaintCache();
  }

  @Override
  public ALcdSLDFeatureTypeStylePainter getGXYPainter(Object aObject) {
    // The painter is built on first use, so the model reference is read only when painting is
    // first requested.
    if (cachedPainter == null) {
      cachedPainter = createPainter();
    }
    // All objects share one painter instance, so a returned painter is only valid for its object
    // until the next getGXYPainter or getGXYLabelPainter call changes it.
    cachedPainter.setObject(aObject);

    return cachedPainter;
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    // This is the same cached painter as getGXYPainter, so label and object requests reuse and
    // retarget one instance.
    if (cachedPainter == null) {
      cachedPainter = createPainter();
    }
    cachedPainter.setObject(aObject);

    return cachedPainter;
  }

  private ALcdSLDFeatureTypeStylePainter createPainter() {
    ILcdOGCFilterEvaluator filterEvaluator = new TLcdOGCFilterEvaluator();
    // The feature ID and property retrievers are built from the model, so filters in the style are
    // evaluated against that model's objects.
    ILcdOGCFeatureIDRetriever featureIDRetriever = ILcdOGCFeatureIDRetriever.createDefaultFeatureIDRetriever(model);
    ILcdPropertyRetrieverProvider propertyRetrieverProvider = ILcdPropertyRetrieverProvider.createDefaultPropertyRetrieverProvider(model);

    // The cast requires the model reference to be an ILcdGeoReference; any other reference type
    // fails here with a ClassCastException.
    TLcdSLDContext context = new TLcdSLDContext(filterEvaluator,
                                                (ILcdGeoReference) model.getModelReference(),
                                                featureIDRetriever,
                                                propertyRetrieverProvider);
    return painterFactory.createFeatureTypeStylePainter(featureTypeStyle, context);
  }

  @Override
  public Object clone() {
    try {
      // super.clone copies fields shallowly, so each mutable factory is replaced below to keep
      // setting changes on the copy from reaching the original.
      TLinVectorSLDPainterProvider clone = (TLinVectorSLDPainterProvider) super.clone();
      clone.symbolizerPainterFactory = (AntiAliasingSymbolizerFactory) symbolizerPainterFactory.clone();
      clone.painterFactory = (TLcdSLDGXYPainterFactory) painterFactory.clone();
      // The copied painter factory is pointed at the copied symbolizer factory, so anti-aliasing
      // and cache changes on the copy affect the copy's painters.
      clone.painterFactory.setSymbolizerPainterFactory(clone.symbolizerPainterFactory);
      // The copy builds its own painter on first use instead of sharing and retargeting the
      // original's instance.
      clone.cachedPainter = null;
      return clone;
    } catch (CloneNotSupportedException e) {
      // The checked exception is wrapped in a RuntimeException because clone declares none.
      throw new RuntimeException(e);
    }
  }


  /**
   * Helper class for controlling anti-aliasing.
   */
  private static class AntiAliasingSymbolizerFactory extends TLcdSLDSymbolizerPainterFactory {

    /**
     * Off by default, because a boolean field starts false.
     */
    private boolean antiAliasing;

    // Painter providers for geometries
    private ILcdGXYPainterProvider fillPainterProvider;
    /**
     * Each provider is created on the first request for it and then reused for every symbolizer;
     * null means it is created again on the next request.
     */
    private ILcdGXYPainterProvider strokePainterProvider;
    private ILcdGXYPainterProvider pointPainterProvider;

    /**
     * Constructs the default anti-aliasing factory.
     */
    public AntiAliasingSymbolizerFactory() {
    }

    /**
     * Indicates whether anti-aliasing is on.
     * @return <code>true</code> if anti-aliasing is on.
     */
    public boolean isAntiAliasing() {
      return antiAliasing;
    }

    /**
     * Sets the flag indicating whether anti-aliasing is on.
     * @param aAntiAliasing <code>true</code> iff anti-aliasing is on.
     */
    public void setAntiAliasing(boolean aAntiAliasing) {
      // All three cached providers are cleared here. setPaintCache in the outer class clears only
      // the fill and stroke providers.
      antiAliasing = aAntiAliasing;
      // Reset so they will be recreated to reflect the new setting
      pointPainterProvider = null;
      strokePainterProvider = null;
      fillPainterProvider = null;
    }

    @Override
    protected ILcdSLDGraphicsProvider createStrokeGraphicsProvider(TLcdSLDStroke aStroke, ALcdSLDSymbolizer aSymbolizer, TLcdSLDContext aSLDContext) {
      ILcdSLDGraphicsProvider graphicsProvider = super.createStrokeGraphicsProvider(aStroke, aSymbolizer, aSLDContext);
      // The wrapper is added only when anti-aliasing is on, and a null result from the superclass
      // is passed on unchanged.
      if (antiAliasing && (graphicsProvider != null)) {
        graphicsProvider = new AntiAliasingGraphicsProvider(graphicsProvider);
      }
      return graphicsProvider;
    }

    @Override
    protected ILcdSLDGraphicsProvider createFillGraphicsProvider(TLcdSLDFill aFill, TLcdSLDContext aSLDContext) {
      ILcdSLDGraphicsProvider graphicsProvider = super.createFillGraphicsProvider(aFill, aSLDContext);
      // This follows the same rule as the stroke case: a null result is returned unwrapped.
      if (antiAliasing && (graphicsProvider != null)) {
        graphicsProvider = new AntiAliasingGraphicsProvider(graphicsProvider);
      }
      return graphicsProvider;
    }

    protected ILcdGXYPainterProvider createFillPainterProvider() {
      if (fillPainterProvider == null) {
        // The fill provider turns off outline painting, so SLD fills draw only area interiors. It
        // copies the current paint-cache flag once, at creation.
        TLfnVectorGXYPainterProvider fusionPainterProvider = new TLfnVectorGXYPainterProvider(dummyStyleProvider);
        fusionPainterProvider.setPaintOutlines(false);
        fusionPainterProvider.setPaintCache(getPaintCache());
        // Point geometries are routed to the empty icon painter here, because points are painted
        // by the point painter provider instead.
        fillPainterProvider = new PointSuppressingPainterProvider(fusionPainterProvider);
      }
      return fillPainterProvider;
    }

    protected ILcdGXYPainterProvider createStrokePainterProvider(ALcdSLDSymbolizer aSymbolizer) {
      // aSymbolizer is not used: one stroke provider, with fills off, serves every symbolizer.
      if (strokePainterProvider == null) {
        TLfnVectorGXYPainterProvider fusionPainterProvider = new TLfnVectorGXYPainterProvider(dummyStyleProvider);
        fusionPainterProvider.setPaintFills(false);
        fusionPainterProvider.setPaintCache(getPaintCache());
        strokePainterProvider = new PointSuppressingPainterProvider(fusionPainterProvider);
      }
      return strokePainterProvider;
    }

    @Override
    protected ILcdGXYPainterProvider createPointPainterProvider() {
      if (pointPainterProvider == null) {
        // The superclass point provider is wrapped so objects without any point geometry get a
        // painter that draws nothing.
        pointPainterProvider = new PointContainingPainterProvider(super.createPointPainterProvider());
      }
      return pointPainterProvider;
    }

    protected ILcdGXYEditorProvider createStrokeEditorProvider(ALcdSLDSymbolizer aSymbolizer) {
      // Returning the no-op editor provider means stroke and fill geometries cannot be edited
      // through SLD painters.
      return emptyEditorProvider;
    }

    protected ILcdGXYEditorProvider createFillEditorProvider() {
      return emptyEditorProvider;
    }
  }


  /**
   * Helper class for painting graphics with anti-aliasing.
   * A delegate is passed to which everything is forwarded.
   * {@link RenderingHints#KEY_ANTIALIASING} is set to
   * {@link RenderingHints#VALUE_ANTIALIAS_ON} after the delegate graphics
   * provider has set up the graphics.
   * When the graphics are rolled back, the previous hint is restored.
   */
  private static class AntiAliasingGraphicsProvider implements ILcdSLDGraphicsProvider {

    private final ILcdSLDGraphicsProvider graphicsProvider;

    /**
     * This holds the hint between setupGraphics and rollBackGraphics, so calls must come in pairs
     * on this instance. A second setup before rollback overwrites the saved value.
     */
    private Object savedAntiAliasingHint;

    /**
     * Constructs a new anti-aliasing graphics provider with the given graphics provider as the
     * delegate for doing the actual work.
     * @param aGraphicsProvider the graphics provider to which everything will be passed on.
     */
    public AntiAliasingGraphicsProvider(ILcdSLDGraphicsProvider aGraphicsProvider) {
      graphicsProvider = aGraphicsProvider;
    }

    @Override
    public Graphics setupGraphics(Graphics aGraphics, int aPainterMode, Object aObject) {
      // The delegate runs first, so the anti-aliasing hint set below overrides any hint the
      // delegate applied. The Graphics it returns, which may differ from the input, is the one
      // modified.
      aGraphics = graphicsProvider.setupGraphics(aGraphics, aPainterMode, aObject);
      if (aGraphics instanceof Graphics2D) {
        Graphics2D g2d = (Graphics2D) aGraphics;
        savedAntiAliasingHint = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      }
      return aGraphics;
    }

    @Override
    public void rollBackGraphics(Graphics aGraphics, int aPainterMode, Object aObject) {
      // The hint is restored before the delegate rolls back, which undoes the steps in reverse
      // order of setupGraphics. A non-Graphics2D is passed straight to the delegate.
      if (aGraphics instanceof Graphics2D) {
        Graphics2D g2d = (Graphics2D) aGraphics;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, savedAntiAliasingHint);
      }
      graphicsProvider.rollBackGraphics(aGraphics, aPainterMode, aObject);
    }

  }


  /**
   * Helper class for suppressing point geometries in painter providers.
   */
  private static class PointSuppressingPainterProvider implements ILcdGXYPainterProvider {

    private final ILcdGXYPainterProvider painterProvider;

    public PointSuppressingPainterProvider(ILcdGXYPainterProvider aPainterProvider) {
      painterProvider = aPainterProvider;
    }

    @Override
    public ILcdGXYPainter getGXYPainter(Object aObject) {
      // A point gets the empty icon painter, which paints nothing, is never touched and reports no
      // bounds.
      if (aObject instanceof ILcdPoint) {
        return emptyIconPainter;
      } else {
        return painterProvider.getGXYPainter(aObject);
      }
    }

    @Override
    public Object clone() {
      try {
        // A shallow clone: the copy shares the same delegate provider.
        return super.clone();
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException();
      }
    }
  }

  /**
   * Helper class that only paints objects containing point geometries.
   */
  private static class PointContainingPainterProvider implements ILcdGXYPainterProvider {

    private final ILcdGXYPainterProvider painterProvider;

    public PointContainingPainterProvider(ILcdGXYPainterProvider aPainterProvider) {
      painterProvider = aPainterProvider;
    }

    @Override
    public ILcdGXYPainter getGXYPainter(Object aObject) {
      // Objects with no point anywhere get the empty icon painter. Those with at least one point
      // get the delegate's painter, which receives the whole object.
      if (!containsPoint(aObject)) {
        return emptyIconPainter;
      } else {
        return painterProvider.getGXYPainter(aObject);
      }
    }

    /**
     * This recurses through nested shape lists. For example, a list holding a polyline and a
     * sublist that contains a point returns true, while an empty list or a non-list non-point
     * returns false.
     */
    private boolean containsPoint(Object aObject) {
      if (aObject instanceof ILcdPoint) {
        return true;
      }

      if (aObject instanceof ILcdShapeList) {
        ILcdShapeList shapeList = (ILcdShapeList) aObject;
        for (int i = 0; i < shapeList.getShapeCount(); i++) {
          if (containsPoint(shapeList.getShape(i))) {
            return true;
          }
        }
      }

      return false;
    }

    @Override
    public Object clone() {
      try {
        return super.clone();
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException();
      }
    }
  }

  // Style provider without icons or line styles, used by the fill and stroke painter providers
  private static final ALfnVectorGXYStyleProvider dummyStyleProvider = new ALfnVectorGXYStyleProvider() {
    @Override
    public ILcdIcon getIcon(ILcdDataObject aObject, ILcdPoint aPoint) {
      // Null icons and line styles mean this style provider supplies no point or line styling.
      return null;
    }

    @Override
    public ILcdIcon getSelectionIcon(ILcdDataObject aObject, ILcdPoint aPoint) {
      return null;
    }

    @Override
    public ILcdGXYPainterStyle getLineStyle(ILcdDataObject aObject, ILcdCurve aLine) {
      return null;
    }

    @Override
    public ILcdGXYPainterStyle getFillStyle(ILcdDataObject aObject, ILfnTiledSurface aArea) {
      // Fill and outline return a style whose setupGraphics does nothing, so the Graphics keep
      // whatever the SLD graphics provider configured.
      return emptyPainterStyle;
    }

    @Override
    public ILcdGXYPainterStyle getOutlineStyle(ILcdDataObject aObject, ILfnTiledSurface aArea) {
      return emptyPainterStyle;
    }

    @Override
    public String getName() {
      return "dummy";
    }
  };

  /**
   * dummyStyleProvider is declared above but reads this field only when its methods run, after
   * static initialization has completed.
   */
  private static final ILcdGXYPainterStyle emptyPainterStyle = new ILcdGXYPainterStyle() {
    public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext) {
    }
  };

  /**
   * This is shared by every point-filtering provider. It paints nothing, is never touched, does
   * not support snapping, and throws TLcdNoBoundsException for bounds and anchor point.
   */
  private static final TLcdGXYIconPainter emptyIconPainter = new TLcdGXYIconPainter() {
    @Override
    public void paint(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    }

    @Override
    public boolean isTouched(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
      return false;
    }

    @Override
    public void boundsSFCT(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
      throw new TLcdNoBoundsException();
    }

    public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
      throw new TLcdNoBoundsException();
    }

    @Override
    public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
      return false;
    }
  };

  /**
   * Every object gets the same no-op editor, and clone returns this shared instance instead of a
   * copy.
   */
  private static final ILcdGXYEditorProvider emptyEditorProvider = new ILcdGXYEditorProvider() {
    public ILcdGXYEditor getGXYEditor(Object aObject) {
      return emptyEditor;
    }

    @Override
    public Object clone() {
      return emptyEditorProvider;
    }
  };

  /**
   * It ignores the object it is given, reports no edit, has no display name, and clone returns
   * itself, so it can be shared freely.
   */
  private static final ILcdGXYEditor emptyEditor = new ILcdGXYEditor() {
    public void setObject(Object aObject) {
    }

    public Object getObject() {
      return null;
    }

    public boolean edit(Graphics aGraphics, int aMoveMode, ILcdGXYContext aGXYContext) {
      return false;
    }

    public int getCreationClickCount() {
      return 0;
    }

    public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aContext) {
      return false;
    }

    public String getDisplayName() {
      return null;
    }

    public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    }

    public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    }

    @Override
    public Object clone() {
      return this;
    }
  };
}
