package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.boundedmodel.BoundedModel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModelReference;

/**
 * Model factory that creates models for model descriptors of a given class.
 */
public class TeaModelFactory implements com.luciad.model.ILcdModelFactory {
  private final Class modelClass;
  private final boolean plainModel;
  private ILcyLucyEnv fLucyEnv;

  /**
   * Creates a model factory.
   *
   * @param aModelClass the model descriptor class for this model factory
   * @param aPlainModel if true, a regular {@link com.luciad.model.TLcd2DBoundsIndexedModel} will be created. If false, a {@link BoundedModel} will be created.
   */
  public TeaModelFactory( Class aModelClass, boolean aPlainModel, ILcyLucyEnv aLucyEnv ) {
    this.modelClass = aModelClass;
    this.plainModel = aPlainModel;
    this.fLucyEnv = aLucyEnv;
  }

  @Override
  public com.luciad.model.ILcdModel createModel( com.luciad.model.ILcdModelDescriptor aModelDescriptor, ILcdModelReference aModelReference ) {
    // Descriptors of any other class are rejected instead of getting a model.
    if ( !modelClass.isInstance( aModelDescriptor ) ) {
      throw new IllegalArgumentException( "Given model descriptor[" + aModelDescriptor + "] is not of class[" + modelClass + "]" );
    }

    if ( aModelReference == null ) {
      // Without a reference, the environment's fz() is used, falling back to the shared geodetic
      // reference when that is null.
      aModelReference = fLucyEnv.getDefaultModelReference() == null ? (ILcdModelReference) TerrainAltitudeProviders.geodeticReference : fLucyEnv.getDefaultModelReference();
    }

    // Both branches receive the same reference and descriptor; plainModel only chooses the model
    // class.
    if ( plainModel ) {
      com.luciad.model.TLcd2DBoundsIndexedModel result = new com.luciad.model.TLcd2DBoundsIndexedModel();
      result.setModelReference( aModelReference );
      result.setModelDescriptor( aModelDescriptor );
      return result;
    } else {
      return new BoundedModel( aModelReference, aModelDescriptor );
    }
  }
}
