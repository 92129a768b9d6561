package com.luciad.view.lightspeed.labeling.algorithm;

import com.luciad.internal.samples.lightspeed.labeling.support.LabelGeometryFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

/**
 * Positions the label along its geometry,
 * in the direction of the geometry and with an optional offset relative to it.
 * <p>
 * The <i>relativeLocationOnLine</i> property determines where on the target's geometry this provider positions the
 * label, and the vertical and horizontal alignment properties together determine where the label should draw relative
 * to this point.
 * </p>
 * <p>
 * By default, the label is rotated by 180 degrees when it would otherwise be drawn upside down.
 * The 'above' and 'below' alignments also depend on the direction of the line.
 * Use {@link #setAllowUpsideDown} to change the default.
 * </p>
 */
public class AlongLineLabelLocationProvider extends LabelLocationProvider {

  /**
   * Lies in [0, 1], both ends included. The constructor enforces this.
   */
  private final double relativeLocation;
  private final VerticalAlignment verticalAlignment;
  private final HorizontalAlignment horizontalAlignment;
  private final double verticalOffset;
  private final double horizontalOffset;
  /**
   * Built from the location and the two alignments only. Offsets and allowUpsideDown are not part
   * of it, so providers that differ only in those share anchor caches on the domain objects.
   */
  private final Object locationKey;

  /**
   * Not final and not part of locationKey. Changing it makes existing placements fail
   * isValidLocation.
   */
  private boolean allowUpsideDown = false;

  /**
   * Creates a new on-line labeling algorithm with the given settings.
   *
   * @param aRelativeLocationOnLine the location on the line's geometry as a relative distance between 0 and 1.
   * @param aVerticalAlignment the vertical alignment of the label relative to the line's geometry.
   * @param aHorizontalAlignment the horizontal alignment of the label relative to the line's geometry.
   * @param aVerticalOffset the vertical distance in pixels between the line and the label.
   * @param aHorizontalOffset the horizontal shift of the label in pixels.
   */
  public AlongLineLabelLocationProvider(double aRelativeLocationOnLine, VerticalAlignment aVerticalAlignment,
                                        HorizontalAlignment aHorizontalAlignment, double aVerticalOffset, double aHorizontalOffset) {
    // 0 and 1 are accepted and give the two ends of the line.
    if (aRelativeLocationOnLine < 0 || aRelativeLocationOnLine > 1) {
      throw new IllegalArgumentException("Relative location should lie in the interval [0, 1], but was " + aRelativeLocationOnLine);
    }
    relativeLocation = aRelativeLocationOnLine;
    verticalAlignment = aVerticalAlignment;
    horizontalAlignment = aHorizontalAlignment;
    horizontalOffset = aHorizontalOffset;
    locationKey = new LocationKey(aRelativeLocationOnLine, aVerticalAlignment, aHorizontalAlignment);
    verticalOffset = aVerticalOffset;
  }

  public boolean getAllowUpsideDown() {
    return allowUpsideDown;
  }

  /**
   * If set to true, then we do not offer a 'flipped' position of the label in the event that it would otherwise be drawn upside down.
   * Defaults to false.
   *
   * @param aAllowUpsideDown whether or not to allow upside-down labels
   */
  public void setAllowUpsideDown(boolean aAllowUpsideDown) {
    allowUpsideDown = aAllowUpsideDown;
  }

  @Override
  public int getMaxLocationCount(TLspLabelID aViewLabel, TLspPaintState aStyle, PlacementContext aContext, ILspView aView) {
    // Only one candidate exists, so getLocation ignores aLocationIndex.
    return 1;
  }

  @Override
  public boolean isValidLocation(TLspLabelPlacement result, ALspLabelLocations aParams, TLspPaintState aStyle, PlacementContext aContext, ILspView aView) {
    // Exact == comparison of every setting. Changing any offset, alignment, location or
    // allowUpsideDown afterwards invalidates placements made before.
    if (result.getStyle() instanceof AlongLineLocation) {
      AlongLineLocation stylingParams = (AlongLineLocation) result.getStyle();
      return stylingParams.verticalOffset == verticalOffset &&
             stylingParams.horizontalOffset == horizontalOffset &&
             stylingParams.verticalAlignment == verticalAlignment &&
             stylingParams.horizontalAlignment == horizontalAlignment &&
             stylingParams.relativeLocation == relativeLocation &&
             stylingParams.allowUpsideDown == allowUpsideDown;
    }
    // A placement that was not built by this kind of provider is accepted as is.
    return true;
  }

  @Override
  public TLspLabelPlacement getLocation(TLspLabelID aViewLabel, int aLocationIndex, ALspLabelLocations aParams, TLspPaintState aStyle, PlacementContext aContext, ILspView aView) {
    TLspContext viewRef = aContext.getLayerViewRef(aViewLabel.getLayer(), aView);
    // The elevation mode is captured into the locator, and AlongLineLocation's equality includes
    // it.
    ElevationMode placementMode = aContext.getElevationMode(aViewLabel, aView);
    return LabelGeometryFactory.createPlacement(aViewLabel, new AlongLineLocation(relativeLocation, verticalAlignment, verticalOffset, horizontalAlignment, horizontalOffset, placementMode, allowUpsideDown, locationKey), aParams, aStyle, viewRef);
  }

  @Override
  public String toString() {
    return "AlongLineLabelLocationProvider{" +
           "RelativeLocation=" + relativeLocation +
           ", VerticalAlignment=" + verticalAlignment +
           ", HorizontalAlignment=" + horizontalAlignment +
           ", VerticalOffset=" + verticalOffset +
           ", HorizontalOffset=" + horizontalOffset +
           ", AllowUpsideDown=" + allowUpsideDown +
           "}";
  }
}
