/*
 * Supplies localized labels and factories for hypsometry settings panels: a value provider key is
 * turned into a numeric id, and that id picks which panel class to build. Only the slope and
 * orientation ids have panels; other ids yield null, and createNonePanel offers a placeholder.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class HypsometryUi {

  /**
   * Looked up through TLcyLang once, when the class is initialized, so these strings stay as they
   * were translated at that moment.
   */
  public static final String HYPSOMETRY_SETTINGS_LABEL = TLcyLang.getString( "Hypsometry Settings" );

  public static final String REFERENCE_DIRECTION_LABEL = TLcyLang.getString( "Reference Direction" );
  public static final String PAINT_STYLE_LABEL = TLcyLang.getString( "Paint Style Properties" );

  public static final String RASTER_TYPE_LABEL = TLcyLang.getString( "Raster type" );

  public static final String AZIMUTH_LABEL = TLcyLang.getString( "Azimuth" );
  public static final String INCLINATION_LABEL = TLcyLang.getString( "Inclination" );

  public static final String SAMPLING_LABEL = TLcyLang.getString( "Sampling" );

  // Maps a value provider key to the numeric id used to select its settings panel
  public static int getValueProviderId(String aHypsometricValueProviderKey) {
    // Ids run 101 to 107 in the same order as ValueProviderProperty.VALUE_PROVIDER_KEYS; a null or
    // unlisted key returns -1.
    if ( "slope".equals( aHypsometricValueProviderKey ) ) {
      return 101;
    } else if ( "slopeAngle".equals( aHypsometricValueProviderKey ) ) {
      return 102;
    } else if ( "orientation".equals( aHypsometricValueProviderKey ) ) {
      return 103;
    } else if ( "orientationAngle".equals( aHypsometricValueProviderKey ) ) {
      return 104;
    } else if ( "ridges".equals( aHypsometricValueProviderKey ) ) {
      return 105;
    } else if ( "valleys".equals( aHypsometricValueProviderKey ) ) {
      return 106;
    } else if ( "ridgesAndValleys".equals( aHypsometricValueProviderKey ) ) {
      return 107;
    } else {
      return -1;
    }
  }

  /**
   * Ids 105 to 107 and -1 fall to the default branch and return null, so callers must expect null,
   * for example when a ridges or valleys provider is selected.
   */
  public static Component createSettingsPanel(int aID, ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPrefix) {
    switch ( aID ) {
    case 101:
      return new SlopePanel( aLucyEnv, aProperties, aPrefix );

    case 102:
      return new SlopeAnglePanel( aLucyEnv, aProperties, aPrefix );

    case 103:
      return new OrientationPanel( aLucyEnv, aProperties, aPrefix );

    case 104:
      return new OrientationAnglePanel( aLucyEnv, aProperties, aPrefix );

    default:
      return null;
    }
  }

  /**
   * Both the label and the titled panel sit in BorderLayout.NORTH, so they keep their preferred
   * height instead of stretching to fill the parent.
   */
  public static JPanel createNonePanel() {
    JPanel panel = new JPanel( new BorderLayout() );
    panel.add( BorderLayout.NORTH, new JLabel( TLcyLang.getString( "None" ) ) );

    JPanel titled_panel = new JPanel( new BorderLayout() );
    titled_panel.add( BorderLayout.NORTH, TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel( TLcyLang.getString( "Settings" ), panel ) );
    return titled_panel;
  }

}
