/*
 * Reads and writes label painter settings to and from an a_2 properties stream, choosing the
 * handling by the painter's runtime type. Both public entry points run the same instanceof chain,
 * add a type-specific segment to the caller's prefix and pass the work to private per-type
 * methods. Those methods pair one of the helpers m, o or n with either feature indices through e
 * or expressions through d. Feature indices and expressions are read with the painter's current
 * values handed in, and the returned values replace them; a painter matching no branch is left
 * untouched and no keys are written for it.
 */
package com.luciad.internal.lucy.util;

import com.luciad.internal.lucy.k.a.a.d;
import com.luciad.view.gxy.aM;
import com.luciad.view.gxy.bC;

/**
 * Utility methods to read/write LabelPainter settings from and to a {@link com.luciad.lucy.util.e.a_2}.
 */
public class LabelPainterSettingsUtil {

  /**
   * Private constructor: every member is static, so the class is not instantiated from outside.
   */
  private LabelPainterSettingsUtil() {
  }

  /**
   * Reads the label painter settings from the properties into the given {@link com.luciad.view.gxy.w}.
   *
   * @param aPropertiesOutputStream the properties
   * @param aPrefix the prefix
   * @param aLabelPainter           the label painter
   * @param aModel                  the model
   */
  public static void readLabelPainterSettings(com.luciad.lucy.util.e.a_2 aPropertiesOutputStream,
                                              String aPrefix,
                                              com.luciad.view.gxy.w aLabelPainter,
                                              com.luciad.model.ILcdModel aModel) {
    // Branches are tested in order and only the first match runs. writeLabelPainter accepts aA and
    // ao values, so both are assignable to aM, which makes the last branch a fallback for aM
    // painters that match none of the six earlier types. A painter matching nothing reads no keys.
    // The stream is only read from here, despite the parameter name.
    if (aLabelPainter instanceof com.luciad.view.gxy.aA) {
      // Example: aPrefix "layer." gives keys under "layer.labelPainter.", the same segment the ao
      // branch and the aM fallback use.
      readPointLabelPainter(aPropertiesOutputStream, aPrefix + "labelPainter.", (com.luciad.view.gxy.aA) aLabelPainter);
    } else if (aLabelPainter instanceof com.luciad.view.gxy.aC) {
      readPolylineLabelPainter(aPropertiesOutputStream, aPrefix + "polylineLabelPainter.", (com.luciad.view.gxy.aC) aLabelPainter);
    } else if (aLabelPainter instanceof com.luciad.view.gxy.aB) {
      readPolygonLabelPainter(aPropertiesOutputStream, aPrefix + "polygonLabelPainter.", (com.luciad.view.gxy.aB) aLabelPainter);
    } else if (aLabelPainter instanceof com.luciad.view.gxy.ao) {
      // aModel is passed on only in the three expression branches; the other branches ignore it.
      readPointLabelPainterExpressions(aPropertiesOutputStream, aPrefix + "labelPainter.", (com.luciad.view.gxy.ao) aLabelPainter, aModel);
    } else if (aLabelPainter instanceof com.luciad.view.gxy.aq) {
      readPolylineLabelPainterExpressions(aPropertiesOutputStream, aPrefix + "polylineLabelPainter.", (com.luciad.view.gxy.aq) aLabelPainter, aModel);
    } else if (aLabelPainter instanceof com.luciad.view.gxy.ap) {
      readPolygonLabelPainterExpressions(aPropertiesOutputStream, aPrefix + "polygonLabelPainter.", (com.luciad.view.gxy.ap) aLabelPainter, aModel);
    } else if (aLabelPainter instanceof aM) {
      // The fallback calls helper m directly; it is the read side of writeLabelPainter and reads
      // no feature indices or expressions.
      com.luciad.internal.lucy.k.a.a.m.a(aPropertiesOutputStream, aPrefix + "labelPainter.", (aM) aLabelPainter);
    }
  }

  /**
   * Writes the label painter settings from a given {@link com.luciad.view.gxy.w} to the properties.
   *
   * @param aLabelPainter           the label painter
   * @param aPrefix                 the prefix
   * @param aPropertiesOutputStream the property stream
   */
  public static void writeLabelPainterSettings(com.luciad.view.gxy.w aLabelPainter,
                                               String aPrefix,
                                               com.luciad.lucy.util.e.a_2 aPropertiesOutputStream) {
    // This chain must keep the same order and prefix segments as readLabelPainterSettings.
    // Reordering only one of them could make a painter that matches several types get written
    // under one prefix and read under another, e.g. "polylineLabelPainter." versus
    // "labelPainter.".
    if (aLabelPainter instanceof com.luciad.view.gxy.aA) {
      writePointLabelPainter((com.luciad.view.gxy.aA) aLabelPainter, aPrefix + "labelPainter.", aPropertiesOutputStream);
    } else if (aLabelPainter instanceof com.luciad.view.gxy.aC) {
      writePolylineLabelPainter((com.luciad.view.gxy.aC) aLabelPainter, aPrefix + "polylineLabelPainter.", aPropertiesOutputStream);
    } else if (aLabelPainter instanceof com.luciad.view.gxy.aB) {
      writePolygonLabelPainter((com.luciad.view.gxy.aB) aLabelPainter, aPrefix + "polygonLabelPainter.", aPropertiesOutputStream);
    } else if (aLabelPainter instanceof com.luciad.view.gxy.ao) {
      writePointLabelPainterExpressions((com.luciad.view.gxy.ao) aLabelPainter, aPrefix + "labelPainter.", aPropertiesOutputStream);
    } else if (aLabelPainter instanceof com.luciad.view.gxy.aq) {
      writePolylineLabelPainterExpressions((com.luciad.view.gxy.aq) aLabelPainter, aPrefix + "polylineLabelPainter.", aPropertiesOutputStream);
    } else if (aLabelPainter instanceof com.luciad.view.gxy.ap) {
      writePolygonLabelPainterExpressions((com.luciad.view.gxy.ap) aLabelPainter, aPrefix + "polygonLabelPainter.", aPropertiesOutputStream);
    } else if (aLabelPainter instanceof aM) {
      // Fallback for aM painters not caught above; it writes only what helper m handles, with no
      // feature indices or expressions.
      writeLabelPainter((aM) aLabelPainter, aPrefix + "labelPainter.", aPropertiesOutputStream);
    }
  }

  private static void readPointLabelPainter(com.luciad.lucy.util.e.a_2 aPropertiesOutputStream,
                                            String aPrefix,
                                            com.luciad.view.gxy.aA aLabelPainter) {
    // Same helper m as the aM fallback, so these painters get those settings plus their feature
    // indices.
    com.luciad.internal.lucy.k.a.a.m.a(aPropertiesOutputStream, aPrefix, aLabelPainter);
    // The current indices go to e together with the stream and prefix, and whatever e returns is
    // set back on the painter.
    aLabelPainter.setFeatureIndices(com.luciad.internal.lucy.k.a.a.e.a(aPropertiesOutputStream, aPrefix, aLabelPainter.getFeatureIndices()));
  }

  private static void readPointLabelPainterExpressions(com.luciad.lucy.util.e.a_2 aPropertiesOutputStream,
                                                       String aPrefix,
                                                       com.luciad.view.gxy.ao aLabelPainter,
                                                       com.luciad.model.ILcdModel aModel) {
    com.luciad.internal.lucy.k.a.a.m.a(aPropertiesOutputStream, aPrefix, aLabelPainter);
    // Unlike feature indices, expressions are read with the model as well; the write side, d.f,
    // takes no model.
    aLabelPainter.setExpressions(d.a(aPropertiesOutputStream, aPrefix, aModel, aLabelPainter.getExpressions()));
  }

  private static void readPolylineLabelPainter(com.luciad.lucy.util.e.a_2 aPropertiesOutputStream,
                                               String aPrefix,
                                               com.luciad.view.gxy.aC aLabelPainter) {
    // The polyline paths use helper o for their shared settings instead of m.
    com.luciad.internal.lucy.k.a.a.o.a(aPropertiesOutputStream, aPrefix, aLabelPainter);
    aLabelPainter.setFeatureIndices(com.luciad.internal.lucy.k.a.a.e.a(aPropertiesOutputStream, aPrefix, aLabelPainter.getFeatureIndices()));
  }

  private static void readPolylineLabelPainterExpressions(com.luciad.lucy.util.e.a_2 aPropertiesOutputStream,
                                                          String aPrefix,
                                                          com.luciad.view.gxy.aq aLabelPainter,
                                                          com.luciad.model.ILcdModel aModel) {
    com.luciad.internal.lucy.k.a.a.o.a(aPropertiesOutputStream, aPrefix, aLabelPainter);
    aLabelPainter.setExpressions(d.a(aPropertiesOutputStream, aPrefix, aModel, aLabelPainter.getExpressions()));
  }

  /**
   * Both polygon read paths pass through this wrapper around helper n; writeAbstractLabelPainter
   * is its write-side counterpart.
   */
  private static void readAbstractLabelPainter(com.luciad.lucy.util.e.a_2 aPropertiesOutputStream,
                                               String aPrefix,
                                               bC aLabelPainter) {
    com.luciad.internal.lucy.k.a.a.n.a(aPropertiesOutputStream, aPrefix, aLabelPainter);
  }

  private static void readPolygonLabelPainter(com.luciad.lucy.util.e.a_2 aPropertiesOutputStream,
                                              String aPrefix,
                                              com.luciad.view.gxy.aB aLabelPainter) {
    readAbstractLabelPainter(aPropertiesOutputStream, aPrefix, aLabelPainter);
    // Indices are read under the same prefix as the n settings, matching writePolygonLabelPainter.
    aLabelPainter.setFeatureIndices(com.luciad.internal.lucy.k.a.a.e.a(aPropertiesOutputStream, aPrefix, aLabelPainter.getFeatureIndices()));
  }

  private static void readPolygonLabelPainterExpressions(com.luciad.lucy.util.e.a_2 aPropertiesOutputStream,
                                                         String aPrefix,
                                                         com.luciad.view.gxy.ap aLabelPainter,
                                                         com.luciad.model.ILcdModel aModel) {
    readAbstractLabelPainter(aPropertiesOutputStream, aPrefix, aLabelPainter);
    aLabelPainter.setExpressions(d.a(aPropertiesOutputStream, aPrefix, aModel, aLabelPainter.getExpressions()));
  }

  /**
   * Write side of readPointLabelPainter: settings through m first, then the feature indices
   * through e.b under the same prefix.
   */
  private static void writePointLabelPainter(com.luciad.view.gxy.aA aLabelPainter, String aPrefix, com.luciad.lucy.util.e.a_2 aPropertiesOutputStream) {
    writeLabelPainter(aLabelPainter, aPrefix, aPropertiesOutputStream);
    // e.b takes the stream first, while the painter-first helper calls in this class are the write
    // overloads.
    com.luciad.internal.lucy.k.a.a.e.b(aPropertiesOutputStream, aPrefix, aLabelPainter.getFeatureIndices());
  }

  private static void writePolylineLabelPainter(com.luciad.view.gxy.aC aLabelPainter, String aPrefix, com.luciad.lucy.util.e.a_2 aPropertiesOutputStream) {
    // Painter-first overload of o for writing; readPolylineLabelPainter uses the stream-first one
    // with the same prefix.
    com.luciad.internal.lucy.k.a.a.o.a(aLabelPainter, aPrefix, aPropertiesOutputStream);
    com.luciad.internal.lucy.k.a.a.e.b(aPropertiesOutputStream, aPrefix, aLabelPainter.getFeatureIndices());
  }

  private static void writePolylineLabelPainterExpressions(com.luciad.view.gxy.aq aLabelPainter,
                                                           String aPrefix,
                                                           com.luciad.lucy.util.e.a_2 aPropertiesOutputStream) {
    com.luciad.internal.lucy.k.a.a.o.a(aLabelPainter, aPrefix, aPropertiesOutputStream);
    // d.f stores the expressions under the prefix that d.a later reads them from.
    d.f(aPropertiesOutputStream, aPrefix, aLabelPainter.getExpressions());
  }

  /**
   * Only the polygon write paths use this wrapper around helper n.
   */
  private static void writeAbstractLabelPainter(bC aLabelPainter, String aPrefix, com.luciad.lucy.util.e.a_2 aPropertiesOutputStream) {
    com.luciad.internal.lucy.k.a.a.n.a(aLabelPainter, aPrefix, aPropertiesOutputStream);
  }

  private static void writePolygonLabelPainter(com.luciad.view.gxy.aB aLabelPainter, String aPrefix, com.luciad.lucy.util.e.a_2 aPropertiesOutputStream) {
    writeAbstractLabelPainter(aLabelPainter, aPrefix, aPropertiesOutputStream);
    com.luciad.internal.lucy.k.a.a.e.b(aPropertiesOutputStream, aPrefix, aLabelPainter.getFeatureIndices());
  }

  private static void writePolygonLabelPainterExpressions(com.luciad.view.gxy.ap aLabelPainter,
                                                          String aPrefix,
                                                          com.luciad.lucy.util.e.a_2 aPropertiesOutputStream) {
    writeAbstractLabelPainter(aLabelPainter, aPrefix, aPropertiesOutputStream);
    d.f(aPropertiesOutputStream, aPrefix, aLabelPainter.getExpressions());
  }

  /**
   * Shared by both point branches and the aM fallback, since aA, ao and aM painters are all
   * accepted here.
   */
  private static void writeLabelPainter(aM aLabelPainter, String aPrefix, com.luciad.lucy.util.e.a_2 aPropertiesOutputStream) {
    com.luciad.internal.lucy.k.a.a.m.a(aLabelPainter, aPrefix, aPropertiesOutputStream);
  }

  private static void writePointLabelPainterExpressions(com.luciad.view.gxy.ao aLabelPainter,
                                                        String aPrefix,
                                                        com.luciad.lucy.util.e.a_2 aPropertiesOutputStream) {
    writeLabelPainter(aLabelPainter, aPrefix, aPropertiesOutputStream);
    // Expressions are written after the m settings, using the same prefix as
    // readPointLabelPainterExpressions.
    d.f(aPropertiesOutputStream, aPrefix, aLabelPainter.getExpressions());
  }
}
