/*
 * Paints one label per call. applyOn takes an object locator, gets the label painter that the
 * context's layer supplies for the located domain object, and loads that label's stored location.
 * It then paints the label with the current graphics and context and marks it as painted in the
 * owner's label locations. The caller must set graphics, layerIndex and context before applyOn
 * runs. The painter adapter and the location object are created on first use and reused after
 * that.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.internal.util.LabelPainterAdapter;
import com.luciad.util.ILcdFunction;
import com.luciad.view.LabelLocation;
import com.luciad.view.LabelLocations;
import com.luciad.view.ObjectLocator;

import java.awt.Graphics;

/**
 * Implementation of the {@link com.luciad.util.Applicable Applicable} interface allowing to execute
 * a label paint on a {@link com.luciad.view.ObjectLocator ObjectLocator}.
 */
class LabelPaintOperation implements ILcdFunction {

  final ModelGXYLayer owner;

  /**
   * Per-pass inputs that the caller assigns directly before applyOn; applyOn reads all three.
   */
  Graphics graphics;
  int layerIndex;
  ILcdGXYContext context;

  /**
   * Creates a label paint operation for the given layer.
   */
  LabelPaintOperation(ModelGXYLayer aOwner) {
    owner = aOwner;
  }

  /**
   * Created lazily and reused across calls, so a label does not allocate a new adapter; only its
   * painter and indices change per call.
   */
  private LabelPainterAdapter labelPainter;
  private LabelLocation labelLocation;

  @Override
  public boolean applyOn(final Object aObject) throws IllegalArgumentException {
    final ObjectLocator locator = (com.luciad.view.ObjectLocator) aObject;

    final EditableLabelsLayer gxyLayer = (EditableLabelsLayer) context.getGXYLayer();
    final int labelFlags = owner.stripLabelEditFlag(layerIndex, locator.getDomainObject());

    final GXYLabelPainter xyPainter = gxyLayer.getGXYLabelPainter(locator.getDomainObject());
    if (xyPainter == null) {
      // An object that has no label painter is skipped, and true is returned so the traversal goes
      // on.
      return true; // continue
    }

    if (labelPainter == null) {
      labelPainter = new LabelPainterAdapter(xyPainter);
    }
    else {
      labelPainter.setLabelPainter(xyPainter);
    }

    labelPainter.setLabelIndex(locator.getLabelIndex());
    labelPainter.setSubLabelIndex(locator.getSubLabelIndex());

    final LabelLocations locations = gxyLayer.getLabelLocations();
    if (labelLocation == null) {
      labelLocation = locations.createLabelLocation();
    }

    // Fills the reused labelLocation in place; locationExists tells whether a stored location was
    // found for this object, label, sublabel and view.
    boolean locationExists = locations.getLabelLocationSFCT(locator.getDomainObject(), locator.getLabelIndex(),
                                                            locator.getSubLabelIndex(), context.getGXYView(), labelLocation);
    labelPainter.setLabelLocation(labelLocation);

    // For a stored, non-sticky location with a nonzero location index, whose edit mode has bit 2
    // set and bit 1 clear, the index is reset to 0 and written back before painting.
    if (locationExists && (!labelLocation.isSticky()) && labelLocation.getLocationIndex() != 0
        && (labelLocation.getLabelEditMode() & 2) != 0
        && (labelLocation.getLabelEditMode() & 1) == 0) {
      labelLocation.setLocationIndex(0);
      locations.putLabelLocation(locator.getDomainObject(), locator.getLabelIndex(), locator.getSubLabelIndex(), context.getGXYView(),
                                 labelLocation, 1);
    }

    labelPainter.paintLabel(graphics, labelFlags, context);

    // The painted mark is recorded only after paintLabel returns, keyed by object, label index,
    // sublabel index and view.
    owner.labelLocations.setPainted(locator.getDomainObject(), locator.getLabelIndex(), locator.getSubLabelIndex(), context.getGXYView(), true,
                                    1);

    // Returning false ends the traversal as soon as the owner's stopRequested flag is set.
    return !owner.stopRequested;
  }
}
