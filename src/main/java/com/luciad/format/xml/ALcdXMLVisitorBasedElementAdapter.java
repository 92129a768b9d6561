/*
 * Implements the random-access attribute and content getters of an element adapter by replaying
 * the subclass's visitAttributes and visitContents into a private ElementCollector and reading the
 * parallel vectors it fills. Nothing is cached, so every getter call runs the visit again.
 * visitElement drives a real traversal: it pushes the element name and object, lets the visitor
 * decide through startElement whether attributes and contents are visited, and then pops both.
 * Subclasses report children through visitContent, which gets the child's adapter from the
 * provider and recurses into its visitElement, so one visit can walk a whole object tree.
 */
package com.luciad.format.xml;

import com.luciad.internal.format.xml.XMLDocumentContext;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Vector;

/**
 * <p>Generic {@link ILcdXMLElementAdapter} implementation that derives the attribute and
 * content access methods from the {@link #visitAttributes visitAttributes} and
 * {@link #visitContents visitContents} methods. Sub-classes only need to implement
 * those visit methods.</p>
 *
 */
public abstract class ALcdXMLVisitorBasedElementAdapter implements ILcdXMLElementAdapter {
  /**
   * Shared by all instances; only visitContent writes to it, when the provider has no adapter for
   * a content object.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ALcdXMLVisitorBasedElementAdapter.class.getName() );
  /**
   * Resolves child adapters in visitContent; set by both constructors.
   */
  private ILcdXMLElementAdapterProvider elementAdapterProvider;
  /**
   * Only set by the first constructor; getName uses it when elementName is null.
   */
  private ILcdXMLElementNameProvider elementNameProvider;
  /**
   * Fixed element name from the second constructor; when non-null it takes precedence over the
   * name provider.
   */
  private TLcdXMLName elementName;

  /**
   * <p>Creates an instance of a <code>ALcdXMLVisitorBasedElementAdapter</code> subclass.</p>
   */
  public ALcdXMLVisitorBasedElementAdapter(ILcdXMLElementAdapterProvider aElementAdapterProvider,
                                           ILcdXMLElementNameProvider aElementNameProvider) {
    this.elementAdapterProvider = aElementAdapterProvider;
    this.elementNameProvider = aElementNameProvider;
  }

  /**
   * Every element this adapter writes gets the same name, whatever the substitution group or
   * object; the name provider stays null.
   */
  public ALcdXMLVisitorBasedElementAdapter(ILcdXMLElementAdapterProvider aElementAdapterProvider,
                                           TLcdXMLName aElementName) {
    this.elementAdapterProvider = aElementAdapterProvider;
    this.elementName = aElementName;
  }

  public TLcdXMLName getName(ILcdXMLNameStack aNameStack,
                             ILcdXMLObjectStack aObjectStack,
                             TLcdXMLName aSubstitutionGroup,
                             Object aObject) {

    // The fixed name wins; otherwise the provider chooses from the stacks, the substitution group
    // and the object, with null passed as the default name.
    if (elementName != null){
      return elementName;
    }
    return getElementNameProvider().getElementNameForObject(aNameStack,
                                                            aObjectStack,
                                                            aSubstitutionGroup,
                                                            aObject,
                                                            null);
  }

  public TLcdXMLName getAttributeName(ILcdXMLNameStack aNameStack,
                                      ILcdXMLObjectStack aObjectStack,
                                      int aIndex) {
    // Each call runs visitAttributes again; an index outside 0 to getAttributeCount()-1 makes
    // Vector.elementAt throw ArrayIndexOutOfBoundsException.
    return (TLcdXMLName) collectAttributes(aNameStack, aObjectStack).getAttributeNames().elementAt(aIndex);
  }

  public Object getAttributeValue(ILcdXMLNameStack aNameStack,
                                  ILcdXMLObjectStack aObjectStack,
                                  int aIndex) {
    return collectAttributes(aNameStack, aObjectStack).getAttributeValues().elementAt(aIndex);
  }

  public String getAttributeValueAsString(ILcdXMLNameStack aNameStack,
                                          ILcdXMLObjectStack aObjectStack,
                                          int aIndex) {
    return getAttributeValue(aNameStack, aObjectStack, aIndex).toString();
  }

  public int getAttributeCount(ILcdXMLNameStack aNameStack,
                               ILcdXMLObjectStack aObjectStack) {
    return collectAttributes(aNameStack, aObjectStack).getAttributeNames().size();
  }

  public Object getAttributeValue(ILcdXMLNameStack aNameStack,
                                  ILcdXMLObjectStack aObjectStack,
                                  TLcdXMLName aAttributeName) {

    // One collection pass, then a linear search over the parallel name and value vectors; with
    // duplicate names the first one reported by visitAttributes wins, and an absent name gives
    // null.
    ElementCollector visitor = collectAttributes(aNameStack, aObjectStack);
    Vector attribute_names = visitor.getAttributeNames();
    for (int i = 0; i < attribute_names.size(); i++) {
      if (aAttributeName.equals(attribute_names.get(i))) {
        return visitor.getAttributeValues().elementAt(i);
      }
    }

    return null;
  }

  public String getAttributeValueAsString(ILcdXMLNameStack aNameStack,
                                          ILcdXMLObjectStack aObjectStack,
                                          TLcdXMLName aAttributeName) {
    Object value = getAttributeValue(aNameStack, aObjectStack, aAttributeName);
    // A missing attribute yields null here rather than a string.
    return value != null ? value.toString() : null;
  }

  public TLcdXMLName getContentName(ILcdXMLNameStack aNameStack,
                                    ILcdXMLObjectStack aObjectStack,
                                    int aIndex) {
    // The collector stops the visit right after recording child element number aIndex, counting
    // elements only, so the vectors hold at least aIndex+1 entries. Example: contents are text
    // "x", element A and element B, and aIndex is 1. "x" lands at position 0, A lands at 1 and
    // elementCount becomes 1, and B lands at 2 and triggers the stop, so position 1 yields A's
    // name.
    return (TLcdXMLName) collectContents(aNameStack, aObjectStack, aIndex).getContentNames().elementAt(aIndex);
  }

  public Object getContent(ILcdXMLNameStack aNameStack,
                           ILcdXMLObjectStack aObjectStack,
                           int aIndex) {
    return collectContents(aNameStack, aObjectStack, aIndex).getContentObjects().elementAt(aIndex);
  }

  public String getContentAsString(ILcdXMLNameStack aNameStack,
                                   ILcdXMLObjectStack aObjectStack,
                                   int aIndex) {
    return getContent(aNameStack, aObjectStack, aIndex).toString();
  }

  public ILcdXMLElementAdapter getContentAdapter(ILcdXMLNameStack aNameStack,
                                                 ILcdXMLObjectStack aObjectStack,
                                                 int aIndex) {
    // Holds the adapter that visited the child element, or null for primitive content.
    return (ILcdXMLElementAdapter) collectContents(aNameStack, aObjectStack, aIndex).getContentAdapters().elementAt(aIndex);
  }

  public boolean isPrimitiveContent(ILcdXMLNameStack aNameStack,
                                    ILcdXMLObjectStack aObjectStack,
                                    int aIndex) {
    // ElementCollector records primitive content with a null name, so a null name marks the entry
    // as primitive.
    return collectContents(aNameStack, aObjectStack, aIndex).getContentNames().elementAt(aIndex) == null;
  }

  public int getContentCount(ILcdXMLNameStack aNameStack,
                             ILcdXMLObjectStack aObjectStack) {
    // An index of -1 never equals the collector's element counter, which starts at 0 and only
    // grows, so the whole content list is collected; the count includes both primitive content and
    // child elements.
    return collectContents(aNameStack, aObjectStack, -1).getContentObjects().size();
  }

  public int getContentCount(ILcdXMLNameStack aNameStack,
                             ILcdXMLObjectStack aObjectStack,
                             TLcdXMLName aXMLName) {
    int count = 0;
    int total_count = getContentCount(aNameStack, aObjectStack);
    // Each isPrimitiveContent and getContentName call runs visitContents again, so this loop
    // performs up to two extra visits per content entry.
    for (int i = 0; i < total_count; i++) {
      if (!isPrimitiveContent(aNameStack, aObjectStack, i) &&
          aXMLName.equals(getContentName(aNameStack, aObjectStack, i))) {
        ++count;
      }
    }
    return count;
  }

  public Object getContent(ILcdXMLNameStack aNameStack,
                           ILcdXMLObjectStack aObjectStack,
                           TLcdXMLName aXMLName,
                           int aIndex) {
    // findContentIndex maps the 1-based occurrence of aXMLName to a position in the full content
    // list; no match becomes an IndexOutOfBoundsException without a message.
    int name_index = findContentIndex(aNameStack, aObjectStack, aXMLName, aIndex);
    if (name_index != -1) {
      return getContent(aNameStack, aObjectStack, name_index);
    } else {
      throw new IndexOutOfBoundsException();
    }
  }

  public String getContentAsString(ILcdXMLNameStack aNameStack,
                                   ILcdXMLObjectStack aObjectStack,
                                   TLcdXMLName aXMLName,
                                   int aIndex) {
    int name_index = findContentIndex(aNameStack, aObjectStack, aXMLName, aIndex);
    if (name_index != -1) {
      return getContent(aNameStack, aObjectStack, name_index).toString();
    } else {
      throw new IndexOutOfBoundsException();
    }
  }

  public ILcdXMLElementAdapter getContentAdapter(ILcdXMLNameStack aNameStack,
                                                 ILcdXMLObjectStack aObjectStack,
                                                 TLcdXMLName aXMLName,
                                                 int aIndex) {
    int name_index = findContentIndex(aNameStack, aObjectStack, aXMLName, aIndex);
    if (name_index != -1) {
      return getContentAdapter(aNameStack, aObjectStack, name_index);
    } else {
      throw new IndexOutOfBoundsException();
    }
  }

  // Implementations of ILcdXMLElementAdapter interface.

  public void visitElement(ILcdXMLEditableNameStack aNameStack,
                           ILcdXMLEditableObjectStack aObjectStack,
                           TLcdXMLName aSubstitutionGroup,
                           Object aObject,
                           ILcdXMLElementVisitor aElementVisitor,
                           ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException {

    // getName sees the stacks before this push, with the parent on top; pushing before
    // startElement lets the visitor peek this element's name and object.
    aNameStack.pushName(getName(aNameStack, aObjectStack, aSubstitutionGroup, aObject));
    aObjectStack.pushObject(aObject);

    // Visit the element itself. Don't visit the attributes and content if
    // the first callback didn't return true
    if (aElementVisitor.startElement(aNameStack,
                                     aObjectStack,
                                     this)) {

      // The document context only hears about elements whose attributes and contents are actually
      // visited.
      aDocumentContext.startElement();

      // Visit the attributes
      visitAttributes(aNameStack,
                      aObjectStack,
                      aElementVisitor,
                      aDocumentContext);

      // Visit the contents
      visitContents(aNameStack,
                    aObjectStack,
                    aElementVisitor,
                    aDocumentContext);

      aDocumentContext.endElement();
    }

    // Called whether or not startElement returned true, matching the visitor's call sequence; the
    // pops then undo the pushes in reverse order.
    aElementVisitor.endElement(aNameStack, aObjectStack);

    // An exception thrown earlier in this method skips these pops and leaves this element on both
    // stacks.
    aObjectStack.popObject();
    aNameStack.popName();
  }

  /**
   * The default reports no attributes, so getAttributeCount returns 0 unless a subclass overrides
   * this method.
   */
  public void visitAttributes(ILcdXMLEditableNameStack aNameStack,
                              ILcdXMLEditableObjectStack aObjectStack,
                              ILcdXMLElementVisitor aElementVisitor,
                              ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException {
    // To be implemented by sub-class
  }

  /**
   * The default reports no contents; the indexes used by the content getters follow the order in
   * which an override reports its items.
   */
  public void visitContents(ILcdXMLEditableNameStack aNameStack,
                            ILcdXMLEditableObjectStack aObjectStack,
                            ILcdXMLElementVisitor aElementVisitor,
                            ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException {
    // To be implemented by sub-class
  }

  protected void visitContent(ILcdXMLEditableNameStack aParentElementNameStack,
                              ILcdXMLEditableObjectStack aParentObjectStack,
                              TLcdXMLName aName,
                              Object aContent,
                              ILcdXMLElementVisitor aElementVisitor,
                              ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException {

    // The lookup uses the parent's stacks, before the child's visitElement pushes anything, and
    // aName is then passed on as the child's substitution group.
    ILcdXMLElementAdapter adapter = getElementAdapterProvider().getAdapterForObject(aParentElementNameStack,
                                                                                    aParentObjectStack,
                                                                                    aName,
                                                                                    aContent);
    if (adapter != null) {
      adapter.visitElement(aParentElementNameStack,
                           aParentObjectStack,
                           aName,
                           aContent,
                           aElementVisitor,
                           aDocumentContext);
    } else {
      // Without an adapter the content is skipped: the visitor gets no callback for it and the
      // visit goes on.
      sLogger.warn("Could not find any element adapter for Java class "+aContent.getClass()+" and XML name "+aName, this);
    }
  }
  
  protected ILcdXMLElementAdapterProvider getElementAdapterProvider() {
    return elementAdapterProvider;
  }
  
  protected ILcdXMLElementNameProvider getElementNameProvider() {
    return elementNameProvider;
  }

  // Private helper methods.

  private int findContentIndex(ILcdXMLNameStack aNameStack,
                               ILcdXMLObjectStack aObjectStack,
                               TLcdXMLName aXMLName,
                               int aIndex) {

    // aIndex is 1-based: each matching element decrements it, and the match that brings it to 0 is
    // returned. Example: contents A, text, B, A with name A and aIndex 2 give 1 at position 0 and
    // 0 at position 3, so 3 is returned. An aIndex of 0 or less never reaches 0 and yields -1.
    int total_content_count = getContentCount(aNameStack, aObjectStack);
    for (int i = 0; i < total_content_count; i++) {
      if (!isPrimitiveContent(aNameStack, aObjectStack, i) &&
          aXMLName.equals(getContentName(aNameStack, aObjectStack, i)) &&
          --aIndex == 0) {
        return i;
      }
    }

    return -1;
  }

  private ElementCollector collectAttributes(ILcdXMLNameStack aNameStack,
                                             ILcdXMLObjectStack aObjectStack) {
    // Index -1 means the collector never interrupts; the catch only satisfies the checked
    // exception that visitAttributes declares.
    ElementCollector visitor = new ElementCollector();
    // visitAttributes needs editable stacks while the getters receive read-only ones, so new
    // TLcdXMLNameStack and TLcdXMLObjectStack instances are built from the caller's.
    TLcdXMLNameStack name_stack = new TLcdXMLNameStack(aNameStack);
    TLcdXMLObjectStack object_stack = new TLcdXMLObjectStack(aObjectStack);

    try {
      // Each collection gets a new XMLDocumentContext, separate from the context of any ongoing
      // visitElement.
      visitAttributes(name_stack,
                      object_stack,
                      visitor,
                      new XMLDocumentContext());
    } catch (TLcdXMLInterruptedException e) {}

    return visitor;
  }

  private ElementCollector collectContents(ILcdXMLNameStack aNameStack,
                                           ILcdXMLObjectStack aObjectStack,
                                           int aIndex) {
    ElementCollector visitor = new ElementCollector(aIndex);
    TLcdXMLNameStack name_stack = new TLcdXMLNameStack(aNameStack);
    TLcdXMLObjectStack object_stack = new TLcdXMLObjectStack(aObjectStack);

    // The interruption the collector throws to stop early propagates out of visitContents and is
    // swallowed here; it unwinds the child's visitElement before its pops run, so the child's
    // entries remain on these local stacks.
    try {
      visitContents(name_stack,
                    object_stack,
                    visitor,
                    new XMLDocumentContext());
    } catch (TLcdXMLInterruptedException e) {
    }

    return visitor;
  }

  // Implementations of inner classes.

  private static class ElementCollector implements ILcdXMLElementVisitor {

    /**
     * Parallel vectors: position i of the names and the values describes the same attribute.
     */
    private Vector attributeNames = new Vector();
    private Vector attributeValues = new Vector();

    /**
     * Three parallel vectors with one entry per reported item in visit order; primitive content
     * has a null name and a null adapter.
     */
    private Vector contentObjects = new Vector();
    private Vector contentNames = new Vector();
    private Vector contentAdapters = new Vector();

    /**
     * 0-based position among child elements, not counting primitive content, after which
     * collection stops; -1 disables stopping.
     */
    private int index;
    /**
     * Number of startElement calls seen so far.
     */
    private int elementCount;
        
    public ElementCollector() {
      this.index = -1;
    }

    public ElementCollector(int aIndex) {
      this.index = aIndex;
    }

    public Vector getAttributeNames() {
      return attributeNames;
    }

    public Vector getAttributeValues() {
      return attributeValues;
    }

    public Vector getContentObjects() {
      return contentObjects;
    }

    public Vector getContentNames() {
      return contentNames;
    }

    public Vector getContentAdapters() {
      return contentAdapters;
    }

    public boolean startElement(ILcdXMLNameStack aElementNameStack,
                                ILcdXMLObjectStack aObjectStack,
                                Object aCurrentAdapter) throws TLcdXMLInterruptedException {
      // The child's visitElement has already pushed its name and object, so the stack tops
      // describe the child.
      contentNames.addElement(aElementNameStack.peekName());
      contentObjects.addElement(aObjectStack.peekObject());
      contentAdapters.addElement(aCurrentAdapter);
      // The check follows the appends, so the target element is already recorded when the
      // interruption unwinds the visit.
      if (index == elementCount) {
        throw (new TLcdXMLInterruptedException());
      } else {
        elementCount++;
      }

      // Don't collect information of subchildren.
      return false;
    }
    
    /**
     * Prefix mappings play no part in the attribute or content lists.
     */
    public void prefix(String aNamespaceURI, String aPrefix) {
      // Ignore prefix notifications. 
    }

    public void content(Object aContent, String aContentAsString) throws TLcdXMLInterruptedException {
      // Primitive content does not advance elementCount, so it never triggers the early stop.
      contentNames.addElement(null);
      contentObjects.add(aContent);
      contentAdapters.addElement(null);
    }

    /**
     * Nothing to do: startElement returned false, so no nested callbacks arrive between it and
     * this call.
     */
    public void endElement(ILcdXMLNameStack aElementNameStack,
                           ILcdXMLObjectStack aObjectStack) throws TLcdXMLInterruptedException {
    }

    public void attribute(TLcdXMLName aXMLName,
                          Object aValue,
                          String valueAsString) throws TLcdXMLInterruptedException {
      // Duplicates are kept; the name-based lookup returns the first.
      attributeNames.add(aXMLName);
      attributeValues.add(aValue);
    }
  }
}
