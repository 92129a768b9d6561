package com.luciad.view.gxy;

import java.awt.Graphics;
import java.util.Enumeration;

/**
 * Interface for performing label optimization and rendering.
 */
interface GXYLabelManager {

  /**
   * Sets the provider for priorities to use for rendering the given labels.
   * The priority determines which labels are most important for display,
   * and which labels should not be painted in case of overlapping (cluttering)
   * labels.
   *
   * @param aLabelPriorityProvider the new label priority provider
   */
  void setLabelPriorityProvider( ILcdGXYLabelPriorityProvider aLabelPriorityProvider );

  /**
   * Returns the {@code ILcdGXYLabelPriorityProvider} currently used.
   *
   * @return the {@code ILcdGXYLabelPriorityProvider} currently used.
   */
  ILcdGXYLabelPriorityProvider getLabelPriorityProvider();

  /**
   * Defines an additional threshold. Labels with a priority lower than this
   * threshold are painted forcefully.
   *
   * @param aForcedPaintingThresholdPriority the new threshold priority
   */
  void setForcedPaintingThresholdPriority( int aForcedPaintingThresholdPriority );

  /**
   * Returns the current forced painting threshold priority.
   *
   * @return the current forced painting threshold priority
   * @see #setForcedPaintingThresholdPriority(int)
   */
  int getForcedPaintingThresholdPriority();

  /**
   * Paints the labels that need to be painted as indicated by the label manager.
   *
   * @param aGraphics   the graphics to be used for painting.
   * @param aElements   an enumeration of elements that define the labels to be painted.
   * @param aView       a reference to the view.
   * @param aLabelArea  an integer value indicating within which area of the view the labels are painted.
   * @throws CloneNotSupportedException if cloning fails while painting the labels
   */
  void paintLabel(Graphics aGraphics,
                  Enumeration aElements,
                  ILcdGXYView aView,
                  int aLabelArea) throws CloneNotSupportedException;

  /**
   * Checks if the labels being painted will be fine-tuned for maximal space efficiency.
   *
   * @return True, if label fine-tuning should be performed. False, otherwise.
   * @see #setFineTuning(boolean)
   */
  boolean isFineTuning();

  /**
   * Defines whether the labels will be fine-tuned for maximal space efficiency.
   *
   * @param aFineTuning true, if label fine-tuning should be performed. False, otherwise.
   *
   * @see #isFineTuning()
   */
  void setFineTuning( boolean aFineTuning );

  /**
   * Checks whether some overlap of labels is allowed.
   *
   * @return true if overlap is allowed, false otherwise.
   */
  boolean isSomewhatOverlapping();

  /**
   * Defines whether some overlap of labels is allowed.
   *
   * @param aSomewhatOverlapping true if overlap is allowed, false otherwise.
   * @see #isSomewhatOverlapping()
   */
  void setSomewhatOverlapping( boolean aSomewhatOverlapping );

  /**
   * Returns the allowed cluttering of labels.
   *
   * @return the allowed cluttering.
   */
  double getAllowedCluttering();

  /**
   * Defines the allowed cluttering of labels.
   *
   * @param aAllowedCluttering the allowed cluttering.
   */
  void setAllowedCluttering( double aAllowedCluttering );

  /**
   * Tells whether previous label locations will be re-used.
   *
   * @return {@code true} if the previous location will be reused, {@code false} if the location will be recalculated
   *
   * @see #setReusePreviousLocation(boolean)
   */
  boolean isReusePreviousLocation();

  /**
   * Defines whether previous label locations will be re-used instead of being recalculated.
   *
   * @param aReusePreviousLocation true if the previous location will be reused, false if the location will be recalculated
   */
  void setReusePreviousLocation( boolean aReusePreviousLocation );

  /**
   * Checks if selection can be labeled.
   *
   * @return true if the selection will be labeled too, otherwise false.
   * @see #setSelectionLabeled(boolean)
   */
  boolean isSelectionLabeled();

  /**
   * Defines whether selection will be labeled too.
   *
   * @param aSelectionLabeled true when the selection can be labeled. False otherwise
   */
  void setSelectionLabeled( boolean aSelectionLabeled );

  /**
   * Clears the internal caches that hold the labels to paint.
   *
   * @see #setReusePreviousLocation
   */
  void invalidateCache();
}
