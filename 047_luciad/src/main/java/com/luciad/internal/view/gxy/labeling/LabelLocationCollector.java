package com.luciad.internal.view.gxy.labeling;

import com.luciad.view.LabelLocation;
import com.luciad.view.LabelLocationVisitor;
import com.luciad.view.ObjectLocator;
import com.luciad.view.View3;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.CollectedObject;
import com.luciad.view.labeling.core.LabelPlacement;

import java.util.List;
import java.util.Set;

/**
 * Turns each visited label location into a LabelPlacement and appends it to the caller's list.
 * Only labels whose locator is in the set from the first pass are kept.
 */
class LabelLocationCollector extends LabelLocationVisitor {
  private List<LabelPlacement> labelList;
  private Set<ObjectLocator> selectedObjects;
  private ILcdGXYLayer layer;
  private DeltaGXYContext labelContext;
  final LabelPainter painter;

  public LabelLocationCollector(LabelPainter aOwner, List aLabelList, EditableLabelsLayer aLayer, ILcdGXYView aView, Set aSelectedObjects) {
    painter = aOwner;
    labelList = aLabelList;
    layer = aLayer;
    labelContext = new DeltaGXYContext(aView, aLayer);
    selectedObjects = aSelectedObjects;
  }

  @Override
  public boolean applyOnLabelLocation(Object aDomainObject, int aLabelIndex, int aSubLabelIndex, View3 aView, LabelLocation aLabelLocation) {
    // Returning true skips this label but keeps the traversal going.
    if (!(layer instanceof EditableLabelsLayer)) {
      return true;
    }

    EditableLabelsLayer gxyLayer = (EditableLabelsLayer) layer;

    CollectedObject collectedObject = new CollectedObject(aDomainObject, gxyLayer);
    CollectedLabel collectedLabel = new CollectedLabel(collectedObject, aLabelIndex, aSubLabelIndex);
    LabelPlacement labelPlacement = new LabelPlacement(collectedLabel);

    //  Don't consider candidates that were not collected beforehand
    ObjectLocator labelIdentifier = collectedLabel.getLabelIdentifier();
    // Membership depends on ObjectLocator equals and hashCode, because the set is a HashSet filled
    // in the earlier pass.
    if (!selectedObjects.contains(labelIdentifier)) {
      return true;
    }

    boolean selected = layer.isSelected(aDomainObject);

    // Without a calculator, every label gets priority 0.
    int priority = 0;
    if (painter.getPriorityCalculator() != null) {
      priority = painter.getPriorityCalculator().getPriority(aDomainObject, aLabelIndex, aSubLabelIndex, labelContext);
    }

    collectedLabel.setPriority(priority);
    collectedLabel.getCollectedObject().setObjectSelected(selected);

    // Order matters: the layer fills a fresh location first, then copyFrom applies the visited
    // location on top of it.
    LabelLocation labelLocation = gxyLayer.getLabelLocations().createLabelLocation();
    gxyLayer.getLabelLocations().getLabelLocationSFCT(
        aDomainObject,
        aLabelIndex,
        aSubLabelIndex,
        aView,
        labelLocation);

    // Copy remaining properties
    labelLocation.copyFrom(aLabelLocation);
    labelPlacement.setLabelLocation(labelLocation);

    // Add
    labelList.add(labelPlacement);
    return true;
  }
}
