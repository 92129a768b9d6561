package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.view.TLcdS101DisplaySettings;
import com.luciad.internal.format.s101.view.gxy.TLinS101GXYPainterProvider;
import com.luciad.lucy.util.e.a_2;
import com.luciad.view.gxy.A;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

/**
 * Transfers S-101 display settings between painter providers and properties. Providers of any
 * other type are left untouched.
 */
class S101PainterSettingsHandler implements com.luciad.internal.lucy.k.a.d.a {

  private final String myPrefix;

  S101PainterSettingsHandler( String aPrefix ) {
    myPrefix = aPrefix;
  }

  private String getPrefix() {
    return myPrefix;
  }

  @Override
  public void a( A aView, ILcdGXYPainterProvider aPainterProvider, String aPropertyPrefix, a_2 aProperties ) {
    if ( aPainterProvider instanceof TLinS101GXYPainterProvider ) {
      TLinS101GXYPainterProvider s101PainterProvider = (TLinS101GXYPainterProvider) aPainterProvider;
      // The key prefix is aPropertyPrefix plus myPrefix, e.g. "layer." + "s101painter." gives
      // "layer.s101painter.".
      com.luciad.internal.lucy.addons.j.b.b.a( s101PainterProvider.getDisplaySettings(),
                                               aPropertyPrefix + getPrefix(),
                                               aProperties );
    }
  }

  @Override
  public void b( A aView, ILcdGXYPainterProvider aPainterProvider, String aPropertyPrefix, a_2 aProperties ) {
    if ( aPainterProvider instanceof TLinS101GXYPainterProvider ) {
      TLinS101GXYPainterProvider s101PainterProvider = (TLinS101GXYPainterProvider) aPainterProvider;
      TLcdS101DisplaySettings displaySettings = s101PainterProvider.getDisplaySettings();
      // The argument order is the reverse of the call in a: properties first, settings last.
      com.luciad.internal.lucy.addons.j.b.b.a( aProperties, aPropertyPrefix + getPrefix(), displaySettings );
    }
  }

}
