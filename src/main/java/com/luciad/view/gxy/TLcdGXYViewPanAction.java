package com.luciad.view.gxy;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.event.ActionEvent;

/**
 * This panning <code>ILcdAction</code> pans the attached GXYView.<br>
 * You can specify the pan distance, the GXYView to pan, as well as the name and icon
 * of the action.
 * <p/>
 *
 * @see #setDeltaX
 * @see #setDeltaY
 * @see #setGXYView
 * @see #setName
 * @see #setIcon
 */
public class TLcdGXYViewPanAction extends ALcdAction implements ILcdAction, ILcdUndoableSource {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYViewPanAction.class.getName());
  /**
   * Both deltas start at 0, so doPan does nothing until at least one is set.
   */
  private int fDeltaX = 0;
  private int fDeltaY = 0;
  private ILcdGXYView gxyView;

  /**
   * The support for the undoable objects.
   */
  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);

  /**
   * Creates a new TLcdGXYViewPanAction with "Pan" as name, and with
   * a pan GUI icon set as its icon.
   */
  public TLcdGXYViewPanAction() {
    setName("Pan");
    // This TLcdGUIIcon id is taken as given.
    setIcon(new TLcdGUIIcon((short) 10));
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    // The current property values are read on every action, so later setter calls affect the next
    // pan.
    doPan(getDeltaX(), getDeltaY(), getGXYView());
  }

  /**
   * Pans the GXYView and fires an undoable for the pan when it can be undone.
   * This method can be overridden to perform custom actions.
   *
   * @param aDeltaX the value of the dXPixels parameter used when panning the view.
   * @param aDeltaY the value of the dYPixels parameter used when panning the view.
   * @param aGXYView the GXYView to pan
   * @see com.luciad.view.gxy.ILcdGXYView#pan(int, int, boolean)
   */
  public void doPan(int aDeltaX, int aDeltaY, com.luciad.view.gxy.ILcdGXYView aGXYView) {

    if (aGXYView == null) {
      sLogger.error("doPan: cannot perform: GXYView property is null");
      return;
    }
    // A zero-length pan is skipped, so no undoable is created or fired for it.
    if ((aDeltaX == 0) && (aDeltaY == 0)) {
      sLogger.warn("doPan: DeltaX and DeltaY properties = 0");
      return;
    }
    // The undoable records the view state before the pan, so it has to be created before pan is
    // called.
    com.luciad.internal.util.ViewStateUndoable undoable = new com.luciad.internal.util.ViewStateUndoable("Pan View", aGXYView);
    aGXYView.pan(aDeltaX, aDeltaY, true);
    // finish records the state after the pan, and must come after pan and before canUndo.
    undoable.finish();
    // Listeners are told only when the pan actually changed something that can be undone;
    // otherwise the undoable is released with die.
    if (undoable.canUndo()) {
      undoSupport.fireUndoableHappened(undoable);
    } else {
      undoable.die();
    }
  }

  @Override
  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.addUndoableListener(aListener);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.removeUndoableListener(aListener);
  }

  protected void fireUndoableHappened(ILcdUndoable aUndoable) {
    undoSupport.fireUndoableHappened(aUndoable);
  }

  /**
   * Sets the GXYView to pan.
   *
   * @param aGXYView the new GXYView.
   */
  public void setGXYView(ILcdGXYView aGXYView) {
    gxyView = aGXYView;
  }

  /**
   * Returns the attached GXYView.
   *
   * @return the GXYView.
   */
  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  /**
   * Sets the pan distance in view pixels in the x-direction.
   *
   * @param aDeltaX the distance to pan in the x-direction in view pixels.
   * @see #getDeltaX
   */
  public void setDeltaX(int aDeltaX) {
    fDeltaX = aDeltaX;
  }

  /**
   * Returns the distance to pan in the x-direction in view pixels.
   *
   * @return the distance to pan.
   * @see #setDeltaX
   */
  public int getDeltaX() {
    return fDeltaX;
  }

  /**
   * Sets the pan distance in view pixels in the y-direction.
   *
   * @param aDeltaY the distance to pan in the y-direction in view pixels.
   * @see #getDeltaY
   */
  public void setDeltaY(int aDeltaY) {
    fDeltaY = aDeltaY;
  }

  /**
   * Returns the distance to pan in the y-direction in view pixels.
   *
   * @return the distance to pan.
   * @see #setDeltaY
   */
  public int getDeltaY() {
    return fDeltaY;
  }
}
