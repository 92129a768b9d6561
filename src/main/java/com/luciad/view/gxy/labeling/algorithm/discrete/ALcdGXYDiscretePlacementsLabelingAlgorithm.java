package com.luciad.view.gxy.labeling.algorithm.discrete;

import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.internal.view.labeling.algorithm.discrete.AbstractOffsetLabelAlgorithm;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainter2;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;
import com.luciad.view.gxy.labeling.util.TLcdGXYCollectedLabelInfoUtil;
import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfo;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfoList;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabeledObjectInfo;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;
import com.luciad.view.labeling.algorithm.discrete.ILcdLabelPlacementEvaluator;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

/**
 * <p>This abstract class is the base class for specialized <code>ILcdGXYLabelingAlgorithm</code> implementations,
 * which need a 'plugable' way to generate placements of labels.</p>
 */
public abstract class ALcdGXYDiscretePlacementsLabelingAlgorithm
    implements ILcdGXYLabelingAlgorithm {

  /**
   * The adapter holds a reference to this algorithm, so a clone needs its own adapter or its
   * placements would come from the original's factory methods.
   */
  private AbstractOffsetLabelAlgorithm<ILcdGXYView> helper = new LabelingAlgorithmAdapter( this );

  void setSupportStickyAndOffsetLabels(boolean aSupportStickyAndOffsetLabels) {
    helper.setSupportStickyAndOffsetLabels( aSupportStickyAndOffsetLabels );
  }
  
  /**
   * Returns a clone of this ALcdGXYDiscretePlacementsLabelingAlgorithm object.
   * @return a clone of this ALcdGXYDiscretePlacementsLabelingAlgorithm object.
   */
  @Override
  public ALcdGXYDiscretePlacementsLabelingAlgorithm clone() {
    try {
      ALcdGXYDiscretePlacementsLabelingAlgorithm result = (ALcdGXYDiscretePlacementsLabelingAlgorithm) super.clone();
      // Rebinds the helper to the clone; the shallow copy from super.clone() would still point at
      // the original instance.
      result.helper = new LabelingAlgorithmAdapter( result );
      result.helper.setSupportStickyAndOffsetLabels( helper.isSupportStickyAndOffsetLabels() );
      return result;
    }
    catch (CloneNotSupportedException e) {
      // Reached only when a subclass makes super.clone() throw; callers then get an unchecked
      // exception instead of a checked one.
      throw new RuntimeException( "Cloning is not supported for this object : " + this );
    }
  }

  /**
   * <p>Collects various types of information for a list of labels to be placed. This information is retrieved in steps, through
   * various calls to the <code>addXXXDataSFCT</code> methods of the <code>TLcdGXYCollectedLabelInfoUtil</code> class.
   * That allows other algorithms to reuse some of this retrieved information.</p>
   * <p>When sticky and offset labels are supported, it will add the object anchor point data
   * by <code>addObjectAnchorPointDataSFCT</code>, and the previous placement and painted state of each label
   * of an <code>ILcdGXYEditableLabelsLayer</code>.</p>
   *
   * @param aLabelsToCollect a <code>List</code> of <code>TLcdLabelIdentifier</code>s that specify the labels to be painted
   * @param aGraphics a <code>Graphics</code> object to be used in case some of the label painters require this
   * @param aGXYView the GXY view for which the label information is collected
   * @return a <code>TLcdCollectedLabelInfoList</code> with the requested collected labeling information
   *
   * @see #checkLabelPainters(java.util.List)
   */
  @Override
  public TLcdCollectedLabelInfoList collectLabelInfo(List<TLcdLabelIdentifier> aLabelsToCollect, java.awt.Graphics aGraphics, com.luciad.view.gxy.ILcdGXYView aGXYView) {

    TLcdCollectedLabelInfoList label_infos = TLcdGXYCollectedLabelInfoUtil.createCollectedLabelInfoList(aLabelsToCollect, aGXYView);

    // only collect previous placements when sticky and offset labels are supported
    if( helper.isSupportStickyAndOffsetLabels() ) {
      TLcdGXYCollectedLabelInfoUtil.addObjectAnchorPointDataSFCT(label_infos, aGXYView, aGraphics);

      TLcdGXYContext context = new TLcdGXYContext();
      for (TLcdCollectedLabelInfo label : label_infos.getLabels()) {
        TLcdCollectedLabeledObjectInfo labeled_object = label.getLabeledObject();
        // Only editable-labels layers keep earlier label locations, so labels of other layers get
        // no previous placement, painted state or parent label.
        if (labeled_object.getLayer() instanceof ILcdGXYEditableLabelsLayer) {
          ALcdLabelLocations label_locations = ((ILcdGXYEditableLabelsLayer)labeled_object.getLayer()).getLabelLocations();
          TLcdLabelLocation previous_location = label_locations.createLabelLocation();
          boolean was_present = label_locations.getLabelLocationSFCT(
              label.getLabelIdentifier().getDomainObject(),
              label.getLabelIdentifier().getLabelIndex(),
              label.getLabelIdentifier().getSubLabelIndex(),
              aGXYView, previous_location);

          // The parent label is read before the presence check, so it is stored even when no
          // earlier location existed.
          TLcdLabelIdentifier parent_label = previous_location.getParentLabel();

          // A location that was not present is dropped, so the label's previous placement ends up
          // null.
          if (!was_present) {
            previous_location = null;
          }
          boolean was_painted = label_locations.isPainted(
              label.getLabelIdentifier().getDomainObject(),
              label.getLabelIdentifier().getLabelIndex(),
              label.getLabelIdentifier().getSubLabelIndex(), aGXYView);
          TLcdLabelPlacement previous_placement = null;
          if (previous_location != null) {
            // we'll compute the bounds, but we'll have to relocate the label, as it's interactive and currently positioned at a different location.
            // What we need to look for, is where the label would have been located without the interaction, i.e. how would the painter paint at the
            // specified relative position
            previous_placement = new TLcdLabelPlacement( label );
            previous_placement.setLabelLocation( previous_location );
          }
          label.setPreviousLabelPlacement( previous_placement );
          label.setPreviousPainted( was_painted );
          label.setParentLabelIdentifier(parent_label);

          // Bounds are computed only for labels with a previous placement, so previous_placement
          // is non-null in this block.
          if (previous_location != null) {
            try {
              ILcdGXYLayer layer = (ILcdGXYLayer) labeled_object.getLayer();
              // The context is reset only when the layer changes, which saves work when
              // consecutive labels share a layer.
              if (context.getGXYLayer() != layer) {
                context.resetFor(layer, aGXYView);
              }

              ILcdGXYLabelPainter painter = layer.getGXYLabelPainter(labeled_object.getDomainObject());
              // Without a painter the bounds stay unset, but the previous placement, painted state
              // and parent label were already stored above.
              if (painter == null) {
                // no painter, ignore.
                continue;
              }

              TLinHandyLabelPainter handy_painter = new TLinHandyLabelPainter(painter);
              handy_painter.setLabelIndex(label.getLabelIdentifier().getLabelIndex());
              handy_painter.setSubLabelIndex(label.getLabelIdentifier().getSubLabelIndex());
              handy_painter.setLabelLocation(previous_location);
              Rectangle bounds = new Rectangle();
              // The rotation returned with the bounds is kept in the placement together with them.
              double rotation = handy_painter.labelBoundsSFCT(aGraphics, 17, context, bounds);

              previous_placement.setBounds(bounds,rotation);

              Point old_anchor_point = new Point();
              // The offset is made relative only when both the object anchor point and the stored
              // location's anchor point are known.
              if (label.getLabeledObject().getObjectAnchorPoint() != null && previous_placement.getLabelLocation().getAnchorPoint(old_anchor_point)) {
                // reset the interactive offset, relative to the old anchor point
                previous_placement.getLabelLocation().setParentBounds(null, 0);
                // When bit 0x10 of the edit mode is set, the placement keeps its absolute
                // coordinates. Otherwise an anchor at (100, 50) with bounds at (130, 40) gives a
                // relative placement of (30, -10).
                if((previous_placement.getLabelLocation().getLabelEditMode() & 0x10) == 0) {
                  previous_placement.setX(previous_placement.getX() - old_anchor_point.x);
                  previous_placement.setY(previous_placement.getY() - old_anchor_point.y);
                }
              }
            }
            catch (com.luciad.util.TLcdNoBoundsException e) {
              // should not occur.
            }
          }
        }
      }
    }
    // The logger is looked up by the runtime class, so trace output appears under the concrete
    // subclass.
    ILcdLogger logger = TLcdLoggerFactory.getLogger ( getClass () );
    if (logger.isTraceEnabled()) {
      logger.trace( "Collected info about " + label_infos.getLabels().size() + " labels");
    }
    
    return label_infos;
  }

  /**
   * Checks if the label painters of the labels specified in <code>aLabelsToCollect</code> are
   * instances of <code>ILcdGXYLabelPainter2</code>. If some of them are not, a warning will be logged.
   * @param aLabelsToCollect the list of label identifiers
   */
  void checkLabelPainters( List<TLcdLabelIdentifier> aLabelsToCollect ) {
    for (TLcdLabelIdentifier label: aLabelsToCollect) {
      ILcdGXYLayer layer = (ILcdGXYLayer) label.getLayer();
      
      ILcdGXYLabelPainter label_painter = layer.getGXYLabelPainter(label.getDomainObject());
      
      // A null painter is also reported, because null is not an instance of ILcdGXYLabelPainter2.
      if ( !(label_painter instanceof ILcdGXYLabelPainter2) ) {
        ILcdLogger logger = TLcdLoggerFactory.getLogger ( getClass () );
        logger.warn( getClass().getName()
                     + " only works in combination with ILcdGXYLabelPainter2, not " + label_painter + ". Consider using " +
                     "TLcdGXYLabelPainterLocationLabelingAlgorithm instead." );
        // Only the first offending painter is reported, so the log gets one warning per call.
        break;
      }
    }
  }

  /**
   * <p>Computes the <code>TLcdLabelPlacement</code>s representing the 'optimal' label placement, given the label and layout information obtained from the
   * input collected label infos list.</p>
   *
   * @param aLabelInfoList a <code>TLcdCollectedLabelInfoList</code> instance containing information about available labels and properties of these labels.
   * @param aView the <code>ILcdView</code> instance for which to generate a label placement
   * @param aLabelConflictChecker a <code>ILcdLabelConflictChecker</code> instance, used to check each <code>TLcdLabelPlacement</code> instance for
   * conflicts with labels used previously.
   * @return an <code>List</code> with <code>TLcdLabelPlacement</code> instances representing the 'optimal' label placement, given the information
   * provided by the <code>TLcdCollectedLabelInfoList</code> instance.
   */
  @Override
  public final List<TLcdLabelPlacement> computeLabelPlacements( TLcdCollectedLabelInfoList aLabelInfoList,
                                                                ILcdLabelConflictChecker aLabelConflictChecker,
                                                                com.luciad.view.gxy.ILcdGXYView aView ) {
    // Final, so subclasses change placement behaviour only through the three factory methods the
    // helper calls back.
    return helper.placeLabels( aLabelInfoList, aLabelConflictChecker, aView );
  }

  /**
   * Returns an <code>Iterator</code> iterating over the <code>TLcdCollectedLabelInfo</code>
   * objects that have to be processed.
   * @param aCollectedLabelInfoList the list of <code>TLcdCollectedLabelInfo</code> containing
   *                                the properties of labels
   * @param aLabelConflictChecker label conflict checker
   * @param aView the view
   * @return an <code>Iterator</code> iterating over the <code>TLcdCollectedLabelInfo</code>
   *         objects that have to be processed
   */
  protected abstract Iterator<TLcdCollectedLabelInfo> createLabelIterator( TLcdCollectedLabelInfoList aCollectedLabelInfoList,
                                                                           ILcdLabelConflictChecker aLabelConflictChecker,
                                                                           com.luciad.view.gxy.ILcdGXYView aView );

  /**
   * Returns an <code>Iterator</code> for iterating over different placements
   * that can be assigned to the given label.
   * @param aLabel a label
   * @param aCollectedLabelInfoList the list of <code>TLcdCollectedLabelInfo</code> containing
   *                                the properties of labels
   * @param aLabelConflictChecker the label conflict checker
   * @param aView the view
   * @return an <code>Iterator</code> iterating over different placements that
   * can be assigned to the given label
   */
  protected abstract Iterator<TLcdLabelPlacement> createLabelPlacementIterator( TLcdCollectedLabelInfo aLabel,
                                                                                TLcdCollectedLabelInfoList aCollectedLabelInfoList,
                                                                                ILcdLabelConflictChecker aLabelConflictChecker,
                                                                                ILcdGXYView aView );

  /**
   * Returns an <code>ILcdLabelPlacementEvaluator</code> that computes the cost
   * of a label placement configuration.
   * @param aCollectedLabelInfoList the list of <code>TLcdCollectedLabelInfo</code> containing
   *                                the properties of labels
   * @param aLabelConflictChecker the label conflict checker
   * @param aView the view
   * @return an <code>ILcdLabelPlacementEvaluator</code> that computes the cost
   * of a label placement configuration
   */
  protected abstract ILcdLabelPlacementEvaluator createLabelPlacementEvaluator( TLcdCollectedLabelInfoList aCollectedLabelInfoList,
                                                                                ILcdLabelConflictChecker aLabelConflictChecker,
                                                                                ILcdGXYView aView );

  /**
   * Bridges the generic support class to the GXY-typed factory methods; the casts assume every
   * view passed in is an ILcdGXYView.
   */
  private static class LabelingAlgorithmAdapter extends
                                                 AbstractOffsetLabelAlgorithm {
    private final ALcdGXYDiscretePlacementsLabelingAlgorithm algorithm;

    public LabelingAlgorithmAdapter( ALcdGXYDiscretePlacementsLabelingAlgorithm aAlgorithm ) {
      algorithm = aAlgorithm;
    }

    protected Iterator<TLcdCollectedLabelInfo> createLabelIterator( TLcdCollectedLabelInfoList aLabelInfoList,
                                                                    ILcdLabelConflictChecker aBoundsConflictChecker,
                                                                    ILcdGXYView aView ) {
      return algorithm.createLabelIterator( aLabelInfoList, aBoundsConflictChecker, aView );
    }

    protected Iterator<TLcdLabelPlacement> createLabelPlacementIterator( TLcdCollectedLabelInfo aLabel,
                                                                         TLcdCollectedLabelInfoList aLabelInfoList,
                                                                         ILcdLabelConflictChecker aBoundsConflictChecker,
                                                                         ILcdGXYView aView ) {
      return algorithm.createLabelPlacementIterator( aLabel, aLabelInfoList, aBoundsConflictChecker, aView );
    }

    protected ILcdLabelPlacementEvaluator createLabelPlacementEvaluator( TLcdCollectedLabelInfoList aLabelInfoList,
                                                                         ILcdLabelConflictChecker aBoundsConflictChecker,
                                                                         ILcdGXYView aView ) {
      return algorithm.createLabelPlacementEvaluator( aLabelInfoList, aBoundsConflictChecker, aView );
    }

    @Override
    protected ILcdLabelPlacementEvaluator createPlacementEvaluator( TLcdCollectedLabelInfoList aLabelInfoList,
                                                                    ILcdLabelConflictChecker aBoundsConflictChecker,
                                                                    ILcdView aView ) {
      return createLabelPlacementEvaluator( aLabelInfoList, aBoundsConflictChecker, (ILcdGXYView) aView );
    }

    @Override
    protected Iterator createPlacementIterator( TLcdCollectedLabelInfo aLabel,
                                                TLcdCollectedLabelInfoList aLabelInfoList,
                                                ILcdLabelConflictChecker aBoundsConflictChecker,
                                                ILcdView aView ) {
      return createLabelPlacementIterator( aLabel, aLabelInfoList, aBoundsConflictChecker, (ILcdGXYView) aView );
    }

    @Override
    protected Iterator createLabelIterator( TLcdCollectedLabelInfoList aLabelInfoList,
                                                ILcdLabelConflictChecker aBoundsConflictChecker,
                                                ILcdView aView ) {
      return createLabelIterator( aLabelInfoList, aBoundsConflictChecker, (ILcdGXYView) aView );
    }
  }
}
