package com.luciad.internal.view.lightspeed.geometry.triangulation;

import com.luciad.internal.lightspeed.view.geometry.generalpath.GeneralPath;
import com.luciad.util.collections.TLcdIntArrayList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizer;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Class responsible for the triangulation of a contour.
 */
public final class ShapeTriangulator {

  /**
   * Logs under the TLspShapeDiscretizer logger category.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspShapeDiscretizer.class);

  private final TriangulationMesh mesh;

  private List<MeshVertex> vertices;

  private final TLcdIntArrayList triangleIndices;

  /**
   * Triangulation statistics.
   */
  private static final AtomicLong successCount = new AtomicLong();
  private static final AtomicLong failureCount = new AtomicLong();

  /**
   * Constructs a new shape triangulator
   */
  public ShapeTriangulator() {
    mesh = new TriangulationMesh();
    vertices = null;
    triangleIndices = new TLcdIntArrayList();
  }

  /**
   * Main entry point. Triangulates the path.
   *
   * @param aPath The path to triangulate
   * @return True if triangulation was successful, false otherwise
   */
  public final boolean triangulate( GeneralPath aPath ) {
    // Any exception from mesh building, validation or triangulation counts as a failure, not an
    // error for the caller.
    try{
      //add the contour to the mesh
      mesh.addPath( aPath );
      //check that the contour is valid, and split it into Y-monotone polygons
      boolean successful = MonotoneDecomposer.makeMonotone( mesh );
      if ( successful ) {
        //perform the triangulation
        vertices = MonotoneTriangulator.triangulateMesh( mesh, triangleIndices );
      } else {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("New triangulation failed");
        }
      }
      if (successful) {
        countAttempt(successCount);
        return true;
      }
    } catch (Exception e) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("New triangulation failed: " + e.getMessage(), e);
      }
    }
    // On failure, vertices is set to null and triangleIndices is emptied, so callers never see a
    // partial result.
    countAttempt(failureCount);
    vertices = null;
    triangleIndices.clear();
    return false;
  }

  private static void countAttempt( AtomicLong aIncrement) {
    aIncrement.incrementAndGet();
    if (sLogger.isDebugEnabled()) {
      // Prints statistics once every 1000 attempts, counted across all instances, since the
      // counters are static. Example: 37 failures of 1000 tries logs "37 misses of 1000 tries, 3
      // %".
      if ((successCount.get() + failureCount.get()) % 1000 == 0) {
        sLogger.debug("" + failureCount.get() + " misses of " + (successCount.get() + failureCount.get()) + " tries, " +
            ((int) (100.0 * failureCount.get() / (successCount.get() + failureCount.get()))) + " %");
      }
    }
  }

  public List<MeshVertex> getVertices() {
    return vertices;
  }

  public TLcdIntArrayList getTriangleIndices() {
    return triangleIndices;
  }

}
