/*
 * Base for this package's AWT dialogs. A dialog centers itself on its parent when shown, which the
 * three-argument constructor turns on. Closing the window disposes it through
 * DialogWindowListener, and every dispose brings the owner frame back to the front.
 */
package com.luciad.gui.dialog;

import com.luciad.gui.GraphicsUtil;

import java.awt.Dialog;
import java.awt.Frame;

class BaseDialog extends Dialog {
  protected boolean centerOnShow;
  public BaseDialog(Frame frame, String title, boolean modal){
    this(frame, title, true, modal);
  }
  public BaseDialog(Frame frame, String title, boolean centerOnShow, boolean modal) {
    super(frame,title, modal);
    setCenterOnShow(centerOnShow);
    addWindowListener(new DialogWindowListener(this));
  }
  public void setCenterOnShow(boolean b){
    centerOnShow=b;
  }
  @Override
  public void dispose(){
    // The owner frame is found first and raised after this dialog has been disposed.
    Frame owner=GraphicsUtil.findFrameFor(this);
    super.dispose();
    owner.toFront();
  }
  @Override
  public void setModal(boolean modal){
    super.setModal(modal);
  }
  @Override
  public void setVisible(boolean visible){
    // Centering happens only when the dialog is being shown, never when it is hidden.
    if(centerOnShow==true && visible==true)
      GraphicsUtil.centerOnParent(this);
    super.setVisible(visible);
  }
}
