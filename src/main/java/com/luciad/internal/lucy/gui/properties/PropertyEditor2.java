package com.luciad.internal.lucy.gui.properties;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;

/**
 * The base interface for a property editor.
 * <p/>
 * There is a view, accessible via a single {@link #getComponent() component}, that is tightly coupled to one or more
 * {@link #getPropertyNames properties}.
 */
public interface PropertyEditor2 {

  /**
   * The container of the properties that are being edited by this editor
   *
   * @return The container of the properties.
   */
  ALcyProperties getProperties();

  /**
   * The names shown and edited by the component. getAllPropertyNames adds
   * getAdditionalPropertyNames to these. Single-property editors return one name and read it at
   * index 0.
   */
  String[] getPropertyNames();

  /**
   * All property names of this property editor, including the property names returned by
   * {@link #getPropertyNames} and {@link #getAdditionalPropertyNames()}.
   *
   * @return The list of property names.
   */
  String[] getAllPropertyNames();


  /**
   * The one component that can be shown in the GUI to edit the collection of properties.
   *
   * @return The property editor component.
   */
  Component getComponent();

  /**
   * The extra properties that are possibly managed in this editor, but not really visible.
   *
   * @return A list of additional properties that are managed in this editor.
   */
  String[] getAdditionalPropertyNames();
}
