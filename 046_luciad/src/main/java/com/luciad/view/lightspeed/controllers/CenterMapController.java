/*
 * Recenters a Lightspeed view on a clicked location by rebuilding the view's projected world
 * reference with its projection origin moved to the clicked geodetic coordinates. AWT and JavaFX
 * events are wrapped and sent through one shared path. A click becomes a world point, which the
 * reused geodetic transformation converts to longitude and latitude. Those values are set on a
 * clone of a recognised projection type. The new grid reference is installed while view
 * auto-update is switched off, and the camera is moved onto the clicked point before updates
 * resume and a single change notification is sent.
 */
package com.luciad.view.lightspeed.controllers;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.gui.IconResources;
import com.luciad.internal.lightspeed.view.interaction.ClickFilter;
import com.luciad.internal.view.edit.handle.PickGeometry;
import com.luciad.internal.view.input.events.wrappers.AwtEventWrapper;
import com.luciad.internal.view.input.events.wrappers.EventWrapper;
import com.luciad.internal.view.input.events.wrappers.FxEventWrapper;
import com.luciad.internal.view.render.capture.ShapeProjection;
import com.luciad.projection.ILcdAzimuthal;
import com.luciad.projection.ILcdConic;
import com.luciad.projection.ILcdCylindrical;
import com.luciad.projection.ILcdObliqueCylindrical;
import com.luciad.projection.ILcdTransverseCylindrical;
import com.luciad.projection.TLcdPolarStereographic;
import com.luciad.projection.TLcdPolyconic;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.GeodeticPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.control.ViewController;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Point;
import java.util.EventObject;

/**
 * Centers the map on the clicked point.
 */
public class CenterMapController extends ViewController {

  // Converts X/Y/Z world points to geodetic points
  private com.luciad.transformation.GeodeticTransformation geodeticTransform;

  public CenterMapController() {
    // Uses the crosshair cursor when no cursor is given.
    this(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
  }

  public CenterMapController(Cursor aCursor) {
    setName("CenterMap");
    setShortDescription("Center the map on mouse release");
    setIcon(IconResources.getIcon("recenter"));
    setCursor(aCursor);

    // Created once and reused: the model side stays a geodetic reference, while toWorldPoint sets
    // the view's current world reference on it before every conversion.
    this.geodeticTransform = new com.luciad.transformation.GeodeticTransformation();
    this.geodeticTransform.setModelReference(new TLcdGeodeticReference());
  }

  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent aEvent) {
    // Both event toolkits go through processEvent; a null result means the click was consumed.
    return processEvent(new AwtEventWrapper(aEvent));
  }

  @Override
  public javafx.event.Event handleFXEventImpl(javafx.event.Event aEvent) {
    return processEvent(new FxEventWrapper(aEvent));
  }

  private <T extends EventObject, E extends EventWrapper<T>> T processEvent(E aEvent) {
    // Only clicks recenter; every other event is unwrapped and returned unchanged.
    if (ClickFilter.isClick(aEvent)) {
      // The world point is built from the event's pick coordinates with a height of zero.
      recenterOn(new TLcdXYZPoint(PickGeometry.getEventWorldX(aEvent), PickGeometry.getEventWorldY(aEvent), 0));
      //We handled this event.
      return null;
    }
    return aEvent.unwrap();
  }

  private void recenterOn(TLcdXYZPoint viewPoint) {
    ALspViewXYZWorldTransformation renderParams = getView().getRenderParams();
    ILcdXYZWorldReference xyzWorldReference = getView().getXYZWorldReference();

    // Only a ProjectedReference has a projection that can be given a new origin; any other
    // reference leaves the view untouched.
    if (!(xyzWorldReference instanceof com.luciad.reference.ProjectedReference)) {
      return;
    }

    // Outside globe mode, the point is projected onto the view's XY plane and mapped through
    // worldToView, with viewPoint as the target that toWorldPoint then reads.
    if (!isGlobe()) {
      //The view point projected onto the xy-plane
      renderParams.worldToView(
          ShapeProjection.projectOntoView(new TLcdXYPoint(viewPoint), getView()),
          viewPoint
      );
    }
    ILcdPoint wordlPoint = toWorldPoint(viewPoint);

    // A point outside the geodetic transformation's domain gives null, and the click is ignored.
    if (wordlPoint == null) {
      return;
    }
    // x is the longitude and y the latitude of the GeodeticPoint returned by toWorldPoint.
    final double x = wordlPoint.getX();
    final double y = wordlPoint.getY();

    final com.luciad.reference.ProjectedReference geodeticReference = (com.luciad.reference.ProjectedReference) xyzWorldReference;

    com.luciad.projection.Projection projection = geodeticReference.getProjection();
    com.luciad.geodesy.Datum datum = geodeticReference.getDatum();

    // Only the clones are given a new origin, so the reference on the view keeps its projection
    // and datum. The new grid reference copies the old offsets, scale, unit and rotation.
    com.luciad.projection.Projection projectionClone = (com.luciad.projection.Projection) projection.clone();
    com.luciad.geodesy.Datum datumClone = (com.luciad.geodesy.Datum) datum.clone();
    TLcdGridReference newGridRef = new TLcdGridReference(datumClone,
                                                         projectionClone,
                                                         geodeticReference.getOffsetX(),
                                                         geodeticReference.getOffsetY(),
                                                         geodeticReference.getScale(),
                                                         geodeticReference.getUnit(),
                                                         geodeticReference.getRotation()
    );

    // The instanceof checks run in order and the first match wins, so a projection that implements
    // several of these types is handled by the earliest branch. Azimuthal, transverse, oblique and
    // conic projections move both origin coordinates, while plain cylindrical and polar
    // stereographic projections move only the central longitude. Any other projection returns
    // before the view is changed.
    if (projectionClone instanceof ILcdAzimuthal) {
      ILcdAzimuthal projClone = (ILcdAzimuthal) projectionClone;
      projClone.setOriginLongitude(x);
      projClone.setOriginLatitude(y);
    } else if (projectionClone instanceof ILcdCylindrical) {
      ILcdCylindrical projClone = (ILcdCylindrical) projectionClone;
      projClone.setCentralLongitude(x);
    } else if (projectionClone instanceof ILcdTransverseCylindrical) {
      ILcdTransverseCylindrical projClone = (ILcdTransverseCylindrical) projectionClone;
      projClone.setCentralLongitude(x);
      projClone.setOriginLatitude(y);
    } else if (projectionClone instanceof ILcdObliqueCylindrical) {
      ILcdObliqueCylindrical projClone = (ILcdObliqueCylindrical) projectionClone;
      projClone.setCentralLongitude(x);
      projClone.setCentralLatitude(y);
    } else if (projectionClone instanceof ILcdConic) {
      ILcdConic projClone = (ILcdConic) projectionClone;
      projClone.setOriginLongitude(x);
      projClone.setOriginLatitude(y);
    } else if (projectionClone instanceof TLcdPolyconic) {
      TLcdPolyconic projClone = (TLcdPolyconic) projectionClone;
      // The polyconic case takes the whole geodetic point as its origin.
      projClone.setOrigin(wordlPoint);
    } else if (projectionClone instanceof TLcdPolarStereographic) {
      TLcdPolarStereographic projClone = (TLcdPolarStereographic) projectionClone;
      projClone.setCentralLongitude(x);
    } else {
      return;
    }

    // Auto-update is off while the reference is swapped and the camera is moved; the finally block
    // restores the earlier flag even if a step throws.
    boolean autoUpdate = getView().isAutoUpdate();
    try {
      getView().setAutoUpdate(false);
      if (isGlobe()) {
        // Integer division: an 801-pixel-wide view gives a center x of 400.
        int viewCenterX = getView().getWidth() / 2;
        int viewCenterY = getView().getHeight() / 2;

        Point viewCenter = new Point(viewCenterX, viewCenterY);
        getView().setXYZWorldReference(newGridRef);

        com.luciad.transformation.GridTransformation proj = new com.luciad.transformation.GridTransformation(newGridRef);
        ILcd2DEditablePoint projectedPointAfter = new TLcdXYPoint();
        try {
          // The clicked coordinates are projected with the new reference, and the view is
          // recentered on that point at the view center, keeping its scale, pixel scale and
          // rotation.
          proj.transform(x, y, projectedPointAfter);
          // isGlobe is true here, so the render parameters are ViewProjections.
          ViewProjections viewProjections = (ViewProjections) renderParams;
          viewProjections
              .recenterView(projectedPointAfter, viewCenter, viewProjections.getScaleX(), viewProjections.getPixelScale(), viewProjections.getRotation());

        } catch (TLcdOutOfBoundsException ignore) {
        }
      } else {
        getView().setXYZWorldReference(newGridRef);

        com.luciad.transformation.GridTransformation proj = new com.luciad.transformation.GridTransformation(newGridRef);
        ILcd2DEditablePoint projectedPointAfter = new TLcdXYPoint();
        try {
          // If the point is out of bounds, the new reference stays installed but the camera does
          // not move.
          proj.transform(x, y, projectedPointAfter);
          // The camera looks at the projected point, keeping its current distance, yaw, pitch and
          // roll.
          TLspViewXYZWorldTransformation3D transfo3d = (TLspViewXYZWorldTransformation3D) renderParams;
          transfo3d.lookAt(projectedPointAfter, transfo3d.getDistance(),
                            transfo3d.getYaw(), transfo3d.getPitch(), transfo3d.getRoll());

        } catch (TLcdOutOfBoundsException ignore) {
        }
      }
    } finally {
      getView().setAutoUpdate(autoUpdate);
      // When auto-update was already off before the call, no change event is sent.
      if (autoUpdate) {
        getView().notifyChange(true, this, "recenter");
      }
    }
  }

  private boolean isGlobe() {
    ALspViewXYZWorldTransformation renderParams = getView().getRenderParams();
    // The view counts as a globe exactly when its render parameters are ViewProjections.
    return renderParams instanceof ViewProjections;
  }

  private GeodeticPoint toWorldPoint(TLcdXYZPoint viewPoint) {
    final ALspViewXYZWorldTransformation viewXYZWorldTransformation = getView().getRenderParams();
    final ILcdXYZWorldReference xyzWorldReference = getView().getXYZWorldReference();

    //View point in X/Y/Z world coordinates
    TLcdXYZPoint xyzWorldPoint = new TLcdXYZPoint();
    // viewPoint2WorldSFCT fills xyzWorldPoint in place.
    viewXYZWorldTransformation.viewPoint2WorldSFCT(viewPoint, xyzWorldPoint);

    // On a globe, the Z coordinate is set to zero before the geodetic conversion.
    if (isGlobe()) {
      //Drop the height of the world point
      xyzWorldPoint.move3D(xyzWorldPoint.getX(),
                           xyzWorldPoint.getY(),
                           0);
    }

    geodeticTransform.setXYZWorldReference(xyzWorldReference);

    GeodeticPoint world = new GeodeticPoint();
    try {
      // worldToModel throws for points outside the reference's valid area; that case returns null,
      // and recenterOn then does nothing.
      geodeticTransform.worldToModel(xyzWorldPoint, world);
      return world;
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
  }
}
