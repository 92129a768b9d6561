package com.luciad.shape;

import com.luciad.datamodel.ILcdAnnotation;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Represents an annotation that adds extra information about the content of a container shape. More
 * specifically, it contains a set of shape classes that could potentially occur in the container.
 *
 */
public class TLcdShapeListAnnotation implements ILcdAnnotation {

  private Set<Class<? extends ILcdShape>> shapeClasses = new HashSet<Class<? extends ILcdShape>>();
  private boolean containsSingleShape;

  /**
   * Creates a new shape list annotation.
   * @param aContainsSingleShape <code>true</code> if the annotation always contains just one shape,
   *                             <code>false</code> if the annotation may contain multiple shapes
   * @param aShapeClasses        the allowed shape classes for this annotation's content. In case of {@link
   *                             ILcdShapeList}, classes of contained shapes are all to be listed here.
   */
  public TLcdShapeListAnnotation(boolean aContainsSingleShape, Class<? extends ILcdShape>... aShapeClasses) {
    // The classes are copied into this annotation's own set, so duplicates collapse and later
    // changes to the passed array have no effect. With no classes given, the set is empty.
    shapeClasses.addAll(Arrays.asList(aShapeClasses));
    containsSingleShape = aContainsSingleShape;
  }

  /**
   * The allowed shape classes of this annotation's content.
   */
  public Set<Class<? extends ILcdShape>> getShapeClasses() {
    return Collections.unmodifiableSet(shapeClasses);
  }
}
