/*
 * Swaps a view's world reference for a TLcdGridReference built from the current one and given this
 * action's projection, while trying to keep the same place at the view center.
 * transformWithFallback first copies the old projection's center into the new projection. It then
 * transforms the view-center world point from the old reference to the new one, and retries
 * through the new datum's geodetic reference when the direct step throws. The view receives the
 * new reference either way, and when no transformation succeeded a further call with an inset
 * rectangle follows.
 */
package com.luciad.internal.lucy.map.ruler;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.ALcdAction;
import com.luciad.projection.ILcdAzimuthal;
import com.luciad.projection.ILcdConic;
import com.luciad.projection.ILcdCylindrical;
import com.luciad.projection.ILcdObliqueCylindrical;
import com.luciad.projection.ILcdTransverseCylindrical;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.b.R;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.bW;
import com.luciad.view.map.D;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.Action;

public class GridReferenceAction extends ALcdAction {

  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(GridReferenceAction.class.getName());
  /**
   * Sentinel for a center coordinate that a projection type does not provide; applyCenter never
   * writes a coordinate holding this value.
   */
  private static final double UNSET_VALUE = -1000.0;

  private com.luciad.projection.c projection;
  private ILcdGXYView gxyView;

  /**
   * The view is not set here, so setGXYView must be called before actionPerformed runs with a
   * non-null projection.
   */
  public GridReferenceAction(com.luciad.projection.c projection,
                             String name) {
    putValue(Action.NAME, name);
    setProjection(projection);
  }

  public GridReferenceAction(com.luciad.projection.c projection,
                             String name, ILcdGXYView gxyView) {
    this(projection, name);
    setGXYView(gxyView);
  }

  public com.luciad.projection.c getProjection() {
    return projection;
  }

  public void setProjection(com.luciad.projection.c projection) {
    this.projection = projection;
  }

  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  public void setGXYView(ILcdGXYView gxyView) {
    this.gxyView = gxyView;
  }

  public void actionPerformed(ActionEvent e) {
    if (projection == null) {
      return;
    }
    // The view's current reference must be a com.luciad.reference.e, otherwise the cast throws
    // before anything is changed.
    com.luciad.reference.e referenceToBeReplaced = (com.luciad.reference.e) gxyView.getXYWorldReference();
    TLcdGridReference newWorldReference = new TLcdGridReference(referenceToBeReplaced);
    newWorldReference.d(projection);
    newWorldReference.s(new A());

    boolean succeeded = transformWithFallback(gxyView, referenceToBeReplaced, newWorldReference);

    gxyView.c(newWorldReference);
    //Best effort.
    if (!succeeded) {
      // Inset by 20 pixels on each side: an 800x600 view gives x=20, y=20, width 760, height 560.
      Rectangle rectangle = new Rectangle(20, 20, getGXYView().getWidth() - 40, getGXYView().getHeight() - 40);
      new bW().a(new D(), getGXYView(), rectangle);
    }
  }

  /**
   * Makes a best effort to transform from the old reference to the new reference.
   *
   * @param aView   the affected view
   * @param oldRef  the old reference
   * @param newref  the new reference
   * @return <code>true</code> if the transformation succeeded
   */
  protected boolean transformWithFallback(ILcdGXYView aView, com.luciad.reference.e oldRef, com.luciad.reference.e newref) {
    // Seed the new projection with the old one's center so that both start aligned before any
    // point is transformed.
    com.luciad.shape.ILcdPoint oldRefCenter = getCenter(oldRef.getProjection());
    applyCenter(newref.getProjection(), oldRefCenter);

    // Integer halves of the view size, so an 801x600 view gives pixel (400, 300).
    Point viewCenter = new Point(aView.getWidth()/2, aView.getHeight()/2);
    TLcdXYPoint zoomShape = new TLcdXYPoint();
    // zoomShape is passed with that pixel to the view's world transformation and is the source
    // point for every attempt below.
    aView.getGXYViewXYWorldTransformation().a(viewCenter, zoomShape);
    com.luciad.transformation.TLcdGeoReference2GeoReference transformer = new com.luciad.transformation.TLcdGeoReference2GeoReference(oldRef, newref);
    aj transformedShape = new aj();

    //Try a direct tranformation.
    try {
      // Direct attempt from the old to the new reference; a thrown aM switches to the fallback.
      transformer.sourcePoint2destinationSFCT(zoomShape, transformedShape);
      return true;
    }catch (aM e1) {
      //Try to determine the center point in the new reference.
      transformer.aa(new TLcdGeodeticReference(newref.getGeodeticDatum()));
      // Fallback: after aa is given a geodetic reference on the new reference's datum, the same
      // source point is transformed into transformedZoomShape, which then becomes the new
      // projection's center.
      R transformedZoomShape = new R();
      try {
        transformer.sourcePoint2destinationSFCT(zoomShape, transformedZoomShape);
        //Set the center point to the new reference.
        com.luciad.shape.ILcdPoint oldRefCenter2 = getCenter(newref.getProjection());
        // The new projection's current center was saved in oldRefCenter2 just before this, so it
        // can be restored if the final attempt fails.
        applyCenter(newref.getProjection(), transformedZoomShape);
        try {
          //Make the definitive transformation.
          transformer.aa(newref);
          transformer.sourcePoint2destinationSFCT(zoomShape, transformedShape);
          return true;
        }catch (aM e) {
          //We failed, undo the center point change.
          applyCenter(newref.getProjection(), oldRefCenter2);
        }
      }catch (aM e2) {
        // Even the geodetic step failed, so the center seeded from the old reference stays in
        // place.
        return false;
      }
    }
    return false;
  }

  /**
   * Writes a center according to the first matching interface: azimuthal projections take X and Y,
   * the cylindrical kinds and conic take only X, and any other type is left unchanged.
   */
  private void applyCenter(com.luciad.projection.c proj, com.luciad.shape.ILcdPoint point) {
    if (proj instanceof ILcdAzimuthal) {
      ILcdAzimuthal azi = (ILcdAzimuthal) proj;
      // Skipping UNSET_VALUE means values that getCenter could not supply are never written.
      if (point.getX() != UNSET_VALUE)
        azi.ce(
            point.getX()
        );
      if (point.getY() != UNSET_VALUE)
        azi.cd(
            point.getY()
        );
    }
    else if (proj instanceof ILcdCylindrical) {
      ILcdCylindrical c = (ILcdCylindrical) proj;
      if (point.getX() != UNSET_VALUE)
        c.oL(
            point.getX()
        );
    }
    else if (proj instanceof ILcdObliqueCylindrical) {
      ILcdObliqueCylindrical cp = (ILcdObliqueCylindrical) proj;
      if (point.getX() != UNSET_VALUE)
        cp.oL(
            point.getX()
        );
    }
    else if (proj instanceof ILcdTransverseCylindrical) {
      ILcdTransverseCylindrical tcp = (ILcdTransverseCylindrical) proj;
      if (point.getX() != UNSET_VALUE)
        tcp.oL(
            point.getX()
        );
    }
    else if (proj instanceof ILcdConic) {
      ILcdConic conic = (ILcdConic) proj;
      if (point.getX() != UNSET_VALUE)
        conic.ce(
            point.getX()
        );
    }

  }

  /**
   * Uses the same branch order as applyCenter; the cylindrical kinds yield only X with Y unset,
   * while conic yields both, although applyCenter writes back only X.
   */
  private com.luciad.shape.ILcdPoint getCenter(com.luciad.projection.c proj) {
    if (proj instanceof ILcdAzimuthal) {
      return new TLcdXYPoint(((ILcdAzimuthal) proj).aLn(),
                                                        ((ILcdAzimuthal) proj).aLm());
    }
    else if (proj instanceof ILcdCylindrical) {
      return new TLcdXYPoint(  ((ILcdCylindrical) proj).fYO(), UNSET_VALUE);
    }
    else if (proj instanceof ILcdObliqueCylindrical) {
      return new TLcdXYPoint(  ((ILcdObliqueCylindrical) proj).fYO(), UNSET_VALUE);
    }
    else if (proj instanceof ILcdTransverseCylindrical) {
      return new TLcdXYPoint(  ((ILcdTransverseCylindrical) proj).fYO(), UNSET_VALUE);
    }
    else if (proj instanceof ILcdConic) {
      return new TLcdXYPoint(((ILcdConic) proj).aLn(),
                                                        ((ILcdConic) proj).aLm());
    }
    // Any other projection type gives both coordinates unset, which makes a later applyCenter a
    // no-op.
    return new TLcdXYPoint(UNSET_VALUE, UNSET_VALUE);
  }
}
