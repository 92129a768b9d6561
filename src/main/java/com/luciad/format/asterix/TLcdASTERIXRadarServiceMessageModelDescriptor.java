package com.luciad.format.asterix;

import com.luciad.model.TLcdModelMetadata;

/**
 * <p>
 * <b>TLcdASTERIXRadarServiceMessageModelDescriptor is a model descriptor that
 * can be used to create a TLcdASTERIXRadarServiceMessageModel.</b>
 */
public class TLcdASTERIXRadarServiceMessageModelDescriptor
    extends ALcdASTERIXModelDescriptor
{
  /**
   * Creates an ASTERIX Radar service message model descriptor from
   * the given parameters.
   * @param aSourceName an identifier for the source of this model.
   * @param aTypeName a type name identifier.
   * @param aDisplayName the display name of the model.
   * @param aCategory the category for which the {@link TLcdASTERIXRadarServiceMessageModel} may provide data.
   * @param aUAP the UAP to use to interpret ASTERIX record contents.
   */
  public TLcdASTERIXRadarServiceMessageModelDescriptor(
      String aSourceName, String aTypeName,
      String aDisplayName, ALcdASTERIXCategory aCategory, ALcdASTERIXUserApplicationProfile aUAP )
  {
    this( new TLcdASTERIXDataSource( aSourceName ), aTypeName, aDisplayName, aCategory, aUAP );
  }

  public TLcdASTERIXRadarServiceMessageModelDescriptor(
      TLcdASTERIXDataSource aDataSource, String aTypeName,
      String aDisplayName,
      ALcdASTERIXCategory aCategory,
      ALcdASTERIXUserApplicationProfile aUAP )
  {
    // Radar service messages use no transformation provider and the track data type of the given
    // profile.
    super( aDataSource, aTypeName, aDisplayName, aCategory, aUAP, null,
           new ScalingFactorProvider(), TLcdASTERIXDataTypes.getTrackModelElementDataType( aUAP ) );
  }

  @Override
  TLcdModelMetadata.DataCategory getDataCategory()
  {
    return TLcdModelMetadata.DataCategory.VECTOR;
  }

}
