/*
 * Maps a visibility function name to an integer code, and a code to the panel that configures it.
 * "normal" gives 105 and a NormalFunctionPanel, and "skyBackground" gives 106 and a
 * SkyBackgroundPanel. Any other name gives -1, and createPanel returns null for unknown codes, so
 * callers must handle null.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.language.Language;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * Helper class to get the panel depending on the selected
 * calculation function.
 */
class PanelFactory {
  /**
   * Translated once, when the class is initialised, and used by SkyBackgroundPanel as its row
   * label.
   */
  public static final String SKY_DISTANCE_LABEL = Language.getString("Sky distance");

  public static int toFunctionCode( String aFunctionName ) {
    if ( VisibilityProperties.DEFAULT_FUNCTION.equals( aFunctionName ) ) {
      return 105;
    }
    else if ( "skyBackground".equals( aFunctionName ) ) {
      return 106;
    }
    return -1;
  }

  public static Component createPanel( int aFunctionCode, ILcyLucyEnv aEnv, ALcyProperties aProperties,
                                       String aPropertyPrefix ) {
    switch ( aFunctionCode ) {
      case 105:
        return new NormalFunctionPanel( aEnv, aProperties, aPropertyPrefix );
      case 106:
        return new SkyBackgroundPanel( aEnv, aProperties, aPropertyPrefix );
      default:
        return null;
    }
  }

  public static JPanel createBorderPanel() {
    return new JPanel( new BorderLayout() );
  }
}
