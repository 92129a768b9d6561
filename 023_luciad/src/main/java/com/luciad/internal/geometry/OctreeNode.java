package com.luciad.internal.geometry;

import com.luciad.math.geometry.DistanceUtil;
import com.luciad.shape.Bounds3D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.basic.BasicBounds;
import com.luciad.shape.basic.BasicPoint;
import com.luciad.tiled3d.processor.TilesProcessorBuilder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Simple octree implementation. A regular octree is created, given an area bounds
 * and a maximum item limit per area.
 */
public class OctreeNode<O extends BasicPoint> {
    private static final Logger logger = LoggerFactory.getLogger(TilesProcessorBuilder.class);

    final ArrayList<O> items = new ArrayList<>();
    final List<OctreeNode<O>> children = new ArrayList<>();
    private final int level;
    private final Bounds3D bounds;

    private int maxItems;

    private OctreeNode(Bounds3D aBounds, int aLevel, int aMaxItems) {
        level = aLevel;
        bounds = aBounds;
        // The limit is clamped to at least 2. With a limit of 1, the first item would split every
        // child it lands in, without end.
        maxItems = Math.max(2, aMaxItems);
    }

    /**
     * Constructs an octree node with the specified bounds and the maximum amount of items
     */
    public OctreeNode(Bounds3D aBounds, int aMaxItems) {
        // The root is level 1. maxDepth, mergeToDepth and subdivideTo compare against this
        // absolute level.
        level = 1;
        bounds = aBounds;
        maxItems = Math.max(2, aMaxItems);
    }

    /**
     * Inserts an item. Returns true if it was inserted within the node, false otherwise
     */
    public boolean insert(O item) throws GeometryException {
        // An item must lie wholly inside this node; returning false lets a parent try its next
        // child.
        if (!bounds.contains3D(item.getBounds())) {
            return false;
        }

        // Items are stored only in leaves. An inner node hands each item to the first child that
        // accepts it, in splitAt order.
        if (children.isEmpty()) {
            items.add(item);
            splitIfFull();
            return true;
        }

        for (OctreeNode child : children) {
            if (child.insert(item)) {
                return true;
            }
        }
        logger.error("A point is contained in parent node but in none of its children. This should never happen");
        throw new GeometryException("A point is contained in parent node but in none of its children. This should never happen");
    }

    /**
     * Check if the local item count has reached the max item limit for the node.
     * If so, create 8 child nodes and redistribute the items.
     */
    private void splitIfFull() throws GeometryException {
        // A split happens when the count reaches maxItems, so a leaf keeps at most maxItems - 1
        // items unless all its items share the same coordinates, which no split can separate.
        // For example, with 8 the eighth insert splits.
        if (items.size() < maxItems || allItemsCoincide()) {
            return;
        }
        split();
    }

    private boolean allItemsCoincide() {
        O first = items.get(0);
        for (O item : items) {
            if (item.getX() != first.getX() || item.getY() != first.getY() || item.getZ() != first.getZ()) {
                return false;
            }
        }
        return true;
    }

    /***
     * Create 8 child nodes and distribute items among them
     * @throws GeometryException  if an item is contained in this node but in none of its children
     */
    private void split() throws GeometryException {
        // Children must exist before re-insertion, so that insert routes each item down to a child
        // instead of back into this list.
        for (Bounds3D childBounds : splitAtCenter(bounds)) {
            children.add(new OctreeNode<O>(childBounds, level + 1, maxItems));
        }
        // The items are copied because the list is cleared before they are re-inserted.
        ArrayList<O> movingItems = new ArrayList<>(items);
        items.clear();
        for (O item : movingItems) {
            // Every item was inside this node, so a child accepts it or insert throws. The boolean
            // result carries nothing here.
            insert(item);
        }
    }

    /**
     * Split the given bounds into 8 parts
     */
    public static List<Bounds3D> splitAtCenter(Bounds3D bounds) {
        return splitAt(bounds, bounds.getCenter());
    }

    /**
     * Splits the given bounds into 8 parts
     *
     * @param bounds     The bounds to split
     * @param splitPoint The point where the bounds are split
     * @throws IllegalArgumentException if the splitPoint is not contained by the bounds
     */
    public static List<Bounds3D> splitAt(Bounds3D bounds, ILcdPoint splitPoint) {
        //region -- Input validation --
        if (!bounds.contains3D(splitPoint)) {
            throw new IllegalArgumentException("Invalid split point");
        }
        //endregion

        double[] x = new double[]{bounds.getMinX(), splitPoint.getX(), bounds.getMaxX()};
        double[] y = new double[]{bounds.getMinY(), splitPoint.getY(), bounds.getMaxY()};
        double[] z = new double[]{bounds.getMinZ(), splitPoint.getZ(), bounds.getMaxZ()};

        List<Bounds3D> result = new ArrayList<>();
        // The children are ordered with x outermost and z innermost, so the child index is i*4 +
        // j*2 + k.
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                for (int k = 0; k < 2; k++) {
                    // Each box is built from its minimum corner plus its width, height and depth
                    // on each axis.
                    result.add(new BasicBounds(x[i], y[j], z[k], x[i + 1] - x[i], y[j + 1] - y[j], z[k + 1] - z[k]));
                }
            }
        }
        return result;
    }

    /**
     * Query all nodes for the points it contains within the range
     */
    public List<O> query(Bounds3D range) {
        List<O> points = new ArrayList<>();
        // Subtrees that do not interact with the range are skipped, and their items are never
        // tested.
        if (!bounds.interacts3D(range)) {
            return points;
        }
        children.forEach((c) -> points.addAll(c.query(range)));
        items.forEach((c) -> {
            if (range.interacts3D(c.getBounds())) {
                points.add(c);
            }
        });
        return points;
    }

    /**
     * Returns the number of nodes which have data
     */
    public int countLeaves() {
        // Every leaf counts as 1, including empty ones.
        if (children.size() == 0) {
            return 1;
        }

        // The atomic is used only as a mutable counter the lambda can update.
        AtomicInteger i = new AtomicInteger();
        children.forEach((c) -> i.addAndGet(c.countLeaves()));
        return i.get();
    }

    /**
     * Returns the maximum depth (level) of children relative to this node.
     */
    public int maxDepth() {
        // The result is the absolute level of the deepest node, so a lone root gives 1.
        int i = level;
        for (OctreeNode<O> c : children) {
            i = Math.max(i, c.maxDepth());
        }
        return i;
    }

    /**
     * Merge children to a maximum depth.
     * It's merged if the node (or one of the children) is deeper than the maximum depth.
     */
    public void mergeToDepth(int maxDepth) {
        // Children are merged first. By the time this node collects, each child is a leaf holding
        // all items of its subtree.
        for (OctreeNode<O> c : children) {
            c.mergeToDepth(maxDepth);
        }

        // Nodes at level maxDepth or deeper become leaves. For example, with maxDepth 3, levels 4
        // and below disappear.
        if (level < maxDepth) {
            return;
        }

        for (OctreeNode<O> c : children) {
            items.addAll(c.items);
        }
        children.clear();
    }

    /**
     * Subdivide nodes that aren't yet subdivided
     */
    public void subdivideTo(int depth) throws GeometryException {
        if (level >= depth) {
            return;
        }

        // Only non-empty leaves are split, and this ignores maxItems. Empty leaves stay unsplit.
        if (children.size() == 0 && items.size() != 0) {
            split();
        }

        for (OctreeNode<O> c : children) {
            c.subdivideTo(depth);
        }
    }

    /**
     * Collect all non-empty leaf lists (ignoring current node items if it's not a leaf).
     */
    public void collectLeaves(List<List<O>> output) {
        if (children.size() == 0 && items.size() != 0) {
            // The node's own items list is added, not a copy.
            output.add(items);
        } else {
            children.forEach((c) -> c.collectLeaves(output));
        }
    }

    /**
     * Returns the nearest item to the given item.
     */
    public O nearest(BasicPoint item) {
        // A one-element array acts as a mutable box, so that every recursive call shares and
        // tightens the best distance so far. An empty tree yields null.
        Double[] bounds = new Double[]{Double.MAX_VALUE};
        return nearestWithin(item, bounds);
    }

    private O nearestWithin(BasicPoint item, Double[] currentMinDistance) {
        O currentMin = null;

        OctreeNode<O> containingChild = null;
        // The child containing the point is searched first to get a small bound early, which
        // prunes more of the other children.
        for (OctreeNode<O> child : children) {
            if (child.bounds.contains3D(item)) {
                containingChild = child;
                currentMin = child.nearestWithin(item, currentMinDistance);
                break;
            }
        }

        // An exact hit cannot be beaten, so the remaining children are skipped.
        if (currentMinDistance[0] == 0) {
            return currentMin;
        }

        for (OctreeNode<O> child : children) {
            if (child.equals(containingChild)) {
                continue;
            }
            // This is the gap from the point to the box along one axis, or 0 when the point lies
            // within the box's range. For example, x = 12 against 0..10 gives 2.
            double xDistance = Math.max(0, Math.max(child.bounds.getMinX() - item.getX(), item.getX() - child.bounds.getMaxX()));
            double yDistance = Math.max(0, Math.max(child.bounds.getMinY() - item.getY(), item.getY() - child.bounds.getMaxY()));
            double zDistance = Math.max(0, Math.max(child.bounds.getMinZ() - item.getZ(), item.getZ() - child.bounds.getMaxZ()));
            double distance = Math.sqrt(xDistance * xDistance + yDistance * yDistance + zDistance * zDistance);
            // A child is searched only if its box could hold something closer than the best found
            // so far.
            if (distance < currentMinDistance[0]) {
                O potentialNearest = child.nearestWithin(item, currentMinDistance);
                // A null result means the child held nothing closer, so the current best is kept.
                if (potentialNearest != null) {
                    currentMin = potentialNearest;
                }
            }
        }

        if (items.isEmpty()) {
            return currentMin;
        }

        //search items
        O itemMin = null;

        double itemMinDistance = Double.MAX_VALUE;
        for (O currentItem : items) {
            // squared distance; the square root is taken below
            double distance = DistanceUtil.squaredDistance3D(item, currentItem);
            if (distance < itemMinDistance) {
                itemMinDistance = distance;
                itemMin = currentItem;
            }
        }

        if (itemMin == null) {
            return currentMin;
        }

        // The box holds true distances, so the squared distance is rooted before it is compared.
        double currentMinLength = Math.sqrt(itemMinDistance);
        if (currentMinLength < currentMinDistance[0]) {
            currentMinDistance[0] = currentMinLength;
            return itemMin;
        } else {
            return currentMin;
        }
    }

    public Iterator<O> iterator() {
        return new OctreeIterator(this);
    }
}
