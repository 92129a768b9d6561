/*
 * Swing panel whose single slider scrubs the current date of a preview add-on across its filter
 * range. The slider and the add-on date are kept in step in both directions: add-on property
 * changes and add-on events move the slider through refreshFromAddOn and setTime, and moving the
 * slider sets the add-on date through getTime. Each direction detaches the other's listener while
 * it writes, so an update does not bounce back. Pressing the mouse pauses a running add-on and
 * releasing it resumes playback; setObject lets it serve as a bean Customizer.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.addons.previewer.ILcyPreviewAddOnListener;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOnEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PreviewTimeSlider extends JPanel implements Customizer {

  /**
   * Not final because setTraceOn replaces it with a filtered logger.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( PreviewTimeSlider.class.getName() );

  /**
   * The slider maps the filter interval linearly onto 0..10000.
   */
  private final static int sliderMax = 10000;
  private final static int sliderMin = 0;
  private JSlider slider = new JSlider( sliderMin, sliderMax );
  /**
   * Null until setPreviewAddOn; getTime, setTime and refreshFromAddOn need it set.
   */
  private TLcyPreviewAddOn fPreviewAddOn;
  private AddOnSyncListener syncListener = new AddOnSyncListener();
  private AddOnChangeListener addOnListener = new AddOnChangeListener();
  private SliderChangeListener sliderListener = new SliderChangeListener();

  public PreviewTimeSlider() {
    slider.setMinimum( sliderMin );
    slider.setMaximum( sliderMax );
    slider.addMouseListener( new ScrubMouseListener() );
    // Without an add-on the slider stays enabled, but moving it does nothing because this listener
    // checks for a missing add-on.
    slider.addChangeListener( sliderListener );

    setLayout( new BorderLayout() );
    add( slider, BorderLayout.CENTER );

  }

  /**
   * Enable/disable component.
   * @param enabled
   *
   * @noinspection RefusedBequest
   */
  @Override
  public void setEnabled( boolean enabled ) {
    super.setEnabled( enabled );
    // Forwarded because disabling the panel alone leaves its child slider usable.
    slider.setEnabled( enabled );
  }

  /**
   * Access to the current trace flag.
   * @return <CODE>true</CODE> if trace logging is enabled, <CODE>false</CODE> otherwise.
   */
  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Specify if this time seek component has to log time updates at trace level.
   * @param aTraceOn <CODE>true</CODE> to enable trace, <CODE>false</CODE> to disable.
   */
  @Deprecated
  public void setTraceOn( boolean aTraceOn ) {
    // Replaces the shared static logger, so the flag applies to every PreviewTimeSlider, not only
    // this one.
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Access to the preview add-on this element was set up with.
   * @return instance of TLcyPreviewAddOn
   */
  public TLcyPreviewAddOn getPreviewAddOn() {
    return fPreviewAddOn;
  }

  private long getTime() {
    // Requires non-null filter begin and end dates on the add-on.
    long beginTime = fPreviewAddOn.getFilterBeginDate().getTime();
    long endTime = fPreviewAddOn.getFilterEndDate().getTime();
    // Converts the slider position to a time inside the filter range. For example value 2500 over
    // a range of 0..8000 ms gives 2000 ms.
    double t =  (double) slider.getValue() / (double) sliderMax * ( endTime - beginTime );
    // The cast truncates toward zero; each of the 10000 steps covers range/10000, so over a
    // one-hour range a step is 360 ms.
    return (long) t + beginTime;
  }

  private void setTime( long aTime ) {
    long beginTime = fPreviewAddOn.getFilterBeginDate().getTime();
    long endTime = fPreviewAddOn.getFilterEndDate().getTime();
    long range = endTime - beginTime;
    // When the filter range is empty, the slider goes to the start and nothing is divided. This
    // call keeps the change listener attached, so it can push the begin time back into the add-on.
    if ( range == 0 ) {
      slider.setValue( 0 );
    }
    else {
      // This is the inverse of getTime, rounded to the nearest slider tick. The listener is
      // removed around the update so syncing from the add-on does not set its date again.
      int value = Math.round( (float) ( aTime - beginTime ) / (float) range * (float) sliderMax);
      slider.removeChangeListener( sliderListener );
      slider.setValue( value );
      slider.addChangeListener( sliderListener );
    }
  }

  @Override
  public void setObject( Object aPreviewAddOn ) {
    if ( aPreviewAddOn != null && !( aPreviewAddOn instanceof TLcyPreviewAddOn ) )
      throw new IllegalArgumentException( "Only accepts TLcyPreviewAddOn instances" );
    // A null argument passes the check and disconnects the slider.
    setPreviewAddOn( (TLcyPreviewAddOn) aPreviewAddOn );
  }

  /**
   * Set the preview add-on.
   * @param newSimulator the preview add-on.
   */
  public void setPreviewAddOn( TLcyPreviewAddOn newSimulator ) {
    // Unregisters from the old add-on so its events stop refreshing this panel.
    if ( fPreviewAddOn != null ) {
      fPreviewAddOn.removePropertyChangeListener( syncListener );
      fPreviewAddOn.removePreviewAddOnListener( addOnListener );
    }
    fPreviewAddOn = newSimulator;
    if ( fPreviewAddOn != null ) {
      fPreviewAddOn.addPropertyChangeListener( syncListener );
      fPreviewAddOn.addPreviewAddOnListener( addOnListener );
      // Syncs at once, since the listeners only fire on later changes.
      refreshFromAddOn();
    }
    else
      setEnabled( false );
  }

  private void refreshFromAddOn() {
    if ( fPreviewAddOn != null ) {
      // Requires a non-null current date on the add-on.
      setTime( fPreviewAddOn.getDate().getTime() );
      // The slider is disabled while the add-on is running, which is status 1.
      setEnabled( fPreviewAddOn.getStatus() != 1 );
    }
  }

  private class AddOnSyncListener implements PropertyChangeListener {
    @Override
    public void propertyChange( PropertyChangeEvent aPropertyChangeEvent ) {
      // Reacts to every add-on property, because filter range and status changes move or enable
      // the slider as well as date changes.
      refreshFromAddOn();
    }
  }

  private class AddOnChangeListener implements ILcyPreviewAddOnListener {

    @Override
    public void previewAddOnChange( TLcyPreviewAddOnEvent ev ) {
      // Add-on events such as models being added or removed also resync the slider.
      refreshFromAddOn();
    }
  }

  private class ScrubMouseListener extends MouseAdapter {

    // Whether the add-on was running when the mouse was pressed and must resume on release.
    private boolean fWasRunning = false;

    @Override
    public void mousePressed( MouseEvent e ) {
      if ( fPreviewAddOn != null ) {
        if ( fPreviewAddOn.getStatus() == 1 ) {
          fWasRunning = true;
          // Pausing keeps playback from moving the slider under the pointer during the drag.
          fPreviewAddOn.pause();
        } else
          fWasRunning = false;
      }
    }

    @Override
    public void mouseReleased( MouseEvent e ) {
      // Resumes only when this press paused the add-on, so a preview that was not running before
      // the drag stays that way.
      if ( fPreviewAddOn != null && fWasRunning ) {
        // Resuming is deferred until the release and slider events queued ahead of it have been
        // handled, so the last dragged date is applied first.
        EventQueue.invokeLater( new Runnable() {
          @Override
          public void run() {
            fPreviewAddOn.run();
          }
        } );
      }
    }
  }

  private class SliderChangeListener implements ChangeListener {
    @Override
    public void stateChanged( ChangeEvent e ) {
      if ( fPreviewAddOn != null ) {
        // Detaching the sync listener keeps the date change from refreshing the slider again while
        // the user is dragging it.
        fPreviewAddOn.removePropertyChangeListener( syncListener );
        // Every slider change, including each step of a drag and keyboard moves, sets a new date
        // on the add-on.
        fPreviewAddOn.setDate( new Date( PreviewTimeSlider.this.getTime() ) );
        fPreviewAddOn.addPropertyChangeListener( syncListener );
      }
    }
  }

}
