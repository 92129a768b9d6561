package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.util.preferences.binding.PreferenceBinding;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.tea.TLcdCoverageAltitudeMode;

/**
 * Preference binding that automatically handles storage of altitude mode (a TLcdCoverageAltitudeMode).
 */
public class AltitudeModeProperty implements PreferenceBinding {
  private String key;

  public AltitudeModeProperty( String key ) {
    this.key = key;
  }

  public void setKey( String key ) {
    this.key = key;
  }

  /**
   * Replaces the mode object stored under the key with its string key; decode reverses this. Both
   * directions use the current key, so setKey changes what is read and written.
   */
  @Override
  public void encode( ALcyWorkspaceCodec encoder, ALcyProperties properties ) {
    // Save altitude mode constant as a string key
    TLcdCoverageAltitudeMode alt = (TLcdCoverageAltitudeMode) properties.getObject( key, null, TLcdCoverageAltitudeMode.class );
    // Nothing is stored under the key: the properties are left unchanged.
    if ( alt != null ) {
      properties.setString( key, AltitudeModeField.toKey( alt ) );
    }
  }

  @Override
  public void decode( ALcyWorkspaceCodec encoder, ALcyProperties properties ) {
    // Load altitude mode as a string key
    String alt = properties.getString( key, null );
    // No string under the key: the properties are left unchanged.
    if ( alt != null ) {
      properties.setObject( key, AltitudeModeField.fromKey( alt ), TLcdCoverageAltitudeMode.class );
    }
  }
}
