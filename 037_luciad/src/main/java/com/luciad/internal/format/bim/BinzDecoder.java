/*
 * Decodes a Binz file set, reading its files either as entries of one zip archive or as plain
 * paths through an input stream factory. decodeTree first decodes the tree file, sequentially,
 * into one shared tree object and a material list. It then gives those to one LeafFileTask per
 * leaf file. decodeMeta runs one MetaFileTask per meta file. Both spread their tasks over a fixed
 * thread pool in runParallel, and block until every task finishes or one fails.
 */
package com.luciad.internal.format.bim;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.reference.TLcdCartesianReference;
import com.luciad.util.au;
import com.luciad.util.bh;
import com.luciad.internal.format.binz.model.BinzMetaSink;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class BinzDecoder {

  private static final com.luciad.util.logging.ILcdLogger LOG = com.luciad.util.logging.TLcdLoggerFactory.getLogger(BinzDecoder.class);

  private final ILcdInputStreamFactory inputStreamFactory;
  private ILcdModelReferenceDecoder modelReferenceDecoder = com.luciad.internal.reference.f.ema();
  /**
   * This default reference is handed to openModel until setModelReference replaces it.
   */
  private ILcdModelReference modelReference = new TLcdCartesianReference(au.Vch, au.Vch, au.Vch);

  public BinzDecoder() {
    TLcdInputStreamFactory defaultInputStreamFactory = new TLcdInputStreamFactory();
    // Caching is switched off on the default factory, which reads every file of a directory-based
    // file set.
    defaultInputStreamFactory.setDefaultUseCaches(false);

    inputStreamFactory = defaultInputStreamFactory;
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  public void setModelReference(ILcdModelReference pModelReference) {
    modelReference = pModelReference;
  }

  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return modelReferenceDecoder;
  }

  public void setModelReferenceDecoder(ILcdModelReferenceDecoder pModelReferenceDecoder) {
    modelReferenceDecoder = pModelReferenceDecoder;
  }

  public com.luciad.internal.bim.f.k openModel(String pSourceName) throws IOException {
    // Passes the current reference decoder and reference, so a setter call affects only models
    // opened after it.
    return com.luciad.internal.bim.f.k.a(pSourceName, modelReferenceDecoder, modelReference, inputStreamFactory, LOG);
  }

  public void decodeMeta(BinzFiles pFiles, int pFeatureIDOffset, BinzMetaSink pSink) throws IOException {
    LOG.trace("Decoding meta-archive-files for all features... ");
    long startTime = System.currentTimeMillis();

    if (pFiles.getMetaFiles().isEmpty()) {
      LOG.trace("there seems to be no metaData for this project... ");
      LOG.trace("done in " + (System.currentTimeMillis() - startTime) / 1000.0 + "s");
    }

    // openArchive returns null for a directory file set, and try-with-resources skips closing a
    // null resource. This lets one block cover both layouts.
    try (ZipFile zipFile = openArchive(pFiles)) {
      ILcdInputStreamFactory isf = streamFactoryFor(zipFile);
      Function<String, ? extends Runnable> mfTaskCreator = pMetaFilePath -> new MetaFileTask(pMetaFilePath, pFeatureIDOffset, pSink, isf);
      runParallel(pFiles.getMetaFiles(), mfTaskCreator);
    }
    LOG.trace("Features found, done in " + (System.currentTimeMillis() - startTime) / 1000.0 + "s");
  }

  public void decodeTree(bh<?> pProgess, BinzFiles pFiles, int pFeatureIDOffset, Collection<com.luciad.internal.bim.d.d> pResult) throws IOException {
    pProgess.ZM("Decoding tree (materials)... ");
    long startTime = System.currentTimeMillis();
    List<com.luciad.internal.bim.b.a> materials = new ArrayList<>();
    com.luciad.internal.bim.d.d treeMat = new com.luciad.internal.bim.d.d();
    // The tree must be fully decoded before any leaf task starts, because every task receives the
    // same treeMat and materials objects filled here.
    try (ZipFile zipFile = openArchive(pFiles)) {
      ILcdInputStreamFactory isf = streamFactoryFor(zipFile);
      try (InputStream inputStream = isf.createInputStream(pFiles.getTreeFile());
           com.luciad.io.e dataInputStream = new com.luciad.io.e(inputStream)) {
        BinzTreeDecoder.decodeStream(dataInputStream, treeMat, materials);
      }
      LOG.trace("Decoding tree for materials done in " + (System.currentTimeMillis() - startTime) / 1000.0 + "s");
      pProgess.ZM("Decoding leaves (parametric objects)... ");
      LOG.trace(pFiles.getLeafFiles().size() + " leaf files found");
      // Restarted so that the second log line times only the leaf phase.
      startTime = System.currentTimeMillis();
      Function<String, ? extends Runnable> lfTaskCreator = pLeafFilePath ->
              new LeafFileTask(pLeafFilePath, pFeatureIDOffset, materials, treeMat, pResult, isf);
      runParallel(pFiles.getLeafFiles(), lfTaskCreator);
    }
    LOG.trace("Decoding leaves done in " + (System.currentTimeMillis() - startTime) / 1000.0 + "s");
  }

  private static ZipFile openArchive(BinzFiles pFiles) throws IOException {
    return pFiles.isArchive() ? new ZipFile(pFiles.getArchivePath()) : null;
  }

  private ILcdInputStreamFactory streamFactoryFor(ZipFile pZipFile) {
    // For an archive, each path is looked up as an entry name in the open zip file. Otherwise
    // paths go unchanged to the instance factory.
    return pZipFile != null ? pFilePath -> pZipFile.getInputStream(new ZipEntry(pFilePath)) : inputStreamFactory;
  }

  private static <E> void runParallel(Collection<E> pBatch, Function<E, ? extends Runnable> pRunnableCreator) throws InterruptedIOException {
    // Uses one thread fewer than the available processors, but at least one: 8 processors give 7
    // threads, and 1 or 2 processors give 1.
    int n = Math.max(1, Runtime.getRuntime().availableProcessors() - 1);
    ExecutorService executor = Executors.newFixedThreadPool(n);
    CompletableFuture<?> future = CompletableFuture.allOf(pBatch.stream().map(pRunnableCreator).map(task -> CompletableFuture.runAsync(task, executor)).toArray(CompletableFuture[]::new));
    // Stops the pool from taking new work while the submitted tasks keep running, so its threads
    // end once the batch is done.
    executor.shutdown();
    try {
      // Waits at most 1000 seconds. An empty batch completes at once.
      future.get(1000, TimeUnit.SECONDS);
    } catch (InterruptedException | ExecutionException | TimeoutException e) {
      // Interrupts the workers and drops tasks still queued, so one failing leaf or meta file ends
      // the whole batch.
      executor.shutdownNow();
      // The ExecutionException wraps the task's own exception, whose message names the failing
      // file. That cause becomes both the message and a suppressed exception of the
      // InterruptedIOException.
      Throwable t = e instanceof ExecutionException ? e.getCause() : e;
      InterruptedIOException ex = new InterruptedIOException(t.getMessage());
      ex.addSuppressed(t);
      throw ex;
    }
  }

}
