package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import com.luciad.internal.util.LabelLocationDelegate;
import com.luciad.internal.view.d.offsetlabel.OffsetLabelPlacer;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.LabelLocation;
import com.luciad.view.LabelManager;
import com.luciad.view.ObjectLocator;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.graphics.GXYLabelEditor2;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.labeling.algorithm.LabelingAlgorithm;
import com.luciad.view.gxy.labeling.util.LabelCollectionSupport;
import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.CollectedObject;
import com.luciad.view.labeling.core.LabelCollection;
import com.luciad.view.labeling.core.LabelContainer;
import com.luciad.view.labeling.core.LabelPlacement;
import com.luciad.view.placement.PlacementHandler;

/**
 * <p>Base class for labeling algorithms that delegates the label placement to an {@link OffsetLabelPlacer},
 * which calls back the abstract factory methods of this class.</p>
 */
public abstract class LabelingAlgorithmSettings implements LabelingAlgorithm {

  /**
   * Always bound to this instance; clone gives the copy its own adapter, so the copy's placements
   * call the copy's factory methods.
   */
  private OffsetLabelPlacer<ILcdGXYView> labelingHelper;

  protected LabelingAlgorithmSettings() {
    labelingHelper = new LabelingAlgorithmAdapter(this);
  }

  /**
   * When disabled, collectLabelInfo only builds the label set, with no anchor points and no
   * previous placements.
   */
  void setPlacementEnabled(boolean aValue) {
    labelingHelper.setEnabled(aValue);
  }

  /**
   * Clones the label placer.
   */
  @Override
  public LabelingAlgorithmSettings clone() {
    try {
      LabelingAlgorithmSettings copy = (LabelingAlgorithmSettings) super.clone();
      copy.labelingHelper = new LabelingAlgorithmAdapter(copy);
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  @Override
  public LabelCollection collectLabelInfo(List<ObjectLocator> aLabelIndices, Graphics aGraphics, ILcdGXYView aView) {
    // Always built; the remaining collection steps run only when placement is enabled.
    LabelCollection labelCollection = LabelCollectionSupport.buildLabelSet(aLabelIndices, aView);
    if (labelingHelper.isEnabled()) {
      LabelCollectionSupport.updateAnchorPoints(labelCollection, aView, aGraphics);

      DeltaGXYContext context = new DeltaGXYContext();
      for (CollectedLabel label : labelCollection.getLabels()) {
        CollectedObject infoObject = label.getCollectedObject();
        // Only editable-label layers keep label locations. Other labels get no previous placement,
        // painted flag or parent.
        if (!(infoObject.getLayer() instanceof EditableLabelsLayer)) {
          continue;
        }

        EditableLabelsLayer layer = (EditableLabelsLayer) infoObject.getLayer();
        LabelManager labelLocations = layer.getLabelLocations();
        // Filled in place by getLabelLocationSFCT. The parent is read from it even when no
        // location was found.
        LabelLocation previousLabelLocation = labelLocations.createLabelLocation();
        boolean hasLocation = labelLocations.getLabelLocationSFCT(label.getLabelIdentifier().getDomainObject(), label.getLabelIdentifier().getLabelIndex(), label.getLabelIdentifier().getSubLabelIndex(), aView, previousLabelLocation);
        ObjectLocator parent = previousLabelLocation.getParentLabel();
        LabelPlacement previousLabelPlacement = null;
        if (!hasLocation) {
          previousLabelLocation = null;
        }
        // The painted flag is recorded whether or not a location exists.
        boolean previousPainted = labelLocations.isPainted(label.getLabelIdentifier().getDomainObject(), label.getLabelIdentifier().getLabelIndex(), label.getLabelIdentifier().getSubLabelIndex(), aView);

        if (previousLabelLocation != null) {
          previousLabelPlacement = new LabelPlacement(label);
          previousLabelPlacement.setLabelLocation(previousLabelLocation);
        }
        label.setPreviousLabelPlacement(previousLabelPlacement);
        label.setPreviousPainted(previousPainted);
        label.setParentLabelIdentifier(parent);

        if (previousLabelLocation != null) {
          try {
            ILcdGXYLayer gxyLayer = (ILcdGXYLayer) infoObject.getLayer();

            // The context is reset only when the layer changes, so consecutive labels of one layer
            // reuse it.
            if (context.getGXYLayer() != gxyLayer) {
              context.reset(gxyLayer, aView);
            }

            GXYLabelPainter labelPainter = gxyLayer.getGXYLabelPainter(infoObject.getDomainObject());
            // Without a painter, the previous placement is kept without bounds.
            if (labelPainter == null) {
              continue;
            }

            LabelLocationDelegate delegatePainter = new LabelLocationDelegate(labelPainter);
            delegatePainter.setLabelIndex(label.getLabelIdentifier().getLabelIndex());
            delegatePainter.setSubLabelIndex(label.getLabelIdentifier().getSubLabelIndex());
            delegatePainter.setLabelLocation(previousLabelLocation);

            Rectangle newLabelBounds = new Rectangle();
            double angle = delegatePainter.labelBoundsSFCT(aGraphics, 17,
                                                           context, newLabelBounds);
            // previousLabelPlacement is never null here, because it is created whenever
            // previousLabelLocation is non-null.
            Objects.requireNonNull(previousLabelPlacement).setBounds(newLabelBounds, angle);

            Point anchor = new Point();

            // Needs both an object anchor and a label anchor; otherwise the bounds stay absolute.
            if (label.getCollectedObject().getObjectAnchorPoint() != null && previousLabelPlacement.getLabelLocation().getAnchorPoint(anchor)) {

              previousLabelPlacement.getLabelLocation().setParentBounds(null, 0);

              // Unless edit mode bit 0x10 is set, store the bounds relative to the anchor point.
              if ((previousLabelPlacement.getLabelLocation().getLabelEditMode() & 0x10) == 0) {
                // For example, bounds at x 130 with an anchor at x 100 are stored as x 30.
                previousLabelPlacement.setX(previousLabelPlacement.getX() - anchor.x);
                previousLabelPlacement.setY(previousLabelPlacement.getY() - anchor.y);
              }
            }
          } catch (TLcdNoBoundsException e) {
            // The bounds could not be computed; the placement is kept without them.
          }
        }
      }
    }

    Logger logger = LoggerFactory.getLogger(getClass());
    if (logger.isTraceEnabled()) {
      logger.trace("Collected info about " + labelCollection.getLabels().size() + " labels");
    }
    return labelCollection;
  }

  /**
   * Logs at most one warning per call, for the first locator whose painter is not a
   * GXYLabelEditor2; a null painter also fails this check. Every layer must be a GXYLayer, or the
   * cast fails.
   */
  void warnIfUnsupportedPainters(List<ObjectLocator> aLabelIndices) {
    for (ObjectLocator locator : aLabelIndices) {
      ILcdGXYLayer layer = (ILcdGXYLayer) locator.getLayer();
      GXYLabelPainter painter = layer.getGXYLabelPainter(locator.getDomainObject());
      if (!(painter instanceof GXYLabelEditor2)) {
        Logger logger = LoggerFactory.getLogger(getClass());
        logger.warn(getClass().getName() + " only works in combination with ILcdGXYLabelPainter2, not " + painter + ". " + "Consider using TLcdGXYLabelPainterLocationLabelingAlgorithm instead.");
        break;
      }
    }
  }

  @Override
  public final List<LabelPlacement> computeLabelPlacements(LabelCollection aLabelCollection, LabelContainer aLabelContainer, ILcdGXYView aView) {
    // The placer calls back createLabelIterator, createLabelPlacementIterator and
    // createLabelPlacementEvaluator through the adapter. Because this method is final, subclasses
    // change placement only through those three factory methods.
    return labelingHelper.placeLabels(
        aLabelCollection,
        aLabelContainer,
        aView
    );
  }

  /**
   * Returns an iterator that iterates over the CollectedLabel objects to place.
   *
   * @param aLabelCollection the set of labels to iterate over.
   * @param aContainer       the label container, on which information about already painted labels, and currently
   *                         selected locations can be requested.
   * @param aView            the view that is being labeled.
   * @return an iterator that iterates over CollectedLabel objects.
   */
  protected abstract Iterator<CollectedLabel> createLabelIterator(LabelCollection aLabelCollection, LabelContainer aContainer, ILcdGXYView aView);

  /**
   * Returns an iterator that iterates over LabelPlacement objects, for the current label.
   *
   * @param aCollectedLabel  the label to iterate over.
   * @param aLabelCollection a {@link LabelCollection}.
   * @param aContainer       the label container, on which information about already painted labels, and currently
   *                         selected locations can be requested.
   * @param aView            the view that is being labeled.
   * @return an iterator that iterates over LabelPlacement objects.
   */
  protected abstract Iterator<LabelPlacement> createLabelPlacementIterator(CollectedLabel aCollectedLabel, LabelCollection aLabelCollection, LabelContainer aContainer, ILcdGXYView aView);

  /**
   * <p>Returns a placement evaluator that decides on the visibility state of a label.</p>
   *
   * @param aLabelCollection the set of collected labels to iterate over.
   * @param aContainer       the label container, on which information about already painted labels, and currently
   *                         selected locations can be requested.
   * @param aView            the view that is being labeled.
   * @return the object that will be notified of the outcome of a new placement.
   */
  protected abstract PlacementHandler createLabelPlacementEvaluator(LabelCollection aLabelCollection,
                                                                    LabelContainer aContainer,
                                                                    ILcdGXYView aView);
}
