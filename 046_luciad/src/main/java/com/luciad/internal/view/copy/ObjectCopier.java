/*
 * Chooses a Copier for a value or class by testing assignability in a fixed order and returning
 * one of the shared static instances. copyValue chooses among the data-object, container, wrapper
 * and default copiers. copierFor also covers shape lists, extruded shapes and ellipsoidal 2D
 * shapes, and returns null for unmatched non-primitive classes. The shape copiers call copierFor
 * again for nested parts and pass along the same visited map.
 */
package com.luciad.internal.view.copy;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape3D.ExtrudedShape;
import com.luciad.util.ValueContainer;
import com.luciad.util.ValueWrapper;

import java.util.Map;

public class ObjectCopier {

  private static final Copier DEFAULT_COPIER = new IdentityCopier();
  public static final Copier CONTAINER_COPIER = new ContainerCopier();
  private static final Copier WRAPPER_COPIER = new WrapperCopier();
  public static final Copier DATA_OBJECT_COPIER = new DataObjectCopier();
  public static final Copier BASE_SHAPE_COPIER = new BaseShapeCopier();
  public static final Copier MULTI_SHAPE_COPIER = new MultiShapeCopier();
  public static final Copier SHAPE2D_COPIER = new Shape2DCopier();

  /**
   * Copies the given value with the copier that matches its type.
   */
  public static Object copyValue(TLcdDataProperty aProperty, Object aValue, Map<Object, Object> aMap) {
    Copier copier;
    // aValue must not be null, because a null value skips the instanceof test and then fails at
    // getClass(). The property argument plays no part in the choice.
    if (aValue instanceof ILcdDataObject) {
      copier = DATA_OBJECT_COPIER;
    } else if (ValueContainer.class.isAssignableFrom(aValue.getClass())) {
      copier = CONTAINER_COPIER;
    } else if (ValueWrapper.class.isAssignableFrom(aValue.getClass())) {
      copier = WRAPPER_COPIER;
    } else {
      copier = DEFAULT_COPIER;
    }
    return copier.copy(aValue, aMap);
  }

  public static Copier copierFor(Class<?> aClass) {
    Copier result;
    // The first match wins, so a class that is both a shape list and an extruded shape gets the
    // multi-shape copier. Containers are tested before data objects here but after them in
    // copyValue.
    if (ILcdShapeList.class.isAssignableFrom(aClass)) {
      result = MULTI_SHAPE_COPIER;
    } else if (ExtrudedShape.class.isAssignableFrom(aClass)) {
      result = BASE_SHAPE_COPIER;
    } else if (com.luciad.shape.shape2D.EllipsoidalShape2D.class.isAssignableFrom(aClass)) {
      result = SHAPE2D_COPIER;
    } else if (ValueContainer.class.isAssignableFrom(aClass)) {
      result = CONTAINER_COPIER;
    } else if (ValueWrapper.class.isAssignableFrom(aClass)) {
      result = WRAPPER_COPIER;
    } else if (ILcdDataObject.class.isAssignableFrom(aClass)) {
      result = DATA_OBJECT_COPIER;
    } else if (aClass.isPrimitive()) {
      result = DEFAULT_COPIER;
    } else {
      // no copier found
      result = null;
    }
    return result;
  }
}
