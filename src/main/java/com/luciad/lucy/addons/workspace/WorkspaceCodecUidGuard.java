/*
 * Records the UIDs of all workspace codec delegates and object codecs when register is called.
 * When the Lucy environment reports INITIALIZED, it collects them again and throws for any UID
 * that appeared in between. After that single check the listener unregisters itself.
 */
package com.luciad.lucy.addons.workspace;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.TLcyLucyEnvEvent;
import com.luciad.lucy.util.TLcyVetoException;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Fails with an exception when new {@link com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec ALcyWorkspaceObjectCodec}s or {@link com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate ALcyWorkspaceCodecDelegate}s
 * are added after the add-on was plugged. This could cause the workspace to be loaded before the new codecs are
 * available.
 */
class WorkspaceCodecUidGuard implements ILcyLucyEnvListener {

  private final Set<String> knownCodecUids;
  private final ILcyLucyEnv fLucyEnv;

  public static void register(ILcyLucyEnv aLucyEnv) {
    aLucyEnv.addLucyEnvListener(new WorkspaceCodecUidGuard(aLucyEnv));
  }

  private WorkspaceCodecUidGuard(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    // The snapshot is taken when register runs, so any codec registered after that point is
    // reported at initialization.
    knownCodecUids = collectCodecUids();
  }

  /**
   * Delegate and object codec UIDs go into one set, so a UID shared by both kinds, or repeated, is
   * counted once.
   */
  private Set<String> collectCodecUids() {
    TLcyWorkspaceManager wm = fLucyEnv.getWorkspaceManager();
    Set<String> allUIDs = new HashSet<String>();
    for (int i = 0; i < wm.getWorkspaceCodecDelegateCount(); i++) {
      allUIDs.add(wm.getWorkspaceCodecDelegate(i).getUID());
    }
    for (int i = 0; i < wm.getWorkspaceObjectCodecCount(); i++) {
      allUIDs.add(wm.getWorkspaceObjectCodec(i).getUID());
    }
    return allUIDs;
  }

  @Override
  public void lucyEnvStatusChanged(TLcyLucyEnvEvent aEvent) throws TLcyVetoException {
    if (aEvent.getID() == TLcyLucyEnvEvent.INITIALIZED) {
      // The check runs only once
      fLucyEnv.removeLucyEnvListener(this);
      Set<String> uids = collectCodecUids();
      // Only newly added UIDs remain; known {a, b} against current {a, b, c} leaves {c}, and
      // codecs removed since the snapshot are not reported.
      uids.removeAll(knownCodecUids);
      if (!uids.isEmpty()) {
        throw new IllegalStateException("Some ALcyWorkspaceCodecDelegate's and/or ALcyWorkspaceObjectCodec's were " +
                                        "registered after the TLcyWorkspaceAddon was plugged. This causes issues when " +
                                        "loading a workspace at application start. Please make sure the " +
                                        "TLcyWorkspaceAddon is the very last add-on. UID's of codecs that were registered too late: " +
                                        uids);
      }
    }
  }
}
