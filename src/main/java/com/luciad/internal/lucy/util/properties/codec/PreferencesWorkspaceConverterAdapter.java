package com.luciad.internal.lucy.util.properties.codec;

import com.luciad.lucy.util.preferences.ALcyPreferencesPropertyConverter;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

/**
 * Implementation of {@link ALcyPreferencesPropertyConverter} which just keeps
 * internal instance of {@link com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter} and maps
 * method calls on this instance.
 */
public class PreferencesWorkspaceConverterAdapter extends ALcyPreferencesPropertyConverter {

  /**
   * Used on every call without a null check, so a null converter fails only when a conversion
   * runs.
   */
  final private WorkspacePropertyConverter workspaceConverter;

  /**
   * Creates a new instance of a property converter acting on the given <code>aPreferencesTool</code>
   * and using the <code>aWorkspacePropertyConverter</code> instance for conversion of property.
   *
   * @param aPreferencesTool current underlying preference tool used by this property converter.
   * @param aWorkspacePropertyConverter internal converter instance which is adapted to this preference tool
   * type instance through this property converter API.
   */
  public PreferencesWorkspaceConverterAdapter(TLcyPreferencesTool aPreferencesTool, WorkspacePropertyConverter aWorkspacePropertyConverter) {
    // The preferences tool is handed to the superclass. This adapter only forwards the two
    // conversion calls to the wrapped converter.
    super(aPreferencesTool);
    workspaceConverter = aWorkspacePropertyConverter;
  }

  /**
   * Forwards the call to the current internal {@link WorkspacePropertyConverter} instance.
   *
   * @param aWSCodec source workspace codec from which the instance can be used for encoding.
   * @param aPropertiesSFCT properties to convert just before they must be encoded.
   */
  @Override
  public void convertBeforeEncode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
    // Arguments are passed through unchanged, so the wrapped converter gets the same workspace
    // codec, which may be null.
    workspaceConverter.convertBeforeEncode(aWSCodec, aPropertiesSFCT);
  }

  /**
   * Forwards the call to the current internal {@link WorkspacePropertyConverter} instance.
   *
   * @param aWSCodec source workspace codec from which the instance can be used for decoding.
   * @param aPropertiesSFCT properties just after they have been decoded.
   */
  @Override
  public void convertAfterDecode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
    workspaceConverter.convertAfterDecode(aWSCodec, aPropertiesSFCT);
  }
  
}
