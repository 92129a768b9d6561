/*
 * Runnable that hands a decoded tab and a panel index to the workspace's addPane;
 * TabLayoutCodec.decode runs it through invokeAndWait.
 */
package com.luciad.internal.lucy.gui;

class AddTabTask implements Runnable {

  final int index;
  final DisposableTab tab;
  final TabLayoutCodec outer;

AddTabTask( TabLayoutCodec _outer, int _index, DisposableTab _tab ) {

      outer = _outer;
      index = _index;
      tab = _tab;
    }

    public void run() {

      outer.workspace.addPane(index, tab);
    }
  }
