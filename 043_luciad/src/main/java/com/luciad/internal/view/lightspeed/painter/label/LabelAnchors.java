package com.luciad.internal.view.lightspeed.painter.label;

import com.luciad.internal.samples.lightspeed.labels.util.LabelPlacementUtil;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.ILspLabelPainter;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.location.ALspStampLabelLocation;
import com.luciad.view.lightspeed.painter.label.location.ILspStampLocationLabelPainter;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * Where labels are anchored: the object at the root of a label's anchor chain, and whether a label
 * is painted in view coordinates.
 */
public final class LabelAnchors {

  private LabelAnchors() {
  }

  /**
   * Returns the object at the root of the label's anchor chain. A label whose anchor object is
   * another label is anchored where that label is anchored, and so on; the first anchor object
   * that is no label is the root anchor ({@code null} when the painter gives none, in which case
   * the domain object itself is the anchor).
   *
   * @param aLabel        the label
   * @param aLabelPainter the painter of the label
   * @param aPaintState   the paint state of the label
   * @param aContext      the context of the label's layer and view
   * @param aOnlyPainted  when true, a label anchored on another label only has a root anchor while
   *                      that other label is painted (visible in the view's label locations)
   * @return the root anchor object
   * @throws TLcdNoBoundsException when the chain cannot be followed: a label in it is not painted
   *                               (only with {@code aOnlyPainted}), has no label painter, or the
   *                               chain returns to a label already visited
   */
  public static Object getRootAnchor(TLspLabelID aLabel, ILspLabelPainter aLabelPainter, TLspPaintState aPaintState, TLspContext aContext, boolean aOnlyPainted) throws TLcdNoBoundsException {
    TLspLabelID label = aLabel;
    ILspLabelPainter painter = aLabelPainter;
    TLspContext context = aContext;
    Set<TLspLabelID> visited = new HashSet<TLspLabelID>();
    visited.add(label);
    while (true) {
      Object anchor = painter.getAnchorObject(label, aPaintState, context);
      if (!(anchor instanceof TLspLabelID)) {
        return anchor;
      }
      TLspLabelID anchorLabel = (TLspLabelID) anchor;
      if (!visited.add(anchorLabel)) {
        throw new TLcdNoBoundsException("The anchors of label " + aLabel + " form a cycle");
      }
      if (aOnlyPainted && !isPainted(anchorLabel, context.getView())) {
        throw TLcdNoBoundsException.getSharedInstance();
      }
      ILspLabelPainter anchorPainter = LabelPlacementUtil.getLabelPainter(anchorLabel);
      if (anchorPainter == null) {
        throw TLcdNoBoundsException.getSharedInstance();
      }
      if (anchorLabel.getLayer() != label.getLayer()) {
        context = new TLspContext(anchorLabel.getLayer(), context.getView());
      }
      label = anchorLabel;
      painter = anchorPainter;
    }
  }

  private static boolean isPainted(TLspLabelID aLabel, ILspView aView) {
    ILspLabelPlacer labelPlacer = aView == null ? null : aView.getLabelPlacer();
    if (labelPlacer == null) {
      return false;
    }
    ALspLabelLocations.LocationInfo locationInfo = labelPlacer.getLabelLocations().getLabelLocation(aView, aLabel);
    return locationInfo != null && locationInfo.isVisible();
  }

  /**
   * Returns whether a label with the given root anchor is painted in view coordinates: when its
   * anchor has no model reference. The model reference of a style target provider is the one it
   * gives its targets; for any other anchor it is the model reference of the context's layer.
   *
   * @param aRootAnchor the root anchor, see {@link #getRootAnchor}
   * @param aContext    the context of the label's layer and view
   */
  public static boolean isPaintInView(Object aRootAnchor, TLspContext aContext) {
    if (aRootAnchor instanceof ALspStyleTargetProvider) {
      return ((ALspStyleTargetProvider) aRootAnchor).getStyleTargetReference(aContext) == null;
    }
    return aContext.getModelReference() == null;
  }

  /**
   * Returns whether the label is placed at an absolute position in the view at the given
   * location: a stamp location whose location data says so. A label that is only painted while
   * its anchors are painted ({@code aOnlyPainted}) has no absolute location when its anchor chain
   * is broken.
   *
   * @throws TLcdNoBoundsException when the location data of the label cannot be computed
   */
  public static boolean isAbsoluteViewLocation(TLspLabelID aLabel, ILspStampLocationLabelPainter aLabelPainter, ALspLabelLocation aLocation, ALspLabelLocations aLabelLocations, TLspPaintState aPaintState, TLspContext aContext, boolean aOnlyPainted) throws TLcdNoBoundsException {
    if (!(aLocation instanceof ALspStampLabelLocation)) {
      return false;
    }
    if (aOnlyPainted) {
      getRootAnchor(aLabel, aLabelPainter, aPaintState, aContext, true);
    }
    ALspStampLabelLocation.LocationData locationData = new ALspStampLabelLocation.LocationData();
    ((ALspStampLabelLocation) aLocation).getLocationData(aLabel, aLabelLocations, aLabelPainter, aPaintState, aContext, locationData);
    return locationData.isAbsoluteViewLocation();
  }
}
