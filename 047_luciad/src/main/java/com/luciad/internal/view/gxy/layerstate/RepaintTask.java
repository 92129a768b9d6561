/*
 * Runnable posted by AsyncPaintView.repaint that repaints the wrapped view.
 */
package com.luciad.internal.view.gxy.layerstate;

class RepaintTask implements Runnable {
  final AsyncPaintView owner;

  RepaintTask(AsyncPaintView aOwner) {
    owner = aOwner;
  }

  @Override
  public void run() {
    owner.view.repaint();
  }
}
