/*
 * Routes the painting of several tile sets in one layer to one sub-painter per tile set. add
 * records each pair twice: in an ordered list and in a weak-keyed map. The setting, cache and
 * status-listener methods walk the list, so every sub-painter receives the same call. setObject
 * uses the map to choose the current sub-painter, and paint and boundsSFCT then go only to that
 * one, so setObject must first be called with a registered object. clone deep-copies the
 * sub-painters and rebuilds both containers around the copies.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.util.Z;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.aa;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * An {@link com.luciad.earth.c.a.a} that combines multiple tileset painters into a "composite"
 * painter: the painter that can be used for all {@link com.luciad.earth.tileset.ILcdEarthTileSet}s in a 
 * layer that supports multiple {@link com.luciad.earth.tileset.ILcdEarthTileSet}.
 */
public class CompositeTileSetPainter extends com.luciad.earth.c.a.a implements CoverageInfoProvider {

  /**
   * Insertion-ordered and holds its entries strongly, so an entry stays here, and is counted by
   * getPainterCount, even after its object has been collected.
   */
  private List<PainterReference> painters = new ArrayList<PainterReference>();
  /**
   * Keyed by the painted object itself. The key is weak and PainterReference also holds the object
   * only weakly, so a collected object drops out of this map and lookups for it return null.
   */
  private WeakHashMap<Object, PainterReference> painterByObject = new WeakHashMap<Object,PainterReference>();
  /**
   * Set by setObject; null means the last object given to setObject has no registered sub-painter.
   */
  private PainterReference currentPainter = null;

  public CompositeTileSetPainter() {
    super(0);
  }

  public int getPainterCount() {
    return painters.size();
  }

  public com.luciad.earth.c.a.a getPainter(int i) {
    return painters.get(i).getPainter();
  }

  /**
   * Both arguments are required. Adding the same object twice keeps both entries in the list, so
   * both receive settings, but the map then resolves the object only to the later painter.
   */
  public synchronized void add(Object object, com.luciad.earth.c.a.a painter) {
    if (object == null || painter == null)
      throw new NullPointerException("Object or painter is null");
    PainterReference ref = new PainterReference(object, painter);
    painters.add(ref);
    painterByObject.put(object, ref);
  }

  // Earth painter interface.

  @Override
  public void clearCache() {
    super.clearCache();
    for (int i = 0; i < getPainterCount(); i++) {
      getPainter(i).clearCache();
    }
  }

  @Override
  public void setAsynchronousTileRequestAllowed(boolean asynchronousTileRequestAllowed) {
    super.setAsynchronousTileRequestAllowed(asynchronousTileRequestAllowed);
    for (int i = 0; i < getPainterCount(); i++) {
      // Forwards the value iv() yields after the super call, rather than the argument itself.
      getPainter(i).setAsynchronousTileRequestAllowed(iv());
    }
  }

  @Override
  public void F(boolean allowOutOfCoverageTileRequests) {
    super.F(allowOutOfCoverageTileRequests);
    for (int i = 0; i < getPainterCount(); i++) {
      getPainter(i).F(iw());
    }
  }

  @Override
  public void setExceptionHandler(com.luciad.util.C exceptionHandler) {
    super.setExceptionHandler(exceptionHandler);
    for (int i = 0; i < getPainterCount(); i++) {
      getPainter(i).setExceptionHandler(exceptionHandler);
    }
  }

  public void bx(int index) {
    // ignore
  }

  /**
   * Only sub-painters of type l or d receive the flag; all others, such as BoundsPainter, are left
   * unchanged. Nothing is stored on this painter itself.
   */
  public void setHighQuality(boolean highQuality) {
    for (int i = 0; i < getPainterCount(); i++) {
      com.luciad.earth.c.a.a painter = getPainter(i);
      if (painter instanceof com.luciad.earth.c.a.l) {
        ((com.luciad.earth.c.a.l) painter).H(highQuality);
      } else if (painter instanceof com.luciad.earth.c.a.d) {
        ((com.luciad.earth.c.a.d) painter).H(highQuality);
      }
    }
  }

  /**
   * Reaches only l-type sub-painters; d-type ones, which do take the high-quality flag, are
   * skipped here.
   */
  public void setQuality(double imageQuality) {
    for (int i = 0; i < getPainterCount(); i++) {
      com.luciad.earth.c.a.a painter = getPainter(i);
      if (painter instanceof com.luciad.earth.c.a.l) {
        ((com.luciad.earth.c.a.l) painter).setQuality(imageQuality);
      }
    }
  }

  public void setWarpBlockSize(int w) {
    for (int i = 0; i < getPainterCount(); i++) {
      com.luciad.earth.c.a.a painter = getPainter(i);
      if (painter instanceof com.luciad.earth.c.a.l) {
        ((com.luciad.earth.c.a.l) painter).setWarpBlockSize(w);
      }
    }
  }

  public void setTimeStamp(long timeStamp) {
    for (int i = 0; i < getPainterCount(); i++) {
      com.luciad.earth.c.a.a painter = getPainter(i);
      if (painter instanceof com.luciad.earth.c.a.l) {
        ((com.luciad.earth.c.a.l) painter).b(timeStamp);
      }
    }
  }

  protected com.luciad.earth.tileset.ILcdEarthTileSetCoverage j(com.luciad.earth.tileset.ILcdEarthTileSet tileSet) {
    return null;
  }

  @Override
  public synchronized void setObject(Object object) {
    super.setObject(object);
    // The lookup happens before setObject is delegated, so an unregistered object leaves
    // currentPainter null and later paint calls draw nothing.
    currentPainter = painterByObject.get(object);
    if (currentPainter != null) {
      currentPainter.getPainter().setObject(object);
    }
  }

  public synchronized com.luciad.earth.c.a.a getPainterFor(Object object) {
    PainterReference painter = painterByObject.get(object);
    if (painter != null) {
      return painter.getPainter();
    } else {
      return null;
    }
  }

  @Override
  public void paint(Graphics g, int planeNr, com.luciad.view.gxy.ILcdGXYContext context) {
    if (currentPainter != null) {
      currentPainter.getPainter().paint(g, planeNr, context);
    }
  }

  @Override
  public void boundsSFCT(Graphics g, int planeNr, com.luciad.view.gxy.ILcdGXYContext context, com.luciad.shape.shape2D.ILcd2DEditableBounds bounds) throws TLcdNoBoundsException {
    if (currentPainter != null) {
      currentPainter.getPainter().boundsSFCT(g, planeNr, context, bounds);
    } else {
      // Without a current sub-painter no bounds can be given, which the caller sees as
      // TLcdNoBoundsException.
      throw new TLcdNoBoundsException();
    }
  }

  public String getDisplayName() {
    return "Earth Tile Set painter";
  }

  @Override
  public synchronized Object clone() {
    try {
      CompositeTileSetPainter result = (CompositeTileSetPainter) super.clone();
      // clone the painters
      result.painters = new ArrayList<PainterReference>(painters.size());
      result.painterByObject = new WeakHashMap<Object, PainterReference>(painters.size());
      for (PainterReference curr : painters) {
        Object object = curr.getObject();
        // Entries whose object has been collected are not copied, so the clone may hold fewer
        // painters than the original.
        if (object != null) {
          // copy clones the sub-painter, so settings later applied to the clone do not reach the
          // original's painters.
          PainterReference copy = curr.copy();
          result.painters.add(copy);
          result.painterByObject.put(object, copy);
        }
      }
      // set the current painter
      if (currentPainter != null) {
        // Re-resolve through the clone's own map so the current painter is the copy, not the
        // original's sub-painter; if the current object has been collected, this yields null.
        result.currentPainter = result.painterByObject.get(currentPainter.getObject());
      }
      return result;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  // Status source

  @Override
  public void addStatusListener(Z listener) {
    // Only sub-painters implementing aa get the listener; removeStatusListener walks the same list
    // with the same test, so adding and removing stay symmetric.
    for (int i = 0; i < getPainterCount(); i++) {
      com.luciad.earth.c.a.a painter = getPainter(i);
      if (painter instanceof aa) {
        ((aa) painter).addStatusListener(listener);
      }
    }
  }

  @Override
  public void removeStatusListener(Z listener) {
    for (int i = 0; i < getPainterCount(); i++) {
      com.luciad.earth.c.a.a painter = getPainter(i);
      if (painter instanceof aa) {
        ((aa) painter).removeStatusListener(listener);
      }
    }
  }

  @Override
  public com.luciad.earth.c.b.a x(Object object) {
    // Uses getPainterFor rather than currentPainter, so it answers for any registered object
    // regardless of the last setObject call. Unregistered objects, and painters not implementing
    // CoverageInfoProvider, yield null.
    com.luciad.earth.c.a.a painter = getPainterFor(object);
    if (painter instanceof CoverageInfoProvider) {
      return (((CoverageInfoProvider) painter).x(object));
    } else {
      return null;
    }
  }
}
