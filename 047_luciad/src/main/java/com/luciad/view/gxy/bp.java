package com.luciad.view.gxy;

/**
 * Default painter provider which throws an exception on any request.  It is
 * intended to be replaced with an actual ILcdGXYPainterProvider.
 */
class bp implements J, Cloneable {

  @Override
  public Object clone() {
    try {
      // Cannot throw here because the class implements Cloneable, and it has no fields to copy.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // will never occur
      throw new InternalError("Clone not supported for class " + getClass().getName());
    }
  }

  @Override
  public I getGXYPainter(Object aObject) {
    // Always throws, so any layer still using this provider fails on its first painter lookup.
    throw new UnsupportedOperationException("Please set an (other) ILcdGXYPainterProvider when using a non-empty ILcdModel on a TLcdGXYLayerTreeNode");
  }

}
