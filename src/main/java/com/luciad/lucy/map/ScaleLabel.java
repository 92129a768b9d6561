/*
 * Shows the scale of a GXY view as a ratio text in a label, recomputed whenever the view fires a
 * property change named "Scale" in any letter case. The scale comes from the view's projection
 * origin and the screen resolution of the current Lucy environment. Values up to 1 are shown as "1
 * : N" and larger ones as "N : 1", with N rounded and digits grouped in threes by a dot.
 */
package com.luciad.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.gxy.ILcdGXYView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.JLabel;

/**
 * Displays the current map scale of a GXY view.
 */

class ScaleLabel extends JLabel {

  // Static constants
  private static final String SCALE_PROPERTY = "Scale";

  private ILcdGXYView gxyView;
  //number formatter;
  private DecimalFormat numberFormat;
  //Default lucy environment

  private ILcyLucyEnv fLucyEnv;


  /**
   * Create for an existing ILcdGXYView
   */
  public ScaleLabel( ILcdGXYView aView, ILcyLucyEnv aLucyEnv ) {
    gxyView = aView;
    fLucyEnv = aLucyEnv;
    numberFormat = createNumberFormat();

    // Only this listener triggers later updates; the call below sets the text once at
    // construction.
    gxyView.addPropertyChangeListener( new ScalePropertyListener() );
    updateText();
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * The new environment's screen resolution is used only from the next scale change; the text is
   * not recomputed here.
   */
  public void setLucyEnv( ILcyLucyEnv aLucyEnv ) {
    fLucyEnv = aLucyEnv;
  }

  public boolean isGroupingUsed() {
    return numberFormat.isGroupingUsed();
  }

  /**
   * Takes effect on the next scale change, not immediately.
   */
  public void setGroupingUsed( boolean aGroupingUsed ) {
    numberFormat.setGroupingUsed( aGroupingUsed );
  }

  ////////////////////////////////////////
  // Internal methods
  ////////////////////////////////////////

  /**
   * Update the content of this component
   */
  private void updateText() {
    double map_scale = com.luciad.internal.samples.common.gxy.GXYScaleSupport.getMapProjectionOriginScale( gxyView, fLucyEnv.getScreenResolution() );

    // With a scale of 0.0001, 1 / 0.0001 rounds to 10000 and gives "1 : 10.000"; with 2.5, the
    // scale rounds to 3 and gives "3 : 1".
    if ( map_scale <= 1.0 ) {
      setText( "1 : " + numberFormat.format( Math.round( 1.0 / map_scale ) ) );
    } else {
      setText( numberFormat.format( Math.round( map_scale ) ) + " : 1" );
    }
  }

  private DecimalFormat createNumberFormat() {
    DecimalFormatSymbols df_symbols = new DecimalFormatSymbols();
    // The grouping separator is fixed to a dot whatever the locale; other symbols keep the default
    // locale's values.
    df_symbols.setGroupingSeparator( '.' );
    // The new format is assigned to the field as well as returned.
    numberFormat = new DecimalFormat( "#,##0", df_symbols );
    numberFormat.setGroupingSize( 3 );
    numberFormat.setGroupingUsed( true );
    // No fraction digits are shown, because the values passed in are already rounded to whole
    // numbers.
    numberFormat.setMaximumFractionDigits( 0 );
    return numberFormat;
  }

  ////////////////////////////////////////
  // Internal events
  ////////////////////////////////////////

  private class ScalePropertyListener implements PropertyChangeListener {

    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      // Compared case-insensitively, so an event named "scale" also triggers an update.
      if ( aEvent.getPropertyName().equalsIgnoreCase( SCALE_PROPERTY ) ) {
        updateText();
      }
    }
  }
}
