/*
 * Gathers identifiers for every label of one GXY layer while holding a read lock on that layer's
 * model. An editable-labels layer is asked for its interactable labels twice through one shared
 * function: the first pass skips labels of selected objects, and the second pass skips none. Any
 * other layer yields its in-view objects and then its selected objects. Each of those objects is
 * expanded into one identifier per label and sublabel that its label painter reports. A static
 * flag limits the warning about non-editable layers to one.
 */
package com.luciad.internal.view.gxy.labeling;

import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.util.ILcdFunction;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabeledObjectInfo;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Collects the labels of a layer in an {@link ILcdGXYView}.
 */
class GXYLabelCollector {

  /**
   * Must be assigned before collectLabels reaches a non-editable layer that has labels, because
   * the warning below calls it without a null check.
   */
  public static ILcdLogger fLogger;

  /**
   * Static, so it is shared by all layers and views: once any non-editable layer has produced
   * labels, no later layer triggers the warning.
   */
  private static boolean warningLogged = false;

  /**
   * Returns a new list that is never null. For a non-editable layer the list is empty when the
   * layer is invisible, unlabeled or outside either scale range, because isLayerPaintable rejects
   * it.
   */
  public static List<TLcdLabelIdentifier> collectLabels(ILcdGXYLayer aLayer, Graphics aGraphics, ILcdGXYView aGXYView) {
    List<TLcdLabelIdentifier> labels = new ArrayList<TLcdLabelIdentifier>();

    // The read lock keeps the model steady while objects and labels are enumerated.
    // Try-with-resources releases it even if a painter or layer call throws.
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.readLock(aLayer.getModel())) {
      if (aLayer instanceof ILcdGXYEditableLabelsLayer) {
        List<TLcdLabelIdentifier> layer_labels = collectEditableLabels(aGXYView, (ILcdGXYEditableLabelsLayer) aLayer, aGraphics);
        labels.addAll(layer_labels);
      } else {
        List<TLcdCollectedLabeledObjectInfo> layer_labeled_objects = collectLabeledObjects(aGXYView, aLayer);
        List<TLcdLabelIdentifier> layer_labels = labelsForObjects(layer_labeled_objects, aGraphics, aGXYView);
        labels.addAll(layer_labels);
        // The warning is only logged when labels were actually found, so an empty non-editable
        // layer never uses up the one-time flag.
        if (layer_labels.size() > 0 && !warningLogged) {
          warningLogged = true;
          fLogger.warn("Not using an ILcdGXYEditableLabelsLayer, this may cause label placing not to work : " + aLayer);
        }
      }
    }
    return labels;
  }

  /**
   * Example: a painter reporting 2 labels, the first with 3 sublabels and the second with 1,
   * yields (0,0), (0,1), (0,2) and (1,0) for that object.
   */
  private static List<TLcdLabelIdentifier> labelsForObjects(List<TLcdCollectedLabeledObjectInfo> aLabeledObjects, Graphics aGraphics, ILcdGXYView aGXYView) {
    List<TLcdLabelIdentifier> labels = new ArrayList<TLcdLabelIdentifier>();

    TLcdGXYContext context = new TLcdGXYContext();
    for (TLcdCollectedLabeledObjectInfo labeled_object : aLabeledObjects) {
      ILcdGXYLayer layer = (ILcdGXYLayer) labeled_object.getLayer();

      // The context is only rebuilt when the layer changes, so consecutive objects from the same
      // layer reuse it.
      if (context.getGXYLayer() != layer) {
        context.resetFor(layer, aGXYView);
      }

      Object object = labeled_object.getDomainObject();

      ILcdGXYLabelPainter painter = layer.getGXYLabelPainter(object);
      // Objects without a painter add no identifiers and do not stop the loop.
      if (painter == null) {
        continue;
      }

      TLinHandyLabelPainter handy_painter = new TLinHandyLabelPainter(painter);
      // The count is asked with the context that was just prepared for this object's layer.
      int label_count = handy_painter.getLabelCount(aGraphics, context);
      for (int label_index = 0; label_index < label_count; label_index++) {
        handy_painter.setLabelIndex(label_index);
        int sublabel_count = handy_painter.getSubLabelCount(label_index);
        for (int sublabel_index = 0; sublabel_index < sublabel_count; sublabel_index++) {
          handy_painter.setSubLabelIndex(sublabel_index);
          TLcdLabelIdentifier label_identifier = new TLcdLabelIdentifier(layer, object, label_index, sublabel_index);
          labels.add(label_identifier);
        }
      }
    }
    return labels;
  }

  private static List<TLcdCollectedLabeledObjectInfo> collectLabeledObjects(ILcdGXYView aGXYView, ILcdGXYLayer aLayer) {
    List<TLcdCollectedLabeledObjectInfo> labeled_objects = new ArrayList<TLcdCollectedLabeledObjectInfo>();

    // When the layer is not paintable, the list stays empty and the selection is not read either.
    if (isLayerPaintable(aGXYView, aLayer)) {
      LabeledObjectCollector collect_function = new LabeledObjectCollector(labeled_objects);
      collect_function.setGXYLayer(aLayer);

      if (aLayer.isLabeled()) {
        // The rectangle spans the whole view, starting at its origin, in view pixels.
        Rectangle view_bounds = new Rectangle(0, 0, aGXYView.getWidth(), aGXYView.getHeight());
        aLayer.applyOnInteract(collect_function, view_bounds, true, aGXYView);
      }

      // Also collect the selected objects, which were skipped above.
      Enumeration selection = aLayer.selectedObjects();
      // Selected objects are collected here with exclusion turned off, so they end up after all
      // in-view unselected objects in the list.
      while (selection.hasMoreElements()) {
        if (!collect_function.collectObject(selection.nextElement(), false)) {
          break;
        }
      }
    }
    return labeled_objects;
  }

  /**
   * Both ranges are inclusive, and a null range means no limit. Example: at scale 0.5, a layer
   * range of [0.1, 1] passes, but a label range of [0.6, 2] makes the result false.
   */
  private static boolean isLayerPaintable(ILcdGXYView aGXYView, ILcdGXYLayer aGXYLayer) {
    if (!aGXYLayer.isVisible() || !aGXYLayer.isLabeled()) {
      return false;
    }
    double scale = aGXYView.getScale();
    boolean is_scale_ok_for_painting = aGXYLayer.getScaleRange() == null ||
                                       scale >= aGXYLayer.getScaleRange().getMin() &&
                                       scale <= aGXYLayer.getScaleRange().getMax();

    return is_scale_ok_for_painting &&
           (aGXYLayer.getLabelScaleRange() == null ||
            scale >= aGXYLayer.getLabelScaleRange().getMin() &&
            scale <= aGXYLayer.getLabelScaleRange().getMax());
  }

  /**
   * Both passes append to the same list, so identifiers from the first pass come before those from
   * the second.
   */
  private static List<TLcdLabelIdentifier> collectEditableLabels(ILcdGXYView aGXYView, ILcdGXYEditableLabelsLayer aLayer, Graphics aGraphics) {
    TLcdGXYContext context = new TLcdGXYContext(aGXYView, aLayer);
    LabelCollectingFunction function = new LabelCollectingFunction(context);

    // First the non-selected labels.
    int paint_mode = 21;
    function.setIgnoreSelection(true);
    aLayer.applyOnInteractLabels(function, aGraphics, paint_mode, aGXYView);

    // Then collect again, without skipping selected objects.
    paint_mode = 22;
    function.setIgnoreSelection(false);
    aLayer.applyOnInteractLabels(function, aGraphics, paint_mode, aGXYView);

    return function.getLabels();
  }

  /**
   * Accumulates every identifier it receives, except labels of objects that the context's layer
   * reports as selected while ignoreSelection is on. applyOn always returns true, so the layer's
   * traversal is never stopped.
   */
  private static class LabelCollectingFunction implements ILcdFunction {
    private List<TLcdLabelIdentifier> labels = new ArrayList<TLcdLabelIdentifier>();
    private boolean ignoreSelection = false;
    private ILcdGXYContext context;

    private LabelCollectingFunction(ILcdGXYContext aGXYContext) {
      context = aGXYContext;
    }

    @Override
    public boolean applyOn(Object aLabel) throws IllegalArgumentException {
      TLcdLabelIdentifier label = (TLcdLabelIdentifier) aLabel;
      if (ignoreSelection && context.getGXYLayer().isSelected(label.getDomainObject())) {
        return true;
      }
      labels.add(label);
      return true;
    }

    public List<TLcdLabelIdentifier> getLabels() {
      return labels;
    }

    public void setIgnoreSelection(boolean aIgnoreSelection) {
      ignoreSelection = aIgnoreSelection;
    }
  }

  /**
   * Appends object infos into the list owned by the caller. setGXYLayer must run before any
   * collectObject call, because the selection check and each info use that layer.
   */
  private static class LabeledObjectCollector implements ILcdFunction {
    private ILcdGXYLayer layer;
    private List<TLcdCollectedLabeledObjectInfo> labeledObjects;

    public LabeledObjectCollector(List<TLcdCollectedLabeledObjectInfo> aLabeledObjectsSFCT) {
      labeledObjects = aLabeledObjectsSFCT;
    }

    @Override
    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      // During the interaction traversal, selected objects are skipped, because
      // collectLabeledObjects adds them afterwards from the selection.
      return collectObject(aObject, true);
    }

    public boolean collectObject(Object aObject, boolean aExcludeSelected) throws IllegalArgumentException {
      if (aExcludeSelected) {
        // Do not collect selected objects
        if (layer.isSelected(aObject)) {
          return true;
        }
      }
      TLcdCollectedLabeledObjectInfo labeled_object = new TLcdCollectedLabeledObjectInfo(aObject, layer);
      labeledObjects.add(labeled_object);

      return true;
    }

    public void setGXYLayer(ILcdGXYLayer aGXYLayer) {
      layer = aGXYLayer;
    }
  }

}
