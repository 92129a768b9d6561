/*
 * Holds three float values that start as NaN, plus a defined flag and an unknown flag; package
 * code sets them through setters and callers read them through public getters. clone returns a
 * field-by-field copy.
 */
package com.luciad.format.s57;

import com.luciad.util.Paintable;

class AttributeState implements Paintable {

    /**
     * NaN marks a value that was never set; test it with Float.isNaN, since NaN never equals
     * itself.
     */
    private float valueOne = Float.NaN;

    private float valueTwo = Float.NaN;

    private float valueThree = Float.NaN;

    private boolean defined = false;  

    private boolean unknown = false;   

    public float getValueTwo() {
        return valueTwo;
    }

    public float getValueOne() {
        return valueOne;
    }

    public float getValueThree() {
        return valueThree;
    }

    /**
     * True only when defined is set and unknown is not; for example, defined=true with
     * unknown=true gives false.
     */
    public boolean isDefinedNotUnknown() {
        return defined && !unknown;
    }

    public boolean isDefined() {
        return defined;
    }

    public boolean isUnknown() {
        return unknown;
    }

    void setDefined(boolean defined) {
        this.defined = defined;
    }

    void setUnknown(boolean unknown) {
        this.unknown = unknown;
    }

    void setValueTwo(float valueTwo) {
        this.valueTwo = valueTwo;
    }

    void setValueOne(float valueOne) {
        this.valueOne = valueOne;
    }

    void setValueThree(float valueThree) {
        this.valueThree = valueThree;
    }

    @Override
    public Object clone() {
        // super.clone copies the primitive fields; a CloneNotSupportedException is rethrown
        // unchecked, wrapped in a RuntimeException.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e1) {
            throw new RuntimeException(e1);
        }
    }
}
