/*
 * Presents a point cloud store as a vector model in a geocentric reference and builds its
 * metadata. The descriptor's source name becomes the JSON entry point, and a sibling tiles path is
 * listed as a supporting source. Disposing the model also disposes the store it was given.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.model.TLcdModelMetadata.DataCategory;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeocentricReference;

import java.util.Collections;

/**
 * {@link ILcdModel} implementation for a point cloud.
 */
class PointCloudModel extends TLcdVectorModel {

  private final PointCloudStore store;

  PointCloudModel(TLcdGeocentricReference tGeocentricReference, com.luciad.internal.format.tiled3d.pointcloudstore.PointCloudModel model,
                  PointCloudStore store) {
    super(tGeocentricReference, model);
    this.store = store;

    setModelMetadataFunction(
        modelDescriptor -> {
          String source = modelDescriptor.getModelDescriptor().getSourceName();

          // the source is the tilestore.lpc, so replace that by tiles
          String tiles = source.substring(0, source.length() - "tilestore.lpc".length()) + "tiles";
          return TLcdModelMetadata.newBuilder()
                              .fromModel(this)
                              .entryPoint(new TLcdModelMetadata.Source(source, "application/json"))
                              .supportingSources(Collections.singletonList(new TLcdModelMetadata.Source(tiles, null)))
                              .addDataCategory(DataCategory.POINT_CLOUD)
                              .build();
        });
  }

  @Override
  public void dispose() {
    super.dispose();
    store.dispose();
  }

}
