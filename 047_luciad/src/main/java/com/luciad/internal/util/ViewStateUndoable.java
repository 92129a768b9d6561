package com.luciad.internal.util;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.gui.UndoableBase;
import com.luciad.internal.samples.common.view.ScaleUtils;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Point;
import java.lang.ref.SoftReference;

/**
 * An undoable that keeps track of the state of the view: center point, scales and visible area.
 * <p>
 * The view will be referenced using a {@link SoftReference}.
 *
 */
public class ViewStateUndoable extends UndoableBase {

  /**
   * A soft reference lets the view be collected under memory pressure. restoreView reports that
   * case as an UndoRedoException.
   */
  private final SoftReference viewRef;

  private final Point initialViewPoint;
  private final ILcdPoint initialViewShape;
  private final double initialHorizontalScale;
  private final double initialVerticalScale;

  private Point finalViewPoint;
  private ILcdPoint finalViewShape;
  private double finalHorizontalScale;
  private double finalVerticalScale;

  /**
   * Creates a new instance, and remembers the given view's initial center, scales and visible area.
   *
   * @param aPresentationName the presentation name
   * @param aView             the view
   */
  public ViewStateUndoable(String aPresentationName, ILcdGXYView aView) {
    super(aPresentationName);
    Preconditions.requireNonNull(aView, "The view for the undoable should not be null");
    viewRef = new SoftReference(aView);
    // Clones are stored so that later changes to the view's own point and area objects cannot
    // alter the recorded state.
    initialViewPoint = (Point) aView.getCenterPoint().clone();
    initialViewShape = (ILcdPoint) aView.getVisibleArea().clone();
    initialHorizontalScale = ScaleUtils.getHorizontalScale(aView);
    initialVerticalScale = ScaleUtils.getVerticalScale(aView);
  }

  /**
   * Ends the recording of the state, and stores the view's center, scales and visible area at this moment.
   * <p>
   * This method has to be called before this undoable can be redone.
   * </p>
   */
  public void finish() {
    // Must run before redo. Until then the final fields are null and 0, and redo would restore
    // those.
    ILcdGXYView view = (ILcdGXYView) viewRef.get();
    if (view == null) {
      throw new IllegalStateException("The view was already GC'ed, which should never be possible");
    }
    finalViewPoint = (Point) view.getCenterPoint().clone();
    finalViewShape = (ILcdPoint) view.getVisibleArea().clone();
    finalHorizontalScale = ScaleUtils.getHorizontalScale(view);
    finalVerticalScale = ScaleUtils.getVerticalScale(view);
  }

  @Override
  protected void undoImpl() throws TLcdCannotUndoRedoException {
    restoreView(initialViewPoint, initialViewShape, initialHorizontalScale, initialVerticalScale);
  }

  @Override
  protected void redoImpl() throws TLcdCannotUndoRedoException {
    restoreView(finalViewPoint, finalViewShape, finalHorizontalScale, finalVerticalScale);
  }

  private void restoreView(Point aCenterPoint, ILcdPoint aVisibleArea, double aHorizontalScale, double aVerticalScale) {
    ILcdGXYView view = getGXYView();
    if (view == null) {
      // The view has been unreferenced due to memory constraints.
      throw new TLcdCannotUndoRedoException("The view was unreferenced due to memory constraints.");
    }
    // The auto-update setting is remembered first so the finally block can restore it even when
    // one of the setters throws. A single invalidate then replaces one repaint per setter.
    boolean autoUpdate = view.isAutoUpdate();

    try {
      // Temporarily turn off automatic updates while the view state is restored.
      view.setAutoUpdate(false);
      view.setCenterPoint(aCenterPoint);
      view.setVisibleArea(aVisibleArea);
      view.setScaleBetween(aHorizontalScale, aVerticalScale, false, false);
    } finally {
      // Restore the original automatic update setting.
      view.setAutoUpdate(autoUpdate);
      if (autoUpdate) {
        // Update the view once with the restored state.
        view.invalidate(true, this, "Undid view changes");
      }
    }
  }

  /**
   * Returns the view assigned to this undoable.
   *
   * @return the view assigned to this undoable.
   */
  private ILcdGXYView getGXYView() {
    return (ILcdGXYView) viewRef.get();
  }

  @Override
  protected void dieImpl() {
    // Releasing the view on die means any later undo or redo throws UndoRedoException.
    viewRef.clear();
  }
}
