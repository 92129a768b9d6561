package com.luciad.internal.lightspeed.view.geometry.generalpath;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility methods for {@link GeneralPath} and {@link PathBuffer}.
 */
public class PathUtils {

  /**
   * Buffers are shared between threads, so every access holds the lock on the list.
   */
  private static final List<PathBuffer> pool = new ArrayList<PathBuffer>();

  /**
   * Obtains a {@link PathBuffer} which can be used as a temporary buffer for storing paths. After using this buffer
   * don't forget to release it, using {@link #releasePathBuilder(PathBuffer)}.
   */
  public static PathBuffer acquirePathBuilder() {
    synchronized (pool) {
      if (pool.isEmpty()) {
        return new PathBuffer();
      } else {
        // Taking from the end avoids shifting the remaining list entries.
        return pool.remove(pool.size() - 1);
      }
    }
  }

  /**
   * Puts a {@link PathBuffer} back in the pool.
   *
   * @param pathBuffer the path buffer to release
   */
  public static void releasePathBuilder(PathBuffer pathBuffer) {
    synchronized (pool) {
      // Reset before pooling, so an acquired buffer always starts empty.
      pathBuffer.reset();
      pool.add(pathBuffer);
    }
  }

  /**
   * Creates a rotated version of geometry, where the first sub-path is put in last. Does nothing if there's only one
   * sub-path or if the path preserves its sub-path order.
   *
   * @param path The path
   * @param result The buffer to copy the rotated path to
   * @return whether the rotated path was copied
   */
  public static boolean copyRotatedPath(GeneralPath path, PathBuffer result) {
    int subPathCount = path.subPathCount();
    if (subPathCount == 1 || path.preservesSubPathOrder()) {
      return false;
    }

    // Visits sub-paths 1 to n-1, then 0 last; with three sub-paths the order is 1, 2, 0.
    for (int i = 1, end = subPathCount + 1; i < end; i++) {
      int index = i % subPathCount;

      int pathLength = path.subPathLength(index);
      for (int vertexIndex = 0; vertexIndex < pathLength; vertexIndex++) {
        double x = path.getX(index, vertexIndex);
        double y = path.getY(index, vertexIndex);
        double z = path.getZ(index, vertexIndex);

        // Sub-path 0 gets no moveTo, so its vertices continue the previous sub-path in the result.
        if (vertexIndex == 0 && index != 0) {
          result.moveTo(x, y, z);
        } else {
          result.lineTo(x, y, z);
        }
      }

      // The flags of the last input sub-path are skipped, since it now sits in the middle of the
      // result and is followed by sub-path 0.
      if (index != subPathCount - 1) {
        if (path.subPathBreaksLine(index)) {
          result.breakLine();
        }
        if (path.subPathBreaksPolygon(index)) {
          result.breakPolygon();
        }
        if (path.subPathClosesPolygon(index)) {
          result.closePolygon();
        }
      }
    }

    return true;
  }

  /**
   * Copies all sub-paths from <code>path</code> to <code>resultPath</code>.
   *
   * @param path The path to copy.
   * @param resultPath The buffer to copy to.
   */
  public static void copyPath(GeneralPath path, GeneralPath resultPath) {
    for (int i = 0, nbPaths = path.subPathCount(); i < nbPaths; i++) {
      copySubPath(path, i, resultPath);
    }
  }

  /**
   * Copies all vertices of a sub-path from <code>path</code> to <code>resultPath</code>.
   *
   * @param path The path to copy.
   * @param subPathIndex The index of the sub-path.
   * @param resultPath The buffer to copy to.
   */
  public static void copySubPath(GeneralPath path, int subPathIndex, GeneralPath resultPath) {
    for (int j = 0, nbVertices = path.subPathLength(subPathIndex); j < nbVertices; j++) {
      double x = path.getX(subPathIndex, j);
      double y = path.getY(subPathIndex, j);
      double z = path.getZ(subPathIndex, j);
      // The first vertex starts a new sub-path in the result; the rest extend it.
      if (j == 0) {
        resultPath.moveTo(x, y, z);
      } else {
        resultPath.lineTo(x, y, z);
      }
    }

    if (path.subPathBreaksLine(subPathIndex)) {
      resultPath.breakLine();
    }
    if (path.subPathBreaksPolygon(subPathIndex)) {
      resultPath.breakPolygon();
    }
    if (path.subPathClosesPolygon(subPathIndex)) {
      resultPath.closePolygon();
    }
  }

  /**
   *
   * Counts the number of vertices in the path
   *
   * @param path The path to return the vertex count for
   * @return The vertex count
   */
  public static int countVertices(GeneralPath path) {
    if (path == null) {
      return 0;
    }

    int result = 0;
    // Sums lengths over all sub-paths; a null path counts as zero vertices.
    for (int i = 0; i < path.subPathCount(); i++) {
      result += path.subPathLength(i);
    }

    return result;
  }

}
