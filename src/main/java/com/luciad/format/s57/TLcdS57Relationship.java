package com.luciad.format.s57;

/**
 * Basic implementation of the {@link ILcdS57Relationship} interface.
 *
 */
public class TLcdS57Relationship implements ILcdS57Relationship {

  /**
   * Participants are stored as given, without null checks; only the package-private setters can
   * change them afterwards.
   */
  private ILcdS57FeatureObject firstObject;
  private ILcdS57FeatureObject secondObject;
  /**
   * The type is kept as a plain int and is not validated.
   */
  private int fType;
  private String comment;

  /**
   * Creates a new TLcdS57Relationship object.
   *
   * @param aFirstObject  the first participant in this relationship.
   * @param aSecondObject the second participant in this relationship.
   * @param aType         the relationship type.
   * @param aComment      optional comment.
   */
  public TLcdS57Relationship(ILcdS57FeatureObject aFirstObject,
                             ILcdS57FeatureObject aSecondObject,
                             int aType,
                             String aComment) {
    firstObject = aFirstObject;
    secondObject = aSecondObject;
    fType = aType;
    comment = aComment;
  }

  /**
   * Returns the first participant in this relationship.
   *
   * @return  the first participant in this relationship.
   */
  @Override
  public ILcdS57FeatureObject getFirstObject() {
    return firstObject;
  }

  /**
   * Returns the second participant in this relationship.
   *
   * @return  the second participant in this relationship.
   */
  @Override
  public ILcdS57FeatureObject getSecondObject() {
    return secondObject;
  }

  /**
   * Returns the type associated with this relationship.
   *
   * @return  the type associated with this relationship.
   */
  @Override
  public int getType() {
    return fType;
  }

  /**
   * Returns the comment attached to this relationship.
   *
   * @return  the comment attached to this relationship.
   */
  @Override
  public String getComment() {
    // May be null, since the comment is optional and stored as given.
    return comment;
  }

  /**
   * Sets the object participating in this relationship.
   *
   * @param aObject the new first object participating in this relationship.
   */
  void setFirstObject(ILcdS57FeatureObject aObject) {
    // Package-private, so code outside this package sees the relationship as read-only.
    firstObject = aObject;
  }

  /**
   * Sets the object participating in this relationship.
   *
   * @param aObject the new second object participating in this relationship.
   */
  void setSecondObject(ILcdS57FeatureObject aObject) {
    secondObject = aObject;
  }
}
