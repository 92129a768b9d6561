package com.luciad.internal.view.gxy.painter;

import com.luciad.internal.util.NamedToken;
import com.luciad.view.gxy.ILcdGXYContext;

/**
 * Utility class to store editing information in a {@link LabelContext}.
 */
public class EditModeProperties {

  /**
   * Property key for the edit mode.
   */
  private static NamedToken editModeKey = new NamedToken("Edit mode");

  /**
   * Stores the edit mode in the properties of the given context.
   */
  public static Object setEditMode(ILcdGXYContext aLabelContext, Object aEditMode) {
    // Returns the previous value. getEditMode casts to Integer, so store only Integer values here.
    return aLabelContext.getProperties().put(editModeKey, aEditMode);
  }

  /**
   * Retrieves the stored edit mode, or 64 when none is set.
   */
  public static int getEditMode(ILcdGXYContext aLabelContext) {
    Integer editMode = (Integer) aLabelContext.getProperties().get(editModeKey);
    if (editMode == null) {
      // Default when nothing is stored.
      editMode = 64;
    }
    return editMode;
  }
}
