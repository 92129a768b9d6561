/*
 * Builds a Swing form that edits a density point style through a codec set to public and private
 * keys and non-strict mode. Four editors bind by property key to one shared PropertyMap and all
 * take the same enabled key. Size is edited in a CardLayout that holds a pixel combo and a world
 * combo, and a DensityPointStyleListener on the size-mode key flips between them. Controls are
 * created, registered and laid out, and only then listened to, since the listener needs cardPanel.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.gui.IntegerSpinnerModel;
import com.luciad.internal.lucy.style.codec.CodecMode;
import com.luciad.internal.lucy.style.codec.DensityPointStyleContextCodec;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.binding.ChoiceComboBox;
import com.luciad.internal.lucy.gui.controls.PropertyEditor;
import com.luciad.internal.lucy.gui.binding.PropertyRadioGroup;
import com.luciad.internal.lucy.gui.binding.PropertySlider;
import com.luciad.internal.lucy.gui.binding.SliderModelFactory;
import com.luciad.internal.lucy.gui.style.editor.IconStyleEditor;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;

import java.awt.CardLayout;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel for editing a density point style.
 */
public class DensityPointStylePanel extends AbstractStylePanel {

  /**
   * Card names in cardPanel; DensityPointStyleListener repeats these literals, so both must change
   * together.
   */
  private static final String WORLD_SIZED_KEY = "worldSized";
  private static final String PIXEL_SIZED_KEY = "pixelSized";

  /**
   * Lucy environment, used here only to format world sizes in the size combo's renderer.
   */
  private final ILcyLucyEnv units;

  ChoiceComboBox pixelWidthEditor;
  ChoiceComboBox worldWidthEditor;
  PropertyRadioGroup sizeModeEditor;
  PropertySlider<Double> hardnessSlider;

  /**
   * Package-private so DensityPointStyleListener can fetch its CardLayout; it stays null until
   * initGUI runs.
   */
  JPanel cardPanel;

  /**
   * Static because it is evaluated inside the super call, before this panel's fields are set.
   */
  public static DensityPointStyleContextCodec createProperties() {
    DensityPointStyleContextCodec properties = new DensityPointStyleContextCodec();
    properties.setCodecMode(CodecMode.PUBLIC_AND_PRIVATE_KEYS);
    properties.setStrict(false);
    return properties;
  }

  /**
   * Creates a new density point style panel.
   *
   * @param title The title of the panel.
   * @param units The Lucy environment, used to format the world sized sizes.
   */

  public DensityPointStylePanel(String title, ILcyLucyEnv units) {
    // These are the same pixel, size-mode and world keys that the editors below bind to.
    super(title, createProperties(), new String[]{"densityPointStyle.pixelLineWidthAsInt.internal", "densityPointStyle.isWorldSized.internal", "densityPointStyle.worldLineWidthAsInt.internal"});
    this.units = units;
    // addListeners stays last because the listener reads cardPanel, which initGUI creates.
    createControls();
    registerControls();
    initGUI();
    addListeners();
  }

  private void createControls() {
    PropertyMap properties = new PropertyMap();
    String enabled = "densityPointStyle.customizableStyle.enabled";
    sizeModeEditor = new PropertyRadioGroup(properties, "densityPointStyle.isWorldSized.internal", enabled);
    pixelWidthEditor = new ChoiceComboBox(properties, "densityPointStyle.pixelLineWidthAsInt.internal", enabled, true);
    worldWidthEditor = new ChoiceComboBox(properties, "densityPointStyle.worldLineWidthAsInt.internal", enabled, true);
    // Hardness spans 0.0 to 1.0 and defaults to 1.0.
    hardnessSlider = new PropertySlider<Double>(SliderModelFactory.doubleRangeModel(0.0, 1.0), properties, "densityPointStyle.hardness", enabled, 1.0d);
  }

  private void initGUI() {
    // The pixel combo lists IconStyleEditor.SIZES, and the factory builds each entry's
    // IntegerSpinnerModel from that size with IconSizeSettings' control colors.
    IconSizeSettings.configureCombo(IconStyleEditor.SIZES,
                                    pixelWidthEditor,
                                    integer -> new IntegerSpinnerModel(1, integer, IconSizeSettings.controlTextColor, IconSizeSettings.controlShadowColor)
    );
    configureIconSizeEditor();
    configureSizeMode();
    configureHardnessSlider();

    FormBuilder builder = FormBuilder.create();
    JLabel sizeLabel = new JLabel(Language.getString("Size"));
    JLabel hardnessLabel = new JLabel(Language.getString("Hardness"));

    CardLayout layout = new CardLayout();
    cardPanel = new JPanel(layout);
    cardPanel.add(pixelWidthEditor.getComponent(), PIXEL_SIZED_KEY);
    cardPanel.add(worldWidthEditor.getComponent(), WORLD_SIZED_KEY);

    //Default is worldSized
    layout.show(cardPanel, WORLD_SIZED_KEY);

    // The first column holds only an Icon heading, and one Size label serves both cards.
    builder.row()
        .setFirstColumn(new JLabel(Language.getString("Icon")), null)
        .setSecondColumn(sizeLabel, cardPanel)
        .build();
    builder.row()
        .setSecondColumn(null, sizeModeEditor.getComponent())
        .build();
    builder.row()
        .setSecondColumn(hardnessLabel, hardnessSlider.getComponent())
        .build();

    // Both size combos bind to the same Size label because only one card shows at a time.
    ComponentLabels.bindEnabledWithClick(pixelWidthEditor.getComponent(), sizeLabel, null);
    ComponentLabels.bindEnabledWithClick(worldWidthEditor.getComponent(), sizeLabel, null);
    ComponentLabels.bindEnabledWithClick(hardnessSlider.getComponent(), hardnessLabel, null);
    builder.populate(this);
  }

  private void configureSizeMode() {
    sizeModeEditor.setLayout(new BoxLayout(sizeModeEditor, BoxLayout.Y_AXIS));
    // Index 2 pairs with Pixels and 1 with Distance in array order, which matches the listener's
    // test for 2.
    sizeModeEditor.setSelectedIndices(new int[]{2, 1});
    sizeModeEditor.setSelectedNames(
        new String[]{Language.getString("Pixels"), Language.getString("Distance")}
    );
  }

  private void configureHardnessSlider() {
    hardnessSlider.setPaintTicks(false);
    hardnessSlider.setPaintLabels(false);
  }

  private void configureIconSizeEditor() {
    worldWidthEditor.setIntegerChoices(IconStyleEditor.SIZE_STEPS);
    // The row count equals the number of size steps, so the popup shows every step without
    // scrolling.
    worldWidthEditor.setMaximumRowCount(IconStyleEditor.SIZE_STEPS.length);
    // The renderer labels each step with the environment's distance format and draws an icon sized
    // by the step's position in SIZE_STEPS.
    worldWidthEditor.setRenderer(new IconSizeCellRenderer(worldWidthEditor.getRenderer(), IconStyleEditor.SIZE_STEPS, units));
  }

  private void registerControls() {
    addEditor(pixelWidthEditor);
    addEditor(worldWidthEditor);
    addEditor(sizeModeEditor);
    addEditor((PropertyEditor) hardnessSlider);
  }

  private void addListeners() {
    DensityPointStyleListener densityPointStyleListener = new DensityPointStyleListener(this);
    // Only the size-mode key is watched, so other property changes never switch cards.
    sizeModeEditor.getProperties().addPropertyChangeListener("densityPointStyle.isWorldSized.internal", densityPointStyleListener);

  }
}
