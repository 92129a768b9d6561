package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Represents a panel with a raster and vector radio button and translations needed.
 * This panel listens to its properties to keep the selected format in sync with them.
 */
public class OutputFormatPanel extends JPanel {

  /**
   * The full key is the panel prefix followed by this constant. For example, prefix "los." gives
   * "los.outputFormat".
   */
  public final static String OUTPUT_FORMAT_KEY = "outputFormat";
  public final static String RASTER = "raster";
  public final static String VECTOR = "vector";
  public final static String DEFAULT_FORMAT = RASTER;
  
  private JRadioButton rasterButton;
  private JRadioButton vectorButton;

  private ALcyProperties properties;
  private String prefix;

  /**
   * This listener reaches the panel only through a weak reference, so the registration on the
   * properties does not keep the panel alive.
   */
  private OutputFormatPropertyListener propertyListener = new OutputFormatPropertyListener( this );
  OutputFormatActionListener actionListener = new OutputFormatActionListener( this );

  /**
   * Construct a panel with a raster and vector format related to the given prefix
   * in the given properties
   *
   * @param aProperties the properties on which the result of the panel has to be stored
   * @param aPrefix the prefix of the property key of the panel
   */
  public OutputFormatPanel( ALcyProperties aProperties, String aPrefix ) {
    this.properties = aProperties;
    prefix = aPrefix;

    rasterButton = new JRadioButton( Language.getString("Create raster data") );
    vectorButton = new JRadioButton( Language.getString("Create vector data") );

    // init selected format
    String format = properties.getString( prefix + OUTPUT_FORMAT_KEY, DEFAULT_FORMAT );
    // When the property is missing the panel starts on raster.
    setFormat( format );
    properties.addPropertyChangeListener( prefix + OUTPUT_FORMAT_KEY, propertyListener );

    addFormatListener(actionListener);

    // The button group keeps the two choices mutually exclusive.
    ButtonGroup group = new ButtonGroup();
    group.add(rasterButton);
    group.add(vectorButton);

    JPanel formatPanel = new JPanel( new GridLayout(0, 1) );
    formatPanel.add(rasterButton);
    formatPanel.add(vectorButton);

    setLayout( new BorderLayout() );

    add( formatPanel, BorderLayout.NORTH );
  }

  public ALcyProperties getProperties() {
    return properties;
  }

  final void addFormatListener(ActionListener actionListener) {
    rasterButton.addActionListener(actionListener);
    vectorButton.addActionListener(actionListener);
  }

  final void removeFormatListener(ActionListener actionListener) {
    rasterButton.removeActionListener(actionListener);
    vectorButton.removeActionListener(actionListener);
  }

  /**
   * Null means raster. Any other unknown string leaves the current selection unchanged.
   */
  final void setFormat(String format) {
    if (format == null) {
      format = DEFAULT_FORMAT;
    }
    if ( RASTER.equals( format ) ) {
      rasterButton.setSelected( true );
    }
    else if ( VECTOR.equals( format ) ) {
      vectorButton.setSelected( true );
    }
  }

  /**
   * The property listener is removed around the write so that the change is not applied back to
   * this panel.
   */
  final void saveFormat() {
    // remove the listener, changing the property will raise an event again.
    properties.removePropertyChangeListener( prefix + OUTPUT_FORMAT_KEY, propertyListener );
    properties.putString( prefix + OUTPUT_FORMAT_KEY, selectedFormat() );
    properties.addPropertyChangeListener( prefix + OUTPUT_FORMAT_KEY, propertyListener );
  }

  /**
   * Returns null when neither button is selected.
   */
  private String selectedFormat() {
    if (rasterButton.isSelected()) {
      return RASTER;
    }
    else if ( vectorButton.isSelected() ) {
      return VECTOR;
    }
    else {
      return null;
    }
  }
}
