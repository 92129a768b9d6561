package com.luciad.internal.datamodel;

import com.luciad.datamodel.ILcdAnnotatedElement;
import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.util.ILcdCloneable;

public class TLinAnnotatedElementUtil {

  /**
   * Returns the first annotation of the given class found on aType or, failing that, on the
   * nearest supertype that has one. Returns null when no type in the chain has it, and also when
   * aType is null.
   */
  public static <T extends ILcdAnnotation> T getAnnotation(TLcdDataType aType, Class<T> aAnnotationClass) {
    // search also in supertype
    TLcdDataType type = aType;
    while (type != null) {
      T annotation = type.getAnnotation(aAnnotationClass);
      if (annotation != null) {
        return annotation;
      }
      type = type.getSuperType();
    }

    return null;
  }

  /**
   * Clones all annotations of aSource to aTarget.
   * If a specific annotation doesn't support cloning, the reference is copied instead.
   * @param aSource the annotated element with the annotations to copy
   * @param aTarget the target to which the annotations should be copied
   */
  public static void cloneAnnotations( ILcdAnnotatedElement aSource, ILcdAnnotatedElement aTarget ) {
    for ( ILcdAnnotation annotation : aSource.getAnnotations() ) {
      // Annotations that are not ILcdCloneable end up as the same instance on both source and
      // target.
      ILcdAnnotation clone =  (annotation instanceof ILcdCloneable) ? (ILcdAnnotation) ((ILcdCloneable)annotation).clone() : annotation;
      aTarget.addAnnotation( clone );
    }
  }
}
