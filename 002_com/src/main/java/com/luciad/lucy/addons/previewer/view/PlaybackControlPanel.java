package com.luciad.lucy.addons.previewer.view;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.ActionBinder;
import com.luciad.internal.samples.common.SampleButtons;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;

import java.beans.Customizer;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Panel with the play/pause and stop controls of a TLcyPreviewAddOn.
 */
class PlaybackControlPanel extends JPanel implements Customizer {

  /**
   * The model to use.
   */
  TLcyPreviewAddOn fPreviewAddOn;

  /**
   * Change listener that refreshes the controls of this panel when
   * the status of the add-on changes.
   */
  private final StatusChangeListener statusChangeListener = new StatusChangeListener( this );

  /**
   * Listener that refreshes the controls when the add-on notifies a change.
   */
  private final PlaybackListener playbackListener = new PlaybackListener( this);

  /**
   * Play / Pause action.
   */
  private final PlayPauseAction playPauseAction = new PlayPauseAction( this);

  /**
   * Stop action.
   */
  private final ILcdAction stopAction = new StopAction( this);

  /**
   * Default constructor that creates a new controls panel.
   */
  public PlaybackControlPanel() {
    // Both buttons take their enabled state and icon from the bound actions. The panel starts
    // disabled until an add-on is set.
    super();
    // Define and initialize the controls
    JButton play = new JButton();
    SampleButtons.makeSquare( play );
    new ActionBinder( play, playPauseAction );
    JButton stop = new JButton();
    SampleButtons.makeSquare( stop );
    new ActionBinder( stop, stopAction );
    // Build the layout
    setLayout( new BoxLayout( this, BoxLayout.X_AXIS ) );
    // Play is added first, so it sits left of stop along the X axis.
    add( play );
    add( stop );
    // Set the default panel state
    setEnabled( false );
  }

  /**
   * Sets the TLcyPreviewAddOn to use. The argument should be of type
   * TLcyPreviewAddOn.
   *
   * @param aBean the bean to use.
   */
  @Override
  public void setObject( Object aBean ) {
    // A null argument is allowed and disables the panel.
    if ( aBean != null && !(aBean instanceof TLcyPreviewAddOn) ) {
      throw new IllegalArgumentException( "Only accepts TLcyPreviewAddOn instances" );
    }
    setPreviewAddOn( ( TLcyPreviewAddOn ) aBean );
  }

  /**
   * Assigns the preview addon for this given component. There can be only one at the time.
   *
   * @param aPreviewAddOn The new preview addon
   */
  public void setPreviewAddOn( TLcyPreviewAddOn aPreviewAddOn ) {
    // Uninstall the listeners from the former view
    if ( this.fPreviewAddOn != null ) {
      // Detach first so the previous add-on no longer refreshes these controls.
      this.fPreviewAddOn.removePropertyChangeListener( statusChangeListener );
      this.fPreviewAddOn.removeSimulatorListener( playbackListener );
    }
    // Check the new view
    this.fPreviewAddOn = aPreviewAddOn;
    if ( this.fPreviewAddOn != null ) {
      // Enable the component
      setEnabled( true );
      // Add the listeners to the new view
      this.fPreviewAddOn.addPropertyChangeListener( statusChangeListener );
      // The controls are not refreshed here. setEnabled(true) leaves stop enabled until
      // refreshControls next runs.
      this.fPreviewAddOn.addSimulatorListener( playbackListener );
    }
    else {
      // No simulator installed
      setEnabled( false );
    }
  }

  @Override
  public void setEnabled(boolean flag) {
    super.setEnabled( flag );
    // The actions are still null if a superclass constructor calls this before the field
    // initializers run.
    if ( playPauseAction != null ) {
      playPauseAction.setEnabled( flag );
    }
    if ( stopAction != null ) {
      stopAction.setEnabled( flag );
    }
  }

  protected void refreshControls() {
    // Update the control buttons.
    playPauseAction.update();
    // Stop is enabled only while the loop count is non-zero, overriding the plain enable from
    // setEnabled.
    stopAction.setEnabled( fPreviewAddOn != null && fPreviewAddOn.getLoopCount() != 0 );
  }
}
