package com.luciad.internal.util;

import com.luciad.gui.ALcdUndoable;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.view.gxy.TLinGXYViewUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Point;
import java.lang.ref.SoftReference;

import lombok.SneakyThrows;

/**
 * Undoable for changes to the view state. Supports tracking changes performed in the view, and the
 * ability to undo and redo any change. To initialize an undoable, construct it, then call the {@link #finish()} method
 * after the changes to the view have been made. After this, a call to either the {@link #undo()} or {@link #redo()}
 * method will restore the view state to what is is at construction time or when {@link #finish()} was called
 * respectively.
 *
 */
public class ViewStateUndoable extends ALcdUndoable {

  /**
   * A soft reference, so the undo history does not keep the view alive. Once it is cleared, undo
   * and redo throw TLcdCannotUndoRedoException.
   */
  private final SoftReference viewRef;
  private final Point undoViewOrigin;
  private final ILcdPoint undoWorldOrigin;
  private final double undoScaleX;
  private final double undoScaleY;

  private Point redoViewOrigin;
  private ILcdPoint redoWorldOrigin;
  private double redoScaleX;
  private double redoScaleY;

  @SneakyThrows
  public ViewStateUndoable(final String aDisplayName, final ILcdGXYView aGXYView) {
    super(aDisplayName);
    TLinCheck.checkNotNull(aGXYView, "The view for the undoable should not be null");
    viewRef = new SoftReference<>(aGXYView);
    // Stores copies, so later changes to the view's origin objects do not alter the stored undo
    // state.
    undoViewOrigin = (Point) aGXYView.getViewOrigin().clone();
    undoWorldOrigin = (ILcdPoint) aGXYView.getWorldOrigin().clone();
    undoScaleX = TLinGXYViewUtil.getScaleX(aGXYView);
    undoScaleY = TLinGXYViewUtil.getScaleY(aGXYView);
  }

  /** Store current view state so that it can be restored in {@link #redo()}. */
  @SneakyThrows
  public void finish() {
    // Must run before redo. Until then the redo origins are null and the redo scales are 0.
    ILcdGXYView view = getGXYView();
    if (view == null) {
      throw new IllegalStateException("The view was already GC'ed, which should never be possible");
    }
    redoViewOrigin = (Point) view.getViewOrigin().clone();
    redoWorldOrigin = (ILcdPoint) view.getWorldOrigin().clone();
    redoScaleX = TLinGXYViewUtil.getScaleX(view);
    redoScaleY = TLinGXYViewUtil.getScaleY(view);
  }

  @Override
  protected void undoImpl() throws TLcdCannotUndoRedoException {
    applyViewState(undoViewOrigin, undoWorldOrigin, undoScaleX, undoScaleY);
  }

  @Override
  protected void redoImpl() throws TLcdCannotUndoRedoException {
    applyViewState(redoViewOrigin, redoWorldOrigin, redoScaleX, redoScaleY);
  }

  private void applyViewState(Point aViewOrigin, ILcdPoint aWorldOrigin, double aScaleX, double aScaleY) {
    ILcdGXYView view = getGXYView();
    if (view == null) {
      throw new TLcdCannotUndoRedoException("The view was unreferenced due to memory constraints.");
    }
    boolean wasAutoUpdate = view.isAutoUpdate();
    try {
      // Auto-update is off while origin and scale are set, so the view is not updated for each
      // intermediate state.
      view.setAutoUpdate(false);
      view.setViewOrigin(aViewOrigin);
      view.setWorldOrigin(aWorldOrigin);
      TLinGXYViewUtil.setScale(view, aScaleX, aScaleY, false, false);
    } finally {
      // Restored in finally, so a failure part-way still leaves auto-update as it was. The view is
      // only invalidated when updates were enabled.
      view.setAutoUpdate(wasAutoUpdate);
      if (wasAutoUpdate) {
        view.invalidate(true, this, "Undid view changes");
      }
    }
  }

  private ILcdGXYView getGXYView() {
    return (ILcdGXYView) viewRef.get();
  }

  @Override
  protected void dieImpl() {
    // Releases the view once this undoable can no longer be undone or redone.
    viewRef.clear();
  }
}
