package com.luciad.datamodel;

import java.util.Collection;

/**
 * A data model element can be annotated.
 */
public interface ILcdAnnotatedElement {

  /**
   * Return the annotation of the given type for this data model element.
   * @param aAnnotationType an annotation type.
   * @param <T>             an annotation type.
   * @return the corresponding annotation, or {@code null} if no such annotation could be found
   */
  <T extends ILcdAnnotation> T getAnnotation(Class<T> aAnnotationType);

  /**
   * Returns true if the given annotation type is present on this data model element.
   * @param aAnnotationType an annotation type
   * @return true if an annotation of the given type is present on this data model element; false otherwise.
   */
  boolean isAnnotationPresent(Class<? extends ILcdAnnotation> aAnnotationType);

  /**
   * Returns all annotation.
   * @return all annotation.
   */
  Collection<ILcdAnnotation> getAnnotations();

  /**
   * Adds an annotation to this data model element. If an annotation is present for the type, it is overwritten.
   * @param aAnnotation an annotation
   * @param <T>         an annotation type
   * @return the overwritten annotation, {@code null} if there was no annotation of this type present on this data model element.
   */
  <T extends ILcdAnnotation> T addAnnotation( ILcdAnnotation aAnnotation);

  /**
   * Removes an annotation from this data model element.
   * @param aAnnotationClass an annotation type
   * @param <T>              an annotation type
   * @return the removed annotation, {@code null} if there was no annotation of this type present on this data model element.
   */
  <T extends ILcdAnnotation> T removeAnnotation( Class<T> aAnnotationClass );
}
