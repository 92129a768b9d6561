/*
 * Paints and edits SLD domain objects by forwarding each call to delegates. setObject must come
 * first: it records the domain object and passes the extracted shape to existing delegates. The
 * painter delegate is built lazily from the object's SLD, using an SldContext cached per layer.
 * The editor delegate starts as the one given to the constructor. On the first edit-side call it
 * becomes the SLD painter instead, if that painter is also an editor. Successful edits publish an
 * undo entry to registered undo listeners.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.lucy.addons.drawing.painters.DrawingUtils;
import com.luciad.internal.lucy.addons.drawing.style.SldContextFactory;
import com.luciad.internal.lucy.addons.drawing.interaction.DrawingAddOnUtils;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.internal.samples.common.undo.ModelElementUndo;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;
import com.luciad.ogc.sld.view.gxy.SldContext;
import com.luciad.ogc.sld.view.gxy.SldEditor;
import com.luciad.ogc.sld.view.gxy.SldStyleProvider;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.EditableBounds;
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

/**
 * Painter and editor for SLD domain objects. Painting and editing are delegated to the
 * painter and editor created from the SLD of the domain object.
 */
 //为sld domain object提供编辑器
class SldDomainObjectEditor implements UndoableSource, ILcdGXYPainter, ILcdGXYEditor {

  //按图层缓存SLD上下文（弱引用）
  private WeakHashMap<ILcdGXYLayer, SldContext> editorCache = new WeakHashMap<>();
  /**
   * Uses this object as the event source. clone gives the copy its own instance, so listeners do
   * not carry over.
   */
  private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  /**
   * Receives the undo entries that edit publishes. clone replaces it, just as it replaces
   * changeSupport.
   */
  private TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);
  /**
   * Handed to the stored-state snapshot that createUndoableEdit takes before each edit.
   */
  private final ShapeCodec shapeCodec;

  /**
   * Null until getPainter or getEditor first builds it from the current domain object's SLD.
   */
  private ILcdGXYPainter painterDelegate;
  /**
   * Starts as the constructor's editor, which may be null. getEditor may swap it once for the
   * painter delegate.
   */
  private ILcdGXYEditor editorDelegate;
  /**
   * Once true, getEditor returns editorDelegate straight away without checking the painter
   * delegate again.
   */
  private boolean editorInitialized;
  private SldDomainObject domainObject;
  /**
   * Turns an SLD and an SldContext into an SldEditor. clone replaces it with a copy.
   */
  private SldStyleProvider sldEditorProvider;

  SldDomainObjectEditor(SldStyleProvider aSldEditorProvider,
                                           ILcdGXYEditor aEditorDelegate,
                                           ShapeCodec aShapeCodec) {
    sldEditorProvider = aSldEditorProvider;
    shapeCodec = aShapeCodec;
    editorDelegate = aEditorDelegate;
    // The SLD painter does not exist yet, so choosing the editor is left to the first getEditor
    // call.
    editorInitialized = false;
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
  public void setObject(Object aObject) {
    // Any other type throws ClassCastException here. The delegates get the extracted shape, while
    // getObject keeps returning the domain object.
    SldDomainObject sldDomainObject = (SldDomainObject) aObject;
    domainObject = sldDomainObject;
    ILcdShape shape = SldDomainObjectSupplier.extractShape(sldDomainObject);
    // Delegates may not exist yet. When createSldEditor builds one later, it sets the shape on it
    // itself.
    if(painterDelegate != null) {
      painterDelegate.setObject(shape);
    }
    if(editorDelegate != null) {
      editorDelegate.setObject(shape);
    }
  }

  @Override
  public Object getObject() {
    return domainObject;
  }

  //将内容描绘在屏幕上
  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aLayerPainter) {
    // The first paint is what usually creates the painter delegate, through getPainter.
    getPainter(aLayerPainter).paint(aGraphics, aMode, aLayerPainter);
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aLayerPainter, EditableBounds aBounds) throws TLcdNoBoundsException {
    getPainter(aLayerPainter).boundsSFCT(aGraphics, aMode, aLayerPainter, aBounds);
  }

  /**
   * Built for the layer of the first context seen. Later calls reuse it even when a context from
   * another layer is passed.
   */
  protected ILcdGXYPainter getPainter(ILcdGXYContext aLayerPainter) {
    if(painterDelegate == null) {
      painterDelegate = createSldEditor(aLayerPainter);
    }
    return painterDelegate;
  }

  protected ILcdGXYEditor getEditor(ILcdGXYContext aLayerPainter) {
    // Runs only on the first call. For example, if paint already created an SldEditor that is an
    // ILcdGXYEditor, edits go to it; otherwise the constructor's editor stays in place.
    if(!editorInitialized) {
      if(painterDelegate != null) {
        if(painterDelegate instanceof ILcdGXYEditor) {
          editorDelegate = (ILcdGXYEditor) painterDelegate;
        }
      }
      else {
        // With no painter yet, one is created here, so painter and editor can be the same object
        // when its type allows.
        painterDelegate = createSldEditor(aLayerPainter);
        if(painterDelegate instanceof ILcdGXYEditor) {
          editorDelegate = (ILcdGXYEditor) painterDelegate;
        }
      }
      // Set even when editorDelegate is still null, so the choice is made only once.
      editorInitialized = true;
    }
    return editorDelegate;
  }

  //创建sld样式editor
  private SldEditor createSldEditor(ILcdGXYContext aLayerPainter) {
    //缓存中取出图层的SLD上下文
    SldContext painterStyleProvider = editorCache.get(aLayerPainter.getGXYLayer());
    // A new layer gets an SldContext built from its model. The WeakHashMap entry can disappear
    // once the layer itself is no longer referenced elsewhere.
    if(painterStyleProvider == null) {
      painterStyleProvider = SldContextFactory.createContext(aLayerPainter.getGXYLayer().getModel());
      editorCache.put(aLayerPainter.getGXYLayer(), painterStyleProvider);
    }
    //获得domain代表的sld
    StyledLayerDescriptor sld = domainObject.getSymbolizer();
    //根据sld创建编辑器
    SldEditor sldEditor = sldEditorProvider.createEditor(sld, painterStyleProvider);
    //设置编辑对象内容
    sldEditor.setObject(SldDomainObjectSupplier.extractShape(domainObject));
    // The editor is already bound to the current shape, so callers need not call setObject on it.
    return sldEditor;
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aLayerPainter) {
    // Painter-side queries (touch, anchor, snap, cursor) all go through getPainter and may trigger
    // its lazy creation.
    return getPainter(aLayerPainter).isTouched(aGraphics, aMode, aLayerPainter);
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aLayerPainter, Point aLocation) throws TLcdNoBoundsException {
    getPainter(aLayerPainter).anchorPointSFCT(aGraphics, aMode, aLayerPainter, aLocation);
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aLayerPainter) {
    return getPainter(aLayerPainter).supportSnap(aGraphics, aLayerPainter);
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aLayerPainter) {
    return getPainter(aLayerPainter).snapTarget(aGraphics, aLayerPainter);
  }

  @Override
  public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aLayerPainter) {
    // The snapshot is made before the delegate runs, so it is built from the shape as it stood
    // before this edit.
    ModelElementUndo edit =  createUndoableEdit((SldDomainObject)getObject(), aMode, aLayerPainter);
    boolean result = getEditor(aLayerPainter).edit(aGraphics, aMode, aLayerPainter);
    // Called whether or not the edit changed anything, with the result passed along.
    DrawingUtils.drawAt(aMode, aLayerPainter, result);
    // An entry is published only when the delegate reports a change and a snapshot exists, so a
    // no-op edit leaves the undo history unchanged.
    if (result && edit != null) {
      edit.publishTo(undoSupport::fireUndoableHappened);
    }
    return result;
  }

  private ModelElementUndo createUndoableEdit(SldDomainObject aDomainObject, int aStyle, ILcdGXYContext aLayerPainter) {
    ILcdGXYLayer layer = aLayerPainter.getGXYLayer();
    ILcdShape shape = SldDomainObjectSupplier.extractShape(aDomainObject);
    // The undo label is built from CommandFactory.editMessageFormat with the domain object as its
    // only argument.
    return DrawingAddOnUtils.createStoredState(CommandFactory.editMessageFormat.format(new Object[]{aDomainObject}), shape, aDomainObject, shapeCodec, layer, false);
  }

  private boolean isModifierPressed(int aStyle) {
    return (aStyle & 512) != 0 || (aStyle & 256) != 0 || (aStyle & 1024) != 0;
  }

  @Override
  public int getCreationClickCount() {
    // Reads editorDelegate directly instead of calling getEditor. Before any edit-side call, it
    // therefore reports the constructor's editor.
    return editorDelegate.getCreationClickCount();
  }

  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aLayerPainter) {
    // Edit-side queries go through getEditor, which may settle the editor choice on its first
    // call.
    return getEditor(aLayerPainter).acceptSnapTarget(aGraphics, aLayerPainter);
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aLayerPainter) {
    // The cursor comes from the painter delegate, not the editor delegate.
    return getPainter(aLayerPainter).getCursor(aGraphics, aMode, aLayerPainter);
  }

  /**
   * Returns the display name of the painter delegate.
   *
   * @return the display name of the painter delegate.
   */
  @Override
  public String getDisplayName() {
    // Reads the field directly, so the name comes from a painter that an earlier painter-side call
    // created.
    return painterDelegate.getDisplayName();
  }

  /**
   * Adds a PropertyChangeListener to the listener list. The listener is registered for all properties.
   *
   * @param aPCL The PropertyChangeListener to be added
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPCL) {
    changeSupport.addPropertyChangeListener(aPCL);
  }

  /**
   * Removes a PropertyChangeListener from the listener list.
   *
   * @param aPCL The PropertyChangeListener to be removed
   */
  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPCL) {
    changeSupport.removePropertyChangeListener(aPCL);
  }

  public ILcdGXYPainter getPainterDelegate() {
    return painterDelegate;
  }

  public ILcdGXYEditor getEditorDelegate() {
    return editorDelegate;
  }

  @Override
  public Object clone() {
    try {
      // super.clone copies fields shallowly. The delegates and style provider are then cloned,
      // while editorCache, domainObject, shapeCodec and the flag are copied as references or
      // values.
      SldDomainObjectEditor clone = (SldDomainObjectEditor) super.clone();
      clone.painterDelegate = painterDelegate == null ? null : (ILcdGXYPainter) painterDelegate.clone();
      clone.editorDelegate = editorDelegate == null ? null : (ILcdGXYEditor) editorDelegate.clone();
      clone.sldEditorProvider = sldEditorProvider == null ? null : (SldStyleProvider) sldEditorProvider.clone();
      // New support objects use the clone as their source, so listeners of the original get no
      // events from the copy.
      clone.changeSupport = new PropertyChangeSupport(clone);
      clone.undoSupport = new TLcdUndoSupport(clone);
      return clone;
    }
    catch (CloneNotSupportedException e) {
      // The checked exception is rethrown unchecked because clone declares none.
      throw new RuntimeException(e);
    }
  }
}
