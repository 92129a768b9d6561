/*
 * Typed view over a CoverageDescriptionType object, which WcsDataTypes declares as a subtype of
 * the GML 3.2 coverage base. Six static handles are taken by position from that type's declared
 * properties. The accessors cast the stored values to the class each property is bound to. The
 * metadata list has only a getter; every other property has a getter and a setter.
 */
package com.luciad.internal.ogc.wcs.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.gml32.model.CoverageBase;
import com.luciad.format.gml32.model.CoverageFunction;
import com.luciad.format.gml32.model.DomainSet;
import com.luciad.format.gml32.model.MetadataProperty;

import java.util.List;

/**
 * Java representation of the WCS CoverageDescriptionType.
 */
public class CoverageDescription
  extends CoverageBase {

  /**
   * Positions 0 to 5 mirror the addProperty order CoverageId, coverageFunction, metadata,
   * domainSet, rangeType, ServiceParameters; inserting a property anywhere in that sequence would
   * shift every later handle onto the wrong property.
   */
  public static final TLcdDataProperty coverageIdProperty = WcsDataTypes.coverageDescriptionType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty coverageFunctionProperty = WcsDataTypes.coverageDescriptionType.getDeclaredProperties().get( 1 );
  public static final TLcdDataProperty metadataProperty = WcsDataTypes.coverageDescriptionType.getDeclaredProperties().get( 2 );
  public static final TLcdDataProperty domainSetProperty = WcsDataTypes.coverageDescriptionType.getDeclaredProperties().get( 3 );
  public static final TLcdDataProperty rangeTypeProperty = WcsDataTypes.coverageDescriptionType.getDeclaredProperties().get( 4 );
  public static final TLcdDataProperty serviceParametersProperty = WcsDataTypes.coverageDescriptionType.getDeclaredProperties().get( 5 );

  /**
   * Default constructor
   */
  public CoverageDescription() {
    this( WcsDataTypes.coverageDescriptionType );
  }

  /**
   * Constructor
   */
  public CoverageDescription( TLcdDataType aType ) {
    super( aType );
  }

  public String getCoverageId() {
    return (String)getValue( coverageIdProperty );
  }

  /**
   * CoverageId is declared non-nullable in the model; this setter hands the value to setValue and
   * adds no check of its own.
   */
  public void setCoverageId( String aCoverageId ) {
    setValue( coverageIdProperty, aCoverageId );
  }

  public CoverageFunction getCoverageFunction() {
    return (CoverageFunction)getValue( coverageFunctionProperty );
  }

  public void setCoverageFunction( CoverageFunction aCoverageFunction ) {
    setValue( coverageFunctionProperty, aCoverageFunction );
  }

  /**
   * The metadata elements come from the gmlcov _metadata type; the list is cast unchecked to
   * MetadataProperty.
   */
  @SuppressWarnings( "unchecked" )
  public List<MetadataProperty> getMetadata() {
    return (List<MetadataProperty>)getValue( metadataProperty );
  }

  public DomainSet getDomainSet() {
    return (DomainSet)getValue( domainSetProperty );
  }

  public void setDomainSet( DomainSet aDomainSet ) {
    setValue( domainSetProperty, aDomainSet );
  }

  /**
   * rangeType is declared with the core object type, so no cast is applied and callers must
   * inspect the value themselves.
   */
  public Object getRangeType() {
    return getValue( rangeTypeProperty );
  }

  public void setRangeType( Object aRangeType ) {
    setValue( rangeTypeProperty, aRangeType );
  }

  /**
   * ServiceParametersType is bound to CoverageRef in WcsDataTypes, which makes this cast valid.
   */
  public CoverageRef getServiceParameters() {
    return (CoverageRef)getValue( serviceParametersProperty );
  }

  public void setServiceParameters( CoverageRef aServiceParameters ) {
    setValue( serviceParametersProperty, aServiceParameters );
  }
}
