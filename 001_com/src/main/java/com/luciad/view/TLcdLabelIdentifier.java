package com.luciad.view;

/**
 * <p>
 * A TLcdLabelIdentifier uniquely identifies a label at a specific layer. Since one layer can display
 * multiple objects, the object for which the label has to be retrieved has
 * to be specified as well.
 * </p>
 * <p>
 * An object can have multiple labels, which are told apart by a label index
 * and a sublabel index.
 * </p>
 */
public class TLcdLabelIdentifier {

  private ILcdLayer layer;
  private Object fDomainObject;
  private int labelIndex;
  private int subLabelIndex;

  /**
   * Zero means not computed yet; computeHash never returns 0, so a value is computed only once.
   */
  private int cachedHash = 0;

  /**
   * Creates a label identifier with the given information.
   * @param aLayer the layer to which the label belongs.
   * @param aDomainObject the domain object to the label belongs.
   * @param aLabelIndex the index of the label on the domain object.
   * @param aSubLabelIndex the sublabel index of the label.
   */
  public TLcdLabelIdentifier(ILcdLayer aLayer, Object aDomainObject, int aLabelIndex, int aSubLabelIndex) {
    layer = aLayer;
    fDomainObject = aDomainObject;
    labelIndex = aLabelIndex;
    subLabelIndex = aSubLabelIndex;
  }

  /**
   * Returns the layer at which the label is displayed.
   * @return the layer at which the label is displayed.
   */
  public ILcdLayer getLayer() {
    return layer;
  }

  /**
   * Returns the domain object for which the label is created.
   * @return the domain object for which the label is created.
   */
  public Object getDomainObject() {
    return fDomainObject;
  }

  /**
   * Returns the label index to identify the label on the domain object.
   * @return a non-negative index of the label on the domain object. By
   *         default, a label index of 0 has to be specified.
   */
  public int getLabelIndex() {
    return labelIndex;
  }

  /**
   * Returns the sublabel index to identify the sublabel of the label. If
   * the label has only one label instance, the subLabelIndex is 0.
   * @return a non-negative index of the sublabel.
   */
  public int getSubLabelIndex() {
    return subLabelIndex;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLcdLabelIdentifier that = (TLcdLabelIdentifier) o;

    // Layer and domain object are compared by reference, not with equals, so two equal but
    // distinct objects name different labels; this matches the identity hashes below.
    return labelIndex == that.labelIndex &&
           subLabelIndex == that.subLabelIndex &&
           fDomainObject == that.fDomainObject &&
           layer == that.layer;
  }

  @Override
  public int hashCode() {
    if (cachedHash == 0) {
      cachedHash = computeHash();
    }
    return cachedHash;
  }

  private int computeHash() {
    // Identity hashes match the reference comparison in equals; with plain hashCode,
    // equal-but-distinct objects would share hashes needlessly, and mutable objects could change
    // hash.
    int result = System.identityHashCode(layer);
    result = 31 * result + System.identityHashCode(fDomainObject);
    result = 31 * result + labelIndex;
    result = 31 * result + subLabelIndex;
    // Zero is reserved as the "not yet cached" marker; remapping it to 1 avoids recomputing on
    // every call.
    if (result == 0) {
      result = 1;
    }
    return result;
  }

  @Override
  public String toString() {
    // Throws NullPointerException when layer or domain object is null, since the constructor
    // accepts nulls.
    return layer.toString() + ", " + fDomainObject.toString() + "[" + getLabelIndex() + ", " + getSubLabelIndex() + "]";
  }
}
