/*
 * Maps the full pixel area of a GXY view back to world bounds and then to geodetic model bounds.
 * It stores those lon-lat bounds, together with the view's width and height, in the shared KML
 * parameters object.
 */
package com.luciad.format.kml22.view.gxy;

import com.luciad.format.kml22.model.TLcdKML22Parameters;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Rectangle;

/**
 * Keeps KML view parameters up to date with a GXY view: its longitude-latitude bounds and size.
 */
public class TLcdKML22GXYViewParametersUpdater {

  private final TLcdKML22Parameters fParameters;

  public TLcdKML22GXYViewParametersUpdater(TLcdKML22Parameters aParameters) {
    fParameters = aParameters;
  }

  /**
   * Sets the bounds and size of the view on the parameters; a view whose area lies outside the
   * earth leaves them as they are.
   */
  public void updateParameters(ILcdGXYView aGXYView) {
    TLcdXYBounds world = new TLcdXYBounds();
    aGXYView.getGXYViewXYWorldTransformation().viewAWTBounds2worldSFCT(new Rectangle(0, 0, aGXYView.getWidth(), aGXYView.getHeight()), world);
    TLcdXYZBounds model = new TLcdXYZBounds();
    try {
      new TLcdDefaultModelXYWorldTransformation(new TLcdGeodeticReference(), aGXYView.getXYWorldReference()).worldBounds2modelSFCT(world, model);
    } catch (TLcdOutOfBoundsException e) {
      // When the view's world area cannot be mapped to geodetic coordinates, the parameters keep
      // their previous bounds and size instead of being set partly.
      return;
    }
    // Width and height are in pixels, the same values that framed the rectangle above.
    fParameters.setView(new TLcdLonLatBounds(model), aGXYView.getWidth(), aGXYView.getHeight());
  }
}
