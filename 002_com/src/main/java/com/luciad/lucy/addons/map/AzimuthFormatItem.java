/*
 * Item for one angle format, named after that format. It is active when the format equals the
 * default azimuth format, and activating it installs the format.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.format2.AngleFormat;
import com.luciad.lucy.ILcyLucyEnv;

import java.text.Format;

final class AzimuthFormatItem extends PropertyDrivenActivator {

  private final Format format;


  public AzimuthFormatItem( ILcyLucyEnv lucyEnv, AngleFormat aFormat ) {
    super( lucyEnv, "defaultAzimuthFormat" );
    format = aFormat;
    setName( aFormat.getName() );
    updateActive();
  }


  @Override
  protected boolean computeActive() {
    // The check uses equals, so an equal but separate format instance in the environment also
    // makes this item active.
    return format != null && format.equals( getLucyEnv().getDefaultAzimuthFormat() );
  }

  @Override
  protected void onActivate() {
    getLucyEnv().setDefaultAzimuthFormat( format );
  }

}
