/*
 * Stand-in for the JIDE Docking Framework (commercial, not served): where a dockable frame goes
 * when it is first shown (index, side and mode).
 */
package com.jidesoft.docking;

public class DockContext {
  private int fInitIndex;
  private int fInitSide;
  private int fInitMode;

  public int getInitIndex() {
    return fInitIndex;
  }

  public void setInitIndex(int aInitIndex) {
    fInitIndex = aInitIndex;
  }

  public int getInitSide() {
    return fInitSide;
  }

  public void setInitSide(int aInitSide) {
    fInitSide = aInitSide;
  }

  public int getInitMode() {
    return fInitMode;
  }

  public void setInitMode(int aInitMode) {
    fInitMode = aInitMode;
  }
}
