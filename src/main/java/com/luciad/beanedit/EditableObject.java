package com.luciad.beanedit;

/**
 * This interface defines an object that can be edited using property editors.
 * By default, during editing the changes are not immediately applied to the
 * Object like direct editing works with Java widgets.
 * The update of the Object can be delayed to the last moment (for example when the dialog is OK-ed)
 * or can be immediate.
 */
@Deprecated
public interface EditableObject {

  public void setObject(Object aObject);

  public Object getObject();

  /**
   * Writes the editors' values into the object; when auto update is off, nothing reaches the
   * object until this is called.
   */
  public void updateObjectFromEditors();

  public boolean isAutoUpdate();

  /**
   * When true, every editor change is written to the object at once instead of waiting for
   * updateObjectFromEditors.
   */
  public void setAutoUpdate(boolean b);
}
