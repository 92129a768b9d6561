/*
 * A color chooser whose property key is built as prefix + "normal." + suffix. For example, prefix
 * "p." and suffix "fill" give "p.normal.fill".
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.gui.c.W;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Color;

class ViewshedColorChooser extends W {

  private ALcyProperties properties;
  private String prefix;
  private String suffix;

  public ViewshedColorChooser( com.luciad.lucy.ILcyLucyEnv lucyEnv, ALcyProperties properties, String prefix, String colorKeySuffix, Color defaultColor ) {
    super( lucyEnv, properties, null, defaultColor );
    this.properties = properties;
    this.prefix = prefix;
    this.suffix = colorKeySuffix;
    // The key is set only after the superclass has been built with a null key.
    M( this.prefix + "normal." + colorKeySuffix );
  }
}
