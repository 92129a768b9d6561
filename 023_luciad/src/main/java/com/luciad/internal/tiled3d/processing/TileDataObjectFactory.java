/*
 * Turns mesh keys into data objects of the default mesh type, numbering each key by its position
 * in the collection given at construction. An optional object transformer is applied to both the
 * reported type and every created object.
 */
package com.luciad.internal.tiled3d.processing;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.tiled3d.ogc3dtiles.DataObjectFactory;
import com.luciad.internal.mesh.model.MeshKey;
import com.luciad.internal.mesh.model.TileMesh;
import com.luciad.tiled3d.processor.DefaultMeshDataModel;
import com.luciad.tiled3d.processor.ObjectTransformer;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class TileDataObjectFactory implements DataObjectFactory<TileMesh, MeshKey> {

  private final Map<MeshKey, Integer> indexByTile;
  private final ObjectTransformer objectTransformer;

  /**
   * Creates a new TileDataObjectFactory.
   *
   * @param tiles the mesh keys, each of which gets its position in this collection as object id.
   * @param objectTransformer object transformer used to update the data object of each mesh (optional)
   */
  public TileDataObjectFactory(Collection<MeshKey> tiles, ObjectTransformer objectTransformer) {
    indexByTile = buildTileIndex(tiles);
    this.objectTransformer = objectTransformer;
  }

  /**
   * Positions follow the collection's iteration order; a duplicate key is overwritten, so for [a,
   * b, a] the map holds a→2 and b→1.
   */
  private static Map<MeshKey, Integer> buildTileIndex(Collection<MeshKey> tiles) {
    Map<MeshKey, Integer> trait = new HashMap<>();
    int index = 0;
    for (MeshKey t : tiles) {
      trait.put(t, index);
      index++;
    }
    return trait;
  }

  @Override
  public MeshKey getFaceKey(TileMesh mesh, int triangleIndex) {
    // A mesh without data has no faces to look up, so null is returned instead.
    if (mesh.hasData()) {
      return mesh.getFace(triangleIndex);
    } else {
      return null;
    }
  }

  @Override
  public TLcdDataModel getDataModel() {
    TLcdDataModel dataModel = DefaultMeshDataModel.getModel();
    // Without a transformer the default model is used; otherwise the model comes from the
    // transformed type, which keeps it consistent with getDataTypes.
    return objectTransformer == null ? dataModel : objectTransformer.transformDataType(DefaultMeshDataModel.getDataType()).getDataModel();
  }

  @Override
  public Set<TLcdDataType> getDataTypes() {
    return Collections.singleton(objectTransformer == null ? DefaultMeshDataModel.getDataType() : objectTransformer.transformDataType(DefaultMeshDataModel.getDataType()));
  }

  @Override
  public ILcdDataObject createDataObject(MeshKey feature) {
    // The object is always built on the untransformed default type; the transformer, if any, is
    // applied last.
    TLcdDataObject dataObject = new TLcdDataObject(DefaultMeshDataModel.getDataType());

    // ObjectId is -1 for a key not in the index; a null feature or null key yields an empty name,
    // and a null feature an empty source path.
    dataObject.setValue(DefaultMeshDataModel.OBJECT_ID, indexByTile.getOrDefault(feature, -1));
    dataObject.setValue(DefaultMeshDataModel.OBJECT_NAME,feature == null ? "" : feature.getKey() == null ? "" : feature.getKey());
    dataObject.setValue(DefaultMeshDataModel.SOURCE_PATH,feature == null ? "" : feature.getValue());

    return objectTransformer == null ? dataObject : objectTransformer.transformDataObject(dataObject);
  }
}
