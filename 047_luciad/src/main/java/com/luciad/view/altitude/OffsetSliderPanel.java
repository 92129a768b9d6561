/*
 * Edits an AltitudeModel's left and right offsets, as fractions from 0 to 1, through a range
 * slider scaled 0 to 100. updateFromView maps the model onto the knobs, and onSliderChanged maps
 * the knobs back. Each direction detaches the other's listener while writing, so one change does
 * not bounce back. sLogger is static, so the trace setters replace the logger for every instance.
 */
package com.luciad.view.altitude;

import com.luciad.gui.swing.RangeSliderModel;
import com.luciad.gui.swing.TLcdRangeSlider;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * Range slider panel that edits the left and right offsets of a view.
 */
public class OffsetSliderPanel extends JPanel {
  private static Logger sLogger = LoggerFactory.getLogger(OffsetSliderPanel.class.getName());

  /**
   * Enables or disables trace logging for this class.
   */
  public static void setClassTraceOn( boolean value ) {
    sLogger = LogConfig.withTraceAll(sLogger, value);
  }

  /**
   * Enables or disables trace logging for this instance.
   */
  public void setTraceOn( boolean value ) {
    sLogger = LogConfig.withTracedObject(sLogger, this, value);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  private final TLcdRangeSlider rangeSlider;
  private final RangeSliderModel rangeSliderModel;
  private AltitudeModel view;
  /**
   * Kept in a field so the same listener instance can be removed and re-added in updateFromView.
   */
  private final ChangeListener rangeChangeListener = e -> onSliderChanged();
  private final OffsetChangeListener viewListener;

  public OffsetSliderPanel( AltitudeModel aAltitudeModel ) {
    rangeSlider = new TLcdRangeSlider( 0, 100 );
    // Installed as the slider's model in bindModel; onSliderChanged reads knob values from it
    // rather than from the slider.
    rangeSliderModel = new RangeSliderModel( 0, 100, 0, 100 );
    viewListener = new OffsetChangeListener( this );
    initGUI();
    // bindModel runs before setView so the change listener is already attached when updateFromView
    // removes and re-adds it.
    bindModel();
    setView( aAltitudeModel );
  }

  private void initGUI() {
    setLayout( new BorderLayout() );
    add( rangeSlider, BorderLayout.CENTER );
  }

  private void bindModel() {
    rangeSlider.setModel( rangeSliderModel );
    rangeSlider.addChangeListener( rangeChangeListener );
  }

  private void setView( AltitudeModel aView ) {
    if ( view != null ) {
      view.removePropertyChangeListener( viewListener );
    }
    view = aView;
    if ( view != null ) {
      // Removing before adding keeps the listener registered at most once on this model.
      view.removePropertyChangeListener( viewListener );
      view.addPropertyChangeListener( viewListener );
      updateFromView();
    }
  }

  final void updateFromView() {
    // The lower knob shows the left offset and the upper knob shows 100 minus the right offset.
    // For example, offsets 0.1 and 0.2 give knobs at 10 and 80.
    double start = 100 * view.getLeftOffset();
    double end = 100 * (1 - view.getRightOffset());
    // Detached so that setting the range programmatically does not run onSliderChanged and write
    // the values back to the model.
    rangeSlider.removeChangeListener( rangeChangeListener );
    rangeSlider.setRangeMinimum( start );
    rangeSlider.setRangeMaximum( end );
    rangeSlider.addChangeListener( rangeChangeListener );
  }

  private void onSliderChanged() {
    if ( view == null ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.error(  "The DualSlider will not have effect, VV [" + view + "]" );
      }
    } else {
      double lowerFloatValue = (rangeSliderModel.getLowerValue() / 100);
      double upperFloatValue = (rangeSliderModel.getUpperValue() / 100);
      // Knob values outside 0..1 after scaling are only logged and are never applied to the model.
      if ( lowerFloatValue >= 0 && upperFloatValue <= 1 ) {
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "Setting VV leftOffset  [" + lowerFloatValue + "]" );
          sLogger.trace( "Setting VV rightOffset [" + upperFloatValue + "]" );
        }
        // The view listener is off during both setters, so the model's offset events do not reset
        // the knobs mid-write.
        view.removePropertyChangeListener( viewListener );
        view.setLeftOffset( lowerFloatValue );
        // The right offset is the gap above the upper knob, so an upper value of 0.8 becomes a
        // right offset of 0.2.
        view.setRightOffset( 1 - upperFloatValue );
        view.addPropertyChangeListener( viewListener );
      } else {
        if ( sLogger.isTraceEnabled() ) {
          sLogger.error(  "The slider reached non usable values" );
          sLogger.trace( "MinRange [" + lowerFloatValue + "]" );
          sLogger.trace( "MaxRange [" + upperFloatValue + "]" );
        }
      }
    }
  }

  TLcdRangeSlider getRangeSlider() {
    return rangeSlider;
  }
}
