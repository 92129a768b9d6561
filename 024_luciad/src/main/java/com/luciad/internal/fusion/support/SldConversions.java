/*
 * Converts image styles to and from SLD objects through SldStyleConverter. Outgoing styles become
 * a node wrapped in a user style, then a feature style layer, then a complete SldStyle.
 */
package com.luciad.internal.fusion.support;

import com.luciad.internal.imaging.style.ImageStyle;
import com.luciad.internal.ogc.sld.convert.SldStyleConverter;
import com.luciad.ogc.sld.model.SldFeatureStyleLayer;
import com.luciad.ogc.sld.model.SldNode;
import com.luciad.ogc.sld.model.SldStyle;
import com.luciad.ogc.sld.model.SldUserStyle;

/**
 * Helper functions for converting from/to SLD objects.
 */
public final class SldConversions {
  private SldConversions() {
  }

  public static SldStyle toSldStyle(ImageStyle style) {
    SldNode node = SldStyleConverter.toSldNode(style);
    // A style with no SLD node produces no SldStyle at all.
    if (node == null) {
      return null;
    }
    SldUserStyle userStyle = new SldUserStyle();
    userStyle.setNode(node);
    SldFeatureStyleLayer featureStyleLayer = new SldFeatureStyleLayer();
    featureStyleLayer.addUserStyle(userStyle);
    SldStyle sldStyle = new SldStyle();
    sldStyle.addLayer(featureStyleLayer);    
    return sldStyle;
  }

  public static ImageStyle fromSldStyle(SldUserStyle style) {
    ImageStyle styleOrNull = SldStyleConverter.fromSldNode(style.getNode());
    // A node that converts to nothing falls back to a default ImageStyle, so this method never
    // returns null.
    return styleOrNull != null ? styleOrNull : new ImageStyle();
  }

  public static SldNode toSldNode(ImageStyle style) {
    return SldStyleConverter.toSldNode(style);
  }
}
