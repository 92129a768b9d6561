package com.luciad.internal.view.texture.dxt;

/**
 * Encapsulates a palette of colors found in a DXT block, and the
 * accompanying weights for each pixel.
 */
class ColorPalette {

  /**
   * The colors in the palette.
   */
  private Color3[] colors = new Color3[16];

  /**
   * The weight for each color.
   */
  private float[] weights = new float[16];

  /**
   * The number of distinct colors.
   */
  private int colorCount;

  /**
   * Maps each pixel to its palette entry, or -1 if the pixel is excluded.
   */
  private int[] indexMap = new int[16];

  /**
   * True only when flag 1 dropped a selected pixel with zero alpha.
   */
  private boolean transparent;

  /**
   * Creates a color palette that keeps track of all unique colors
   * found in a block and a weight for each color.
   *
   * @param pixelData The 16 encoded color pixels. Each four
   *                  bytes represent an RGBA set of values, each of size
   *                  byte.
   */
  public ColorPalette(byte[] pixelData, int mask, int blockFlags) {
    // Bit i of mask selects pixel i, so pixelData needs at least 64 bytes; unselected pixels map
    // to -1.
    colorCount = 0;
    transparent = false;

    // Exclude pixels with zero alpha from the palette
    boolean keepAlpha = (blockFlags & 1) != 0;
    // Include the alpha component in the color weight
    boolean usePremultipliedAlpha = (blockFlags & 0x80) != 0;
    // Iterate through all pixels, ignoring invalid cases according to flags, and store in palette along with weights
    pixelLoop:
    for (int i = 0; i < 16; i++) {
      // Extract block mask
      if ((mask & 1 << i) == 0) {
        indexMap[i] = -1;
        continue;
      }

      // Check if ignoring zero alpha pixels
      if (keepAlpha && pixelData[4 * i + 3] == 0) {
        indexMap[i] = -1;
        // Remember make color transparent
        transparent = true;
        continue;
      }

      // Check if color has already been seen
      for (int j = 0; j < i; j++) {
        // Check if invalid pixel
        if ((mask & 1 << j) == 0) continue;

        // If alpha is zero, also compare alpha value in order
        // to keep zero alpha value pixels and regular pixels with
        // same RGB apart
        if ((pixelData[4 * i] == pixelData[4 * j]) &&
                (pixelData[4 * i + 1] == pixelData[4 * j + 1]) &&
                (pixelData[4 * i + 2] == pixelData[4 * j + 2]) &&
                ((pixelData[4 * j + 3] != 0) || !keepAlpha)) {
          // Update the weight for all related colors
          int group = indexMap[j];

          // The alpha test above keeps indexMap[j] from being -1. The premultiplied weight is
          // (alpha + 1) / 256: alpha 255 gives 1, alpha 0 gives 1/256.
          weights[group] += usePremultipliedAlpha ?
                  (((int) pixelData[4 * i + 3] & 0xFF) + 1) / 256f : 1;

          // Map pixel to same group
          indexMap[i] = group;

          // Proceed to next pixel
          continue pixelLoop;
        }
      }

      // Found new color
      float r = (float) ((int) pixelData[4 * i] & 0xFF) / 255f;
      float g = (float) ((int) pixelData[4 * i + 1] & 0xFF) / 255f;
      float b = (float) ((int) pixelData[4 * i + 2] & 0xFF) / 255f;
      colors[colorCount] = new Color3(r, g, b);

      weights[colorCount] = usePremultipliedAlpha ?
              (((int) pixelData[4 * i + 3] & 0xFF) + 1) / 256f : 1;

      // Map pixel to the new group
      indexMap[i] = colorCount;

      // Increment current color count
      colorCount++;
    }

    // Compute root of weights to get energy-like value
    for (int i = 0; i < colorCount; i++) {
      // Example: four identical pixels at full weight sum to 4 and end as 2.
      weights[i] = (float) Math.sqrt(weights[i]);
    }
  }

  /**
   * The number of distinct colors in the palette.
   */
  public int getColorCount() {
    return colorCount;
  }

  /**
   * The entire color palette.
   */
  public Color3[] getColors() {
    return colors;
  }

  /**
   * The (energy like) weights of all colors in this palette.
   */
  public float[] getWeights() {
    return weights;
  }

  public boolean isTransparent() {
    return transparent;
  }

  /**
   * compressionIndices is indexed by palette entry and needs colorCount entries; the result has
   * one index per pixel.
   */
  public int[] remapIndices(int[] compressionIndices) {
    // Map results to original palette
    int[] indices = new int[16];
    for (int i = 0; i < 16; i++) {
      int palIndex = indexMap[i];
      // Special case if masked
      if (palIndex == -1) {
        // Pixels outside the mask or dropped for zero alpha all get index 3.
        indices[i] = 3;
      } else {
        indices[i] = compressionIndices[palIndex];
      }
    }
    return indices;
  }
}
