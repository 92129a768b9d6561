/*
 * Turns batch mode on the owning decoder's chooser on for workspace status ID 0; for ID 1 it turns
 * batch mode off and clears the batch-choice flag, and any other ID changes nothing.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.lucy.workspace.WorkspaceStatus;
import com.luciad.lucy.workspace.WorkspaceStatusListener;

class ChooserWorkspaceStatusListener implements WorkspaceStatusListener {

  final TLcyChooserModelReferenceDecoder owner;

  ChooserWorkspaceStatusListener(TLcyChooserModelReferenceDecoder owner) {
    this.owner = owner;
  }

  @Override
  public void workspaceStatusChanged( WorkspaceStatus aStatus ) {
    if ( aStatus.getID() == 0 ) {
      owner.chooser.setBatchMode( true );
    } else if ( aStatus.getID() == 1 ) {
      owner.chooser.setBatchMode( false );
      owner.chooser.setBatchChoiceMade( false );
    }
  }
}
