package com.luciad.internal.lightspeed.view.tessellation;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.math.geometry.GeoMath;
import com.luciad.view.lightspeed.geometry.discretization.ALspEditable3DMesh;

import java.util.ArrayList;

/**
 * This class caches vertices, by taking their
 * position as unique key. If a vertex is requested
 * with the same position as a previously added
 * vertex, then the index returned is the one
 * from the previous vertex.
 */
public class VertexCache {

  // Maximum distance for duplicate vertices
  private static final double EPSILON = 1e-20;
  // Maximum pool size for cache entries
  private static final int MAX_POOL_SIZE = 2000;
  // Pool of buffered vertex cache entries
  private ArrayList<VertexCacheEntry> entryPool = new ArrayList<VertexCacheEntry>();
  /**
   * Index of the next pool entry to reuse. reset sets it back to 0.
   */
  private int fIndex = 0;
  // Statistics on minimum and maximum bucket in use
  // Makes removing from cache a bit faster
  private int minBucket = Integer.MAX_VALUE;
  private int maxBucket = Integer.MIN_VALUE;
  private VertexCacheEntry[] buckets = null;
  private int bucketCount;
  private ALspEditable3DMesh vertices;
  private Point3D tmpPoint = new Point3D();

  /**
   * Reused entries are overwritten, so reset must clear the buckets that could still reach them.
   */
  private VertexCacheEntry obtainEntry(int vertexIndex, VertexCacheEntry next) {
    // Past the end of the pool, a new entry is created. It is pooled only while the pool holds
    // fewer than MAX_POOL_SIZE entries.
    if (fIndex < 0 || fIndex >= entryPool.size()) {
      VertexCacheEntry entry = new VertexCacheEntry(vertexIndex, next);
      if (entryPool.size() < MAX_POOL_SIZE) {
        entryPool.add(entry);
        fIndex = entryPool.size();
      }
      return entry;
    } else {
      VertexCacheEntry entry = entryPool.get(fIndex);
      entry.vertexIndex = vertexIndex;
      entry.next = next;
      fIndex++;
      return entry;
    }
  }

  /**
   * Reset the vertex cache. New vertices will now be appended to the specified
   * geometry buffer. Vertex cache entries are reused, so that memory is conserved.
   *
   * @param aVertices       the ALspEditable3DMesh to which new vertices are added
   * @param numberOfBuckets the number of hash buckets to use
   * @return       this VertexCache instance, for chaining calls
   */
  public VertexCache reset(ALspEditable3DMesh aVertices, int numberOfBuckets) {
    fIndex = 0;
    vertices = aVertices;
    if (buckets == null) {
      // numberOfBuckets must be positive. Otherwise the modulo in bucketIndex throws an
      // ArithmeticException.
      buckets = new VertexCacheEntry[numberOfBuckets];
      bucketCount = numberOfBuckets;
    } else if (numberOfBuckets > buckets.length) {
      buckets = new VertexCacheEntry[numberOfBuckets];
      bucketCount = numberOfBuckets;
    } else {
      // Only buckets between minBucket and maxBucket can be non-null. When nothing was added since
      // the last reset, minBucket is greater than maxBucket and the loop does nothing.
      for (int i = minBucket; i <= maxBucket; i++) {
        buckets[i] = null;
      }
      bucketCount = numberOfBuckets;
    }
    minBucket = Integer.MAX_VALUE;
    maxBucket = Integer.MIN_VALUE;
    return this;
  }

  private static int hashPosition(double x, double y, double z) {
    // Equal coordinates always give equal bits, which is all the near-exact match below needs.
    int hx = Float.floatToRawIntBits((float) (x * 73856093L));
    int hy = Float.floatToRawIntBits((float) (y * 19349663L));
    int hz = Float.floatToRawIntBits((float) (z * 83492791L));
    return hx ^ hy ^ hz;
  }

  private static int mixHash(int hash) {
    // Folds high bits into low bits so the modulo depends on the whole hash.
    hash = hash ^ ((hash >>> 20) ^ (hash >>> 12));
    return hash ^ (hash >>> 7) ^ (hash >>> 4);
  }

  private static int positiveModulo(int in, int modulo) {
    // Java's % keeps the sign of the dividend. For example, -7 % 5 is -2, which becomes bucket 2.
    return Math.abs(in % modulo);
  }

  /**
   * Returns the index of a vertex at the given position. The steps we take:
   * 1. We determine the bucket for the position
   * 2. We check if a vertex within the bucket lies at the same position; if so, we return its index
   * 3. If no such vertex exists, we add a new vertex at the requested position.
   *  @param x the x coordinate of the vertex
   *  @param y the y coordinate of the vertex
   *  @param z the z coordinate of the vertex
   *  @return the index of the vertex in the geometry buffer
   */
  public int findOrAddVertex(double x, double y, double z) {
    // Determine the bucket for the vertex
    int bucket = bucketIndex(x, y, z);
    // findOrAddVertex requires reset to have been called first; otherwise buckets and vertices are
    // null.
    VertexCacheEntry head = buckets[bucket];
    // Iterate over the vertices in the bucket to find a match
    // if we don't find a match, we add it in the next step
    for (VertexCacheEntry e = head; e != null; e = e.next) {
      vertices.getPositionSFCT(e.vertexIndex, tmpPoint);
      // With EPSILON at 1e-20, only practically identical positions are merged.
      if (GeoMath.distance(
              tmpPoint.getX(), tmpPoint.getY(), tmpPoint.getZ(),
              x, y, z) < EPSILON) {
        return e.vertexIndex;
      }
    }

    // Add the vertex to the requested bucket
    int index = vertices.addVertices(1);
    vertices.setPosition(index, x, y, z);
    // The new entry is put at the head of the bucket's chain.
    buckets[bucket] = obtainEntry(index, head);
    // Update the maximum and minimum buckets
    if (bucket > maxBucket) maxBucket = bucket;
    if (bucket < minBucket) minBucket = bucket;
    return index;
  }

  private int bucketIndex(double x, double y, double z) {
    return positiveModulo(mixHash(hashPosition(x, y, z)), bucketCount);
  }
}
