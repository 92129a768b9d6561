package com.luciad.internal.lightspeed.view.geometry.text;

import com.luciad.internal.view.buffers.BufferAllocator;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ViewBounds;
import com.luciad.shape.editable.Movable3D;
import com.luciad.shape.editable.MutableBoundsShape;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;

/**
 * Mesh that uses floats to store the positions.
 */
public class FloatMesh extends AbstractMesh {
  //buffered data
  private FloatBuffer positions;

  //cache for bounds, will be null if something has changed
  private MutableBoundsShape bounds;

  /**
   * Creates an empty VertexBuffer with a default capacity of 10 and the default BufferAllocator.
   */
  public FloatMesh() {
    this(null, DEFAULT_CAPACITY);
  }

  /**
   * Creates an empty VertexBuffer with the given capacity (in vertices) and the default BufferAllocator.
   *
   * @param aCapacity the capacity of the buffer, in vertices
   */
  public FloatMesh(int aCapacity) {
    this(null, aCapacity);
  }

  /**
   * Positions hold three floats per vertex with x, y and z interleaved, so vertex i sits at 3i to
   * 3i + 2.
   */
  public FloatMesh(BufferAllocator allocator, int aCapacity) {
    super(allocator, aCapacity);
    //Create buffers
    positions = getAllocator().allocateFloatBuffer(3 * aCapacity);
  }

  /**
   * Releases the position buffer and resets the rest of the mesh.
   */
  @Override
  public void clear() {
    //release the position buffer
    getAllocator().release(positions);
    // Null after clear. getByteSize then reports 0 and reallocate allocates afresh.
    positions = null;
    super.clear();
  }

  /**
   * Returns the amount of bytes used by the position buffer.
   * This method does not take into account the size of the object itself.
   *
   * @return the amount of bytes used by the position buffer.
   */
  public int getByteSize() {
    // Four bytes per float. Example: capacity 10 holds 30 floats, which is 120 bytes.
    return positions == null ? 0 : positions.capacity() * 4;
  }

  /**
   * Writes the x,y,z values of the given vertex into the given result Movable
   *
   * @param aIndex  index of the vertex
   * @param aResult the result to store the x,y,z-values
   */
  @Override
  public void getPositionSFCT(int aIndex, Movable3D aResult) {
    aResult.move3D(positions.get(aIndex * 3), positions.get(aIndex * 3 + 1), positions.get(aIndex * 3 + 2));
  }

  /**
   * Sets the position of the vertex at the given index.
   *
   * @param index the index of the vertex
   * @param p     the new world position of the vertex
   */
  @Override
  public void setPosition(int index, ILcdPoint p) {
    // Coordinates are narrowed to float, so digits beyond about seven significant ones are lost.
    positions.put(index * 3 + 0, (float) p.getX());
    positions.put(index * 3 + 1, (float) p.getY());
    float z = (float) p.getZ();
    positions.put(index * 3 + 2, z);
    //Reset the bounds
    bounds = null;
  }

  /**
   * Sets the position of the vertex at the given index.
   *
   * @param index the index of the vertex
   * @param x     the x-coordinate of the new world position of the vertex
   * @param y     the y-coordinate of the new world position of the vertex
   * @param z     the z-coordinate of the new world position of the vertex
   */
  @Override
  public void setPosition(int index, double x, double y, double z) {
    positions.put(index * 3 + 0, (float) x);
    positions.put(index * 3 + 1, (float) y);
    positions.put(index * 3 + 2, (float) z);
    // Changing a position drops the cached bounds so the next getBounds recomputes them.
    bounds = null;
  }

  /**
   * Returns the minimum bounds of this batch
   *
   * @return The minimum bounds of this batch
   */
  @Override
  public ViewBounds getBounds() {
    // Bounds start as the first vertex with zero size and grow over the rest. With no vertices the
    // result is null.
    if (bounds == null && getVertexCount() > 0) {
      bounds = new MutableBoundsShape(
          positions.get(0),
          positions.get(1),
          positions.get(2),
          0.0, 0.0, 0.0);
      for (int i = 1; i < getVertexCount(); i++) {
        bounds.include(
            positions.get(3 * i),
            positions.get(3 * i + 1),
            positions.get(3 * i + 2)
        );
      }
    }
    return bounds;
  }

  @Override
  protected void reallocate(int aCapacity) {
    if (positions == null) {
      positions = getAllocator().allocateFloatBuffer(3 * aCapacity);
    } else {
      FloatBuffer newPositions = positions;
      FloatBuffer oldPositions = positions;
      // The allocator may resize or hand back another buffer. Null makes the code allocate and
      // copy by hand.
      newPositions = getAllocator().resizeFloatBuffer(newPositions, 3 * aCapacity);
      //If the Allocator returned null, then manually allocate and copy the buffer
      if (newPositions == null) {
        newPositions = getAllocator().allocateFloatBuffer(3 * aCapacity);
        // Rewinding makes the copy start at the first coordinate. The old buffer is released only
        // after the copy.
        oldPositions.rewind();
        newPositions.put(oldPositions);
        //Release the old buffer to the buffer allocator
        getAllocator().release(oldPositions);
      }
      positions = newPositions;
    }
  }

  /**
   * Writes the position data from this buffer to an external buffer.
   * The position buffer elements are written starting from {@code aStartVertex}
   * up to, but not including, {@code aEndVertex}.
   *
   * @param aTarget      the target buffer for the vertex coordinates
   * @param aStartVertex the index of the first element to write (inclusive)
   * @param aEndVertex   the index at which writing stops (exclusive)
   */
  @Override
  public void writeTo(Buffer aTarget, int aStartVertex, int aEndVertex) {
    //Reset position and limit
    positions.limit(aEndVertex).position(aStartVertex);

    // The limit is set before the position so the position is checked against the new limit. A
    // byte target gets a float view from its own position, and that target's position does not
    // move.
    if (aTarget instanceof FloatBuffer) {
      ((FloatBuffer) aTarget).put(positions);
    } else if (aTarget instanceof ByteBuffer) {
      ((ByteBuffer) aTarget).asFloatBuffer().put(positions);
    } else if (aTarget instanceof DoubleBuffer) {
      final DoubleBuffer target = (DoubleBuffer) aTarget;
      while (positions.hasRemaining()) {
        // Widening float to double is exact. It is done one value at a time since no bulk
        // conversion exists.
        double value = positions.get();
        target.put(value);
      }
    }
    //reset the position and limit of the positions buffer
    positions.clear();
  }
}
