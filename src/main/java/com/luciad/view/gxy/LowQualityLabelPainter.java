/*
 * paintLabel gathers the layers and, through collectPriorities, the priorities, then walks
 * priority, label index, layer and object, and hands each label painter to paintLabelPainter. That
 * method first finds a location for every sublabel with findLocation, which relies on
 * isLabelInView and overlapsPaintedLabel, and only then paints them and records their bounds.
 * Editable labels layers supply edited or sticky locations through fetchLabelLocation and record
 * painted labels through storeLabelLocation, and their collected changes are fired when paintLabel
 * ends. The instance fields hold the state of one paint call, so an instance serves one call at a
 * time.
 */
package com.luciad.view.gxy;

import com.luciad.internal.util.TLinAdaptableUtil;
import com.luciad.internal.util.TLinLabelPainter2Util;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.TLcdLabelLocation;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Low quality label painter. It avoids overlapping labels by testing the axis-aligned bounds of
 * each candidate label location against the bounds of the labels already painted, which is
 * faster but coarser than the pixel occupancy of {@link HighQualityLabelPainter}.
 * <p/>
 * Labels are painted per priority (lowest value first when a priority provider is set), per
 * label index of multi-label painters, layer by layer. The first possible location of a label
 * that lies inside the view and overlaps no painted label is used. Painting stops when the
 * painted labels cover more than the allowed cluttering fraction of the view, except for
 * priorities up to the forced painting threshold, whose labels take their last location in view
 * when no free one is found.
 */
class LowQualityLabelPainter implements ILcdCloneable, LabelPainterStrategy {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(LowQualityLabelPainter.class.getName());

  /**
   * When null, every object counts as priority 0; otherwise objects are painted in rising order of
   * the value it returns.
   */
  private ILcdGXYLabelPriorityProvider labelPriorityProvider;
  /**
   * Priorities up to and including this value keep painting past the cluttering limit and may fall
   * back on an overlapping location; with the default -1 and no priority provider, priority 0 lies
   * above it, so nothing is forced.
   */
  private int forcedPaintingThresholdPriority = -1;
  private boolean fineTuning = false;
  private boolean somewhatOverlapping = false;
  /**
   * Fraction of the view area that painted label bounds may cover; in an 800 by 600 view the
   * default stops labeling once more than 252000 square pixels are covered.
   */
  private double allowedCluttering = 0.525;
  /**
   * When true, locations stored by an earlier paint are kept and tried first for each object.
   */
  private boolean reusePreviousLocation = false;
  /**
   * When true, layers that are not labeled still take part, so that their selected objects get
   * labels.
   */
  private boolean selectionLabeled = false;

  /**
   * Per layer, the location index each object's label was painted at, used to paint the
   * selection labels and to reuse previous locations.
   */
  private Map<ILcdGXYLayer, Map<Object, Integer>> storedLocations = new HashMap<ILcdGXYLayer, Map<Object, Integer>>();

  /**
   * View rectangles of the labels painted in the current call; cleared at the start of each call
   * and searched by overlapsPaintedLabel.
   */
  private List<Rectangle> paintedBounds = new ArrayList<Rectangle>();
  private Rectangle viewRect = new Rectangle();
  private Rectangle tempBounds = new Rectangle();
  /**
   * Written by isLabelInView and read by findLocation right after each call; it is copied before
   * the next candidate overwrites it.
   */
  private Rectangle candidateBounds = new Rectangle();
  /**
   * Sum of the painted label areas; overlaps are not subtracted, so an area covered by two forced
   * labels counts twice.
   */
  private int paintedSurface;
  private int currentPriority;
  /**
   * Highest label count of the multi-label painters met so far at the current priority;
   * paintLabelPainter raises it while the label-index loop is running.
   */
  private int maxLabelCount;
  /**
   * Scratch location reused for every label of the current layer; it is null when the layer does
   * not adapt to an editable labels layer, which turns off fetchLabelLocation and
   * storeLabelLocation.
   */
  private TLcdLabelLocation labelLocation;

  public void setLabelPriorityProvider(ILcdGXYLabelPriorityProvider aLabelPriorityProvider) {
    labelPriorityProvider = aLabelPriorityProvider;
  }

  public ILcdGXYLabelPriorityProvider getLabelPriorityProvider() {
    return labelPriorityProvider;
  }

  public void setForcedPaintingThresholdPriority(int aPriority) {
    forcedPaintingThresholdPriority = aPriority;
  }

  public int getForcedPaintingThresholdPriority() {
    return forcedPaintingThresholdPriority;
  }

  public boolean isFineTuning() {
    return fineTuning;
  }

  public void setFineTuning(boolean aFineTuning) {
    fineTuning = aFineTuning;
  }

  public boolean isSomewhatOverlapping() {
    return somewhatOverlapping;
  }

  public void setSomewhatOverlapping(boolean aSomewhatOverlapping) {
    somewhatOverlapping = aSomewhatOverlapping;
  }

  public double getAllowedCluttering() {
    return allowedCluttering;
  }

  /**
   * Values above 1 are taken as a reciprocal, as {@link HighQualityLabelPainter} does.
   */
  public void setAllowedCluttering(double aAllowedCluttering) {
    // For example, 4 becomes 0.25; values of 1 or less, including 0, are kept as given, and 0
    // stops unforced labeling once one label is painted.
    allowedCluttering = aAllowedCluttering > 1 ? 1 / aAllowedCluttering : aAllowedCluttering;
  }

  public void setReusePreviousLocation(boolean aReusePreviousLocation) {
    reusePreviousLocation = aReusePreviousLocation;
  }

  public boolean isReusePreviousLocation() {
    return reusePreviousLocation;
  }

  public void setSelectionLabeled(boolean aSelectionLabeled) {
    selectionLabeled = aSelectionLabeled;
  }

  public boolean isSelectionLabeled() {
    return selectionLabeled;
  }

  /**
   * Drops the stored locations, so the next paint searches from scratch even when previous
   * locations are to be reused.
   */
  public void invalidateCache() {
    storedLocations.clear();
    paintedBounds.clear();
  }

  public void paintLabel(Graphics aGraphics, Enumeration aLayers, ILcdGXYView aView, int aViewLabelPainterMode) throws CloneNotSupportedException {
    // Every element is checked before anything is cleared or painted, so a non-layer element fails
    // the call with nothing drawn.
    List<ILcdGXYLayer> layers = new ArrayList<ILcdGXYLayer>();
    while (aLayers.hasMoreElements()) {
      Object layer = aLayers.nextElement();
      if (!(layer instanceof ILcdGXYLayer)) {
        throw new IllegalArgumentException("LowQualityLabelPainter.paintLabel can only handle enumerations of ILcdGXYLayer");
      }
      layers.add((ILcdGXYLayer) layer);
    }
    // Bit 1: label all objects of labeled layers; bit 2: label the selection only.
    boolean all_mode = (aViewLabelPainterMode & 1) != 0;
    if (!all_mode && (aViewLabelPainterMode & 2) == 0) {
      return;
    }
    // Bit 0x20 of this mode marks selection labeling; paintLabelPainter tests it so that selection
    // labels store no location.
    int label_painter_mode = all_mode ? 16 : 32;

    // Clears the painted marks of earlier paints, so that afterwards only the labels painted in
    // this call are marked painted.
    if (all_mode) {
      for (ILcdGXYLayer layer : layers) {
        ILcdGXYEditableLabelsLayer labels_layer = TLinAdaptableUtil.adapt(layer, ILcdGXYEditableLabelsLayer.class);
        if (labels_layer != null) {
          labels_layer.getLabelLocations().clearAllPainted(aView, 1);
        }
      }
      // Locations found in an earlier paint are only kept when they are to be reused.
      if (!isReusePreviousLocation()) {
        storedLocations.clear();
      }
    }

    viewRect.setBounds(0, 0, aView.getWidth(), aView.getHeight());
    paintedBounds.clear();
    paintedSurface = 0;
    int total_surface = viewRect.width * viewRect.height;
    TLcdGXYContext context = new TLcdGXYContext();

    try {
      for (int priority : collectPriorities(layers, aView, all_mode, context)) {
        currentPriority = priority;
        // Reset for each priority; a multi-label painter with 3 labels raises it to 3 during index
        // 0, and since the loop condition is read on every pass, indexes 1 and 2 then run.
        maxLabelCount = 1;
        for (int label_index = 0; label_index < maxLabelCount; label_index++) {
          for (ILcdGXYLayer layer : layers) {
            if (!isLabelingLayer(layer, aView)) {
              continue;
            }
            // Once coverage passes the limit at an unforced priority the whole paint ends, because
            // every later priority is higher and so cannot be forced either; the finally block
            // still fires the collected changes.
            if (all_mode && paintedSurface > total_surface * getAllowedCluttering() && currentPriority > forcedPaintingThresholdPriority) {
              return;
            }
            context.resetFor(layer, aView);
            ILcdGXYEditableLabelsLayer labels_layer = TLinAdaptableUtil.adapt(layer, ILcdGXYEditableLabelsLayer.class);
            labelLocation = labels_layer != null ? labels_layer.getLabelLocations().createLabelLocation() : null;
            for (Object object : labeledObjects(layer, aView, all_mode)) {
              // Leaves only this layer's objects; the check above then ends the paint at the next
              // labeling layer.
              if (all_mode && paintedSurface > total_surface * getAllowedCluttering() && currentPriority > forcedPaintingThresholdPriority) {
                break;
              }
              // Each pass paints only the objects of the current priority, and the provider is
              // asked again on every pass.
              if (labelPriorityProvider != null && labelPriorityProvider.getPriority(object, context) != currentPriority) {
                continue;
              }
              paintLabelPainter(label_index, aGraphics, label_painter_mode, layer, layer.getGXYLabelPainter(object), context);
            }
          }
        }
      }
    } catch (RuntimeException ex) {
      // A runtime failure ends painting, keeps the labels painted so far and is only logged at
      // debug level.
      sLogger.debug("LowQualityLabelPainter.paintLabel " + ex, this, ex);
    } finally {
      // Runs after a normal end, an early return or an exception, so in all mode the changes
      // collected while painting are always fired.
      if (all_mode) {
        for (ILcdGXYLayer layer : layers) {
          ILcdGXYEditableLabelsLayer labels_layer = TLinAdaptableUtil.adapt(layer, ILcdGXYEditableLabelsLayer.class);
          if (labels_layer != null) {
            labels_layer.getLabelLocations().fireCollectedChanges(aView);
            labels_layer.getLabelLocations().fireCollectedLabelPaintedChanges(aView);
          }
        }
      }
    }
  }

  /**
   * Returns the priorities to paint, in ascending order; only 0 when no priority provider is set.
   */
  private TreeSet<Integer> collectPriorities(List<ILcdGXYLayer> aLayers, ILcdGXYView aView, boolean aAllMode, TLcdGXYContext aContext) {
    // Sorted and free of duplicates, so equal priorities from many objects give one pass; an empty
    // set paints nothing.
    TreeSet<Integer> priorities = new TreeSet<Integer>();
    if (labelPriorityProvider == null) {
      priorities.add(0);
      return priorities;
    }
    for (ILcdGXYLayer layer : aLayers) {
      if (isLabelingLayer(layer, aView)) {
        aContext.resetFor(layer, aView);
        for (Object object : labeledObjects(layer, aView, aAllMode)) {
          priorities.add(labelPriorityProvider.getPriority(object, aContext));
        }
      }
    }
    return priorities;
  }

  private boolean isLabelingLayer(ILcdGXYLayer aLayer, ILcdGXYView aView) {
    // A layer that is not labeled still qualifies when selection labeling is on.
    if (!aLayer.isVisible() || !(aLayer.isLabeled() || isSelectionLabeled())) {
      return false;
    }
    double scale = aView.getScale();
    // The layer scale range excludes its maximum while the label scale range includes both ends:
    // with a maximum of 10, a scale of exactly 10 falls outside the first but inside the second.
    boolean scale_ok = aLayer.getScaleRange() == null ||
                       !(scale < aLayer.getScaleRange().getMin()) && !(scale >= aLayer.getScaleRange().getMax());
    boolean label_scale_ok = aLayer.getLabelScaleRange() == null ||
                             !(scale < aLayer.getLabelScaleRange().getMin()) && !(scale > aLayer.getLabelScaleRange().getMax());
    return scale_ok && label_scale_ok;
  }

  /**
   * The objects of a labeled layer that interact with the view in all mode, else the selected
   * objects.
   */
  private List<Object> labeledObjects(ILcdGXYLayer aLayer, ILcdGXYView aView, boolean aAllMode) {
    final List<Object> objects = new ArrayList<Object>();
    // In all mode an unlabeled layer, which only passes isLabelingLayer when selection labeling is
    // on, contributes its selected objects instead.
    if (aAllMode && aLayer.isLabeled()) {
      aLayer.applyOnInteract(new ILcdFunction() {
        public boolean applyOn(Object aObject) {
          objects.add(aObject);
          return true;
        }
      }, new Rectangle(viewRect), false, aView);
    } else {
      Enumeration selection = aLayer.selectedObjects();
      while (selection.hasMoreElements()) {
        objects.add(selection.nextElement());
      }
    }
    return objects;
  }

  private void paintLabelPainter(int aLabelIndex, Graphics aGraphics, int aLabelPainterMode, ILcdGXYLayer aLayer,
                                 ILcdGXYLabelPainter aLabelPainter, ILcdGXYContext aGXYContext) {
    // Objects without a label painter get no label.
    if (aLabelPainter == null) {
      return;
    }
    // Painters of the ILcdGXYLabelPainter2 kind get the mode converted for the layer; the others
    // get it unchanged.
    int mode = aLabelPainter instanceof ILcdGXYLabelPainter2 ?
               TLinLabelPainter2Util.convertOldMode2NewMode(aLabelPainterMode, aLayer) : aLabelPainterMode;
    int sublabel_count = 1;
    if (aLabelPainter instanceof ILcdGXYMultiLabelPainter) {
      ILcdGXYMultiLabelPainter multi_label_painter = (ILcdGXYMultiLabelPainter) aLabelPainter;
      int label_count = multi_label_painter.getLabelCount(aGraphics, aGXYContext);
      maxLabelCount = Math.max(maxLabelCount, label_count);
      // Label indexes beyond this painter's count are skipped; single-label painters only take
      // part at index 0.
      if (aLabelIndex >= label_count) {
        return;
      }
      multi_label_painter.setLabelIndex(aLabelIndex);
      sublabel_count = multi_label_painter.getSubLabelCount(aLabelIndex);
    } else if (aLabelIndex > 0) {
      return;
    }

    // Choose a location for every sublabel first: all or nothing.
    int[] locations = new int[sublabel_count];
    Rectangle[] bounds = new Rectangle[sublabel_count];
    // No bounds are added to the painted list during this search, so the sublabels of one label
    // are not tested against each other.
    for (int sublabel = 0; sublabel < sublabel_count; sublabel++) {
      setSubLabelIndex(aLabelPainter, sublabel);
      locations[sublabel] = findLocation(aGraphics, mode, aLayer, aLabelPainter, aGXYContext, bounds, sublabel);
      if (locations[sublabel] < 0) {
        return;
      }
    }

    for (int sublabel = 0; sublabel < sublabel_count; sublabel++) {
      // The search left the painter on the last location it tried, so each sublabel's chosen index
      // and edited location are set again before painting.
      setSubLabelIndex(aLabelPainter, sublabel);
      aLabelPainter.setLocationIndex(locations[sublabel]);
      fetchLabelLocation(aLayer, aGXYContext.getGXYView(), aLabelPainter);
      aLabelPainter.paintLabel(aGraphics, mode, aGXYContext);
      paintedBounds.add(bounds[sublabel]);
      paintedSurface += bounds[sublabel].width * bounds[sublabel].height;
      // Only single-label painters outside selection mode store their location, keyed by object.
      if (!(aLabelPainter instanceof ILcdGXYMultiLabelPainter) && (aLabelPainterMode & 0x20) == 0) {
        storeLocation(aLayer, aLabelPainter.getObject(), locations[sublabel]);
      }
      storeLabelLocation(aLayer, aGXYContext.getGXYView(), aLabelPainter);
    }
  }

  private static void setSubLabelIndex(ILcdGXYLabelPainter aLabelPainter, int aSubLabelIndex) {
    if (aLabelPainter instanceof ILcdGXYMultiLabelPainter) {
      ((ILcdGXYMultiLabelPainter) aLabelPainter).setSubLabelIndex(aSubLabelIndex);
    }
  }

  /**
   * Returns the location index to paint the current sublabel at, or -1 if it gets no label. The
   * stored location comes first (selection mode, or reuse of previous locations), then the
   * possible locations in their order.
   */
  private int findLocation(Graphics aGraphics, int aMode, ILcdGXYLayer aLayer, ILcdGXYLabelPainter aLabelPainter,
                           ILcdGXYContext aGXYContext, Rectangle[] aBoundsSFCT, int aSubLabel) {
    // Locations are stored per object, so only for painters with a single label.
    Integer stored = aLabelPainter instanceof ILcdGXYMultiLabelPainter ? null : getStoredLocation(aLayer, aLabelPainter.getObject());
    boolean selection_mode = (aMode & 0x20) != 0;
    // In selection mode the stored location wins whenever it is in view, even over painted labels;
    // otherwise it is used only when reuse is on and it overlaps nothing.
    if (stored != null && (selection_mode || isReusePreviousLocation())) {
      aLabelPainter.setLocationIndex(stored);
      fetchLabelLocation(aLayer, aGXYContext.getGXYView(), aLabelPainter);
      if (isLabelInView(aLabelPainter, aGraphics, aMode, aGXYContext) && (selection_mode || !overlapsPaintedLabel(candidateBounds))) {
        aBoundsSFCT[aSubLabel] = new Rectangle(candidateBounds);
        return stored;
      }
    }
    // Remembers the highest in-view location that overlapped, for the forced fallback below.
    int last_in_view = -1;
    Rectangle last_in_view_bounds = null;
    int count = aLabelPainter.getPossibleLocationCount(aGraphics);
    for (int location = 0; location < count; location++) {
      aLabelPainter.setLocationIndex(location);
      fetchLabelLocation(aLayer, aGXYContext.getGXYView(), aLabelPainter);
      if (isLabelInView(aLabelPainter, aGraphics, aMode, aGXYContext)) {
        if (!overlapsPaintedLabel(candidateBounds)) {
          aBoundsSFCT[aSubLabel] = new Rectangle(candidateBounds);
          return location;
        }
        last_in_view = location;
        last_in_view_bounds = new Rectangle(candidateBounds);
      }
    }
    // Example: with four locations all in view but overlapping, a priority at or below the
    // threshold gets location 3 and an unforced one gets -1, as does a painter with no locations.
    if (last_in_view >= 0 && currentPriority <= forcedPaintingThresholdPriority) {
      aBoundsSFCT[aSubLabel] = last_in_view_bounds;
      return last_in_view;
    }
    return -1;
  }

  private boolean overlapsPaintedLabel(Rectangle aBounds) {
    for (Rectangle painted : paintedBounds) {
      // Rectangle.intersects ignores empty rectangles and rectangles that only share an edge, so
      // labels that merely touch count as free.
      if (painted.intersects(aBounds)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Computes the axis-aligned view bounds of the (possibly rotated) label into candidateBounds
   * and tells whether they lie inside the view.
   */
  private boolean isLabelInView(ILcdGXYLabelPainter aLabelPainter, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    try {
      // The returned angle is used in radians to turn the four corners of tempBounds about its
      // top-left corner, and the axis-aligned box around them becomes the candidate; a 10 by 4 box
      // at (100,50) with angle pi/2 gives a 4 by 10 box at (96,50).
      double angle = aLabelPainter.labelBoundsSFCT(aGraphics, aMode, aGXYContext, tempBounds);
      double cos = Math.cos(angle);
      double sin = Math.sin(angle);
      int[] dx = {0, tempBounds.width, tempBounds.width, 0};
      int[] dy = {0, 0, tempBounds.height, tempBounds.height};
      int min_x = Integer.MAX_VALUE, min_y = Integer.MAX_VALUE, max_x = Integer.MIN_VALUE, max_y = Integer.MIN_VALUE;
      for (int i = 0; i < dx.length; i++) {
        // The cast truncates toward zero, dropping fractional pixels.
        int x = (int) (dx[i] * cos - dy[i] * sin + tempBounds.x);
        int y = (int) (dx[i] * sin + dy[i] * cos + tempBounds.y);
        min_x = Math.min(min_x, x);
        min_y = Math.min(min_y, y);
        max_x = Math.max(max_x, x);
        max_y = Math.max(max_y, y);
      }
      candidateBounds.setBounds(min_x, min_y, max_x - min_x, max_y - min_y);
    } catch (TLcdNoBoundsException e) {
      // A label without bounds gets an empty candidate and so never counts as in view.
      candidateBounds.setBounds(0, 0, 0, 0);
    }
    return candidateBounds.width > 0 && candidateBounds.height > 0 && viewRect.contains(candidateBounds);
  }

  private void storeLocation(ILcdGXYLayer aLayer, Object aObject, int aLocationIndex) {
    // The per-layer map is created on first use; a later location for the same object replaces the
    // earlier one.
    Map<Object, Integer> layer_locations = storedLocations.get(aLayer);
    if (layer_locations == null) {
      layer_locations = new HashMap<Object, Integer>();
      storedLocations.put(aLayer, layer_locations);
    }
    layer_locations.put(aObject, aLocationIndex);
  }

  private Integer getStoredLocation(ILcdGXYLayer aLayer, Object aObject) {
    Map<Object, Integer> layer_locations = storedLocations.get(aLayer);
    return layer_locations == null ? null : layer_locations.get(aObject);
  }

  /**
   * Puts an edited or sticky label location of an editable labels layer on the label painter.
   */
  private void fetchLabelLocation(ILcdGXYLayer aLayer, ILcdGXYView aGXYView, ILcdGXYLabelPainter aLabelPainter) {
    ILcdGXYEditableLabelsLayer labels_layer = TLinAdaptableUtil.adapt(aLayer, ILcdGXYEditableLabelsLayer.class);
    if (labels_layer != null && labelLocation != null && aLabelPainter instanceof ILcdGXYLabelPainter2) {
      labels_layer.getLabelLocations().getLabelLocationSFCT(aLabelPainter.getObject(), getLabelIndex(aLabelPainter),
                                                            getSubLabelIndex(aLabelPainter), aGXYView, labelLocation);
      // Only a location whose edit mode has bit 1 set, or a sticky one, is put on the painter;
      // otherwise the painter keeps the location index it was given.
      if ((labelLocation.getLabelEditMode() & 1) != 0 || labelLocation.isSticky()) {
        ((ILcdGXYLabelPainter2) aLabelPainter).setLabelLocation(labelLocation);
      }
    }
  }

  /**
   * Marks the label painted in an editable labels layer and records its location index there,
   * unless the location was edited or is sticky.
   */
  private void storeLabelLocation(ILcdGXYLayer aLayer, ILcdGXYView aGXYView, ILcdGXYLabelPainter aLabelPainter) {
    ILcdGXYEditableLabelsLayer labels_layer = TLinAdaptableUtil.adapt(aLayer, ILcdGXYEditableLabelsLayer.class);
    if (labels_layer == null || labelLocation == null) {
      return;
    }
    Object object = aLabelPainter.getObject();
    int label_index = getLabelIndex(aLabelPainter);
    int sublabel_index = getSubLabelIndex(aLabelPainter);
    ALcdLabelLocations locations = labels_layer.getLabelLocations();
    // The label is marked painted before its stored location is read, so an edited or sticky
    // location keeps its values.
    locations.setPainted(object, label_index, sublabel_index, aGXYView, true, 1);
    locations.getLabelLocationSFCT(object, label_index, sublabel_index, aGXYView, labelLocation);
    // Otherwise the chosen index replaces the stored location, with rotation and offsets reset to
    // 0 and edit mode 2.
    if ((labelLocation.getLabelEditMode() & 1) == 0 && !labelLocation.isSticky()) {
      labelLocation.setLocationIndex(aLabelPainter.getLocationIndex());
      labelLocation.setRotation(0);
      labelLocation.setLocationX(0);
      labelLocation.setLocationY(0);
      labelLocation.setLabelEditMode(2);
      locations.putLabelLocation(object, label_index, sublabel_index, aGXYView, labelLocation, 1);
    }
  }

  private static int getLabelIndex(ILcdGXYLabelPainter aLabelPainter) {
    // Single-label painters always use label and sublabel index 0.
    return aLabelPainter instanceof ILcdGXYMultiLabelPainter ? ((ILcdGXYMultiLabelPainter) aLabelPainter).getLabelIndex() : 0;
  }

  private static int getSubLabelIndex(ILcdGXYLabelPainter aLabelPainter) {
    return aLabelPainter instanceof ILcdGXYMultiLabelPainter ? ((ILcdGXYMultiLabelPainter) aLabelPainter).getSubLabelIndex() : 0;
  }

  /**
   * Returns a new painter with the same settings and no stored locations.
   */
  public Object clone() {
    // Settings are copied onto a fresh instance, so the clone starts with no stored locations or
    // painted bounds while sharing the same priority provider object.
    LowQualityLabelPainter clone = new LowQualityLabelPainter();
    clone.setLabelPriorityProvider(getLabelPriorityProvider());
    clone.setForcedPaintingThresholdPriority(getForcedPaintingThresholdPriority());
    clone.setFineTuning(isFineTuning());
    clone.setSomewhatOverlapping(isSomewhatOverlapping());
    clone.allowedCluttering = allowedCluttering;
    clone.setReusePreviousLocation(isReusePreviousLocation());
    clone.setSelectionLabeled(isSelectionLabeled());
    return clone;
  }
}
