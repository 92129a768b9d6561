/*
 * Builds a ViewshedModel for a descriptor of the configured class, rejecting any other descriptor,
 * and chooses its model reference from the argument, the environment default, or a fixed geodetic
 * reference, in that order.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.TerrainAltitudeProviders;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModelReference;

/**
 * Factory to create {@link ViewshedModel} from {@link com.luciad.lucy.addons.tea.viewshed.NamedViewshedModel}.
 */
class ViewshedModelFactory implements com.luciad.model.ILcdModelFactory {
  private final Class modelClass;
  private ILcyLucyEnv fLucyEnv;

  public ViewshedModelFactory(Class aModelClass, ILcyLucyEnv lucyEnv) {
    modelClass = aModelClass;
    fLucyEnv = lucyEnv;
  }

  @Override
  public com.luciad.model.ILcdModel createModel(com.luciad.model.ILcdModelDescriptor aModelDescriptor, ILcdModelReference aModelReference) {
    // A null descriptor also fails here, since isInstance(null) is false.
    if (!modelClass.isInstance(aModelDescriptor)) {
      throw new IllegalArgumentException("Given model descriptor[" + aModelDescriptor + "] is not of class[" + modelClass + "]");
    }

    // For example, with no reference passed and no environment default,
    // TerrainAltitudeProviders.geodeticReference is used.
    ILcdModelReference modelReference = (aModelReference != null) ? aModelReference : (fLucyEnv.getDefaultModelReference() == null ? TerrainAltitudeProviders.geodeticReference : fLucyEnv.getDefaultModelReference());
    ViewshedModel viewshedModel = new ViewshedModel(modelReference, aModelDescriptor, fLucyEnv);
    return viewshedModel;
  }
}
