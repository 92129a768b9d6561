/*
 * Pans a GXY view by stored deltaX/deltaY offsets and tells registered undo listeners about each
 * completed pan. actionPerformed feeds the stored properties into doPan; callers can also invoke
 * doPan directly with other values.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.gui.ALcdAction;
import com.luciad.gui.ActionInterface;
import com.luciad.gui.Icons;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.util.PanUndoable;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.event.ActionEvent;

/**
 * Action that pans a GXY view by a configured delta and reports the pan as an undoable.
 */
public class PanAction extends ALcdAction implements ActionInterface, UndoableSource {

  private static Logger sLogger = LoggerFactory.getLogger(PanAction.class.getName());

  private ILcdGXYView gxyView;
  private int deltaX = 0;
  private int deltaY = 0;
  /**
   * Listeners register here, and every undoable this action produces goes out through it.
   */
  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);

  /**
   * Constructs a new pan action.
   */
  public PanAction() {
    setName("Pan");
    setIcon(Icons.loadIcon("hand"));
  }


  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    // The view starts as null, so until setGXYView is called every action only logs an error.
    doPan(getDeltaX(), getDeltaY(), getGXYView());
  }

  public void doPan(int aDeltaX, int aDeltaY, ILcdGXYView aGXYView) {
    if (aGXYView == null) {
      sLogger.error("doPan: cannot perform: GXYView property is null");
      return;
    }

    // A zero delta on both axes moves nothing, so no undoable is made. A delta of (0, 5) still
    // pans.
    if (aDeltaX == 0 && aDeltaY == 0) {
      sLogger.warn("doPan: DeltaX and DeltaY properties = 0");
      return;
    }

    // Created before panBy and finished after it, so the undoable spans exactly this one pan.
    PanUndoable panUndoable = new PanUndoable("Pan View", aGXYView);
    aGXYView.panBy(aDeltaX, aDeltaY, true);
    panUndoable.finish();
    // Only an undoable that can be undone reaches listeners. Otherwise it is discarded with die().
    if (panUndoable.canUndo()) {
      undoSupport.fireUndoableHappened(panUndoable);
    } else {
      panUndoable.die();
    }
  }

  @Override
  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.addUndoableListener(aUndoableListener);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.removeUndoableListener(aUndoableListener);
  }

  protected void fireUndoableHappened(ILcdUndoable aUndoable) {
    undoSupport.fireUndoableHappened(aUndoable);
  }

  public void setGXYView(ILcdGXYView aGXYView) {
    this.gxyView = aGXYView;
  }

  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  public void setDeltaX(int aDeltaX) {
    this.deltaX = aDeltaX;
  }

  public int getDeltaX() {
    return deltaX;
  }

  public void setDeltaY(int aDeltaY) {
    this.deltaY = aDeltaY;
  }

  public int getDeltaY() {
    return deltaY;
  }
}
