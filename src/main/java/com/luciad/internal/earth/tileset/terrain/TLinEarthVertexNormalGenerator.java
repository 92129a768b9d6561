package com.luciad.internal.earth.tileset.terrain;

import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.util.TLcdOutOfBoundsException;

import org.hiranabe.vecmath.Vector3d;
import org.hiranabe.vecmath.Vector3f;

/**
 * Implementation of the {@link ALinEarthVertexAttributeGenerator} that generates smooth normals for
 * each vertex by summing the normals of each neighboring face. The neighboring vertices are
 * fetched from the grid itself if they fall within the tile, or from the vertex model positions
 * if they are lying outside.
 * <p>
 * Vertices without any valid neighboring face get the normalized position in geocentric mode,
 * and an up vector otherwise.
 */
public class TLinEarthVertexNormalGenerator extends ALinEarthVertexAttributeGenerator {

  private final int vertexPositionOffset;

  /**
   * Initializes the generator with the given attribute offset and vertex position offset.
   *
   * @param aOffset               the offset in units of single floats in the vertex grid
   * @param aVertexPositionOffset the offset in units of single floats where vertex positions can be found
   */
  public TLinEarthVertexNormalGenerator(int aOffset,
                                        int aVertexPositionOffset) {
    super(aOffset, 3); // 3 floats per vertex normal
    this.vertexPositionOffset = aVertexPositionOffset;
  }

  @Override
  public void generate(TLinEarthVertexGrid aVertexGrid) {

    Vector3f n = new Vector3f();
    Vector3f p = new Vector3f();

    Vector3f l = new Vector3f();

    Vector3f r = new Vector3f();

    Vector3f t = new Vector3f();

    Vector3f b = new Vector3f();

    Vector3f tmpN = new Vector3f();
    Vector3f tmpS = new Vector3f();
    Vector3f tmpT = new Vector3f();

    Vector3d tmpV = new Vector3d();

    for (int j = 0; j < aVertexGrid.getTileResolution(); j++) {
      for (int i = 0; i < aVertexGrid.getTileResolution(); i++) {
        aVertexGrid.getVec3(vertexPositionOffset, i, j, p);

        // Only the X component is checked to detect an invalid position.
        if (Float.isNaN(p.x)) {
          // An invalid position gets an invalid normal as well, so rendering code does not use it.
          n.set(Float.NaN, Float.NaN, Float.NaN);
        } else {
          // Neighbors are taken from the four axis directions; each pair of adjacent neighbors
          // forms one triangle face around the vertex.
          boolean left = fetchNeighbor(aVertexGrid, i, j, -1, 0, l);
          boolean right = fetchNeighbor(aVertexGrid, i, j, 1, 0, r);
          boolean bottom = fetchNeighbor(aVertexGrid, i, j, 0, -1, b);
          boolean top = fetchNeighbor(aVertexGrid, i, j, 0, 1, t);

          n.set(0, 0, 0);

          // A face is only added when both of its neighbors are valid, so border or hole vertices
          // use fewer faces.
          if (left && top) {
            accumulateFaceNormal(l, p, t, n, tmpN, tmpS, tmpT);
          }

          if (top && right) {
            accumulateFaceNormal(t, p, r, n, tmpN, tmpS, tmpT);
          }

          if (right && bottom) {
            accumulateFaceNormal(r, p, b, n, tmpN, tmpS, tmpT);
          }

          if (bottom && left) {
            accumulateFaceNormal(b, p, l, n, tmpN, tmpS, tmpT);
          }

          // An exact zero sum also happens when the valid faces' normals cancel each other, and
          // normalizing a zero vector would give NaN.
          if (n.x == 0 && n.y == 0 && n.z == 0) {
            // No valid neighboring face: fall back to the direction away from the earth's center,
            // or straight up in non-geocentric references.
            if (aVertexGrid.getTargetGeoReference() instanceof ILcdGeocentricReference) {
              // Positions in the buffer are relative to the grid origin, so the origin is added
              // back to get the geocentric direction.
              tmpV.set(p.x + aVertexGrid.getOrigin().getX(),
                       p.y + aVertexGrid.getOrigin().getY(),
                       p.z + aVertexGrid.getOrigin().getZ());
              tmpV.normalize();
              n.set(tmpV);
            } else {
              n.set(0, 0, 1);
            }
          } else {
            // Normalizing the sum weights each face by its area, because the cross product length
            // is the face area times 2.
            n.normalize();
          }
        }

        aVertexGrid.setVec3(getOffset(), i, j, n.x, n.y, n.z);
      }
    }

  }

  private boolean fetchNeighbor(TLinEarthVertexGrid aVertexGrid,
                                int aI, int aJ,
                                int aDi, int aDj,
                                Vector3f aResultSFCT) {
    int ni = aI + aDi;
    int nj = aJ + aDj;

    // Outside the tile the neighbor is read from the model positions, which must therefore cover
    // one extra vertex ring around the tile.
    if (ni < 0 || ni >= aVertexGrid.getTileResolution() || nj < 0 || nj >= aVertexGrid.getTileResolution()) {
      TLinVector3d p = new TLinVector3d();
      aVertexGrid.getVertexModelPositions().get3DPoint(ni, nj, p);

      if (Double.isNaN(p.getX()) || Double.isNaN(p.getY())) {
        return false;
      }
      // A missing height is replaced by the default elevation, but a missing X or Y makes the
      // neighbor unusable.
      if (Double.isNaN(p.getZ())) {
        p.z = aVertexGrid.getDefaultElevationValue();
      }

      try {
        // The point is converted in place into the target reference.
        aVertexGrid.getTransformation().sourcePoint2destinationSFCT(p, p);
      } catch (TLcdOutOfBoundsException e) {
        return false;
      }

      // The origin is subtracted so the neighbor is in the same origin-relative frame as the
      // buffer positions.
      p.sub(aVertexGrid.getOrigin());

      aResultSFCT.set(p);
      return true;
    } else {
      aVertexGrid.getVec3(vertexPositionOffset, ni, nj, aResultSFCT);

      // An edge marked invalid excludes the neighbor even when its position is valid.
      boolean isValidNeighboringPoint = aVertexGrid.isEdgeValid(aI, aJ, ni, nj);  // Do not include neighbor in normal generation if the edge is invalid.
      return isValidNeighboringPoint && !Float.isNaN(aResultSFCT.x);
    }
  }

  private static void accumulateFaceNormal(Vector3f aP1,
                                           Vector3f aP2,
                                           Vector3f aP3,
                                           Vector3f aResultSFCT,
                                           Vector3f aN,
                                           Vector3f aS,
                                           Vector3f aT) {
    aS.set(aP2);
    aS.sub(aP1);

    aT.set(aP3);
    aT.sub(aP1);

    // The order of the three points sets the normal's direction; the callers list them so that all
    // four faces point the same way.
    aN.cross(aS, aT);

    aResultSFCT.add(aN);
  }

}
