package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;
import com.luciad.ogc.filter.model.TLcdOGCFilter;

import java.net.URI;

/**
 * In memory representation of the wfs ReplaceType defined as:
 * <p/>
 * <pre>
 * <xsd:complexType name="ReplaceType">
 * <xsd:sequence>
 * <xsd:any namespace="##other" minOccurs="1" maxOccurs="1" processContents="lax"/>
 * <xsd:element ref="ogc:Filter" minOccurs="0"/>
 * </xsd:sequence>
 * <xsd:attribute name="inputFormat" type="xsd:string" use="optional"/>
 * <xsd:attribute name="srsName" type="xsd:anyURI" use="optional"/>
 * </xsd:complexType>
 * </pre>
 */
public class TLinWFSReplace extends TLinWFSAbstractTransactionAction {
  /**
   * Both attributes come first in the declared order (0 and 1), followed by the 'any' element (2)
   * and the filter (3). This differs from the sequence order in the schema.
   */
  TLcdDataProperty inputFormatProperty = SuperWFSDataTypes.ReplaceType.getDeclaredProperties()
      .get(0);

  TLcdDataProperty srsNameProperty = SuperWFSDataTypes.ReplaceType.getDeclaredProperties()
      .get(1);

  TLcdDataProperty ANY_PROPERTY = SuperWFSDataTypes.ReplaceType.getDeclaredProperties()
      .get(2);

  TLcdDataProperty FILTER_PROPERTY = SuperWFSDataTypes.ReplaceType.getDeclaredProperties()
      .get(3);

  public TLinWFSReplace() {
    this(SuperWFSDataTypes.ReplaceType);
  }

  public TLinWFSReplace(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Get the 'input format' attribute
   */
  public String getInputFormat() {
    return (String) getValue(inputFormatProperty);
  }

  /**
   * Set the 'input format' attribute
   *
   * @param aValue the new 'input format' attribute
   */
  public void setInputFormat(String aValue) {
    setValue(inputFormatProperty, aValue);
  }

  /**
   * Get the 'srs name' attribute
   */
  public URI getSrsName() {
    return (URI) getValue(srsNameProperty);
  }

  /**
   * Set the 'srs name' attribute
   *
   * @param aValue the new 'srs name' attribute
   */
  public void setSrsName(URI aValue) {
    setValue(srsNameProperty, aValue);
  }

  /**
   * Get the any element
   *
   * @return the any element
   */
  public Object getAny() {
    return getValue(ANY_PROPERTY);
  }

  /**
   * Set the any element
   *
   * @param aAny the new any element
   */
  public void setAny(Object aAny) {
    setValue(ANY_PROPERTY, aAny);
  }

  /**
   * Get an abstract filter
   *
   * @return the abstract filter
   */
  public TLcdOGCFilter getFilter() {
    return (TLcdOGCFilter) getValue(FILTER_PROPERTY);
  }

  /**
   * Set the abstract filter
   *
   * @param aValue the new abstract filter
   */
  public void setFilter(TLcdOGCFilter aValue) {
    setValue(FILTER_PROPERTY, aValue);
  }

}
