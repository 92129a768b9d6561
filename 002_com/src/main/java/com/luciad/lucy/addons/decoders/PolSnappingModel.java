/*
 * GXY layer for POL models that adds a snappingOn property, true initially and reported to
 * property change listeners when it changes. Its style source is served from a StyleSourceSupport.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.pol.POLGXYLayer;
import com.luciad.internal.lucy.map.GXYLayer;
import com.luciad.internal.lucy.style.InternalStyleSource;
import com.luciad.internal.lucy.style.StyleSourceSupport;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.StyleSourceProvider;
import com.luciad.model.ILcdModel;

import java.beans.PropertyChangeEvent;

class PolSnappingModel
    extends POLGXYLayer
    implements GXYLayer, StyleSourceProvider {

  private boolean _snappingOn = true;
  private StyleSourceSupport _snappingSupport = new StyleSourceSupport();

  public PolSnappingModel( ILcdModel model ) {
    super( model );
  }

  public boolean isSnappingOn() {
    return _snappingOn;
  }

  public void setSnappingOn( boolean snappingOn ) {
    if ( _snappingOn != snappingOn ) {
      // The event is built before the assignment so it carries the old value, and fired after it
      // so listeners already read the new one; setting the same value fires nothing.
      PropertyChangeEvent event = new PropertyChangeEvent( this, "snappingOn", _snappingOn, snappingOn );
      _snappingOn = snappingOn;
      firePropertyChangeEvent( event );
    }
  }

  public InternalStyleSource getInternalStyleSource() {
    return _snappingSupport.provideStyleSource();
  }

  public ILcyLayerStyle getStyleSource() {
    return getInternalStyleSource();
  }
}
