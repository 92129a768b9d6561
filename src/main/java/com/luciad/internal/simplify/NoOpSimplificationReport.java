/*
 * A stateless report whose recording methods do nothing; SimplificationReport.getCurrent returns
 * its single shared instance when debug logging is off.
 */
package com.luciad.internal.simplify;

class NoOpSimplificationReport extends SimplificationReport {

  private NoOpSimplificationReport() {
    super();
  }

  /**
   * Created once here, and the private constructor allows no other instances.
   */
  static final NoOpSimplificationReport INSTANCE = new NoOpSimplificationReport();

  @Override
  public void countClosestPointCall() {
  }

  @Override
  public void setTriangleCount( long pTriangleCount ) {
  }

  @Override
  public void recordBoundSearch( int pNrOfBoundSearches ) {
  }

  @Override
  public void recordCandidate( int pNrOfCandidates ) {
  }

  @Override
  public void startTimer() {
  }

  @Override
  public void stopTimer() {
  }

  @Override
  public void setBoundsRatio( double pBoundsRatio ) {
  }

  @Override
  public void setNodeId( int pNodeId ) {
  }

  @Override
  public String toString() {
    // Fixed text, since nothing is recorded.
    return "TLcdMeshupReport: No data";
  }
}
