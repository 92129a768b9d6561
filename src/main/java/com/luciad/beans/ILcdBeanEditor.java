package com.luciad.beans;

/**
 * Common interface for bean editors.
 */
public interface ILcdBeanEditor {

  /**
   * Sets the object to be edited.
   *
   * @param aObject the object to be edited.
   */
  void setObject(Object aObject);

  /**
   * Returns the object that is being edited.
   *
   * @return the object that is being edited.
   */
  Object getObject();

  /**
   * Updates the object being edited from the values of the property editors in this editor's GUI.
   */
  void updateObjectFromPropertyEditors();

  /**
   * Returns whether this editor always updates the object as property editors
   * inside its GUI are edited.
   *
   * @return whether the object is updated automatically.
   */
  boolean isAutoUpdateFromPropertyEditors();

  /**
   * Sets whenever this editor always updated the object as property editors
   * inside its GUI are edited.
   *
   * @param aAutoUpdate whether the object is updated automatically.
   */
  void setAutoUpdateFromPropertyEditors(boolean aAutoUpdate);
}
