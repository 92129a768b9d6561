package com.luciad.internal.format.mbtiles.selection;

import com.luciad.view.lightspeed.k.c.h;
import com.luciad.view.lightspeed.k.c.m;
import com.luciad.view.lightspeed.TLspContext;

import java.util.Collection;

/**
 * Hides every object it receives. Installed for the WJc state of the augmented representation.
 */
class HideStyler extends m {

  @Override
  public void style(Collection<?> objects, h stylingContext, TLspContext lCtx) {
    stylingContext.objects(objects)
        .hide()
        .submit();
  }
}
