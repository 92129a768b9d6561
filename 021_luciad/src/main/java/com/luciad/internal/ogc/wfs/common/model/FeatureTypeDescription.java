/*
 * Data object over the description type with six declared properties: a URI plus list-valued
 * titles, abstracts, keywords, parameters and constraints, each read through a typed getter.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;
import com.luciad.ogc.common.model.Keywords;

import java.net.URI;
import java.util.List;

public class FeatureTypeDescription extends TLcdDataObject {

  TLcdDataProperty uri;
  TLcdDataProperty titles;
  TLcdDataProperty abstracts;
  TLcdDataProperty keywords;
  TLcdDataProperty parameters;
  TLcdDataProperty constraints;

  public FeatureTypeDescription() {
    this(SchemaTypes.DESCRIPTION_TYPE);
  }

  public FeatureTypeDescription(TLcdDataType aDataType) {
    super(aDataType);
    // The fields bind to declared properties by position 0 to 5, so these getters depend on the
    // declaration order of the description type; inserting a property in that type shifts every
    // later binding.
    uri = SchemaTypes.DESCRIPTION_TYPE.getDeclaredProperties().get(0);
    titles = SchemaTypes.DESCRIPTION_TYPE.getDeclaredProperties().get(1);
    abstracts = SchemaTypes.DESCRIPTION_TYPE.getDeclaredProperties().get(2);
    keywords = SchemaTypes.DESCRIPTION_TYPE.getDeclaredProperties().get(3);
    parameters = SchemaTypes.DESCRIPTION_TYPE.getDeclaredProperties().get(4);
    constraints = SchemaTypes.DESCRIPTION_TYPE.getDeclaredProperties().get(5);
  }


  public URI getUri(){
    return ((URI) getValue(uri));
  }

  public void setUri(URI aUri){
    setValue(uri, aUri);
  }


  @SuppressWarnings("unchecked")
  public List<LocalizedString> getTitles(){
    // The list getters cast without checking element types, so a mismatched element only fails
    // when it is read as the declared type.
    return (List<LocalizedString>) getValue(titles);
  }


  @SuppressWarnings("unchecked")
  public List<LocalizedText> getAbstracts(){
    return (List<LocalizedText>) getValue(abstracts);
  }


  @SuppressWarnings("unchecked")
  public List<Keywords> getKeywords(){
    return (List<Keywords>) getValue(keywords);
  }


  @SuppressWarnings("unchecked")
  public List<ComplexTypeDef> getParameter(){
    return (List<ComplexTypeDef>) getValue(parameters);
  }


  @SuppressWarnings("unchecked")
  public List<RemoteResource> getConstraints(){
    // Constraints come from index 5, the last declared property bound here.
    return (List<RemoteResource>) getValue(constraints);
  }

}
