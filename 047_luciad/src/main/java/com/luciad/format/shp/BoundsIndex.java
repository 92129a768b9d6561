package com.luciad.format.shp;

import com.luciad.shape.AbstractBounds;
import com.luciad.shape.ILcdBounds;

import java.util.Arrays;
import java.util.function.IntFunction;
import java.util.function.IntPredicate;
import java.util.stream.IntStream;

/**
 * This class keeps compressed bounds indices in memory in such a way
 * that we can run searches directly on the index.
 */
final class BoundsIndex {

  /**
   * Sentinel meaning "not yet encoded"; a real encoding equal to 32767 is simply re-encoded on
   * every access.
   */
  private final static short UNSET = 32767;

  // - 4 shorts per index (x1,y1,x2,y2)
  // - x and y values are encoded in a fixed-point coordinate system relative
  //   to the bounds of the index
  private final short[] values;

  private final ILcdBounds bounds;

  private final BoundsEncoder encoder;

  private final boolean splitBounds;

  private final IntFunction<ILcdBounds> boundsFunction;

  public BoundsIndex(int elementCount, ILcdBounds bounds, boolean exact, IntFunction<ILcdBounds> boundsFunction) {
    // Four shorts per element, so element i occupies slots 4i to 4i+3.
    this.values = new short[4 * elementCount];
    this.bounds = bounds;
    this.encoder = BoundsEncoderFactory.create(bounds, exact);
    this.splitBounds = exact;
    this.boundsFunction = boundsFunction;
    Arrays.fill(values, UNSET);
  }

  public void initialize() {
    // encode the bounds of every element
    for (int index = 0; index < values.length / 4; index++) {
      ensureEncoded(index);

      // Ensure this task is cancelable.
      if (index % 100 == 0 && Thread.currentThread().isInterrupted()) {
        throw new RuntimeException(new InterruptedException());
      }
    }
  }

  public IntPredicate asFilter(ILcdBounds testBounds) {
    return asFilterWithMargin(testBounds, 0, 0);
  }

  public IntPredicate asFilterWithMargin(ILcdBounds testBounds, double pixelSizeX, double pixelSizeY) {
    if(!AbstractBounds.isDefined(testBounds)){
      throw new IllegalArgumentException(getClass().getSimpleName() + ".asFilter does not accept undefined bounds: " + testBounds);
    }
    // fast paths: the query contains or misses the entire indexed area
    if (testBounds.contains2D(bounds) && pixelSizeX == 0.0 && pixelSizeY == 0.0) {
      return index -> true;
    } else if (!testBounds.interacts2D(bounds)) {
      return index -> false;
    } else {
      // In exact mode, the query is split by the encoder and an element matches if any of the
      // pieces matches.
      if (splitBounds) {
        IntPredicate result = index -> false;
        for (ILcdBounds testBound : encoder.split(testBounds)) {
          short[] encodedBounds = new short[4];
          // The final argument true marks query-side encoding, as opposed to stored element
          // bounds, which pass false.
          encoder.encode(testBound, encodedBounds, 0, true);
          result = result.or(
            index -> matches(index, encodedBounds, pixelSizeX, pixelSizeY)
          );
        }
        return result;
      } else {
        short[] encodedBounds = new short[4];
        encoder.encode(testBounds, encodedBounds, 0, true);
        return index -> matches(index, encodedBounds, pixelSizeX, pixelSizeY);
      }
    }
  }

  public IntStream search(ILcdBounds testBounds) {
    return searchWithMargin(testBounds, 0, 0);
  }

  public IntStream searchWithMargin(ILcdBounds testBounds, double pixelSizeX, double pixelSizeY) {
    if(!AbstractBounds.isDefined(testBounds)){
      throw new IllegalArgumentException(getClass().getSimpleName() + ".search does not accept undefined bounds: " + testBounds);
    }

    // fast paths: the query contains or misses the entire indexed area
    if (testBounds.contains2D(bounds) && pixelSizeX == 0.0 && pixelSizeY == 0.0) {
      return IntStream.range(0, values.length / 4);
    } else if (!testBounds.interacts2D(bounds)) {
      // not matching with the entire area: easy
      return IntStream.empty();
    }
    // both regions interact: filter
    return IntStream.range(0, values.length / 4).filter(asFilterWithMargin(testBounds, pixelSizeX, pixelSizeY));
  }

  public void updateBounds(int index, ILcdBounds b) {
    encoder.encode(b, values, index * 4, false);
  }

  private void ensureEncoded(int index) {
    assert index >= 0 && index < values.length / 4;
    // Encoding is lazy; an element whose slots are not all set is fetched through boundsFunction.
    if (values[index * 4] == UNSET || values[index * 4 + 1] == UNSET || values[index * 4 + 2] == UNSET || values[index * 4 + 3] == UNSET) {
      ILcdBounds b = boundsFunction.apply(index);
      updateBounds(index, b);
    }
  }

  private boolean matches(int index, short[] encodedBounds, double pixelSizeX, double pixelSizeY) {
    // ensure this element is encoded
    ensureEncoded(index);

    // get the bounds for this element from the index and from the given query
    short ix1 = values[index * 4];
    short iy1 = values[index * 4 + 1];
    short ix2 = values[index * 4 + 2];
    short iy2 = values[index * 4 + 3];

    short qx1 = encodedBounds[0];
    short qy1 = encodedBounds[1];
    short qx2 = encodedBounds[2];
    short qy2 = encodedBounds[3];

    // compare both regions
    boolean noAreaIntersection =
      ix2 < qx1 ||
      qx2 < ix1 ||
      iy2 < qy1 ||
      qy2 < iy1;

    if (noAreaIntersection) {
      return false; // trivial rejection
    }

    // no pixel sizes: match
    if (pixelSizeX <= 0. && pixelSizeY <= 0.) {
      return true;
    }

    // see if either side is larger than our "minimum" size

    // magnitude of coordinate differences
    double sx = pixelSizeX / bounds.getWidth() * 65535.;
    double sy = pixelSizeY / bounds.getHeight() * 65535.;
    // The element passes when it is at least one pixel wide or one pixel high.
    return
      ix2 - ix1 >= sx ||
      iy2 - iy1 >= sy;
 }
}
