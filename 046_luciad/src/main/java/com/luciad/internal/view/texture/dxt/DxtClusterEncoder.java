package com.luciad.internal.view.texture.dxt;

/**
 * DXT block encoder that works by clustering colors.
 */
class DxtClusterEncoder extends DxtEncoderBase {

  /**
   * At most this many axes are tried; sortedIndices holds one 16-entry slot for each.
   */
  private static final int MAX_SEARCH_PASSES = 8;

  // Components that represent luminance, used as metric weights
  private static final Color4 LUMA_WEIGHTS = new Color4(0.2126f, 0.7152f, 0.0722f, 0f);
  /**
   * Luma weights are the Rec. 709 coefficients with zero alpha; unit weights count each channel
   * equally.
   */
  private static final Color4 UNIT_WEIGHTS = new Color4(1f);

  // Maximum values of the 5-6-5 bit color components
  private static final Color4 RANGE_565 = new Color4(31f, 63f, 31f, 0f);

  /**
   * Multiplying by the range, adding HALF and truncating rounds to a 5-6-5 level; this reciprocal
   * maps the level back to 0..1.
   */
  private static final Color4 RANGE_565_INV = new Color4(RANGE_565).reciprocal();
  private static final Color4 HALF = new Color4(0.5f);
  /**
   * Cross factor of the four-color interpolated points: 2/3 × 1/3 = 2/9.
   */
  private static final Color4 TWO_NINTHS = new Color4(2f / 9);
  /**
   * The w component holds the squared factor, (2/3)² = 4/9 and (1/3)² = 1/9, so accumulated w sums
   * the squared factors for the fit.
   */
  private static final Color4 TWO_THIRDS = new Color4(2f / 3, 2f / 3, 2f / 3, 4f / 9);
  private static final Color4 ONE_THIRD = new Color4(1f / 3, 1f / 3, 1f / 3, 1f / 9);
  private static final Color4 TWO = new Color4(2f);
  /**
   * Three-color midpoint factor 1/2, with w = (1/2)² = 1/4.
   */
  private static final Color4 HALF_VEC = new Color4(0.5f, 0.5f, 0.5f, 0.25f);

  // Settings
  private int passLimit;

  /**
   * The axis along which the first clustering is done.
   */
  private Color3 meanColor = new Color3();

  /**
   * Color palette indices grouped by axis.
   * Each axis is given 16 entries.
   */
  private int[] sortedIndices = new int[8 * 16];

  /**
   * Weighted color vectors, in sorted order.
   */
  private Color4[] paletteVectors = new Color4[16];

  /**
   * The sum of all weighted color vectors.
   */
  private Color4 centroid;

  /**
   * The metric weights.
   */
  private Color4 metricWeights;

  private Color3 axis = new Color3();

  // Scratch mutables
  private Color4 offsetSum = new Color4();
  private Color4 pointA = new Color4();
  private Color4 pointB = new Color4();
  private Color4 pointC = new Color4();
  private Color4 scratch = new Color4();
  private Color4 scratch2 = new Color4();
  private Color4 dirA = new Color4();
  private Color4 dirAClamped = new Color4();
  private Color4 dirB = new Color4();
  private Color4 dirBClamped = new Color4();
  private Color4 colorDelta = new Color4();
  private Color4 tmpTerm = new Color4();
  private Color4 bestA = new Color4();
  private Color4 bestB = new Color4();
  private Color4 termC = new Color4();
  private Color4 termD = new Color4();
  private Color4 termE = new Color4();
  private Color4 result = new Color4();

  public DxtClusterEncoder() {
  }

  @Override
  public void reset() {
    // Flag 0x100 allows refinement along up to MAX_SEARCH_PASSES axes; otherwise only the
    // principal axis is tried.
    passLimit = (blockFlags & 0x100) != 0 ? MAX_SEARCH_PASSES : 1;

    // Set metric weights
    if ((blockFlags & 0x20) != 0) {
      metricWeights = LUMA_WEIGHTS;
    } else {
      metricWeights = UNIT_WEIGHTS;
    }

    // Compute the initial axis from the weighted palette colors
    float[] stats = ColorMath.computeCovariance(
            palette.getColors(), palette.getColorCount(), palette.getWeights());
    // The principal axis of the weighted colors gives the first sort order.
    meanColor.set(ColorMath.computePrincipalAxis(stats));
  }

  /**
   * Groups the block pixels into clusters wrt the given axis
   *
   * @param axis     The given axis.
   * @param axisSlot The index of the axis cluster.
   *
   * @return false if the resulting order equals the one of a previous axis.
   */
  private boolean partitionByAxis(Color3 axis, int axisSlot) {
    // Overwrites slot axisSlot of sortedIndices; paletteVectors and centroid are rebuilt only when
    // true is returned, so after false they still belong to the previous axis.
    int colorCount = palette.getColorCount();
    Color3[] colors = palette.getColors();

    // Assign each pixel to a palette group and sort the palette
    float[] colorWeights = new float[16];
    int slotOffset = 16 * axisSlot;

    // Project onto axis
    for (int i = 0; i < colorCount; i++) {
      colorWeights[i] = Color3.dot(colors[i], axis);
      sortedIndices[slotOffset + i] = i;
    }
    // Sort by projection, along with sort indices
    for (int i = 0; i < colorCount; i++) {
      // Insertion sort on at most 16 values, moving the indices along with the projections; equal
      // projections keep palette order.
      for (int j = i; j > 0 && colorWeights[j] < colorWeights[j - 1]; j--) {
        swap(colorWeights, j, j - 1);
        swap(sortedIndices, slotOffset + j, slotOffset + j - 1);
      }
    }

    // Check for duplicates
    for (int i = 0; i < axisSlot; i++) {
      int iOffset = 16 * i;
      boolean same = true;
      for (int j = 0; j < colorCount; j++) {
        if (sortedIndices[slotOffset + j] != sortedIndices[iOffset + j]) {
          same = false;
          break;
        }
      }
      if (same) {
        return false;
      }
    }

    // Compute weight and centroid
    Color3[] paletteColors = palette.getColors();
    float[] paletteWeights = palette.getWeights();
    centroid = new Color4(0f);
    for (int i = 0; i < colorCount; i++) {
      int origIndex = sortedIndices[slotOffset + i];
      // w = 1 so each weighted vector is (r·w, g·w, b·w, w) and the centroid's w is the total
      // weight.
      Color4 p = new Color4(paletteColors[origIndex].x, paletteColors[origIndex].y, paletteColors[origIndex].z, 1f);
      Color4 w = new Color4(paletteWeights[origIndex]);
      Color4 wc = new Color4(p).multiply(w);
      paletteVectors[i] = wc;
      centroid.add(wc);
    }

    return true;
  }

  private void swap(float[] a, int i1, int i2) {
    float t = a[i1];
    a[i1] = a[i2];
    a[i2] = t;
  }

  private void swap(int[] a, int i1, int i2) {
    int t = a[i1];
    a[i1] = a[i2];
    a[i2] = t;
  }

  /**
   * Finds the best matches for all cluster permutations
   */
  @Override
  protected BlockResult searchOpaqueBlock() {
    // Three-color search: sorted colors [0, i1) go to endpoint A, [i1, i2) to the midpoint, [i2,
    // n) to endpoint B. With no colors nothing is tested and both endpoints stay black.
    Color4 endpointA = new Color4(0f);
    Color4 endpointB = new Color4(0f);
    float bestMetric = Float.MAX_VALUE;
    int bestAxis = 0;

    // Best partition
    int i1 = 0, i2 = 0;
    int currentAxis = 0;

    int colorCount = palette.getColorCount();

    // Cluster along initial axis
    partitionByAxis(meanColor, currentAxis);

    while (true) {
      // Test all partitions
      offsetSum.setAll(0f);
      for (int i1g = 0; i1g < colorCount; i1g++) {
        if (i1g == 0) {
          pointA.assign(paletteVectors[0]);
        } else {
          pointA.setAll(0f);
        }
        int firstGroup = i1g == 0 ? 1 : i1g;
        for (int i2g = firstGroup; true; i2g++) {
          // Compute block error for current partition
          pointB.setDifference(centroid, pointA).subtract(offsetSum);
          dirA.multiplyAdd(pointA, HALF_VEC, offsetSum);
          dirAClamped.setAll(dirA.w);
          dirB.multiplyAdd(pointA, HALF_VEC, pointB);
          dirBClamped.setAll(dirB.w);
          colorDelta.setProduct(pointA, HALF_VEC);
          colorDelta.setAll(colorDelta.w);
          float blockError = blockError(colorDelta, dirA, dirAClamped, dirB, dirBClamped,
                  bestA, bestB);

          if (blockError < bestMetric) {
            endpointA.assign(bestA);
            endpointB.assign(bestB);
            bestMetric = blockError;
            i1 = i1g;
            i2 = i2g;
            bestAxis = currentAxis;
          }

          // Update block sums
          if (i2g == colorCount) {
            offsetSum.add(paletteVectors[i1g]);
            break;
          } else {
            pointA.add(paletteVectors[i2g]);
          }
        }

      }

      // Break if last axis has best error
      if (bestAxis != currentAxis) {
        break;
      }

      // Cycle to next axis
      currentAxis++;
      if (currentAxis == passLimit) {
        break;
      } else {
        // Create a new axis along EndPoint axis
        scratch.setDifference(endpointB, endpointA);
        axis.setComponents(scratch.x, scratch.y, scratch.z);

        // Skip if no space to expand
        if (!partitionByAxis(axis, currentAxis)) {
          break;
        }
      }
    }

    // Function to map a pixel's distance onto a block index value
    int axisOffset = 16 * bestAxis;
    int[] blockValues = new int[16];
    // Assign first portion of pixels to first value
    for (int i = 0; i < i1; i++) {
      blockValues[sortedIndices[axisOffset + i]] = 0;
    }
    // Next portion to third value
    for (int i = i1; i < i2; i++) {
      blockValues[sortedIndices[axisOffset + i]] = 2;
    }
    // Next portion to second value
    for (int i = i2; i < colorCount; i++) {
      blockValues[sortedIndices[axisOffset + i]] = 1;
    }

    // The block result
    return new BlockResult(0,
            endpointA.toColor3(),
            endpointB.toColor3(),
            blockValues,
            bestMetric);
  }

  @Override
  protected BlockResult searchAlphaBlock() {
    // Four-color search: [0, i1) goes to A, [i1, i2) to 2/3 A + 1/3 B, [i2, i3) to 1/3 A + 2/3 B,
    // and [i3, n) to B.
    Color4 endpointA = new Color4(0f);
    Color4 endpointB = new Color4(0f);
    float bestMetric = Float.MAX_VALUE;
    int bestAxis = 0;

    // Best partition
    int i1 = 0, i2 = 0, i3 = 0;
    int currentAxis = 0;

    int colorCount = palette.getColorCount();

    // Cluster along initial axis
    partitionByAxis(meanColor, currentAxis);

    while (true) {
      // Test all partitions
      offsetSum.setAll(0f);
      outer:
      for (int i1g = 0; i1g < colorCount; i1g++) {
        pointA.setAll(0f);
        for (int i2g = i1g; true; i2g++) {
          if (i2g == 0) {
            pointB.assign(paletteVectors[0]);
          } else {
            pointB.setAll(0f);
          }
          int firstGroup = i2g == 0 ? 1 : i2g;

          for (int i3g = firstGroup; true; i3g++) {
            // Compute block error for current partition
            pointC.setDifference(centroid, pointB).subtract(pointA).subtract(offsetSum);
            dirA.multiplyAdd(pointB, ONE_THIRD, scratch.multiplyAdd(pointA, TWO_THIRDS, offsetSum));
            dirAClamped.setAll(dirA.w);
            dirB.multiplyAdd(pointA, ONE_THIRD, scratch.multiplyAdd(pointB, TWO_THIRDS, pointC));
            dirBClamped.setAll(dirB.w);
            colorDelta.setSum(pointA, pointB).multiply(TWO_NINTHS);
            colorDelta.setAll(colorDelta.w);
            float blockError = blockError(colorDelta, dirA, dirAClamped, dirB, dirBClamped,
                    bestA, bestB);

            if (blockError < bestMetric) {
              endpointA.assign(bestA);
              endpointB.assign(bestB);
              bestMetric = blockError;
              i1 = i1g;
              i2 = i2g;
              i3 = i3g;
              bestAxis = currentAxis;
            }

            // Update block sums
            if (i3g == colorCount) {
              if (i2g == colorCount) {
                offsetSum.add(paletteVectors[i1g]);
                continue outer;
              } else {
                pointA.add(paletteVectors[i2g]);
                break;
              }
            } else {
              pointB.add(paletteVectors[i3g]);
            }
          }

        }

      }

      // Break if last axis has best error
      if (bestAxis != currentAxis) {
        break;
      }

      // Cycle to next axis
      currentAxis++;
      if (currentAxis == passLimit) {
        break;
      } else {
        // Create a new axis along EndPoint axis
        scratch.setDifference(endpointB, endpointA);
        axis.setComponents(scratch.x, scratch.y, scratch.z);

        // Skip if not space to expand
        if (!partitionByAxis(axis, currentAxis)) {
          break;
        }
      }
    }

    // Block value mapping data
    int axisOffset = 16 * bestAxis;
    int[] blockValues = new int[16];

    // Assign first portion of pixels to first value
    for (int i = 0; i < i1; i++) {
      blockValues[sortedIndices[axisOffset + i]] = 0;
    }
    // Next portion to third value
    for (int i = i1; i < i2; i++) {
      blockValues[sortedIndices[axisOffset + i]] = 2;
    }
    // Next portion to fourth value
    for (int i = i2; i < i3; i++) {
      blockValues[sortedIndices[axisOffset + i]] = 3;
    }
    // Next portion to second value
    for (int i = i3; i < colorCount; i++) {
      blockValues[sortedIndices[axisOffset + i]] = 1;
    }

    // The block result
    return new BlockResult(1,
            endpointA.toColor3(),
            endpointB.toColor3(),
            blockValues,
            bestMetric);
  }

  /**
   * Computes the endpoints for the given partition terms, quantizes them
   * and returns the resulting block error.
   */
  private float blockError(Color4 colorDelta,
                           Color4 dirA, Color4 dirAClamped, Color4 dirB, Color4 dirBClamped,
                           Color4 bestA, Color4 bestB) {
    // Get common factor needed to scale vectors to length that min out
    // block metric along subspace
    tmpTerm.negativeMultiplySubtract(colorDelta, colorDelta,
            scratch.setProduct(dirAClamped, dirBClamped)).reciprocal();

    // Compute from A and B terms
    bestA.negativeMultiplySubtract(dirB, colorDelta,
            scratch.setProduct(dirA, dirBClamped))
            .multiply(tmpTerm);
    // With the line above this solves the 2×2 least-squares system; the clamped vectors carry the
    // squared-factor sums in every channel.
    bestB.negativeMultiplySubtract(dirA, colorDelta,
            scratch.setProduct(dirB, dirAClamped))
            .multiply(tmpTerm);

    // Quantize endpoints

    // Clamp endpoints
    bestA.clamp(0, 1);
    // Clamping before snapping keeps the rounded values inside the 5-6-5 range.
    bestB.clamp(0, 1);

    // Snap endpoints to nearest pixel value
    bestA.multiplyAdd(RANGE_565, bestA, HALF).truncate()
            .multiply(RANGE_565_INV);
    // Example: red 0.5 becomes 0.5·31 + 0.5 = 16 after truncation, then 16/31 ≈ 0.516.
    bestB.multiplyAdd(RANGE_565, bestB, HALF).truncate()
            .multiply(RANGE_565_INV);

    // Compute error for clamped endpoints

    // Compute a b and c coefficients in multiphase metric
    termC.multiplyAdd(scratch.setProduct(bestA, bestA), dirAClamped,
            scratch2.setProduct(bestB, bestB).multiply(dirBClamped));
    // The error omits the constant sum of squared colors, so values can be negative and are only
    // comparable between fits of the same palette.
    termD.negativeMultiplySubtract(bestA, dirA,
            scratch2.setProduct(bestA, bestB).multiply(colorDelta));
    termE.negativeMultiplySubtract(bestB, dirB, termD);

    // Computer metric
    result.multiplyAdd(TWO, termE, termC);

    // Result
    result.multiply(metricWeights);
    // Alpha never enters the error; only the weighted x, y and z components are summed.
    return result.x + result.y + result.z;
  }
}
