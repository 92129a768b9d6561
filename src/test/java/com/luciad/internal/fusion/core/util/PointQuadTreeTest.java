/*
 * Inserts points into a PointQuadTree whose root spans 0 to 8 on both axes, collects its cells,
 * then builds the private nested panel by reflection and paints it into an off-screen image, so
 * pixel colours can be checked without opening a window.
 */
package com.luciad.internal.fusion.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Constructor;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * The tile store viewer (024's TileStoreViewer, built as PointQuadTree): the panel that display()
 * puts in its window paints each cell of the tree, deeper cells redder, so a corner where the points
 * crowd is split finer than the rest. (display() itself opens a JFrame: not headless, so the test
 * makes the panel it shows for the cells it hands it.)
 */
class PointQuadTreeTest {

  @Test
  void panelPaintsCrowdedCornerAtDeeperLevel() throws Exception {
    PointQuadTree tree = new PointQuadTree(new TLcdGeodeticReference(), 0, 0, 8, 8);
    tree.insert(new TLcdLonLatPoint(1, 1));
    // With both points in the lower-left quarter, 0 to 4 on each axis, that quarter splits again
    // and puts (1, 1) and (3, 3) in separate 2 by 2 cells.
    tree.insert(new TLcdLonLatPoint(3, 3));
    tree.insert(new TLcdLonLatPoint(9, 9)); // outside the root: dropped
    List<PointQuadTree.QuadTreeCell> cells = new LinkedList<>();
    tree.collectCells(cells);
    assertEquals(9, cells.size()); // root, its four children, the four children of the lower-left one

    // The panel class is nested and not public, so it is looked up by its binary name with the $
    // separator and its constructor is made accessible.
    Constructor<?> constructor = Class.forName(PointQuadTree.class.getName() + "$QuadTreePanel")
                                      .getDeclaredConstructor(PointQuadTree.class, List.class);
    constructor.setAccessible(true);
    JPanel panel = (JPanel) constructor.newInstance(tree, cells);
    // 800 pixels over 8 world units gives 100 pixels per unit, which the pixel positions checked
    // below depend on.
    BufferedImage image = new BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB);
    Graphics2D graphics = image.createGraphics();
    panel.paint(graphics);
    graphics.dispose();

    // Screen y runs down: (100, 700) is world (1, 1), a level 2 cell; (600, 200) is world (6, 6), level 1.
    assertEquals(new Color(128, 127, 2).getRGB(), image.getRGB(100, 700));
    // Deeper cells are redder: level 1 has red 64 and level 2 red 128, while green falls by the
    // same 64, from 191 to 127.
    assertEquals(new Color(64, 191, 2).getRGB(), image.getRGB(600, 200));
    assertEquals(Color.white.getRGB(), image.getRGB(400, 600)); // a cell border
  }
}
