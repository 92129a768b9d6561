package com.luciad.format.xml.schema;

import com.luciad.format.xml.ILcdXMLElementReader;
import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.TLcdXMLName;

/**
 * An {@link ILcdXMLTypedElementReaderProvider} that can return
 * {@link ILcdXMLElementReader readers} based on an XML name.
 *
 * @see ILcdXMLTypedElementReaderProvider
 * @see ILcdXMLElementReader
 */
public class TLcdXMLTypedElementReaderProvider implements ILcdXMLTypedElementReaderProvider {

  /**
   * Holds readers keyed by type name or by type name plus element stack.
   */
  private TypeReaderRegistry readerRegistry;

  /**
   * Creates a new reader provider using the given <code>ILcdSchemaProvider</code> to resolve
   * type names and element names. No null values are permitted.
   *
   * @param aSchemaProvider the schema provider that links types to their names
   */
  public TLcdXMLTypedElementReaderProvider(ILcdXMLSchemaProvider aSchemaProvider) {
    // The registry resolves type and element names through this schema provider.
    readerRegistry = new TypeReaderRegistry(aSchemaProvider);
  }

  /**
   * Registers the given <code>ILcdXMLElementReader</code> for the Xml type.
   *
   * @param aXMLTypeName Name of a registered schema type.
   * @param aReader      An element reader that supports the given type.
   */
  public void registerReader(TLcdXMLName aXMLTypeName, ILcdXMLElementReader aReader) {
    // Applies wherever elements of this type are read.
    readerRegistry.register(aXMLTypeName, aReader);
  }

  /**
   * Registers the given <code>ILcdXMLElementReader</code> for the Xml type name and
   * a stack of element names.
   *
   * @param aXMLTypeName      Name of a registered schema name
   * @param aElementNameStack A name stack of the stack to register the given element reader to.
   * @param aReader           An element reader that supports the given name.
   */
  public void registerReader(TLcdXMLName aXMLTypeName, TLcdXMLName[] aElementNameStack,
                             ILcdXMLElementReader aReader) {
    // Applies only to the element reached by the type and this name stack.
    readerRegistry.registerForElementStack(aXMLTypeName, aElementNameStack, aReader);
  }

  /**
   * Returns an <code>ILcdXMLElementReader</code> that reads the XML type with the given type name.
   *
   * @param aTypeName the name of the XML type that should be read by the element reader.
   * @return an <code>ILcdXMLElementReader</code> that is most appropriate for the given type
   * name. May return <code>null</code> if no reader was matched
   * @see ILcdXMLTypedElementReaderProvider#getReaderForType(TLcdXMLName, boolean)
   */
  @Override
  public ILcdXMLElementReader getReaderForType(TLcdXMLName aTypeName, boolean aSearchRecursive) {
    // The cast holds because both register methods accept only readers. aSearchRecursive is passed
    // through unchanged.
    return (ILcdXMLElementReader) readerRegistry.findByTypeName(aTypeName, aSearchRecursive);
  }

  // Implementations of ILcdXMLTypedElementReaderProvider.

  /*
   * Returns an <code>ILcdXMLElementReader</code> that is most appropriate for a given stack of
   * element names. The first element (index 0) is the current element in the given list.
   *
   * @param aElementStack A list of nested XML elements represented by {@link TLcdXMLName}s.
   * @return The reader matching the given list of element names or <code>null</code> if none can
   * be found.
   */
  @Override
  public ILcdXMLElementReader getReaderForElement(ILcdXMLNameStack aElementStack) {
    // Returns null when no reader matches the stack.
    return (ILcdXMLElementReader) readerRegistry.findForElement(aElementStack);
  }
}
