package com.luciad.shape;

import com.luciad.datamodel.ILcdAnnotation;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * An annotation which indicates that a field needs to be filled with a reference to a {@link ILcdShapeList} object.
 */
public class TLcdShapeListAnnotation implements ILcdAnnotation {
  private Set<Class<? extends ILcdShape>> shapeClasses;
  private boolean containsSingleShape;


  /**
   * Creates a new annotation for shapes of the provided classes.
   * @param aShapeClasses The classes of shapes that need to be used.
   */
  public TLcdShapeListAnnotation(Set<Class<? extends ILcdShape>> aShapeClasses) {
    // By default the field may refer to a list with any number of shapes.
    this(false, aShapeClasses);
  }

  /**
   * Creates a new annotation for shapes of the provided classes.
   * @param aContainsSingleShape True if the field must reference a shape list which only contains one shape, false otherwise.
   * @param aShapeClasses The classes of shapes that need to be used.
   */
  public TLcdShapeListAnnotation(boolean aContainsSingleShape, Set<Class<? extends ILcdShape>> aShapeClasses) {
    this.containsSingleShape = aContainsSingleShape;
    // The given set is kept by reference, so later changes to it alter this annotation.
    this.shapeClasses = aShapeClasses;
  }

  /**
   * Creates a new annotation for shapes of the provided classes.
   * @param aShapeClasses The classes of shapes that need to be used.
   */
  public TLcdShapeListAnnotation(Class<? extends ILcdShape> ... aShapeClasses) {
    this(false, aShapeClasses);
  }

  /**
   * Creates a new annotation for shapes of the provided classes.
   * @param aContainsSingleShape True if the field must reference a shape list which only contains one shape, false otherwise.
   * @param aShapeClasses The classes of shapes that need to be used.
   */
  public TLcdShapeListAnnotation(boolean aContainsSingleShape, Class<? extends ILcdShape>... aShapeClasses) {
    // The varargs form copies into its own HashSet, dropping duplicate classes.
    this.shapeClasses = new HashSet<Class<? extends ILcdShape>>();
    this.shapeClasses.addAll(Arrays.asList(aShapeClasses));
    this.containsSingleShape = aContainsSingleShape;
  }

  /**
   * Returns the classes of the shapes this annotation applies to.
   * @return the shape classes.
   */
  public Set<Class<? extends ILcdShape>> getShapeClasses() {
    return shapeClasses;
  }

  /**
   * @return True if the field must reference a shape list which only contains one shape, false otherwise.
   */
  public boolean containsSingleShape() {
    return containsSingleShape;
  }

}
