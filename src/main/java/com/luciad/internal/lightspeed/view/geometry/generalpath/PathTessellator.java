package com.luciad.internal.lightspeed.view.geometry.generalpath;

import com.luciad.internal.view.lightspeed.geometry.triangulation.MeshVertex;
import com.luciad.internal.view.lightspeed.geometry.triangulation.ShapeTriangulator;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.collections.TLcdIntArrayList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizer;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;

import glu.tesselator.GLUTesselator;
import glu.tesselator.GLUTesselatorCallBackAdapter;

import java.util.List;

import org.hiranabe.vecmath.Vector3d;

/**
 * <p>This class tesselates an {@link GeneralPath} in a set of triangles</p>
 */
public class PathTessellator {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspShapeDiscretizer.class.getName());

  private GLUTesselator tesselator = null;
  private ContourBuilder contourBuilder;
  private boolean forceNextPoint;
  private double lastX, lastY, lastZ;
  private double threshold = 0;
  private TessellationTarget target;
  private boolean verticalPlane;
  private ShapeTriangulator triangulator = new ShapeTriangulator();

  // switch to fall back to GLU triangulation
  private static boolean useGluTriangulation = Boolean.parseBoolean(System.getProperty(TLspShapeDiscretizer.class.getName() + ".gluTesselator", "false"));

  static {
    if (useGluTriangulation) {
      sLogger.debug("Using GLU triangulation algorithm.");
    }
  }

  static void setUseGluTriangulation(boolean argument) {
    useGluTriangulation = argument;
  }

  /**
   * Creates a new instance of PathTessellator
   */
  public PathTessellator() {
    tesselator = new GLUTesselator();
    // winding rule: odd
    tesselator.gluTessProperty(
        100140,
        100130.0
    );
    TessCallback callback = new TessCallback();
    // vertex, begin, end, error and combine callbacks
    tesselator.gluTessCallback(100101, callback);
    tesselator.gluTessCallback(100100, callback);
    tesselator.gluTessCallback(100102, callback);
    tesselator.gluTessCallback(100103, callback);
    tesselator.gluTessCallback(100105, callback);

    contourBuilder = new ContourBuilder() {
      @Override
      protected void beginContour() {
        tesselator.gluTessBeginContour();
      }

      @Override
      protected void endContour(boolean closed) {
        tesselator.gluTessEndContour();
      }

      @Override
      protected void addPoint(double x, double y, double z) {
        // Points within the threshold of the last emitted point are skipped, so near-duplicate
        // vertices never reach the tessellator.
        if (isBeyondThreshold(x, y, z)) {
          lastX = x;
          lastY = y;
          lastZ = z;

          double[] vertex;
          if (verticalPlane) {
            // For a non-vertical path z is moved to the fourth slot and the third is zero, so the
            // tessellator works on the xy projection while z is kept for output; the vertex
            // callback reads it back from the same slot.
            vertex = new double[]{x, y, z, 0};
          } else {
            vertex = new double[]{x, y, 0, z};
          }
          tesselator.gluTessVertex(vertex, vertex);
        }
      }
    };
  }


  /**
   * Releases all the resources that the object uses.
   */
  public void dispose() {
    tesselator = null;
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    dispose();
  }

  /**
   * @return the TesselationTarget this tesselator uses to relay events to
   */
  public TessellationTarget getTarget() {
    return target;
  }

  /**
   * Sets the TesselationTarget which receives the tesselation events
   *
   * @param target the target to relay tesselation events to
   */
  public void setTarget(TessellationTarget target) {
    this.target = target;
  }


  /**
   * Uses this tesselator to tesselate the given path in the given target.
   *
   * @param path   The path to tesselate
   * @param target The target
   */
  public void tessellate(GeneralPath path, TessellationTarget target) {
    tessellate(path, target, true);
  }

  /**
   * Uses this tessellator to tessellate the given path.
   * Get your tessellation events from {@link #getTarget}
   *
   * @param path The path to tesselate
   */
  public void tessellate(GeneralPath path) {
    tessellateInternal(path, true);
  }

  /**
   * Uses this tessellator to tessellate the given path in the given target.
   *
   * @param path                   The path to tesselate
   * @param target                 The target
   * @param canUseNewTriangulation whether the new, non-GLU triangulation algorithm may be used, if it's enabled
   *
   * @see #setUseGluTriangulation(boolean)
   */
  public void tessellate(GeneralPath path, TessellationTarget target, boolean canUseNewTriangulation) {
    setTarget(target);
    tessellateInternal(path, canUseNewTriangulation);
    // Cleared afterwards so a later call without a target is refused instead of writing to an old
    // one.
    setTarget(null); // make sure we don't continue to use it
  }

  public void tessellateInternal(GeneralPath path, boolean canUseNewTriangulation) {
    if (path == null) {
      sLogger.error("Null path passed to tessellator");
      return;
    }
    if (target == null) {
      sLogger.error("No target has been set");
      return;
    }
    if (tesselator == null) {
      sLogger.error("Tessellator has already been disposed and is no longer valid");
      return;
    }

    // The first point of every tessellation is always emitted, whatever the last point of an
    // earlier run was.
    forceNextPoint = true;

    // GLU is used when it is forced, when the caller forbids the new triangulation, or when that
    // triangulation fails or yields no triangles.
    boolean newTriangulationOK = !useGluTriangulation && canUseNewTriangulation && tryTriangulate(path);

    if (!newTriangulationOK) {
      // check whether the path lies in a vertical plane
      // do this by computing the normals spanned by the first edge and the edges to the other points
      // if all normals lie in the xy-plane, we assume a vertical plane
      boolean vertical = true;
      double x0 = Double.NaN;
      double y0 = Double.NaN;
      double z0 = Double.NaN;

      Vector3d edge0 = null;
      Vector3d edge1 = new Vector3d();
      Vector3d normal = new Vector3d();

      for (int subPath = 0; subPath < path.subPathCount(); subPath++) {
        for (int pointIndex = 0; pointIndex < path.subPathLength(subPath); pointIndex++) {
          double x = path.getX(subPath, pointIndex);
          double y = path.getY(subPath, pointIndex);
          double z = path.getZ(subPath, pointIndex);
          // NaN marks that no first point was seen yet.
          if (Double.isNaN(x0)) {
            x0 = x;
            y0 = y;
            z0 = z;
          } else if (edge0 == null) {
            edge0 = new Vector3d(x - x0, y - y0, z - z0);
            edge0.normalize();
          } else {
            edge1.set(x - x0, y - y0, z - z0);
            edge1.normalize();
            normal.cross(edge0, edge1);
            // A cross-product normal with a clear z part shows the points span a plane that is not
            // vertical; a single such point settles it.
            if (Math.abs(normal.z) > 1e-3) {
              vertical = false;
            }
          }
        }
      }

      verticalPlane = vertical;

      // verticalPlane has to be set before the contours are built, because addPoint and the vertex
      // callback both read it.
      tesselator.gluTessBeginPolygon(null);
      contourBuilder.buildContours(path, true);
      tesselator.gluTessEndPolygon();
    }
  }

  private boolean tryTriangulate(GeneralPath path) {
    boolean result = triangulator.triangulate(path);
    if (!result) {
      return false;
    } else {
      // An empty triangle list counts as failure, so GLU gets a try.
      if (!triangulator.getTriangleIndices().isEmpty()) {
        target.begin(TLspPrimitiveType.TRIANGLES);
        if (target instanceof UniformTessellationTarget) {
          UniformTessellationTarget uniformizingTessellatorTarget = (UniformTessellationTarget) target;
          uniformizingTessellatorTarget.addTriangles(triangulator);
        } else {
          List<MeshVertex> vertices = triangulator.getVertices();
          TLcdIntArrayList triangles = triangulator.getTriangleIndices();
          TLcdXYZPoint point = new TLcdXYZPoint();
          for (int i = 0; i < triangles.size(); i++) {
            // Each index picks one vertex; every three in a row make one triangle.
            int triangle = triangles.getInt(i);
            MeshVertex vertex = vertices.get(triangle);
            point.move3D(vertex.getX(), vertex.getY(), vertex.getZ());
            target.vertex(point);
          }
        }
        target.end();
        return true;
      }
    }

    return false;
  }


  private boolean isBeyondThreshold(double pointX, double pointY, double pointZ) {
    if (forceNextPoint) {
      // we know this point is different from the last!
      forceNextPoint = false;
      return true;
    }

    double x = lastX - pointX;
    double y = lastY - pointY;
    double z = lastZ - pointZ;
    double dist = x * x + y * y + z * z;
    // Squared distances are compared, so a negative threshold acts like its absolute value; at
    // zero only exact duplicates are dropped.
    return dist > threshold * threshold;
  }

  /**
   * Returns the threshold parameter for this tessellator
   *
   * @return The threshold parameter for this tessellator
   */
  public double getThreshold() {
    return threshold;
  }

  /**
   * Sets the threshold for this tessellator
   *
   * @param threshold The new threshold
   */
  public void setThreshold(double threshold) {
    this.threshold = threshold;
  }

  private class TessCallback extends GLUTesselatorCallBackAdapter {
    private TLcdXYZPoint point = new TLcdXYZPoint();

    public void vertex(Object o) {
      double[] vertex = (double[]) o;
      if (verticalPlane) {
        point.move3D(vertex[0], vertex[1], vertex[2]);
      } else {
        point.move3D(vertex[0], vertex[1], vertex[3]);
      }
      target.vertex(point);
    }

    public void begin(int mode) {
      TLspPrimitiveType type = TLspPrimitiveType.getPrimitiveType(mode);
      target.begin(type);
    }

    public void end() {
      target.end();
    }

    public void error(int errorCode) {
      target.error(errorCode);
    }

    // implement the combine callback
    public void combine(double[] coords, Object[] vertexData, float[] weights, Object[] data) {
      // blend the contributing vertices using their weights
      double[] result = new double[]{0.0, 0.0, 0.0, 0.0};

      // Null entries are skipped; the blended point keeps all four slots, so z survives whichever
      // slot holds it.
      for (int i = 0; i < vertexData.length; i++) {
        double[] vertex = (double[]) vertexData[i];
        if (vertex != null) {
          float weight = weights[i];
          for (int j = 0; j < 4; j++) {
            result[j] += weight * vertex[j];
          }
        }
      }

      data[0] = result;
    }
  }

}
