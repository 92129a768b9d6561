package com.luciad.internal.util;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinAnnotatedElementUtil;
import com.luciad.util.TLcdHasGeometryAnnotation;

/**
 * Util class to facilitate working with {@link com.luciad.util.TLcdHasGeometryAnnotation}.
 */
public class TLinHasGeometryUtil {

  /**
   * Return the geometry inside the {@code ILcdDataObject} instance or the argument itself if it is
   * already of the given type.
   *
   * @param aObject An argument is either a geometry object, a {@link com.luciad.datamodel.ILcdDataObject data object} backed by a data type with a
   *                geometry property, or something else.
   * @param aType   The expected type of the geometry.
   *
   * @return The argument if it is already of the expected type, the contained geometry in case the argument is a data object, or {@code null}
   * otherwise.
   */
  public static <T> T fromDomainObject(Object aObject, Class<T> aType) {
    // The direct type check wins, so a data object that is itself of aType is returned as is
    // rather than its geometry.
    if (isInstanceOf(aObject, aType)) {
      return aType.cast(aObject);
    } else if (aObject instanceof ILcdDataObject) {
      return geometryFromDataObject((ILcdDataObject) aObject, aType);
    }
    return null;
  }

  private static <T> T geometryFromDataObject(ILcdDataObject aDataObject, Class<T> aType) {
    TLcdDataType dataType = aDataObject.getDataType();
    // A data type without the annotation, or an annotation without a geometry property, yields
    // null rather than an exception.
    TLcdHasGeometryAnnotation hasGeomAnnot = TLinAnnotatedElementUtil.getAnnotation(dataType, TLcdHasGeometryAnnotation.class);
    if (hasGeomAnnot == null) {
      return null;
    }
    TLcdDataProperty geomProp = hasGeomAnnot.getGeometryProperty();
    if (geomProp == null) {
      return null;
    }
    Object geom = aDataObject.getValue(geomProp);
    // When the declared property type fits aType, the value is cast even if it is null. Otherwise
    // the runtime value must fit, for example when the property is declared as a supertype.
    if (aType.isAssignableFrom(geomProp.getType().getInstanceClass()) || isInstanceOf(geom, aType)) {
      return aType.cast(geom);
    }
    return null;
  }

  private static <T> boolean isInstanceOf(Object aValue, Class<T> aType) {
    // Null never counts as an instance of any type.
    return aValue != null && aType.isAssignableFrom(aValue.getClass());
  }
}
