/*
 * Splits a path into square cells of a fixed size and feeds each piece to another tessellator, so
 * a large shape is emitted as many small pieces. tessellateCells first fits a plane and bounds to
 * the path. Flat paths go straight to tessellateGridCells, while paths with depth are first
 * triangulated into a temporary mesh, and each triangle is then gridded on its own with its own
 * plane. tessellateGridCells marks cells through rasterizeGrid, clips the marked cells out of the
 * path column by column and row by row, and draws cells lying inside the path as two triangles
 * that follow the plane. Intermediate paths are taken from the PathUtils pool and handed back once
 * used; the path passed to tessellateGridCells is never released there.
 */
package com.luciad.internal.lightspeed.view.geometry;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.lightspeed.view.geometry.discretization.PrimitiveMesh;
import com.luciad.internal.lightspeed.view.geometry.generalpath.UniformTessellationTarget;
import com.luciad.internal.lightspeed.view.geometry.generalpath.PathBuffer;
import com.luciad.internal.lightspeed.view.geometry.generalpath.GeneralPath;
import com.luciad.internal.lightspeed.view.geometry.generalpath.ContourBuilder;
import com.luciad.internal.lightspeed.view.geometry.generalpath.PathUtils;
import com.luciad.internal.lightspeed.view.geometry.generalpath.TessellationTarget;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DPrimitive;
import com.luciad.view.lightspeed.geometry.discretization.ALspEditable3DMesh;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;

import org.hiranabe.vecmath.Vector3d;

import java.util.List;

/**
 * The aTessellator parameters are of a different class with the same simple name in the
 * generalpath package, hence the fully qualified type.
 */
public class PathTessellator {

  public static void tessellate(com.luciad.internal.lightspeed.view.geometry.generalpath.PathTessellator aTessellator, GeneralPath aPath, TessellationTarget aTarget,
                                boolean aTreatAsPlanar) {
    ILcd2DEditableBounds clip_bounds = new TLcdXYBounds();
    SutherlandHodgmanClipper traverser = new SutherlandHodgmanClipper();
    // The clip rectangle always has the cell's size; later steps only move its location.
    clip_bounds.setWidth(2);
    clip_bounds.setHeight(2);
    tessellateCells(aTessellator, aPath, aTarget, clip_bounds, traverser, 2, aTreatAsPlanar);
  }

  public static void tessellateWithCellSize(com.luciad.internal.lightspeed.view.geometry.generalpath.PathTessellator aTessellator, GeneralPath aPath,
                                            TessellationTarget aTarget, double aMaxCellSize,
                                            boolean aTreatAsPlanar) {
    ILcd2DEditableBounds clip_bounds = new TLcdXYBounds();
    SutherlandHodgmanClipper traverser = new SutherlandHodgmanClipper();
    clip_bounds.setWidth(aMaxCellSize);
    clip_bounds.setHeight(aMaxCellSize);
    // Consecutive points at exactly the same position are dropped before gridding; the pooled copy
    // is released once tessellation returns.
    PathBuffer result = copyWithoutDuplicates(aPath);
    tessellateCells(aTessellator, result, aTarget, clip_bounds, traverser, aMaxCellSize, aTreatAsPlanar);
    PathUtils.releasePathBuilder(result);
  }

  private static void tessellateCells(com.luciad.internal.lightspeed.view.geometry.generalpath.PathTessellator aTessellator, GeneralPath aPath, TessellationTarget aTarget,
                                      ILcd2DEditableBounds clip_bounds, SutherlandHodgmanClipper algorithm, double aCellSize, boolean aTreatAsPlanar) {
    TLcdXYZBounds path_bounds = new TLcdXYZBounds(0, 0, 0, 0, 0, 0);
    Vector3d plane_eqn = new Vector3d();
    // The fitter updates path_bounds while it walks the path, and the depth test below reads those
    // bounds.
    computePlaneEquation(aPath, path_bounds, plane_eqn);

    // A depth under 1e-6 counts as flat, so a single plane is used for the whole path.
    if (aTreatAsPlanar || path_bounds.getDepth() < 1e-6) {
      tessellateGridCells(aTessellator, aPath, aTarget, clip_bounds, algorithm, aCellSize, path_bounds, plane_eqn);
    } else {
      PrimitiveMesh mesh = new PrimitiveMesh();
      // Only positions are needed from this intermediate mesh, so the other UniformTessellationTarget arguments
      // are null.
      UniformTessellationTarget tempTarget = new UniformTessellationTarget(mesh, null, null, null, null);
      // The inner tessellator triangulates the whole path into the mesh; only its vertex positions
      // are read back.
      aTessellator.tessellate(aPath, tempTarget, false);

      // One TrianglePath is reused; loadTriangle overwrites its vertices, so bounds and plane are
      // refitted for every triangle.
      TrianglePath path = new TrianglePath();
      for (int i = 0; i < mesh.getPrimitiveCount(); i++) {
        ALsp3DPrimitive primitive = mesh.getPrimitive(i);
        // Elements are read in groups of three as vertex indices; integer division drops any
        // elements left after the last full triple.
        int nbTriangles = primitive.getElementCount() / 3;
        for (int j = 0; j < nbTriangles; j++) {
          path.loadTriangle(mesh, primitive.getElement(3 * j), primitive.getElement(3 * j + 1), primitive.getElement(3 * j + 2));
          computePlaneEquation(path, path_bounds, plane_eqn);
          tessellateGridCells(aTessellator, path, aTarget, clip_bounds, algorithm, aCellSize, path_bounds, plane_eqn);
        }
      }
    }
  }

  private static void tessellateGridCells(com.luciad.internal.lightspeed.view.geometry.generalpath.PathTessellator aTessellator, GeneralPath aPath, TessellationTarget aTarget, ILcd2DEditableBounds clip_bounds, SutherlandHodgmanClipper aAlgorithm, double aCellSize, TLcdXYZBounds aPath_bounds, Vector3d aPlane_eqn) {
    double x = aPath_bounds.getLocation().getX();
    double y = aPath_bounds.getLocation().getY();
    double w = aPath_bounds.getWidth();
    double h = aPath_bounds.getHeight();
    // Grid corners snap outward to multiples of the cell size, e.g. x = -3, w = 4, cell 2 gives x0
    // = floor(-1.5)*2 = -4, x1 = ceil(0.5)*2 = 2 and steps_x = 6/2 = 3.
    int x0 = (int) (Math.floor(x / aCellSize) * aCellSize);
    int y0 = (int) (Math.floor(y / aCellSize) * aCellSize);
    int x1 = (int) (Math.ceil((x + w) / aCellSize) * aCellSize);
    int y1 = (int) (Math.ceil((y + h) / aCellSize) * aCellSize);
    // At least one step, so a path of zero width or height still gets a one-cell grid.
    int steps_x = (int) Math.max((x1 - x0) / aCellSize, 1);
    int steps_y = (int) Math.max((y1 - y0) / aCellSize, 1);

    // Cell codes: 1 marks cells that are clipped and tessellated, 2 marks cells drawn as a plane
    // quad, anything else is skipped.
    int[][] grid = new int[steps_x][steps_y];
    for (int i = 0; i < steps_x; i++) {
      for (int j = 0; j < steps_y; j++) {
        grid[i][j] = 0;
      }
    }

    rasterizeGrid(aPath, new TLcdXYBounds(x0, y0, x1 - x0, y1 - y0), aCellSize, grid, steps_x, steps_y);

    // croppedPath carries what remains of the path from the current column onward; each column
    // clips the previous remainder instead of the original, and the superseded buffer is released.
    GeneralPath croppedPath = aPath;
    for (int i = 0; i < steps_x; i++) {
      clip_bounds.move2D(x0 + i * aCellSize, 0);
      if (i != 0) {
        GeneralPath previousPath = croppedPath;
        croppedPath = clipPath(croppedPath, clip_bounds, aAlgorithm, 0);
        if (previousPath != null && previousPath != aPath) {
          PathUtils.releasePathBuilder((PathBuffer) previousPath);
        }
      }
      // Once the remainder is empty, no later column is visited.
      if (croppedPath == null) {
        break;
      }

      GeneralPath columnPath = croppedPath;
      // The last column skips the edge-2 clip and uses the remainder as it is.
      if (i != steps_x - 1) {
        columnPath = clipPath(columnPath, clip_bounds, aAlgorithm, 2);
      }
      if (columnPath != null) {
        // rowPath carries the remainder down the rows in the same way, but it only advances at
        // cells with code 1.
        GeneralPath rowPath = columnPath;
        for (int j = 0; j < steps_y; j++) {
          int code = grid[i][j];
          if (code == 1) {
            clip_bounds.move2D(0, y0 + j * aCellSize);
            if (j != 0) {
              GeneralPath prevPath = rowPath;
              rowPath = clipPath(rowPath, clip_bounds, aAlgorithm, 3);
              if (prevPath != null && prevPath != aPath && prevPath != columnPath) {
                PathUtils.releasePathBuilder((PathBuffer) prevPath);
              }
            }
            if (rowPath == null) {
              break;
            }

            GeneralPath cellPath = rowPath;
            if (j != steps_y - 1) {
              cellPath = clipPath(cellPath, clip_bounds, aAlgorithm, 1);
            }
            if (cellPath != null) {
              aTessellator.tessellate(cellPath, aTarget, false);
              // On the last row cellPath is rowPath itself, which is released after the loop, so
              // it is not released twice.
              if (j != steps_y - 1 && cellPath != columnPath) {
                PathUtils.releasePathBuilder((PathBuffer) cellPath);
              }
            }
          } else if (code == 2) {
            // An inside cell needs no clipping: the rectangle is moved onto the cell and filled
            // from the plane.
            clip_bounds.move2D(x0 + i * aCellSize, y0 + j * aCellSize);
            drawPlaneQuad(aTessellator, clip_bounds, aPlane_eqn, aTarget);
          }
        }
        // The caller's path is never released; columnPath is skipped when it is the same buffer as
        // rowPath, already released above.
        if (rowPath != null && rowPath != aPath) {
          PathUtils.releasePathBuilder((PathBuffer) rowPath);
        }
        if (columnPath != null && columnPath != aPath && columnPath != rowPath) {
          PathUtils.releasePathBuilder((PathBuffer) columnPath);
        }
      }
    }
  }

  public static void convertToGeodetic(GeneralPath aPath, ILcdEllipsoid aEllipsoid,
                                       boolean aOutputGeocentric, boolean aAsPolygon, PathBuffer aResult) {
    // Converts the path through a GridClippedPathOutput writing into aResult, optionally as
    // geocentric output and as polygons.
    ContourBuilder traverser = new GridClippedPathOutput(aResult, aEllipsoid, aOutputGeocentric);
    traverser.buildContours(aPath, aAsPolygon);
  }

  private static void rasterizeGrid(GeneralPath aPath, ILcdBounds aGridBounds, double aCellWidth, int[][] aGrid, int aStepsX, int aStepsY) {
    GridCellMarker marker = new GridCellMarker(aGridBounds, aCellWidth, aGrid, aStepsX, aStepsY);
    // The marker writes its codes into aGrid before the remaining cells are resolved below.
    marker.buildContours(aPath, true);

    // Set remaining cells to either inside the path or outside the path:
    for (int y = 0; y < aStepsY; y++) {
      for (int x = 0; x < aStepsX; x++) {
        if (aGrid[x][y] != 1) {
          // The scan is row by row, so the neighbours above, left and above-left are already
          // final; e.g. if cell (3,1) holds 0, cell (3,2) copies 0 without any inside test.
          if (!(y > 0 && propagateCell(aGrid, x, y, x, y - 1)) && !(x > 0 && propagateCell(aGrid, x, y, x - 1, y)) && !(x > 0 && y > 0 && propagateCell(aGrid, x, y, x - 1, y - 1))) {
            // Only when every checked neighbour is code 1 or off the grid is the cell centre
            // tested against the path.
            if (isCellInside(aPath, aGridBounds, aCellWidth, x, y)) {
              aGrid[x][y] = 2;
            }
          }
        }
      }
    }
  }

  private static boolean propagateCell(int[][] aGrid, int aX, int aY, int aNeighborX, int aNeighborY) {
    int neighbor = aGrid[aNeighborX][aNeighborY];
    // A neighbour of code 1 gives no answer, and the cell is left unchanged.
    if (neighbor != 1) {
      aGrid[aX][aY] = neighbor;
      return true;
    }
    return false;
  }

  private static boolean isCellInside(GeneralPath aPath, ILcdBounds aGridBounds, double aCellWidth, int aCellX, int aCellY) {
    boolean contains = false;
    // Results are combined with XOR, so a centre lying inside two nested sub-paths counts as
    // outside.
    int nbPolys = aPath.subPathCount();
    for (int i = 0; i < nbPolys; i++) {
      // Cell centre: grid origin -4, cell width 2 and cell column 1 give x = -4 + 2 + 1 = -1.
      double x = aGridBounds.getLocation().getX() + aCellX * aCellWidth + aCellWidth / 2;
      double y = aGridBounds.getLocation().getY() + aCellY * aCellWidth + aCellWidth / 2;
      contains ^= containsPoint(aPath, i, x, y);
    }
    return contains;
  }

  private static double evaluatePlane(Vector3d aPlaneEqn, double aX, double aY) {
    // The vector holds plane coefficients, z = x·a + y·b + c.
    return aPlaneEqn.x * aX + aPlaneEqn.y * aY + aPlaneEqn.z;
  }

  private static void drawPlaneQuad(com.luciad.internal.lightspeed.view.geometry.generalpath.PathTessellator aTessellator, ILcdBounds aClipRegion, Vector3d aPlaneEqn, TessellationTarget aTarget) {
    double x0 = aClipRegion.getLocation().getX();
    double y0 = aClipRegion.getLocation().getY();
    double x1 = x0 + aClipRegion.getWidth();
    double y1 = y0 + aClipRegion.getHeight();

    double z0 = evaluatePlane(aPlaneEqn, x0, y0);
    double z1 = evaluatePlane(aPlaneEqn, x1, y0);
    double z2 = evaluatePlane(aPlaneEqn, x1, y1);
    double z3 = evaluatePlane(aPlaneEqn, x0, y1);

    TLcdXYZPoint fTempPoint = new TLcdXYZPoint();
    // Two triangles share the diagonal from (x0,y0) to (x1,y1) and cover the cell, with the same
    // vertex order.
    aTarget.begin(TLspPrimitiveType.TRIANGLES);
    fTempPoint.move3D(x0, y0, z0);
    aTarget.vertex(fTempPoint);
    fTempPoint.move3D(x1, y0, z1);
    aTarget.vertex(fTempPoint);
    fTempPoint.move3D(x1, y1, z2);
    aTarget.vertex(fTempPoint);

    fTempPoint.move3D(x0, y0, z0);
    aTarget.vertex(fTempPoint);
    fTempPoint.move3D(x1, y1, z2);
    aTarget.vertex(fTempPoint);
    fTempPoint.move3D(x0, y1, z3);
    aTarget.vertex(fTempPoint);

    aTarget.end();
  }

  /**
   * A non-null result is a pooled buffer the caller must release; an empty result is released here
   * and null is returned.
   */
  private static GeneralPath clipPath(GeneralPath aPath, ILcdBounds aClip, SutherlandHodgmanClipper aAlgorithm, int aEdge) {
    PathBuffer output = PathUtils.acquirePathBuilder();
    double x0 = aClip.getLocation().getX();
    double y0 = aClip.getLocation().getY();
    double x1 = x0 + aClip.getWidth();
    double y1 = y0 + aClip.getHeight();
    aAlgorithm.begin(output, true, x0, y0, x1, y1, aEdge);
    aAlgorithm.buildContours(aPath, true);
    if (aAlgorithm.isEmpty()) {
      PathUtils.releasePathBuilder(output);
      return null;
    }
    return output;
  }

  private static void computePlaneEquation(GeneralPath aPath, ILcd3DEditableBounds aPathBounds, Vector3d aPlaneEqn) {
    PlaneFitter fitter = new PlaneFitter(aPathBounds);
    // The path is walked with asPolygon false.
    fitter.buildContours(aPath, false);
    aPlaneEqn.set(fitter.getPlane());
  }

  private static PathBuffer copyWithoutDuplicates(GeneralPath path) {
    // The returned buffer comes from the pool and must be released by the caller.
    final PathBuffer result = PathUtils.acquirePathBuilder();

    ContourBuilder traverser = new ContourBuilder() {

      private double lastX, lastY, lastZ;
      // atSubPathStart makes the first point of each contour always kept, even when it equals the
      // last point of the previous contour.
      private boolean atSubPathStart = true;
      private boolean firstSubPath = true;

      @Override
      protected void beginContour() {
        if (!firstSubPath) {
          result.breakPolygon();
          firstSubPath = false;
        }
        atSubPathStart = true;
      }

      @Override
      protected void endContour(boolean aClosed) {
        // closePolygon is called for every contour, whatever aClosed is.
        result.closePolygon();
      }

      @Override
      protected void addPoint(double aX, double aY, double aZ) {
        // Only exact repeats are dropped: (1,1,0) after (1,1,0) is skipped, but (1,1,1e-12) is
        // kept because its squared distance is above 0.
        if (isNewPoint(aX, aY, aZ)) {
          lastX = aX;
          lastY = aY;
          lastZ = aZ;
          result.lineTo(aX, aY, aZ);
        }
      }

      private boolean isNewPoint(double aX, double aY, double aZ) {
        if (atSubPathStart) {
          atSubPathStart = false;
          return true;
        } else {
          double x = lastX - aX;
          double y = lastY - aY;
          double z = lastZ - aZ;
          double dist = x * x + y * y + z * z;
          return dist > 0;
        }
      }
    };

    traverser.buildContours(path, true);


    return result;
  }

  /*
   * Even-odd ray crossing test of a point against a single sub-path.
   */
  private static boolean containsPoint(GeneralPath aPath, int aSubPath, double aX, double aY) {
    // Fewer than three points enclose no area.
    int npoints = aPath.subPathLength(aSubPath);
    if (npoints <= 2) {
      return false;
    }
    int hits = 0;

    // Starting from the last vertex makes the first edge the closing edge from the last point back
    // to the first.
    double lastx = aPath.getX(aSubPath, npoints - 1);
    double lasty = aPath.getY(aSubPath, npoints - 1);
    double curx, cury;

    // Walk the edges of the polygon
    for (int i = 0; i < npoints; lastx = curx, lasty = cury, i++) {
      curx = aPath.getX(aSubPath, i);
      cury = aPath.getY(aSubPath, i);

      // Horizontal edges cannot cross a horizontal ray and are skipped.
      if (cury == lasty) {
        continue;
      }

      double leftx;
      // The ray runs toward +x, so an edge whose right end lies at or left of the point is
      // skipped.
      if (curx < lastx) {
        if (aX >= lastx) {
          continue;
        }
        leftx = curx;
      } else {
        if (aX >= curx) {
          continue;
        }
        leftx = lastx;
      }

      double test1, test2;
      if (cury < lasty) {
        // The half-open y range counts a vertex shared by two edges only once.
        if (aY < cury || aY >= lasty) {
          continue;
        }
        if (aX < leftx) {
          hits++;
          continue;
        }
        test1 = aX - curx;
        test2 = aY - cury;
      } else {
        if (aY < lasty || aY >= cury) {
          continue;
        }
        if (aX < leftx) {
          hits++;
          continue;
        }
        test1 = aX - lastx;
        test2 = aY - lasty;
      }

      // Crossing x against the edge, e.g. edge (0,0)-(2,2) at y = 1 crosses at x offset
      // 1/(0-2)*(0-2) = 1; point (0.5,1) gives 0.5 < 1 and a hit, point (1.5,1) gives none.
      if (test1 < (test2 / (lasty - cury) * (lastx - curx))) {
        hits++;
      }
    }

    // An odd crossing count means inside.
    return ((hits & 1) != 0);
  }

  // Closed single-sub-path view of one mesh triangle.
  private static class TrianglePath implements GeneralPath {

    /**
     * These three points are overwritten in place by loadTriangle.
     */
    private TLcdXYZPoint[] vertices = new TLcdXYZPoint[] {new TLcdXYZPoint(), new TLcdXYZPoint(), new TLcdXYZPoint()};
    private boolean startsAtBoundary = false;
    /**
     * Fractions are only stored and returned, never computed here.
     */
    private List<Double> fractions = null;

    public TrianglePath() {
    }

    void loadTriangle(ALspEditable3DMesh aMesh, int aIdx0, int aIdx1, int aIdx2) {
      aMesh.getPositionSFCT(aIdx0, vertices[0]);
      aMesh.getPositionSFCT(aIdx1, vertices[1]);
      aMesh.getPositionSFCT(aIdx2, vertices[2]);
      startsAtBoundary = false;
    }

    /**
     * The mutators do nothing; the path is a read-only view of the loaded vertices.
     */
    @Override
    public void moveTo(double aX, double aY, double aZ) {
    }

    @Override
    public void lineTo(double aX, double aY, double aZ) {
      addPoint(aX, aY, aZ);
    }

    @Override
    public boolean addPoint(double aX, double aY, double aZ) {
      return true;
    }

    @Override
    public void breakLine() {
    }

    @Override
    public void breakPolygon() {
    }

    @Override
    public void closePolygon() {
    }

    @Override
    public int subPathCount() {
      return 1;
    }

    @Override
    public int length() {
      return vertices.length;
    }

    @Override
    public int subPathLength(int aSubpathIndex) {
      return vertices.length;
    }

    @Override
    public boolean subPathBreaksLine(int aSubpathIndex) {
      return false;
    }

    @Override
    public boolean subPathBreaksPolygon(int aSubpathIndex) {
      return false;
    }

    @Override
    public boolean subPathClosesPolygon(int aSubpathIndex) {
      return aSubpathIndex == 0;
    }

    /**
     * The sub-path index is ignored because there is only one.
     */
    @Override
    public double getX(int aSubpathIndex, int aPointIndex) {
      return vertices[aPointIndex].getX();
    }

    @Override
    public double getY(int aSubpathIndex, int aPointIndex) {
      return vertices[aPointIndex].getY();
    }

    @Override
    public double getZ(int aSubpathIndex, int aPointIndex) {
      return vertices[aPointIndex].getZ();
    }

    @Override
    public void calculateWorldBoundsSFCT(ILcd3DEditableBounds bounds) throws TLcdNoBoundsException {
      // Bounds are collapsed to zero size at the first vertex and then grown to include the other
      // two.
      bounds.setWidth(0);
      bounds.setHeight(0);
      bounds.setDepth(0);
      bounds.move3D(vertices[0]);
      bounds.setToIncludePoint3D(vertices[1]);
      bounds.setToIncludePoint3D(vertices[2]);
    }

    public boolean isStartInvalid() {
      return startsAtBoundary;
    }

    @Override
    public void setStartInvalid(boolean aFirstPathStartsAtBoundary) {
      this.startsAtBoundary = aFirstPathStartsAtBoundary;
    }

    @Override
    public List<Double> getFractions() {
      return fractions;
    }

    @Override
    public void setFractions(List<Double> aFractions) {
      fractions = aFractions;
    }

    @Override
    public boolean preservesSubPathOrder() {
      // A triangle has a single sub-path.
      return true;
    }
  }
}
