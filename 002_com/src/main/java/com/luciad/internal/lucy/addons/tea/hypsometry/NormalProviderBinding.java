/*
 * Converts a normal provider property between the provider object held in memory and the key
 * string "2x2" or "3x3" stored in a workspace, using NormalProviderParameter's mappings. encode
 * replaces the object with its string under the same key, and decode replaces the string with one
 * of the shared provider instances. When the property holds no value, neither step changes
 * anything.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.util.persistence.binding.PreferenceBinding;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.tea.hypsometry.ILcdHypsometricNormalProvider;

public class NormalProviderBinding implements PreferenceBinding {

  private String key;

  public NormalProviderBinding( String key ) {
    this.key = key;
  }

  /**
   * Changing the key sends later encode and decode calls to another property.
   */
  public void setKey( String aKey ) {
    key = aKey;
  }

  @Override
  public void encode( ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aAbstractProperties ) {
    ILcdHypsometricNormalProvider normal_provider = (ILcdHypsometricNormalProvider) aAbstractProperties.getObject( key, null, ILcdHypsometricNormalProvider.class );
    if ( normal_provider != null ) {
      aAbstractProperties.setString( key, NormalProviderParameter.normalProviderToKey( normal_provider ) );
    }
  }

  @Override
  public void decode( ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aAbstractProperties ) {
    String normal_provider_key = aAbstractProperties.getString( key, null );
    if ( normal_provider_key != null ) {
      aAbstractProperties.setObject( key, NormalProviderParameter.keyToNormalProvider( normal_provider_key ), ILcdHypsometricNormalProvider.class );
    }
  }
}
