package com.luciad.beans.awt;

import com.luciad.beans.ILcdBeanEditor;
import com.luciad.beans.ILcdBeanGUIFactory;
import com.luciad.beans.ILcdPropertyDialog;
import com.luciad.beans.ILcdPropertySheet;
import com.luciad.beans.TLcdBeanEditAction;
import com.luciad.beans.TLcdPropertyDialog;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.MenuItem;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

/**
 *  This Factory builds the graphics entities which allow the visualisation of a given property
 *  of a given object.
 * <p/>
 *
 *  In this implementation AWT graphics objects are produced.
 *
 *  @see ILcdBeanGUIFactory
 */
public class TLcdBeanGUIFactoryAWT implements ILcdBeanGUIFactory {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdBeanGUIFactoryAWT.class.getName());

  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public TLcdBeanGUIFactoryAWT() {
  }


  // Interface implementation.

  /**
   * The factory properly built a given PropertyEditor.
   *
   * If no proper builder is known and the editor has a text value, a simple text field is built;
   * otherwise null is returned.
   * @param aPropertyEditor the given PropertyEditor
   * @param aBeanEditor  the bean editor, of which the editor is a part.
   **/
  @Override
  public Component createPropertyEditorComponent(PropertyEditor aPropertyEditor, ILcdBeanEditor aBeanEditor) {
    Component cell_editor = null;

    // The order of checks sets priority: a Color value always gets the colour editor even if it is
    // paintable or has tags.
    if( aPropertyEditor.getValue() instanceof Color) {
      cell_editor = new TLcdPropertyColor(aPropertyEditor);
    } else if (aPropertyEditor.isPaintable() && aPropertyEditor.supportsCustomEditor()) {
      cell_editor = new TLcdPropertyCanvas(aPropertyEditor);
    } else if (aPropertyEditor.getValue() instanceof Boolean) {
      cell_editor = new TLcdPropertyCheckbox(aPropertyEditor);
    } else if (aPropertyEditor.getTags() != null) {
      cell_editor = new TLcdPropertySelector(aPropertyEditor);
    } else if (aPropertyEditor.getAsText() != null) {
      TLcdPropertyTextField property_text_field =  new TLcdPropertyTextField(aPropertyEditor);
      cell_editor = property_text_field;
    }

    return cell_editor;
  }

  /**
   * The factory creates a property table to represent an editor.
   * @param aPropertyEditor the given PropertyEditor
   * @return a property sheet
   **/
  @Override
  public ILcdPropertySheet createPropertySheet(PropertyEditor aPropertyEditor){
    return new TLcdPropertySheetAWT(aPropertyEditor);
  }


  /**
   * The factory creates a menu item to represent an editor.
   * @param aPropertyEditor the given PropertyEditor
   * @param aPropertyDescriptor the given PropertyDescriptor
   * @param aBeanEditor  the bean editor, of which the editor is a part.
   **/
  public MenuItem createPropertyEditorMenuItem(PropertyEditor aPropertyEditor,
                                               PropertyDescriptor aPropertyDescriptor,
                                               ILcdBeanEditor aBeanEditor) {
    MenuItem menu_item = null;

    // Editors with a custom editor open it through an edit action named after the property with a
    // trailing " ...".
    if (aPropertyEditor.supportsCustomEditor()) {
      aPropertyEditor.getCustomEditor();
      TLcdBeanEditAction bean_edit_action = new TLcdBeanEditAction(aPropertyEditor);
      bean_edit_action.setName(aPropertyDescriptor.getDisplayName() + " ...");
      menu_item = new MenuItem(bean_edit_action.getName());
      menu_item.addActionListener(bean_edit_action);
    } else if (aPropertyEditor.getValue() instanceof Boolean) {
      ((Boolean)aPropertyEditor.getValue()).booleanValue();
      // Boolean values become a checkbox item; every other property becomes a plain item with no
      // listener.
      menu_item = new TLcdPropertyCheckboxMenuItem(aPropertyEditor);
      menu_item.setLabel(aPropertyDescriptor.getDisplayName());
    } else {
      if (sLogger.isTraceEnabled()) {
        // The debug message is only built when trace is enabled.
        sLogger.debug("new TLcdBeanEditorMenu for: "+aPropertyDescriptor.getDisplayName() +
                           " with editor: "+aPropertyEditor);
      }
      menu_item = new MenuItem(aPropertyDescriptor.getDisplayName());
    }
    return menu_item;
  }

  /**
   * The factory creates a property dialog to represent an editor.
   * @param aBeanEditor  the given beanEditor.
   * @param aBeanEditorComponent the component of the bean editor.
   * @param aParentFrame the parent frame for this dialog.
   * @param aTitle the title of this dialog.
   * @param aDialogModal Indicates a modal Dialog
   * @return the full sized property dialog
   **/
  @Override
  public ILcdPropertyDialog createPropertyDialog(ILcdBeanEditor aBeanEditor,
                                                 Component aBeanEditorComponent,
                                                 Frame aParentFrame,
                                                 String aTitle, boolean aDialogModal){
    return new TLcdPropertyDialog(aBeanEditor,
                                  aBeanEditorComponent,
                                  aParentFrame,
                                  aTitle,
                                  aDialogModal);
  }

  /**
   * The factory creates a property dialog to represent an editor.
   * @param aPropertyEditor the given property editor.
   * @param aParentFrame the parent frame for this dialog.
   * @param aDialogModal Indicates a modal Dialog.
   * @return the full sized property dialog
   **/
  @Override
  public ILcdPropertyDialog createPropertyDialog(PropertyEditor aPropertyEditor,
                                                 Frame aParentFrame,
                                                 boolean aDialogModal){
    return new TLcdPropertyDialog(aPropertyEditor,
                                  aParentFrame,
                                  aDialogModal);
  }

  /**
   * The factory creates a property dialog to represent an editor.
   * @param aPropertyEditor the given property editor.
   * @param aParentFrame the parent frame for this dialog.
   * @param aTitle the title of this dialog.
   * @param aDialogModal Indicates a modal Dialog.
   * @return the full sized property dialog
   **/
  @Override
  public ILcdPropertyDialog createPropertyDialog(PropertyEditor aPropertyEditor,
                                                 Frame aParentFrame,
                                                 String aTitle,
                                                 boolean aDialogModal){
    return new TLcdPropertyDialog(aPropertyEditor,
                                  aParentFrame,
                                  aTitle,
                                  aDialogModal);
  }

}
