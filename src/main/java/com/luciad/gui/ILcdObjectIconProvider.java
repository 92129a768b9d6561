package com.luciad.gui;

/**
 * Provides icons for objects.
 */
public interface ILcdObjectIconProvider {
  /**
   * Returns a new icon for the given object.
   *
   * @param aObject the object for which the icon will be provided
   * @return an icon for the given object, or <code>null</code> if there is no icon for this object
   * @throws IllegalArgumentException if the object is not null but the {@link #canGetIcon(Object)} method returns <code>false</code>
   */
  ILcdIcon getIcon( Object aObject ) throws IllegalArgumentException;

  /**
   * Checks whether an icon can be provided for the given object.
   *
   * @param aObject object for which to check if it can have an icon
   * @return <code>true</code> if an icon can be provided for the given object; <code>false</code> otherwise
   */
  boolean canGetIcon( Object aObject );
}
