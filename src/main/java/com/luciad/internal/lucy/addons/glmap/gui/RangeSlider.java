/*
 * Presents a range slider whose ends are chosen on a logarithmic scale. Domain values are
 * converted through a LogMapping onto a TLcdRangeSlider spanning 0..10000 and converted back when
 * read. The inner slider's change events are relayed to listeners registered here, tick spacings
 * are exchanged as percentages of the slider span, and label tables are built or remapped by
 * TickLabels. Changing the domain bounds alters only the mapping, so positions the inner slider
 * already holds are read through the new bounds afterwards.
 */
package com.luciad.internal.lucy.addons.glmap.gui;

import com.luciad.gui.swing.TLcdRangeSlider;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.text.Format;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class RangeSlider extends JComponent implements SwingConstants {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( RangeSlider.class.getName() );
  /**
   * This is the inner slider's span in its own units and also the mapping's range maximum, so tick
   * spacing percentages are taken of this value.
   */
  private static final double RANGE_MAXIMUM = 10000.0;

  private TLcdRangeSlider fSlider;
  private LogMapping mapping;
  private Dictionary labelTable = null;
  private transient ChangeEvent changeEvent = null;

  /**
   * Create a slider with the range.
   */
  public RangeSlider( double aMin, double aMax ) {
    fSlider = new TLcdRangeSlider( 0.0, RANGE_MAXIMUM );
    init( aMin, aMax );
  }

  /**
   * Create a slider with the specified orientation.
   */
  public RangeSlider( double aMin, double aMax, int aOrientation ) {
    fSlider = new TLcdRangeSlider( 0.0, RANGE_MAXIMUM, aOrientation );
    init( aMin, aMax );
  }

  private void init( double aMin, double aMax ) {
    // The mapping's range matches the inner slider's 0..RANGE_MAXIMUM span, so mapped values can
    // be handed to it directly.
    mapping = new LogMapping( aMin, aMax, 0.0, RANGE_MAXIMUM );

    fSlider.setPaintTicks( false );
    setLayout( new BorderLayout() );
    add( fSlider, BorderLayout.CENTER );

    fSlider.addChangeListener( new ChangeRelay() );

  }

  public void setRangeMinimum( double aRangeMin ) {
    // Unlike the mapping's setRangeMinimum, this converts a domain value to slider units before
    // passing it on; with domain 1..100, the value 10 becomes 5000.
    fSlider.setRangeMinimum( mapping.domainToRange( aRangeMin ) );
  }

  public void setRangeMaximum( double aRangeMax ) {
    fSlider.setRangeMaximum( mapping.domainToRange( aRangeMax ) );
  }

  public void setMinimum( double aMin ) {
    double old_min = mapping.getMinimum();
    mapping.setMinimum( aMin );
    // Only the mapping changes, and a "minimum" property change fires with the old and new domain
    // minimum.
    firePropertyChange( "minimum", old_min, aMin );
  }

  public void setMaximum( double aMax ) {
    double old_max = mapping.getMaximum();
    mapping.setMaximum( aMax );
    firePropertyChange( "maximum", old_max, aMax );
  }

  public void setRange( double aRangeMin, double aRangeMax ) {
    fSlider.setRange( mapping.domainToRange( aRangeMin ),
                      mapping.domainToRange( aRangeMax ) );
  }

  public double getRangeMinimum() {
    // The value is read back through rangeToDomain, so with domain 1..100 a slider value of 2500
    // gives 10^0.5, about 3.16.
    return mapping.rangeToDomain( fSlider.getRangeMinimum() );
  }

  public double getRangeMaximum() {
    return mapping.rangeToDomain( fSlider.getRangeMaximum() );
  }

  public double getMinimum() {
    return mapping.getMinimum();
  }

  public double getMaximum() {
    return mapping.getMaximum();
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
   * Walks the listener array backwards in class/listener pairs, lazily creating one ChangeEvent
   * with this component as source and reusing it for every call.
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
    return fSlider.getOrientation();
  }

  public void setOrientation( int aOrientation ) {
    fSlider.setOrientation( aOrientation );
  }

  @Override
  public void setEnabled( boolean enabled ) {
    fSlider.setEnabled( enabled );
    super.setEnabled( enabled );
  }

  @Override
  public void setToolTipText( String text ) {
    fSlider.setToolTipText( text );
  }

//----------------------------------------------------------
// Ticks
//----------------------------------------------------------

  public void setMajorTickSpacing( double aSpacing ) {
    // spacing is a percentage of the slider range
    fSlider.setMajorTickSpacing( aSpacing / 100 * ( mapping.getRangeMaximum() - mapping.getRangeMinimum() ) );
  }

  public double getMajorTickSpacing() {
    double spacing = fSlider.getMajorTickSpacing();
    // Converts slider units back to a percentage of the mapping's range span, which is 0..10000
    // here and not the selected range; for example, 1000 units gives 10. The result is clamped to
    // 0..100.
    spacing = spacing / ( mapping.getRangeMaximum() - mapping.getRangeMinimum() ) * 100;
    spacing = Math.min( 100, spacing );
    spacing = Math.max( 0, spacing );
    return spacing;
  }

  /**
   * The percentage is taken of the slider span, so 5 becomes 5 / 100 * 10000 = 500 units; because
   * positions are logarithmic, evenly spaced ticks mark equal ratios in the domain.
   */
  public void setMinorTickSpacing( double aSpacing ) {
    // spacing is a percentage of the slider range
    fSlider.setMinorTickSpacing( aSpacing / 100 * ( mapping.getRangeMaximum() - mapping.getRangeMinimum() ) );
  }

  public double getMinorTickSpacing() {
    double spacing = fSlider.getMinorTickSpacing();
    spacing = spacing / ( mapping.getRangeMaximum() - mapping.getRangeMinimum() ) * 100;
    spacing = Math.min( 100, spacing );
    spacing = Math.max( 0, spacing );
    return spacing;
  }

  public void setPaintMajorTicks( boolean aOn ) {
    fSlider.setPaintMajorTicks( aOn );
  }

  public void setPaintMinorTicks( boolean aOn ) {
    fSlider.setPaintMinorTicks( aOn );
  }

  public boolean getPaintMajorTicks() {
    return fSlider.getPaintMajorTicks();
  }

  public boolean getPaintMinorTicks() {
    return fSlider.getPaintMinorTicks();
  }

//----------------------------------------------------------
// Labels
//----------------------------------------------------------

  public Hashtable createLabelTable() {
    // Includes minor tick marks and appends no unit.
    return createLabelTable( true );
  }

  /**
   * Creates a label table whose labels are formatted with the given format,
   * e.g. to produce round numbers.
   */
  public Hashtable createLabelTable( boolean aIncludeMinorTicks, Format aFormat ) {
    // A user format replaces the default plain and scientific formats; no unit is set here, so no
    // label gets one.
    TickLabels label_util = new TickLabels( fSlider, mapping, TickLabels.KEY_TYPE_DOUBLE );
    label_util.setUserFormat( aFormat );
    label_util.setIncludeMinorTicks( aIncludeMinorTicks );
    return label_util.createLabelTable( getOrientation() );
  }

  public Hashtable createLabelTable( boolean aIncludeMinorTicks ) {
    return createLabelTable( aIncludeMinorTicks, "" );
  }

  public Hashtable createLabelTable( boolean aIncludeMinorTicks, String aUnit ) {
    TickLabels label_util = new TickLabels( fSlider, mapping, TickLabels.KEY_TYPE_DOUBLE );
    label_util.setIncludeMinorTicks( aIncludeMinorTicks );
    label_util.setUnit( aUnit );
    return label_util.createLabelTable( getOrientation() );
  }

  public Dictionary getLabelTable() {
    return labelTable;
  }

  // Converts labels with double values to range values
  public void setLabelTable( Dictionary labels ) {
    labelTable = labels;
    if ( labels != null ) {
      // Keys must be Double domain values, and they stay Double after conversion to slider units.
      TickLabels label_util = new TickLabels( this, mapping, TickLabels.KEY_TYPE_DOUBLE );
      fSlider.setLabelTable( label_util.remapKeys( labels ) );
    }
    else {
      fSlider.setLabelTable( null );
    }
  }

  public boolean getPaintLabels() {
    return fSlider.getPaintLabels();
  }

  public void setPaintLabels( boolean b ) {
    fSlider.setPaintLabels( b );
  }

}
