/*
 * Turns an object of type c into a viewshed. A FlightGeometryCollector visits the object, and the
 * first three points of each collected shape go through the given transformation's x method into a
 * new three-point shape. Each such shape is then registered as a bounded object, with its own
 * viewshed, in a TLcdBoundedCompositeViewshed. The reference and observer given at construction
 * feed both the shared TLcdPolygonViewshedFactory and any composite created here. Call
 * canCreateViewshed first, since the other entry points cast the object to c without testing it.
 */
package com.luciad.internal.lucy.addons.tea.viewshed.impl;

import com.luciad.format.object3d.openflight.b.c;
import com.luciad.internal.lucy.addons.flight.FlightGeometryCollector;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.b.ak;
import com.luciad.tea.viewshed.ALcdViewshedObserver;
import com.luciad.tea.viewshed.ILcdViewshed;
import com.luciad.tea.viewshed.TLcdBoundedCompositeViewshed;
import com.luciad.tea.viewshed.TLcdPolygonViewshedFactory;
import com.luciad.transformation.a;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.ArrayList;
import java.util.List;

public class PolygonViewshedProvider implements ViewshedFactory {
  /**
   * Built once in the constructor from the same reference and observer, and reused for the
   * viewshed of every bounded object this instance creates.
   */
  private TLcdPolygonViewshedFactory fViewshedFactory;
  private com.luciad.reference.ILcdGeoReference fReference;
  private ALcdViewshedObserver fObserver;

  public PolygonViewshedProvider(com.luciad.reference.ILcdGeoReference aReference, ALcdViewshedObserver aObserver) {
    this.fReference = aReference;
    this.fObserver = aObserver;
    this.fViewshedFactory = new TLcdPolygonViewshedFactory(aReference, aObserver);
  }

  /**
   * Always starts a fresh composite, since null is passed. aMj is then used only to convert the
   * points in createBoundedObjects, while the composite's own transformation is built inside
   * createCompositeViewshed.
   */
  public ILcdViewshed createViewshed(Object aObject, a aMj) {
    List<ILcdPolygon> boundedObjects = createBoundedObjects(aObject, aMj);
    return createCompositeViewshed(boundedObjects, aMj, null);
  }

  public boolean canCreateViewshed(Object aObject, a aMj) {
    return aObject instanceof c;
  }

  /**
   * Only points 0, 1 and 2 of each collected shape are copied, so a shape with four points keeps
   * its first three. The coordinates are copied as plain numbers into a new shape, one result per
   * collected shape, in collector order.
   */
  @Override
  public List<ILcdPolygon> createBoundedObjects(Object aObject, a aMj) {
    List<ILcdPolygon> result = new ArrayList<>();
    FlightGeometryCollector flightGeometryCollector = new FlightGeometryCollector();
    flightGeometryCollector.visit((c) aObject);
    for (ak shape : flightGeometryCollector.getShapes()) {
      ak boundedObject = new ak();
      TLcdXYZPoint pt1 = new TLcdXYZPoint();
      TLcdXYZPoint pt2 = new TLcdXYZPoint();
      TLcdXYZPoint pt3 = new TLcdXYZPoint();
      PolygonViewshedProvider.this.transformPoint(shape.getPoint(0), aMj, pt1);
      PolygonViewshedProvider.this.transformPoint(shape.getPoint(1), aMj, pt2);
      PolygonViewshedProvider.this.transformPoint(shape.getPoint(2), aMj, pt3);
      boundedObject.insert3DPoint(0, pt1.getX(), pt1.getY(), pt1.getZ());
      boundedObject.insert3DPoint(1, pt2.getX(), pt2.getY(), pt2.getZ());
      boundedObject.insert3DPoint(2, pt3.getX(), pt3.getY(), pt3.getZ());
      result.add(boundedObject);
    }
    return result;
  }

  /**
   * With a composite passed in, aMj is used unchanged and the new bounded objects are appended to
   * that composite. With null, a new composite is created and aMj is replaced by the locally built
   * transformation. The same transformation goes to both addBoundedObject and the factory, so each
   * object and its viewshed agree.
   */
  @Override
  public ILcdViewshed createCompositeViewshed(List<ILcdPolygon> aBoundedObjects, a aMj, TLcdBoundedCompositeViewshed aCompositeViewshed) {
    a ModelToGeo = aMj;
    if (aCompositeViewshed == null) {
      // a new composite uses a geocentric to geocentric transformation
      aCompositeViewshed = new TLcdBoundedCompositeViewshed(fReference, fObserver);
      ModelToGeo = new TLcdGeoReference2GeoReference();
      TLcdGeocentricReference geoToGeocentric = new TLcdGeocentricReference();
      ModelToGeo.aL(geoToGeocentric);
      ModelToGeo.aM(geoToGeocentric);
    }

    for (ILcdPolygon boundedObject : aBoundedObjects) {
      aCompositeViewshed.addBoundedObject(boundedObject, ModelToGeo, fViewshedFactory.createViewshed(boundedObject, ModelToGeo));
    }

    return aCompositeViewshed;
  }

  /**
   * Returns a new provider with its own factory; this instance keeps its reference, observer and
   * factory.
   */
  @Override
  public ViewshedFactory withObserver(com.luciad.reference.ILcdGeoReference aReference, ALcdViewshedObserver aObserver) {
    return new PolygonViewshedProvider(aReference, aObserver);
  }

  /**
   * Adds straight into the given composite instead of returning a list; the composite must not be
   * null, since addBoundedObject is called on it for each shape.
   */
  public void addBoundedObjects(Object aObject, a aMj, TLcdBoundedCompositeViewshed aCompositeViewshed) {
    FlightGeometryCollector flightGeometryCollector = new FlightGeometryCollector();
    flightGeometryCollector.visit((c) aObject);
    for (ak shape : flightGeometryCollector.getShapes()) {
      ak boundedObject = new ak();
      TLcdXYZPoint pt1 = new TLcdXYZPoint();
      TLcdXYZPoint pt2 = new TLcdXYZPoint();
      TLcdXYZPoint pt3 = new TLcdXYZPoint();
      PolygonViewshedProvider.this.transformPoint(shape.getPoint(0), aMj, pt1);
      PolygonViewshedProvider.this.transformPoint(shape.getPoint(1), aMj, pt2);
      PolygonViewshedProvider.this.transformPoint(shape.getPoint(2), aMj, pt3);
      boundedObject.insert3DPoint(0, pt1.getX(), pt1.getY(), pt1.getZ());
      boundedObject.insert3DPoint(1, pt2.getX(), pt2.getY(), pt2.getZ());
      boundedObject.insert3DPoint(2, pt3.getX(), pt3.getY(), pt3.getZ());
      // The points are already transformed by aMj, so neither the bounded object nor its viewshed
      // takes a transformation.
      aCompositeViewshed.addBoundedObject(boundedObject, null, fViewshedFactory.createViewshed(boundedObject, null));
    }
  }

  /**
   * Returns dest for chaining. When the call throws TLcdOutOfBoundsException, the exception is
   * dropped and dest keeps the values it held before.
   */
  private TLcdXYZPoint transformPoint(ILcdPoint aPoint, a aMj, TLcdXYZPoint dest) {
    try {
      aMj.x(aPoint, dest);
    } catch (TLcdOutOfBoundsException ignored) {
    }
    return dest;
  }
}
