/*
 * Package-private contract for a label painting strategy: callers set priority and placement
 * options through paired setters and getters, then pass it labeled points to paint, and can clear
 * its cached state.
 */
package com.luciad.view.gxy;

import java.awt.Graphics;
import java.util.Enumeration;

interface LabelPainterStrategy {
  void setLabelPriorityProvider(ILcdGXYLabelPriorityProvider aLabelPriorityProvider);

  ILcdGXYLabelPriorityProvider getLabelPriorityProvider();

  void setForcedPaintingThresholdPriority(int previousPriority);

  int getForcedPaintingThresholdPriority();

  /**
   * Declares the checked CloneNotSupportedException, so every caller must catch it or declare it
   * in turn.
   */
  void paintLabel(Graphics aGraphics, Enumeration aLabeledPoints, ILcdGXYView aView, int previousPriority) throws CloneNotSupportedException;

  boolean isFineTuning();

  void setFineTuning(boolean aFineTuning);

  boolean isSomewhatOverlapping();

  void setSomewhatOverlapping(boolean aSomewhatOverlapping);

  double getAllowedCluttering();

  void setAllowedCluttering(double aAllowedCluttering);

  void setReusePreviousLocation(boolean aReusePreviousLocation);

  boolean isReusePreviousLocation();

  void setSelectionLabeled(boolean aSelectionLabeled);

  boolean isSelectionLabeled();

  void invalidateCache();
}
