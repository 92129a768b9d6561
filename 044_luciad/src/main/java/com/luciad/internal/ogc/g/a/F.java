/*
 * Holds an id, a metadata object and two ordered Vector-backed lists, one of curves and one of
 * points. Each list has add, count, remove-at, read-at and replace-all operations, and all indices
 * are zero-based. Objects are stored by reference, not copied.
 */
package com.luciad.internal.ogc.g.a;

import java.util.Vector;

@Deprecated
class F
        implements com.luciad.format.gml3.b.a.a {
    private String TB;

    public String getId() {
        return TB;
    }

    public void setId(String value) {
        TB = value;
    }

    private Vector gSw = new Vector();

    public void a(com.luciad.format.gml3.b.a.l curve) {
        gSw.addElement(curve);
    }

    public int adA() {
        return gSw.size();
    }

    public void Ay(int index) {
        gSw.removeElementAt(index);
    }

    public com.luciad.format.gml3.b.a.l eE(int index) {
        // An index outside 0..adA()-1 throws ArrayIndexOutOfBoundsException from Vector.
        return (com.luciad.format.gml3.b.a.l) gSw.elementAt(index);
    }

    private com.luciad.format.gml3.b.a.o gOZ;

    public com.luciad.format.gml3.b.a.o adB() {
        return gOZ;
    }

    public void b(com.luciad.format.gml3.b.a.o metadata) {
        this.gOZ = metadata;
    }

    /**
     * The list is cleared first, so a null array leaves it empty and then throws
     * NullPointerException. Array order becomes list order.
     */
    public void a(com.luciad.format.gml3.b.a.f[] points) {
        gSx.removeAllElements();
        for (int i = 0; i < points.length; i++) {
            com.luciad.format.gml3.b.a.f point = points[i];
            b(point);
        }
    }

    private Vector gSx = new Vector();

    public void b(com.luciad.format.gml3.b.a.f point) {
        gSx.addElement(point);
    }

    public int adC() {
        return gSx.size();
    }

    /**
     * Same contract as the point replacement: clear, then append in array order. Elements that are
     * null are stored as null.
     */
    public void a(com.luciad.format.gml3.b.a.l[] curves) {
        gSw.removeAllElements();
        for (int i = 0; i < curves.length; i++) {
            com.luciad.format.gml3.b.a.l curve = curves[i];
            a(curve);
        }
    }

    public void Ax(int index) {
        gSx.removeElementAt(index);
    }

    public com.luciad.format.gml3.b.a.f eF(int index) {
        // Adding two points and calling eF(1) returns the second one. eF(2) throws.
        return (com.luciad.format.gml3.b.a.f) gSx.elementAt(index);
    }
}
