/*
 * Reads one meta file's name/value pairs per id and forwards each pair to a sink, shifting every
 * id by the caller's feature id offset.
 */
package com.luciad.internal.format.bim;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.internal.format.binz.model.BinzMetaSink;

import java.util.Map;
import java.util.concurrent.CancellationException;

class MetaFileTask implements Runnable {

  final String path;
  final int idOffset;
  final BinzMetaSink metaSink;
  final ILcdInputStreamFactory inputStreamFactory;

  MetaFileTask(String pMetaFilePath, int pFeatureIDOffset, BinzMetaSink pMetaSink, ILcdInputStreamFactory pInputStreamFactory) {
    path = pMetaFilePath;
    idOffset = pFeatureIDOffset;
    metaSink = pMetaSink;
    inputStreamFactory = pInputStreamFactory;
  }

  @Override
  public void run() {
    // Stops before reading anything when the pool has been interrupted.
    if (Thread.currentThread().isInterrupted()) {
      throw new CancellationException();
    }
    try {
      Map<Integer, Map<String, String>> metaMap = BinzArchiveReader.readRenderIds(path, inputStreamFactory);
      for (Map.Entry<Integer, Map<String, String>> metaMapEntry : metaMap.entrySet()) {
        // Keys are ids local to the file. With idOffset 1000, key 7 is reported as 1007.
        int id = metaMapEntry.getKey() + idOffset;
        // Several meta tasks call the same sink at once, so it must accept concurrent calls.
        metaMapEntry.getValue().forEach((name, value) -> metaSink.addMetaData(id, name, value));
      }
    } catch (Exception e) {
      throw new RuntimeException("Failed to decode Meta file [" + path + "]", e);
    }
  }
}
