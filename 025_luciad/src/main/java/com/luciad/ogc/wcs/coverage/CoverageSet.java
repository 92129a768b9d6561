/*
 * Groups two independent ordered lists, one of GML points and one of spatial domains, each with
 * indexed add, count, remove and get over its own Vector. A remove shifts every later element down
 * by one, so indices taken before the remove no longer point to the same element.
 */
package com.luciad.ogc.wcs.coverage;

import com.luciad.format.gml3.model.coverage.GmlPoint;

import java.util.Vector;

public class CoverageSet {

    /*
     * Point Set
     */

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

    /*
     * Spatial Domain Set
     */

    public void addDomain(SpatialDomain domain) {
        domains.addElement(domain);
    }

    public int domainCount() {
        return domains.size();
    }

    public void removeDomain(int ind) {
        domains.removeElementAt(ind);
    }

    public SpatialDomain getDomain(int ind) {
        return (SpatialDomain) domains.elementAt(ind);
    }

    private Vector domains = new Vector();
}
