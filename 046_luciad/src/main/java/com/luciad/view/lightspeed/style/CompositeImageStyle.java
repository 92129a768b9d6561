package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A style made up of a list of {@link StyleIcon layers}.
 *
 * @see CompositeImageStyleBuilder
 */

public class CompositeImageStyle extends ALspStyle implements ILspWorldElevationStyle {

  /**
   * Package-visible so the builder's copyFrom can read it. Each style holds its own list.
   */
  List<StyleIcon> layers;

  /**
   * Create a builder for constructing a {@link CompositeImageStyle composite image style}.
   * <p>
   * A composite style is constructed by adding elements such as swatches, images, icons,
   * text, shapes and spacers. The elements are kept in the order they were added to the builder.
   *
   * @return a new builder for this style type
   */

  public static CompositeImageStyleBuilder<?> createBuilder() {
    return new CompositeImageStyleBuilder<>();
  }

  /**
   * Creates a builder initialized with this style's configuration.
   */
  public CompositeImageStyleBuilder<?> toBuilder() {
    return CompositeImageStyle.createBuilder().copyFrom(this);
  }

  public CompositeImageStyle(CompositeImageStyleBuilder aBuilder) {
    super(aBuilder.zOrder);
    // Copied so that later additions to the builder do not change an already built style.
    layers = new ArrayList<>(aBuilder.layers);
  }

  /**
   * The {@link StyleIcon composite layers}.
   *
   * @return the {@link StyleIcon layers} making up
   * the style.
   */
  public List<StyleIcon> getLayers() {
    // A read-only view. Changes to the layers are possible only within the package.
    return Collections.unmodifiableList(layers);
  }

  /**
   * A composite image style is never transparent.
   *
   * @return false
   */
  @Override
  public boolean isTransparent() {
    return false;
  }

  /**
   * Always ON_TERRAIN, because the builder offers no elevation setting.
   */
  @Override
  public ElevationMode getElevationMode() {
    return ElevationMode.ON_TERRAIN;
  }

  @Override
  public boolean equals(Object aObject) {
    if (!(aObject instanceof CompositeImageStyle)) {
      return false;
    }

    CompositeImageStyle other = (CompositeImageStyle) aObject;

    // Layers must match pairwise in order. Z-order is not part of the comparison.
    if (other.layers.size() != layers.size()) {
      return false;
    }
    for (int i = 0; i < layers.size(); ++i) {
      if (!layers.get(i).equals(other.layers.get(i))) {
        return false;
      }
    }

    return true;
  }

  @Override
  public int hashCode() {
    return layers.hashCode();
  }

  @Override
  public ALspStyle.Builder asBuilder() {
    return toBuilder();
  }
}
