/*
 * Holds a fixed table of line pattern styles, one enum constant each, keyed by a "PS-" code
 * string. Each constant ties its code to a SymbolCode group, an ordered array of PatternPart
 * entries and a parallel array of double sizes. Each PatternPart pairs an ElementId symbol with
 * optional placement options: an Anchor such as ABOVE or BELOW, a Boolean flag, or nothing.
 * Callers read these values through the getters. JSON output uses the constant name rather than
 * the code string.
 */
package com.luciad.internal.symbology.mgcp;

import static com.luciad.internal.symbology.mgcp.ElementId.*;
import static com.luciad.internal.symbology.graphics.annotation.positions.Anchor.ABOVE;
import static com.luciad.internal.symbology.graphics.annotation.positions.Anchor.BELOW;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * In every constant the sizes array has exactly one more entry than the parts array: one part has
 * two sizes, two parts have three, four parts have five. The constructor does not check this, so a
 * new constant must keep it by hand. values() returns constants in declaration order, which is not
 * sorted by code (PPS04021 comes after PPS04174). Several constants carry identical group, parts
 * and sizes, so a style cannot be identified from its content alone.
 */
public enum PatternStyle {
  /**
   * The simplest shape is one part and two sizes. PatternPart(P00082) is called with no varargs,
   * so Java passes an empty options array rather than null, and consumers can read options.length
   * without a null check.
   */
  PPS04005("PS-04005",
      SymbolCode.FA003,
      new PatternPart[]{
          new PatternPart(P00082)
      },
      new double[]{
          8.5,
          1.5
      }
  ),
  /**
   * Same symbol and leading 8.5 as PPS04005, with a second P00082 part. Adding that part also adds
   * one more 1.5 size, which keeps sizes at parts plus one (2 parts, 3 sizes).
   */
  PPS04006("PS-04006",
      SymbolCode.FA003,
      new PatternPart[]{
          new PatternPart(P00082),
          new PatternPart(P00082)
      },
      new double[]{
          8.5,
          1.5,
          1.5
      }
  ),
  /**
   * Continues the same progression: three P00082 parts and four sizes, with each extra part adding
   * one more 1.5 entry after the leading 8.5.
   */
  PPS04007("PS-04007",
      SymbolCode.FA003,
      new PatternPart[]{
          new PatternPart(P00082),
          new PatternPart(P00082),
          new PatternPart(P00082)
      },
      new double[]{
          8.5,
          1.5,
          1.5,
          1.5
      }
  ),
  /**
   * The ABOVE option is an Anchor constant and is stored as a plain Object in the options array.
   * Consumers therefore have to test its type, because other constants pass a Boolean in the same
   * slot.
   */
  PPS04008("PS-04008",
      SymbolCode.GB050,
      new PatternPart[]{
          new PatternPart(P00174, ABOVE)
      },
      new double[]{
          0.75d,
          0.6d
      }
  ),
  PPS04084("PS-04084",
      SymbolCode.AL070,
      new PatternPart[]{
          new PatternPart(P00286)
      },
      new double[]{
          3.146446609d,
          0.146446609d
      }
  ),
  PPS04088("PS-04088",
      SymbolCode.DB160,
      new PatternPart[]{
          new PatternPart(P00069, ABOVE)
      },
      new double[]{
          0.4d,
          0.4d
      }
  ),
  PPS04099("PS-04099",
      SymbolCode.AL260,
      new PatternPart[]{
          new PatternPart(P00149)
      },
      new double[]{
          1.0d,
          1.0d
      }
  ),
  PPS04122("PS-04122",
      SymbolCode.AN050,
      new PatternPart[]{
          new PatternPart(P00044)
      },
      new double[]{
          3.2d,
          3.2d
      }
  ),
  /**
   * Uses the same symbol twice with opposite anchors, ABOVE then BELOW, so the order of parts
   * matters. The middle size of 6.4 lies between the two parts.
   */
  PPS04123("PS-04123",
      SymbolCode.AN050,
      new PatternPart[]{
          new PatternPart(P00038, ABOVE),
          new PatternPart(P00038, BELOW)
      },
      new double[]{
          3.2d,
          6.4d,
          3.2d
      }
  ),
  /**
   * The first part's option is a Boolean true rather than an Anchor, and the second part has no
   * options at all. Options can therefore differ in type and count from one part to the next
   * within a single style.
   */
  PPS04124("PS-04124",
      SymbolCode.AN050,
      new PatternPart[]{
          new PatternPart(P00280, true),
          new PatternPart(P00044)
      },
      new double[]{
          3.2d,
          5.7d,
          2.5d
      }
  ),
  PPS04125("PS-04125",
      SymbolCode.AN050,
      new PatternPart[]{
          new PatternPart(P00279, true),
          new PatternPart(P00038, BELOW)
      },
      new double[]{
          3.2d,
          5.7d,
          2.5d
      }
  ),
  PPS04174("PS-04174",
      SymbolCode.BD100,
      new PatternPart[]{
          new PatternPart(P00047)
      },
      new double[]{
          0.275d,
          0.275d
      }
  ),
  PPS04021("PS-04021",
      SymbolCode.BH015,
      new PatternPart[]{
          new PatternPart(P00167)
      },
      new double[]{
          0.275d,
          0.275d
      }
  ),
  /**
   * A size can be 0.0. Here the first of the two values is zero while the second is 0.5.
   */
  PPS04229("PS-04229",
      SymbolCode.BJ040,
      new PatternPart[]{
          new PatternPart(P00055, ABOVE)
      },
      new double[]{
          0.0d,
          0.5d
      }
  ),
  PPS04240("PS-04240",
      SymbolCode.DB010,
      new PatternPart[]{
          new PatternPart(P00065, BELOW)
      },
      new double[]{
          0.0d,
          0.5d
      }
  ),
  PPS04243("PS-04243",
      SymbolCode.DB070,
      new PatternPart[]{
          new PatternPart(P00303)
      },
      new double[]{
          0.75d,
          0.75d
      }
  ),
  PPS04244("PS-04244",
      SymbolCode.DB071,
      new PatternPart[]{
          new PatternPart(P00174, ABOVE)
      },
      new double[]{
          0.75d,
          0.75d
      }
  ),
  PPS04246("PS-04246",
      SymbolCode.DB090,
      new PatternPart[]{
          new PatternPart(P00174, ABOVE)
      },
      new double[]{
          0.75d,
          0.75d
      }
  ),
  /**
   * Group, parts and sizes match PPS04246 exactly, and match PPS04244 apart from its DB071 group.
   * Compare styles as constants or by code, never by content.
   */
  PPS04248("PS-04248",
      SymbolCode.DB090,
      new PatternPart[]{
          new PatternPart(P00174, ABOVE)
      },
      new double[]{
          0.75d,
          0.75d
      }
  ),
  PPS04250("PS-04250",
      SymbolCode.DB090,
      new PatternPart[]{
          new PatternPart(P00304)
      },
      new double[]{
          0.75d,
          0.75d
      }
  ),
  PPS04251("PS-04251",
      SymbolCode.DB090,
      new PatternPart[]{
          new PatternPart(P00067)
      },
      new double[]{
          0.75d,
          0.75d
      }
  ),
  /**
   * Has the same group, part and sizes as PPS04088 under a different code.
   */
  PPS04256("PS-04256",
      SymbolCode.DB160,
      new PatternPart[]{
          new PatternPart(P00069, ABOVE)
      },
      new double[]{
          0.4d,
          0.4d
      }
  ),
  PPS04307("PS-04307",
      SymbolCode.EA020,
      new PatternPart[]{
          new PatternPart(P00235)
      },
      new double[]{
          1.0d,
          1.0d
      }
  ),
  PPS04312("PS-04312",
      SymbolCode.ED010,
      new PatternPart[]{
          new PatternPart(P00167)
      },
      new double[]{
          0.325d,
          0.325d
      }
  ),
  PPS04324("PS-04324",
      SymbolCode.SU001,
      new PatternPart[]{
          new PatternPart(P00047)
      },
      new double[]{
          3.875d,
          0.875d
      }
  ),
  PPS04329("PS-04329",
      SymbolCode.AQ113,
      new PatternPart[]{
          new PatternPart(P00193)
      },
      new double[]{
          5.0d,
          5.0d
      }
  ),
  PPS04330("PS-04330",
      SymbolCode.AQ113,
      new PatternPart[]{
          new PatternPart(P00125)
      },
      new double[]{
          5.0d,
          5.0d
      }
  ),
  PPS04331("PS-04331",
      SymbolCode.AQ113,
      new PatternPart[]{
          new PatternPart(P00193)
      },
      new double[]{
          1.65d,
          7.65d
      }
  ),
  PPS04332("PS-04332",
      SymbolCode.AQ113,
      new PatternPart[]{
          new PatternPart(P00125)
      },
      new double[]{
          1.65d,
          7.65d
      }
  ),
  PPS04333("PS-04333",
      SymbolCode.AQ113,
      new PatternPart[]{
          new PatternPart(P00193)
      },
      new double[]{
          5.0d,
          5.0d
      }
  ),
  PPS04334("PS-04334",
      SymbolCode.AQ113,
      new PatternPart[]{
          new PatternPart(P00125)
      },
      new double[]{
          5.0d,
          5.0d
      }
  ),
  /**
   * The -1.0 values in this and the other CA010 constants declared near here, and in PPS04738 and
   * PPS04739, are the only negative sizes in the table. Code that reads sizes cannot assume they
   * are zero or greater.
   */
  PPS04354("PS-04354",
      SymbolCode.CA010,
      new PatternPart[]{
          new PatternPart(P00065, BELOW)
      },
      new double[]{
          -1.0d,
          -1.0d
      }
  ),
  PPS04355("PS-04355",
      SymbolCode.CA010,
      new PatternPart[]{
          new PatternPart(P00055, BELOW)
      },
      new double[]{
          -1.0d,
          -1.0d
      }
  ),
  PPS04356("PS-04356",
      SymbolCode.CA010,
      new PatternPart[]{
          new PatternPart(P00065, BELOW)
      },
      new double[]{
          -1.0d,
          -1.0d
      }
  ),
  PPS04357("PS-04357",
      SymbolCode.CA010,
      new PatternPart[]{
          new PatternPart(P00055, BELOW)
      },
      new double[]{
          -1.0d,
          -1.0d
      }
  ),
  PPS04358("PS-04358",
      SymbolCode.CA010,
      new PatternPart[]{
          new PatternPart(P00065, ABOVE)
      },
      new double[]{
          -1.0d,
          -1.0d
      }
  ),
  PPS04359("PS-04359",
      SymbolCode.CA010,
      new PatternPart[]{
          new PatternPart(P00065, ABOVE)
      },
      new double[]{
          -1.0d,
          -1.0d
      }
  ),
  PPS04362("PS-04362",
      SymbolCode.CA010,
      new PatternPart[]{
          new PatternPart(P00065, BELOW)
      },
      new double[]{
          1.45d,
          1.95d
      }
  ),
  PPS04363("PS-04363",
      SymbolCode.CA010,
      new PatternPart[]{
          new PatternPart(P00055, BELOW)
      },
      new double[]{
          1.45d,
          1.95d
      }
  ),
  PPS04377("PS-04377",
      SymbolCode.AN010,
      new PatternPart[]{
          new PatternPart(P00044)
      },
      new double[]{
          1.45d,
          1.95d
      }
  ),
  PPS04378("PS-04378",
      SymbolCode.AN010,
      new PatternPart[]{
          new PatternPart(P00044),
          new PatternPart(P00044)
      },
      new double[]{
          3.2d,
          0.5d,
          3.2d
      }
  ),
  PPS04379("PS-04379",
      SymbolCode.AN010,
      new PatternPart[]{
          new PatternPart(P00038)
      },
      new double[]{
          3.2d,
          3.2d
      }
  ),
  PPS04380("PS-04380",
      SymbolCode.AN010,
      new PatternPart[]{
          new PatternPart(P00044)
      },
      new double[]{
          1.9d,
          1.9d
      }
  ),
  PPS04382("PS-04382",
      SymbolCode.AN010,
      new PatternPart[]{
          new PatternPart(P00280, true),
          new PatternPart(P00044)
      },
      new double[]{
          3.2d,
          5.7d,
          2.5d
      }
  ),
  /**
   * Four parts and five sizes. The same symbol appears first with false and then with true, and
   * two option-less P00044 parts follow. The sizes are read in the same order as the parts.
   */
  PPS04383("PS-04383",
      SymbolCode.AN010,
      new PatternPart[]{
          new PatternPart(P00280, false),
          new PatternPart(P00280, true),
          new PatternPart(P00044),
          new PatternPart(P00044)
      },
      new double[]{
          3.2d,
          0.5d,
          4.5d,
          0.5d,
          1.2d
      }
  ),
  PPS04384("PS-04384",
      SymbolCode.AN010,
      new PatternPart[]{
          new PatternPart(P00279, true),
          new PatternPart(P00038, BELOW)
      },
      new double[]{
          3.2d,
          5.7d,
          2.5d
      }
  ),
  /**
   * Same layout as PPS04383 with different symbols: a false/true pair of P00279 followed by two
   * BELOW-anchored P00038 parts, with identical sizes 3.2, 0.5, 4.5, 0.5, 1.2.
   */
  PPS04385("PS-04385",
      SymbolCode.AN010,
      new PatternPart[]{
          new PatternPart(P00279, false),
          new PatternPart(P00279, true),
          new PatternPart(P00038, BELOW),
          new PatternPart(P00038, BELOW)
      },
      new double[]{
          3.2d,
          0.5d,
          4.5d,
          0.5d,
          1.2d
      }
  ),
  PPS04386("PS-04386",
      SymbolCode.AN010,
      new PatternPart[]{
          new PatternPart(P00044)
      },
      new double[]{
          2.875d,
          3.375d
      }
  ),
  PPS04387("PS-04387",
      SymbolCode.AN010,
      new PatternPart[]{
          new PatternPart(P00044),
          new PatternPart(P00044)
      },
      new double[]{
          2.55d,
          0.5d,
          3.05d
      }
  ),
  PPS04388("PS-04388",
      SymbolCode.AN010,
      new PatternPart[]{
          new PatternPart(P00038, ABOVE),
          new PatternPart(P00038, BELOW)
      },
      new double[]{
          2.875d,
          6.25d,
          3.375d
      }
  ),
  PPS04389("PS-04389",
      SymbolCode.AN010,
      new PatternPart[]{
          new PatternPart(P00038, ABOVE),
          new PatternPart(P00038, ABOVE),
          new PatternPart(P00038, BELOW),
          new PatternPart(P00038, BELOW)
      },
      new double[]{
          2.55d,
          0.5d,
          5.6d,
          0.5d,
          3.05d
      }
  ),
  PPS04390("PS-04390",
      SymbolCode.AN010,
      new PatternPart[]{
          new PatternPart(P00280, true),
          new PatternPart(P00044)
      },
      new double[]{
          2.6d,
          5.975d,
          3.375d
      }
  ),
  PPS04391("PS-04391",
      SymbolCode.AN010,
      new PatternPart[]{
          new PatternPart(P00280, false),
          new PatternPart(P00280, true),
          new PatternPart(P00044),
          new PatternPart(P00044)
      },
      new double[]{
          2.0d,
          0.5d,
          5.05d,
          0.5d,
          3.05d
      }
  ),
  PPS04392("PS-04392",
      SymbolCode.AN010,
      new PatternPart[]{
          new PatternPart(P00279, true),
          new PatternPart(P00038, BELOW)
      },
      new double[]{
          2.6d,
          5.975d,
          3.375d
      }
  ),
  PPS04393("PS-04393",
      SymbolCode.AN010,
      new PatternPart[]{
          new PatternPart(P00279, false),
          new PatternPart(P00279, true),
          new PatternPart(P00038, BELOW),
          new PatternPart(P00038, BELOW)
      },
      new double[]{
          2.0d,
          0.5d,
          5.05d,
          0.5d,
          3.05d
      }
  ),
  PPS04394("PS-04394",
      SymbolCode.AN010,
      new PatternPart[]{
          new PatternPart(P00038, ABOVE),
          new PatternPart(P00038, BELOW)
      },
      new double[]{
          3.2d,
          6.4d,
          3.2d
      }
  ),
  PPS04395("PS-04395",
      SymbolCode.AN010,
      new PatternPart[]{
          new PatternPart(P00038, ABOVE),
          new PatternPart(P00038, ABOVE),
          new PatternPart(P00038, BELOW),
          new PatternPart(P00038, BELOW)
      },
      new double[]{
          3.2d,
          0.5d,
          6.4d,
          0.5d,
          3.2d
      }
  ),
  PPS04433("PS-04433",
      SymbolCode.AT030,
      new PatternPart[]{
          new PatternPart(P00020)
      },
      new double[]{
          10.0d,
          10.0d
      }
  ),
  PPS04438("PS-04438",
      SymbolCode.AN010,
      new PatternPart[]{
          new PatternPart(P00044)
      },
      new double[]{
          1.575d,
          2.075d
      }
  ),
  PPS04439("PS-04439",
      SymbolCode.AN010,
      new PatternPart[]{
          new PatternPart(P00038)
      },
      new double[]{
          2.875d,
          3.375d
      }
  ),
  PPS04440("PS-04440",
      SymbolCode.AN050,
      new PatternPart[]{
          new PatternPart(P00044)
      },
      new double[]{
          2.625d,
          3.625d
      }
  ),
  PPS04441("PS-04441",
      SymbolCode.AN050,
      new PatternPart[]{
          new PatternPart(P00038, ABOVE),
          new PatternPart(P00038, BELOW)
      },
      new double[]{
          2.625d,
          6.25d,
          3.625d
      }
  ),
  PPS04442("PS-04442",
      SymbolCode.AN050,
      new PatternPart[]{
          new PatternPart(P00280, true),
          new PatternPart(P00044)
      },
      new double[]{
          2.35d,
          5.975d,
          3.625d
      }
  ),
  PPS04443("PS-04443",
      SymbolCode.AN050,
      new PatternPart[]{
          new PatternPart(P00279, true),
          new PatternPart(P00038, BELOW)
      },
      new double[]{
          2.35d,
          5.975d,
          3.625d
      }
  ),
  PPS04463("PS-04463",
      SymbolCode.BH010,
      new PatternPart[]{
          new PatternPart(P00040)
      },
      new double[]{
          4.5d,
          0.5d
      }
  ),
  PPS04503("PS-04503",
      SymbolCode.AL060,
      new PatternPart[]{
          new PatternPart(P00175)
      },
      new double[]{
          4.0d,
          0.0d
      }
  ),
  PPS04504("PS-04504",
      SymbolCode.AL060,
      new PatternPart[]{
          new PatternPart(P00175)
      },
      new double[]{
          4.0d,
          0.0d
      }
  ),
  /**
   * Both sizes are 0.0. This constant differs from PPS04663 only in its Boolean option, false here
   * and true there.
   */
  PPS04662("PS-04662",
      SymbolCode.BD120,
      new PatternPart[]{
          new PatternPart(P00207, false)
      },
      new double[]{
          0.0d,
          0.0d
      }
  ),
  PPS04663("PS-04663",
      SymbolCode.BD120,
      new PatternPart[]{
          new PatternPart(P00207, true)
      },
      new double[]{
          0.0d,
          0.0d
      }
  ),
  PPS04729("PS-04729",
      SymbolCode.AT060,
      new PatternPart[]{
          new PatternPart(P00287)
      },
      new double[]{
          3.5d,
          3.5d
      }
  ),
  /**
   * Identical in group, part, anchor and sizes to PPS04739.
   */
  PPS04738("PS-04738",
      SymbolCode.CA010,
      new PatternPart[]{
          new PatternPart(P00055, ABOVE)
      },
      new double[]{
          -1.0d,
          -1.0d
      }
  ),
  PPS04739("PS-04739",
      SymbolCode.CA010,
      new PatternPart[]{
          new PatternPart(P00055, ABOVE)
      },
      new double[]{
          -1.0d,
          -1.0d
      }
  ),
  PPS04800("PS-04800",
      SymbolCode.EC030,
      new PatternPart[]{
          new PatternPart(P00111)
      },
      new double[]{
          0.0d,
          0.1d
      }
  ),
  PPS04876("PS-04876",
      SymbolCode.FA002,
      new PatternPart[]{
          new PatternPart(P00044)
      },
      new double[]{
          1.425d,
          14.425d
      }
  ),
  PPS04953("PS-04953",
      SymbolCode.AN050,
      new PatternPart[]{
          new PatternPart(P00038)
      },
      new double[]{
          3.2d,
          3.2d
      }
  ),
  /**
   * The trailing comma before the semicolon is legal Java. A new constant can be added after it
   * without editing this line.
   */
  PPS04954("PS-04954",
      SymbolCode.AN050,
      new PatternPart[]{
          new PatternPart(P00038)
      },
      new double[]{
          2.875d,
          3.375d
      }
  ),;

  /**
   * Code string in the "PS-" form. The constant name is the same text with the hyphen dropped and
   * a P prefixed, for example PS-04954 becomes PPS04954.
   */
  private final String code;
  /**
   * The SymbolCode group the style belongs to. Many constants share one group; for example,
   * numerous AN010 entries differ only in parts and sizes.
   */
  private final SymbolCode group;
  /**
   * Ordered pattern parts. Both position and options are significant, as the ABOVE/BELOW pairs
   * show.
   */
  private final PatternPart[] parts;
  /**
   * Sizes aligned with parts, always one entry longer. Values can be zero or, for some CA010
   * styles and the other constants noted above, negative.
   */
  private final double[] sizes;

  /**
   * Runs once per constant during enum initialisation. It stores the given arrays directly, with
   * no length or null checks.
   */
  PatternStyle(String code, SymbolCode group, PatternPart[] parts, double[] sizes) {
    this.code = code;
    this.group = group;
    this.parts = parts;
    this.sizes = sizes;
  }

  /**
   * Returns the "PS-" code, which differs from name() and toString() by the hyphen and the leading
   * P.
   */
  public String getCode() {
    return code;
  }

  /**
   * Returns the group given at construction. The group is shared across many constants, so it does
   * not identify a single style.
   */
  public SymbolCode getGroup() {
    return group;
  }

  /**
   * Returns the stored array itself, not a copy. Writing into it would change the style for every
   * later caller, so callers must treat it as read-only.
   */
  public PatternPart[] getParts() {
    return parts;
  }

  /**
   * Returns the stored sizes array itself, not a copy, so it must be treated as read-only just
   * like getParts. Its length is getParts().length + 1.
   */
  public double[] getSizes() {
    return sizes;
  }

  @JsonValue
  @Override
  public String toString() {
    // Uses name() rather than code, so the JSON text and toString output match the Java identifier
    // exactly.
    return super.name();
  }
}
