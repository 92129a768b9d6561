package com.luciad.format.asterix;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.format.asterix.SourcePropertyAnnotation;
import com.luciad.internal.format.asterix.util.SacSicFilter;

/**
 * Filters records based on the System Area Code (SAC) and System Identification Code (SIC) of the data item.
 */
public class TLcdASTERIXSacSicRecordFilter
    implements ILcdASTERIXRecordFilter
{

  private final SacSicFilter filter;

  /**
   * Creates a new, non-inverted SAC/SIC filter.
   */
  public TLcdASTERIXSacSicRecordFilter()
  {
    this( false );
  }

  /**
   * Creates a new SAC/SIC filter which filters records based on the SAC and SIC stored in the records.
   *
   * @param aInvert <code>true</code> to reverse the behavior of this filter, i.e. only accept records with properties not appearing in this filter.
   *                <code>false</code> to let this filter work as described in the javadoc.
   */
  public TLcdASTERIXSacSicRecordFilter( boolean aInvert )
  {
    filter = new SacSicFilter( aInvert );
  }

  /**
   * Adds a combination of SAC and SIC to be used by this filter.
   *
   * @param aSystemAreaCode          The System Area Code.
   * @param aSystemIdentificationCode The System Identification Code.
   */
  public void addSacSic( int aSystemAreaCode,
                         int aSystemIdentificationCode )
  {
    filter.addSacSic( aSystemAreaCode, aSystemIdentificationCode );
  }

  /**
   * Checks the SAC and SIC of the given record against the combinations of this filter.
   * Records without SAC or SIC are only accepted in inverted mode.
   *
   * @param aASTERIXRecord The ASTERIX record to be validated.
   * @return {@code true} when the record is accepted by this filter, {@code false} otherwise
   */
  @Override
  public boolean accept( ILcdDataObject aASTERIXRecord )
  {
    // A data type is known to carry a SAC/SIC only if it has the source annotation; types without
    // it cannot be matched against any pair.
    SourcePropertyAnnotation sourceIdentifierAnnotation =
        aASTERIXRecord
            .getDataType()
            .getAnnotation( SourcePropertyAnnotation.class );
    if ( sourceIdentifierAnnotation == null )
    {
      return filter.isInverted();
    }
    ILcdDataObject dataObject = (ILcdDataObject) aASTERIXRecord.getValue( sourceIdentifierAnnotation.getSourceProperty() );
    // The SAC and SIC come from the data object stored in the annotated source property; a record
    // without that data object matches no pair.
    if ( dataObject == null )
    {
      return filter.isInverted();
    }
    Integer sacValue = (Integer) dataObject.getValue( "SystemAreaCode" );
    Integer sicValue = (Integer) dataObject.getValue( "SystemIdentificationCode" );
    if ( sacValue == null || sicValue == null )
    {
      // A record with a missing SAC or SIC matches no pair, so it passes only when the filter is
      // inverted.
      return filter.isInverted();
    }
    return filter.accepts( sacValue, sicValue );
  }
}
