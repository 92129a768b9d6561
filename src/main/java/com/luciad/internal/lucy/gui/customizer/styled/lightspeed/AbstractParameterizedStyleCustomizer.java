/*
 * Builds Swing editors for a Lightspeed customizable style: a color map driven by a numeric data
 * property and, optionally, a range slider that filters on another property. Two maps keyed by
 * property name hold the editor state for each property. When the selection in a combo box
 * changes, the editor state is saved for the deselected property and restored for the newly
 * selected one. Subclasses must call initColorMap or initColorMapAndFiltering first, then
 * addListeners and addEditors. setObject rebuilds both maps from the layer model's data type and
 * seeds the selected entries from what the editors currently show.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.datamodel.TLinNumericPropertyRange;
import com.luciad.internal.lucy.gui.properties.ColorMapPresets;
import com.luciad.internal.lucy.gui.properties.ColorMapPropertyWidget;
import com.luciad.internal.lucy.gui.properties.PropertyComboBox;
import com.luciad.internal.lucy.gui.properties.RangePropertySlider;
import com.luciad.internal.lucy.style.codec.ColorMapCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.CustomizableStyleContextCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.DataPropertyStyleCodec;
import com.luciad.internal.samples.lucy.e.DoubleFormat;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.internal.lucy.util.TLinValidatingTextField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Abstract customizer for a parameterized style.
 *
 * @see AbstractStyleCustomizer
 */
abstract class AbstractParameterizedStyleCustomizer extends AbstractStyleCustomizer {

  /**
   * Used to build value formats for data properties and to host the Min/Max dialog and its
   * validating text fields.
   */
  final ILcyLucyEnv fLucyEnv;

  /**
   * Chooses which data property drives the color map; it is created by initColorMapAndFiltering
   * and read by every listener, so it must exist before they run.
   */
  PropertyComboBox colorMapPropertyField;
  ColorMapPropertyWidget colorMapEditor;
  // color map as defined on the layer's data property and the visible interval as it shows in the color map editor
  private final Map<String, TLcdPair<TLcdColorMap, ILcdInterval>> colorMapsByProperty = new HashMap<>();
  //null when no filtering data property key is given.
  PropertyComboBox filteringPropertyField;
  /**
   * Its knob positions are the filter interval and its bounds are the displayed slider range; it
   * is null whenever filteringPropertyField is null.
   */
  RangePropertySlider filteringRangeSlider;
  // for each property, both the property range and the filter interval (as they are shown in the customizer)
  private final Map<String, VisibilityIntervals> visibilityIntervalsByProperty = new HashMap<>();

  /**
   * Passes a null prefix array to the full constructor.
   */
  protected AbstractParameterizedStyleCustomizer(String aName, CustomizableStyleContextCodec aCustomizableStyleContextCodec, ILcyLucyEnv aLucyEnv) {
    this(aName, aCustomizableStyleContextCodec, null, aLucyEnv);
  }

  protected AbstractParameterizedStyleCustomizer(String aName, CustomizableStyleContextCodec aCustomizableStyleContextCodec, String[] aIncludeAllPrefixes, ILcyLucyEnv aLucyEnv) {
    super(aName, aCustomizableStyleContextCodec, aIncludeAllPrefixes);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public boolean canSetObject(Object aObject) {
    // Besides what the superclass accepts, only single-element arrays pass, so getStyleContext can
    // take element 0 as the one context.
    if (super.canSetObject(aObject)) {
      //customizing mixed styles is not supported
      return aObject == null || !aObject.getClass().isArray() || ((Object[]) aObject).length == 1;
    }
    return false;
  }

  @Override
  public void setObject(Object aObject) {
    // The superclass stores the object first, because getStyleContext reads it back through
    // getObject.
    super.setObject(aObject);

    // Both maps are cleared even when no context, layer or data type is found, which leaves every
    // later save and restore a no-op.
    colorMapsByProperty.clear();
    visibilityIntervalsByProperty.clear();

    TLcyLspCustomizableStyleContext styleContext = getStyleContext();
    if (styleContext != null) {
      ILspLayer layer = styleContext.getLayer();
      if (layer != null) {
        ILcdModel model = layer.getModel();
        TLcdDataType dataType = DataPropertyStyleCodec.getModelDataType(model);
        if (dataType != null) {
          DataPropertyStyleCodec.getModelStylableProperties(model).stream()
              .filter(DataPropertyStyleCodec::isNumericProperty)
              .forEach(property -> {
                // Each numeric stylable property gets a default color map, and the map's level
                // interval serves as its initial visible interval.
                TLcdColorMap colorMap = DataPropertyStyleCodec.createDefaultColorMap(property);
                colorMapsByProperty.put(property.getName(), new TLcdPair<>(colorMap, colorMap.getLevelInterval()));
              });
          // The editor still shows the selected property's current map, so that map is copied into
          // its fresh entry; otherwise the next restore would replace it with the default.
          String selectedColorMapProperty = (String) colorMapPropertyField.getSelectedItem();
          saveColorMapState(selectedColorMapProperty);
          if (hasFilteringProperties()) {
            DataPropertyStyleCodec.getModelRangeProperties(model).forEach(property -> {
              // The full range of a property comes from its range annotation; propertyRange and
              // sliderRange both start at those bounds, e.g. 0..100 for an annotation of 0 to 100.
              TLinNumericPropertyRange rangeAnnotation = property.getAnnotation(TLinNumericPropertyRange.class);
              String selectedVisibilityProperty1 = (String) filteringPropertyField.getSelectedItem();
              TLcdInterval filteredRange = new TLcdInterval(rangeAnnotation.getMinimumValue(), rangeAnnotation.getMaximumValue());
              // For the property already selected, the initial filter is the slider's current
              // bounds rather than the annotation bounds.
              if (Objects.equals(property.getName(), selectedVisibilityProperty1)) {
                filteredRange = new TLcdInterval(filteringRangeSlider.getMinimum(), filteringRangeSlider.getMaximum());
              }
              VisibilityIntervals visibilityIntervals = new VisibilityIntervals(
                  new TLcdInterval(rangeAnnotation.getMinimumValue(), rangeAnnotation.getMaximumValue()),
                  new TLcdInterval(rangeAnnotation.getMinimumValue(), rangeAnnotation.getMaximumValue()),
                  filteredRange);
              if (Objects.equals(property.getName(), selectedVisibilityProperty1)) {
                // The new bounds are set with the adjusting flag raised, and the earlier flag is
                // put back in finally even if a setter throws.
                boolean valueIsAdjusting = filteringRangeSlider.getModel().getValueIsAdjusting();
                try {
                  filteringRangeSlider.getModel().setValueIsAdjusting(true);
                  filteringRangeSlider.getModel().setMinimum(rangeAnnotation.getMinimumValue());
                  filteringRangeSlider.getModel().setMaximum(rangeAnnotation.getMaximumValue());
                } finally {
                  filteringRangeSlider.getModel().setValueIsAdjusting(valueIsAdjusting);
                }
              }
              visibilityIntervalsByProperty.put(property.getName(), visibilityIntervals);
            });
            // Copies the slider's bounds and knob positions into the selected property's entry,
            // then recomputes ticks for the new bounds.
            String selectedVisibilityProperty = (String) filteringPropertyField.getSelectedItem();
            saveFilteredRange(selectedVisibilityProperty);
            updateSliderTicks();
          }
        }
      }
    }
  }

  private boolean hasFilteringProperties() {
    return filteringPropertyField != null && filteringRangeSlider != null;
  }

  /**
   * Passes null for all six filtering keys, so the filtering widgets stay null and
   * hasFilteringProperties returns false.
   */
  protected void initColorMap(ALcyProperties aProperties, String aColorMapDataPropertyKey, String aUIEnabledPropertyKey, String aAvailableColorMapDataPropertiesKey, String aAvailableColorMapDataPropertiesDisplayNamesKey, String aColorMapKey) {
    initColorMapAndFiltering(aProperties, aColorMapDataPropertyKey, aUIEnabledPropertyKey, aAvailableColorMapDataPropertiesKey, aAvailableColorMapDataPropertiesDisplayNamesKey, aColorMapKey, null, null, null, null, null, null);
  }

  /**
   * Must run before addListeners, setObject and addEditors, which all dereference the
   * created fields.
   */
  protected void initColorMapAndFiltering(ALcyProperties aProperties, String aColorMapDataPropertyKey, String aColorMapUIEnabledPropertyKey, String aAvailableColorMapDataPropertiesKey, String aAvailableColorMapDataPropertiesDisplayNamesKey, String aColorMapKey, String aFilteringDataPropertyKey, String aFilteringUIEnabledPropertyKey, String aAvailableFilteringDataPropertiesKey, String aAvailableFilteringDatPropertiesDisplayNamesKey, String aFilteredRangeMinimumValueKey, String aFilteredRangeMaximumValueKey) {
    // The callback casts its argument to a PropertyChangeEvent whose source must be the
    // ALcyProperties. It reloads the combo's values and display names from the two
    // available-properties keys, and uses empty arrays when a key is unset.
    colorMapPropertyField = new PropertyComboBox(aProperties, aColorMapDataPropertyKey, aColorMapUIEnabledPropertyKey, aAvailableColorMapDataPropertiesKey, new Consumer() {
      public void onPropertyChange(PropertyChangeEvent aPropertyChangeEvent) {
        ALcyProperties properties = (ALcyProperties) aPropertyChangeEvent.getSource();
        String[] names = properties.getStringArray(aAvailableColorMapDataPropertiesKey, new String[]{});
        String[] displayNames = properties.getStringArray(aAvailableColorMapDataPropertiesDisplayNamesKey, new String[]{});
        colorMapPropertyField.setValues(names);
        colorMapPropertyField.setStringValues(displayNames);
      }

      @Override
      public void accept(Object o) {
        onPropertyChange((PropertyChangeEvent) o);
      }
    }, false);
    // Returning null for action ID 4 removes that action from the editor; every other action comes
    // from the superclass.
    colorMapEditor = new ColorMapPropertyWidget(aProperties, aColorMapKey, null, null, 1) {
      @Override
      protected ILcdAction createAction(int aActionID) {
        if (aActionID == 4) {
          return null;
        }
        return super.createAction(aActionID);
      }
    };
    colorMapEditor.setPresetProducers(
        ColorMapPresets.toPairs(
            ColorMapPresets.Preset.RED,
            ColorMapPresets.Preset.GREEN,
            ColorMapPresets.Preset.BLUE,
            ColorMapPresets.Preset.ORANGE,
            ColorMapPresets.Preset.PURPLE,
            ColorMapPresets.Preset.PASTEL,
            ColorMapPresets.Preset.ACCENT,
            ColorMapPresets.Preset.DARK,
            ColorMapPresets.Preset.PAIRED,
            ColorMapPresets.Preset.JET,
            ColorMapPresets.Preset.NATURAL
        )
    );

    // Wraps the editor's current level format so that level bounds of plus or minus
    // Double.MAX_VALUE are shown as infinity.
    colorMapEditor.setLevelFormat(new InfinityAwareFormat(colorMapEditor.getLevelFormat()));

    if (aFilteringDataPropertyKey != null) {
      filteringPropertyField = new PropertyComboBox(aProperties, aFilteringDataPropertyKey, aFilteringUIEnabledPropertyKey, aAvailableFilteringDataPropertiesKey, new Consumer() {
        public void onPropertyChange(PropertyChangeEvent aPropertyChangeEvent) {
          ALcyProperties properties = (ALcyProperties) aPropertyChangeEvent.getSource();
          String[] names = properties.getStringArray(aAvailableFilteringDataPropertiesKey, new String[]{});
          String[] displayNames = properties.getStringArray(aAvailableFilteringDatPropertiesDisplayNamesKey, new String[]{});
          filteringPropertyField.setValues(names);
          filteringPropertyField.setStringValues(displayNames);
        }

        @Override
        public void accept(Object o) {
          onPropertyChange((PropertyChangeEvent) o);
        }
      }, false);

      // The knobs are bound to the minimum and maximum value keys, and the slider shares the
      // enabled key with the filtering combo box.
      filteringRangeSlider = new RangePropertySlider(aProperties, aFilteredRangeMinimumValueKey, aFilteredRangeMaximumValueKey, aFilteringUIEnabledPropertyKey, null, null);
    } else {
      filteringPropertyField = null;
      filteringRangeSlider = null;
    }
  }

  /**
   * Swing reports DESELECTED for the old item before SELECTED for the new one. Saving on the first
   * event and restoring on the second therefore moves the editor's state between map entries
   * without losing edits.
   */
  protected void addListeners() {
    colorMapPropertyField.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.DESELECTED) {
          String deselectedProperty = (String) e.getItem();
          if (colorMapsByProperty.containsKey(deselectedProperty)) {
            saveColorMapState(deselectedProperty);
          }
        } else if (e.getStateChange() == ItemEvent.SELECTED) {
          String selectedProperty = (String) colorMapPropertyField.getSelectedItem();
          // Defaults to the locale number format and switches to the property's own format only
          // when the context, layer, data type and property all resolve.
          Format format = new InfinityAwareFormat(NumberFormat.getInstance());
          TLcyLspCustomizableStyleContext context = getStyleContext();
          if (context != null) {
            ILspLayer layer = context.getLayer();
            if (layer != null) {
              ILcdModel model = layer.getModel();
              TLcdDataType dataType = DataPropertyStyleCodec.getModelDataType(model);
              if (dataType != null) {
                TLcdDataProperty property = dataType.getProperty(selectedProperty);
                if (property != null) {
                  format = new InfinityAwareFormat(DataPropertyStyleCodec.createFormat(property, fLucyEnv));
                }
              }
            }
          }
          // The stored map is restored before the format and the enabled state change, so both
          // apply to the restored map.
          restoreColorMap(selectedProperty);
          colorMapEditor.setLevelFormat(format);
          updateEnabledState(selectedProperty, context);
        }
      }
    });
    // Re-evaluates the editor's enabled state whenever the combo box is enabled or disabled.
    colorMapPropertyField.addPropertyChangeListener("enabled", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        updateEnabledState((String) colorMapPropertyField.getSelectedItem(), getStyleContext());
      }
    });
    if (hasFilteringProperties()) {
      filteringPropertyField.addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          if (e.getStateChange() == ItemEvent.DESELECTED) {
            String deselectedProperty = (String) e.getItem();
            if (visibilityIntervalsByProperty.containsKey(deselectedProperty)) {
              saveFilteredRange(deselectedProperty);
            }
          } else if (e.getStateChange() == ItemEvent.SELECTED) {
            String selectedProperty = (String) e.getItem();
            applyVisibilityIntervals(selectedProperty);
          }
          // Ticks are recomputed on both events, because applying a property's intervals may have
          // changed the slider bounds.
          updateSliderTicks();
        }
      });

      // Every slider change writes the bounds and knob positions back to the selected property's
      // entry, so that entry is already current before any switch.
      filteringRangeSlider.addChangeListener(e -> saveFilteredRange((String) filteringPropertyField.getSelectedItem()));
    }
  }

  /**
   * Encodes the editor's map into a fresh TLcyProperties with an empty prefix and decodes it into
   * the stored map object. The stored instance is updated and does not share the editor's map. The
   * visible interval is copied into a new TLcdInterval. Names not in the map, including null, are
   * ignored.
   */
  private void saveColorMapState(String aProperty) {
    if (colorMapsByProperty.containsKey(aProperty)) {
      TLcyProperties props = new TLcyProperties();
      String prefix = "";
      ColorMapCodec.encodeColorMap(colorMapEditor.getColorMap(), prefix, props);
      TLcdColorMap colorMap = colorMapsByProperty.get(aProperty).getKey();
      ILcdInterval customizerInterval = colorMapEditor.getVisibleInterval();
      ColorMapCodec.decodeColorMap(colorMap, prefix, props);
      colorMapsByProperty.put(aProperty, new TLcdPair<>(colorMap, new TLcdInterval(customizerInterval.getMin(), customizerInterval.getMax())));
    }
  }

  /**
   * Records the slider bounds as well as the knobs, so a range narrowed with Min/Max survives
   * switching to another property and back.
   */
  private void saveFilteredRange(String aProperty) {
    if (visibilityIntervalsByProperty.containsKey(aProperty)) {
      VisibilityIntervals interval = visibilityIntervalsByProperty.get(aProperty);
      interval.sliderRange = new TLcdInterval(filteringRangeSlider.getMinimum(), filteringRangeSlider.getMaximum());
      interval.filteredRange = new TLcdInterval(filteringRangeSlider.getRangeMinimum(), filteringRangeSlider.getRangeMaximum());
    }
  }

  /**
   * Mirrors saveColorMapState: the stored map is decoded into the editor's own map instance, then
   * the stored visible interval is applied.
   */
  private void restoreColorMap(String aSelectedProperty) {
    if (colorMapsByProperty.containsKey(aSelectedProperty)) {
      TLcyProperties props = new TLcyProperties();
      String prefix = "";
      TLcdPair<TLcdColorMap, ILcdInterval> pair = colorMapsByProperty.get(aSelectedProperty);
      ColorMapCodec.encodeColorMap(pair.getKey(), prefix, props);
      ColorMapCodec.decodeColorMap(colorMapEditor.getColorMap(), prefix, props);
      colorMapEditor.setVisibleInterval(pair.getValue());
    }
  }

  /**
   * Clamps the knobs into the slider range: with sliderRange 10..50 and filteredRange 0..80, the
   * knobs go to 10..50. Unknown names leave the slider untouched.
   */
  private void applyVisibilityIntervals(String aSelectedProperty) {
    if (visibilityIntervalsByProperty.containsKey(aSelectedProperty)) {
      VisibilityIntervals visibilityIntervals = visibilityIntervalsByProperty.get(aSelectedProperty);
      filteringRangeSlider.getModel().setProperties(
          visibilityIntervals.sliderRange.getMin(),
          visibilityIntervals.sliderRange.getMax(),
          Math.max(visibilityIntervals.filteredRange.getMin(), visibilityIntervals.sliderRange.getMin()),
          Math.min(visibilityIntervals.filteredRange.getMax(), visibilityIntervals.sliderRange.getMax()),
          false
      );
    }
  }

  /**
   * Uses three major and fifteen minor intervals, with labels only at the two ends; for bounds
   * 0..90 that gives major ticks every 30 and minor ticks every 6. Call it only when filtering is
   * configured.
   */
  private void updateSliderTicks() {
    // Range is based on the slider's range: this may be smaller than the property's range
    double min = filteringRangeSlider.getModel().getMinimum();
    double max = filteringRangeSlider.getModel().getMaximum();
    double range = max - min;

    filteringRangeSlider.setMajorTickSpacing(range / 3.0);
    filteringRangeSlider.setMinorTickSpacing(range / 15.0);
    filteringRangeSlider.setPaintTicks(true);

    NumberFormat numberFormat = NumberFormat.getInstance();
    Hashtable labelTable = new Hashtable();
    labelTable.put(min, new JLabel(numberFormat.format(min)));
    labelTable.put(max, new JLabel(numberFormat.format(max)));
    filteringRangeSlider.setLabelTable(labelTable);
    filteringRangeSlider.setPaintLabels(true);
  }

  /**
   * Throws unless filtering was configured, because the action reads the filtering slider and
   * combo box.
   */
  protected ILcdAction createFilterAction() {
    if (!hasFilteringProperties()) {
      throw new RuntimeException("This method should not be called when the filtering properties are not defined");
    }
    final String name = TLcyLang.getString("Min/Max");
    return new ALcdAction(name) {
      @Override
      public void actionPerformed(ActionEvent e) {
        JPanel panel = new JPanel();
        DoubleFormat doubleFormat = new DoubleFormat();

        // Both fields are prefilled with the slider's current bounds, not the knob positions.
        TLinValidatingTextField minimumField = new TLinValidatingTextField(
            doubleFormat,
            Double.valueOf(filteringRangeSlider.getMinimum()),
            fLucyEnv
        );

        TLinValidatingTextField maximumField = new TLinValidatingTextField(
            doubleFormat,
            Double.valueOf(filteringRangeSlider.getMaximum()),
            fLucyEnv
        );

        TLcyTwoColumnLayoutBuilder.newBuilder()
                                  .row()
                                  .columnOne(new JLabel(TLcyLang.getString("Minimum value")), minimumField)
                                  .build()
                                  .row()
                                  .columnOne(new JLabel(TLcyLang.getString("Maximum value")), maximumField)
                                  .build()
                                  .populate(panel);

        String okOption = TLcyLang.getString("OK");
        String resetToDefault = TLcyLang.getString(TLcyLang.getString("Reset to defaults"));

        // Index 0 is the reset option and index 1 is OK; any other return value leaves all state
        // unchanged.
        int selectedOption = TLinUserDialog.getSharedInstance(fLucyEnv).showModalDialog(
            AbstractParameterizedStyleCustomizer.this,
            panel,
            name,
            new String[]{resetToDefault, okOption},
            okOption);

        if (selectedOption == 0) {
          // Reset to defaults
          String property = (String) filteringPropertyField.getSelectedItem();
          VisibilityIntervals visibilityIntervals = visibilityIntervalsByProperty.get(property);
          if (visibilityIntervals != null) {
            visibilityIntervals.sliderRange = new TLcdInterval(visibilityIntervals.propertyRange.getMin(), visibilityIntervals.propertyRange.getMax());
            applyVisibilityIntervals(property);
            updateSliderTicks();
          }
        } else if (selectedOption == 1) {
          // OK Clicked
          String property = (String) filteringPropertyField.getSelectedItem();
          VisibilityIntervals visibilityIntervals = visibilityIntervalsByProperty.get(property);
          if (visibilityIntervals != null) {
            Double minUserValue = (Double) minimumField.getValue();
            Double maxUserValue = (Double) maximumField.getValue();
            // If a text field has no value, revert to the property's minimum or maximum
            if (minUserValue == null) {
              minUserValue = visibilityIntervals.propertyRange.getMin();
            }
            if (maxUserValue == null) {
              maxUserValue = visibilityIntervals.propertyRange.getMax();
            }
            // Swapped or out-of-range input is repaired: entering 80 and 20 with a property range
            // of 0..100 gives a slider range of 20..80, while -5 and 200 give 0..100.
            double min = Math.min(minUserValue.doubleValue(), maxUserValue.doubleValue());
            double max = Math.max(minUserValue.doubleValue(), maxUserValue.doubleValue());
            visibilityIntervals.sliderRange = new TLcdInterval(Math.max(min, visibilityIntervals.propertyRange.getMin()), Math.min(max, visibilityIntervals.propertyRange.getMax()));
            applyVisibilityIntervals(property);
            updateSliderTicks();
          }
        }
      }
    };
  }

  /**
   * Returns the first element for an array, which canSetObject limits to one element; it returns
   * the object itself if it is a context, and null otherwise.
   */
  private TLcyLspCustomizableStyleContext getStyleContext() {
    Object object = getObject();
    if (object != null) {
      if (object.getClass().isArray()) {
        return (TLcyLspCustomizableStyleContext) ((Object[]) object)[0];
      } else if (object instanceof TLcyLspCustomizableStyleContext) {
        return (TLcyLspCustomizableStyleContext) object;
      }
    }
    return null;
  }

  /**
   * The editor is enabled only when the model supports the property name and the context's style
   * is enabled; without a context or layer nothing changes.
   */
  private void updateEnabledState(String aDataPropertyName, TLcyLspCustomizableStyleContext aContext) {
    if (aContext != null) {
      ILspLayer layer = aContext.getLayer();
      if (layer != null) {
        colorMapEditor.setEnabled(DataPropertyStyleCodec.isSupportedPropertyName(aDataPropertyName, layer.getModel()) && aContext.getStyle().isEnabled());
      }
    }
  }

  /**
   * Adds the color map widgets first and the filtering widgets after them, only when both
   * filtering widgets exist.
   */
  protected void addEditors() {
    addWidget(colorMapPropertyField);
    addWidget(colorMapEditor);
    if (hasFilteringProperties()) {
      addWidget(filteringPropertyField);
      addWidget(filteringRangeSlider);
    }
  }

  /**
   * Displays plus and minus {@code Double.MAX_VALUE} as the infinity symbol.
   */
  private static class InfinityAwareFormat extends Format {

    /**
     * Handles every value other than the two infinity bounds, and all parsing.
     */
    private final Format delegate;

    private InfinityAwareFormat(Format aDelegate) {
      delegate = aDelegate;
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
      // Only Double arguments are accepted. Only an exact match with plus or minus MAX_VALUE
      // prints the symbol, so 1e308 still goes to the delegate.
      if (Double.MAX_VALUE == (Double) obj) {
        toAppendTo.append("\u221e");
        return toAppendTo;
      } else if (-Double.MAX_VALUE == (Double) obj) {
        toAppendTo.append("-\u221e");
        return toAppendTo;
      } else {
        return delegate.format(obj, toAppendTo, pos);
      }
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
      return delegate.parseObject(source, pos);
    }
  }

  /**
   * Keeps track of the visibility controls' state for a data property.
   */
  private static final class VisibilityIntervals {
    // the full range of the property
    public TLcdInterval propertyRange;
    // as displayed on the slider
    public TLcdInterval sliderRange;
    // the range the slider knobs are set to
    public TLcdInterval filteredRange;

    /**
     * sliderRange and filteredRange are reassigned later by saveFilteredRange and the Min/Max
     * action; propertyRange stays fixed once set.
     */
    public VisibilityIntervals(TLcdInterval aPropertyRange, TLcdInterval aSliderRange, TLcdInterval aFilteredRange) {
      propertyRange = aPropertyRange;
      sliderRange = aSliderRange;
      filteredRange = aFilteredRange;
    }
  }
}
