/*
 * Sets up a GXY view for asynchronous painting. It builds a painter around the factory's Lucy
 * environment and copies the factory's four paint parameters into it, each passed as both
 * arguments of an i.
 */
package com.luciad.lucy.addons.asynchronouspaint;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.a.b.i;

class ViewConfigurationTask implements Runnable {
  final ILcdGXYView view;
  final PaintLayerWrapperFactory outer;

  ViewConfigurationTask(PaintLayerWrapperFactory outer, ILcdGXYView aView) {
    this.outer = outer;
    view = aView;
  }

  @Override
  public void run() {
    com.luciad.internal.view.gxy.a.e.nT(true);
    com.luciad.view.gxy.a.a.a.a paint = new com.luciad.view.gxy.a.a.a.a(
            new com.luciad.lucy.map.asynchronous.f(outer.fLucyEnv));

    paint.setDefaultBorderFactor(new i(outer.borderFactor, outer.borderFactor));
    paint.setDefaultSynchronousDelay(new i(outer.synchronousDelay, outer.synchronousDelay));
    paint.setDefaultSkipDelay(new i(outer.skipDelay, outer.skipDelay));
    paint.setDefaultThreadPriority(new i(outer.threadPriority, outer.threadPriority));
    // The view is attached last, after all four defaults have been set on the painter.
    paint.setGXYView(view);
  }
}
