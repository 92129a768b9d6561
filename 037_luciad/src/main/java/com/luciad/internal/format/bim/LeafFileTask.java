/*
 * Decodes one leaf file into a fresh com.luciad.internal.bim.d.d, using the shared tree and
 * materials, and adds the result to a collection shared by all leaf tasks.
 */
package com.luciad.internal.format.bim;

import com.luciad.io.ILcdInputStreamFactory;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CancellationException;

class LeafFileTask implements Runnable {

  final String path;
  final int idOffset;
  final List<com.luciad.internal.bim.b.a> materials;
  final Collection<com.luciad.internal.bim.d.d> results;
  final com.luciad.internal.bim.d.d tree;
  final ILcdInputStreamFactory inputStreamFactory;

  LeafFileTask(String pPath, int pFeatureIDOffset, List<com.luciad.internal.bim.b.a> pMaterials, com.luciad.internal.bim.d.d pTree,
               Collection<com.luciad.internal.bim.d.d> pResults, ILcdInputStreamFactory pInputStreamFactory) {
    path = pPath;
    idOffset = pFeatureIDOffset;
    materials = pMaterials;
    results = pResults;
    tree = pTree;
    inputStreamFactory = pInputStreamFactory;
  }

  @Override
  public void run() {
    // A task reached after the pool has been interrupted stops before opening its file.
    if (Thread.currentThread().isInterrupted()) {
      throw new CancellationException();
    }
    try (InputStream inputStream = inputStreamFactory.createInputStream(path)) {
      com.luciad.internal.bim.d.d decoded = BinzGeometryDecoder.decode(com.luciad.io.j.aF(inputStream), idOffset, materials, tree,
              new com.luciad.internal.bim.d.d());
      // Runs on pool threads alongside other leaf tasks, so the results collection must accept
      // concurrent adds.
      results.add(decoded);
    } catch (Exception e) {
      // The wrapped exception carries the leaf path, and runParallel uses its message as the
      // failure message.
      throw new RuntimeException("Failed to decode Leaf file [" + path + "]", e);
    }
  }

}
