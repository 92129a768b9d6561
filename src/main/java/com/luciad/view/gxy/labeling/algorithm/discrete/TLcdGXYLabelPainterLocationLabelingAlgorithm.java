/*
 * Places labels at the discrete locations offered by each label's layer label painter. After the
 * superclass collects label info, each label gets its list of candidate locations. The label's
 * painter measures bounds and rotation for each candidate. The results are stored as three
 * index-aligned lists in the label's properties. Iteration, candidate placements and evaluation
 * are created by a greedy labeling support object held by each instance. That object also holds
 * the forced-painting threshold priority.
 */
package com.luciad.view.gxy.labeling.algorithm.discrete;

import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.internal.view.labeling.TLinGreedyLabelingSupport;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYMultiLabelPriorityProvider;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfo;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfoList;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;
import com.luciad.view.labeling.algorithm.discrete.ILcdLabelPlacementEvaluator;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class allows the use of an ILcdGXYLabelPainter to compute the discrete labeling algorithm. It
 * will walk/greedy through the possible label locations of the ILcdGXYLabelPainter.
 */
public class TLcdGXYLabelPainterLocationLabelingAlgorithm extends ALcdGXYDefaultDiscretePlacementsLabelingAlgorithm {
  /**
   * Holds iteration and evaluation state and the forced-painting threshold; clone gives the copy
   * its own.
   */
  private TLinGreedyLabelingSupport labelingDelegate = new TLinGreedyLabelingSupport();

  /**
   * super.clone shares the support object, so it is replaced with its own clone; otherwise setting
   * the threshold on the copy would change the original.
   */
  public TLcdGXYLabelPainterLocationLabelingAlgorithm clone() {
    TLcdGXYLabelPainterLocationLabelingAlgorithm clone = (TLcdGXYLabelPainterLocationLabelingAlgorithm) super.clone();
    clone.labelingDelegate = labelingDelegate.clone();
    return clone;
  }

  public void setForcedPaintingThresholdPriority(int aPriority) {
    labelingDelegate.setForcedPaintingThresholdPriority(aPriority);
  }

  public int getForcedPaintingThresholdPriority() {
    return labelingDelegate.getForcedPaintingThresholdPriority();
  }

  public ILcdGXYMultiLabelPriorityProvider getLabelPriorityProvider() {
    return super.getLabelPriorityProvider();
  }

  public void setLabelPriorityProvider(ILcdGXYMultiLabelPriorityProvider aLabelPriorityProvider) {
    super.setLabelPriorityProvider(aLabelPriorityProvider);
  }

  /**
   * The context is reset only when the layer changes, so runs of labels from one layer reuse it.
   */
  public TLcdCollectedLabelInfoList collectLabelInfo(List<TLcdLabelIdentifier> aLabelsToCollect, Graphics aGraphics, ILcdGXYView aGXYView) {
    TLcdCollectedLabelInfoList label_infos = super.collectLabelInfo(aLabelsToCollect, aGraphics, aGXYView);

    TLcdGXYContext context = new TLcdGXYContext();
    for (TLcdCollectedLabelInfo label : label_infos.getLabels()) {
      // Assumes every labeled object's layer is an ILcdGXYLayer; any other layer type throws a
      // ClassCastException.
      ILcdGXYLayer layer = (ILcdGXYLayer) label.getLabeledObject().getLayer();
      if (context.getGXYLayer() != layer) {
        context.resetFor(layer, aGXYView);
      }
      computeGreedyLocations(label, aGraphics, context);
    }
    return label_infos;
  }

  void computeGreedyLocations(TLcdCollectedLabelInfo aLabelInfoSFCT, Graphics aGraphics, ILcdGXYContext aGXYContext) {
    // The layer picks the painter per domain object; the index and sub-label index then aim the
    // bounds calculation at this exact sub-label.
    ILcdGXYLabelPainter label_painter = aGXYContext.getGXYLayer().getGXYLabelPainter(aLabelInfoSFCT.getLabelIdentifier().getDomainObject());
    TLinHandyLabelPainter handy_label_painter = new TLinHandyLabelPainter(label_painter);
    handy_label_painter.setLabelIndex(aLabelInfoSFCT.getLabelIdentifier().getLabelIndex());
    handy_label_painter.setSubLabelIndex(aLabelInfoSFCT.getLabelIdentifier().getSubLabelIndex());
    List<TLcdLabelLocation> possibilities = possibleLocations(aGraphics, aLabelInfoSFCT, handy_label_painter);

    List<TLcdLabelLocation> locations = new ArrayList<TLcdLabelLocation>();
    List<Rectangle> bounds = new ArrayList<Rectangle>();
    List<Double> rotations = new ArrayList<Double>();

    // A location whose bounds cannot be computed is dropped from all three lists together, so
    // entry i means the same location in each. For example, if 4 candidates are tried and the
    // second has no bounds, every list gets 3 entries.
    for (TLcdLabelLocation possibility : possibilities) {
      handy_label_painter.setLabelLocation(possibility);
      try {
        Rectangle rectangle = new Rectangle();
        double rotation = handy_label_painter.labelBoundsSFCT(aGraphics, getLabelPaintFlags(aLabelInfoSFCT), aGXYContext, rectangle);
        locations.add(possibility);
        bounds.add(rectangle);
        rotations.add(rotation);
      } catch (TLcdNoBoundsException e) {
        // Locations without bounds are skipped
      }
    }

    // These lists overwrite any results from an earlier collection of the same label info.
    aLabelInfoSFCT.getProperties().put("greedyLabelLocationsKey", locations);
    aLabelInfoSFCT.getProperties().put("greedyLabelBoundsKey", bounds);
    aLabelInfoSFCT.getProperties().put("greedyLabelRotationsKey", rotations);
  }

  /**
   * The flags depend only on selection state; an unknown state (null) is treated like not
   * selected.
   */
  static int getLabelPaintFlags(TLcdCollectedLabelInfo aLabel) {
    if (aLabel.getLabeledObject().isObjectSelected() == null) {
      return 17;
    } else if (aLabel.getLabeledObject().isObjectSelected()) {
      return 33;
    } else {
      return 17;
    }
  }

  /**
   * Builds one candidate per possible-location index; the previous location is used only if the
   * label was actually painted last time.
   */
  private List<TLcdLabelLocation> possibleLocations(Graphics aGraphics, TLcdCollectedLabelInfo aLabelInfoSFCT, TLinHandyLabelPainter aLabelPainter) {
    List<TLcdLabelLocation> possibilities = new ArrayList<TLcdLabelLocation>();
    TLcdLabelPlacement previous_label_placement = aLabelInfoSFCT.getPreviousLabelPlacement();
    TLcdLabelLocation previous_label_location = previous_label_placement == null ? null
                                                                                 : previous_label_placement.getLabelLocation();
    boolean was_previously_painted = aLabelInfoSFCT.isPreviousPainted();
    if (!was_previously_painted) {
      previous_label_location = null;
    }

    int possibility_count = aLabelPainter.getPossibleLocationCount(aGraphics);
    for (int possibility = 0; possibility < possibility_count; ++possibility) {
      try {
        // Cloning the prototype keeps every candidate independent of the prototype and of each
        // other.
        TLcdLabelLocation label_location = (TLcdLabelLocation) aLabelInfoSFCT.getLabelLocationPrototype().clone();
        label_location.setLocationIndex(possibility);
        label_location.setLabelEditMode(2);
        label_location.setParentBounds(null, 0.0);

        // The previously painted location is tried first
        if (previous_label_location != null && this.isSameLocation(label_location, previous_label_location)) {
          // Moves the previously painted location to the front: with 4 locations and previous
          // index 2, the order becomes 2, 0, 1, 3.
          possibilities.add(0, label_location);
        } else {
          possibilities.add(label_location);
        }
      } catch (CloneNotSupportedException e) {
        // This location is skipped
      }
    }

    return possibilities;
  }

  /**
   * Two nulls count as equal and one null does not; the location indices must match, and only for
   * index -1 must X and Y match as well.
   */
  private boolean isSameLocation(TLcdLabelLocation aLocation1, TLcdLabelLocation aLocation2) {
    if (aLocation1 == null && aLocation2 == null) {
      return true;
    } else if (aLocation1 == null) {
      return false;
    } else if (aLocation2 == null) {
      return false;
    }

    if (aLocation1.getLocationIndex() != aLocation2.getLocationIndex()) {
      return false;
    }

    if (aLocation1.getLocationIndex() == -1) {
      if (aLocation1.getLocationX() != aLocation2.getLocationX()) {
        return false;
      }

      if (aLocation1.getLocationY() != aLocation2.getLocationY()) {
        return false;
      }
    }

    return true;
  }


  /**
   * The three factory methods hand each labeling pass to the shared support object.
   */
  protected Iterator<TLcdCollectedLabelInfo> createLabelIterator(TLcdCollectedLabelInfoList aLabelInfoList, ILcdLabelConflictChecker aBoundsConflictChecker, ILcdGXYView aView) {
    return labelingDelegate.createLabelIterator(aLabelInfoList);
  }

  protected Iterator<TLcdLabelPlacement> createLabelPlacementIterator(TLcdCollectedLabelInfo aLabel, TLcdCollectedLabelInfoList aLabelInfoList, ILcdLabelConflictChecker aBoundsConflictChecker, ILcdGXYView aView) {
    return labelingDelegate.createLabelPlacementIterator(aLabel);
  }

  protected ILcdLabelPlacementEvaluator createLabelPlacementEvaluator(TLcdCollectedLabelInfoList aLabelInfoList, ILcdLabelConflictChecker aBoundsConflictChecker, ILcdGXYView aView) {
    return labelingDelegate.createLabelPlacementEvaluator();
  }
}
