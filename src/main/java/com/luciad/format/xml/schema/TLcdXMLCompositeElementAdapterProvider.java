package com.luciad.format.xml.schema;

import com.luciad.format.xml.ILcdXMLElementAdapter;
import com.luciad.format.xml.ILcdXMLElementAdapterProvider;
import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.ILcdXMLObjectStack;
import com.luciad.format.xml.TLcdXMLName;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>This class combines a collection of element adapter providers that are registered and identified
 * by the XML namespace they are responsible for and chooses the appropriate element adapter provider by
 * the XML namespace of the XML element or type that requires an adapter.</p>
 */
public class TLcdXMLCompositeElementAdapterProvider implements ILcdXMLTypedElementAdapterProvider {
  /**
   * Keys are namespace URIs. Values are stored as plain providers but cast to
   * ILcdXMLTypedElementAdapterProvider on lookup, so each registered provider must implement that
   * interface or a ClassCastException follows.
   */
  private Hashtable elementAdapterProviders = new Hashtable();
  private TLcdXMLSchemaUtil schemaUtil;

  /**
   * Constructs a composite element adapter provider.
   * @param aSchemaProvider the schema provider that supplies the schemas.
   */
  public TLcdXMLCompositeElementAdapterProvider(ILcdXMLSchemaProvider aSchemaProvider) {
    schemaUtil = new TLcdXMLSchemaUtil(aSchemaProvider);
  }

  /**
   * Registers an element adapter provider under the given namespace URI.
   * @param aNamespaceURI the namespace URI.
   * @param aElementAdapterProvider the element adapter provider.
   */
  public void registerElementAdapterProvider(String aNamespaceURI, ILcdXMLElementAdapterProvider aElementAdapterProvider) {
    elementAdapterProviders.put(aNamespaceURI, aElementAdapterProvider);
  }

  /**
   * Returns the element adapter provider registered under the given namespace URI.
   * @param aNamespaceURI the namespace URI.
   * @return the element adapter provider that was registered for the given namespace,
   * or <code>null</code> if no provider was registered for it.
   */
  public ILcdXMLElementAdapterProvider getElementAdapterProvider(String aNamespaceURI) {
    return (ILcdXMLElementAdapterProvider) elementAdapterProviders.get(aNamespaceURI);
  }

  /**
   * The base-type chain is always walked here, whatever aRecursiveSearch says.
   */
  @Override
  public ILcdXMLElementAdapter getAdapterForType(TLcdXMLName aTypeName, Object aObject, boolean aRecursiveSearch) {
    TLcdXMLSchemaType schema_type = schemaUtil.getType(aTypeName);

    return findAdapterForType(schema_type, aObject);
  }

  @Override
  public ILcdXMLElementAdapter getAdapterForObject(ILcdXMLNameStack aParentElementNameStack, ILcdXMLObjectStack aParentObjectStack, TLcdXMLName aSubstitutionGroup, Object aObject) {
    // The substitution group's namespace provider is asked first. The others follow in Hashtable
    // key order, which is unspecified, and the first non-null adapter wins. The identity check
    // keeps the first provider from being asked twice.
    ILcdXMLTypedElementAdapterProvider first_adapter_provider = null;

    if (aSubstitutionGroup != null) {
      String namespace = aSubstitutionGroup.getNameSpaceURI();
      first_adapter_provider = (ILcdXMLTypedElementAdapterProvider) elementAdapterProviders.get(namespace);
      if (first_adapter_provider != null) {
        ILcdXMLElementAdapter adapter = first_adapter_provider.getAdapterForObject(aParentElementNameStack, aParentObjectStack, aSubstitutionGroup, aObject);
        if (adapter != null) {
          return adapter;
        }
      }
    }

    Enumeration namespaces = elementAdapterProviders.keys();
    while (namespaces.hasMoreElements()) {
      String namespace = (String)namespaces.nextElement();

      ILcdXMLTypedElementAdapterProvider adapter_provider = (ILcdXMLTypedElementAdapterProvider)elementAdapterProviders.get(namespace);
      if (adapter_provider != null && adapter_provider != first_adapter_provider) {
        ILcdXMLElementAdapter adapter = adapter_provider.getAdapterForObject(aParentElementNameStack, aParentObjectStack, aSubstitutionGroup, aObject);
        if (adapter != null) {
          return adapter;
        }
      }
    }
    return null;
  }

  /**
   * Each provider is asked without recursion because this method walks the chain itself. A base
   * type may live in another namespace with its own provider: a type in namespace A derived from
   * one in B asks A's provider, then B's.
   */
  private ILcdXMLElementAdapter findAdapterForType(TLcdXMLSchemaType aType, Object aObject) {
    ILcdXMLTypedElementAdapterProvider adapter_provider = (ILcdXMLTypedElementAdapterProvider) elementAdapterProviders.get(aType.getName().getNameSpaceURI());

    if (adapter_provider != null) {
      ILcdXMLElementAdapter adapter = adapter_provider.getAdapterForType(aType.getName(), aObject, false);
      if (adapter != null) {
        return adapter;
      }
    }

    aType = aType.getBaseType();
    if (aType != null) {
      return findAdapterForType(aType, aObject);
    } else {
      return null;
    }
  }
}
