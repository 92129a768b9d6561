/*
 * Gives preference property converters access to the workspace codec of the preferences tool they
 * belong to. Each converter is bound to one tool at construction. Every call to getWorkspaceCodec
 * asks that tool again, so the converter sees the codec set at that moment, which is null outside
 * a workspace encode or decode.
 */
package com.luciad.lucy.util.preferences;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.util.properties.codec.ALcyWorkspacePropertyConverter;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

/**
 * Base class for developers to implement to be able to convert certain properties of the
 * {@link TLcyPreferencesTool} and convert them to an encodable format (e.g. because they contain
 * <code>Object</code>s that are impossible to encode).
 */
public abstract class ALcyPreferencesPropertyConverter extends ALcyWorkspacePropertyConverter {

  private final TLcyPreferencesTool tool;

  /**
   * Initializes a new <code>ALcyPreferencesPropertyConverter</code> for the specified
   * <code>TLcyPreferencesTool</code>.
   *
   * @param aPreferencesTool the <code>TLcyPreferencesTool</code> for which this property converter
   *                         should perform the conversion.
   */
  protected ALcyPreferencesPropertyConverter( TLcyPreferencesTool aPreferencesTool ) {
    // A converter without a tool could never answer getWorkspaceCodec, so a null tool is rejected
    // right away.
    TLinCheck.checkNotNull( aPreferencesTool );
    this.tool = aPreferencesTool;
  }

  @Override
  protected ALcyWorkspaceCodec getWorkspaceCodec() {
    return tool.getWorkspaceCodec();
  }

}
