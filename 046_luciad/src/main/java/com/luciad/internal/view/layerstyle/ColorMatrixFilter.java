/*
 * Turns a layer style's modulation color, color matrix, brightness and contrast into one 4x5
 * affine color transform, applied in GLSL as c = M * c + t. The combined matrix is computed once
 * per style and cached. isCompatible swaps that matrix into a cached filter, so one compiled
 * program, keyed by a single shared key, serves every matrix style. bindUniforms uploads the
 * current values each time the program is bound.
 */
package com.luciad.internal.view.layerstyle;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.WeakHashMap;

class ColorMatrixFilter extends ColorFilter {
  /**
   * Row-major 4x5 matrix with 20 entries: columns 0-3 multiply R, G, B and A, and column 4
   * (indices 4, 9, 14, 19) holds the translation. The array may be shared with the static cache.
   */
  private float[] matrix;
  private String colorMatrixUniform;
  private String colorTranslationUniform;

  private static final Object cacheKey = new Object();
  /**
   * Keys are held weakly, so an entry can disappear once its style is no longer strongly
   * referenced elsewhere; lookups use the style's equals and hashCode.
   */
  private static WeakHashMap<TLspLayerStyle, float[]> matrixCache = new WeakHashMap<>();

  public ColorMatrixFilter(TLspLayerStyle style) {
    this.matrix = getMatrix(style);
    this.colorMatrixUniform = "u_ColorMatrix";
    this.colorTranslationUniform = "u_ColorTranslation";
  }

  @Override
  public boolean isCompatible(ColorFilter other) {
    // Exact class match only, so a LutColorFilter is never compatible with a plain matrix filter,
    // or the reverse.
    if (other.getClass() == this.getClass()) {
      // update the uniform value
      matrix = ((ColorMatrixFilter) other).matrix;
      return true;
    }
    return false;
  }

  private static float[] getMatrix(TLspLayerStyle style) {
    float[] m = matrixCache.get(style);
    if (m == null) {
      m = computeMatrix(style);
      matrixCache.put(style, m);
    }
    return m;
  }

  private static float[] computeMatrix(TLspLayerStyle style) {
    // Composes modulation * colorMatrix * brightnessContrast, so for a color the brightness and
    // contrast step acts first and the modulation color last.
    float[] matrix = fromColor(style.getModulationColor());
    if (style.getColorMatrix() != null) {
      // Pads the style matrix to 25 entries and sets the last one to 1, so a 20-entry matrix gains
      // the homogeneous row 0,0,0,0,1 needed for 5x5 multiplication.
      final float[] colorMatrixStyle = Arrays.copyOf(style.getColorMatrix(), 25);
      colorMatrixStyle[24] = 1f;
      matrix = multiply(matrix, colorMatrixStyle);
    }
    if (style.getBrightness() != 1f || style.getContrast() != 1f) {
      matrix = multiply(matrix, brightnessContrastMatrix(style.getBrightness(), style.getContrast()));
    }
    // Drops the homogeneous fifth row and keeps the 20 entries the shader uses.
    return Arrays.copyOf(matrix, 20);
  }

  /**
   * Row-major 5x5 product m1 * m2: the entry at row y, column x is the dot product of row y of m1
   * and column x of m2.
   */
  private static float[] multiply(float[] m1, float[] m2) {
    float[] matrix = new float[5 * 5];
    for (int x = 0; x != 5; x++) {
      for (int y = 0; y != 5; y++) {
        float sum = 0;
        for (int i = 0; i != 5; i++) {
          sum += m1[y * 5 + i] * m2[x + i * 5];
        }
        matrix[x + 5 * y] = sum;
      }
    }
    return matrix;
  }

  private static float[] fromColor(Color color) {
    final float[] colorArray = new float[4];
    color.getComponents(colorArray);
    return new float[]{
        colorArray[0], 0, 0, 0, 0,
        0, colorArray[1], 0, 0, 0,
        0, 0, colorArray[2], 0, 0,
        0, 0, 0, colorArray[3], 0,
        0, 0, 0, 0, 1
    };
  }

  private static float[] brightnessContrastMatrix(float brightness, float contrast) {
    // Example: brightness 1 and contrast 0.5 give translation 0.25, so c' = 0.5c + 0.25 and
    // mid-gray 0.5 stays 0.5. Brightness 1.2 and contrast 1 give translation 0.2.
    final float translation = (brightness - 1f) * (contrast * 0.5f + 0.5f) + (1f - contrast) * 0.5f;
    return new float[]{
        contrast, 0, 0, 0, translation,
        0, contrast, 0, 0, translation,
        0, 0, contrast, 0, translation,
        0, 0, 0, 1, 0,
        0, 0, 0, 0, 1
    };
  }

  @Override
  public Object getCacheKey() {
    return cacheKey;
  }

  @Override
  public void appendFilterBody(StringBuilder fragmentSource) {
    fragmentSource.append("c = " + colorMatrixUniform + " * c + " + colorTranslationUniform + ";\n");
  }

  @Override
  public void appendUniforms(StringBuilder fragmentSource) {
    fragmentSource.append("uniform mat4 " + colorMatrixUniform + ";\n");
    fragmentSource.append("uniform vec4 " + colorTranslationUniform + ";\n");
  }

  @Override
  public void bindUniforms(ILcdGLDrawable context, ShaderProgram program, ILspView view) {
    // Copies the left 4x4 block row by row; uploading with transpose set to true makes GLSL read
    // it in the same row order as the Java array.
    FloatBuffer mat = ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(16);
    for (int i = 0; i != 4; i++) {
      for (int j = 0; j != 4; j++) {
        mat.put(i * 4 + j, matrix[i * 5 + j]);
      }
    }
    program.setUniform(context.getGL(), colorMatrixUniform, 4, true, mat);
    // Column 4 of each row is the additive translation vector.
    program.setUniform(context.getGL(), colorTranslationUniform, matrix[4], matrix[9], matrix[14], matrix[19]);
  }
}
