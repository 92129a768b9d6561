/*
 * Records XML Schema substitution groups as two maps: each member's direct head, and, for each
 * head, the set of all its direct and indirect substitutes. register keeps the second map
 * transitively closed whatever the registration order, walking up the head chain to add the new
 * member and its own substitutes to every ancestor. Queries read the concurrent maps without
 * locking, while register is synchronized so registrations do not interleave.
 */
package com.luciad.format.xml.bind.schema;

import com.luciad.internal.util.TLinConcurrentHashMapSet;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;

/**
 * Keep track of all substitution groups.
 */
final class SubstitutionGroupMap {

  /**
   * Transitive: a head maps to every element that can stand in for it, at any depth.
   */
  private TLinConcurrentHashMapSet<QName, QName> substitutesByHead = new TLinConcurrentHashMapSet<>();
  /**
   * One head per member; registering a member again replaces its head.
   */
  private Map<QName, QName> headByMember = new ConcurrentHashMap<>();

  /**
   * Register an element as a substitute of the given substitution head.
   *
   * @param aSubstitutionHead A non Null element
   * @param aSubstitute       A non Null element
   */
  public synchronized void register(QName aSubstitutionHead, QName aSubstitute) {
    if (aSubstitutionHead == null) {
      throw new NullPointerException("Substitution group should not be null.");
    } else if (aSubstitute == null) {
      throw new NullPointerException("Substitute element should not be null.");
    }
    headByMember.put(aSubstitute, aSubstitutionHead);

    // Example: after register(B, C), calling register(A, B) takes B's set {C} and gives A {B, C}.
    // In the reverse order, register(B, C) gives B {C}, then walks up to A and adds C there.
    Collection<QName> substitutes = substitutesByHead.get(aSubstitute);
    this.addSubstitutes(aSubstitutionHead, aSubstitute, substitutes);

    while (this.getSubstitutionHead(aSubstitutionHead) != null) {
      aSubstitutionHead = this.getSubstitutionHead(aSubstitutionHead);
      addSubstitutes(aSubstitutionHead, aSubstitute, substitutes);
    }
  }

  public boolean isSubstitutableBy(QName aSubstitutionHead, QName aSubstitute) {
    if (aSubstitutionHead == null) {
      throw new NullPointerException("Substitutable element should not be null.");
    } else if (aSubstitute == null) {
      throw new NullPointerException("Substitute element should not be null.");
    }
    // Every element is substitutable by itself, even if it was never registered.
    if (aSubstitutionHead.equals(aSubstitute)) {
      return true;
    } else {
      Collection<QName> substitutes = substitutesByHead.get(aSubstitutionHead);
      return substitutes != null && substitutes.contains(aSubstitute);
    }
  }

  public QName getSubstitutionHead(QName aXMLElement) {
    if (aXMLElement == null) {
      throw new NullPointerException("Substitute element should not be null.");
    }
    return headByMember.get(aXMLElement);
  }

  /**
   * Callers should allow for null, as isSubstitutableBy does for a head with no registered
   * substitutes.
   */
  public Set<QName> getSubstitutes(QName aXMLHeadElement) {
    return substitutesByHead.get(aXMLHeadElement);
  }

  private void addSubstitutes(QName aSubstitutionHead, QName aSubstitute, Collection<QName> aChildSubstitutes) {
    // add runs first so the head has a set for get to return before addAll.
    substitutesByHead.add(aSubstitutionHead, aSubstitute);
    substitutesByHead.get(aSubstitutionHead).addAll(aChildSubstitutes);
  }

}
