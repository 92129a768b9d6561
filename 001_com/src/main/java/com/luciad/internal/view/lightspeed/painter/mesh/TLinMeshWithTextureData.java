package com.luciad.internal.view.lightspeed.painter.mesh;

import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.lightspeed.view.geometry.GeometryIntersector;
import com.luciad.internal.view.TLinIntersectionUtil;
import com.luciad.internal.view.lightspeed.painter.shape.ShapeVertexSupport;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.collections.TLcdIntArrayList;
import com.luciad.view.ILcdXYZWorldReference;

import java.util.List;

/**
 * Container for the mesh vertex data and accessors
 */
public class TLinMeshWithTextureData implements ILcdBounded {

  //The bounds in world space of this object
  private TLcdXYZBounds bounds;

  //Contains a list of accessors, each accessor will access vertex data from a single texturedata object
  private List<TriangleIndex> accessors;

  //A reference to the world space of the 3D mesh vertex data
  private ILcdXYZWorldReference vaReference;

  /**
   * Returns the vertex array reference
   *
   * @return ILcdXYZWorldReference
   */
  public ILcdXYZWorldReference getVAReference() {
    return vaReference;
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * Intersects a ray with the mesh vertices.
   *
   * @param aO      is the origin of the ray.
   * @param aDir    is the direction of the ray.
   * @param aResult is the result.
   * @return The minimum distance of the intersection. If NaN is returned, there was no intersection.
   */
  public double intersect( TLinVector3d aO, TLinVector3d aDir, ILcd3DEditablePoint aResult ) {
    // Starts at infinity so any hit is nearer; it is turned into NaN when nothing hits.
    double imin = Double.POSITIVE_INFINITY;
    GeometryIntersector interUtil = new GeometryIntersector();
    GeometryIntersector.IntersectionInfo util = new GeometryIntersector.IntersectionInfo();
    TLinVector3d p1 = new TLinVector3d();
    TLinVector3d p2 = new TLinVector3d();
    TLinVector3d p3 = new TLinVector3d();

    for (int texAccessorIndex = 0; texAccessorIndex < accessors.size(); texAccessorIndex++) {
      TriangleIndex texAccessor = accessors.get( texAccessorIndex );
      List<TLcdXYZBounds> boundsIndex = texAccessor.getBoundsList();
      // Output slot for the box test; its value is not used here.
      double[] t = new double[1];
      int trianglesPerBounds = texAccessor.getTrianglesPerBounds();
      List<Integer> sortedTriangles = texAccessor.getSortedTriangles();

      //Loop through all boundingbox'es
      for (int ibox = 0; ibox < boundsIndex.size(); ibox++) {
        TLcdXYZBounds box = boundsIndex.get( ibox );
        // Boxes the ray misses are skipped together with all their triangles.
        if (TLinIntersectionUtil.rayBoundsIntersectionWithDir( aO, aDir, box, t )) {
          // Box ibox covers sorted triangles [ibox*100, (ibox+1)*100). With 250 triangles, box 2
          // covers 200..249 because the end is clamped to the list size.
          int emin = ibox * trianglesPerBounds;
          int emax = Math.min( ( ibox + 1 ) * trianglesPerBounds, sortedTriangles.size() );
          for (int ielem = emin; ielem < emax; ielem++) {
            // Each entry is a base position in baseIndices; the triangle's vertices sit at base,
            // base+1 and base+2.
            int baseIndexTriangle = sortedTriangles.get( ielem );

            // Retrieve the three vertices of the triangle.
            texAccessor.fillVertex( baseIndexTriangle, 0, p1 );
            texAccessor.fillVertex( baseIndexTriangle, 1, p2 );
            texAccessor.fillVertex( baseIndexTriangle, 2, p3 );

            // Intersect the triangle.
            if (interUtil.intersectRayTriangle( aO, aDir, p1, p2, p3, 0.0, Double.POSITIVE_INFINITY, util )) {
              // If the intersection is minimal, store.
              if (util.rayDistance < imin) {
                // aResult is overwritten whenever a nearer hit is found, so it ends at the nearest
                // point; it is untouched when nothing hits.
                imin = util.rayDistance;
                util.computeIntersectionPoint( aO, aDir, aResult );
              }
            }
          }
        }
      }
    }

    // NaN, not infinity, tells the caller there was no intersection.
    if (imin == Double.POSITIVE_INFINITY) {
      imin = Double.NaN;
    }

    return imin;
  }

  //--------------------------------------------------------------------------------------------------------------------------------------------------
  // Private classes
  //--------------------------------------------------------------------------------------------------------------------------------------------------

  /**
   * Gives access to the triangles of a part of the mesh, grouped per bounding box.
   */
  private static class TriangleIndex {

    private TLcdIntArrayList baseIndices;
    private TLcdIntArrayList sortedTriangles;
    private List<TLcdXYZBounds> boundsList;
    private ShapeVertexSupport.PointAccessor pointAccessor;

    List<Integer> getSortedTriangles() {
      return sortedTriangles;
    }

    private int getTrianglesPerBounds() {
      // Fixed at 100. intersect assumes each box in boundsList covers this many consecutive sorted
      // triangles.
      return 100;
    }

    List<TLcdXYZBounds> getBoundsList() {
      return boundsList;
    }

    public void fillVertex( int aBaseIndex, int aTriangleVertexIndex, TLinVector3d aPointSFCT ) {
      // aTriangleVertexIndex is 0, 1 or 2 and is added to the triangle's base position.
      pointAccessor.getPoint( baseIndices.get( aBaseIndex + aTriangleVertexIndex ), aPointSFCT );
    }
  }
}
