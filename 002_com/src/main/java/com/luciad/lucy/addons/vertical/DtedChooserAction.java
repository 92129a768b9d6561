/*
 * Offers the vertical view's pixel density as a combo box of named levels in the tool bar.
 * Densities and their labels come from the settings, with built-in defaults, and are paired by
 * position. actionPerformed does nothing; choosing a level is handled by the
 * PixelDensityComboBinder that customizeRepresentation attaches to each combo box it builds, which
 * writes the chosen density to the view's VerticalProfileLayer and follows later model changes.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.gui.OverflowToolBar;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.vertical.VerticalView;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.DoubleStream;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Action that is represented by a combo box to choose the pixel density of the vertical view
 * from a list of DTED-like levels.
 */
class DtedChooserAction extends ALcdAction implements ILcyCustomizableRepresentationAction {
  /**
   * Serves both as the action ID and as the prefix of the settings keys ".densities" and
   * ".densityLabels".
   */
  private static final String ACTION_ID_KEY = "TLcyVerticalViewAddOn.dtedChooserAction";

  /**
   * Paired by index with DEFAULT_DENSITIES; each label is looked up through Language.getString
   * before use.
   */
  private static final String[] DEFAULT_DENSITY_LABELS =
      new String[]{"World (DMED)", "Country (DTED 0)", "State (DTED 1)",
                   "City (DTED 2)", "Neighborhood (DTED 3)"};

  /**
   * Products are computed in int and widened: 12 * 12 = 144, 120 * 120 = 14400, and the largest,
   * 10800 * 10800 = 116,640,000, stays well below the int limit.
   */
  private static final double[] DEFAULT_DENSITIES = new double[]{12 * 12, 120 * 120, 1200 * 1200, 3600 * 3600, 10800 * 10800};

  /**
   * The binder finds a label's index in densityLabels and reads the density at that same index, so
   * the two lists go together by position.
   */
  final List<Double> densities;
  final List<String> densityLabels;
  final VerticalView view;
  final ALcyProperties settings;

  public DtedChooserAction( VerticalView aView, ALcyProperties aSettings ) {
    view = aView;
    settings = aSettings;

    putValue( "LuciadMapActionID", ACTION_ID_KEY );

    // Extract stuff from the settings
    densities = DoubleStream.of( aSettings.getDoubleArray( ACTION_ID_KEY + ".densities", DEFAULT_DENSITIES ))
      .boxed().collect( Collectors.toList() );
    // The combo box shows these translated strings, and the binder looks them up in this same
    // list, so lookups match.
    densityLabels = Arrays.stream( aSettings.getStringArray( ACTION_ID_KEY + ".densityLabels", DEFAULT_DENSITY_LABELS ) )
      .map( Language::getString ).collect( Collectors.toList() );
  }

  /**
   * Selection is handled by the binder's item listener on the combo box, not through this method.
   */
  @Override
  public void actionPerformed( ActionEvent anActionEvent ) {
    // Does nothing; empty implementation
  }

  /**
   * Each call builds a new combo box and panel with its own binder; tool tip and name come from
   * the passed action.
   */
  @Override
  public Component customizeRepresentation( Component component,
                                            ILcdAction action,
                                            ILcyActionBar actionBar ) {
    // Create combobox with properties from the action
    JComboBox pixelDensityCombo = new JComboBox( densityLabels.toArray( new String[0] ) );
    pixelDensityCombo.setToolTipText( (String)action.getValue( Action.SHORT_DESCRIPTION ) );

    // Bind the combo box with reality
    new PixelDensityComboBinder( this, pixelDensityCombo );

    // Create the panel
    JPanel panel = new JPanel( new FlowLayout() );
    // The label is added only when the action's "ShowActionName" value is true.
    if ( (Boolean)action.getValue( "ShowActionName" ) ) {
      panel.add( new JLabel( (String)action.getValue( Action.NAME ) ) );
    }
    panel.add( pixelDensityCombo );

    // Wrap it if needed
    return OverflowToolBar.wrapComponent( panel );
  }
}
