package com.luciad.format.xml;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * <p>Abstract base class for element adapters that retrieve information based on the element content, attribute and
 * content index. Index based element adapters will use the index of the content element to retrieve attribute and
 * content data.</p>
 * <p>This class is usually <b>not</b> the way to go: if you can, treat
 * each element type in a different way by registering a different adapter for each element type supported. Coding with
 * a design similar to this implementation in pseudo-code should be, at least, very suspicious:<br/>
 * <code>if { is-MySubElement-1 } then <em>do-1</em> else if { is-MySubElement-2 } then <em>do-2</em> else if { is-MySubElement-3 } then <em>do-3</em></code>.
 * Try to use a register-by-sub-group mechanism if need be, but use this class only as a last resort.</p>
 */
public abstract class ALcdXMLIndexBasedElementAdapter
    implements ILcdXMLElementAdapter
{
  /**
   * Used only when a content object has no element adapter.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ALcdXMLIndexBasedElementAdapter.class.getName() );

  private ILcdXMLElementAdapterProvider elementAdapterProvider;
  private ILcdXMLElementNameProvider elementNameProvider;
  /**
   * Set only by the second constructor; the first leaves it null and relies on the name provider
   * instead.
   */
  private TLcdXMLName elementName;

  /**
   * Creates an element adapter with the given element adapter provider and element name provider.
   * @param aElementAdapterProvider the element adapter provider for this element adapter.
   * @param aElementNameProvider the element name provider for this element adapter.
   */
  public ALcdXMLIndexBasedElementAdapter( ILcdXMLElementAdapterProvider aElementAdapterProvider, ILcdXMLElementNameProvider aElementNameProvider ) {
    elementAdapterProvider = aElementAdapterProvider;
    elementNameProvider = aElementNameProvider;
  }

  /**
   * Creates an element adapter with the given element adapter provider and element name.
   * @param aElementAdapterProvider the element adapter provider for this element adapter.
   * @param aElementName the name this element adapter will have.
   */
  public ALcdXMLIndexBasedElementAdapter( ILcdXMLElementAdapterProvider aElementAdapterProvider, TLcdXMLName aElementName ) {
    elementAdapterProvider = aElementAdapterProvider;
    elementName = aElementName;
  }

  // Implementation of ILcdXMLElementAdapter.

  public TLcdXMLName getName( ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, TLcdXMLName aSubstitutionGroup, Object aObject ) {
    // A fixed element name takes precedence over the name provider.
    if ( elementName != null ) return elementName;
    return getElementNameProvider().getElementNameForObject( aNameStack, aObjectStack, aSubstitutionGroup, aObject, null );
  }

  /**
   * The defaults describe an element without attributes or content, so every indexed getter below
   * throws for any index.
   */
  public int getAttributeCount( ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack ) {
    return 0;
  }

  public TLcdXMLName getAttributeName( ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, int aIndex ) {
    throw new IndexOutOfBoundsException();
  }

  public Object getAttributeValue( ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, int aIndex ) {
    throw new IndexOutOfBoundsException();
  }

  /**
   * Linear scan by name; a missing name throws IndexOutOfBoundsException rather than returning
   * null.
   */
  public Object getAttributeValue( ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, TLcdXMLName aAttributeName ) {
    int attribute_count = getAttributeCount( aNameStack, aObjectStack );

    for ( int i = 0; i < attribute_count; i++ ) {
      if ( aAttributeName.equals( getAttributeName( aNameStack, aObjectStack, i ) ) ) {
        return getAttributeValue( aNameStack, aObjectStack, i );
      }
    }

    throw new IndexOutOfBoundsException();
  }

  /**
   * The attribute value must be non-null, since toString is called on it.
   */
  public String getAttributeValueAsString( ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, int aIndex ) {
    return getAttributeValue( aNameStack, aObjectStack, aIndex ).toString();
  }

  public String getAttributeValueAsString( ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, TLcdXMLName aAttributeName ) {
    return getAttributeValue( aNameStack, aObjectStack, aAttributeName ).toString();
  }

  public int getContentCount( ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack ) {
    return 0;
  }

  public Object getContent( ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, int aIndex ) {
    throw new IndexOutOfBoundsException();
  }

  public String getContentAsString( ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, int aIndex ) {
    return getContent( aNameStack, aObjectStack, aIndex ).toString();
  }

  public TLcdXMLName getContentName( ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, int aIndex ) {
    return getElementNameProvider().getElementNameForObject( aNameStack, aObjectStack, null, getContent( aNameStack, aObjectStack, aIndex ), null );
  }

  public ILcdXMLElementAdapter getContentAdapter( ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, int aIndex ) {
    return getElementAdapterProvider().getAdapterForObject( aNameStack, aObjectStack, null, getContent( aNameStack, aObjectStack, aIndex ) );
  }

  /**
   * Primitive content is never counted, even if its name would match.
   */
  public int getContentCount( ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, TLcdXMLName aXMLName ) {
    int content_count = 0;
    int total_content_count = getContentCount( aNameStack, aObjectStack );

    for ( int i = 0; i < total_content_count; i++ ) {
      // The primitive check comes first, so getContentName is only asked for element content.
      if ( !isPrimitiveContent( aNameStack, aObjectStack, i ) && aXMLName.equals( getContentName( aNameStack, aObjectStack, i ) ) ) {
        content_count++;
      }
    }

    return content_count;
  }

  /**
   * aIndex counts matches of aXMLName only. It is not a position in the full content list.
   */
  public Object getContent( ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, TLcdXMLName aXMLName, int aIndex ) {
    int name_index = findContentIndex( aNameStack, aObjectStack, aXMLName, aIndex );
    if ( name_index != -1 ) {
      return getContent( aNameStack, aObjectStack, name_index );
    }
    throw new IndexOutOfBoundsException();
  }

  public String getContentAsString( ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, TLcdXMLName aXMLName, int aIndex ) {
    int name_index = findContentIndex( aNameStack, aObjectStack, aXMLName, aIndex );
    if ( name_index != -1 ) {
      return getContent( aNameStack, aObjectStack, name_index ).toString();
    }
    throw new IndexOutOfBoundsException();
  }

  /**
   * The requested name is passed as the substitution group, unlike the index-based variant which
   * passes null.
   */
  public ILcdXMLElementAdapter getContentAdapter( ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, TLcdXMLName aXMLName, int aIndex ) {
    return getElementAdapterProvider().getAdapterForObject( aNameStack, aObjectStack, aXMLName, getContent( aNameStack, aObjectStack, aXMLName, aIndex ) );
  }

  public boolean isPrimitiveContent( ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, int aIndex ) {
    return false;
  }

  public void visitElement( ILcdXMLEditableNameStack aNameStack, ILcdXMLEditableObjectStack aObjectStack, TLcdXMLName aSubstitutionGroup, Object aObject,
                            ILcdXMLElementVisitor aElementVisitor, ILcdXMLDocumentContext aDocumentContext )
      throws TLcdXMLInterruptedException {
    // Name and object are pushed before notifying the visitor so it sees this element on top of
    // both stacks.
    aNameStack.pushName( getName( aNameStack, aObjectStack, aSubstitutionGroup, aObject ) );
    aObjectStack.pushObject( aObject );

    // A false result skips attributes and contents, but endElement and the pops below still run,
    // keeping the stacks balanced.
    if ( aElementVisitor.startElement( aNameStack, aObjectStack, this ) ) {
      aDocumentContext.startElement();
      visitAttributes( aNameStack, aObjectStack, aElementVisitor, aDocumentContext );
      visitContents( aNameStack, aObjectStack, aElementVisitor, aDocumentContext );
      aDocumentContext.endElement();
    }

    aElementVisitor.endElement( aNameStack, aObjectStack );

    // Popped in reverse push order.
    aObjectStack.popObject();
    aNameStack.popName();
  }

  public void visitAttributes( ILcdXMLEditableNameStack aNameStack, ILcdXMLEditableObjectStack aObjectStack,
                               ILcdXMLElementVisitor aElementVisitor, ILcdXMLDocumentContext aDocumentContext )
      throws TLcdXMLInterruptedException {
    int count = getAttributeCount( aNameStack, aObjectStack );

    for ( int i = 0; i < count; i++ ) {
      TLcdXMLName attribute_name = getAttributeName( aNameStack, aObjectStack, i );
      Object value = getAttributeValue( aNameStack, aObjectStack, i );
      // Each attribute value is fetched twice, once as an object and once through its string form.
      String value_as_string = getAttributeValueAsString( aNameStack, aObjectStack, i );
      aElementVisitor.attribute( attribute_name, value, value_as_string );
    }
  }

  public void visitContents( ILcdXMLEditableNameStack aNameStack, ILcdXMLEditableObjectStack aObjectStack,
                             ILcdXMLElementVisitor aElementVisitor, ILcdXMLDocumentContext aDocumentContext )
      throws TLcdXMLInterruptedException {
    int element_count = getContentCount( aNameStack, aObjectStack );

    for ( int i = 0; i < element_count; i++ ) {
      if ( !isPrimitiveContent( aNameStack, aObjectStack, i ) ) {
        Object content = getContent( aNameStack, aObjectStack, i );
        ILcdXMLElementAdapter content_adapter = getContentAdapter( aNameStack, aObjectStack, i );

        // Content without an adapter is logged and skipped; the remaining contents are still
        // visited.
        if ( content_adapter != null ) {
          // Children are visited without a substitution group.
          content_adapter.visitElement( aNameStack, aObjectStack, null, content, aElementVisitor, aDocumentContext );
        }
        else {
          sLogger.warn( "Could not find any element adapter for Java class" + content.getClass(), this );
        }
      }
      else {
        Object content = getContent( aNameStack, aObjectStack, i );
        String content_as_string = getContentAsString( aNameStack, aObjectStack, i );

        aElementVisitor.content( content, content_as_string );
      }
    }
  }

  /**
   * Returns the element adapter provider for this element.
   * @return the element adapter provider for this element.
   */
  protected ILcdXMLElementAdapterProvider getElementAdapterProvider() {
    return elementAdapterProvider;
  }

  /**
   * Returns the element name provider for this element.
   * @return the element name provider for this element.
   */
  protected ILcdXMLElementNameProvider getElementNameProvider() {
    return elementNameProvider;
  }

  /**
   * Utility method to return the content index matching the specified indexed name.
   * @param aNameStack the name stack that will be provided the retrieval method to compute the needed information.
   * @param aObjectStack the object stack that will be provided the retrieval method to compute the needed information.
   * @param aXMLName the name of the content element we are trying to access.
   * @param aIndex the index of the named element we are trying to access.
   */
  private int findContentIndex( ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, TLcdXMLName aXMLName, int aIndex ) {
    int total_content_count = getContentCount( aNameStack, aObjectStack );

    for ( int i = 0; i < total_content_count; i++ ) {
      if ( !isPrimitiveContent( aNameStack, aObjectStack, i ) && aXMLName.equals( getContentName( aNameStack, aObjectStack, i ) ) ) {
        // Post-decrement makes aIndex zero-based: for contents [A, B, A] with aIndex 1, the first
        // A lowers it to 0 and the second A returns position 2. A negative aIndex never reaches 0,
        // so -1 is returned.
        if ( aIndex-- == 0 ) return i;
      }
    }
    return -1;
  }
}
