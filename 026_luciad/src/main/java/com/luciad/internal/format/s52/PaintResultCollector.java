/*
 * Gathers, for one model, the features that collecting painters report, and caches that answer
 * until the view scale or the display settings change. Results go into two buffers that are
 * allocated once and cleared in place before each new pass, and the same list object is returned
 * every time, so its contents change on the next recomputation.
 */
package com.luciad.internal.format.s52;

import com.luciad.format.s52.DisplaySettings;
import com.luciad.format.s57.CompoundPoint;
import com.luciad.format.s57.FeatureView;
import com.luciad.format.s57.S57ModelDescriptor;
import com.luciad.format.s57.S57Surface;
import com.luciad.model.ILcdModel;
import com.luciad.util.collections.IntArrayList;
import com.luciad.util.collections.IntList;
import com.luciad.util.locks.LockHandle;
import com.luciad.util.locks.Locks;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.painter.PainterWrapper;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class PaintResultCollector {
  private ILcdModel model;
  private IntList paintedFlags;
  private List<FeatureView> results;

  private double lastScale;
  private DisplaySettings lastViewState;

  public PaintResultCollector(ILcdModel aModel) {
    model = aModel;
  }

  public List<FeatureView> collectResults(ILcdGXYContext aXY, ILcdGXYPainterProvider aPainter, DisplaySettings aDisplaySettings) {
    // The first call always collects, since lastViewState starts null. Settings are compared
    // against a private copy, so later edits to the caller's object are still noticed.
    if (lastScale == aXY.getGXYView().getScale() && lastViewState != null && lastViewState.equals(aDisplaySettings))
      return results;

    lastScale = aXY.getGXYView().getScale();
    if (lastViewState == null)
      lastViewState = new DisplaySettings();
    lastViewState.copyFrom(aDisplaySettings);

    if (paintedFlags == null) {
      allocateBuffers();
    } else {
      resetBuffers();
    }

    // The model stays locked while its elements are enumerated and the painters fill the buffers.
    try (LockHandle lock = Locks.lock(model)) {
      Enumeration enumeration = model.elements();
      while (enumeration.hasMoreElements()) {
        Object obj = enumeration.nextElement();
        if ((obj instanceof S57Surface) || (obj instanceof CompoundPoint)) {
          ILcdGXYPainter painter = aPainter.getGXYPainter(obj);
          // Wrapped painters are unwrapped one level before the CollectingPainter check; elements
          // other than surfaces and compound points are skipped.
          if (painter instanceof PainterWrapper)
            painter = ((PainterWrapper) painter).getDelegatePainter();
          if (painter != null && painter instanceof CollectingPainter) {
            ((CollectingPainter) painter).collect(paintedFlags, results, aXY);
          }
        }
      }
    }

    return results;
  }

  private void allocateBuffers() {
    // Buffer length equals the descriptor's compilation scale value; slots start as -1 and null,
    // the same values resetBuffers writes back. The descriptor must be an S57ModelDescriptor for
    // the cast to succeed.
    int size = ((S57ModelDescriptor) model.getModelDescriptor()).getCompilationScale();
    paintedFlags = new IntArrayList(size);
    results = new ArrayList<>(size);
    for (int index = 0; index < size; index++) {
      paintedFlags.add( -1);
      results.add(null);
    }
  }

  private void resetBuffers() {
    for (int index = 0; index < paintedFlags.size(); index++) {
      paintedFlags.set(index, -1);
      results.set(index, null);
    }
  }
}
