/*
 * Style format that turns layer styles into properties. S52DisplaySettings styles are exported
 * into their own PropertyMap, and every other style goes to the FilteredStyleFormat conversion.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.internal.lucy.format.lightspeed.LayerStyleConverter;
import com.luciad.internal.lucy.format.style.FilteredPropertyHandler;
import com.luciad.internal.lucy.format.style.FilteredStyleFormat;
import com.luciad.internal.lucy.addons.s52.settings.S52DisplaySettings;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.PropertyMap;

class S57StyleProvider extends FilteredStyleFormat {
  S57StyleProvider(S57LayerFormat format, FilteredPropertyHandler base, LayerStyleConverter converter, ILcyLucyEnv env) {
    super(base, converter, env);
    this.format = format;
  }

  final S57LayerFormat format;

  @Override
  protected ALcyProperties toProperties(ILcyLayerStyle object) {
    // Each call to this branch creates a new PropertyMap, so separate exports share no map.
    if(object instanceof S52DisplaySettings) {
      PropertyMap propertyMap = new PropertyMap();
      ((S52DisplaySettings)object).exportTo(propertyMap, "");
      return propertyMap;
    } else {
      return super.toProperties(object);
    }
  }
}
