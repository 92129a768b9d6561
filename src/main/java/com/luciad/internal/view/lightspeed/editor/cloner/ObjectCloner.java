/*
 * Clones shapes and data-model values by choosing a Cloner from the value's runtime class, either
 * through the type tests of getCloner or the shorter ones of cloneProperty. A dictionary from
 * originals to clones is passed through every call. The data-object and deep-cloneable cloners
 * read or extend it, so shared or cyclic references in a data object graph resolve to a single
 * copy. Composite shapes recurse into getCloner for their parts.
 */
package com.luciad.internal.view.lightspeed.editor.cloner;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape3D.TLcdExtrudedShape;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdDeepCloneable;

import java.util.Map;

/**
 * Clones objects by looking at their actual classes.
 */
public class ObjectCloner {

  /**
   * Tests run in order and the first match wins, so the shape list, extruded shape and buffer
   * cloners take precedence over the generic deep-cloneable and cloneable ones for any class that
   * matches both. Null is returned when no test matches.
   */
  public static Cloner getCloner(Class<?> aInstanceClass) {
    if (TLcdShapeList.class.isAssignableFrom(aInstanceClass)) {
      return shapeListCloner;
    } else if (TLcdExtrudedShape.class.isAssignableFrom(aInstanceClass)) {
      return extrudedShapeCloner;
    } else if (TLcdLonLatBuffer.class.isAssignableFrom(aInstanceClass)) {
      return lonLatBufferCloner;
    } else if (ILcdDeepCloneable.class.isAssignableFrom(aInstanceClass)) {
      return deepCloneableCloner;
    } else if (ILcdCloneable.class.isAssignableFrom(aInstanceClass)) {
      return cloneableCloner;
    } else if (ILcdDataObject.class.isAssignableFrom(aInstanceClass)) {
      return dataObjectCloner;
    } else if (aInstanceClass.isPrimitive()) {
      // Only primitive class objects such as int.class pass this test; boxed values do not.
      return identityCloner;
    } else {
      return null;
    }
  }

  /**
   * Clones attribute property values in general.
   *
   * @param aProperty   a property of a data object
   * @param aInstance   a value of the property
   * @param aDictionary a reference dictionary used for cloning data object attributes
   * @return a clone of the given attribute property value
   */
  public static Object cloneProperty(TLcdDataProperty aProperty, Object aInstance, Map<Object, Object> aDictionary) {
    Cloner cloner;
    // Data objects are tested first so they always go through the dictionary; any value that
    // matches no test is returned as is, shared with the source.
    if (aInstance instanceof ILcdDataObject) {
      cloner = dataObjectCloner;
    } else if (ILcdDeepCloneable.class.isAssignableFrom(aInstance.getClass())) {
      cloner = deepCloneableCloner;
    } else if (ILcdCloneable.class.isAssignableFrom(aInstance.getClass())) {
      cloner = cloneableCloner;
    } else {
      cloner = identityCloner;
    }
    return cloner.cloneValue(aInstance, aDictionary);
  }

  private static final Cloner identityCloner = new Cloner() {
    @Override
    public Object cloneValue(Object aValue, Map<Object, Object> aDictionary) {
      return aValue;
    }
  };

  public static final Cloner deepCloneableCloner = new Cloner() {
    @Override
    public Object cloneValue(Object aValue, Map<Object, Object> aDictionary) {
      if (aValue == null) {
        return null;
      } else {
        // The dictionary is handed to the value's own deep clone.
        return ((ILcdDeepCloneable) aValue).clone(aDictionary);
      }
    }
  };
  private static final Cloner cloneableCloner = new Cloner() {
    @Override
    public Object cloneValue(Object aValue, Map<Object, Object> aDictionary) {
      if (aValue == null) {
        return null;
      } else {
        // Shallow clone; the dictionary is not consulted.
        return ((ILcdCloneable) aValue).clone();
      }
    }
  };
  public static final Cloner dataObjectCloner = new Cloner() {
    @Override
    public Object cloneValue(Object aValue, Map<Object, Object> aDictionary) {
      // The dictionary is keyed by the original object, so a data object reached a second time
      // gets its existing clone.
      ILcdDataObject result = (ILcdDataObject) aDictionary.get(aValue);
      if (result != null) {
        return result;
      } else {
        result = ((ILcdDataObject) aValue).getDataType().newInstance();
        // register the clone before copying so that cyclic references resolve to it
        aDictionary.put(aValue, result);
        DataObjectCopier.copyProperties((ILcdDataObject) aValue, result, aDictionary);
        return result;
      }
    }
  };
  public static final Cloner extrudedShapeCloner = new Cloner() {
    @Override
    public Object cloneValue(Object aValue, Map<Object, Object> aDictionary) {
      TLcdExtrudedShape extrudedShape = (TLcdExtrudedShape) aValue;
      TLcdExtrudedShape cloned = (TLcdExtrudedShape) extrudedShape.clone();
      ILcdShape baseShape = extrudedShape.getBaseShape();
      // The base shape is replaced with a copy made by the cloner matching its class, which
      // recurses for nested lists or extrusions.
      cloned.setBaseShape((ILcdShape) getCloner(baseShape.getClass()).cloneValue(baseShape, aDictionary));
      return cloned;
    }
  };
  public static final Cloner shapeListCloner = new Cloner() {
    @Override
    public Object cloneValue(Object aValue, Map<Object, Object> aDictionary) {
      TLcdShapeList shapeList = (TLcdShapeList) aValue;
      TLcdShapeList cloned = (TLcdShapeList) shapeList.clone();
      ILcdShape[] shapes = new ILcdShape[shapeList.getShapeCount()];
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        ILcdShape shape = shapeList.getShape(i);
        // Each part is cloned with the cloner for its own class, and the clone then receives the
        // new array as a whole.
        shapes[i] = (ILcdShape) getCloner(shape.getClass()).cloneValue(shape, aDictionary);
      }
      cloned.setShape(shapes);
      return cloned;
    }
  };
  public static final Cloner lonLatBufferCloner = new Cloner() {
    @Override
    public Object cloneValue(Object aValue, Map<Object, Object> aDictionary) {
      TLcdLonLatBuffer buffer = (TLcdLonLatBuffer) aValue;
      // Rebuilt from a clone of the axis polyline; width and ellipsoid are passed as they are.
      return new TLcdLonLatBuffer((TLcdLonLatPolyline) buffer.getAxisPolyline().clone(), buffer.getWidth(), buffer.getEllipsoid());
    }
  };
}
