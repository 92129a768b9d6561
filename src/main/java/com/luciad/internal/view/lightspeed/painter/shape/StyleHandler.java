package com.luciad.internal.view.lightspeed.painter.shape;

import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.Collection;

/**
 * Handles styling and rediscretization for related styles. A set of these will be used to style a geometry.
 */
public interface StyleHandler<T extends ALspStyle, U extends ALspStyle> {

  /**
   * Change type returned when comparing styles.
   */
  enum ChangeType {
    VisualUpdateNeeded,
    FullRediscretizationNeeded,
    RemovalNeeded,
    NothingChanged;
  }

  /**
   * Compares two sets of styles for visual changes.
   *
   * @param aOldStyles old visual styles
   * @param aNewStyles new visual styles
   *
   * @return The type of changes between the new and the old styles.
   */
  ChangeType compareStyles(Collection<T> aOldStyles, Collection<T> aNewStyles);

  /**
   * Creates a StyleDescriptor for the set of styles, or null if the underlying styles cannot be applied at the moment.
   * @param aStyles Collection of styles
   * @return a style descriptor or null
   */
  StyleDescriptor createDescriptor(Collection<U> aStyles);

  /**
   * A similar handler can be used to handle these styles
   *
   * @param aHandler another StyleHandler
   *
   * @return whether or not this StyleHandler is compatible with the aHandler style handler.
   */
  boolean isCompatible(Object aHandler);

  /**
   * Filters the styles that need to be handled by this StyleHandler. See {@link StyleDescriptor#getDescriptor()} for
   * the returned styles.
   *
   * @param aStyles The styles that we want to use for painting a given geometry.
   *
   * @return the styles that need to be handled by this StyleHandler.
   */
  Collection<U> filterStyles(Collection<ALspStyle> aStyles);

  /**
   * A descriptor that is used to compare styles, and to find out if the given handler is compatible with another styleDescriptor.
   * A style descriptor can describe a collection of styles, see {@link StyleHandler#filterStyles(java.util.Collection)}.
   */
  class StyleDescriptor {

    /**
     * Whether a descriptor's geometry can be draped on terrain; UNKNOWN is the default from the
     * public constructor.
     */
    public enum ElevationInfo {
      DRAPABLE,
      NOT_DRAPABLE,
      UNKNOWN
    }

    private final int zOrder;
    private final int styleOrder;

    private final Object descriptor;

    private final ElevationInfo elevationInfo;

    public StyleDescriptor(int aZOrder, int aStyleOrder, Object aDescriptor) {
      this(aZOrder, aStyleOrder, aDescriptor, ElevationInfo.UNKNOWN);
    }

    private StyleDescriptor(int aZOrder, int aStyleOrder, Object aDescriptor, ElevationInfo aElevationInfo) {
      zOrder = aZOrder;
      styleOrder = aStyleOrder;
      descriptor = aDescriptor;
      this.elevationInfo = aElevationInfo;
    }

    public Object getDescriptor() {
      return descriptor;
    }

    public int getZOrder() {
      return zOrder;
    }

    public int getStyleOrder() {
      return styleOrder;
    }

    public boolean isDrapable() {
      return false;
    }

    /**
     * Wraps this descriptor; the result ignores elevation info and reports drapable.
     */
    public StyleDescriptor toDrapable() {
      return new DrapableDescriptor(getZOrder(), getStyleOrder(), this);
    }

    public StyleDescriptor withElevationInfo(ElevationInfo aElevationInfo) {
      return new StyleDescriptor(zOrder, styleOrder, descriptor, aElevationInfo);
    }

    /**
     * Hash and equality cover all four fields, so descriptors differing only in elevation info are
     * distinct keys.
     */
    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + (descriptor == null ? 0 : descriptor.hashCode());
      result = prime * result + (elevationInfo == null ? 0 : elevationInfo.hashCode());
      result = prime * result + styleOrder;
      result = prime * result + zOrder;
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      // Compares exact classes, so a plain descriptor never equals a drapable one with the same
      // values.
      if (getClass() != obj.getClass()) {
        return false;
      }
      StyleDescriptor other = (StyleDescriptor)obj;
      if (elevationInfo != other.elevationInfo) {
        return false;
      }
      if (styleOrder != other.styleOrder) {
        return false;
      }
      if (zOrder != other.zOrder) {
        return false;
      }
      if (descriptor == null) {
        if (other.descriptor != null) {
          return false;
        }
      } else if (!descriptor.equals(other.descriptor)) {
        return false;
      }
      return true;
    }

    public ElevationInfo getElevationInfo() {
      return elevationInfo;
    }

    @Override
    public String toString() {
      // Throws if the descriptor object is null.
      return "StyleDescriptor " + elevationInfo + ", " + descriptor.toString();
    }
  }

  /**
   * Drapable variant that takes its descriptor object and style order from the wrapped descriptor;
   * its own descriptor field is null and its elevation info is always UNKNOWN.
   */
  class DrapableDescriptor extends StyleDescriptor {

    private final StyleDescriptor delegate;

    public DrapableDescriptor(int aZOrder, int aStyleOrder, StyleDescriptor aDescriptor) {
      super(aZOrder, aStyleOrder, null);
      this.delegate = aDescriptor;
    }

    @Override
    public Object getDescriptor() {
      return delegate.getDescriptor();
    }

    @Override
    public int getStyleOrder() {
      return delegate.getStyleOrder();
    }

    @Override
    public boolean isDrapable() {
      return true;
    }

    @Override
    public StyleDescriptor withElevationInfo(ElevationInfo aElevationInfo) {
      // elevation info is not tracked for drapable descriptors
      return this;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      // The superclass check compares the stored z-order and style order and the null descriptor;
      // the wrapped descriptor is then compared in full.
      if (!super.equals(o)) return false;

      DrapableDescriptor that = (DrapableDescriptor)o;

      if (!delegate.equals(that.delegate)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = super.hashCode();
      result = 31 * result + delegate.hashCode();
      return result;
    }

    @Override
    public String toString() {
      return delegate.toString();
    }
  }
}
