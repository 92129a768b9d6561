package com.luciad.view.vertical;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * <p/>
 * An adapter to interconnect a <code>TLcdVVJPanel</code> and the corresponding
 * <code>TLcdVVAltitudeRangeSliderJPanel</code> to be able to keep the slide range min/max tick
 * values synchronized with the displayed profiles.<br/>
 */
public class TLcdAltitudeRangeSliderAdapter {
  private TLcdVVAltitudeRangeSliderJPanel rangeSlider;

  public TLcdAltitudeRangeSliderAdapter( TLcdVVJPanel aVVJPanel, TLcdVVAltitudeRangeSliderJPanel aRangeSlider ) {
    // The listener is never removed, so the panel keeps this adapter alive and updates the slider
    // for the panel's lifetime.
    aVVJPanel.addPropertyChangeListener( new ViewModelChangeListener() );
    rangeSlider = aRangeSlider;
  }

  private class ViewModelChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      // Only model replacement updates the slider, using the altitudes of visible profiles only.
      if ( "Property.model".equals( evt.getPropertyName() ) ) {
        TLcdVVJPanel view = ( TLcdVVJPanel ) evt.getSource();
        ILcdVVGridCoordinates gridCoordinates = view.getVVGridCoordinates();
        double min = gridCoordinates.getMinAltitude( true );
        double max = gridCoordinates.getMaxAltitude( true );
        rangeSlider.setMinMaxValuesOfAltitude( min, max );
      }
    }
  }
}
