/*
 * Declares no members, and the private constructor keeps it from being instantiated.
 */
package com.luciad.internal.opensearch;

public final class OpenSearchUtils {
  private OpenSearchUtils() {
  }
}
