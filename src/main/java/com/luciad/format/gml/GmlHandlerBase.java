/*
 * Default ElementHandler whose callbacks do nothing and whose startChild returns null, so
 * subclasses override only what they need and other children are ignored.
 */
package com.luciad.format.gml;

import org.xml.sax.Attributes;

class GmlHandlerBase implements ElementHandler {

  @Override
  public void startElement(String aLocalName, Attributes aAttributes) {
  }

  @Override
  public void endElement(String aLocalName, String aContents) {
  }

  @Override
  public ElementHandler startChild(String aLocalName, Attributes aAttributes) {
    return null;
  }

  @Override
  public void characters(String aLocalName, String aCharacters) {
  }

  @Override
  public void endChild(String aLocalName, ElementHandler aChild) {
  }
}
