package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * <p>Specifies colours by defining each primary colour component.</p>
 */
public class TLinIfcColourRgbList extends ALinIfcPresentationItem {
    /**
     * Outer list holds one entry per colour and each inner list holds the red, green and blue
     * components in that order. The list is stored as given, so changes made by the caller after
     * setting are visible here.
     */
    private List<List<TLinIfcNormalisedRatioMeasure>> colourList;

    /**
     * Indicates the colour component of the RGB values which shall be normalized between <code>0.0</code> and <code>1.0</code>.
     * The components are in sequence red, green, blue.
     *
     * @return the colour list
     */
    public List<List<TLinIfcNormalisedRatioMeasure>> getColourList() {
        // Returns the stored list itself, so callers that modify it change this item's colours.
        return colourList;
    }
    public void setColourList(List<List<TLinIfcNormalisedRatioMeasure>> colourList) {
        this.colourList = colourList;
    }

    @Override
    public void accept(ILcdModelVisitor visitor) {
        visitor.visitIfcColourRgbList(this);
    }
}
