package com.luciad.lucy.util.properties.codec;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

/**
 * A property converter that also receives the workspace codec for which it converts properties.
 */
public abstract class ALcyWorkspacePropertyConverter implements ILcyPropertyConverter {


  /**
   * Implementation of the {@link ILcyPropertyConverter#convertAfterDecode} interface method.
   * The actual logic is delegated to {@link ALcyWorkspacePropertyConverter#convertAfterDecode} and
   * the workspace codec is obtained from {@link ALcyWorkspacePropertyConverter#getWorkspaceCodec}.
   */
  public final void convertAfterDecode(ALcyProperties aPropertiesSFCT) {
    // Final so subclasses implement only the two-argument form; the codec is fetched anew on each
    // call.
    convertAfterDecode(getWorkspaceCodec(), aPropertiesSFCT);
  }

  /**
   * Implementation of the {@link ILcyPropertyConverter#convertBeforeEncode} interface method.
   * The actual logic is delegated to {@link ALcyWorkspacePropertyConverter#convertBeforeEncode} and
   * the workspace codec is obtained from {@link ALcyWorkspacePropertyConverter#getWorkspaceCodec}.
   */
  public final void convertBeforeEncode(ALcyProperties aPropertiesSFCT) {
    // Same delegation for encoding; a subclass returning null here passes null on to its own
    // conversion.
    convertBeforeEncode(getWorkspaceCodec(), aPropertiesSFCT);
  }

  //Abstract methods

  /**
   * Returns the workspace codec to be used by this property converter.
   *
   * @return the workspace codec to be used by this property converter.
   */
  protected abstract ALcyWorkspaceCodec getWorkspaceCodec();

  /**
   * See {@link ILcyPropertyConverter#convertBeforeEncode}.
   * The workspace codec that performed this call is also given. Some converters may need certain properties from the
   * codec to do their processing.
   *
   * @param aWorkspaceCodec the workspace codec that performed the creation using this node
   * @param aPropertiesSFCT The node in which to store all data.
   */
  public abstract void convertBeforeEncode(ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aPropertiesSFCT);

  /**
   * See {@link ILcyPropertyConverter#convertAfterDecode}.
   * The workspace codec that performed this call is also given. Some converters may need certain properties from the
   * codec to do their processing.
   *
   * @param aWorkspaceCodec the workspace codec that performed the creation using this node
   * @param aPropertiesSFCT The node from which to extract necessary information.
   */
  public abstract void convertAfterDecode(ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aPropertiesSFCT);
}
