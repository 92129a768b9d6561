/*
 * Stops the panel's add-on and refreshes the controls; the refresh enables stop only while the
 * loop count is not 0. It needs an add-on, and the panel disables it while none is set.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.gui.BaseAction;
import com.luciad.gui.TLcdIconFactory;

import java.awt.event.ActionEvent;

class StopAction extends BaseAction {

  final PlaybackControlPanel owner;

  public StopAction(PlaybackControlPanel aOwner) {
    super();
    owner = aOwner;
    setName( "" );
    setIcon( TLcdIconFactory.create( "stop" ) );
  }

  @Override
  public void actionPerformed( ActionEvent aEvent ) {
    owner.fPreviewAddOn.stop();
    owner.refreshControls();
  }
}
