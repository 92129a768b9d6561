package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;
import com.luciad.ogc.filter.model.TLcdOGCFilter;

import java.net.URI;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * <p/>
 * <pre>
 * &lt;complexType name="UpdateType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.opengis.net/wfs/2.0}AbstractTransactionActionType">
 *       &lt;sequence>
 *         &lt;element name="Property" type="{http://www.opengis.net/wfs/2.0}PropertyType" maxOccurs="unbounded"/>
 *         &lt;element ref="{http://www.opengis.net/fes/2.0}Filter" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="inputFormat" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="srsName" type="{http://www.w3.org/2001/XMLSchema}anyURI" />
 *       &lt;attribute name="typeName" use="required" type="{http://www.w3.org/2001/XMLSchema}QName" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
public class TLinWFSUpdate extends TLinWFSAbstractTransactionAction {

  /**
   * Indices follow the type's declared order, with the three attributes before the Property list
   * and Filter, unlike the element-first order of the schema fragment above.
   */
  TLcdDataProperty INPUT_FORMAT_PROPERTY = SuperWFSDataTypes.UpdateType.getDeclaredProperties().get(0);
  TLcdDataProperty SRS_NAME_PROPERTY = SuperWFSDataTypes.UpdateType.getDeclaredProperties().get(1);
  TLcdDataProperty TYPE_NAME_PROPERTY = SuperWFSDataTypes.UpdateType.getDeclaredProperties().get(2);
  TLcdDataProperty PROPERTY_LIST_PROPERTY = SuperWFSDataTypes.UpdateType.getDeclaredProperties().get(3);
  TLcdDataProperty FILTER_PROPERTY = SuperWFSDataTypes.UpdateType.getDeclaredProperties().get(4);

  public TLinWFSUpdate() {
    this(SuperWFSDataTypes.UpdateType);
  }

  /**
   * Constants come from UpdateType, so aType is expected to be that type or one derived from it.
   */
  public TLinWFSUpdate(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Gets the value of the inputFormat property.
   */
  public String getInputFormat() {
    // inputFormat and srsName are optional attributes; both read as null when unset.
    return (String) getValue(INPUT_FORMAT_PROPERTY);
  }


  /**
   * Sets the value of the inputFormat property.
   */
  public void setInputFormat(String aValue) {
    setValue(INPUT_FORMAT_PROPERTY, aValue);
  }

  /**
   * Gets the value of the srsName property.
   */
  public URI getSrsName() {
    return (URI) getValue(SRS_NAME_PROPERTY);
  }

  /**
   * Sets the value of the srsName property.
   */
  public void setSrsName(URI aValue) {
    setValue(SRS_NAME_PROPERTY, aValue);
  }

  /**
   * Gets the value of the typeName property.
   */
  public QName getTypeName() {
    // typeName is required by the schema, yet this returns null until setTypeName is called;
    // nothing here supplies a default.
    return (QName) getValue(TYPE_NAME_PROPERTY);
  }

  /**
   * Sets the value of the typeName property.
   */
  public void setTypeName(QName aValue) {
    setValue(TYPE_NAME_PROPERTY, aValue);
  }

  /**
   * Gets the value of the property property.
   */
  public List<TLinWFSProperty> getProperty() {
    //noinspection unchecked
    return (List<TLinWFSProperty>) getValue(PROPERTY_LIST_PROPERTY);
  }


  /**
   * Gets the value of the
   * {@link com.luciad.ogc.filter.model.TLcdOGCFilter fes:filter} property.
   */
  public TLcdOGCFilter getFilter() {
    // The Filter is optional in the schema, so null is a normal result here.
    return (TLcdOGCFilter) getValue(FILTER_PROPERTY);
  }

  /**
   * Sets the value of the
   * {@link com.luciad.ogc.filter.model.TLcdOGCFilter fes:filter} property.
   */
  public void setFilter(TLcdOGCFilter aValue) {
    setValue(FILTER_PROPERTY, aValue);
  }

}
