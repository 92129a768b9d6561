package com.luciad.internal.fusion.core.util;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JFrame;

import org.apache.commons.lang3.mutable.MutableBoolean;

/**
 * Keeps a tree of grid tiles covering the added shapes and can show it in a window.
 */
public class TileStoreViewer {

  final com.luciad.internal.earth.tiling.TileGrid grid;
  private final TileNode store;

  public TileStoreViewer(com.luciad.reference.ILcdGeoReference aReference, double aRefX, double aRefY, double aCellWidth, double aCellHeight) {
    // The grid starts with one tile in each direction.
    grid = new com.luciad.internal.earth.tiling.TileGrid(aReference, aRefX, aRefY, aCellWidth, aCellHeight, 1L, 1L);
    // The root node is at level 0, tile (0, 0).
    store = new TileNode(this, 0, 0L, 0L);
  }

  public void addShape(com.luciad.shape.AbstractShape aValue) {
    // Shapes that do not touch the root tile are dropped.
    if (store.intersects(aValue)) {
      store.insert(aValue);
    }
  }

  public void collectInto(List<TileNode> aTarget) {
    store.collectNodes(aTarget);
  }

  public void drainTo(List<TileNode> aTarget) {
    store.drainNodes(aTarget);
  }

  public void showWindow() {
    List<TileNode> tiles = new LinkedList<>();
    store.collectNodes(tiles);
    JFrame frame = new JFrame();
    frame.setSize(820, 840);
    frame.getContentPane().add(new TileNodePanel(this, tiles));
    frame.setVisible(true);
  }

  /**
   * Visits the tiles to report a scale; if the visit reports none, the larger of the grid's
   * level counts is reported.
   *
   * @param aReportTarget the listener that receives the scale
   */
  public void reportMaxScale(com.luciad.internal.fusion.core.scale.ScaleListener aReportTarget) {
    // The visitor sets this flag when it reports a scale, so the fallback below is used only when
    // it did not.
    MutableBoolean reported = new MutableBoolean(false);
    store.accept(new ScaleVisitor(this, aReportTarget, reported));
    if (!reported.booleanValue()) {
      aReportTarget.reportScale(Math.max(grid.getLevelCountX(), grid.getLevelCountY()));
    }
  }
}
