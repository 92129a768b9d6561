package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.TeaSettings;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelFactory;
import com.luciad.model.ILcdModelReference;

/**
 * Creates models of a given viewshed model type.
 */
class ViewshedModelFactory implements ILcdModelFactory {
  private final Class modelDescriptorClass;
  private ILcyLucyEnv fLucyEnv;

  /**
   * Creates a model factory for models with the given class. Only model descriptors that
   * are an instance of or that inherit from the given model descriptor class are supported
   * by this model factory.
   *
   * @param aModelDescriptorClass The supported model descriptor class.
   * @param aLucyEnv The Lucy environment
   */
  public ViewshedModelFactory(Class aModelDescriptorClass, ILcyLucyEnv aLucyEnv) {
    modelDescriptorClass = aModelDescriptorClass;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcdModel createModel(ILcdModelDescriptor aModelDescriptor, ILcdModelReference aModelReference) {
    // The check uses isInstance, so subclasses of the configured descriptor class are accepted.
    if (!modelDescriptorClass.isInstance(aModelDescriptor)) {
      throw new IllegalArgumentException("Given model descriptor[" + aModelDescriptor + "] is not of class[" +
                                         modelDescriptorClass + "]");
    }
    // A null reference falls back to the environment default, and to the geodetic TEA setting when
    // that is also null.
    if (aModelReference == null) {
      aModelReference = fLucyEnv.getDefaultModelReference() == null ?
                        (ILcdModelReference) TeaSettings.GEODETIC_REFERENCE : fLucyEnv.getDefaultModelReference();
    }
    return new ViewshedModel(aModelReference, aModelDescriptor, fLucyEnv);
  }
}
