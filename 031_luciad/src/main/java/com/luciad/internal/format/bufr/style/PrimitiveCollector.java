/*
 * Collects discretization output in memory. Primitives are kept in arrival order, and vertices are
 * appended as new points, so indices handed out by addVertices stay valid for setPosition and
 * getPositionSFCT. BufrTrackStyler reads back the first primitive and the positions it refers to.
 */
package com.luciad.internal.format.bufr.style;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.aj;
import com.luciad.shape.b.x;

import java.util.ArrayList;
import java.util.List;

class PrimitiveCollector
extends com.luciad.view.lightspeed.e.a.c {
    List<x> vertices = new ArrayList<x>();
    List<com.luciad.view.lightspeed.e.a.b> primitives = new ArrayList<com.luciad.view.lightspeed.e.a.b>();

    PrimitiveCollector() {
    }

    public void addPrimitive(com.luciad.view.lightspeed.e.a.b primitive) {
        this.primitives.add(primitive);
    }

    /**
     * Returns the index of the first new vertex; with 3 vertices stored, addVertices(2) returns 3
     * and reserves indices 3 and 4.
     */
    public int addVertices(int count) {
        int firstIndex = this.vertices.size();
        for (int index = 0; index < count; ++index) {
            this.vertices.add(new aj());
        }
        return firstIndex;
    }

    public void setPosition(int index, ILcdPoint position) {
        // Copies the coordinates into the stored point; an index that was never reserved throws
        // IndexOutOfBoundsException.
        this.vertices.get(index).move3D(position);
    }

    public int getVertexCount() {
        return this.vertices.size();
    }

    @Override
    public void getPositionSFCT(int index, x positionSFCT) {
        positionSFCT.move3D((ILcdPoint)this.vertices.get(index));
    }

    public int getPrimitiveCount() {
        return this.primitives.size();
    }

    @Override
    public com.luciad.view.lightspeed.e.a.b getPrimitive(int index) {
        return this.primitives.get(index);
    }

    public com.luciad.shape.i getBounds() {
        throw new UnsupportedOperationException();
    }
}
