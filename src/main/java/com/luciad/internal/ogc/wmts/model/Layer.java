package com.luciad.internal.ogc.wmts.model;

import com.luciad.ogc.common.model.CodeType;
import com.luciad.shape.ILcdBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of the contents of a WMTS capabilities document: its styles, image formats, feature
 * info formats, dimensions, the tile matrix sets it links to and its REST resource URL templates.
 */
public class Layer {

  private CodeType identifier;
  private String title;
  private String abstractText;
  private ILcdBounds wgs84BoundingBox;
  private final List<Style> styles = new ArrayList<>();
  private final List<String> formats = new ArrayList<>();
  private final List<String> infoFormats = new ArrayList<>();
  private final List<WmtsDimension> dimensions = new ArrayList<>();
  private final List<OperationMetadata> tileMatrixSetLinks = new ArrayList<>();
  private final List<TileResource> resourceUrls = new ArrayList<>();

  public CodeType getIdentifier() {
    return identifier;
  }

  public void setIdentifier(CodeType aIdentifier) {
    identifier = aIdentifier;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String aTitle) {
    title = aTitle;
  }

  public String getAbstract() {
    return abstractText;
  }

  public void setAbstract(String aAbstract) {
    abstractText = aAbstract;
  }

  /**
   * The lon/lat bounds of the layer, or null when the document gives none.
   */
  public ILcdBounds getWGS84BoundingBox() {
    return wgs84BoundingBox;
  }

  public void setWGS84BoundingBox(ILcdBounds aBounds) {
    wgs84BoundingBox = aBounds;
  }

  public List<Style> getStyles() {
    return styles;
  }

  public List<String> getFormats() {
    return formats;
  }

  public List<String> getInfoFormats() {
    return infoFormats;
  }

  public List<WmtsDimension> getDimensions() {
    return dimensions;
  }

  /**
   * The links to the tile matrix sets of the layer, each with the limits of its tile matrices.
   */
  public List<OperationMetadata> getTileMatrixSetLinks() {
    return tileMatrixSetLinks;
  }

  public List<TileResource> getResourceUrls() {
    return resourceUrls;
  }

  @Override
  public String toString() {
    return String.valueOf(identifier);
  }
}
