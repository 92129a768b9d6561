/*
 * Produces candidate placements, one at a time, for a single label drawn along a curved path. The
 * constructor takes the per-label path iterator from the label's properties and resets it.
 * findNextPlacement may first retry the label's previous location once, then asks that iterator
 * for new positions. tryPlaceLabel checks each position against the view rectangle and lets the
 * owner's text draper fit the text there. hasNext computes and stores the pending placement, and
 * next or takePlacement hands it out and clears it, so next called without a preceding hasNext
 * returns null.
 */
package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.internal.view.clip.PathLabel;
import com.luciad.internal.view.overlay.CurvedPathUtil;
import com.luciad.internal.view.overlay.TextDraper;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.graphics.PathLabelLocation;
import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelPlacement;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Iterator;

class CurvedPathLabelIterator implements Iterator {
  private CollectedLabel label;
  private PathPlacementIterator pathInfo;
  /**
   * Counts the positions tried. Zero means the previous location has not been tried yet, which
   * allows its one-time reuse.
   */
  private int placementAttempts;
  private Rectangle clipBounds;
  private Graphics graphics;
  /**
   * Cleared when the label's location prototype is not a path location, so that every search
   * returns null.
   */
  private boolean enabled;
  /**
   * Pending result of hasNext. While it is non-null, findNextPlacement returns it again instead of
   * advancing.
   */
  private LabelPlacement nextPlacement;
  /**
   * Scratch buffers for the anchor point and the text bounds, reused by every tryPlaceLabel call.
   */
  private Point2D pointBuffer;
  private Rectangle labelBounds;
  final CurvedPathLabelingAlgorithm2 owner;

  public CurvedPathLabelIterator(CurvedPathLabelingAlgorithm2 aLabelingAlgorithm, CollectedLabel aLabel, ILcdGXYView aGXYView) {
    owner = aLabelingAlgorithm;
    nextPlacement = null;
    enabled = true;
    pointBuffer = new Point2D.Double();
    labelBounds = new Rectangle();
    label = aLabel;
    placementAttempts = 0;
    // Clip rectangle covering the whole view in pixel coordinates, with its origin at the
    // top-left.
    clipBounds = new Rectangle(0, 0, aGXYView.getWidth(), aGXYView.getHeight());
    graphics = aGXYView.getGraphics();
    pathInfo = null;
    // Without graphics no path iterator is looked up, so this iterator yields nothing.
    if (graphics != null) {
      pathInfo = ((PathPlacementIterator) aLabel.getProperties().get("pathInfoKey"));
    }
    if (pathInfo != null) {
      pathInfo.reset(aLabel);
    }

    if (!(label.getLabelLocationPrototype() instanceof PathLabelLocation)) {
      CurvedPathLabelingAlgorithm2.sLogger.warn("TLcdGXYCurvedPathLabelingAlgorithm needs a TLcdGXYCurvedPathLabelLocation in order to work");
      enabled = false;
    }
  }


  @Override
  public boolean hasNext() {
    // Because findNextPlacement returns an already pending placement unchanged, repeated hasNext
    // calls do not skip candidates.
    nextPlacement = findNextPlacement();
    return nextPlacement != null;
  }


  public LabelPlacement takePlacement() {
    LabelPlacement labelPlacement = nextPlacement;
    nextPlacement = null;
    return labelPlacement;
  }


  @Override
  public void remove() {
    throw new UnsupportedOperationException("Removing label placements is not supported for this Iterator : " + this);
  }

  private LabelPlacement findNextPlacement() {
    if (nextPlacement != null) {
      return nextPlacement;
    }

    if (pathInfo == null) {
      return null;
    }

    if (!enabled) {
      return null;
    }

    // The geometry of the first path label is the one to draw on.
    // Null if there are no path labels
    LabelGeometry item = pathInfo.getSortedLabels().size() > 0 ? (LabelGeometry) ((PathLabel) pathInfo.getSortedLabels().get(0)).getItem() : null;
    if (item == null) {
      return null;
    }

    // Retrieve the text, handing over some paint parameters
    TextDraperOptions drawerOptions = ((TextDraperOptions) label.getProperties().get("textDraperOptionsKey"));
    if (drawerOptions == null) {
      return null;
    }
    String text = drawerOptions.text;
    if (text == null || text.length() == 0) {
      return null;
    }

    // The drawer settings are applied here, before any tryPlaceLabel call, because tryPlaceLabel
    // places the text through owner.textDrawer.
    TextDraper textDrawer = owner.textDrawer.get();
    textDrawer.setHaloEnabled(drawerOptions.haloEnabled);
    textDrawer.setHaloThickness(drawerOptions.haloThickness);
    textDrawer.setFont(drawerOptions.font);
    textDrawer.setExtraCharacterSpacing(drawerOptions.characterSpacing);

    // since we will change this for each label, we cannot reuse it
    PathLabelLocation labelLocation = new PathLabelLocation();
    labelLocation.copyFrom(label.getLabelLocationPrototype());

    // create a clean new placement
    LabelPlacement labelPlacement = new LabelPlacement(label);
    labelPlacement.setLabelLocation(labelLocation);

    // check whether we have a placement to reuse for the label
    if (placementAttempts == 0 && owner.keepPreviousPlacement) {

      // we can at most once try to place the label right where it was placed
      // by the last run of the algorithm
      placementAttempts++;
      // The stored location is resolved against the current curves. createPlacement returns null
      // for a parameter outside 0..1, and isPlacementValid rejects null, replaced curves and
      // zero-length curves.
      PathLabelLocation oldLocation = ((PathLabelLocation) label.getProperties().get("previousLabelLocationKey"));

      if (oldLocation != null) {
        int subPath = oldLocation.getSubPathIndex();
        double awtParameter = oldLocation.getAwtPathParameter();
        PathPlacementParameter placementParameter = pathInfo.createPlacement(subPath, awtParameter);
        boolean valid = pathInfo.isPlacementValid(placementParameter, label);
        if (valid) {
          // The span is reserved before the text is tried, so this position stays marked even if
          // tryPlaceLabel fails and the search falls through to the loop below.
          pathInfo.reserveSpan(placementParameter);
          if (tryPlaceLabel(graphics, text, item, subPath, awtParameter, clipBounds, labelPlacement)) {
            // Storing the parameter on the placement keeps the chosen curve and position attached
            // to what is returned.
            labelPlacement.getProperties().put("placementParameterKey", placementParameter);
            return labelPlacement;
          }
        }
      }
    }

    // now start looking through our placements
    while (pathInfo.hasNext()) {

      // find the next placement
      PathPlacementParameter placementParameter = pathInfo.takeNextPlacement();
      placementAttempts++;

      // find the suitable subpath
      int subPath = placementParameter.pathInfo.getSubPath();
      // The iterator's position is measured along the curve. toAwtParameter converts it into the
      // AWT path parameter that CurvedPathUtil and the text draper take.
      double awtPathUV = placementParameter.pathInfo.toAwtParameter(placementParameter.position);

      if (tryPlaceLabel(graphics, text, item, subPath, awtPathUV, clipBounds, labelPlacement)) {
        labelPlacement.getProperties().put("placementParameterKey", placementParameter);
        return labelPlacement;
      }
    }

    // Reached when the path iterator has no further acceptable free range, which ends iteration
    // for this label.
    return null;
  }


  /**
   * Returns true only when the anchor point lies in the view and placeText succeeds. On false the
   * placement is left untouched by this attempt, because the location and bounds are written only
   * after placeText returns.
   */
  private boolean tryPlaceLabel(Graphics g, String text, LabelGeometry drawItem, int subPath, double awtPathUV, Rectangle screenClip,
                                LabelPlacement labelPlacement) {

    // check whether the potential location is within the clip bounds
    boolean isValid = CurvedPathUtil.computePoint(drawItem, subPath, awtPathUV, pathInfo.getParameters(subPath), pointBuffer);
    if (!isValid || !containsPoint(pointBuffer, screenClip)) {
      return false;
    }

    // try to fit the text along the path
    try {
      double textBaseline = owner.textDrawer.get().placeText(g, text, drawItem, subPath, awtPathUV, labelBounds);
      PathLabelLocation location = (PathLabelLocation) labelPlacement.getLabelLocation();
      location.setLocationIndex(-1);
      location.setSubPathIndex(subPath);
      location.setAwtPathParameter(awtPathUV);
      labelPlacement.setBounds(labelBounds, textBaseline);
      return true;
    } catch (TLcdNoBoundsException e) {
      //Label can't be drawn on the given path.
    }
    return false;
  }


  /**
   * Edges count as inside: for an 800×600 view, the point (800, 600) passes because getMaxX and
   * getMaxY are 800 and 600.
   */
  private boolean containsPoint(Point2D point, Rectangle screenClip) {
    return point.getX() >= screenClip.getMinX() && point.getY() >= screenClip.getMinY() && point.getX() <= screenClip.getMaxX() &&
           point.getY() <= screenClip.getMaxY();
  }


  @Override
  public Object next() {
    return takePlacement();
  }
}
