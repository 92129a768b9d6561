/*
 * Finds an XML marshaller for an element name and Java class. Registered marshallers of the
 * superclass come first, then a cache of adapters keyed by name and class, and last a new
 * TLcdXMLMarshallerAdapter wrapping a type marshaller found on the element's schema type chain.
 * The mapping's schema set supplies global elements and substitution group members, and the
 * mapping's Java class resolver supplies substitutable classes. Results are cached per name and
 * class in one of two maps, chosen by whether class substitution is allowed. Null results are
 * never cached, and neither are adapters for local elements, which are looked up by identifier.
 */
package com.luciad.format.xml.bind.schema;

import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.TLcdXMLMarshallerProvider;
import com.luciad.internal.util.TLin2DConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * A marshaller provider that, for a global element without a registered marshaller, builds one
 * from the type marshaller of the element's schema type (or of its nearest base type that has
 * one, else of an element of its substitution group), as known by the schema set of the mapping.
 */
public class TLcdXMLSchemaBasedMarshallerProvider extends TLcdXMLMarshallerProvider {

  private final TLcdXMLSchemaBasedMapping mapping;
  private final TLcdXMLTypeMarshallerProvider typeMarshallerProvider;
  /**
   * Adapters built for lookups with class substitution off, keyed by the asked element name and
   * Java class; both maps are written only from getMarshaller and only with non-null results.
   */
  private final TLin2DConcurrentHashMap<QName, Class<?>, ILcdXMLMarshaller<?>> adapters = new TLin2DConcurrentHashMap<>();
  /**
   * Adapters for lookups with class substitution on; kept apart from adapters because the same
   * name and class can resolve to a different type marshaller when substitution is allowed.
   */
  private final TLin2DConcurrentHashMap<QName, Class<?>, ILcdXMLMarshaller<?>> substitutionAdapters = new TLin2DConcurrentHashMap<>();

  /**
   * @param aMapping                the mapping whose schema set holds the element declarations.
   * @param aTypeMarshallerProvider the provider of the type marshallers.
   */
  public TLcdXMLSchemaBasedMarshallerProvider(TLcdXMLSchemaBasedMapping aMapping, TLcdXMLTypeMarshallerProvider aTypeMarshallerProvider) {
    // The mapping's Java class resolver goes to the superclass; getMarshaller later asks the same
    // resolver for substitutable classes.
    super(aMapping.getJavaClassResolver());
    mapping = aMapping;
    typeMarshallerProvider = aTypeMarshallerProvider;
  }

  /** Returns the mapping of this provider. */
  public TLcdXMLSchemaBasedMapping getMapping() {
    return mapping;
  }

  /** Returns the type marshaller provider of this provider. */
  public TLcdXMLTypeMarshallerProvider getTypeMarshallerProvider() {
    return typeMarshallerProvider;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> ILcdXMLMarshaller<? super T> getMarshaller(QName aXMLElementName, Class<T> aJavaClass, boolean aAllowClassSubstitution) {
    // Registered marshallers win over schema-based adapters. A null name can't be looked up in the
    // schema set, so it ends the search with whatever the superclass returned.
    ILcdXMLMarshaller<? super T> result = super.getMarshaller(aXMLElementName, aJavaClass, aAllowClassSubstitution);
    if (result != null || aXMLElementName == null) {
      return result;
    }
    // The cache is read with the same map choice that stores the result at the end of this method,
    // so a hit found without substitution is never returned for a lookup with substitution, and
    // the other way round.
    result = (ILcdXMLMarshaller<? super T>) (aAllowClassSubstitution ? substitutionAdapters : adapters).get(aXMLElementName, aJavaClass);
    if (result != null) {
      return result;
    }
    TLcdXMLSchemaElement element = mapping.getSchemaSet().getGlobalElement(aXMLElementName);
    // A name with no global declaration gives null and nothing is cached, so the next call for
    // that name searches the schema set again.
    if (element == null) {
      return null;
    }
    // A type marshaller on the element's own types comes first, then one on the types of an element
    // of its substitution group (the head element names no class), and only then the anyType one.
    // Among the substitutes the most specific class wins: each class, from the exact one through the
    // resolver's substitutable classes, is tried on every substitute before the next one.
    result = adapt(aXMLElementName, element, aJavaClass, aAllowClassSubstitution, false);
    // The set may be null; the outer loop condition checks for that, and then only the two
    // own-type attempts run.
    Set<QName> substitutes = mapping.getSchemaSet().getSubstitutableNames(aXMLElementName);
    List<Class<?>> classes = new ArrayList<>(Collections.singletonList(aJavaClass));
    if (aAllowClassSubstitution) {
      classes.addAll(mapping.getJavaClassResolver().getSubstitutableClasses(aJavaClass));
    }
    // With classes [A, B] and substitutes {s1, s2} the tries run (A,s1), (A,s2), (B,s1), (B,s2) in
    // that order and stop at the first non-null result; the set's iteration order decides between
    // substitutes for the same class.
    for (int i = 0; result == null && substitutes != null && i < classes.size(); i++) {
      for (Iterator<QName> it = substitutes.iterator(); result == null && it.hasNext(); ) {
        QName name = it.next();
        TLcdXMLSchemaElement substitute = mapping.getSchemaSet().getGlobalElement(name);
        // Each substitute is adapted with class substitution off and without anyType, since the
        // class list already carries the substitutable classes; the adapter takes the substitute's
        // own name, while the cache key stays the asked name.
        result = substitute == null ? null : (ILcdXMLMarshaller<? super T>) adapt(name, substitute, classes.get(i), false, false);
      }
    }
    // Only when the own types and all substitutes fail is anyType allowed, as the last resort on
    // the element's own type chain.
    result = result != null ? result : adapt(aXMLElementName, element, aJavaClass, aAllowClassSubstitution, true);
    // Only non-null results are stored, under the asked name and class.
    if (result != null) {
      (aAllowClassSubstitution ? substitutionAdapters : adapters).put(aXMLElementName, aJavaClass, result);
    }
    return result;
  }

  /**
   * Returns the marshaller for the element with the given identifier and Java class. A global
   * element is looked up by name; a local element gets an adapter for the first type in its type
   * hierarchy that has a type marshaller for the class.
   *
   * @param aElementIdentifier the schema element identifier
   * @param aJavaClass         the Java class
   * @return the marshaller, or null if the element is unknown or no type marshaller fits
   */
  public <T> ILcdXMLMarshaller<? super T> getMarshaller(TLcdXMLSchemaElementIdentifier aElementIdentifier, Class<T> aJavaClass) {
    // Global identifiers are handed to the name-based two-argument lookup.
    if (aElementIdentifier.isGlobal()) {
      return getMarshaller(aElementIdentifier.getElementName(), aJavaClass);
    }
    TLcdXMLSchemaElement element = mapping.getSchemaSet().getElement(aElementIdentifier);
    // Local elements are adapted directly, with class substitution and anyType both allowed.
    // Registered marshallers, substitution groups and the cache are not consulted, so each call
    // builds a new adapter.
    return element == null ? null : adapt(aElementIdentifier.getElementName(), element, aJavaClass, true, true);
  }

  /**
   * Walks from the element's type up through its base types and wraps the first type marshaller
   * found, under aName. For a type T extending B extending anyType where only anyType has a type
   * marshaller, a call with aWithAnyType false returns null and one with true returns an adapter
   * on the anyType marshaller.
   */
  private <T> ILcdXMLMarshaller<? super T> adapt(QName aName, TLcdXMLSchemaElement aElement, Class<T> aJavaClass, boolean aAllowClassSubstitution, boolean aWithAnyType) {
    for (TLcdXMLSchemaType type = aElement.getType(); type != null; type = type.getBaseType()) {
      // Comparing identifiers rather than type objects stops the walk at anyType before its type
      // marshaller is asked for; every type below it has already been tried.
      if (!aWithAnyType && type.getIdentifier().equals(BuiltInSchemaTypes.anyType.getIdentifier())) {
        break;
      }
      ILcdXMLTypeMarshaller<? super T> typeMarshaller = typeMarshallerProvider.getTypeMarshaller(type.getIdentifier(), aJavaClass, aAllowClassSubstitution);
      if (typeMarshaller != null) {
        return new TLcdXMLMarshallerAdapter<>(aName, typeMarshaller);
      }
    }
    return null;
  }
}
