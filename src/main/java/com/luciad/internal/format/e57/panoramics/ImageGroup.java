/*
 * Pairs one projection type with the list of panorama images that the decoder turns into a single
 * panoramic model element; the list is kept as given.
 */
package com.luciad.internal.format.e57.panoramics;

import com.luciad.internal.format.e57.reader.ProjectionType;

import java.util.List;

class ImageGroup {
  private ProjectionType projection;
  private List<PanoramaImage> images;

  public ImageGroup(ProjectionType projection, List<PanoramaImage> images) {
    this.projection = projection;
    this.images = images;
  }

  public ProjectionType getProjection() {
    return projection;
  }

  public List<PanoramaImage> getImages() {
    return images;
  }
}
