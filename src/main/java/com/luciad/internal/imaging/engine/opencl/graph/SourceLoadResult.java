/*
 * Records the outcome of reading one source resource, either its text or the exception, and
 * rethrows the exception wrapped in a RuntimeException whenever the text is requested.
 */
package com.luciad.internal.imaging.engine.opencl.graph;

class SourceLoadResult {
  private final String sourcePath;
  private final String source;
  private final Exception loadError;

  public SourceLoadResult(String aPath, String aSource, Exception aError) {
    sourcePath = aPath;
    source = aSource;
    loadError = aError;
  }

  public String getSource() {
    if (loadError != null) {
      throw new RuntimeException("Error while reading OpenCL source code from " + sourcePath, loadError);
    } else {
      return source;
    }
  }
}
