/*
 * Places each collected label at a single candidate location: a clone of the label's location
 * prototype, copied from its previous placement or set to location index 0. The layer's label
 * painter for the label's domain object is wrapped and given the label index, sub-label index and
 * that location, and it computes the label's screen bounds and rotation. The location, bounds and
 * rotation are stored as one-element lists in the label info's properties under the greedy keys. A
 * label whose bounds cannot be computed gets no such entries.
 */
package com.luciad.view.gxy.labeling.algorithm.discrete;

import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfo;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This labeling algorithm places each label at a single location: the location of its previous placement,
 * or the default location of its label painter.
 * </p>
 */
public class TLcdGXYSinglePlacementLabelingAlgorithm extends TLcdGXYLabelPainterLocationLabelingAlgorithm {

  public TLcdGXYSinglePlacementLabelingAlgorithm() {
  }

  @Override
  public TLcdGXYSinglePlacementLabelingAlgorithm clone() {
    // The class declares no fields of its own, so the superclass clone is enough and only the
    // return type is narrowed.
    return (TLcdGXYSinglePlacementLabelingAlgorithm) super.clone();
  }

  // Implementations for TLcdGXYLabelPainterLocationLabelingAlgorithm

  @Override
  void placeLabel(TLcdCollectedLabelInfo aLabelInfo,
                  Graphics aGraphics,
                  ILcdGXYContext aGXYContext) {
    final TLcdLabelPlacement previous_placement = aLabelInfo.getPreviousLabelPlacement();
    final TLcdLabelLocation previous_location = previous_placement == null ? null : previous_placement.getLabelLocation();

    // A clone is used so that copyFrom and the setters below change this label's own location and
    // not the prototype.
    final TLcdLabelLocation label_location = createLabelLocation(aLabelInfo);

    if (previous_location != null) {
      label_location.copyFrom(previous_location);
      // Reset to the default location unless the previous location was sticky or edit mode bit 1 is set.
      if (!label_location.isSticky() && ((label_location.getLabelEditMode() & 1) == 0)) {
        label_location.setLocationIndex(0);
      }
    } else {
      // Without a previous placement, the fresh clone starts at index 0, the painter's default
      // location.
      label_location.setLocationIndex(0);
    }
    // Reset the parent label to null.
    label_location.setParentLabel(null);
    // Reset the parent bounds to null.
    label_location.setParentBounds(null, 0);

    // The painter is looked up for each domain object, so labels in one layer may use different
    // painters.
    final ILcdGXYLabelPainter label_painter = aGXYContext.getGXYLayer().getGXYLabelPainter(aLabelInfo.getLabelIdentifier().getDomainObject());
    TLinHandyLabelPainter handy_label_painter = new TLinHandyLabelPainter(label_painter);
    handy_label_painter.setLabelIndex(aLabelInfo.getLabelIdentifier().getLabelIndex());
    handy_label_painter.setSubLabelIndex(aLabelInfo.getLabelIdentifier().getSubLabelIndex());
    handy_label_painter.setLabelLocation(label_location);

    try {
      Rectangle bounds = new Rectangle();
      // The call fills bounds as a side effect and returns the rotation; a TLcdNoBoundsException
      // skips all property writes below.
      double rotation = handy_label_painter.labelBoundsSFCT(aGraphics, getPaintMode(aLabelInfo), aGXYContext, bounds);

      // Singular label
      List<TLcdLabelLocation> locations_list = new ArrayList<TLcdLabelLocation>();
      List<Rectangle> bounds_list = new ArrayList<Rectangle>();
      List<Double> rotations_list = new ArrayList<Double>();
      locations_list.add(label_location);
      bounds_list.add(bounds);
      rotations_list.add(rotation);
      // The three lists are index-aligned, so entry 0 of each describes the same candidate.
      aLabelInfo.getProperties().put("greedyLabelLocationsKey", locations_list);
      aLabelInfo.getProperties().put("greedyLabelBoundsKey", bounds_list);
      aLabelInfo.getProperties().put("greedyLabelRotationsKey", rotations_list);
    } catch (TLcdNoBoundsException e) {
      // Labels without bounds get no placement properties.
    }
  }

  /**
   * A failed clone is rethrown unchecked, because placeLabel cannot continue without a location of
   * its own.
   */
  private TLcdLabelLocation createLabelLocation(TLcdCollectedLabelInfo aLabel) {
    try {
      return (TLcdLabelLocation) aLabel.getLabelLocationPrototype().clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + aLabel.getLabelLocationPrototype());
    }
  }
}
