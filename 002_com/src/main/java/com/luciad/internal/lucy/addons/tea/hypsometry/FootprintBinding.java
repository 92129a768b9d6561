/*
 * Converts a footprint property between the Rectangle held in memory and the short string key
 * stored in a workspace, using FootprintParameter's mappings. encode swaps the Rectangle for its
 * key string, and decode swaps the string back for the shared Rectangle constant, both in place
 * under the same property key; an absent value leaves the property untouched.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.util.persistence.binding.PreferenceBinding;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

import java.awt.Rectangle;

public class FootprintBinding implements PreferenceBinding {

  private String key;

  public FootprintBinding( String key ) {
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
    // Rectangle equality is by value, so a rectangle equal to a preset gets that preset's key.
    Rectangle footprint = (Rectangle) aAbstractProperties.get( key, null, Rectangle.class );
    if ( footprint != null ) {
      aAbstractProperties.putString( key, FootprintParameter.footprintToKey( footprint ) );
    }
  }

  @Override
  public void decode( ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aAbstractProperties ) {
    String footprint_key = aAbstractProperties.getString( key, null );
    if ( footprint_key != null ) {
      aAbstractProperties.put( key, FootprintParameter.keyToFootprint( footprint_key ), Rectangle.class );
    }
  }
}
