package com.luciad.internal.lucy.addons.tea.viewshed.openflight;

import com.luciad.format.object3d.openflight.model.ILcdOpenFlightNode;
import com.luciad.internal.lucy.addons.openflight.OpenFlightSceneTraverser;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZPolygon;
import com.luciad.tea.viewshed.ALcdViewshedObserver;
import com.luciad.tea.viewshed.ILcdViewshed;
import com.luciad.tea.viewshed.TLcdBoundedCompositeViewshed;
import com.luciad.tea.viewshed.TLcdPolygonViewshedFactory;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.ArrayList;
import java.util.List;

/**
 * Viewshed factory for Open Flight objects. It tries to extract the triangle polygons from the
 * open flight object. And then will create a viewshed for each polygon.
 */
public class OpenFlightTriangleViewshedFactory
    implements OpenFlightViewshedFactory {
  /**
   * Created once in the constructor with the same reference and observer, and used for every
   * triangle.
   */
  private TLcdPolygonViewshedFactory polygonViewshedFactory;
  private ILcdGeoReference viewshedReference;
  private ALcdViewshedObserver viewshedObserver;

  public OpenFlightTriangleViewshedFactory(ILcdGeoReference aViewshedReference, ALcdViewshedObserver aViewshedObserver) {
    viewshedReference = aViewshedReference;
    viewshedObserver = aViewshedObserver;
    polygonViewshedFactory = new TLcdPolygonViewshedFactory(aViewshedReference, aViewshedObserver);
  }

  @Override
  public ILcdViewshed createViewshed(Object aObject, ILcdModelModelTransformation aTransformation) {
    // The triangles are already transformed here, and the same transformation is passed on below.
    List<ILcdPolygon> polygonList = toPolygons(aObject, aTransformation);

    // A null composite makes the method build a new composite and use a geocentric identity
    // transformation.
    return createViewshedFromPolygonList(polygonList, aTransformation, null);
  }

  @Override
  public boolean canCreateViewshed(Object aObject, ILcdModelModelTransformation aModelModelTransformation) {
    return aObject instanceof ILcdOpenFlightNode;
  }

  /**
   * Returns the triangles of the open flight object, transformed with the given transformation,
   * as a list of polygons.
   * @param aOpenFlightObject the OpenFlight object for which the viewshed has to be calculated
   * @param aTransformation a model to model transformation. It can be used to transform the bbox or point
   *                        of the OpenFlight object to a different reference or datum.
   * @return the transformed triangles, each a polygon of 3 points.
   */
  @Override
  public List<ILcdPolygon> toPolygons(Object aOpenFlightObject, ILcdModelModelTransformation aTransformation) {
    List<ILcdPolygon> polygonList = new ArrayList<ILcdPolygon>();
    OpenFlightSceneTraverser traverser = new OpenFlightSceneTraverser();
    // The cast throws ClassCastException unless canCreateViewshed returned true for the object.
    traverser.traverseSceneGraph((ILcdOpenFlightNode) aOpenFlightObject);
    ArrayList<TLcdXYZPolygon> triangles = traverser.getPolygons();

    // Only points 0 to 2 are read, so each collected polygon must have at least three points.
    for(TLcdXYZPolygon triangle: triangles) {
      TLcdXYZPolygon transformed = new TLcdXYZPolygon();
      TLcdXYZPoint transformedP1 = new TLcdXYZPoint();
      TLcdXYZPoint transformedP2 = new TLcdXYZPoint();
      TLcdXYZPoint transformedP3 = new TLcdXYZPoint();
      // A point that falls out of bounds keeps its untransformed default coordinates (a fresh
      // TLcdXYZPoint), so the triangle is still added.
      transformPoint(triangle.getPoint(0), aTransformation, transformedP1);
      transformPoint(triangle.getPoint(1), aTransformation, transformedP2);
      transformPoint(triangle.getPoint(2), aTransformation, transformedP3);
      transformed.insert3DPoint(0, transformedP1.getX(), transformedP1.getY(), transformedP1.getZ());
      transformed.insert3DPoint(1, transformedP2.getX(), transformedP2.getY(), transformedP2.getZ());
      transformed.insert3DPoint(2, transformedP3.getX(), transformedP3.getY(), transformedP3.getZ());
      polygonList.add(transformed);
    }
    return polygonList;
  }

  @Override
  public ILcdViewshed createViewshedFromPolygonList(List<ILcdPolygon> aPolygonList,
                                                 ILcdModelModelTransformation aModelModelTransformation,
                                                 TLcdBoundedCompositeViewshed aBoundedObjectViewshed) {
    // With no composite, the polygons are treated as already geocentric, so an identity geocentric
    // transformation replaces the caller's one. A caller-supplied composite keeps the caller's
    // transformation.
    if(aBoundedObjectViewshed == null) {
      aBoundedObjectViewshed = new TLcdBoundedCompositeViewshed(
          viewshedReference,
          viewshedObserver);

      aModelModelTransformation = new TLcdGeoReference2GeoReference();
      ILcdModelReference geocentricReference = new TLcdGeocentricReference();
      ((TLcdGeoReference2GeoReference) aModelModelTransformation).setSourceReference(geocentricReference);
      ((TLcdGeoReference2GeoReference) aModelModelTransformation).setDestinationReference(geocentricReference);
    }

    // An empty list gives a composite with no bounded objects.
    for(ILcdPolygon polygon : aPolygonList) {
      aBoundedObjectViewshed.addBoundedObject(polygon,
                                              aModelModelTransformation,
                                              polygonViewshedFactory.createViewshed(polygon, aModelModelTransformation));
    }
    return aBoundedObjectViewshed;
  }

  @Override
  public OpenFlightViewshedFactory createFactory(ILcdGeoReference aViewshedReference, ALcdViewshedObserver aViewshedObserver) {
    return new OpenFlightTriangleViewshedFactory(aViewshedReference, aViewshedObserver);
  }

  /**
   * Completes the given aBoundedCompositeViewshed with viewsheds for the give Open Flight object.
   * @param aObject the OpenFlight object
   * @param aTransformation a model to model transformation. It can be used to transform the bbox or point
   *                        of the OpenFlight object to a different reference or datum.
   * @param aBoundedCompositeViewshed viewshed which will be completed with viewsheds created from the
   *                                  OpenFlight object,
   */
  public void addViewsheds(Object aObject,
                           ILcdModelModelTransformation aTransformation,
                           TLcdBoundedCompositeViewshed aBoundedCompositeViewshed) {
    // This repeats toPolygons but adds each viewshed straight into the caller's composite, with a
    // null transformation for the bounded object.
    OpenFlightSceneTraverser traverser = new OpenFlightSceneTraverser();
    traverser.traverseSceneGraph((ILcdOpenFlightNode) aObject);
    ArrayList<TLcdXYZPolygon> triangles = traverser.getPolygons();

    for(TLcdXYZPolygon triangle : triangles) {
      TLcdXYZPolygon transformed = new TLcdXYZPolygon();
      TLcdXYZPoint transformedP1 = new TLcdXYZPoint();
      TLcdXYZPoint transformedP2 = new TLcdXYZPoint();
      TLcdXYZPoint transformedP3 = new TLcdXYZPoint();
      transformPoint(triangle.getPoint(0), aTransformation, transformedP1);
      transformPoint(triangle.getPoint(1), aTransformation, transformedP2);
      transformPoint(triangle.getPoint(2), aTransformation, transformedP3);
      transformed.insert3DPoint(0, transformedP1.getX(), transformedP1.getY(), transformedP1.getZ());
      transformed.insert3DPoint(1, transformedP2.getX(), transformedP2.getY(), transformedP2.getZ());
      transformed.insert3DPoint(2, transformedP3.getX(), transformedP3.getY(), transformedP3.getZ());
      // The triangle is already transformed, so neither it nor its viewshed takes a transformation.
      ILcdViewshed polygonViewshed = polygonViewshedFactory.createViewshed(transformed, null);
      aBoundedCompositeViewshed.addBoundedObject(transformed, null, polygonViewshed);
    }
  }

  /**
   * Swallows TLcdOutOfBoundsException, so the output point keeps whatever it held before the call.
   */
  private TLcdXYZPoint transformPoint(ILcdPoint aPoint,
                                      ILcdModelModelTransformation aTransformation,
                                      TLcdXYZPoint aPointSFCT) {
    try {
      aTransformation.sourcePoint2destinationSFCT(aPoint, aPointSFCT);
    }
    catch (TLcdOutOfBoundsException e) {
      return aPointSFCT;
    }

    return aPointSFCT;
  }
}
