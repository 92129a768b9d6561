/*
 * Builds a labeled text style panel with one font widget and two color widgets: text color and
 * selection text color. The constructor stores the environment and key prefix, then calls initGUI,
 * which reads both fields to build each widget.
 */
package com.luciad.internal.lucy.gui.customizer.styled.painter;

import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.internal.lucy.gui.properties.ColorPropertyWidget;
import com.luciad.internal.lucy.gui.properties.FontCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.Color;
import java.awt.Font;

/**
 * Font, text color and selection text color properties, all under the "fontStyle." key prefix.
 */
class FontStyleCustomizerPanel extends StyledPanel {

  private final ILcyLucyEnv fLucyEnv;
  private final String propertyPrefix;

  FontStyleCustomizerPanel(String aName, ILcyLucyEnv aLucyEnv, String aPropertyPrefix) {
    super(aName);
    fLucyEnv = aLucyEnv;
    propertyPrefix = aPropertyPrefix;
    // Must stay after the two assignments, because initGUI reads fLucyEnv and propertyPrefix,
    // which would still be null if it ran earlier.
    initGUI();
  }

  private void initGUI() {
    // Defaults: Dialog plain at size 14, black text, and a green selection color.
    addLabeledWidget(new FontCustomizer(fLucyEnv, new TLcyProperties(), propertyPrefix + "fontStyle." + "font", new Font("Dialog", Font.PLAIN, 14)), TLcyLang.getString("Font"));
    // Each widget gets its own new TLcyProperties, and its key is the prefix, then "fontStyle.",
    // then the name. A prefix "layer." gives "layer.fontStyle.color".
    addLabeledWidget(new ColorPropertyWidget(fLucyEnv, new TLcyProperties(), propertyPrefix + "fontStyle." + "color", new Color(0, 0, 0)), TLcyLang.getString("Text Color"));
    addLabeledWidget(new ColorPropertyWidget(fLucyEnv, new TLcyProperties(), propertyPrefix + "fontStyle." + "selectionColor", new Color(0, 255, 100)), TLcyLang.getString("Selection Text Color"));
  }
}
