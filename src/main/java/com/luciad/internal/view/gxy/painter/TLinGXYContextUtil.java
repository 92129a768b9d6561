/*
 * Stores an edit-mode value in an ILcdGXYContext's properties under one shared static key object,
 * and reads it back as an int.
 */
package com.luciad.internal.view.gxy.painter;

import com.luciad.internal.util.TLinIdentityString;
import com.luciad.view.gxy.ILcdGXYContext;

public class TLinGXYContextUtil {

  public enum CreationMode {
    CLICK, DRAG;
  }

  public enum DragStatus {
    ONGOING, DONE;
  }

  // Identity is important
  private static TLinIdentityString editModeKey = new TLinIdentityString("Edit mode");

  public static Object setEditMode(ILcdGXYContext aGXYContext, Object aEditMode) {
    return aGXYContext.getProperties().put(editModeKey, aEditMode);
  }

  public static int getEditMode(ILcdGXYContext aGXYContext) {
    // Casts the stored value to Integer, so a non-Integer value set through setEditMode throws
    // ClassCastException here; when nothing is stored the result is 64.
    Integer editMode = (Integer) aGXYContext.getProperties().get(editModeKey);
    return editMode == null ? 64 : editMode;
  }

}
