package com.luciad.lucy.model;

/**
 * Describes a file type and file name conventions. This allows decoders or encoders
 * to be represented by a display name and to have specific file
 * extensions for the data sources they support.
 */
public abstract class ALcyFileTypeDescriptor {

  /**
   * Constructor.
   */
  protected ALcyFileTypeDescriptor() {
  }

  /**
   * Returns a user-friendly String representation of the file type of this file type descriptor.
   *
   * @return a display name for the file type of this file type descriptor.
   */
  public abstract String getDisplayName();

  /**
   * Indicates whether the given file name is a valid file name for this particular file type.
   * The specific implementation depends on the file type.
   *
   * @param aFileName a path to a file of a specific type.
   * @return true if the given file name matches the file type.
   */
  public abstract boolean includes(String aFileName);

  /**
   * Get the default extension
   * for storing data of this format type.
   *
   * @return the default extension of this file type descriptor.
   */
  public abstract String getDefaultExtension();

  /**
   * Convenience method for <code>return {@link #getDisplayName}</code>.
   */
  @Override
  public String toString() {
    // The display name doubles as the string form, for example when descriptors are shown in
    // lists.
    return getDisplayName();
  }
}
