/*
 * Offers a customizer panel for a lone OpenGL icon painter: accepts screens the painter list, and
 * createCustomizerPanel then builds a styled panel with an icon-size combo box and default and
 * selection color widgets, each bound to a property key built from the given prefix followed by
 * the stored key prefix.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.painter.PainterCustomizerProvider;
import com.luciad.internal.lucy.gui.properties.PropertyComboBox;
import com.luciad.internal.lucy.gui.properties.ColorPropertyWidget;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLIconPainter2;

import java.awt.Color;

class IconPainterCustomizer implements PainterCustomizerProvider {

  private String keyPrefix;
  private ILcyLucyEnv fLucyEnv;

  IconPainterCustomizer(String keyPrefix, ILcyLucyEnv aLucyEnv) {
    this.keyPrefix = keyPrefix;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public boolean accepts(ILcdGLLayer aLayer, String aPrefix, ILcdGLPainter... aPainters) {
    // Rejects empty and multi-painter arrays, so the panel is offered only when exactly one icon
    // painter is being customized.
    return aPainters.length == 1 && aPainters[0] instanceof TLcdGLIconPainter2;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(ILcdGLLayer aLayer, String aPrefix, String aName, ILcdGLPainter... aPainters) {
    StyledPanel result = new StyledPanel(aName);

    // Example key: with aPrefix "a." and keyPrefix "b." this widget uses "a.b.iconSize".
    PropertyComboBox size = new PropertyComboBox(new TLcyProperties(), aPrefix + keyPrefix + "iconSize", true);
    // These thirteen sizes are the choices the combo box offers.
    size.initializeValues(new int[]{5, 6, 7, 8, 9, 10, 15, 17, 20, 25, 30, 40, 50});
    result.addLabeledWidget(size, TLcyLang.getString("Icon size"));

    result.addLabeledWidget(new ColorPropertyWidget(fLucyEnv, new TLcyProperties(), aPrefix + keyPrefix + "defaultColor", TLcyPIMTrackAddOn.DEFAULT_COLOR), TLcyLang.getString("Default color"));
    // Unlike the default color, whose fallback comes from the add-on constant, the selection color
    // falls back to white.
    result.addLabeledWidget(new ColorPropertyWidget(fLucyEnv, new TLcyProperties(), aPrefix + keyPrefix + "selectionColor", Color.white), TLcyLang.getString("Selection color"));
    return result;
  }

}
