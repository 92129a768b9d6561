/*
 * Lets one painter or editor serve many callers at once by lending each call its own clone from a
 * growing pool. Every painting or editing method acquires a free clone, sets the current object on
 * it, delegates to it, then releases it. When no clone is free, a new one is cloned from the
 * wrapped instance and added already locked. The wrapped instance is never painted or edited with:
 * it is the template for clones and answers display name, creation click count and property
 * listener calls. Undoables raised by a pooled editor during edit are re-fired to this object's
 * own undo listeners.
 */
package com.luciad.internal.lucy.addons.drawing.gxy;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Paints and edits through a pool of clones of a wrapped painter or editor, so that each
 * concurrent call uses its own instance.
 */
public class PooledGXYPainterEditor implements ILcdUndoableSource,
                                               ILcdGXYEditor,
                                               ILcdGXYPainter {

  /**
   * These three structures work together. painters and locks share indices so acquire can scan by
   * position, and painterLocks finds the lock of a given instance for release. addToPool is the
   * only place that adds to them, which keeps them aligned; nothing removes entries, so the pool
   * grows to the largest number of calls active at once.
   */
  private final ArrayList painters = new ArrayList();
  private final HashMap painterLocks = new HashMap();
  private final ArrayList locks = new ArrayList();

  /**
   * Created for this object; undoables from pooled editors are fired from here to the listeners
   * added through addUndoableListener.
   */
  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);
  /**
   * One forwarder is reused for every edit call, so the same instance can be added to and removed
   * from each pooled editor.
   */
  private ILcdUndoableListener undoListener = new UndoableForwarder(undoSupport);
  /**
   * Holds either an ILcdGXYPainter or an ILcdGXYEditor, depending on the constructor. Painter
   * methods need a painter here and editor methods need an editor, because the pooled clones are
   * cast to that type.
   */
  private Object wrapped;
  /**
   * Pooled instances do not see this until they are acquired; each acquire copies in the value
   * current at that moment.
   */
  private Object object;

  public PooledGXYPainterEditor(final ILcdGXYPainter aPainterToWrap) {
    this.wrapped = aPainterToWrap;
  }

  public PooledGXYPainterEditor(final ILcdGXYEditor aEditorToWrap) {
    this.wrapped = aEditorToWrap;
  }

  /**
   * Shares the template and current object, but starts with an empty pool and its own undo
   * support, so pooled instances are never shared between copies.
   */
  public PooledGXYPainterEditor(final PooledGXYPainterEditor aPainter) {
    this.wrapped = aPainter.wrapped;
    setObject(aPainter.getObject());
  }

  public void addUndoableListener(final ILcdUndoableListener aILcdUndoableListener) {
    undoSupport.addUndoableListener(aILcdUndoableListener);
  }

  public void removeUndoableListener(final ILcdUndoableListener aILcdUndoableListener) {
    undoSupport.removeUndoableListener(aILcdUndoableListener);
  }

  /**
   * The lock is created in the given state, and acquire passes true so the new clone counts as in
   * use by the caller that caused it.
   */
  private void addToPool(final Object aObject, final boolean aLocked) {
    PainterLock lock = new PainterLock(aLocked);
    painters.add(aObject);
    painterLocks.put(aObject, lock);
    locks.add(lock);
  }

  /**
   * Clones the given painter or editor.
   */
  private Object cloneObject(Object aObject) {
    // The painter test comes first, so a wrapped object implementing both interfaces is cloned
    // through ILcdGXYPainter.
    if (aObject instanceof ILcdGXYPainter) {
      return ((ILcdGXYPainter) aObject).clone();
    } else {
      return ((ILcdGXYEditor) aObject).clone();
    }
  }

  /**
   * Synchronized together with release, so lock flags are only read and changed while holding this
   * object's monitor and two threads never get the same free instance. Example: with three clones
   * where only the second is free, the second is returned; if all three are locked, a fourth is
   * cloned.
   */
  private synchronized Object acquire() {
    int painter_count = painters.size();
    for (int i = 0; i < painter_count; i++) {
      PainterLock _lock = (PainterLock) locks.get(i);
      if (!_lock.isLocked()) {
        _lock.setLocked(true);
        return painters.get(i);
      }
    }

    Object object = cloneObject(wrapped);
    addToPool(object, true);
    return object;
  }

  /**
   * An instance that did not come from this pool has no lock and is ignored.
   */
  private synchronized void release(Object aPainter) {
    PainterLock _lock = (PainterLock) painterLocks.get(aPainter);
    if (_lock != null) {
      _lock.setLocked(false);
    }
  }

  /**
   * Takes a free painter from the pool and sets the current object on it.
   */
  private ILcdGXYPainter acquirePainter() {
    // The object is set on every borrow because a pooled instance may last have served a different
    // object.
    ILcdGXYPainter gxyPainter = (ILcdGXYPainter) acquire();
    gxyPainter.setObject(getObject());
    return gxyPainter;
  }

  private ILcdGXYEditor acquireEditor() {
    ILcdGXYEditor gxyEditor = (ILcdGXYEditor) acquire();
    gxyEditor.setObject(getObject());
    return gxyEditor;
  }

  public void setObject(final Object aObject) {
    this.object = aObject;
  }

  public Object getObject() {
    return object;
  }

  public void paint(final Graphics aGraphics, final int aMode, final ILcdGXYContext aContext) {
    ILcdGXYPainter gxyPainter = acquirePainter();
    gxyPainter.paint(aGraphics, aMode, aContext);
    release(gxyPainter);
  }

  /**
   * The finally block returns the instance to the pool even when TLcdNoBoundsException is thrown.
   */
  public void boundsSFCT(final Graphics aGraphics, final int aMode, final ILcdGXYContext aContext, final ILcd2DEditableBounds aBounds) throws TLcdNoBoundsException {
    ILcdGXYPainter gxyPainter = acquirePainter();
    try {
      gxyPainter.boundsSFCT(aGraphics, aMode, aContext, aBounds);
    } finally {
      release(gxyPainter);
    }
  }

  public boolean isTouched(final Graphics aGraphics, final int aMode, final ILcdGXYContext aContext) {
    ILcdGXYPainter gxyPainter = acquirePainter();
    boolean touched = gxyPainter.isTouched(aGraphics, aMode, aContext);
    release(gxyPainter);
    return touched;
  }

  public void anchorPointSFCT(final Graphics aGraphics, final int aMode, final ILcdGXYContext aContext, final Point aPoint) throws TLcdNoBoundsException {
    ILcdGXYPainter gxyPainter = acquirePainter();
    try {
      gxyPainter.anchorPointSFCT(aGraphics, aMode, aContext, aPoint);
    } finally {
      release(gxyPainter);
    }
  }

  public boolean supportSnap(final Graphics aGraphics, final ILcdGXYContext aContext) {
    ILcdGXYPainter gxyPainter = acquirePainter();
    boolean supportSnap = gxyPainter.supportSnap(aGraphics, aContext);
    release(gxyPainter);
    return supportSnap;
  }

  public Object snapTarget(final Graphics aGraphics, final ILcdGXYContext aContext) {
    ILcdGXYPainter gxyPainter = acquirePainter();
    Object object = gxyPainter.snapTarget(aGraphics, aContext);
    release(gxyPainter);
    return object;
  }

  public Cursor getCursor(final Graphics aGraphics, final int aMode, final ILcdGXYContext aContext) {
    ILcdGXYPainter gxyPainter = acquirePainter();
    Cursor cursor = gxyPainter.getCursor(aGraphics, aMode, aContext);
    release(gxyPainter);
    return cursor;
  }

  public String getDisplayName() {
    if (wrapped instanceof ILcdGXYPainter) {
      return ((ILcdGXYPainter) wrapped).getDisplayName();
    } else {
      return ((ILcdGXYEditor) wrapped).getDisplayName();
    }
  }

  public void addPropertyChangeListener(final PropertyChangeListener aPropertyChangeListener) {
    if (wrapped instanceof ILcdGXYPainter) {
      ((ILcdGXYPainter) wrapped).addPropertyChangeListener(aPropertyChangeListener);
    } else {
      ((ILcdGXYEditor) wrapped).addPropertyChangeListener(aPropertyChangeListener);
    }
  }

  public void removePropertyChangeListener(final PropertyChangeListener aPropertyChangeListener) {
    if (wrapped instanceof ILcdGXYPainter) {
      ((ILcdGXYPainter) wrapped).removePropertyChangeListener(aPropertyChangeListener);
    } else {
      ((ILcdGXYEditor) wrapped).removePropertyChangeListener(aPropertyChangeListener);
    }
  }

  /**
   * The forwarder is attached for this call only and removed in finally; without the removal it
   * would stay registered on the pooled editor after the call.
   */
  public boolean edit(final Graphics aGraphics, final int aMode, final ILcdGXYContext aContext) {
    ILcdGXYEditor gxyEditor = acquireEditor();
    boolean changed;

    if (gxyEditor instanceof ILcdUndoableSource) {
      ILcdUndoableSource undoableSource = (ILcdUndoableSource) gxyEditor;
      undoableSource.addUndoableListener(undoListener);
    }

    try {
      changed = gxyEditor.edit(aGraphics, aMode, aContext);
    } finally {
      if (gxyEditor instanceof ILcdUndoableSource) {
        ILcdUndoableSource undoableSource = (ILcdUndoableSource) gxyEditor;
        undoableSource.removeUndoableListener(undoListener);
      }
    }

    release(gxyEditor);
    return changed;
  }

  /**
   * A wrapped painter that is not an editor reports 0.
   */
  public int getCreationClickCount() {
    if (wrapped instanceof ILcdGXYEditor) {
      return ((ILcdGXYEditor) wrapped).getCreationClickCount();
    } else {
      return 0;
    }
  }

  public boolean acceptSnapTarget(final Graphics aGraphics, final ILcdGXYContext aContext) {
    ILcdGXYEditor gxyEditor = acquireEditor();
    boolean accepted = gxyEditor.acceptSnapTarget(aGraphics, aContext);
    release(gxyEditor);
    return accepted;
  }

  public Object clone() {
    return new PooledGXYPainterEditor(this);
  }

  /**
   * Has no synchronization of its own because it is only touched from acquire and release, which
   * hold the pool's monitor.
   */
  private static class PainterLock {
    private boolean fLocked;

    public PainterLock(final boolean aLocked) {
      fLocked = aLocked;
    }

    public boolean isLocked() {
      return fLocked;
    }

    public void setLocked(final boolean aLocked) {
      fLocked = aLocked;
    }
  }

  private static class UndoableForwarder implements ILcdUndoableListener {

    private TLcdUndoSupport undoSupport;

    public UndoableForwarder(TLcdUndoSupport aUndoSupport) {
      undoSupport = aUndoSupport;
    }

    /**
     * Re-fires the undoable rather than the event, so listeners added through addUndoableListener
     * get a new event from this object's undo support.
     */
    public void undoableHappened(TLcdUndoableEvent aUndoableEvent) {
      undoSupport.fireUndoableHappened(aUndoableEvent.getUndoable());
    }
  }
}
