/*
 * Converts tile store metadata and its update sequence to and from an XML file, using
 * TLinXMLMetadata with the environment's XML encoder and decoder. writeMetadata copies the id,
 * name, abstract, keywords and update sequence into a TLinLTSTileStore and commits it to the
 * target path. readMetadata rebuilds both values from that object.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.TLfnTileStoreMetadata;
import com.luciad.internal.fusion.core.TLinEnvironment;
import com.luciad.internal.fusion.core.model.TLinLTSTileStore;
import com.luciad.internal.fusion.tilestore.metadata.TLinXMLMetadata;

import java.io.IOException;
import java.nio.file.Path;

final class TileStoreMetadataCodec {

  private final TLinEnvironment environment;

  public TileStoreMetadataCodec( TLinEnvironment environment ) {
    this.environment = environment;
  }

  public void writeMetadata( TileStoreMetadataHolder holder, Path target ) throws IOException {
    TLinXMLMetadata<TLinLTSTileStore> xmlMetadata = new TLinXMLMetadata<TLinLTSTileStore>( target, environment.getXMLEncoder(), environment.getXMLDecoder() );
    TLfnTileStoreMetadata metadata = holder.getMetadata();
    TLinLTSTileStore xmlTileStore = new TLinLTSTileStore();
    xmlTileStore.setId( metadata.getId() );
    xmlTileStore.setName( metadata.getName() );
    xmlTileStore.setAbstract( metadata.getAbstract() );
    // Keywords are appended to the object's existing list.
    xmlTileStore.getKeyword().addAll( metadata.getKeywords() );
    xmlTileStore.setUpdateSequence( holder.getUpdateSequence() );
    xmlMetadata.set( xmlTileStore );
    xmlMetadata.commit();
  }

  public TileStoreMetadataHolder readMetadata( Path source ) throws IOException {
    TLinXMLMetadata<TLinLTSTileStore> xmlMetadata = new TLinXMLMetadata<TLinLTSTileStore>( source, environment.getXMLEncoder(), environment.getXMLDecoder() );
    // A missing file fails here with an IOException naming the path.
    if ( !xmlMetadata.exists() ) {
      throw new IOException( "Tile Store metadata does not exist: " + source );
    }
    TLinLTSTileStore xmlTileStore = xmlMetadata.get();
    TLfnTileStoreMetadata metadata = TLfnTileStoreMetadata.newBuilder()
                                                          .id( xmlTileStore.getId() )
                                                          .name( xmlTileStore.getName() )
                                                          .abstract_( xmlTileStore.getAbstract() )
                                                          .keywords( xmlTileStore.getKeyword() )
                                                          .build();
    // The update sequence is stored in the holder next to the metadata, not inside it.
    return new TileStoreMetadataHolder( metadata, xmlTileStore.getUpdateSequence() );
  }
}
