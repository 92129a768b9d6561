/*
 * Base for result objects that holds a non-null ResultCode, rejecting null with
 * NullPointerException, and prints as that code's name. Its constructor is package-private, so
 * only classes in this package can extend it.
 */
package com.luciad.fusion.tilestore;

public abstract class StatusResult {
    final ResultCode code;

    StatusResult(ResultCode code) {
        if (code == null) {
            throw new NullPointerException("Code must not be null!");
        }
        this.code = code;
    }

    public ResultCode getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        return String.valueOf(this.code);
    }
}
