/*
 * Receives contours from the contour finder, turns each through the generator's ShapeFactory into
 * an elevated shape at the current level, hands it to the consumer and counts it. singleLevel or
 * startInterval must come before the addContour calls they apply to.
 */
package com.luciad.contour.isoline;

import com.luciad.contour.ContourConsumer;
import com.luciad.shape.Elevated;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;

class SegmentCollector implements ContourConsumer {
  private double currentLevel;
  final ILcdFunction shapeConsumer;
  /**
   * One-element array shared with ContourGenerator, which reads the count after the finder
   * returns.
   */
  final int[] counter;
  final ContourGenerator generator;

  SegmentCollector(ContourGenerator generator, ILcdFunction shapeConsumer, int[] counter) {
    this.generator = generator;
    this.shapeConsumer = shapeConsumer;
    this.counter = counter;
  }

  @Override
  public void singleLevel(double aValue) {
    currentLevel = aValue;
  }

  @Override
  public void startInterval(ILcdInterval aInterval) {
    currentLevel = aInterval.getMin();
  }

  @Override
  public void endContour() {
  }

  @Override
  public void addContour(double[] aPoints, double[] aBuffer, int aPointCount, boolean aClosed) {
    Elevated shape = generator.shapeFactory.createShape(aPoints, aBuffer,
                                                        aPointCount, currentLevel);
    shapeConsumer.applyOn(shape);
    counter[0]++;
  }
}
