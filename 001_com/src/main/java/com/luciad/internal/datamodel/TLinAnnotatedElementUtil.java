/*
 * Returns the first annotation of the given class found walking from a data type up its super-type
 * chain, or null if no type has one.
 */
package com.luciad.internal.datamodel;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdDataType;

public class TLinAnnotatedElementUtil {

  public static <T extends ILcdAnnotation> T getAnnotation(TLcdDataType aType, Class<T> aAnnotationClass) {
    for (TLcdDataType type = aType; type != null; type = type.getSuperType()) {
      T annotation = type.getAnnotation(aAnnotationClass);
      if (annotation != null) {
        return annotation;
      }
    }
    return null;
  }
}
