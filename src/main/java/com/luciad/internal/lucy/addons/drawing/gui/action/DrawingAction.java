/*
 * Base for drawing actions that keeps the view they act on and reports errors through a modal
 * error message dialog.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdUserDialog;
import com.luciad.internal.lucy.gui.UndoableAction;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Frame;

import javax.swing.JOptionPane;

abstract class DrawingAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends UndoableAction implements ILcdAction {

  private S view;

  public S getView() {
    return view;
  }

  public void setView(S aView) {
    this.view = aView;
  }

  protected void handleError(final String aErrorMessage) {
    // Without a view the dialog gets no parent frame; otherwise the frame that contains the view
    // is used.
    Frame parent = null;
    if (getView() != null) {
      parent = TLcdAWTUtil.findParentFrame(getView());
    }
    TLcdUserDialog.message(aErrorMessage, JOptionPane.ERROR_MESSAGE, this, parent);

  }

}
