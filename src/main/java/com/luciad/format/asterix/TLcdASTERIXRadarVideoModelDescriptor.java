package com.luciad.format.asterix;

/**
 * <p>
 * <b>TLcdASTERIXRadarVideoModelDescriptor is a model descriptor that
 * can be used to create a TLcdASTERIXRadarVideoModel.</b>
 */
public class TLcdASTERIXRadarVideoModelDescriptor
    extends ALcdASTERIXModelDescriptor
{
  private final ALcdASTERIXReferenceProvider referenceProvider;

  /**
   * Creates an ASTERIX radar video model  descriptor from the
   * given parameters.
   * @param aSourceName an identifier for the source of this model.
   * @param aTypeName a type name identifier.
   * @param aDisplayName the display name of the model.
   * @param aCategory the category for which the {@link TLcdASTERIXRadarVideoModel} may provide data.
   * @param aUAP the UAP to use to interpret ASTERIX record contents.
   * @param aReferenceProvider the reference provider for this model descriptor.
   */
  public TLcdASTERIXRadarVideoModelDescriptor(
      String aSourceName, String aTypeName,
      String aDisplayName, ALcdASTERIXCategory aCategory, ALcdASTERIXUserApplicationProfile aUAP,
      ALcdASTERIXReferenceProvider aReferenceProvider )
  {
    this( new TLcdASTERIXDataSource( aSourceName ), aTypeName, aDisplayName, aCategory, aUAP, aReferenceProvider );
  }

  public TLcdASTERIXRadarVideoModelDescriptor(
      TLcdASTERIXDataSource aDataSource, String aTypeName,
      String aDisplayName,
      ALcdASTERIXCategory aCategory, ALcdASTERIXUserApplicationProfile aUAP,
      ALcdASTERIXReferenceProvider aReferenceProvider )
  {
    // Radar video uses no transformation provider and the fixed radar video data type, whatever
    // the profile.
    super( aDataSource, aTypeName, aDisplayName, aCategory, aUAP, null, new ScalingFactorProvider(), RadarVideoDataTypes.radarVideoType);
    referenceProvider = aReferenceProvider;
  }

  /**
   * Returns the reference provider for this model descriptor.
   * @return the {@link ALcdASTERIXReferenceProvider} for this model descriptor.
   */
  public ALcdASTERIXReferenceProvider getReferenceProvider()
  {
    return referenceProvider;
  }
}
