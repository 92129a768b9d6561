/*
 * Acts as a FeatureIdSource whose data access always fails with UnsupportedOperationException, and
 * the message tells the caller to take the provider from the mesh instead. It is a singleton,
 * reachable through INSTANCE or getInstance. Only usesDefaultValues returns normally, and it
 * returns true.
 */
package com.luciad.format.tiled3d.ogc3dtiles;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.internal.format.gltf.GltfPrimitiveShape;
import com.luciad.internal.format.tiled3d.ogc3dtiles.FeatureIdSource;

import java.util.Set;

class UnsupportedFeatureInfoProvider implements FeatureIdSource {
  public static UnsupportedFeatureInfoProvider INSTANCE = new UnsupportedFeatureInfoProvider();

  public static UnsupportedFeatureInfoProvider getInstance() {
    return INSTANCE;
  }

  private UnsupportedFeatureInfoProvider() {
  }

  public Integer getPropertyValue(GltfPrimitiveShape shape, int preferredStreamIx) {
    throw new UnsupportedOperationException("Not implemented, get the featureInfoProvider from the mesh");
  }

  @Override
  public TLcdDataModel getDataModel() {
    throw new UnsupportedOperationException("Not implemented, get the featureInfoProvider from the mesh");
  }

  @Override
  public Set<TLcdDataType> getDataTypes() {
    throw new UnsupportedOperationException("Not implemented, get the featureInfoProvider from the mesh");
  }

  public ILcdDataObject getDataObject(Integer value) {
    throw new UnsupportedOperationException("Not implemented, get the featureInfoProvider from the mesh");
  }

  @Override
  public boolean usesDefaultValues() {
    // This is the one method that answers normally, so code that only asks about default values
    // works with this instance.
    return true;
  }

  @Override
  public ILcdDataObject toDataObject(Object value) {
    // The cast to Integer runs first, so a value that is not an Integer gives a
    // ClassCastException, not the UnsupportedOperationException.
    return getDataObject((Integer) value);
  }

  @Override
  public Object getPropertyValue(ILcd3DMesh mesh, int preferredStreamIx) {
    // Likewise, a mesh that is not a GltfPrimitiveShape fails on the cast before the throwing
    // overload is reached.
    return getPropertyValue((GltfPrimitiveShape) mesh, preferredStreamIx);
  }
}
