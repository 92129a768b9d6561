package com.luciad.internal.view.gxy.select;

/**
 * The result of a touch search.
 */
public class TouchResult {

  /**
   * A mutable flag shared between a caller and a visitor. Only setTouched(false) clears it again.
   */
  private boolean touched;

  public TouchResult(boolean aTouched) {
    touched = aTouched;
  }

  /**
   * Returns whether or not there is a touched object.
   *
   * @return <code>true</code> if an object was touched, <code>false</code>
   *         otherwise.
   */
  public boolean isTouched() {
    return touched;
  }

  /**
   * Sets the touched state.
   *
   * @param aTouched the new touched state.
   */
  public void setTouched(boolean aTouched) {
    touched = aTouched;
  }
}
