package com.luciad.lucy.workspace;

import java.util.EventObject;

public class TLcyWorkspaceManagerEvent extends EventObject {
 
  /**
  * The id for when a workspace decoding is starting
  */
  public final static int STARTING_WORKSPACE_DECODING = 0;
 
  /**
  * The id for when a workspace decoding has ended
  */
  public final static int WORKSPACE_DECODING_ENDED = 1;
 
  /**
  * The id for when a workspace encoding is starting
  */
  public final static int STARTING_WORKSPACE_ENCODING = 2;
 
  /**
  * The id for when a workspace encoding has ended
  */
  public final static int WORKSPACE_ENCODING_ENDED = 3;

  private int eventId;

  public TLcyWorkspaceManagerEvent(TLcyWorkspaceManager aWorkspaceManager, int aID) {
    super(aWorkspaceManager);
    // Only the four ids defined above are accepted; any other value is rejected.
    if (aID != STARTING_WORKSPACE_DECODING && aID != WORKSPACE_DECODING_ENDED && aID != STARTING_WORKSPACE_ENCODING && aID != WORKSPACE_ENCODING_ENDED) {
      throw new IllegalArgumentException("Id not valid");
    }
    eventId = aID;
  }

  /**
   * @deprecated Use {@link #getWorkspaceManager()} instead.
   */
  @Deprecated
  public TLcyWorkspaceManager getWorkspaceCodec() {
    return (TLcyWorkspaceManager) getSource();
  }

  public TLcyWorkspaceManager getWorkspaceManager() {
    return (TLcyWorkspaceManager) getSource();
  }

  public int getID() {
    return eventId;
  }
}
