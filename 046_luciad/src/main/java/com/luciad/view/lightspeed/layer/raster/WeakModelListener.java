package com.luciad.view.lightspeed.layer.raster;

import com.luciad.model.ModelEvent;
import com.luciad.model.ILcdModelListener;

import java.lang.ref.WeakReference;
import java.util.Enumeration;

/**
 * Model listener that reacts to changes to its model by invalidating the enclosing raster coverage.
 * Holds the raster coverage weakly and deregisters itself once the coverage is gone.
 */
class WeakModelListener implements ILcdModelListener {

  /**
   * Held weakly so that registration on the model does not keep the coverage alive.
   */
  private final WeakReference<InterpolatedRasterCoverage> ownerRef;

  public WeakModelListener( InterpolatedRasterCoverage aOwner ) {
    this.ownerRef = new WeakReference<InterpolatedRasterCoverage>( aOwner );
  }

  @Override
  public void modelChanged( ModelEvent aEvent ) {
    InterpolatedRasterCoverage owner = ownerRef.get();
    // The listener deregisters on the first event after the coverage has been collected.
    if ( owner == null ) {
      aEvent.getModel().removeModelListener( this );
      return;
    }
    // The first flag invalidates unconditionally; the second only when the changed elements
    // include the source by identity.
    if ( ( aEvent.getChangeFlags() & 0x10 ) != 0 ) {
      owner.invalidate();
    }
    if ( ( aEvent.getChangeFlags() & 1 ) != 0 ) {
      // check for changes to the raster source
      for ( Enumeration<?> element = aEvent.elements(); element.hasMoreElements(); ) {
        // A source listed more than once triggers one invalidation per occurrence.
        if ( element.nextElement() == owner.source ) {
          owner.invalidate();
        }
      }
    }
  }
}
