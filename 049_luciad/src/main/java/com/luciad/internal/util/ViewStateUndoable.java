package com.luciad.internal.util;

import com.luciad.gui.ALcdUndoable;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.view.gxy.TLinGXYViewUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Point;
import java.lang.ref.SoftReference;

/**
 * An undoable implementation that allows undoing changes to a view's state.  Note that this
 * implementation only stores a soft reference to the view as to not preclude garbage
 * collection. This might, however, prevent the ability to undo view state changes if the view is
 * de-referenced in the underlying application.
 */
public class ViewStateUndoable extends ALcdUndoable {

  private final SoftReference viewReference;
  private final Point originalViewOrigin;
  private final ILcdPoint originalWorldOrigin;
  private final double originalScaleX;
  private final double originalScaleY;

  private Point finalViewOrigin;
  private ILcdPoint finalWorldOrigin;
  private double finalScaleX;
  private double finalScaleY;

  /**
   * Constructs an undoable that the will allow undoing of changes to the given view.
   * <p/>
   * This constructor stores the current view state as the original state to be restored during
   * an undo operation.
   *
   * @param aDisplayName The name by which the undoable can be identified
   * @param aGXYView     The GXY view that was modifed
   */
  public ViewStateUndoable(String aDisplayName, ILcdGXYView aGXYView) {
    super(aDisplayName);
    TLinCheck.checkNotNull(aGXYView, "The view for the undoable should not be null");
    // If you ever want to undo a view change, you'd better have a view to work on!
    viewReference = new SoftReference(aGXYView);

    // Clones, so later changes to the view do not alter the stored original state.
    originalViewOrigin = (Point) aGXYView.getViewOrigin().clone();
    originalWorldOrigin = (ILcdPoint) aGXYView.getWorldOrigin().clone();
    originalScaleX = TLinGXYViewUtil.getScaleX(aGXYView);
    originalScaleY = TLinGXYViewUtil.getScaleY(aGXYView);
  }

  /**
   * Must be called to complete the undoable.
   * <p/>
   * This method will store the current view state as the final state to be restored during a redo
   * operation.
   */
  public void finish() {
    ILcdGXYView view = (ILcdGXYView) viewReference.get();

    if (view == null) {
      throw new IllegalStateException("The view was already GC'ed, which should never be possible");  //NON-NLS
    }

    // Until this runs, the final fields are null or zero, and redo has nothing meaningful to
    // restore.
    finalViewOrigin = (Point) view.getViewOrigin().clone();
    finalWorldOrigin = (ILcdPoint) view.getWorldOrigin().clone();
    finalScaleX = TLinGXYViewUtil.getScaleX(view);
    finalScaleY = TLinGXYViewUtil.getScaleY(view);
  }

  @Override
  protected void undoImpl() throws TLcdCannotUndoRedoException {
    restoreViewState(originalViewOrigin, originalWorldOrigin, originalScaleX, originalScaleY);
  }

  @Override
  protected void redoImpl() throws TLcdCannotUndoRedoException {
    restoreViewState(finalViewOrigin, finalWorldOrigin, finalScaleX, finalScaleY);
  }

  private void restoreViewState(Point aViewOrigin, ILcdPoint aWorldOrigin, double aScaleX, double aScaleY) {
    ILcdGXYView view = getGXYView();
    if (view == null) {
      throw new TLcdCannotUndoRedoException("The view was unreferenced due to memory constraints."); //NON-NLS
    }
    boolean to_restore = view.isAutoUpdate();
    try {
      // Auto-update is turned off so the origin and scale setters do not each trigger a repaint.
      // The previous setting is restored in finally, even on failure.
      view.setAutoUpdate(false);
      view.setViewOrigin(aViewOrigin);
      view.setWorldOrigin(aWorldOrigin);
      TLinGXYViewUtil.setScale(view, aScaleX, aScaleY, false, false);
    } finally {
      view.setAutoUpdate(to_restore);
      // A single invalidation is issued, and only if auto-update was on, because otherwise the
      // view's owner controls repainting.
      if (to_restore) {
        view.invalidate(true, this, "Undid view changes"); //NON-NLS
      }
    }
  }

  private ILcdGXYView getGXYView() {
    return (ILcdGXYView) viewReference.get();
  }

  @Override
  protected void dieImpl() {
    // After die, the reference is gone, so any later undo or redo throws
    // TLcdCannotUndoRedoException.
    viewReference.clear();
  }
}
