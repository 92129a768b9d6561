/*
 * Selection callback for one layer's objects. The object's painter writes its view bounds into the
 * owner's shared boundsShape, which is then copied into objectBounds. When all four corners of
 * those bounds lie inside area, the owner's selection changes. The public fields are read on every
 * call and must be set beforehand. Every path returns true, including objects with no painter or
 * no bounds.
 */
package com.luciad.view.gxy.interaction;

import java.awt.Graphics;

/**
 * Used for selecting contained shapes within a GXYLayer.
 */
class ContainedSelectFilter
    implements com.luciad.util.ILcdFunction {

  ContainedSelectFilter(GXYController2 aOwner) {
    owner = aOwner;
  }

  @Override
  public boolean applyOn(Object object) throws IllegalArgumentException {
    com.luciad.view.gxy.ILcdGXYLayer theLayer = layer;
    try {
      com.luciad.view.gxy.ILcdGXYPainter p = theLayer.getGXYPainter(object);
      if (p == null) {
        return true;
      }
      p.boundsSFCT(graphics, 1, transformation, owner.boundsShape);
      // The bounding box is computed within the method above.
      // If it lies inside the selection rectangle, the object's selection is updated.
      owner.boundsShape.copyToRectangle(owner.objectBounds);
      // Rectangle.contains excludes the right and bottom edges, so bounds that reach exactly to
      // the area's far edge do not count as contained. A null area selects nothing.
      if ((area != null) &&
          (area.contains(owner.objectBounds.x, owner.objectBounds.y)) &&
          (area.contains(owner.objectBounds.x + owner.objectBounds.width, owner.objectBounds.y)) &&
          (area.contains(owner.objectBounds.x, owner.objectBounds.y + owner.objectBounds.height)) &&
          (area.contains(owner.objectBounds.x + owner.objectBounds.width, owner.objectBounds.y + owner.objectBounds.height))) {
        // With selectMode 1 while the owner is inhibited, the object's selection toggles; in every
        // other case the object is added.
        if ((selectMode == 1) && owner.inhibited) {
          if (theLayer.isSelected(object)) {
            owner.removeFromSelection(object, p, transformation);
          } else {
            owner.addToSelection(object, p, transformation);
          }
        } else {
          owner.addToSelection(object, p, transformation);
        }
      }
      return true;
    } catch (com.luciad.util.TLcdNoBoundsException aEx) {
      return true;
    }
  }

  public com.luciad.view.gxy.ILcdGXYLayer layer;
  public int selectMode;
  public Graphics graphics;
  public com.luciad.view.gxy.ILcdGXYContext transformation;
  public java.awt.Rectangle area;

  final GXYController2 owner;
}
