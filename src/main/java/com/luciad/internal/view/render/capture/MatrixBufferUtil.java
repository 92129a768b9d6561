/*
 * Converts a Matrix4d into a 16-float buffer laid out column by column, narrowing each double to a
 * float.
 */
package com.luciad.internal.view.render.capture;

import com.luciad.view.opengl.binding.ALcdGLBinding;

import java.nio.FloatBuffer;

import org.hiranabe.vecmath.Matrix4d;

public class MatrixBufferUtil {

  private MatrixBufferUtil() {
  }

  public static FloatBuffer toFloatBuffer(Matrix4d aMatrix4d) {
    FloatBuffer floatBuffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(16);
    copyInto(aMatrix4d, floatBuffer);
    return floatBuffer;
  }

  // Writes the matrix in column-major order.
  public static void copyInto(Matrix4d aMatrix4d, FloatBuffer aFloatBuffer) {
    for (int col = 0; col < 4; col++) {
      for (int row = 0; row < 4; row++) {
        // Absolute puts leave the buffer's position unchanged and need a capacity of at least 16.
        // For example, the element at row 1, column 2 lands at index 9.
        aFloatBuffer.put(col * 4 + row, (float) aMatrix4d.getElement(row, col));
      }
    }
  }
}
