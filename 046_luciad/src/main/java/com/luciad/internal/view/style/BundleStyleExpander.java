/*
 * Label-building counterpart of StyleExpander. HighlightStyler wraps a label builder in it, and
 * every style list passed in through withStyleList or styles is replaced by the concatenated
 * highlight lists the owner computes before it reaches the wrapped builder.
 */
package com.luciad.internal.view.style;

import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.composite.AbstractLabelBuilder;
import com.luciad.view.lightspeed.style.composite.DelegatingLabelBuilder;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;

import java.util.ArrayList;
import java.util.List;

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
  public AbstractLabelBuilder withStyleList(List<? extends ALspStyle> aStyles) {
    return super.withStyleList(expandTargets(aStyles.toArray(new ALspStyle[aStyles.size()])));
  }

  /**
   * Keeps input order, with each base style's highlights following the previous one's; an empty
   * input forwards an empty list.
   */
  private List<ALspStyle> expandTargets(ALspStyle[] aStyles) {
    List<ALspStyle> retval = new ArrayList<>();
    for (ALspStyle s : aStyles) {
      List<? extends ALspStyle> lStyles = owner.getHighlightStyles(s);
      retval.addAll(lStyles);
    }
    return retval;
  }

  @Override
  public ALspStyleCollector styles(List aStyles) {
    return withStyleList(aStyles);
  }
}
