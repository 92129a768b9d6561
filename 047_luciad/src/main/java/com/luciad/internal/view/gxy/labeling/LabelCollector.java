package com.luciad.internal.view.gxy.labeling;

import com.luciad.internal.util.LabelIterator;
import com.luciad.internal.view.overlay.ViewUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;
import com.luciad.view.ObjectLocator;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.labeling.core.CollectedObject;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * This static utility class collects the labels to de-clutter from a GXYLayer.
 */
class LabelCollector {

  /**
   * Set by every LabelPlacer constructor; it stays null until a placer exists, and the warning
   * below needs it.
   */
  public static Logger logger;
  /**
   * Static, so the warning is logged at most once per class loading, across all layers and
   * placers.
   */
  private static boolean warned = false;

  /**
   * Collects the labels from the given layer of the given view.
   *
   * @param aLayer   the layer to collect labels from.
   * @param aG       a graphics object.
   * @param aGXYView the view object.
   */
  public static List<ObjectLocator> collectLabels(ILcdGXYLayer aLayer, Graphics aG, ILcdGXYView aGXYView) {
    List<ObjectLocator> result = new ArrayList<ObjectLocator>();

    // The layer model is held for the whole collection and released even when collection throws.
    try (Releasable l = ResourceTracker.acquire(aLayer.getModel())) {
      // Find the objects of the layer that should be labeled
      if (aLayer instanceof EditableLabelsLayer) {
        result.addAll(collectInteractiveLabels(aGXYView, (EditableLabelsLayer) aLayer, aG));
      } else {
        // obtain handles of the labeled and selected objects
        List<CollectedObject> allHandles = collectLayerHandles(aGXYView, aLayer);
        List<ObjectLocator> labels = createLabelEntries(allHandles, aG, aGXYView);
        result.addAll(labels);

        // Only warns when the plain layer actually produced labels.
        if (labels.size() > 0 && !warned) {
          warned = true;
          logger.warn("Not using an ILcdGXYEditableLabelsLayer, this may cause label placing not to work : " + aLayer);
        }
      }
    }
    return result;
  }

  private static List<ObjectLocator> createLabelEntries(List<CollectedObject> aHandles, Graphics aG, ILcdGXYView aView) {
    List<ObjectLocator> result = new ArrayList<ObjectLocator>();

    // One context is reused for all handles and only reset when the layer changes.
    DeltaGXYContext collector = new DeltaGXYContext();

    for (CollectedObject handle : aHandles) {
      ILcdGXYLayer layer = (ILcdGXYLayer) handle.getLayer();
      if (collector.getGXYLayer() != layer) {
        collector.reset(layer, aView);
      }

      GXYLabelPainter labelPainter = layer.getGXYLabelPainter(handle.getDomainObject());
      // Objects without a label painter produce no labels and are skipped.
      if (labelPainter == null) {
        continue;
      }
      LabelIterator labels = new LabelIterator(labelPainter);
      // Label count is read with the current context; one locator is made for every (label,
      // sub-label) index pair.
      for (int i = 0, n = labels.getLabelCount(aG, collector); i < n; i++) {
        labels.setLabelIndex(i);
        for (int j = 0, m = labels.getSubLabelCount(i); j < m; j++) {
          labels.setSubLabelIndex(j);
          result.add(new ObjectLocator(layer, handle.getDomainObject(), i, j));
        }
      }
    }

    return result;
  }

  /**
   * Selected objects are added after the labeled ones in view. The loop stops at the first one the
   * rule refuses.
   */
  private static List<CollectedObject> collectLayerHandles(ILcdGXYView aGXYView, ILcdGXYLayer aLayer) {
    ArrayList<CollectedObject> result = new ArrayList<CollectedObject>();
    if (isLabelable(aGXYView, aLayer)) {
      MeasureAccess rule = new MeasureAccess(result);
      rule.setLayer(aLayer);

      //When the layer is not "labeled" then we don't use the rule
      if (aLayer.isLabeled()) {
        // Only objects touching the view rectangle are collected.
        aLayer.applyOnInteract(rule, new Rectangle(0, 0, aGXYView.getWidth(), aGXYView.getHeight()), true, aGXYView);
      }
      for (Enumeration en = aLayer.selectedObjects(); en.hasMoreElements(); ) {
        Object domainObj = en.nextElement();
        if (!rule.addCollectedObject(domainObj, false)) {
          break;
        }
      }
    }
    return result;
  }

  /**
   * Returns true when the given layer is currently labelable when rendered on the given view.
   */
  private static boolean isLabelable(ILcdGXYView aGXYView, ILcdGXYLayer aLayer) {
    // The layer is labelable if the layer itself is labeled and visible and if it's enabled at the current map scale :
    return aLayer.isVisible() && aLayer.isLabeled() &&
           ViewUtil.isVisibleAtScale(aLayer, aGXYView) && ViewUtil.isLabelVisibleAtScale(aLayer, aGXYView);
  }

  /**
   * Collects the objects handle and the corresponding label points out of the given EditableLabelsLayer
   *
   * @param aGXYView the view of which we are collecting from
   * @param aLayer   the layer to collect from
   */
  private static List<ObjectLocator> collectInteractiveLabels(ILcdGXYView aGXYView, EditableLabelsLayer aLayer, Graphics aG) {
    DeltaGXYContext context = new DeltaGXYContext(aGXYView, aLayer);
    LabelListCollector collector = new LabelListCollector(context);
    // two passes with different label flags; selected objects are skipped in the first pass
    int flags = 21;
    collector.setSkipSelected(true);
    aLayer.applyOnInteractLabels(collector, aG, flags, aGXYView);
    flags = 22;
    collector.setSkipSelected(false);
    aLayer.applyOnInteractLabels(collector, aG, flags, aGXYView);
    return collector.getCollectedLabels();
  }


}
