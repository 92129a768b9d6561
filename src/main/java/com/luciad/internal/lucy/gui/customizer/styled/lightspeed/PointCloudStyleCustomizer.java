/*
 * Builds the Swing editor panel for a Lightspeed point cloud style: colour map and filtering
 * controls set up through the superclass, an icon type choice, and a scaling mode choice that
 * swaps between a pixel size slider and a world size slider. The constructor hands a freshly
 * configured codec and a list of style keys to the superclass. It then creates the controls,
 * registers them as editors, lays them out and adds listeners. Both size sliders sit as cards in
 * one panel, and the scaling mode callback picks which card is shown, so the visible slider
 * follows the selected mode.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.internal.lucy.gui.ToolBarUtil;
import com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.PointCloudStyleCodec;
import com.luciad.internal.lucy.gui.properties.DoublePropertySlider;
import com.luciad.internal.lucy.gui.properties.PropertyEditor2;
import com.luciad.internal.lucy.gui.properties.PropertyRadioButtons;
import com.luciad.internal.lucy.gui.properties.ScalingModeBox;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.lightspeed.style.TLspPointCloudStyle;

import java.awt.CardLayout;
import java.text.MessageFormat;
import java.util.function.Function;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class PointCloudStyleCustomizer extends AbstractParameterizedStyleCustomizer {

  /**
   * Holds the selected scaling mode as a ScalingMode constant name string; its change callback,
   * not the layout, decides which size card is visible.
   */
  PropertyRadioButtons scalingModeSelector;
  ScalingModeBox iconTypeSelector;
  DoublePropertySlider pixelSizeSlider;
  DoublePropertySlider worldSizeSlider;
  /**
   * Card layout for sizePanel, which holds the pixel size and world size slider components under
   * the two card names below; only one card is visible at a time.
   */
  private final CardLayout sizeCardLayout = new CardLayout();
  private final JPanel sizePanel = new JPanel();
  private static final String pixelSizeCardName = "pixelSizeCard";
  private static final String worldSizeCardName = "worldSizeCard";

  /**
   * Returns a new codec on each call, set to handle both public and private keys and to write keys
   * without the full prefix; being static lets the constructor call it inside the super call.
   */
  public static PointCloudStyleCodec createCodec() {
    PointCloudStyleCodec codec = new PointCloudStyleCodec();
    codec.setKeyMode(AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    codec.setUseFullPrefix(false);
    return codec;
  }

  public PointCloudStyleCustomizer(String aName, ILcyLucyEnv aLucyEnv) {
    super(aName,
          createCodec(),
          new String[]{"pointCloudStyle.colormap.internal.",

                       "pointCloudStyle.colorMapDataProperty.internal",

                       "pointCloudStyle.scalingMode",
                       "pointCloudStyle.scalePixels.internal",
                       "pointCloudStyle.scaleWorldSized.internal",

                       "pointCloudStyle.visibilityDataProperty.internal",
                       "pointCloudStyle.visibility.minRangeValue.internal",
                       "pointCloudStyle.visibility.maxRangeValue.internal"},
          aLucyEnv);
    // Order matters: addEditors and initGUI both read the controls built by createControls,
    // and those would still be null if it ran later.
    createControls();
    addEditors();
    initGUI();
    addListeners();
  }

  private void createControls() {
    // Only the colour map and filtering setup receives this properties object; every other control
    // below gets its own fresh TLcyProperties.
    TLcyProperties properties = new TLcyProperties();

    super.initColorMapAndFiltering(properties,
                                   "pointCloudStyle.colorMapDataProperty.internal",
                                   "pointCloudStyle.colormap.ui.enabled.internal",
                                   "pointCloudStyle.colorMapValidProperties.internal",
                                   "pointCloudStyle.colorMapValidProperties.displayNames.internal",
                                   "pointCloudStyle.colormap.internal.",
                                   "pointCloudStyle.visibilityDataProperty.internal",
                                   "pointCloudStyle.visibility.ui.enabled.internal",
                                   "pointCloudStyle.visibilityValidProperties.internal",
                                   "pointCloudStyle.visibilityValidProperties.displayNames.internal",
                                   "pointCloudStyle.visibility.minRangeValue.internal",
                                   "pointCloudStyle.visibility.maxRangeValue.internal");

    // The same enabled key string is also given to both size sliders, so the mode choice and the
    // sliders read their enabled state from one property name.
    scalingModeSelector = new PropertyRadioButtons(
        new TLcyProperties(),
        "pointCloudStyle.scalingMode",
        "pointCloudStyle.scale.enabled.internal",
        PropertyRadioButtons.FontSize.SMALL,
        aSelectedValue -> {
          // Matching is by enum constant name because the radio values are strings; a value that
          // is neither name, such as null, leaves the current card in place.
          if (TLspPointCloudStyle.ScalingMode.PIXEL_SIZE.name().equals(aSelectedValue)) {
            showPixelSizeCard();
          } else if (TLspPointCloudStyle.ScalingMode.ADAPTIVE_WORLD_SIZE.name().equals(aSelectedValue)) {
            showWorldSizeCard();
          }
        });
    // The radio values are the two mode names, pixel size first and adaptive world size second,
    // which matches the order of the Fixed and Adaptive labels set in initGUI.
    scalingModeSelector.setValues(new Object[]{TLspPointCloudStyle.ScalingMode.PIXEL_SIZE.name(), TLspPointCloudStyle.ScalingMode.ADAPTIVE_WORLD_SIZE.name()});
    iconTypeSelector = new ScalingModeBox(new TLcyProperties(), "pointCloudStyle.iconType");

    // Pixel size runs from 1 to 30 with 12 as the default.
    pixelSizeSlider = new DoublePropertySlider(
        new TLcyProperties(),
        "pointCloudStyle.scalePixels.internal",
        1.0,
        30.0,
        12.0,
        "pointCloudStyle.scale.enabled.internal");

    // End labels read 1 px and 30 px, with extra labels at 10 and 20 added next; the unit text
    // goes through TLcyLang before MessageFormat fills in the number, so a translation keeps the
    // placeholder.
    pixelSizeSlider.setTickLabels(MessageFormat.format(TLcyLang.getString("{0} px"), 1),
                                  MessageFormat.format(TLcyLang.getString("{0} px"), 30),
                                  1.0,
                                  5.0,
                                  true);
    pixelSizeSlider.addTickLabel(MessageFormat.format(TLcyLang.getString("{0} px"), 10), 10.0);
    pixelSizeSlider.addTickLabel(MessageFormat.format(TLcyLang.getString("{0} px"), 20), 20.0);


    // World size runs from 0.25 to 2.0 with default 1.0, and its ends are labelled Sparse and
    // Dense instead of with numbers.
    worldSizeSlider = new DoublePropertySlider(
        new TLcyProperties(),
        "pointCloudStyle.scaleWorldSized.internal",
        0.25,
        2.0,
        1.0,
        "pointCloudStyle.scale.enabled.internal");

    worldSizeSlider.setTickLabels(TLcyLang.getString("Sparse"),
                                    TLcyLang.getString("Dense"),
                                    0.1,
                                    0.5,
                                    true);
  }


  private void initGUI() {

    iconTypeSelector.setLayout(new BoxLayout(iconTypeSelector, BoxLayout.Y_AXIS));
    iconTypeSelector.setValues(new String[]{TLspPointCloudStyle.IconType.SQUARE.name(), TLspPointCloudStyle.IconType.SPHERE.name()});
    iconTypeSelector.setStringValues(new String[]{TLcyLang.getString("Square"), TLcyLang.getString("Sphere")});

    scalingModeSelector.setLabelsAndTooltips(new String[]{TLcyLang.getString("Fixed"), TLcyLang.getString("Adaptive")}, null);

    // CardLayout shows the first card added until told otherwise, so the pixel size slider is
    // visible until the scaling mode callback picks the world size card.
    sizePanel.setLayout(sizeCardLayout);
    sizePanel.add(pixelSizeSlider.getComponent(), pixelSizeCardName);
    sizePanel.add(worldSizeSlider.getComponent(), worldSizeCardName);

    TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();
    // Prefixes four spaces so row labels are indented under their titled separators.
    Function<String, String> addLeftSpacing = aS -> "    " + aS;
    builder
        .addTitledSeparator(TLcyLang.getString("Styling")).row()
        .columnOne(new JLabel(addLeftSpacing.apply(TLcyLang.getString("Color"))), colorMapPropertyField.getComponent())
        .build()
        .row()
        .spanBothColumns(colorMapEditor.getComponent())
        .build()
        .row()
        .columnOne(new JLabel(addLeftSpacing.apply(TLcyLang.getString("Icon"))), iconTypeSelector.getComponent())
        .build()
        .row()
        .columnOne(new JLabel(addLeftSpacing.apply(TLcyLang.getString("Size"))), scalingModeSelector.getComponent())
        .build()
        .row()
        .columnOne(null, sizePanel)
        .build()
        //filtering
        .addTitledSeparator(TLcyLang.getString("Filtering")).row()
        .columnOne(new JLabel(addLeftSpacing.apply(TLcyLang.getString("Property"))), filteringPropertyField.getComponent())
        .build()
        .row()
        .columnOne(null, filteringRangeSlider.getComponent())
        .build()
        .row()
        .columnOne(null, ToolBarUtil.createActionToolBar(createFilterAction()))
        .build()
        .populate(this);
  }

  private void showPixelSizeCard() {
    sizeCardLayout.show(sizePanel, pixelSizeCardName);
  }

  private void showWorldSizeCard() {
    sizeCardLayout.show(sizePanel, worldSizeCardName);
  }

  @Override
  protected void addEditors() {
    // The superclass editors are registered first, then the icon type, scaling mode and both size
    // controls built in createControls.
    super.addEditors();
    addWidget(iconTypeSelector);
    addWidget(scalingModeSelector);
    // The cast makes addWidget receive the slider as a PropertyEditor2.
    addWidget((PropertyEditor2) pixelSizeSlider);
    addWidget((PropertyEditor2) worldSizeSlider);
  }
}
