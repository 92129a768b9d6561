/*
 * Builds and wires the Swing editors for icon scaling: a scaling mode selector (pixels or
 * distance), a clamped checkbox, one size combo for view scaling, one for world scaling, and a
 * shape combo. The constructor only creates the editors, each on its own fresh TLcyProperties.
 * initialize() must then run once to build the card and clamped panels and attach the listeners. A
 * mode change flips which size combo the card panel shows and enables the clamped checkbox only
 * for world scaling. Shape changes and changes to the environment's distance format trigger
 * repaints, so the sample symbols and distance texts are redrawn from current values.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import static com.luciad.internal.lucy.gui.customizer.styled.painter.IconStyleCustomizerPanel.INTERVAL_VALUES;
import static com.luciad.internal.lucy.gui.customizer.styled.painter.IconStyleCustomizerPanel.SHAPE_CODES;
import static com.luciad.internal.lucy.gui.customizer.styled.painter.IconStyleCustomizerPanel.SIZE_VALUES;

import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.customizer.styled.painter.IconStyleCustomizerPanel.SymbolCellRenderer;
import com.luciad.internal.lucy.gui.properties.ClampedCheckBox;
import com.luciad.internal.lucy.gui.properties.PropertyComboBox;
import com.luciad.internal.lucy.gui.properties.ScalingModeBox;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.view.lightspeed.style.TLspIconStyle;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public final class IconScalingCustomizer {

  /**
   * Border and shadow colours for every sample symbol drawn in the combos, taken from the system
   * colours so they follow the platform look.
   */
  public static final Color BORDER_COLOR = SystemColor.controlText;
  public static final Color SHADOW_COLOR = SystemColor.controlShadow;

  private PropertyComboBox symbolShapeProperty;
  private PropertyComboBox symbolSizeProperty;

  private ScalingModeBox scalingModeProperty;
  private PropertyComboBox worldSizeProperty;

  private ClampedCheckBox clampedProperty;
  /**
   * Built at most once, because addListeners only creates it when the field is still null, and
   * then registered on the Lucy environment.
   */
  private ALcdWeakPropertyChangeListener<PropertyComboBox> distanceFormatListener;

  private JPanel cardPanel;
  private final ILcyLucyEnv fLucyEnv;
  /**
   * Kept because the mode listener is attached in initialize(), after the constructor has
   * returned.
   */
  private final String scalingModePropertyName;

  private JPanel clampedPanel;

  /**
   * Creates the property editors only; no layout or listeners exist until initialize() is called.
   */
  IconScalingCustomizer(
      ILcyLucyEnv aLucyEnv,
      String aEnabledPropertyNameOrNull,
      String aScalingModePropertyName,
      String aClampedPropertyName,
      String aSymbolSizePropertyName,
      String aSymbolWorldSizePropertyName,
      String aSymbolShapePropertyName) {
    fLucyEnv = aLucyEnv;
    scalingModePropertyName = aScalingModePropertyName;
    createProperties(
        aEnabledPropertyNameOrNull,
        aScalingModePropertyName,
        aClampedPropertyName,
        aSymbolSizePropertyName,
        aSymbolWorldSizePropertyName,
        aSymbolShapePropertyName);
  }

  /**
   * GUI setup must come first because the mode listener and getCardPanel() rely on cardPanel,
   * which only initGUI creates.
   */
  void initialize() {
    initGUI();
    addListeners(scalingModePropertyName);
  }

  PropertyComboBox getSymbolShapeProperty() {
    return symbolShapeProperty;
  }

  PropertyComboBox getSymbolSizeProperty() {
    return symbolSizeProperty;
  }

  ScalingModeBox getScalingModeProperty() {
    return scalingModeProperty;
  }

  PropertyComboBox getWorldSizeProperty() {
    return worldSizeProperty;
  }

  ClampedCheckBox getClampedProperty() {
    return clampedProperty;
  }

  /**
   * Returns null until initialize() has run.
   */
  JPanel getCardPanel() {
    if (cardPanel == null) {
    }
    return cardPanel;
  }

  JPanel getClampedPanel() {
    return clampedPanel;
  }

  private void createProperties(
      String aEnabledPropertyNameOrNull,
      String aScalingModePropertyName,
      String aClampedPropertyName,
      String aSymbolSizePropertyName,
      String aSymbolWorldSizePropertyName,
      String aSymbolShapePropertyName) {
    // Each editor gets its own new TLcyProperties, so the mode listener in addListeners has to
    // listen on the scaling mode editor's own properties object.
    scalingModeProperty = new ScalingModeBox(new TLcyProperties(),
                                             aScalingModePropertyName,
                                             aEnabledPropertyNameOrNull);
    clampedProperty = new ClampedCheckBox(new TLcyProperties(),
                                          aClampedPropertyName,
                                          aEnabledPropertyNameOrNull, false);
    symbolSizeProperty = new PropertyComboBox(new TLcyProperties(),
                                              aSymbolSizePropertyName,
                                              aEnabledPropertyNameOrNull, true);
    worldSizeProperty = new PropertyComboBox(new TLcyProperties(),
                                             aSymbolWorldSizePropertyName,
                                             aEnabledPropertyNameOrNull, true);
    symbolShapeProperty = new PropertyComboBox(new TLcyProperties(),
                                               aSymbolShapePropertyName,
                                               aEnabledPropertyNameOrNull, true);
  }


  private void initGUI() {
    setupScalingModeBox();
    setupClampedTooltip();
    setupSizeCombo();
    setupWorldSizeCombo();
    setupShapeCombo();

    // Cards are keyed by the ScalingMode enum names, the same strings setupScalingModeBox stores
    // as values, so a new mode value can be passed straight to CardLayout.show. The world scaling
    // card is shown until the first mode change arrives.
    CardLayout cardLayout = new CardLayout();
    cardPanel = new JPanel(cardLayout);
    cardPanel.add(symbolSizeProperty.getComponent(), TLspIconStyle.ScalingMode.VIEW_SCALING.name());
    cardPanel.add(worldSizeProperty.getComponent(), TLspIconStyle.ScalingMode.WORLD_SCALING.name());
    cardLayout.show(cardPanel, TLspIconStyle.ScalingMode.WORLD_SCALING.name());

    // A zero horizontal gap keeps the checkbox and its "Clamped" label side by side.
    FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
    flowLayout.setHgap(0);
    clampedPanel = new JPanel(flowLayout);
    clampedPanel.setBorder(BorderFactory.createEmptyBorder());
    JLabel clampedLabel = new JLabel(TLcyLang.getString("Clamped"));
    clampedPanel.add(clampedProperty.getComponent());
    clampedPanel.add(clampedLabel);
    ALinGUIUtil.coupleLabelToComponent(clampedProperty.getComponent(), clampedLabel, null);
  }

  private void addListeners(String aScalingModePropertyName) {
    PropertyChangeListener scalingModeListener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent aEvt) {
        // The new value must be one of the two enum names: valueOf throws IllegalArgumentException
        // for any other string and NullPointerException for null.
        CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
        cardLayout.show(cardPanel, (String) aEvt.getNewValue());
        // Example: VIEW_SCALING shows the pixel size card and disables the clamped checkbox, and
        // WORLD_SCALING shows the distance card and enables it.
        boolean worldScaling = TLspIconStyle.ScalingMode.valueOf((String) aEvt.getNewValue()) == TLspIconStyle.ScalingMode.WORLD_SCALING;
        clampedProperty.setEnabled(worldScaling);
      }
    };

    // The listener fires only for the scaling mode property name, not for other keys in that
    // properties object.
    scalingModeProperty.getProperties().addPropertyChangeListener(aScalingModePropertyName, scalingModeListener);

    symbolShapeProperty.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // Repaint the size combo boxes so their symbols use the new shape.
        symbolSizeProperty.repaint();
        // Both renderers read the selected shape each time they draw a symbol, so a repaint is
        // enough to update them.
        worldSizeProperty.repaint();
      }
    });

    // Passing worldSizeProperty lets the listener repaint that combo when the environment's
    // distance settings change.
    if (distanceFormatListener == null) {
      distanceFormatListener = new DistanceFormatListener(worldSizeProperty);
    }
    fLucyEnv.addPropertyChangeListener(distanceFormatListener);
  }

  /**
   * The popup shows every shape code without scrolling, and each code is drawn as a 16-pixel
   * symbol of that shape.
   */
  private void setupShapeCombo() {
    symbolShapeProperty.initializeValues(SHAPE_CODES);
    symbolShapeProperty.setMaximumRowCount(SHAPE_CODES.length);
    symbolShapeProperty.setRenderer(new ShapeRenderer(symbolShapeProperty.getRenderer()));
  }

  private void setupWorldSizeCombo() {
    // Initialize the values
    worldSizeProperty.initializeValues(INTERVAL_VALUES);
    // The row count matches the value count, so every distance is visible at once in the popup.
    worldSizeProperty.setMaximumRowCount(INTERVAL_VALUES.length);
    // This renderer shows each value as formatted distance text next to a sample symbol.
    worldSizeProperty.setRenderer(new WorldSizeRenderer(worldSizeProperty.getRenderer()));
  }

  /**
   * Each pixel size is drawn with the shape selected at render time, so samples follow later shape
   * changes.
   */
  private void setupSizeCombo() {
    initSymbolCombo(SIZE_VALUES, symbolSizeProperty,
                    aValue -> new TLcdSymbol(
                        (Integer) symbolShapeProperty.getSelectedItem(),
                        aValue,
                        BORDER_COLOR,
                        SHADOW_COLOR));
  }

  private void setupClampedTooltip() {
    clampedProperty.setToolTipText(TLcyLang.getString("Clamp to native icon size"));
  }

  /**
   * The values are enum names and the display strings are the localized "Pixels" and "Distance",
   * given in the same order.
   */
  private void setupScalingModeBox() {
    scalingModeProperty.setLayout(new BoxLayout(scalingModeProperty, BoxLayout.Y_AXIS));
    scalingModeProperty.setValues(new String[]{
        TLspIconStyle.ScalingMode.VIEW_SCALING.name(),
        TLspIconStyle.ScalingMode.WORLD_SCALING.name()
    });
    scalingModeProperty.setStringValues(new String[]{
        TLcyLang.getString("Pixels"),
        TLcyLang.getString("Distance")
    });
  }

  /**
   * A non-static inner class, because it needs fLucyEnv and the current shape selection.
   */
  private class WorldSizeRenderer extends SymbolCellRenderer {
    private WorldSizeRenderer(ListCellRenderer aDelegateRenderer) {
      super(aDelegateRenderer);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      // Uses the environment's current default format on every render, so a repaint after a format
      // change shows the new unit.
      String distance = fLucyEnv.getDefaultDistanceFormat().formatDistance((Integer) value);
      Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      // The text is replaced only when the delegate returns a JLabel; otherwise the component is
      // returned unchanged.
      if (component instanceof JLabel) {
        ((JLabel) component).setText(distance);
      }
      return component;
    }

    @Override
    public TLcdSymbol createSymbol(Object aValue) {
      // Maps a world-size value to the pixel size at the same position. For example, the value at
      // index 2 of INTERVAL_VALUES is drawn with SIZE_VALUES[2]. A value not found gives index -1,
      // and the array access then throws. This needs SIZE_VALUES to be at least as long as
      // INTERVAL_VALUES.
      int index = Arrays.stream(INTERVAL_VALUES)
                        .boxed()
                        .collect(Collectors.toList()).indexOf(aValue);
      return new TLcdSymbol(
          (Integer) symbolShapeProperty.getSelectedItem(),
          SIZE_VALUES[index], BORDER_COLOR, SHADOW_COLOR);
    }
  }

  /**
   * Treats each list value as a shape code and draws it at a fixed size of 16, independent of the
   * size combos.
   */
  private static class ShapeRenderer extends SymbolCellRenderer {

    private ShapeRenderer(ListCellRenderer aDelegateRenderer) {
      super(aDelegateRenderer);
    }

    @Override
    public TLcdSymbol createSymbol(Object aValue) {
      return new TLcdSymbol(
          (Integer) aValue, 16, BORDER_COLOR, SHADOW_COLOR);
    }
  }

  /**
   * Repaints the wrapped combo only when the environment's default distance unit or format
   * changes.
   */
  private static class DistanceFormatListener extends ALcdWeakPropertyChangeListener<PropertyComboBox> {
    private DistanceFormatListener(PropertyComboBox aToModify) {
      super(aToModify);
    }

    public void onDefaultsChanged(PropertyComboBox aToModify, PropertyChangeEvent aEvent) {
      // Events with any other property name are ignored.
      if ("defaultUserDistanceUnit".equals(aEvent.getPropertyName()) ||
          "defaultDistanceFormat".equals(aEvent.getPropertyName())) {
        aToModify.repaint();
      }
    }

    @Override
    public void propertyChangeImpl(PropertyComboBox o, PropertyChangeEvent event) {
      onDefaultsChanged(o, event);
    }
  }

  /**
   * A shared helper that fills the combo with aSizes, sizes the popup to show all of them, and
   * renders each value through aSymbolProducer. The producer receives the value cast to Integer,
   * so the items must be Integers.
   */
  public static void initSymbolCombo(
      int[] aSizes,
      PropertyComboBox aPropertyComboBoxSFCT,
      Function<Integer, TLcdSymbol> aSymbolProducer) {
    aPropertyComboBoxSFCT.initializeValues(aSizes);
    // Set the size of the list to the length of the array so the user
    // will always see all values in the popup list.
    aPropertyComboBoxSFCT.setMaximumRowCount(aSizes.length);
    // Make sure the combo box has a nice custom ListCellRenderer so the
    // values in the popup list are displayed using a sample value icon
    // instead of some default rendering.
    aPropertyComboBoxSFCT.setRenderer(new SymbolCellRenderer(aPropertyComboBoxSFCT.getRenderer()) {
      @Override
      public TLcdSymbol createSymbol(Object aValue) {
        return aSymbolProducer.apply((Integer) aValue);
      }
    });
  }
}
