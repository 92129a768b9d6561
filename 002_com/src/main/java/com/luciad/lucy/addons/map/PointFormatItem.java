/*
 * Item for one lon-lat point format together with the PointFormatSupport that gives its text. It
 * is active when the text of its format equals the text of the environment's default point format,
 * and activating it installs the format.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.ILcyLucyEnv;

import java.text.Format;
import java.util.Objects;

class PointFormatItem extends PropertyDrivenActivator {
  private final Format format;
  private final PointFormatSupport formatter;

  public PointFormatItem( ILcyLucyEnv lucyEnv, Format aFormat, PointFormatSupport aPointFormatSupport ) {
    super( lucyEnv, "defaultLonLatPointFormat" );
    format = Objects.requireNonNull( aFormat );
    formatter = Objects.requireNonNull( aPointFormatSupport );
    setName( aPointFormatSupport.toText( format ) );
    updateActive();
  }

  @Override
  protected boolean computeActive() {
    if ( format == null ) {
      return false;
    }

    Format clipboard = getLucyEnv().getDefaultLonLatPointFormat();
    // Labels are compared instead of Format objects. For example, two separate
    // TLcdLonLatPointFormat instances with the same pattern match, while a default of another type
    // gives a null format2, so equals returns false.
    String format1 = formatter.toText( format );
    String format2 = formatter.toText( clipboard );
    return format1.equals( format2 );
  }

  @Override
  protected void onActivate() {
    getLucyEnv().setDefaultLonLatPointFormat( format );
  }

}
