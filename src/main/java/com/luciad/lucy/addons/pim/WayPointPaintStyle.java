/*
 * Builds the waypoint paint style panel: two combo boxes for icon size and line width and two
 * color widgets, each keyed by the given prefix plus a suffix that matches a property name the
 * waypoint layer fires on change ("iconSize", "lineWidth", "defaultColor", "selectionColor").
 * Unlike the track panel, the line width option is always offered.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.internal.lucy.gui.properties.ColorPropertyWidget;
import com.luciad.internal.lucy.gui.properties.PropertyComboBox;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.Color;

/**
 * Panel to set the options for the {@link PIMWayPointLayer}.
 */
class WayPointPaintStyle extends StyledPanel {

  /**
   * Standard constructor.
   * @param aLucyEnv       the Lucy environment.
   * @param aPropertyPrefix  the prefix used for the storing the properties of the waypoint layer.
   */
  WayPointPaintStyle( ILcyLucyEnv aLucyEnv, String aPropertyPrefix ) {
    super( TLcyLang.getString( "Paint style" ) );

    PropertyComboBox chooser = new PropertyComboBox(
        new TLcyProperties(), aPropertyPrefix + "iconSize", true );
    // The choices include 17, the layer's initial icon size.
    chooser.initializeValues( new int[]{
        5, 6, 7, 8, 9, 10,
        15, 17, 20, 25, 30,
        40, 50
    } );
    addLabeledWidget( chooser, TLcyLang.getString( "Icon size" ) );
    // Reusing the variable is harmless because the first combo box was already added to the panel.
    chooser = new PropertyComboBox( new TLcyProperties(), aPropertyPrefix + "lineWidth", true );
    // The choices include 2, the layer's initial line width.
    chooser.initializeValues( new int[]{
        1, 2, 3, 4, 5, 10, 15, 20
    } );
    addLabeledWidget( chooser, TLcyLang.getString( "Line width" ) );
    // The fallback colors match the layer's initial default and selection colors.
    addLabeledWidget( new ColorPropertyWidget( aLucyEnv,
                                                   new TLcyProperties(),
                                                   aPropertyPrefix + "defaultColor",
                                                   TLcyPIMTrackAddOn.DEFAULT_COLOR ),
        TLcyLang.getString( "Default color" ) );
    addLabeledWidget( new ColorPropertyWidget( aLucyEnv,
                                                   new TLcyProperties(),
                                                   aPropertyPrefix + "selectionColor",
                                                   Color.white ),
        TLcyLang.getString( "Selection color" ) );


  }


}
