package com.luciad.util.measure;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.iso19103.TLcdISO19103Measure;

/**
 * <p>
 *   Provides access to measurements at a particular point on the map.
 * </p>
 * <p>
 *   The measures of an <code>ALcdMeasureProvider</code> can be retrieved
 *   with the {@link #retrieveMeasuresAt(com.luciad.shape.ILcdPoint, com.luciad.model.ILcdModelReference, com.luciad.util.measure.ALcdMeasureProvider.Parameters) retrieveMeasuresAt} method.
 * </p>
 */
public abstract class ALcdMeasureProvider {

  /**
   * Returns the measures at the given point.
   *
   * @param aPoint a point
   * @param aModelReference the model reference of the given point
   * @param aParameters parameters for this retrieval
   * @return the measures at the given point
   */
  public abstract TLcdISO19103Measure[] retrieveMeasuresAt( ILcdPoint aPoint, ILcdModelReference aModelReference, Parameters aParameters );

  /**
   * Parameters class to be used for {@link #retrieveMeasuresAt(com.luciad.shape.ILcdPoint, com.luciad.model.ILcdModelReference, com.luciad.util.measure.ALcdMeasureProvider.Parameters aParameters)}.
   */
  public static final class Parameters {
    private final double sampleDensity;
    private final ELcdInterpolationType interpolationType;

    /**
     * The builder's fields are copied once here, so changing the builder afterwards does not
     * affect a Parameters already built.
     */
    private Parameters( Builder aBuilder ) {
      sampleDensity = aBuilder.sampleDensity;
      interpolationType = aBuilder.interpolationType;
    }

    /**
     * Returns the sample density to be used to retrieve measures at a point.
     * The default is <code>Double.NaN</code>.
     * @return the sample density to be used for retrieving the measures at a point
     */
    public double getSampleDensity() {
      return sampleDensity;
    }

    /**
     * The interpolation type to be used for the retrieval of measures. The default is
     * {@link com.luciad.util.ELcdInterpolationType#NONE}.
     * @return the interpolation type to be used for retrieving the measures at a given point
     */
    public ELcdInterpolationType getInterpolationType() {
      return interpolationType;
    }

    public static Builder newBuilder() {
      return new Builder();
    }

    /**
     * Returns a new builder preloaded with this instance's values, so one field can be changed
     * without altering this immutable object.
     */
    public Builder asBuilder() {
      Builder builder = Parameters.newBuilder();
      return builder.all( this );
    }

    public static class Builder {
      /**
       * NaN marks an unset sample density; callers check it with Double.isNaN, since NaN never
       * equals itself.
       */
      private double sampleDensity = Double.NaN;
      private ELcdInterpolationType interpolationType = ELcdInterpolationType.NONE;

      public Builder sampleDensity( double aSampleDensity ) {
        this.sampleDensity = aSampleDensity;
        return this;
      }

      public Builder interpolationType( ELcdInterpolationType aInterpolationType ) {
        this.interpolationType = aInterpolationType;
        return this;
      }

      /**
       * Overwrites both fields, so any value set on the builder before this call is lost.
       */
      public Builder all( Parameters aParameters ) {
        this.sampleDensity = aParameters.sampleDensity;
        this.interpolationType = aParameters.interpolationType;
        return this;
      }

      public Parameters build() {
        return new Parameters( this );
      }
    }
  }
}
