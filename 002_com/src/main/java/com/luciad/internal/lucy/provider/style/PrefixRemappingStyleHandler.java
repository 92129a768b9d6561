/*
 * Lets label styles be loaded from keys written under other prefixes: before delegating a load, it
 * copies the properties and renames keys from the primary and then the secondary prefix to the
 * delegate's own prefix. Storing is passed straight to the delegate, so the other prefixes are
 * only read, never written. Both extra prefixes are optional and set through setters; a null
 * prefix skips its remapping step.
 */
package com.luciad.internal.lucy.provider.style;

import com.luciad.lucy.util.SimpleProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLabelPainter;

/**
 * Allows loading label styles with a different prefix than they were stored with.
 * For all properties with one of the given prefixes, the properties' prefixes will be replaced with the target prefix.
 */
public final class PrefixRemappingStyleHandler implements StyleHandler {
  /**
   * The wrapped handler; its getPrefix() is the target prefix that every remapped key is moved to.
   */
  private final ExpressionsLabelStyleHandler delegate;
  /**
   * Both prefixes start as null, which turns off the matching remapping step; like the delegate's
   * prefix, they are appended to the caller's prefix.
   */
  private String primaryPrefix;
  private String secondaryPrefix;

  public PrefixRemappingStyleHandler(ExpressionsLabelStyleHandler aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public void store(ILcdGXYLayer aLayer, ILcdGXYLabelPainter aStyle, String aPrefix, ALcyProperties aProperties) {
    delegate.store(aLayer, aStyle, aPrefix, aProperties);
  }

  @Override
  public void load(ILcdGXYLayer aLayer, ILcdGXYLabelPainter aStyle, String aPrefix, ALcyProperties aProperties) {
    // Loads from the remapped copy, so the caller's properties keep their original keys.
    aProperties = remapAllPrefixes(aPrefix, aProperties);
    delegate.load(aLayer, aStyle, aPrefix, aProperties);
  }

  /**
   * Remaps the keys with all configured prefixes ({@link #primaryPrefix} and {@link #secondaryPrefix}).
   * @param aPrefix The prefix that precedes the prefixes of the style properties.
   * @param aSource The original set of properties.
   * @return The properties with their prefixes remapped.
   */
  ALcyProperties remapAllPrefixes(String aPrefix, ALcyProperties aSource) {
    // Primary is applied first and secondary second; because moveEntry overwrites, a key present
    // under both prefixes ends up with the secondary value, and either one replaces a value
    // already stored under the delegate's prefix.
    aSource = remapWithPrimary(aPrefix, aSource);
    return remapWithSecondary(aPrefix, aSource);
  }

  private ALcyProperties remapWithPrimary(String aPrefix, ALcyProperties aSource) {
    if (primaryPrefix == null) {
      return aSource;
    }

    // All moves happen on this fresh copy, never on aSource, so each step leaves its input
    // untouched.
    SimpleProperties target = new SimpleProperties();
    target.copyFrom(aSource);

    // Example: aPrefix "layer.", primary "old." and delegate prefix "label." turn
    // "layer.old.background" into "layer.label.background".
    String sourcePrefix = aPrefix + primaryPrefix;
    String targetPrefix = aPrefix + delegate.getPrefix();
    moveEntry(sourcePrefix + "background", targetPrefix + "background", target);
    moveEntriesWithPrefix(sourcePrefix + "font", targetPrefix + "font", target);
    moveEntry(sourcePrefix + "foreground", targetPrefix + "foreground", target);
    moveEntry(sourcePrefix + "selectionColor", targetPrefix + "selectionColor", target);
    moveEntry(sourcePrefix + "frame", targetPrefix + "frame", target);
    moveEntry(sourcePrefix + "filled", targetPrefix + "filled", target);
    moveEntry(sourcePrefix + "haloEnabled", targetPrefix + "haloEnabled", target);
    moveEntry(sourcePrefix + "haloColor", targetPrefix + "haloColor", target);
    moveEntry(sourcePrefix + "haloThickness", targetPrefix + "haloThickness", target);
    moveEntry(sourcePrefix + "verticalSpacing", targetPrefix + "verticalSpacing", target);
    moveEntry(sourcePrefix + "withAnchorPoint", targetPrefix + "withAnchorPoint", target);
    moveEntry(sourcePrefix + "withPin", targetPrefix + "withPin", target);
    moveEntry(sourcePrefix + "haloPinEnabled", targetPrefix + "haloPinEnabled", target);
    // Only the keys listed here are moved; shiftLabelPosition, considerPinForBounds and
    // positionListAsString stay under the source prefix and are not seen by the delegate.
    moveEntry(sourcePrefix + "expressions", targetPrefix + "expressions", target);

    return target;
  }

  /**
   * Same key list as remapWithPrimary, applied to that step's result with the secondary prefix;
   * both lists must stay in step with each other and with the keys LabelStyleHandler and
   * ExpressionStyleUtil use.
   */
  private ALcyProperties remapWithSecondary(String aPrefix, ALcyProperties aSource) {
    if (secondaryPrefix == null) {
      return aSource;
    }

    SimpleProperties target = new SimpleProperties();
    target.copyFrom(aSource);

    String sourcePrefix = aPrefix + secondaryPrefix;
    String targetPrefix = aPrefix + delegate.getPrefix();
    moveEntry(sourcePrefix + "background", targetPrefix + "background", target);
    moveEntriesWithPrefix(sourcePrefix + "font", targetPrefix + "font", target);
    moveEntry(sourcePrefix + "foreground", targetPrefix + "foreground", target);
    moveEntry(sourcePrefix + "selectionColor", targetPrefix + "selectionColor", target);
    moveEntry(sourcePrefix + "frame", targetPrefix + "frame", target);
    moveEntry(sourcePrefix + "filled", targetPrefix + "filled", target);
    moveEntry(sourcePrefix + "haloEnabled", targetPrefix + "haloEnabled", target);
    moveEntry(sourcePrefix + "haloColor", targetPrefix + "haloColor", target);
    moveEntry(sourcePrefix + "haloThickness", targetPrefix + "haloThickness", target);
    moveEntry(sourcePrefix + "verticalSpacing", targetPrefix + "verticalSpacing", target);
    moveEntry(sourcePrefix + "withAnchorPoint", targetPrefix + "withAnchorPoint", target);
    moveEntry(sourcePrefix + "withPin", targetPrefix + "withPin", target);
    moveEntry(sourcePrefix + "haloPinEnabled", targetPrefix + "haloPinEnabled", target);
    moveEntry(sourcePrefix + "expressions", targetPrefix + "expressions", target);

    return target;
  }

  /**
   * Does nothing when the source key is absent, so the delegate falls back to the style's current
   * value; otherwise the value replaces any existing one under aTo and the source key is removed.
   */
  private void moveEntry(String aFrom, String aTo, ALcyProperties aProperties) {
    if (aProperties.containsKey(aFrom)) {
      aProperties.put(aTo, aProperties.get(aFrom, null));
      aProperties.remove(aFrom);
    }
  }

  /**
   * Moves a whole group of keys, used for the font so every key under aFrom that FontProperties
   * may read is carried over to aTo.
   */
  private void moveEntriesWithPrefix(String aFrom, String aTo, ALcyProperties aProperties) {
    ALcyProperties subProperties = aProperties.subset(aFrom);
    // Each pass takes the first remaining key, copies it to aTo plus that key and removes it from
    // the subset, so the loop ends only once the subset has no keys left.
    while (!subProperties.isEmpty()) {
      String key = (String) subProperties.keys().next();
      aProperties.put(aTo + key, subProperties.get(key, null));
      subProperties.remove(key);
    }
  }

  /**
   * Must be set before load to take effect; passing null turns primary remapping off again.
   */
  public void setPrimaryPrefix(String aPrimaryPrefix) {
    this.primaryPrefix = aPrimaryPrefix;
  }

  public void setSecondaryPrefix(String aSecondaryPrefix) {
    this.secondaryPrefix = aSecondaryPrefix;
  }
}
