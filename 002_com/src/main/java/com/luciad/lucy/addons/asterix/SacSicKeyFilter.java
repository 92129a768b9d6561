package com.luciad.lucy.addons.asterix;

import com.luciad.util.ILcdFilter;

import java.util.Set;

/**
 * Accepts a property key only if it starts with the prefix and its SAC/SIC pair, combined as (SAC
 * << 8) + SIC, is not yet in the shared seen set. An accepted pair is then added to that set, so
 * only one key per track passes.
 */
class SacSicKeyFilter implements ILcdFilter<String> {
  SacSicKeyFilter(String aShortPrefix, Set aSeen) {
    prefix = aShortPrefix;
    seen = aSeen;
  }

  public boolean acceptKey(String aKey) {
    if(aKey.startsWith(prefix)) {
      Integer lTrackId = (AsterixTrackStore.parseSac(aKey, prefix) << 8) + AsterixTrackStore.parseSic(aKey, prefix);
      if(!seen.contains(lTrackId)) {
        seen.add(lTrackId);
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean accept(String aKey) {
    return acceptKey(aKey);
  }

  final String prefix;
  final Set seen;
}
