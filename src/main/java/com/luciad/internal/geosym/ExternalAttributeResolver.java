/*
 * Looks up the value of a named attribute. If the name matches a GeoSymSettingKey, the value comes
 * from the given GeoSym settings. Otherwise the value comes from the FACC feature itself. The two
 * resolve methods have identical bodies.
 */
package com.luciad.internal.geosym;

import com.luciad.format.vpf.ILcdVPFFACCFeature;

class ExternalAttributeResolver {

  static Object resolveAttribute(String aFeatureName, ILcdVPFFACCFeature aFACCFeature, TLinGeoSymSettings aGeoSymSettings) {
    // fromName yields null for any name that is not a setting key, which sends the lookup to the
    // feature below.
    GeoSymSettingKey extAttr = GeoSymSettingKey.fromName(aFeatureName);
    if (extAttr != null) {
      return getExternalValue(extAttr, aGeoSymSettings);
    } else {
      return aFACCFeature.getAttributeValue(aFeatureName);
    }
  }

  static Object resolveAttributeValue(String aFeatureName, ILcdVPFFACCFeature aFACCFeature, TLinGeoSymSettings aGeoSymSettings) {
    GeoSymSettingKey extAttr = GeoSymSettingKey.fromName(aFeatureName);
    if (extAttr != null) {
      return getExternalValue(extAttr, aGeoSymSettings);
    } else {
      return aFACCFeature.getAttributeValue(aFeatureName);
    }
  }

  static Comparable getExternalValue(GeoSymSettingKey aExternalAttribute, TLinGeoSymSettings aGeoSymSettings) {
    switch (aExternalAttribute) {
      case ISDM:
        return aGeoSymSettings.getISDMValue();
      case IDSM:
        return aGeoSymSettings.getIDSMValue();
      case MSDC:
        return aGeoSymSettings.getMSDCValue();
      case MSSC:
        return aGeoSymSettings.getMSSCValue();
      case SSDC:
        return aGeoSymSettings.getSSDCValue();
      // A key with no case above throws an IllegalArgumentException without a message.
      default:
        throw new IllegalArgumentException();
    }
  }
}
