package com.luciad.internal.format.mbtiles.selection;

import com.luciad.view.lightspeed.k.c.h;
import com.luciad.view.lightspeed.k.c.m;
import com.luciad.view.lightspeed.k.c.p;
import com.luciad.view.lightspeed.k.c.r;
import com.luciad.view.lightspeed.k.c.s;

import java.util.Collection;
import java.util.Collections;

/**
 * Forwards styling unchanged to the delegate. Unlike SelectionFilterStyler, it does not relay the
 * delegate's change events.
 */
class DelegatingStyler extends m  implements p {
  private final r delegate;

  public DelegatingStyler(r delegate) {
    this.delegate = delegate;
  }

  @Override
	public void style(Collection<?> objects, h stylingContext, com.luciad.view.lightspeed.TLspContext lCtx) {
    delegate.style(objects, stylingContext, lCtx);
  }

  @Override
	public Collection<s> getStyles() {
		// Returns the delegate's styles when it is a p, else an empty list.
		return delegate instanceof p ? ((p) delegate).getStyles() : Collections.emptyList();
	}
}
