/*
 * Gives each object handed to style the style that the subclass's createStyle makes for it, in one
 * pass over the objects; an object for which no style is made is never submitted, so no painter
 * sees it.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyler;

import java.util.Collection;

/**
 * Styler for coded military symbols (MIL-STD 2525, APP-6): each object gets the symbol style that
 * {@link #createStyle(Object)} makes for it, which carries the object's code and symbology style;
 * the symbology painters read both from that style. Objects for which no style is made are not
 * painted.
 */
public abstract class TLinCodedSymbolStyler extends ALspStyler {

  /**
   * Makes the symbol style of the given object.
   *
   * @param aObject the object to style
   * @return its symbol style, or {@code null} for an object that is no symbol of this styler's standard
   */
  protected abstract ALspStyle createStyle(Object aObject);

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    for (Object object : aObjects) {
      ALspStyle style = createStyle(object);
      // A null style means no submission at all, rather than a submission with a null style.
      if (style != null) {
        // Each object is submitted on its own, with exactly one style.
        aStyleCollector.object(object).style(style).submit();
      }
    }
  }
}
