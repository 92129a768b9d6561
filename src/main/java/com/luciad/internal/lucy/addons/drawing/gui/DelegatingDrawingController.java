/*
 * Controller model for creating and editing curves. Each ALcdGXYNewControllerModel2 callback it
 * overrides (creation, editing, painting, snapping, cancel and undo) is forwarded to a
 * CurveTypeController: it calls the delegate's method of the same name with a Super suffix,
 * passing the same arguments. Base curve creation and conversion to a composite curve are
 * forwarded to createCurve and getCompositeCurve. The delegate lives in one mutable field that the
 * constructor does not set, so setDelegate must be called before the controller handles any event;
 * until then every forwarding method throws a NullPointerException. Replacing the delegate
 * redirects all later calls at once.
 */
package com.luciad.internal.lucy.addons.drawing.gui;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.controller.ALcdGXYNewControllerModel2;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

abstract class DelegatingDrawingController extends ALcdGXYNewControllerModel2 {

  enum LonLatShapeType {
    DUMMY
  }

  /**
   * Target of every forwarding call; null until setDelegate is invoked.
   */
  private CurveTypeController delegate;

  /**
   * The delegate is not assigned here; callers supply it through setDelegate before use.
   */
  DelegatingDrawingController(LonLatShapeType aLonLatShapeType,
                              ILcdGXYLayer aLonLatShapeGXYLayer) {
  }

  public CurveTypeController getDelegate() {
    return delegate;
  }

  /**
   * Takes effect on the next forwarded call; nothing is carried over from the previous delegate.
   */
  public void setDelegate(CurveTypeController aDelegate) {
    delegate = aDelegate;
  }

  /**
   * Each call asks the delegate for a new curve, so the curve type in use follows whichever
   * delegate is currently set.
   */
  protected ILcdCurve getBaseCurve() {
    return delegate.createCurve();
  }

  protected ILcdCompositeCurve toCompositeCurve(Object aObject) {
    return delegate.getCompositeCurve(aObject);
  }

  /**
   * The delegate's createSuper decides what object is created; its result is returned unchanged.
   */
  public Object create(int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    return delegate.createSuper(aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  public ILcdGXYLayer getGXYLayer(Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    return delegate.getLayerSuper(aGraphics, aMouseEvent, aSnappables, aContext);
  }

  @Override
  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    // Listeners are registered on the delegate, not on this object. After setDelegate switches
    // delegates, listeners added earlier stay with the previous delegate, and
    // removeUndoableListener goes to the new one.
    delegate.addUndoableListenerSuper(aUndoableListener);
  }

  @Override
  public void commit(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    delegate.commitSuper(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  @Override
  public Object edit(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    return delegate.editSuper(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  @Override
  protected void fireUndoableHappened(ILcdUndoable aUndoable) {
    // Firing also goes through the delegate, matching where addUndoableListener registers
    // listeners.
    delegate.fireUndoableHappenedSuper(aUndoable);
  }

  @Override
  public CreationStatus getCreationStatus(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    return delegate.getCreationStatusSuper(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  @Override
  public Cursor mouseCursor(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    return delegate.mouseCursorSuper(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  @Override
  public void paint(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    delegate.paintSuper(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    delegate.removeUndoableListenerSuper(aUndoableListener);
  }

  @Override
  public boolean shouldCommit(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    return delegate.shouldCommitSuper(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  @Override
  public boolean shouldEdit(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    return delegate.shouldEditSuper(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  @Override
  public boolean shouldUndo(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    return delegate.shouldUndoSuper(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  @Override
  public void cancel(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    delegate.cancelSuper(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  @Override
  protected ILcdUndoable createCommitUndoable(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    // The undoable recorded for a commit is built by the delegate, from the same arguments the
    // commit received.
    return delegate.createCommitUndoableSuper(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  @Override
  protected SnapTargetInfo snapTarget(Object aObjectToSnap, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    // Snap target lookup is delegated too, so snapping behaviour depends on the current delegate.
    return delegate.snapTargetSuper(aObjectToSnap, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

}
