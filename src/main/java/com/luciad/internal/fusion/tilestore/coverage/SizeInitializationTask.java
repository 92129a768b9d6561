package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.internal.io.FileUtils;
import com.luciad.fusion.util.ILfnCallback;
import com.luciad.internal.fusion.core.statistics.ILinDoubleSampler;
import com.luciad.internal.io.TLinFileUtil;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Scans all files contained in the root directory and samples the size of each file
 * that is not yet recorded in the checkpoint.
 */
public class SizeInitializationTask implements Runnable {

  /**
   * The directory to scan.
   */
  private final Path fHomeDir;
  /**
   * Continuation token reference.
   */
  private final AtomicReference<Checkpoint> fCheckpointReference;
  /**
   * Local reference to checkpoint.
   */
  private final Checkpoint checkpoint;
  /**
   * Size collector.
   */
  private final ILinDoubleSampler sampler;
  /**
   * Callback receiving status updates.
   */
  private final ILfnCallback<Void> callback;
  /**
   * Flag indicating whether the task has been cancelled.
   */
  private boolean cancelled = false;

  /**
   * Creates a new size initialization task.
   * @param aHomeDir                 Directory to scan.
   * @param aCheckpointReference     Reference to the current continuation token.
   * @param aCoverageSizeSampler     Size collector.
   * @param aCallback                Callback to notify on completion or failure.
   */
  public SizeInitializationTask(Path aHomeDir, AtomicReference<Checkpoint> aCheckpointReference, ILinDoubleSampler aCoverageSizeSampler, ILfnCallback<Void> aCallback) {
    fHomeDir = aHomeDir;
    fCheckpointReference = aCheckpointReference;
    sampler = aCoverageSizeSampler;
    // The checkpoint is captured once. Files it already records are skipped, so a task started
    // with a partly filled checkpoint resumes instead of double counting.
    checkpoint = aCheckpointReference.get();
    callback = aCallback;
  }

  @Override
  public void run() {
    ILcdFilter<Path> filter = new ILcdFilter<Path>() {
      @Override
      public boolean accept(Path aFile) {
        // Subdirectories are scanned from inside the filter, which makes the walk depth-first.
        // Checkpoint.removeDirectory relies on that order.
        if (Files.isDirectory(aFile)) {
          scanDirectory(aFile, this);
        } else {
          if (cancelled) {
            throw new CancellationException();
          }
          long fileLength = -1;
          // Both recording the path and reading its size happen under the checkpoint lock.
          // Sampling happens outside it.
          synchronized (checkpoint) {
            if (checkpoint.addPath(aFile)) {
              try {
                // On failure the file stays recorded, so it is never sampled, not even on a later
                // resume.
                fileLength = Files.size(aFile);
              } catch (IOException aE) {
                // The file was added but its size could not be read
                fileLength = -1;
              }
            }
          }
          if (fileLength != -1) { // Only sample new files whose size could be read
            sampler.sample(fileLength);
          }
        }
        return false; // Nothing is collected, files are only counted
      }
    };

    try {
      scanDirectory(fHomeDir, filter);
      // Completed task with success
      fCheckpointReference.set(null);
      callback.completed(null);
    } catch (Throwable e) {
      callback.threw(e);
    }
  }

  private void scanDirectory(Path aDir, ILcdFilter<Path> aFilter) {
    try {
      if (cancelled) {
        throw new CancellationException();
      }
      FileUtils.listChildrenFiltered(aDir, aFilter);
      synchronized (checkpoint) {
        // A directory is marked complete only after its listing returns. A failure or cancellation
        // part way through leaves it open for a resume.
        checkpoint.removeDirectory(aDir);
      }
    } catch (IOException e) {
      // The exception is wrapped because it is raised inside the filter's accept, which cannot
      // throw checked exceptions.
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns <code>true</code> if the task ran to completion.
   */
  public boolean isSuccessful() {
    return null == fCheckpointReference.get();
  }

  /**
   * Sets the task's status to "cancelled". The scan will stop at its next stopping point.
   */
  public void cancel() throws InterruptedException {
    cancelled = true;
  }
}
