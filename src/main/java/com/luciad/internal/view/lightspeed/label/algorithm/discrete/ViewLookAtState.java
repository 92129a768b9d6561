/*
 * Generates and judges candidate placements for labels along a path. createLabelPlacementIterator
 * collects, per label, the previous visible location and then positions along the path from
 * DefaultLabelPathProvider, projected to view coordinates. The evaluator then decides whether a
 * checked placement is taken, kept as a fallback or skipped. Settings are plain fields read on
 * every call, and copy duplicates them. Each path part is walked with cumulative lengths and a
 * forward-only segment cursor; every candidate gets a perpendicular shift for the alignment and a
 * rotation, and the label anchor is corrected for both.
 */
package com.luciad.internal.view.lightspeed.label.algorithm.discrete;

import com.luciad.internal.samples.lightspeed.labels.util.LabelPlacementUtil;
import com.luciad.internal.view.lightspeed.painter.label.LabelAnchors;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.label.ILspLabelConflictChecker;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.discrete.ILspLabelPlacementEvaluator;
import com.luciad.view.lightspeed.label.algorithm.discrete.TLspOnPathLabelingAlgorithm;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.ILspLabelPainter;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.location.ILspStampLocationLabelPainter;
import com.luciad.view.lightspeed.painter.label.location.TLspStampLabelLocation;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The settings and the search of {@link TLspOnPathLabelingAlgorithm}: labels are stamped along the
 * path of the shape they are anchored to, in view coordinates. Candidate positions lie along each
 * part of the path, one label width plus the minimum gap apart, starting half a label width from
 * the start; each candidate is turned along the path (when rotation is allowed, and never upside
 * down unless allowed) and shifted off the path as the alignment asks. The label's previous
 * location is tried first when it was visible.
 */
public class ViewLookAtState {

  /**
   * Holds no settings of its own; a copy builds its own instance.
   */
  private final LabelPathProvider pathProvider = new DefaultLabelPathProvider();

  /**
   * Scales maximumAttemptCount; values outside [0, 1] are clamped where they are used.
   */
  private double quality = 1;
  private boolean reusePreviousLocations = true;
  /**
   * Extra distance, in view coordinates, added between one candidate's label end and the next
   * candidate's start along a part.
   */
  private double minimumGap = 100;
  /**
   * Parts whose projected length is below this value, or below the label width, get no candidates.
   */
  private double minimumPathLength = 0;
  /**
   * Upper bound on the path placements produced per label, before quality scaling; the previous
   * location does not count against it.
   */
  private int maximumAttemptCount = 10;
  private TLspOnPathLabelingAlgorithm.Alignment alignmentMode = TLspOnPathLabelingAlgorithm.Alignment.CENTER;
  /**
   * Added to half the label height to get the distance by which the label center moves off the
   * path.
   */
  private double additionalOffset = 1;
  /**
   * Only takes effect while rotation is allowed.
   */
  private boolean allowUpsideDown = false;
  /**
   * When false, every candidate keeps rotation 0 whatever the path direction.
   */
  private boolean allowRotation = true;

  public double getQuality() {
    return quality;
  }

  /**
   * A quality below 1 tries proportionally fewer positions per label (at least one).
   */
  public void setQuality(double aQuality) {
    quality = aQuality;
  }

  public boolean isReusePreviousLocations() {
    return reusePreviousLocations;
  }

  public void setReusePreviousLocations(boolean aReusePreviousLocations) {
    reusePreviousLocations = aReusePreviousLocations;
  }

  public double getMinimumGap() {
    return minimumGap;
  }

  public void setMinimumGap(double aMinimumGap) {
    minimumGap = aMinimumGap;
  }

  public double getMinimumPathLength() {
    return minimumPathLength;
  }

  public void setMinimumPathLength(double aMinimumPathLength) {
    minimumPathLength = aMinimumPathLength;
  }

  public int getMaximumAttemptCount() {
    return maximumAttemptCount;
  }

  public void setMaximumAttemptCount(int aMaximumAttemptCount) {
    maximumAttemptCount = aMaximumAttemptCount;
  }

  public TLspOnPathLabelingAlgorithm.Alignment getAlignmentMode() {
    return alignmentMode;
  }

  public void setAlignmentMode(TLspOnPathLabelingAlgorithm.Alignment aAlignmentMode) {
    alignmentMode = aAlignmentMode;
  }

  public double getAdditionalOffset() {
    return additionalOffset;
  }

  public void setAdditionalOffset(double aAdditionalOffset) {
    additionalOffset = aAdditionalOffset;
  }

  public boolean isAllowUpsideDown() {
    return allowUpsideDown;
  }

  public void setAllowUpsideDown(boolean aAllowUpsideDown) {
    allowUpsideDown = aAllowUpsideDown;
  }

  public boolean isAllowRotation() {
    return allowRotation;
  }

  public void setAllowRotation(boolean aAllowRotation) {
    allowRotation = aAllowRotation;
  }

  /**
   * Returns a delegate with the same settings.
   */
  public ViewLookAtState copy() {
    // Only the settings are copied; the new instance makes its own path provider.
    ViewLookAtState copy = new ViewLookAtState();
    copy.quality = quality;
    copy.reusePreviousLocations = reusePreviousLocations;
    copy.minimumGap = minimumGap;
    copy.minimumPathLength = minimumPathLength;
    copy.maximumAttemptCount = maximumAttemptCount;
    copy.alignmentMode = alignmentMode;
    copy.additionalOffset = additionalOffset;
    copy.allowUpsideDown = allowUpsideDown;
    copy.allowRotation = allowRotation;
    return copy;
  }

  /**
   * Hands out the labels in the given order.
   */
  public Iterator<TLspLabelID> createLabelIterator(List<TLspLabelID> aLabels, ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView) {
    // The list is wrapped as unmodifiable so that the iterator's remove cannot change the caller's
    // list.
    return Collections.unmodifiableList(aLabels).iterator();
  }

  /**
   * Hands out the candidate placements of the label: its previous location first when it was
   * visible (and reuse is on), then the positions along its path.
   */
  public Iterator<TLspLabelPlacement> createLabelPlacementIterator(TLspLabelID aLabel, ALspLabelLocations aCurrentLabelLocations, ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView) {
    List<TLspLabelPlacement> placements = new ArrayList<TLspLabelPlacement>();
    ILspLabelPainter labelPainter = LabelPlacementUtil.getLabelPainter(aLabel);
    // Only stamp-location painters give the size, anchor offset and object anchor that path
    // positions need; other labels get an empty iterator.
    if (!(labelPainter instanceof ILspStampLocationLabelPainter)) {
      return placements.iterator();
    }
    ILspStampLocationLabelPainter painter = (ILspStampLocationLabelPainter) labelPainter;
    TLspPaintState paintState = aLabelContext.getPaintState(aLabel, aView);
    TLspContext context = aLabelContext.getContext(aLabel.getLayer(), aView);

    if (reusePreviousLocations) {
      ALspLabelLocations.LocationInfo previous = aLabelContext.getPreviousLocation(aLabel, aView);
      if (previous != null && previous.isVisible() && previous.getLocation() != null) {
        try {
          placements.add(LabelPlacementUtil.placeLabel(aLabel, previous.getLocation(), aCurrentLabelLocations, paintState, context));
        } catch (TLcdNoBoundsException ignored) {
          // The previous location no longer fits the label: only the path positions are tried.
        }
      }
    }

    try {
      addPathPlacements(aLabel, painter, aCurrentLabelLocations, aLabelContext, paintState, context, aView, placements);
    } catch (TLcdNoBoundsException ignored) {
      // The label has no path, size or anchor in this view: no path positions.
    }
    return placements.iterator();
  }

  private void addPathPlacements(TLspLabelID aLabel, ILspStampLocationLabelPainter aPainter, ALspLabelLocations aCurrentLabelLocations,
                                 ILspLabelingAlgorithm.LabelContext aLabelContext, TLspPaintState aPaintState, TLspContext aContext,
                                 ILspView aView, List<TLspLabelPlacement> aPlacementsSFCT) throws TLcdNoBoundsException {
    List<List<List<ILcdPoint>>> paths = new ArrayList<List<List<ILcdPoint>>>(1);
    // Exactly one label is passed, so paths holds at most one path. A false result or an empty
    // list means no path candidates.
    if (!pathProvider.retrievePaths(aLabel.getDomainObject(), Collections.singletonList(aLabel),
                                    Collections.singletonList(aLabelContext.getElevationMode(aLabel, aView)),
                                    aContext, aPaintState, paths) || paths.isEmpty()) {
      return;
    }
    // When the label's root anchor is painted in view coordinates, the path points are used as
    // view points as they are; otherwise they are projected from world to view below.
    boolean paintInView = LabelAnchors.isPaintInView(LabelAnchors.getRootAnchor(aLabel, aPainter, aPaintState, aContext, false), aContext);

    // Dimension keeps whole numbers, so a fractional size set through Dimension2D.setSize(double,
    // double) is rounded up.
    Dimension2D size = new Dimension();
    aPainter.labelDimensionSFCT(aLabel, aPaintState, aContext, size);
    double width = size.getWidth();
    double height = size.getHeight();
    ILcd2DEditablePoint anchorOffset = new TLcdXYPoint();
    aPainter.labelAnchorPointOffsetSFCT(aLabel, size, aPaintState, aContext, anchorOffset);
    ILcd3DEditablePoint objectAnchor = new TLcdXYZPoint();
    aPainter.viewObjectAnchorPointSFCT(aLabel, aCurrentLabelLocations, aPaintState, aContext, objectAnchor);
    // The label's center seen from its anchor point, in unrotated label coordinates.
    double centerX = width / 2 - anchorOffset.getX();
    double centerY = height / 2 - anchorOffset.getY();

    // Quality is clamped to [0, 1] and at least one attempt is kept. With 10 attempts, quality
    // 0.25 gives round(2.5) = 3, and quality 0 gives 1.
    int attempts = Math.max(1, (int) Math.round(maximumAttemptCount * Math.min(1, Math.max(0, quality))));
    ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();
    ILcd3DEditablePoint viewPoint = new TLcdXYZPoint();
    // The attempt budget is shared by all parts of the path; once it is spent, later parts are not
    // looked at.
    for (List<ILcdPoint> part : paths.get(0)) {
      if (attempts <= 0) {
        return;
      }
      int count = part.size();
      double[] xs = new double[count];
      double[] ys = new double[count];
      // lengths[i] is the projected distance from the part's first point to point i, so
      // lengths[count - 1] is the part's length.
      double[] lengths = new double[count];
      for (int i = 0; i < count; i++) {
        if (paintInView) {
          viewPoint.move3D(part.get(i));
        } else {
          v2w.worldPoint2ViewSFCT(part.get(i), viewPoint);
        }
        xs[i] = viewPoint.getX();
        ys[i] = viewPoint.getY();
        lengths[i] = i == 0 ? 0 : lengths[i - 1] + Math.hypot(xs[i] - xs[i - 1], ys[i] - ys[i - 1]);
      }
      double pathLength = count == 0 ? 0 : lengths[count - 1];
      // A part needs two points and room for a whole label. With width 80 and minimumPathLength 0,
      // a part of 60 view units is skipped.
      if (count < 2 || pathLength < Math.max(minimumPathLength, width)) {
        continue;
      }
      // Closed means the projected part ends exactly where it starts, as polygon parts do after
      // collectParts repeats the first point. Only closed parts can take the inside and outside
      // alignments.
      boolean closed = xs[0] == xs[count - 1] && ys[0] == ys[count - 1];
      int segment = 0;
      // Label centers sit at width/2 and then every width + gap, while a whole label still fits
      // before the end. With length 500, width 80 and gap 100, the centers are 40, 220 and 400;
      // 580 is past 460.
      for (double distance = width / 2; distance <= pathLength - width / 2 && attempts > 0; distance += width + minimumGap) {
        // The cursor only moves forward because distances grow. It stops at the last segment so
        // that segment + 1 stays in range.
        while (segment < count - 2 && lengths[segment + 1] < distance) {
          segment++;
        }
        double segmentLength = lengths[segment + 1] - lengths[segment];
        // A zero-length segment has no direction, so no candidate is made at this distance.
        if (segmentLength == 0) {
          continue;
        }
        double ux = (xs[segment + 1] - xs[segment]) / segmentLength;
        double uy = (ys[segment + 1] - ys[segment]) / segmentLength;
        // For a segment running from length 100 to 150, distance 120 gives fraction 0.4, and the
        // point lies 40% of the way along it.
        double fraction = (distance - lengths[segment]) / segmentLength;
        double x = xs[segment] + fraction * (xs[segment + 1] - xs[segment]);
        double y = ys[segment] + fraction * (ys[segment + 1] - ys[segment]);

        // Shift off the path as the alignment asks; (uy, -ux) is the left of the path direction.
        double offset = height / 2 + additionalOffset;
        // side is 1, -1 or 0, so the shift lands on the left, on the right, or nowhere.
        double side = alignmentSide(ux, uy, x, y, offset, closed, xs, ys);
        x += side * uy * offset;
        y -= side * ux * offset;

        // Turn along the path: a positive rotation turns counterclockwise on screen (y points down).
        double rotation = 0;
        if (allowRotation) {
          // The angle is negated because view y grows downward: a segment heading right and up on
          // screen (uy < 0) gives a positive rotation.
          rotation = -Math.atan2(uy, ux);
          // A leftward direction would turn the text upside down; adding half a turn keeps it
          // readable.
          if (!allowUpsideDown && ux < 0) {
            rotation += Math.PI;
          }
        }
        double cos = Math.cos(rotation);
        double sin = Math.sin(rotation);
        // The center offset is rotated by the label rotation and subtracted from the candidate
        // point, so the rotated label's center lands on (x, y).
        double anchorX = x - (centerX * cos + centerY * sin);
        double anchorY = y - (-centerX * sin + centerY * cos);

        TLspStampLabelLocation location = new TLspStampLabelLocation();
        // The location is kept as an offset of the label anchor from the object's view anchor
        // point.
        location.setViewOffset(anchorX - objectAnchor.getX(), anchorY - objectAnchor.getY());
        location.setRotation(rotation);
        location.setEditedByPlacer(true);
        try {
          aPlacementsSFCT.add(LabelPlacementUtil.placeLabel(aLabel, location, aCurrentLabelLocations, aPaintState, aContext));
          // Only placements that got bounds use up an attempt.
          attempts--;
        } catch (TLcdNoBoundsException ignored) {
          // No bounds at this position: the next position is tried.
        }
      }
    }
  }

  /**
   * Returns 1 to shift the label to the left of the path direction, -1 to the right and 0 to keep
   * it centred on the path. Inside and outside need a closed path; on an open path the label stays
   * centred.
   */
  private double alignmentSide(double aUx, double aUy, double aX, double aY, double aOffset, boolean aClosed, double[] aXs, double[] aYs) {
    switch (alignmentMode) {
      case LEFT:
        return 1;
      case RIGHT:
        return -1;
      case ABOVE:
        // The left side lies above (smaller y) when -ux < 0.
        return -aUx <= 0 ? 1 : -1;
      case BELOW:
        return -aUx <= 0 ? -1 : 1;
      case INSIDE:
      case OUTSIDE:
        if (!aClosed) {
          return 0;
        }
        // The test point is the center shifted to the left side. If it falls inside the ring, left
        // is inside, and side 1 is returned exactly when the wanted side matches.
        boolean leftInside = contains(aXs, aYs, aX + aUy * aOffset, aY - aUx * aOffset);
        boolean wantInside = alignmentMode == TLspOnPathLabelingAlgorithm.Alignment.INSIDE;
        return leftInside == wantInside ? 1 : -1;
      case CENTER:
      default:
        return 0;
    }
  }

  /**
   * Even-odd ray casting: each edge (j, i) that crosses the horizontal line through aY to the
   * right of aX toggles inside. The repeated closing point adds a zero-length edge whose equal y
   * values never count.
   */
  private static boolean contains(double[] aXs, double[] aYs, double aX, double aY) {
    boolean inside = false;
    for (int i = 0, j = aXs.length - 1; i < aXs.length; j = i++) {
      // The first test only lets through edges whose ends lie on opposite sides of aY, which also
      // keeps the division below from being by zero.
      if ((aYs[i] > aY) != (aYs[j] > aY) &&
          aX < (aXs[j] - aXs[i]) * (aY - aYs[i]) / (aYs[j] - aYs[i]) + aXs[i]) {
        inside = !inside;
      }
    }
    return inside;
  }

  /**
   * Accepts a placement without conflict; a placement that is only cut by the view's edge is kept
   * when nothing better is found; any other conflict moves on to the next position.
   */
  public ILspLabelPlacementEvaluator createLabelPlacementEvaluator(ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView) {
    return new ILspLabelPlacementEvaluator() {
      @Override
      public PlacementResult evaluatePlacement(TLspLabelPlacement aPlacement, ILspLabelConflictChecker.Conflict aConflict, List<TLspLabelPlacement> aPlacements, ALspLabelLocations aCurrentLabelLocations) {
        if (aConflict == null) {
          return PlacementResult.SUCCESS;
        }
        // Being cut by the view edge alone is tolerated as a fallback; any overlap with other
        // placements or with obstacles is not.
        if (aConflict.isPartiallyOutsideView() && !aConflict.isOverlapWithPlacements() && !aConflict.isOverlapWithObstacles()) {
          return PlacementResult.FALLBACK;
        }
        return PlacementResult.TRY_NEW_PLACEMENT;
      }

      @Override
      public void placementApplied(TLspLabelPlacement aPlacement, List<TLspLabelPlacement> aPlacements, ALspLabelLocations aCurrentLabelLocations) {
        // No state is kept between labels.
      }

      @Override
      public void noPlacementApplied(TLspLabelID aLabel, List<TLspLabelPlacement> aPlacements, ALspLabelLocations aCurrentLabelLocations) {
        // No state is kept between labels.
      }
    };
  }
}
