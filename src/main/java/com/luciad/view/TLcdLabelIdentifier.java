package com.luciad.view;

/// Immutable class that uniquely identifies a visible label. A label is identified using the following properties:
/// <ul>
/// <li>The layer holding the label</li>
/// <li>The domain object being labeled</li>
/// <li>The index of the label</li>
/// <li>The index of the sub-label (for multi-lined labels)</li>
/// </ul>
///
public class TLcdLabelIdentifier {

  private ILcdLayer layer;
  private Object fDomainObject;
  private int labelIndex;
  private int subLabelIndex;
  private int cachedHash = 0;

  ///     Create a new TLcdLabelIdentifier.
  ///     @param aLayer        the layer holding the label
  ///     @param aDomainObject the domain object being labeled
  ///     @param aLabelIndex   the label index
  ///     @param aSubLabelIndex the sub-label index
  ///
  public TLcdLabelIdentifier(ILcdLayer aLayer,
                             Object aDomainObject,
                             int aLabelIndex,
                             int aSubLabelIndex) {
    layer = aLayer;
    fDomainObject = aDomainObject;
    labelIndex = aLabelIndex;
    subLabelIndex = aSubLabelIndex;
  }

  /// Return the layer holding the label.
  /// @return the layer holding the label.
  ///
  public ILcdLayer getLayer() {
    return layer;
  }

  /// Return the domain object being labeled.
  /// @return the domain object being labeled.
  ///
  public Object getDomainObject() {
    return fDomainObject;
  }

  /// Return the label index.
  /// @return the label index.
  ///
  public int getLabelIndex() {
    return labelIndex;
  }

  /// Return the sub label index.
  /// @return the sub label index.
  public int getSubLabelIndex() {
    return subLabelIndex;
  }


  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    final TLcdLabelIdentifier that = (TLcdLabelIdentifier) o;

    // Domain object and layer are compared by identity, so equal but distinct objects give
    // distinct labels; hashCode matches this by using identity hashes.
    return (this.labelIndex == that.labelIndex
            && this.subLabelIndex == that.subLabelIndex
            && this.fDomainObject == that.fDomainObject
            && this.layer == that.layer);
  }

  public int hashCode() {
    // 0 marks "not yet computed"; computeHash never returns 0, so the cache is filled once.
    if (cachedHash == 0) {
      // Compute hash value and cache it
      cachedHash = computeHash();
    }
    return cachedHash;
  }

  private int computeHash() {
    int result = System.identityHashCode(layer);
    result = 31 * result + System.identityHashCode(fDomainObject);
    result = 31 * result + labelIndex;
    result = 31 * result + subLabelIndex;
    // A result of 0 is mapped to 1 so it cannot be mistaken for the empty cache.
    if (result == 0) {
      result = 1;
    }
    return result;
  }

  public String toString() {
    // Throws NullPointerException when the layer or domain object is null, though the constructor
    // accepts null.
    return layer.toString() + ", "
           + fDomainObject.toString()
           + "[" + getLabelIndex() + ", " + getSubLabelIndex() + "]";
  }
}
