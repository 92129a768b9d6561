package com.luciad.beans.swing;

import com.luciad.beans.ILcdBeanEditor;
import com.luciad.beans.ILcdBeanGUIFactory;
import com.luciad.beans.ILcdPropertyDialog;
import com.luciad.beans.ILcdPropertySheet;
import com.luciad.beans.TLcdBeanEditAction;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

import javax.swing.JMenuItem;

/**
 * This is a Beans GUI Factory that deliveres Swing Components, dialogs and a PropertySheet.
 * It derives standard java bean property editors and creates appropriate GUI's i.e.
 * <ul>
 * <li>A PropertySheet (<code>TLcdPropertySheetSW</code>) for a given property editor.</li>
 * <li>The best matching Component for the property editor provided (i.e. text field for text, color selector
 * for colors, canvas for paintables, selector for tags).</li>
 * <li>A menu item for a property editor.</li>
 * <li>Property dialogs.</li>
 * </ul>
 * The property editors are queried with: isPaintable(), supportsCustomEditor(), getCustomEditor(),
 * getValue(), getTags() and getAsText().
 */

public class TLcdBeanGUIFactorySW implements ILcdBeanGUIFactory {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdBeanGUIFactorySW.class.getName());

  /**
   * Sets whether messages of this class should be traced with level logger.debug.
   * This prints additional messages like those from a started thread.
   *
   * @param aClassTraceOn whether the class should trace.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger,  aClassTraceOn);
  }

  /**
   * Sets whether messages of this instance should be traced with level logger.debug.
   * This prints additional messages like those from a started thread.
   *
   * @param aTraceOn whether this instance should trace.
   */
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger,  this, aTraceOn);
  }

  /**
   * Returns whether tracing is on or off.
   * @return tracing is on or off.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Translates the texts of the created boolean check boxes; null leaves them untranslated.
   */
  private ILcdStringTranslator stringTranslator;

  /**
   * Sets the string translator used to translate the texts ("Yes", "No") of the boolean
   * property editor components this factory creates.
   *
   * @param aStringTranslator the string translator, or null to leave the texts untranslated.
   */
  public void setStringTranslator(ILcdStringTranslator aStringTranslator) {
    stringTranslator = aStringTranslator;
  }

  /**
   * Create the optimal "editor" type of property for the
   * default 'named' property.
   * If the type of value is Color, then <code>TLcdPropertyColorSW</code> is created
   * <br> If isPaintable() and supportsCustomEditor() are <code>true</code>, then <code>TLcdPropertyCanvasSW</code> is created
   * <br> If the value is of type java.lang.Boolean, then a <code>TLcdPropertyCheckboxSW</code> is created
   * <br> If the tags are defines (not equal to null), then a <code>TLcdPropertySelectorSW</code> is created
   * <br> If getAsText() returns a non-null value, then a <code>TLcdPropertyTextFieldSW</code> is created
   * <br> otherwise null is returned.
   *
   * @return a cell editor component for the appropiate <code>Type</code> (default text field) OR null when
   *         the property cannot be edited at all.
   */
  public Component createPropertyEditorComponent(java.beans.PropertyEditor aPropertyEditor, ILcdBeanEditor aBeanEditor) {
    // The order of these checks decides the widget. A Color value wins over a paintable custom
    // editor, which wins over Boolean, tags and text. For example, a Boolean with tags gets a
    // checkbox, not a selector.
    Component cell_editor = null;
    if (aPropertyEditor.getValue() instanceof Color) {
      cell_editor = new TLcdPropertyColorSW(aPropertyEditor);
    } else if (aPropertyEditor.isPaintable() && aPropertyEditor.supportsCustomEditor()) {
      cell_editor = new TLcdPropertyCanvasSW(aPropertyEditor);
    } else if (aPropertyEditor.getValue() instanceof Boolean) {
      TLcdPropertyCheckboxSW check_box = new TLcdPropertyCheckboxSW(aPropertyEditor);
      check_box.setStringTranslator(stringTranslator);
      cell_editor = check_box;
    } else if (aPropertyEditor.getTags() != null) {
      cell_editor = new TLcdPropertySelectorSW(aPropertyEditor);
    } else if (aPropertyEditor.getAsText() != null) {
      TLcdPropertyTextFieldSW property_text_field = new TLcdPropertyTextFieldSW(aPropertyEditor);
      cell_editor = property_text_field;
    }
    return cell_editor;
  }

  /**
   * Creates the default PropertySheet implementation.
   */
  public ILcdPropertySheet createPropertySheet(PropertyEditor aPropertyEditor) {
    return new TLcdPropertySheetSW(aPropertyEditor);
  }

  /**
   * Create the optimal "editor" type of property for this PropertyEditor.
   *
   * @return a menu item that opens the custom editor, a check box menu item for Boolean values, or
   *         a plain JMenuItem with the display name when the property cannot be edited.
   */
  public JMenuItem createPropertyEditorMenuItem(PropertyEditor aPropertyEditor, PropertyDescriptor aPropertyDescriptor, ILcdBeanEditor aBeanEditor) {
    JMenuItem menu_item = null;

    // A custom editor takes precedence over a Boolean value, so a Boolean property whose editor
    // supports a custom editor gets an "..." item, not a checkbox.
    if (aPropertyEditor.supportsCustomEditor()) {
      aPropertyEditor.getCustomEditor();
      TLcdBeanEditAction bean_edit_action = new TLcdBeanEditAction(aPropertyEditor);
      bean_edit_action.setName(aPropertyDescriptor.getDisplayName() + " ...");

      menu_item = new JMenuItem(bean_edit_action.getName());
      menu_item.addActionListener(bean_edit_action);
    } else if (aPropertyEditor.getValue() instanceof Boolean) {
      // Casting to Boolean here requires a non-null Boolean value, which the instanceof test above
      // guarantees.
      boolean propertyStateSelected = ((Boolean)aPropertyEditor.getValue()).booleanValue();
      menu_item = new TLcdPropertyCheckboxMenuItemSW(aPropertyEditor);
      menu_item.setLabel(aPropertyDescriptor.getDisplayName());
    } else {
      if (sLogger.isTraceEnabled())
          sLogger.debug("new TLcdBeanEditorMenu for: " + aPropertyDescriptor.getDisplayName() + " with editor: " +
                        aPropertyEditor);
      menu_item = new JMenuItem(aPropertyDescriptor.getDisplayName()); // property not editable.
    }
    return menu_item;
  }

  /**
   * Creates a property dialog for the given bean editor, editor component, Frame owner, title and modal state.
   */
  public ILcdPropertyDialog createPropertyDialog(
      ILcdBeanEditor aBeanEditor,
      Component aBeanEditorComponent, Frame aParentFrame, String aTitle, boolean aDialogModal) {

    return new TLcdPropertyDialogSW(aBeanEditor, aBeanEditorComponent, aParentFrame, aTitle, aDialogModal);
  }

  public ILcdPropertyDialog createPropertyDialog(PropertyEditor aPropertyEditor, Frame aParentFrame, boolean aDialogModal) {
    return new TLcdPropertyDialogSW(aPropertyEditor, aParentFrame, aDialogModal);
  }

  public ILcdPropertyDialog createPropertyDialog(PropertyEditor aPropertyEditor, Frame aParentFrame, String aTitle, boolean aDialogModal) {
    return new TLcdPropertyDialogSW(aPropertyEditor, aParentFrame, aTitle, aDialogModal);
  }

}
