package com.luciad.internal.lucy.addons.tea;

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
 * Panel with a set of radio buttons for vector data and raster data. To use it, create the object and then
 * add it to the GUI, e.g. by wrapping it in a titled panel and then adding that panel in some border layout.
 */
public class OutputFormatPanel extends JPanel {
  private JRadioButton rasterButton;
  private JRadioButton vectorButton;

  private ALcyProperties properties;
  private String prefix;

  // Listens to the properties for external changes.
  private WeakFormatListener formatListener = new WeakFormatListener(this);
  // Saves the selected output format to a Lucy property.
  private SaveFormatListener saveListener = new SaveFormatListener();

  public static final String OUTPUT_FORMAT_KEY = "outputFormat";
  public static final String RASTER_VALUE = "raster";
  public static final String VECTOR_VALUE = "vector";
  public static final String OUTPUT_FORMAT_VALUE_DEFAULT = RASTER_VALUE;

  /**
   * Reads prefix + OUTPUT_FORMAT_KEY, e.g. prefix "tea." reads "tea.outputFormat", falling back to
   * raster when the key is absent.
   */
  public OutputFormatPanel(ALcyProperties aProperties, String aPrefix) {
    properties = aProperties;
    prefix = aPrefix;

    rasterButton = new JRadioButton(TLcyLang.getString("Create raster data"));
    vectorButton = new JRadioButton(TLcyLang.getString("Create vector data"));

    // Initialize selected button.
    selectFormat(aProperties.getString(prefix + OUTPUT_FORMAT_KEY, OUTPUT_FORMAT_VALUE_DEFAULT));
    // Listen to format change.
    aProperties.addPropertyChangeListener(prefix + OUTPUT_FORMAT_KEY, formatListener);
    // Listen to selecting a button through the GUI.
    addActionListeners(saveListener);

    // Group the buttons together.
    ButtonGroup button_group = new ButtonGroup();
    button_group.add(rasterButton);
    button_group.add(vectorButton);

    // Add the radio buttons to a grid panel.
    JPanel button_panel = new JPanel(new GridLayout(0, 1));
    button_panel.add(rasterButton);
    button_panel.add(vectorButton);

    // Wrap the panel in this panel.
    setLayout(new BorderLayout());
    add(button_panel, BorderLayout.NORTH);
  }

  public ALcyProperties getProperties() {
    return properties;
  }

  private void addActionListeners(ActionListener aActionListener) {
    rasterButton.addActionListener(aActionListener);
    vectorButton.addActionListener(aActionListener);
  }

  private void removeActionListeners(ActionListener aActionListener) {
    rasterButton.removeActionListener(aActionListener);
    vectorButton.removeActionListener(aActionListener);
  }

  private void selectFormat(String aSelectedRadioButton) {
    if (aSelectedRadioButton == null) {
      aSelectedRadioButton = OUTPUT_FORMAT_VALUE_DEFAULT;
    }

    // A value that is neither "raster" nor "vector" changes nothing and leaves the current
    // selection as it is.
    if (RASTER_VALUE.equals(aSelectedRadioButton)) {
      rasterButton.setSelected(true);
    } else if (VECTOR_VALUE.equals(aSelectedRadioButton)) {
      vectorButton.setSelected(true);
    }
  }

  private void saveFormat() {
    // Remove the listener to the properties, since we will trigger an external change event.
    properties.removePropertyChangeListener(prefix + OUTPUT_FORMAT_KEY, formatListener);
    // The value is written while formatListener is detached, so this panel does not react to its
    // own write.
    properties.putString(prefix + OUTPUT_FORMAT_KEY, currentFormat());
    // And put it back.
    properties.addPropertyChangeListener(prefix + OUTPUT_FORMAT_KEY, formatListener);
  }

  private String currentFormat() {
    // Returns null when neither button is selected.
    return rasterButton.isSelected() ? RASTER_VALUE : (vectorButton.isSelected() ? VECTOR_VALUE : null);
  }

  private class SaveFormatListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent aEvent) {
      saveFormat();
    }
  }

  // Holds the panel weakly and removes itself from the properties once the panel is gone.
  private static class WeakFormatListener implements PropertyChangeListener {
    /**
     * Raw reference; propertyChange casts the result back to OutputFormatPanel.
     */
    private WeakReference reference = null;

    public WeakFormatListener(OutputFormatPanel aObject) {
      this.reference = new WeakReference<OutputFormatPanel>(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      OutputFormatPanel object = (OutputFormatPanel) reference.get();
      if (object == null) {
        // The panel was collected, so the listener removes itself; the event source is taken to be
        // the ALcyProperties it was registered on.
        ALcyProperties properties = (ALcyProperties) aEvent.getSource();
        properties.removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        // The save listener is detached while the external value is applied, so that update cannot
        // be written back to the properties.
        object.removeActionListeners(object.saveListener);
        object.selectFormat((String) aEvent.getNewValue());
        object.addActionListeners(object.saveListener);
      }
    }
  }

}
