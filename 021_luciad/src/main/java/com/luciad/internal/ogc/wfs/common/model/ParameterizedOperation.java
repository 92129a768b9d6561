/*
 * Query expression over the stored query type that adds a URI and a list of named parameter
 * elements, bound to the first two properties that type declares.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.filter.model.QueryExpression;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

import java.net.URI;
import java.util.List;

public class ParameterizedOperation extends QueryExpression {

  TLcdDataProperty uri;
  TLcdDataProperty parameters;

  public ParameterizedOperation() {
    this(SchemaTypes.STORED_QUERY_TYPE);
  }

  public ParameterizedOperation(TLcdDataType aDataType) {
    // The superclass is built with the given type, but both fields always come from the stored
    // query type at positions 0 and 1.
    super(aDataType);
    uri = SchemaTypes.STORED_QUERY_TYPE.getDeclaredProperties().get(0);
    parameters = SchemaTypes.STORED_QUERY_TYPE.getDeclaredProperties().get(1);
  }

  public URI getUri(){
    return ((URI) getValue(uri));
  }

  public void setUri(URI aUri){
    setValue(uri, aUri);
  }


  @SuppressWarnings("unchecked")
  public List<NamedElement> getParameter(){
    return (List<NamedElement>) getValue(parameters);
  }

}
