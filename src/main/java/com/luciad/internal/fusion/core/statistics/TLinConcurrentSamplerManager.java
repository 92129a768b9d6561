/*
 * Keeps samplers in a name-sorted map and hands out counters and double samplers by name, creating
 * them on first request. Every method that touches the map synchronizes on the manager, so
 * lookups, creation and removal are serialized, while the samplers themselves lock on their own.
 * Query methods copy matches into new lists, so callers can iterate them while other threads add
 * or remove samplers.
 */
package com.luciad.internal.fusion.core.statistics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * A simple thread-safe mutable implementation of {@link ILinSamplerManager}.
 */
public class TLinConcurrentSamplerManager implements ILinSamplerManager {

  /**
   * A TreeMap keeps names ordered, so queries return samplers in name order and the prefix search
   * can start at the prefix.
   */
  private final SortedMap<String, TLinSampler> samplers = new TreeMap<>();

  @Override
  public ILinCounter getCounter(String aName) {
    // Counters are created with no unit. Setting the count accumulator on every call has no effect
    // after the first, because a sampler keeps only one accumulator per class.
    return getOrCreateSampler(aName, null).setCountAccumulator();
  }

  @Override
  public ILinDoubleSampler getDoubleSampler(String aName, String aUnit) {
    return getOrCreateSampler(aName, aUnit);
  }

  @Override
  public synchronized TLinSampler removeSampler(String aName) {
    return samplers.remove(aName);
  }

  @Override
  public synchronized Collection<ILinSampler> getAllSamplers() {
    List<ILinSampler> allSamplers = new ArrayList<ILinSampler>(samplers.size());
    allSamplers.addAll(samplers.values());
    return allSamplers;
  }

  @Override
  public synchronized Collection<ILinSampler> getSamplersMatching(String aRegex) {
    Pattern pattern = Pattern.compile(aRegex);
    List<ILinSampler> matchingSamplers = new LinkedList<ILinSampler>();
    for (Map.Entry<String, TLinSampler> entry : samplers.entrySet()) {
      // matches() requires the whole name to fit the pattern, not just a part of it.
      if (pattern.matcher(entry.getKey()).matches()) {
        matchingSamplers.add(entry.getValue());
      }
    }
    return matchingSamplers;
  }

  @Override
  public synchronized Collection<ILinSampler> getSamplersStartingWith(String aPrefix) {
    List<ILinSampler> matchingSamplers = new LinkedList<ILinSampler>();
    // Keys sorting before the prefix cannot start with it, so the scan begins there. All later
    // keys are still checked.
    for (Map.Entry<String, TLinSampler> entry : samplers.tailMap(aPrefix).entrySet()) {
      if (entry.getKey().startsWith(aPrefix)) {
        matchingSamplers.add(entry.getValue());
      }
    }
    return matchingSamplers;
  }

  @Override
  public synchronized Collection<ILinSampler> getSamplersContaining(String aFragment) {
    List<ILinSampler> matchingSamplers = new LinkedList<ILinSampler>();
    for (Map.Entry<String, TLinSampler> entry : samplers.entrySet()) {
      if (entry.getKey().contains(aFragment)) {
        matchingSamplers.add(entry.getValue());
      }
    }
    return matchingSamplers;
  }

  @Override
  public synchronized TLinSampler getSampler(String aName) {
    return samplers.get(aName);
  }

  /**
   * Lookup and creation happen under one lock, so two threads asking for the same new name get the
   * same sampler.
   */
  private synchronized TLinSampler getOrCreateSampler(String aName, String aUnit) {
    TLinSampler sampler = samplers.get(aName);
    if (sampler == null) {
      sampler = new TLinSampler(aName, aUnit);
      samplers.put(aName, sampler);
    }
    else {
      String unitToMatch = sampler.getUnit();
      // Units must be equal, and null matches only null. So requesting a counter under a name
      // already created with a unit throws.
      if ((unitToMatch == null && aUnit != null) || (unitToMatch != null && !unitToMatch.equals(aUnit))) {
        throw new IllegalArgumentException("Units mismatch: " + unitToMatch + " != " + aUnit + "");
      }
    }
    return sampler;
  }

}
