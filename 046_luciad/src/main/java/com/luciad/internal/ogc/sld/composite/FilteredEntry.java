/*
 * A rule styler that accepts an object when the rule's filter accepts it. The filter is built
 * once, from the context's filter factory and filter context. A rule without a filter accepts
 * every object. A filter that throws is logged and counts as accepting, so the exception never
 * reaches the render pass.
 */
package com.luciad.internal.ogc.sld.composite;

import com.luciad.ogc.sld.model.Rule;
import com.luciad.ogc.sld.model.StyleOptions;
import com.luciad.ogc.sld.view.gxy.SldContext;
import com.luciad.util.ObjectFilter;

/**
 * Entry that simply applies the styles of the embedded rule when the attached filter accepts the object.
 */
class FilteredEntry extends RuleStyler {

  private final ObjectFilter filter;

  public FilteredEntry(Rule aRule, StyleTargetFactory aOwner, StyleOptions aOptions, SldContext aContext) {
    super(aRule, aOwner, aOptions, aContext);
    this.filter = aRule.getFilter() != null ? aContext.getFilterFactory().createFilter(aRule.getFilter(), aContext.getFilterContext()) : null;
  }

  @Override
  public boolean accept(Object aObj) {
    if (filter != null) {
      try {
        return filter.accept(aObj);
      } catch (Exception e) {
        RuleEntryManager.logger.warn("Filter evaluator exception for object " + aObj + "; accepting and continuing.", e);
        return true;
      }
    }
    return true;
  }
}
