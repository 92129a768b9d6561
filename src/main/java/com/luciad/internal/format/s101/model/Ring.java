/*
 * Wraps a native ring that pairs a Curve path with an Orientation and an exterior or interior
 * usage, all through S100_CellDecoderJNI using swigCPtr. The enum fields cross JNI as int codes,
 * converted with swigValue and swigToEnum. getShapeRaw exposes the ring's shape as a borrowed
 * wrapper, and getInstanceCount reports a count kept on the native side. Owned rings are freed by
 * delete, and swigRelease hands the address over instead.
 */
package com.luciad.internal.format.s101.model;

public class Ring {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected Ring(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(Ring obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    protected static long swigRelease(Ring obj) {
        long ptr = 0;
        if (obj != null) {
            if (!obj.swigCMemOwn)
                throw new RuntimeException("Cannot release ownership as memory is not owned");
            ptr = obj.swigCPtr;
            obj.swigCMemOwn = false;
            obj.delete();
        }
        return ptr;
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                S100_CellDecoderJNI.delete_Ring(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public Ring() {
        this(S100_CellDecoderJNI.new_Ring__SWIG_0(), true);
    }

    public Ring(Curve path, Orientation orientation, RingUsageIndicator usage) {
        // The path is passed by address, which is 0 for null. A null orientation or usage throws
        // NullPointerException before the native constructor runs.
        this(S100_CellDecoderJNI.new_Ring__SWIG_1(Curve.getCPtr(path), path, orientation.swigValue(), usage.swigValue()), true);
    }

    public void setOrientation(Orientation value) {
        S100_CellDecoderJNI.Ring_orientation_set(swigCPtr, this, value.swigValue());
    }

    public Orientation getOrientation() {
        return Orientation.swigToEnum(S100_CellDecoderJNI.Ring_orientation_get(swigCPtr, this));
    }

    public void setUsage(RingUsageIndicator value) {
        S100_CellDecoderJNI.Ring_usage_set(swigCPtr, this, value.swigValue());
    }

    public RingUsageIndicator getUsage() {
        return RingUsageIndicator.swigToEnum(S100_CellDecoderJNI.Ring_usage_get(swigCPtr, this));
    }

    public Shape getShapeRaw() {
        // An address of 0 becomes null. Any other address is wrapped with ownership false, so
        // deleting the Shape does not free native memory.
        long cPtr = S100_CellDecoderJNI.Ring_getShapeRaw(swigCPtr, this);
        return (cPtr == 0) ? null : new Shape(cPtr, false);
    }

    /**
     * This is static and returns the count as reported by the native side, with no instance
     * needed.
     */
    public static int getInstanceCount() {
        return S100_CellDecoderJNI.Ring_getInstanceCount();
    }

}
