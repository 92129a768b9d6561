/*
 * Paints the labels of a GXY layer at their stored locations. For an editable-labels layer, it
 * first gathers the identifiers the layer reports as interactable for the paint mode. It then
 * walks the layer's painted label locations and keeps a placement only for those identifiers,
 * tagging each with its object's selection state and a priority from the optional provider.
 * Placements are sorted when a provider is set and painted from last to first, each through a
 * wrapper around the object's label painter. Other layers yield no placements, so nothing is
 * painted for them.
 */
package com.luciad.internal.view.gxy.labeling;

import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYMultiLabelPriorityProvider;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfo;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabeledObjectInfo;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * The only state is a logger named after the class given at construction and an optional priority
 * provider. Copies share that provider.
 */
public class LabelLayerPainter implements Cloneable {

  private ILcdLogger fLogger;
  private ILcdGXYMultiLabelPriorityProvider priorityProvider;

  /**
   * Trace output is logged under aClass's name, not under this class.
   */
  public LabelLayerPainter(Class aClass) {
    this.fLogger = TLcdLoggerFactory.getLogger(aClass.getName());
  }

  public ILcdGXYMultiLabelPriorityProvider getPriorityProvider() {
    return priorityProvider;
  }

  public void setPriorityProvider(ILcdGXYMultiLabelPriorityProvider aLabelPriorityProvider) {
    this.priorityProvider = aLabelPriorityProvider;
  }

  /**
   * Object.clone makes a shallow copy, so the clone refers to the same provider instance as this
   * painter.
   */
  public LabelLayerPainter copy() {
    try {
      LabelLayerPainter clone = (LabelLayerPainter) super.clone();
      clone.priorityProvider = priorityProvider;
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new IllegalArgumentException("Cloning is not supported for this object.");
    }
  }

  /**
   * aLabelPainterMode is handed to each label painter, possibly without its edit bit. aPaintMode
   * only selects which labels applyOnInteractLabels reports.
   */
  public void paintLabels(Graphics aGraphics, ILcdGXYLayer aLayer, ILcdGXYView aGXYView, int aLabelPainterMode, int aPaintMode) {
    paintLayerLabels(aGraphics, aGXYView, aLayer, aLabelPainterMode, aPaintMode);
  }

  private void paintLayerLabels(Graphics aGraphics, ILcdGXYView aGXYView, ILcdGXYLayer aLayer, int aLabelPainterMode, int aPaintMode) {
    List<TLcdLabelPlacement> labels = new ArrayList<TLcdLabelPlacement>();

    if (aLayer instanceof ILcdGXYEditableLabelsLayer) {
      ILcdGXYEditableLabelsLayer labels_layer = (ILcdGXYEditableLabelsLayer) aLayer;
      collectPlacements(labels, labels_layer, aGXYView, aPaintMode, aGraphics);
    }

    // The guard avoids building the message when tracing is off.
    if (fLogger.isTraceEnabled()) {
      fLogger.trace("Painting " + labels.size() + " labels for layer " + aLayer);
    }

    // Sort the labels
    if (getPriorityProvider() != null) {
      // Selected labels sort first, then lower priority values. Because painting runs backwards,
      // the first sorted label is drawn last, on top of the others. Collections.sort is stable, so
      // fully tied placements keep their collection order.
      Collections.sort(labels, new PlacementComparator());
    }

    // Remember the original graphics transform, to restore it after each label.
    AffineTransform transform = null;
    // A plain Graphics has no transform, so nothing is restored for it.
    if (aGraphics instanceof Graphics2D) {
      transform = ((Graphics2D) aGraphics).getTransform();
    }

    // Paint them
    TLcdGXYContext context = new TLcdGXYContext();

    // The list is walked from end to start so that labels sorted earlier are painted over later
    // ones.
    for (final ListIterator<TLcdLabelPlacement> iterator = labels.listIterator(labels.size()); iterator.hasPrevious(); ) {
      TLcdLabelPlacement label = iterator.previous();
      ILcdGXYLayer label_layer = (ILcdGXYLayer) label.getLabel().getLabeledObject().getLayer();
      Object label_object = label.getLabel().getLabelIdentifier().getDomainObject();

      // All placements collected here carry the layer passed to collectPlacements, so in practice
      // the context is set up once.
      if (context.getGXYLayer() != label_layer) {
        context.resetFor(label_layer, aGXYView);
      }

      int label_painter_mode = effectivePainterMode(aLabelPainterMode, label_object, label_layer);

      ILcdGXYLabelPainter painter = label_layer.getGXYLabelPainter(label_object);
      // Unlike the label collector, which skips such objects, a missing painter here aborts
      // painting of the remaining labels.
      if (painter == null) {
        throw new RuntimeException("No label painter for object " + label_object);
      }

      TLinHandyLabelPainter label_painter = new TLinHandyLabelPainter(painter);
      // Label index, sublabel index and location must all be set on the wrapper before paintLabel,
      // which paints the label they select.
      label_painter.setLabelIndex(label.getLabel().getLabelIdentifier().getLabelIndex());
      label_painter.setSubLabelIndex(label.getLabel().getLabelIdentifier().getSubLabelIndex());
      label_painter.setLabelLocation(label.getLabelLocation());
      label_painter.paintLabel(aGraphics, label_painter_mode, context);

      // Each label therefore starts from the transform captured before the loop, whatever the
      // previous painter changed.
      if (transform != null) {
        ((Graphics2D) aGraphics).setTransform(transform);
      }
    }
  }

  /**
   * Example: mode 3 on an editable layer with no editor for the object becomes 3 & ~2 = 1. Mode 1,
   * or any mode on a non-editable layer, is returned unchanged.
   */
  private int effectivePainterMode(int aPainterMode, Object aObject, ILcdGXYLayer aLayer) {
    if ((aPainterMode & 2) != 0) { // The edit flag is set
      if (aLayer instanceof ILcdGXYEditableLabelsLayer) { // The layer is an editable layer
        ILcdGXYEditableLabelsLayer layer_as_ail = (ILcdGXYEditableLabelsLayer) aLayer;
        if (layer_as_ail.getGXYLabelEditor(aObject) == null) { // And it has no editor for the given object
          int new_mode = aPainterMode & (~2);
          return new_mode; // Then forget the edit flag
        }
      }
    }
    return aPainterMode;
  }

  private void collectPlacements(final List<TLcdLabelPlacement> aLabelsSFCT, ILcdGXYEditableLabelsLayer aLayer, ILcdGXYView aView, int aPaintMode, Graphics aGraphics) {
    final Set<TLcdLabelIdentifier> possible_labels = new HashSet<TLcdLabelIdentifier>();
    ILcdFunction collect_function = new ILcdFunction() {
      @Override
      public boolean applyOn(Object aLabel) throws IllegalArgumentException {
        // Collect the labels which can be interacted with
        possible_labels.add((TLcdLabelIdentifier) aLabel);
        return true;
      }
    };

    aLayer.applyOnInteractLabels(collect_function, aGraphics, aPaintMode, aView);

    PlacementCollector function = new PlacementCollector(aLabelsSFCT, aLayer, aView, possible_labels);
    final ALcdLabelLocations label_locations = aLayer.getLabelLocations();
    // Only locations that the label locations consider painted are visited, so an interactable
    // label without a painted location gets no placement.
    label_locations.applyOnPaintedLabelLocations(aView, function);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }

  /**
   * A non-static inner class, so it can read the enclosing painter's priority provider while
   * visiting.
   */
  private class PlacementCollector extends ALcdLabelLocations.LabelLocationFunction {
    private List<TLcdLabelPlacement> placements;
    private Set<TLcdLabelIdentifier> possibleLabels;
    private ILcdGXYLayer layer;
    private TLcdGXYContext context;

    public PlacementCollector(List<TLcdLabelPlacement> aLabelsSFCT, ILcdGXYEditableLabelsLayer aLayer, ILcdGXYView aView, Set<TLcdLabelIdentifier> aPossibleLabels) {
      placements = aLabelsSFCT;
      layer = aLayer;
      // This context is only passed to the priority provider.
      context = new TLcdGXYContext(aView, aLayer);
      possibleLabels = aPossibleLabels;
    }

    @Override
    public boolean applyOnLabelLocation(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, TLcdLabelLocation aLocation) {
      if (!(layer instanceof ILcdGXYEditableLabelsLayer)) {
        return true;
      }
      ILcdGXYEditableLabelsLayer layer = (ILcdGXYEditableLabelsLayer) this.layer;
      TLcdCollectedLabeledObjectInfo object_info = new TLcdCollectedLabeledObjectInfo(aObject, layer);
      TLcdCollectedLabelInfo label_info = new TLcdCollectedLabelInfo(object_info, aLabelIndex, aSubLabelIndex);
      TLcdLabelPlacement placement_info = new TLcdLabelPlacement(label_info);
      TLcdLabelIdentifier label_identifier = label_info.getLabelIdentifier();

      // Membership depends on the identifier built from this object, label index and sublabel
      // index matching one reported by the layer.
      if (!possibleLabels.contains(label_identifier)) {
        return true;
      }

      boolean selected = this.layer.isSelected(aObject);
      // Without a provider every priority stays 0, so sorting falls through to the label and
      // sublabel indices.
      int painting_priority = 0;

      if (getPriorityProvider() != null) {
        ILcdGXYMultiLabelPriorityProvider provider = getPriorityProvider();
        painting_priority = provider.getPriority(aObject, aLabelIndex, aSubLabelIndex, context);
      }

      label_info.setPriority(painting_priority);
      label_info.getLabeledObject().setObjectSelected(selected);

      // The placement gets a location created by the layer's label locations, not aLocation
      // itself. copyFrom runs after getLabelLocationSFCT, so the values it applies come last.
      TLcdLabelLocation location = layer.getLabelLocations().createLabelLocation();
      layer.getLabelLocations().getLabelLocationSFCT(aObject, aLabelIndex, aSubLabelIndex, aView, location);
      location.copyFrom(aLocation);
      placement_info.setLabelLocation(location);

      // Placements are appended in visiting order into the caller's list, which is the order kept
      // for ties when sorting.
      placements.add(placement_info);

      return true;
    }
  }

  private static class PlacementComparator implements Comparator {

    public int compareLabels(TLcdLabelPlacement aLabel1, TLcdLabelPlacement aLabel2) {
      // Selected maps to 0 and unselected to 1, so selected labels sort before unselected ones.
      int selected1 = (aLabel1.getLabel().getLabeledObject().isObjectSelected()) ? 0 : 1;
      int selected2 = (aLabel2.getLabel().getLabeledObject().isObjectSelected()) ? 0 : 1;
      int diff = selected1 - selected2;
      if (diff != 0) {
        return diff;
      }

      int priority1 = aLabel1.getLabel().getPriority();
      int priority2 = aLabel2.getLabel().getPriority();
      // An explicit comparison is used instead of subtraction, which could overflow:
      // Integer.MIN_VALUE minus 1 would wrap to a positive value and reverse the order.
      diff = priority1 == priority2 ? 0 : (priority1 < priority2 ? -1 : 1);
      if (diff != 0) {
        return diff;
      }

      // Remaining ties are broken by label index, then by sublabel index.
      diff = aLabel1.getLabel().getLabelIdentifier().getLabelIndex() - aLabel2.getLabel().getLabelIdentifier().getLabelIndex();
      if (diff != 0) {
        return diff;
      }

      diff = aLabel1.getLabel().getLabelIdentifier().getSubLabelIndex() - aLabel2.getLabel().getLabelIdentifier().getSubLabelIndex();
      if (diff != 0) {
        return diff;
      }

      // Zero only when selection, priority, label index and sublabel index all match.
      return 0;
    }

    @Override
    public int compare(Object x0, Object x1) {
      return compareLabels((TLcdLabelPlacement) x0, (TLcdLabelPlacement) x1);
    }
  }

}
