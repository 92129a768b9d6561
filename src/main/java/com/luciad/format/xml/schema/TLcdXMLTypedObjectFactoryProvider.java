package com.luciad.format.xml.schema;

import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.ILcdXMLObjectFactory;
import com.luciad.format.xml.ILcdXMLObjectFactoryProvider;
import com.luciad.format.xml.TLcdXMLName;

/**
 * An {@link ILcdXMLObjectFactoryProvider} that can return object
 * {@link com.luciad.format.xml.ILcdXMLObjectFactory factories} for fine-grained XML
 * elements.
 * <p/>
 * This default provider is based on the information provided by the XML schema.
 *
 * @see ILcdXMLObjectFactoryProvider
 * @see com.luciad.format.xml.ILcdXMLObjectFactory
 */
public class TLcdXMLTypedObjectFactoryProvider implements ILcdXMLObjectFactoryProvider {

  /**
   * The same registry type the reader provider uses, here holding object factories.
   */
  private TypeReaderRegistry factoryRegistry;

  /**
   * Creates a new object factory provider using the given <code>ILcdSchemaProvider</code> to resolve
   * type names and element names. Null values are not allowed.
   *
   * @param aSchemaProvider the schema provider
   */
  public TLcdXMLTypedObjectFactoryProvider(ILcdXMLSchemaProvider aSchemaProvider) {
    // The registry resolves type and element names through this schema provider.
    factoryRegistry = new TypeReaderRegistry(aSchemaProvider);
  }

  /**
   * Registers the given <code>ILcdXMLObjectFactory</code> for the XML type name.
   * This object factory is used for both elements with this type name and elements defined
   * further down in a stack with this type name.
   *
   * @param aTypeName Name of a registered schema type.
   * @param aFactory  An object factory that supports the given type.
   */
  public void registerFactory(TLcdXMLName aTypeName, ILcdXMLObjectFactory aFactory) {
    // Used for elements of this type and for elements nested below them.
    factoryRegistry.register(aTypeName, aFactory);
  }

  /*
   * Registers the given <code>ILcdXMLObjectFactory</code> for the element given by the XML type name
   * and (optional) element name stack. This factory can be used only for the specific element
   * given type and context.
   *
   * @param aXMLTypeName      Name of the type.
   * @param aElementNameStack A name stack of the stack to register the given object factory to.
   * @param aFactory          An object factory that supports the given type name.
   */
  public void registerFactory(TLcdXMLName aXMLTypeName, TLcdXMLName[] aElementNameStack,
                              ILcdXMLObjectFactory aFactory) {
    // Limited to the element reached by this type and name stack.
    factoryRegistry.registerForElementStack(aXMLTypeName, aElementNameStack, aFactory);
  }

  // Implementations of ILcdXMLObjectFactoryProvider.

  /**
   * Returns an <code>ILcdXMLObjectFactory</code> that is most appropriate for a given stack
   * of element names. The first element (index 0) is the current element in the given list.
   *
   * @param aElementStack A list of nested XML elements represented by {@link TLcdXMLName}s.
   * @return The factory matching the given list of element names. May be <code>null</code>.
   */
  @Override
  public ILcdXMLObjectFactory getFactoryForElement(ILcdXMLNameStack aElementStack) {
    // The cast holds because both register methods accept only factories.
    return (ILcdXMLObjectFactory) factoryRegistry.findForElement(aElementStack);
  }
}
