/*
 * Runnable that selects a decoded tab in the workspace's tab panel at the given index; decode runs
 * it after adding that location's tabs.
 */
package com.luciad.internal.lucy.gui;

class SelectTabTask implements Runnable {

  final int index;
  final DisposableTab tab;
  final TabLayoutCodec outer;

  SelectTabTask( TabLayoutCodec _outer, int _index, DisposableTab _tab ) {

    outer = _outer;
    index = _index;
    tab = _tab;
  }

  public void run() {

    outer.workspace.tabPanes[index].selectTab(tab);
  }
}
