package com.luciad.internal.lucy.gui;

import com.luciad.lucy.util.language.Language;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Helper class that creates application panes from configuration properties.
 */
public class ApplicationPaneFactory2 {

  static final public String APPLICATION_PANE_PREFIX = "applicationPane.";
  static final public String APP_TITLE_KEY = "appTitle";
  static final public String LOCATION_KEY = "location";

  static final public int DEFAULT_LOCATION = 1;

  /**
   * Creates and shows an application pane by reading its properties.
   * <p>
   * All keys start with <i>prefix</i>.applicationPane. and are read as follows:
   * </p>
   * <ul>
   * <li>location: the location of the application pane, {@link #DEFAULT_LOCATION} if absent.</li>
   * <li>appTitle: the title of the application pane, "Title" if absent.</li>
   * <li>smallIcon: the icon of the application pane.</li>
   * <li>shortDescription: the short description of the application pane.</li>
   * <li>hintAutoHide: boolean auto-hide hint.</li>
   * <li>hintFloatingLocation: two integers giving the floating location.</li>
   * <li>hintFloating: boolean floating hint.</li>
   * </ul>
   * <p>
   * Property names whose second character is not lower case keep their first character as is;
   * otherwise the first character is lower cased.
   * </p>
   *
   * @param aController        The component shown in the center of the application pane, may be null
   * @param aProperties        The properties where we read the configuration options from
   * @param aPrefix            The prefix for the properties we should use
   * @param aLucyEnv           An instance of {@code TLcyLucyEnv}
   * @param aApplicationPaneId An instance of {@code ApplicationPaneInfo} containing information about how the
   *                           application pane should be created
   * @return The created application pane
   */
  public static ApplicationPane create( Component aController, ALcyProperties aProperties, String aPrefix,
                                        ILcyLucyEnv aLucyEnv, ILcyApplicationPaneOwner aApplicationPaneId ) {
    // With no location property the pane is created at DEFAULT_LOCATION, 1.
    ApplicationPane applicationPane = aLucyEnv.getUserInterfaceManager().createApplicationPane(
        aProperties.getInt( aPrefix + APPLICATION_PANE_PREFIX + LOCATION_KEY,
                            DEFAULT_LOCATION ), // location
        aApplicationPaneId );

    applicationPane.getAppContentPane().setLayout( new BorderLayout() );

    if ( aController != null ) {
      applicationPane.getAppContentPane().add( aController, BorderLayout.CENTER );
    }

    // An absent title becomes Title before translation.
    applicationPane.setAppTitle( Language.getString( aProperties.getString( aPrefix + APPLICATION_PANE_PREFIX + APP_TITLE_KEY, "Title" ) ) );

    String smallIcon = aProperties.getString( aPrefix + APPLICATION_PANE_PREFIX + decapitalize( "SmallIcon" ), null );
    // An empty icon path is treated like an absent one.
    if ( smallIcon != null && !smallIcon.isEmpty() ) {
      applicationPane.putValue( "SmallIcon", TLcdIconFactory.create( smallIcon ) );
    }

    String shortDescription = Language.getString( aProperties.getString( aPrefix + APPLICATION_PANE_PREFIX + decapitalize( "ShortDescription" ), null ) );
    if ( shortDescription != null ) {
      applicationPane.putValue( "ShortDescription", shortDescription );
    }

    String hintAutoHide = decapitalize( "HintAutoHide" );
    // Both hints are only set when the key exists, so an absent key does not force false.
    if ( aProperties.containsKey( aPrefix + APPLICATION_PANE_PREFIX + hintAutoHide ) ) {
      applicationPane.putValue( "HintAutoHide", aProperties.getBoolean( aPrefix + APPLICATION_PANE_PREFIX + hintAutoHide, false ) );
    }

    int[] hintFloatingLocation = aProperties.getIntArray( aPrefix + APPLICATION_PANE_PREFIX + decapitalize( "HintFloatingLocation" ), ( int[] ) null );
    // Only exactly two integers form a floating location; other lengths are ignored.
    if ( hintFloatingLocation != null && hintFloatingLocation.length == 2 ) {
      applicationPane.putValue( "HintFloatingLocation", new Point( hintFloatingLocation[ 0 ],
                                                                   hintFloatingLocation[ 1 ] ) );
    }

    String hintFloating = decapitalize( "HintFloating" );
    if ( aProperties.containsKey( aPrefix + APPLICATION_PANE_PREFIX + hintFloating ) ) {
      applicationPane.putValue( "HintFloating", aProperties.getBoolean( aPrefix + APPLICATION_PANE_PREFIX + hintFloating, false ) );
    }

    // The pane is packed only when it allows it, and is always made resizable, visible and brought
    // to front.
    if ( applicationPane.canPackApp() ) {
      applicationPane.packApp();
    }
    applicationPane.setResizable( true );
    applicationPane.setAppVisible( true );
    applicationPane.bringAppToFront();

    return applicationPane;
  }

  /**
   * Lower cases the first character unless the second is upper case, e.g. SmallIcon becomes
   * smallIcon while URL stays URL. Null and empty input are returned unchanged.
   */
  private static String decapitalize( String aPropertyName ) {
    if ( aPropertyName == null || aPropertyName.isEmpty() ) {
      return aPropertyName;
    }
    if ( aPropertyName.length() >= 2 ) {
      String secondChar = aPropertyName.substring( 1, 2 );
      if ( !secondChar.equals( secondChar.toLowerCase() ) ) {
        return aPropertyName;
      }
    }
    return aPropertyName.substring( 0, 1 ).toLowerCase() + aPropertyName.substring( 1 );
  }

}
