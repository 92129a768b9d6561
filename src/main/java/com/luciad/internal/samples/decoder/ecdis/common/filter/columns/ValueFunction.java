/*
 * Generic single-method mapping from a row object to a column value.
 */
package com.luciad.internal.samples.decoder.ecdis.common.filter.columns;

public interface ValueFunction<I, O> {

  O apply(I input);
}
