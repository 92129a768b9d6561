package com.luciad.internal.bim.partition2;

import com.luciad.shape.ILcdPoint;

import java.util.function.BiFunction;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;

import org.hiranabe.vecmath.Point3i;

/**
 * Each constant pairs the Point3i component, the Bounds getter and the step of one axis.
 * sampleAlongAxis relies on all three naming the same axis.
 */
public enum Axis implements ToDoubleFunction {
  X (p -> p.x, ILcdPoint::getX, (p, i) -> new Point3i(p.x + i, p.y, p.z)),
  Y (p -> p.y, ILcdPoint::getY, (p, i) -> new Point3i(p.x, p.y + i, p.z)),
  Z (p -> p.z, ILcdPoint::getZ, (p, i) -> new Point3i(p.x, p.y, p.z + i));


  //House a function we can use get the 'principal' index on the right axis
  final ToIntFunction<Point3i> indexFunction;
  //House a function we can use sample the corner value
  final ToDoubleFunction<ILcdPoint> valueFunction;
  //House a function we can use to oscillate along our principal axis
  final BiFunction<Point3i, Integer, Point3i> stepFunction;


  Axis(ToIntFunction<Point3i> aIndexFunction,
       ToDoubleFunction<ILcdPoint> aValuFunction,
       BiFunction<Point3i, Integer, Point3i> aStepFunction) {
    indexFunction = aIndexFunction;
    valueFunction = aValuFunction;
    stepFunction = aStepFunction;
  }

  public double coordinateOf(ILcdPoint aBounds)
  {
    return valueFunction.applyAsDouble(aBounds);
  }

  @Override
  public double applyAsDouble(Object value) {
    return coordinateOf ((ILcdPoint)value);
  }
}
