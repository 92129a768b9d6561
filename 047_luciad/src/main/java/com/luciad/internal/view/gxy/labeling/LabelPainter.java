package com.luciad.internal.view.gxy.labeling;

import com.luciad.internal.util.LabelLocationDelegate;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.graphics.GXYLabelPriority;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.labeling.core.LabelPlacement;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * Responsible for painting the labels of a layer.
 */
public class LabelPainter implements Cloneable {

  private Logger logger;

  private GXYLabelPriority priorityCalculator;

  public LabelPainter(Class aCalledFrom) {
    this.logger = LoggerFactory.getLogger(aCalledFrom.getName());
  }

  /**
   * Returns the calculator for the label priority.
   *
   * @return the calculator for the label priority. The default is null.
   */
  public GXYLabelPriority getPriorityCalculator() {
    return priorityCalculator;
  }

  /**
   * Sets the calculator for the label priority. If the calculator is null, the default priority is assumed for all labels.
   *
   * @param aValue the new calculator
   */
  public void setPriorityCalculator(GXYLabelPriority aValue) {
    this.priorityCalculator = aValue;
  }

  public LabelPainter copy() {
    LabelPainter ret;
    try {
      ret = (LabelPainter) super.clone();
      ret.priorityCalculator = this.priorityCalculator;
      return ret;
    } catch (CloneNotSupportedException exc) {
      throw new IllegalArgumentException("Cloning is not supported for this object.");
    }
  }

  public void paint(Graphics aG, ILcdGXYLayer aGXYLayer, ILcdGXYView aView, int aLabelFlags, int aCollectState) {
    paintLayer(aG, aView, aGXYLayer, aLabelFlags, aCollectState);
  }

  /**
   * Paints the labels of a layer.
   *
   * @param aG         The graphics context in which to paint labels.
   * @param aView      The view that contains the layer.
   * @param aLayer     The layer that needs to have its labels painted.
   * @param aLabelFlags  The label flags to use.
   * @param aCollectMode the collect mode to determine what labels are painted.
   */
  private void paintLayer(Graphics aG, ILcdGXYView aView, ILcdGXYLayer aLayer, int aLabelFlags, int aCollectMode) {

    //  First collect ALL labels to paint
    List<LabelPlacement> labels = new ArrayList<LabelPlacement>();
    // Only EditableLabelsLayer instances supply labels. For any other layer the list stays empty
    // and nothing is painted.
    if (aLayer instanceof EditableLabelsLayer) {
      collectLabels(labels, (EditableLabelsLayer) aLayer, aView, aCollectMode, aG);
    }

    if (logger.isTraceEnabled()) {
      logger.trace("Painting " + labels.size() + " labels for layer " + aLayer);
    }

    // Sort labels
    if (getPriorityCalculator() != null) {
      // Without a calculator the list keeps collection order; every priority would be 0 anyway.
      // Collections.sort is stable, so labels that compare equal also keep collection order.
      Collections.sort(labels, new LabelComparator());
    }

    //  Now paint all labels, starting from the last one.
    //  The one with a low selection state or a low priority, so that the most important label
    //  are being drawn last and over other labels.
    AffineTransform transform = null;
    // The transform is captured once, before any label is painted, so each label starts from the
    // same transform. Plain Graphics contexts get no restore.
    if (aG instanceof Graphics2D) {
      transform = ((Graphics2D) aG).getTransform();
    }

    DeltaGXYContext labelContext = new DeltaGXYContext();
    // Iterating from the end paints the least important labels first. The comparator puts the most
    // important labels first, so they are painted last and end up on top.
    ListIterator<LabelPlacement> iterator = labels.listIterator(labels.size());
    while (iterator.hasPrevious()) {
      LabelPlacement candidate = iterator.previous();

      // Update context
      ILcdGXYLayer layerToPaint = (ILcdGXYLayer) candidate.getOwner().getCollectedObject().getLayer();
      Object objectToPaint = candidate.getOwner().getLabelIdentifier().getDomainObject();
      // Layers are compared by identity. The context is reset only when the layer changes, so
      // consecutive labels of one layer share it.
      if (labelContext.getGXYLayer() != layerToPaint) {
        labelContext.reset(layerToPaint, aView);
      }

      // Paint label
      int flags = resolveLabelFlags(aLabelFlags, objectToPaint, layerToPaint);
      GXYLabelPainter gxyLabelPainter = layerToPaint.getGXYLabelPainter(objectToPaint);
      // Every collected object must have a label painter. A single missing one aborts the loop,
      // and the remaining labels are not painted.
      if (gxyLabelPainter == null) {
        throw new RuntimeException("No label painter for object " + objectToPaint);
      }
      LabelLocationDelegate delegate = new LabelLocationDelegate(gxyLabelPainter);
      delegate.setLabelIndex(candidate.getOwner().getLabelIdentifier().getLabelIndex());
      delegate.setSubLabelIndex(candidate.getOwner().getLabelIdentifier().getSubLabelIndex());
      delegate.setLabelLocation(candidate.getLabelLocation());
      delegate.paintLabel(aG, flags, labelContext);

      //  Some label painters might alter the transform of the graphics object.
      //  To avoid side-effects, the original transform is restored.
      if (transform != null) {
        ((Graphics2D) aG).setTransform(transform);
      }
    }
  }

  /**
   * Updates the label flags based on whether or not the label can be edited.
   * @param aLabelFlags the current label flags
   * @param aObjectToPaint the object to paint
   * @param aLayerToPaint the layer to paint
   * @return the label flags
   */
  private int resolveLabelFlags(int aLabelFlags, Object aObjectToPaint, ILcdGXYLayer aLayerToPaint) {
    // If no label editor support, then don't pass the label edit flag.
    int flags = aLabelFlags;
    // For example, flags 3 becomes 1 when the layer is an EditableLabelsLayer with no editor for
    // this object. Other layers keep the flag.
    if ((flags & 2) != 0
        && aLayerToPaint instanceof EditableLabelsLayer
        && ((EditableLabelsLayer) aLayerToPaint).getGXYLabelEditor(aObjectToPaint) == null) {
      flags = flags & ~2;
    }
    return flags;
  }

  /**
   * Works in two passes. The first gathers the locators of labels allowed by aPreserveMode. The
   * second walks the painted label locations and keeps only those whose locator is in that set.
   */
  private void collectLabels(List<LabelPlacement> objects, EditableLabelsLayer aLayer, ILcdGXYView aView, int aPreserveMode, Graphics aG) {

    //  Collect the locators of the labels that pass the given mode; only those labels are painted.
    Set locators = new HashSet();
    // This must run before applyOnPaintedLabelLocations, because LabelLocationCollector filters
    // against the set filled here.
    aLayer.applyOnInteractLabels(new DomainObjectCollector(this, locators), aG, aPreserveMode, aView);

    LabelLocationCollector labelLocationCollector = new LabelLocationCollector(
        this,
        objects,
        aLayer,
        aView,
        locators);

    aLayer.getLabelLocations().applyOnPaintedLabelLocations(
        aView,
        labelLocationCollector);
  }

  /**
   * Delegates to copy, so both produce the same result.
   */
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
