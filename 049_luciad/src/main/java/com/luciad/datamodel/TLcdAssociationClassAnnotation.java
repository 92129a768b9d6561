package com.luciad.datamodel;

/**
 * Explicit annotation for an association class containing information about the "role" property.
 */
public class TLcdAssociationClassAnnotation implements ILcdAnnotation {

  /**
   * This is final, so the role property cannot change after construction. A null argument is
   * stored as given.
   */
  private final TLcdDataProperty roleProperty;

  /**
   * Creates a new annotation with the given "role" property.
   * @param aProperty a data property of an association class.
   */
  public TLcdAssociationClassAnnotation(TLcdDataProperty aProperty) {
    roleProperty = aProperty;
  }

  /**
   * Returns the "role" property.
   * @return the "role" property.
   */
  public TLcdDataProperty getRoleProperty() {
    return roleProperty;
  }
}
