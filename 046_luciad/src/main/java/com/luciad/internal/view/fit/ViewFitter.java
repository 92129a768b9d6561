/*
 * Centers a Lightspeed view on layer bounds or on given bounds while keeping its zoom, distance
 * and orientation. Bounds are reduced to their center, taken into the view's world reference and
 * handed to centerView, which moves either a 3D camera or ViewProjections. For geocentric and
 * topocentric views, the center is computed in a geodetic reference or in the given model
 * reference and then transformed. When the camera is 3D, CameraFitter's terrain offset is applied
 * first. Other views use the center of the bounds in world coordinates.
 */
package com.luciad.internal.view.fit;

import com.luciad.internal.shape.ShapeUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TopocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Point;
import java.util.Arrays;

/**
 * Internal class. Provides generic functionality to fit the view with the input. The input can be
 * {@link ILcdBounds} or {@link com.luciad.view.lightspeed.layer.ILspLayer}s. Note that the fitting methods don't change the zoom level of the view;
 * they only center it. The actual fitting will be done by the implementations of {@link com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation}.
 */
public class ViewFitter extends ViewFitterBase {
  private static Logger sLogger = LoggerFactory.getLogger(ViewFitter.class);

  /**
   * Moves only the look-at point. A 3D camera keeps its distance, yaw, pitch and roll, and
   * ViewProjections keep their scales and rotation while aCenter is placed at the middle pixel of
   * the view. Any other transformation type is left unchanged.
   */
  private void centerView(ILspView aLightspeedView, ILcdPoint aCenter, ALspViewXYZWorldTransformation aParams) {
    sLogger.trace("Centering view");
    sLogger.trace("Center point: " + aCenter);
    if (aParams instanceof TLspViewXYZWorldTransformation3D) {
      TLspViewXYZWorldTransformation3D paramsXYZ = (TLspViewXYZWorldTransformation3D) aParams;
      paramsXYZ.lookAt(aCenter, paramsXYZ.getDistance(), paramsXYZ.getYaw(), paramsXYZ.getPitch(), paramsXYZ.getRoll());
    } else if (aParams instanceof ViewProjections) {
      ViewProjections paramsViewProjections = (ViewProjections) aParams;
      paramsViewProjections.lookAt(aCenter, new Point(aLightspeedView.getWidth() / 2, aLightspeedView.getHeight() / 2), paramsViewProjections.getScaleX(), paramsViewProjections.getPixelScale(), paramsViewProjections.getRotation());
    }
  }

  public void fitToLayers(ILspView aLightspeedView, ALspViewXYZWorldTransformation aParams, ILspLayer... aLayers) throws TLcdNoBoundsException, TLcdOutOfBoundsException {
    ILcdXYZWorldReference viewReference = aLightspeedView.getXYZWorldReference();
    // Layer bounds for these views are computed in a geodetic reference on the view's datum, so
    // that their center can be transformed into the world reference.
    if (viewReference instanceof ILcdGeocentricReference || viewReference instanceof TopocentricReference) {
      ILcdGeoReference geoReference = (ILcdGeoReference) viewReference;
      ILcdModelReference conversionReference = new TLcdGeodeticReference(geoReference.getGeodeticDatum());
      ILcdBounds shapeBounds = LayerBoundsUtil.computeBounds(Arrays.asList(aLayers), aLightspeedView, conversionReference);

      fitShapeInReference(aLightspeedView, conversionReference, shapeBounds, aParams);
    } else {
      // Other views get bounds directly in their world reference, so the center needs no
      // transformation.
      ILcdBounds mutableBounds = LayerBoundsUtil.computeBounds(Arrays.asList(aLayers), aLightspeedView, (ILcdModelReference) aLightspeedView.getXYZWorldReference());

      ILcdPoint center = ShapeUtil.getCenter(mutableBounds);
      centerView(aLightspeedView, center, aParams);
    }
  }

  /**
   * Centers on aBounds expressed in aReference; with a null reference, the center is taken as
   * world coordinates unchanged.
   */
  private void fitShapeInReference(ILspView aLightspeedView, ILcdModelReference aReference, ILcdBounds aBounds, ALspViewXYZWorldTransformation aParams) throws TLcdOutOfBoundsException {
    ILcdXYZWorldReference viewReference = aLightspeedView.getXYZWorldReference();
    if (aParams instanceof TLspViewXYZWorldTransformation3D) {
      // Only 3D cameras get the terrain offset; a NaN height keeps the bounds as given.
      double altitudeOffset = CameraFitter.computeAltitudeOffset(aBounds, aLightspeedView, aReference);
      if (!Double.isNaN(altitudeOffset)) {
        aBounds = CameraFitter.withAltitudeOffset(aBounds, altitudeOffset);
      }
    }

    ILcd3DEditablePoint boundsWorld = ShapeUtil.getCenter(aBounds);

    TLcdXYZPoint center = new TLcdXYZPoint();
    if (aReference == null) {
      center = new TLcdXYZPoint(boundsWorld);
    } else {
      // Only the center point is transformed, not the bounds.
      ModelXYZWorldTransformation aTransformation = new ModelXYZWorldTransformation();
      aTransformation.setModelReference(aReference);
      aTransformation.setXYZWorldReference(viewReference);
      aTransformation.modelPointToWorld(boundsWorld, center);
    }
    centerView(aLightspeedView, center, aParams);
  }

  /**
   * Geocentric and topocentric views are centered through fitShapeInReference. Other views first
   * transform the whole bounds to world bounds and then center on their middle.
   */
  public void fitShape(ILspView aLightspeedView, ILcdBounds aBounds, ILcdModelReference aReference, ALspViewXYZWorldTransformation aParams) throws TransformationException {
    XYZWorldReference viewReference = aLightspeedView.getXYZWorldReference();
    if (viewReference instanceof ILcdGeocentricReference || viewReference instanceof TopocentricReference) {
      fitShapeInReference(aLightspeedView, aReference, aBounds, aParams);
    } else {
      TLcdXYZBounds boundsWorld = new TLcdXYZBounds();
      if (aReference == null) {
        boundsWorld = new TLcdXYZBounds(aBounds);
      } else {
        ModelXYZWorldTransformation aTransformation = new ModelXYZWorldTransformation();
        aTransformation.setModelReference(aReference);
        aTransformation.setXYZWorldReference(viewReference);
        try {
          aTransformation.modelBoundsToWorld(aBounds, boundsWorld);
        } catch (TLcdNoBoundsException ex) {
          // A TLcdNoBoundsException from the bounds transformation is rethrown as
          // TLcdOutOfBoundsException, with the original exception as its cause.
          TLcdOutOfBoundsException error = new TLcdOutOfBoundsException();
          error.initCause(ex);
          throw error;
        }
      }

      ILcdPoint center = ShapeUtil.getCenter(boundsWorld);
      centerView(aLightspeedView, center, aParams);
    }
  }
}
