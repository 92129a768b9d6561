/*
 * Checked exception thrown when building a parametric object fails, such as for an anchor point
 * containing NaN.
 */
package com.luciad.internal.bim.instancing;

public class ContourBuildException extends Exception {

  public ContourBuildException() {
    super();
  }

  public ContourBuildException(String s) {
    super(s);
  }

  public ContourBuildException(String s, Throwable t) {
    super(s, t);
  }

}
