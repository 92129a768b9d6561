/*
 * Iterates depth-first over the points of an octree node's subtree: first the node's own items,
 * then each child's items through that child's own iterator. The iterators are consumed in list
 * order, and chainIndex marks the current one.
 */
package com.luciad.internal.geometry;

import com.luciad.shape.basic.BasicPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

class OctreeIterator implements Iterator {

    final OctreeNode owner;

    private int chainIndex;
    private List iterators;

    public OctreeIterator(OctreeNode aOwner) {
        this.owner = aOwner;
        this.chainIndex = 0;

        // Building child iterators here recurses, so the whole subtree's chain exists before the
        // first call, and children added later are not visited.
        this.iterators = new ArrayList();
        iterators.add(owner.items.iterator());
        for (Iterator n = owner.children.iterator(); n.hasNext();) {
            OctreeNode node = (OctreeNode) n.next();
            iterators.add(node.iterator());
        }
    }

    @Override
    public boolean hasNext() {
        if (chainIndex >= iterators.size()) {
            return false;
        }
        if (((Iterator) iterators.get(chainIndex)).hasNext()) {
            return true;
        }
        // Skip the exhausted iterator and retry until one has items or the list ends.
        chainIndex++;
        return hasNext();
    }

    public BasicPoint nextItem() {
        if (chainIndex >= iterators.size()) {
            throw new NoSuchElementException();
        }
        if (((Iterator) iterators.get(chainIndex)).hasNext()) {
            return (BasicPoint) ((Iterator) iterators.get(chainIndex)).next();
        }
        chainIndex++;
        return nextItem();
    }

    @Override
    public Object next() {
        return nextItem();
    }
}
