/*
 * Wraps an integer Swing slider of 0..1000 steps so that it reads and writes double values on a
 * logarithmic scale, converting through a LogMapping whose range is the step count. Change events
 * from the inner slider are relayed to listeners registered here, with this component as the
 * source. Label tables are built or remapped through TickLabels, so keys given as domain values
 * land on the matching step. Changing the domain bounds leaves the inner slider's step as it is,
 * so a later getValue maps that same step through the new bounds.
 */
package com.luciad.internal.lucy.addons.glmap.gui;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class LogSlider extends JComponent implements SwingConstants {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( LogSlider.class.getName() );

  private static final double DEFAULT_MINIMUM = 0.1;
  private static final double DEFAULT_VALUE = 0.1;
  private static final double DEFAULT_MAXIMUM = 10.0;
  private static final int SLIDER_STEPS = 1000;

  private LogMapping mapping;
  private final JSlider slider = new JSlider( 0, SLIDER_STEPS, 0 );
  private Dictionary labelTable = null;
  private transient ChangeEvent changeEvent = null;

  /**
   * Create a horizontal slider with the default minimum, maximum and value.
   */
  public LogSlider() {
    this( DEFAULT_MINIMUM, DEFAULT_MAXIMUM );
  }

  /**
   * Create a horizontal slider using the specified min and max.
   */
  public LogSlider( double min, double max ) {
    this( min, max, DEFAULT_VALUE );
  }

  /**
   * Create a horizontal slider with the specified min, max and value.
   *
   * @param min double min
   * @param max double max
   * @param value double value
   */
  public LogSlider( double min, double max, double value ) {
    mapping = new LogMapping( min, max, 0.0, SLIDER_STEPS );
    // The cast truncates toward zero, so a value is stored as the step at or below its exact
    // position; the default value 0.1 equals the default minimum and gives step 0.
    slider.setValue( (int)mapping.domainToRange( value ) );

    slider.setPaintTicks( false );
    setLayout( new BorderLayout() );
    add( slider, BorderLayout.CENTER );

    slider.addChangeListener( new ChangeRelay() );
  }

  public double getValue() {
    return mapping.rangeToDomain( slider.getValue() );
  }

  public void setValue( double aValue ) {
    double old_val = getValue();
    // Because the adjusting flag wraps the step change, listeners first see an adjusting change
    // and then a final change when the flag is cleared.
    slider.setValueIsAdjusting( true );
    slider.setValue( (int)mapping.domainToRange( aValue ) );
    slider.setValueIsAdjusting( false );
    // The new value is read back from the slider instead of using aValue because steps are
    // truncated: with the defaults, 2 maps to about 650.5, is stored as 650, and reads back as
    // 10^0.3, about 1.995.
    firePropertyChange( "value", old_val, mapping.rangeToDomain( slider.getValue() ) );
  }

  public double getMinimum() {
    return mapping.getMinimum();
  }

  public void setMinimum( double minimum ) {
    double old_min = mapping.getMinimum();
    mapping.setMinimum( minimum );
    firePropertyChange( "minimum", old_min, minimum );
  }

  public double getMaximum() {
    return mapping.getMaximum();
  }

  public void setMaximum( double maximum ) {
    double old_max = mapping.getMaximum();
    mapping.setMaximum( maximum );
    firePropertyChange( "maximum", old_max, maximum );
  }

  public Hashtable createLabelTable() {
    return createLabelTable( true );
  }

  public Hashtable createLabelTable( boolean aIncludeMinorTicks ) {
    return createLabelTable( aIncludeMinorTicks, "" );
  }

  /**
   * Labels are keyed by Double domain values, which is the form setLabelTable expects, and at most
   * one major label gets the unit text.
   */
  public Hashtable createLabelTable( boolean aIncludeMinorTicks, String aUnit ) {
    TickLabels label_util = new TickLabels( slider, mapping, TickLabels.KEY_TYPE_DOUBLE );
    label_util.setIncludeMinorTicks( aIncludeMinorTicks );
    label_util.setUnit( aUnit );
    return label_util.createLabelTable( getOrientation() );
  }

  public void addChangeListener( ChangeListener l ) {
    listenerList.add( ChangeListener.class, l );
  }

  public void removeChangeListener( ChangeListener l ) {
    listenerList.remove( ChangeListener.class, l );
  }

  private class ChangeRelay implements ChangeListener {
    public void stateChanged( ChangeEvent e ) {
      fireStateChanged();
    }
  }

  /**
   * Walks the listener array from its end in class/listener pairs, creating a single ChangeEvent
   * lazily and reusing it for every later notification, since its only state is the source.
   */
  private void fireStateChanged() {
    Object[] listeners = listenerList.getListenerList();
    for ( int i = listeners.length-2; i >= 0; i -= 2 ) {
      if ( listeners[i] == ChangeListener.class ) {
        if ( changeEvent == null ) {
          changeEvent = new ChangeEvent( this );
        }
        ( (ChangeListener) listeners[i+1] ).stateChanged( changeEvent );
      }
    }
  }

  public int getOrientation() {
    return slider.getOrientation();
  }

  public void setOrientation( int aOrientation ) {
    slider.setOrientation( aOrientation );
  }

  public boolean getValueIsAdjusting() {
    return slider.getValueIsAdjusting();
  }

  public void setValueIsAdjusting( boolean b ) {
    slider.setValueIsAdjusting( b );
  }

  @Override
  public void setEnabled( boolean enabled ) {
    super.setEnabled( enabled );
    slider.setEnabled( enabled );
  }

  public Dictionary getLabelTable() {
    return labelTable;
  }

  public void setLabelTable( Dictionary labels ) {
    labelTable = labels;
    if ( labels != null ) {
      TickLabels label_util = new TickLabels( slider, mapping, TickLabels.KEY_TYPE_INT );
      // Keys must be Double domain values. They are converted to integer steps, so when two labels
      // truncate to the same step only one of them survives.
      slider.setLabelTable( label_util.remapKeys( labels ) );
    }
    else {
      slider.setLabelTable( null );
    }
  }

  public boolean getPaintTrack() {
    return slider.getPaintTrack();
  }

  public void setPaintTrack( boolean b ) {
    slider.setPaintTrack( b );
  }

  public boolean getPaintLabels() {
    return slider.getPaintLabels();
  }

  public void setPaintLabels( boolean b ) {
    slider.setPaintLabels( b );
  }

}
