/*
 * Reads a spatial index from a SENC input in this order: the geodetic and point flags, four
 * dataset bounds as doubles, the node count with one feature count per node, the total feature
 * count, four byte arrays of feature bounds, and one flag plus index per feature. Each count is
 * checked, each node's start is derived from the counts before it, each node's run must fit in the
 * feature count, and each feature index must fall inside aFeatures. Any check that fails throws an
 * IOException before the SpatialIndex is built.
 */
package com.luciad.internal.format.senc.quadtree;

import com.luciad.internal.format.senc.model.SencDataInput;
import com.luciad.internal.io.m;
import com.luciad.io.ILcdInputStreamFactory;

import java.io.IOException;

/**
 * Reads a spatial index from a SENC data input.
 */
public class SpatialIndexReader {

  private ILcdInputStreamFactory inputStreamFactory = m.dcv();

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * The index holds references to elements of aFeatures rather than new objects, and one feature
   * may be referenced from several entries.
   */
  public SpatialIndex read(SencDataInput aInput, Object[] aFeatures) throws IOException {

    boolean geodetic = aInput.readBoolean();
    boolean containsPoints = aInput.readBoolean();

    // Dataset bounds are narrowed from double to float, so SpatialIndex keeps them only at float
    // precision.
    float minX = (float) aInput.readDouble();
    float minY = (float) aInput.readDouble();
    float maxX = (float) aInput.readDouble();
    float maxY = (float) aInput.readDouble();

    // Then read the number of buckets:
    int nodeCount = aInput.readIntValue();
    // Rejecting negative counts here turns bad input into an IOException instead of a
    // NegativeArraySizeException when the arrays are allocated.
    checkCount(nodeCount, "node count");

    // Array containing the start index for each node
    int[] nodeStarts = new int[nodeCount];
    // Array containing the count of each node
    int[] nodeCounts = new int[nodeCount];

    // Starts are running sums of the counts: counts 3, 0, 5 give starts 0, 3, 3, so each node's
    // features form one run.
    if (nodeCount > 0) {
      // Fill the array with start points and counts in a single loop:
      nodeCounts[0] = aInput.readIntValue();
      checkCount(nodeCounts[0], "node feature count");
      nodeStarts[0] = 0;
      for (int i = 1; i < nodeCount; i++) {
        nodeCounts[i] = aInput.readIntValue();
        checkCount(nodeCounts[i], "node feature count");
        // Summed as long so that two large counts cannot wrap around to a negative start.
        long start = (long) nodeStarts[i - 1] + nodeCounts[i - 1];
        if (start > Integer.MAX_VALUE) {
          throw new IOException("Invalid spatial index: node start out of range");
        }
        nodeStarts[i] = (int) start;
      }
    }

    // Then read the array:
    int fulltreeCount = aInput.readIntValue();
    checkCount(fulltreeCount, "feature count");
    for (int i = 0; i < nodeCount; i++) {
      // Guarantees every feature index SpatialIndex derives from a node stays below fulltreeCount,
      // the length of the bounds and object arrays.
      if ((long) nodeStarts[i] + nodeCounts[i] > fulltreeCount) {
        throw new IOException("Invalid spatial index: node " + i + " exceeds the feature count " + fulltreeCount);
      }
    }

    byte[] boundsMinX = new byte[fulltreeCount];
    byte[] boundsMinY = new byte[fulltreeCount];
    byte[] boundsMaxX = new byte[fulltreeCount];
    byte[] boundsMaxY = new byte[fulltreeCount];

    // Read bounds array in 4 consecutive chunks
    aInput.readFully(boundsMinX);
    // An int follows each of the four byte chunks; it is read only to move past it.
    aInput.readIntValue();
    aInput.readFully(boundsMinY);
    aInput.readIntValue();
    aInput.readFully(boundsMaxX);
    aInput.readIntValue();
    aInput.readFully(boundsMaxY);
    aInput.readIntValue();

    Object[] objects = new Object[fulltreeCount];

    for (int i = 0; i < fulltreeCount; i++) {
      aInput.readBoolean(); // flag is read and ignored
      int featureIndex = aInput.readIntValue();
      // Bad indexes become an IOException rather than an ArrayIndexOutOfBoundsException.
      if (featureIndex < 0 || featureIndex >= aFeatures.length) {
        throw new IOException("Invalid spatial index: feature index " + featureIndex + " out of range");
      }
      objects[i] = aFeatures[featureIndex];
    }

    return new SpatialIndex(minX, minY, maxX, maxY,
                            nodeStarts, nodeCounts, objects,
                            boundsMinX, boundsMinY, boundsMaxX, boundsMaxY, geodetic, containsPoints);
  }

  private static void checkCount(int aCount, String aName) throws IOException {
    if (aCount < 0) {
      throw new IOException("Invalid spatial index: negative " + aName + " " + aCount);
    }
  }
}
