/*
 * Supplies the center of an ArcBand2D to an edit handle, reading it from the shape anew on each
 * getPoint call.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.PointSupplier;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ArcBand2D;

class CenterPointSupplier2 extends PointSupplier {

  final CircleEditor3 editor;
  final ArcBand2D circle;

  CenterPointSupplier2(CircleEditor3 editor, ArcBand2D circle) {
    this.editor = editor;
    this.circle = circle;
  }

  protected ILcdPoint getPoint() {
    return circle.getCenter();
  }
}
