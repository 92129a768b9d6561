/*
 * Item listener on the repository radio button that enables the coverage combo only while that
 * button is selected.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class RepositoryToggleListener
  implements ItemListener {

  final ElevationSelection owner;

  RepositoryToggleListener( ElevationSelection owner ) {
    this.owner = owner;
  }

  @Override
  public void itemStateChanged( ItemEvent event ) {
    owner.coverageCombo.setEnabled( owner.repositoryButton.isSelected() );

    // only notify when the combo has a selected item
    if( owner.coverageCombo.getSelectedItem() != null ) {
      owner.fireSelectionChange( ElevationSelection.REPOSITORY_SELECTION_PROPERTY, null, Boolean.TRUE );
    }
  }

}
