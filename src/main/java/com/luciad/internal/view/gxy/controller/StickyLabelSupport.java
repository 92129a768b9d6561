package com.luciad.internal.view.gxy.controller;

import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.internal.util.TLinLabelPainter2Util;
import com.luciad.util.ILcdAssoc;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLabelPainter2;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.controller.TLcdGXYSelectControllerModel2;
import com.luciad.view.gxy.labeling.util.TLcdGXYCollectedLabelInfoUtil;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * <p>Makes labels near view positions absolute and sticky, and records the changes so they can be undone.</p>
 */
public abstract class StickyLabelSupport {

  /**
   * Changes in the order they were applied; undoChanges replays them and then empties the list.
   */
  private List<LabelChange> changes = new ArrayList<LabelChange>();

  private ILcdFilter stickyLabelsFilter;
  /**
   * Output point for anchor computations in both the iterator and LabelChange.undo; every use
   * overwrites it.
   */
  private Point anchorPoint = new Point();

  private static final int defaultLabelMode = 1;
  /**
   * Set on each applyStickyLabels call and read by the iterator to decide whether to continue
   * after a touched label.
   */
  private boolean multipleLabels;
  private StickyLabelIterator labelIterator = new StickyLabelIterator();

  /**
   * Returns the optional ILcdFilter that restricts sticky labels to certain layers.
   */
  public ILcdFilter getStickyLabelsLayerFilter() {
    return stickyLabelsFilter;
  }

  /**
   * Sets an optional ILcdFilter to implement for only certain layers to get sticky labels.
   */
  public void setStickyLabelsLayerFilter(ILcdFilter aStickyLabelsLayerFilter) {
    this.stickyLabelsFilter = aStickyLabelsLayerFilter;
  }


  /**
   * Get the list of labels near a position
   * @param aX the view X coordinate of the position.
   * @param aY the view Y coordinate of the position.
   * @return An ILcdGXYLayerSubsetList with the labels near a position.
   */
  private ILcdGXYLayerSubsetList selectCandidatesAt(int aX, int aY) {
    // A 1x1 rectangle makes the candidate selection a point query at the given position.
    Rectangle bounds = new Rectangle(aX, aY, 1, 1);
    return getSelectControllerModel().selectionCandidates(getGXYView(), bounds,
                                                          TLcdGXYSelectControllerModel2.INPUT_MODE_POINT,
                                                          null,
                                                          TLcdGXYSelectControllerModel2.SELECT_BY_WHAT_LABELS_ON_CLICK,
                                                          TLcdGXYSelectControllerModel2.SELECT_HOW_CHOOSE);
  }


  /**
   * Applies sticky labels for the labels near a certain position, for one or multiple domain objects.
   * @param aX the view X coordinate of the position.
   * @param aY the view Y coordinate of the position.
   * @param aLayerSubsetList If not <code>null</code>, only this set of labels is used for sticking.
   * @param aUseFilter flag to decide to use the filter for filtering layers.
   * @param aMultipleLabels if true all touched labels are handled, otherwise iteration stops after the first touched label.
   */
  public void applyStickyLabelsAt(int aX, int aY, ILcdGXYLayerSubsetList aLayerSubsetList, boolean aUseFilter, boolean aMultipleLabels) {
    // When filtering is requested but no filter is set, no label is made sticky.
    if (aUseFilter && stickyLabelsFilter == null) {
      return;
    }
    if (aLayerSubsetList == null) {
      aLayerSubsetList = selectCandidatesAt(aX, aY);
    }
    applyStickyLabels(Arrays.asList(new Point[]{new Point(aX, aY)}), aLayerSubsetList, aUseFilter, aMultipleLabels);
  }

  /**
   * Applies sticky labels for the labels at certain positions, for one or multiple domain objects.
   * @param aPoints The view positions.
   * @param aLayerSubsetList only this set of labels is used for sticking.
   * @param aUseFilter flag to decide to use the filter for filtering layers.
   * @param aMultipleLabels if true all touched labels are handled, otherwise iteration stops after the first touched label.
   */
  public void applyStickyLabels(List<Point> aPoints, ILcdGXYLayerSubsetList aLayerSubsetList, boolean aUseFilter, boolean aMultipleLabels) {
    ILcdAssoc[] assocs = aLayerSubsetList.asAssocs();
    // An empty candidate list returns before any Graphics is obtained.
    if (assocs.length < 1) {
      return;
    }
    multipleLabels = aMultipleLabels;
    // The Graphics may be null; it is disposed in the finally block whatever happens in the loop.
    Graphics graphics = getGXYView().getGraphics();
    try {
      for (ILcdAssoc assoc : assocs) {
        Object key = assoc.getKey();
        if (key instanceof ILcdGXYEditableLabelsLayer) {
          ILcdGXYEditableLabelsLayer gxyLayer = (ILcdGXYEditableLabelsLayer) key;
          if (aUseFilter && !stickyLabelsFilter.accept(gxyLayer)) {
            continue;
          }
          Vector vector = (Vector) assoc.getValue();
          // An empty vector for a layer is treated as a broken contract of the select controller
          // model, not as "nothing to do".
          if (vector.size() < 1) {
            throw new IllegalStateException("The select controller model returned invalid selection candidates: the vector for layer [" + gxyLayer.getLabel() + "] contained no elements");
          }
          TLcdGXYContext gxyContext = new TLcdGXYContext(getGXYView(), gxyLayer);
          // Every position is stored at its own index in the context, so the touch test sees all
          // given points.
          for (int i = 0; i < aPoints.size(); i++) {
            Point point = aPoints.get(i);
            gxyContext.setX(point.x, i);
            gxyContext.setY(point.y, i);
          }
          for (int j = 0; j < vector.size(); j++) {
            Object object = vector.elementAt(j);
            labelIterator.iterate(graphics, gxyContext, object);
          }
        }
      }
    } finally {
      if (graphics != null) {
        graphics.dispose();
      }
    }
  }


  /**
   * Undo all changes made (sticky labels).
   */
  public void undoChanges() {
    // Undone in recording order; clearing afterwards makes a second call do nothing.
    for (Object alteredObject : changes) {
      LabelChange change = (LabelChange) alteredObject;
      change.undo();
    }
    changes.clear();
  }

  protected abstract ILcdGXYView getGXYView();

  protected abstract TLcdGXYSelectControllerModel2 getSelectControllerModel();

  /**
   * Makes each touched, painted label absolute and sticky; returning false stops the iteration.
   */
  private class StickyLabelIterator extends TLinLabelPainter2Util.LabelsPainterIterator {
    @Override
    public boolean next(TLinHandyLabelPainter aLabelPainter, int aLabelIndex, int aSubLabelIndex, ALcdLabelLocations aLabelLocations, Graphics aGraphics, ILcdGXYContext aGXYContext, Object aObject, boolean aWasLabelLocationPresent) {
      // Labels that are not painted or not touched are left unchanged and iteration continues.
      if (aLabelLocations.isPainted(aObject, aLabelIndex, aSubLabelIndex, aGXYContext.getGXYView()) &&
          aLabelPainter.isLabelTouched(aGraphics, defaultLabelMode, aGXYContext)) {
        // visible label and touched by mouse

        try {
          TLcdLabelLocation loc = aLabelPainter.getLabelLocation();
          // The anchor is taken before the edit mode changes, so it reflects where the label is
          // currently drawn.
          aLabelPainter.labelAnchorPointSFCT(aGraphics, defaultLabelMode, aGXYContext, anchorPoint);
          int absolute_x = anchorPoint.x;
          int absolute_y = anchorPoint.y;

          int editMode = loc.getLabelEditMode();
          // 0x10: absolute mode, 8: sticky mode
          boolean wasAbsolute = (editMode & 0x10) != 0;
          boolean wasSticky = (editMode & 8) != 0;

          // set mode to absolute & sticky
          editMode |= 0x10;
          editMode |= 8;
          loc.setLabelEditMode(editMode);

          // reset location and parentBounds to absolute location.
          ILcdGXYEditableLabelsLayer gxyLayer = (ILcdGXYEditableLabelsLayer) aGXYContext.getGXYLayer();
          int previousParent;
          if (gxyLayer.getGXYLabelPainter(aObject) instanceof ILcdGXYLabelPainter2) {
            // The previous index is kept in both branches so undo can restore it; only
            // ILcdGXYLabelPainter2 painters get the custom index -1.
            previousParent = loc.getLocationIndex();
            loc.setLocationIndex(-1); //point to custom location
          } else {
            previousParent = loc.getLocationIndex();
          }
          // The mask holds only the bits this call added. Example: a label already absolute but
          // not sticky gives a mask of 8, so undo clears sticky and leaves absolute mode and the
          // position alone.
          changes.add(new LabelChange(gxyLayer, aObject, aLabelIndex, aSubLabelIndex, (wasAbsolute ? 0 : 0x10) | (wasSticky ? 0 : 8),
                                      previousParent, aGXYContext.getGXYView()));
          // A label that was already absolute keeps its stored position.
          if (!wasAbsolute) {
            loc.setLocationX(absolute_x);
            loc.setLocationY(absolute_y);
          }

          // now make the parentBounds absolute
          TLcdGXYCollectedLabelInfoUtil.resolveParentBoundsSFCT(loc, aGXYContext, aGraphics, defaultLabelMode);
          gxyLayer.getLabelLocations().putLabelLocation(aObject, aLabelIndex, aSubLabelIndex, aGXYContext.getGXYView(), loc, 0);
          // Returning false here ends iteration after the first touched label when multiple labels
          // are not wanted.
          return multipleLabels;
        } catch (TLcdNoBoundsException e) {
          // The no-bounds exception is rethrown unchecked with only its message.
          throw new RuntimeException(e.getMessage());
        }
      }
      return true;
    }
  }

  /**
   * One recorded sticky change. Weak references keep a pending change from holding the layer,
   * object or view alive.
   */
  private class LabelChange {

    private WeakReference<ILcdGXYEditableLabelsLayer> layerRef;
    private WeakReference<Object> objectRef;
    private final WeakReference<ILcdGXYView> viewRef;
    private int modesToStrip;
    private int labelIndex;
    private int locationIndex;
    private int subLabelIndex;

    public LabelChange(ILcdGXYEditableLabelsLayer aLayer, Object aObject, int aLabelIndex, int aSubLabelIndex, int aModesToStrip, int aLocationIndex, ILcdGXYView aView) {
      subLabelIndex = aSubLabelIndex;
      labelIndex = aLabelIndex;
      locationIndex = aLocationIndex;
      layerRef = new WeakReference<ILcdGXYEditableLabelsLayer>(aLayer);
      viewRef = new WeakReference<ILcdGXYView>(aView);
      objectRef = new WeakReference<Object>(aObject);
      modesToStrip = aModesToStrip;
    }

    public void undo() {
      ILcdGXYEditableLabelsLayer layer = getLayer();
      Object object = getObject();
      ILcdGXYView view = getView();
      // If the layer, object or view has been collected, the change is dropped without effect.
      if (layer != null && object != null && view != null) {

        ALcdLabelLocations labelLocations = layer.getLabelLocations();
        TLcdLabelLocation loc = labelLocations.createLabelLocation();
        // The current stored location is read, so edits made after sticking are kept apart from
        // the stripped bits.
        labelLocations.getLabelLocationSFCT(object, labelIndex, subLabelIndex, view, loc);

        // current label mode
        int editMode = loc.getLabelEditMode();

        //strip the recorded modes to strip
        editMode &= ~modesToStrip;

        //convert back to relative if needed.
        if ((modesToStrip & 0x10) != 0) {
          TLcdGXYContext gxyContext = new TLcdGXYContext(getGXYView(), layer);
          Graphics graphics = getGXYView().getGraphics();
          try {
            // The saved location index is restored when there was one and the lowest edit-mode bit
            // is clear; otherwise the absolute coordinates are turned into an offset from an
            // anchor.
            if (locationIndex != -1 && (loc.getLabelEditMode() & 1) == 0) {
              loc.setLocationIndex(locationIndex);
            } else {
              TLcdLabelIdentifier parentIdentifier = loc.getParentLabel();
              // Without a parent label the offset is taken from the object's own anchor point.
              if (parentIdentifier == null) {
                ILcdGXYPainter gxyPainter = layer.getGXYPainter(object);
                gxyPainter.anchorPointSFCT(graphics, defaultLabelMode, gxyContext, anchorPoint);
              } else {
                int parent_labelIndex = parentIdentifier.getLabelIndex();
                int parent_subLabelIndex = parentIdentifier.getSubLabelIndex();
                TLcdLabelLocation parentLoc = labelLocations.createLabelLocation();
                labelLocations.getLabelLocationSFCT(object, parent_labelIndex, parent_subLabelIndex, view, parentLoc);

                TLinHandyLabelPainter object_painter_ = new TLinHandyLabelPainter(layer.getGXYLabelPainter(parentIdentifier.getDomainObject()));
                object_painter_.setLabelIndex(parent_labelIndex);
                object_painter_.setSubLabelIndex(parent_subLabelIndex);
                object_painter_.setLabelLocation(parentLoc);

                Rectangle parentBounds = new Rectangle();
                double parentRotation = object_painter_.labelBoundsSFCT(graphics, 17, gxyContext, parentBounds);
                Point object_anchor_point = null;
                // Parent bounds stay absolute when the mode remains absolute after stripping.
                if ((editMode & 0x10) == 0) {
                  // express the parent bounds relative to the object anchor point
                  if (object_anchor_point == null) {
                    object_anchor_point = new Point();
                    ILcdGXYPainter gxyPainter = layer.getGXYPainter(object);
                    gxyPainter.anchorPointSFCT(graphics, defaultLabelMode, gxyContext, object_anchor_point);
                  }
                  parentBounds.x -= object_anchor_point.x;
                  parentBounds.y -= object_anchor_point.y;
                }
                if (!loc.getAnchorPoint(anchorPoint)) {

                  // no anchor point stored in the location: use the object anchor point
                  if (object_anchor_point == null) {
                    ILcdGXYPainter gxyPainter = layer.getGXYPainter(object);
                    gxyPainter.anchorPointSFCT(graphics, defaultLabelMode, gxyContext, object_anchor_point);
                  }
                  anchorPoint.setLocation(object_anchor_point);
                }
                loc.setParentBounds(parentBounds, parentRotation);
              }
              // Example: location (150, 80) with anchor (100, 50) becomes the relative offset (50,
              // 30).
              loc.setLocationX(loc.getLocationX() - anchorPoint.x);
              loc.setLocationY(loc.getLocationY() - anchorPoint.y);
            }
          } catch (TLcdNoBoundsException e) {
            throw new RuntimeException(e.getMessage());
          } finally {
            if (graphics != null) {
              graphics.dispose();
            }
          }
        }
        // The mode is written only after the location conversion, then the location is stored
        // back.
        loc.setLabelEditMode(editMode);
        labelLocations.putLabelLocation(object, labelIndex, subLabelIndex, view, loc, 0);
      }
    }

    private ILcdGXYEditableLabelsLayer getLayer() {
      return layerRef.get();
    }

    private Object getObject() {
      return objectRef.get();
    }

    private ILcdGXYView getView() {
      return viewRef.get();
    }
  }
}
