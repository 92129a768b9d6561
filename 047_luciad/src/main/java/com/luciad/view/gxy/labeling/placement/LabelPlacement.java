package com.luciad.view.gxy.labeling.placement;

import com.luciad.internal.util.LabelPainterAdapter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.LabelLocation;
import com.luciad.view.LabelLocationSource;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ObjectLocator;
import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.CollectedObject;
import com.luciad.view.labeling.core.LabelCollection;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.graphics.GXYLabelEditor2;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelPriorityProvider;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Static helpers that fill in the unset properties of a LabelCollection before placement:
 * locations, priorities, parents, sizes, anchor offsets, selection and interactive flags. Each
 * property is computed only when it is absent, so values set by the caller win.
 */
public class LabelPlacement {

  private LabelPlacement() {
  }

  /**
   * Builds a set of labels to be placed from a given set of ObjectLocator
   * objects. The objects are collected, and corresponding CollectedLabel objects
   * are added appropriately.
   *
   * @param aObjects a collection of ObjectLocator objects to be placed.
   * @param aGXYView the view in which the labels will be drawn.
   *
   * @return a new LabelCollection containing the collected labels.
   */
  public static LabelCollection buildLabelSet(List<ObjectLocator> aObjects, ILcdGXYView aGXYView) {
    LabelCollection set = new LabelCollection();
    for (ObjectLocator locator : aObjects) {
      // Labels that belong to the same layer and domain object share one CollectedObject. A new
      // one is created only for an EditableLabelsLayer, so a locator on any other layer that has
      // no existing entry is skipped.
      CollectedObject collectedObject = set.findCollectedObject(locator.getLayer(), locator.getDomainObject());
      if (collectedObject == null) {
        ILcdLayer layer = locator.getLayer();
        if (layer instanceof EditableLabelsLayer) {
          int layerIndex = 0;
          try {
            // If the view does not contain the layer, the index stays 0.
            layerIndex = aGXYView.indexOf(layer);
          } catch (NoSuchElementException e) {
            // layer not found in the view, keep index 0
          }
          collectedObject = new CollectedObject(locator.getDomainObject(), layer);
          collectedObject.setLayerIndex(layerIndex);
        }
      }
      if (collectedObject != null) {
        set.addLabel(new CollectedLabel(collectedObject, locator.getLabelIndex(), locator.getSubLabelIndex()));
      }
    }
    return set;
  }

  /**
   * Applies the default label positions, based on the properties of a given LabelCollection.
   * For objects that are added to an EditableLabelsLayer, the default label position is computed.
   *
   * @param aSet a LabelCollection of objects and labels to be placed.
   * @param aGXYView the view in which the labels will be drawn.
   */
  public static void applyDefaultLocations(LabelCollection aSet, ILcdGXYView aGXYView) {
    for (CollectedLabel label : aSet.getLabels()) {
      // A prototype the caller set explicitly is left as is. Labels on other layers get an empty
      // LabelLocation.
      if (!label.getProperties().containsKey("labelLocationPrototypeKey")) {
        ILcdLayer layer = label.getCollectedObject().getLayer();
        if (layer instanceof EditableLabelsLayer) {
          EditableLabelsLayer singleLabelLayer = (EditableLabelsLayer) layer;
          label.setLabelLocationPrototype(computeDefaultLocation(label, singleLabelLayer, aGXYView));
        } else {
          label.setLabelLocationPrototype(new LabelLocation());
        }
      }
    }
  }

  /**
   * Computes the bounds of the parent of a given label location, i.e. of a
   * given label location with reference to the parent label bounds. The parent
   * bounds and parent angle are stored in the given label location.
   *
   * @param aLocation a label location, with a reference to the parent object of
   * the parent label.
   * @param aLabelContext a GXYContext.
   * @param aGraphics a Graphics object.
   * @param aLabelIndex the mode passed to the label painter when computing the bounds.
   *
   * @return true if the parent label bounds could be obtained, false otherwise.
   */
  public static boolean updateParentLabelBounds(LabelLocation aLocation, ILcdGXYContext aLabelContext, Graphics aGraphics, int aLabelIndex) {
    ObjectLocator parentLabelIdentifier = aLocation.getParentLabel();
    // A label without a parent needs no parent bounds, which counts as success.
    if (parentLabelIdentifier == null) {
      return true;
    }
    // Parent label locations can only be resolved through an EditableLabelsLayer. Any other layer
    // returns false.
    if (!(aLabelContext.getGXYLayer() instanceof EditableLabelsLayer)) {
      return false;
    }
    EditableLabelsLayer parentSingleLabelLayer = (EditableLabelsLayer) aLabelContext.getGXYLayer();
    LabelLocationSource parentLabelLocations = parentSingleLabelLayer.getLabelLocations();

    LabelLocation parentLabelLocation = parentLabelLocations.createLabelLocation();
    parentLabelLocations.getLabelLocationSFCT(parentLabelIdentifier.getDomainObject(), parentLabelIdentifier.getLabelIndex(), parentLabelIdentifier.getSubLabelIndex(),
                                              aLabelContext.getGXYView(), parentLabelLocation);

    // the parent location may itself depend on a parent label
    updateParentLabelBounds(parentLabelLocation, aLabelContext, aGraphics, aLabelIndex);

    GXYLabelPainter parentPainter = parentSingleLabelLayer.getGXYLabelPainter(parentLabelIdentifier.getDomainObject());
    if (parentPainter == null) {
      return false;
    }
    // Only a GXYLabelEditor2 accepts the label index and parent location needed to measure the
    // parent label.
    if (!(parentPainter instanceof GXYLabelEditor2)) {
      return false;
    }
    GXYLabelEditor2 parentLabelEditor = (GXYLabelEditor2) parentPainter;
    parentLabelEditor.setLabelIndex(parentLabelIdentifier.getLabelIndex());
    parentLabelEditor.setSubLabelIndex(parentLabelIdentifier.getSubLabelIndex());
    parentLabelEditor.setLabelLocation(parentLabelLocation);
    try {
      Rectangle bounds = new Rectangle();
      // The parent bounds are measured with the caller's label mode, not with an anchor mode.
      double angle = parentLabelEditor.labelBoundsSFCT(aGraphics, aLabelIndex, aLabelContext, bounds);

      // edit mode bit 0x10: bounds are used as-is, otherwise relative to the object anchor point
      if ((aLocation.getLabelEditMode() & 0x10) == 0) {
        ILcdGXYPainter parentObjectPainter = aLabelContext.getGXYLayer().getGXYPainter(parentLabelIdentifier.getDomainObject());
        Point anchorPoint = new Point();
        parentObjectPainter.anchorPointSFCT(aGraphics, 17, aLabelContext, anchorPoint);
        // Here the bounds are made relative to the parent object's anchor point. For example,
        // bounds at (50, 40) with an anchor at (30, 30) give (20, 10).
        bounds.x -= anchorPoint.x;
        bounds.y -= anchorPoint.y;
      }
      aLocation.setParentBounds(bounds, angle);
    } catch (TLcdNoBoundsException e) {
      return false;
    }
    return true;
  }

  /**
   * Assigns priorities to the labels that do not yet have one specified.
   *
   * @param aSet a LabelCollection of objects and labels to be placed.
   * @param aPriorityProvider the provider of the label priorities.
   * @param aGXYView the view in which the labels will be drawn.
   */
  public static void updatePriorities(LabelCollection aSet, LabelPriorityProvider aPriorityProvider, ILcdGXYView aGXYView) {
    DeltaGXYContext context = new DeltaGXYContext();
    for (CollectedLabel label : aSet.getLabels()) {
      if (!label.getProperties().containsKey("priorityKey")) {
        ILcdGXYLayer layer = (ILcdGXYLayer) label.getCollectedObject().getLayer();
        // The context is reset only when the layer changes. Labels from the same layer in a row
        // therefore reuse one context. Every layer is cast to GXYLayer.
        if (context.getGXYLayer() != layer) {
          context.reset(layer, aGXYView);
        }
        label.setPriority(aPriorityProvider.getPriority(label.getLabelIdentifier().getDomainObject(), label.getLabelIdentifier().getLabelIndex(),
                                                        label.getLabelIdentifier().getSubLabelIndex(), context));
      }
    }
  }

  /**
   * Assigns the parent label identifier of labels that do not yet have one
   * specified.
   *
   * @param aSet a LabelCollection of objects and labels to be placed.
   * @param aGXYView the view in which the labels will be drawn.
   */
  public static void assignParentLabels(LabelCollection aSet, ILcdGXYView aGXYView) {
    for (CollectedLabel label : aSet.getLabels()) {
      if (!label.getProperties().containsKey("parentLabelIdentifierKey")) {
        // No clone is needed because the location is only read here.
        LabelLocation labelLocation = getLabelLocation(label, aGXYView, false);
        if (labelLocation != null) {
          // A null parent from the location is stored as well, which marks the property as set.
          label.setParentLabelIdentifier(labelLocation.getParentLabel());
        }
      }
    }
  }

  /**
   * Returns an anchor point calculation mode, for a given collected label. The
   * method returns 33 for selected objects and 17 for all other objects.
   *
   * @param aCollectedLabel a label to be placed.
   *
   * @return the anchorpoint mode to be used.
   */
  private static int getAnchorFlags(CollectedLabel aCollectedLabel) {
    // An unknown selection state (null) is treated the same as not selected.
    if (aCollectedLabel.getCollectedObject().getObjectSelected() == null) {
      return 17;
    } else if (aCollectedLabel.getCollectedObject().getObjectSelected()) {
      return 33;
    }
    return 17;
  }

  /**
   * Updates the non-set label size and anchor offset of all labels in a given LabelCollection.
   * To keep this method efficient, it is better to use the methods for individual
   * properties.
   *
   * @param aSet a LabelCollection objects and labels to be placed.
   * @param aGXYView the view in which the labels will be drawn.
   * @param aGraphics a Graphics object.
   */
  public static void updateLabelBounds(LabelCollection aSet, ILcdGXYView aGXYView, Graphics aGraphics) {
    DeltaGXYContext context = new DeltaGXYContext();
    for (CollectedLabel label : aSet.getLabels()) {
      // The same layer-change reset as in updatePriorities. It runs for every label, because
      // ensureLabelSizeAndLocation skips labels whose values are already set.
      if (context.getGXYLayer() != label.getCollectedObject().getLayer()) {
        context.reset((ILcdGXYLayer) label.getCollectedObject().getLayer(), aGXYView);
      }
      ensureLabelSizeAndLocation(label, context, aGraphics, getAnchorFlags(label));
    }
  }

  /**
   * Updates the non-set label size property of all labels in a given
   * LabelCollection. To keep this method efficient, it is better to use the
   * methods for individual properties.
   *
   * @param aSet a LabelCollection of objects and labels to be placed.
   * @param aGXYView the view in which the labels will be drawn.
   * @param aGraphics a Graphics object.
   */
  public static void updateLabelSizes(LabelCollection aSet, ILcdGXYView aGXYView, Graphics aGraphics) {
    DeltaGXYContext context = new DeltaGXYContext();
    for (CollectedLabel label : aSet.getLabels()) {
      if (context.getGXYLayer() != label.getCollectedObject().getLayer()) {
        context.reset((ILcdGXYLayer) label.getCollectedObject().getLayer(), aGXYView);
      }
      ensureLabelSize(label, context, aGraphics, getAnchorFlags(label));
    }
  }

  /**
   * Updates the non-set label position property of all labels in a given
   * LabelCollection. To keep this method efficient, it is better to use the
   * methods for individual properties.
   *
   * @param aSet a LabelCollection of objects and labels to be placed.
   * @param aGXYView the view in which the labels will be drawn.
   * @param aGraphics a Graphics object.
   */
  public static void updateLabelPositions(LabelCollection aSet, ILcdGXYView aGXYView, Graphics aGraphics) {
    DeltaGXYContext context = new DeltaGXYContext();
    for (CollectedLabel label : aSet.getLabels()) {
      if (context.getGXYLayer() != label.getCollectedObject().getLayer()) {
        context.reset((ILcdGXYLayer) label.getCollectedObject().getLayer(), aGXYView);
      }
      ensureLabelLocation(label, context, aGraphics, getAnchorFlags(label));
    }
  }

  /**
   * Updates the label interactive property of all labels in a given
   * LabelCollection. To keep this method efficient, it is better to use the
   * methods for individual properties.
   *
   * @param aSet a LabelCollection of objects and labels to be placed.
   * @param aGXYView the view in which the labels will be drawn.
   */
  public static void updateInteractiveFlags(LabelCollection aSet, ILcdGXYView aGXYView) {
    DeltaGXYContext context = new DeltaGXYContext();
    for (CollectedLabel label : aSet.getLabels()) {
      if (context.getGXYLayer() != label.getCollectedObject().getLayer()) {
        context.reset((ILcdGXYLayer) label.getCollectedObject().getLayer(), aGXYView);
      }
      updateInteractiveFlag(label, context);
    }
  }

  /**
   * Updates the non-set anchor point property of all objects with labels in a
   * LabelCollection. To keep this method efficient, it is better to use the
   * method for the anchor point property of an individual object.
   *
   * @param aSet a LabelCollection of objects and labels to be placed.
   * @param aGXYView the view in which the labels will be drawn.
   * @param aGraphics a Graphics object.
   */
  public static void updateAnchorPoints(LabelCollection aSet, ILcdGXYView aGXYView, Graphics aGraphics) {
    DeltaGXYContext context = new DeltaGXYContext();
    for (CollectedObject object : aSet.getCollectedObjects()) {
      // Objects that already have an anchor point are skipped. Objects without a painter, or whose
      // painter throws, stay without one.
      if (!object.getProperties().containsKey("objectAnchorPointKey")) {
        try {
          if (context.getGXYLayer() != object.getLayer()) {
            context.reset((ILcdGXYLayer) object.getLayer(), aGXYView);
          }
          ILcdGXYPainter painter = ((ILcdGXYLayer) object.getLayer()).getGXYPainter(object.getDomainObject());
          if (painter == null) {
            continue;
          }
          Point anchorPoint = new Point();
          // Mode 17 is used for every object here, whatever its selection state, unlike the
          // per-label anchor flags.
          painter.anchorPointSFCT(aGraphics, 17, context, anchorPoint);
          object.setObjectAnchorPoint(anchorPoint);
        } catch (TLcdNoBoundsException e) {
          // ignore
        }
      }
    }
  }

  /**
   * Updates the non-set selected property of all objects in a given
   * LabelCollection. To keep this method efficient, it is better to use the
   * methods for individual properties.
   *
   * @param aSet a LabelCollection of objects and labels to be placed.
   */
  public static void updateSelectionState(LabelCollection aSet) {
    for (CollectedObject object : aSet.getCollectedObjects()) {
      if (!object.getProperties().containsKey("objectSelectedKey")) {
        // The selection state comes straight from the object's layer, which must be a GXYLayer.
        object.setObjectSelected(((ILcdGXYLayer) object.getLayer()).isSelected(object.getDomainObject()));
      }
    }
  }

  /**
   * Ensures that both the label bounds and the label location have been
   * properly set. See <code>ensureLabelSize</code> and
   * <code>ensureLabelLocation</code> for more information.
   *
   * @param aCollectedLabel a label.
   * @param aLabelContext a GXYContext.
   * @param aGraphics a Graphics object.
   * @param aAnchorFlags the anchor point mode, as returned by <code>getAnchorFlags</code>.
   *
   * @return true if both the label bounds and position could be obtained, false otherwise.
   */
  public static boolean ensureLabelSizeAndLocation(CollectedLabel aCollectedLabel, ILcdGXYContext aLabelContext, Graphics aGraphics, int aAnchorFlags) {
    boolean result = true;
    double[] angle = new double[1];
    // Nothing is measured when both the dimension and the offset are already set, and the method
    // then returns true. A single measurement feeds both values, so only the missing ones are
    // written.
    if (aCollectedLabel.getLabelDimension() == null || aCollectedLabel.getLabelAnchorOffset() == null) {
      LabelLocation labelLocation = createBaseLocation(aCollectedLabel, aLabelContext.getGXYView());

      Rectangle bounds = new Rectangle();
      if (!measureLabel(aLabelContext.getGXYLayer(), aCollectedLabel.getLabelIdentifier().getDomainObject(), labelLocation, aCollectedLabel, aGraphics,
                        aLabelContext, bounds, angle, aAnchorFlags)) {
        bounds = null;
      }

      // Only the dimension's width and height are kept; the bounds position is used only for the
      // anchor offset below.
      if (aCollectedLabel.getLabelDimension() == null) {
        if (bounds != null) {
          aCollectedLabel.setLabelDimension(new Dimension(bounds.getBounds().width, bounds.getBounds().height));
        } else {
          aCollectedLabel.setLabelDimension(null);
          result = false;
        }
      }

      if (aCollectedLabel.getLabelAnchorOffset() == null) {
        Point anchorPoint = computeAnchorPoint(aLabelContext.getGXYLayer(), aCollectedLabel.getLabelIdentifier().getDomainObject(), labelLocation,
                                               aCollectedLabel, aGraphics, aLabelContext);
        if (anchorPoint == null || bounds == null) {
          // On failure the offset is set to (0, 0), not null, so later calls see it as set and do
          // not retry. A failed dimension stays null and is computed again next time.
          aCollectedLabel.setLabelAnchorOffset(new Point(0, 0));
          result = false;
        } else {
          // The anchor offset is the anchor point relative to the top-left of the measured bounds.
          // For example, an anchor at (120, 80) with bounds starting at (100, 60) gives an offset
          // of (20, 20).
          anchorPoint.x -= bounds.x;
          anchorPoint.y -= bounds.y;
          aCollectedLabel.setLabelAnchorOffset(anchorPoint);
        }
      }
    }
    return result;
  }

  /**
   * Ensures that the label bounds have been properly set, i.e. if bounds are
   * not yet set, it tries to compute the bounds.
   *
   * If it fails the dimension is set to null.
   *
   * @param aCollectedLabel a label.
   * @param aLabelContext a GXYContext.
   * @param aGraphics a Graphics object.
   * @param aAnchorFlags the anchor point mode, as returned by <code>getAnchorFlags</code>.
   *
   * @return true if the label bounds could be obtained, false otherwise.
   */
  public static boolean ensureLabelSize(CollectedLabel aCollectedLabel, ILcdGXYContext aLabelContext, Graphics aGraphics, int aAnchorFlags) {
    double[] angle = new double[1];
    if (aCollectedLabel.getLabelDimension() == null) {
      LabelLocation labelLocation = createBaseLocation(aCollectedLabel, aLabelContext.getGXYView());

      Rectangle bounds = new Rectangle();
      if (!measureLabel(aLabelContext.getGXYLayer(), aCollectedLabel.getLabelIdentifier().getDomainObject(), labelLocation, aCollectedLabel, aGraphics,
                        aLabelContext, bounds, angle, aAnchorFlags)) {
        bounds = null;
      }

      // The dimension is reset to null on failure, so a later call measures it again.
      if (bounds == null) {
        aCollectedLabel.setLabelDimension(null);
        return false;
      } else {
        aCollectedLabel.setLabelDimension(new Dimension(bounds.getBounds().width, bounds.getBounds().height));
      }
    }
    return true;
  }

  /**
   * Ensures that the label positions have been properly set, i.e. if the
   * anchor offset is not yet set, it tries to compute the anchor offset.
   *
   * @param aCollectedLabel a label.
   * @param aLabelContext a GXYContext.
   * @param aGraphics a Graphics object.
   * @param aAnchorFlags the anchor point mode, as returned by <code>getAnchorFlags</code>.
   *
   * @return true if the label positions could be obtained, false otherwise.
   */
  public static boolean ensureLabelLocation(CollectedLabel aCollectedLabel, ILcdGXYContext aLabelContext, Graphics aGraphics, int aAnchorFlags) {
    double[] angle = new double[1];
    // This measures the label only to get its bounds origin. The dimension is not changed.
    if (aCollectedLabel.getLabelAnchorOffset() == null) {
      LabelLocation labelLocation = createBaseLocation(aCollectedLabel, aLabelContext.getGXYView());

      Rectangle bounds = new Rectangle();
      if (!measureLabel(aLabelContext.getGXYLayer(), aCollectedLabel.getLabelIdentifier().getDomainObject(), labelLocation, aCollectedLabel, aGraphics,
                        aLabelContext, bounds, angle, aAnchorFlags)) {
        bounds = null;
      }

      Point anchorPoint = computeAnchorPoint(aLabelContext.getGXYLayer(), aCollectedLabel.getLabelIdentifier().getDomainObject(), labelLocation, aCollectedLabel,
                                             aGraphics, aLabelContext);
      if (anchorPoint == null || bounds == null) {
        // The (0, 0) fallback marks the offset as set, as in ensureLabelSizeAndLocation.
        aCollectedLabel.setLabelAnchorOffset(new Point(0, 0));
        return false;
      } else {
        anchorPoint.x -= bounds.x;
        anchorPoint.y -= bounds.y;
        aCollectedLabel.setLabelAnchorOffset(anchorPoint);
      }
    }
    return true;
  }

  /**
   * Updates the interactive flag of the given label.
   *
   * @param aLabel a label.
   * @param aGXYContext a GXYContext.
   */
  public static void updateInteractiveFlag(CollectedLabel aLabel, ILcdGXYContext aGXYContext) {
    // The location is read without cloning because only its interactive flag is used.
    aLabel.setInteractiveLabel(getLabelLocation(aLabel, aGXYContext.getGXYView(), false).isInteractiveLabel());
  }

  /**
   * Calculates the bounds of a label represented by a <code>CollectedLabel</code> instance.
   *
   * @param aLayer the layer that contains the domain object corresponding to the label.
   * @param aDomainObject the domain object corresponding to the label.
   * @param aLocation the location of the label.
   * @param aCollectedLabel the label for which bounds will be calculated.
   * @param aGraphics a graphics instance.
   * @param aGXYContext a GXYContext instance.
   * @param aBounds receives the computed label bounds.
   * @param aAngle receives the computed label angle at index 0.
   * @param aAnchorFlags the anchor point mode, as returned by <code>getAnchorFlags</code>.
   * @return <code>true</code> if the label can be measured and false otherwise.
   */
  private static boolean measureLabel(ILcdGXYLayer aLayer, Object aDomainObject, LabelLocation aLocation, CollectedLabel aCollectedLabel, Graphics aGraphics, ILcdGXYContext aGXYContext,
                                      Rectangle aBounds, double[] aAngle, int aAnchorFlags) {
    try {
      GXYLabelPainter painter = aLayer.getGXYLabelPainter(aDomainObject);
      LabelPainterAdapter adapter = new LabelPainterAdapter(painter);
      // unspecified indices (-1) are measured as index 0
      int labelIndex = aCollectedLabel.getLabelIdentifier().getLabelIndex();
      int subLabelIndex = aCollectedLabel.getLabelIdentifier().getSubLabelIndex();
      // Measurement needs concrete indices, so index 0 stands in for -1.
      if (labelIndex == -1) {
        labelIndex = 0;
      }
      if (subLabelIndex == -1) {
        subLabelIndex = 0;
      }
      adapter.setLabelIndex(labelIndex);
      adapter.setSubLabelIndex(subLabelIndex);
      adapter.setLabelLocation(aLocation);
      aAngle[0] = adapter.labelBoundsSFCT(aGraphics, aAnchorFlags, aGXYContext, aBounds);
    } catch (TLcdNoBoundsException e) {
      return false;
    }
    return true;
  }

  /**
   * Calculates the base anchor point of a label represented by a <code>CollectedLabel</code> instance.
   *
   * @param aLayer the layer that contains the domain object corresponding to the label.
   * @param aDomainObject the domain object corresponding to the label.
   * @param aLocation the location of the label.
   * @param aCollectedLabel the label for which bounds will be calculated.
   * @param aGraphics a graphics instance.
   * @param aGXYContext a GXYContext instance.
   *
   * @return the base anchor point, null if the label could not be measured.
   */
  private static Point computeAnchorPoint(ILcdGXYLayer aLayer, Object aDomainObject, LabelLocation aLocation, CollectedLabel aCollectedLabel, Graphics aGraphics, ILcdGXYContext
      aGXYContext) {
    try {
      GXYLabelPainter painter = aLayer.getGXYLabelPainter(aDomainObject);
      LabelPainterAdapter adapter = new LabelPainterAdapter(painter);
      // Unlike measureLabel, this passes the label and sublabel indices unchanged, including -1.
      adapter.setLabelIndex(aCollectedLabel.getLabelIdentifier().getLabelIndex());
      adapter.setSubLabelIndex(aCollectedLabel.getLabelIdentifier().getSubLabelIndex());
      adapter.setLabelLocation(aLocation);
      Point result = new Point();
      // The label anchor is always computed with mode 17, whatever the anchor flags used for the
      // bounds.
      adapter.labelAnchorPointSFCT(aGraphics, 17, aGXYContext, result);
      return result;
    } catch (TLcdNoBoundsException e) {
      // A null result makes callers fall back to a (0, 0) offset.
      return null;
    }
  }

  /**
   * Returns the location of the label wrapped by a <code>CollectedLabel</code> instance.
   *
   * @param aCollectedLabel the label for which the location will be returned.
   * @param aGXYView the view in which the label will be drawn.
   * @param aClone whether or not the location will be cloned.
   *
   * @return the label location, null if a cloning error occurred.
   */
  private static LabelLocation getLabelLocation(CollectedLabel aCollectedLabel, ILcdGXYView aGXYView, boolean aClone) {
    try {
      LabelLocation locationPrototype = aCollectedLabel.getLabelLocationPrototype();
      // A prototype stored on the label takes precedence over the layer's locations. Cloning lets
      // callers change the result without affecting the prototype.
      if (locationPrototype != null) {
        if (aClone) {
          locationPrototype = (LabelLocation) locationPrototype.clone();
        }
        return locationPrototype;
      } else {
        // A non-editable layer without a prototype gives null.
        if (!(aCollectedLabel.getCollectedObject().getLayer() instanceof EditableLabelsLayer)) {
          return locationPrototype;
        } else {
          EditableLabelsLayer layer = (EditableLabelsLayer) aCollectedLabel.getCollectedObject().getLayer();
          return computeDefaultLocation(aCollectedLabel, layer, aGXYView);
        }
      }
    } catch (CloneNotSupportedException e1) {
      // A prototype that cannot be cloned also gives null.
      return null;
    }
  }

  /**
   * Computes the default location for a given label, in a given layer, and a
   * given view.
   *
   * @param aCollectedLabel a label.
   * @param aLayer a layer.
   * @param aGXYView a view.
   *
   * @return the default location for a given label, in a given layer, and a given view.
   */
  private static LabelLocation computeDefaultLocation(CollectedLabel aCollectedLabel, EditableLabelsLayer aLayer, ILcdGXYView aGXYView) {
    LabelLocationSource parentLabelLocations = aLayer.getLabelLocations();
    LabelLocation parentLabelLocation = parentLabelLocations.createLabelLocation();
    // This starts from the layer's default location. If the layer also holds a stored location for
    // this label, only its interactive flag is copied over; its position is not used.
    parentLabelLocations.getDefaultLabelLocationSFCT(aCollectedLabel.getLabelIdentifier().getDomainObject(), aCollectedLabel.getLabelIdentifier().getLabelIndex(),
                                                     aCollectedLabel.getLabelIdentifier().getSubLabelIndex(), aGXYView, parentLabelLocation);

    LabelLocation retiredLabelLocation = parentLabelLocations.createLabelLocation();
    if (parentLabelLocations.getLabelLocationSFCT(aCollectedLabel.getLabelIdentifier().getDomainObject(), aCollectedLabel.getLabelIdentifier().getLabelIndex(),
                                                  aCollectedLabel.getLabelIdentifier().getSubLabelIndex(), aGXYView, retiredLabelLocation)) {
      // The interactive flag comes from the stored location only when the source reports one;
      // otherwise the default's flag is kept.
      parentLabelLocation.setInteractiveLabel(retiredLabelLocation.isInteractiveLabel());
    }
    return parentLabelLocation;
  }

  /**
   * Returns a clone of the label location of the label wrapped by a <code>CollectedLabel</code> instance,
   * with no parent bounds, location index -1, location (0, 0) and 0 rotation.
   *
   * @param aCollectedLabel the label for which the location will be returned.
   * @param aGXYView the view in which the label will be drawn.
   *
   * @return a clone of the base label location.
   */
  private static LabelLocation createBaseLocation(CollectedLabel aCollectedLabel, ILcdGXYView aGXYView) {
    // The location is cloned so that resetting it does not change the label's stored prototype.
    // Parent bounds, location index, position and rotation are cleared so the measured size does
    // not depend on the label's current placement.
    LabelLocation location = getLabelLocation(aCollectedLabel, aGXYView, true);
    location.setParentBounds(null, 0.0);
    location.setLocationIndex(-1);
    location.setLocationX(0f);
    location.setLocationY(0f);
    location.setRotation(0.0);
    return location;
  }
}
