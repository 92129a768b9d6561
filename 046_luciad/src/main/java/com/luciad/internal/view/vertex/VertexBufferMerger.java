/*
 * Combines vertex-data accessors into fewer accessors by concatenating their buffers. mergeGroups
 * splits the list against its first element using isMergeable, merges the matching group with
 * mergeAll and recurses on the rest. mergeAll sums buffer capacities, allocates merged buffers,
 * copies each accessor's data in list order, then rebuilds the index attributes, shifting each
 * accessor's indices by the running getSize total of the accessors before it. Reads happen between
 * an accessor's lock and unlock, with unlock in finally blocks, and index buffers come from the
 * optional BufferProvider with the shared allocator as fallback.
 */
package com.luciad.internal.view.vertex;

import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinElementArray;
import com.luciad.internal.view.render.layer.paintable.PaintableVertexAccessor;
import com.luciad.internal.view.render.capture.buffer.BufferFactory;
import com.luciad.internal.view.render.capture.buffer.BufferProvider;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.common.memory.BufferServices;
import com.luciad.view.lightspeed.geometry.vertex.IndexAttribute;
import com.luciad.view.lightspeed.geometry.vertex.IndexType;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

/**
 * Helper class to merge vertex data buffers.
 */
public class VertexBufferMerger {

  private VertexBufferMerger() {
  }

  /**
   * Analyzes a list of {@link QueryAccessor} to identify
   * mergeable groups. Mergeable candidates are
   * then merged together. If groupMergeable is set to false
   * all of them will be merged in one.
   *
   * @param accessors to visit
   * @param groupMergeable whether only mergeable accessors are merged into groups, instead of merging all into one
   * @param bufferProvider provider of the buffers to use for the merged data, may be <code>null</code>
   *
   * @return the given list if it is <code>null</code> or has fewer than two elements,
   *         a list with all merged content otherwise.
   */
  public static ArrayList<QueryAccessor> mergeGroups(ArrayList<QueryAccessor> accessors, boolean groupMergeable, BufferProvider bufferProvider) {

    // A null or single-element list is returned as the very same list object, not a copy.
    if (accessors != null && accessors.size() > 1) {
      if (!groupMergeable) {
        // Everything collapses into one accessor without any compatibility check, and mergeAll
        // takes origin, names and index types from the first accessor.
        ArrayList<QueryAccessor> resultList = new ArrayList<QueryAccessor>(1);
        resultList.add(0, mergeAll(accessors, bufferProvider));
        return resultList;
      } else {
        // The first accessor is the reference for this round and always lands in mergeables,
        // because isMergeable returns true for identical references, so each recursive call gets a
        // strictly shorter list.
        QueryAccessor compare = accessors.iterator().next();

        ArrayList<QueryAccessor> mergeables = new ArrayList<QueryAccessor>();
        ArrayList<QueryAccessor> nonMergeables = new ArrayList<QueryAccessor>();

        int size = accessors.size();
        for (int i = 0; i < size; i++) {
          QueryAccessor accessor = accessors.get(i);
          if (isMergeable(accessor, compare)) {
            mergeables.add(accessor);
          } else {
            nonMergeables.add(accessor);
          }
        }

        ArrayList<QueryAccessor> result = new ArrayList<QueryAccessor>();
        result.add(mergeAll(mergeables, bufferProvider));

        if (nonMergeables.size() > 0) {
          // Example: for [A, B, C] where only C differs from A, the result is [merged(A, B), C],
          // because the recursive call returns the one-element list [C] unchanged.
          result.addAll(mergeGroups(nonMergeables, groupMergeable, bufferProvider));
        }

        return result;
      }
    }
    return accessors;
  }

  /**
   * Two distinct accessors match only when neither is a PaintableVertexAccessor that refuses
   * merging, and they share origin, buffer count, buffer name and buffer class per slot, index
   * attribute count and index type per slot.
   */
  public static boolean isMergeable(QueryAccessor c1, QueryAccessor c2) {
    // The identity check comes first, so an accessor is always mergeable with itself, even a
    // paintable one that reports it is not mergeable.
    if (c1 == c2) {
      return true;
    } else {

      if (c1 instanceof PaintableVertexAccessor) {
        PaintableVertexAccessor vc = (PaintableVertexAccessor) c1;
        if (!vc.isMergeable()) {
          return false;
        }
      }

      if (c2 instanceof PaintableVertexAccessor) {
        PaintableVertexAccessor vc = (PaintableVertexAccessor) c2;
        if (!vc.isMergeable()) {
          return false;
        }
      }

      if (c1.getBufferCount() != c2.getBufferCount()) {
        return false;
      }

      // Origins must both be null or be equal according to c1's origin equals method.
      if (c1.getOrigin() != null) {
        if (!c1.getOrigin().equals(c2.getOrigin())) {
          return false;
        }
      } else if (c2.getOrigin() != null) {
        return false;
      }

      int bufferCount = c1.getBufferCount();
      if (bufferCount != c2.getBufferCount()) {
        return false;
      }

      for (int i = 0; i < bufferCount; ++i) {
        if (!c1.getBufferName(i).equals(c2.getBufferName(i)))
          return false;
        // Only the buffer class is compared, so capacities may differ between the two accessors.
        if (!VertexBufferMerger.haveSameBufferType(c1.getBuffer(i), c2.getBuffer(i)))
          return false;
      }

      int indexCount = c1.getIndexCount();
      if (indexCount != c2.getIndexCount()) {
        return false;
      }

      for (int i = 0; i < indexCount; ++i) {
        if (!c1.getIndexAttribute(i).getIndexType().equals(c2.getIndexAttribute(i).getIndexType())) {
          return false;
        }
      }
    }
    return true;
  }

  private static boolean haveSameBufferType(Buffer b1, Buffer b2) {
    // Any other buffer kind, such as ShortBuffer, never counts as the same type, even when paired
    // with its own kind.
    if (b1 instanceof FloatBuffer && b2 instanceof FloatBuffer) {
      return true;
    } else if (b1 instanceof DoubleBuffer && b2 instanceof DoubleBuffer) {
      return true;
    } else if (b1 instanceof IntBuffer && b2 instanceof IntBuffer) {
      return true;
    } else if (b1 instanceof ByteBuffer && b2 instanceof ByteBuffer) {
      return true;
    }
    return false;
  }

  /**
   * Returns null for a null or empty list and the lone accessor itself for one element, so a new
   * VertexData is built only for two or more accessors.
   */
  private static QueryAccessor mergeAll(ArrayList<QueryAccessor> accessors, BufferProvider bufferProvider) {

    if (accessors == null || accessors.isEmpty()) {
      return null;
    }

    QueryAccessor compare = accessors.iterator().next();

    if (accessors.size() == 1) {
      return compare;
    }

    ILcdPoint origin = compare.getOrigin();
    int bufferCount = compare.getBufferCount();
    int indexCount = compare.getIndexCount();

    int[] oldBufferCapacities = new int[bufferCount];
    Buffer[] oldBuffers = new Buffer[bufferCount];

    int size = accessors.size();
    for (int i = 0; i < size; i++) {
      QueryAccessor accessor = accessors.get(i);
      try {
        accessor.lock();
        for (int j = 0; j < bufferCount; j++) {
          // Capacities add up per slot; for example, slots of capacity 30 and 45 give 75. Only the
          // last accessor's buffer remains in oldBuffers, and BufferFactory.create receives it
          // together with that sum.
          oldBufferCapacities[j] += accessor.getBuffer(j).capacity();
          oldBuffers[j] = accessor.getBuffer(j);
        }
      } finally {
        accessor.unlock();
      }
    }

    Buffer[] newBuffers = new Buffer[bufferCount];
    for (int j = 0; j < bufferCount; j++) {
      newBuffers[j] = BufferFactory.create(bufferProvider, oldBuffers[j], oldBufferCapacities[j]);
    }

    size = accessors.size();
    for (int i = 0; i < size; i++) {

      // Copy the buffers of each accessor into the merged buffers
      QueryAccessor accessor = accessors.get(i);
      try {
        accessor.lock();
        for (int j = 0; j < bufferCount; j++) {
          // clear sets position to zero and limit to capacity, so slice spans the whole buffer
          // whatever was read before, and put appends at the merged buffer's current position.
          Buffer b = accessor.getBuffer(j).clear();
          if (b instanceof FloatBuffer) {
            ((FloatBuffer) newBuffers[j]).put(((FloatBuffer) b).slice());
          } else if (b instanceof DoubleBuffer) {
            ((DoubleBuffer) newBuffers[j]).put(((DoubleBuffer) b).slice());
          } else if (b instanceof IntBuffer) {
            ((IntBuffer) newBuffers[j]).put(((IntBuffer) b).slice());
          } else if (b instanceof ByteBuffer) {
            ((ByteBuffer) newBuffers[j]).put(((ByteBuffer) b).slice());
          }
        }
      } finally {
        accessor.unlock();
      }
    }

    TLinElementArray[] indexAttributes = new TLinElementArray[indexCount];
    for (int i = 0; i < indexCount; i++) {
      // MULTI_BUFFER index attributes keep one output buffer per source buffer, while every other
      // index type is concatenated into a single buffer.
      IndexType indexType = compare.getIndexAttribute(i).getIndexType();
      if (indexType.equals(IndexType.MULTI_BUFFER)) {
        indexAttributes[i] = mergeIndexBufferArrays(i, indexType, accessors, bufferProvider);
      } else {
        indexAttributes[i] = mergeIndexBuffers(i, indexType, accessors, bufferProvider);
      }
    }

    VertexData resultData = new VertexData(origin, indexAttributes);

    for (int j = 0; j < bufferCount; j++) {
      // Copying advanced each merged buffer's position to its end, so rewinding makes it readable
      // from the start.
      newBuffers[j].rewind();
      resultData.setBuffer(compare.getBufferName(j), newBuffers[j]);
    }

    return resultData;
  }

  /**
   * Concatenates the first index buffer of slot indexAttribute from each accessor and adds the
   * vertex offset of the accessors before it. Example: with accessors of sizes 4 and 6, index 2 of
   * the second becomes 6 in the merged buffer.
   */
  private static TLinElementArray mergeIndexBuffers(int indexAttribute, IndexType indexType, ArrayList<QueryAccessor> accessors, BufferProvider bufferProvider) {

    int otherIntCapacity = 0;
    int size = accessors.size();
    for (int i = 0; i < size; i++) {
      QueryAccessor accessor = accessors.get(i);
      try {
        accessor.lock();
        // The merged length is the sum of each attribute's first reported capacity.
        otherIntCapacity = otherIntCapacity + accessor.getIndexAttribute(indexAttribute).getCapacities()[0];
      } finally {
        accessor.unlock();
      }
    }

    IntBuffer indexBuffer = VertexBufferMerger.allocateIndexBuffer(otherIntCapacity, bufferProvider);

    int vertexIndex = 0;
    size = accessors.size();
    for (int i = 0; i < size; i++) {

      QueryAccessor accessor = accessors.get(i);
      try {
        accessor.lock();
        IntBuffer ib = accessor.getIndexAttribute(indexAttribute).getIndexBuffers()[0];
        ib.rewind();
        if (vertexIndex == 0) {
          // No vertex offset yet, so the buffer contents can be copied as-is.
          indexBuffer.put(ib);
          // Rewinding after the copy returns the source buffer's position to zero for its
          // accessor.
          ib.rewind();
        } else {
          // The other index buffers have an offset that needs to be compensated for
          // a merged buffer.
          int newSize = ib.capacity();

          for (int j = 0; j < newSize; j++) {
            indexBuffer.put(ib.get() + vertexIndex);
          }
          ib.rewind();
        }
        // The running offset grows by each accessor's getSize, and that total is added to the next
        // accessor's indices.
        vertexIndex = vertexIndex + accessor.getSize();
      } finally {
        accessor.unlock();
      }
    }

    indexBuffer.rewind();
    return new TLinElementArray(indexBuffer, indexBuffer.capacity(), indexType);
  }

  /**
   * Unlike mergeIndexBuffers, this keeps the source buffers separate. Each buffer of each accessor
   * is copied into its own new buffer with the same offset shift, and the results are listed in
   * accessor order. Example: accessors holding 2 and 3 index buffers yield 5 buffers.
   */
  private static TLinElementArray mergeIndexBufferArrays(int indexAttribute, IndexType indexType, ArrayList<QueryAccessor> accessors, BufferProvider bufferProvider) {

    int vertexIndex = 0;
    int size = accessors.size();
    int otherIntCapacitiesSize = 0;
    for (int i = 0; i < size; i++) {
      otherIntCapacitiesSize = otherIntCapacitiesSize + accessors.get(i).getIndexAttribute(indexAttribute).getIndexBuffers().length;
    }

    // The two arrays run in parallel, and capacitiesIndex keeps the capacity and buffer of one
    // source buffer at the same position.
    int[] otherIntCapacities = new int[otherIntCapacitiesSize];
    IntBuffer[] convertedIndexBuffers = new IntBuffer[otherIntCapacitiesSize];

    int capacitiesIndex = 0;
    size = accessors.size();
    for (int i = 0; i < size; i++) {

      QueryAccessor accessor = accessors.get(i);
      try {
        accessor.lock();
        IndexAttribute ia = accessor.getIndexAttribute(indexAttribute);
        for (int k = 0; k < ia.getIndexBuffers().length; k++) {

          IntBuffer ib = accessor.getIndexAttribute(indexAttribute).getIndexBuffers()[k];
          IntBuffer newBuffer = VertexBufferMerger.allocateIndexBuffer(ib.capacity(), bufferProvider);
          ib.rewind();
          if (vertexIndex == 0) {
            // No vertex offset yet, so the buffer contents can be copied as-is.
            newBuffer.put(ib);
            ib.rewind();
          } else {
            // The other index buffers have an offset that needs to be compensated for
            // a merged buffer.
            int newSize = ib.capacity();
            for (int j = 0; j < newSize; j++) {
              newBuffer.put(ib.get() + vertexIndex);
            }
            ib.rewind();
          }

          // The new buffer's capacity becomes that buffer's element count in the resulting
          // TLinElementArray.
          otherIntCapacities[capacitiesIndex] = newBuffer.capacity();
          convertedIndexBuffers[capacitiesIndex] = newBuffer;
          // Rewinding makes the filled buffer readable from index zero.
          newBuffer.rewind();
          capacitiesIndex++;
        }
        vertexIndex = vertexIndex + accessor.getSize();
      } finally {
        accessor.unlock();
      }
    }

    return new TLinElementArray(convertedIndexBuffers, otherIntCapacities, indexType);
  }

  /**
   * Asks the provider first. A null provider, or a null result from it, falls back to the shared
   * BufferServices allocator, so a provider may decline a request by returning null.
   */
  private static IntBuffer allocateIndexBuffer(int capacity, BufferProvider bufferProvider) {

    if (bufferProvider == null) {
      return BufferServices.getInstance().getAllocator().allocateIntBuffer(capacity);
    }

    IntBuffer indexBuffer = bufferProvider.getIntBuffer(capacity);
    if (indexBuffer != null) {
      return indexBuffer;
    }
    return BufferServices.getInstance().getAllocator().allocateIntBuffer(capacity);
  }
}
