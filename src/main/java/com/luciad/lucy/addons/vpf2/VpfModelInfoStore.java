/*
 * Writes the three VpfModelInfo fields into workspace properties under a fixed prefix and reads
 * them back; only the source name passes through the codec's path encoding.
 */
package com.luciad.lucy.addons.vpf2;

import com.luciad.lucy.util.properties.ALcyProperties;

class VpfModelInfoStore {

  final static String sourceNameKey = "sourceName";
  final static String typeNameKey = "typeName";
  final static String displayNameKey = "displayName";
  private final String infoPrefix;

  public VpfModelInfoStore( String aInfoPrefix ) {
    this.infoPrefix = aInfoPrefix;
  }

  public void write( com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties, VpfModelInfo aInfo ) {
    // The path is encoded on write and decoded on read, so the two methods must stay paired.
    aProperties.put( infoPrefix + sourceNameKey, aCodec.encodePath( aInfo.sourceName ) );
    aProperties.put( infoPrefix + typeNameKey, aInfo.typeName );
    aProperties.put( infoPrefix + displayNameKey, aInfo.displayName );
  }

  public VpfModelInfo read( com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties ) {
    String sourceNameID = aProperties.getString( infoPrefix + sourceNameKey, null );
    String typeName = aProperties.getString( infoPrefix + typeNameKey, null );
    String displayName = aProperties.getString( infoPrefix + displayNameKey, null );
    // If any of the three keys is missing, no partial info is built: the result is null, and
    // decodePath is never reached.
    if ( sourceNameID == null || typeName == null || displayName == null ) {
      return null;
    }

    String sourceName = aCodec.decodePath( sourceNameID );
    return new VpfModelInfo( sourceName, typeName, displayName );
  }
}
