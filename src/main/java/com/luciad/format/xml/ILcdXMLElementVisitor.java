package com.luciad.format.xml;

public interface ILcdXMLElementVisitor {

  /**
   * This method is called upon visiting an XML element. When true is returned, the attributes
   * and content of the element will be visited; otherwise they will be skipped.
   * This can be used in the case that only the start of a tree has to be visited. 
   */
  public boolean startElement(ILcdXMLNameStack aElementNameStack,
                              ILcdXMLObjectStack aObjectStack,
                              Object aElementAdapter)  throws TLcdXMLInterruptedException;

  /**
   * Callback to notify namespace prefix to URI mapping changes.
   * The prefix mappings are passed to the {@link ILcdXMLElementVisitor} in no guaranteed order.
   * If an XML document redefines a prefix to URI mapping the latest mapping should override previous.
   * @param aNamespaceURI the namespace URI.
   * @param aPrefix the prefix for the namespace.
   */
  public void prefix(String aNamespaceURI,
                     String aPrefix) throws TLcdXMLInterruptedException;

  /**
   * Per the call sequence below, attributes come right after startElement, before any content or
   * child element.
   */
  public void attribute(TLcdXMLName aXMLName,
                        Object aValue,
                        String valueAsString) throws TLcdXMLInterruptedException;

  /**
   * Throwing TLcdXMLInterruptedException from any callback ends the whole visit. The adapter's
   * collector relies on this to stop early.
   */
  public void content(Object aContent,
                      String aContentAsString) throws TLcdXMLInterruptedException;

  /**
   * Called for every startElement, even when it returned false and the children were skipped.
   */
  public void endElement(ILcdXMLNameStack aElementNameStack,
                         ILcdXMLObjectStack aObjectStack) throws TLcdXMLInterruptedException;
}

// The call sequence for the above methods looks as follows:
//   startElement (prefix|attribute)* (content|startElement/endElement)* endElement | startElement endElement
//
// Remark that the parameters aElementNameStack and aObjectStack are mutable objects
// that change state during the visit.
