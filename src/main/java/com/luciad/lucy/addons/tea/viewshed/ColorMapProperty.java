/*
 * Edits the color map stored under the prefix plus "normal.colorMap". Level values are shown with
 * a fixed two-decimal format on a linear scale, and the gradient can be toggled. The default map
 * is taken from the system properties when they hold one under that name, and otherwise from the
 * value given to the constructor.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.PropertyColorMapCustomizer;
import com.luciad.internal.lucy.text.LinearScaledFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.TLcdColorMap;

import java.text.DecimalFormat;
import java.text.Format;

/**
 * Customizable GUI widget for the color map property named "<prefix>normal.colorMap".
 */
class ColorMapProperty extends PropertyColorMapCustomizer {

  private ALcyProperties properties;
  private ALcyProperties defaultSystemProperties;
  private String prefix;
  TLcdColorMap defaultColorMap;

  public ColorMapProperty( ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, ALcyProperties aDefaultSystemProperties, String aPrefix, String aPropertyName, TLcdColorMap aDefaultValue ) {
    super( aLucyEnv, aProperties, aPropertyName, aDefaultValue );
    properties = aProperties;
    defaultSystemProperties = aDefaultSystemProperties;
    prefix = aPrefix;
    defaultColorMap = aDefaultValue;

    setLevelFormat( createLevelFormat() );
    setGradientToggleable( true );
    setLinearScale( true );

    // Must run last, because it reads the default system properties and the default map fields
    // assigned above.
    updatePropertyName( null, null );
  }

  @Override
  public void setLevelFormat( Format aLevelFormat ) {
    // Ignores the given format and installs a new fixed one, so the level format cannot be
    // replaced, not even by the call in the constructor.
    super.setLevelFormat( createLevelFormat() );
  }

  private static Format createLevelFormat() {
    DecimalFormat reference_format = new DecimalFormat();
    reference_format.setMaximumFractionDigits( 2 );
    reference_format.setMinimumFractionDigits( 2 );
    return new LinearScaledFormat( reference_format, 0.0, 255.0, 0.0, 1.0 );
  }

  private void applyDefaultColorMap() {
    // Take the default color map from the system properties
    String propertyName = getPropertyName();
    if ( propertyName != null ) {
      TLcdColorMap defaultColorMap = (TLcdColorMap) defaultSystemProperties.get( propertyName, this.defaultColorMap );
      setDefaultColorMap( defaultColorMap );
    }
  }

  private void updatePropertyName( Object aOldValue, Object aNewValue ) {
    // The name depends only on the prefix and both arguments are ignored; with the prefix "p." the
    // name is "p.normal.colorMap".
    String propertyName = prefix + "normal." + "colorMap";
    setPropertyName( propertyName );
    applyDefaultColorMap();
  }
}
