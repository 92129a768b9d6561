package com.luciad.internal.format.collada;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.format.xml.bind.schema.datamodel.CompositeAnnotation;
import com.luciad.format.xml.bind.schema.datamodel.NamespaceAnnotation;

/**
 * Aggregation of three annotations over the Collada data model, among which
 * the decoder configurator.
 */
class ColladaAnnotationFactory implements TLcdDataModelBuilder.DataModelAnnotationFactory<ILcdAnnotation> {
  /**
   * Creates the annotation for the given data model.
   *
   * @param aModel the data model to annotate.
   */
  public ILcdAnnotation createAnnotation( final TLcdDataModel aModel ) {
    // The three annotations are combined in one composite, so the model carries the 3D schema, the
    // decoder configuration and the "Collada" namespace together.
    return new CompositeAnnotation(

        new Object3DSchema( aModel ),

        // Add configurator, attaching the decoder configurator.
        new ColladaDecoderConfigurator( aModel ),

        new NamespaceAnnotation( aModel, "Collada" )
    );
  }
}
