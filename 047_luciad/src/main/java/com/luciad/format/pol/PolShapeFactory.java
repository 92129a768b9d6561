/*
 * Builds POL entries from parsed attributes and a point sequence, either as a PolShape or as a
 * DefaultPolEntry. Both are filled through the same populate routine, so the two kinds carry
 * identical attribute values. Both factories return Object, so callers cast to the type they
 * expect.
 */
package com.luciad.format.pol;

import com.luciad.shape.shape2D.MutablePointSequence2D;

/**
 * Factory class of a shape in pol file.
 */
public class PolShapeFactory {

  public static Object createShape(String aName,
                                   String aType,
                                   boolean aColorSet,
                                   int aColorIndex,
                                   String aUnit,
                                   double aMinAltitude,
                                   double aMaxAltitude,
                                   MutablePointSequence2D aPointSequence) {

    // A PolShape's altitude scale calls equals on the unit, so aUnit should not be null here.
    PolShape shape = new PolShape(aPointSequence);
    populate(shape, aName, aType, aColorSet, aColorIndex, aUnit, aMinAltitude, aMaxAltitude);
    return shape;
  }

  public static Object createDataObject(String aName,
                                        String aType,
                                        boolean aColorSet,
                                        int aColorIndex,
                                        String aUnit,
                                        double aMinAltitude,
                                        double aMaxAltitude,
                                        MutablePointSequence2D aPointSequence) {

    // This builds a DefaultPolEntry from the same arguments instead of a PolShape, with the same
    // attributes set by populate.
    DefaultPolEntry feature = new DefaultPolEntry(aPointSequence);
    populate(feature, aName, aType, aColorSet, aColorIndex, aUnit, aMinAltitude, aMaxAltitude);
    return feature;
  }


  private static void populate(MutablePolEntry aPolEntry,
                               String aName,
                               String aType,
                               boolean aColorSet,
                               int aColorIndex,
                               String aUnit,
                               double aMinAltitude,
                               double aMaxAltitude) {

    // The color flag and the index are set separately because setColorIndex alone does not mark
    // the color as explicit. PolPainter uses the flag to ignore the type table.
    aPolEntry.setName(aName);
    aPolEntry.setType(aType);
    aPolEntry.setColorSet(aColorSet);
    aPolEntry.setColorIndex(aColorIndex);
    aPolEntry.setUnit(aUnit);
    aPolEntry.setMinAltitude(aMinAltitude);
    aPolEntry.setMaxAltitude(aMaxAltitude);
  }
}
