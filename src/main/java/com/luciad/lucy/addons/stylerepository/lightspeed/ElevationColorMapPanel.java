/*
 * Builds the "Elevation colors" customizer panel: an explanatory message above a single color map
 * widget bound to properties under the given prefix. The constructor has to run in this order:
 * create the widget, register it with the composite base panel, then lay it out. When no level
 * format is given, the widget uses the Lucy environment's altitude format. A listener on the
 * environment then re-applies that format after every environment property change.
 */
package com.luciad.lucy.addons.stylerepository.lightspeed;

import com.luciad.gui.swing.TLcdColorMapCustomizer;
import com.luciad.internal.lucy.gui.customizer.styled.LabeledCompositeCustomizerPanel;
import com.luciad.internal.lucy.gui.properties.ColorMapPropertyWidget;
import com.luciad.internal.lucy.map.lightspeed.LspStyleUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.text.Format;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Customizer panel for editing color map-based settings (elevation color map).
 */
final class ElevationColorMapPanel extends LabeledCompositeCustomizerPanel {

  private final String propertiesPrefix;
  /**
   * May be null. Null selects the altitude format derived from the environment and turns on the
   * listener that keeps it in sync.
   */
  private final Format colorMapLevelFormat;
  private final ILcyLucyEnv fLucyEnv;
  /**
   * Package-private so code in this package can reach the widget directly.
   */
  ColorMapPropertyWidget colorMapCustomizer;

  ElevationColorMapPanel(String aPropertiesPrefix, Format aColorMapLevelFormat, ILcyLucyEnv aLucyEnv) {
    super(TLcyLang.getString("Elevation colors"));
    propertiesPrefix = aPropertiesPrefix;
    colorMapLevelFormat = aColorMapLevelFormat;
    fLucyEnv = aLucyEnv;

    // Must run before addCustomizers and initGUI, because both read colorMapCustomizer.
    initColorMapCustomizer();
    addCustomizers();
    initGUI();
  }

  private void initColorMapCustomizer() {
    Format format = colorMapLevelFormat != null
                    ? colorMapLevelFormat
                    : ColorMapPropertyWidget.createAltitudeFormat(fLucyEnv);
    // The widget starts out on its own empty properties object, using the prefix passed to this
    // panel.
    colorMapCustomizer = new ColorMapPropertyWidget(new TLcyProperties(), propertiesPrefix, format);

    registerLevelFormatListener();
  }

  private void initGUI() {
    TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();
    builder.row().spanBothColumns(createMessagePanel(TLcyLang.getString("Define the color mapping for elevation data."))).build();
    // growVertically gives the color map the extra height when the panel is enlarged.
    builder.row().columnOne(colorMapCustomizer.getComponent()).growVertically(true).build();
    builder.populate(this);
  }

  private Component createMessagePanel(String aMessage) {
    JTextArea textArea = LspStyleUtil.createMessageTextArea(aMessage);
    JPanel result = new JPanel();
    result.setLayout(new BoxLayout(result, BoxLayout.PAGE_AXIS));
    result.add(textArea);
    return result;
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension preferredSize = super.getPreferredSize();
    // Doubles both dimensions, so a preferred 300x200 becomes 600x400 and the color map gets more
    // room.
    return new Dimension(2 * preferredSize.width, 2 * preferredSize.height);
  }

  private void addCustomizers() {
    addWidget(colorMapCustomizer);
  }

  @Override
  protected ILcyCustomizerPanel wrapCustomizerPanel(ILcyCustomizerPanel aCustomizerPanel) {
    // The child customizer is returned as is, with no extra wrapper.
    return aCustomizerPanel;
  }

  private void registerLevelFormatListener() {
    //When no level format was provided, keep the level format in sync with the Lucy environment.
    if (colorMapLevelFormat == null){
      // The listener is given the widget as its TLcdColorMapCustomizer target and is registered
      // only in the no-format case, so a format passed in by the caller is never overwritten.
      fLucyEnv.addPropertyChangeListener(new ColorMapListener(colorMapCustomizer, fLucyEnv));
    }
  }

  /**
   * Updates the level format of the color map customizer when a property of the Lucy environment changes.
   */
  private static class ColorMapListener extends ALcdWeakPropertyChangeListener<TLcdColorMapCustomizer> {

    private final ILcyLucyEnv fLucyEnv;

    public ColorMapListener(TLcdColorMapCustomizer aObjectToModify, ILcyLucyEnv aLucyEnv) {
      super(aObjectToModify);
      this.fLucyEnv = aLucyEnv;
    }

    protected void applyLevelFormat(TLcdColorMapCustomizer aToModify, PropertyChangeEvent aPropertyChangeEvent) {
      // The event's property name and value are ignored: any environment change rebuilds the
      // format from the current environment state.
      aToModify.setLevelFormat(ColorMapPropertyWidget.createAltitudeFormat(fLucyEnv));
    }

    @Override
    protected void propertyChangeImpl(TLcdColorMapCustomizer aObject, PropertyChangeEvent aPropertyChangeEvent) {
      applyLevelFormat(aObject, aPropertyChangeEvent);
    }
  }
}
