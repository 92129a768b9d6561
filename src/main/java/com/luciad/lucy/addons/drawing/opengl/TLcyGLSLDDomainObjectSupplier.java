/*
 * Provides the OpenGL painter for SLD-styled drawing objects. A switching painter picks one of two
 * lazily built SldPaintablePainter instances, depending on whether the object is painted as
 * selected. It keeps a model listener for each of them on the layer's model. That listener records
 * changed objects, including shapes nested in shape lists, and the painter evicts them from its
 * context cache before it builds the next paintable. Paintables come from the shape supplier's
 * factories wrapped by IconPaintableFactory, and fill, stroke and width are read from each
 * object's SLD style just before it is painted.
 */
package com.luciad.lucy.addons.drawing.opengl;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.internal.lucy.addons.drawing.sld.TLinSLDStyleUtil;
import com.luciad.internal.lucy.opengl.OutlineStyle;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObjectSupplier;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ALcdWeakModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.ogc.sld.model.ALcdSLDSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDLineSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDPolygonSymbolizer;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintable.ILcdGLPaintable;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLPaintableFactoryMode;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter;
import com.luciad.view.opengl.style.ILcdGLStyleMode;
import com.luciad.view.opengl.style.TLcdGLColorStyle;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GL domain object supplier for TLcySLDDomainObject objects.
 *
 * @see com.luciad.lucy.addons.drawing.format.TLcySLDDomainObjectSupplier
 */
public class TLcyGLSLDDomainObjectSupplier extends ALcyGLDomainObjectSupplier {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyGLSLDDomainObjectSupplier.class.getName());
  /**
   * Supplies the plain and selected shape paintable factories, which each painter wraps with icon
   * support.
   */
  private final ALcyGLShapeSupplier shapeSupplier;

  public TLcyGLSLDDomainObjectSupplier(TLcySLDDomainObjectSupplier aSLDDomainObjectSupplier, ALcyGLShapeSupplier aGLGeometrySupplier) {
    super(aSLDDomainObjectSupplier);
    shapeSupplier = aGLGeometrySupplier;
  }

  @Override
  public TLcySLDDomainObjectSupplier getDomainObjectSupplier() {
    // The constructor hands super a TLcySLDDomainObjectSupplier, and this narrowing cast relies on
    // that.
    return (TLcySLDDomainObjectSupplier) super.getDomainObjectSupplier();
  }

  @Override
  public ILcdGLPainter createGLPainter() {
    // Each call makes a new switching painter with its own painters and listeners; the properties
    // give the selection outline color.
    return new SldSwitchingPainter(shapeSupplier, getDomainObjectSupplier().getProperties());
  }

  /**
   * Every call is sent to one of two painters, chosen by the paint mode's selected flag. So for
   * one object in one mode, the anchor point, bounds and painting all come from the same painter.
   */
  private static class SldSwitchingPainter implements ILcdGLPainter {
    private TLcdGLPaintablePainter plainPainter;
    private TLcdGLPaintablePainter selectedPainter;

    /**
     * Each listener is created together with its painter and fills that painter's dirty-object
     * list.
     */
    private DirtyObjectListener plainListener;
    private DirtyObjectListener selectedListener;

    private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
    private final ALcyGLShapeSupplier shapeSupplier;
    private final ALcyProperties properties;

    private SldSwitchingPainter(ALcyGLShapeSupplier aShapeSupplier, ALcyProperties aProperties) {
      shapeSupplier = aShapeSupplier;
      properties = aProperties;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
      fPropertyChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
      fPropertyChangeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public void anchorPointSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext, ILcd3DEditablePoint aInAnchorPoint) throws TLcdNoBoundsException {
      resolvePainter(aObject, aGLContext, aGLPaintMode).anchorPointSFCT(aGLDrawable, aObject, aGLPaintMode, aGLContext, aInAnchorPoint);
    }

    @Override
    public void boundsSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext, ILcd3DEditableBounds aInOutBounds) throws TLcdNoBoundsException {
      resolvePainter(aObject, aGLContext, aGLPaintMode).boundsSFCT(aGLDrawable, aObject, aGLPaintMode, aGLContext, aInOutBounds);
    }

    @Override
    public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext) {
      resolvePainter(aObject, aGLContext, aGLPaintMode).paint(aGLDrawable, aObject, aGLPaintMode, aGLContext);
    }

    private ILcdGLPainter resolvePainter(Object aObject, ILcdGLContext aContext, ILcdGLPaintMode aGLPaintMode) {
      ILcdShape delegateShape = delegateShapeOf(aObject);
      return getPainterFor(aContext, aGLPaintMode);
    }

    private ILcdShape delegateShapeOf(Object aObject) {
      // Throws ClassCastException for any object that is not a TLcySLDDomainObject.
      return ((TLcySLDDomainObject) aObject).getDelegateShape();
    }

    /**
     * Each painter is created on first use for its selection state and kept for later calls. Every
     * call removes and then re-adds that painter's listener on the current layer's model. A model
     * that is seen many times holds the listener once, and a model seen for the first time gets
     * it.
     */
    private TLcdGLPaintablePainter getPainterFor(ILcdGLContext aContext, ILcdGLPaintMode aGLPaintMode) {
      if (aGLPaintMode.isPaintAsSelected()) {
        if (selectedPainter == null) {
          // The selected painter wraps the supplier's selected shape factory; the plain branch
          // below wraps the regular one.
          SldPaintablePainter painter = new SldPaintablePainter(new IconPaintableFactory(shapeSupplier.createSelectedShapePaintableFactory()), properties);
          selectedListener = new DirtyObjectListener(painter);
          selectedPainter = painter;
        }

        //Re-register so the listener is attached exactly once to the current model.
        aContext.getLayer().getModel().removeModelListener(selectedListener);
        aContext.getLayer().getModel().addModelListener(selectedListener);
        return selectedPainter;
      }
      else {
        if (plainPainter == null) {
          SldPaintablePainter painter = new SldPaintablePainter(new IconPaintableFactory(shapeSupplier.createShapePaintableFactory()), properties);
          plainListener = new DirtyObjectListener(painter);
          plainPainter = painter;
        }

        //Re-register so the listener is attached exactly once to the current model.
        aContext.getLayer().getModel().removeModelListener(plainListener);
        aContext.getLayer().getModel().addModelListener(plainListener);
        return plainPainter;
      }
    }
  }

  /**
   * Turns model change events into entries on a painter's dirty list, which getPaintable later
   * uses to evict cached paintables. The painter is passed to the ALcdWeakModelListener base and
   * comes back as the first argument of modelChangedImpl.
   */
  private static class DirtyObjectListener extends ALcdWeakModelListener<SldPaintablePainter> {
    private DirtyObjectListener(SldPaintablePainter aPainter) {
      super(aPainter);
    }

    protected void markDirty(SldPaintablePainter aToModify, TLcdModelChangedEvent aModelChangedEvent) {
      Enumeration changedObjects = aModelChangedEvent.elements();
      while (changedObjects.hasMoreElements()) {
        addDirtyObject(changedObjects.nextElement(), aToModify.dirtyObjects);
      }
    }

    /**
     * Recurses into shape lists so that nested shapes are evicted too. Example: a list holding two
     * plain shapes adds three entries, the list and both shapes. Duplicates are not filtered; a
     * repeated entry only leads to a repeated removal.
     */
    private void addDirtyObject(Object aObject, List<Object> fDirtyObjects) {
      fDirtyObjects.add(aObject);
      if (aObject instanceof ILcdShapeList) {
        ILcdShapeList shapeList = (ILcdShapeList) aObject;
        for (int i = 0; i < shapeList.getShapeCount(); i++) {
          addDirtyObject(shapeList.getShape(i), fDirtyObjects);
        }
      }
    }

    @Override
    protected void modelChangedImpl(SldPaintablePainter o, TLcdModelChangedEvent event) {
      markDirty(o, event);
    }
  }


  private static class SldPaintablePainter extends TLcdGLPaintablePainter {
    /**
     * Properties key for the selection outline color; red is used when the key is absent.
     */
    private static final String selectionColorKey = ALcyTool.getShortPrefix(TLcyDrawingAddOn.class) + "selectionColor";

    /**
     * Filled by DirtyObjectListener and emptied at the next getPaintable call.
     */
    private final List<Object> dirtyObjects = new ArrayList<Object>();
    /**
     * These style objects are shared by all painted objects and rewritten from each object's SLD
     * style just before the super paint call. The set-then-paint order in paintFilled and
     * paintOutlined must therefore be kept.
     */
    private final TLcdGLColorStyle fillStyle = new TLcdGLColorStyle();
    private final StrokeWidthColorStyle outlineStyle = new StrokeWidthColorStyle();
    private final StrokeWidthColorStyle selectionStyle = new StrokeWidthColorStyle();

    private SldPaintablePainter(ILcdGLPaintableFactory aGLPaintableFactory, ALcyProperties aProperties) {
      super(aGLPaintableFactory);
      setPaintFill(true);
      setPaintOutline(true);
      Color selectionColor = aProperties.getColor(selectionColorKey, Color.red);
      selectionStyle.setColor(selectionColor);
      setFillStyle(fillStyle);
      // OutlineStyle receives both the normal and the selection style. The selection style keeps
      // the configured color and takes only its width and transparency from the SLD stroke.
      setOutlineStyle(new OutlineStyle(outlineStyle, selectionStyle));
    }

    @Override
    protected void paintFilled(ILcdGLDrawable aDrawable, Object o, ILcdGLPaintMode aMode, ILcdGLStyleMode aMode1, ILcdGLContext aContext, ILcdGLPaintable aPaintable) {
      TLcySLDDomainObject shape = (TLcySLDDomainObject) o;
      Color fill = TLinSLDStyleUtil.getFill(shape.getStyle());
      ALcdSLDSymbolizer symbolizer = TLinSLDStyleUtil.getSLDSymbolizer(shape.getStyle());
      // A polygon symbolizer without a fill draws no fill at all; any other symbolizer without a
      // fill falls back to cyan at half transparency.
      if (symbolizer instanceof TLcdSLDPolygonSymbolizer && fill == null) {
        //dont paint
      }
      else {
        if (fill != null) {
          fillStyle.setColor(fill);
          // Alpha is scaled from the 0 to 255 color range to 0 to 1; for example alpha 128 gives
          // about 0.502.
          fillStyle.setTransparencyAlpha(fill.getAlpha() / 255f);
        }
        else {
          //default color: cyan, alpha 0.5f
          fillStyle.setColor(Color.cyan);
          fillStyle.setTransparencyAlpha(0.5f);
        }
        super.paintFilled(aDrawable, o, aMode, aMode1, aContext, aPaintable);
      }
    }

    @Override
    protected void paintOutlined(ILcdGLDrawable aILcdGLDrawable, Object o, ILcdGLPaintMode aILcdGLPaintMode, ILcdGLStyleMode aILcdGLStyleMode, ILcdGLContext aILcdGLContext, ILcdGLPaintable aILcdGLPaintable) {
      TLcySLDDomainObject shape = (TLcySLDDomainObject) o;
      TLcdSLDFeatureTypeStyle style = shape.getStyle();
      Color stroke = TLinSLDStyleUtil.getStroke(style);
      ALcdSLDSymbolizer symbolizer = TLinSLDStyleUtil.getSLDSymbolizer(style);
      // A missing stroke on a polygon or line symbolizer suppresses the outline. Any other
      // symbolizer without a stroke gets an opaque cyan outline of width 1.
      if (stroke == null && (symbolizer instanceof TLcdSLDPolygonSymbolizer || symbolizer instanceof TLcdSLDLineSymbolizer)) {
        //dont paint
      }
      else {
        if (stroke != null) {
          Float width = TLinSLDStyleUtil.getStrokeWidth(style);
          // The width defaults to 1 when the style gives none, and the selection style takes the
          // same width and alpha as the normal outline.
          outlineStyle.setStrokeWidth(width != null ? width.floatValue() : 1f);
          outlineStyle.setColor(stroke);
          outlineStyle.setTransparencyAlpha(stroke.getAlpha() / 255f);

          selectionStyle.setStrokeWidth(width != null ? width.floatValue() : 1f);
          selectionStyle.setTransparencyAlpha(stroke.getAlpha() / 255f);
        }
        else {
          //default color: cyan, alpha 1.f, width 1.f
          outlineStyle.setStrokeWidth(1f);
          outlineStyle.setColor(Color.cyan);
          outlineStyle.setTransparencyAlpha(1f);

          selectionStyle.setStrokeWidth(1f);
          selectionStyle.setTransparencyAlpha(1f);
        }
        super.paintOutlined(aILcdGLDrawable, o, aILcdGLPaintMode, aILcdGLStyleMode, aILcdGLContext, aILcdGLPaintable);
      }
    }

    @Override
    protected ILcdGLPaintable getPaintable(ILcdGLDrawable aGLDrawable, Object aObject, TLcdGLPaintableFactoryMode aMode, ILcdGLPaintableFactory aPaintableFactory, ILcdGLContext aContext) {
      // The cache is the one the context keeps for this painter. Every object reported dirty is
      // removed from it, and dirty objects that are caches themselves are cleared, so no paintable
      // cached for a changed object is handed out. The list is then emptied, so each change is
      // flushed only once.
      ILcdCache cache = aContext.getCache(this);

      for (Object dirtyObject : dirtyObjects) {
        cache.removeCachedObject(dirtyObject);
        if (dirtyObject instanceof ILcdCache) {
          ((ILcdCache) dirtyObject).clearCache();
        }
      }
      dirtyObjects.clear();

      return super.getPaintable(aGLDrawable, aObject, aMode, aPaintableFactory, aContext);
    }
  }

  /**
   * Color style that also sets the OpenGL line width while the object is painted.
   */
  private static class StrokeWidthColorStyle extends TLcdGLColorStyle {
    private float strokeWidth;

    public float getStrokeWidth() {
      return strokeWidth;
    }

    public void setStrokeWidth(float aStrokeWidth) {
      strokeWidth = aStrokeWidth;
    }

    @Override
    public void setUp(ILcdGLDrawable aILcdGLDrawable, Object o, ILcdGLPaintMode aILcdGLPaintMode, ILcdGLStyleMode aILcdGLStyleMode, ILcdGLContext aILcdGLContext) {
      super.setUp(aILcdGLDrawable, o, aILcdGLPaintMode, aILcdGLStyleMode, aILcdGLContext);
      ILcdGL gl = aILcdGLDrawable.getGL();
      // Line attributes are pushed before the width is set and popped in cleanUp, which restores
      // the previous width. setUp and cleanUp must therefore always be called as a pair.
      gl.glPushAttrib(ILcdGL.GL_LINE_BIT);
      gl.glLineWidth(strokeWidth);
    }

    @Override
    public void cleanUp(ILcdGLDrawable aILcdGLDrawable, Object o, ILcdGLPaintMode aILcdGLPaintMode, ILcdGLStyleMode aILcdGLStyleMode, ILcdGLContext aILcdGLContext) {
      aILcdGLDrawable.getGL().glPopAttrib();
      super.cleanUp(aILcdGLDrawable, o, aILcdGLPaintMode, aILcdGLStyleMode, aILcdGLContext);
    }
  }

  /**
   * Wraps a shape factory. It builds the paintable from the domain object's delegate shape, then
   * attaches the icon named by the SLD external graphic when the paintable can show one.
   */
  private static class IconPaintableFactory implements ILcdGLPaintableFactory {
    private final ILcdGLPaintableFactory delegate;
    /**
     * Icons are keyed by their href string, so each reference is loaded once per factory and then
     * reused.
     */
    private Map<String, ILcdIcon> iconCache = new HashMap<String, ILcdIcon>();

    private ILcdIcon getIcon(String aRef) {
      ILcdIcon result = iconCache.get(aRef);
      if (result == null) {
        result = new TLcdImageIcon(aRef);
        iconCache.put(aRef, result);
      }
      return result;
    }

    public IconPaintableFactory(ILcdGLPaintableFactory aDelegate) {
      delegate = aDelegate;
    }

    @Override
    public ILcdGLPaintable createPaintable(ILcdGLDrawable aGLDrawable, Object o, TLcdGLPaintableFactoryMode aPaintableFactoryMode, ILcdGLContext aGLContext) {
      TLcySLDDomainObject drawingShape = (TLcySLDDomainObject) o;
      // The delegate receives only the underlying shape, not the SLD wrapper around it.
      ILcdGLPaintable paintable = delegate.createPaintable(aGLDrawable, drawingShape.getDelegateShape(), aPaintableFactoryMode, aGLContext);
      if (paintable instanceof ILcyGLDrawingIconPaintable) {
        String href = TLinSLDStyleUtil.getHrefExternalGraphic(drawingShape.getStyle());
        if (href != null) {
          ILcdIcon icon = getIcon(href);
          if (icon != null) {
            ILcyGLDrawingIconPaintable iconPaintable = (ILcyGLDrawingIconPaintable) paintable;
            iconPaintable.setIcon(icon);

          }
          else {
            sLogger.error("Could not find icon for " + href);
          }
        }
      }
      return paintable;
    }

    @Override
    public boolean isModeSupported(TLcdGLPaintableFactoryMode aPaintableFactoryMode) {
      // Supported modes are exactly those of the wrapped factory.
      return delegate.isModeSupported(aPaintableFactoryMode);
    }
  }
}
