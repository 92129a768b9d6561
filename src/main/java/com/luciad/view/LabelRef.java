package com.luciad.view;

/**
 * An object of this class contains information that identifies a
 * particular label.
 */
class LabelRef {
  /**
   * Identifies a label by domain object identity plus its two indices. It serves as the key in the
   * painted change map.
   */
  final Object domainObject;
  final int labelIndex;
  final int subLabelIndex;

  /**
   * Creates an object that identifies a particular label
   * @param aDomainObject domain object to which the label belongs.
   * @param aLabelIndex label index of the label.
   * @param aSubLabelIndex sub label index of the label.
   */
  public LabelRef(Object aDomainObject, int aLabelIndex, int aSubLabelIndex) {
    this.domainObject = aDomainObject;
    this.labelIndex = aLabelIndex;
    this.subLabelIndex = aSubLabelIndex;
  }

  /**
   * Compares two LabelRef objects.
   * @param o object to compare this object with
   * @return <code>true</code> if this object has the same domain object and indices as the given object
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    LabelRef labelRef = (LabelRef) o;

    return labelIndex == labelRef.labelIndex &&
           subLabelIndex == labelRef.subLabelIndex &&
           domainObject == labelRef.domainObject;
  }

  @Override
  public int hashCode() {
    // identityHashCode matches the identity comparison of domainObject in equals. Two distinct
    // domain objects that are equal under equals therefore give different keys.
    int result = System.identityHashCode(domainObject);
    result = 31 * result + labelIndex;
    result = 31 * result + subLabelIndex;
    return result;
  }
}
