package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

/**
 * In memory representation of the TLinWFSStateType type defined as:
 * <p/>
 * <pre>
 * <element name="STATUS" type="wfs:statusType" />
 * <complexType name="statusType">
 * <xsd:sequence>
 * <xsd:element name="SUCCESS" type="wfs:emptyType" minOccurs="0">
 * <complexType>
 * <xsd:attribute name="status" type="string" fixed="success"/>
 * </complexType>
 * </xsd:element>
 * <xsd:element name="FAILED" type="wfs:emptyType" minOccurs="0"/>
 * <xsd:element name="PARTIAL" type="wfs:emptyType" minOccurs="0"/>
 * </xsd:sequence>
 * </complexType>
 * </pre>
 */
public class TLinWFSStatus extends TLcdDataObject {
  /**
   * The indexes follow the declared order: SUCCESS, FAILED, PARTIAL. The outcome is signalled by
   * which element is present, and each getter returns null when its element is absent.
   */
  TLcdDataProperty successProperty = SuperWFSDataTypes.statusType.getDeclaredProperties().get(0);

  TLcdDataProperty failedProperty = SuperWFSDataTypes.statusType.getDeclaredProperties().get(1);

  TLcdDataProperty partialProperty = SuperWFSDataTypes.statusType.getDeclaredProperties().get(2);

  public TLinWFSStatus() {
    this(SuperWFSDataTypes.statusType);
  }

  public TLinWFSStatus(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Get the 'success' element, that indicates that the transaction was successful.
   *
   * @return the 'success' element
   */
  public TLinWFSEmpty getSUCCESS() {
    return (TLinWFSEmpty) getValue(successProperty);
  }

  /**
   * Set the 'success' element, that indicates that the transaction was successful.
   *
   * @param aValue the 'success' element
   */
  public void setSUCCESS(TLinWFSEmpty aValue) {
    setValue(successProperty, aValue);
  }

  /**
   * Get the 'failed' element, that indicates that the transaction failed.
   *
   * @return the 'failed' element
   */
  public TLinWFSEmpty getFAILED() {
    return (TLinWFSEmpty) getValue(failedProperty);
  }

  /**
   * Set the 'failed' element, that indicates that the transaction failed.
   *
   * @param aValue the 'failed' element
   */
  public void setFAILED(TLinWFSEmpty aValue) {
    setValue(failedProperty, aValue);
  }

  /**
   * Get the 'partial' element, that indicates that the transaction was partially successful.
   *
   * @return the 'partial' element
   */
  public TLinWFSEmpty getPARTIAL() {
    return (TLinWFSEmpty) getValue(partialProperty);
  }

  /**
   * Set the 'partial' element, that indicates that the transaction was partially successful.
   *
   * @param aValue the 'partial' element
   */
  public void setPARTIAL(TLinWFSEmpty aValue) {
    setValue(partialProperty, aValue);
  }
}
