package com.luciad.internal.lucy.addons.tea.contour;

import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Panel that shows radio buttons that allow the user to choose the output format of a contour export.
 */
public class ContourFormatPanel extends JPanel {

  /**
   * The constants below denote the property key and the values for the format selected on a JRadioButton in this panel.
   */
  public static final String OUTPUT_FORMAT_KEY = "outputFormat";
  public static final String OUTPUT_FORMAT_VALUE_COMPLEX_POLYGON = "complexPolygon";
  public static final String OUTPUT_FORMAT_VALUE_POLYLINE = "polyline";
  /**
   * selectFormat falls back to this value when the stored format is null.
   */
  public static final String OUTPUT_FORMAT_VALUE_DEFAULT = OUTPUT_FORMAT_VALUE_COMPLEX_POLYGON;

  /**
   * The choice buttons
   */
  private JRadioButton polygonsButton;
  private JRadioButton polylinesButton;

  /**
   * Properties for the location where the settings will be saved.
   */
  private ALcyProperties properties;

  /**
   * The prefix that will be prepended to the properties set by this panel.
   * Property-change events on the properties that start with this prefix will be handled,
   * properties that don't will be ignored.
   */
  private String prefix;

  /**
   * Listener for changes to the properties that have our prefix. Will cause
   * the buttons to select the correct format when a property changes "from the outside".
   */
  private FormatChangeListener propertyChangeListener = new FormatChangeListener(this);

  /**
   * Listener that is attached to the choice buttons and will write
   * the new format to the same properties as the propertyChangeListener listens to when
   * a format is selected on the buttons "in the gui".
   */
  private FormatSaveListener actionListener = new FormatSaveListener();

  /**
   * Constructor.
   *
   * @param aProperties the properties to read and write the format in.
   * @param aPrefix the prefix to prepend to the property keys of this panel.
   */
  public ContourFormatPanel(ALcyProperties aProperties, String aPrefix) {
    this.properties = aProperties;
    this.prefix = aPrefix;

    polygonsButton = new JRadioButton(TLcyLang.getString("Polygons"));
    polylinesButton = new JRadioButton(TLcyLang.getString("Polylines"));

    // Set the current selection.
    selectFormat(aProperties.getString(prefix + OUTPUT_FORMAT_KEY, OUTPUT_FORMAT_VALUE_DEFAULT));

    // Add the listeners.
    aProperties.addPropertyChangeListener(prefix + OUTPUT_FORMAT_KEY, propertyChangeListener);
    // Registered after the initial selection; button events then write the choice back to
    // properties.
    this.addListener(actionListener);

    // Add the buttons to the panel.
    ButtonGroup button_group = new ButtonGroup();
    button_group.add(polygonsButton);
    button_group.add(polylinesButton);

    JPanel button_panel = new JPanel(new GridLayout(0, 1));
    button_panel.add(polygonsButton);
    button_panel.add(polylinesButton);

    setLayout(new BorderLayout());
    add(button_panel, BorderLayout.NORTH);
  }

  public ALcyProperties getProperties() {
    return properties;
  }

  private void addListener(ActionListener aActionListener) {
    polygonsButton.addActionListener(aActionListener);
    polylinesButton.addActionListener(aActionListener);
  }

  private void removeListener(ActionListener aActionListener) {
    polygonsButton.removeActionListener(aActionListener);
    polylinesButton.removeActionListener(aActionListener);
  }

  private void selectFormat(String aSelectedRadioButton) {
    if (aSelectedRadioButton == null) {
      aSelectedRadioButton = OUTPUT_FORMAT_VALUE_DEFAULT;
    }

    if (OUTPUT_FORMAT_VALUE_COMPLEX_POLYGON.equals(aSelectedRadioButton)) {
      polygonsButton.setSelected(true);
    } else if (OUTPUT_FORMAT_VALUE_POLYLINE.equals(aSelectedRadioButton)) {
      // Values other than the two known formats leave the current selection unchanged.
      polylinesButton.setSelected(true);
    }
  }

  /**
   * Stores the selected button in the {@link #properties}.
   */
  private void saveFormat() {
    // First, stop listening to the changes for adding the format.
    properties.removePropertyChangeListener(prefix + OUTPUT_FORMAT_KEY, propertyChangeListener);
    // Then actually set the format.
    properties.putString(prefix + OUTPUT_FORMAT_KEY, getSelectedFormat());
    // Don't forget to listen again to external changes.
    properties.addPropertyChangeListener(prefix + OUTPUT_FORMAT_KEY, propertyChangeListener);
  }

  /**
   * Returns null when neither button is selected.
   */
  private String getSelectedFormat() {
    return polygonsButton.isSelected()
           ? OUTPUT_FORMAT_VALUE_COMPLEX_POLYGON
           : polylinesButton.isSelected()
             ? OUTPUT_FORMAT_VALUE_POLYLINE
             : null;
  }

  /**
   * Saves the format when a button is pressed.
   */
  private class FormatSaveListener implements ActionListener {

    public void actionPerformed(ActionEvent aEvent) {
      saveFormat();
    }
  }

  /**
   * Changes the format selection on the buttons when a property changes.
   */
  private static class FormatChangeListener implements PropertyChangeListener {

    /**
     * A weak reference lets the panel be garbage collected while the properties still hold this
     * listener; the listener then removes itself on the next event.
     */
    private WeakReference targetRef = null;

    public FormatChangeListener(ContourFormatPanel aObject) {
      targetRef = new WeakReference(aObject);
    }

    public void propertyChange(PropertyChangeEvent aEvent) {
      ContourFormatPanel object = (ContourFormatPanel) targetRef.get();
      if (object == null) {
        ((ALcyProperties) aEvent.getSource())
            .removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        // First, stop listening to the button presses.
        object.removeListener(object.actionListener);
        // Then change the selected format.
        object.selectFormat((String) aEvent.getNewValue());
        // ...and start listening again.
        object.addListener(object.actionListener);
      }
    }
  }
}
