package com.luciad.beans;

import java.awt.Component;
import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

/**
 * Factory that is able to build and return a customizer component for an Object.
 */
public interface ILcdCustomizerComponentBuilder {

  /**
   * Starts a new customizer building cycle.
   * By convention, the old components should be removed before building starts.
   *
   * @param aObject          the bean the customizer component is intended for.
   * @param aBeanDescription description of the bean.
   */
  void startBuilding(Object aObject, BeanDescriptor aBeanDescription);

  /**
   * Adds a visible property editor component to the bean custoimizer.
   *
   * @param aPropertyDescriptor the descriptor of the property.
   * @param aPropertyEditor     the property editor.
   * @param aPropertyComponent  the component representing the properties value.
   */
  void buildProperty(PropertyDescriptor aPropertyDescriptor, PropertyEditor aPropertyEditor,
                     Component aPropertyComponent);

  /**
   * Stops the current customizer building cycle.
   * After this the necessary layout should be added to the customizer component
   */
  void stopBuilding();


  /**
   * Returns the Component housing a Bean Support customizer for editing the Object set
   * separately.
   * The way the component was built depends on the builder. It could be constructed after
   * a single property or after several properties have been added.
   *
   * @return an Component representing the Object Bean Support customizer.
   */
  Component getCustomizerComponent();

  /**
   * Returns the ID string for context help.
   *
   * @return a String representing a context help key.
   */
  String getHelpIDString();
}
