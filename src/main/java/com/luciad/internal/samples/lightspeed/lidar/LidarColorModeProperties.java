/*
 * Builds a Swing panel over a LidarStyleModel. The combo box writes the chosen style type into the
 * model. updateFromModel, called at the end of construction and on each model change, copies the
 * model's style type, its description and the count of unsupported layers back into the widgets,
 * and the updating flag breaks the loop between the two directions. Names and descriptions come
 * from static maps keyed by style type, falling back to the raw value and to empty text.
 */
package com.luciad.internal.samples.lightspeed.lidar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Lets the user pick the color mode (style type) of the LiDAR layers: a combo box of the modes by name,
 * the description of the chosen mode, and how many layers it could not be applied to. Subclasses may
 * put translated names and descriptions in the maps, keyed by style type (null is the automatic mode).
 */
public class LidarColorModeProperties extends LidarStylePanel {

  protected static final Map<String, String> sColorModeNames = new HashMap<>();
  protected static final Map<String, String> sColorModeDescriptions = new HashMap<>();
  /**
   * Not final, so a subclass can replace the text; it is read once, when each panel is built.
   */
  protected static String sColorModeLabel = "Color mode";

  static {
    sColorModeNames.put(null, "Automatic");
    sColorModeNames.put(LidarStyler.COLOR, "Color");
    sColorModeNames.put(LidarStyler.HEIGHT, "Height");
    sColorModeNames.put(LidarStyler.CLASSIFICATION, "Classification");
    sColorModeNames.put(LidarStyler.INTENSITY, "Intensity");
    sColorModeNames.put(LidarStyler.INFRARED, "Infrared");
    // Only the automatic mode has a description here; the other modes show empty text unless
    // entries are added.
    sColorModeDescriptions.put(null, "The colors of the file, or else a color gradient over the height.");
  }

  /**
   * Holds the raw style types, null included; the renderer below maps them to display names.
   */
  private final JComboBox<String> modes = new JComboBox<>(LidarStyler.STYLE_TYPES);
  private final JLabel description = new JLabel();
  private final JLabel unsupported = new JLabel();
  private boolean updating = false;

  public LidarColorModeProperties(LidarStyleModel aStyleModel) {
    super(aStyleModel);
    modes.setRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> aList, Object aValue, int aIndex, boolean aSelected, boolean aFocus) {
        // A style type without an entry in the map is shown as its own string.
        return super.getListCellRendererComponent(aList, sColorModeNames.getOrDefault(aValue, String.valueOf(aValue)), aIndex, aSelected, aFocus);
      }
    });
    // The model is updated only for user choices; selections made by updateFromModel are filtered
    // out by the updating flag.
    modes.addActionListener(aEvent -> {
      if (!updating) {
        // setStyleType ignores an equal value, so picking the current mode fires no change event.
        getStyleModel().setStyleType((String) modes.getSelectedItem());
      }
    });
    JPanel top = new JPanel(new BorderLayout(5, 0));
    top.add(new JLabel(sColorModeLabel), BorderLayout.WEST);
    top.add(modes, BorderLayout.CENTER);
    JPanel texts = new JPanel(new GridLayout(2, 1));
    texts.add(description);
    texts.add(unsupported);
    add(top, BorderLayout.NORTH);
    add(texts, BorderLayout.CENTER);
    // Fills the widgets once here, since the model only notifies about later changes.
    updateFromModel();
  }

  /**
   * The message shown when the chosen mode could not be applied to the given number (at least one) of
   * layers, because their points lack its property.
   */
  protected String getUnsupportedLayersMessage(int aNumberOfLayers) {
    return "Could not be applied to " + aNumberOfLayers + (aNumberOfLayers == 1 ? " layer" : " layers");
  }

  @Override
  protected void updateFromModel() {
    String styleType = getStyleModel().getStyleType();
    // Raised before selecting so the action listener does not push the value back into the model.
    // It is reset in finally, so a failing selection cannot leave the combo box ignored from then
    // on.
    updating = true;
    try {
      if (!Objects.equals(modes.getSelectedItem(), styleType)) {
        modes.setSelectedItem(styleType);
      }
    } finally {
      updating = false;
    }
    description.setText(sColorModeDescriptions.getOrDefault(styleType, ""));
    int unsupportedLayers = getStyleModel().getUnsupportedLayerCount();
    // Zero unsupported layers clears the text instead of showing a message.
    unsupported.setText(unsupportedLayers > 0 ? getUnsupportedLayersMessage(unsupportedLayers) : "");
  }
}
