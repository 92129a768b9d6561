package com.luciad.beaneditor;

import com.luciad.beanedit.ComponentProvider;
import com.luciad.beanedit.EditableObject;
import com.luciad.beanedit.PropertyEditorDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Window;
import java.beans.PropertyEditor;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * {@code SwingPropertyDialog} is a property dialog that uses Swing windows
 * ({@code JDialog} and {@code JFrame}).
 */
@Deprecated
public class SwingPropertyDialog extends PropertyEditorDialog implements ComponentProvider {

  /**
   * Constructs a property dialog wrapping the EditableObject.
   *
   * @param aEditorModel EditableObject used as groundwork for the gui
   * @param aGui         the Gui
   * @param aOwner       the owner frame
   * @param aTitle       Title
   * @param aModal       can be modal or not
   */
  public SwingPropertyDialog(EditableObject aEditorModel, Component aGui, Frame aOwner, String aTitle, boolean aModal) {
    super(aEditorModel, aGui, aOwner, aTitle, aModal);
  }

  /**
   * Constructor for PropertyDialog based on PropertyEditor.
   * Simply calls the constructor of the super class.
   *
   * @param aEditor the PropertyEditor that defines the underlying data model
   * @param aFrame  Frame owner of dialog
   * @param aModal  modality
   */
  public SwingPropertyDialog(PropertyEditor aEditor, Frame aFrame, boolean aModal) {
    // defaultTitle is inherited from PropertyEditorDialog.
    super(aEditor, aFrame, defaultTitle, aModal);
  }

  /**
   * Constructs a PropertyDialog based on PropertyEditor, with a custom title.
   * Simply calls the constructor of the super class.
   *
   * @param aEditor PropertyEditor
   * @param aFrame  Frame owner of dialog
   * @param aTitle  a custom title for the PropertyEditor
   * @param aModal  modality
   */
  protected SwingPropertyDialog(PropertyEditor aEditor, Frame aFrame, String aTitle, boolean aModal) {
    super(aEditor, aFrame, aTitle, aModal);
  }

  //
  // Swing implementations of the window methods of the PropertyEditorDialog class.
  //

  @Override
  protected Dialog createDialog(Frame aFrame, String aTitle, boolean aModal) {
    // Returned as a Dialog; components and layouts must then go through addComponent and
    // setWindowLayout, because Swing windows hold their children in a content pane.
    JDialog dialog = new JDialog(aFrame, aTitle, aModal);
    return dialog;
  }

  @Override
  protected Dialog createDialog(Frame aFrame, boolean aModal) {
    JDialog dialog = new JDialog(aFrame, aModal);
    return dialog;
  }

  @Override
  protected Frame createFrame(String aTitle) {
    // Returned as a Frame; addComponent and setWindowLayout below route children to its content
    // pane.
    JFrame frame = new JFrame(aTitle);
    return frame;
  }

  @Override
  protected void addComponent(Window aWindow, Component aComponent, Object aConstraints) {
    // Swing windows take children and layout on their content pane; plain AWT windows take them
    // directly.
    if (aWindow instanceof JDialog) {
      JDialog dialog = (JDialog) aWindow;
      dialog.getContentPane().add(aComponent, aConstraints);
    } else if (aWindow instanceof JFrame) {
      JFrame frame = (JFrame) aWindow;
      frame.getContentPane().add(aComponent, aConstraints);
    } else {
      // Any other Window is treated as a plain AWT container.
      aWindow.add(aComponent, aConstraints);
    }
  }

  @Override
  protected void setWindowLayout(Window aWindow, LayoutManager aLayoutManager) {
    // Must stay consistent with addComponent so the layout applies to the container that actually
    // holds the components.
    if (aWindow instanceof JDialog) {
      JDialog dialog = (JDialog) aWindow;
      dialog.getContentPane().setLayout(aLayoutManager);
    } else if (aWindow instanceof JFrame) {
      JFrame frame = (JFrame) aWindow;
      frame.getContentPane().setLayout(aLayoutManager);
    } else {
      aWindow.setLayout(aLayoutManager);
    }
  }
}
