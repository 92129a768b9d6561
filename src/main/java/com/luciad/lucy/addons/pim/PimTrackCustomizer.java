/*
 * Table-based customizer for PIM tracks: the superclass gets a PimTrackInfo built from the Lucy
 * environment, the localized "Track" title, the given filter and the environment.
 * checkDomainObject rejects any object that is not a PIMTrack.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.internal.lucy.gui.customizer.TablePanelCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;

/**
 * Customizer for tracks.
 */
class PimTrackCustomizer extends TablePanelCustomizer {

  public PimTrackCustomizer(ILcyLucyEnv aLucyEnv, ILcdFilter aDomainObjectInfoFilter) {
    super(new PimTrackInfo(aLucyEnv), TLcyLang.getString("Track"), aDomainObjectInfoFilter, aLucyEnv);
  }

  @Override
  protected void checkDomainObject(Object aDomainObject) throws IllegalArgumentException {
    if (! (aDomainObject instanceof PIMTrack)) {
      // A null object fails the instanceof test, and getClass then throws NullPointerException.
      throw new IllegalArgumentException("Can't handle instances of " + aDomainObject.getClass());
    }
  }
}
