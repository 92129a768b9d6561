/*
 * Item for one SimpleDateFormat, named after its pattern. It is active when the format equals the
 * default date-time format, and activating it installs the format.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.ILcyLucyEnv;

import java.text.SimpleDateFormat;

class DateTimeFormatItem extends PropertyDrivenActivator {

  private final SimpleDateFormat format;


  public DateTimeFormatItem( ILcyLucyEnv lucyEnv, SimpleDateFormat aFormat ) {
    super( lucyEnv, "defaultDateTimeFormat" );
    format = aFormat;
    // aFormat must be non-null, because toPattern is called on it.
    setName( format.toPattern() );
    updateActive();
  }

  @Override
  protected boolean computeActive() {
    // SimpleDateFormat.equals compares formats by value, so an equal copy also counts as active.
    return format != null && format.equals( getLucyEnv().getDefaultDateTimeFormat() );
  }

  @Override
  protected void onActivate() {
    getLucyEnv().setDefaultDateTimeFormat( format );
  }

}
