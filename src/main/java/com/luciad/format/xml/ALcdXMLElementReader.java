package com.luciad.format.xml;

import com.luciad.internal.format.xml.XMLDocumentContext;
import com.luciad.util.ILcdAssocSet;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * <p>Abstract base implementation of the {@link ILcdXMLElementReader} interface.</p>
 * <p>The {@link #getChildReader(ILcdXMLNameStack, ILcdAssocSet, ILcdXMLDocumentContext)} method is implemented to
 * simply return the reader for the specified element, registered in the element reader provider. If you are writing
 * a reader that is to be used in combination with other readers, you should consider overriding this method.</p>
 * <p>When overriding {@link #startElement(ILcdXMLNameStack, ILcdAssocSet, Object, ILcdXMLDocumentContext)} be sure to
 * call your base class version. Don't perform any actions before you called the base class, as it will setup a new
 * context for you to use.</p>
 * <p>Similarly for {@link #endElement(ILcdXMLNameStack, ILcdXMLDocumentContext)}, your should call the base class
 * version <em>first</em>.</p>
 */
public abstract class ALcdXMLElementReader
    implements ILcdXMLElementReader
{
  /**
   * Shared by every reader instance; used only to report elements for which no object factory is
   * found.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ALcdXMLElementReader.class.getName() );

  private ILcdXMLElementReaderProvider elementReaderProvider;
  private ILcdXMLObjectFactoryProvider objectFactoryProvider;

  public ALcdXMLElementReader( ILcdXMLElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider ) {
    elementReaderProvider = aElementReaderProvider;
    objectFactoryProvider = aObjectFactoryProvider;
  }

  /**
   * Every method here casts the context to XMLDocumentContext, so any other ILcdXMLDocumentContext
   * implementation fails with a ClassCastException.
   */
  @Override
  public void startElement( ILcdXMLNameStack aElementStack, ILcdAssocSet aAttributes, Object aObject, ILcdXMLDocumentContext aContext ) {
    // Push our context.
    ( (XMLDocumentContext) aContext ).pushReaderContext( this, createContext() );

    // Create the object unless it was explicitly provided.
    if ( aObject == null ) {
      // The reader context is pushed before this call, so createObject and initObject can already
      // use getCurrentContext. A null result (no factory) is still stored as the current object.
      aObject = createObject( aElementStack, aAttributes, aContext );

      // Store the newly created object as the current object.
      ( (XMLDocumentContext) aContext ).setObject( aObject );
    }

    // Initialize the object.
    initObject( aElementStack, aAttributes, aContext );
  }

  /**
   * finalizeObject runs before the reader context is popped, so an override can still read
   * getCurrentContext. The returned value is whatever is current after finalizing, which lets
   * finalizeObject swap the object.
   */
  @Override
  public Object endElement( ILcdXMLNameStack aElementStack, ILcdXMLDocumentContext aContext ) {
    // Make sure the object is finalized.
    finalizeObject( aElementStack, aContext );

    // Pop our context.
    ( (XMLDocumentContext) aContext ).popReaderContext( this );

    // Return the object so that it can be handled by the parent reader.
    return ( (XMLDocumentContext) aContext ).peekObject();
  }

  /**
   * Forwards only the child's object; the child reader passed in is not used here.
   */
  @Override
  public void endChildElement( ILcdXMLNameStack aElementStack, ILcdXMLElementReader aElementReader, Object aObject, ILcdXMLDocumentContext aContext ) {
    handleChild( aElementStack, aObject, aContext );
  }

  /**
   * The attributes and context are ignored, so every occurrence of an element name gets the same
   * reader.
   */
  @Override
  public ILcdXMLElementReader getChildReader( ILcdXMLNameStack aElementStack, ILcdAssocSet aAttributes, ILcdXMLDocumentContext aContext ) {
    // By default, simply use the provider.
    return getElementReaderProvider().getReaderForElement( aElementStack );
  }

  /**
   * Called at most once per element, with the accumulated text, and never with null or an empty
   * string.
   */
  public void content( ILcdXMLNameStack aElementStack, String aContent, ILcdXMLDocumentContext aContext ) {
    // Implemented by specific readers.
  }

  @Override
  public void content( ILcdXMLNameStack aElementStack, char chars[], int start, int length, ILcdXMLDocumentContext aContext ) {
    // A length of -1 means no more characters follow; any other length adds a chunk, so text split
    // over several callbacks is joined before content(String) sees it.
    if ( length == -1 ) {
      // All characters of our content have been received. Handle it.
      String content = consumeContent( aElementStack, aContext );
      // After trimming, whitespace-only text such as "  \n  " becomes empty and is dropped here.
      if ( content != null ) {
        content( aElementStack, content, aContext );
      }
    }
    else {
      // A new string of characters has been passed to use. Add it to our content buffer.
      getContentBuffer( aContext ).append( chars, start, length );
    }
  }

  /**
   * Utility method to return the buffer that will be used to accumulate character content.
   * @param aContext the document context.
   * @return the buffer used to gather the content.
   */
  private StringBuffer getContentBuffer( ILcdXMLDocumentContext aContext ) {
    // The buffer lives on the document context, not on the reader, so one reader instance can
    // serve nested or repeated elements.
    StringBuffer content = (StringBuffer) ( (XMLDocumentContext) aContext ).getContent();
    if ( content == null ) {
      // Created lazily on the first chunk; elements without text never allocate a buffer.
      content = new StringBuffer();
      ( (XMLDocumentContext) aContext ).setContent( content );
    }
    return content;
  }

  /**
   * Utility method used to retrieve the content currently stored in the content buffer. The buffer is reset (as if it
   * were empty) after this method returns.
   * @param aContext the document context.
   * @return the content obtained from content buffer.
   */
  private String consumeContent( ILcdXMLNameStack aElementStack, ILcdXMLDocumentContext aContext ) {
    // Get the content.
    StringBuffer buffer = (StringBuffer) ( (XMLDocumentContext) aContext ).getContent();
    // Null when no chunk arrived, for example an empty element.
    if ( buffer != null ) {
      // Read before the buffer is cleared below, otherwise the text would be lost.
      String content = buffer.toString();

      // Trim the content if it is required. The content is trimmed to remove leading and trailing spaces and new lines.
      if ( isTrimContent( aElementStack, content, aContext ) ) {
        content = content.trim();
      }

      // Reset the buffer.
      buffer.setLength( 0 );

      // Clearing with setLength(0) keeps the same buffer for the next text run, so leftover
      // characters never leak into the next content event.
      if ( content.length() > 0 ) return content;
    }

    return null;
  }

  /**
   * Indicates if the content should be trimmed or not. This implementation returns true.
   * @param aElementStack the current element stack.
   * @param aContent the unprocessed content.
   * @param aContext the context for our reading operation.
   * @return true if the content should be trimmed (removal of leading and trailing spaces), false otherwise.
   */
  protected boolean isTrimContent( ILcdXMLNameStack aElementStack, String aContent, ILcdXMLDocumentContext aContext ) {
    // Override to return false when whitespace matters; then "  " is passed through unchanged
    // instead of being dropped.
    return true;
  }

  /**
   * <p>Creates the object to which the element is to be parsed. This object is throughout the lifetime of the element.</p>
   * <p>The object created by this method will be added to the object stack from which parent readers will be able to
   * obtain references to it.</p>
   * <p>By default this method will use the object factory specified in the constructor of this element reader. If the
   * factory is not found, null will be returned.</p>
   *
   * @param aElementStack the element stack for the element to parse.
   * @param aAttributes the attribute values for the element to parse.
   * @param aContext context for our reading operation.
   * @return the object to serve for this element parsing.
   */
  protected Object createObject( ILcdXMLNameStack aElementStack, ILcdAssocSet aAttributes, ILcdXMLDocumentContext aContext ) {
    ILcdXMLObjectFactory factory = objectFactoryProvider.getFactoryForElement( aElementStack );
    if ( factory != null ) {
      return factory.createObject( aElementStack, aAttributes, aContext );
    }
    else {
      // Reading continues with a null object; readers relying on getCurrentObject must cope with
      // null.
      sLogger.warn( "No factory available for element type: " + aElementStack.peekName(), this );
    }
    return null;
  }

  /**
   * <p>Initializes the newly created object. Attributes should be parsed at this point.</p>
   * <p>By default, this method doesn't do anything.</p>
   * <p>This method will be called only once, from {@link #startElement}, after the object has been created or provided.
   * {@link #finalizeObject} will be called before this reader goes out of scope.</p>
   * @param aElementStack the element stack for the current element.
   * @param aAttributes the attribute values for the element.
   * @param aContext context for this reading operation.
   */
  protected void initObject( ILcdXMLNameStack aElementStack, ILcdAssocSet aAttributes, ILcdXMLDocumentContext aContext ) {
  }

  /**
   * <p>Method called when a sub element has been completely parsed.</p>
   * <p>The default implementation does not do anything.</p>
   * @param aElementStack the element stack for the current element.
   * @param aChild the child element that has been parsed.
   * @param aContext context for this reading operation.
   */
  public void handleChild( ILcdXMLNameStack aElementStack, Object aChild, ILcdXMLDocumentContext aContext ) {
  }

  /**
   * This method will be called when all the content for the element has been parsed. The object being parsed can be
   * changed at this point or returned unchanged. The [possibly new] object will be made available as the current object
   * (returned by {@link #getCurrentObject}).
   * <p>By default this method does nothing.</p>
   * @param aElementStack the element stack for the current element.
   * @param aContext context for this reading operation.
   */
  protected void finalizeObject( ILcdXMLNameStack aElementStack, ILcdXMLDocumentContext aContext ) {
    // Implemented by sub-classes if needed.
  }

  /**
   * <p>Use this method to obtain the object that is currently being built, as created in {@link #createObject}.</p>
   * @param aContext context for the current reading operation.
   * @return the current object.
   */
  protected Object getCurrentObject( ILcdXMLDocumentContext aContext ) {
    return ( (XMLDocumentContext) aContext ).peekObject();
  }

  /**
   * <p>Creates a context for this reader. This method will be called as soon as {@link #startElement} is entered, and
   * before anything is read from the element.</p>
   * <p>This method is used internally to create a brand new context for this reader. The context created will be available
   * for the duration of the call to {@link #startElement} until the call to {@link #endElement}is finished. Also note that
   * the context is available until all the event from all the child elements has been communicated.</p>
   * <p>By default this method returns null.</p>
   * @return a context for this reading operation.
   */
  protected Object createContext() {
    // A null context is still pushed, so push and pop stay paired regardless of this value.
    return null;
  }

  /**
   * Returns the context created in {@link #createContext()}.
   * @param aContext context for the current reading operation.
   * @return the context to use for this reading operation, as returned by {@link #createContext()}.
   */
  protected Object getCurrentContext( ILcdXMLDocumentContext aContext ) {
    // Keyed on this reader, so each reader sees its own context even when readers are nested.
    return ( (XMLDocumentContext) aContext ).peekReaderContext( this );
  }

  /**
   * Returns the reader provider for this reader. Child readers will be retrieved from this provider.
   * @return the reader provider for this reader.
   */
  protected ILcdXMLElementReaderProvider getElementReaderProvider() {
    return elementReaderProvider;
  }

  /**
   * Returns the object factory provider for this reader. Objects will be constructed using the factories obtained
   * from this provider.
   * @return the object factory provider for this reader.
   */
  protected ILcdXMLObjectFactoryProvider getObjectFactoryProvider() {
    return objectFactoryProvider;
  }
}
