package com.luciad.format.xml;

/**
 * <p>This interface offers the access methods of {@link ILcdXMLElement} for an
 * object on an object stack, together with methods to visit the receiver
 * adapter's contents, sometimes referred to as the acceptor in Visitor
 * pattern terminology.</p>
 * 
 */
public interface ILcdXMLElementAdapter {

  /**
   * ALcdXMLVisitorBasedElementAdapter calls this before pushing the element, so the stacks still
   * end at the parent.
   */
  public TLcdXMLName getName(ILcdXMLNameStack aNameStack,
                             ILcdXMLObjectStack aObjectStack,
                             TLcdXMLName aSubstitutionGroup,
                             Object aObject);

  /**
   * Attribute indices run from 0 to the attribute count minus one. The name and value at the same
   * index belong together.
   */
  public TLcdXMLName getAttributeName(ILcdXMLNameStack aNameStack,
                                      ILcdXMLObjectStack aObjectStack,
                                      int aIndex);

  public Object getAttributeValue(ILcdXMLNameStack aNameStack,
                                  ILcdXMLObjectStack aObjectStack,
                                  int aIndex);

  public String getAttributeValueAsString(ILcdXMLNameStack aNameStack,
                                          ILcdXMLObjectStack aObjectStack,
                                          int aIndex);

  public int getAttributeCount(ILcdXMLNameStack aNameStack,
                               ILcdXMLObjectStack aObjectStack);

  /**
   * Get the attribute for a specific name.
   * This can be null, when the attribute does not exist.
   *
   * @param aNameStack the namestack containing the name of this element adapter.
   * @param aObjectStack the object stack containing the object corresponding to this element adapter.
   * @param aName the name of an attribute.
   * @return value of the selected attribute.
   */
  public Object getAttributeValue(ILcdXMLNameStack aNameStack,
                                  ILcdXMLObjectStack aObjectStack,
                                  TLcdXMLName aName);

  public String getAttributeValueAsString(ILcdXMLNameStack aNameStack,
                                          ILcdXMLObjectStack aObjectStack,
                                          TLcdXMLName aName);

  /**
   * Content indices cover both primitive content and child elements, in visit order. Primitive
   * entries have no name; see isPrimitiveContent.
   */
  public TLcdXMLName getContentName(ILcdXMLNameStack aNameStack,
                                    ILcdXMLObjectStack aObjectStack,
                                    int aIndex);

  public Object getContent(ILcdXMLNameStack aNameStack,
                           ILcdXMLObjectStack aObjectStack,
                           int aIndex);

  public String getContentAsString(ILcdXMLNameStack aNameStack,
                                   ILcdXMLObjectStack aObjectStack,
                                   int aIndex);

  /**
   * Counts primitive content and child elements alike.
   */
  public int getContentCount(ILcdXMLNameStack aNameStack,
                             ILcdXMLObjectStack aObjectStack);


  /**
   * Returns the adapter that visits the child at aIndex. Primitive content has none.
   */
  public ILcdXMLElementAdapter getContentAdapter(ILcdXMLNameStack aNameStack,
                                                 ILcdXMLObjectStack aObjectStack,
                                                 int aIndex);

  /**
   * True for a value that is not an element of its own. Lookups by name skip these entries.
   */
  public boolean isPrimitiveContent(ILcdXMLNameStack aNameStack,
                                    ILcdXMLObjectStack aObjectStack,
                                    int aIndex);

  /**
   * Returns the selected content object.
   *
   * @param aNameStack the namestack containing the name of this element adapter.
   * @param aObjectStack the object stack containing the object corresponding to this element adapter.
   * @param aXMLName an XML name of an object to search for.
   * @param aIndex index of the object with the selected name.
   * @return the object with the given name, that has <code>aIndex-1</code>
   *   other elements with the same name in front of it.
   */
  public Object getContent(ILcdXMLNameStack aNameStack,
                           ILcdXMLObjectStack aObjectStack,
                           TLcdXMLName aXMLName,
                           int aIndex);

  /**
   * As with getContent by name, aIndex counts from 1 among same-named element content.
   */
  public String getContentAsString(ILcdXMLNameStack aNameStack,
                                   ILcdXMLObjectStack aObjectStack,
                                   TLcdXMLName aXMLName,
                                   int aIndex);

  /**
   * Returns the number of available content objects
   * that exactly match the given name.
   *
   * @param aXMLName an XML name of an object to count.
   * @return the number of content objects with the given name.
   *
   */
  public int getContentCount(ILcdXMLNameStack aNameStack,
                             ILcdXMLObjectStack aObjectStack,
                             TLcdXMLName aXMLName);


  public ILcdXMLElementAdapter getContentAdapter(ILcdXMLNameStack aNameStack,
                                                 ILcdXMLObjectStack aObjectStack,
                                                 TLcdXMLName aXMLName,
                                                 int aIndex);

  /**
   * Pushes the element's name and object and reports the element to the visitor. Attributes and
   * contents are visited only when startElement returns true; then endElement is called and both
   * stacks are popped.
   */
  public void visitElement(ILcdXMLEditableNameStack aNameStack,
                           ILcdXMLEditableObjectStack aObjectStack,
                           TLcdXMLName aSubstitutionGroup,
                           Object aObject,
                           ILcdXMLElementVisitor aElementVisitor,
                           ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException;

  /**
   * The stacks hold this element on top. Each attribute is reported through
   * aElementVisitor.attribute.
   */
  public void visitAttributes(ILcdXMLEditableNameStack aNameStack,
                              ILcdXMLEditableObjectStack aObjectStack,
                              ILcdXMLElementVisitor aElementVisitor,
                              ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException;

  /**
   * The order in which content is reported defines the content indices used by the indexed
   * getters.
   */
  public void visitContents(ILcdXMLEditableNameStack aNameStack,
                            ILcdXMLEditableObjectStack aObjectStack,
                            ILcdXMLElementVisitor aElementVisitor,
                            ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException;
}
