/*
 * Re-fires the storage-name property changes of a codec through the manager's own change support,
 * so the manager's listeners see them.
 */
package com.luciad.lucy.workspace;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class StorageNameListener implements PropertyChangeListener {

    final TLcyWorkspaceManager manager;

    StorageNameListener( TLcyWorkspaceManager aCodecRegistry ) {
        manager = aCodecRegistry;
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent ) {
        // All other property names are ignored, and the old and new values are passed on
        // unchanged.
        if ( "workspaceStorageName".equals( aEvent.getPropertyName() ) )
            manager.propertyChangeSupport.firePropertyChange( aEvent.getPropertyName(), aEvent.getOldValue(), aEvent.getNewValue() );
    }

}
