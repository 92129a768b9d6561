/*
 * Customizer factory for UTM grid references: it accepts only TLcyUTMGridReference objects. Each
 * customizer it creates gets its own GridReferenceEditor, fed with the geodetic datums and
 * ellipsoids of the editor given at construction.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.modelreference.TLcyUTMGridReference;
import com.luciad.lucy.gui.ILcyCustomizerFactory;
import com.luciad.lucy.util.language.TLcyLang;

import java.beans.Customizer;

/**
 * Creates UTM grid reference customizer.
 */
class UtmGridCustomizerFactory implements ILcyCustomizerFactory {
  private GridReferenceEditor gridReferenceCustomizer;
  private final ILcyLucyEnv fLucyEnv;

  public UtmGridCustomizerFactory(GridReferenceEditor aGridReferenceCustomizer, ILcyLucyEnv aLucyEnv) {
    gridReferenceCustomizer = aGridReferenceCustomizer;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public boolean canCreateCustomizer(Object aObject) {
    // Null and any other reference type give false.
    return aObject instanceof TLcyUTMGridReference;
  }

  @Override
  public String createCustomizerDisplayName(Object aObject) {
    return TLcyLang.getString("UTM Grid");
  }

  @Override
  public Customizer createCustomizer(Object aObject) {
    return new UTMGridReferenceCustomizer(
        new GridReferenceEditor(gridReferenceCustomizer.getGeodeticDatums(), gridReferenceCustomizer.getEllipsoids(), fLucyEnv));
  }
}
