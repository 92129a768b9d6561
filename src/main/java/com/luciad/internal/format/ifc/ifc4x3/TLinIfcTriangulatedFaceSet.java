package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * Face set made of triangles: each inner coordinate index list names the points of one face.
 */
public class TLinIfcTriangulatedFaceSet
    extends ALinIfcTessellatedFaceSet {

  /**
   * Normals are kept as nested lists of parameter values, one inner list per normal, and are not
   * validated here.
   */
  private List<List<TLinIfcParameterValue>> normals;
  /**
   * Held as a wrapped boolean field, so it stays null when never set.
   */
  private TLinIfcBoolean closed;
  /**
   * All lists are stored by reference, so a caller that later changes one also changes the face
   * set.
   */
  private List<List<TLinIfcPositiveInteger>> coordIndex;
  /**
   * Kept separate from the coordinate indices; the two lists are not checked against each other
   * here.
   */
  private List<TLinIfcPositiveInteger> pnIndex;

  /**
   * Returns the value of the {@code normals} property.
   *
   * @return the value of the {@code normals} property.
   */
  public List<List<TLinIfcParameterValue>> getNormals() {
    return normals;
  }

  /**
   * Sets the {@code normals} property to the given {@code normals} value.
   *
   * @param aNormals the new {@code normals} value.
   */
  public void setNormals(List<List<TLinIfcParameterValue>> aNormals) {
    normals = aNormals;
  }

  /**
   * Returns the value of the {@code closed} property.
   *
   * @return the value of the {@code closed} property.
   */
  public TLinIfcBoolean getClosed() {
    return closed;
  }

  /**
   * Sets the {@code closed} property to the given {@code closed} value.
   *
   * @param aClosed the new {@code closed} value.
   */
  public void setClosed(TLinIfcBoolean aClosed) {
    closed = aClosed;
  }

  /**
   * Returns the value of the {@code coordIndex} property.
   *
   * @return the value of the {@code coordIndex} property.
   */
  public List<List<TLinIfcPositiveInteger>> getCoordIndex() {
    return coordIndex;
  }

  /**
   * Sets the {@code coordIndex} property to the given {@code coordIndex} value.
   *
   * @param aCoordIndex the new {@code coordIndex} value.
   */
  public void setCoordIndex(List<List<TLinIfcPositiveInteger>> aCoordIndex) {
    coordIndex = aCoordIndex;
  }

  /**
   * Returns the value of the {@code pnIndex} property.
   *
   * @return the value of the {@code pnIndex} property.
   */
  public List<TLinIfcPositiveInteger> getPnIndex() {
    return pnIndex;
  }

  /**
   * Sets the {@code pnIndex} property to the given {@code pnIndex} value.
   *
   * @param aPnIndex the new {@code pnIndex} value.
   */
  public void setPnIndex(List<TLinIfcPositiveInteger> aPnIndex) {
    pnIndex = aPnIndex;
  }

  /**
   * Subclasses override this, so a visitor never reaches this visit method for them.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcTriangulatedFaceSet(this);
  }
}
