/*
 * Hides every object passed to it with a single submit, whatever those objects hold.
 */
package com.luciad.internal.format.mbtiles.selection;

import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.TLspContext;

import java.util.Collection;

class HideStyler extends ALspStyler {

  @Override
  public void style(Collection<?> objects, ALspStyleCollector stylingContext, TLspContext lCtx) {
    stylingContext.objects(objects)
        .hide()
        .submit();
  }
}
