/*
 * Forwards styling to a wrapped styler, and exposes its customizable styles when it implements p,
 * else an empty list. Being an ALspStyler, it passes the ALspStyler cast the layer applies when
 * firing events.
 */
package com.luciad.internal.format.mbtiles.selection;

import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.k.c.p;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.util.Collection;
import java.util.Collections;

class DelegatingStyler extends ALspStyler  implements p {
  /**
   * No listener is registered on the wrapped styler, so its change events are not re-fired by this
   * styler.
   */
  private final ILspStyler delegate;

  public DelegatingStyler(ILspStyler delegate) {
    this.delegate = delegate;
  }

  @Override
	public void style(Collection<?> objects, ALspStyleCollector stylingContext, com.luciad.view.lightspeed.TLspContext lCtx) {
    delegate.style(objects, stylingContext, lCtx);
  }

  @Override
	public Collection<TLspCustomizableStyle> getStyles() {
		return delegate instanceof p ? ((p) delegate).getStyles() : Collections.emptyList();
	}
}
