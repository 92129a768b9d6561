package com.luciad.internal.lucy.gui.properties;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.swing.TLcdColorMapCustomizer;
import com.luciad.internal.lucy.util.PainterProperties;
import com.luciad.internal.samples.common.gui.PopupMenuButton;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.gui.ILcyToolBar;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.TLcyToolBar;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.text.TLcdAltitudeFormat;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdPair;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.text.Format;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * Property Editor (aka Customizer) for a {@link TLcdColorMap} stored in properties under a prefix.
 *
 */
public class ColorMapPropertyWidget extends TLcdColorMapCustomizer implements PropertyEditor2 {

  private final ALcyProperties properties;

  private final String propertyPrefix;
  private final String propertyName;

  private final String enabledPropertyName;

  private final WeakColorMapListener colorMapListener;
  private final ColorMapWriteListener colorMapWriteListener;

  /** The color map to use when the properties do not contain one. */
  TLcdColorMap defaultColorMap = new TLcdColorMap();

  /**
   * A list of preset producers, which can be used when showing predefined color maps.
   * Each producer translates an existing color map into a new one.
   * For example: given "color map 1", the producer would output "color map 2".
   * If no color maps are set, or should be used in a certain context, it might be necessary
   * to combine a producer with a dummy color map in order to produce a new one.
   * The dummy color map doesn't have to contain any valid data, as it is only used
   * as input to the producer.
   */
  private final List<TLcdPair<String, Function<TLcdColorMap, TLcdColorMap>>> presetProducers = new ArrayList<>();

  /** The action for showing the preset color maps. */
  private PresetsAction presetsAction;

  public ColorMapPropertyWidget(ALcyProperties aProperties, String aPropertyPrefix) {
    this(aProperties, aPropertyPrefix, null);
  }

  public ColorMapPropertyWidget(ALcyProperties aProperties, String aPropertyPrefix, Format aLevelFormat) {
    this(aProperties, aPropertyPrefix, aLevelFormat, 3);
  }

  public ColorMapPropertyWidget(ALcyProperties aProperties, String aPropertyPrefix, Format aLevelFormat, int aOrientation) {
    this(aProperties, aPropertyPrefix, null, aLevelFormat, aOrientation);
  }

  public ColorMapPropertyWidget(ALcyProperties aProperties, String aPropertyPrefix, String aEnabledPropertyName,
                                Format aLevelFormat, int aOrientation) {
    super(aOrientation);
    enabledPropertyName = aEnabledPropertyName;
    properties = aProperties;
    propertyPrefix = aPropertyPrefix;
    // Drops the last character of the prefix, e.g. "colorMap." becomes "colorMap"; an empty prefix
    // makes substring throw.
    propertyName = propertyPrefix.substring(0, propertyPrefix.length() - 1);
    colorMapListener = new WeakColorMapListener(this);
    colorMapWriteListener = new ColorMapWriteListener();

    setTranslator(TLcyLang.getStringTranslator());

    TLcdColorMap colorMap = com.luciad.internal.lucy.util.PainterProperties.readColorMap(properties, aPropertyPrefix);
    if (colorMap == null) {
      colorMap = defaultColorMap;
    }
    setColorMap(colorMap);

    if (aLevelFormat != null) {
      setLevelFormat(aLevelFormat);
    }

    if (aEnabledPropertyName != null) {
      boolean enabled = aProperties.getBoolean(aEnabledPropertyName, true);
      setEnabled(enabled);
      aProperties.addPropertyChangeListener(aEnabledPropertyName, colorMapListener);
    }
    // Registered for all property names; the filter predicate keeps only keys under the prefix and
    // the enabled property.
    aProperties.addPropertyChangeListener(colorMapListener);
    addPropertyChangeListener(colorMapWriteListener);
  }

  public void setPresetProducers(List<TLcdPair<String, Function<TLcdColorMap, TLcdColorMap>>> aDefaultColorMapsProducers) {
    presetProducers.clear();
    presetProducers.addAll(aDefaultColorMapsProducers);
    // presetsAction is only assigned in createPanel(100), so this must be called after that panel
    // is created.
    presetsAction.onColorMapChanged(getColorMap() != null ? getColorMap() : defaultColorMap);
  }

  @Override
  protected Component createPanel(int aPanelID) {
    // Panel 100 is replaced by a tool bar holding the preset, level and scaling actions, in that
    // group order.
    if (aPanelID == 100) {
      //Create tool bars for the color mappers that live in this customizer.
      TLcyProperties toolBarProperties = new TLcyProperties();
      toolBarProperties.putStringArray("groupPriorities", new String[]{"presetsGroup", "levelsGroup", "scalingGroup"});

      //create toolBar
      JToolBar jToolBar = new JToolBar() {
        @Override
        public Dimension getMaximumSize() {
          // The tool bar is capped at its preferred size so the layout never stretches it.
          return this.getPreferredSize();
        }
      };
      jToolBar.setAlignmentX(.5f);
      jToolBar.setFloatable(false);
      TLcyToolBar toolBar = new TLcyToolBar(jToolBar);
      toolBar.setProperties(toolBarProperties);

      //And then add custom groups.
      Stream.of(
          getAction(0),
          getAction(1),
          getAction(2),
          getAction(5)
      ).filter(Objects::nonNull)
       .forEach(action -> toolBar.insertAction(action, new TLcyGroupDescriptor("levelsGroup")));

      Stream.of(
          getAction(3),
          getAction(4)
      ).filter(Objects::nonNull)
       .forEach(action -> toolBar.insertAction(action, new TLcyGroupDescriptor("scalingGroup")));

      presetsAction = new PresetsAction(this);
      toolBar.insertAction(presetsAction, new TLcyGroupDescriptor("presetsGroup"));

      return toolBar.getComponent();
    } else {
      return super.createPanel(aPanelID);
    }
  }

  @Override
  protected ILcdAction createAction(int aActionID) {
    // This customizer does not offer action 5.
    if (aActionID == 5) {
      return null;
    } else {
      return super.createAction(aActionID);
    }
  }

  private void setColorMap(TLcdColorMap aColorMap) {
    setObject(aColorMap);
  }

  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public String[] getAllPropertyNames() {
    return Stream.of(propertyName, enabledPropertyName).filter(Objects::nonNull).toArray(String[]::new);
  }

  @Override
  public String[] getAdditionalPropertyNames() {
    return new String[]{enabledPropertyName};
  }

  @Override
  public String[] getPropertyNames() {
    return new String[]{propertyName};
  }

  @Override
  public Component getComponent() {
    return this;
  }

  //
  // Inner classes.
  //
  private static class WeakColorMapListener extends FilteredPropertyListener {

    private WeakReference<ColorMapPropertyWidget> widgetRef = null;

    public WeakColorMapListener(ColorMapPropertyWidget aWidget) {
      super(false, createFilterPredicate(aWidget.enabledPropertyName, aWidget.propertyPrefix));
      widgetRef = new WeakReference<>(aWidget);
    }

    private static Predicate<String> createFilterPredicate(String enabledPropertyName, String colorMapPropertyPrefix) {
      // Matches nothing when enabledPropertyName is null, because equals(null) is false.
      Predicate<String> enabledPropPredicate = name -> name.equals(enabledPropertyName);
      Predicate<String> colorMapPredicate = name -> name.startsWith(colorMapPropertyPrefix);
      return enabledPropPredicate.or(colorMapPredicate);
    }

    @Override
    protected void firePropertiesChanged(PropertyChangeEvent aLastReceivedPropertyChangeEvent, Map<String, Object> aPropertyNamesAndNewValuesMap) {
      ColorMapPropertyWidget widget = widgetRef.get();
      if (widget == null) {
        ((ALcyProperties) aLastReceivedPropertyChangeEvent.getSource()).removePropertyChangeListener(aLastReceivedPropertyChangeEvent.getPropertyName(), this);
      } else {
        if (widget.enabledPropertyName != null) {
          // Falls back to the current state when the enabled property is absent.
          boolean enabled = widget.properties.getBoolean(widget.enabledPropertyName, widget.isEnabled());
          widget.setEnabled(enabled);
        }
        // The color map is reread only if a changed key lies under the prefix; a change to the
        // enabled property alone leaves it as it is.
        if (aPropertyNamesAndNewValuesMap.keySet().stream().anyMatch(key -> key.startsWith(widget.propertyPrefix))) {
          TLcdColorMap colorMap = PainterProperties.readColorMap(widget.properties, widget.propertyPrefix);
          if (colorMap == null) {
            colorMap = widget.defaultColorMap;
          }
          widget.setColorMap(colorMap);
        }
      }
    }
  }

  private class ColorMapWriteListener implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Only events with a null property name write the map; named events such as "object" or
      // "enabled" are ignored.
      if (evt.getPropertyName() == null) {
        // Detached during the write so the keys written under the prefix are not read back as an
        // external change.
        properties.removePropertyChangeListener(colorMapListener);
        PainterProperties.writeColorMap(getColorMap(), propertyPrefix, properties);
        properties.addPropertyChangeListener(colorMapListener);
      }
    }
  }

  /**
   * An action that displays a preset color maps in a toolbar.
   */
  private static class PresetsAction extends ALcdAction implements ILcyCustomizableRepresentationAction {

    private final ColorMapPropertyWidget owner;

    private final Set<WeakReference<JPopupMenu>> popupMenus = new HashSet<>();

    PresetsAction(ColorMapPropertyWidget aPropertyColorMapCustomizer) {
      owner = aPropertyColorMapCustomizer;
      putValue("Visible", false);
      // setObject fires "object", so menu previews and visibility follow every color map the
      // customizer shows.
      owner.addPropertyChangeListener("object", evt -> onColorMapChanged((TLcdColorMap) evt.getNewValue()));
      owner.addPropertyChangeListener("enabled", evt -> updateEnabledState());
    }

    private void updateEnabledState() {
      setEnabled(owner.isEnabled());
    }

    @Override
    public Component customizeRepresentation(Component aDefaultComponent, ILcdAction aWrapperAction, ILcyActionBar aActionBar) {

      // Create a button and a popup menu only if this action is going to be added to an ILcyToolBar.
      if (!(aActionBar instanceof ILcyToolBar)) {
        return aDefaultComponent;
      }

      final JPopupMenu popupMenu = new JPopupMenu();
      // Weak references let popup menus from discarded tool bars be collected; cleared entries are
      // skipped when menus are refreshed.
      popupMenus.add(new WeakReference<>(popupMenu));

      final PopupMenuButton button = new PopupMenuButton(popupMenu);
      button.setText(TLcyLang.getString("Predefined"));
      button.setFont(new JLabel().getFont()); //use default button text font in action bars
      button.setEnabled(isEnabled());
      addPropertyChangeListener(evt -> {
        if ("enabled".equals(evt.getPropertyName())) {
          button.setEnabled(isEnabled());
        }
      });

      populateMenu(popupMenu);
      return button;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // This action should only be inserted into an ILcyToolBar.
      throw new UnsupportedOperationException("This action can only be inserted into an ILcyToolBar");
    }

    /**
     * The action is hidden when there is no color map or no preset producers.
     */
    private void onColorMapChanged(TLcdColorMap aColorMap) {
      if (aColorMap == null) {
        putValue("Visible", false);
        return;
      }

      // If no default color maps are defined, hide this action.
      if (owner.presetProducers.isEmpty()) {
        putValue("Visible", false);
        return;
      } else {
        putValue("Visible", true);
      }

      popupMenus.stream()
                .map(Reference::get)
                .filter(Objects::nonNull)
                .forEach(this::populateMenu);
    }

    private void populateMenu(JPopupMenu aPopupMenu) {
      while (aPopupMenu.getComponentCount() > 0) {
        aPopupMenu.remove(aPopupMenu.getComponentCount() - 1);
      }
      if (owner != null && owner.presetProducers != null) {
        owner.presetProducers.stream()
                             .map(pair -> createPresetItem(
                                 pair.getKey(),
                                 pair.getValue().apply(new TLcdColorMap()), // Create a preview color map
                                 pair.getValue()                            // The producer used when the item is selected
                             ))
                             .forEach(aPopupMenu::add);
      }
    }

    private JMenuItem createPresetItem(String aMenuItemName, TLcdColorMap aPreviewColorMap, Function<TLcdColorMap, TLcdColorMap> aColorMapProducer) {

      // Create an action for the menu item.
      // Use the new color map producer to compute the preset from the current color map..
      Action action = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // The producer is applied before removeAll, because it may read the current map.
          TLcdColorMap colorMap = owner.getColorMap();

          TLcdColorMap newColorMap = aColorMapProducer.apply(colorMap);

          // Update the original color map.
          colorMap.removeAll();
          for (int i = 0; i < newColorMap.getLevelCount(); i++) {
            colorMap.insertLevel(i, newColorMap.getLevel(i));
          }
          for (int i = 0; i < newColorMap.getColorCount(); i++) {
            colorMap.insertColor(i, newColorMap.getColor(i));
          }
          colorMap.setMasterOpacity(newColorMap.getMasterOpacity());
        }
      };

      // Set a name and an icon for the menu item.
      action.putValue(Action.NAME, aMenuItemName);
      action.putValue(Action.SMALL_ICON, new ColorMapIcon(aPreviewColorMap));

      return new JMenuItem(action);
    }
  }

  /**
   * Returns an Amsl format that uses a number of digits after the decimal point depending on the
   * altitude unit stored in {@link ILcyLucyEnv}.
   *
   * @return an Amsl format with the required precision
   */
  public static Format createAltitudeFormat(ILcyLucyEnv aLucyEnv) {
    // Compute the number of digits past the decimal point over an
    // interval of ~40000 units to get a precision of 1 unit.
    TLcdAltitudeUnit display_unit = aLucyEnv.getDefaultUserAltitudeUnit();
    // The span is fixed at 40000 metres. If the unit reports 40 for it, the ratio is 1000 and the
    // result is 3 digits; if it reports 40000 or more, the log is 0 or negative and the clamp
    // gives 0.
    double actual_min_value = display_unit.convertFromAltitudeAMSL(-20000, 0, 0);
    double actual_max_value = display_unit.convertFromAltitudeAMSL(+20000, 0, 0);
    double actual_delta = Math.abs(actual_max_value - actual_min_value);
    double internal_delta = 40000.0;
    double internal_values_per_whole_number = internal_delta / actual_delta;
    double fraction_digits_double = Math.log(internal_values_per_whole_number) / Math.log(10);
    int fraction_digits = (int) fraction_digits_double;
    // Truncation can lose a whole digit to rounding, e.g. a log of 2.99999 would give 2 instead of
    // 3, so values within 0.0001 of the next integer are rounded up.
    if (fraction_digits_double - fraction_digits > 0.9999) {
      fraction_digits++;
    }
    fraction_digits = Math.max(0, fraction_digits);
    TLcdAltitudeFormat format = new TLcdAltitudeFormat(TLcdAltitudeUnit.METRE, display_unit);
    format.setFractionDigits(fraction_digits);
    return format;
  }

  /**
   * A {@link TLcdColorMap}-based icon that contains a horizontal gradient representing the colors of the input color map.
   * If a color map has more colors than levels in it, then the colors will be shown in fixed stripes, else a gradient is painted through the colors.
   */
  private static class ColorMapIcon implements Icon {

    private final TLcdColorMap colorMap;

    private ColorMapIcon(TLcdColorMap aColorMap) {
      colorMap = aColorMap;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      Graphics2D g2D = ((Graphics2D) g);

      // Paint into the current box
      int levelCount = colorMap.getLevelCount();
      int colorCount = colorMap.getColorCount();

      // Backup current paint and color
      Color originalColor = g2D.getColor();
      Paint originalPaint = g2D.getPaint();

      try {

        // With more colors than levels, each color gets an equal stripe; integer division can
        // leave the right edge unpainted, e.g. 128 / 5 = 25 leaves 3 pixels.
        if (colorCount > levelCount) {
          // Paint fixed stripes
          int width = getIconWidth() / colorCount;
          for (int i = 0; i < colorCount; i++) {
            g2D.setColor(colorMap.getColor(i));
            g2D.fillRect(x + width * i, y, width, getIconHeight());
          }
        } else {
          // Paint a linear gradient between the colors
          int width = getIconWidth() / (colorCount + 2);

          List<Color> colors = new ArrayList<>();
          // The first and last colors are repeated as end stops. For 3 colors the fractions are 0,
          // 0.25, 0.5, 0.75 and 1, which keeps them strictly increasing, as LinearGradientPaint
          // requires.
          colors.add(colorMap.getColor(0)); // adding a dummy color at start and end
          for (int i = 0; i < colorCount; i++) {
            colors.add(colorMap.getColor(i));
          }
          colors.add(colorMap.getColor(colorCount - 1));

          float[] floats = new float[colors.size()];
          floats[0] = 0; // first float is 0
          floats[colors.size() - 1] = 1; // last float is 1

          // Interpolate between each float
          for (int i = 0; i < colorCount; i++) {
            floats[i + 1] = floats[i] + 1f / (colorCount + 1);
          }
          // The gradient runs from the top-left to the bottom-right corner of the icon.
          LinearGradientPaint paint = new LinearGradientPaint(x, y, x + getIconWidth(), y + getIconHeight(), floats, colors.toArray(new Color[colors.size()]));
          g2D.setPaint(paint);
          g2D.fillRect(x, y, getIconWidth(), getIconHeight());
        }
      } finally {
        // Restore original paint and color
        g2D.setColor(originalColor);
        g2D.setPaint(originalPaint);
      }
    }

    @Override
    public int getIconWidth() {
      return 128;
    }

    @Override
    public int getIconHeight() {
      return 16;
    }
  }
}
