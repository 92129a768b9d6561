/*
 * Each track is styled by the wrapped styler, but through a PimScaledStyleOverride collector, so
 * the delegate's styles are rescaled and gain the track's symbol style. Change notifications
 * arrive from two sides. StyleChangeForwarder re-fires the delegate's style change events on this
 * styler. Property changes on the base style trigger a general style change through
 * StyleChangeListener.
 */
package com.luciad.lucy.addons.pim;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A styler that delegates the styling of tracks to another styler and applies the base style to all other objects.
 */
class PimStyleDelegate extends com.luciad.view.lightspeed.style.styler.ALspStyler implements com.luciad.view.lightspeed.k.c.p {
  private final com.luciad.view.lightspeed.style.styler.ILspStyler delegate;
  /**
   * Kept in a field as well as registered, so the listener object lives as long as this styler
   * does.
   */
  private final PropertyChangeListener changeListener = new StyleChangeListener( this );
  private final Collection<com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle> styles;
  private final com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle baseStyle;

  PimStyleDelegate( com.luciad.view.lightspeed.style.styler.ILspStyler aDelegate, com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle aBaseStyle ) {
    delegate = aDelegate;
    // Registered in the constructor, so the delegate must be non-null; no shown code removes this
    // registration.
    delegate.addStyleChangeListener( new StyleChangeForwarder( this ) );

    baseStyle = aBaseStyle;
    baseStyle.addPropertyChangeListener( changeListener );

    // getStyles exposes only the base style, not the delegate's styles.
    styles = Collections.singletonList( baseStyle );
  }

  @Override
  public Collection<com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle> getStyles() {
    return styles;
  }

  @Override
  public void style( Collection<?> aObjects, com.luciad.view.lightspeed.style.styler.ALspStyleCollector aStyler, com.luciad.view.lightspeed.TLspContext aLayerContext ) {
    List<Object> nonpim = new ArrayList<>();

    for ( Object object : aObjects ) {
      if ( object instanceof TrajectoryTrack ) {
        // A new wrapper is made for each track because it captures that track's symbol style.
        com.luciad.view.lightspeed.style.styler.ALspStyleCollector styler = new PimScaledStyleOverride( aStyler, (TrajectoryTrack) object, baseStyle );
        // Each track is styled in its own delegate call with a one-element list.
        delegate.style( Collections.singletonList( object ), styler, aLayerContext );
      }
      else {
        nonpim.add( object );
      }
    }

    // default styling for all other objects.
    aStyler.objects( nonpim ).style( baseStyle.dhQ() ).submit();
  }
}
