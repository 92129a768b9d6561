/*
 * A color map editor whose levels are shown with two decimals. It is bound to the key prefix +
 * "normal.colorMap" and reads its map from a separate source properties object. The constructor
 * installs the level format, calls fd and fc, then binds the key and loads the map. The default
 * color map is passed as the second argument of that lookup.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.t;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.TLcdColorMap;

import java.text.DecimalFormat;
import java.text.Format;

class ViewshedColorMapEditor extends t {
  private ALcyProperties properties;
  private ALcyProperties sourceProperties;
  private String prefix;

  TLcdColorMap colorMap;

  public ViewshedColorMapEditor( com.luciad.lucy.ILcyLucyEnv lucyEnv, ALcyProperties properties, ALcyProperties sourceProperties, String prefix, String colorMapKeySuffix, TLcdColorMap defaultColorMap ) {
    super( lucyEnv, properties, colorMapKeySuffix, defaultColorMap );
    this.properties = properties;
    this.sourceProperties = sourceProperties;
    this.prefix = prefix;
    colorMap = defaultColorMap;

    setLevelFormat( createLevelFormat() );
    fd( true );
    fc( true );

    resetColorMap( null, null );
  }

  @Override
  public void setLevelFormat( Format newValue ) {
    // The argument is ignored. Every call installs a freshly built format, so callers cannot
    // replace the level format.
    super.setLevelFormat( createLevelFormat() );
  }

  private static Format createLevelFormat() {
    DecimalFormat levelFormat = new DecimalFormat();
    levelFormat.setMaximumFractionDigits( 2 );
    levelFormat.setMinimumFractionDigits( 2 );

    // Wraps the decimal format together with 0, 255, 0 and 1. With two fixed fraction digits, a
    // level of 3 renders as "3.00".
    return new com.luciad.internal.lucy.m.t( levelFormat, 0d, 255d, 0d, 1d );
  }

  private void applyColorMap() {
    // load the color map stored under the current property name
    String propertyName = getPropertyName();
    // Nothing is loaded while no property name is set.
    if ( propertyName != null ) {
      a(
            ( ap ) sourceProperties.get( propertyName, colorMap )
      );
    }
  }

  private void resetColorMap( Object oldKey, Object newKey ) {
    // Both arguments are ignored; the key always derives from the prefix alone.
    M( prefix + "normal.colorMap" );
    applyColorMap();
  }
}
