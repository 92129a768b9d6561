/*
 * Shared provider whose only target is the domain object itself, used as the fallback when no
 * provider is given.
 */
package com.luciad.internal.ogc.sld.composite;

import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import com.luciad.view.lightspeed.TLspContext;

import java.util.List;

/**
 * Returns the supplied domain object.
 */
class IdentityTargets extends ALspStyleTargetProvider {
  /**
   * The private constructor leaves INSTANCE as the only instance.
   */
  private IdentityTargets() {
  }

  static IdentityTargets INSTANCE = new IdentityTargets();

  @Override
  public void getStyleTargetsSFCT(Object object, TLspContext layerViewRef, List<Object> targets) {
    targets.add(object);
  }
}
