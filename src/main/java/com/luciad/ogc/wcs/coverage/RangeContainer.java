/*
 * Keeps two independent ordered lists, parameter descriptors for ranges and named values for
 * parameters, each with indexed add, count, remove and get over its own Vector. RangeItem, and
 * through it RangeComponent, inherit both lists.
 */
package com.luciad.ogc.wcs.coverage;

import java.util.Vector;

public class RangeContainer {

    /*
     * Range Descriptor
     */

    public void addRange(ParameterDescriptor descr) {
        ranges.addElement(descr);
    }

    public int rangeCount() {
        return ranges.size();
    }

    public void removeRange(int ind) {
        ranges.removeElementAt(ind);
    }

    public ParameterDescriptor getRange(int ind) {
        return (ParameterDescriptor) ranges.elementAt(ind);
    }

    private Vector ranges = new Vector();

    /*
     * parameterId
     */

    public void addParameter(NamedValue value) {
        parameters.addElement(value);
    }

    public int parameterCount() {
        return parameters.size();
    }

    public void removeParameter(int ind) {
        parameters.removeElementAt(ind);
    }

    public NamedValue getParameter(int ind) {
        return (NamedValue) parameters.elementAt(ind);
    }

    private Vector parameters = new Vector();
}
