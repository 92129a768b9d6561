/*
 * Supplies customizers for TLcyUTMGridReference objects and gives every supported object the same
 * localized display name. Each customizer is a new UtmOptionsPanel over a new
 * GridReferenceCustomizer that reuses the geodetic datums and ellipsoids of the configuration
 * passed in.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.modelreference.TLcyUTMGridReference;
import com.luciad.lucy.gui.CustomizerProvider;
import com.luciad.lucy.util.language.Language;

import java.beans.Customizer;

/**
 * Customizer provider for UTM grid references: TLcyUTMGridReference.
 */
class UtmGridEditorProvider implements CustomizerProvider {

  private GridReferenceCustomizer configuration;
  private final ILcyLucyEnv lucy;

  public UtmGridEditorProvider( GridReferenceCustomizer configuration, ILcyLucyEnv lucy ) {
    this.configuration = configuration;
    this.lucy = lucy;
  }

  @Override
  public boolean supportsObject( Object aObject ) {
    return aObject instanceof TLcyUTMGridReference;
  }

  @Override
  public String getDisplayName( Object aObject ) {
    return Language.getString( "UTM Grid" );
  }

  @Override
  public Customizer createCustomizer( Object aObject ) {
    // A new panel and GridReferenceCustomizer are built per call, so separate customizers share no
    // editing state beyond the datum and ellipsoid collections.
    Customizer result = new UtmOptionsPanel( new GridReferenceCustomizer(
        configuration.getGeodeticDatums(),
        configuration.getEllipsoids(),
        lucy ) );
    return result;
  }
}
