/*
 * Lets a style target provider reach from a domain object down to the nested value that a
 * StyledObject stands for. create turns the StyledObject and each of its parents into one
 * provider, each holding an accessor and an index. It nests them so the root parent's provider is
 * outermost and the caller's provider is innermost. getStyleTargetsSFCT evaluates its accessor,
 * keeps the element at its index, and passes that element on to the next provider in the chain.
 * Equality and hashing cover the accessor, the index and the whole nested chain.
 */
package com.luciad.internal.ogc.sld.composite;

import com.luciad.ogc.filter.evaluator.ValueEvaluator;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class CompositeRuleTargetProvider extends ALspStyleTargetProvider {

  private final ALspStyleTargetProvider subTargetProvider;
  private final ValueEvaluator accessor;
  private final int index;

  /**
   * Creates a provider for the given styled object, chained with the providers of its parent styled objects.
   */
  public static CompositeRuleTargetProvider create(StyledObject styledObject, ALspStyleTargetProvider aSubTargetProvider) {
    // Each call wraps the provider built so far. For a styled object C whose parent is P, the
    // chain is P, then C, then aSubTargetProvider, so P's accessor sees the domain object first.
    CompositeRuleTargetProvider result = new CompositeRuleTargetProvider(styledObject.getAccessor(), styledObject.getIndex(), aSubTargetProvider);
    // The recursion stops at the styled object that has no parent, and the provider built for it
    // is returned as the head of the chain.
    if (styledObject.getParent() == null) {
      return result;
    }
    return create(styledObject.getParent(), result);
  }

  private CompositeRuleTargetProvider(ValueEvaluator aAccessor, int aIndex, ALspStyleTargetProvider aSubTargetProvider) {
    subTargetProvider = aSubTargetProvider;
    accessor = aAccessor;
    index = aIndex;
  }

  @Override
  public void getStyleTargetsSFCT(Object aObject, TLspContext aLayerViewRef, List<Object> aTargets) {
    // The last provider in the chain adds its selected value straight to the caller's list.
    if (subTargetProvider == null) {
      selectTarget(aObject, aTargets);
    }
    else {
      // selectTarget adds exactly one value. The sub provider then turns that value into the
      // targets that end up in aTargets.
      ArrayList<Object> tempTargets = new ArrayList<>();
      selectTarget(aObject, tempTargets);
      for (Object tempTarget : tempTargets) {
        subTargetProvider.getStyleTargetsSFCT(tempTarget, aLayerViewRef, aTargets);
      }
    }
  }

  private void selectTarget(Object aObject, List<Object> aTargets) {
    Object value = accessor.evaluate(aObject);
    // A List or other Collection value yields only the element at this provider's index (in
    // iteration order), and throws if the collection is shorter. Any other value is passed on
    // whole and the index is ignored.
    if (value instanceof List) {
      aTargets.add(((List<?>) value).get(index));
    }
    else if (value instanceof Collection) {
      Iterator<?> iterator = ((Collection<?>) value).iterator();
      // Steps past the first index elements. For example, index 2 calls next twice and then adds
      // the third element.
      for (int i = 0; i < index; i++) {
        iterator.next();
      }
      aTargets.add(iterator.next());
    }
    else {
      aTargets.add(value);
    }
  }

  @Override
  public String toString() {
    return "CompositeRuleSTP for: " + accessor + " SubTargetProvider: " + subTargetProvider;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Hashes the same three fields that equals compares, so the hash recurses through the whole
    // sub provider chain just as equals does.
    result = prime * result + ((accessor == null) ? 0 : accessor.hashCode());
    result = prime * result + index;
    result = prime * result + ((subTargetProvider == null) ? 0 : subTargetProvider.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    CompositeRuleTargetProvider other = (CompositeRuleTargetProvider) obj;
    if (accessor == null) {
      if (other.accessor != null) {
        return false;
      }
    }
    else if (!accessor.equals(other.accessor)) {
      return false;
    }
    if (index != other.index) {
      return false;
    }
    if (subTargetProvider == null) {
      if (other.subTargetProvider != null) {
        return false;
      }
    }
    else if (!subTargetProvider.equals(other.subTargetProvider)) {
      return false;
    }
    return true;
  }

}
