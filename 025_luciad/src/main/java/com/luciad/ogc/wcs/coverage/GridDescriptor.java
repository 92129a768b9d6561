/*
 * Holds an envelope: start and end positions, a dimension, an SRS name, and arrays of axis labels
 * and unit-of-measure labels. The dimension is stored as given and is never checked against the
 * positions or the label arrays. Both label arrays start empty, so their counts are 0 until a
 * setter replaces them.
 */
package com.luciad.ogc.wcs.coverage;

import com.luciad.format.gml3.model.geometry.GmlDirectPosition;
import com.luciad.format.gml3.model.geometry.GmlEnvelope;

class GridDescriptor implements GmlEnvelope {

    public GmlDirectPosition getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(GmlDirectPosition pos) {
        this.startPoint = pos;
    }

    private GmlDirectPosition startPoint;

    public GmlDirectPosition getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(GmlDirectPosition pos) {
        this.endPoint = pos;
    }

    private GmlDirectPosition endPoint;

    public int getDimension() {
        return dimension;
    }

    public void setDimension(int dim) {
        this.dimension = dim;
    }

    private int dimension;

    public String getSrsName() {
        return srsName;
    }

    public void setSrsName(String name) {
        this.srsName = name;
    }

    private String srsName;

    public String getAxisLabel(int ind) {
        return axisLabels[ind];
    }

    public int axisLabelCount() {
        return axisLabels.length;
    }

    /**
     * The array itself is stored, not copied, so later changes the caller makes to it show through
     * here. A null array makes axisLabelCount and getAxisLabel throw NullPointerException.
     */
    public void setAxisLabels(String[] labels) {
        this.axisLabels = labels;
    }

    private String[] axisLabels = new String[0];

    public String getUomLabel(int ind) {
        return uomLabels[ind];
    }

    public int uomLabelCount() {
        return uomLabels.length;
    }

    public void setUomLabels(String[] labels) {
        this.uomLabels = labels;
    }

    private String[] uomLabels = new String[0];
}
