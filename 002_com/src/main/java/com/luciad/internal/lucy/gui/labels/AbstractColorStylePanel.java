package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.d.q;
import com.luciad.internal.lucy.gui.binding.ChoiceComboBox;
import com.luciad.internal.lucy.gui.binding.ColorMapEditor;
import com.luciad.internal.lucy.gui.binding.ColorRamp;
import com.luciad.internal.lucy.gui.binding.ColorRamps;
import com.luciad.internal.lucy.gui.binding.PropertyRangeSlider;
import com.luciad.internal.lucy.provider.ColorMapCodec;
import com.luciad.internal.lucy.style.codec.ContextCodec;
import com.luciad.internal.lucy.style.codec.StyleValueCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.K;
import com.luciad.util.TLcdInterval;
import com.luciad.util.aZ;
import com.luciad.util.TLcdColorMap;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

import javax.swing.JLabel;

/**
 * Base class for panels allowing to configure color and filtering using a comboBox and a color chooser / range slider.
 */
abstract class AbstractColorStylePanel extends AbstractStylePanel {

  final ILcyLucyEnv lucyEnv;

  ChoiceComboBox propertyCombo;
  ColorMapEditor colorChooser;
  final Map<String, aZ<TLcdColorMap, K>> colorsByProperty = new HashMap<>();

  ChoiceComboBox filterPropertyCombo;
  PropertyRangeSlider filterRangeSlider;
  final Map<String, RangeHolder> filterRanges = new HashMap<>();

  /**
   * Constructor
   *
   * @param aSerial a unique PropertiesPanel identifier
   * @param aCodec the {@code Codec} instance
   */
  protected AbstractColorStylePanel(String aSerial, ContextCodec aCodec, ILcyLucyEnv aLucyEnv) {
    this(aSerial, aCodec, null, aLucyEnv);
  }

  /**
   * Constructor
   *
   * @param aSerial       a unique PropertiesPanel identifier
   * @param aCodec        the {@code Codec} instance.
   * @param aKeysToIgnore an optional array of keys that should not be copied.
   */
  protected AbstractColorStylePanel(String aSerial, ContextCodec aCodec, String[] aKeysToIgnore, ILcyLucyEnv aLucyEnv) {
    super(aSerial, aCodec, aKeysToIgnore);
    lucyEnv = aLucyEnv;
  }

  @Override
  public boolean canSetObject(Object aObject) {
    if (super.canSetObject(aObject)) {
      // Only arrays of exactly one element are rejected here; single objects and null are left
      // entirely to the superclass check.
      if (aObject != null && aObject.getClass().isArray() && ((Object[]) aObject).length != 1) {
        // we can only edit a single selected layer
        return false;
      }
      return true;
    }
    return false;
  }

  /**
   * Build the state of the panel based on the layer settings.
   */
  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);

    // reset the stored color maps and filter ranges
    colorsByProperty.clear();
    filterRanges.clear();

    StyleLayerBinding styledLayer = getSelectedLayer();
    if (styledLayer != null) {
      ILspLayer layer = styledLayer.getLayer();
      if (layer != null) {
        ILcdModel model = layer.getModel();
        // Without a model data type both maps stay empty, so the apply, restore and update methods
        // below do nothing for any property name.
        if (StyleValueCodec.getModelDataType(model) != null) {
          // build initial color map
          StyleValueCodec.getColorOrNumericProperties(model).stream()
                         .filter(StyleValueCodec::isNumericProperty)
                         .forEach(property -> {
                           TLcdColorMap colorMap = StyleValueCodec.createDefaultColorMap(property);
                           // Each numeric property starts with its default color map and getLevelInterval() of
                           // that map; the editor state is folded in afterwards.
                           colorsByProperty.put(property.getName(), new aZ<>(colorMap, colorMap.getLevelInterval()));
                         });

          // store the editor's color map for the selected property
          applyColorMap((String) propertyCombo.getSelectedItem());

          if (hasFilterProperties()) {
            // Build initial filter ranges
            StyleValueCodec.getRangeProperties(model).forEach(property -> {
              q fitInfo = property.getAnnotation(q.class);
              String selectedProperty = (String) filterPropertyCombo.getSelectedItem();

              // For the selected property the slider's current bounds are read here, before the
              // range model is reset to bzY()/bzZ() a few lines below.
              TLcdInterval minMaxRange = new TLcdInterval(fitInfo.bzY(), fitInfo.bzZ());
              if (Objects.equals(property.getName(), selectedProperty)) {
                // clip current range to min/max range
                minMaxRange = new TLcdInterval(
                    filterRangeSlider.getMinimum(),
                    filterRangeSlider.getMaximum()
                );
              }

              RangeHolder range = new RangeHolder(
                  new TLcdInterval(fitInfo.bzY(), fitInfo.bzZ()),
                  new TLcdInterval(fitInfo.bzY(), fitInfo.bzZ()),
                  minMaxRange
              );

              if (Objects.equals(property.getName(), selectedProperty)) {
                // The previous adjusting flag is restored rather than set to false, so an
                // adjustment already in progress is not ended early, even if a setter throws.
                boolean oldState = filterRangeSlider.getRangeModel().getValueIsAdjusting();
                try {
                  filterRangeSlider.getRangeModel().setValueIsAdjusting(true);

                  filterRangeSlider.getRangeModel().setMinimum(fitInfo.bzY());
                  filterRangeSlider.getRangeModel().setMaximum(fitInfo.bzZ());
                } finally {
                  filterRangeSlider.getRangeModel().setValueIsAdjusting(oldState);
                }
              }
              // Every range property gets a holder, not only the selected one, so switching the
              // filter combo later finds an entry.
              filterRanges.put(property.getName(), range);
            });

            // store the slider position
            updateFilterRange((String) filterPropertyCombo.getSelectedItem());

            // update slider bounds and labels
            updateFilterSlider();
          }
        }
      }
    }
  }

  /**
   * Utility method that returns true if the color mapping panel should also contain
   * properties to be used for filtering.
   */
  private boolean hasFilterProperties() {
    // Both controls are null when initAllControls received a null filter key; every filter step in
    // this class is guarded by this check.
    return filterPropertyCombo != null && filterRangeSlider != null;
  }

  /**
   * Initialize the UI controls used to control the color ramp.
   * <p/>
   */
  protected void initControls(ALcyProperties aProperties, String aKey, String aVisibility, String aColorVisibility, String aColorStrings, String aColor) {
    // The six trailing nulls include a null filter key, so no filter controls are built and
    // hasFilterProperties() stays false.
    initAllControls(aProperties, aKey, aVisibility, aColorVisibility, aColorStrings, aColor, null, null, null, null, null, null);
  }

  /**
   * Initialize the UI controls used to control the color ramp and the range filter.
   * <p/>
   */
  protected void initAllControls(ALcyProperties aProperties,
                                 String aPropertyKey,
                                 String aPropertyVisibility,
                                 String aPropertyListStrings,
                                 String aPropertyListVisibility,
                                 String aColorRampExpr,
                                 String aFilterPropertyKey,
                                 String aFilterPropertyVisibility,
                                 String aFilterPropertyListStrings,
                                 String aFilterPropertyListVisibility,
                                 String aFilterRangeMinValue,
                                 String aFilterRangeMaxValue) {
    /*
     * Construct the combo that displays the list of properties.
     */

    propertyCombo = new ChoiceComboBox(
        aProperties,
        aPropertyKey,
        aPropertyVisibility,
        aPropertyListStrings,
        new PrimaryItemsUpdater(this, aPropertyListStrings, aPropertyListVisibility),
        false
    );

    colorChooser = new OverlapColorField(this, aProperties, aColorRampExpr, null, null, 1);

    // use the basic predefined color maps
    colorChooser.setPresets(
        ColorRamps.listRamps(
            ColorRamp.RED,
            ColorRamp.GREEN,
            ColorRamp.BLUE,
            ColorRamp.ORANGE,
            ColorRamp.PURPLE,
            ColorRamp.PASTEL,
            ColorRamp.ACCENT,
            ColorRamp.DARK,
            ColorRamp.PAIRED,
            ColorRamp.JET,
            ColorRamp.NATURAL
        ));

    // The existing level format is wrapped rather than replaced, so this must follow the creation
    // of the color chooser.
    colorChooser.setLevelFormat(new InfinityAwareFormat(colorChooser.getLevelFormat()));

    if (aFilterPropertyKey != null) {
      // initialize the filtering elements

      filterPropertyCombo = new ChoiceComboBox(
          aProperties,
          aFilterPropertyKey,
          aFilterPropertyVisibility,
          aFilterPropertyListStrings,
          new SecondaryItemsUpdater(this, aFilterPropertyListStrings, aFilterPropertyListVisibility),
          false
      );

      filterRangeSlider = new PropertyRangeSlider(
          aProperties,
          aFilterRangeMinValue,
          aFilterRangeMaxValue,
          aFilterPropertyVisibility,
          null, // label min/max use auto-generated numbers : do not use the default JSlider labels
          null
      );
    } else {
      // Explicit nulls make a later call without a filter key drop filter controls created by an
      // earlier call.
      filterPropertyCombo = null;
      filterRangeSlider = null;
    }
  }

  /**
   * Adds internal listeners to widgets.
   */
  protected void addListeners() {
    // listener on the combobox property: used to load the appropriate colormap
    propertyCombo.addItemListener(new PropertyComboListener(this));

    // listener on the enabled state of the property combo
    propertyCombo.addPropertyChangeListener("enabled", new EnabledStateListener(this));

    // initAllControls must have run first; propertyCombo is dereferenced above without a null
    // check.
    if (hasFilterProperties()) {
      // listener on the combobox selected property: loads the appropriate range
      filterPropertyCombo.addItemListener(new ComboSelectionListener(this));

      // whenever the slider changes, save the range in memory
      filterRangeSlider.addChangeListener(aEvent -> updateFilterRange((String) filterPropertyCombo.getSelectedItem()));
    }
  }

  /**
   * Apply the current state of the color map editor to the selected color map
   */
  final void applyColorMap(String aPropertyName) {
    // apply selected color map
    if (colorsByProperty.containsKey(aPropertyName)) {
      // The editor's map is written to a scratch PropertyMap and read back into the stored
      // instance, so the editor's own map object is never stored.
      PropertyMap tempProperties = new PropertyMap();
      String saveColorMap = ""; // save as default

      // save current color map
      ColorMapCodec.writeColorMap(colorChooser.getColorMap(), saveColorMap, tempProperties);

      // copy it into the stored color map
      TLcdColorMap colorMap = colorsByProperty.get(aPropertyName).getKey();
      K levelSource = colorChooser.getLevelRange();
      ColorMapCodec.readColorMap(colorMap, saveColorMap, tempProperties);
      // A new aC is built from the two bounds instead of keeping the editor's K object.
      colorsByProperty.put(aPropertyName, new aZ<>(colorMap, new TLcdInterval(levelSource.getMin(), levelSource.getMax())));
    }
  }

  /**
   * Update the filter range after the user modified it.
   */
  final void updateFilterRange(String aPropertyName) {
    // Names without a holder, including a null selection, are ignored.
    if (filterRanges.containsKey(aPropertyName)) {
      RangeHolder range = filterRanges.get(aPropertyName);
      // currentRange takes the slider bounds and initialRange takes the thumb values;
      // applyFilterRange reads them back in that sense.
      range.currentRange = new TLcdInterval(filterRangeSlider.getMinimum(), filterRangeSlider.getMaximum());
      range.initialRange = new TLcdInterval(filterRangeSlider.getLowerValue(), filterRangeSlider.getUpperValue());
    }
  }

  /**
   * Restore the current color map after cancelling the changes
   */
  final void restoreColorMap(String aPropertyName) {
    // restore selected color map
    if (colorsByProperty.containsKey(aPropertyName)) {
      // This is applyColorMap in reverse: the stored map is copied into the editor's map, and the
      // stored level range is restored.
      PropertyMap tempProperties = new PropertyMap();
      String saveColorMap = ""; // save as default

      // save color map
      aZ<TLcdColorMap, K> entry = colorsByProperty.get(aPropertyName);
      ColorMapCodec.writeColorMap(entry.getKey(), saveColorMap, tempProperties);
      ColorMapCodec.readColorMap(colorChooser.getColorMap(), saveColorMap, tempProperties);
      colorChooser.setLevelRange(entry.getValue());
    }
  }

  /**
   * Restore the current range filter after cancelling the changes.
   */
  final void applyFilterRange(String aPropertyName) {
    if (filterRanges.containsKey(aPropertyName)) {
      RangeHolder range = filterRanges.get(aPropertyName);
      // The low value is the larger of the two low ends and the high value the smaller of the two
      // high ends. For example, bounds 0..100 with saved values -5..120 give 0..100.
      filterRangeSlider.getRangeModel().setRangeProperties(
          range.currentRange.getMin(),
          range.currentRange.getMax(),
          Math.max(range.initialRange.getMin(), range.currentRange.getMin()),
          Math.min(range.initialRange.getMax(), range.currentRange.getMax()),
          false
      );
    }
  }

  /**
   * Calculate the precision and position of the labels of the range editor
   */
  final void updateFilterSlider() {
    double min = filterRangeSlider.getRangeModel().getMinimum();
    double max = filterRangeSlider.getRangeModel().getMaximum();

    double diff = max - min;

    // determine optimum increment
    int increments = 3;
    // Three major and fifteen minor intervals span the range. For example, 0..90 gives major
    // spacing 30 and minor spacing 6.
    double increment = diff / increments;
    filterRangeSlider.setMajorTickSpacing(increment);

    // determine optimum sub-increment:
    int subIncrements = increments * 5;
    double subIncrement = diff / subIncrements;
    filterRangeSlider.setMinorTickSpacing(subIncrement);

    // turn on ticks
    filterRangeSlider.setPaintTicks(true);

    NumberFormat format = NumberFormat.getInstance();

    // Only the two end points are labelled. The keys are autoboxed doubles, formatted with the
    // default-locale NumberFormat.
    Hashtable labelTable = new Hashtable();
    labelTable.put(min, new JLabel(format.format(min)));
    labelTable.put(max, new JLabel(format.format(max)));
    filterRangeSlider.setLabelTable(labelTable);

    filterRangeSlider.setPaintLabels(true);
  }

  /**
   * Creates the panel with min/max properties.
   */
  protected com.luciad.gui.ILcdAction createFilterPanel() {
    if (!hasFilterProperties()) {
      // The dialog edits the filter slider, so a panel built without filter controls must not
      // create it.
      throw new RuntimeException("This method should not be called when the filtering properties are not defined");
    }

    String name = Language.getString("Min/Max");
    return new RangeDialogAction(this, name, name);
  }

  /**
   * Returns the first selected layer or the selected layer, or {@code null} if no layer is currently selected.
   */
  final StyleLayerBinding getSelectedLayer() {
    Object object = getObject();
    if (object != null) {
      if (object.getClass().isArray()) {
        // For an array only element 0 is used; canSetObject admits only one-element arrays.
        return (StyleLayerBinding) ((Object[]) object)[0];
      } else if (object instanceof StyleLayerBinding) {
        return (StyleLayerBinding) object;
      }
    }
    return null;
  }

  /**
   * Update the enabled state of the target object.
   */
  private void updateTargetEnabled(String aPropertyName, StyleLayerBinding aLayer) {
    // only enable if context matches the style layer

    if (aLayer != null) {
      ILspLayer layer = aLayer.getLayer();
      if (layer != null) {
        boolean contains = StyleValueCodec.hasNumericProperty(aPropertyName, layer.getModel());
        // The chooser is enabled only if the layer's model has the numeric property and the style
        // is enabled. With no layer or no binding, the enabled state is left as it was.
        colorChooser.setEnabled(contains && aLayer.getStyle().isEnabled());
      }
    }
  }

  /**
   * Update the control values to reflect the state of the model objects.
   */
  protected void refreshAll() {
    createEditor(propertyCombo);
    createEditor(colorChooser);

    // Filter editors exist only when filter controls were created.
    if (hasFilterProperties()) {
      createEditor(filterPropertyCombo);
      createEditor(filterRangeSlider);
    }
  }

}
