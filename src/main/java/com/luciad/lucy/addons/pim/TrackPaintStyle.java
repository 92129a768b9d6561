package com.luciad.lucy.addons.pim;

import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.internal.lucy.gui.properties.ColorPropertyWidget;
import com.luciad.internal.lucy.gui.properties.PropertyComboBox;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.Color;

/**
 * Panel to set the paint options of a track layer.
 */
class TrackPaintStyle extends StyledPanel {

  private String propertyPrefix;

  /**
   * Standard constructor.
   *
   * @param aLucyEnv        the Lucy environment.
   * @param aPropertyPrefix the prefix this style will use for its properties.
   * @param aisOpenGL       if we are using GL, the line width option is left out
   */
  TrackPaintStyle( ILcyLucyEnv aLucyEnv, String aPropertyPrefix, boolean aisOpenGL ) {
    super( TLcyLang.getString( "Paint style" ) );
    // The prefix is kept so every chooser's key is the prefix plus a property name.
    propertyPrefix = aPropertyPrefix;

    PropertyComboBox chooser = new PropertyComboBox(
        new TLcyProperties(), propertyPrefix + "iconSize", true );
    chooser.initializeValues( new int[]{
        5, 6, 7, 8, 9, 10,
        15, 17, 20, 25, 30,
        40, 50
    } );
    addLabeledWidget( chooser, TLcyLang.getString( "Icon size" ) );
    // Without this check an OpenGL view would be offered a line width setting; per the
    // constructor's doc, that option is left out there.
    if ( !aisOpenGL ) {
      chooser = new PropertyComboBox( new TLcyProperties(), propertyPrefix + "lineWidth", true );
      chooser.initializeValues( new int[]{
          1, 2, 3, 4, 5, 10, 15, 20
      } );
      addLabeledWidget( chooser, TLcyLang.getString( "Line width" ) );
    }
    addLabeledWidget( new ColorPropertyWidget( aLucyEnv,
                                                   new TLcyProperties(),
                                                   propertyPrefix + "defaultColor",
                                                   TLcyPIMTrackAddOn.DEFAULT_COLOR ),
        TLcyLang.getString( "Default color" ) );
    addLabeledWidget( new ColorPropertyWidget( aLucyEnv,
                                                   new TLcyProperties(),
                                                   propertyPrefix + "selectionColor",
                                                   Color.white ),
        TLcyLang.getString( "Selection color" ) );

  }

}
