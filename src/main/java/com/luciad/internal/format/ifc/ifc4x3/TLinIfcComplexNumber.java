package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Arrays;

/**
 * <div>Complex numbers are often implemented using two-dimensional vectors and there are a large number of identities concerning this interpretation that facilitate
 * manipulations. An array of reals can also be used to represent a complex number. The leftmost index shall specify its real part while the rightmost index its
 * imaginary part. The complex number can be given an engineering interpretation as involving two physical quantities that have the same dimensions. These could be, say,
 * two forces acting at the same position, a force and a moment or even some temperatures. The main point is that two separable and related quantities can be
 * accommodated by a complex number representation of the above type.</div>
 */
public class TLinIfcComplexNumber implements ILinIfcMeasureValue {
    /**
     * Index 0 holds the real part and index 1 the imaginary part; the length is not checked, and
     * elements may be null since they are boxed.
     */
    private Double[] value;

    public TLinIfcComplexNumber() {}

    /**
     * Keeps the caller's array itself, so later changes to it show through this value.
     */
    public TLinIfcComplexNumber(Double[] value) {
        this.value = value;
    }

    public Double[] getValue() {
        // Returns the stored array, not a copy.
        return value;
    }
    public void setValue(Double[] value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Drops the first four characters of the simple name: "TLinIfcComplexNumber" with {1.0,
        // 2.0} prints "IfcComplexNumber{[1.0, 2.0]}". Renaming the class away from the four-letter
        // prefix changes this output.
        return this.getClass().getSimpleName().substring(4) + '{' + Arrays.toString(value) + '}';
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcComplexNumber(this);
    }
}
