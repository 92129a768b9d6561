package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * Triangle mesh that indexes into a shared point list; its indices are positive and start at one.
 */
public class TLinIfcTriangulatedFaceSet extends ALinIfcTessellatedFaceSet {
  private List<List<TLinIfcParameterValue>> normals;
  private TLinIfcBoolean closed;
  /**
   * Each inner list is one triangle of three one-based point indices; nothing here checks the
   * count or the range.
   */
  private List<List<TLinIfcPositiveInteger>> coordIndex;
  /**
   * When null, the indices in coordIndex point straight into the point list; otherwise they go
   * through this mapping first.
   */
  private List<TLinIfcPositiveInteger> pnIndex;

  /**
   * The normal vectors of the face set, each given as a list of parameter values.
   */
  public List<List<TLinIfcParameterValue>> getNormals() {
    return normals;
  }

  public void setNormals( List<List<TLinIfcParameterValue>> aNormals ) {
    normals = aNormals;
  }

  /**
   * Indicates whether the triangulation is a closed shell or not.
   */
  public TLinIfcBoolean getClosed() {
    return closed;
  }

  public void setClosed( TLinIfcBoolean aClosed ) {
    closed = aClosed;
  }

  /**
   * A list of pointers to the triangulated point set of the cartesian point list given by Coordinates, for each triangle (triple). The order of these
   * indices is counter-clockwise, which defines together with the given normal indices (Normal) or the implicitly associated normal vector to the
   * surface a unique outward vector.
   */
  public List<List<TLinIfcPositiveInteger>> getCoordIndex() {
    return coordIndex;
  }

  public void setCoordIndex( List<List<TLinIfcPositiveInteger>> aCoordIndex ) {
    coordIndex = aCoordIndex;
  }

  /**
   * Array of indices to point ids in the point list. These define a mapping from triangle point indices into the point indices given in
   * IfcTriangulatedFaceSet.Coordinates.The triangle point index is local with the first coordinate of Coordinates being defined as '1'. If this
   * index list is not populated (null) then the triangle indices of IfcTriangulatedFaceSet.Coordinates are implied. The same indexed triangle point
   * list may be referenced by many different IfcTriangulatedFaceSet (with different Coordinates), with differing sets of PnIndex.
   */
  public List<TLinIfcPositiveInteger> getPnIndex() {
    return pnIndex;
  }

  /**
   * Example: with pnIndex [5, 9, 2], triangle index 2 resolves to point 9.
   */
  public void setPnIndex( List<TLinIfcPositiveInteger> aPnIndex ) {
    pnIndex = aPnIndex;
  }

  public void accept( ILcdModelVisitor aLcdModelVisitor ) {
    aLcdModelVisitor.visitIfcTriangulatedFaceSet( this );
  }
}
