package com.luciad.internal.fusion.client.styling;

import com.luciad.fusion.painter.style.LayerPainterFactory;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.filter.access.DataObjectAccess;
import com.luciad.ogc.filter.access.ExpressionContext;
import com.luciad.ogc.filter.access.GeometryAccess;
import com.luciad.ogc.sld.model.SldStyle;
import com.luciad.ogc.sld.view.gxy.SldPainter;
import com.luciad.ogc.sld.view.gxy.SldPainterFactory;
import com.luciad.ogc.sld.view.gxy.SldViewFactory;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.GXYEditorProvider;
import com.luciad.view.gxy.GXYGraphicsSetup;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.GXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.painter.AbstractGXYPainter;

/**
 * Painter provider that paints the objects of a model with an SLD style.<BR>
 */
public class TiledPainterProvider implements ILcdGXYPainterProvider<SldPainter>, GXYLabelPainterProvider {
  /**
   * A single SldPainter is cached and retargeted by every get call, so a painter obtained earlier
   * then points at the latest object.
   */
  private final SldStyle sldStyle;
  private final ILcdModel model;
  private SldViewFactory sldViewFactory;
  private AntiAliasingSldView renderOptions;

  /**
   * Built lazily and dropped whenever the paint-cache setting or a clone needs a fresh painter.
   */
  private SldPainter cachedPainter = null;
  
  /**
   * A styler that does absolutely nothing: painters will do nothing.
   */
  static final LayerPainterFactory dummyStyler = new DummyStyler();

  /**
   * A no-op graphics setup
   */
  static final GXYGraphicsSetup noOpSetup = new NoOpGraphicsSetup();
  /**
   * An empty painter
   */
  static final AbstractGXYPainter nullPainter = new NullPainter();

  /**
   * An empty editor provider
   */
  static final GXYEditorProvider nullEditorProvider = new NullEditorProvider();
  /**
   * An empty editor
   */
  static final ILcdGXYEditor nullEditor = new NullEditor();

  /**
   * Creates the painter provider for the given model and style.
   *
   * @param aModel    the model that will be painted
   * @param aSldStyle the SLD style to use
   */
  public TiledPainterProvider(ILcdModel aModel, SldStyle aSldStyle) {
    model = aModel;
    sldStyle = aSldStyle;
    sldViewFactory = new SldViewFactory();
    renderOptions = new AntiAliasingSldView();
    // The factory and renderOptions are linked, so setAntiAliasing and setPaintCache reach the
    // painters the factory creates.
    sldViewFactory.setRenderOptions(renderOptions);
  }

  public boolean isAntiAliasing() {
    return renderOptions.isAntiAliasing();
  }

  public void setAntiAliasing(boolean aAntiAliasing) {
    renderOptions.setAntiAliasing(aAntiAliasing);
  }

  public void setPaintCache(boolean aPaintCache) {
    cachedPainter = null; // Should only set this on init -> invalidate painter
    renderOptions.setPaintCache(aPaintCache);
  }

  public boolean getPaintCache() {
    return renderOptions.getPaintCache();
  }

  /**
   * Retrieve the SLD painter that is able to draw the style in sync with the actual positions of the (rendered) objects
   */
  public SldPainter getSldPainter(Object aObject) {
    if ( cachedPainter == null ){
      // Built on first request; the model reference must be a ModelReference for the cast in
      // buildPainter.
      cachedPainter = buildPainter();
    }
    cachedPainter.setObject(aObject);
    return cachedPainter;
  }

  /**
   * Retrieve the label SLD painter that is able to draw the style in sync with the actual positions of the (rendered objects)
   * {@inheritDoc}
   */
  @Override
  public GXYLabelPainter getGXYLabelPainter(Object aObject) {
    if ( cachedPainter == null ){
      cachedPainter = buildPainter();
    }
    cachedPainter.setObject(aObject);
    return cachedPainter;
  }

  private SldPainter buildPainter(){
    ExpressionContext expressions = new ExpressionContext();
    DataObjectAccess dataAccess = DataObjectAccess.forModel(model);
    GeometryAccess geoAccess = GeometryAccess.forModel(model);
    SldPainterFactory sldPainterFactory = new SldPainterFactory(expressions, (ILcdGeoReference) model.getModelReference(), dataAccess, geoAccess);
    return sldViewFactory.createPainter(sldStyle, sldPainterFactory);
  }

  @Override
  public Object clone() {
    try {
      // Model and style stay shared with the original. renderOptions and the factory are cloned
      // and relinked so the clone's settings do not change the original, and the cached painter is
      // rebuilt for the clone.
      TiledPainterProvider cloned = (TiledPainterProvider) super.clone();
      cloned.renderOptions = (AntiAliasingSldView)renderOptions.clone();
      cloned.sldViewFactory = (SldViewFactory) sldViewFactory.clone();
      cloned.sldViewFactory.setRenderOptions(cloned.renderOptions);
      cloned.cachedPainter = null; // Should only set this on init -> invalidate painter
      return cloned;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // Returns the same cached instance as getSldPainter and getGXYLabelPainter.
    return getSldPainter(aObject);
  }
}
