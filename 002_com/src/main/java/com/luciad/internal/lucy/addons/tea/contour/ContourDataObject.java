/*
 * Contour shape that also works as a data object of the contour data model. The two constructors
 * make either a valued contour with one altitude or an interval contour with a minimum and maximum
 * altitude, and they pick the matching data type. Property access by TLcdDataProperty reads or
 * writes those measure fields, while access by name delegates to com.luciad.internal.d.i.
 */
package com.luciad.internal.lucy.addons.tea.contour;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.V;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.util.ac;
import com.luciad.util.iso19103.TLcdISO19103Measure;

/**
 * This is an implementation of {@link ILcdDataObject}
 * describing a contour (valued or interval).
 */
public class ContourDataObject extends V implements ILcdDataObject {

    /**
     * One of ContourDataModel's two contour types, chosen by the constructor and never reassigned.
     */
    private TLcdDataType contourType;

    /**
     * Only altitude is set for a valued contour; for an interval contour only minAltitude and
     * maxAltitude are set, and the other field stays null until setValue assigns it.
     */
    private TLcdISO19103Measure altitude;
    private TLcdISO19103Measure minAltitude;
    private TLcdISO19103Measure maxAltitude;

    public ContourDataObject(ILcdComplexPolygon polyline, double minAltitude, double maxAltitude) {
        super(toVertices(polyline));
        contourType = ContourDataModel.intervalContourType;

        // Both bounds are wrapped as measures with the same unit constant that is used for a
        // valued altitude.
        this.minAltitude = new TLcdISO19103Measure(minAltitude, ac.Vay);
        this.maxAltitude = new TLcdISO19103Measure(maxAltitude, ac.Vay);
    }

    public ContourDataObject(ILcdComplexPolygon polyline, double altitude) {
        super(toVertices(polyline));
        contourType = ContourDataModel.valuedContourType;

        this.altitude = new TLcdISO19103Measure(altitude, ac.Vay);
     }

    /**
     * Copies the polygons of the complex polygon in index order; a polygon count of 3 gives an
     * array holding polygons 0, 1 and 2.
     */
    private static ILcdPolygon[] toVertices(ILcdComplexPolygon polyline) {
        ILcdPolygon[] vertices = new ILcdPolygon[polyline.getPolygonCount()];
        for(int i = 0; i < vertices.length; i++) {
            vertices[i] = polyline.getPolygon(i);
        }
        return vertices;
    }

    // Implementation of ILcdDataObject

    @Override
    public TLcdDataType getDataType() {
        return contourType;
    }

    @Override
    public Object getValue(TLcdDataProperty aDataProperty) {
        com.luciad.internal.d.i.b(this, aDataProperty);

        // valued contour
        if (ContourDataModel.valuedContourType.equals(aDataProperty.getDeclaringType())) {
            return altitude;
        }

        // interval contour
        if (aDataProperty.getIndex() == 0) {
            return minAltitude;
        } else {
            return maxAltitude;
        }
    }

    @Override
    public void setValue(TLcdDataProperty aDataProperty, Object aValue) {
        com.luciad.internal.d.i.b(this, aDataProperty);


        // valued contour
        if (ContourDataModel.valuedContourType.equals(aDataProperty.getDeclaringType())) {
            // aValue must be a TLcdISO19103Measure; any other type throws ClassCastException.
            altitude = (TLcdISO19103Measure) aValue;
        } else {

            // interval contour
            if (aDataProperty.getIndex() == 0) {
                minAltitude = (TLcdISO19103Measure) aValue;
            } else {
                maxAltitude = (TLcdISO19103Measure) aValue;
            }
        }
    }

    @Override
    public Object getValue(String aPropertyName) {
        // Lookups by name go through the shared helper and do not read the fields directly.
        return com.luciad.internal.d.i.d(this, aPropertyName);
    }

    @Override
    public void setValue(String aPropertyName, Object aValue) {
        com.luciad.internal.d.i.b(this, aPropertyName, aValue);
    }

    @Override
    public boolean hasValue(TLcdDataProperty aDataProperty) {
        return com.luciad.internal.d.i.a(this, aDataProperty);
    }

    @Override
    public boolean hasValue(String aPropertyName) {
        return com.luciad.internal.d.i.e(this, aPropertyName);
    }
}
