package com.luciad.internal.ogc.wcs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.gml32.model.AbstractFeature;
import com.luciad.format.gml32.model.CoverageFunction;
import com.luciad.format.gml32.model.DomainSet;
import com.luciad.format.gml32.model.MetadataProperty;

import java.util.List;

/**
 * Data object corresponding to <em>wcs:CoverageDescriptionType</em>.
 * <p/>
 *
 */
public class CoverageDescription extends AbstractFeature {

  /**
   * These six indices follow the addProperty order for CoverageDescriptionType in WcsDataTypes:
   * CoverageId, coverageFunction, metadata, domainSet, rangeType, ServiceParameters. Properties
   * inherited from the GML abstract feature type are not counted, so index 0 is CoverageId.
   * Inserting or moving a property there shifts every constant after it.
   */
  public static final TLcdDataProperty coverageIdProperty = WcsDataTypes.coverageDescriptionType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty coverageFunctionProperty = WcsDataTypes.coverageDescriptionType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty metadataProperty = WcsDataTypes.coverageDescriptionType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty domainSetProperty = WcsDataTypes.coverageDescriptionType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty rangeTypeProperty = WcsDataTypes.coverageDescriptionType.getDeclaredProperties().get(4);
  public static final TLcdDataProperty serviceParametersProperty = WcsDataTypes.coverageDescriptionType.getDeclaredProperties().get(5);

  public CoverageDescription() {
    this(WcsDataTypes.coverageDescriptionType);
  }

  public CoverageDescription(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the '{@link #coverageIdProperty}' bean property.
   *
   * @return the value of the '<em>coverageIdProperty</em>' bean property
   */
  public String getCoverageId() {
    // Declared non-nullable in the model.
    return (String) getValue(coverageIdProperty);
  }

  /**
   * Sets the value of the '{@link #coverageIdProperty}' bean property.
   *
   * @param aValue the new value of the '<em>coverageIdProperty</em>' bean property.
   */
  public void setCoverageId(String aValue) {
    setValue(coverageIdProperty, aValue);
  }

  /**
   * Gets the value of the '{@link #coverageFunctionProperty}' bean property.
   *
   * @return the value of the '<em>coverageFunctionProperty</em>' bean property
   */
  public CoverageFunction getCoverageFunction() {
    return (CoverageFunction) getValue(coverageFunctionProperty);
  }

  /**
   * Sets the value of the '{@link #coverageFunctionProperty}' bean property.
   *
   * @param aValue the new value of the '<em>coverageFunctionProperty</em>' bean property.
   */
  public void setCoverageFunction(CoverageFunction aValue) {
    setValue(coverageFunctionProperty, aValue);
  }

  /**
   * Gets the value of the '{@link #metadataProperty}' bean property.
   *
   * @return the value of the '<em>metadataProperty</em>' bean property
   */
  public List<MetadataProperty> getMetadata() {
    // A list of gmlcov metadata entries. It is list-valued, so there is no setter.
    return (List<MetadataProperty>) getValue(metadataProperty);
  }

  /**
   * Gets the value of the '{@link #domainSetProperty}' bean property.
   *
   * @return the value of the '<em>domainSetProperty</em>' bean property
   */
  public DomainSet getDomainSet() {
    // Declared non-nullable in the model.
    return (DomainSet) getValue(domainSetProperty);
  }

  /**
   * Sets the value of the '{@link #domainSetProperty}' bean property.
   *
   * @param aValue the new value of the '<em>domainSetProperty</em>' bean property.
   */
  public void setDomainSet(DomainSet aValue) {
    setValue(domainSetProperty, aValue);
  }

  /**
   * Gets the value of the '{@link #rangeTypeProperty}' bean property.
   *
   * @return the value of the '<em>rangeTypeProperty</em>' bean property
   */
  public Object getRangeType() {
    // The model types this as a plain object, so no cast is applied and any value is returned as
    // stored. Declared non-nullable.
    return getValue(rangeTypeProperty);
  }

  /**
   * Sets the value of the '{@link #rangeTypeProperty}' bean property.
   *
   * @param aValue the new value of the '<em>rangeTypeProperty</em>' bean property.
   */
  public void setRangeType(Object aValue) {
    setValue(rangeTypeProperty, aValue);
  }

  /**
   * Gets the value of the '{@link #serviceParametersProperty}' bean property.
   *
   * @return the value of the '<em>serviceParametersProperty</em>' bean property
   */
  public ServiceParameters getServiceParameters() {
    // Declared non-nullable in the model.
    return (ServiceParameters) getValue(serviceParametersProperty);
  }

  /**
   * Sets the value of the '{@link #serviceParametersProperty}' bean property.
   *
   * @param aValue the new value of the '<em>serviceParametersProperty</em>' bean property.
   */
  public void setServiceParameters(ServiceParameters aValue) {
    setValue(serviceParametersProperty, aValue);
  }
}
