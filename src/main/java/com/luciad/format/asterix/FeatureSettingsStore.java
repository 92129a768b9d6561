package com.luciad.format.asterix;

import com.luciad.util.ILcdCloneable;

import java.util.Vector;

/**
 * This class manages a collection of FeatureSetting capsules, and can find which settings
 * are in effect at any point of the coding stream. A new FeatureSettings capsule is added when
 * it differs from the last one added.
 */
class FeatureSettingsStore
    implements ILcdCloneable {

  private Vector settings = new Vector();
  private Vector settingIndices = new Vector();


  /**
   * A clone is stored, so later changes to the caller's object don't alter the history. A run of
   * equal settings is stored only once. Indices must be added in ascending order.
   */
  void add(int aIndex,
           FeatureSettings aFeatureSettings) {
    if (aFeatureSettings != null) {
      if (settings.size() == 0 || (settings.size() > 0 &&
                                       !settings.get(settings.size() - 1)
                                           .equals(aFeatureSettings))) {
        settings.add(aFeatureSettings.clone());
        settingIndices.add(aIndex);
      }
    }
  }

  FeatureSettings get(int aIndex) {
    return (FeatureSettings) settings.get(findSettingIndex(aIndex));
  }

  /**
   * Finds the last entry whose start index is at or below aIndex. With starts 0 and 10, index 9
   * gives entry 0 and index 10 gives entry 1. Before the first start it returns -1, and get then
   * throws.
   */
  private int findSettingIndex(int aIndex) {
    if (settingIndices.size() == 0) {
      return -1;
    }
    for (int i = 0; i < settingIndices.size(); i++) {
      if (((Integer) settingIndices.get(i)).intValue() > aIndex) {
        return i - 1;
      }
    }
    return settingIndices.size() - 1;
  }

  /**
   * Re-adding through add clones each settings object again.
   */
  public Object clone() {
    FeatureSettingsStore clone = new FeatureSettingsStore();
    for (int i = 0; i < settingIndices.size(); i++) {
      clone.add((Integer) settingIndices.get(i), (FeatureSettings) settings.get(i));
    }
    return clone;
  }

  int size() {
    return settings.size();
  }
}
