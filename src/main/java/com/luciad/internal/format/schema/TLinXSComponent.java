/*
 * Holds a schema that is fixed at construction and an annotation that can be replaced. The schema
 * set is reached through that schema, so getSchemaSet needs a non-null schema.
 */
package com.luciad.internal.format.schema;

/**
 * A component of an XML Schema: it belongs to a schema and may carry an annotation.
 */
public class TLinXSComponent {

  private final TLinXSSchema schema;
  private TLinXSAnnotation annotation;

  /**
   * Package-private, so only classes in this package build components.
   */
  TLinXSComponent(TLinXSSchema aSchema) {
    schema = aSchema;
  }

  /** Returns the schema this component belongs to. */
  public TLinXSSchema getSchema() {
    return schema;
  }

  /** Returns the schema set of the schema this component belongs to. */
  public TLinXSSchemaSet getSchemaSet() {
    return getSchema().getSchemaSet();
  }

  /** Returns the annotation of this component, or <code>null</code>. */
  public TLinXSAnnotation getAnnotation() {
    return annotation;
  }

  public void setAnnotation(TLinXSAnnotation aAnnotation) {
    annotation = aAnnotation;
  }
}
