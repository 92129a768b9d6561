package com.luciad.shape;

import com.luciad.datamodel.ILcdAnnotation;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * An annotation which indicates that a field needs to be filled with a reference to a {@link ILcdShape} object.
 */
public class TLcdShapeAnnotation implements ILcdAnnotation {
  private Set<Class<? extends ILcdShape>> shapeClasses;
  private boolean shapeMandatory;

  /**
   * Creates a new annotation for shapes of the provided classes.
   * @param aShapeClasses The classes of shapes that need to be used.
   * @param aShapeMandatory True if the field value is mandatory, false if the value can be null.
   */
  public TLcdShapeAnnotation(Set<Class<? extends ILcdShape>> aShapeClasses, boolean aShapeMandatory) {
    // The given set is kept by reference, so later changes to it alter this annotation.
    this.shapeClasses = aShapeClasses;
    this.shapeMandatory = aShapeMandatory;
  }

  /**
   * Creates a new annotation for shapes of the provided classes.
   * @param aShapeMandatory True if the field value is mandatory, false if the value can be null.
   * @param aShapeClasses The classes of shapes that need to be used.
   */
  public TLcdShapeAnnotation(boolean aShapeMandatory, Class<? extends ILcdShape>... aShapeClasses) {
    // The varargs form copies into its own HashSet, dropping duplicate classes.
    this.shapeClasses = new HashSet<Class<? extends ILcdShape>>();
    this.shapeClasses.addAll(Arrays.asList(aShapeClasses));
    this.shapeMandatory = aShapeMandatory;
  }

  /**
   * Returns the classes of the shapes this annotation applies to.
   * @return the shape classes.
   */
  public Set<Class<? extends ILcdShape>> getShapeClasses() {
    // Returns the stored set itself, not a copy.
    return shapeClasses;
  }

  /**
   * @return True if the field value is mandatory, false if the value is allowed to be null.
   */
  public boolean isShapeMandatory() {
    return shapeMandatory;
  }
}
