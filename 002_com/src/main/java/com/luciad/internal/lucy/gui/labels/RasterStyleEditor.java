/*
 * Builds the raster style form: transparency, contrast and brightness sliders plus a color map
 * editor. The constructor creates the controls, registers them with the base panel, then lays them
 * out. When no level Format is supplied, the color map editor gets one built from the environment,
 * and a listener wrapping the editor is added to the environment. After the base class collects
 * properties, the color map editor is shown only if those properties flag a color map as present
 * and suppressColorMap has not been called.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.binding.ColorMapEditor;
import com.luciad.internal.lucy.gui.binding.DoubleSlider;
import com.luciad.internal.lucy.gui.binding.IntegerSlider;
import com.luciad.internal.lucy.gui.binding.PropertyEditor2;
import com.luciad.internal.lucy.style.codec.CodecMode;
import com.luciad.internal.lucy.style.codec.RasterStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.TLcyStringProperties;

import java.text.Format;

import javax.swing.JPanel;

/**
 * Property editor for a raster style.
 */
public class RasterStyleEditor extends AbstractStylePanel {

  private final ILcyLucyEnv lucy;
  /**
   * Optional level format; null means one is built from the environment instead.
   */
  private final Format format;
  /**
   * Set by suppressColorMap; once true, the color map stays hidden whatever the collected
   * properties say, and nothing here resets it.
   */
  private boolean colorMapSuppressed = false;

  DoubleSlider contrastSlider;
  DoubleSlider brightnessSlider;
  IntegerSlider transparencySlider;
  ColorMapEditor colorMapSelector;

  public static RasterStyleCodec createSettings() {
    RasterStyleCodec style = new RasterStyleCodec();
    style.setKeyMode(CodecMode.PUBLIC_AND_PRIVATE_KEYS);
    style.setPrefixEnabled(false);
    return style;
  }

  public RasterStyleEditor(String aPrefix, ILcyLucyEnv aLucy, Format aFormat) {
    super(aPrefix, createSettings(), new String[]{"rasterStyle.colorMap."});
    lucy = aLucy;
    format = aFormat;
    initControls();
    registerControls();
    initGUI();
  }

  private void initControls() {
    transparencySlider = new IntegerSlider(new PropertyMap(), "rasterStyle.rasterTransparency.internal", 255, 0, 0);
    contrastSlider = DoubleSlider.createDoubleRangeSlider(new PropertyMap(), "rasterStyle.contrast");
    brightnessSlider = DoubleSlider.createDoubleRangeSlider(new PropertyMap(), "rasterStyle.brightness");
    // A caller-supplied format takes priority over the one built from the environment.
    Format levelFormat = format != null ? format : ColorMapEditor.createLevelFormat(lucy);
    colorMapSelector = new ColorMapEditor(new PropertyMap(), "rasterStyle.colorMap.", levelFormat);

    // Must follow the creation of colorMapSelector, because the listener wraps it.
    addColorMapListener();

  }

  protected void initGUI() {
    transparencySlider.setRangeLabels("0%", "100%", 32, 128, false);

    FormBuilder builder = FormBuilder.create();

    JPanel basicPanel = new JPanel();
    ComponentLabels.addLabelRow(basicPanel, Language.getString("Transparency"), transparencySlider.getComponent());
    ComponentLabels.addLabelRow(basicPanel, Language.getString("Contrast"), contrastSlider.getComponent());
    ComponentLabels.addLabelRow(basicPanel, Language.getString("Brightness"), brightnessSlider.getComponent());
    builder.row().addFullWidth(basicPanel).endRow();

    // growVertically lets the color map editor take any extra height.
    builder.row().addFullWidth(colorMapSelector.getComponent()).growVertically(true).endRow();

    builder
        .populate(this);
  }

  private void addColorMapListener() {
    // The environment listener is added only when no format was supplied, the same case in which
    // initControls built the level format.
    if (format == null) {
      lucy.addPropertyChangeListener(new ModelFactoryWrapper(lucy, colorMapSelector));
    }
  }

  private void registerControls() {
    registerEditor((PropertyEditor2) transparencySlider);
    registerEditor((PropertyEditor2) contrastSlider);
    registerEditor((PropertyEditor2) brightnessSlider);
    registerEditor(colorMapSelector);
  }

  @Override
  protected void collectProperties(StyleLayerBinding[] aStyleLayerBindings, String aLayerId, TLcyStringProperties aTarget) {
    // The base collection runs first, so aTarget already holds the collected values when the
    // present flag is read.
    super.collectProperties(aStyleLayerBindings, aLayerId, aTarget);
    updateColorMapVisibility(aTarget);
  }

  private void updateColorMapVisibility(TLcyStringProperties aProperties) {
    // A missing flag counts as false, so properties without rasterStyle.colorMap.present.internal
    // hide the editor.
    boolean visible = !colorMapSuppressed && aProperties.getBoolean("rasterStyle.colorMap.present.internal", false);
    colorMapSelector.getComponent().setVisible(visible);
  }

  /**
   * Takes effect at the next collectProperties call, which is where visibility is recomputed.
   */
  public void suppressColorMap() {
    colorMapSuppressed = true;
  }
}
