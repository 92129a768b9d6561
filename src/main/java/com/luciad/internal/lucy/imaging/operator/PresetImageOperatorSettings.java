package com.luciad.internal.lucy.imaging.operator;

import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.operator.ALcdImageOperatorChain;

import java.util.function.Predicate;

/**
 * Value object with all settings needed to identify, display and apply an image operator chain.
 */
public final class PresetImageOperatorSettings {

  /**
   * None of the constructor arguments are checked for null. Applying a preset needs a non-null
   * chain and filter.
   */
  private final ALcdImageOperatorChain operatorChain;
  private final Predicate<ALcdImage> imageFilter;

  private final String fName;
  private final String displayName;
  private final String toolTip;

  /**
   * Creates a new {@code PresetImageOperatorSettings}
   *
   * @param aImageOperatorChain the image operator chain
   * @param aImageFilter        the predicate that should succeed to ensure that this operator can be applied
   * @param aName               the name of this operator
   * @param aDisplayName        the (translated) name
   * @param aToolTip            the tooltip associated with the operator
   */
  public PresetImageOperatorSettings(ALcdImageOperatorChain aImageOperatorChain,
                                     Predicate<ALcdImage> aImageFilter,
                                     String aName,
                                     String aDisplayName,
                                     String aToolTip) {
    operatorChain = aImageOperatorChain;
    imageFilter = aImageFilter;
    fName = aName;
    displayName = aDisplayName;
    toolTip = aToolTip;
  }

  /**
   * Returns the image operator chain that is part of this settings.
   * @return the image operator chain that is part of this settings.
   */
  public ALcdImageOperatorChain getOperatorChain() {
    return operatorChain;
  }

  /**
   * Returns the predicate that should succeed to ensure that this operator can be applied.
   * @return the predicate that should succeed to ensure that this operator can be applied.
   */
  public Predicate<ALcdImage> getImageFilter() {
    return imageFilter;
  }

  /**
   * Returns the name associated with the operator.
   * @return the name associated with the operator.
   */
  public String getName() {
    return fName;
  }

  /**
   * Returns the (translated) name used in the UI.
   * @return the (translated) name used in the UI.
   */
  public String getDisplayName() {
    return displayName;
  }

  /**
   * Returns the tooltip associated with this operator.
   * @return the tooltip associated with this operator.
   */
  public String getToolTip() {
    return toolTip;
  }

  @Override
  public String toString() {
    // This returns the display name, which may be null.
    return getDisplayName();
  }

  /**
   * Two operators are considered to be equal if their {@code name} is identical.
   *
   * @param aO the reference object with which to compare.
   * @return {@code true} if the {@code aO} argument has the same name as this object;
   * {@code false} otherwise.
   */
  @Override
  public boolean equals(final Object aO) {
    if (this == aO) {
      return true;
    }
    if (aO == null || getClass() != aO.getClass()) {
      return false;
    }

    final PresetImageOperatorSettings that = (PresetImageOperatorSettings) aO;

    // Only the name is compared; chain, filter, display name and tooltip are ignored. Two null
    // names are equal.
    return fName != null ? fName.equals(that.fName) : that.fName == null;
  }

  @Override
  public int hashCode() {
    // This stays consistent with equals by hashing the name only, with 0 for a null name.
    return fName != null ? fName.hashCode() : 0;
  }
}
