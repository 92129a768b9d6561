package com.luciad.beans.swing;

import com.luciad.beans.ILcdBeanEditor;
import com.luciad.beans.ILcdPropertyDialog;
import com.luciad.beans.TLcdPropertyDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Window;
import java.beans.PropertyEditor;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * The <code>TLcdPropertyDialogSW</code> extends the <code>TLcdPropertyDialog</code>, but
 * SWING versions of the top-level components are used to implement the dialog.
 * <li>javax.swing.JFrame
 * <li>javax.swing.JDialog
 *
 */
public class TLcdPropertyDialogSW extends TLcdPropertyDialog implements ILcdPropertyDialog {

  /**
   * Creates a property dialog that uses a bean editor.
   * @param aBeanEditor the bean editor for the PropertyEditor
   * @param aBeanEditorComponent the corresponding GUI component
   * @param aParentFrame The parent frame of this modal dialog. Can be <code>null</code>
   * @param aTitle the title for the dialog
   * @param aDialogModal tells if this a modal dialog
   */
  public TLcdPropertyDialogSW( ILcdBeanEditor aBeanEditor, Component aBeanEditorComponent, Frame aParentFrame, String aTitle, boolean aDialogModal ) {
    // Passes everything through; the Swing top-level windows come from the create methods
    // overridden below.
    super(aBeanEditor, aBeanEditorComponent, aParentFrame, aTitle, aDialogModal);
  }

  public TLcdPropertyDialogSW( PropertyEditor aPropertyEditor, Frame aParentFrame, boolean aDialogModal ) {
    // Uses the title inherited from TLcdPropertyDialog.
    super( aPropertyEditor, aParentFrame, defaultTitle, aDialogModal );
  }

  protected TLcdPropertyDialogSW( PropertyEditor aPropertyEditor, Frame aParentFrame, String aTitle, boolean aDialogModal ) {
    super( aPropertyEditor, aParentFrame, aTitle, aDialogModal );
  }

  protected Dialog createDialog(Frame aParentFrame, String aTitle, boolean aDialogModal) {
    // JDialog extends Dialog, so the Swing dialog satisfies the AWT return type the superclass
    // expects.
    return new JDialog(aParentFrame, aTitle, aDialogModal);
  }

  protected Dialog createDialog(Frame aParentFrame, boolean aDialogModal) {
    return new JDialog(aParentFrame, aDialogModal);
  }

  protected Frame createFrame(String aTitle) {
    return new JFrame(aTitle);
  }

  protected void addComponent(Window aDialog, Component aComponent, Object aConstraints) {
    // Swing top-level windows take children through their content pane, so the component is added
    // there rather than to the window itself.
    if (aDialog instanceof JDialog) {
      ((JDialog) aDialog).getContentPane().add(aComponent, aConstraints);
    }
    else if (aDialog instanceof JFrame) {
      ((JFrame) aDialog).getContentPane().add(aComponent, aConstraints);
    }
    else {
      // Plain AWT windows have no content pane and take the component directly.
      aDialog.add(aComponent, aConstraints);
    }
  }

  protected void setDialogLayout(Window aDialog, LayoutManager aLayoutManager) {
    // Same content pane rule as addComponent: a layout set directly on a JDialog or JFrame would
    // not govern its content pane.
    if (aDialog instanceof JDialog) {
      ((JDialog) aDialog).getContentPane().setLayout(aLayoutManager);
    }
    else if (aDialog instanceof JFrame) {
      ((JFrame) aDialog).getContentPane().setLayout(aLayoutManager);
    }
    else {
      aDialog.setLayout(aLayoutManager);
    }
  }

}
