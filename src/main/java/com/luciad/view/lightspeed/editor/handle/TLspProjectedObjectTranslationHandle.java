/*
 * A translation handle that paints and hit-tests a flattened 2D copy of the edited geometry rather
 * than the geometry itself. The constructor builds one style target provider. On each style
 * request, that provider converts the handle's current geometry through getProjectedShape, using
 * the paint context. getStyleTargetProviders hands that provider out only for the PROJECTED_SHAPE
 * geometry type. isObjectTouched asks the layer whether that painted representation lies under the
 * pointer. getProjectedShape tests the geometry's type in a fixed order and usually picks a
 * lon-lat or an XY variant from the model reference.
 */
package com.luciad.view.lightspeed.editor.handle;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.shape.shape3D.TLinVariableGeoBufferUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdVariableGeoBuffer;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatArcBand;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.shape.shape2D.TLcdLonLatCircle;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdXYArcBand;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.shape.shape3D.ILcd3DArcBand;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditableDome;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePolygon;
import com.luciad.shape.shape3D.ILcd3DEditableSphere;
import com.luciad.shape.shape3D.ILcdEditableExtrudedShape;
import com.luciad.shape.shape3D.TLcdLonLatHeightBuffer;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.query.TLspIsTouchedQuery;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collections;
import java.util.List;

public class TLspProjectedObjectTranslationHandle extends TLspObjectTranslationHandle {

  private final List<ALspStyleTargetProvider> styleTargetProviders;

  public TLspProjectedObjectTranslationHandle(Object aObject) {
    super(aObject);
    setPriority(30);
    // The list is built once, but the provider calls getGeometry() on every request, so it follows
    // later geometry changes without being rebuilt.
    styleTargetProviders = Collections.<ALspStyleTargetProvider>singletonList(new ALspStyleTargetProvider() {

      @Override
      public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
        try {
          // Any exception leaves the result list unchanged, so nothing is painted for this handle.
          // That includes the IllegalArgumentException for an unsupported geometry and a
          // ClassCastException when the model reference is not a geo reference.
          aResultSFCT.add(getProjectedShape(getGeometry(), aContext));
        } catch (Exception e) {
          //ignore
        }
      }
    });
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
    // Every other geometry type gets an empty list, so this handle adds no style targets there.
    if (aType == TLspHandleGeometryType.PROJECTED_SHAPE) {
      return styleTargetProviders;
    }
    return Collections.emptyList();
  }

  @Override
  protected boolean isObjectTouched(int aX, int aY, TLspEditContext aEditContext) {
    //Check whether the object is touched by checking whether the projected shape is touched.
    return ((ILspInteractivePaintableLayer) aEditContext.getHandleContext().getLayer()).query(
        new TLspIsTouchedQuery(
            this,
            aEditContext.getHandlePaintRepresentation(),
            new TLcdXYPoint(aX, aY),
            aEditContext.getSensitivity()),
        aEditContext.getHandleContext()).booleanValue();
  }

  /**
   * The first matching branch wins. ILcd3DEditablePolygon is tested before
   * ILcd3DEditablePointList, so a 3D polygon becomes a closed polygon and not a polyline. Heights
   * are dropped in each branch that copies coordinates.
   */
  protected ILcdShape getProjectedShape(Object aGeometry, TLspContext aContext) {
    if (aGeometry instanceof ILcdEditableExtrudedShape) {
      // An extruded shape is reduced to its base shape, converted recursively. If the base cannot
      // be converted, the base shape itself is returned unchanged instead of failing.
      try {
        return getProjectedShape(((ILcdEditableExtrudedShape) aGeometry).getBaseShape(), aContext);
      } catch (IllegalArgumentException e) {
        return ((ILcdEditableExtrudedShape) aGeometry).getBaseShape();
      }
    }

    // Domes and spheres are always turned into a lon-lat circle with the same center and radius on
    // the model's ellipsoid, even for non-geodetic references. The cast needs the model reference
    // to be an ILcdGeoReference.
    if (aGeometry instanceof ILcd3DEditableDome) {
      ILcd3DEditableDome dome = (ILcd3DEditableDome) aGeometry;
      ILcdGeoReference geoReference = (ILcdGeoReference) aContext.getModelReference();
      ILcdEllipsoid ellipsoid = geoReference.getGeodeticDatum().getEllipsoid();
      return new TLcdLonLatCircle(dome.getCenter(), dome.getRadius(), ellipsoid);
    }

    if (aGeometry instanceof ILcd3DEditableSphere) {
      ILcd3DEditableSphere sphere = (ILcd3DEditableSphere) aGeometry;
      ILcdGeoReference geoReference = (ILcdGeoReference) aContext.getModelReference();
      ILcdEllipsoid ellipsoid = geoReference.getGeodeticDatum().getEllipsoid();
      return new TLcdLonLatCircle(sphere.getCenter(), sphere.getRadius(), ellipsoid);
    }

    // The location's x and y become the corner, and width and height are reused while depth is
    // dropped. For example, location (4, 50), width 2 and height 1 give bounds from 4 to 6 and
    // from 50 to 51.
    if (aGeometry instanceof ILcd3DEditableBounds) {
      ILcd3DEditableBounds bounds = (ILcd3DEditableBounds) aGeometry;
      if (aContext.getModelReference() instanceof ILcdGeodeticReference) {
        return new TLcdLonLatBounds(bounds.getLocation().getX(), bounds.getLocation().getY(), bounds.getWidth(), bounds.getHeight());
      } else {
        return new TLcdXYBounds(bounds.getLocation().getX(), bounds.getLocation().getY(), bounds.getWidth(), bounds.getHeight());
      }
    }

    // Each point's x and y go into a new lon-lat buffer at the same index, then the width is
    // copied. The result is always lon-lat, whatever the model reference.
    if(aGeometry instanceof TLcdLonLatHeightBuffer) {
      TLcdLonLatHeightBuffer buffer = (TLcdLonLatHeightBuffer) aGeometry;
      TLcdLonLatBuffer lonLatBuffer = new TLcdLonLatBuffer();
      for(int i = 0; i < buffer.getPointCount(); i++) {
        ILcdPoint p = buffer.getPoint(i);
        lonLatBuffer.insert2DPoint(i,p.getX(),p.getY());
      }
      lonLatBuffer.setWidth(buffer.getWidth());
      return lonLatBuffer;
    }

    if(aGeometry instanceof ILcdVariableGeoBuffer) {
      ILcdVariableGeoBuffer buffer = (ILcdVariableGeoBuffer) aGeometry;
      // Variable buffers are only supported when isGeodeticReference accepts the reference.
      // Anything else throws, which the style provider swallows.
      if(isGeodeticReference(aContext.getModelReference())) {
        ILcdGeoReference reference = (ILcdGeoReference) aContext.getModelReference();
        ILcdEllipsoid ellipsoid = reference.getGeodeticDatum().getEllipsoid();
        return TLinVariableGeoBufferUtil.createVariableGeoBufferContourGeodetic(buffer, ellipsoid);
      }
      throw new IllegalArgumentException("Cannot retrieve projected shape for given object: " + aGeometry);
    }

    if (aGeometry instanceof ILcd3DEditablePolygon) {
      ILcd3DEditablePointList pointList = (ILcd3DEditablePointList) aGeometry;
      final ILcdShape shape;
      if (aContext.getModelReference() instanceof ILcdGeodeticReference) {
        shape = new TLcdLonLatPolygon();
      } else {
        shape = new TLcdXYPolygon();
      }
      // The cast to ILcd2DEditablePointList works for both polygon types chosen above. Points keep
      // their index order, so the ring order is preserved.
      for (int i = 0; i < pointList.getPointCount(); i++) {
        ((ILcd2DEditablePointList) shape).insert2DPoint(i, pointList.getPoint(i).getX(), pointList.getPoint(i).getY());
      }
      return shape;
    }

    if (aGeometry instanceof ILcd3DEditablePointList) {
      ILcd3DEditablePointList pointList = (ILcd3DEditablePointList) aGeometry;
      final ILcdShape shape;
      if (aContext.getModelReference() instanceof ILcdGeodeticReference) {
        shape = new TLcdLonLatPolyline();
      } else {
        shape = new TLcdXYPolyline();
      }

      // Same point copy as the polygon branch, but into an open polyline.
      for (int i = 0; i < pointList.getPointCount(); i++) {
        ((ILcd2DEditablePointList) shape).insert2DPoint(i, pointList.getPoint(i).getX(), pointList.getPoint(i).getY());
      }
      return shape;
    }

    // Geodetic references get a lon-lat arc band on the datum's ellipsoid. All others get an XY
    // arc band around a 2D clone of the center, so the source center is not shared.
    if (aGeometry instanceof ILcd3DArcBand) {
      ILcd3DArcBand arcBand = (ILcd3DArcBand) aGeometry;
      if (aContext.getModelReference() instanceof ILcdGeodeticReference) {
        ILcdGeodeticReference geodeticReference = (ILcdGeodeticReference) aContext.getModelReference();
        return new TLcdLonLatArcBand(
            arcBand.getCenter().getX(),
            arcBand.getCenter().getY(),
            arcBand.getMinRadius(),
            arcBand.getMaxRadius(),
            arcBand.getStartAngle(),
            arcBand.getArcAngle(),
            geodeticReference.getGeodeticDatum().getEllipsoid());
      } else {
        return new TLcdXYArcBand(
            arcBand.getCenter().cloneAs2DEditablePoint(),
            arcBand.getMinRadius(),
            arcBand.getMaxRadius(),
            arcBand.getStartAngle(),
            arcBand.getArcAngle());
      }
    }

    // Unmatched geometries throw. The extruded-shape branch relies on this to fall back to the raw
    // base shape.
    throw new IllegalArgumentException("Cannot retrieve projected shape for given object: " + aGeometry);
  }

  /**
   * This check is wider than the plain instanceof checks used elsewhere: a grid reference also
   * passes when its projection is a TLcdGeodetic. Only the variable buffer branch uses it.
   */
  private static boolean isGeodeticReference(ILcdModelReference aModelReference) {
    return (aModelReference instanceof ILcdGeodeticReference) ||
           ((aModelReference instanceof ILcdGridReference) &&
            ((ILcdGridReference) aModelReference).getProjection() instanceof TLcdGeodetic);
  }

}
