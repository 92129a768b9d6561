package com.luciad.internal.view.style;

import com.luciad.view.lightspeed.style.BaseStyle;
import com.luciad.view.lightspeed.style.composite.AbstractLabelBuilder;
import com.luciad.view.lightspeed.style.composite.DelegatingLabelBuilder;
import com.luciad.view.lightspeed.style.composite.StyleBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Label-builder counterpart of StyleExpander: each style is replaced by its highlighted versions
 * before reaching the delegate.
 */
class BundleStyleExpander extends DelegatingLabelBuilder {

  final HighlightStyler owner;

  /**
   * Creates a new expander that delegates work to the supplied {@code aStyleBuilder}.
   *
   * @param aStyleBuilder The delegate {@code AbstractLabelBuilder} instance.
   */
  BundleStyleExpander(HighlightStyler aOwner, AbstractLabelBuilder aStyleBuilder) {
    super(aStyleBuilder);
    this.owner = aOwner;
  }

  @Override
  public AbstractLabelBuilder withStyleList(List<? extends BaseStyle> aStyles) {
    return super.withStyleList(expandTargets(aStyles.toArray(new BaseStyle[aStyles.size()])));
  }

  /**
   * Input order is preserved; one style may expand into several, for example an Icon3DStyle
   * becomes two.
   */
  private List<BaseStyle> expandTargets(BaseStyle[] aStyles) {
    List<BaseStyle> retval = new ArrayList<>();
    for (BaseStyle s : aStyles) {
      List<? extends BaseStyle> lStyles = owner.getHighlightStyles(s);
      retval.addAll(lStyles);
    }
    return retval;
  }

  @Override
  public StyleBuilder styles(List aStyles) {
    return withStyleList(aStyles);
  }
}
