package com.luciad.beans;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

/**
 * Interface for PropertyEditorFinders for PropertySheets.
 */
public interface ILcdPropertyEditorFinder {

  /**
   * Finds a property editor for the given property of the given
   * object.
   *
   * @param aBean        an object.
   * @param aPropertyVal the value of a property of <code>aBean</code> for which
   *                     a property editor will be retrieved.
   * @param aPropertyDsc The property descriptor of the property.
   * @return a PropertyEditor that can be used to set and get property values.
   */
  PropertyEditor findPropertyEditor(Object aBean, Object aPropertyVal,
                                    PropertyDescriptor aPropertyDsc);
}
