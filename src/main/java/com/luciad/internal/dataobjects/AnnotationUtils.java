package com.luciad.internal.dataobjects;

import com.luciad.datamodel.ILcdAnnotatedElement;
import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.util.Buffer3;

/**
 * Utilities to handle annotations.
 */
public class AnnotationUtils {

  /**
   * Returns the specified {@link ILcdAnnotation} from the given data type or one of its super types.
   * If no matching annotation is found, null will be returned.
   *
   * @param aDatatype The data type to search.
   * @param aAnnotationClass The annotation class.
   * @return The first matching annotation found.
   */
  public static <T extends ILcdAnnotation> T findInheritedAnnotation(TLcdDataType aDatatype, Class<T> aAnnotationClass) {
    // Walks the supertype chain from the given type upward, so an annotation on a subtype wins
    // over one on its supertype; a null type returns null at once.
    TLcdDataType dataType = aDatatype;
    T annotation;
    while (dataType != null) {
      annotation = dataType.getAnnotation(aAnnotationClass);
      if (annotation != null) {
        return annotation;
      }
      dataType = dataType.getSuperType();
    }
    return null;
  }

  /**
   * Copies all annotations from the first annotated element to the second annotated element.
   * Existing annotations in the second element will be overwritten.
   *
   * @param aAnnotatedElement the element from which the annotations will be copied.
   * @param aTargetAnnotatedElement the element into which the annotations will be copied.
   */
  public static void copyAnnotations(ILcdAnnotatedElement aAnnotatedElement, ILcdAnnotatedElement aTargetAnnotatedElement) {
    // Delegates with overwrite set to true.
    copyAnnotations(aAnnotatedElement, aTargetAnnotatedElement, true);
  }

  /**
   * Copies all annotations from the first annotated element to the second annotated element.
   *
   * @param aAnnotatedElement the element from which the annotations will be copied.
   * @param aTargetAnnotatedElement the element into which the annotations will be copied.
   * @param overwrite whether or not existing annotations will be overwritten.
   */
  public static void copyAnnotations(ILcdAnnotatedElement aAnnotatedElement, ILcdAnnotatedElement aTargetAnnotatedElement, boolean overwrite) {
    for (ILcdAnnotation lAnnotation : aAnnotatedElement.getAnnotations()) {
      // Annotations that are Buffer3 instances are cloned so the target gets its own copy; all
      // others are shared by reference between both elements.
      ILcdAnnotation lTarget = lAnnotation instanceof Buffer3 ? (ILcdAnnotation) ((Buffer3) lAnnotation).clone() : lAnnotation;
      // The presence check uses the runtime class of the annotation, so an existing annotation of
      // the same class blocks the copy unless overwrite is true.
      if (!aTargetAnnotatedElement.isAnnotationPresent(lTarget.getClass()) || overwrite) {
        aTargetAnnotatedElement.addAnnotation(lTarget);
      }
    }
  }

}
