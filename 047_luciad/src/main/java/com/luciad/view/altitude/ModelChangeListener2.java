package com.luciad.view.altitude;

import com.luciad.util.WeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

/**
 * Weakly holds the panel and refreshes its sliders when the view's model or indices change.
 */
class  ModelChangeListener2 extends WeakPropertyChangeListener {
  final IndexSliderPanel outer;

  ModelChangeListener2(IndexSliderPanel aOuter,IndexSliderPanel indexSliderPanel) {
    super(indexSliderPanel);
    this.outer = aOuter;
    
  }

  protected void onPropertyChanged( IndexSliderPanel aTarget, PropertyChangeEvent aEvent ) {
    // Only these two property names trigger updateFromView.
    if ( aEvent.getPropertyName().equals( "Property.model" ) ||
         aEvent.getPropertyName().equals( "Property.left_right_index" ) ) {
      outer.updateFromView();
    }
  }

  @Override
  protected void propertyChangeImpl( Object aTarget, PropertyChangeEvent aEvent ) {
    onPropertyChanged( (IndexSliderPanel) aTarget, aEvent );
  }
}
