package com.luciad.internal.util;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.LightweightGXYViewPanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Keeps the rotation of a mirror panel in sync with the rotation of the view this listener is registered on.
 * <p/>
 * The mirror panel is only weakly referenced; once it is gone, the listener removes itself from the view.
 */
class WeakRotationListener implements PropertyChangeListener {

  /**
   * Only a weak reference is held, so a registered listener never keeps the mirror panel
   * reachable.
   */
  private WeakReference<LightweightGXYViewPanel> viewRef = null;

  public WeakRotationListener( LightweightGXYViewPanel aPanel ) {
    viewRef = new WeakReference<LightweightGXYViewPanel>( aPanel );
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt ) {
    LightweightGXYViewPanel mirrorPanel = viewRef.get();
    if ( mirrorPanel == null ) {
      // The source must be a GXYView, and removing the listener requires that cast.
      ILcdGXYView view = ( ILcdGXYView ) evt.getSource();
      view.removePropertyChangeListener( this );
    }
    else if ( "rotation".equals( evt.getPropertyName() ) ) {
      // The new value must be a Number; other property names are ignored.
      mirrorPanel.setRotation( ( ( Number ) evt.getNewValue() ).doubleValue() );
    }
  }
}
