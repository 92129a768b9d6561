/*
 * Restriction backed by the transaction type, with a name, an operator, a URI and a list of
 * identified objects at declared positions 0 to 3.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

import java.net.URI;
import java.util.List;

public class QueryRestriction extends AbstractRestriction {

  TLcdDataProperty name;
  TLcdDataProperty operator;
  TLcdDataProperty uri;
  TLcdDataProperty values;

  public QueryRestriction() {
    this(SchemaTypes.TRANSACTION_TYPE);
  }

  public QueryRestriction(TLcdDataType aDataType) {
    super(aDataType);
    name = SchemaTypes.TRANSACTION_TYPE.getDeclaredProperties().get(0);
    operator = SchemaTypes.TRANSACTION_TYPE.getDeclaredProperties().get(1);
    uri = SchemaTypes.TRANSACTION_TYPE.getDeclaredProperties().get(2);
    values = SchemaTypes.TRANSACTION_TYPE.getDeclaredProperties().get(3);
  }

  public String getName(){
    return ((String) getValue(name));
  }

  public void setName(String aName){
    setValue(name, aName);
  }

  public ResultType getOperator(){
    // An unset operator is not stored as a default: the getter substitutes ResultType.fromValue of
    // ALL on each read, and the stored value stays null.
    ResultType ret = ((ResultType) getValue(operator));
    if (ret == null) return ResultType.fromValue("ALL");
    return ret;
  }

  public void setOperator(ResultType aOperator){
    setValue(operator, aOperator);
  }

  public URI getUri(){
    return ((URI) getValue(uri));
  }

  public void setUri(URI aUri){
    setValue(uri, aUri);
  }


  @SuppressWarnings("unchecked")
  public List<BaseIdentifiedObject> getValues(){
    // Values are cast to BaseIdentifiedObject without a check.
    return (List<BaseIdentifiedObject>) getValue(values);
  }

}
