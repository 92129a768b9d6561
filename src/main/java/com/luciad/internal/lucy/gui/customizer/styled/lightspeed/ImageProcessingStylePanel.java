/*
 * Lets the user pick one of three image processing modes: a preset operator, a red/green/blue band
 * selection, or a single greyscale band. Each mode is a radio button bound to a boolean property,
 * and that property is also the enabling key of the mode's combo boxes. Every widget shares one
 * property set, and the base class works with the keys under the "imageProcessingStyle." prefix.
 * The constructor creates the widgets, registers them with the base class, lays them out and only
 * then attaches listeners. The combo option lists are rebuilt by consumers that read the option
 * property named in the event they receive. The preset row is hidden whenever there are no
 * presets.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.properties.PropertyComboBox;
import com.luciad.internal.lucy.gui.properties.PropertyRadioButton;
import com.luciad.internal.lucy.imaging.operator.PresetImageOperatorSettings;
import com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.ImageProcessingStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * {@link AbstractStyleCustomizer Style customizer} that allows to choose the image processing mode:
 * a preset, a color band selection or a greyscale band selection.
 */
public class ImageProcessingStylePanel extends AbstractStyleCustomizer {

  /**
   * Used to look up the available preset operator settings as services.
   */
  private final ILcyLucyEnv fLucyEnv;

  PropertyRadioButton presetRadio;
  PropertyComboBox presetCombo;
  private PropertyRadioButton colorRadio;
  private PropertyRadioButton greyscaleRadio;
  PropertyComboBox greyBandCombo;
  PropertyComboBox redBandCombo;
  PropertyComboBox greenBandCombo;
  PropertyComboBox blueBandCombo;

  /**
   * Configured the same way as the codecs of the other style panels: public and private keys,
   * without the full prefix.
   */
  private static ImageProcessingStyleCodec createCodec(ILcyLucyEnv aLucyEnv) {
    ImageProcessingStyleCodec codec = new ImageProcessingStyleCodec(aLucyEnv);
    codec.setKeyMode(AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    codec.setUseFullPrefix(false);
    return codec;
  }

  public ImageProcessingStylePanel(String aName, ILcyLucyEnv aLucyEnv) {
    super(aName, createCodec(aLucyEnv), new String[]{"imageProcessingStyle."}, false);
    fLucyEnv = aLucyEnv;
    initProperties();
    bindProperties();
    initGUI();
    addListeners();
  }

  private void initProperties() {
    // One property set is shared, so a combo's enabling key refers to the same value its mode
    // radio writes.
    TLcyProperties props = new TLcyProperties();
    presetRadio = new PropertyRadioButton(props, "imageProcessingStyle.mode.preset.internal",
                                          null, false, false);
    // Arguments, in order: the selected preset key, the enabling key (preset mode) and the key
    // holding the list of supported preset names.
    presetCombo = new PropertyComboBox(
            props,
            "imageProcessingStyle.presetOperator.name",
            "imageProcessingStyle.mode.preset.internal",
            "imageProcessingStyle.presetOperator.supportedPresets.internal",
            new Consumer() {

              public void updateSupportedPresets(PropertyChangeEvent event) {
                // An absent list property gives an empty array, so no presets are offered.
                String[] presets = ((ALcyProperties) event.getSource()).getStringArray(event.getPropertyName(), new String[0]);
                PresetImageOperatorSettings[] settings = new PresetImageOperatorSettings[presets.length];
                for (int i = 0; i < presets.length; i++) {
                  String presetName = presets[i];
                  // Each name is resolved against the preset settings services, and the first with
                  // an equal name wins. The settings array keeps the order of the names, so index
                  // i of values, labels and tooltips describes the same preset.
                  settings[i] = fLucyEnv.getServices(PresetImageOperatorSettings.class)
                          .stream()
                          .filter((setting) -> setting.getName().equals(presetName))
                          .findFirst()
                          .orElse(null);
                }
                presetCombo.setValues(presets);
                presetCombo.setLabelsAndTooltips(
                        Arrays.stream(settings)
                                .map(PresetImageOperatorSettings::getDisplayName)
                                .collect(Collectors.toList()).toArray(new String[0]),
                        Arrays.stream(settings)
                                .map(PresetImageOperatorSettings::getToolTip)
                                .collect(Collectors.toList()).toArray(new String[0]));
              }

              @Override
              public void accept(Object o) {
                updateSupportedPresets((PropertyChangeEvent) o);
              }
            },
            false
    );
    colorRadio = new PropertyRadioButton(props, "imageProcessingStyle.mode.rgb.internal", null, false, false);
    greyscaleRadio = new PropertyRadioButton(props, "imageProcessingStyle.mode.greyscale.internal", null, false, false);
    // The grey combo and the three RGB combos all read the same band-count key, so one band-count
    // change refreshes all four lists.
    greyBandCombo = new PropertyComboBox(
            props,
            "imageProcessingStyle.bandSelectionOperator.greyBand.internal",
            "imageProcessingStyle.mode.greyscale.internal",
            "imageProcessingStyle.bandSelectionOperator.numberOfBands.internal",
            createBandUpdater(() -> greyBandCombo),
            true
    );
    redBandCombo = new PropertyComboBox(
            props,
            "imageProcessingStyle.bandSelectionOperator.redBand.internal",
            "imageProcessingStyle.mode.rgb.internal",
            "imageProcessingStyle.bandSelectionOperator.numberOfBands.internal",
            createBandUpdater(() -> redBandCombo),
            true
    );
    greenBandCombo = new PropertyComboBox(
            props,
            "imageProcessingStyle.bandSelectionOperator.greenBand.internal",
            "imageProcessingStyle.mode.rgb.internal",
            "imageProcessingStyle.bandSelectionOperator.numberOfBands.internal",
            createBandUpdater(() -> greenBandCombo),
            true
    );
    blueBandCombo = new PropertyComboBox(
            props,
            "imageProcessingStyle.bandSelectionOperator.blueBand.internal",
            "imageProcessingStyle.mode.rgb.internal",
            "imageProcessingStyle.bandSelectionOperator.numberOfBands.internal",
            createBandUpdater(() -> blueBandCombo),
            true
    );
  }

  /**
   * A Supplier is used because the combo being built is not yet assigned to its field when this
   * consumer is created; the field is read only when an event arrives.
   */
  private static Consumer<PropertyChangeEvent> createBandUpdater(Supplier<PropertyComboBox> combo) {
    return new Consumer() {
      public void updateBandLists(PropertyChangeEvent aEvent) {
        // Values are zero-based and labels one-based: 3 bands gives values [0, 1, 2] and labels
        // "Band 1" to "Band 3". A missing count defaults to 1, and a count of 0 gives empty lists.
        int numberOfBands = ((ALcyProperties) aEvent.getSource()).getInt(aEvent.getPropertyName(), 1);
        int[] values = new int[numberOfBands];
        String[] labels = new String[numberOfBands];
        for (int i = 0; i < numberOfBands; i++) {
          values[i] = i;
          labels[i] = MessageFormat.format(TLcyLang.getString("Band {0}"), i + 1);
        }
        combo.get().initializeValues(values);
        combo.get().setStringValues(labels);
      }

      @Override
      public void accept(Object o) {
        updateBandLists((PropertyChangeEvent) o);
      }
    };
  }

  private void bindProperties() {
    addWidget(presetRadio);
    addWidget(presetCombo);
    addWidget(colorRadio);
    addWidget(redBandCombo);
    addWidget(greenBandCombo);
    addWidget(blueBandCombo);
    addWidget(greyscaleRadio);
    addWidget(greyBandCombo);
  }

  private void initGUI() {
    // The group keeps at most one of the three mode radios selected at a time.
    ButtonGroup radioButtons = new ButtonGroup();
    radioButtons.add(presetRadio);
    radioButtons.add(colorRadio);
    radioButtons.add(greyscaleRadio);
    // Columns hold the radios, a 20 pixel gap and the editors. Rows 1, 3 and 5 hold the modes,
    // with 2dlu spacer rows between them.
    FormLayout layout = new FormLayout("left:pref, 20px, left:pref", "pref, 2dlu, pref, 2dlu, pref");
    CellConstraints cc = new CellConstraints();

    setLayout(layout);

    presetRadio.setText(TLcyLang.getString("Preset"));
    colorRadio.setText(TLcyLang.getString("Color"));
    greyscaleRadio.setText(TLcyLang.getString("Greyscale"));

    JPanel rgbPanel = new JPanel();
    rgbPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    JLabel redLabel = new JLabel(TLcyLang.getString("Red"));
    JLabel greenLabel = new JLabel(TLcyLang.getString("Green"));
    JLabel blueLabel = new JLabel(TLcyLang.getString("Blue"));
    rgbPanel.add(redLabel);
    rgbPanel.add(redBandCombo.getComponent());
    rgbPanel.add(Box.createHorizontalStrut(10));
    rgbPanel.add(greenLabel);
    rgbPanel.add(greenBandCombo.getComponent());
    rgbPanel.add(Box.createHorizontalStrut(10));
    rgbPanel.add(blueLabel);
    rgbPanel.add(blueBandCombo.getComponent());

    add(presetRadio, cc.xy(1, 1));
    add(presetCombo.getComponent(), cc.xy(3, 1));
    add(colorRadio, cc.xy(1, 3));
    add(rgbPanel, cc.xy(3, 3));
    add(greyscaleRadio, cc.xy(1, 5));
    add(greyBandCombo.getComponent(), cc.xy(3, 5));

    // The enabled state of the combos matches the radio selection at construction time.
    presetCombo.setEnabled(presetRadio.isSelected());
    redBandCombo.setEnabled(colorRadio.isSelected());
    greenBandCombo.setEnabled(colorRadio.isSelected());
    blueBandCombo.setEnabled(colorRadio.isSelected());
    greyBandCombo.setEnabled(greyscaleRadio.isSelected());

    ALinGUIUtil.coupleLabelToComponent(redBandCombo.getComponent(), redLabel, null);
    ALinGUIUtil.coupleLabelToComponent(greenBandCombo.getComponent(), greenLabel, null);
    ALinGUIUtil.coupleLabelToComponent(blueBandCombo.getComponent(), blueLabel, null);

    // Runs here once because the preset combo may already be empty before the list listener is
    // attached.
    updateVisibility();
  }


  private void addListeners() {
    presetCombo.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // Deselection events are ignored. The tooltip is left unchanged when no preset setting has
        // the selected name.
        if(e.getStateChange() == ItemEvent.SELECTED){
          String presetName = (String) e.getItem();
          fLucyEnv.getServices(PresetImageOperatorSettings.class).stream()
                  .filter((setting) -> setting.getName().equals(presetName))
                  .map(PresetImageOperatorSettings::getToolTip)
                  .findFirst()
                  .ifPresent(tooltip -> presetCombo.setToolTipText(tooltip));
        }
      }
    });
    // Any change to the preset list re-evaluates whether the preset row is shown.
    presetCombo.getModel().addListDataListener(new ListDataListener() {
      @Override
      public void intervalAdded(ListDataEvent e) {
        updateVisibility();
      }

      @Override
      public void intervalRemoved(ListDataEvent e) {
        updateVisibility();
      }

      @Override
      public void contentsChanged(ListDataEvent e) {
        updateVisibility();
      }
    });
  }

  private void updateVisibility() {
    boolean available = presetCombo.getItemCount() > 0;
    presetCombo.setVisible(available);
    presetRadio.setVisible(available);
    // Selecting the color mode ensures a hidden preset radio is never the selected mode.
    if (!available && presetRadio.isSelected()) {
      colorRadio.setSelected(true);
    }
  }

}
