package com.luciad.internal.format.gltf;

import com.luciad.internal.format.gltf.json.Accessor;
import com.luciad.internal.format.gltf.json.BufferData;

/**
 * Helper that picks the byte distance between consecutive accessor elements.
 */
public class AccessorStrides {
  /**
   * Resolves the stride for an accessor based on its associated buffer data, falling back to the element size.
   *
   * @return the resolved byte stride for the accessor
   */
  public static int resolveStride(Accessor accessor, BufferData bufferData, int elementByteSize) {
    Integer stride = accessor.getByteStride();
    if (stride == null) {
      // The accessor's own stride wins over the buffer's stride.
      stride = bufferData.getByteStride();
    }

    //If no stride was given by the accessor or buffer, or it is 0, use the element size
    if (stride == null || stride == 0) {
      // A stride of 0 means tightly packed, e.g. UNSIGNED_SHORT elements give stride 2.
      stride = elementByteSize;
    }
    return stride;
  }
}
