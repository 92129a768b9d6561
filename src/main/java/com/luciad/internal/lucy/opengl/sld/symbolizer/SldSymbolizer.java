/*
 * Adapts an SLD symbolizer painter to the OpenGL painter interface by delegating to one paintable
 * painter. Each object is first mapped to its geometry by the geometry retriever, and that
 * geometry is what gets painted, bounded and anchored. Painting silently skips an object that has
 * no geometry. The bounds and anchor queries throw TLcdNoBoundsException for such an object
 * instead. A clone gets its own paintable painter and property change support.
 */
package com.luciad.internal.lucy.opengl.sld.symbolizer;

import com.luciad.ogc.filter.evaluator.ILcdPropertyRetriever;
import com.luciad.ogc.filter.evaluator.TLcdSelfPropertyRetriever;
import com.luciad.ogc.sld.view.gxy.ALcdSLDSymbolizerPainter;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter;
import com.luciad.view.opengl.style.ILcdGLStyle;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * OpenGL painter of an SLD geometry symbolizer: it paints the symbolizer's geometry of an object
 * (the object itself, or what the geometry retriever reads from it) with the paintables its
 * paintable factory makes, filled and outlined in the symbolizer's fill and outline styles.
 */
public class SldSymbolizer extends ALcdSLDSymbolizerPainter implements ILcdGLPainter {

  /**
   * A GL context that tells whether the objects are draped on the terrain while they are painted.
   */
  public interface DrapingContext extends ILcdGLContext {
    /**
     * Implementations report whether objects are draped on the terrain during the current
     * painting.
     */
    boolean isDraping();
  }

  /**
   * Transient, so it is not serialized. clone recreates it, so the listeners of one painter are
   * not registered on a copy.
   */
  private transient PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * By default the object itself is taken as its geometry.
   */
  private ILcdPropertyRetriever fGeometryRetriever = new TLcdSelfPropertyRetriever();
  /**
   * Created without a paintable factory; setPaintableFactory supplies one. This painter also holds
   * the styles.
   */
  private TLcdGLPaintablePainter fPaintablePainter = new TLcdGLPaintablePainter(null);

  public SldSymbolizer() {
  }

  public void setPaintableFactory(ILcdGLPaintableFactory aPaintableFactory) {
    fPaintablePainter.setPaintableFactory(aPaintableFactory);
  }

  public ILcdPropertyRetriever getGeometryRetriever() {
    return fGeometryRetriever;
  }

  /**
   * Sets the retriever of the geometry to paint (by default the object itself).
   */
  public void setGeometryRetriever(ILcdPropertyRetriever aGeometryRetriever) {
    fGeometryRetriever = aGeometryRetriever;
  }

  /**
   * Sets the style of the filled paintables; null paints no fill.
   */
  public void setFillStyle(ILcdGLStyle aFillStyle) {
    fPaintablePainter.setFillStyle(aFillStyle);
    // The fill flag follows the style, so setting a null style also switches fill painting off.
    fPaintablePainter.setPaintFill(aFillStyle != null);
  }

  /**
   * Sets the style of the outlined paintables; null paints no outline.
   */
  public void setOutlineStyle(ILcdGLStyle aOutlineStyle) {
    fPaintablePainter.setOutlineStyle(aOutlineStyle);
    // Likewise, a null outline style switches outline painting off.
    fPaintablePainter.setPaintOutline(aOutlineStyle != null);
  }

  private Object geometry(Object aObject) throws TLcdNoBoundsException {
    // Used by the bounds and anchor queries. A null object and a null retrieved geometry both end
    // in the exception.
    Object geometry = aObject == null ? null : fGeometryRetriever.retrieveProperty(aObject);
    if (geometry == null) {
      throw new TLcdNoBoundsException("The object has no geometry for this symbolizer: " + aObject);
    }
    return geometry;
  }

  @Override
  public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    // Unlike geometry(), painting doesn't throw: an object without geometry is just not drawn.
    Object geometry = aObject == null ? null : fGeometryRetriever.retrieveProperty(aObject);
    if (geometry != null) {
      fPaintablePainter.paint(aGLDrawable, geometry, aMode, aContext);
    }
  }

  @Override
  public void boundsSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext,
                         ILcd3DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    fPaintablePainter.boundsSFCT(aGLDrawable, geometry(aObject), aMode, aContext, aBoundsSFCT);
  }

  @Override
  public void anchorPointSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext,
                              ILcd3DEditablePoint aPointSFCT) throws TLcdNoBoundsException {
    fPaintablePainter.anchorPointSFCT(aGLDrawable, geometry(aObject), aMode, aContext, aPointSFCT);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // The geometry retriever is not replaced here, so the clone keeps whatever super.clone gives
    // it.
    SldSymbolizer clone = (SldSymbolizer) super.clone();
    clone.fPropertyChangeSupport = new PropertyChangeSupport(clone);
    // Each copy gets its own paintable painter, so later style and factory setters on one copy
    // reach only that copy's painter.
    clone.fPaintablePainter = (TLcdGLPaintablePainter) fPaintablePainter.clone();
    return clone;
  }
}
