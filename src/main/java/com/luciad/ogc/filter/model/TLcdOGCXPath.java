/*
 * Parses an abbreviated path once, in the constructor, into two parallel lists that hold one
 * resolved name and one predicate per step at matching indexes. The three public constructors
 * differ only in how a prefix is turned into a name space URI; each passes a resolver function to
 * the private constructor. The expression text is kept only for toString. Equality and hashing use
 * the parsed lists, so "a:Road" and "b:Road" are equal when a and b map to the same URI.
 */
package com.luciad.ogc.filter.model;

import com.luciad.format.xml.ILcdXMLPrefixMap;
import com.luciad.format.xml.TLcdXMLName;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

/**
 * <p>A path to a property of a domain object, in the abbreviated XPath form that OGC filters use:
 * steps separated by "/", each a (prefixed) element name with an optional predicate, such as
 * <code>gml:boundedBy</code> or <code>lts:Part[2]/lts:Name</code>. The prefixes are resolved to
 * name space URIs when the path is created; two paths with the same resolved steps are equal.</p>
 */
public class TLcdOGCXPath {

  private final String fExpression;
  private final List<TLcdXMLName> fStepNames = new ArrayList<>();
  /**
   * Per step: an {@code Integer} for a position predicate, the predicate's text for another
   * predicate, or {@code null} for none.
   */
  private final List<Object> fPredicates = new ArrayList<>();

  /**
   * Creates a path whose steps carry no prefix; they all get the given name space URI.
   *
   * @param aExpression   the path expression.
   * @param aNamespaceURI the name space URI of the steps ("" for none).
   */
  public TLcdOGCXPath(String aExpression, String aNamespaceURI) {
    // The empty prefix gets aNamespaceURI; any other prefix maps to null, which makes the private
    // constructor throw for it.
    this(aExpression, aPrefix -> aPrefix.isEmpty() ? aNamespaceURI : null);
  }

  /**
   * Creates a path whose prefixes are resolved by the given name space context.
   *
   * @param aExpression       the path expression.
   * @param aNamespaceContext resolves the prefixes of the steps.
   */
  public TLcdOGCXPath(String aExpression, NamespaceContext aNamespaceContext) {
    this(aExpression, aNamespaceContext::getNamespaceURI);
  }

  /**
   * Creates a path whose prefixes are resolved by the given prefix map.
   *
   * @param aExpression the path expression.
   * @param aPrefixMap  resolves the prefixes of the steps.
   */
  public TLcdOGCXPath(String aExpression, ILcdXMLPrefixMap aPrefixMap) {
    this(aExpression, aPrefixMap::getNamespaceURI);
  }

  private TLcdOGCXPath(String aExpression, Function<String, String> aPrefixResolver) {
    fExpression = aExpression;
    // Empty pieces are skipped, so "/a//b/" yields the two steps a and b.
    for (String step : aExpression.split("/")) {
      if (step.isEmpty()) {
        continue;
      }
      Object predicate = null;
      int bracket = step.indexOf('[');
      // A predicate is split off only when the step both contains "[" and ends with "]". For
      // "Part[2]" the text "2" becomes the Integer 2 and the step becomes Part, while
      // "Part[@id='x']" keeps the text @id='x' as its predicate.
      if (bracket >= 0 && step.endsWith("]")) {
        String predicateText = step.substring(bracket + 1, step.length() - 1).trim();
        step = step.substring(0, bracket);
        try {
          predicate = Integer.valueOf(predicateText);
        } catch (NumberFormatException e) {
          predicate = predicateText;
        }
      }
      int colon = step.indexOf(':');
      String prefix = colon >= 0 ? step.substring(0, colon) : XMLConstants.DEFAULT_NS_PREFIX;
      String localName = colon >= 0 ? step.substring(colon + 1) : step;
      // A null URI is an error for a prefixed step, but an unprefixed step with no default name
      // space falls back to no name space.
      String namespaceURI = aPrefixResolver.apply(prefix);
      if (namespaceURI == null) {
        if (!prefix.isEmpty()) {
          throw new IllegalArgumentException("Unknown prefix '" + prefix + "' in XPath " + aExpression);
        }
        namespaceURI = XMLConstants.NULL_NS_URI;
      }
      // Both lists grow together, one entry per step, so an index valid for getStepName is valid
      // for getPredicate.
      fStepNames.add(TLcdXMLName.getInstance(namespaceURI, localName));
      fPredicates.add(predicate);
    }
  }

  /**
   * Returns the number of steps of this path.
   */
  public int getStepCount() {
    return fStepNames.size();
  }

  /**
   * Returns the name of the step at the given index.
   */
  public TLcdXMLName getStepName(int aIndex) {
    return fStepNames.get(aIndex);
  }

  /**
   * Returns the predicate of the step at the given index: an {@code Integer} for a position (1 is
   * the first), the predicate's text for another predicate, or {@code null} for none.
   */
  public Object getPredicate(int aIndex) {
    return fPredicates.get(aIndex);
  }

  @Override
  public boolean equals(Object aObject) {
    if (!(aObject instanceof TLcdOGCXPath)) {
      return false;
    }
    TLcdOGCXPath other = (TLcdOGCXPath) aObject;
    // Predicates compare by value after trimming, so Part[2] and Part[ 2 ] are equal.
    return fStepNames.equals(other.fStepNames) && fPredicates.equals(other.fPredicates);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fStepNames, fPredicates);
  }

  @Override
  public String toString() {
    return fExpression;
  }
}
