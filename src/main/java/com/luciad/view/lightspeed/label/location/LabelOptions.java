/*
 * Holds three independent marks of a label location, edited by editor, edited by placer and
 * sticky, packed as bits in one int. Equality, hashing and the text form are all derived from that
 * int, and equality also requires the same concrete class.
 */
package com.luciad.view.lightspeed.label.location;

/**
 * Represents a location of a label.
 */
public abstract class LabelOptions implements Cloneable {
  private static final int EDITED_BY_EDITOR_FLAG = 1;
  private static final int EDITED_BY_PLACER_FLAG = 1 << 1;
  /**
   * The bit values are 1, 2 and 4, so each mark can be set or cleared without touching the others.
   */
  private static final int STICKY_FLAG = 1 << 2;

  private int flags;

  public boolean isEditedByEditor() {
    return (flags & EDITED_BY_EDITOR_FLAG) != 0;
  }

  public void setEditedByEditor(boolean editedByEditor) {
    if (editedByEditor) {
      flags |= EDITED_BY_EDITOR_FLAG;
    } else {
      // Clearing ANDs with the complement; for example, flags 7 become 6 when the editor mark is
      // cleared.
      flags &= ~EDITED_BY_EDITOR_FLAG;
    }
  }

  public boolean isEditedByPlacer() {
    return (flags & EDITED_BY_PLACER_FLAG) != 0;
  }

  public void setEditedByPlacer(boolean editedByPlacer) {
    if (editedByPlacer) {
      flags |= EDITED_BY_PLACER_FLAG;
    } else {
      flags &= ~EDITED_BY_PLACER_FLAG;
    }
  }

  public boolean isSticky() {
    return (flags & STICKY_FLAG) != 0;
  }

  public void setSticky(boolean sticky) {
    if (sticky) {
      flags |= STICKY_FLAG;
    } else {
      flags &= ~STICKY_FLAG;
    }
  }

  public void copyFrom(LabelOptions other) {
    // This method copies only the flags; fields of a subclass are left unchanged.
    flags = other.flags;
  }

  public LabelOptions copy() {
    try {
      // Object.clone makes a shallow field copy and succeeds because the class is Cloneable, so
      // the catch only wraps the checked exception.
      return (LabelOptions) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    LabelOptions that = (LabelOptions) o;

    if (flags != that.flags) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return flags;
  }

  @Override
  public String toString() {
    String result = "";
    if (isSticky()) {
      result += "STICKY|";
    }
    if (isEditedByEditor()) {
      result += "EDITED_BY_EDITOR|";
    }
    if (isEditedByPlacer()) {
      result += "EDITED_BY_PLACER|";
    }

    if (result.length() > 0) {
      // Drops the trailing separator, so STICKY|EDITED_BY_PLACER| becomes STICKY|EDITED_BY_PLACER;
      // with no marks set the text is NONE.
      result = result.substring(0, result.length() - 1);
    } else {
      result = "NONE";
    }
    return "editMode=" + result;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Delegates to copy, which calls Object.clone, so the two methods do not call each other in a
    // loop.
    return copy();
  }
}
