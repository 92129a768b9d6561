/*
 * Stand-in for the JIDE Docking Framework (commercial, not served): the split container that holds
 * the docked frames. It hands on to the served JideSplitPane of jide-oss.
 */
package com.jidesoft.docking;

import com.jidesoft.swing.JideSplitPane;

public class ContainerContainer extends JideSplitPane {
  public ContainerContainer() {
    super(HORIZONTAL_SPLIT);
  }
}
