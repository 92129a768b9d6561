package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.codec.InternalShapeCodec;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.addons.drawing.format.ShapeCodec;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdFilter;

/**
 * A filter that accepts the shapes that a shape codec can store.
 */
public class ShapeStoreFilter implements ILcdFilter {
  private final InternalShapeCodec codec;

  /**
   * Creates a filter for a shape codec.
   *
   * @param shapeCodec The shape codec to wrap; it must be the internal codec.
   *
   * @return A filter that accepts only the shapes that the codec can store.
   */
  public static ILcdFilter forCodec(ShapeCodec shapeCodec) {
    // Only the internal codec offers canStore, so any other ShapeCodec is rejected here.
    Preconditions.checkTrue(shapeCodec instanceof InternalShapeCodec, "The shape codec must be the internal codec");
    InternalShapeCodec internalCodec = (InternalShapeCodec) shapeCodec;
    return new ShapeStoreFilter(internalCodec);
  }

  private ShapeStoreFilter(InternalShapeCodec codec) {
    this.codec = codec;
  }

  @Override
  public boolean accept(Object object) {
    // Non-shape objects, including null, are rejected before canStore is called.
    return object instanceof ILcdShape && codec.canStore((ILcdShape) object);
  }
}
