package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.gui.c.W;
import com.luciad.lucy.util.properties.a_2;

import java.awt.Color;

class ViewshedColorChooser extends W {

  private a_2 properties;
  private String prefix;
  private String suffix;

  public ViewshedColorChooser( com.luciad.lucy.d lucyEnv, a_2 properties, String prefix, String colorKeySuffix, Color defaultColor ) {
    super( lucyEnv, properties, null, defaultColor );
    this.properties = properties;
    this.prefix = prefix;
    this.suffix = colorKeySuffix;
    // Final key is prefix + "normal." + suffix; for prefix "a." and suffix "color" that is
    // "a.normal.color".
    M( this.prefix + "normal." + colorKeySuffix );
  }
}
