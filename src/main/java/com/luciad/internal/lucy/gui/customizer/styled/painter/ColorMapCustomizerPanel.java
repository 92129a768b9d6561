/*
 * Builds a styled panel that holds one color map property widget, bound to property keys under the
 * given prefix, and picks how the widget formats its levels. Both constructors set the fields
 * first and then call initGUI, which reads them to choose a branch. The boolean constructor asks
 * for an altitude format that follows the environment's altitude unit. The Format constructor
 * supplies a fixed format instead. In the altitude case, a listener registered on the environment
 * rebuilds the format whenever the unit property changes.
 */
package com.luciad.internal.lucy.gui.customizer.styled.painter;

import com.luciad.gui.swing.TLcdColorMapCustomizer;
import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.internal.lucy.gui.properties.ColorMapPropertyWidget;
import com.luciad.internal.lucy.gui.properties.WidgetCustomizerPanel;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.TLcyProperties;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.text.Format;

import javax.swing.BoxLayout;

/**
 * Panel for customizing the color map of a raster painter.
 */
class ColorMapCustomizerPanel extends StyledPanel {
  private ILcyLucyEnv fLucyEnv;
  private String propertyPrefix;
  private Format colorMapLevelFormat;
  /**
   * Stays false when the Format constructor is used, so initGUI then takes the fixed-format branch
   * or, if that format is null, neither branch.
   */
  private boolean useAltitudeFormat = false;

  ColorMapCustomizerPanel(String aName, ILcyLucyEnv aLucyEnv, String aPropertyPrefix, boolean aUseAltitudeFormat) {
    super(aName);
    fLucyEnv = aLucyEnv;
    propertyPrefix = aPropertyPrefix;
    useAltitudeFormat = aUseAltitudeFormat;
    // initGUI must run after the fields are assigned because its branch depends on
    // useAltitudeFormat and colorMapLevelFormat.
    initGUI();
  }

  ColorMapCustomizerPanel(String aName, ILcyLucyEnv aLucyEnv, String aPropertyPrefix, Format aColorMapLevelFormat) {
    super(aName);
    fLucyEnv = aLucyEnv;
    propertyPrefix = aPropertyPrefix;
    colorMapLevelFormat = aColorMapLevelFormat;
    initGUI();
  }

  private void initGUI() {
    ColorMapPropertyWidget colorMapCustomizer = new ColorMapPropertyWidget(new TLcyProperties(), propertyPrefix);
    ALcyCustomizerPanel panel = new WidgetCustomizerPanel(colorMapCustomizer);
    // The widget panel is registered as a sub-customizer here and also added as a visible
    // component after the layout is set; these are two separate steps.
    addCustomizerPanel(panel, false);
    BoxLayout layout = new BoxLayout(this, BoxLayout.Y_AXIS);

    setLayout(layout);
    add(panel);
    // The boolean constructor never sets colorMapLevelFormat and the Format constructor never sets
    // useAltitudeFormat, so at most one branch applies; with a null Format neither runs and the
    // widget keeps its own level format.
    if (useAltitudeFormat && colorMapLevelFormat == null) {
      // Keeps the current preferred width but fixes the height at 400 pixels.
      setPreferredSize(new Dimension(getPreferredSize().width, 400));
      colorMapCustomizer.setLevelFormat(ColorMapPropertyWidget.createAltitudeFormat(fLucyEnv));
      // The listener receives the widget so it can replace the level format later, when the
      // environment reports a change.
      fLucyEnv.addPropertyChangeListener(new ColorMapAltitudeListener(fLucyEnv, colorMapCustomizer));
    }
    else if (colorMapLevelFormat != null) {
      colorMapCustomizer.setLevelFormat(colorMapLevelFormat);
    }
  }

  /**
   * Reacts to environment property changes by rebuilding the altitude level format of the
   * customizer it was built with; propertyChangeImpl hands that object and the event to
   * updateLevelFormat.
   */
  private static class ColorMapAltitudeListener extends WeakPropertyChangeListener {
    public ColorMapAltitudeListener(ILcyLucyEnv aLucyEnv, TLcdColorMapCustomizer aEditor) {
      super(aLucyEnv, aEditor);
    }

    public void updateLevelFormat(TLcdColorMapCustomizer aToModify, PropertyChangeEvent evt) {
      // A null property name is the JavaBeans signal that any property may have changed, so the
      // format is rebuilt in that case too.
      if (evt.getPropertyName() == null || "defaultUserAltitudeUnit".equals(evt.getPropertyName())) {
        aToModify.setLevelFormat(ColorMapPropertyWidget.createAltitudeFormat(getLucyEnv()));
      }
    }

    /**
     * The cast holds because the constructor only accepts a TLcdColorMapCustomizer as the editor
     * passed to the superclass.
     */
    @Override
    public void propertyChangeImpl(Object o1, PropertyChangeEvent event) {
      updateLevelFormat((TLcdColorMapCustomizer) o1, event);
    }
  }
}
