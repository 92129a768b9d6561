package com.luciad.internal.util.contour;

import com.luciad.contour.ContourConsumer;
import com.luciad.shape.ValueGrid;

/**
 * An object representing a method of making level contours given a {@link com.luciad.shape.ValueGrid}
 */
public class LevelContourGenerator extends ContourBuilder {

  /**
   * Computes threshold contours for the given level and passes them to the receiver.
   *
   * @param aReceiver the output object
   * @param aGrid     the grid from which the contours are computed
   * @param aLevel    the level of interest
   */
  public void computeThresholdContours(ContourConsumer aReceiver, ValueGrid aGrid, double aLevel) {
    // Every entry point sets the grid first, because computeContours releases it when it finishes.
    setGrid(aGrid);
    computeContours(aReceiver, new ThresholdContour(this, aLevel, false));
  }

  /**
   * Variant of {@link #computeThresholdContours} that enables the alternate threshold mode.
   *
   * @param aReceiver the output object to receive the contours
   * @param aGrid     the grid from which the contours are computed
   * @param aLevel    the level of interest
   */
  public void computeAlternateThresholdContours(ContourConsumer aReceiver, ValueGrid aGrid, double aLevel) {
    setGrid(aGrid);
    computeContours(aReceiver, new ThresholdContour(this, aLevel, true));
  }

  /**
   * Create a set of shapes representing level contours, by specifying a contour level.
   *
   * @param aReceiver the output object to receive the level contours
   * @param aGrid     the grid from which the contours are computed
   * @param aLevel    the level of interest
   */
  public void computeLevelContours(ContourConsumer aReceiver, ValueGrid aGrid, double aLevel) {
    setGrid(aGrid);
    computeContours(aReceiver, new LevelContourRule(this, aLevel));
  }

  /**
   * Computes contours by specifying two contour levels.
   *
   * @param aReceiver    the output object
   * @param aGrid        the grid from which the contours are computed
   * @param aGridRadius1 the first level of interest
   * @param aGridRadius2 the second level of interest
   */
  public void computeParityContours(ContourConsumer aReceiver, ValueGrid aGrid, double aGridRadius1, double aGridRadius2) {
    setGrid(aGrid);
    computeContours(aReceiver, new ParityContour(this, aGridRadius1, aGridRadius2));
  }
}
