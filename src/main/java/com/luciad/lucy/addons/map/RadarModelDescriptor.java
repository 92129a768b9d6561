/*
 * Model descriptor that passes the same translated string for all three of its names.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.TLcdModelDescriptor;

class RadarModelDescriptor extends TLcdModelDescriptor {

  public RadarModelDescriptor() {
    super(TLcyLang.getString("Screen Kilo"), TLcyLang.getString("Screen Kilo"), TLcyLang.getString("Screen Kilo"));
  }
}
