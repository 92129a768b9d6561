/*
 * Wraps another complex stroke so that it can overlap its neighbours by fixed amounts at both
 * ends. The stroke reports a shorter length and wider extents. Both the Java2D painting and the
 * generated shader code shift the wrapped stroke back by the left overlap. The two overlap amounts
 * are clamped once in the constructor and are carried into halo and scaled copies. Generated code
 * saves and restores the rs variable around the wrapped stroke's code, so several nested wrappers
 * stay consistent.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import static com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.parseValue;
import static com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.prefix;

import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.AppendArguments;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.ResultMode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

/**
 * A complex stroke decorator that emulates the effect of {@link ALspComplexStroke#supportsOverlap()} for the wrapped
 * stroke, by shifting it and shrinking its length by the allowed overlaps.
 */
class AllowOverlapStroke extends DelegatingComplexStroke {

    /**
     * Overlap at the start, in the same units as getLength(1); it is never larger than the wrapped
     * stroke's length at scale factor 1.
     */
    private final double allowOverlapLeft;
    private final double allowOverlapRight;

    AllowOverlapStroke(double aAllowOverlapLeft, double aAllowOverlapRight, ALspComplexStroke aStroke) {
        super(aStroke);
        // Clamping uses the wrapped length at scale factor 1: with a wrapped length of 10,
        // requested overlaps of 12 and 3 become 10 and 3.
        double strokeLength = aStroke.getLength(1);
        allowOverlapLeft = Math.min(aAllowOverlapLeft, strokeLength);
        allowOverlapRight = Math.min(aAllowOverlapRight, strokeLength);
    }

    @Override
    public double getLength(double aScaleFactor) {
        // Both overlaps are taken off the reported length, so the next stroke starts earlier: a
        // wrapped length of 10 with overlaps 3 and 2 reports 5.
        return super.getLength(aScaleFactor) - allowOverlapLeft - allowOverlapRight;
    }

    @Override
    public double getLeftExtent(double aScaleFactor) {
        // The left side reaches further back by the left overlap, matching the shift applied in
        // paint and appendCode.
        return super.getLeftExtent(aScaleFactor) - allowOverlapLeft;
    }

    @Override
    public double getRightExtent(double aScaleFactor) {
        // The right extent grows by the right overlap, because the wrapped content runs past the
        // shortened length.
        return super.getRightExtent(aScaleFactor) + allowOverlapRight;
    }

    @Override
    boolean supportsOverlap() {
        // The wrapper provides the overlap itself, whatever the wrapped stroke reports.
        return true;
    }

    @Override
    void paint(Graphics2D aGraphics) {
        AffineTransform oldTransform = aGraphics.getTransform();
        // Translating by minus the left overlap puts the wrapped stroke's first allowOverlapLeft
        // units before this stroke's origin; the saved transform is restored afterwards so later
        // painting is not shifted.
        aGraphics.translate(-allowOverlapLeft, 0);
        super.paint(aGraphics);
        aGraphics.setTransform(oldTransform);
    }

    @Override
    public boolean appendCode(List<String> aSourceSFCT, AppendArguments aAppendArguments, int aDepth, ResultMode aResultMode,
                                double aFixedOffsetLeft, double aRelativeOffsetLeft, double aFixedOffsetRight, double aRelativeOffsetRight,
                                boolean aRegularSetToFalse, boolean aFallbackSetToFalse, boolean aFallbackSetToFalseRegular,
                                boolean aAvailableAdjusted, boolean aAvailableRegularAdjusted, boolean aOmitWasChecked) {
        // The wrapped code is collected in its own list first, because the rs save, shift and
        // restore lines must only be emitted when the wrapped stroke actually produced code.
        List<String> source = new ArrayList<>();
        // The offsets passed down are widened by the overlaps on both sides, in the same way as
        // getLeftExtent and getRightExtent.
        boolean sourceAdded = getWrapped().appendCode(source, aAppendArguments, aDepth + 1, aResultMode,
                                                        aFixedOffsetLeft - allowOverlapLeft, aRelativeOffsetLeft, aFixedOffsetRight + allowOverlapRight,
                                                        aRelativeOffsetRight,
                                                        aRegularSetToFalse, aFallbackSetToFalse, aFallbackSetToFalseRegular, aAvailableAdjusted,
                                                        aAvailableRegularAdjusted, aOmitWasChecked
        );
        if (sourceAdded) {
            String prefix = prefix(aDepth);
            // The depth suffix keeps the saved variable name unique when wrappers are nested. rs
            // is shifted by the left overlap, like the translate in paint, and then restored after
            // the block so sibling code sees the original value.
            aSourceSFCT.add(prefix + "t_fp orig_rs" + aDepth + " = rs;\n");
            aSourceSFCT.add(prefix + "rs += " + parseValue(allowOverlapLeft) + ";\n");
            aSourceSFCT.add(prefix + "{\n");
            aSourceSFCT.addAll(source);
            aSourceSFCT.add(prefix + "}\n");
            aSourceSFCT.add(prefix + "rs = orig_rs" + aDepth + ";\n");
        }
        return sourceAdded;
    }

    @Override
    ALspComplexStroke withHalo(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
        // The overlaps scale with the size factor, and the new constructor clamps them again
        // against the derived stroke's length.
        return new AllowOverlapStroke(allowOverlapLeft * aSizeFactor, allowOverlapRight * aSizeFactor,
                                      super.withHalo(aSizeFactor, aHaloThickness, aHaloColor));
    }

    @Override
    ALspComplexStroke scaled(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
        return new AllowOverlapStroke(allowOverlapLeft * aSizeFactor, allowOverlapRight * aSizeFactor,
                                      super.scaled(aSizeFactor, aHaloThickness, aHaloColor));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        AllowOverlapStroke that = (AllowOverlapStroke) o;

        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which is
        // consistent with doubleToLongBits in hashCode.
        if (Double.compare(that.allowOverlapLeft, allowOverlapLeft) != 0) return false;
        if (Double.compare(that.allowOverlapRight, allowOverlapRight) != 0) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        long temp;
        temp = Double.doubleToLongBits(allowOverlapLeft);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(allowOverlapRight);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // Each overlap is printed with a px suffix, split between the 'p' char and the "x" that
        // starts the following string.
        return "AllowOverlapStroke{" +
               "AllowOverlapLeft=" + allowOverlapLeft + 'p' +
               "x, AllowOverlapRight=" + allowOverlapRight + 'p' +
               "x, Stroke=" + getWrapped() +
               '}';
    }

}
