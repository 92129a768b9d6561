/*
 * Stand-in for the JIDE Docking Framework (commercial, not served): a component that owns a
 * docking manager.
 */
package com.jidesoft.docking;

public interface DockableHolder {
  DockingManager getDockingManager();
}
