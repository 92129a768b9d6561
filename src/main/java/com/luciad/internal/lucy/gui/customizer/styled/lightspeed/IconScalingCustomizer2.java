/*
 * Edits how a Lightspeed icon style is sized. The user picks pixel scaling with a discrete
 * scale-factor slider, or distance scaling with a discrete world-size slider, and a Clamped
 * option. The constructor creates the editors, registers them with the superclass, lays them out
 * and then attaches listeners; addListeners must run last because its listener uses the card panel
 * built in initGUI. The two sliders sit in a CardLayout whose card names are the ScalingMode
 * names. A change of scaling mode therefore shows the matching slider and enables Clamped only for
 * world scaling. A weak listener on the Lucy environment rebuilds the world-size tick labels when
 * the user's distance unit or format changes.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.text.TLcdDistanceFormat;
import com.luciad.view.lightspeed.style.TLspIconStyle;

import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

public class IconScalingCustomizer2 extends com.luciad.internal.lucy.gui.customizer.styled.lightspeed.AbstractStyleCustomizer {

  /**
   * The sliders can only choose values from these lists, through SliderMappings.discreteMapping.
   */
  private static final List<Double> SCALE_FACTORS = Arrays.asList(0.1, 0.2, 0.5, 1.0, 2.0, 5.0, 10.0);
  /**
   * World sizes are whole numbers kept under an internal integer key, ranging from 10 to 100000.
   */
  private static final List<Integer> WORLD_SIZES = Arrays.asList(10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000, 100000);

  com.luciad.internal.lucy.gui.properties.ScalingModeBox scalingModeEditor;
  com.luciad.internal.lucy.gui.properties.ClampedCheckBox clampedEditor;
  com.luciad.internal.lucy.gui.properties.PropertySlider<Double> viewScaleEditor;
  com.luciad.internal.lucy.gui.properties.PropertySlider<Integer> worldSizeEditor;

  private final ILcyLucyEnv fLucyEnv;
  private JPanel cardPanel;

  public static com.luciad.internal.lucy.style.codec.lightspeed.IconStyleCodec createStyleCodec() {
    com.luciad.internal.lucy.style.codec.lightspeed.IconStyleCodec result = new com.luciad.internal.lucy.style.codec.lightspeed.IconStyleCodec();
    result.setKeyMode(com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    result.setUseFullPrefix(false);
    return result;
  }

  public IconScalingCustomizer2(String aName, ILcyLucyEnv aLucyEnv) {
    super(aName, createStyleCodec(), new String[]{"iconStyle.scalingMode."});
    fLucyEnv = aLucyEnv;

    createEditors();
    bindEditors();
    initGUI();

    addListeners();
  }

  private void createEditors() {
    // Unlike the other customizers, each editor here gets its own properties object; they are
    // linked only through the listener registered in addListeners.
    scalingModeEditor = new com.luciad.internal.lucy.gui.properties.ScalingModeBox(new TLcyProperties(), "iconStyle.scalingMode.mode");
    clampedEditor = new com.luciad.internal.lucy.gui.properties.ClampedCheckBox(new TLcyProperties(), "iconStyle.scalingMode.clamped", false);

    // Defaults to 1.0, the fourth scale factor in the list.
    viewScaleEditor = new com.luciad.internal.lucy.gui.properties.PropertySlider<Double>(com.luciad.internal.lucy.gui.properties.SliderMappings.discreteMapping(SCALE_FACTORS, Double.class),
                                                                            new TLcyProperties(), "iconStyle.scaleFactor", null, 1.);
    // Defaults to 50000, the twelfth world size in the list.
    worldSizeEditor = new com.luciad.internal.lucy.gui.properties.PropertySlider<Integer>(com.luciad.internal.lucy.gui.properties.SliderMappings.discreteMapping(WORLD_SIZES, Integer.class),
                                                                             new TLcyProperties(), "iconStyle.worldSizeAsInt.internal", null, 50000);
  }

  private void initGUI() {
    initScalingModeSelector();
    initClampedTooltip();
    initViewScaleSlider();
    initWorldSizeSlider();

    setCompactSliderWidth((JSlider) worldSizeEditor);

    CardLayout cardLayout = new CardLayout();
    cardPanel = new JPanel(cardLayout);
    // Cards are keyed by ScalingMode names, which are also the values of the mode selector, so the
    // listener can pass the new mode value straight to CardLayout.show.
    cardPanel.add(viewScaleEditor.getComponent(), TLspIconStyle.ScalingMode.VIEW_SCALING.name());
    cardPanel.add(worldSizeEditor.getComponent(), TLspIconStyle.ScalingMode.WORLD_SCALING.name());
    // The world-size slider is visible at the start, before any mode change has fired.
    cardLayout.show(cardPanel, TLspIconStyle.ScalingMode.WORLD_SCALING.name());

    // A left-aligned flow layout with no horizontal gap and an empty border puts the checkbox
    // right next to its "Clamped" label.
    FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
    flowLayout.setHgap(0);
    JPanel clampedPanel = new JPanel(flowLayout);
    clampedPanel.setBorder(BorderFactory.createEmptyBorder());
    clampedPanel.add(clampedEditor.getComponent());
    clampedPanel.add(new JLabel(TLcyLang.getString("Clamped")));

    TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();
    // The first row holds the Size label and the card panel in column one and the mode selector in
    // column two; the second row puts the Clamped panel under the mode selector.
    builder.
        row().columnOne(new JLabel(TLcyLang.getString("Size")), cardPanel).
        columnTwo(null, scalingModeEditor.getComponent()).
        build();
    builder.
        row().columnTwo(null, clampedPanel).
        build();
    builder.populate(this);
  }

  private void initViewScaleSlider() {
    // With no minimum fraction digits, 1.0 prints as "1x" and 0.5 as "0.5x" (locale-dependent
    // separator), and every factor gets a label.
    NumberFormat format = NumberFormat.getInstance();
    format.setMinimumFractionDigits(0);
    for (Double scaleFactor : SCALE_FACTORS) {
      viewScaleEditor.addTickLabel(format.format(scaleFactor) + "x", scaleFactor);
    }
    viewScaleEditor.setPaintLabels(true);
    viewScaleEditor.setPaintTicks(true);
    viewScaleEditor.setMajorTickSpacing(3);
    viewScaleEditor.setMinorTickSpacing(1);
    viewScaleEditor.setSnapToTicks(true);
    setCompactSliderWidth((JSlider) viewScaleEditor);
  }

  private void initWorldSizeSlider() {
    updateWorldSizeLabels();
    worldSizeEditor.setPaintLabels(true);
    worldSizeEditor.setPaintTicks(true);
    worldSizeEditor.setMajorTickSpacing(3);
    worldSizeEditor.setMinorTickSpacing(1);
    worldSizeEditor.setSnapToTicks(true);
    setCompactSliderWidth((JSlider) worldSizeEditor);
  }

  /**
   * Values are formatted with the environment's current default distance format, so the labels
   * follow the user's unit setting.
   */
  private void updateWorldSizeLabels() {
    TLcdDistanceFormat format = fLucyEnv.getDefaultDistanceFormat();
    // Only every sixth size gets a label
    for (int i = 0; i < WORLD_SIZES.size(); i += 6) {
      Integer size = WORLD_SIZES.get(i);
      worldSizeEditor.addTickLabel(format.format(size), size);
    }
  }

  private void initScalingModeSelector() {
    // Stacks the two mode options vertically.
    scalingModeEditor.setLayout(new BoxLayout(scalingModeEditor, BoxLayout.Y_AXIS));
    // The values and their display strings are parallel arrays: VIEW_SCALING is shown as "Pixels"
    // and WORLD_SCALING as "Distance", so the two orders must stay the same.
    scalingModeEditor.setValues(new String[]{
        TLspIconStyle.ScalingMode.VIEW_SCALING.name(), TLspIconStyle.ScalingMode.WORLD_SCALING.name()
    });
    scalingModeEditor.setStringValues(new String[]{
        TLcyLang.getString("Pixels"), TLcyLang.getString("Distance")
    });
  }

  private void initClampedTooltip() {
    clampedEditor.setToolTipText(TLcyLang.getString("Clamp to native icon size"));
  }

  private void bindEditors() {
    addWidget(scalingModeEditor);
    addWidget(clampedEditor);

    addWidget(viewScaleEditor);
    addWidget(worldSizeEditor);
  }

  private void addListeners() {

    PropertyChangeListener scalingModeListener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent aEvt) {
        CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
        cardLayout.show(cardPanel, (String) aEvt.getNewValue());
        // valueOf throws unless the new value is one of the two mode names set in
        // initScalingModeSelector; Clamped is enabled only for world scaling.
        boolean worldScaling = TLspIconStyle.ScalingMode.valueOf((String) aEvt.getNewValue()) == TLspIconStyle.ScalingMode.WORLD_SCALING;
        clampedEditor.setEnabled(worldScaling);
      }
    };
    scalingModeEditor.getProperties().addPropertyChangeListener("iconStyle.scalingMode.mode", scalingModeListener);

    fLucyEnv.addPropertyChangeListener(new DistanceFormatListener(fLucyEnv, this));
  }

  /**
   * A static nested class keeps no implicit reference to the customizer; the customizer is passed
   * to the superclass and handed back as the first argument of propertyChangeImpl.
   */
  private static class DistanceFormatListener extends com.luciad.internal.lucy.util.WeakPropertyChangeListener {

    private DistanceFormatListener(final ILcyLucyEnv aLucyEnv, IconScalingCustomizer2 aToModify) {
      super(aLucyEnv, aToModify);
    }

    public void onDistanceFormatChanged(IconScalingCustomizer2 aToModify, PropertyChangeEvent aEvent) {
      // Only these two environment properties affect how distances are shown; every other change
      // is ignored.
      if ("defaultUserDistanceUnit".equals(aEvent.getPropertyName()) || "defaultDistanceFormat".equals(aEvent.getPropertyName())) {
        aToModify.updateWorldSizeLabels();
      }
    }

    @Override
    public void propertyChangeImpl(Object o, PropertyChangeEvent event) {
      onDistanceFormatChanged((IconScalingCustomizer2)o, event);
    }
  }
}
