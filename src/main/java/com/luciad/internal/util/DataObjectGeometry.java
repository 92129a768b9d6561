package com.luciad.internal.util;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.dataobjects.AnnotationUtils;
import com.luciad.util.PropertyAnnotation;

/**
 * Links plain geometries to data objects whose type marks one property as the geometry through a
 * PropertyAnnotation.
 */
public class DataObjectGeometry {

  /**
   * Retrieves the geometry of type {@code type} that corresponds to the given {@code input}.
   * <p/>
   * If the input is an instanceof the output, the input is returned cast to the expected
   * class.
   * <p/>
   * If the input is an {@link com.luciad.datamodel.ILcdDataObject}, the value from the DOM,
   * annotated as geometry, is returned for the specified {@code type}.
   * If this value is not of type T, {@code null} is returned instead.
   *
   * @param input  an object
   * @param type   the desired geometry class
   *
   * @return the geometry   instance of type T, or {@code null} if the type does not match or there was no annotated DOM.
   */
  public static <T> T adapt(Object input, Class<T> type) {
    // A direct instance wins, so a data object that is itself a T is returned as is. Null input
    // yields null.
    if (isInstance(input, type)) {
      return (T) input;
    } else if (input instanceof ILcdDataObject) {
      return getGeometry((ILcdDataObject) input, type);
    } else {
      return null;
    }
  }

  private static <T> T getGeometry(ILcdDataObject dataObject, Class<T> type) {
    PropertyAnnotation annotation = AnnotationUtils.findInheritedAnnotation(dataObject.getDataType(), PropertyAnnotation.class);
    if (annotation == null) {
      return null;
    }
    TLcdDataProperty property = annotation.getProperty();
    if (property == null) {
      return null;
    }
    Object o = dataObject.getValue(property);
    // When the declared property type is a T, the value is cast without checking it, and a null
    // value stays null. Otherwise the actual value must be a T, or null is returned.
    if (!type.isAssignableFrom(property.getType().getInstanceClass())) {
      if (!isInstance(o, type)) {
        return null;
      }
    }
    return type.cast(o);
  }

  /**
   * Throws IllegalArgumentException when there is no annotation, no property, or a geometry class
   * the property cannot hold. A null geometry fails at getClass.
   */
  public static <T> void setGeometry(ILcdDataObject dataObject, T geometry) {
    TLcdDataType dataType = dataObject.getDataType();
    PropertyAnnotation annotation = AnnotationUtils.findInheritedAnnotation(dataType, PropertyAnnotation.class);
    if (annotation == null) {
      throw new IllegalArgumentException("No geometry annotation found in " + dataType);
    }
    TLcdDataProperty property = annotation.getProperty();
    if (property == null) {
      throw new IllegalArgumentException("No geometry property found in " + dataType);
    }
    if (!property.getType().getInstanceClass().isAssignableFrom(geometry.getClass())) {
      throw new IllegalArgumentException("Incompatible geometry property found in " + dataType + ". Expected " + property.getType().getInstanceClass() + " but got " + geometry.getClass());
    }
    dataObject.setValue(property, geometry);
  }

  private static <T> boolean isInstance(Object o, Class<T> type) {
    // Null is never an instance of any type.
    return o != null && type.isAssignableFrom(o.getClass());
  }
}
