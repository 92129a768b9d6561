package com.luciad.datamodel;

/**
 * Represents a factory that will create the required annotation as soon as the DataModel is being built.
 *
 * @param <T> the exact annotation that should be created.
 */
public interface TLcdDataModelBuilder$DataModelAnnotationFactory<T extends ILcdAnnotation> {
  /**
   * Creates the annotation. A non-null result is added to the data model automatically.
   *
   * @param aDataModel the data model that is being built; any elements required for populating the annotation are expected
   *                   to be reachable from the model.
   */
  T createAnnotation(TLcdDataModel aDataModel);
}
