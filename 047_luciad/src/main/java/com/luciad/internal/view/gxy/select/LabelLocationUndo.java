/*
 * Reverts one label-location edit recorded by LabelUndoRecorder. A record keeps weak references to
 * the layer, domain object and view, plus the label and sublabel indices, the edit-mode bits the
 * edit added, and the location index read before the edit. undo() reads the label's current
 * location and clears those added bits. If bit 0x10 was among them, it either restores the saved
 * location index or turns the absolute location back into an offset from an anchor point, then
 * stores the location again. The anchor is written into the owner's shared anchorPoint, which the
 * recorder also overwrites.
 */
package com.luciad.internal.view.gxy.select;

import com.luciad.internal.util.LabelLocationDelegate;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.LabelLocation;
import com.luciad.view.LabelManager;
import com.luciad.view.ObjectLocator;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.lang.ref.WeakReference;

/**
 * An undo record for a particular label location.
 * It removes the edit mode flags that were added by the edit
 * and, where needed, resets the label's location.
 */
class LabelLocationUndo {

  private int labelIndex;
  private int subLabelIndex;
  /**
   * Holds only the bits that were not set before the edit, so bits the label already had stay on
   * after undo.
   */
  private int editFlags;
  /**
   * A value of -1 means there is no index to restore.
   */
  private int savedLocationIndex;

  private WeakReference<EditableLabelsLayer> layerRef;
  private WeakReference<Object> objectRef;
  private final WeakReference<ILcdGXYView> viewRef;
  final AbstractLabelSelector owner;

  /**
   * Creates a new <code>LabelLocationUndo</code> instance and initializes it
   * with the supplied data.
   */
  public LabelLocationUndo(
      AbstractLabelSelector owner,
      EditableLabelsLayer aLayer,
      Object aDomainObject,
      int aLabelIdx,
      int aSubLabelIdx,
      int aEditFlags,
      int aSavedLocationIndex,
      ILcdGXYView aView) {
    this.owner = owner;
    subLabelIndex = aSubLabelIdx;
    labelIndex = aLabelIdx;
    savedLocationIndex = aSavedLocationIndex;
    layerRef = new WeakReference<EditableLabelsLayer>(aLayer);
    viewRef = new WeakReference<ILcdGXYView>(aView);
    objectRef = new WeakReference<Object>(aDomainObject);
    editFlags = aEditFlags;
  }

  /**
   * Undoes the label location change which has been
   * logged using this undo record.
   */
  public void undo() {
    EditableLabelsLayer layer = getLayer();
    Object domainObject = getObject();
    ILcdGXYView view = getView();

    // If any referent has been reclaimed, the record does nothing, so undoing a stale record is a
    // no-op rather than an error.
    if ((layer == null) || (domainObject == null) || (view == null)) {
      return;
    }
    LabelManager labels = layer.getLabelLocations();
    LabelLocation location = labels.createLabelLocation();
    labels.getLabelLocationSFCT(
        domainObject, labelIndex, subLabelIndex,
        view, location);
    int renewedEditFlags = location.getLabelEditMode();
    // reset all flags already represented in the
    // editFlags
    renewedEditFlags &= ~editFlags;

    // Example: a current mode of 0x19 with editFlags 0x18 leaves renewed flags of 0x01, and this
    // branch runs because the edit added 0x10.
    if ((editFlags & 0x10) != 0) {
      DeltaGXYContext paintContext = new DeltaGXYContext(owner.getGXYView(), layer);
      Graphics g = owner.getGXYView().getGraphics();
      try {
        // The saved index is reapplied only when one exists and bit 1 of the current mode is
        // clear. Otherwise the x/y location is converted back to be relative to an anchor.
        if (savedLocationIndex != -1 && (location.getLabelEditMode() & 1) == 0) {
          location.setLocationIndex(savedLocationIndex);
        } else {
          ObjectLocator parentLabel = location.getParentLabel();
          if (parentLabel == null) {
            // Without a parent label, the anchor is the painter's anchor point for the object.
            layer.getGXYPainter(domainObject).anchorPointSFCT(
                g, 1, paintContext, owner.anchorPoint);
          } else {
            LabelLocation parentLocation = labels.createLabelLocation();
            labels.getLabelLocationSFCT(
                domainObject,
                parentLabel.getLabelIndex(),
                parentLabel.getSubLabelIndex(),
                view,
                parentLocation);
            LabelLocationDelegate parentDel = new LabelLocationDelegate(layer.getGXYLabelPainter(
                parentLabel.getDomainObject()));
            parentDel.setLabelIndex(parentLabel.getLabelIndex());
            parentDel.setSubLabelIndex(parentLabel.getSubLabelIndex());
            parentDel.setLabelLocation(parentLocation);
            Rectangle target = new Rectangle();
            // Gives the parent label's bounds in view coordinates and returns their rotation,
            // which together become the new parent bounds.
            double rotRad = parentDel.labelBoundsSFCT(
                g,
                17,
                paintContext,
                target);
            Point origin = null;
            // If bit 0x10 will not remain set, the parent bounds are shifted to be relative to the
            // object's anchor. Example: target (120,80) with origin (100,50) becomes (20,30).
            if ((renewedEditFlags & 0x10) == 0) {
              if (origin == null) {
                origin = new Point();
                layer.getGXYPainter(domainObject).anchorPointSFCT(
                    g,
                    1,
                    paintContext,
                    origin);
              }
              target.x -= origin.x;
              target.y -= origin.y;
            }
            // When the location has no anchor point of its own, the object's anchor is used
            // instead; origin is computed at most once and reused.
            if (!location.getAnchorPoint(owner.anchorPoint)) {
              if (origin == null) {
                origin = new Point();
                layer.getGXYPainter(domainObject).anchorPointSFCT(
                    g,
                    1,
                    paintContext,
                    origin);
              }
              owner.anchorPoint.setLocation(origin);
            }
            location.setParentBounds(target, rotRad);
          }
          // Example: the recorder stores the anchor itself as the location, so location (100,50)
          // with anchor (100,50) becomes (0,0).
          location.setLocationX(location.getLocationX() - owner.anchorPoint.x);
          location.setLocationY(location.getLocationY() - owner.anchorPoint.y);
        }
      } catch (TLcdNoBoundsException e) {
        // The cause is not kept; only its message is carried by the unchecked exception.
        throw new RuntimeException(e.getMessage());
      } finally {
        if (g != null) {
          g.dispose();
        }
      }
    }
    // The flags are written only after the location has been adjusted, and the location is stored
    // under the same indices and view it was read from.
    location.setLabelEditMode(renewedEditFlags);
    labels.putLabelLocation(domainObject, labelIndex,
                            subLabelIndex, view,
                            location, 0);
  }

  private EditableLabelsLayer getLayer() {
    return layerRef.get();
  }

  private Object getObject() {
    return objectRef.get();
  }
  
  private ILcdGXYView getView() {
    return viewRef.get();
  }
}
