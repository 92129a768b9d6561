package com.luciad.format.s57;

import com.luciad.datamodel.ILcdAnnotation;

/**
 * Annotation that refers to an S-57 attribute definition.
 */
public class AttributeAnnotation implements ILcdAnnotation {

  /**
   * This is the definition the annotation was built with. No copy is made.
   */
  private AttributeDefinition definition;

  /**
   * Constructs an attribute annotation from a attribute definition.
   */
  AttributeAnnotation(AttributeDefinition definition) {
    this.definition = definition;
  }

  /**
   * Returns the attribute definition of which this annotation annotates.
   */
  public AttributeDefinition getDefinition() {
    return definition;
  }

}
