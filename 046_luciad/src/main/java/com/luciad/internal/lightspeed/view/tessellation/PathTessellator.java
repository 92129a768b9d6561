package com.luciad.internal.lightspeed.view.tessellation;

import com.luciad.internal.view.engine.geometry.triangulation.PolygonTriangulator;
import com.luciad.internal.view.tessellation.monotone.Vertex;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.collections.IntList;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizer;

import glu.tesselator.GLUTesselator;

import java.util.List;

import org.hiranabe.vecmath.Vector3d;

/**
 * Tessellates {@link PolygonSource}s into a {@link PrimitiveSink}. Paths are triangulated
 * directly when possible, otherwise the GLU tessellator is used.
 */
public class PathTessellator {

  /**
   * Logs under the TLspShapeDiscretizer name, which is also the prefix of the gluTesselator system
   * property.
   */
  private static final Logger LOG = LoggerFactory.getLogger(TLspShapeDiscretizer.class.getName());

  GLUTesselator tessellator = null;
  private ContourWalker contourSink;
  private boolean firstVertex;
  double lastX, lastY, lastZ;
  private double tolerance = 0.0;
  PrimitiveSink target;
  boolean planarXY;
  private PolygonTriangulator pathAttributes = new PolygonTriangulator();
  /**
   * Read once at class load. It is static, so setUseGlu changes it for every instance. When true,
   * the direct triangulation is always skipped.
   */
  private static boolean useGlu = Boolean.parseBoolean(System.getProperty(TLspShapeDiscretizer.class.getName() + ".gluTesselator", "false"));

  static {
    if (useGlu) {
      LOG.debug("Using GLU triangulation algorithm.");
    }
  }

  /**
   * Sets whether the GLU triangulation algorithm is always used.
   *
   * @param aUse whether we should use the GLU triangulation algorithm.
   */
  static void setUseGlu(boolean aUse) {
    useGlu = aUse;
  }

  /**
   * Creates a new tessellator.
   */
  public PathTessellator() {
    tessellator = new GLUTesselator();
    // GLU_TESS_WINDING_RULE: GLU_TESS_WINDING_ODD
    tessellator.gluTessProperty(100140, 100130.0);

    // One callback object serves all five registered callbacks and writes into this tessellator's
    // target.
    TessellatorCallback callback = new TessellatorCallback(this);

    // GLU_TESS_VERTEX, GLU_TESS_BEGIN, GLU_TESS_END, GLU_TESS_ERROR, GLU_TESS_COMBINE
    tessellator.gluTessCallback(100101, callback);
    tessellator.gluTessCallback(100100, callback);
    tessellator.gluTessCallback(100102, callback);
    tessellator.gluTessCallback(100103, callback);
    tessellator.gluTessCallback(100105, callback);

    contourSink = new TessellatorContourSink(this);
  }

  /**
   * Destroys GLU resources for this tessellator. Note that this GLU tessellator will
   * no longer be valid after this method has been called.
   */
  public void dispose() {
    // Only drops the reference. Every later tessellate call logs an error and produces no output.
    tessellator = null;
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    dispose();
  }

  /**
   * Obtain the target for the tessellator
   * @return the target of this tessellator
   */
  public PrimitiveSink getTarget() {
    return target;
  }

  /**
   * Sets the target for the tessellator.
   * @param aTarget the target for the tessellator
   */
  public void setTarget(PrimitiveSink aTarget) {
    target = aTarget;
  }

  public void tessellate(PolygonSource aPath, PrimitiveSink aTarget) {
    tessellate(aPath, aTarget, true);
  }

  public void tessellate(PolygonSource aPath) {
    tessellate(aPath, true);
  }

  /**
   * Tessellates the given path to the target. This method will set the given target as current
   * {@link #setTarget(PrimitiveSink) target} for the duration of this method.
   *
   * @param aPath        the path to tessellate
   * @param aTarget      the target sink
   * @param aAttributes whether to try the direct triangulation first.
   */
  public void tessellate(PolygonSource aPath, PrimitiveSink aTarget, boolean aAttributes) {
    // The target is null afterwards. A target set earlier is not restored.
    setTarget(aTarget);
    tessellate(aPath, aAttributes);
    setTarget(null);
  }

  /**
   * Tessellates the given path to the current {@link #getTarget() target}.
   *
   * @param aPath       the path to tessellate
   * @param aAttributes whether to try the direct triangulation first.
   */
  public void tessellate(PolygonSource aPath, boolean aAttributes) {
    // A null path, a missing target or a disposed tessellator is logged and produces no output.
    if (aPath == null) {
      LOG.error("Null path passed to tessellator");
      return;
    }

    if (target == null) {
      LOG.error("No target has been set");
      return;
    }

    if (tessellator == null) {
      LOG.error("Tessellator has already been disposed and is no longer valid");
      return;
    }

    // Reset so that the first vertex of this path is always emitted, whatever the tolerance.
    firstVertex = true;

    boolean tessellated = false;
    // A false result from tessellateWithAttributes, meaning a failed or empty triangulation, falls
    // back to GLU.
    if (!useGlu && aAttributes) {
      tessellated = tessellateWithAttributes(aPath);
    }

    if (!tessellated) {
      // Do an initial quick check if all coordinates are in the same plane.
      boolean planar = true;
      // NaN marks that there is no anchor yet. The first point is the anchor, and the direction to
      // the second point is d0. Every later direction is crossed with d0.
      double x = Double.NaN;
      double y = Double.NaN;
      double z = Double.NaN;
      Vector3d d0 = null;
      Vector3d d = new Vector3d();
      Vector3d cross = new Vector3d();
      for (int i = 0; i < aPath.getRingCount(); ++i) {
        //ring
        for (int j = 0; j < aPath.getPointCount(i); ++j) {
          double xt = aPath.getX(i, j);
          double yt = aPath.getY(i, j);
          double zt = aPath.getZ(i, j);

          if (Double.isNaN(x)) {
            x = xt;
            y = yt;
            z = zt;
          } else {
            if (d0 == null) {
              d0 = new Vector3d(xt - x, yt - y, zt - z);
              d0.normalize();
            } else {
              d.set(xt - x, yt - y, zt - z);
              d.normalize();

              cross.cross(d0, d);

              // Only the z component is tested. With d0=(1,0,0) and d=(0,1,0), cross.z=1, so
              // planar becomes false. Points collinear with d0 in XY keep planar true.
              if (Math.abs(cross.z) > 0.001) {
                planar = false;
              }
            }
          }
        }
      }

      // The contour sink reads this to choose how each vertex's coordinates are laid out.
      planarXY = planar;

      // All rings go into one GLU polygon, so under the odd winding rule nested rings become
      // holes.
      tessellator.gluTessBeginPolygon(null);
      contourSink.walk(aPath, true);
      tessellator.gluTessEndPolygon();
    }
  }

  private boolean tessellateWithAttributes(PolygonSource aPath) {
    // A false return, whether from failure or from an empty index list, lets the caller fall back
    // to GLU.
    if (!pathAttributes.triangulate(aPath)) {
      return false;
    }
    if (!pathAttributes.getIndices().isEmpty()) {
      target.begin(TLspPrimitiveType.TRIANGLES);

      // A PrimitiveAssembler takes the whole triangulation at once. Other sinks get one vertex per
      // index, so shared vertices repeat. A single MovablePoint is reused for every vertex, so a
      // sink must copy its coordinates rather than keep the point.
      if (target instanceof PrimitiveAssembler) {
        ((PrimitiveAssembler) target).addPolygon(pathAttributes);
      } else {
        List<Vertex> vertices = pathAttributes.getVertices();
        IntList indices = pathAttributes.getIndices();
        TLcdXYZPoint point = new TLcdXYZPoint();
        for (int i = 0; i < indices.size(); i++) {
          Vertex original = vertices.get(indices.getInt(i));
          point.move3D(original.getX(), original.getY(), original.getZ());
          target.addVertex(point);
        }
      }
      target.end();
      return true;
    }
    return false;
  }

  /**
   * Helper method that is used to decide whether a new vertex needs to be emitted.
   * Initial vertices are always emitted, while following vertices are only emitted if they are outside
   * a given <code>tolerance</code> from the last vertex.
   *
   * @param aX the x-coordinate of the vertex
   * @param aY the y-coordinate of the vertex
   * @param aZ the z-coordinate of the vertex
   * @return whether a vertex with the given coordinates needs to be emitted, given the current path
   *         and output geometry
   */
  final boolean shouldEmitVertex(double aX, double aY, double aZ) {
    if (firstVertex) {
      firstVertex = false;
      return true;
    } else {
      // Squared distances avoid a square root. For example, with tolerance 0.5, last (0,0,0) and
      // new (0.3,0.3,0), 0.18 > 0.25 is false, so the vertex is dropped. The last position only
      // moves when a vertex is emitted.
      double dx = lastX - aX;
      double dy = lastY - aY;
      double dz = lastZ - aZ;
      return dx * dx + dy * dy + dz * dz > tolerance * tolerance;
    }
  }

  /**
   * Returns the tolerance, in world coordinates, below which input vertices are considered to be redundant.
   *
   * @return the tolerance, in world coordinates, below which input vertices are considered to be redundant.
   */
  public double getTolerance() {
    return tolerance;
  }

  /**
   * Sets the tolerance, in world coordinates, below which input vertices are considered to be redundant.
   *
   * @param aTolerance the tolerance, in world coordinates, below which input vertices are considered to be redundant.
   */
  public void setTolerance(double aTolerance) {
    // The value is squared when compared, so a negative tolerance acts like its absolute value.
    tolerance = aTolerance;
  }
}
