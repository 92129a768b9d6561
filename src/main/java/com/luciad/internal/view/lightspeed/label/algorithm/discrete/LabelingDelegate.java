/*
 * Switches placement off for single labels once labeling has run into many conflicts and attempts.
 * isPlacementAllowed reads counters from the label context's properties, and prepareLabel turns
 * that answer, or the label's current visibility, into a PlacementMode stored per label plus a
 * boolean. The only state is the quality, which is set beforehand and read on every call.
 */
package com.luciad.internal.view.lightspeed.label.algorithm.discrete;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.Map;

/**
 * Performance limiter of the discrete labeling algorithm.
 * <p/>
 * Decides per label whether placement is still tried, from the conflict and attempt counters in the
 * properties of the label context, and stores the decision in the label's properties under
 * {@link #PLACEMENT_MODE_KEY}. A higher quality allows more attempts before placement is switched
 * off.
 */
public class LabelingDelegate {

  public static final double DEFAULT_QUALITY = 1;
  public static final String PLACEMENT_MODE_KEY = "placementModeKey";

  /**
   * Whether a label's locations are tried, or only its previous location is kept.
   */
  public enum PlacementMode {
    ALL_PLACEMENT,
    NO_PLACEMENT
  }

  private double quality = DEFAULT_QUALITY;

  /**
   * Quality sets the trade-off between performance and visual consistency: higher values allow
   * more placement attempts.
   *
   * @param aQuality the new quality, between 0 and 1
   */
  public void setQuality(double aQuality) {
    quality = aQuality;
  }

  public double getQuality() {
    return quality;
  }

  /**
   * Stores the placement mode of the given label under {@link #PLACEMENT_MODE_KEY} and returns
   * whether placement goes ahead. While limiting is active, labels that are visible now keep
   * {@link PlacementMode#ALL_PLACEMENT}.
   */
  public boolean prepareLabel(TLspLabelID aLabel, ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView) {
    Map<String, Object> properties = aLabelContext.getProperties(aLabel);
    // The counters are checked first, and the previous location is only consulted when limiting is
    // active.
    if (isPlacementAllowed(aLabelContext) || aLabelContext.getPreviousLocation(aLabel, aView).isVisible()) {
      properties.put(PLACEMENT_MODE_KEY, PlacementMode.ALL_PLACEMENT);
      return true;
    }
    // The mode is written for every label, so a label limited once and allowed later always gets
    // its mode overwritten.
    properties.put(PLACEMENT_MODE_KEY, PlacementMode.NO_PLACEMENT);
    return false;
  }

  /**
   * Placement is not limited while any counter is missing. Otherwise limiting starts after more
   * than max(labelCount * quality^12, quality * 100) consecutive conflicts; placement then goes on
   * while the attempts per label stay at or below quality^3, or the total attempts at or below
   * quality * 100.
   */
  private boolean isPlacementAllowed(ILspLabelingAlgorithm.LabelContext aLabelContext) {
    Map<String, Object> properties = aLabelContext.getProperties();
    Integer consecutiveConflicts = (Integer) properties.get("consecutiveLabelConflictFailCountKey");
    Integer totalLabelCount = (Integer) properties.get("totalLabelCountKey");
    Integer totalAttemptCount = (Integer) properties.get("totalAttemptCountKey");
    // When any of the three counters is missing, placement is always allowed.
    if (consecutiveConflicts != null && totalLabelCount != null && totalAttemptCount != null) {
      double quality2 = quality * quality;
      double quality4 = quality2 * quality2;
      // quality^12 makes the first bound fall off fast. With quality 1 and 500 labels the limit is
      // max(500, 100) = 500; with quality 0.5 the factor is about 0.000244, 500 labels give 0, and
      // the limit is max(0, 50) = 50.
      int maxConsecutiveConflicts = Math.max((int) (totalLabelCount * quality4 * quality4 * quality4), (int) (quality * 100));
      if (consecutiveConflicts > maxConsecutiveConflicts) {
        double maxAttemptRatio = quality * quality * quality;
        // Example with quality 0.5: the ratio limit is 0.125 and the attempt floor is 50. 400
        // labels with 60 attempts (ratio 0.15, above 50) stop placement, while 40 attempts still
        // allow it.
        double attemptRatio = (double) totalAttemptCount / (double) totalLabelCount;
        return attemptRatio <= maxAttemptRatio || totalAttemptCount <= (int) (quality * 100);
      }
    }
    return true;
  }
}
