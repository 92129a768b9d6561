/*
 * Typed view over a coverage description, a GML 3.2 feature whose six extra properties come from
 * TLinWCSDataTypes.CoverageDescriptionType. Each getter casts the stored value of one property to
 * its model class, and each setter stores it back with setValue. The class declares no instance
 * fields, so all values live in the data object itself.
 */
package com.luciad.internal.ogc.wcs.common.modelsuper;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.gml32.model.TLcdGML32AbstractFeature;
import com.luciad.format.gml32.model.TLcdGML32AbstractMetadataProperty;
import com.luciad.format.gml32.model.TLcdGML32CoverageFunction;
import com.luciad.format.gml32.model.TLcdGML32DomainSet;

import java.util.List;

/**
 * Generic model class for WCS Coverage Description.
 */
public class TLinWCSCoverageDescription extends TLcdGML32AbstractFeature {

  /**
   * Each constant picks a property by its index in the declared list, from 0 to 5 in this order.
   * Reordering the type's declaration would bind the accessors to the wrong properties, and their
   * casts would then fail.
   */
  public static final TLcdDataProperty COVERAGE_ID_PROPERTY = TLinWCSDataTypes.CoverageDescriptionType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty
      COVERAGE_FUNCTION_PROPERTY = TLinWCSDataTypes.CoverageDescriptionType.getDeclaredProperties().get( 1 );
  public static final TLcdDataProperty METADATA_PROPERTY = TLinWCSDataTypes.CoverageDescriptionType.getDeclaredProperties().get( 2 );
  public static final TLcdDataProperty DOMAIN_SET_PROPERTY = TLinWCSDataTypes.CoverageDescriptionType.getDeclaredProperties().get( 3 );
  public static final TLcdDataProperty RANGE_TYPE_PROPERTY = TLinWCSDataTypes.CoverageDescriptionType.getDeclaredProperties().get( 4 );
  public static final TLcdDataProperty
      SERVICE_PARAMETERS_PROPERTY = TLinWCSDataTypes.CoverageDescriptionType.getDeclaredProperties().get( 5 );

  public TLinWCSCoverageDescription() {
    this( TLinWCSDataTypes.CoverageDescriptionType );
  }

  /**
   * Lets a subclass pass its own data type, while the accessors keep using the
   * CoverageDescriptionType property constants.
   */
  public TLinWCSCoverageDescription( TLcdDataType aType ) {
    super( aType );
  }

  public String getCoverageId() {
    return (String) getValue( COVERAGE_ID_PROPERTY );
  }

  public void setCoverageId( String aValue ) {
    setValue( COVERAGE_ID_PROPERTY, aValue );
  }

  public TLcdGML32CoverageFunction getCoverageFunction() {
    return (TLcdGML32CoverageFunction) getValue( COVERAGE_FUNCTION_PROPERTY );
  }

  public void setCoverageFunction( TLcdGML32CoverageFunction aValue ) {
    setValue( COVERAGE_FUNCTION_PROPERTY, aValue );
  }

  @SuppressWarnings("unchecked")
  public List<TLcdGML32AbstractMetadataProperty> getMetadata() {
    return (List<TLcdGML32AbstractMetadataProperty>) getValue( METADATA_PROPERTY );
  }

  public TLcdGML32DomainSet getDomainSet() {
    return (TLcdGML32DomainSet) getValue( DOMAIN_SET_PROPERTY );
  }

  public void setDomainSet( TLcdGML32DomainSet aValue ) {
    setValue( DOMAIN_SET_PROPERTY, aValue );
  }

  /**
   * The range type is left untyped, so no cast is applied and callers must check the class of the
   * returned object themselves.
   */
  public Object getRangeType() {
    return getValue( RANGE_TYPE_PROPERTY );
  }

  public void setRangeType( Object aValue ) {
    setValue( RANGE_TYPE_PROPERTY, aValue );
  }

  public TLinWCSServiceParameters getServiceParameters() {
    return (TLinWCSServiceParameters) getValue( SERVICE_PARAMETERS_PROPERTY );
  }

  public void setServiceParameters( TLinWCSServiceParameters aValue ) {
    setValue( SERVICE_PARAMETERS_PROPERTY, aValue );
  }
}
