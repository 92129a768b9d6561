/*
 * Wraps a native record identifier that holds a record kind (RecordName), a long id, an int
 * version and an update Instruction, all reached through S100_CellDecoderJNI using swigCPtr. The
 * enum fields cross JNI as int codes: setters send swigValue() and getters map the code back with
 * swigToEnum, which throws IllegalArgumentException for a code that no constant carries. The
 * no-argument constructor allocates an owned native record, and delete or swigRelease ends the
 * ownership.
 */
package com.luciad.internal.format.s101.model;

public class RecordId {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected RecordId(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(RecordId obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * This throws unless the wrapper owns its memory; otherwise it clears the flag so delete only
     * zeroes the address, and returns that address for the caller to own.
     */
    protected static long swigRelease(RecordId obj) {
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
                S100_CellDecoderJNI.delete_RecordId(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public void setName(RecordName value) {
        // A null value throws NullPointerException at swigValue() before any native call.
        S100_CellDecoderJNI.RecordId_name_set(swigCPtr, this, value.swigValue());
    }

    public RecordName getName() {
        return RecordName.swigToEnum(S100_CellDecoderJNI.RecordId_name_get(swigCPtr, this));
    }

    public void setId(long value) {
        S100_CellDecoderJNI.RecordId_id_set(swigCPtr, this, value);
    }

    public long getId() {
        return S100_CellDecoderJNI.RecordId_id_get(swigCPtr, this);
    }

    public void setVersion(int value) {
        S100_CellDecoderJNI.RecordId_version_set(swigCPtr, this, value);
    }

    public int getVersion() {
        return S100_CellDecoderJNI.RecordId_version_get(swigCPtr, this);
    }

    public void setUpdateInstruction(Instruction value) {
        S100_CellDecoderJNI.RecordId_updateInstruction_set(swigCPtr, this, value.swigValue());
    }

    public Instruction getUpdateInstruction() {
        // An int code that no Instruction constant carries makes swigToEnum throw instead of
        // returning null.
        return Instruction.swigToEnum(S100_CellDecoderJNI.RecordId_updateInstruction_get(swigCPtr, this));
    }

    public RecordId() {
        this(S100_CellDecoderJNI.new_RecordId(), true);
    }

}
