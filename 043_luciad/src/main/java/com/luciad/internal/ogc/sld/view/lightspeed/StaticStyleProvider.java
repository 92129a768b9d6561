/*
 * Style provider holding one fixed style list that applies to every object, with no per-object
 * styles.
 */
package com.luciad.internal.ogc.sld.view.lightspeed;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.List;

final class StaticStyleProvider extends ALinSLDStyleProvider {
  private final List<? extends ALspStyle> styles;
  /**
   * Chooses where RuleStyler files the provider: true puts it among label targets, false among
   * geometry targets.
   */
  private final boolean labelStyleProvider;

  StaticStyleProvider( List<? extends ALspStyle> aStyles, boolean aLabelStyleProvider ) {
    styles = aStyles;
    labelStyleProvider = aLabelStyleProvider;
  }

  public List<? extends ALspStyle> getStyle( Object aObject, TLspContext aContext ) {
    return null;
  }

  public boolean hasStaticStyles() {
    return true;
  }

  public List<? extends ALspStyle> getStaticStyles() {
    return styles;
  }

  @Override
  public boolean isLabelStyleProvider() {
    return labelStyleProvider;
  }
}
