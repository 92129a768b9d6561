package com.luciad.lucy.addons.map;

import com.luciad.lucy.LucyEnv;

import java.text.SimpleDateFormat;

/**
 * Active when the display format equals this SimpleDateFormat.
 */
class DateTimeFormatItem extends PropertyDrivenActivator {

  private final SimpleDateFormat format;


  public DateTimeFormatItem( LucyEnv lucyEnv, SimpleDateFormat aFormat ) {
    super( lucyEnv, "defaultDateTimeFormat" );
    format = aFormat;
    // The pattern string becomes the label, so a null format throws here.
    setName( format.toPattern() );
    updateActive();
  }

  @Override
  protected boolean computeActive() {
    return format != null && format.equals( getLucyEnv().getDisplayFormat() );
  }

  @Override
  protected void onActivate() {
    getLucyEnv().setDisplayFormat( format );
  }

}
