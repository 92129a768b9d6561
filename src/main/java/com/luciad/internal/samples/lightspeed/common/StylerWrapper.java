/*
 * Forwards every style request to one wrapped ILspStyler. It re-fires that styler's style change
 * events as its own, so listeners of the wrapper hear about changes in the wrapped styler.
 * Customizable styles are read from the wrapped styler on each getStyles call, with an empty list
 * when it is not customizable.
 */
package com.luciad.internal.samples.lightspeed.common;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyler;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;

import java.util.Collection;
import java.util.Collections;

/**
 * Styler that hands all styling to a single wrapped styler, and relays the style change events of
 * that styler. When the wrapped styler is customizable, its customizable styles are the styles of
 * this styler.
 * <p>
 * It does not perform any caching of styles.
 */
public class StylerWrapper extends ALspLabelStyler implements ILspCustomizableStyler {

  private final ILspStyler styler;

  public StylerWrapper(ILspStyler aStyler) {
    styler = aStyler;
    // The listener is added once here and never removed, so this styler relays events for as long
    // as the wrapped styler keeps it.
    styler.addStyleChangeListener(new ILspStyleChangeListener() {
      @Override
      public void styleChanged(TLspStyleChangeEvent aEvent) {
        // The affected model, objects and styles are passed on unchanged, so listeners of the
        // wrapper see the same scope that the wrapped styler reported.
        fireStyleChangeEvent(aEvent.getAffectedModel(), aEvent.getAffectedObjects(), aEvent.getAffectedStyles());
      }
    });
  }

  @Override
  public void style(Collection<?> aObjects, ALspLabelStyleCollector aStyleCollector, TLspContext aContext) {
    styler.style(aObjects, aStyleCollector, aContext);
  }

  @Override
  public Collection<TLspCustomizableStyle> getStyles() {
    // The type check runs on every call. A styler that is not customizable gives an immutable
    // empty list, never null.
    return styler instanceof ILspCustomizableStyler ?
           ((ILspCustomizableStyler) styler).getStyles() :
           Collections.<TLspCustomizableStyle>emptyList();
  }
}
