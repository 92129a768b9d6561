package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.style.PropertiesLayerStyle;
import com.luciad.internal.lucy.style.StyleHolder;
import com.luciad.lucy.map.ILcySnappable;

import java.beans.PropertyChangeEvent;

/**
 * Implements a tree node which represents a layer and may be used
 * for selecting which objects should be snapped to.
 */
public class SnappableStyledObject extends LayerTreeNode implements GXYLayerBase, ILcySnappable {

  private StyleHolder style = new StyleHolder();
  /**
   * Snapping is on by default.
   */
  private boolean snappingOn = true;

  public SnappableStyledObject( String aLabel, String aID ) {
    super( aLabel, aID );
  }

  public PropertiesLayerStyle getStyle() {
    return style.getStyle();
  }

  public boolean isSnappingOn() {
    return snappingOn;
  }

  /**
   * The event is created before the field is updated, so that it carries the old value.
   */
  public void setSnappingOn( boolean aSnappingOn ) {
    if ( snappingOn != aSnappingOn ) {
      PropertyChangeEvent event = new PropertyChangeEvent( this, "snappingOn", snappingOn, aSnappingOn );
      snappingOn = aSnappingOn;
      firePropertyChangeEvent( event );
    }
  }
}
