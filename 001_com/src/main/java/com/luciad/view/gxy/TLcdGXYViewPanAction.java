package com.luciad.view.gxy;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.event.ActionEvent;

/**
 * This action will pan the associated <code>TLcdGXYView</code> using the DeltaX, DeltaY values when it is triggered.
 */
public class TLcdGXYViewPanAction extends ALcdAction implements ILcdAction, ILcdUndoableSource {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYViewPanAction.class.getName());

  /**
   * Constructs a new <code>TLcdGXYViewPanAction</code> without an
   * associated view.
   */
  public TLcdGXYViewPanAction() {
    setName("Pan");
    setIcon(TLcdIconFactory.create("hand"));
  }

  //Properties
  private ILcdGXYView gxyView;
  /**
   * Both deltas start at 0, so by default actionPerformed only logs a warning and does not pan.
   */
  private int fDeltaX = 0;
  private int fDeltaY = 0;

  /**
   * Pans the view of this action by the DeltaX and DeltaY properties.
   */
  public void actionPerformed(ActionEvent aActionEvent) {
    doPan(getDeltaX(), getDeltaY(), getGXYView());
  }

  /**
   * Performs a pan operation in the view.
   *
   * @param aDeltaX Indicates how far left or right the view should be panned.
   * @param aDeltaY Indicates how far up or down the view should be panned.
   * @param aGXYView The view to pan.
   */
  public void doPan(int aDeltaX, int aDeltaY, ILcdGXYView aGXYView) {
    // With no view, or with a zero delta in both directions, nothing is panned and no undoable is
    // fired; only a log entry is written.
    if (aGXYView == null) {
      sLogger.error("doPan: cannot perform: GXYView property is null");
      return;
    } else if (aDeltaX == 0 && aDeltaY == 0) {
      sLogger.warn("doPan: DeltaX and DeltaY properties = 0");
      return;
    }
    // The undoable is created before the pan, so it can hold the view state from before the move.
    com.luciad.internal.util.GXYViewUndoable undoable = new com.luciad.internal.util.GXYViewUndoable("Pan View", aGXYView);
    aGXYView.pan(aDeltaX, aDeltaY, true);
    // finish is called after the pan, so the undoable also holds the state after the move.
    undoable.finish();
    // An undoable is published to listeners only if it can undo. Otherwise it is discarded with
    // die so it cannot be used later.
    if (undoable.canUndo()) {
      undoSupport.fireUndoableHappened(undoable);
    } else {
      undoable.die();
    }
  }

  /**
   * Keeps the undoable listeners and notifies them.
   */
  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);

  /**
   * Adds a listener that is notified each time an undoable takes place.
   */
  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.addUndoableListener(aListener);
  }

  /**
   * Removes an undoable listener.
   */
  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.removeUndoableListener(aListener);
  }


  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  public int getDeltaX() {
    return fDeltaX;
  }

  public int getDeltaY() {
    return fDeltaY;
  }

  public void setGXYView(ILcdGXYView aGXYView) {
    gxyView = aGXYView;
  }

  public void setDeltaX(int aDeltaX) {
    fDeltaX = aDeltaX;
  }

  public void setDeltaY(int aDeltaY) {
    fDeltaY = aDeltaY;
  }
}
