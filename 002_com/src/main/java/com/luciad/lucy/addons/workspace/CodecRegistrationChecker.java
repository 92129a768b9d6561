/*
 * Warns early when workspace codecs are registered too late. When installed, it records the UIDs
 * of every codec delegate and object codec registered so far and listens to the application
 * environment. On the first event with ID 1, it stops listening and collects the UIDs again. Any
 * UID that was not in the first set makes it throw.
 */
package com.luciad.lucy.addons.workspace;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.LucyEvent;
import com.luciad.lucy.util.EnvException;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Utility class performing a weak check to allow for early detection of workspace codecs that were
 * registered after the workspace addon was plugged, and which therefore cause issues when loading
 * a workspace at application start.
 */
class CodecRegistrationChecker implements ILcyLucyEnvListener {

  private final Set<String> knownCodecUids;

  private final ILcyLucyEnv application;

  public static void install(ILcyLucyEnv aApplication) {
    aApplication.addLucyEnvListener(new CodecRegistrationChecker(aApplication));
  }

  private CodecRegistrationChecker(ILcyLucyEnv aApplication) {
    this.application = aApplication;
    // The snapshot is taken here, at install time. Any codec registered after this point shows up
    // as new in the later check.
    this.knownCodecUids = collectCodecUids();
  }

  private Set<String> collectCodecUids() {
    TLcyWorkspaceManager registry = application.getWorkspaceManager();

    Set<String> codecs = new HashSet<String>();
    for (int i = 0; i < registry.getWorkspaceCodecDelegateCount(); i++) {
      codecs.add(registry.getWorkspaceCodecDelegate(i).getUID());
    }
    for (int i = 0; i < registry.getWorkspaceObjectCodecCount(); i++) {
      codecs.add(registry.getWorkspaceObjectCodec(i).getUID());
    }
    return codecs;
  }

  @Override
  public void lucyEnvStatusChanged(LucyEvent aEvent) throws EnvException {
    if (aEvent.getID() == 1) {
      // The listener removes itself before the check, so the comparison runs at most once, even
      // when it throws.
      application.removeLucyEnvListener(this);

      Set<String> codecs = collectCodecUids();
      // Set difference leaves only the UIDs added since install. Duplicates collapse, and codecs
      // removed in between are not reported.
      codecs.removeAll(knownCodecUids);

      if (!codecs.isEmpty()) {
        throw new IllegalStateException(
                "Some ALcyWorkspaceCodecDelegate's and/or ALcyWorkspaceObjectCodec's were registered after the TLcyWorkspaceAddon was plugged. " +
                        "This causes issues when loading a workspace at application start. " +
                        "Please make sure the TLcyWorkspaceAddon is the very last add-on. " +
                        "UID's of codecs that were registered too late: " + codecs
        );
      }
    }
  }
}
