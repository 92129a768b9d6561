package com.luciad.internal.view.gxy.painter;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.operator.ImageOperator;
import com.luciad.internal.imaging.cache.SizeEstimator;
import com.luciad.internal.imaging.parameter.OperatorParameters;

import java.util.Arrays;
import java.util.List;

/**
 * Cache key for the IndexColorModel objects computed by {@link ColorMapRenderer}.
 */
class ColorMapCacheKey {

  /**
   * The operator that is used to create the ColorMapCacheKey.
   */
  private final ImageOperator source;

  /**
   * The operator parameters that are used to create the ColorMapCacheKey.
   */
  private final OperatorParameters image;

  /**
   * The input objects that were used to create the ColorMapCacheKey, without the one at {@link #index}.
   */
  private final Object[] objects;

  /**
   * The index of the source input in the input objects.
   */
  private final int index;

  /**
   * List of layers in this ColorMapCacheKey.
   */
  private final List<ALcdBandSemantics> layers;

  /**
   * The layer of this ColorMapCacheKey.
   */
  private final ALcdBandSemantics layer;

  /**
   * Constructs a ColorMapCacheKey instance.
   *
   * @param source The operator that is used to create this instance.
   * @param image  The operator parameters that are used to create this instance.
   * @param objects The input objects that are used to create this instance.
   * @param index The index of the source input in the input objects.
   * @param layers The list of layers to be used in this instance.
   * @param layer    The layer to be used in this instance.
   */
  ColorMapCacheKey(ImageOperator source, OperatorParameters image, Object[] objects, int index, List<ALcdBandSemantics> layers, ALcdBandSemantics layer) {
    // The key identifies a color map by everything except the source pixels. The source input is
    // nulled so that images with the same band type share one entry.
    this.source = source;
    this.image = image;
    // The array is copied before nulling, so the caller's inputs are untouched.
    this.objects = objects.clone();
    this.objects[index] = null;
    this.index = index;
    this.layers = layers;
    this.layer = layer;
  }

  public int estimatedSize() {
    // The base of 100 stands for the key itself. The remaining inputs are added because the key
    // holds on to them.
    int total = 100;
    for (Object o : this.objects) {
      if (o != null) {
        total += SizeEstimator.estimateSize(o);
      }
    }

    return total;
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ColorMapCacheKey)) {
      return false;
    }

    ColorMapCacheKey that = (ColorMapCacheKey) o;
    if (!this.source.equals(that.source)) {
      return false;
    }
    if (!this.image.equals(that.image)) {
      return false;
    }
    // deepEquals compares nested arrays in the inputs by content.
    if (!Arrays.deepEquals(this.objects, that.objects)) {
      return false;
    }
    if (this.index != that.index) {
      return false;
    }
    if (!this.layers.equals(that.layers)) {
      return false;
    }

    return this.layer.equals(that.layer);
  }

  public int hashCode() {
    // The operator is left out of the hash. Keys that differ only in operator collide but are
    // still told apart by equals.
    int result = image.hashCode();
    result = 31 * result + Arrays.deepHashCode(objects);
    result = 31 * result + index;
    result = 31 * result + layers.hashCode();
    result = 31 * result + layer.hashCode();
    return result;
  }
}
