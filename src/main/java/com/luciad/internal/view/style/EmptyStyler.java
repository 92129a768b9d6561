/*
 * Styler that styles nothing: it submits empty object and style lists for any input. Listener
 * registration is ignored, and no style change events are fired. One shared instance is created on
 * first request.
 */
package com.luciad.internal.view.style;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;

import java.util.Collection;
import java.util.Collections;

/**
 * An empty styler
 */
public class EmptyStyler implements ILspStyler {

  private static EmptyStyler INSTANCE;

  private EmptyStyler() {}

  public static EmptyStyler getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new EmptyStyler();
    }

    return INSTANCE;
  }

  @Override
  public void addStyleChangeListener(ILspStyleChangeListener aListener) {}

  @Override
  public void removeStyleChangeListener(ILspStyleChangeListener aListener) {}

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleBuilder, TLspContext aLayerViewRef) {
    // Submits empty lists whatever aObjects holds, so no object receives a style from this styler.
    aStyleBuilder.objects(Collections.emptyList()).styles(Collections.emptyList()).submit();
  }
}
