package com.luciad.view.lightspeed.label.location;

import com.luciad.util.ILcdCloneable;

/**
 * Base class for label locations.
 * Override this class to further extend the information stored with a label location.
 */
public abstract class ALspLabelLocation implements ILcdCloneable {

  /**
   * Each state is one distinct bit so the three can be set independently in a single int; a new
   * flag needs the next unused power of two, 0x8.
   */
  private static final int EDITED_BY_EDITOR = 0x1;
  private static final int EDITED_BY_PLACER = 0x2;
  private static final int STICKY = 0x4;

  /**
   * All state lives in this one field, so equals, hashCode and copyFrom only stay complete while
   * subclasses add no fields or override those methods too.
   */
  private int flags;

  /**
   * Checks whether the label was manually edited by the user through an editor interaction.
   *
   * @return {@code true} if the label was manually edited by the user through an editor interaction, {@code false} otherwise.
   */
  public boolean isEditedByEditor() {
    return (flags & EDITED_BY_EDITOR) != 0;
  }

  /**
   * Indicates that the label was manually edited by the user through an editor interaction or not.
   *
   * @param aEdited {@code true} to indicate that the label was manually edited by the user through an editor interaction, {@code false} otherwise.
   */
  public void setEditedByEditor(boolean aEdited) {
    if (aEdited) {
      flags |= EDITED_BY_EDITOR;
    } else {
      // Clearing masks out only this bit, so the other two flags keep their values; for example
      // flags 0x7 becomes 0x6.
      flags = flags & ~EDITED_BY_EDITOR;
    }
  }

  /**
   * Checks whether the label was automatically placed on its current location by a label placer.
   *
   * @return {@code true} if the label was automatically placed on its current location by a label placer, {@code false} otherwise.
   */
  public boolean isEditedByPlacer() {
    return (flags & EDITED_BY_PLACER) != 0;
  }

  /**
   * Indicates that the label was automatically placed on its current location by a label placer.
   *
   * @param aEdited {@code true} to indicate that the label was automatically placed on its current location by a label placer, {@code false} otherwise.
   */
  public void setEditedByPlacer(boolean aEdited) {
    if (aEdited) {
      flags |= EDITED_BY_PLACER;
    } else {
      flags = flags & ~EDITED_BY_PLACER;
    }
  }

  /**
   * Checks whether the label is sticky and therefore unlikely to be repositioned by the automatic labeling algo.
   *
   * @return {@code true} if the label location is sticky; {@code false} otherwise.
   */
  public boolean isSticky() {
    return (flags & STICKY) != 0;
  }

  /**
   * Indicates whether the label is sticky and therefore unlikely to be repositioned by the automatic labeling algo.
   *
   * @param aSticky {@code true} if the label location should be marked as sticky.
   */
  public void setSticky(boolean aSticky) {
    if (aSticky) {
      flags |= STICKY;
    } else {
      flags = flags & ~STICKY;
    }
  }

  /**
   * Copy contents from another label location.
   *
   * @param aLabelLocation the other label location to copy from.
   */
  public void copyFrom(ALspLabelLocation aLabelLocation) {
    // Only the flags are copied, so a subclass with extra state has to override this and call it
    // to keep its own fields in step.
    flags = aLabelLocation.flags;
  }

  @Override
  public ALspLabelLocation clone() {
    try {
      // Object.clone gives a field-by-field copy, so the int flags are duplicated and the clone's
      // setters do not affect the original.
      return (ALspLabelLocation) super.clone();
    } catch (CloneNotSupportedException e) {
      // This cannot be thrown while the class implements the cloneable interface, so it is turned
      // into an unchecked exception.
      throw new RuntimeException(e);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing exact classes keeps two different subclasses from being equal just because their
    // flags match.
    if (o == null || getClass() != o.getClass()) return false;
    ALspLabelLocation that = (ALspLabelLocation) o;
    return flags == that.flags;
  }

  @Override
  public int hashCode() {
    // The flags value is its own hash, so equal objects always hash alike; there are only eight
    // possible values.
    return flags;
  }

  @Override
  public String toString() {
    String type = "";
    if (isSticky()) {
      type += "STICKY|";
    }
    if (isEditedByEditor()) {
      type += "EDITED_BY_EDITOR|";
    }
    if (isEditedByPlacer()) {
      type += "EDITED_BY_PLACER|";
    }
    if (type.length() > 0) {
      // This drops the trailing separator, so sticky plus editor-edited prints as
      // "STICKY|EDITED_BY_EDITOR".
      type = type.substring(0, type.length() - 1);
    } else {
      // With no bit set, "NONE" is printed instead of an empty string.
      type = "NONE";
    }
    return "editMode=" + type;
  }

}
