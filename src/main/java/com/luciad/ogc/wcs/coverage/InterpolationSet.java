/*
 * Holds one chosen interpolation method plus a separate ordered list of methods. The two are
 * independent: setInterpolation does not add to the list, and addInterpolation does not change the
 * single value. The Vector-backed list keeps duplicates in insertion order.
 */
package com.luciad.ogc.wcs.coverage;

import java.util.Vector;

public class InterpolationSet {

    /**
     * Interpolation method
     * 
     * @return the interpolation method
     */
    public InterpolationMethod getInterpolation() {
        return interpolation;
    }

    /**
     * Interpolation method
     * 
     * @param interpolation
     *            the interpolation method
     */
    public void setInterpolation(InterpolationMethod interpolation) {
        this.interpolation = interpolation;
    }

    /** the interpolation method */
    private InterpolationMethod interpolation;

    public void addInterpolation(InterpolationMethod method) {
        interpolations.addElement(method);
    }

    public int interpolationCount() {
        return interpolations.size();
    }

    public void removeInterpolation(int ind) {
        interpolations.removeElementAt(ind);
    }

    public InterpolationMethod getInterpolationAt(int ind) {
        return (InterpolationMethod) interpolations.elementAt(ind);
    }

    private Vector interpolations = new Vector();
}
