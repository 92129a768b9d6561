/*
 * GetResult uses FOUND, NOT_FOUND and NOT_MODIFIED, while PutResult's constants use NOT_FOUND,
 * PUT, CREATED and DELETED.
 */
package com.luciad.fusion.tilestore;

public enum ResultCode {
    FOUND,
    NOT_FOUND,
    NOT_MODIFIED,
    PUT,
    CREATED,
    DELETED;

}
