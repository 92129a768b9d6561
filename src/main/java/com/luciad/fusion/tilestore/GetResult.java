/*
 * Outcome of a get. The class is final and its constructor private, so these three constants are
 * the only instances and can be compared by identity.
 */
package com.luciad.fusion.tilestore;

public final class GetResult
extends StatusResult {
    public static final GetResult FOUND_RESULT = new GetResult(ResultCode.FOUND);
    public static final GetResult NOT_FOUND_RESULT = new GetResult(ResultCode.NOT_FOUND);
    public static final GetResult NOT_MODIFIED_RESULT = new GetResult(ResultCode.NOT_MODIFIED);

    private GetResult(ResultCode code) {
        super(code);
    }
}
