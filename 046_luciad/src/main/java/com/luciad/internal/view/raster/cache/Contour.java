/*
 * Wraps a ring of cached geometry vertices as a closed contour whose valid slots can be attached
 * to or detached from it. Both overrides walk the slots only when the ring is valid and fall back
 * to the ring's own result otherwise: computeMaxDistance sums fan-triangle areas in effective
 * world coordinates, and getDiameter returns the shoelace area in view coordinates.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.shape.ILcdPoint;

/**
 * Represents a closed contour.
 */
class Contour extends Ring{

  public Contour() {
    super(8);
  }

  /**
   * Visits every slot up to getSize and skips invalid ones, so empty slots are never attached.
   */
  public void attachVertices(){
    for (int i = 0; i < getSize(); i++){
      if (isSlotValid(i)){
        getGeoPoint(i).attach(this);
      }
    }
  }

  public void detachVertices(){
    for (int i = 0; i < getSize(); i++){
      if (isSlotValid(i)){
        getGeoPoint(i).detach(this);
      }
    }
  }

  /**
   * Valid means at least three vertices with every counted vertex in a valid slot, which both
   * overrides need before they walk the slots.
   */
  public boolean isValid() {
    return getVertexCount() >= 3 && getVertexCount() == getValidCount();
  }

  @Override
  protected double computeMaxDistance() {
    if (isValid()){
      double aResult = 0;
      int vertexCount = getVertexCount();
      int loc0 = 0;
      loc0 = findNextValid(loc0);
      int loc1 = loc0 + 1;
      loc1 = findNextValid(loc1);
      LayerGeometryCache p0 = getGeoPoint(loc0);
      LayerGeometryCache p1 = getGeoPoint(loc1);
      int loc2 = loc1 + 1;
      // Fans out from the first valid vertex: four vertices give triangles (v0,v1,v2) and
      // (v0,v2,v3), which is vertexCount minus two in all.
      for (int i = 2; i < vertexCount; i++){
        int loc3 = findNextValid(loc2);
        LayerGeometryCache p2 = getGeoPoint(loc3);
        aResult += triangleArea(p0.getEffectiveWorldCoordinates(), p1.getEffectiveWorldCoordinates(), p2.getEffectiveWorldCoordinates());
        loc2 = loc3 + 1;
        p1 = p2;
      }
      return aResult;
    }
    return super.computeMaxDistance();
  }

  @Override
  public double getDiameter() {
    if (isValid()){
      int vertexCount = getVertexCount();
      double aResult = 0;
      // Starting from the last valid slot makes the first term the closing edge; for a unit square
      // the terms are 0, 0, 1 and 1, so the result is abs(0.5*2)=1.
      int loc0 = findPrevValid(getSize()-1);
      LayerGeometryCache pt0 = getGeoPoint(loc0);

      int loc1 = 0;
      for (int i = 0; i < vertexCount; i++){
        loc1 = findNextValid(loc1);
        LayerGeometryCache pt1 = getGeoPoint(loc1);

        ILcdPoint p0 = pt0.getViewCoordinates();
        ILcdPoint p1 = pt1.getViewCoordinates();

        aResult += (p0.getX() * p1.getY()) - (p1.getX() * p0.getY());

        pt0 = pt1;
        loc1++;
      }
      return Math.abs(0.5 * aResult);
    }
    return super.getDiameter();
  }
}
