/*
 * Declares an empty class with no fields or methods.
 */
package com.luciad.internal.fusion.core.column;

public class NoOpCodec {
}
