/*
 * Marks a data property as polymorphic, referenceable, both or neither. Instances come only from
 * the nested builder, which sets flags on a single annotation object and hands that same object
 * out from build.
 */
package com.luciad.internal.format.senc.systemdata;

import com.luciad.datamodel.ILcdAnnotation;

public class SencPropertyAnnotation implements ILcdAnnotation {

  private boolean fReferenceable;
  private boolean fPolymorphic;


  /**
   * Private, so instances can be obtained only through SencPropertyAnnotationBuilder.
   */
  private SencPropertyAnnotation() {
  }

  public boolean isPolymorphic() {
    return fPolymorphic;
  }

  public boolean isReferenceable() {
    return fReferenceable;
  }

  public static class SencPropertyAnnotationBuilder {

    /**
     * build returns this same instance every time, so setter calls made after build also change
     * annotations already returned.
     */
    private SencPropertyAnnotation fAnnotation = new SencPropertyAnnotation();

    public SencPropertyAnnotation build() {
      return fAnnotation;
    }

    /**
     * Same effect as setPolymorphic(true); enableReferenceable likewise equals
     * setReferenceable(true).
     */
    public SencPropertyAnnotationBuilder enablePolymorphic() {
      fAnnotation.fPolymorphic = true;
      return this;
    }

    public SencPropertyAnnotationBuilder setPolymorphic(boolean aPolymorph) {
      fAnnotation.fPolymorphic = aPolymorph;
      return this;
    }

    public SencPropertyAnnotationBuilder enableReferenceable() {
      fAnnotation.fReferenceable = true;
      return this;
    }

    public SencPropertyAnnotationBuilder setReferenceable(boolean aReferenceable) {
      fAnnotation.fReferenceable = aReferenceable;
      return this;
    }
  }
}
