package com.luciad.internal.view.label.adapter;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.Map;

/**
 * Performance limiter for the label placement algorithm.
 * <p/>
 * Decides per label whether placement should still be attempted, based on the conflict and attempt counters
 * stored in the placement context. Higher quality values allow more attempts before placement is turned off.
 */
public class PlacementModeSelector {

  public static final double DEFAULT_QUALITY = 1;
  public static final String PLACEMENT_MODE_KEY = "placementModeKey";

  private double quality = DEFAULT_QUALITY;

  /**
   * Quality controls the performance / visual consistency trade-off. Higher values allow more placement attempts.
   *
   * @param quality the new quality
   */
  public void setQuality(double quality) {
    this.quality = quality;
  }

  public double getQuality() {
    return quality;
  }

  /**
   * Stores the chosen mode under PLACEMENT_MODE_KEY and returns whether placement goes ahead. Even
   * when limiting is active, labels that are currently visible keep ALL_PLACEMENT.
   */
  public boolean updatePlacementMode(TLspLabelID label, PlacementContext context, ILspView view) {
    Map<String, Object> properties = context.getLabelProperties(label);
    if (isPlacementAllowed(context)) {
      properties.put(PLACEMENT_MODE_KEY, PlacementMode.ALL_PLACEMENT);
      return true;
    } else {
      if (context.getPlacementState(label, view).isVisible()) {
        properties.put(PLACEMENT_MODE_KEY, PlacementMode.ALL_PLACEMENT);
        return true;
      } else {
        properties.put(PLACEMENT_MODE_KEY, PlacementMode.NO_PLACEMENT);
        return false;
      }
    }
  }

  /**
   * If any counter is missing, placement is not limited. For example, with quality 1 and 500
   * labels, limiting starts after more than 500 consecutive conflicts. Placement then continues
   * while attempts per label stay at or below 1, or total attempts stay at or below 100.
   */
  private boolean isPlacementAllowed(PlacementContext context) {
    Map<String, Object> properties = context.getProperties();
    Integer consecutiveConflicts = (Integer) properties.get("consecutiveLabelConflictFailCountKey");
    Integer totalLabelCount = (Integer) properties.get("totalLabelCountKey");
    Integer totalAttemptCount = (Integer) properties.get("totalAttemptCountKey");
    if (consecutiveConflicts != null && totalLabelCount != null && totalAttemptCount != null) {
      int maxConsecutiveConflicts = maxConflicts(totalLabelCount, quality);
      if (consecutiveConflicts > maxConsecutiveConflicts) {
        double maxAttemptRatio = cube(quality);
        double attemptRatio = (double) totalAttemptCount / (double) totalLabelCount;
        int minAttemptCount = toPercent(quality);
        return (attemptRatio <= maxAttemptRatio) || totalAttemptCount <= minAttemptCount;
      }
    }

    return true;
  }

  /**
   * Returns max(labelCount * quality^12, quality * 100), each truncated to an int. For quality 0.5
   * and 1000 labels this is max(0, 50) = 50.
   */
  private int maxConflicts(int labelCount, double quality) {
    double quality2 = quality * quality;
    double quality4 = quality2 * quality2;
    return Math.max((int) (labelCount * (quality4 * quality4) * quality4),
                    (int) (quality * 100));
  }

  private int toPercent(double v) {
    return (int) (v * 100);
  }

  private double cube(double v) {
    return v * v * v;
  }
}
