package com.luciad.datamodel;

/**
 * Base interface for all elements that can be annotated
 * @see ILcdAnnotation
 * @see TLcdDataModelBuilder.DataModelAnnotationFactory
 */
public interface ILcdAnnotatedElement {
}
