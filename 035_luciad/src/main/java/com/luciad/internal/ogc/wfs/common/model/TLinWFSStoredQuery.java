package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.filter.model.TLinOGCAbstractQueryExpression;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

import java.net.URI;
import java.util.List;

/**
 * In memory representation of the wfs StoredQueryType defined as:
 * <p/>
 * <pre>
 *  &lt;complexType name="StoredQueryType">
 *     &lt;sequence>
 *       &lt;element ref="wfs:Query" minOccurs="0" maxOccurs="unbounded"/>
 *       &lt;element ref="wfs:Parameter" minOccurs="0" maxOccurs="unbounded"/>
 *     &lt;/sequence>
 *     &lt;attribute name="id" type="anyURI" use="required"/>
 *   &lt;/complexType>
 * </pre>
 */
public class TLinWFSStoredQuery extends TLinOGCAbstractQueryExpression {
  /**
   * ID_PROPERTY is index 0 and the parameters are index 1 in StoredQueryType's declared order.
   */
  TLcdDataProperty ID_PROPERTY = SuperWFSDataTypes.StoredQueryType.getDeclaredProperties().get(0);

  TLcdDataProperty PARAMETER_PROPERTY = SuperWFSDataTypes.StoredQueryType.getDeclaredProperties()
      .get(1);

  public TLinWFSStoredQuery() {
    this(SuperWFSDataTypes.StoredQueryType);
  }

  public TLinWFSStoredQuery(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Get the 'id' attribute
   *
   * @return the 'id' attribute
   */
  public URI getId() {
    return (URI) getValue(ID_PROPERTY);
  }

  /**
   * Set the 'id' attribute
   *
   * @param aValue the new 'id' attribute
   */
  public void setId(URI aValue) {
    setValue(ID_PROPERTY, aValue);
  }

  /**
   * Get the parameter
   *
   * @return the parameter
   */
  @SuppressWarnings("unchecked")
  public List<TLinWFSParameter> getParameter() {
    return (List<TLinWFSParameter>) getValue(PARAMETER_PROPERTY);
  }

}
