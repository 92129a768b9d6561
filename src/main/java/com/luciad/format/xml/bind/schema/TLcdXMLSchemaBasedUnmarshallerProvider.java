/*
 * Finds an XML unmarshaller for a global element name and Java class. Registered unmarshallers of
 * the superclass come first, then a cache of adapters keyed by name and asked class, and last a
 * new TLcdXMLUnmarshallerAdapter built on the first type in the element's type chain that has a
 * fitting type unmarshaller. Unlike the marshaller side there is no substitution-group search and
 * anyType is not excluded. Instead, each type may fall back to a type unmarshaller registered for
 * a subclass of the asked class. Local elements, looked up by identifier, get a new adapter on
 * each call.
 */
package com.luciad.format.xml.bind.schema;

import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.TLcdXMLUnmarshallerProvider;
import com.luciad.internal.util.TLin2DConcurrentHashMap;

import java.util.Iterator;

import javax.xml.namespace.QName;

/**
 * An unmarshaller provider that, for a global element without a registered unmarshaller, builds
 * one from the type unmarshaller of the element's schema type (or of its nearest base type that
 * has one), as known by the schema set of the mapping.
 */
public class TLcdXMLSchemaBasedUnmarshallerProvider extends TLcdXMLUnmarshallerProvider {

  private final TLcdXMLSchemaBasedMapping mapping;
  private final TLcdXMLTypeUnmarshallerProvider typeUnmarshallerProvider;
  /**
   * Only successful global lookups are stored here, keyed by the asked class even when the adapter
   * produces objects of a subclass.
   */
  private final TLin2DConcurrentHashMap<QName, Class<?>, ILcdXMLUnmarshaller<?>> adapters = new TLin2DConcurrentHashMap<>();

  /**
   * @param aMapping                  the mapping whose schema set holds the element declarations.
   * @param aTypeUnmarshallerProvider the provider of the type unmarshallers.
   */
  public TLcdXMLSchemaBasedUnmarshallerProvider(TLcdXMLSchemaBasedMapping aMapping, TLcdXMLTypeUnmarshallerProvider aTypeUnmarshallerProvider) {
    mapping = aMapping;
    typeUnmarshallerProvider = aTypeUnmarshallerProvider;
  }

  /** Returns the mapping of this provider. */
  public TLcdXMLSchemaBasedMapping getMapping() {
    return mapping;
  }

  /** Returns the type unmarshaller provider of this provider. */
  public TLcdXMLTypeUnmarshallerProvider getTypeUnmarshallerProvider() {
    return typeUnmarshallerProvider;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> ILcdXMLUnmarshaller<? extends T> getUnmarshaller(QName aXMLGlobalElementName, Class<T> aJavaClass) {
    // Registered unmarshallers come first; a null from the superclass continues to the cache and
    // the schema search.
    ILcdXMLUnmarshaller<? extends T> result = super.getUnmarshaller(aXMLGlobalElementName, aJavaClass);
    if (result != null) {
      return result;
    }
    // A cached adapter skips the schema walk. Misses are not cached, so an unknown element or an
    // unmatched class is searched again on every call.
    result = (ILcdXMLUnmarshaller<? extends T>) adapters.get(aXMLGlobalElementName, aJavaClass);
    if (result != null) {
      return result;
    }
    TLcdXMLSchemaElement element = mapping.getSchemaSet().getGlobalElement(aXMLGlobalElementName);
    if (element == null) {
      return null;
    }
    for (TLcdXMLSchemaType type = element.getType(); type != null; type = type.getBaseType()) {
      // Reset for each type, so a subclass chosen while trying one type doesn't carry over to its
      // base type.
      Class<T> javaClass = aJavaClass;
      // The first try is the asked class itself, with class substitution allowed.
      ILcdXMLTypeUnmarshaller<? super T> typeUnmarshaller = typeUnmarshallerProvider.getTypeUnmarshaller(type.getIdentifier(), aJavaClass, true);
      // An unmarshaller registered for a subclass of the asked class also gives an object of that class.
      for (Iterator<Class<?>> it = typeUnmarshallerProvider.getTypeClasses(type.getIdentifier()).iterator(); typeUnmarshaller == null && it.hasNext(); ) {
        Class<?> registered = it.next();
        // Only the asked class or its subclasses qualify. With aJavaClass Number and registered
        // classes [String, Integer], String is skipped and Integer is tried without substitution.
        // The loop stops at the first registered class that yields a type unmarshaller, so the
        // order of getTypeClasses decides between several subclasses.
        if (aJavaClass.isAssignableFrom(registered)) {
          javaClass = (Class<T>) registered;
          typeUnmarshaller = typeUnmarshallerProvider.getTypeUnmarshaller(type.getIdentifier(), javaClass, false);
        }
      }
      if (typeUnmarshaller != null) {
        // The adapter gets the element, the identifier of the type where the match was found
        // (possibly a base type) and the class actually matched, which may be a subclass of
        // aJavaClass.
        TLcdXMLUnmarshallerAdapter<T> adapter = new TLcdXMLUnmarshallerAdapter<>((ILcdXMLTypeUnmarshaller<T>) typeUnmarshaller, element, type.getIdentifier(), javaClass, mapping);
        adapters.put(aXMLGlobalElementName, aJavaClass, adapter);
        return adapter;
      }
    }
    return null;
  }

  /**
   * Returns the unmarshaller for the element with the given identifier and Java class. A global
   * element is looked up by name; a local element gets an adapter for the first type in its type
   * hierarchy that has a type unmarshaller for the class.
   *
   * @param aElementIdentifier the schema element identifier
   * @param aJavaClass         the Java class
   * @return the unmarshaller, or null if the element is unknown or no type unmarshaller fits
   */
  @SuppressWarnings("unchecked")
  public <T> ILcdXMLUnmarshaller<? extends T> getUnmarshaller(TLcdXMLSchemaElementIdentifier aElementIdentifier, Class<T> aJavaClass) {
    if (aElementIdentifier.isGlobal()) {
      return getUnmarshaller(aElementIdentifier.getElementName(), aJavaClass);
    }
    TLcdXMLSchemaElement element = mapping.getSchemaSet().getElement(aElementIdentifier);
    if (element == null) {
      return null;
    }
    // Same type walk as in the global case, but with no subclass fallback and no caching.
    for (TLcdXMLSchemaType type = element.getType(); type != null; type = type.getBaseType()) {
      ILcdXMLTypeUnmarshaller<? super T> typeUnmarshaller = typeUnmarshallerProvider.getTypeUnmarshaller(type.getIdentifier(), aJavaClass, true);
      if (typeUnmarshaller != null) {
        return new TLcdXMLUnmarshallerAdapter<>((ILcdXMLTypeUnmarshaller<T>) typeUnmarshaller, element, type.getIdentifier(), aJavaClass, mapping);
      }
    }
    return null;
  }
}
