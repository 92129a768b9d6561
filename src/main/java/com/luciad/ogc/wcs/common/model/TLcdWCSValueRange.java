/*
 * Describes a range bounded by min and max typed literals, with an optional closure, atomic flag,
 * semantic and type. Every field starts null, and the setters store values without checks, so
 * nothing here enforces that min does not exceed max.
 */
package com.luciad.ogc.wcs.common.model;

public class TLcdWCSValueRange {
    /**
     * A boxed Boolean lets an unset flag read as null, distinct from an explicit false.
     */
    private Boolean atomic;
    private TLcdWCSClosure closure;
    private String semantic;
    private String type;
    private TLcdWCSTypedLiteral min;
    private TLcdWCSTypedLiteral max;

    public Boolean getAtomic() {
        return atomic;
    }

    public void setAtomic(Boolean aAtomic) {
        atomic = aAtomic;
    }

    public TLcdWCSClosure getClosure() {
        return closure;
    }

    public void setClosure(TLcdWCSClosure aClosure) {
        closure = aClosure;
    }

    public String getSemantic() {
        return semantic;
    }

    public void setSemantic(String aSemantic) {
        semantic = aSemantic;
    }

    public String getType() {
        return type;
    }

    public void setType(String aType) {
        type = aType;
    }

    public TLcdWCSTypedLiteral getMin() {
        return min;
    }

    /**
     * The literal is stored by reference, so later changes to the passed object show through
     * getMin.
     */
    public void setMin(TLcdWCSTypedLiteral aMin) {
        min = aMin;
    }

    public TLcdWCSTypedLiteral getMax() {
        return max;
    }

    public void setMax(TLcdWCSTypedLiteral aMax) {
        max = aMax;
    }
}
