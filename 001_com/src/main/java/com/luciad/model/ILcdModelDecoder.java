package com.luciad.model;

/**
 * Common interface for model decoders.
 */
public interface ILcdModelDecoder {
}
