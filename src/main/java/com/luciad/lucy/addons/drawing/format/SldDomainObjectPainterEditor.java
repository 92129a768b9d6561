/*
 * Wraps a TLcySLDDomainObject so a GXY layer can paint, edit and undo it through one object.
 * Painting calls go to a feature-type-style painter, built lazily from the object's SLD style and
 * an SLD context cached per layer. Editing goes to that painter when it is also an editor, and
 * otherwise to the geometry editor given at construction. Painter and editor always receive the
 * unwrapped geometry, while getObject returns the wrapper. Each edit that changes the shape fires
 * a model-state undoable to the registered undo listeners. setObject has to be called before the
 * first paint, because building the painter reads the domain object's style.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.lucy.addons.drawing.gxy.DrawingEditUtil;
import com.luciad.internal.lucy.addons.drawing.sld.TLinSLDStyleUtil;
import com.luciad.internal.lucy.addons.drawing.util.DrawingUtil;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.samples.common.undo.ModelStateEdit;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.view.gxy.ALcdSLDFeatureTypeStylePainter;
import com.luciad.ogc.sld.view.gxy.TLcdSLDContext;
import com.luciad.ogc.sld.view.gxy.TLcdSLDGXYPainterFactory;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.WeakHashMap;

class SldDomainObjectPainterEditor implements ILcdUndoableSource, ILcdGXYEditor, ILcdGXYPainter {
  /**
   * SLD contexts, one per layer, are keyed weakly so they drop out once a layer is no longer
   * referenced elsewhere.
   */
  private WeakHashMap<ILcdGXYLayer, TLcdSLDContext> contextsByLayer = new WeakHashMap<ILcdGXYLayer, TLcdSLDContext>();
  private PropertyChangeSupport fPropertyChangeSupport;
  private TLcdUndoSupport undoSupport;
  private ILcdGXYPainter painter;
  private ILcdGXYEditor editor;
  private boolean editorInitialized; // to allow editor to be null, we need an extra flag
  private TLcySLDDomainObject domainObject;
  private TLcdSLDGXYPainterFactory painterFactory;
  private final ALcyShapeCodec shapeCodec;

  SldDomainObjectPainterEditor(TLcdSLDGXYPainterFactory aPainterFactory, ILcdGXYEditor aGeometryEditor, ALcyShapeCodec aShapeCodec) {
    this.fPropertyChangeSupport = new PropertyChangeSupport(this);
    this.undoSupport = new TLcdUndoSupport(this);
    this.painterFactory = aPainterFactory;
    this.shapeCodec = aShapeCodec;
    this.editor = aGeometryEditor;
    this.editorInitialized = false;
  }

  @Override
  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.addUndoableListener(aUndoableListener);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.removeUndoableListener(aUndoableListener);
  }

  @Override
  public void setObject(Object o) {
    // Precondition: the object must be a TLcySLDDomainObject, since the cast fails for anything
    // else.
    TLcySLDDomainObject shape = (TLcySLDDomainObject) o;
    domainObject = shape;
    // Painter and editor get the unwrapped geometry, not the domain object.
    ILcdShape geometry = TLcySLDDomainObjectSupplier.unwrapExtrudedShape(shape);
    if (painter != null) {
      painter.setObject(geometry);
    }
    if (editor != null) {
      editor.setObject(geometry);
    }
  }

  @Override
  public Object getObject() {
    return domainObject;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // The first paint builds the painter for this context's layer.
    getPainter(aGXYContext).paint(aGraphics, aMode, aGXYContext);
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    getPainter(aGXYContext).boundsSFCT(aGraphics, aMode, aGXYContext, aBoundsSFCT);
  }

  /**
   * The painter is built once and then reused; a later setObject only changes its object, so the
   * style read at creation stays in use.
   */
  protected ILcdGXYPainter getPainter(ILcdGXYContext aGXYContext) {
    if (painter == null) {
      painter = createPainter(aGXYContext);
    }
    return painter;
  }

  protected ILcdGXYEditor getEditor(ILcdGXYContext aGXYContext) {
    // The editor is resolved once. If the style painter implements ILcdGXYEditor it replaces the
    // constructor's editor; otherwise the given editor, possibly null, is kept.
    if (!editorInitialized) {
      if (painter != null) {
        if (painter instanceof ILcdGXYEditor) {
          editor = (ILcdGXYEditor) painter;
        }
      } else {
        painter = createPainter(aGXYContext);
        if (painter instanceof ILcdGXYEditor) {
          editor = (ILcdGXYEditor) painter;
        }
      }
      editorInitialized = true;
    }
    return editor;
  }

  private ALcdSLDFeatureTypeStylePainter createPainter(ILcdGXYContext aGXYContext) {
    // Looks up the context by the layer; on first use it is created from the layer's model and
    // cached.
    TLcdSLDContext sldContext = contextsByLayer.get(aGXYContext.getGXYLayer());
    if (sldContext == null) {
      sldContext = TLinSLDStyleUtil.createSLDContext(aGXYContext.getGXYLayer().getModel());
      contextsByLayer.put(aGXYContext.getGXYLayer(), sldContext);
    }
    TLcdSLDFeatureTypeStyle featureTypeStyle = domainObject.getStyle();
    ALcdSLDFeatureTypeStylePainter featureTypeStylePainter = painterFactory.createFeatureTypeStylePainter(featureTypeStyle, sldContext);
    // A fresh painter has no object, so it gets the unwrapped geometry here; this requires
    // domainObject to have been set.
    featureTypeStylePainter.setObject(TLcySLDDomainObjectSupplier.unwrapExtrudedShape(domainObject));
    return featureTypeStylePainter;
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return getPainter(aGXYContext).isTouched(aGraphics, aMode, aGXYContext);
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    getPainter(aGXYContext).anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return getPainter(aGXYContext).supportSnap(aGraphics, aGXYContext);
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return getPainter(aGXYContext).snapTarget(aGraphics, aGXYContext);
  }

  @Override
  public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    TLcySLDDomainObject domainObject = (TLcySLDDomainObject) getObject();
    // The undoable is created before editing so it captures the shape's prior state.
    ModelStateEdit undoable = createUndoable(domainObject, aMode, aGXYContext);
    boolean changed = getEditor(aGXYContext).edit(aGraphics, aMode, aGXYContext);
    // The world point is updated whether or not the edit changed anything.
    DrawingEditUtil.updateWorldPoint(aMode, aGXYContext, changed);
    if (changed && undoable != null) {
      // Fires only when the edit changed the shape and an undoable could be created.
      undoable.performThen(undoSupport::fireUndoableHappened);
    }

    return changed;
  }

  private ModelStateEdit createUndoable(TLcySLDDomainObject aDomainObject, int aMode, ILcdGXYContext aGXYContext) {
    ILcdGXYLayer layer = aGXYContext.getGXYLayer();
    ILcdShape geometry = TLcySLDDomainObjectSupplier.unwrapExtrudedShape(aDomainObject);
    // The undo entry's name is formatted from the domain object.
    String undoableName = UndoUtil.editMessageFormat.format(new Object[]{aDomainObject});
    return DrawingUtil.createShapeEditUndo(undoableName, geometry, aDomainObject, shapeCodec, layer, false);
  }

  private boolean hasEditModifiers(int aMode) {
    return (aMode & 0x200) != 0 ||
           (aMode & 0x100) != 0 ||
           (aMode & 0x400) != 0;
  }

  @Override
  public int getCreationClickCount() {
    return editor.getCreationClickCount();
  }

  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return getEditor(aGXYContext).acceptSnapTarget(aGraphics, aGXYContext);
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return getPainter(aGXYContext).getCursor(aGraphics, aMode, aGXYContext);
  }

  @Override
  public String getDisplayName() {
    return painter.getDisplayName();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  public ILcdGXYPainter getPainterField() {
    return painter;
  }

  public ILcdGXYEditor getEditorField() {
    return editor;
  }

  @Override
  public Object clone() {
    try {
      // super.clone copies the fields shallowly, so the layer context map, domain object, codec
      // and editor flag stay shared with the original.
      SldDomainObjectPainterEditor clone = (SldDomainObjectPainterEditor) super.clone();
      // Painter, editor and painter factory are cloned so the copy does not change the original's
      // instances.
      clone.painter = painter == null ? null : (ILcdGXYPainter) painter.clone();
      clone.editor = editor == null ? null : (ILcdGXYEditor) editor.clone();
      clone.painterFactory = painterFactory == null ? null : (TLcdSLDGXYPainterFactory) painterFactory.clone();
      // The clone gets new listener and undo support, so it starts with no listeners of its own.
      clone.fPropertyChangeSupport = new PropertyChangeSupport(clone);
      clone.undoSupport = new TLcdUndoSupport(clone);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
