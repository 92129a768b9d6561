package com.luciad.internal.view.style;

import com.luciad.view.lightspeed.style.BaseStyle;
import com.luciad.view.lightspeed.style.composite.DelegatingStyleBuilder;
import com.luciad.view.lightspeed.style.composite.StyleBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a style builder so each submitted style is replaced by its highlighted versions, in order,
 * before reaching the delegate.
 */
class StyleExpander extends DelegatingStyleBuilder {

  final HighlightStyler owner;

  /**
   * Creates a new expander that delegates work to the supplied {@code aStyleBuilder}.
   *
   * @param aStyleBuilder The delegate {@code StyleBuilder} instance.
   */
  StyleExpander(HighlightStyler aOwner, StyleBuilder aStyleBuilder) {
    super(aStyleBuilder);
    this.owner = aOwner;
  }

  @Override
  public StyleBuilder styles(List<? extends BaseStyle> aStyles) {
    return super.styles(expandTargets(aStyles.toArray(new BaseStyle[aStyles.size()])));
  }

  private List<BaseStyle> expandTargets(BaseStyle[] aStyles) {
    List<BaseStyle> retval = new ArrayList<>();
    for (BaseStyle s : aStyles) {
      List<? extends BaseStyle> lStyles = owner.getHighlightStyles(s);
      retval.addAll(lStyles);
    }
    return retval;
  }
}
