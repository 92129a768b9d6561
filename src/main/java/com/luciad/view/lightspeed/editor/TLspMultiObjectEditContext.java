/*
 * Keeps, per edited object, the geometry to edit, two TLspContext instances built from the same
 * view (one with the object's layer, one with the handle layer) and two paint representations,
 * plus one sensitivity shared by all objects. putObject is the only way entries are made. Every
 * per-object getter goes through info, which throws IllegalArgumentException for an object that
 * was never put or was already removed, so callers must put an object before asking about it.
 */
package com.luciad.view.lightspeed.editor;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What an edit of several objects at once works on: per object its geometry, the layer and paint
 * representation it is painted in, and those of its handles; and one sensitivity for all.
 */
public final class TLspMultiObjectEditContext {

  /**
   * Insertion-ordered, so getObjects follows the order of first puts. Putting an object again
   * swaps its ObjectInfo but keeps its place: put a, b, a yields a, b.
   */
  private final Map<Object, ObjectInfo> objects = new LinkedHashMap<Object, ObjectInfo>();
  /**
   * Stays 0 until setSensitivity is called, and it is the same for every object.
   */
  private double sensitivity;

  public TLspMultiObjectEditContext() {
  }

  /**
   * Adds an object, or replaces what is known of it.
   *
   * @param aGeometry the geometry that is edited, or null for the object itself
   */
  public void putObject(Object aObject, Object aGeometry,
                        TLspPaintRepresentation aObjectPaintRepresentation, ILspLayer aObjectLayer,
                        TLspPaintRepresentation aHandlePaintRepresentation, ILspLayer aHandleLayer,
                        ILspView aView) {
    // Each call builds new contexts, so any earlier ObjectInfo of the same object is dropped
    // whole.
    objects.put(aObject, new ObjectInfo(aGeometry, aObjectPaintRepresentation, new TLspContext(aObjectLayer, aView),
                                        aHandlePaintRepresentation, new TLspContext(aHandleLayer, aView)));
  }

  public void removeObject(Object aObject) {
    // Removing an unknown object does nothing. After a removal, the getters throw for that object.
    objects.remove(aObject);
  }

  /**
   * The objects, in the order they were put.
   */
  public Collection<Object> getObjects() {
    // A read-only view of the key set, so later puts and removals show up in it.
    return Collections.unmodifiableCollection(objects.keySet());
  }

  public Object getGeometry(Object aObject) {
    Object geometry = info(aObject).geometry;
    // A null geometry stands for the object itself: putObject(o, null, ...) makes getGeometry(o)
    // return o.
    return geometry != null ? geometry : aObject;
  }

  public TLspContext getObjectContext(Object aObject) {
    return info(aObject).objectContext;
  }

  public TLspPaintRepresentation getObjectPaintRepresentation(Object aObject) {
    return info(aObject).objectPaintRepresentation;
  }

  public TLspContext getHandleContext(Object aObject) {
    return info(aObject).handleContext;
  }

  public TLspPaintRepresentation getHandlePaintRepresentation(Object aObject) {
    return info(aObject).handlePaintRepresentation;
  }

  public double getSensitivity() {
    return sensitivity;
  }

  public void setSensitivity(double aSensitivity) {
    sensitivity = aSensitivity;
  }

  private ObjectInfo info(Object aObject) {
    ObjectInfo info = objects.get(aObject);
    // Values are never null, because putObject always stores a new ObjectInfo, so null here means
    // the object is absent.
    if (info == null) {
      throw new IllegalArgumentException("Object is not part of this edit context: " + aObject);
    }
    return info;
  }

  private static final class ObjectInfo {
    private final Object geometry;
    private final TLspPaintRepresentation objectPaintRepresentation;
    private final TLspContext objectContext;
    private final TLspPaintRepresentation handlePaintRepresentation;
    private final TLspContext handleContext;

    private ObjectInfo(Object aGeometry, TLspPaintRepresentation aObjectPaintRepresentation, TLspContext aObjectContext,
                       TLspPaintRepresentation aHandlePaintRepresentation, TLspContext aHandleContext) {
      geometry = aGeometry;
      objectPaintRepresentation = aObjectPaintRepresentation;
      objectContext = aObjectContext;
      handlePaintRepresentation = aHandlePaintRepresentation;
      handleContext = aHandleContext;
    }
  }
}
