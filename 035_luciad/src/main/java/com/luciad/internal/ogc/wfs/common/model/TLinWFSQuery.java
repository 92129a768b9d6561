package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.filter.model.TLcdOGCFilter;
import com.luciad.ogc.filter.model.TLcdOGCSortBy;

import java.util.List;

/**
 * In memory representation of the wfs TQueryType defined as:
 * <p/>
 * <pre>
 *  &lt;xsd:complexType name="QueryType">
 *   &lt;xsd:sequence>
 *     &lt;xsd:choice minOccurs="0" maxOccurs="unbounded">
 *       &lt;xsd:element ref="ogc:PropertyName"/>
 *       &lt;xsd:element ref="wfs:PropertyName" minOccurs="0" maxOccurs="unbounded"/>
 *     &lt;/xsd:choice>
 *     &lt;xsd:element ref="ogc:Filter" minOccurs="0"/>
 *     &lt;xsd:element ref="ogc:SortBy" minOccurs="0"/>
 *   &lt;/xsd:sequence>
 *   &lt;xsd:attribute name="handle" type="xsd:string" use="optional" />
 *   &lt;xsd:attribute name="typeName" type="xsd:QName" use="optional" />
 *   &lt;xsd:attribute name="featureVersion" type="xsd:string" use="optional" />
 *   &lt;xsd:attribute name="srsName" type="xsd:anyURI" use="optional" />
 *  &lt;/xsd:complexType>
 * </pre>
 */
public class TLinWFSQuery extends TLinWFSQuery2 {
  /**
   * Kept as a plain field outside the data object's properties. It is null until set, and the
   * setter stores the caller's list by reference.
   */
  private List<?> featureTypeList;

  public TLinWFSQuery() {
    super();
  }

  public TLinWFSQuery(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Property names live in the inherited projection clause, which this class treats as a list of
   * Strings.
   */
  public void addPropertyName(String aPropertyName) {
    getAbstractProjectionClause().add(aPropertyName);
  }

  public int getPropertyNameCount() {
    return getAbstractProjectionClause().size();
  }

  public void removePropertyName(int aIndex) {
    getAbstractProjectionClause().remove(aIndex);
  }

  /**
   * Every entry is cast to String, so an entry of another type added through the projection clause
   * fails here.
   */
  public String getPropertyName(int aIndex) {
    return (String) getAbstractProjectionClause().get(aIndex);
  }

  public TLcdOGCFilter getFilter() {
    // The selection clause is assumed to be a TLcdOGCFilter. Any other type fails this cast.
    return (TLcdOGCFilter) getAbstractSelectionClause();
  }

  public void setFilter(TLcdOGCFilter aFilter) {
    setAbstractSelectionClause(aFilter);
  }

  public TLcdOGCSortBy getSortBy() {
    // The sorting clause is assumed to be a TLcdOGCSortBy.
    return (TLcdOGCSortBy) getAbstractSortingClause();
  }

  public void setSortBy(TLcdOGCSortBy aSortBy) {
    setAbstractSortingClause(aSortBy);
  }

  /**
   * Returns the list of feature types that form the definition of this query.
   *
   * @return  the list of feature types that form this query.
   */
  public List<?> getFeatureTypeList() {
    return featureTypeList;
  }

  /**
   * Sets the list of feature types that form the definition of this query.
   *
   * @param aFeatureTypeList  the list of feature types that form this query.
   */
  public void setFeatureTypeList(List<?> aFeatureTypeList) {
    featureTypeList = aFeatureTypeList;
  }
}
