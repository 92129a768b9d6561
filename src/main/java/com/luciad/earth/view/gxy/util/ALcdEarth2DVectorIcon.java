package com.luciad.earth.view.gxy.util;

import com.luciad.internal.format.raster.ALin2DVectorIcon;

/**
 * <p>An abstract {@link com.luciad.format.raster.ILcdParameterizedIcon} sub-class for Earth data.</p>
 *
 * <p>This {@link com.luciad.format.raster.ILcdParameterizedIcon} 
 * is compatible with 2D vectors. The parameter type value is the {@link ALcdEarth2DVectorIcon.Parameterization} type.</p>
 */
public abstract class ALcdEarth2DVectorIcon extends ALcdEarthParameterizedIcon {

  // Internal parameterization representation
  private Parameterization fParameterization;

  /**
   * Creates a new raster icon
   * @param aParameterization parameter interpretation
   */
  protected ALcdEarth2DVectorIcon(Parameterization aParameterization) {
    // No null check is made here; a null parameterization fails only later, in getAngle or
    // getStrength.
    fParameterization = aParameterization;
  }

  /**
   * Returns the parameter interpretation for this icon
   *
   * @return parameterization
   */
  public Parameterization getParameterization() {
    return fParameterization;
  }

  /**
   * Sets the vector parameterization for this icon.
   *
   * @param aParameterization the parameterization
   */
  public void setParameterization(Parameterization aParameterization) {
    // Only this stored value changes; the wrapped icons in subclasses keep the delegate chosen in
    // their constructors.
    fParameterization = aParameterization;
  }

  /**
   * Returns the angle based on the stored parameterization value.
   *
   * @param aParameters the parameters
   * @return the angle
   */
  protected double getAngle(double[] aParameters) {
    // The interpretation of aParameters, either one angle or two components, depends on the
    // parameterization's delegate.
    return ALin2DVectorIcon.getAngleInternal(aParameters, fParameterization.getDelegate());
  }


  /**
   * Returns the strength based on the stored parameterization value.
   *
   * @param aParameters the parameters
   * @return the strength
   */
  protected double getStrength(double[] aParameters) {
    return ALin2DVectorIcon.getStrengthInternal(aParameters, fParameterization.getDelegate());
  }

  /**
   * Determines how the vectors sent into the icon are interpreted.
   */
  public enum Parameterization {
    /**
     * Each constant maps one-to-one onto the internal parameterization, which does the actual
     * interpretation.
     */
    STRENGTH_2D(ALin2DVectorIcon.Parameterization.STRENGTH_2D),
    ANGLE_AND_STRENGTH(ALin2DVectorIcon.Parameterization.ANGLE_AND_STRENGTH),
    ANGLE(ALin2DVectorIcon.Parameterization.ANGLE);

    private ALin2DVectorIcon.Parameterization fDelegate;

    Parameterization(ALin2DVectorIcon.Parameterization aDelegate) {
      fDelegate = aDelegate;
    }

    /**
     * Package-private, so only the icons in this package can reach the internal delegate.
     */
    ALin2DVectorIcon.Parameterization getDelegate() {
      return fDelegate;
    }
  }

}
