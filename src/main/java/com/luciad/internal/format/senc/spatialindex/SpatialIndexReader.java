/*
 * Decodes a spatial index from a SencDataReader and binds it to features that are already loaded.
 * It reads the flags and extent, the per-bucket feature counts, four arrays of quantized bounds,
 * and then one index into aFeatures per entry. Negative counts, too few entries and out-of-range
 * references raise IOException. The decoded arrays are handed to the new SencSpatialIndex without
 * copying.
 */
package com.luciad.internal.format.senc.spatialindex;

import com.luciad.internal.format.senc.systemdata.SencDataReader;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;

import java.io.IOException;

public class SpatialIndexReader {

  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  public SencSpatialIndex read(SencDataReader aInput, Object[] aFeatures) throws IOException {
    // read header and bucket data
    boolean isGeodetic = aInput.readBoolean();
    boolean isPointsIndex = aInput.readBoolean();
    // The doubles are narrowed to float because the index keeps its extent as floats.
    float minX = (float) aInput.readDouble();
    float minY = (float) aInput.readDouble();
    float maxX = (float) aInput.readDouble();
    float maxY = (float) aInput.readDouble();

    int bucketCount = aInput.readVarInt();
    if (bucketCount < 0) {
      throw new IOException("Invalid spatial index bucket count: " + bucketCount);
    }

    int[] nodeOffsets = new int[bucketCount];
    int[] primitiveCounts = new int[bucketCount];
    // Summed as a long so the total cannot wrap before it is compared with featureCount.
    long totalPrimitiveCount = 0;
    if (bucketCount > 0) {
      nodeOffsets[0] = 0;
      primitiveCounts[0] = readCount(aInput);
      totalPrimitiveCount = primitiveCounts[0];
      for (int i = 1; i < bucketCount; i++) {
        primitiveCounts[i] = readCount(aInput);
        // Offsets are running sums of the counts: counts 3, 0, 2 give offsets 0, 3, 3 and a total
        // of 5.
        nodeOffsets[i] = nodeOffsets[i - 1] + primitiveCounts[i - 1];
        totalPrimitiveCount += primitiveCounts[i];
      }
    }

    // read feature bounds and feature references
    int featureCount = aInput.readVarInt();
    // Every bucket slice must fit within the feature arrays; more entries than the buckets cover
    // are accepted.
    if (featureCount < 0 || totalPrimitiveCount > featureCount) {
      throw new IOException("Invalid spatial index feature count: " + featureCount);
    }
    byte[] boundsMinX = new byte[featureCount];
    byte[] boundsMinY = new byte[featureCount];
    byte[] boundsMaxX = new byte[featureCount];
    byte[] boundsMaxY = new byte[featureCount];

    aInput.readFully(boundsMinX);
    // The varint after each bounds array is read and discarded to keep the stream aligned.
    aInput.readVarInt();
    aInput.readFully(boundsMinY);
    aInput.readVarInt();
    aInput.readFully(boundsMaxX);
    aInput.readVarInt();
    aInput.readFully(boundsMaxY);
    aInput.readVarInt();

    Object[] features = new Object[featureCount];
    for (int featureIndex = 0; featureIndex < featureCount; featureIndex++) {
      // Each entry begins with a boolean that is read and discarded before its reference.
      aInput.readBoolean();
      int featureReference = aInput.readVarInt();
      // A reference is a position in aFeatures and must lie within that array.
      if (featureReference < 0 || featureReference >= aFeatures.length) {
        throw new IOException("Invalid spatial index feature reference: " + featureReference);
      }
      features[featureIndex] = aFeatures[featureReference];
    }

    return new SencSpatialIndex(minX, minY, maxX, maxY, nodeOffsets, primitiveCounts, features, boundsMinX, boundsMinY, boundsMaxX, boundsMaxY, isGeodetic, isPointsIndex);
  }

  /**
   * Reads one bucket's feature count and rejects negative values.
   */
  private static int readCount(SencDataReader aInput) throws IOException {
    int count = aInput.readVarInt();
    if (count < 0) {
      throw new IOException("Invalid spatial index bucket feature count: " + count);
    }
    return count;
  }

}
