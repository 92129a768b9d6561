/*
 * Encodes a list of shapes as a spatial index. It takes the union of their bounds as the extent,
 * maps each item's bounds onto a 0 to 255 grid over that extent, inserts the items into a QuadNode
 * tree and pads it to a complete binary tree. It then writes a header, the item count per node,
 * four byte arrays of grid coordinates and the external index of each item. Every section walks
 * the nodes in the same breadth-first order, so the coordinate arrays and the index list line up
 * item by item.
 */
package com.luciad.internal.format.senc.quadtree;

import com.luciad.internal.format.senc.model.SencOutput;
import com.luciad.model.l;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.io.IOException;
import java.util.Enumeration;
import java.util.List;

class QuadTreeEncoder {

  final QuadTreeWriter owner;

  QuadTreeEncoder(QuadTreeWriter aOwner)
  {
    owner = aOwner;
  }

  /**
   * Must be set by write before toGridBounds runs, including the calls QuadNode.split makes during
   * insertion.
   */
  private com.luciad.shape.i fBounds;

  /**
   * Builds the tree of the given items and writes it to the output.
   */
  public void write(l aItems, int[] aIndex, SencOutput aTarget) throws IOException
  {
    fBounds = computeBounds(aItems);
    if (fBounds == null) {
      // When no element is a shape, default lon-lat bounds stand in as the extent.
      fBounds = new TLcdLonLatBounds();
    }
    double minx = fBounds.getLocation().getX();
    double miny = fBounds.getLocation().getY();
    double maxx = fBounds.getLocation().getX() + fBounds.getWidth();
    double maxy = fBounds.getLocation().getY() + fBounds.getHeight();
    int count = aItems.size();
    boolean point = false;

    //insert
    QuadNode root = new QuadNode(this, 0, QuadTreeWriter.rootBounds);

    for (int i = 0; i < count; ++i) {
      com.luciad.shape.h item = (com.luciad.shape.h) aItems.elementAt(i);
      point = point || (item instanceof ILcdPoint);
      com.luciad.shape.i gridBounds = toGridBounds(item.getBounds());
      root.insert(item, gridBounds, i);
    }

    int nodeCount = 0;

    //restructure the tree: all nodes of the same depth
    int maxdepth = root.getMaxDepth();
    root.finish();
    // Padding makes the tree complete, so the node count is 2^0 + ... + 2^maxdepth; for maxdepth 2
    // that gives 1 + 2 + 4 = 7. maxdepth is read before finish, which pads to that same depth.
    for (int i = 0; i <= maxdepth; ++i) {
      nodeCount += (int) Math.pow(2, i);
    }

    // Header: a flag derived from the type of the model reference, the flag telling whether any
    // item is a point, then the extent as min x, min y, max x, max y.
    aTarget.writeBoolean(aItems.getModelReference() instanceof com.luciad.reference.c);
    aTarget.writeBoolean(point);

    aTarget.writeDouble(minx);
    aTarget.writeDouble(miny);
    aTarget.writeDouble(maxx);
    aTarget.writeDouble(maxy);

    // number of nodes
    aTarget.writeCount(nodeCount);

    // node item counts
    for (QuadNode node : nodes(root)) {
      aTarget.writeCount(node.getItems().size());
    }
    int k = 0;
    // write the bounds for all items
    byte[] minxbs = new byte[count];
    byte[] minybs = new byte[count];

    byte[] maxxbs = new byte[count];
    byte[] maxybs = new byte[count];

    for (final QuadNode node : nodes(root)) {
      List<com.luciad.shape.h> items = node.getItems();
      for (int j = 0, nb = items.size(); j < nb; ++j) {
        com.luciad.shape.i itemBounds = toGridBounds(items.get(j).getBounds());

        // The cast keeps the low 8 bits, so grid values 128 to 255 are stored as negative bytes;
        // 200, for example, is stored as -56.
        minxbs[k] = (byte) itemBounds.getLocation().getX();
        minybs[k] = (byte) itemBounds.getLocation().getY();
        maxxbs[k] = (byte) (itemBounds.getLocation().getX() + itemBounds.getWidth());
        maxybs[k] = (byte) (itemBounds.getLocation().getY() + itemBounds.getHeight());
        k++;
      }
    }
    // Each array is preceded by its length, which is the item count.
    aTarget.writeCount(minxbs.length);
    aTarget.writeBytes(minxbs);
    aTarget.writeCount(minybs.length);
    aTarget.writeBytes(minybs);
    aTarget.writeCount(maxxbs.length);
    aTarget.writeBytes(maxxbs);
    aTarget.writeCount(maxybs.length);
    aTarget.writeBytes(maxybs);

    // node item indices
    aTarget.writeCount(count);
    for (QuadNode node : nodes(root)) {
      for (int j = 0, nb = node.getItems().size(); j < nb; ++j) {
        // aIndex maps an item's position in aItems to the index written for it, and each entry is
        // preceded by a true flag.
        int index = aIndex[node.getIndices().abE(j)];
        aTarget.writeBoolean(true);
        aTarget.writeCount(index);
      }
    }
  }

  private com.luciad.shape.i computeBounds(ILcdModel aItems)
  {
    com.luciad.shape.shape2D.m result = null;
    for (Enumeration<?> elem = aItems.elements(); elem.hasMoreElements(); ) {
      Object o = elem.nextElement();
      if (o instanceof com.luciad.shape.h) {
        com.luciad.shape.h shape = (com.luciad.shape.h) o;
        if (result == null) {
          result = shape.getBounds().cloneAs2DEditableBounds();
        } else {
          result.setTo2DUnion(shape.getBounds());
        }
      }
    }
    return result;
  }

  /**
   * Converts the given bounds to a grid of 255 x 255 units laid over the bounds of all items.
   */
  final com.luciad.shape.i toGridBounds(com.luciad.shape.i aShapeBounds)
  {
    double minx = aShapeBounds.getLocation().getX() - fBounds.getLocation().getX();
    double miny = aShapeBounds.getLocation().getY() - fBounds.getLocation().getY();
    double maxx = aShapeBounds.getLocation().getX() + aShapeBounds.getWidth() - fBounds.getLocation().getX();
    double maxy = aShapeBounds.getLocation().getY() + aShapeBounds.getHeight() - fBounds.getLocation().getY();

    if (minx < 0) {
      minx += 360;
    }
    if (miny < 0) {
      miny += 360;
    }
    if (maxx < 0) {
      maxx += 360;
    }
    if (maxy < 0) {
      maxx += 360;
    }

    // Scaling maps the extent onto 0 to 255. The max index is rounded down and then raised by 1,
    // so even a point gets width 1. For example, with an extent of x 0 to 10, a shape at x 2 to 3
    // gives 51 and 76 + 1 = 77.
    int xindexMin = (int) (minx / (fBounds.getWidth()) * 255.0);
    int yindexMin = (int) (miny / (fBounds.getHeight()) * 255.0);

    int xindexMax = (int) (maxx / (fBounds.getWidth()) * 255.0) + 1;
    int yindexMax = (int) (maxy / (fBounds.getHeight()) * 255.0) + 1;

    // A shape that reaches the far edge yields 256, which is clamped to 255 so its grid bounds
    // stay inside the 255-unit root node.
    if (xindexMax == 256) {
      xindexMax = 255;
    }
    if (yindexMax == 256) {
      yindexMax = 255;
    }
    return new com.luciad.shape.shape2D.TLcdXYBounds(xindexMin, yindexMin, xindexMax - xindexMin, yindexMax - yindexMin);
  }

  private Iterable<QuadNode> nodes(QuadNode aRoot)
  {
    return new QuadNodeIterable(this, aRoot);
  }
}
