/*
 * Builds a Swing form that edits a density line style through a codec set to public and private
 * keys and non-strict mode. Five editors bind by property key to one shared PropertyMap, and each
 * editor other than the checkbox takes the checkbox's key as its enabled key. Width is edited in a
 * CardLayout that holds a pixel combo and a world combo, and a DensityLineStyleListener on the
 * size-mode key flips between them. The constructor must create the controls before registering
 * and laying them out, and must build cardPanel before that listener is attached.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.style.codec.CodecMode;
import com.luciad.internal.lucy.style.codec.DensityLineStyleContextCodec;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.binding.ChoiceComboBox;
import com.luciad.internal.lucy.gui.binding.PropertyCheckBox;
import com.luciad.internal.lucy.gui.controls.PropertyEditor;
import com.luciad.internal.lucy.gui.binding.PropertyRadioGroup;
import com.luciad.internal.lucy.gui.binding.PropertySlider;
import com.luciad.internal.lucy.gui.binding.SliderModelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;

import java.awt.CardLayout;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel for editing a density line style.
 */
public class DensityLineStylePanel extends AbstractStylePanel {

  /**
   * The different line width values that are supported. These will be used to create the popup.
   */
  public static final int[] LINE_WIDTHS = new int[]{1, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000};

  /**
   * Card names in cardPanel; DensityLineStyleListener repeats these literals, so a rename here
   * must be mirrored there.
   */
  private static final String WORLD_SIZED_KEY = "worldSized";
  private static final String PIXEL_SIZED_KEY = "pixelSized";

  /**
   * Lucy environment, used here only to format world widths in the width combo's renderer.
   */
  private final ILcyLucyEnv units;

  PropertyCheckBox customizableToggle;
  ChoiceComboBox pixelWidthEditor;
  ChoiceComboBox worldWidthEditor;
  PropertyRadioGroup sizeModeEditor;
  PropertySlider<Double> hardnessSlider;

  /**
   * Package-private so DensityLineStyleListener can fetch its CardLayout; it stays null until
   * initGUI runs.
   */
  JPanel cardPanel;

  /**
   * Static because it is evaluated inside the super call, before any instance field of this panel
   * is set.
   */
  public static DensityLineStyleContextCodec createProperties() {
    DensityLineStyleContextCodec properties = new DensityLineStyleContextCodec();
    properties.setCodecMode(CodecMode.PUBLIC_AND_PRIVATE_KEYS);
    properties.setStrict(false);
    return properties;
  }

  /**
   * Creates a new density line style panel.
   *
   * @param title The title of the panel.
   * @param units The Lucy environment, used to format the world sized widths.
   */
  public DensityLineStylePanel(String title, ILcyLucyEnv units) {
    // The key array names the pixel width, size-mode and world width keys, the same keys the width
    // and mode editors bind to.
    super(title,
          createProperties(),
          new String[]{"densityLineStyle.pixelLineWidthAsInt.internal", "densityLineStyle.isWorldSized.internal", "densityLineStyle.worldLineWidthAsInt.internal"});
    this.units = units;
    // Order matters: registerControls needs the editors built, initGUI lays them out, and
    // addListeners relies on the cardPanel that initGUI creates.
    createControls();
    registerControls();
    initGUI();
    addListeners();
  }

  private void createControls() {
    PropertyMap properties = new PropertyMap();

    String enabled = "densityLineStyle.customizableStyle.enabled";
    // The checkbox writes the enabled key itself, with true as its default value.
    customizableToggle = new PropertyCheckBox(properties, enabled, true);
    sizeModeEditor = new PropertyRadioGroup(properties, "densityLineStyle.isWorldSized.internal", enabled);
    pixelWidthEditor = new ChoiceComboBox(properties, "densityLineStyle.pixelLineWidthAsInt.internal", enabled, true);
    worldWidthEditor = new ChoiceComboBox(properties, "densityLineStyle.worldLineWidthAsInt.internal", enabled, true);
    // Hardness spans 0.0 to 1.0 on a double slider and defaults to 1.0.
    hardnessSlider = new PropertySlider<Double>(SliderModelFactory.doubleRangeModel(0.0, 1.0), properties, "densityLineStyle.hardness", enabled, 1.0d);
  }

  private void initGUI() {
    // The pixel combo takes the line panel's default width range, while the world combo gets
    // LINE_WIDTHS in configureWidthEditor.
    LineStylePanel.configureWidthCombo(LineStylePanel.DEFAULT_RANGE, pixelWidthEditor);
    configureWidthEditor();
    configureSizeMode();
    configureHardnessSlider();

    FormBuilder builder = FormBuilder.create();
    JLabel widthLabel = new JLabel(Language.getString("Width"));
    JLabel hardnessLabel = new JLabel(Language.getString("Hardness"));

    CardLayout layout = new CardLayout();
    cardPanel = new JPanel(layout);
    cardPanel.add(pixelWidthEditor.getComponent(), PIXEL_SIZED_KEY);
    cardPanel.add(worldWidthEditor.getComponent(), WORLD_SIZED_KEY);

    //Default is worldSized
    layout.show(cardPanel, WORLD_SIZED_KEY);

    builder.row()
        .setFirstColumn(createLabeledPanel(customizableToggle, Language.getString("Line")), null)
        .setSecondColumn(widthLabel, cardPanel)
        .build();
    builder.row()
        .setSecondColumn(null, sizeModeEditor.getComponent())
        .build();
    builder.row()
        .setSecondColumn(hardnessLabel, hardnessSlider.getComponent())
        .build();

    // Both width combos bind to the same Width label because only one of them is visible at a
    // time.
    ComponentLabels.bindEnabledWithClick(pixelWidthEditor.getComponent(), widthLabel, null);
    ComponentLabels.bindEnabledWithClick(worldWidthEditor.getComponent(), widthLabel, null);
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

  private void configureWidthEditor() {
    worldWidthEditor.setIntegerChoices(LINE_WIDTHS);
    // The row count equals the 13 widths, so the popup lists all of them without scrolling.
    worldWidthEditor.setMaximumRowCount(LINE_WIDTHS.length);
    worldWidthEditor.setRenderer(new SizeCellRenderer(worldWidthEditor.getRenderer(), LINE_WIDTHS, units));
  }

  private void registerControls() {
    addEditor(customizableToggle);
    addEditor(pixelWidthEditor);
    addEditor(worldWidthEditor);
    addEditor(sizeModeEditor);
    addEditor((PropertyEditor) hardnessSlider);
  }

  private void addListeners() {
    DensityLineStyleListener densityLineStyleListener = new DensityLineStyleListener(this);
    // Only the size-mode key is watched, so other property changes never switch cards.
    sizeModeEditor.getProperties().addPropertyChangeListener("densityLineStyle.isWorldSized.internal", densityLineStyleListener);

  }
}
