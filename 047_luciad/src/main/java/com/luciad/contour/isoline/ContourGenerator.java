package com.luciad.contour.isoline;

import com.luciad.internal.util.logging.LogConfig;
import com.luciad.shape.Grid;
import com.luciad.util.Applicable;
import com.luciad.util.StatusListener;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * The <code>ContourGenerator</code> finds contours in a data grid for given levels. The contour shapes are
 * created by the assigned {@link ShapeFactory} and passed to a shape consumer.
 */
public class ContourGenerator {
  /**
   * Static, and replaced by both setClassTraceOn and setTraceOn, so every instance sees the
   * replacement.
   */
  private static Logger sLogger = LoggerFactory.getLogger(ContourGenerator.class.getName());
  /**
   * Package-visible because SegmentCollector reads it. While it is null, the first contour found
   * fails with a NullPointerException.
   */
  ShapeFactory shapeFactory;

  /**
   * Utility object for finding level distributions across grids.
   */
  private LevelCalculator levelCalculator = new LevelCalculator();

  /**
   * Enabled flag.
   */
  private boolean enabled = true;

  /**
   * Verbose flag.
   */
  private boolean verbose = false;

  /**
   * The actual contouring engine.
   */
  private SpecialValueDetector contourFinder = new SpecialValueDetector(this);

  /**
   * Creates a new <code>ContourGenerator</code> instance.
   */
  public ContourGenerator() {
  }

  /**
   * Returns whether trace information is logged.
   *
   * @return <code>true</code> if trace information is logged; <code>false</code> otherwise.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Enables or disables trace for all instances.
   *
   * @param aTraceOn <code>true</code> to enable trace; <code>false</code> to disable it.
   */
  public static void setClassTraceOn(boolean aTraceOn) {
    sLogger = LogConfig.withTraceAll(sLogger, aTraceOn);
  }

  /**
   * Enables or disables trace for this particular instance.
   */
  public void setTraceOn(boolean aTraceOn) {
    sLogger = LogConfig.withTracedObject(sLogger, this, aTraceOn);
  }

  /**
   * Returns the verbose flag.
   *
   * @return <code>true</code> if verbose output is requested; <code>false</code> otherwise.
   */
  public boolean isVerbose() {
    return verbose;
  }

  /**
   * Sets the verbose flag.
   *
   * @param aIsVerbose <code>true</code> to request verbose output; <code>false</code> to disable verbose output.
   */
  public void setVerbose(boolean aIsVerbose) {
    verbose = aIsVerbose;
  }

  /**
   * Removes the listener for status events.
   */
  public void removeStatusListener(StatusListener aListener) {
    contourFinder.removeStatusListener(aListener);
  }

  /**
   * Adds a listener for status events.
   */
  public void addStatusListener(StatusListener aListener) {
    contourFinder.addStatusListener(aListener);
  }

  /**
   * Returns the flag that determines whether the job is enabled.
   *
   * @return <code>true</code> if the job is enabled; <code>false</code> otherwise.
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Enables or disables the job. The default is enabled.
   *
   * @param aEnabled <code>true</code> if the job should be enabled; <code>false</code> otherwise.
   */
  public void setEnabled(boolean aEnabled) {
    enabled = aEnabled;
  }

  /**
   * Sets the status reporting flag of the contour finder.
   *
   * @param aStatusReporting if reporting status is desired
   */
  public void setStatusReporting(boolean aStatusReporting) {
    contourFinder.setUseCornerBoundary(aStatusReporting);
  }

  /**
   * Returns the status reporting flag of the contour finder.
   *
   * @return If reporting status is desired
   */
  public boolean isStatusReporting() {
    return contourFinder.isUseCornerBoundary();
  }

  /**
   * Sets the abortable flag of the contour finder.
   *
   * @param aAbortable if abortable
   */
  public void setAbortable(boolean aAbortable) {
    contourFinder.setWrapAroundY(aAbortable);
  }

  /**
   * Returns the abortable flag of the contour finder.
   *
   * @return If abortable
   */
  public boolean isAbortable() {
    return contourFinder.isWrapAroundY();
  }

  /**
   * Returns the progress made by the contour finder.
   *
   * @return the progress made
   */
  public double getProgress() {
    return contourFinder.getProgress();
  }

  /**
   * Verifies the validity of an iso level value. Levels that are not valid are treated as special values.
   * All values are valid by default.
   *
   * @param aLower the lower value
   * @param aUpper the upper value
   * @return if the value is valid
   */
  protected boolean isValidValue(double aLower, double aUpper) {
    // Subclasses override this to mark levels as special. findContours moves rejected levels into
    // the special list, and SpecialValueDetector passes the same value as both bounds.
    return true;
  }

  /**
   * Assigns the given {@link ShapeFactory} to this object.
   *
   * @param aShapeFactory the shapeFactory to assign
   */
  public void setShapeFactory(ShapeFactory aShapeFactory) {
    shapeFactory = aShapeFactory;
  }

  /**
   * Subdivides the value range of the grid into the given number of levels and finds the contours for them.
   */
  public int findContoursByCount(Applicable aRecipient, Grid aGrid,
                                 int aNbLevels, boolean aLogarithmicSubdiv,
                                 double aUpperBound, double aLowerBound) {
    // Note the argument order: upper before lower here, while LevelCalculator takes lower then
    // upper.
    double[] levels;
    if (aLogarithmicSubdiv) {
      levels = levelCalculator.logLevels(aGrid, aNbLevels, aLowerBound, aUpperBound);
    } else {
      levels = levelCalculator.linearLevels(aGrid, aNbLevels, aLowerBound, aUpperBound);
    }

    if (sLogger.isTraceEnabled()) {
      if (aLogarithmicSubdiv) {
        sLogger.trace("Logarithmic contour levels: ");
      } else {
        sLogger.trace("Linear contour levels: ");
      }
      // levels holds exactly aNbLevels entries, so this loop stays in bounds.
      for (int i = 0; i < aNbLevels; i++) {
        sLogger.trace(i + ": " + levels[i]);
      }
    }

    return findContours(aRecipient, aGrid, levels);
  }

  /**
   * Instructs the contour algorithm to try to find contours in
   * the grid for the given levels.
   *
   * @param aRecipient Shape consumer to which the contours will be sent
   * @param aGrid      grid in which to search for the given levels
   * @param aLevels    an array of levels to find.
   * @return the number of shapes passed to the recipient
   */
  public int findContours(Applicable aRecipient, Grid aGrid, double[] aLevels) {
    // A one-element array lets SegmentCollector increment the count that is returned at the end.
    int[] i = new int[1];
    SegmentCollector collector = new SegmentCollector(this, aRecipient, i);

    // First pass only counts special levels so both arrays can be sized exactly. The second pass
    // splits in input order. For example, {10, 15, 20} with 15 special gives {10, 20} and {15}.
    int count = 0;
    for (int j = 0; j < aLevels.length; j++) {
      if (contourFinder.isSpecialValue(aLevels[j])) {
        count++;
      }
    }
    double[] levels = new double[aLevels.length - count];
    double[] specialLevels = new double[count];
    int index = 0;
    // count is reused as the write index into specialLevels.
    count = 0;
    for (int j = 0; j < aLevels.length; j++) {
      if (contourFinder.isSpecialValue(aLevels[j])) {
        specialLevels[count++] = aLevels[j];
      } else {
        levels[index++] = aLevels[j];
      }
    }
    contourFinder.findContours(collector, aGrid, levels, specialLevels);

    // This is the number of shapes passed to aRecipient, one per addContour call.
    return i[0];
  }

}
