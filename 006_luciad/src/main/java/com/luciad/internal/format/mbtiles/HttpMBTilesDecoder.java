/*
 * Handles MBTiles sources given as http or https URLs that point to a TileJson document. Detection
 * checks the URL scheme, then fetches and parses the document. Opening a source, reading metadata
 * and creating tile access each build a fresh StreamSourceReader over the URL, using the model
 * decoder's input stream factory. As a result, no reader is shared between calls.
 */
package com.luciad.internal.format.mbtiles;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.luciad.format.mbtiles.TLcdMBTilesDataSource;
import com.luciad.format.mbtiles.TLcdMBTilesModelDecoder;
import com.luciad.internal.format.mbtiles.tilejson.TileJson;
import com.luciad.internal.format.sqlite.tiledb.TileDb;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class HttpMBTilesDecoder implements MBTilesDecoder {

  private final TLcdMBTilesModelDecoder decoder;

  public HttpMBTilesDecoder(TLcdMBTilesModelDecoder aModelDecoder) {
    decoder = aModelDecoder;
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    if (aSource == null) {
      return false;
    }
    // The source is trimmed and lowercased only for the scheme test. The untouched string is what
    // gets passed to the stream factory.
    String source = aSource.trim().toLowerCase();
    if (!source.startsWith("http:") && !source.startsWith("https:")) {
      return false;
    }

    try {
      // A full fetch and parse is the acceptance test. Any IOException, which includes Jackson
      // parse errors, rejects the source.
      InputStream inputStream = decoder.getInputStreamFactory().createInputStream(aSource);
      new ObjectMapper().readValue(inputStream, TileJson.class);
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  @Override
  public TLcdMBTilesDataSource openDataSource(String aSource) throws IOException {
    return new StreamSourceReader(aSource, decoder.getInputStreamFactory()).readDataSource();
  }

  @Override
  public Map<String, String> readMetadata(String aSource) throws IOException {
    return new StreamSourceReader(aSource, decoder.getInputStreamFactory()).readMetadataMap();
  }

  @Override
  public MBTilesSource createTileSource(TLcdMBTilesDataSource aMBTilesModel) throws IOException {
    StreamSourceReader streamSourceReader = new StreamSourceReader(aMBTilesModel.getSource(), decoder.getInputStreamFactory());
    // The tile source and the tile db each get their own reader, built from the data source's
    // source string.
    return new HttpTileSource(streamSourceReader, decoder.getInputStreamFactory());
  }

  @Override
  public TileDb createTileDb(TLcdMBTilesDataSource aMBTilesModel) {
    StreamSourceReader streamSourceReader = new StreamSourceReader(aMBTilesModel.getSource(), decoder.getInputStreamFactory());
    return new HttpTileDb(streamSourceReader, decoder.getInputStreamFactory());
  }
}
