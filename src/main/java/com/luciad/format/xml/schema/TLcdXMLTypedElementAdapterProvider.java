package com.luciad.format.xml.schema;

import com.luciad.format.xml.ILcdXMLElementAdapter;
import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.ILcdXMLObjectStack;
import com.luciad.format.xml.TLcdXMLName;

/**
 * An {@link ILcdXMLTypedElementAdapterProvider} that can return
 * {@link ILcdXMLElementAdapter element adapters} based on various contexts.
 *
 * This default provider is based on the information provided by the XML schema.
 *
 * @see ILcdXMLTypedElementAdapterProvider
 * @see ILcdXMLElementAdapter
 */
public class TLcdXMLTypedElementAdapterProvider implements ILcdXMLTypedElementAdapterProvider {

  /**
   * Every lookup and registration of this provider goes through this registry.
   */
  private SchemaBindingRegistry adapterRegistry;

  /**
   * Creates a new adapter provider using the given <code>ILcdSchemaProvider</code> to resolve
   * type names and element names.
   */
  public TLcdXMLTypedElementAdapterProvider(ILcdXMLSchemaProvider aSchemaProvider) {
    // Same as passing no composite provider.
    this(aSchemaProvider, null);
  }

  /**
   * Creates a new adapter provider using the given <code>ILcdSchemaProvider</code> to resolve
   * type names and element names. The given composite adapter provider is not used.
   */
  public TLcdXMLTypedElementAdapterProvider(ILcdXMLSchemaProvider aSchemaProvider,
                                            ILcdXMLTypedElementAdapterProvider aCompositeAdapterProvider) {
    // Only the schema provider is kept; aCompositeAdapterProvider is ignored.
    adapterRegistry = new SchemaBindingRegistry(aSchemaProvider);
  }

  /**
   * Registers the given <code>ILcdElementAdapter</code> for the given Xml type.
   *
   * @param aTypeName    Name of a registered schema type.
   * @param aJavaClass   A Java class.
   * @param aAdapter     An element adapter that supports the given type and Java class.
   */
  public void registerElementAdapter(TLcdXMLName aTypeName, Class aJavaClass, ILcdXMLElementAdapter aAdapter) {
    // Binds the adapter to the schema type, for objects of the given Java class.
    adapterRegistry.registerForType(aTypeName, aJavaClass, aAdapter);
  }

  /*
   * Registers the given <code>ILcdXMLElementAdapter</code> for the element given by the type name
   * and (optional) name stack.
   *
   * @param aTypeName         Name of the type.
   * @param aElementNameStack A name stack of the stack to register the given element adapter to. Optional.
   * @param aJavaClass        A Java class.
   * @param aAdapter          An element adapter that supports the given type and Java class.
   */
  public void registerElementAdapter(TLcdXMLName aTypeName, TLcdXMLName[] aElementNameStack,
                                     Class aJavaClass, ILcdXMLElementAdapter aAdapter) {
    // Binds the adapter only to the element reached by the type and the name stack, not to every
    // use of the type.
    adapterRegistry.registerForElementPath(aTypeName, aElementNameStack, aJavaClass, aAdapter);
  }

  /**
   * @see ILcdXMLTypedElementAdapterProvider#getAdapterForType(com.luciad.format.xml.TLcdXMLName,
   *                                                           Object, boolean)
   */
  @Override
  public ILcdXMLElementAdapter getAdapterForType(TLcdXMLName aTypeName,
                                                 Object aObject, boolean aRecursiveSearch) {
    // The cast holds because both register methods of this class accept only element adapters.
    return (ILcdXMLElementAdapter) adapterRegistry.findObjectByType(aTypeName, aObject, aRecursiveSearch);
  }

  /*
   * Returns an <code>ILcdXMLElementAdapter</code> that is most appropriate for the given object
   * based on a stack of names with possible associated types and a substitute name.
   * @param aParentElementNameStack A stack of names containing the parent element and its ancestors and
   *                                optionally the types of the elements.
   * @param aParentObjectStack      A stack of objects representing the ancestors of the given
   *                                object.
   * @param aSubstitutionGroup      A reference name that is to be substituted.
   * @param aObject                 An object to adapt.
   */
  @Override
  public ILcdXMLElementAdapter getAdapterForObject(ILcdXMLNameStack aParentElementNameStack,
                                                   ILcdXMLObjectStack aParentObjectStack,
                                                   TLcdXMLName aSubstitutionGroup, Object aObject) {

    // No type name is passed, so the match relies on the name stack, object stack, substitution
    // group and object.
    return (ILcdXMLElementAdapter) adapterRegistry.resolveObject(aParentElementNameStack, aParentObjectStack,
                                                                 aSubstitutionGroup, aObject, null);
  }

}
