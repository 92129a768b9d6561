/*
 * Radio button panel that chooses between complex polygon and polyline output and keeps that
 * choice in sync with a prefixed property. Button actions write the selection through
 * FormatButtonListener. Outside changes to the property come back through WeakFormatListener,
 * which holds the panel weakly. Each side detaches the other's listener while it updates.
 */
package com.luciad.internal.lucy.addons.tea.contour;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A UI to select if a generated contours must be a set of polylines or
 * a complex polygon.
 */
public class OutputFormatPanel
    extends JPanel {

  public static final String OUTPUT_FORMAT_PROPERTY = "outputFormat";

  public static final String COMPLEX_POLYGON = "complexPolygon";

  public static final String POLYLINE = "polyline";

  /**
   * Used when the property is missing or when setFormat gets null.
   */
  public static final String DEFAULT_FORMAT = COMPLEX_POLYGON;

  private JRadioButton polygonButton;

  private JRadioButton polylineButton;

  private ALcyProperties properties;

  /**
   * The full key is this prefix followed by "outputFormat"; for example, the prefix "contour."
   * gives "contour.outputFormat".
   */
  private String propertyPrefix;

  private WeakFormatListener propertyListener = new WeakFormatListener(this);

  FormatButtonListener buttonListener = new FormatButtonListener(this);

  public OutputFormatPanel(ALcyProperties properties, String propertyNamePrefix) {
    super();

    // Field initialization
    this.properties = properties;
    propertyPrefix = propertyNamePrefix;

    polygonButton = new JRadioButton(TLcyLang.getString("Polygons"));
    polylineButton = new JRadioButton(TLcyLang.getString("Polylines"));

    // Initialize selection
    setFormat(properties.getString(propertyPrefix + OUTPUT_FORMAT_PROPERTY, DEFAULT_FORMAT));
    properties.addPropertyChangeListener(propertyPrefix + OUTPUT_FORMAT_PROPERTY, propertyListener);
    // The same listener instance is kept in buttonListener, so WeakFormatListener can detach it
    // and attach it again later.
    addButtonListener(buttonListener);

    // Create buttons radio group
    ButtonGroup formatSelection = new ButtonGroup();
    // Add buttons
    formatSelection.add(polygonButton);
    formatSelection.add(polylineButton);

    JPanel p = new JPanel(new GridLayout(0, 1));
    p.add(polygonButton);
    p.add(polylineButton);
    setLayout(new BorderLayout());
    add(p, BorderLayout.NORTH);

  }

  public ALcyProperties getProperties() {
    return properties;
  }

  final void addButtonListener(ActionListener listener) {
    polygonButton.addActionListener(listener);
    polylineButton.addActionListener(listener);
  }

  final void removeButtonListener(ActionListener listener) {
    polygonButton.removeActionListener(listener);
    polylineButton.removeActionListener(listener);
  }

  final void setFormat(String format) {
    // null maps to DEFAULT_FORMAT; any other unrecognised string leaves the current selection
    // unchanged.
    if (format == null) {
      format = DEFAULT_FORMAT;
    }
    if (COMPLEX_POLYGON.equals(format)) {
      polygonButton.setSelected(true);
    } else if (POLYLINE.equals(format)) {
      polylineButton.setSelected(true);
    }
  }

  final void writeFormat() {
    // The property listener is detached during the write, so the panel's own change is not fed
    // back into setFormat.
    properties.removePropertyChangeListener(propertyPrefix + OUTPUT_FORMAT_PROPERTY, propertyListener);
    properties.putString(propertyPrefix + OUTPUT_FORMAT_PROPERTY, selectedFormat());
    properties.addPropertyChangeListener(propertyPrefix + OUTPUT_FORMAT_PROPERTY, propertyListener);
  }

  private String selectedFormat() {
    // Returns null when neither button is selected, which is then written as the property value.
    return polygonButton.isSelected() ? COMPLEX_POLYGON :
           polylineButton.isSelected() ? POLYLINE : null;
  }

}
