package com.luciad.format.s57;

/**
 * S57 Relationships are used to structure S57 objects with a hierarchical relation between them.
 *
 */
public interface ILcdS57Relationship {

  /**
   * Constant for the master relationship type.
   */
  public static final int MASTER = 1;
  /**
   * Constant for the slave relationship type.
   */
  public static final int SLAVE = 2;
  /**
   * Constant for the peer relationship type.
   */
  public static final int PEER = 3;

  /**
   * Returns the first feature object in this relationship.
   *
   * @return the first feature object in this relationship.
   */
  public ILcdS57FeatureObject getFirstObject();

  /**
   * Returns the second feature object in this relationship.
   *
   * @return the second feature object in this relationship.
   */
  public ILcdS57FeatureObject getSecondObject();

  /**
   * Returns the type of this relationship: {@link #MASTER}, {@link #SLAVE} or {@link #PEER}.
   *
   * @return the type of this relationship.
   */
  public int getType();

  /**
   * Returns the comment belonging to this relationship in the S-57 file.
   *
   * @return the comment line for this relationship.
   */
  public String getComment();

}
