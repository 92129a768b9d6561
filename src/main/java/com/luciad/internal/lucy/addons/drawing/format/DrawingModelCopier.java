package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.model.DrawingModelDescriptorBuilder;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingModelDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelFactory;
import com.luciad.util.ILcdFeatured;

import java.util.Enumeration;
import java.util.List;

/**
 * Abstract class that copies a model to a new drawing model.
 * Subclasses implement the method {@code createDrawingObjects}, thereby converting every domain object
 * in the source model to a list of drawing domain object(s) that are added to the new target model.
 */
public abstract class DrawingModelCopier {

  /**
   * The model factory to create the new model with.
   */
  private ILcdModelFactory modelFactory;
  /**
   * The prefix and properties are passed to a new DrawingModelDescriptorBuilder on every copy.
   */
  private String prefix;
  private ALcyProperties properties;

  /**
   * Creates a new DrawingModelCopier that makes a copy of the original model
   *
   * @param aDrawingModelFactory a factory to create a drawing model
   * @param aPrefix the prefix passed to the drawing model descriptor builder
   * @param aProperties needed to easily create the DrawingModelDescriptor from a ModelDescriptor
   */
  protected DrawingModelCopier(ILcdModelFactory aDrawingModelFactory, String aPrefix, ALcyProperties aProperties) {
    modelFactory = aDrawingModelFactory;
    prefix = aPrefix;
    properties = aProperties;
  }

  /**
   * Makes a copy of the original model.
   *
   * @param aModel the model to copy
   * @param aSourceName The name of the original source
   *
   * @return the new created model
   */
  public ILcdModel copyModel(ILcdModel aModel, String aSourceName) {
    // The target model is created, with its descriptor, before any element is converted.
    // Subclasses therefore get a ready target model in createDrawingObjects.
    ILcdModel result = createTargetModel(aModel, aSourceName);
    copyElements(aModel, result);
    return result;
  }

  private ILcdModel createTargetModel(ILcdModel aModel, String aSourceName) {
    ILcdModelDescriptor model_descriptor = aModel.getModelDescriptor();
    DrawingModelDescriptorBuilder descriptorUtil = new DrawingModelDescriptorBuilder(prefix, properties);

    // The copy keeps the display name of the source descriptor.
    descriptorUtil.setDisplayName(model_descriptor.getDisplayName());
    descriptorUtil.setSourceName(aSourceName);

    // This is a hook for subclasses. The default copies the descriptor features, so overriders
    // should call super to keep them.
    configureDescriptor(model_descriptor, descriptorUtil);

    TLcyDrawingModelDescriptor md = descriptorUtil.createModelDescriptor();

    // The target reuses the source model reference, so element coordinates are carried over
    // without any transformation.
    return modelFactory.createModel(md, aModel.getModelReference());
  }

  /**
   * Configures the target model descriptor
   *
   * @param aModelDescriptor a model descriptor of the original model
   * @param aDrawingModelDescriptorUtil A utility object that configures the new DrawingModelDescriptor
   */
  protected void configureDescriptor(ILcdModelDescriptor aModelDescriptor, DrawingModelDescriptorBuilder aDrawingModelDescriptorUtil) {
    aDrawingModelDescriptorUtil.addFeaturesFrom(aModelDescriptor);
  }

  /**
   * Copy every element from the source model to the new target model one by one
   *
   * @param aSourceModel the original model to copy
   * @param aTargetModelSFCT a new model to which we add all newly created objects.
   */
  private void copyElements(ILcdModel aSourceModel, ILcdModel aTargetModelSFCT) {
    Enumeration enumeration = aSourceModel.elements();
    while (enumeration.hasMoreElements()) {
      // A single source element may yield no drawing objects, one, or several.
      Object obj = enumeration.nextElement();
      // create new objects to put in target model
      List<TLcySLDDomainObject> drawingObjects = createDrawingObjects(obj, aSourceModel, aTargetModelSFCT);
      for (TLcySLDDomainObject drawingObject : drawingObjects) {
        // Features are set before addElement, so each object enters the model complete. NO_EVENT
        // means listeners are not notified for each added element.
        copyElementFeatures(obj, drawingObject, aSourceModel, aTargetModelSFCT);
        aTargetModelSFCT.addElement(drawingObject, ILcdModel.NO_EVENT);
      }
    }
  }

  /**
   * Copies the features of the original domain object to the new domain object
   *
   * @param aOriginalDomainObject the original object from the original model
   * @param aTargetDomainObjectSFCT the new, copied object
   * @param aSourceModel the original model to copy
   * @param aTargetDrawingModel the target model
   */
  protected void copyElementFeatures(Object aOriginalDomainObject, TLcySLDDomainObject aTargetDomainObjectSFCT, ILcdModel aSourceModel, ILcdModel aTargetDrawingModel) {
    if (aOriginalDomainObject instanceof ILcdFeatured) {
      for (int i = 0; i < ((ILcdFeatured) aOriginalDomainObject).getFeatureCount(); i++) {
        // Features go to the same indices. Every drawing object made from one source element
        // receives the same feature values.
        aTargetDomainObjectSFCT.setFeature(i, ((ILcdFeatured) aOriginalDomainObject).getFeature(i));
      }
    }
  }

  /**
   * Creates a new List with drawing domain objects based on the original object to add to the
   * new model.
   *
   * @param aOriginalObject the original domain object
   * @param aSourceModel    the source model to copy
   * @param aTargetModel    the target model
   * @return a new List of domain objects to add to the new model
   */
  protected abstract List<TLcySLDDomainObject> createDrawingObjects(Object aOriginalObject,
                                                                    ILcdModel aSourceModel,
                                                                    ILcdModel aTargetModel);
}
