package com.luciad.datamodel;

/**
 * An annotation for a data type, indicating that this type should be regarded as an association class.
 * Association classes have a {@link TLcdDataProperty} that acts as their role property.
 */
public class TLcdAssociationClassAnnotation implements ILcdAnnotation {

  /**
   * The role property is fixed at construction; getRoleProperty returns that same instance, or
   * null when null was passed in.
   */
  private final TLcdDataProperty fRoleProperty;

  /**
   * Creates a new annotation for a data type.
   * @param aRoleProperty the property used as role property of the association class.
   */
  public TLcdAssociationClassAnnotation(TLcdDataProperty aRoleProperty) {
    fRoleProperty = aRoleProperty;
  }

  /**
   * Returns the property used as role property for this association class.
   * @return the property used as role property for this association class.
   */
  public TLcdDataProperty getRoleProperty() {
    return fRoleProperty;
  }
}
