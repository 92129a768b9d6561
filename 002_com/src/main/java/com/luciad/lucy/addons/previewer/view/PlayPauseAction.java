/*
 * Toggles playback from one button. A loop count of exactly 1 counts as running, so the action
 * pauses; any other count makes it run. It then asks the panel to refresh, which calls update() to
 * swap the icon.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.gui.BaseAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;

import java.awt.event.ActionEvent;

class PlayPauseAction extends BaseAction {

  private final ILcdIcon playIcon = TLcdIconFactory.create( "play" );
  private final ILcdIcon pauseIcon = TLcdIconFactory.create( "pause" );

  final PlaybackControlPanel owner;

  public PlayPauseAction(PlaybackControlPanel aOwner) {
    super();
    owner = aOwner;
    setName( "" );
    setIcon( playIcon );
  }

  public void update() {
    setEnabled( owner.fPreviewAddOn != null );
    // Shows pause only while the loop count is 1; with no add-on the action is disabled and shows
    // play.
    if ( owner.fPreviewAddOn != null && owner.fPreviewAddOn.getLoopCount() == 1 ) {
      setIcon( pauseIcon );
    }
    else {
      setIcon( playIcon );
    }
  }

  @Override
  public void actionPerformed( ActionEvent aEvent ) {
    // Toggle between pausing and running the add-on.
    if ( owner.fPreviewAddOn.getLoopCount() == 1 ) {
      owner.fPreviewAddOn.pause();
    }
    else {
      owner.fPreviewAddOn.run();
    }
    owner.refreshControls();
  }
}
