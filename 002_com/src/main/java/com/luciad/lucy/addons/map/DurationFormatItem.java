/*
 * Item for one duration format. It is active when the format equals the environment's default
 * duration format, and activating it installs the format.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.ILcyLucyEnv;

import java.text.Format;

class DurationFormatItem extends PropertyDrivenActivator {

  private Format format;


  public DurationFormatItem( ILcyLucyEnv lucyEnv, Format aFormat ) {
    super( lucyEnv, "defaultDurationFormat" );
    format = aFormat;
    updateActive();
  }

  public Format getFormat() {
    return format;
  }

  @Override
  protected boolean computeActive() {
    // equals decides the match, so an equal but separate Format instance also makes this item
    // active.
    return format != null && format.equals( getLucyEnv().getDefaultDurationFormat() );
  }

  @Override
  protected void onActivate() {
    getLucyEnv().setDefaultDurationFormat( format );
  }

}
