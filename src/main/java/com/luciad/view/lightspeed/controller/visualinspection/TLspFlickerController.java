package com.luciad.view.lightspeed.controller.visualinspection;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.view.TLcdLayeredSupport;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.ALspController;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;

/**
 * <p>
 * ILspController that provides a flicker like functionality to
 * compare visibility of layers by toggling one by one, synchronously.
 * </p>
 *
 * <p>Next to the flicker support added by this controller, it is implemented as an
 * {@code ALspController}. Therefore controlling from a ui can be done conventionally. See
 * {@link com.luciad.view.lightspeed.controller.ALspController} for specific details.
 * </p>
 */
public class TLspFlickerController extends ALspController {

  /**
   * All visibility toggling is delegated here; this controller only routes events, listeners and
   * lifecycle calls to it.
   */
  private final FlickerSupport flickerSupport;

  public TLspFlickerController() {
    super( new TLcdLayeredSupport() );

    flickerSupport = new FlickerSupport( this );
    setIcon( TLcdIconFactory.create( "swap" ) );
    setName( "Flicker" );
    setShortDescription( "Flicker: toggle visibility of layers by quickly clicking the mouse button" );
  }

  /**
   * Sets the layers that should be toggled
   *
   * @param aLayers With each invocation of this controller,
   *                the visibility of layers provided in this collection is toggled.
   */
  public void setLayers( Collection<? extends ILspLayer>... aLayers ) {
    flickerSupport.setLayers( aLayers );
  }

  public void setLayers( List<? extends Collection<? extends ILspLayer>> aLayers ) {
    flickerSupport.setLayers( aLayers );
  }

  public void removeAllLayers() {
    flickerSupport.removeAllLayers();
  }

  @Override
  public void startInteraction( ILspView aView ) {
    // Checked before super.startInteraction so a controller without layers never becomes active on
    // the view.
    if ( flickerSupport.getLayers().isEmpty() ) {
      throw new IllegalStateException( "Please call setLayers first" );
    }
    super.startInteraction( aView );
    flickerSupport.startInteraction( aView );
  }

  @Override
  public void terminateInteraction( ILspView aView ) {
    super.terminateInteraction( aView );
    flickerSupport.terminateInteraction( aView );
  }

  @Override
  public AWTEvent handleAWTEventImpl( AWTEvent aAWTEvent ) {
    // With no layers every event passes through untouched, so other controllers still receive
    // clicks.
    if ( flickerSupport.getLayers().isEmpty() ) {
      // Don't have anything to do without layers to toggle.
      return aAWTEvent;
    }

    if ( aAWTEvent instanceof MouseEvent ) {
      MouseEvent me = (MouseEvent) aAWTEvent;
      if ( me.getID() == MouseEvent.MOUSE_CLICKED ) {
        // Each click advances the index by one; wrapping past the last collection is left to the
        // flicker support.
        flickerSupport.setVisibleIndex( flickerSupport.getVisibleIndex() + 1 );
        // Returning null consumes the click so it does not reach later controllers.
        return null;
      }
    }

    return aAWTEvent;
  }

  public void setVisibleIndex( int aIndex ) {
    flickerSupport.setVisibleIndex( aIndex );
  }

  public List<Collection<ILspLayer>> getLayers() {
    return flickerSupport.getLayers();
  }

  public int getVisibleIndex() {
    return flickerSupport.getVisibleIndex();
  }

  @Override
  public void addPropertyChangeListener( PropertyChangeListener aListener ) {
    // Listeners are registered on both objects, so one listener hears controller properties and
    // the flicker support's properties; removal mirrors this.
    super.addPropertyChangeListener( aListener );
    flickerSupport.addPropertyChangeListener( aListener );
  }

  @Override
  public void removePropertyChangeListener( PropertyChangeListener aListener ) {
    super.removePropertyChangeListener( aListener );
    flickerSupport.removePropertyChangeListener( aListener );
  }

}
