package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.internal.earth.tileset.mesh.IndexGenerator;
import com.luciad.internal.earth.tileset.mesh.StitchType;
import com.luciad.internal.earth.tileset.mesh.TrimType;
import com.luciad.view.opengl.binding.ALcdGLBinding;

import java.nio.IntBuffer;

/**
 * This class contains static methods for creating buffers of indices that can be used for rendering terrain.
 */
public class TerrainBuffers {

  private TerrainBuffers() {

  }

  /**
   * Creates a buffer of indices for the given grid parameters.
   *
   * @param uniqueVerticesPerRow  the first dimension of the vertex grid
   * @param roundBottom           the flag of the indices
   * @param uniqueTrianglesPerRow the first dimension of the triangle grid
   * @return an int buffer with the indices
   */
  public static IntBuffer createFlaggedBuffer(int uniqueVerticesPerRow, boolean roundBottom, int uniqueTrianglesPerRow) {
    // Each call allocates a new buffer; IntBufferCache shares them by parameters.
    int[] indices = IndexGenerator.createFlaggedIndices(uniqueVerticesPerRow, roundBottom, uniqueTrianglesPerRow);
    return (IntBuffer) ALcdGLBinding.getInstance().getNIOBufferFactory().newIntBuffer(indices.length).put(indices).rewind();
  }

  /**
   * Creates a buffer of indices for the given grid parameters and stitching.
   *
   * @param uniqueVerticesPerRow  the first dimension of the vertex grid
   * @param aStitching            the type of stitching
   * @param uniqueTrianglesPerRow the first dimension of the triangle grid
   * @return an int buffer with the indices
   */
  public static IntBuffer createFormattedBuffer(int uniqueVerticesPerRow, StitchType aStitching, int uniqueTrianglesPerRow) {
    int[] indices = IndexGenerator.createStitchedIndices(uniqueVerticesPerRow, aStitching, uniqueTrianglesPerRow);
    return (IntBuffer) ALcdGLBinding.getInstance().getNIOBufferFactory().newIntBuffer(indices.length).put(indices).rewind();
  }

  /**
   * Trims the given indices to the length computed for the given trim type.
   *
   * @param aIndices   the indices to trim
   * @param aStitching the trim type
   * @return the trimmed indices
   */
  public static IntBuffer trimBuffer(IntBuffer aIndices, TrimType aStitching) {
    // A read-only view, so the rewind and bulk read leave the caller's buffer position unchanged.
    IntBuffer indices = aIndices.asReadOnlyBuffer();
    indices.rewind();

    // Reads from index 0 up to the limit, whatever the caller's position.
    int[] array = new int[indices.limit()];
    indices.get(array);

    // Only the first newLimit entries of the array are kept.
    int newLimit = IndexGenerator.trimIndices(array, aStitching);

    IntBuffer newIndices = ALcdGLBinding.getInstance().getNIOBufferFactory().newIntBuffer(newLimit);
    newIndices.put(array, 0, newLimit);
    // Rewound so the returned buffer reads from its start.
    newIndices.rewind();

    return newIndices;
  }
}
