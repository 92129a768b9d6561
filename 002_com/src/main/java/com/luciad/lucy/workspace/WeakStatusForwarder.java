package com.luciad.lucy.workspace;

import java.lang.ref.WeakReference;

/**
 * Forwards workspace status events to a weakly referenced {@link WorkspaceLogger},
 * and removes itself from the registry once that logger is gone.
 */
class WeakStatusForwarder implements WorkspaceStatusListener {

    private WeakReference<WorkspaceLogger> reporter;

    public WeakStatusForwarder(WorkspaceLogger logger ) {
        reporter = new WeakReference<WorkspaceLogger>( logger );
    }

    @Override
    public void workspaceStatusChanged(WorkspaceStatus aEvent) {
        WorkspaceLogger logger = reporter.get();
        if ( logger != null ) {
            logger.workspaceStatusChanged( aEvent );
        } else {
            // Once the logger is collected, the next event removes this forwarder from its source
            // registry. Removing it during iteration is allowed, because the registry's listener
            // list is copy-on-write.
            Object source = aEvent.getSource();
            if ( source instanceof TLcyWorkspaceManager ) {
                TLcyWorkspaceManager wm = (TLcyWorkspaceManager) source;
                wm.removeWorkspaceManagerListener( this );
            }
        }
    }
}
