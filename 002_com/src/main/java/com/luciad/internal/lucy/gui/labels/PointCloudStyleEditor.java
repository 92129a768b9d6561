/*
 * Builds a Swing form that edits point cloud styling: the color or color map, icon shape, point
 * size, property-based filtering and eye-dome lighting. Each control binds to a property key. Each
 * control except the eye-dome toggle is registered with the base panel in refreshAll, which the
 * constructor calls after the controls exist and before the form is laid out. The size row is a
 * CardLayout panel holding two sliders, and the scaling-mode buttons switch which slider is shown,
 * so only one size control is visible at a time.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.ToolBarFactory;
import com.luciad.internal.lucy.gui.binding.ButtonSize;
import com.luciad.internal.lucy.gui.binding.ChoiceButtons;
import com.luciad.internal.lucy.gui.binding.ColorChooserButton;
import com.luciad.internal.lucy.gui.binding.DoubleSlider;
import com.luciad.internal.lucy.gui.binding.PropertyCheckBox;
import com.luciad.internal.lucy.gui.binding.PropertyEditor2;
import com.luciad.internal.lucy.gui.binding.PropertyRadioGroup;
import com.luciad.internal.lucy.gui.binding.PropertySlider;
import com.luciad.internal.lucy.gui.binding.SliderModelFactory;
import com.luciad.internal.lucy.style.codec.CodecMode;
import com.luciad.internal.lucy.style.codec.PointCloudStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.ILcdFunction;
import com.luciad.view.lightspeed.k.an;
import com.luciad.view.lightspeed.k.ao;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.text.MessageFormat;
import java.util.function.Function;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Property editor for a point cloud style.
 */
public final class PointCloudStyleEditor extends AbstractColorStylePanel {

  /**
   * Card names shared by cardPanel.add in initGUI and the two show methods; a name that matches no
   * added card makes CardLayout.show do nothing.
   */
  private static final String PIXEL_SIZE_CARD = "pixelSizeCard";
  private static final String WORLD_SIZE_CARD = "worldSizeCard";

  ChoiceButtons scalingModeSelector;
  private PropertyRadioGroup iconTypeSelector;
  private DoubleSlider pixelSizeSlider;
  private DoubleSlider worldSizeSlider;
  private PropertyCheckBox eyeDomeLightingToggle;
  private PropertySlider<Integer> eyeDomeWindowSlider;
  private DoubleSlider eyeDomeStrengthSlider;
  private ColorChooserButton eyeDomeColorChooser;

  /**
   * The layout and its panel are shared between the scaling-mode callback built in initControls
   * and initGUI, which installs the layout and adds the two size sliders as cards.
   */
  private final CardLayout cardLayout = new CardLayout();
  private final JPanel cardPanel = new JPanel();

  /**
   * Creates the codec handed to the superclass, set to PUBLIC_AND_PRIVATE_KEYS mode with prefixing
   * turned off.
   */
  public static PointCloudStyleCodec createSettings() {
    PointCloudStyleCodec style = new PointCloudStyleCodec();
    style.setKeyMode(CodecMode.PUBLIC_AND_PRIVATE_KEYS);
    style.setPrefixEnabled(false);
    return style;
  }


  /**
   * Order matters: refreshAll registers fields that initControls creates, and initGUI lays out
   * those same components, so neither can run before initControls.
   */
  public PointCloudStyleEditor(String aPrefix, ILcyLucyEnv aLucyEnv) {
    super(aPrefix, createSettings(), new String[]{
            "pointCloudStyle.colormap.internal.", "pointCloudStyle.colorMapDataProperty.internal",
            "pointCloudStyle.scalingMode", "pointCloudStyle.scalePixels.internal", "pointCloudStyle.scaleWorldSized.internal",
            "pointCloudStyle.visibilityDataProperty.internal", "pointCloudStyle.visibility.minRangeValue.internal", "pointCloudStyle.visibility.maxRangeValue.internal"
    }, aLucyEnv);
    initControls();
    refreshAll();
    initGUI();
    addListeners();
  }

  private void initControls() {
    // Gives the base class the keys for the color-map and visibility-filter settings; initGUI
    // later places the inherited controls propertyCombo, colorChooser, filterPropertyCombo and
    // filterRangeSlider.
    super.initAllControls(new PropertyMap(), "pointCloudStyle.colorMapDataProperty.internal", "pointCloudStyle.colormap.ui.enabled.internal",
        "pointCloudStyle.colorMapValidProperties.internal", "pointCloudStyle.colorMapValidProperties.displayNames.internal",
        "pointCloudStyle.colormap.internal.", "pointCloudStyle.visibilityDataProperty.internal",
        "pointCloudStyle.visibility.ui.enabled.internal", "pointCloudStyle.visibilityValidProperties.internal",
        "pointCloudStyle.visibilityValidProperties.displayNames.internal",
        "pointCloudStyle.visibility.minRangeValue.internal", "pointCloudStyle.visibility.maxRangeValue.internal");

    // The callback maps the chosen scaling-mode name to a card: WVD shows the pixel slider, WVE
    // the world slider, and any other value leaves the current card unchanged.
    scalingModeSelector = new ChoiceButtons(new PropertyMap(), "pointCloudStyle.scalingMode", "pointCloudStyle.scale.enabled.internal", ButtonSize.SMALL, aValue -> {
      if (ao.WVD.name().equals(aValue)) {
        showPixelSizeCard();
      } else if (ao.WVE.name().equals(aValue)) {
        showWorldSizeCard();
      }
    });
    // The selectable values are the two constant names, in this order; initGUI supplies the
    // display texts Fixed and Adaptive in the same order.
    scalingModeSelector.setSelectedObjects(new Object[]{ao.WVD.name(), ao.WVE.name()});

    iconTypeSelector = new PropertyRadioGroup(new PropertyMap(), "pointCloudStyle.iconType");

    // Pixel size runs from 1 to 30 with 12 as the default, and it shares the
    // pointCloudStyle.scale.enabled key with the scaling-mode buttons and the world-size slider.
    pixelSizeSlider = new DoubleSlider(new PropertyMap(), "pointCloudStyle.scalePixels.internal", 1.0, 30.0, 12.0, "pointCloudStyle.scale.enabled.internal");
    // End labels are built from one translated pattern, so the argument 1 gives "1 px" and 30
    // gives "30 px"; two more labels mark 10 and 20.
    pixelSizeSlider.setRangeLabels(MessageFormat.format(Language.getString("{0} px"), 1),
                                   MessageFormat.format(Language.getString("{0} px"), 30),
                                   1.0, 5.0, true);
    pixelSizeSlider.addLabel(MessageFormat.format(Language.getString("{0} px"), 10), 10.0);
    pixelSizeSlider.addLabel(MessageFormat.format(Language.getString("{0} px"), 20), 20.0);

    // World-sized scaling runs from 0.25 to 2.0 around a default of 1.0, with the ends labelled
    // Sparse and Dense instead of numbers.
    worldSizeSlider = new DoubleSlider(new PropertyMap(), "pointCloudStyle.scaleWorldSized.internal", 0.25, 2.0, 1.0, "pointCloudStyle.scale.enabled.internal");
    worldSizeSlider.setRangeLabels(Language.getString("Sparse"), Language.getString("Dense"), 0.1, 0.5, true);

    eyeDomeLightingToggle = createTextField("pointCloudStyle.eyeDomeLighting.enabled", null, false);
    // The window is an integer from 1 to 10 with default 1; it, the strength slider and the color
    // chooser are all enabled by pointCloudStyle.eyeDomeLighting.enabled, the key behind the
    // toggle above.
    eyeDomeWindowSlider = new PropertySlider<>(SliderModelFactory.intRangeModel(1, 10), new PropertyMap(), "pointCloudStyle.eyeDomeLighting.window", "pointCloudStyle.eyeDomeLighting.enabled", 1);
    eyeDomeWindowSlider.setRangeLabels(Language.getString("Min"), Language.getString("Max"), 1, 0, true);
    // Strength runs from 0 to 4 with default 1, and its ends are labelled Soft and Hard.
    eyeDomeStrengthSlider = new DoubleSlider(new PropertyMap(), "pointCloudStyle.eyeDomeLighting.strength", 0.0, 4.0, 1.0, "pointCloudStyle.eyeDomeLighting.enabled");
    eyeDomeStrengthSlider.setRangeLabels(Language.getString("Soft"), Language.getString("Hard"), 0.25, 1.0, false);
    eyeDomeColorChooser = new ColorChooserButton(lucyEnv, new PropertyMap(), "pointCloudStyle.eyeDomeLighting.color", "pointCloudStyle.eyeDomeLighting.enabled", Color.BLACK);
  }

  private void initGUI() {
    // Stacks the icon radio buttons vertically; the display names Square and Sphere follow the
    // same order as the two value names.
    iconTypeSelector.setLayout(new BoxLayout(iconTypeSelector, BoxLayout.Y_AXIS));
    iconTypeSelector.setSelectedObjects(new String[]{an.WVA.name(), an.WVB.name()});
    iconTypeSelector.setSelectedNames(new String[]{Language.getString("Square"), Language.getString("Sphere")});

    scalingModeSelector.setSelectedNames(new String[]{Language.getString("Fixed"), Language.getString("Adaptive")});

    cardPanel.setLayout(cardLayout);
    cardPanel.add(pixelSizeSlider.getComponent(), PIXEL_SIZE_CARD);
    cardPanel.add(worldSizeSlider.getComponent(), WORLD_SIZE_CARD);

    FormBuilder formBuilder = FormBuilder.create();

    // Prefixes four spaces so that labels under a section heading appear indented.
    Function<String, String> indenter = aInput -> "    " + aInput;

    JLabel contrastLabel = new JLabel(indenter.apply(Language.getString("Contrast")));
    JLabel colorLabel = new JLabel(indenter.apply(Language.getString("Color")));
    // The labels bound here are the same instances placed in the depth-perception rows below, so
    // the binding only affects what the user actually sees if those instances are reused.
    ComponentLabels.bindEnabledWithClick((Component) eyeDomeStrengthSlider, (Component) contrastLabel, (ILcdFunction) null);
    ComponentLabels.bindEnabledWithClick((Component) eyeDomeColorChooser, (Component) colorLabel, (ILcdFunction) null);

    // Three sections are built from top to bottom, and populate(this) adds the result to this
    // panel; cardPanel sits in its own row under the size buttons, so switching cards swaps only
    // that row's content.
    formBuilder
            .addLabel(Language.getString("Styling"))
            .row().add(new JLabel(indenter.apply(Language.getString("Color"))), propertyCombo.getComponent()).endRow()
            .row().addFullWidth(colorChooser.getComponent()).endRow()
            .row().add(new JLabel(indenter.apply(Language.getString("Icon"))), iconTypeSelector.getComponent()).endRow()
            .row().add(new JLabel(indenter.apply(Language.getString("Size"))), scalingModeSelector.getComponent()).endRow()
            .row().add(null, cardPanel).endRow()
            .addLabel(Language.getString("Filtering"))
            .row().add(new JLabel(indenter.apply(Language.getString("Property"))), filterPropertyCombo.getComponent()).endRow()
            .row().add(null, filterRangeSlider.getComponent()).endRow()
            .row().add(null, ToolBarFactory.createToolBar(createFilterPanel())).endRow()
            .addLabel(Language.getString("Depth perception"))
            .row().add(createLabel(eyeDomeLightingToggle, Language.getString("Enhance")), eyeDomeWindowSlider).endRow()
            .row().add(contrastLabel, eyeDomeStrengthSlider).endRow()
            .row().add(colorLabel, eyeDomeColorChooser).endRow()
            .populate(this);
  }

  private void showPixelSizeCard() {
    cardLayout.show(cardPanel, PIXEL_SIZE_CARD);
  }

  private void showWorldSizeCard() {
    cardLayout.show(cardPanel, WORLD_SIZE_CARD);
  }

  /**
   * Runs the base refresh, then registers this editor's own controls so the base panel also
   * handles them alongside the inherited ones.
   */
  @Override
  protected void refreshAll() {
    super.refreshAll();
    registerEditor(iconTypeSelector);
    registerEditor(scalingModeSelector);
    registerEditor((PropertyEditor2) pixelSizeSlider);
    registerEditor((PropertyEditor2) worldSizeSlider);
    registerEditor((PropertyEditor2) eyeDomeWindowSlider);
    registerEditor((PropertyEditor2) eyeDomeStrengthSlider);
    registerEditor(eyeDomeColorChooser);
  }
}
