/*
 * Builds the Swing editor panel for a Lightspeed raster style: transparency, contrast and
 * brightness sliders above a colour map editor. The colour map editor is shown only when the
 * collected style properties report a colour map present and disableColorMap has not been called.
 * Its level format is either supplied by the caller or built from the Lucy environment. In the
 * second case a listener on the environment rebuilds the format when the default user altitude
 * unit changes.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.gui.swing.TLcdColorMapCustomizer;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.properties.ColorMapPropertyWidget;
import com.luciad.internal.lucy.gui.properties.DoublePropertySlider;
import com.luciad.internal.lucy.gui.properties.IntegerPropertySlider;
import com.luciad.internal.lucy.gui.properties.PropertyEditor2;
import com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.RasterStyleCodec;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.TLcyStringProperties;

import java.beans.PropertyChangeEvent;
import java.text.Format;

import javax.swing.JPanel;

public class RasterStyleCustomizer extends AbstractStyleCustomizer {

  private final ILcyLucyEnv fLucyEnv;
  private final Format levelFormat;
  /**
   * Once set by disableColorMap it stays true, so the colour map editor stays hidden whatever the
   * collected properties say.
   */
  private boolean colorMapHidden = false;

  DoublePropertySlider contrastSlider;
  DoublePropertySlider brightnessSlider;
  IntegerPropertySlider transparencySlider;
  ColorMapPropertyWidget colorMapCustomizer;

  public static RasterStyleCodec createCodec() {
    RasterStyleCodec result = new RasterStyleCodec();
    result.setKeyMode(AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    result.setUseFullPrefix(false);
    return result;
  }

  public RasterStyleCustomizer(String aName,
                               ILcyLucyEnv aLucyEnv,
                               Format aColorMapLevelFormat) {
    // Returns after the codec is set up on the superclass; controls, bindings and layout follow in
    // that order.
    super(aName, createCodec(), new String[]{"rasterStyle.colorMap."});
    fLucyEnv = aLucyEnv;
    levelFormat = aColorMapLevelFormat;
    createControls();
    bindProperties();
    initGUI();
  }

  private void createControls() {
    transparencySlider = new IntegerPropertySlider(new TLcyProperties(),
                                                   "rasterStyle.rasterTransparency.internal",
                                                   255,
                                                   0,
                                                   0);
    contrastSlider = DoublePropertySlider.createScaleSlider(new TLcyProperties(),
                                                            "rasterStyle.contrast");
    brightnessSlider = DoublePropertySlider.createScaleSlider(new TLcyProperties(),
                                                              "rasterStyle.brightness");

    // A caller-supplied format wins; with null, the format is derived from the environment's
    // altitude settings.
    Format format = levelFormat != null ? levelFormat : ColorMapPropertyWidget.createAltitudeFormat(fLucyEnv);
    colorMapCustomizer = new ColorMapPropertyWidget(new TLcyProperties(), "rasterStyle.colorMap.", format);
    // Runs after colorMapCustomizer is assigned, because the listener it may register keeps a
    // reference to that editor.
    addColorMapListener();
  }

  protected void initGUI() {
    transparencySlider.setTickLabels("0%", "100%", 32, 128, false);

    TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();

    JPanel sliderPanel = new JPanel();
    ALinGUIUtil.addRow(sliderPanel, TLcyLang.getString("Transparency"), transparencySlider.getComponent());
    ALinGUIUtil.addRow(sliderPanel, TLcyLang.getString("Contrast"), contrastSlider.getComponent());
    ALinGUIUtil.addRow(sliderPanel, TLcyLang.getString("Brightness"), brightnessSlider.getComponent());

    // adding sliders
    builder.row()
           .spanBothColumns(sliderPanel)
           .build();

    // adding color map
    builder.row()
           .spanBothColumns(colorMapCustomizer.getComponent())
           .growVertically(true)
           .build();

    // create the panel
    builder.populate(this);
  }

  private void addColorMapListener() {
    // The listener is added only for the derived format, so a caller-supplied format is never
    // replaced by an altitude unit change.
    if (levelFormat == null) {
      fLucyEnv.addPropertyChangeListener(new ColorMapFormatUpdater(fLucyEnv, colorMapCustomizer));
    }
  }

  private void bindProperties() {
    addWidget((PropertyEditor2) transparencySlider);
    addWidget((PropertyEditor2) contrastSlider);
    addWidget((PropertyEditor2) brightnessSlider);
    addWidget(colorMapCustomizer);
  }

  @Override
  protected void collectProperties(TLcyLspCustomizableStyleContext[] aCustomizableStyleContexts, String aPrefix, TLcyStringProperties aPropertiesSFCT) {
    // The superclass fills aPropertiesSFCT first, so the presence flag read next reflects the
    // current style contexts.
    super.collectProperties(aCustomizableStyleContexts, aPrefix, aPropertiesSFCT);
    updateColorMapVisibility(aPropertiesSFCT);
  }

  private void updateColorMapVisibility(TLcyStringProperties aPropertiesSFCT) {
    // A missing presence flag counts as false, so the editor is hidden when the properties do not
    // report a colour map.
    boolean colorMapVisible = !colorMapHidden && aPropertiesSFCT.getBoolean("rasterStyle.colorMap.present.internal", false);
    colorMapCustomizer.getComponent().setVisible(colorMapVisible);
  }

  public void disableColorMap() {
    // Only sets the flag; the editor is hidden on the next collectProperties call.
    colorMapHidden = true;
  }

  private static class ColorMapFormatUpdater extends WeakPropertyChangeListener {
    public ColorMapFormatUpdater(ILcyLucyEnv aLucyEnv, TLcdColorMapCustomizer aEditor) {
      super(aLucyEnv, aEditor);
    }

    public void updateLevelFormat(TLcdColorMapCustomizer aToModify, PropertyChangeEvent evt) {
      // A null property name, which in java.beans means any property may have changed, also
      // rebuilds the level format.
      if (evt.getPropertyName() == null || "defaultUserAltitudeUnit".equals(evt.getPropertyName())) {
        aToModify.setLevelFormat(ColorMapPropertyWidget.createAltitudeFormat(getLucyEnv()));
      }
    }

    @Override
    public void propertyChangeImpl(Object aToModify, PropertyChangeEvent evt) {
      updateLevelFormat((TLcdColorMapCustomizer) aToModify, evt);
    }
  }
}
