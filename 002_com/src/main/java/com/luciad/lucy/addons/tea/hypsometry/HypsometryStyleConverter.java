/*
 * Converts GXY hypsometry style properties into Lightspeed raster style properties, in that
 * direction only. The constructor registers the legacy and Lightspeed key lists with the
 * superclass. Transparency given as a string is scaled to an integer, and the reverse conversion
 * always throws.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.format.lightspeed.LayerStyleConverter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.lightspeed.layer.LspPaintRepresentation;
import com.luciad.view.lightspeed.layer.LspPaintStateKey;

import java.util.List;

class HypsometryStyleConverter extends LayerStyleConverter {

  /**
   * Both key lists are static and built once; every converter instance copies them into arrays.
   */
  private static final List<String> STYLE_PROPERTIES = new LegacyStyleNameList();

  private static final List<String> RASTER_STYLE_PROPERTIES = new RasterStyleNameList();

  HypsometryStyleConverter(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);

    setLegacyKeys(STYLE_PROPERTIES.toArray(new String[STYLE_PROPERTIES.size()]));
    setLightspeedKeys(RASTER_STYLE_PROPERTIES.toArray(new String[RASTER_STYLE_PROPERTIES.size()]));
  }

  @Override
  protected void writeLightspeedProperty(String key, Object styleProperty, ALcyProperties aProperties) {
    // A string transparency is scaled by 255 and truncated, so "0.5" becomes 127. A non-numeric
    // string throws NumberFormatException. Other keys and non-string values go to the superclass.
    String transparencyKey = LspPaintRepresentation.BODY + "." + LspPaintStateKey.REGULAR + ".rasterStyle.rasterTransparency.internal";
    if (transparencyKey.equals(key) && styleProperty instanceof String) {
      double value = Double.parseDouble((String) styleProperty);
      aProperties.putInt(key, (int) (value * 255.0));
    } else {
      super.writeLightspeedProperty(key, styleProperty, aProperties);
    }
  }

  @Override
  public ALcyProperties toLegacyStyle(ALcyProperties aProperties, ILcyLayerStyle aStyleSource, ILcyLayerStyle aTargetSource) {
    // Always throws; only the GXY-to-Lightspeed direction is supported.
    throw new UnsupportedOperationException("This layer style convertor can not convert from Lightspeed to GXY properties");
  }

}
