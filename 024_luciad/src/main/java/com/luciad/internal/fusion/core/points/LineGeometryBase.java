/*
 * Keeps a line geometry as a list of LineSegment runs sorted by EDGE_ORDER, and lets single edges
 * be tested, split off or added. Each operation finds the edge by binary search; on a miss, the
 * candidate is the run just before the insertion point. An added edge is joined to the run on
 * either side when the anchor links at the touching ends match through CodeMatcher.sameCode. Every
 * change ends with invalidateObject.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.shape.ILcdShape;
import com.luciad.util.primitive.IntColumn;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class LineGeometryBase extends com.luciad.shape.AbstractShape implements FeatureStyle {

    /**
     * Every binary search here uses this order, so the list must stay sorted by it.
     */
    static final Comparator<SegmentIndex> EDGE_ORDER = new OrderComparator();

    protected List<LineSegment> edges = new CopyOnWriteArrayList<>();

    public LineGeometryBase deepCopy() {
		LineGeometryBase copy = (LineGeometryBase) super.clone();
		// The copy gets a fresh list filled with each segment's copy(), so adding or removing runs
		// on it leaves this list unchanged.
		copy.edges = new ArrayList<>();
		for (LineSegment edge : edges) {
			copy.edges.add(edge.copy());
		}
        return copy;
    }

    @Override
    public boolean isApplicable(SegmentIndex edge) {
        int idx = Collections.binarySearch(edges, edge, EDGE_ORDER);
        if (idx < 0) {
          // On a miss, binarySearch returns -(insertion point + 1), so ~idx - 1 is the run before
          // the insertion point. A result of -3 means insertion point 2, and run 1 is checked.
          idx = ~idx - 1;
          if (idx < 0 || idx >= edges.size()) {
            return false;
          }
        }
        return edges.get(idx).containsEdge(edge);
    }

    @Override
    public void setStyle(TileIndex feature, SegmentIndex edge) {
        int idx = Collections.binarySearch(edges, edge, EDGE_ORDER);
        if (idx < 0) {
          idx = ~idx - 1;
        }
        if (idx >= 0 && idx < edges.size()) {
          LineSegment line = edges.get(idx);
          // Any remainder that split returns is inserted right after the run, and a run left with
          // no edges is dropped.
          LineSegment rest = line.split(edge);
          if (rest != null) {
            edges.add(idx + 1, rest);
          }
          if (line.getEdgeCount() == 0) {
            edges.remove(idx);
          }
          invalidateObject();
        } else {
            throw new IllegalStateException("Edge not in line geometry");
        }
    }

    @Override
    public void applyStyle(TileIndex feature, SegmentIndex edge) {
        // A hit gives idx >= 0, so ~idx is negative and an edge already present fails. A miss of
        // -3 becomes insertion point 2.
        int idx = ~Collections.binarySearch(edges, edge, EDGE_ORDER);
        if (idx < 0) {
            throw new IllegalStateException("Edge already in line geometry");
        }
        LineSegment line = null;
        int left = idx - 1;
        if (left >= 0) {
            line = edges.get(left);
        }
        // Extends the left run when the edge's first anchor link continues that run's last one.
        // Otherwise both neighbours are checked for overlap and the edge becomes a new run at the
        // insertion point.
        if (line != null && isContinuous(edge.getAnchorLink(0), line.getAnchorLink(line.getPointCount() - 1))) {
          line.extend(edge);
        } else {
            // Check if edge is only partly in this line geometry
            if (line != null && line.overlaps(edge)) {
                throw new IllegalStateException("Edge already partially in line geometry");
            }
            if (idx < edges.size() && edges.get(idx).overlaps(edge)) {
                throw new IllegalStateException("Edge already partially in line geometry");
            }
            left = idx;
            edges.add(left, newSegment(edge));
        }
        int right = left + 1;
        line = null;
        if (right < edges.size()) {
            line = edges.get(right);
        }
        if (line != null && isContinuous(edge.getAnchorLink(edge.getPointCount() - 1), line.getAnchorLink(0))) {
            // This runs after the extend or insert, so the run at left already ends with this edge
            // and absorbs the right run.
            edges.get(left).merge(line);
            edges.remove(right);
        }

        invalidateObject();
    }

    protected abstract LineSegment newSegment(SegmentIndex edge);

    private boolean isContinuous(int first, int last) {
      return CodeMatcher.sameCode(first, null, last, null, null);
    }

    @Override
    public ILcdShape getShape(int pointIndex) throws IndexOutOfBoundsException {
        return getEdge(pointIndex);
    }

    @Override
    public int getShapeCount() {
        return getEdgeCount();
    }

    public int getEdgeCount() {
        return edges.size();
    }

    public SegmentIndex getEdge(int number) {
        return edges.get(number);
    }

    private static int binarySearchStart(IntColumn edges, int findIndex) {
        int min = 0;
        int max = edges.size() - 1;

        while (min <= max) {
            int mid = (min + max) >>> 1;
            int midIndex = edges.getInt(mid);

            if (midIndex < findIndex) {
                min = mid + 1;
            } else if (midIndex > findIndex) {
                max = mid - 1;
            } else {
                return mid;
            }
        }
        return -(min + 1);
    }

    @Override
    public Object clone() {
        return deepCopy();
    }
}
