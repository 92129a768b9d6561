package com.luciad.internal.lucy.gui.binding;

/**
 * Extension of a property editor for editors that display a group of properties
 * and require a sub selection to know which properties are edited.
 */
public interface SelectableProperties extends PropertyEditor2 {

  /**
   * Selects the currently editable properties by object.
   *
   * @param aSelection array of objects.
   * @see PropertyEditor2#getStorageKeys()
   */
  void setSelectedObjects(Object[] aSelection);

  /**
   * Selects the currently editable properties by index.
   *
   * @param aIndex array of index values.
   */
  void setSelectedIndices(int[] aIndex);

  /**
   * Selects the currently editable properties by name.
   *
   * @param aSelection array of names.
   * @see PropertyEditor2#getStorageKeys()
   */
  void setSelectedNames(String[] aSelection);

}
