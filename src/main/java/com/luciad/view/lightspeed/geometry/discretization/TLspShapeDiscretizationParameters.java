package com.luciad.view.lightspeed.geometry.discretization;

import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.internal.lightspeed.geometry.discretization.ShapeDiscretizationDelegate;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Represents the parameters (and thus the requirements) for a discretization request.
 *
 * <p>Use <code>{@link Builder}</code> to create instances of this object.</p>
 *
 * @see ILspShapeDiscretizer
 * @see Builder
 */
public class TLspShapeDiscretizationParameters {

  private final Collection<TLspShapeDiscretizationMode> modes;
  private final double maximalEdgeLength;
  private final double maximalFillEdgeLength;
  private final List<ALspStyle> styles;
  private final Set<TLcd3DPrimitiveType> allowedPrimitives;
  private final boolean requiresFractions;
  private final ILcdModelXYZWorldTransformation modelXYZWorldTransformation;

  static {
    // Registers access to the private requiresFractions flag once, when the class loads. This lets
    // the delegate read and set it without making it part of the public API. Any code path that
    // needs the accessor must therefore load this class first.
    ShapeDiscretizationDelegate.setAccessor(new ShapeDiscretizationDelegate.Accessor() {
      @Override
      public boolean isSupported(TLspShapeDiscretizationParameters aParameters) {
        return aParameters.getRequiresFractions();
      }

      @Override
      public void configureBuilder(Builder aBuilder, boolean aRequiresFractions) {
        aBuilder.setRequiresFractions(aRequiresFractions);
      }
    });
  }

  protected TLspShapeDiscretizationParameters(Builder aBuilder) {
    // Wraps the builder's set without copying it. Reusing the same builder after build() and
    // calling modes(...) again changes the modes seen by instances built earlier.
    this.modes = Collections.unmodifiableCollection(aBuilder.modes);
    this.maximalEdgeLength = aBuilder.maximalEdgeLength;
    this.maximalFillEdgeLength = aBuilder.maximalFillEdgeLength;
    // Styles and allowedPrimitives are shared with the builder, not copied. In particular,
    // allowPrimitiveType on a reused builder adds to the set that earlier instances already
    // return.
    this.styles = aBuilder.styles;
    this.allowedPrimitives = aBuilder.allowedPrimitives;
    this.modelXYZWorldTransformation = aBuilder.modelXYZWorldTransformation;
    this.requiresFractions = aBuilder.requiresFractions;
  }

  /**
   * Return a (unmodifiable) collection with the discretization modes the discretizer should try to follow.
   * @return a (unmodifiable) collection with the discretization modes the discretizer should try to follow.
   */
  public Collection<TLspShapeDiscretizationMode> getModes() {
    return modes;
  }

  /**
   * Returns the model to world transformation if known.
   * The method will return null if this transformation is not known.
   * @return The transformation from the model coordinate system to the world coordinate system.
   */
  public ILcdModelXYZWorldTransformation getModelXYZWorldTransformation() {
    return modelXYZWorldTransformation;
  }

  /**
   * Returns the (physical) maximal length of an edge in the discretization projected on the view bounds in the <code>Z=0 SFCT</code> space.
   * The discretization should ensure that non of the edges for shapes of the specified modes are not larger than this parameter (when projected onto the view).
   * Note that this only limits the side of one edge, more edges can be used to create shapes that are larger.
   * @return The maximum side length of an edge for a discretized edge in projected SFCT coordinates space.
   */
  public double getMaximalEdgeLength() {
    return maximalEdgeLength;
  }

  /**
   * Returns the (physical) maximal length of an edge of a discretized fill.
   * @return The maximum side length of an edge for a discretized fill.
   */
  public double getMaximalFillEdgeLength() {
    return maximalFillEdgeLength;
  }

  /**
   * Returns a collection of allowed <code>TLcd3DPrimitiveType</code>, the discretization is allowed to return any, but preferably only those in this list.
   * @return A collection of allowed <code>TLcd3DPrimitiveType</code>, or null if none were added.
   */
  public Set<TLcd3DPrimitiveType> getAllowedPrimitives() {
    return allowedPrimitives;
  }

  /**
   * A collection of styles requested for this discretization.
   * If this list is null, no styles are requested.
   * @return A collection of styles requested for this discretization.
   */
  public List<ALspStyle> getStyles() {
    return styles;
  }

  /**
   * Private on purpose; it is only reachable through the accessor registered in the static block
   * and through Builder.all.
   */
  private boolean getRequiresFractions() {
    return requiresFractions;
  }

  public static class Builder {

    private final Set<TLspShapeDiscretizationMode> modes = new HashSet<TLspShapeDiscretizationMode>();
    private double maximalEdgeLength;
    private double maximalFillEdgeLength;
    private List<ALspStyle> styles;
    private Set<TLcd3DPrimitiveType> allowedPrimitives;
    private ILcdModelXYZWorldTransformation modelXYZWorldTransformation;
    private boolean requiresFractions;

    /**
     * The defaults are: INTERIOR and OUTLINE modes, an edge length of 0, and null styles,
     * transformation and allowed primitives. A null from getAllowedPrimitives therefore means that
     * no restriction was given.
     */
    public Builder() {
      modes.add(TLspShapeDiscretizationMode.INTERIOR);
      modes.add(TLspShapeDiscretizationMode.OUTLINE);
      maximalEdgeLength = 0;
      styles = null;
      modelXYZWorldTransformation = null;
      requiresFractions = false;
    }

    /**
     * Replaces the specified modes collection.
     * @param aModes A collection the discretizer should try to follow.
     * @return <code>this builder</code>
     */
    public Builder modes(Collection<TLspShapeDiscretizationMode> aModes) {
      // Clears first so the call replaces the modes rather than adding to them. If aModes is this
      // builder's own set, clear() empties it before the copy and the result is no modes.
      modes.clear();
      modes.addAll(aModes);
      // Null entries are dropped, so getModes() never contains null. Duplicates collapse because
      // this is a set.
      modes.remove(null);
      return this;
    }

    /**
     * Replaces the specified modes collection.
     * @param aModes A collection the discretizer should try to follow.
     * @return <code>this builder</code>
     */
    public Builder modes(TLspShapeDiscretizationMode... aModes) {
      modes.clear();
      // Array form of the call above. An empty varargs call leaves the builder with no modes at
      // all.
      modes.addAll(Arrays.asList(aModes));
      modes.remove(null);
      return this;
    }

    /**
     * Sets the (physical) maximal length of an edge in the discretization projected on the view bounds in the <code>Z=0 SFCT</code> space.
     * The discretization should ensure that non of the edges for shapes of the specified modes are not larger than this parameter (when projected onto the view).
     * Note that this only limits the side of one edge, more edges can be used to create shapes that are larger.
     * @param aMaxEdgeLength The maximum of all edge lengths when discretizing.
     * @return <code>this builder</code>
     *
     * @see TLspShapeDiscretizationParameters#getMaximalEdgeLength()
     * @see #maximalFillEdgeLength(double) 
     */
    public Builder maximalEdgeLength(double aMaxEdgeLength) {
      this.maximalEdgeLength = aMaxEdgeLength;
      return this;
    }

    /**
     * Limits edges of the fill only, separately from maximalEdgeLength. When never called, it is
     * 0.
     */
    public Builder maximalFillEdgeLength(double aMaxEdgeLength){
      maximalFillEdgeLength = aMaxEdgeLength;
      return this;
    }

    /**
     * Sets the list containing the styles to discretize.
     * @param aStylesList The list of styles to be discretized.
     * @return <code>this builder</code>
     */
    public Builder styles(List<ALspStyle> aStylesList) {
      this.styles = aStylesList;
      return this;
    }

    /**
     * Add a primitive to the list of primitives that should be allowed when discretizing.
     * @param aPrimitiveType The type of primitive the discretized shape is allowed to use.
     * @return <code>this builder</code>
     */
    public Builder allowPrimitiveType(TLcd3DPrimitiveType aPrimitiveType) {
      // Created lazily so that "nothing allowed was ever added" stays distinguishable as null.
      if (allowedPrimitives == null) {
        allowedPrimitives = new HashSet<TLcd3DPrimitiveType>();
      }
      allowedPrimitives.add(aPrimitiveType);
      return this;
    }

    private Builder setRequiresFractions(boolean aRequiresFractions) {
      this.requiresFractions = aRequiresFractions;
      return this;
    }

    /**
     * Configures this builder to return an instance that exactly represents <code>aParams</code>.
     * @param aParams The instance of <code>{@link TLspShapeDiscretizationParameters}</code> to represent
     * @return <code>this builder</code>
     */
    public Builder all(TLspShapeDiscretizationParameters aParams) {
      // Copies aParams into this builder. Modes and allowed primitives are copied element by
      // element; styles and the transformation are shared references.
      modes(aParams.getModes());
      maximalEdgeLength(aParams.getMaximalEdgeLength());
      maximalFillEdgeLength(aParams.getMaximalFillEdgeLength());
      styles(aParams.getStyles());
      modelXYZWorldTransformation(aParams.getModelXYZWorldTransformation());

      // Allowed primitives are added to any already present, not replaced. When aParams has none,
      // this builder's existing set stays as it is.
      Set<TLcd3DPrimitiveType> allowedPrimitives = aParams.getAllowedPrimitives();
      if (allowedPrimitives != null) {
        for (TLcd3DPrimitiveType p : allowedPrimitives) {
          allowPrimitiveType(p);
        }
      }
      // Copied as well, so a copy made with all() keeps the hidden flag.
      setRequiresFractions(aParams.getRequiresFractions());
      return this;
    }

    /**
     * Set the model (layer) to world transformation.
     * @param aTransformation A transformation from model xyz to world xyz coordinates.
     * @return <code>this builder</code>
     */
    public Builder modelXYZWorldTransformation(ILcdModelXYZWorldTransformation aTransformation) {
      modelXYZWorldTransformation = aTransformation;
      return this;
    }

    public TLspShapeDiscretizationParameters build() {
      return new TLspShapeDiscretizationParameters(this);
    }
  }
}
