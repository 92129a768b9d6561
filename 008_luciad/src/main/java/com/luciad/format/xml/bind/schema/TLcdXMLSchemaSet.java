package com.luciad.format.xml.bind.schema;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;

/**
 * A set of {@link TLcdXMLSchemaElement XML Schema elements}.
 * Use this set to map element identifiers to elements from the set.
 */
public class TLcdXMLSchemaSet {

  /** Maps the element identifiers to elements from the set, globals and locals combined. */
  private final Map<TLcdXMLSchemaElementIdentifier, TLcdXMLSchemaElement> elementsByIdentifier = new ConcurrentHashMap<TLcdXMLSchemaElementIdentifier, TLcdXMLSchemaElement>();

  /** Maps the QNames to elements from the set, only globals. */
  private final Map<QName, TLcdXMLSchemaElement> globalElementsByName = new ConcurrentHashMap<QName, TLcdXMLSchemaElement>();

  /** Substitution group relations between element names. */
  private final SubstitutionGroupMap substitutionGroups = new SubstitutionGroupMap();

  /**
   * Adds this element to the element set.
   *
   * @param aElement the element.
   */
  public void registerElement(TLcdXMLSchemaElement aElement) {
    // Re-registering an element with an equal identifier replaces the earlier entry, so
    // getElements never holds two elements for one identifier.
    elementsByIdentifier.put(aElement.getIdentifier(), aElement);
    // Only global identifiers are indexed by QName, since local elements with the same name may
    // occur in several places and would overwrite each other here.
    if (aElement.getIdentifier().isGlobal()) {
      globalElementsByName.put(aElement.getIdentifier().getElementName(), aElement);
    }

    // Only the names are stored, so the relation holds even if the head element is registered
    // later or not at all.
    if (aElement.getSubstitutionGroup() != null) {
      substitutionGroups.register(aElement.getSubstitutionGroup().getIdentifier().getElementName(), aElement.getIdentifier().getElementName());
    }
  }

  /** Returns the set of elements in the set. This is the combined set of global and local elements. */
  public Set<TLcdXMLSchemaElement> getElements() {
    // Copies into a fresh set so callers get a snapshot that later registrations do not alter.
    return Collections.unmodifiableSet(new HashSet<TLcdXMLSchemaElement>(elementsByIdentifier.values()));
  }

  /** Returns the set of global elements in the set. */
  public Set<TLcdXMLSchemaElement> getGlobalElements() {
    return Collections.unmodifiableSet(new HashSet<TLcdXMLSchemaElement>(globalElementsByName.values()));
  }

  /** Returns the element in this set corresponding to this element name, or <code>null</code>. */
  public TLcdXMLSchemaElement getGlobalElement(QName aName) {
    return globalElementsByName.get(aName);
  }

  /**
   * Returns the element with corresponding identifier, or <code>null</code>.
   * @param aIdentifier the element identifier
   * @return the corresponding element
   */
  public TLcdXMLSchemaElement getElement(TLcdXMLSchemaElementIdentifier aIdentifier) {
    // Assertion only; with assertions off, a null identifier reaches ConcurrentHashMap.get, which
    // throws NullPointerException.
    assert aIdentifier != null;
    return elementsByIdentifier.get(aIdentifier);
  }

  /**
   * Returns whether the element with name <code>aSubstituteName</code> can substitute
   * the substitution group head with name <code>aSubstitutionHeadName</code>.
   *
   * @param aSubstitutionHeadName the name of the substitution group head.
   * @param aSubstituteName       the name of the substituting element.
   */
  public boolean isSubstitutableBy(QName aSubstitutionHeadName, QName aSubstituteName) {
    return substitutionGroups.isSubstitutableBy(aSubstitutionHeadName, aSubstituteName);
  }

  /** Returns the names of the elements registered as substitutes for the given substitution group head. */
  Set<QName> getSubstitutableNames(QName aHead) {
    // Package-private; returns whatever the substitution map holds for the head, which may be
    // empty or null for an unknown head.
    return substitutionGroups.getSubstitutes(aHead);
  }
}
