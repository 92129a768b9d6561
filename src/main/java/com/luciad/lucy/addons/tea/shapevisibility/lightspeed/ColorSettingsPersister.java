package com.luciad.lucy.addons.tea.shapevisibility.lightspeed;

import com.luciad.internal.lucy.style.codec.z;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.util.TLcdColorMap;
import com.luciad.view.lightspeed.k.O;
import com.luciad.view.lightspeed.k.P;

import java.awt.image.IndexColorModel;

class ColorSettingsPersister extends z {

  @Override
  protected void b(com.luciad.view.lightspeed.k.e aStyle, String aPrefix, com.luciad.lucy.util.properties.TLcyStringProperties aProperties, com.luciad.lucy.map.f.a.a aBinding) {
    super.b(aStyle, aPrefix, aProperties, aBinding);

    // The style is assumed to be an O. Any other style type causes a ClassCastException.
    O prototype = (O) aStyle;
    IndexColorModel indexColorModel = prototype.crN();
    // The colors are written only when the prototype uses a color map filter. Otherwise only the
    // base settings are stored.
    if (indexColorModel instanceof aA) {
      aA filter = (aA) indexColorModel;
      ap colorMap = filter.getColorMap();
      // The special values -32767 to -32763 must stay aligned with the editor keys and defaults in
      // ShapeVisibilityColorEditor.
      aProperties.putColor(aPrefix + "visibleColor", colorMap.jr(-32767.0));
      aProperties.putColor(aPrefix + "invisibleColor", colorMap.jr(-32766.0));
      aProperties.putColor(aPrefix + "uncertainColor", colorMap.jr(-32765.0));
      aProperties.putColor(aPrefix + "outsideShapeColor", colorMap.jr(-32764.0));
      aProperties.putColor(aPrefix + "notComputedColor", colorMap.jr(-32763.0));
    }
  }

  @Override
  protected void b(String aPrefix, com.luciad.lucy.util.properties.TLcyStringProperties aProperties, P aStyle, com.luciad.lucy.map.f.a.a aBinding) {
    super.b(aPrefix, aProperties, aStyle, aBinding);

    IndexColorModel indexColorModel = aStyle.gCV().crN();
    if (indexColorModel instanceof aA) {
      aA filter = (aA) indexColorModel;
      ap colorMap = filter.getColorMap();
      // Each stored color falls back to the current map color when its key is missing, so partial
      // settings keep the remaining colors.
      colorMap = com.luciad.internal.lucy.addons.tea.f.c.a(
          aProperties.getColor(aPrefix + "visibleColor", colorMap.jr(-32767.0)),
          aProperties.getColor(aPrefix + "invisibleColor", colorMap.jr(-32766.0)),
          aProperties.getColor(aPrefix + "uncertainColor", colorMap.jr(-32765.0)),
          aProperties.getColor(aPrefix + "outsideShapeColor", colorMap.jr(-32764.0)),
          aProperties.getColor(aPrefix + "notComputedColor", colorMap.jr(-32763.0))
      );
      // A new filter built on the same index color model replaces the old one on the style.
      aStyle.i(new aA(indexColorModel, colorMap));
    }
  }
}
