package com.luciad.beans;

import java.awt.Component;
import java.awt.Frame;
import java.beans.PropertyEditor;

/**
 * This class is used to create a GUI component to edit the properties of a <code>PropertyEditor</code>
 * or to show the program specific components to edit the properties of an arbitrary bean.
 */
public interface ILcdBeanGUIFactory {

  /**
   * Creates a GUI component to edit the value of a <code>PropertyEditor</code>.
   *
   * @param aPropertyEditor the <code>PropertyEditor</code> to be edited using the created GUI component.
   * @param aEditor the editor associated with this property editor.
   */
  Component createPropertyEditorComponent(PropertyEditor aPropertyEditor, ILcdBeanEditor aEditor);

  /**
   * Creates a property sheet component for an arbitrary bean object.
   *
   * @param aPropertyEditor a property editor.
   */
  ILcdPropertySheet createPropertySheet(PropertyEditor aPropertyEditor);

  /**
   * Creates a dialog containing the given customizer. A property sheet is also available when editing the component as long
   * as <code>aEditor.getObject()</code> does not return <code>null</code>.
   *
   * @param aEditor     the editor to update when <code>okPressed()</code> is called.
   * @param aCustomizer the customizer Component.
   * @param aParent     the parent component.
   * @param aTitle      the dialog title.
   * @param aModal      whether to make this property dialog modal or not.
   */
  ILcdPropertyDialog createPropertyDialog(ILcdBeanEditor aEditor, Component aCustomizer, Frame aParent, String aTitle, boolean aModal);

  /**
   * Creates a dialog for editing the given property editor.
   *
   * @param aEditor the editor to update when <code>okPressed()</code> is called.
   * @param aParent the parent component.
   * @param aModal  whether to make this property dialog modal or not.
   */
  ILcdPropertyDialog createPropertyDialog(PropertyEditor aEditor,
                                          Frame aParent, boolean aModal);

  /**
   * Creates a dialog for editing the given property editor.
   *
   * @param aEditor the editor to update when <code>okPressed()</code> is called.
   * @param aParent the parent component.
   * @param aTitle  the dialog title.
   * @param aModal  whether to make this property dialog modal or not.
   */
  ILcdPropertyDialog createPropertyDialog(PropertyEditor aEditor,
                                          Frame aParent,
                                          String aTitle,
                                          boolean aModal);

}
