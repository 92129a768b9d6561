package com.luciad.view.gxy.labeling.util;

import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainter2;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYMultiLabelPriorityProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfo;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfoList;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabeledObjectInfo;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Utility class for building and filling lists of collected label info. Given a <code>List</code> of labels indicated by their
 * <code>TLcdLabelIdentifier</code>, creates a list of collected label info for use in the labeling algorithm.
 */
public class TLcdGXYCollectedLabelInfoUtil {

  private TLcdGXYCollectedLabelInfoUtil() {
  }

  /**
   * Creates a list of collected label info. Each element in the list indicates another label of the given view.
   * Labels on layers that are not <code>ILcdGXYEditableLabelsLayer</code>s are ignored.
   *
   * @param aLabels A list of labels, indicated by their <code>TLcdLabelIdentifier</code>.
   * @param aGXYView The view.
   *
   * @return A list of <code>TLcdCollectedLabelInfo</code>.
   */
  public static TLcdCollectedLabelInfoList createCollectedLabelInfoList(List<TLcdLabelIdentifier> aLabels, ILcdGXYView aGXYView) {
    TLcdCollectedLabelInfoList label_infos = new TLcdCollectedLabelInfoList();

    // Identifiers on the same layer and domain object share one TLcdCollectedLabeledObjectInfo,
    // found through the list. Labels on layers that are not ILcdGXYEditableLabelsLayers get no
    // object info and are skipped.
    for (TLcdLabelIdentifier identifier : aLabels) {
      TLcdCollectedLabeledObjectInfo labeled_object = label_infos.getLabeledObject(identifier.getLayer(), identifier.getDomainObject());
      if (labeled_object == null) {
        ILcdLayer layer = identifier.getLayer();
        if (layer instanceof ILcdGXYEditableLabelsLayer) {
          int layer_index = 0;
          try {
            // If the view does not contain the layer, the index stays 0.
            layer_index = aGXYView.indexOf(layer);
          } catch (NoSuchElementException e) {
            // the layer index stays 0
          }

          labeled_object = new TLcdCollectedLabeledObjectInfo(identifier.getDomainObject(), layer);
          labeled_object.setLayerIndex(layer_index);
        }
      }
      if (labeled_object != null) {
        TLcdCollectedLabelInfo label_info = new TLcdCollectedLabelInfo(labeled_object, identifier.getLabelIndex(), identifier.getSubLabelIndex());
        label_infos.addLabel(label_info);
      }
    }

    return label_infos;
  }

  /**
   * Adds the prototype <code>TLcdLabelLocation</code>s to the given list of <code>TLcdCollectedLabelInfo</code> objects.
   * A prototype label location is used when a label location template is needed during the labeling process.
   * This method should be called before any other <code>add...Data</code> method,
   * since those other methods will use this data during their execution.
   *
   * <p>If a previous prototype was set for a certain label info, it will not be changed.</p>
   *
   * <p>If the label objects don't have an <code>ILcdGXYEditableLabelsLayer</code> as backing layer, a default <code>TLcdLabelLocation</code>
   * is added.
   *
   * @param aLabelInfoListSFCT The list of <code>TLcdCollectedLabelInfo</code> objects for which to set the prototype <code>TLcdLabelLocation</code>s.
   * @param aGXYView The <code>ILcdGXYView</code> of the labels.
   *
   * @see TLcdCollectedLabelInfo
   */
  public static void addLabelLocationPrototypeDataSFCT(TLcdCollectedLabelInfoList aLabelInfoListSFCT, ILcdGXYView aGXYView) {

    for (TLcdCollectedLabelInfo label : aLabelInfoListSFCT.getLabels()) {
      // A prototype that is already present is kept, so calling this method again changes nothing.
      if (!label.getProperties().containsKey("labelLocationPrototypeKey")) {
        ILcdLayer layer = label.getLabeledObject().getLayer();
        if (layer instanceof ILcdGXYEditableLabelsLayer) {
          ILcdGXYEditableLabelsLayer labels_layer = (ILcdGXYEditableLabelsLayer) layer;
          TLcdLabelLocation location = createDefaultLabelLocation(label, labels_layer, aGXYView);
          label.setLabelLocationPrototype(location);
        } else {
          // Non-editable layers still get a plain location, so later add...Data calls find a
          // prototype instead of null.
          label.setLabelLocationPrototype(new TLcdLabelLocation());
        }
      }
    }
  }

  /**
   * Resolves the bounds of the parent label of the given label location and sets them as its parent bounds.
   * If the label location has no parent label, nothing is done.
   *
   * Allows for multiple hierarchical levels. Meaning that if label A is dependent on label B, and B is dependent on C,
   * then this method will recursively apply itself to resolve the dependency.
   *
   * @param aLabelLocationSFCT The label location from which to deduce the dependency property, and in which we'll set the bounds
   * @param aGXYContext The context.
   * @param aGraphics The graphics used to draw the labels -if needed.
   * @param aLabelPainterMode The label painter mode.
   *
   * @return true if there is no parent label or the parent bounds were set, false otherwise
   */
  public static boolean resolveParentBoundsSFCT(TLcdLabelLocation aLabelLocationSFCT, ILcdGXYContext aGXYContext, Graphics aGraphics, int aLabelPainterMode) {
    TLcdLabelIdentifier parent = aLabelLocationSFCT.getParentLabel();

    if (parent == null) {
      return true;
    }

    // Parent locations can only be looked up through an ILcdGXYEditableLabelsLayer; any other
    // layer reports failure even though a parent exists.
    if (!(aGXYContext.getGXYLayer() instanceof ILcdGXYEditableLabelsLayer)) {
      return false;
    }

    ILcdGXYEditableLabelsLayer layer = (ILcdGXYEditableLabelsLayer) aGXYContext.getGXYLayer();

    ALcdLabelLocations locations = layer.getLabelLocations();
    // A fresh location is filled from the stored locations, so the layer's own location objects
    // are not modified by the steps below.
    TLcdLabelLocation parent_location = locations.createLabelLocation();
    locations.getLabelLocationSFCT(parent.getDomainObject(), parent.getLabelIndex(), parent.getSubLabelIndex(), aGXYContext.getGXYView(), parent_location);

    // Recursive call to resolve further hierarchy
    TLcdGXYCollectedLabelInfoUtil.resolveParentBoundsSFCT(parent_location, aGXYContext, aGraphics, aLabelPainterMode);

    ILcdGXYLabelPainter parent_label_painter = layer.getGXYLabelPainter(parent.getDomainObject());
    if (parent_label_painter == null) {
      return false;
    }
    if (!(parent_label_painter instanceof ILcdGXYLabelPainter2)) {
      return false;
    }
    ILcdGXYLabelPainter2 parent_label_painter2 = (ILcdGXYLabelPainter2) parent_label_painter;

    parent_label_painter2.setLabelIndex(parent.getLabelIndex());
    parent_label_painter2.setSubLabelIndex(parent.getSubLabelIndex());
    parent_label_painter2.setLabelLocation(parent_location);
    try {
      Rectangle parent_bounds = new Rectangle();
      double parent_rotation = parent_label_painter2.labelBoundsSFCT(aGraphics, aLabelPainterMode, aGXYContext, parent_bounds);
      // Unless bit 0x10 of the edit mode is set, the parent bounds are shifted to be relative to
      // the parent object's anchor point. Example: bounds at (120, 80) with the anchor at (100,
      // 50) become (20, 30).
      if ((aLabelLocationSFCT.getLabelEditMode() & 0x10) == 0) {
        ILcdGXYPainter painter = aGXYContext.getGXYLayer().getGXYPainter(parent.getDomainObject());
        Point object_anchor_point = new Point();
        painter.anchorPointSFCT(aGraphics, 17, aGXYContext, object_anchor_point);
        parent_bounds.x -= object_anchor_point.x;
        parent_bounds.y -= object_anchor_point.y;
      }
      aLabelLocationSFCT.setParentBounds(parent_bounds, parent_rotation);
      return true;
    } catch (TLcdNoBoundsException e) {
      return false;
    }
  }

  /**
   * Adds the priorities to the given list of <code>TLcdCollectedLabelInfo</code> objects.
   * Labels that already have a priority are left unchanged.
   *
   * @param aLabelInfoListSFCT The list of <code>TLcdCollectedLabelInfo</code> objects to which to add the priorities.
   * @param aPriorityProvider The priority provider to be queried for priorities for each of the labels.
   * @param aGXYView The <code>ILcdGXYView</code> of the labels.
   *
   * @see TLcdCollectedLabelInfo
   */
  public static void addPrioritiesDataSFCT(TLcdCollectedLabelInfoList aLabelInfoListSFCT, ILcdGXYMultiLabelPriorityProvider aPriorityProvider, ILcdGXYView aGXYView) {
    TLcdGXYContext context = new TLcdGXYContext();
    for (TLcdCollectedLabelInfo label : aLabelInfoListSFCT.getLabels()) {
      if (!label.getProperties().containsKey("priorityKey")) {
        // The cast assumes every labeled object's layer is an ILcdGXYLayer; any other layer type
        // throws a ClassCastException.
        ILcdGXYLayer layer = (ILcdGXYLayer) label.getLabeledObject().getLayer();
        // The context is reset only when the layer changes, so labels grouped by layer avoid
        // repeated resets.
        if (context.getGXYLayer() != layer) {
          context.resetFor(layer, aGXYView);
        }
        int priority = aPriorityProvider.getPriority(label.getLabelIdentifier().getDomainObject(), label.getLabelIdentifier().getLabelIndex(), label.getLabelIdentifier().getSubLabelIndex(), context);
        label.setPriority(priority);
      }
    }
  }


  /**
   * Adds the <code>TLcdLabelIdentifier</code>s of the parent labels to the given list of <code>TLcdCollectedLabelInfo</code> objects.
   * <p/>
   * <p>If <code>TLcdLabelLocation</code> data was missing for a certain label info, a default position is assumed.</p>
   *
   * @param aLabelInfoListSFCT The list of <code>TLcdCollectedLabelInfo</code> objects for which to add the parent <code>TLcdLabelIdentifier</code>s.
   * @param aGXYView           The <code>ILcdGXYView</code> of the labels.
   *
   * @see TLcdCollectedLabelInfo
   * @see TLcdCollectedLabeledObjectInfo
   * @see TLcdLabelLocation
   */
  public static void addParentLabelIdentifierDataSFCT(TLcdCollectedLabelInfoList aLabelInfoListSFCT, ILcdGXYView aGXYView) {

    for (TLcdCollectedLabelInfo label : aLabelInfoListSFCT.getLabels()) {
      if (!label.getProperties().containsKey("parentLabelIdentifierKey")) {
        // The prototype is used uncloned and only read here. A null location leaves the parent
        // identifier unset.
        TLcdLabelLocation label_location = getLabelLocation(label, aGXYView, /*aDoClone*/false);
        if (label_location != null) {
          label.setParentLabelIdentifier(label_location.getParentLabel());
        }
      }
    }
  }

  /**
   * Determines the painter mode used for the label's anchor point, depending on the selection state of its object.
   * @param aLabel The collected label.
   * @return 33 if the labeled object is selected, 17 otherwise.
   */
  private static int getAnchorMode(TLcdCollectedLabelInfo aLabel) {
    // isObjectSelected returns a Boolean that is null until selection data is added; null is
    // treated as not selected.
    if (aLabel.getLabeledObject().isObjectSelected() == null) {
      return 17;
    } else if (aLabel.getLabeledObject().isObjectSelected()) {
      return 33;
    } else {
      return 17;
    }
  }

  /**
   * Adds the dimension and label anchor offset to the given list of <code>TLcdCollectedLabelInfo</code> objects.
   * The dimensions are the bounds of the labels, computed with a <code>TLcdLabelLocation</code> without parent bounds
   * and with a rotation of zero.<br>
   * The label anchor offset is the offset of the label anchor point to the origin of the bounds.<br>
   * <p/>
   * <p>If <code>TLcdLabelLocation</code> data was missing for a certain label info, a default position is assumed.</p>
   *
   * @param aLabelInfoListSFCT A list of labels.
   * @param aGXYView           The <code>ILcdGXYView</code> of the labels.
   * @param aGraphics          The graphics used to draw the labels.
   *
   * @see TLcdCollectedLabelInfo
   * @see TLcdCollectedLabeledObjectInfo
   * @see TLcdLabelLocation
   */
  public static void addDimensionAndLabelAnchorOffsetDataSFCT(TLcdCollectedLabelInfoList aLabelInfoListSFCT, ILcdGXYView aGXYView, Graphics aGraphics) {
    // the context is only reset when the layer changes
    TLcdGXYContext context = new TLcdGXYContext();
    for (TLcdCollectedLabelInfo label : aLabelInfoListSFCT.getLabels()) {
      if (context.getGXYLayer() != label.getLabeledObject().getLayer()) {
        context.resetFor((ILcdGXYLayer) label.getLabeledObject().getLayer(), aGXYView);
      }
      // The label's own anchor mode, based on its selection state, is passed as the painter mode
      // for the bounds. Selection data should be added first, or every label uses mode 17.
      addDimensionAndLabelAnchorOffsetDataSFCT(label, context, aGraphics, getAnchorMode(label));
    }
  }

  /**
   * Adds the dimension to the given list of <code>TLcdCollectedLabelInfo</code> objects.
   * The dimensions are the bounds of the labels, computed with a <code>TLcdLabelLocation</code> without parent bounds
   * and with a rotation of zero.<br>
   *
   * @param aLabelInfoListSFCT A list of labels.
   * @param aGXYView           The <code>ILcdGXYView</code> of the labels.
   * @param aGraphics          The graphics used to draw the labels.
   *
   * @see TLcdCollectedLabelInfo
   * @see TLcdCollectedLabeledObjectInfo
   * @see TLcdLabelLocation
   */
  public static void addDimensionDataSFCT(TLcdCollectedLabelInfoList aLabelInfoListSFCT, ILcdGXYView aGXYView, Graphics aGraphics) {
    // the context is only reset when the layer changes
    TLcdGXYContext context = new TLcdGXYContext();
    for (TLcdCollectedLabelInfo label : aLabelInfoListSFCT.getLabels()) {
      if (context.getGXYLayer() != label.getLabeledObject().getLayer()) {
        context.resetFor((ILcdGXYLayer) label.getLabeledObject().getLayer(), aGXYView);
      }
      addDimensionDataSFCT(label, context, aGraphics, getAnchorMode(label));
    }
  }

  /**
   * Adds the label anchor offsets to the given list of <code>TLcdCollectedLabelInfo</code> objects.
   * The label anchor offsets are the offset of the label anchor point to the origin of the bounds.<br>
   *
   * @param aLabelInfoListSFCT A list of labels.
   * @param aGXYView           The <code>ILcdGXYView</code> of the labels.
   * @param aGraphics          The graphics used to draw the labels.
   *
   * @see TLcdCollectedLabelInfo
   * @see TLcdCollectedLabeledObjectInfo
   * @see TLcdLabelLocation
   */
  public static void addLabelAnchorOffsetDataSFCT(TLcdCollectedLabelInfoList aLabelInfoListSFCT, ILcdGXYView aGXYView, Graphics aGraphics) {
    // the context is only reset when the layer changes
    TLcdGXYContext context = new TLcdGXYContext();
    for (TLcdCollectedLabelInfo label : aLabelInfoListSFCT.getLabels()) {
      if (context.getGXYLayer() != label.getLabeledObject().getLayer()) {
        context.resetFor((ILcdGXYLayer) label.getLabeledObject().getLayer(), aGXYView);
      }
      addLabelAnchorOffsetDataSFCT(label, context, aGraphics, getAnchorMode(label));
    }
  }

  /**
   * Adds whether each label is an interactive label to the <code>TLcdCollectedLabelInfo</code> objects in the given list.
   *
   * @param aLabelInfoListSFCT A list of <code>TLcdCollectedLabelInfo</code>s.
   * @param aGXYView           The <code>ILcdGXYView</code> of the labels.
   *
   * @see TLcdCollectedLabelInfo
   */
  public static void addInteractiveLabelDataSFCT(TLcdCollectedLabelInfoList aLabelInfoListSFCT, ILcdGXYView aGXYView) {
    TLcdGXYContext context = new TLcdGXYContext();
    for (TLcdCollectedLabelInfo label : aLabelInfoListSFCT.getLabels()) {
      if (context.getGXYLayer() != label.getLabeledObject().getLayer()) {
        context.resetFor((ILcdGXYLayer) label.getLabeledObject().getLayer(), aGXYView);
      }
      addInteractiveLabelDataSFCT(label, context);
    }
  }

  /**
   * Adds the anchor point of the different objects in the given list of <code>TLcdCollectedLabeledObjectInfo</code> objects.
   *
   * <p>Objects without a painter or without bounds get no anchor point.</p>
   *
   * @param aLabelInfoListSFCT A list of <code>TLcdCollectedLabeledObjectInfo</code>s.
   * @param aGXYView           The <code>ILcdGXYView</code> of the labels.
   * @param aGraphics          The graphics used to draw the labels.
   *
   * @see TLcdCollectedLabeledObjectInfo
   */
  public static void addObjectAnchorPointDataSFCT(TLcdCollectedLabelInfoList aLabelInfoListSFCT, ILcdGXYView aGXYView, Graphics aGraphics) {
    TLcdGXYContext context = new TLcdGXYContext();
    for (TLcdCollectedLabeledObjectInfo info : aLabelInfoListSFCT.getLabeledObjects()) {
      // Objects that already have an anchor point are skipped, as are objects without a painter or
      // without bounds; these get no anchor point at all.
      if (!info.getProperties().containsKey("objectAnchorPointKey")) {
        try {
          if (context.getGXYLayer() != info.getLayer()) {
            context.resetFor((ILcdGXYLayer) info.getLayer(), aGXYView);
          }
          ILcdGXYPainter painter = ((ILcdGXYLayer) info.getLayer()).getGXYPainter(info.getDomainObject());
          if (painter == null) {
            continue;
          }
          Point anchor_point = new Point();

          painter.anchorPointSFCT(aGraphics, 17, context, anchor_point);
          info.setObjectAnchorPoint(anchor_point);
        } catch (TLcdNoBoundsException e) {
          //ignored
        }
      }
    }
  }

  /**
   * Adds selection states to the different objects in the given list of <code>TLcdCollectedLabeledObjectInfo</code> objects.
   *
   * <p>The selection state is taken from the layer of each object.</p>
   *
   * @param aLabelInfoListSFCT A list of <code>TLcdCollectedLabeledObjectInfo</code>s.
   *
   * @see TLcdCollectedLabeledObjectInfo
   */
  public static void addSelectionDataSFCT(TLcdCollectedLabelInfoList aLabelInfoListSFCT) {
    for (TLcdCollectedLabeledObjectInfo info : aLabelInfoListSFCT.getLabeledObjects()) {
      // Existing selection states are kept.
      if (!info.getProperties().containsKey("objectSelectedKey")) {
        ILcdGXYLayer layer = (ILcdGXYLayer) info.getLayer();
        boolean selected = layer.isSelected(info.getDomainObject());
        info.setObjectSelected(selected);
      }
    }
  }

  /**
   * Add the dimension and label anchor offset <code>TLcdCollectedLabelInfo</code> object.
   * The dimensions are the bounds of the label, computed with a <code>TLcdLabelLocation</code> without parent bounds
   * and with a rotation of zero.<br>
   * The label anchor offset is the offset of the label anchor point to the origin of the bounds.<br>
   *
   * <p>If <code>TLcdLabelLocation</code> data was missing for a certain label info, a default position is assumed.</p>
   *
   * @param aLabelInfoSFCT    A label.
   * @param aGXYContext       The <code>ILcdGXYContext</code> of this label.
   * @param aGraphics         The graphics used to draw the labels.
   * @param aLabelPainterMode The label painter mode.
   *
   * @return true if the painter bounds were retrieved correctly, false otherwise.
   *
   * @see TLcdCollectedLabelInfo
   * @see TLcdCollectedLabeledObjectInfo
   * @see TLcdLabelLocation
   */
  public static boolean addDimensionAndLabelAnchorOffsetDataSFCT(TLcdCollectedLabelInfo aLabelInfoSFCT, ILcdGXYContext aGXYContext, Graphics aGraphics, int aLabelPainterMode) {
    boolean ok = true;
    double[] temp_rotation = new double[1];
    // Nothing is computed when both values are already set. Otherwise the bounds are computed once
    // and shared by the dimension and the offset.
    if (aLabelInfoSFCT.getLabelDimension() == null || aLabelInfoSFCT.getLabelAnchorOffset() == null) {
      TLcdLabelLocation location = createBaseLabelLocation(aLabelInfoSFCT, aGXYContext.getGXYView());
      Rectangle bounds = new Rectangle();
      if (!computeLabelBounds(aGXYContext.getGXYLayer(), aLabelInfoSFCT.getLabelIdentifier().getDomainObject(), location, aLabelInfoSFCT, aGraphics, aGXYContext, bounds, temp_rotation, aLabelPainterMode)) {
        bounds = null;
      }
      if (aLabelInfoSFCT.getLabelDimension() == null) {
        if (bounds != null) {
          aLabelInfoSFCT.setLabelDimension(new Dimension(bounds.getBounds().width, bounds.getBounds().height));
        } else {
          // The dimension stays null and failure is reported, so a later call will try to compute
          // it again.
          aLabelInfoSFCT.setLabelDimension(null);
          ok = false;
        }
      }
      if (aLabelInfoSFCT.getLabelAnchorOffset() == null) {
        Point label_anchor_offset = computeLabelAnchorPoint(aGXYContext.getGXYLayer(), aLabelInfoSFCT.getLabelIdentifier().getDomainObject(), location, aLabelInfoSFCT, aGraphics, aGXYContext);
        // When either the bounds or the anchor point cannot be computed, the offset falls back to
        // (0, 0) and failure is reported. A stored value is still set, so later calls will not
        // retry this label.
        if (label_anchor_offset == null || bounds == null) {
          label_anchor_offset = new Point(0, 0);
          aLabelInfoSFCT.setLabelAnchorOffset(label_anchor_offset);
          ok = false;
        } else {
          // The anchor offset is made relative to the bounds origin. Example: anchor at (50, 40)
          // and bounds at (45, 30) give an offset of (5, 10).
          label_anchor_offset.x -= bounds.x;
          label_anchor_offset.y -= bounds.y;
          aLabelInfoSFCT.setLabelAnchorOffset(label_anchor_offset);
        }
      }
    }
    return ok;
  }

  /**
   * Adds the dimension to the given <code>TLcdCollectedLabelInfo</code> object.
   * The dimensions are the bounds of the label, computed with a <code>TLcdLabelLocation</code> without parent bounds
   * and with a rotation of zero.
   *
   * @param aLabelInfoSFCT    A label.
   * @param aGXYContext       The <code>ILcdGXYContext</code> of the label to which to add the dimension.
   * @param aGraphics         The graphics used to draw the labels.
   * @param aLabelPainterMode The label painter mode.
   *
   * @return true if the painter bounds were retrieved correctly, false otherwise.
   *
   * @see TLcdCollectedLabelInfo
   * @see TLcdCollectedLabeledObjectInfo
   * @see TLcdLabelLocation
   */
  public static boolean addDimensionDataSFCT(TLcdCollectedLabelInfo aLabelInfoSFCT, ILcdGXYContext aGXYContext, Graphics aGraphics, int aLabelPainterMode) {
    double[] temp_rotation = new double[1];
    if (aLabelInfoSFCT.getLabelDimension() == null) {
      TLcdLabelLocation location = createBaseLabelLocation(aLabelInfoSFCT, aGXYContext.getGXYView());
      Rectangle bounds = new Rectangle();
      if (!computeLabelBounds(aGXYContext.getGXYLayer(), aLabelInfoSFCT.getLabelIdentifier().getDomainObject(), location, aLabelInfoSFCT, aGraphics, aGXYContext, bounds, temp_rotation, aLabelPainterMode)) {
        bounds = null;
      }
      if (bounds == null) {
        aLabelInfoSFCT.setLabelDimension(null);
        return false;
      } else {
        aLabelInfoSFCT.setLabelDimension(new Dimension(bounds.getBounds().width, bounds.getBounds().height));
      }
    }
    return true;
  }

  /**
   * Adds the label anchor offset to a given <code>TLcdCollectedLabelInfo</code> object.
   *
   * @param aLabelInfoSFCT    A <code>TLcdCollectedLabelInfo</code> object.
   * @param aGXYContext       The <code>ILcdGXYContext</code> of this label.
   * @param aGraphics         The graphics to use for anchor point calculation.
   * @param aLabelPainterMode The label painter mode.
   *
   * @return true if the painter bounds were retrieved correctly, false otherwise.
   */
  public static boolean addLabelAnchorOffsetDataSFCT(TLcdCollectedLabelInfo aLabelInfoSFCT, ILcdGXYContext aGXYContext, Graphics aGraphics, int aLabelPainterMode) {
    double[] temp_rotation = new double[1];
    if (aLabelInfoSFCT.getLabelAnchorOffset() == null) {
      TLcdLabelLocation location = createBaseLabelLocation(aLabelInfoSFCT, aGXYContext.getGXYView());
      Rectangle bounds = new Rectangle();
      if (!computeLabelBounds(aGXYContext.getGXYLayer(), aLabelInfoSFCT.getLabelIdentifier().getDomainObject(), location, aLabelInfoSFCT, aGraphics, aGXYContext, bounds, temp_rotation, aLabelPainterMode)) {
        bounds = null;
      }
      Point label_anchor_offset = computeLabelAnchorPoint(aGXYContext.getGXYLayer(), aLabelInfoSFCT.getLabelIdentifier().getDomainObject(), location, aLabelInfoSFCT, aGraphics, aGXYContext);
      // Same fallback as the combined method: an offset of (0, 0) is stored and false is returned.
      if (label_anchor_offset == null || bounds == null) {
        label_anchor_offset = new Point(0, 0);
        aLabelInfoSFCT.setLabelAnchorOffset(label_anchor_offset);
        return false;
      } else {
        label_anchor_offset.x -= bounds.x;
        label_anchor_offset.y -= bounds.y;
        aLabelInfoSFCT.setLabelAnchorOffset(label_anchor_offset);
      }
      return true;
    }
    return true;
  }

  /**
   * Adds whether the label is an interactive label to the given <code>TLcdCollectedLabelInfo</code> object.
   *
   * @param aLabelInfoSFCT A label.
   * @param aGXYContext    The <code>ILcdGXYContext</code> of the label.
   */
  public static void addInteractiveLabelDataSFCT(TLcdCollectedLabelInfo aLabelInfoSFCT, ILcdGXYContext aGXYContext) {
    // Without a prototype on a layer that is not an ILcdGXYEditableLabelsLayer, the location is
    // null and this call throws a NullPointerException.
    TLcdLabelLocation location = getLabelLocation(aLabelInfoSFCT, aGXYContext.getGXYView(), /*aDoClone*/false);
    boolean is_interactive_label = location.isInteractiveLabel();
    aLabelInfoSFCT.setInteractiveLabel(is_interactive_label);
  }

  private static boolean computeLabelBounds(ILcdGXYLayer aLayer, Object aObject, TLcdLabelLocation aLocation, TLcdCollectedLabelInfo aLabelInfo,
                                            Graphics aGraphics, ILcdGXYContext aGXYContext, Rectangle aBoundsSFCT, double[] aRotationSFCT, int aLabelPainterMode) {
    try {
      ILcdGXYLabelPainter label_painter = aLayer.getGXYLabelPainter(aObject);
      TLinHandyLabelPainter handy_painter = new TLinHandyLabelPainter(label_painter);
      int label_index = aLabelInfo.getLabelIdentifier().getLabelIndex();
      int sublabel_index = aLabelInfo.getLabelIdentifier().getSubLabelIndex();
      // Index -1 is mapped to 0 for the bounds, so a label without a specific index is measured as
      // the first label and sublabel. The anchor point computation below passes the indices
      // unchanged.
      if (label_index == -1) {
        label_index = 0;
      }
      if (sublabel_index == -1) {
        sublabel_index = 0;
      }
      handy_painter.setLabelIndex(label_index);
      handy_painter.setSubLabelIndex(sublabel_index);
      handy_painter.setLabelLocation(aLocation);
      aRotationSFCT[0] = handy_painter.labelBoundsSFCT(aGraphics, aLabelPainterMode, aGXYContext, aBoundsSFCT);
      return true;
    } catch (TLcdNoBoundsException e) {
      //ignored
    }
    return false;
  }

  private static Point computeLabelAnchorPoint(ILcdGXYLayer aLayer, Object aObject, TLcdLabelLocation aLocation, TLcdCollectedLabelInfo aLabelInfo,
                                               Graphics aGraphics, ILcdGXYContext aGXYContext) {
    try {
      ILcdGXYLabelPainter label_painter = aLayer.getGXYLabelPainter(aObject);
      TLinHandyLabelPainter handy_painter = new TLinHandyLabelPainter(label_painter);
      handy_painter.setLabelIndex(aLabelInfo.getLabelIdentifier().getLabelIndex());
      handy_painter.setSubLabelIndex(aLabelInfo.getLabelIdentifier().getSubLabelIndex());
      handy_painter.setLabelLocation(aLocation);
      Point label_anchor_point = new Point();
      // The anchor point is always taken in painter mode 17, regardless of the mode passed in for
      // the bounds.
      handy_painter.labelAnchorPointSFCT(aGraphics, 17, aGXYContext, label_anchor_point);
      return label_anchor_point;
    } catch (TLcdNoBoundsException e) {
      //ignored
    }
    return null;
  }

  /**
   * Returns the label's prototype location, cloned only when aDoClone is true, so callers that
   * pass false get the shared prototype and must not modify it. Without a prototype,
   * editable-labels layers get a fresh default location; any other layer gets null, as does a
   * failed clone.
   */
  private static TLcdLabelLocation getLabelLocation(TLcdCollectedLabelInfo aLabel, ILcdGXYView aGXYView, boolean aDoClone) {
    try {
      TLcdLabelLocation label_location = aLabel.getLabelLocationPrototype();
      if (label_location != null) {
        if (aDoClone) {
          label_location = (TLcdLabelLocation) label_location.clone();
        }
        return label_location;
      } else if (aLabel.getLabeledObject().getLayer() instanceof ILcdGXYEditableLabelsLayer) {
        ILcdGXYEditableLabelsLayer layer = (ILcdGXYEditableLabelsLayer) aLabel.getLabeledObject().getLayer();
        return createDefaultLabelLocation(aLabel, layer, aGXYView);
      } else {
        return label_location;
      }

    } catch (CloneNotSupportedException ex) {
      //ignored
    }
    return null;
  }

  /**
   * The returned location takes its position from the layer's default label location; only the
   * interactive flag comes from a stored location, and only when getLabelLocationSFCT reports one
   * exists.
   */
  private static TLcdLabelLocation createDefaultLabelLocation(TLcdCollectedLabelInfo aLabel, ILcdGXYEditableLabelsLayer aLayer, ILcdGXYView aGXYView) {
    ALcdLabelLocations locations = aLayer.getLabelLocations();
    TLcdLabelLocation location = locations.createLabelLocation();
    locations.getDefaultLabelLocationSFCT(aLabel.getLabelIdentifier().getDomainObject(), aLabel.getLabelIdentifier().getLabelIndex(), aLabel.getLabelIdentifier().getSubLabelIndex(), aGXYView, location);
    TLcdLabelLocation test_location = locations.createLabelLocation();
    //only the interactive flag is taken over from a stored label location, if there is one:
    if (locations.getLabelLocationSFCT(aLabel.getLabelIdentifier().getDomainObject(), aLabel.getLabelIdentifier().getLabelIndex(), aLabel.getLabelIdentifier().getSubLabelIndex(), aGXYView, test_location)) {
      location.setInteractiveLabel(test_location.isInteractiveLabel());
    }
    return location;
  }

  /**
   * Builds a cloned location with no parent bounds, location index -1, position (0, 0) and
   * rotation 0, so measured bounds depend only on the label content. The clone keeps a shared
   * prototype unchanged. A null from getLabelLocation (no prototype on a layer that is not an
   * ILcdGXYEditableLabelsLayer, or a failed clone) makes this throw a NullPointerException.
   */
  private static TLcdLabelLocation createBaseLabelLocation(TLcdCollectedLabelInfo aLabel, ILcdGXYView aGXYView) {
    TLcdLabelLocation location = getLabelLocation(aLabel, aGXYView, /*aDoClone*/true);
    location.setParentBounds(null, 0.0);
    location.setLocationIndex(-1);
    location.setLocationX(0.0f);
    location.setLocationY(0.0f);
    location.setRotation(0.0);
    return location;
  }
}
