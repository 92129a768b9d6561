/*
 * Shape codec limited to ExtrudedShape that saves and restores only its minimum and maximum Z,
 * under the keys extruded.minimumZ and extruded.maximumZ of the property map. The extruded-shape
 * customizer and its wrapper share one instance, so recorded undo state covers just the Z range.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.internal.lucy.addons.drawing.codec.ShapeCodecSupport;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ExtrudedShape;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

class ExtrudedZRangeCodec extends ShapeCodecSupport {
  private final String keyPrefix = "extruded.";

  @Override
  public boolean canStore(ILcdShape shape) {
    return shape instanceof ExtrudedShape;
  }

  @Override
  public boolean canRestore(ILcdShape shape) {
    return shape instanceof ExtrudedShape;
  }

  @Override
  public void store(ILcdShape shape, ILcdModel modelContext, Map properties)
      throws IllegalArgumentException {
    ExtrudedShape extruded = (ExtrudedShape) shape;
    // The doubles are stored boxed, which is why restore reads them back as Double.
    properties.put(keyPrefix + "minimumZ",
                   extruded.getMinimumZ());
    properties.put(keyPrefix + "maximumZ",
                   extruded.getMaximumZ());
  }

  @Override
  public void restore(ILcdShape shape, ILcdModel modelContext, Map properties)
      throws IllegalArgumentException, TLcdOutOfBoundsException {
    ExtrudedShape extruded = (ExtrudedShape) shape;
    Double minZ = (Double) properties.get(keyPrefix + "minimumZ");
    // A missing key leaves that bound unchanged, so a map holding only one bound restores only
    // that one.
    if(minZ != null) {
      extruded.setMinimumZ(minZ);
    }
    Double maxZ = (Double) properties.get(keyPrefix +
                                          "maximumZ");
    if(maxZ != null) {
      extruded.setMaximumZ(maxZ);
    }
  }
}
