package com.luciad.util;

/**
 * Interface for object that process an array and return the result of the processing in the same array.
 */
public interface FloatArrayProcessor
{
    /**
     * Results are written back into dataArray in place; no new array is returned.
     */
    void apply(float[] dataArray);
}
