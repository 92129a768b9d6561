/*
 * Indexes a fixed array of modifier definitions by name and by key and splits it into text and
 * non-text lists that keep the array order. All lookups are built once in the constructor. A
 * repeated name or key keeps the last definition, and an unknown name or key returns null. It also
 * holds the key of the echelon property tree.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class ModifierCatalog {
  private final Map<String, ILinModifier> modifiersByName = new HashMap<>();
  private final Map<String, ILinModifier> modifiersByKey = new HashMap<>();
  private final List<ILinModifier> modifiers;
  private final List<ILinModifier> nonTextModifiers;
  private final List<ILinModifier> textModifiers;
  private final String echelonTreeKey;

  public ModifierCatalog(ILinModifier[] aValues, String aEchelonTreeKey) {
    // Arrays.asList gives a fixed-size list backed by the given array, so writes to that array
    // show through getModifiers.
    modifiers = Arrays.asList(aValues);
    echelonTreeKey = aEchelonTreeKey;

    for (ILinModifier modifier : aValues) {
      modifiersByName.put(modifier.getName(), modifier);
      modifiersByKey.put(modifier.getKey(), modifier);
    }
    nonTextModifiers = Arrays.stream(aValues).filter(m -> !m.isTextModifier()).collect(Collectors.toList());
    textModifiers = Arrays.stream(aValues).filter(ILinModifier::isTextModifier).collect(Collectors.toList());
  }

  public String getEchelonTreeKey() {
    return echelonTreeKey;
  }

  public Collection<ILinModifier> getModifiers() {
    return modifiers;
  }

  public Collection<ILinModifier> getNonTextModifiers() {
    return nonTextModifiers;
  }

  public List<ILinModifier> getTextModifiers() {
    return textModifiers;
  }

  public ILinModifier getModifierFromName(String aModifierName) {
    return modifiersByName.get(aModifierName);
  }

  public ILinModifier getModifierFromKey(String aModifierKey) {
    return modifiersByKey.get(aModifierKey);
  }
}
