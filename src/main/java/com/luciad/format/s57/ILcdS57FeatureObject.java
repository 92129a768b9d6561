package com.luciad.format.s57;

/**
 * Generic interface for objects from an S-57 file. Objects defined by the S-57
 * specification consist of the object itself and the spatial primitives defining
 * the geometrical shape of the object.<br>
 *
 * This interface is general for all S-57 objects.
 *
 */
public interface ILcdS57FeatureObject {

  /**
   * Constant for the point group of S-57 objects.
   *
   * @see #getGroup()
   */
  public static final int POINT = 0;
  /**
   * Constant for the line group of S-57 objects.
   *
   * @see #getGroup()
   */
  public static final int LINE = 1;
  /**
   * Constant for the area group of S-57 objects.
   *
   * @see #getGroup()
   */
  public static final int AREA = 2;
  /**
   * Constant for the none group of S-57 objects.
   *
   * @see #getGroup()
   */
  public static final int NONE = 3;


  /**
   * Returns the object identifier for this object.
   *
   * @return the object identifier for this object.
   */
  public ILcdS57Identifier getIdentifier();

  /**
   * Returns the object group for this object. This can be {@link #POINT}, {@link #LINE},
   * {@link #AREA} or {@link #NONE}.
   *
   * @return the object group for this object.
   */
  public int getGroup();

  /**
   * Returns the shape for this object. This can be {@link #POINT}, {@link #LINE},
   * {@link #AREA} or {@link #NONE}.
   *
   * @return the shape for this object.
   */
  public int getShape();

  /**
   * Returns the number of relationships that currently exist for this
   * feature object.
   *
   * @return the number of relationships that currently exist for this
   * feature object.
   */
  public int getRelationshipCount();

  /**
   * Gets a relationship defined for this feature object.
   *
   * @param aIndex the index of the relationship that should be retrieved.
   * Must be between 0 and {@link #getRelationshipCount getRelationshipCount}-1.
   *
   * @return the relationship at the requested index.
   */
  public ILcdS57Relationship getRelationship( int aIndex );

}
