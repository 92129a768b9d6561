package com.luciad.internal.lucy.addons.drawing.painters;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdUndoSupport;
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
 * Painter and editor that forwards every call to a free copy of a lead painter or editor, taken from a pool.
 * When no free copy is available, a new copy of the lead painter/editor is created and added to the pool,
 * so the same instance can be used for several objects at a time.
 * <p/>
 * The PooledPainter takes care of this in a transparent way.
 */
public class PooledPainter implements ILcdUndoableSource, ILcdGXYPainter, ILcdGXYEditor {

  /**
   * Each pooled copy sits at the same index in pool and poolEntries, so both lists must only grow
   * through addToPool.
   */
  private final ArrayList pool = new ArrayList();
  /**
   * Maps a pooled copy to its entry so releasePainter can find it without a scan.
   */
  private final HashMap poolIndex = new HashMap();
  private final ArrayList poolEntries = new ArrayList();
  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);
  /**
   * Re-fires undoables from whichever pooled copy is editing, so listeners register once on this
   * object.
   */
  private ILcdUndoableListener undoListener = new UndoableForwarder(undoSupport);
  private Object painter;
  private Object object;

  /**
   * Creates a pooled painter for the given lead painter.
   *
   * @param painter the lead painter to use.
   */
  public PooledPainter(ILcdGXYPainter painter) {
    this.painter = painter;
  }

  /**
   * Creates a pooled editor for the given lead editor.
   *
   * @param editor the lead editor to use.
   */
  public PooledPainter(ILcdGXYEditor editor) {
    this.painter = editor;
  }

  /**
   * Creates a new pooled painter/editor based on the lead painter/editor from a different pooled painter/editor.
   *
   * @param pooledPainter the pooled painter/editor to copy the lead painter/editor and current object from
   */
  public PooledPainter(PooledPainter pooledPainter) {
    this.painter = pooledPainter.painter;

    // The pool is not shared: the new instance starts empty and creates its own copies of the lead
    // on demand.
    setObject(pooledPainter.getObject());
  }

  public void addUndoableListener(ILcdUndoableListener undoableListener) {
    undoSupport.addUndoableListener(undoableListener);
  }

  public void removeUndoableListener(ILcdUndoableListener undoableListener) {
    undoSupport.removeUndoableListener(undoableListener);
  }

  /**
   * Keeps the three collections in step; the copy is added already in use when acquirePainter
   * hands it out at once.
   */
  private void addToPool(Object pair, boolean inUse) {
    PoolEntry poolEntry = new PoolEntry(inUse);
    pool.add(pair);
    poolIndex.put(pair, poolEntry);
    poolEntries.add(poolEntry);
  }

  /**
   * The lead is either a painter or an editor, so it is cloned through whichever interface it
   * implements.
   */
  private Object copyPainter(Object pair) {
    if (pair instanceof ILcdGXYPainter) {
      return ((ILcdGXYPainter) pair).clone();
    } else {
      return ((ILcdGXYEditor) pair).clone();
    }
  }

  /**
   * Returns the first free copy, or clones the lead when all are busy, so the pool size equals the
   * highest number of calls running at the same time. Copies are never removed.
   */
  private synchronized Object acquirePainter() {
    int sz = pool.size();

    for (int i = 0; i < sz; i++) {
      PoolEntry poolEntry = (PoolEntry) poolEntries.get(i);
      if (!poolEntry.isInUse()) {
        poolEntry.setInUse(true);
        return pool.get(i);
      }
    }

    //Not available. Create a new entry
    //Create a copy of the lead painter
    Object copyEntry = copyPainter(painter);
    addToPool(copyEntry, true);
    return copyEntry;
  }

  /**
   * A copy that did not come from this pool has no entry and is ignored.
   */
  private synchronized void releasePainter(Object pair) {
    PoolEntry poolEntry = (PoolEntry) poolIndex.get(pair);
    if (poolEntry != null) {
      poolEntry.setInUse(false);
    }
  }

  /**
   * Each call binds the copy to the current object, because a reused copy still holds whatever
   * object it last served.
   */
  private ILcdGXYPainter acquireAsPainter() {
    ILcdGXYPainter pooled = (ILcdGXYPainter) acquirePainter();
    pooled.setObject(getObject());
    return pooled;
  }

  /**
   * Fails with ClassCastException when the lead is only a painter.
   */
  private ILcdGXYEditor acquireAsEditor() {
    ILcdGXYEditor editor = (ILcdGXYEditor) acquirePainter();
    editor.setObject(getObject());
    return editor;
  }

  public void setObject(Object object) {
    this.object = object;
  }

  public Object getObject() {
    return object;
  }

  public void paint(Graphics graphics, int i, ILcdGXYContext context) {
    ILcdGXYPainter pair = acquireAsPainter();
    pair.paint(graphics, i, context);
    // This is not in a finally block, so a throwing paint leaves the copy marked in use and a
    // later call clones a new one.
    releasePainter(pair);
  }

  public void boundsSFCT(Graphics graphics, int i, ILcdGXYContext context, ILcd2DEditableBounds shape) throws TLcdNoBoundsException {
    ILcdGXYPainter pair = acquireAsPainter();
    try {
      pair.boundsSFCT(graphics, i, context, shape);
    }
    finally {
      releasePainter(pair);
    }
  }

  public boolean isTouched(Graphics graphics, int i, ILcdGXYContext context) {
    ILcdGXYPainter pair = acquireAsPainter();
    boolean touched = pair.isTouched(graphics, i, context);
    releasePainter(pair);
    return touched;
  }

  public void anchorPointSFCT(Graphics graphics, int i, ILcdGXYContext context, Point point) throws TLcdNoBoundsException {
    ILcdGXYPainter pair = acquireAsPainter();
    try {
      pair.anchorPointSFCT(graphics, i, context, point);
    }
    finally {
      releasePainter(pair);
    }
  }

  public boolean supportSnap(Graphics graphics, ILcdGXYContext context) {
    ILcdGXYPainter pair = acquireAsPainter();
    boolean b = pair.supportSnap(graphics, context);
    releasePainter(pair);
    return b;
  }

  public Object snapTarget(Graphics graphics, ILcdGXYContext context) {
    ILcdGXYPainter pair = acquireAsPainter();
    Object snapTarget = pair.snapTarget(graphics, context);
    releasePainter(pair);
    return snapTarget;
  }

  public Cursor getCursor(Graphics graphics, int i, ILcdGXYContext context) {
    ILcdGXYPainter pair = acquireAsPainter();
    Cursor cursor = pair.getCursor(graphics, i, context);
    releasePainter(pair);
    return cursor;
  }

  /**
   * Lead-level queries go to the lead directly; they don't depend on the current object.
   */
  public String getDisplayName() {
    if (painter instanceof ILcdGXYPainter) {
      return ((ILcdGXYPainter) painter).getDisplayName();
    } else {
      return ((ILcdGXYEditor) painter).getDisplayName();
    }
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    if (painter instanceof ILcdGXYPainter) {
      ((ILcdGXYPainter) painter).addPropertyChangeListener(l);
    } else {
      ((ILcdGXYEditor) painter).addPropertyChangeListener(l);
    }
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    if (painter instanceof ILcdGXYPainter) {
      ((ILcdGXYPainter) painter).removePropertyChangeListener(l);
    } else {
      ((ILcdGXYEditor) painter).removePropertyChangeListener(l);
    }
  }

  /**
   * The undo listener is attached only while this edit runs, so undoables from the copy reach this
   * object's listeners and the copy stays unbound when it goes back to the pool.
   */
  public boolean edit(Graphics graphics, int i, ILcdGXYContext context) {
    ILcdGXYEditor e = acquireAsEditor();
    if (e instanceof ILcdUndoableSource){
      ((ILcdUndoableSource)e).addUndoableListener(undoListener);
    }
    boolean edit;
    try {
      edit = e.edit(graphics, i, context);
    }
    finally {
      if (e instanceof ILcdUndoableSource){
        ((ILcdUndoableSource)e).removeUndoableListener(undoListener);
      }
    }
    releasePainter(e);
    return edit;
  }

  /**
   * A pure painter has no creation clicks, so 0 is returned.
   */
  public int getCreationClickCount() {
    if (painter instanceof ILcdGXYEditor) {
      return ((ILcdGXYEditor) painter).getCreationClickCount();
    }

    return 0;
  }

  public boolean acceptSnapTarget(Graphics graphics, ILcdGXYContext context) {
    ILcdGXYEditor editor = acquireAsEditor();
    boolean b = editor.acceptSnapTarget(graphics, context);
    releasePainter(editor);
    return b;
  }

  @Override
  public Object clone() {
    return new PooledPainter(this);
  }
}
