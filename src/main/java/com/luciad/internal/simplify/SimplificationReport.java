/*
 * Collects per-thread statistics about a simplification run and formats them for debug logging.
 * These cover closest-point calls, triangle count, elapsed time and summaries of bound-search and
 * candidate counts. While debug logging is enabled, getCurrent hands each thread its own report;
 * otherwise it returns a shared no-op report. clearCurrent drops the calling thread's report.
 */
package com.luciad.internal.simplify;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.IntSummaryStatistics;

public class SimplificationReport {

  private static final Logger LOG = LoggerFactory.getLogger( SimplificationReport.class );
  public static final boolean ENABLED = false;
  /**
   * Read once when the class loads, so turning debug logging on later does not switch getCurrent
   * away from the no-op report.
   */
  public static final boolean DEBUG = LOG.isDebugEnabled();
  private static final String CSV_HEADER = "NodeId,BoundsRatio,NrClosestPointCalls,NrTrianglesSimplifiedMesh,AvgNrOfBoundSearches,AvgNrOfCandidates,TimeTaken";
  private static final String reportPath = "";
  /**
   * One report per thread, created on first get, so concurrent runs on different threads keep
   * separate counts.
   */
  private static final ThreadLocal<SimplificationReport> current = ThreadLocal.withInitial( SimplificationReport::new );
  //essentially private, but we want to be able to subclass it
  SimplificationReport() {
  }

  private long fNrClosestPointCalls = 0L;
  private long fTriangleCount = 0L;
  private long fStartTime;
  private float fTimeTaken;
  private double fBoundsRatio;
  /**
   * Each summary keeps count, minimum, maximum and average of the recorded values, printed through
   * its toString.
   */
  private final IntSummaryStatistics fNrOfBoundSearches = new IntSummaryStatistics();
  private final IntSummaryStatistics fNrOfCandidates = new IntSummaryStatistics();
  private int fNodeId;

  public static SimplificationReport getCurrent() {
    if (!DEBUG) {
      return NoOpSimplificationReport.INSTANCE;
    }
    return current.get();
  }

  /**
   * Without this, a reused thread's next getCurrent returns the report still holding the previous
   * run's totals.
   */
  public static void clearCurrent() {
    current.remove();
  }

  public static synchronized void logReport() throws IOException {
    // The message is only built if debug is enabled, and getCurrent reads the calling thread's
    // report.
    LOG.debug( () -> "Simplification report:" + getCurrent() );
  }

  public void countClosestPointCall() {
    fNrClosestPointCalls++;
  }

  public void setTriangleCount(long pTriangleCount) {
    fTriangleCount = pTriangleCount;
  }

  public void recordBoundSearch(int pNrOfBoundSearches) {
    fNrOfBoundSearches.accept( pNrOfBoundSearches );
  }

  public void recordCandidate(int pNrOfCandidates) {
    fNrOfCandidates.accept( pNrOfCandidates );
  }

  public void startTimer() {
    fStartTime = System.nanoTime();
  }

  public void stopTimer() {
    // Elapsed seconds since the last startTimer; for example, 2,500,000,000 ns becomes 2.5.
    fTimeTaken = (float) (System.nanoTime() - fStartTime) * 1E-9f;
  }

  public void setBoundsRatio(double pBoundsRatio) {
    fBoundsRatio = pBoundsRatio;
  }

  public void setNodeId(int pNodeId) {
    fNodeId = pNodeId;
  }

  @Override
  public String toString() {
    return String.format("TLcdMeshupReport{\n"
                         + "  fNodeId=%d,\n"
                         + "  fBoundsRatio=%.2f,\n"
                         + "  fNrClosestPointCalls=%d,\n"
                         + "  fNrTrianglesSimplifiedMesh=%d,\n"
                         + "  fTimeTaken=%.2f,\n"
                         + "  fNrOfBoundSearches=%s,\n"
                         + "  fNrOfCandidates=%s\n"
                         + "}",
                         fNodeId,
                         fBoundsRatio,
                         fNrClosestPointCalls,
                         fTriangleCount,
                         fTimeTaken,
                         fNrOfBoundSearches,
                         fNrOfCandidates);
  }

  private static String getReportMessage() {
    return "Simplification report will be written to " + reportPath;
  }
}
