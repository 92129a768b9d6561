package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

import java.net.URI;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * In memory representation of the wfs QueryExpressionTextType defined as:
 * <p/>
 * <pre>
 * &lt;complexType name="QueryExpressionTextType">
 * &lt;sequence>&lt;any minOccurs="0" processContents="lax"/></sequence>
 * &lt;attribute name="isPrivate" type="boolean" use="optional" default="false"/>
 * &lt;attribute name="language" type="anyURI" use="required"/>
 * &lt;attribute name="returnFeatureTypes" type="xsd:QNames" use="required"/>
 * &lt;/complexType>
 * </pre>
 */
public class TLinWFSQueryExpressionText extends TLcdDataObject {
  /**
   * These indexes follow the declared property order: isPrivate, language, returnFeatureTypes,
   * then the 'any' content at 3. Each instance looks them up again rather than sharing constants.
   */
  TLcdDataProperty isPrivateProperty = SuperWFSDataTypes.QueryExpressionTextType
      .getDeclaredProperties().get(0);

  TLcdDataProperty LANGUAGE_PROPERTY = SuperWFSDataTypes.QueryExpressionTextType
      .getDeclaredProperties().get(1);

  TLcdDataProperty returnFeatureTypesProperty = SuperWFSDataTypes.QueryExpressionTextType
      .getDeclaredProperties().get(2);

  TLcdDataProperty CONTENT_PROPERTY = SuperWFSDataTypes.QueryExpressionTextType
      .getDeclaredProperties().get(3);

  public TLinWFSQueryExpressionText() {
    this(SuperWFSDataTypes.QueryExpressionTextType);
  }

  public TLinWFSQueryExpressionText(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Get the 'is private' attribute
   */
  public boolean getIsPrivate() {
    Boolean result = (Boolean) getValue(isPrivateProperty);
    // Unset means the schema default, so this returns false.
    if (result == null) {
      return TLcdXMLBuiltInDatatypeConverter.parseBoolean("false");
    }
    return (boolean) result;
  }

  /**
   * Set the 'is private' attribute
   *
   * @param aValue the new 'is private' attribute
   */
  public void setIsPrivate(boolean aValue) {
    setValue(isPrivateProperty, Boolean.valueOf(aValue));
  }

  /**
   * Get the 'language' attribute
   */
  public URI getLanguage() {
    return (URI) getValue(LANGUAGE_PROPERTY);
  }

  /**
   * Set the 'language' attribute
   *
   * @param aValue the new 'language' attribute
   */
  public void setLanguage(URI aValue) {
    setValue(LANGUAGE_PROPERTY, aValue);
  }

  /**
   * Get the 'return feature types' attribute
   */
  public List<QName> getReturnFeatureTypes() {
    return (List<QName>) getValue(returnFeatureTypesProperty);
  }

  /**
   * Set the 'return feature types' attribute
   *
   * @param aValue the new 'return feature types' attribute
   */
  public void setReturnFeatureTypes(List<QName> aValue) {
    setValue(returnFeatureTypesProperty, aValue);
  }

  /**
   * Get the content. The content is the 'any' element.
   *
   * @return the content
   */
  @SuppressWarnings("unchecked")
  public List<Object> getContent() {
    return (List<Object>) getValue(CONTENT_PROPERTY);
  }

}
