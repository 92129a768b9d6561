/*
 * Holds the fields of a GML envelope: lower and upper corner positions, SRS name and dimension,
 * and axis and unit-of-measure label arrays. The corner and SRS fields are set independently, and
 * none of the setters checks whether the corner positions or label counts agree with srsDimension.
 */
package com.luciad.ogc.wcs.common.model;

import com.luciad.format.gml3.model.geometry.ILcdGML3DirectPosition;
import com.luciad.format.gml3.model.geometry.ILcdGML3Envelope;

public class TLcdGMLEnvelope implements ILcdGML3Envelope {

    public ILcdGML3DirectPosition getLowerCorner() {
        return lowerCorner;
    }

    public void setLowerCorner(ILcdGML3DirectPosition aLowerCorner) {
        lowerCorner = aLowerCorner;
    }

    private ILcdGML3DirectPosition lowerCorner;

    public ILcdGML3DirectPosition getUpperCorner() {
        return upperCorner;
    }

    public void setUpperCorner(ILcdGML3DirectPosition aUpperCorner) {
        upperCorner = aUpperCorner;
    }

    private ILcdGML3DirectPosition upperCorner;

    /**
     * Returns 0 until setSrsDimension is called.
     */
    public int getSrsDimension() {
        return srsDimension;
    }

    public void setSrsDimension(int aDimension) {
        srsDimension = aDimension;
    }

    private int srsDimension;

    public String getSrsName() {
        return srsName;
    }

    public void setSrsName(String aSrsName) {
        srsName = aSrsName;
    }

    private String srsName;

    public String getUomLabel(int aIndex) {
        // An index outside 0 to getUomLabelCount()-1 throws ArrayIndexOutOfBoundsException.
        return uomLabels[aIndex];
    }

    public int getUomLabelCount() {
        return uomLabels.length;
    }

    public void setUomLabels(String[] aUomLabels) {
        // Keeps the given array itself, so later changes to it show through here; passing null
        // makes both label accessors throw NullPointerException.
        uomLabels = aUomLabels;
    }

    /**
     * an array with the unit of measure labels
     */
    private String[] uomLabels = new String[0];

    public String getAxisLabel(int aIndex) {
        return axisLabels[aIndex];
    }

    public int getAxisLabelCount() {
        return axisLabels.length;
    }

    public void setAxisLabels(String[] aAxisLabels) {
        axisLabels = aAxisLabels;
    }

    /**
     * an array with the axis labels
     */
    private String[] axisLabels = new String[0];

}
