package com.luciad.lucy.addons.magneticnorth;

import com.luciad.internal.lucy.gui.customizer.CustomizerPanelUtil;
import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.internal.lucy.gui.properties.ColorPropertyWidget;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.Color;

class LineColorCustomizer extends StyledPanel {

  ILcyLucyEnv fLucyEnv;
  String prefix;

  LineColorCustomizer(String aName, ILcyLucyEnv aLucyEnv, String aPrefix) {
    super(aName);
    fLucyEnv = aLucyEnv;
    prefix = aPrefix;

    initGUI();
  }

  protected void initGUI() {

    CustomizerPanelUtil.addTitledSeparator(this, TLcyLang.getString("Line Colors"));

    ColorPropertyWidget cust;

    // Each property key is prefix + "painter.lineStyle." + name, and the Color argument is the
    // default value. A fresh TLcyProperties is passed to every customizer.
    cust = new ColorPropertyWidget(fLucyEnv, new TLcyProperties(), prefix + "painter.lineStyle." + "negEmColor", new Color(126, 86, 0));
    addLabeledWidget(cust, TLcyLang.getString("Negative Emphasized Line Color"));

    // Negative lines use brownish tones; the emphasized variant is darker.
    cust = new ColorPropertyWidget(fLucyEnv, new TLcyProperties(), prefix +"painter.lineStyle." + "negColor", new Color(174, 119, 100));
    addLabeledWidget(cust, TLcyLang.getString("Negative Line Color"));

    cust = new ColorPropertyWidget(fLucyEnv, new TLcyProperties(), prefix + "painter.lineStyle." + "zeroColor", new Color(0, 0, 0));
    addLabeledWidget(cust, TLcyLang.getString("Zero Line Color"));

    // Positive lines use blue tones; the emphasized variant is darker.
    cust = new ColorPropertyWidget(fLucyEnv, new TLcyProperties(), prefix + "painter.lineStyle." + "posColor", new Color(0, 90, 226));
    addLabeledWidget(cust, TLcyLang.getString("Positive Line Color"));

    cust = new ColorPropertyWidget(fLucyEnv, new TLcyProperties(), prefix + "painter.lineStyle." + "posEmColor", new Color(0, 58, 144));
    addLabeledWidget(cust, TLcyLang.getString("Positive Emphasized Line Color"));

    cust = new ColorPropertyWidget(fLucyEnv, new TLcyProperties(), prefix + "painter.lineStyle." + "selectionColor", new Color(0, 0, 255));
    addLabeledWidget(cust, TLcyLang.getString("Selection line color"));
  }

}
