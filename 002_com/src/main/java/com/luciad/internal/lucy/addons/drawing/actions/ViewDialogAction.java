package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.MessageDialogs;
import com.luciad.internal.lucy.gui.UndoableAction;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Frame;

/**
 * <p/>
 * Represents an action that requires an associated {@link #setView(ILcdView) View} to display some sort of interactive dialog.
 * The View can be used as argument to a dialog's Message Box.
 */
abstract class ViewDialogAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends UndoableAction implements ILcdAction {

  /**
   * May be null. showMessage then shows its dialog without an owner frame.
   */
  private S view;

  /**
   * Returns the view to use
   *
   * @return the view to use
   */
  public S getView() {
    return view;
  }

  /**
   * Sets the view to use.
   *
   * @param aView a view
   */
  public void setView(final S aView) {
    view = aView;
  }

  /**
   * Shows a message to the user, possibly within the context of a particular view
   *
   * @param aMessage The message to be displayed
   */
  protected void showMessage(String aMessage) {
    // Stays null when no view is set, so the message has no parent window.
    Frame frame = null;
    if (getView() != null) {
      frame = TLcdAWTUtil.findParentFrame(getView());
    }
    MessageDialogs.showMessage(aMessage, 0, this, frame);
  }
}
