/*
 * Provides a play/pause button and a stop button that drive an attached TLcyPreviewAddOn. Clicks
 * go to the two actions, which call run, pause or stop on the add-on and then refresh their own
 * state. Status property events and preview-add-on events refresh the same state through
 * updateState. setPreviewAddOn moves both listeners to the new add-on and enables or disables the
 * panel, and the setEnabled override passes that on to both actions.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.gui.ActionBinder;
import com.luciad.internal.samples.common.ComponentSizes;
import com.luciad.lucy.addons.previewer.ILcyPreviewAddOnListener;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOnEvent;

import java.awt.event.ActionEvent;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Contains the play and stop button for the simulator. 
 */
class PlaybackComponent extends JPanel implements Customizer {

  private TLcyPreviewAddOn fPreviewAddOn;

  private final PlaybackPropertyListener statusListener = new PlaybackPropertyListener();
  private final PlaybackPreviewListener previewListener = new PlaybackPreviewListener();

  private final PlayPauseAction playPauseAction = new PlayPauseAction();
  private final ILcdAction stopAction = new StopAction();

  /**
   * The buttons are not kept in fields, so later state changes are made only to playPauseAction
   * and stopAction.
   */
  public PlaybackComponent() {
    JButton play_pause_button = new JButton();
    ComponentSizes.makeSquare( play_pause_button );
    new ActionBinder( play_pause_button, playPauseAction );

    JButton stop_button = new JButton();
    ComponentSizes.makeSquare( stop_button );
    new ActionBinder( stop_button, stopAction );

    setLayout( new BoxLayout( this, BoxLayout.X_AXIS ) );
    add( play_pause_button );
    add( stop_button );

    setEnabled( false );
  }

  public void setObject( Object aPreviewAddOn ) {
    if ( aPreviewAddOn != null && !( aPreviewAddOn instanceof TLcyPreviewAddOn ) ) {
      throw new IllegalArgumentException( "Only accepts TLcyPreviewAddOn instances" );
    }
    setPreviewAddOn( (TLcyPreviewAddOn) aPreviewAddOn );
  }

  public void setPreviewAddOn( TLcyPreviewAddOn simulator ) {
    if ( fPreviewAddOn != null ) {
      fPreviewAddOn.removePropertyChangeListener( statusListener );
      fPreviewAddOn.removePreviewAddOnListener( previewListener );
    }

    fPreviewAddOn = simulator;

    if ( fPreviewAddOn != null ) {
      // This enables both actions whatever the status is. The icon and the stop action are only
      // corrected by updateState on the next status or preview-add-on event.
      setEnabled( true );
      fPreviewAddOn.addPropertyChangeListener( statusListener );
      fPreviewAddOn.addPreviewAddOnListener( previewListener );
    } else {
      setEnabled( false );
    }
  }

  public void setEnabled( boolean aEnabled ) {
    super.setEnabled( aEnabled );
    // The null checks guard against a call made before the field initializers have run, such as a
    // call from a superclass constructor.
    if ( playPauseAction != null ) {
      playPauseAction.setEnabled( aEnabled );
    }
    if ( stopAction != null ) {
      stopAction.setEnabled( aEnabled );
    }
  }

  protected void updateState() {
    playPauseAction.update();
    // Stop is enabled only while an add-on is attached and its status is not 0.
    stopAction.setEnabled( fPreviewAddOn != null && fPreviewAddOn.getStatus() != 0 );
  }

  private class PlayPauseAction extends ALcdAction {

    private final ILcdIcon playIcon = TLcdIconFactory.create( "play" );
    private final ILcdIcon pauseIcon = TLcdIconFactory.create( "pause" );

    public PlayPauseAction() {
      setName( "" );
      setIcon( playIcon );
    }

    public void update() {
      setEnabled( fPreviewAddOn != null );
      // Status 1 shows the pause icon; any other status, or no add-on, shows the play icon.
      if ( fPreviewAddOn != null && fPreviewAddOn.getStatus() == 1 ) {
        setIcon( pauseIcon );
      } else {
        setIcon( playIcon );
      }
    }

    public void actionPerformed( ActionEvent e ) {
      // Status 1 pauses and any other status runs. updateState is called at once rather than
      // waiting for the status event; the later call from that event only re-applies the same icon
      // and enabled state.
      if ( fPreviewAddOn.getStatus() == 1 ) {
        fPreviewAddOn.pause();
      } else {
        fPreviewAddOn.run();
      }
      updateState();
    }
  }

  private class StopAction extends ALcdAction {
    public StopAction() {
      setName( "" );
      setIcon( TLcdIconFactory.create( "stop" ) );
    }

    public void actionPerformed( ActionEvent e ) {
      fPreviewAddOn.stop();
      updateState();
    }
  }

  private class PlaybackPropertyListener implements PropertyChangeListener {
    public void propertyChange( PropertyChangeEvent aEvent ) {
      // The property name is matched exactly, unlike the case-insensitive checks in the labels.
      if ( "status".equals( aEvent.getPropertyName() ) ) {
        updateState();
      }
    }
  }

  private class PlaybackPreviewListener implements ILcyPreviewAddOnListener {
    public void previewAddOnChange( TLcyPreviewAddOnEvent ev ) {
      updateState();
    }
  }
}
