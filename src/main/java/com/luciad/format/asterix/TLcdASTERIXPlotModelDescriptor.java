package com.luciad.format.asterix;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.TLcdModelMetadata;

/**
 * <p>
 * <b>TLcdASTERIXPlotModelDescriptor is a model descriptor that can be used to create a
 * TLcdASTERIXPlotModel.</b>
 */
public class TLcdASTERIXPlotModelDescriptor extends ALcdASTERIXModelDescriptor
{
  /**
   * Creates an ASTERIX plot model descriptor from the given parameters.
   * @param aSourceName an identifier for the source of this model.
   * @param aTypeName a type name identifier.
   * @param aDisplayName the display name of the model.
   * @param aCategory the category for which the {@link TLcdASTERIXPlotModel} may provide data.
   * @param aUAP the UAP to use.
   * @param aTransformationProvider the transformation provider.
   * @param aScalingFactorProvider the scaling factor provider.
   * @param aDataType the data type of the data objects in this model.
   */
  public TLcdASTERIXPlotModelDescriptor(
      String aSourceName,
      String aTypeName, String aDisplayName, ALcdASTERIXCategory aCategory, ALcdASTERIXUserApplicationProfile aUAP,
      ALcdASTERIXTransformationProvider aTransformationProvider,
      ALcdASTERIXScalingFactorProvider aScalingFactorProvider,
      TLcdDataType aDataType )
  {
    this( new TLcdASTERIXDataSource( aSourceName ), aTypeName, aDisplayName, aCategory, aUAP, aTransformationProvider, aScalingFactorProvider, aDataType );
  }

  /**
   * The model descriptor carries its own data source instead of building one from a source name.
   */
  public TLcdASTERIXPlotModelDescriptor(
      TLcdASTERIXDataSource aDataSource,
      String aTypeName, String aDisplayName, ALcdASTERIXCategory aCategory, ALcdASTERIXUserApplicationProfile aUAP,
      ALcdASTERIXTransformationProvider aTransformationProvider,
      ALcdASTERIXScalingFactorProvider aScalingFactorProvider,
      TLcdDataType aDataType )
  {
    super( aDataSource, aTypeName, aDisplayName, aCategory, aUAP, aTransformationProvider, aScalingFactorProvider, aDataType );
  }

  @Override
  TLcdModelMetadata.DataCategory getDataCategory()
  {
    // Plot models always report vector data.
    return TLcdModelMetadata.DataCategory.VECTOR;
  }
}
