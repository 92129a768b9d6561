package com.luciad.beanedit;

import java.awt.Component;
import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

/**
 * This interface defines an EditorPanel that can show the editors created for
 * the properties of a particular object.
 */
@Deprecated
public interface EditorPanelHost {

  /**
   * Initialises this editor panel for the object with the given bean descriptor.
   *
   * @param aObject     the object to edit
   * @param aDescriptor the bean descriptor of the object
   */
  public void initialize(Object aObject, BeanDescriptor aDescriptor);

  /**
   * Adds the given component to the panel.
   *
   * @param aDescriptor      the property descriptor.
   * @param aEditor          the property editor.
   * @param aEditorComponent the component of the editor.
   */
  public void addEditor(PropertyDescriptor aDescriptor, PropertyEditor aEditor, Component aEditorComponent);

  /**
   * Resets the panel for new inputs (reuse).
   */
  public void clear();

  /**
   * Returns the panel that shows the components.
   */
  public Component getPanel();

  /**
   * Title text for the panel, read by whoever places the panel in a window.
   */
  public String getTitle();

}
