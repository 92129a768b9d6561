/*
 * Keeps one editable rectangle as the active area of interest in this layer's model and lets
 * callers read and change it in longitude/latitude. The rectangle is stored in the model's
 * reference. Each lon/lat method converts through a transformer whose source is a geodetic
 * reference and whose destination is the model reference. The width and height setters convert the
 * current bounds to lon/lat, change one size and convert back. A model must be set before these
 * methods run, and its reference must be an ILcdGeoReference.
 */
package com.luciad.lucy.map;

import com.luciad.beans.TLcdGenericPropertyEditor;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.map.ApplicationPaneUtil;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditorManager;

/**
 * <p>Predefined layer containing an (editable) area of interest.
 * The area of interest is a rectangular bounds.
 * </p>
 */
public class TLcyAreaOfInterestLayer extends TLcdGXYLayer {

  /**
   * Shared logger for registration and transformation failures; these are logged and not rethrown.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger((TLcyAreaOfInterestLayer.class.getName()));

  public static final String MODEL_TYPE_NAME = "AreaOfInterest";
  public static final String MODEL_DISPLAY_NAME;

  /**
   * Stored in model-reference coordinates, not lon/lat; each lon/lat accessor converts it.
   */
  private ILcd2DEditableBounds activeAreaOfInterest;

  /**
   * Created lazily by getReferenceTransformer from the model reference in place at first use, then
   * reused.
   */
  private TLcdGeoReference2GeoReference referenceTransformer;

  static {
    try {
      // Lets TLcdGXYBoundsPainter properties be edited with the generic bean editor; a
      // SecurityException is only logged, so class loading still succeeds.
      PropertyEditorManager.registerEditor(TLcdGXYBoundsPainter.class, TLcdGenericPropertyEditor.class);
    } catch (SecurityException e) {
      sLogger.error("SecurityException: Cannot register editor for TLcdGXYBoundsPainter", e);
    }
    // Localized once when the class loads.
    MODEL_DISPLAY_NAME = TLcyLang.getString("Area of Interest");
  }

  /**
   * Make an element the active area of interest.
   *
   * @param aAreaOfInterest an editable element of which the internal bounds are to be used as area of interest
   */
  public void setActiveAreaOfInterest(ILcd2DEditableBounds aAreaOfInterest) {
    // A null argument leaves the current active area unchanged and fires nothing.
    if (aAreaOfInterest == null) {
      return;
    }
    ILcdModel model = getModel();
    // Adding the element and switching the active one happen under one write lock; events are
    // queued with FIRE_LATER and sent at the end, after the lock is released.
    try (TLcdLockUtil.Lock aLockWrite = TLcdLockUtil.writeLock(model)) {
      // Prevents adding the same element twice when an existing element is made active.
      if (!ApplicationPaneUtil.containsElement(model, aAreaOfInterest)) {
        model.addElement(aAreaOfInterest, ILcdModel.FIRE_LATER);
      }

      // and set it to the active area of interest
      ILcd2DEditableBounds old = activeAreaOfInterest;
      activeAreaOfInterest = aAreaOfInterest;
      // Compared by identity, so passing the current active instance again fires no event.
      if (activeAreaOfInterest != old) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "activeAreaOfInterest", old, activeAreaOfInterest));
        ((ALcdModel) model).allElementsChanged(ILcdModel.FIRE_LATER);
      }

    }
    // Sends the queued model events outside the lock.
    model.fireCollectedModelChanges();
  }

  /**
   * Returns the active area of interest
   *
   * @return the active area of interest
   */
  public ILcd2DEditableBounds getActiveAreaOfInterest() {
    return activeAreaOfInterest;
  }

  public TLcdLonLatBounds getLonLatBounds() {
    // Fallback returned when the transformation fails: longitude -20 to 20 and latitude -20 to 20,
    // because the corner (-20,-20) is extended by a width and height of 40.
    TLcdLonLatHeightBounds bounds = new TLcdLonLatHeightBounds(-20, -20, 0, 40, 40, 0); // Default area of interest rectangle
    try {
      getReferenceTransformer().destinationBounds2sourceSFCT(
              activeAreaOfInterest, bounds);
    } catch (TLcdNoBoundsException e) {
      sLogger.error("Could not transform active Area of Interest: " + e.getMessage());
    }
    // Drops the height axis and returns a 2D lon/lat copy.
    return new TLcdLonLatBounds(bounds);
  }

  public void setLonLatBounds(TLcdLonLatBounds aLonLatBounds) {
    // The clone only receives the transformed result, so nothing changes if the transformation
    // throws.
    ILcd3DEditableBounds bounds = activeAreaOfInterest.cloneAs3DEditableBounds();
    try {
      getReferenceTransformer().sourceBounds2destinationSFCT(aLonLatBounds, bounds);
      try (TLcdLockUtil.Lock aLockWrite = TLcdLockUtil.writeLock(getModel())) {
        // Location, height and width are written under the model write lock, and the change is
        // queued so it fires after the lock is released.
        activeAreaOfInterest.move2D(bounds.getLocation());
        activeAreaOfInterest.setHeight(bounds.getHeight());
        activeAreaOfInterest.setWidth(bounds.getWidth());
        getModel().elementChanged(activeAreaOfInterest, ILcdModel.FIRE_LATER);
      }
      getModel().fireCollectedModelChanges();
    } catch (TLcdNoBoundsException e) {
      sLogger.error("Could not transform active Area of Interest: " + e.getMessage());
    }
  }

  public void moveLonLatBounds2D(double aX, double aY, boolean aUpdateModel) {
    if (activeAreaOfInterest == null) {
      return;
    }
    // aX is the longitude and aY the latitude of the new lower-left corner.
    TLcdLonLatPoint point = new TLcdLonLatPoint(aX, aY);
    ILcd3DEditablePoint new_point = activeAreaOfInterest.getLocation().cloneAs3DEditablePoint();
    // If the transform fails, new_point still holds the current location, so move2D leaves the
    // area where it was.
    try {
      getReferenceTransformer().sourcePoint2destinationSFCT(point, new_point);
    } catch (TLcdOutOfBoundsException e) {
      sLogger.error("Could not transform location of active Area of Interest: " + e.getMessage());
    }

    activeAreaOfInterest.move2D(new_point);
    // Fires at once and takes no model lock, unlike setLonLatBounds; callers can pass false to
    // batch several edits.
    if (aUpdateModel) {
      getModel().elementChanged(activeAreaOfInterest, ILcdModel.FIRE_NOW);
    }
  }

  public void setLonLatBoundsHeight(double aHeight, boolean aUpdateModel) {
    if (activeAreaOfInterest == null) {
      return;
    }
    TLcdLonLatHeightBounds bounds = new TLcdLonLatHeightBounds();
    ILcd3DEditableBounds active_aoi_bounds = activeAreaOfInterest.cloneAs3DEditableBounds();
    try {
      // Round trip: the model bounds are converted to lon/lat, only the height is replaced, and
      // the result is converted back into the clone. The clone's height is then copied onto the
      // active area.
      getReferenceTransformer().destinationBounds2sourceSFCT(
              active_aoi_bounds, bounds);
      bounds.setHeight(aHeight);
      getReferenceTransformer().sourceBounds2destinationSFCT(bounds, active_aoi_bounds);
    } catch (TLcdNoBoundsException e) {
      sLogger.error("Could not transform active Area of Interest: " + e.getMessage());
    }
    activeAreaOfInterest.setHeight(active_aoi_bounds.getHeight());
    if (aUpdateModel) {
      getModel().elementChanged(activeAreaOfInterest, ILcdModel.FIRE_NOW);
    }
  }

  public void setLonLatBoundsWidth(double aWidth, boolean aUpdateModel) {
    if (activeAreaOfInterest == null) {
      return;
    }
    // Same round trip as setLonLatBoundsHeight, but it changes only the width.
    TLcdLonLatHeightBounds bounds = new TLcdLonLatHeightBounds();
    ILcd3DEditableBounds active_aoi_bounds = activeAreaOfInterest.cloneAs3DEditableBounds();
    try {
      getReferenceTransformer().destinationBounds2sourceSFCT(
              active_aoi_bounds, bounds);
      bounds.setWidth(aWidth);
      getReferenceTransformer().sourceBounds2destinationSFCT(bounds, active_aoi_bounds);
    } catch (TLcdNoBoundsException e) {
      sLogger.error("Could not transform active Area of Interest: " + e.getMessage());
    }
    activeAreaOfInterest.setWidth(active_aoi_bounds.getWidth());
    if (aUpdateModel) {
      getModel().elementChanged(activeAreaOfInterest, ILcdModel.FIRE_NOW);
    }
  }

  /**
   * The cast fails if the model reference is not an ILcdGeoReference; the source is a geodetic
   * reference on a default TLcdGeodeticDatum.
   */
  private TLcdGeoReference2GeoReference getReferenceTransformer() {
    if (referenceTransformer == null) {
      referenceTransformer = new TLcdGeoReference2GeoReference(
              new TLcdGeodeticReference(new TLcdGeodeticDatum()),
              (ILcdGeoReference) getModel().getModelReference());
    }
    return referenceTransformer;
  }


}
