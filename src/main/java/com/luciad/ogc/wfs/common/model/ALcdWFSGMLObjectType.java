/*
 * Holds the name, title, abstract, keywords and output formats of a GML object type; the scalar
 * properties use plain getters and setters, while the keywords list is final and is changed only
 * through the list its getter returns.
 */
package com.luciad.ogc.wfs.common.model;

import com.luciad.ogc.ows.model.TLcdOWSKeywords;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * JavaBean representation of the WFS GMLObjectType data type.
 */
abstract class ALcdWFSGMLObjectType {

  // Properties from wfs:GMLObjectTypeType
  private QName name;
  private String title;
  /**
   * Named abstractText because abstract is a Java keyword; it is reached through getAbstract and
   * setAbstract.
   */
  private String abstractText;
  private final List<TLcdOWSKeywords> keywords = new ArrayList<>();
  private TLcdWFSOutputFormatList outputFormats;

  public QName getQName() {
    return name;
  }

  public void setName(QName aValue) {
    name = aValue;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String aValue) {
    title = aValue;
  }

  public String getAbstract() {
    return abstractText;
  }

  public void setAbstract(String aValue) {
    abstractText = aValue;
  }

  public List<TLcdOWSKeywords> getKeywords() {
    return keywords;
  }

  public TLcdWFSOutputFormatList getOutputFormats() {
    return outputFormats;
  }

  public void setOutputFormats(TLcdWFSOutputFormatList aValue) {
    outputFormats = aValue;
  }
}
