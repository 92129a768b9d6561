/*
 * Describes a WMS request source as an immutable value made through the nested, mutable Builder.
 * The builder collects the server URL, the layer names with a parallel list of style names, the
 * format, the transparency flag and a styled layer descriptor. build() checks only that a URL was
 * set, then hands itself to the private constructor, which reads every field. all() loads an
 * existing data source back into a builder, so a variant can be derived and built again.
 */
package com.luciad.wms.client.model;

import com.luciad.model.ILcdDataSource;
import com.luciad.wms.sld.model.TLcdSLDStyledLayerDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The WMS client's WMS data source: a WMS
 * server URL with the named layers (and styles) to request from it, the image format and whether
 * the background is transparent, or the styled layer descriptor whose layers are requested. Built with {@link #newBuilder()}.
 */
public final class TLcdWMSDataSource implements ILcdDataSource {

  private final String uri;
  private final List<String> layers;
  private final List<String> styles;
  private final String format;
  private final Boolean transparent;
  private final TLcdSLDStyledLayerDescriptor styledLayerDescriptor;

  private TLcdWMSDataSource(Builder aBuilder) {
    uri = aBuilder.uri;
    // Copying before wrapping means that changing or reusing the builder after build() leaves this
    // instance unchanged; the getters hand out these read-only lists.
    layers = Collections.unmodifiableList(new ArrayList<>(aBuilder.layers));
    styles = Collections.unmodifiableList(new ArrayList<>(aBuilder.styles));
    format = aBuilder.format;
    transparent = aBuilder.transparent;
    styledLayerDescriptor = aBuilder.styledLayerDescriptor;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * @return the URL of the WMS server
   */
  public String getURI() {
    return uri;
  }

  /**
   * @return the names of the named layers to request, bottom to top
   */
  public List<String> getLayers() {
    return layers;
  }

  /**
   * @return the style name of each layer of {@link #getLayers()}; null for the server's default
   */
  public List<String> getStyles() {
    return styles;
  }

  /**
   * @return the image format to request, or null for the proxy's default
   */
  public String getFormat() {
    return format;
  }

  /**
   * @return whether the background must be transparent, or null for the proxy's default
   */
  public Boolean getTransparent() {
    return transparent;
  }

  /**
   * @return the styled layer descriptor whose named layers (with their user styles) are requested,
   * or null
   */
  public TLcdSLDStyledLayerDescriptor getStyledLayerDescriptor() {
    return styledLayerDescriptor;
  }

  @Override
  public String getDescription() {
    // For example, uri "srv" with layers "roads" and "rivers" gives "srv roads,rivers"; with no
    // layers only the URL is returned.
    return layers.isEmpty() ? uri : uri + " " + String.join(",", layers);
  }

  @Override
  public String toString() {
    return getDescription();
  }

  /**
   * Builds a {@link TLcdWMSDataSource}.
   */
  public static final class Builder {
    private String uri;
    private final List<String> layers = new ArrayList<>();
    private final List<String> styles = new ArrayList<>();
    private String format;
    private Boolean transparent;
    private TLcdSLDStyledLayerDescriptor styledLayerDescriptor;

    private Builder() {
    }

    /**
     * Copies everything from the given data source.
     */
    public Builder all(TLcdWMSDataSource aDataSource) {
      uri = aDataSource.uri;
      // Clearing first makes all() replace the builder's layers and styles instead of appending to
      // them, so both lists keep the same length.
      layers.clear();
      layers.addAll(aDataSource.layers);
      styles.clear();
      styles.addAll(aDataSource.styles);
      format = aDataSource.format;
      transparent = aDataSource.transparent;
      styledLayerDescriptor = aDataSource.styledLayerDescriptor;
      return this;
    }

    public Builder uri(String aURI) {
      uri = aURI;
      return this;
    }

    /**
     * Adds a named layer, requested in the server's default style.
     */
    public Builder addLayer(String aLayerName) {
      return addLayer(aLayerName, null);
    }

    public Builder addLayer(String aLayerName, String aStyleName) {
      // Layers and styles are always appended together, so the style of layer i sits at index i of
      // the styles list; a null style stands for the server default.
      layers.add(aLayerName);
      styles.add(aStyleName);
      return this;
    }

    public Builder format(String aFormat) {
      format = aFormat;
      return this;
    }

    public Builder transparent(boolean aTransparent) {
      // Autoboxed into the Boolean field; once this is called, the value only returns to null
      // through all().
      transparent = aTransparent;
      return this;
    }

    public Builder styledLayerDescriptor(TLcdSLDStyledLayerDescriptor aStyledLayerDescriptor) {
      styledLayerDescriptor = aStyledLayerDescriptor;
      return this;
    }

    public TLcdWMSDataSource build() {
      // Only the URL is required; a data source with no layers and no descriptor still builds.
      if (uri == null) {
        throw new IllegalStateException("A WMS data source needs the URL of the server");
      }
      return new TLcdWMSDataSource(this);
    }
  }
}
