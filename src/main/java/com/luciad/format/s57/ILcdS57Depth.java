package com.luciad.format.s57;

/**
 * Extension of {@link com.luciad.format.s57.ILcdS57FeatureObject} whose identifier, group and
 * relationships can be set.
 *
 */
interface ILcdS57Depth extends ILcdS57FeatureObject {

  /**
   * These setters are only reachable inside this package, since the interface itself is
   * package-private.
   */
  public void setIdentifier(ILcdS57Identifier aIdentifier);

  public void setGroup(int aGroup);

  public void setRelationships(ILcdS57Relationship[] aRelationships);
}
