/*
 * Wraps balloon content providers in SafeBalloonContentProvider instances tied to one format
 * wrapper. morph casts its untyped input and hands it to wrapProvider, which callers holding a
 * typed provider can call directly. An input of another type causes a ClassCastException.
 */
package com.luciad.lucy.format.lightspeed;

import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper.SafeBalloonContentProvider;
import com.luciad.view.swing.ILcdBalloonContentProvider;

class SafeGuardBalloonProviderFactory implements com.luciad.util.c.c<ILcdBalloonContentProvider, SafeBalloonContentProvider> {
  final TLcyLspSafeGuardFormatWrapper wrapper;

  SafeGuardBalloonProviderFactory(TLcyLspSafeGuardFormatWrapper aWrapper) {
    wrapper = aWrapper;
  }

  @Override
  public SafeBalloonContentProvider morph(Object aInput) {
    return wrapProvider((ILcdBalloonContentProvider) aInput);
  }

  public SafeBalloonContentProvider wrapProvider(ILcdBalloonContentProvider aProvider) {
    return new SafeBalloonContentProvider(wrapper, aProvider);
  }
}
