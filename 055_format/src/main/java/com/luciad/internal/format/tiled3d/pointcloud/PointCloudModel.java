/*
 * Vector model over a point cloud store that disposes the store along with the model. Its metadata
 * names a JSON entry point and a sibling tiles source derived from the source name.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.internal.format.tiled3d.model.Tiled3DModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.model.DataCategory;
import com.luciad.model.MetadataSource;
import com.luciad.model.ModelMetadata;
import com.luciad.reference.TLcdGeocentricReference;

import java.util.Collections;

class PointCloudModel extends TLcdVectorModel {

  private final PointCloudStore store;

  PointCloudModel(TLcdGeocentricReference reference, Tiled3DModelDescriptor modelDescriptor, PointCloudStore store) {
    super(reference, modelDescriptor);
    this.store = store;
    setModelMetadataFunction(modelInfo -> {
      String source = modelInfo.getModelDescriptor().getSourceName();
      // The source name must end with "tilestore.lpc". For example ".../cloud/tilestore.lpc"
      // becomes ".../cloud/tiles". A name shorter than that suffix makes substring throw.
      String tileSource = source.substring(0, source.length() - "tilestore.lpc".length()) + "tiles";
      return ModelMetadata.newBuilder().fromModel(this)
          .entryPoint(new MetadataSource(source, "application/json"))
          .additionalSources(Collections.singletonList(new MetadataSource(tileSource, null)))
          .dataCategory(DataCategory.POINT_CLOUD)
          .build();
    });
  }

  @Override
  public void dispose() {
    super.dispose();

    // The store is released after the model's own disposal has run.
    store.dispose();
  }
}
