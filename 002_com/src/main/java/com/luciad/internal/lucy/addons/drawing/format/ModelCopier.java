/*
 * Builds a new model from an existing one. A fresh descriptor, made from the copier's name and
 * properties, takes the input's display name. The factory then creates the model with the input's
 * model reference. Each input element is turned by createElements into zero or more D objects, and
 * each of those gets the element's features before it is added. configureModel, copyFeatures and
 * createElements are the points where subclasses plug in.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.descriptor.a;

import java.util.Enumeration;
import java.util.List;

/**
 * Class is responsible to create a copy of an existing {@link com.luciad.model.m}.
 */
public abstract class ModelCopier {

  /**
   * modelFactory builds the output model from the descriptor data, and name and provider seed each
   * descriptor that createModel makes.
   */
  private com.luciad.model.ILcdModelFactory modelFactory;
  private String name;
  private com.luciad.lucy.util.properties.ALcyProperties provider;

  protected ModelCopier( com.luciad.model.ILcdModelFactory modelFactory, String name, com.luciad.lucy.util.properties.ALcyProperties provider ) {
    this.modelFactory = modelFactory;
    this.name = name;
    this.provider = provider;
  }

  /**
   * The output model exists before any element is copied, so createElements can already receive
   * it.
   */
  public com.luciad.model.ILcdModel copy( com.luciad.model.ILcdModel aInputSldModel, String aModelDisplayName ) {
    com.luciad.model.ILcdModel outputModel = createModel( aInputSldModel, aModelDisplayName );
    copyElements( aInputSldModel, outputModel );
    return outputModel;
  }

  private com.luciad.model.ILcdModel createModel( com.luciad.model.ILcdModel aInputSldModel, String aModelDisplayName ) {
    com.luciad.model.ILcdModelDescriptor inputModelDescriptors = aInputSldModel.getModelDescriptor();
    a modelDescriptor = new a( name, provider );
    modelDescriptor.setDisplayName( inputModelDescriptors.getDisplayName() );

    // Runs after the display name is set and before dso() is read, so an override acts on the
    // descriptor before its data reaches the factory.
    configureModel( inputModelDescriptors,modelDescriptor );

    com.luciad.lucy.addons.drawing.a.d data = modelDescriptor.dso();

    return modelFactory.createModel( data, aInputSldModel.getModelReference() );
  }

  /**
   * The default passes the input descriptor to hR, and an override that skips super loses that
   * step.
   */
  protected void configureModel( com.luciad.model.ILcdModelDescriptor inputModelDescriptors,a modelDescriptor ) {
    modelDescriptor.hR( inputModelDescriptors );
  }

  private void copyElements( com.luciad.model.ILcdModel inputModel, com.luciad.model.ILcdModel outputModel ) {
    Enumeration elements = inputModel.elements();
    while ( elements.hasMoreElements() ) {
      Object element = elements.nextElement();
      // One element may yield several D objects, and each one receives that element's full feature
      // set.
      List<com.luciad.lucy.addons.drawing.format.D> result = createElements(element,inputModel,outputModel);
      for ( com.luciad.lucy.addons.drawing.format.D aDO : result ) {
        copyFeatures( element, aDO,inputModel,outputModel );
        outputModel.addElement( aDO, 2 );
      }
    }
  }

  /**
   * Features are copied index by index as the same object references. An element that is not
   * ILcdFeatured leaves aDO unchanged.
   */
  protected void copyFeatures( Object element, com.luciad.lucy.addons.drawing.format.D aDO, com.luciad.model.ILcdModel inputModel, com.luciad.model.ILcdModel outputModel ) {
    if (element instanceof com.luciad.util.ILcdFeatured){
      for ( int idx = 0; idx < ( (com.luciad.util.ILcdFeatured) element ).getFeatureCount(); idx++ ) {
        aDO.setFeature( idx, ( (com.luciad.util.ILcdFeatured) element ).getFeature( idx ) );
      }
    }
  }

  protected abstract List<com.luciad.lucy.addons.drawing.format.D> createElements( Object element, com.luciad.model.ILcdModel inputModel, com.luciad.model.ILcdModel outputModel );
}
