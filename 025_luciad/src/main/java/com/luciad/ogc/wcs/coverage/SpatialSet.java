/*
 * Adds an ordered list of GML points, with indexed add, count, remove and get over its own Vector,
 * to the state inherited from DomainSet.
 */
package com.luciad.ogc.wcs.coverage;

import com.luciad.format.gml3.model.coverage.GmlPoint;

import java.util.Vector;

public class SpatialSet extends DomainSet {

    public void addPoint(GmlPoint point) {
        points.addElement(point);
    }

    public int pointCount() {
        return points.size();
    }

    public void removePoint(int ind) {
        points.removeElementAt(ind);
    }

    public GmlPoint getPoint(int ind) {
        return (GmlPoint) points.elementAt(ind);
    }

    private Vector points = new Vector();
}
