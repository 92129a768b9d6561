package com.luciad.internal.lucy.addons.g4j.util;

import com.luciad.util.TLcdAssocList;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * A simple collection of named Colors. For each color the user of a color model can be notified
 * when the color changes.
 */
public class ColorModel2 {

  // Map with key (name of the color) to value (actual color object).
  private TLcdAssocList  colors = new TLcdAssocList();

  // Map with key (name of the color) to value (list of listeners, List type).
  private TLcdAssocList  listeners = new TLcdAssocList();

  private String fName;

  public ColorModel2( String aName ) {
    fName = aName;
  }

  public String getName() {
    return fName;
  }

  /**
   * Re-adding an existing key drops all listeners registered for it, then replaces the color
   * without firing an event.
   */
  public void addColor( String aKey, Color aColor ) {
    if ( colors.getValue( aKey ) != null ) {
      // Remove all listeners attached to the color.
      clearListeners( aKey );
    }
    colors.put( aKey, aColor );
  }

  /**
   * Only keys that already hold a color are updated; an unknown key is ignored and no event fires.
   */
  public void setColor( String aKey, Color aColor ) {
    Color existingColor = (Color) colors.getValue( aKey );
    if ( existingColor != null ) {
      colors.put( aKey, aColor );
      fireColorChanged( aKey, aColor );
    }
  }

  public void removeColor( String aKey ) {
    Color color = (Color) colors.remove( aKey );
    if ( color != null ) {
      // Remove all listeners attached to the color.
      clearListeners( aKey );
    }
  }

  public int getColorCount() {
    return colors.size();
  }

  public Enumeration getKeys() {
    return colors.keys();
  }

  public Color getColor( String aKey ) {
    return (Color) colors.getValue( aKey );
  }

  private void clearListeners( String aKey ) {
    listeners.remove( aKey );
  }

  /**
   * A listener may be registered before its key has a color. Duplicates are kept, so the same
   * listener added twice is notified twice.
   */
  public boolean addListener( String aKey,  ColorModelListener aListener  ) {
    // Find listeners assigned to aKey.
    List all = (List) listeners.getValue( aKey );
    if ( all == null ) {
      all = new ArrayList();
      listeners.put( aKey, all );
    }
    return all.add( aListener );
  }

  public boolean removeListener( String aKey,  ColorModelListener aListener  ) {
    List all = (List) listeners.getValue( aKey );
    if ( all != null ) {
      return all.remove( aListener );
    }
    return false;
  }

  private void fireColorChanged( String aKey, Color aNewColor ) {
    ColorEvent evt = new ColorEvent( this, aKey, aNewColor );
    List all = (List) listeners.getValue( aKey );
    if ( all == null ) {
      // No listeners registered for this color.
      return;
    }
    ColorModelListener listener;
    // Listeners are called in registration order.
    for ( int i = 0; i < all.size(); i++ ) {
      listener = (ColorModelListener) all.get( i );
      listener.colorChanged( evt );
    }
  }
}
