/*
 * Builds an icon-size editor that switches between a pixel scale slider and a world-size distance
 * slider, chosen through a two-entry combo box. init creates the three property editors, each
 * keyed under propertyPrefix. It wires the combo box to show only the matching slider and
 * registers unitChangeListener on the Lucy environment. The distance slider's end labels use the
 * environment's default distance format and are reformatted whenever the user's distance unit
 * changes; setObject(null) unregisters that listener.
 */
package com.luciad.internal.lucy.gui.customizer.styled.opengl.painter;

import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.internal.lucy.gui.properties.DistancePropertySlider;
import com.luciad.internal.lucy.gui.properties.PropertyComboBox;
import com.luciad.internal.lucy.gui.properties.PropertySlider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Icon size panel: lets the user choose between a pixel size scale factor and a world size.
 */
class IconPainterCustomizerPanel extends StyledPanel {
  private String propertyPrefix;
  private DistancePropertySlider worldSizeEditor;
  private PropertySlider sizeEditor;
  private PropertyComboBox scalingModeEditor;
  private ILcyLucyEnv fLucyEnv;

  public IconPainterCustomizerPanel( String name, ILcyLucyEnv aLucyEnv, String aPropertyPrefix ) {
    super( name );
    this.propertyPrefix = aPropertyPrefix;
    this.fLucyEnv = aLucyEnv;
    init();
  }

  private void refreshDistanceLabels() {
    // The right-hand label comes from 2E6 meters, so the world-size slider's end labels read zero
    // and that distance in the unit of the current default format.
    double meters = 2E6;
    String label1 = fLucyEnv.getDefaultDistanceFormat().formatDistance( 0 );
    String label2 = fLucyEnv.getDefaultDistanceFormat().formatDistance( meters );
    // Skips the update when the world-size slider has not been created yet.
    if ( worldSizeEditor != null ) {
      worldSizeEditor.setRangeLabels( label1, label2, 0.05, 0.2, false );
    }
  }

  protected void init() {
    // Property keys are the prefix plus a fixed suffix; with prefix "a." this editor reads and
    // writes "a.icon.scalingMode".
    scalingModeEditor = new PropertyComboBox( new TLcyProperties(), propertyPrefix + "icon.scalingMode" );
    addLabeledRow( scalingModeEditor, TLcyLang.getString( "Icon size" ) );
    // Index 0 stores "false" and shows Pixels, and index 1 stores "true" and shows World size; the
    // listener below relies on index 1 meaning world size.
    scalingModeEditor.setValues( new String[] { "false", "true" } );
    scalingModeEditor.setDisplayNames( new String[] { TLcyLang.getString( "Pixels" ), TLcyLang.getString( "World size" ) } );

    worldSizeEditor = new DistancePropertySlider( new TLcyProperties(), propertyPrefix + "icon.worldSize" );
    addRow( worldSizeEditor );

    // Scale factor slider from 0.01 to 4, with 1.0 passed as its last argument.
    sizeEditor = new PropertySlider( new TLcyProperties(), propertyPrefix + "icon." + "size", 0.01, 4, 1.0 );
    sizeEditor.setRangeLabels( "0.01x", "4x", 0.25, 1.0, false );
    addRow( sizeEditor );

    refreshDistanceLabels();
    // Stays registered until setObject(null) is called.
    fLucyEnv.addPropertyChangeListener( unitChangeListener );

    ActionListener listener = new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        boolean meters = scalingModeEditor.getSelectedIndex() == 1;
        worldSizeEditor.setVisible( meters );
        sizeEditor.setVisible( !meters );
      }
    };
    scalingModeEditor.addActionListener( listener );
    // Applies the visibility for the initial selection; the null event is fine because the
    // listener never reads it.
    listener.actionPerformed( null );


  }

  @Override
  public void setObject( Object aObject ) {
    super.setObject( aObject );
    // A null object means the panel is being cleared, so the environment stops calling back into
    // it.
    if ( aObject == null ) {
      fLucyEnv.removePropertyChangeListener( unitChangeListener );
    }
  }

  /**
   * Kept as a field so that setObject can remove the same instance that init registered.
   */
  private PropertyChangeListener unitChangeListener = new PropertyChangeListener() {
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      // Only the default distance unit affects the labels; other environment property changes are
      // ignored.
      if ( "defaultUserDistanceUnit".equals( evt.getPropertyName() ) ) {
        refreshDistanceLabels();
      }
    }
  };
}
