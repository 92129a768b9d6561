package com.luciad.format.gml;

import org.xml.sax.Attributes;

/**
 * Container that describes how an XML element should be processed.
 * For each child, a new <code>ElementHandler</code> can be obtained by
 * calling <code>startChild</code> (which can return <code>null</code> if
 * the child should not be processed).
 */
interface ElementHandler {
  /**
   * Called when the element starts.
   */
  public void startElement(String aLocalName, Attributes aAttributes);

  /**
   * Called when the element handled by this handler ends.
   */
  public void endElement(String aLocalName, String aContents);

  // -- Methods for child elements -----------------------------------------------------------------------------------


  /**
   * Notification of the creation of a child element for this element. If the return value is null,
   * the child is not processed.
   * @see #endChild
   * @see #startElement
   */
  public ElementHandler startChild(String aLocalName, Attributes aAttributes);

  /**
   * Receives the text of the element named aLocalName, which may be a child routed to this same
   * handler.
   */
  public void characters(String aLocalName, String aCharacters);

  /**
   * Called when a child ends. aChild is the handler that startChild returned for it.
   */
  public void endChild(String aLocalName, ElementHandler aChild);


}
