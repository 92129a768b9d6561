package com.luciad.view.lightspeed.geometry;

import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizationParameters;
import com.luciad.format.object3d.GeometryType;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * Builder for {@link TLspShapeDiscretizationParameters} objects.
 * </p>
 *
 */
public class RenderOptionsBuilder {

  final Set<DiscretizationFlag> parts = new HashSet<DiscretizationFlag>();
  double minScale;
  /**
   * Left at 0.0 unless setMaxScale or copyFrom is called.
   */
  double maxScale;
  int detailLevel;
  List<ALspStyle> styles;
  /**
   * Stays null, meaning no type filtering, until the first addObjectType call creates the set.
   */
  Set<GeometryType> objectTypes;
  ILcdModelXYZWorldTransformation transformation;
  boolean closed;
  int segmentCount;

  public RenderOptionsBuilder() {
    // Both the interior and the outline are discretized by default.
    parts.add(DiscretizationFlag.INTERIOR);
    parts.add(DiscretizationFlag.OUTLINE);
    minScale = 0.0;
    // Defaults are detail level 9 and segment count 8, and the closed flag starts false.
    detailLevel = 9;
    styles = null;
    transformation = null;
    closed = false;
    segmentCount = 8;
  }

  public RenderOptionsBuilder withPartCollection(Collection<DiscretizationFlag> parts) {
    this.parts.clear();
    this.parts.addAll(parts);
    // A null element in the given collection is dropped rather than stored. An empty collection
    // leaves no parts at all.
    this.parts.remove(null);
    return this;
  }

  public RenderOptionsBuilder withParts(DiscretizationFlag... parts) {
    this.parts.clear();
    this.parts.addAll(Arrays.asList(parts));
    this.parts.remove(null);
    return this;
  }


  public RenderOptionsBuilder setMinScale(double minScale) {
    this.minScale = minScale;
    return this;
  }

  public RenderOptionsBuilder setMaxScale(double maxScale) {
    this.maxScale = maxScale;
    return this;
  }

  public RenderOptionsBuilder setStyles(List<ALspStyle> styles) {
    this.styles = styles;
    return this;
  }

  public RenderOptionsBuilder setSegmentCount(int count) {
    this.segmentCount = count;
    return this;
  }

  public RenderOptionsBuilder addObjectType( GeometryType objectType) {
    if (objectTypes == null) {
      objectTypes = new HashSet<GeometryType>();
    }
    objectTypes.add(objectType);
    return this;
  }

  final RenderOptionsBuilder setClosed(boolean closed) {
    this.closed = closed;
    return this;
  }

  final RenderOptionsBuilder setDetailLevel(int count) {
    this.detailLevel = count;
    return this;
  }

  public RenderOptionsBuilder copyFrom(TLspShapeDiscretizationParameters other) {
    // Parts, scales, styles and the remaining settings are replaced, but object types are added to
    // any already present rather than replacing them.
    this.withPartCollection(other.getParts());
    this.setMinScale(other.getMinScale());
    this.setMaxScale(other.getMaxScale());
    this.setDetailLevel(other.detailLevel);
    this.setStyles(other.getStyles());

    addObjectTypesFrom(other.getObjectTypes());
    this.setTransformation(other.getTransformation());
    this.setClosed(other.isClosed());
    this.setSegmentCount(other.getSegmentCount());
    return this;
  }

  private void addObjectTypesFrom(Set<GeometryType> objectTypes) {
    if (objectTypes != null) {
      for (GeometryType objectType : objectTypes) {
        addObjectType(objectType);
      }
    }
  }

  public RenderOptionsBuilder setTransformation(ILcdModelXYZWorldTransformation transformation) {
    this.transformation = transformation;
    return this;
  }

  public TLspShapeDiscretizationParameters build() {
    return new TLspShapeDiscretizationParameters(this);
  }
}
