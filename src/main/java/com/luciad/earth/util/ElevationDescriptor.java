package com.luciad.earth.util;

/**
 * Descriptor using to describe the result of sampling a terrain.
 */
public class ElevationDescriptor {

  final private String id;
  final private String name;
  final private String description;

  /**
   * Create a new descriptor.
   *
   * @param aId the unique id of this descriptor. This parameter must be non-null.
   * @param aName the user friendly name for this measure
   * @param aDescription a user friendly description for this measure
   */
  public ElevationDescriptor(String aId, String aName, String aDescription) {
    // A null id is rejected here so that equals and hashCode can use id without a null check.
    if (aId == null)
      throw new NullPointerException("id");

    id = aId;
    name = aName;
    description = aDescription;
  }

  /**
   * Returns the measure id.
   *
   * @return the measure id.
   */
  public String getId() {
    return id;
  }

  /**
   * Returns the measure user friendly name
   *
   * @return the measure user friendly name
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the measure user friendly description
   *
   * @return the measure user friendly description
   */
  public String getDescription() {
    return description;
  }

  /**
   * Equality and hash use the id only; two descriptors with the same id but different names or
   * descriptions are equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ElevationDescriptor that = (ElevationDescriptor) o;

    if (!id.equals(that.id)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  @Override
  public String toString() {
    return id;
  }
}
