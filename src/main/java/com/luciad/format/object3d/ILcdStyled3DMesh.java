/*
 * Extends a mesh so that each primitive index can report its own style.
 */
package com.luciad.format.object3d;

public interface ILcdStyled3DMesh extends ILcd3DMesh {
  ILcd3DMeshStyle getStyleForPrimitive(int primitiveIndex);
}
