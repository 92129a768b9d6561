package com.luciad.ogc.wfs.model;

import com.luciad.format.xml.XmlDocument;
import com.luciad.ogc.common.model.Keyword;

/**
 * <p>Contains metadata such as a name, title, abstract and keywords.<p>
 */
public class WfsMetadata extends WfsServiceIdentificationBase {
  /**
   * Held in a plain field, not a schema property, so it is not part of the data object's values.
   */
  private XmlDocument document;

  /**
   * Returns the document.
   *
   * @return the document
   */
  public XmlDocument getDocument() {
    return document;
  }

  /**
   * Sets the document.
   *
   * @param document the document
   */
  public void setDocument(XmlDocument document) {
    // Stored by reference; no copy is made.
    this.document = document;
  }

  /**
   * Adds a keyword.
   *
   * @param keyword the keyword
   */
  public void addKeyword(Keyword keyword) {
    getKeywords().add(keyword);
  }

  /**
   * Returns the number of keywords.
   *
   * @return number of keywords
   */
  public int getKeywordCount() {
    return getKeywords().size();
  }

  /**
   * Removes a keyword.
   *
   * @param idx Index of the keyword
   */
  public void removeKeyword(int idx) {
    // Throws IndexOutOfBoundsException for an index outside the list.
    getKeywords().remove(idx);
  }

  /**
   * Returns the indicated keyword.
   *
   * @param idx Index of the keyword
   * @return the keyword
   */
  public Keyword getKeyword(int idx) {
    return getKeywords().get(idx);
  }
}
