/*
 * Saves a text shape's location, text, alignments and size in a state map, and restores them onto
 * a B shape. Besides the raw character height, width and rotation, storing also writes two helper
 * points placed at those sizes along the rotation direction. On restore, when the saved reference
 * differs from the target model's, size and rotation are worked out again from those points read
 * back in the new reference. Otherwise the raw values are used. Text and alignments are restored
 * the same way in both cases.
 */
package com.luciad.internal.lucy.addons.drawing.codec;

import com.luciad.internal.lucy.addons.drawing.state.ShapeCodec;
import com.luciad.internal.samples.common.m.e;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.O;
import com.luciad.shape.shape2D.B;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

public class LabelCodec extends ShapeCodec {

  /**
   * Used bare for the location keys and with suffixes such as "heightPoint" and "text" for the
   * others.
   */
  protected final String prefix;

  public LabelCodec(String aPrefix) {
    prefix = aPrefix;
  }

  @Override
  public boolean canStore(ILcdShape aShape) {
    return aShape instanceof O;
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {
    return aShape instanceof B;
  }

  @Override
  public void storeState(ILcdShape aShape, com.luciad.model.ILcdModel aModel, Map aStateMap) throws IllegalArgumentException {
    aStateMap.put(prefix + "sourceModelReference", aModel.getModelReference());

    O lLabel = (O) aShape;
    // The location is written under the bare prefix, so the suffixed keys below must not clash
    // with the keys e.a writes for it.
    e.a(aModel.getModelReference(), lLabel.getLocation(), aStateMap, prefix);

    // Only a geo reference is accepted; for any other reference the exception comes after
    // sourceModelReference and the location are already in the map.
    if (aModel.getModelReference() instanceof ILcdGeoReference) {
      ILcd2DEditablePoint lHeightPoint = aModel.getModelReference().makeModelPoint().cloneAs2DEditablePoint();
      // The height point sits cPg() away from the location in the direction of getRotAngle()
      // degrees, turned into radians by PI/180; e.g. location (10, 20), cPg() 2 and angle 90 give
      // (10 + 2·cos 90°, 20 + 2·sin 90°) ≈ (10, 22).
      lHeightPoint.move2D( lLabel.getLocation().getX() + lLabel.cPg() * Math.cos((Math.PI / 180) * lLabel.getRotAngle()),
                   lLabel.getLocation().getY() + lLabel.cPg() * Math.sin((Math.PI / 180) * lLabel.getRotAngle()));

      e.a(aModel.getModelReference(), lHeightPoint, aStateMap, prefix + "heightPoint");

      ILcd2DEditablePoint lWidthPoint = aModel.getModelReference().makeModelPoint().cloneAs2DEditablePoint();
      // Same direction as the height point but at distance cPh(), so both points lie on one ray
      // from the location.
      lWidthPoint.move2D(lLabel.getLocation().getX() + lLabel.cPh() * Math.cos((Math.PI / 180) * lLabel.getRotAngle()),
                 lLabel.getLocation().getY() + lLabel.cPh() * Math.sin((Math.PI / 180) * lLabel.getRotAngle()));

      e.a(aModel.getModelReference(), lWidthPoint, aStateMap, prefix + "widthPoint");
    } else {
      throw new IllegalArgumentException("Unknown model reference");
    }

    // The raw values are stored as well, for a restore into the same reference.
    aStateMap.put(prefix + "characterHeight", Double.valueOf(lLabel.cPg()));
    aStateMap.put(prefix + "characterWidth", Double.valueOf(lLabel.cPh() ));
    aStateMap.put(prefix + "rotationAngle", Double.valueOf(lLabel.getRotAngle()));
    aStateMap.put(prefix + "horizontalAlignment", Integer.valueOf(lLabel.cPi()));
    aStateMap.put(prefix + "verticalAlignment", Integer.valueOf(lLabel.cPl()));
    aStateMap.put(prefix + "text", lLabel.cPj());
  }

  @Override
  public void restoreState(ILcdShape aShape, com.luciad.model.ILcdModel aModel, Map aStateMap) throws IllegalArgumentException, TLcdOutOfBoundsException {
    ILcdModelReference oldRef = (ILcdModelReference) aStateMap.get(prefix + "sourceModelReference");

    // Read from the bare-prefix keys that storeState used for the location.
    ILcdPoint lLocation = e.a(aStateMap, prefix, oldRef, aModel.getModelReference());
    B lLabel = (B) aShape;
    if (lLocation != null) {
      lLabel.move2D(lLocation);
    }

    // Reached only when a saved reference exists and differs from the target; a null or equal
    // reference takes the raw-value branch below.
    if (oldRef != null && !oldRef.equals(aModel.getModelReference())) {
      ILcdPoint heightPoint = e.a(aStateMap, prefix + "heightPoint", oldRef, aModel.getModelReference());
      ILcdPoint widthPoint = e.a(aStateMap, prefix + "widthPoint", oldRef, aModel.getModelReference());
      // If either helper point comes back null, height, width and rotation are all left unchanged.
      if (heightPoint != null && widthPoint != null) {
        if (aModel.getModelReference() instanceof ILcdGeoReference) {

          // Height comes from the label's current location and heightPoint, width from that
          // location and widthPoint, so the location must be restored first.
          double characterHeight = com.luciad.c.a.d.D(lLabel.getLocation(), heightPoint);
          double characterWidth = com.luciad.c.a.d.D(lLabel.getLocation(), widthPoint);
          lLabel.pE(characterHeight);
          lLabel.pD(characterWidth);

          final double rotationAngle = com.luciad.c.a.d.o(lLabel.getLocation(), widthPoint);
          // radians to degrees
          double rotationAngleInDegrees = rotationAngle * 57.29577951308232;
          // The stored angle is 90 minus the degrees; e.g. a rotationAngle of π/6 radians gives 30
          // degrees and a stored angle of 60.
          lLabel.setRotAngle(90.0 - rotationAngleInDegrees);

        } else {
          throw new IllegalArgumentException("Unknown model reference");
        }
      }
    } else {
      // Same-reference path: the saved numbers are applied as they are, each only when present.
      Double characterHeight = (Double) aStateMap.get(prefix + "characterHeight");
      if (characterHeight != null) {
        lLabel.pE(characterHeight);
      }
      Double characterWidth = (Double) aStateMap.get(prefix + "characterWidth");
      if (characterWidth != null) {
        lLabel.pD(characterWidth);
      }

      Double rotationAngle = (Double) aStateMap.get(prefix + "rotationAngle");
      if (rotationAngle != null) {
        lLabel.setRotAngle(rotationAngle);
      }
    }

    // Alignments and text are applied in both branches, each only when its key is present.
    Integer horizontalAlignment = (Integer) aStateMap.get(prefix + "horizontalAlignment");
    if (horizontalAlignment != null) {
      lLabel.LF(horizontalAlignment);
    }

    Integer verticalAlignment = (Integer) aStateMap.get(prefix + "verticalAlignment");
    if (verticalAlignment != null) {
      lLabel.abc(verticalAlignment);
    }

    String text = (String) aStateMap.get(prefix + "text");
    if (text != null) {
      lLabel.Zm(text);
    }
  }

  private double complementAngle(double aAngleDegrees) {
    return 90.0 - aAngleDegrees;
  }

}
