/*
 * Holds one property's descriptor, edit component and editor, stored by property name in the
 * customizer's table. getPropertyComponent increments the count, and getReferenceReport flags
 * counts of zero or above one.
 */
package com.luciad.beaneditor;

import java.awt.Component;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

class PropertyEntry {

  private PropertyDescriptor descriptor;
  private Component component;
  /**
   * Counts how many times the component was handed out; it starts at zero for each new entry.
   */
  int referenceCount = 0;
  PropertyEditor editor;

  public PropertyDescriptor getDescriptor() {
    return descriptor;
  }

  public void setDescriptor(PropertyDescriptor aDescriptor) {
    descriptor = aDescriptor;
  }

  public Component getComponent() {
    return component;
  }

  public void setComponent(Component aComponent) {
    component = aComponent;
  }

  public int getReferenceCount() {
    return referenceCount;
  }

  public void setReferenceCount(int aReferenceCount) {
    referenceCount = aReferenceCount;
  }

  public void incrementReferenceCount() {
    referenceCount++;
  }

  public PropertyEditor getEditor() {
    return editor;
  }

  public void setEditor(PropertyEditor aEditor) {
    editor = aEditor;
  }
}
