package com.luciad.gui.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JLabel;

/**
 * A table similar to the normal labels table, but which uses TickLabel instead of JLabel.
 * This class makes sure that the labels table automatically updates when the minumum and
 * maximum of the model change.
 */
class LabelTable extends Hashtable implements PropertyChangeListener {
  double step = 0;
  double minimum = 0;
  boolean minimumTracking = false;
  final TLcdRangeSlider slider;

  public LabelTable( final TLcdRangeSlider slider, double step, double minimum ) {
    this.slider = slider;
    this.step = step;
    this.minimum = minimum;
    // Only when the labels start at the slider minimum does their start follow later minimum
    // changes. Otherwise the given start stays fixed.
    minimumTracking = ( minimum == slider.getMinimum() );
    populateLabels();
  }

  public void propertyChange( PropertyChangeEvent e ) {

    if ( e.getPropertyName().equals( "minimum" ) && minimumTracking ) { // NOT _LOC
      minimum = slider.getMinimum();
    }

    // All generated TickLabels are rebuilt. Labels of any other type are kept and put back
    // afterwards, so they win when a key collides with a generated one.
    if ( ( e.getPropertyName().equals( "minimum" ) || e.getPropertyName().equals( "maximum" ) ) && slider.getLabelTable() == this ) { // NOT_LOC
      Enumeration keys = slider.getLabelTable().keys();
      Hashtable table = new Hashtable();

      // Save the labels that were added by the developer
      while ( keys.hasMoreElements() ) {
        Object key = keys.nextElement();
        Object value = slider.getLabelTable().get( key );
        if ( !( value instanceof TickLabel ) ) {
          table.put( key, value );
        }
      }

      clear();
      populateLabels();

      keys = table.keys();
      while ( keys.hasMoreElements() ) {
        Object key = keys.nextElement();
        put( key, table.get( key ) );
      }

      ( (TLcdRangeSlider) e.getSource() ).setLabelTable( this );
    }
  }

  void populateLabels() {
    // The step must be positive, or the loop never ends. Keys are Double positions and the label
    // text is the double's string form, e.g. "2.5". Stepping is decimal, so a step of 0.1 gives 0.3.
    for ( BigDecimal i = BigDecimal.valueOf( minimum ); i.compareTo( BigDecimal.valueOf( slider.getMaximum() ) ) <= 0; i = i.add( BigDecimal.valueOf( step ) ) ) {
      put( new Double( i.doubleValue() ), new TickLabel( this, "" + i.doubleValue(), JLabel.CENTER ) ); // NOT_LOC
    }
  }

  public synchronized Object clone() {
    return super.clone();
  }
}
