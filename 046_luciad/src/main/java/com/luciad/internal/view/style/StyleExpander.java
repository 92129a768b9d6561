/*
 * Wraps a plain style collector for HighlightStyler. Each style list submitted through styles is
 * replaced by the owner's highlight list for every style, in input order, and then handed to the
 * wrapped collector.
 */
package com.luciad.internal.view.style;

import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.composite.DelegatingStyleBuilder;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;

import java.util.ArrayList;
import java.util.List;

class StyleExpander extends DelegatingStyleBuilder {

  final HighlightStyler owner;

  /**
   * Creates a new expander that delegates work to the supplied {@code aStyleBuilder}.
   *
   * @param aStyleBuilder The delegate {@code ALspStyleCollector} instance.
   */
  StyleExpander(HighlightStyler aOwner, ALspStyleCollector aStyleBuilder) {
    super(aStyleBuilder);
    this.owner = aOwner;
  }

  @Override
  public ALspStyleCollector styles(List<? extends ALspStyle> aStyles) {
    return super.styles(expandTargets(aStyles.toArray(new ALspStyle[aStyles.size()])));
  }

  /**
   * One style may expand to several entries; for example, an Icon3DStyle becomes itself plus a
   * bounding-box copy.
   */
  private List<ALspStyle> expandTargets(ALspStyle[] aStyles) {
    List<ALspStyle> retval = new ArrayList<>();
    for (ALspStyle s : aStyles) {
      List<? extends ALspStyle> lStyles = owner.getHighlightStyles(s);
      retval.addAll(lStyles);
    }
    return retval;
  }
}
