package com.luciad.lucy.map.asynchronous;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

class WrapEditPanelTask implements Runnable {
  WrapEditPanelTask(AsynchronousObjectCodec asynchronousObjectCodec, Object[] objectArray, Object o) {
    owner = asynchronousObjectCodec;
    results = objectArray;
    object = o;
  }

  final AsynchronousObjectCodec owner;
  final Object[] results;
  final Object object;

  /**
   * Only created for objects already known to be ILcyCustomizerPanel, so the cast holds. The wrapper
   * is stored in slot 0.
   */
  public void run() {
    results[0] = new AsynchronousEditPanel(owner.fLucyEnv,(ILcyCustomizerPanel) object);
  }
}
