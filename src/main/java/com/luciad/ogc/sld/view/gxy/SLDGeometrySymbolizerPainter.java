/*
 * Adapts a GXY painter and editor, chosen by providers, to one symbolizer. setObject must come
 * first: it reads the geometry from the object, asks the providers for a painter and editor of
 * that geometry, passes an icon to an icon painter, and caches the painter and editor. Every later
 * call delegates to them. Paint, bounds and hit tests run between the graphics provider's setup
 * and rollback, while anchor, snap and cursor calls go to the painter directly. With no geometry
 * or no painter, painting does nothing, hit tests return false and bounds calls throw.
 */
package com.luciad.ogc.sld.view.gxy;

import com.luciad.gui.ILcdIcon;
import com.luciad.ogc.filter.evaluator.ILcdPropertyRetriever;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.function.Function;

/**
 * Paints the geometry of an object (the object itself, or the property the symbolizer's geometry
 * element names) with the painter of a painter provider, on a graphics that the symbolizer's
 * graphics provider sets up (stroke, fill). Edits go to the editor of the editor provider, or to
 * the painter when it is an editor too. For point symbolizers, an icon painter gets the icon of
 * the symbolizer's graphic.
 */
class SLDGeometrySymbolizerPainter extends ALcdSLDSymbolizerPainter implements ILcdGXYPainter, ILcdGXYEditor {

  private final ILcdGXYPainterProvider fPainterProvider;
  private final ILcdGXYEditorProvider fEditorProvider;
  private final ILcdSLDGraphicsProvider fGraphicsProvider;
  /**
   * Reads the geometry out of the domain object; the painter and editor only ever receive what
   * this returns, never the object itself.
   */
  private final ILcdPropertyRetriever fGeometryRetriever;
  private final transient Function<Object, ILcdIcon> fIconProvider;
  private transient PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * The domain object as given, passed to the graphics provider so the graphics can be set up for
   * each object.
   */
  private Object fObject;
  /**
   * Transient, like fEditor; both are rebuilt from the providers whenever setObject runs.
   */
  private transient ILcdGXYPainter fPainter;
  private transient ILcdGXYEditor fEditor;

  /**
   * @param aPainterProvider  hands out the painter of the geometry.
   * @param aEditorProvider   hands out the editor of the geometry, or {@code null}.
   * @param aGraphicsProvider sets up the graphics, or {@code null}.
   * @param aGeometryRetriever reads the geometry from the object.
   * @param aIconProvider     gives the icon for an object (point symbolizers), or {@code null}.
   */
  SLDGeometrySymbolizerPainter(ILcdGXYPainterProvider aPainterProvider, ILcdGXYEditorProvider aEditorProvider,
                               ILcdSLDGraphicsProvider aGraphicsProvider, ILcdPropertyRetriever aGeometryRetriever,
                               Function<Object, ILcdIcon> aIconProvider) {
    fPainterProvider = aPainterProvider;
    fEditorProvider = aEditorProvider;
    fGraphicsProvider = aGraphicsProvider;
    fGeometryRetriever = aGeometryRetriever;
    fIconProvider = aIconProvider;
  }

  @Override
  public void setObject(Object aObject) {
    fObject = aObject;
    // A null object or a null geometry leaves both the painter and the editor null, so the paint
    // and edit methods fall back to their no-geometry behaviour.
    Object geometry = aObject == null ? null : fGeometryRetriever.retrieveProperty(aObject);
    fPainter = geometry == null ? null : fPainterProvider.getGXYPainter(geometry);
    if (fPainter != null) {
      // The icon is applied before the painter receives the geometry, and only when the provider
      // returns one; otherwise the icon painter keeps the icon it already has.
      if (fIconProvider != null && fPainter instanceof TLcdGXYIconPainter) {
        ILcdIcon icon = fIconProvider.apply(aObject);
        if (icon != null) {
          ((TLcdGXYIconPainter) fPainter).setIcon(icon);
        }
      }
      fPainter.setObject(geometry);
    }
    // Reset first, so an editor from a previous object does not survive a switch to an object
    // without geometry.
    fEditor = null;
    if (geometry != null) {
      // When an editor provider is given, it takes precedence even if it returns null; the painter
      // is reused as editor only when there is no provider.
      if (fEditorProvider != null) {
        fEditor = fEditorProvider.getGXYEditor(geometry);
      } else if (fPainter instanceof ILcdGXYEditor) {
        fEditor = (ILcdGXYEditor) fPainter;
      }
      // The object is set only on a separate editor, because a painter reused as editor already
      // received the geometry above.
      if (fEditor != null && fEditor != fPainter) {
        fEditor.setObject(geometry);
      }
    }
  }

  @Override
  public Object getObject() {
    return fObject;
  }

  private Graphics setup(Graphics aGraphics, int aMode) {
    // Without a graphics provider, the caller's graphics is used unchanged.
    return fGraphicsProvider == null ? aGraphics : fGraphicsProvider.setupGraphics(aGraphics, aMode, fObject);
  }

  private void rollBack(Graphics aGraphics, int aMode) {
    if (fGraphicsProvider != null) {
      fGraphicsProvider.rollBackGraphics(aGraphics, aMode, fObject);
    }
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    if (fPainter == null) {
      return;
    }
    // Setup comes after the null check, so no graphics state changes when there is nothing to
    // paint. The finally block restores the graphics even if the painter throws.
    Graphics graphics = setup(aGraphics, aMode);
    try {
      fPainter.paint(graphics, aMode, aGXYContext);
    } finally {
      rollBack(graphics, aMode);
    }
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    if (fPainter == null) {
      throw new TLcdNoBoundsException("The object has no geometry for this symbolizer");
    }
    Graphics graphics = setup(aGraphics, aMode);
    try {
      fPainter.boundsSFCT(graphics, aMode, aGXYContext, aBoundsSFCT);
    } finally {
      rollBack(graphics, aMode);
    }
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    if (fPainter == null) {
      return false;
    }
    Graphics graphics = setup(aGraphics, aMode);
    try {
      return fPainter.isTouched(graphics, aMode, aGXYContext);
    } finally {
      rollBack(graphics, aMode);
    }
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    if (fPainter == null) {
      throw new TLcdNoBoundsException("The object has no geometry for this symbolizer");
    }
    // Unlike paint and bounds, the anchor point is computed on the graphics without symbolizer
    // setup.
    fPainter.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return fPainter != null && fPainter.supportSnap(aGraphics, aGXYContext);
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return fPainter == null ? null : fPainter.snapTarget(aGraphics, aGXYContext);
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return fPainter == null ? null : fPainter.getCursor(aGraphics, aMode, aGXYContext);
  }

  @Override
  public String getDisplayName() {
    // Falls back to the class name when the current object has no painter.
    return fPainter == null ? getClass().getSimpleName() : fPainter.getDisplayName();
  }

  @Override
  public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return fEditor != null && fEditor.edit(aGraphics, aMode, aGXYContext);
  }

  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return fEditor != null && fEditor.acceptSnapTarget(aGraphics, aGXYContext);
  }

  @Override
  public int getCreationClickCount() {
    return fEditor == null ? 0 : fEditor.getCreationClickCount();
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
  public Object clone() {
    try {
      SLDGeometrySymbolizerPainter clone = (SLDGeometrySymbolizerPainter) super.clone();
      clone.fPropertyChangeSupport = new PropertyChangeSupport(clone);
      // super.clone copies the cached painter and editor fields. Calling setObject again makes the
      // copy fetch its painter and editor from the providers instead of keeping the copied fields.
      clone.setObject(fObject);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
