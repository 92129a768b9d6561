package com.luciad.beanedit;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

/**
 * To find the PropertyEditor for a particular Class property.
 * <p/>
 * The object that holds the property is passed along, so that a property editor can be
 * coupled to a particular instance instead of being searched statically as with
 * {@link java.beans.PropertyEditorManager}.
 * <p/>
 * If no PropertyEditor is found, the property is not editable.
 */
@Deprecated
public interface PropertyEditorResolver {

  /**
   * Finds the PropertyEditor for the value aObject.
   *
   * @param aParentObject       the object of which the class property is being edited
   * @param aValue              the value in the instance
   * @param aPropertyDescriptor the descriptor of the property
   * @return the property editor, or null if none is found
   */
  public PropertyEditor findPropertyEditor(Object aParentObject, Object aValue, PropertyDescriptor aPropertyDescriptor);

}
