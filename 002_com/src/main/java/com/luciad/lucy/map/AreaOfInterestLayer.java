/*
 * A map layer whose model holds an area of interest; one of its bounds objects is tracked as the
 * active one. Setters take longitude, latitude and sizes, pass them through one transformation
 * between a geodetic reference and the model's reference, and write the results back into that
 * same bounds object. Changes reach model listeners either right away or only when the caller
 * passes aFireEvent. The static block registers a property editor for s once, when the class
 * loads.
 */
package com.luciad.lucy.map;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.a.r;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.map.MapComponentUtil;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.model.a_2;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.b.N;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.concurrent.TLcdLockUtil.Lock;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.c.s;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditorManager;

public class AreaOfInterestLayer extends TLcdGXYLayer {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(AreaOfInterestLayer.class.getName());
  public static final String MODEL_TYPE_NAME = "AreaOfInterest";

  static {
    // If registration throws SecurityException, it is only logged; the class still loads and the
    // layer still works without the editor.
    try {
      PropertyEditorManager.registerEditor(s.class, r.class);
    } catch (SecurityException se) {
      sLogger.error("SecurityException: Cannot register editor for TLcdGXYBoundsPainter", se);
    }
  }

  public static final String AREA_OF_INTEREST_NAME = Language.getString("Area of Interest");

  private ILcd2DEditableBounds activeAreaOfInterest;
  private TLcdGeoReference2GeoReference transformation;

  /**
   * A null argument is ignored, so the active area can never be reset to null through this method.
   * The bounds are added to the model only if not already present, so calling it twice with the
   * same object adds it once.
   */
  public void setActiveAreaOfInterest(ILcd2DEditableBounds aActiveAreaOfInterest) {
    if (aActiveAreaOfInterest == null) {
      return;
    }

    ILcdModel model = getModel();
    // The collected model changes are fired after the block.
    try (Lock batch = TLcdLockUtil.writeLock(model)) {
      if (!MapComponentUtil.modelContains(model, aActiveAreaOfInterest)) {
        model.addElement(aActiveAreaOfInterest, 1);
      }
      ILcd2DEditableBounds previousActiveAreaOfInterest = activeAreaOfInterest;
      activeAreaOfInterest = aActiveAreaOfInterest;
      // Compared by identity: passing the current active object again fires no property change and
      // no model change.
      if (activeAreaOfInterest != previousActiveAreaOfInterest) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "activeAreaOfInterest", previousActiveAreaOfInterest, activeAreaOfInterest));
        // The model must be an a_2 instance, or this cast throws ClassCastException.
        a_2 eventModel = (a_2) model;
        eventModel.allElementsChanged(1);
      }
    }
    model.fireCollectedModelChanges();
  }

  public ILcd2DEditableBounds getActiveAreaOfInterest() {
    return activeAreaOfInterest;
  }

  /**
   * On TLcdNoBoundsException the error is only logged, and the object built from the constructor
   * values (-20, -20, 0, 40, 40, 0) is still wrapped and returned.
   */
  public TLcdLonLatBounds getLonLatBounds() {
    N lonLatBoundsCache = new N(-20, -20, 0, 40, 40, 0);
    try {
      getTransformation().d(activeAreaOfInterest, lonLatBoundsCache);
    } catch (TLcdNoBoundsException e) {
      sLogger.error("Could not transform active Area of Interest: " + e.getMessage());
    }
    return new TLcdLonLatBounds(lonLatBoundsCache);
  }

  public void setLonLatBounds(TLcdLonLatBounds aLonLatBounds) {
    // The transformation writes into a clone, so if it throws, the active bounds stay unchanged
    // and no event fires.
    ILcd3DEditableBounds geocentricBounds = activeAreaOfInterest.cloneAs3DEditableBounds();
    try {
      getTransformation().sourceBounds2destinationSFCT(aLonLatBounds, geocentricBounds);

      // The collected model changes are fired after the block.
      try (Lock batch = TLcdLockUtil.writeLock(getModel())) {
        // Location, height and width are copied onto the existing active object rather than
        // replacing it, so the model keeps the same element instance.
        activeAreaOfInterest.move2D(geocentricBounds.getLocation());
        activeAreaOfInterest.setHeight(geocentricBounds.getHeight());
        activeAreaOfInterest.setWidth(geocentricBounds.getWidth());

        getModel().elementChanged(activeAreaOfInterest, 1);
      }
      getModel().fireCollectedModelChanges();
    } catch (TLcdNoBoundsException e) {
      sLogger.error("Could not transform active Area of Interest: " + e.getMessage());
    }
  }

  /**
   * Pass aFireEvent false to apply several setters and notify once. A failed transformation is
   * only logged; move2D still runs.
   */
  public void setAreaOfInterestLocation(double aLongitude, double aLatitude, boolean aFireEvent) {
    if (activeAreaOfInterest == null) {
      return;
    }
    TLcdLonLatPoint geographicPoint = new TLcdLonLatPoint(aLongitude, aLatitude);
    ILcd3DEditablePoint geocentricPoint = activeAreaOfInterest.getLocation().cloneAs3DEditablePoint();
    try {
      getTransformation().sourcePoint2destinationSFCT(geographicPoint, geocentricPoint);
    } catch (TLcdOutOfBoundsException e) {
      sLogger.error("Could not transform location of active Area of Interest: " + e.getMessage());
    }

    activeAreaOfInterest.move2D(geocentricPoint);
    if (aFireEvent) {
      getModel().elementChanged(activeAreaOfInterest, 0);
    }
  }

  /**
   * The clone is passed through d, the height is set on the N object, and it goes back through c.
   * Only the height is copied onto the active bounds, so its location and width are left as they
   * were.
   */
  public void setAreaOfInterestHeight(double aHeight, boolean aFireEvent) {
    if (activeAreaOfInterest == null) {
      return;
    }
    N geographicBounds = new N();
    ILcd3DEditableBounds geocentricBounds = activeAreaOfInterest.cloneAs3DEditableBounds();
    try {
      getTransformation().d(geocentricBounds, geographicBounds);
      geographicBounds.setHeight(aHeight);
      getTransformation().c(geographicBounds, geocentricBounds);
    } catch (TLcdNoBoundsException e) {
      sLogger.error("Could not transform active Area of Interest: " + e.getMessage());
    }
    activeAreaOfInterest.setHeight(geocentricBounds.getHeight());
    if (aFireEvent) {
      getModel().elementChanged(activeAreaOfInterest, 0);
    }
  }

  /**
   * Mirrors setAreaOfInterestHeight, but only the width is copied back.
   */
  public void setAreaOfInterestWidth(double aWidth, boolean aFireEvent) {
    if (activeAreaOfInterest == null) {
      return;
    }
    N geographicBounds = new N();
    ILcd3DEditableBounds geocentricBounds = activeAreaOfInterest.cloneAs3DEditableBounds();
    try {
      getTransformation().d(geocentricBounds, geographicBounds);
      geographicBounds.setWidth(aWidth);
      getTransformation().c(geographicBounds, geocentricBounds);
    } catch (TLcdNoBoundsException e) {
      sLogger.error("Could not transform active Area of Interest: " + e.getMessage());
    }
    activeAreaOfInterest.setWidth(geocentricBounds.getWidth());
    if (aFireEvent) {
      getModel().elementChanged(activeAreaOfInterest, 0);
    }
  }

  /**
   * Built once, on first use, from the model reference at that moment; a later change of model
   * reference is not picked up. The model reference must be an ILcdGeoReference, or the cast
   * throws ClassCastException.
   */
  private TLcdGeoReference2GeoReference getTransformation() {
    if (transformation == null) {
      transformation = new TLcdGeoReference2GeoReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()),
                                              ((ILcdGeoReference) getModel().getModelReference()));
    }
    return transformation;
  }
}
