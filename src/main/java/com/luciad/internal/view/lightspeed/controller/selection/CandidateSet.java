/*
 * Collects selection candidates keyed by object, layer and view identity, keeping one candidate
 * per key. addCandidate replaces a stored candidate only when the comparator puts the newcomer
 * strictly before it. The iterator builds a fresh TreeSet from the map on every call and walks it
 * in comparator order.
 */
package com.luciad.internal.view.lightspeed.controller.selection;

import java.util.AbstractCollection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

/**
 * A collection of {@link SelectionCandidate}s that iterates in sorted order.
 */
public class CandidateSet extends AbstractCollection {

  private final Comparator<SelectionCandidate> comparator;

  /**
   * Maps each key to itself so that an equal lookup key returns the stored key and its candidate.
   */
  private final Map<CandidateKey, CandidateKey> candidateMap = new HashMap<CandidateKey, CandidateKey>();

  public CandidateSet(Comparator<SelectionCandidate> aComparator) {
    comparator = aComparator;
  }

  public boolean addCandidate(SelectionCandidate aCandidate) {
    CandidateKey newCandidate = new CandidateKey(aCandidate);

    CandidateKey existingCandidate = candidateMap.get(newCandidate);

    // A result of 0 or more means the newcomer does not sort before the stored one, so on a tie
    // the earlier candidate is kept.
    if (existingCandidate != null && comparator.compare(newCandidate.candidate, existingCandidate.candidate) >= 0) {
      return false; //keep the existing item
    }

    // Removing first is needed because put on an equal key would keep the old key object, and with
    // it the old candidate; a null argument when nothing was stored removes nothing.
    candidateMap.remove(existingCandidate);
    candidateMap.put(newCandidate, newCandidate);

    return true;
  }

  @Override
  public Iterator<SelectionCandidate> iterator() {
    TreeSet<SelectionCandidate> candidates = new TreeSet<SelectionCandidate>(comparator);
    for (CandidateKey candidateWrapper : candidateMap.keySet()) {
      candidates.add(candidateWrapper.candidate);
    }
    return candidates.iterator();
  }

  @Override
  public boolean isEmpty() {
    return candidateMap.isEmpty();
  }

  @Override
  public int size() {
    return candidateMap.size();
  }

  @Override
  public boolean add(Object o) {
    return addCandidate((SelectionCandidate) o);
  }

  private static class CandidateKey {
    private final SelectionCandidate candidate;

    private CandidateKey(SelectionCandidate aCandidate) {
      candidate = aCandidate;
    }

    @Override
    public boolean equals(Object o) {
      //identity compare
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      CandidateKey that = (CandidateKey) o;

      // Uses ==, so distinct domain objects that are equal still make separate keys.
      return candidate.getObject() == that.candidate.getObject() && candidate.getLayer() == that.candidate.getLayer() && candidate.getView() == that.candidate.getView();

    }

    @Override
    public int hashCode() {
      int result = 1;
      // Keys that are equal by identity also have equal hash codes, so the map lookup stays
      // consistent.
      result = 31 * result + (candidate.getObject().hashCode());
      result = 31 * result + (candidate.getLayer().hashCode());
      result = 31 * result + (candidate.getView().hashCode());
      return result;
    }
  }
}
