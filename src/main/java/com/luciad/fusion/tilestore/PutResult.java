/*
 * Outcome of a put, carrying a ResultCode and four long values (tag, meta, size and epsgCode),
 * exposed as the first to fourth values. A value of -1 marks a value that is not set, and the
 * shared constants set all four to -1.
 */
package com.luciad.fusion.tilestore;

public final class PutResult
extends StatusResult {
    public static final PutResult NOT_FOUND_PUT_RESULT = new PutResult(ResultCode.NOT_FOUND, -1L, -1L, -1L);
    public static final PutResult CREATED_PUT_RESULT = new PutResult(ResultCode.CREATED, -1L, -1L, -1L);
    public static final PutResult PUT_PUT_RESULT = new PutResult(ResultCode.PUT, -1L, -1L, -1L);
    public static final PutResult DELETED_PUT_RESULT = new PutResult(ResultCode.DELETED, -1L, -1L, -1L);
    private final long firstValue;
    private final long secondValue;
    private final long thirdValue;
    private final long fourthValue;

    /**
     * Leaves epsgCode at -1, so new PutResult(PUT, 5, 0, 100) holds the values 5, 0, 100 and -1.
     */
    public PutResult(ResultCode code, long tag, long meta, long size) {
        this(code, tag, meta, size, -1L);
    }

    public PutResult(ResultCode code, long tag, long meta, long size, long epsgCode) {
        super(code);
        this.firstValue = tag;
        this.secondValue = meta;
        this.thirdValue = size;
        this.fourthValue = epsgCode;
    }

    public long getFirstValue() {
        return this.firstValue;
    }

    public long getSecondValue() {
        return this.secondValue;
    }

    public long getThirdValue() {
        return this.thirdValue;
    }

    public long getFourthValue() {
        return this.fourthValue;
    }

    @Override
    public String toString() {
        return this.code + "[" + this.firstValue + ", " + this.secondValue + ", " + this.thirdValue + ", " + this.fourthValue + "]";
    }
}
