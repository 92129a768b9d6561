package com.luciad.lucy.workspace;

import java.util.EventObject;

/**
 * EventObject carrying information about the status of a {@link TLcyWorkspaceManager}.
 */
public class WorkspaceStatus extends EventObject {

    /**
     * The only valid ids are 0 to 3; the constructor throws IllegalArgumentException for any
     * other.
     */
    public static final int READ_START  = 0;

    public static final int READ_END    = 1;

    public static final int WRITE_START = 2;

    public static final int WRITE_END   = 3;

    private int eventId;

    /**
     * Constructor.
     * @param aWorkspace the workspace source of this event.
     * @param aId state - see the constants in this class.
     */
    public WorkspaceStatus( TLcyWorkspaceManager aWorkspace, int aId) {
        super( aWorkspace );

        if ( aId != READ_START && aId != READ_END && aId != WRITE_START && aId != WRITE_END )
            throw new IllegalArgumentException( "Id not valid" );

        eventId = aId;
    }

    /**
     * Convenient method that returns the workspace as a
     * {@link TLcyWorkspaceManager}.
     * @return The TLcyWorkspaceManager.
     *
     * @deprecated use {@link #getWorkspace()} instead.
     *
     */
    @Deprecated
    public TLcyWorkspaceManager getWorkspace2() {
        return (TLcyWorkspaceManager)getSource();
    }

    /**
     * Convenient method that returns the workspace as a
     * {@link TLcyWorkspaceManager}.
     * @return The TLcyWorkspaceManager.
     */
    public TLcyWorkspaceManager getWorkspace() {
        // The cast cannot fail, because the constructor takes only a TLcyWorkspaceManager as source.
        return (TLcyWorkspaceManager)getSource();
    }

    /**
     * Returns one of the state types.
     * @return one of the state types static constants.
     */
    public int getID() {
        return eventId;
    }

}
