package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;
import com.luciad.ogc.ows.model.TLcdOWSMetadata;

import java.net.URI;
import java.util.List;

/**
 * <p>Data object for the StoredQueryDescriptionType complex type.</p>
 */
public class TLinWFSStoredQueryDescription extends TLcdDataObject {

  /**
   * Indices follow the declared property order of StoredQueryDescriptionType: id, title, abstract,
   * metadata, parameter, queryExpressionText. Reordering the type's properties silently remaps
   * every getter below.
   */
  TLcdDataProperty ID_PROPERTY = SuperWFSDataTypes.StoredQueryDescriptionType.getDeclaredProperties().get(0);
  TLcdDataProperty TITLE_PROPERTY = SuperWFSDataTypes.StoredQueryDescriptionType.getDeclaredProperties().get(1);
  TLcdDataProperty ABSTRACT_PROPERTY = SuperWFSDataTypes.StoredQueryDescriptionType.getDeclaredProperties().get(2);
  TLcdDataProperty METADATA_PROPERTY = SuperWFSDataTypes.StoredQueryDescriptionType.getDeclaredProperties().get(3);
  TLcdDataProperty PARAMETER_PROPERTY = SuperWFSDataTypes.StoredQueryDescriptionType.getDeclaredProperties().get(4);
  TLcdDataProperty QUERY_EXPRESSION_TEXT_PROPERTY = SuperWFSDataTypes.StoredQueryDescriptionType.getDeclaredProperties().get(5);

  public TLinWFSStoredQueryDescription() {
    this(SuperWFSDataTypes.StoredQueryDescriptionType);
  }

  /**
   * The property constants are taken from StoredQueryDescriptionType, so aType is expected to be
   * that type or one derived from it.
   */
  public TLinWFSStoredQueryDescription(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Gets the value of the id property.
   */
  public URI getId() {
    // Returns null when no id has been set; no default is applied.
    return (URI) getValue(ID_PROPERTY);
  }


  /**
   * Sets the value of the id property.
   */
  public void setId(URI aValue) {
    // Only id has a setter here; the list properties are reached only through their getters.
    setValue(ID_PROPERTY, aValue);
  }

  /**
   * Gets the value of the title property.
   */
  public List<TLinWFSTitle> getTitle() {
    //noinspection unchecked
    return (List<TLinWFSTitle>) getValue(TITLE_PROPERTY);
  }

  /**
   * Gets the value of the abstract property.
   */
  public List<TLinWFSAbstract> getAbstract() {
    //noinspection unchecked
    return (List<TLinWFSAbstract>) getValue(ABSTRACT_PROPERTY);
  }

  /**
   * Gets the value of the metadata property.
   */
  public List<TLcdOWSMetadata> getMetadata() {
    //noinspection unchecked
    return (List<TLcdOWSMetadata>) getValue(METADATA_PROPERTY);
  }

  /**
   * Gets the value of the parameter property.
   */
  public List<TLinWFSParameterExpression> getParameter() {
    //noinspection unchecked
    return (List<TLinWFSParameterExpression>) getValue(PARAMETER_PROPERTY);
  }

  /**
   * Gets the value of the queryExpressionText property.
   */
  public List<TLinWFSQueryExpressionText> getQueryExpressionText() {
    //noinspection unchecked
    return (List<TLinWFSQueryExpressionText>) getValue(QUERY_EXPRESSION_TEXT_PROPERTY);
  }

}
