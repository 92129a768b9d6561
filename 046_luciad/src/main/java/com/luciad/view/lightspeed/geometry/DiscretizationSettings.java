package com.luciad.view.lightspeed.geometry;

import com.luciad.format.object3d.GeometryType;
import com.luciad.internal.lightspeed.shapes.discretization.DiscretizationAccessor;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * Captures the settings which affect the discretization process.
 * </p>
 *
 */
public class DiscretizationSettings {
  static {
    // Runs when the class is initialized and registers the accessor through which other packages
    // read and set the package-private closed flag and detail level.
    DiscretizationAccessor.setAccessor(new RenderOptionsAccessor());
  }

  private final Collection<DiscretizationFlag> parts;
  private final double minScale;
  private final double maxScale;
  private final List<ALspStyle> styles;
  private final Set<GeometryType> objectTypes;
  private final boolean closed;
  private final int segmentCount;
  final int detailLevel;
  private final ILcdModelXYZWorldTransformation transformation;

  protected DiscretizationSettings(RenderOptionsBuilder builder) {
    // This is a read-only view of the builder's set, not a copy, so later changes made through the
    // same builder show up here.
    this.parts = Collections.unmodifiableCollection(builder.parts);
    this.minScale = builder.minScale;
    this.maxScale = builder.maxScale;
    this.detailLevel = builder.detailLevel;
    // Styles and object types are shared with the builder by reference, and null means unset.
    this.styles = builder.styles;
    this.objectTypes = builder.objectTypes;
    this.transformation = builder.transformation;
    this.closed = builder.closed;
    this.segmentCount = builder.segmentCount;
  }

  public Collection<DiscretizationFlag> getParts() {
    return parts;
  }

  public ILcdModelXYZWorldTransformation getTransformation() {
    return transformation;
  }

  public double getMinScale() {
    return minScale;
  }

  public double getMaxScale() {
    return maxScale;
  }

  /**
   * @return the geometry types to restrict discretization to. May be <code>null</code> when no filtering should be done.
   */
  public Set<GeometryType> getObjectTypes() {
    return objectTypes;
  }

  /**
   * @return a list of styles that should be applied. May be <code>null</code> when no styles are set.
   */
  public List<ALspStyle> getStyles() {
    return styles;
  }

  public int getSegmentCount() {
    return segmentCount;
  }

  final boolean isClosed() {
    return closed;
  }

  final int getDetailLevel() {
    return detailLevel;
  }
}
