/*
 * Stores points in a quadtree over a TLinTileGrid area given by origin and size, splitting a leaf
 * only when a second, different point lands in it. Cells are addressed by level, row and column,
 * and the grid decides which cell a coordinate falls in; each child level doubles the rows and
 * columns. After inserting, callers can list all cells, list non-empty leaves, or feed a
 * VarianceAccumulator one deviation per stored point, which shrinks with leaf depth. display draws
 * the cells in a Swing window.
 */
package com.luciad.internal.fusion.core.util;

import com.luciad.internal.earth.util.TLinTileGrid;
import com.luciad.internal.fusion.core.statistics.VarianceAccumulator;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.apache.commons.lang3.mutable.MutableBoolean;

public class PointQuadTree {

  private final TLinTileGrid grid;
  private final QuadTreeCell root;

  public PointQuadTree(ILcdGeoReference aGeoReference, double aX0, double aY0, double aWidth, double aHeight) {
    grid = new TLinTileGrid(aGeoReference, aX0, aY0, aWidth, aHeight, 1, 1);
    root = new QuadTreeCell(0, 0, 0);
  }

  public void insert(ILcdPoint aPoint) {
    // Points that the grid does not map to the root cell are dropped without notice.
    if (root.contains(aPoint)) {
      root.insert(aPoint);
    }
  }

  public void collectCells(List<QuadTreeCell> aCells) {
    root.collectCells(aCells);
  }

  public void collectLeaves(List<QuadTreeCell> aCells) {
    root.collectLeaves(aCells);
  }

  public void accumulate(final VarianceAccumulator aAccumulator) {
    MutableBoolean foundLeaf = new MutableBoolean(false);
    root.forEachLeaf(new CellHandler() {
      @Override
      public void handle(QuadTreeCell aCell) {
        aCell.accumulateSamples(aAccumulator);
        foundLeaf.setValue(true);
      }
    });
    // With no stored point, one sample of the full grid dimension is added, so the accumulator
    // always receives at least one value from this call.
    if (!foundLeaf.booleanValue()) {
      aAccumulator.accumulate(Math.max(grid.getGridWidth(), grid.getGridHeight()));
    }
  }

  public void display() {
    LinkedList<QuadTreeCell> cells = new LinkedList<QuadTreeCell>();
    root.collectCells(cells);
    JFrame frame = new JFrame();
    frame.setSize(820, 840);
    frame.getContentPane().add(new QuadTreePanel(cells));
    frame.setVisible(true);
  }

  private class QuadTreePanel extends JPanel {

    private final List<QuadTreeCell> cells = new LinkedList<QuadTreeCell>();
    private int fWidth = 800;
    private int fHeight = 800;

    public QuadTreePanel(List<QuadTreeCell> aCells) {
      setSize(fWidth, fHeight);
      cells.addAll(aCells);
    }

    @Override
    public void paint(Graphics g) {
      final Graphics2D g2d = (Graphics2D) g;
      g2d.setBackground(Color.blue);
      g2d.clearRect(0, 0, fWidth, fHeight);
      g2d.setColor(Color.red);
      final double x0 = grid.getStartX(0, 0);
      final double y0 = grid.getStartY(0, 0);
      // Pixels per grid unit for the root tile; for example, a root 400 units wide in the
      // 800-pixel panel gives sx = 2.
      final double sx = fWidth / (grid.getEndX(0, 0) - x0);
      final double sy = fHeight / (grid.getEndY(0, 0) - y0);
      for (QuadTreeCell cell : cells) {
        // Level 0 is drawn green, and each level adds 64 red and removes 64 green. From level 4
        // on, the red value is clamped to 255.
        int comp = 64 * cell.getLevel();
        if (comp > 255) {
          comp = 255;
        }
        g2d.setColor(new Color(comp, 255 - comp, 2));
        double x = grid.getStartX(cell.level, cell.column);
        double y = grid.getStartY(cell.level, cell.row);
        double w = grid.getEndX(cell.level, cell.column);
        double h = grid.getEndY(cell.level, cell.row);
        int px = (int) (sx * (x - x0));
        int py = (int) (sy * (y - y0));
        int pw = (int) (sx * (w - x0));
        int ph = (int) (sy * (h - y0));
        // Pixel rows grow downward, so the cell's top at ph is placed at fHeight - ph, which draws
        // larger y values higher in the panel.
        g2d.fillRect(px, (fHeight - ph), pw - px, ph - py);
        g2d.setColor(Color.white);
        g2d.drawRect(px, (fHeight - ph), pw - px, ph - py);
      }
    }
  }

  public class QuadTreeCell {

    private static final int LOWER_LEFT = 0;
    private static final int LOWER_RIGHT = 1;
    private static final int UPPER_RIGHT = 2;
    private static final int UPPER_LEFT = 3;
    
    private final int level;
    private final long row;
    private final long column;
    private ILcdPoint fPoint;
    /**
     * Counts the points held by the cell; it rises above 1 only at level 32, where differing
     * points are counted instead of split further.
     */
    private int fCount = 1;
    private QuadTreeCell[] children;

    public QuadTreeCell(int aLevel, long aRow, long aColumn) {
      level = aLevel;
      row = aRow;
      column = aColumn;
      fPoint = null;
      children = null;
    }

    public int getLevel() {
      return level;
    }

    /**
     * Adds this cell before its children, in pre-order, including internal and empty cells.
     */
    public void collectCells(List<QuadTreeCell> aCells) {
      aCells.add(this);
      if (children != null) {
        for (QuadTreeCell c : children) {
          c.collectCells(aCells);
        }
      }
    }

    public void collectLeaves(final List<QuadTreeCell> aCells) {
      forEachLeaf(new CellHandler() {
        @Override
        public void handle(QuadTreeCell aCell) {
          aCells.add(aCell);
        }
      });
    }

    /**
     * Only non-empty leaves reach the handler; internal and empty cells are skipped, and children
     * are visited in index order.
     */
    public void forEachLeaf(CellHandler aCellHandler) {
      if (isLeaf()) {
        if (!isEmpty()) {
          aCellHandler.handle(this);
        }
      } else {
        if (children != null) {
          for (QuadTreeCell c : children) {
            if (c.isLeaf()) {
              if (!c.isEmpty()) {
                aCellHandler.handle(c);
              }
            } else {
              c.forEachLeaf(aCellHandler);
            }
          }
        }
      }
    }

    private boolean contains(ILcdPoint aPoint) {
      return row == grid.getRow(level, aPoint.getY())
             && column == grid.getColumn(level, aPoint.getX());
    }

    /**
     * Children are tried in a fixed order. A point outside all four is one the grid does not place
     * in this cell, and the method throws.
     */
    private int childIndexOf(ILcdPoint aPoint) {
      if (children[LOWER_LEFT].contains(aPoint)) {
        return LOWER_LEFT;
      }
      if (children[LOWER_RIGHT].contains(aPoint)) {
        return LOWER_RIGHT;
      }
      if (children[UPPER_LEFT].contains(aPoint)) {
        return UPPER_LEFT;
      }
      if (children[UPPER_RIGHT].contains(aPoint)) {
        return UPPER_RIGHT;
      }
      throw new RuntimeException(aPoint + " not in any of " + Arrays.toString(children));
    }

    private QuadTreeCell[] createChildren() {
      final int childLevel = level + 1;
      // Doubling row and column gives the lower-left child; for example, row 3, column 5 at level
      // 2 has children in rows 6–7 and columns 10–11 at level 3.
      final long childRow0 = (row << 1L);
      final long childColumn0 = (column << 1L);
      QuadTreeCell[] children = new QuadTreeCell[4];
      children[LOWER_LEFT] = new QuadTreeCell(childLevel, childRow0, childColumn0);
      children[LOWER_RIGHT] = new QuadTreeCell(childLevel, childRow0, childColumn0 + 1);
      children[UPPER_RIGHT] = new QuadTreeCell(childLevel, childRow0 + 1, childColumn0 + 1);
      children[UPPER_LEFT] = new QuadTreeCell(childLevel, childRow0 + 1, childColumn0);
      return children;
    }

    private boolean differsFrom(ILcdPoint aPoint) {
      if (fPoint == null || aPoint == null) {
        return true;
      }
      return fPoint.getX() != aPoint.getX() || fPoint.getY() != aPoint.getY();
    }

    public void insert(ILcdPoint aPoint) {
      // Internal cells have fPoint cleared, so they pass this test. Only a leaf whose stored point
      // has the same x and y as aPoint returns early, and its fCount stays unchanged.
      if (isEmpty() || differsFrom(aPoint)) {
        if (isLeaf()) {
          if (isEmpty()) {
            fPoint = aPoint;
          } else {
            if (level == 32) {
              // Handle coincident points
              ++fCount;
            } else {
              // Split
              children = createChildren();
              if (children != null) {
                // The old point moves to its child before the new one is inserted. If both fall in
                // the same child, that child's insert splits again, down to level 32 at most.
                children[childIndexOf(fPoint)].fPoint = fPoint;
                fPoint = null;
                children[childIndexOf(aPoint)].insert(aPoint);
              }
            }
          }
        } else {
          children[childIndexOf(aPoint)].insert(aPoint);
        }
      }
    }

    public boolean isEmpty() {
      return fPoint == null;
    }

    public boolean isLeaf() {
      return children == null;
    }

    private void accumulateSamples(VarianceAccumulator aAccumulator) {
      final double dimension = Math.max(grid.getGridWidth(), grid.getGridHeight());
      final long denominator = (1L << level);
      // The grid dimension is halved once per level: dimension 100 at level 2 gives 25, and with
      // fCount 4 this becomes 12.5, accumulated four times.
      double deviation = dimension / denominator;
      if (fCount > 1) {
        // Several points in one cell reduce the deviation by 1/sqrt(n)
        deviation /= Math.sqrt(fCount);
      }
      for (int i = 0; i != fCount; ++i) {
        aAccumulator.accumulate(deviation);
      }
    }

    @Override
    public String toString() {
      return "bbox{" + grid.getStartX(level, column)
             + ", " + grid.getStartY(level, row)
             + ", " + grid.getEndX(level, column)
             + ", " + grid.getEndY(level, row) + '}';
    }
  }

  public interface CellHandler {

    void handle(QuadTreeCell aCell);
  }
}
