/*
 * Keeps model references loaded under authority-code keys, plus the keys whose loading failed. Key
 * lookups report a recorded failure as a parse error. References can also be found by their own
 * hash code, or streamed in key insertion order.
 */
package com.luciad.internal.reference.format;

import com.luciad.model.ILcdExtendedModelReference;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

class ReferenceStore {
  /**
   * Contains the model references, mapped by their key.
   */
  private final Map<ReferenceKey, ILcdExtendedModelReference> referencesByKey = new LinkedHashMap<>();
  /**
   * Contains the model references, grouped by their hash code.
   */
  private final Map<Integer, List<ILcdExtendedModelReference>> referencesByHash = new HashMap<>();
  /**
   * References that could not be loaded, with the cause of the failure.
   */
  private final Map<ReferenceKey, Throwable> failuresByKey = new LinkedHashMap<>();

  public ReferenceStore() {
  }

  /**
   * Adding under an existing key replaces the keyed entry, but the earlier reference stays in its
   * hash list.
   */
  public void add(ReferenceKey key, ILcdExtendedModelReference ref) {
    referencesByKey.put(key, ref);
    int hashCode = ref.hashCode();
    referencesByHash.computeIfAbsent(hashCode, integer -> new ArrayList<>()).add(ref);
  }

  public void addFailure(ReferenceKey key, Throwable cause) {
    failuresByKey.put(key, cause);
  }

  /**
   * A recorded failure wins over any reference stored for the same key, and the ParseException
   * carries the original cause at offset 0. Unknown keys yield null.
   */
  public ILcdExtendedModelReference getReference(ReferenceKey key) throws ParseException {
    Throwable failureCause = failuresByKey.get(key);
    if (failureCause != null) {
      ParseException ex = new ParseException("Supported reference " + key + " cannot be decoded", 0);
      ex.initCause(failureCause);
      throw ex;
    }
    return referencesByKey.get(key);
  }

  public Stream<ILcdExtendedModelReference> streamReferences() {
    return referencesByKey.values().stream();
  }

  /**
   * Returns null rather than an empty list when no reference has this hash. The list returned is
   * the store's own.
   */
  public List<ILcdExtendedModelReference> getReferencesByHash(int hash) {
    return referencesByHash.get(hash);
  }
}
