/*
 * Models a topological face as a set of bounds plus a set of texture maps. Both are references to
 * caller-owned sets, and accept sends the face to its own visitor method, which TLinIfcFaceSurface
 * overrides.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * A topological face is the boundary element of a connected face set. The face is bounded by a set of loops. With one outer loop and none, one or several inner loops.
 */
public class TLinIfcFace extends ALinIfcTopologicalRepresentationItem {

  /**
   * Bounds are kept as a set, so their order is not kept; the outer bound is told apart only by
   * its TLinIfcFaceOuterBound class.
   */
  private Set<TLinIfcFaceBound> fBounds;
  /**
   * Null until set; holds the texture maps tied to this face, kept apart from the bounds.
   */
  private Set<TLinIfcTextureMap> fHasTextureMaps;

  public Set<TLinIfcFaceBound> getBounds() {
    return fBounds;
  }

  public void setBounds(Set<TLinIfcFaceBound> aBounds) {
    fBounds = aBounds;
  }

  /**
   * Returns the stored set or null.
   */
  public Set<TLinIfcTextureMap> getHasTextureMaps() {
    return fHasTextureMaps;
  }

  public void setHasTextureMaps(Set<TLinIfcTextureMap> aHasTextureMaps) {
    fHasTextureMaps = aHasTextureMaps;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFace(this);
  }
}
