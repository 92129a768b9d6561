package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.format2.AngleFormat;
import com.luciad.lucy.LucyEnv;

import java.text.Format;

/**
 * Active when the environment's format equals this angle format. The item is named after the
 * format.
 */
final class AzimuthFormatItem extends PropertyDrivenActivator {

  private final Format format;


  public AzimuthFormatItem( LucyEnv lucyEnv, AngleFormat aFormat ) {
    super( lucyEnv, "defaultAzimuthFormat" );
    format = aFormat;
    // aFormat must not be null, because its name becomes the label.
    setName( aFormat.getName() );
    updateActive();
  }


  @Override
  protected boolean computeActive() {
    return format != null && format.equals( getLucyEnv().getFormat() );
  }

  @Override
  protected void onActivate() {
    getLucyEnv().setFormat( format );
  }

}
