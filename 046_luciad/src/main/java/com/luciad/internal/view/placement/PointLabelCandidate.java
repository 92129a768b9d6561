/*
 * Builds point-label candidates from a PointStyle in one of two ways: fresh, with an icon atlas
 * looked up from a manager, or as a copy of an existing candidate that reuses that candidate's
 * style key as the atlas.
 */
package com.luciad.internal.view.placement;

import com.luciad.view.lightspeed.style.DisplacementStyle;
import com.luciad.view.lightspeed.style.PointStyle;

/**
 * Candidate for labeling a point style.
 */
public class PointLabelCandidate extends IconStyle {

  private PointLabelCandidate(PointStyle obj, DisplacementStyle displacement, IconAtlas atlas, int flags) {
    super(obj, displacement, atlas, flags);
  }

  public static PointLabelCandidate create(PointStyle obj, DisplacementStyle displacement, IconAtlasManager manager) {
    IconAtlas atlas = manager.getAtlasForExpression(obj);
    return new PointLabelCandidate(obj, displacement, atlas, 0);
  }

  /**
   * Throws ClassCastException if the candidate's source is not a PointStyle. The source style is
   * copied through its builder, and the displacement is dropped to null.
   */
  public static PointLabelCandidate fromCandidate(IconStyle obj) {
    PointStyle pointStyle = (PointStyle) obj.getSource();
    PointStyle copiedPointStyle = pointStyle.toBuilder().build();
    return new PointLabelCandidate(copiedPointStyle, null, obj.getStyleKey(), 0);
  }
}
