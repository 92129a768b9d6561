/*
 * Attaches a SencPropertyAnnotation to a data property builder, with the polymorphic and
 * referenceable flags chosen by the caller or by one of three fixed combinations.
 */
package com.luciad.internal.format.senc.systemdata;

import com.luciad.datamodel.TLcdDataPropertyBuilder;

public class SencPropertyUtil {

  public static void annotateProperty(TLcdDataPropertyBuilder aPropertyBuilder, boolean aPolymorph, boolean aReferenceable) {
    // A fresh builder is used on each call, so every property receives its own annotation object
    // rather than a shared one.
    aPropertyBuilder.annotate(
        new SencPropertyAnnotation.SencPropertyAnnotationBuilder()
            .setPolymorphic(aPolymorph)
            .setReferenceable(aReferenceable)
            .build()
    );
  }

  /**
   * Both flags false, the same values a newly built annotation already holds.
   */
  public static void annotatePlain(TLcdDataPropertyBuilder aPropertyBuilder) {
    annotateProperty(aPropertyBuilder, false, false);
  }

  public static void annotateReferenceable(TLcdDataPropertyBuilder aPropertyBuilder) {
    annotateProperty(aPropertyBuilder, false, true);
  }

  public static void annotatePolymorphic(TLcdDataPropertyBuilder aPropertyBuilder) {
    annotateProperty(aPropertyBuilder, true, false);
  }
}
