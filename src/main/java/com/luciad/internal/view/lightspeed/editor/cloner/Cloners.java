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
 * A set of cloners.
 */
public class Cloners {

  private static final Cloner identityCloner = new Cloner() {
    @Override
    public Object cloneValue(Object aValue, Map<Object, Object> aDictionary) {
      return aValue;
    }
  };

  public static final Cloner deepCloner = new Cloner() {
    @Override
    public Object cloneValue(Object aValue, Map<Object, Object> aDictionary) {
      if (aValue == null) {
        return null;
      }
      return ((ILcdDeepCloneable) aValue).clone(aDictionary);
    }
  };

  private static final Cloner cloneableCloner = new Cloner() {
    @Override
    public Object cloneValue(Object aValue, Map<Object, Object> aDictionary) {
      if (aValue == null) {
        return null;
      }
      return ((ILcdCloneable) aValue).clone();
    }
  };

  public static final Cloner dataObjectCloner = new Cloner() {
    @Override
    public Object cloneValue(Object aValue, Map<Object, Object> aDictionary) {
      // The dictionary maps each source object to its copy, so a data object reached twice, or
      // through a cycle, yields one shared copy instead of recursing forever.
      ILcdDataObject result = (ILcdDataObject) aDictionary.get(aValue);
      if (result != null) {
        return result;
      }
      // The copy is a fresh instance of the same data type; it holds no values until the
      // properties are copied in.
      result = ((ILcdDataObject) aValue).getDataType().newInstance();
      // Registered before the properties are copied, so a property that points back to this object
      // finds the copy in the dictionary instead of starting another clone.
      aDictionary.put(aValue, result);
      DataObjectCopier.copyProperties((ILcdDataObject) aValue, result, aDictionary);
      return result;
    }
  };

  public static final Cloner extrudedShapeCloner = new Cloner() {
    @Override
    public Object cloneValue(Object aValue, Map<Object, Object> aDictionary) {
      TLcdExtrudedShape in = (TLcdExtrudedShape) aValue;
      TLcdExtrudedShape out = (TLcdExtrudedShape) in.clone();
      ILcdShape shape = in.getBaseShape();
      // The base shape is cloned with the cloner for its own runtime type and replaces the one the
      // shallow clone shares with the source; a type with no cloner makes getCloner return null
      // and this call fails.
      out.setBaseShape((ILcdShape) getCloner(shape.getClass()).cloneValue(shape, aDictionary));
      return out;
    }
  };

  public static final Cloner shapeListCloner = new Cloner() {
    @Override
    public Object cloneValue(Object aValue, Map<Object, Object> aDictionary) {
      TLcdShapeList in = (TLcdShapeList) aValue;
      TLcdShapeList out = (TLcdShapeList) in.clone();
      ILcdShape[] elements = new ILcdShape[in.getShapeCount()];
      for (int i = 0; i < in.getShapeCount(); i++) {
        ILcdShape shape = in.getShape(i);
        // Each element is cloned with the cloner for its runtime type, so nested lists and
        // extruded shapes are cloned all the way down.
        elements[i] = (ILcdShape) getCloner(shape.getClass()).cloneValue(shape, aDictionary);
      }
      out.setShape(elements);
      return out;
    }
  };

  public static final Cloner lonLatBufferCloner = new Cloner() {
    @Override
    public Object cloneValue(Object aValue, Map<Object, Object> aDictionary) {
      TLcdLonLatBuffer in = (TLcdLonLatBuffer) aValue;
      // Only the axis polyline is cloned; the width and the ellipsoid are passed to the new buffer
      // as they are.
      TLcdLonLatBuffer out = new TLcdLonLatBuffer((TLcdLonLatPolyline) in.getAxisPolyline().clone(), in.getWidth(), in.getEllipsoid());
      return out;
    }
  };

  /**
   * Clones the given instance. Depending on the type of the instance,
   * either a deep clone or a shallow clone is performed.
   *
   * @param aProperty   the property.
   * @param aInstance   the instance.
   * @param aDictionary a map containing values of a previous clone operation.
   * @return a clone of the instance.
   */
  public static Object cloneProperty(TLcdDataProperty aProperty, Object aInstance, Map<Object, Object> aDictionary) {
    Cloner cloner;
    // Data objects are checked first so they go through the dictionary-aware cloner even if they
    // also implement a cloneable interface. A null instance throws here, though callers skip null
    // values.
    if (aInstance instanceof ILcdDataObject) {
      cloner = dataObjectCloner;
    } else if (ILcdDeepCloneable.class.isAssignableFrom(aInstance.getClass())) {
      cloner = deepCloner;
    } else if (ILcdCloneable.class.isAssignableFrom(aInstance.getClass())) {
      cloner = cloneableCloner;
    } else {
      // Values that cannot be cloned are shared between source and copy.
      cloner = identityCloner;
    }
    return cloner.cloneValue(aInstance, aDictionary);
  }

  /**
   * <p>Returns a cloner capable of cloning objects of the given type.</p>
   *
   * <p>Note that some clone operations (e.g. the clone operations
   * for <code>TLcdExtrudedShape</code> or <code>TLcdShapeList</code>) clone their contents as well.
   * The contents are cloned using the cloner this method returns for their type.</p>
   *
   * @param aInstanceClass The type of objects we want to clone.
   * @return A cloner capable of cloning objects of the given type, or <code>null</code> if there is none.
   */
  public static Cloner getCloner(Class<?> aInstanceClass) {
    // The order matters: the specific shape types come before the generic cloneable checks, which
    // would otherwise match them and clone their contents shallowly.
    if (TLcdShapeList.class.isAssignableFrom(aInstanceClass)) {
      return shapeListCloner;
    }
    if (TLcdExtrudedShape.class.isAssignableFrom(aInstanceClass)) {
      return extrudedShapeCloner;
    }
    if (TLcdLonLatBuffer.class.isAssignableFrom(aInstanceClass)) {
      return lonLatBufferCloner;
    }
    if (ILcdDeepCloneable.class.isAssignableFrom(aInstanceClass)) {
      return deepCloner;
    }
    if (ILcdCloneable.class.isAssignableFrom(aInstanceClass)) {
      return cloneableCloner;
    }
    if (ILcdDataObject.class.isAssignableFrom(aInstanceClass)) {
      return dataObjectCloner;
    }
    // Primitive classes are immutable values and can be shared; any other class with no match gets
    // null.
    if (aInstanceClass.isPrimitive()) {
      return identityCloner;
    }
    return null;
  }
}
