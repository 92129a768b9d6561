/*
 * Edits one color property whose name is the prefix, then "normal.", then the suffix; for example,
 * prefix "p." and suffix "s" give "p.normal.s".
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.gui.properties.ColorPropertyWidget;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Color;

/**
 * GUI widget for a color property named "<prefix>normal.<suffix>".
 */
class NormalColorProperty extends ColorPropertyWidget {

  private ALcyProperties properties;
  private String prefix;
  private String msg;

  public NormalColorProperty(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPrefix, String aSuffix, Color aDefaultValue) {
    // Passes a null name to the widget, and the real name is set after the fields, once prefix and
    // suffix are known.
    super( aLucyEnv, aProperties, null, aDefaultValue );
    properties = aProperties;
    prefix = aPrefix;
    msg = aSuffix;

    setPropertyName( prefix + "normal." + msg );
  }
}
