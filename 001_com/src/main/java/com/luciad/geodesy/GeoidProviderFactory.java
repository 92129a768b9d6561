/*
 * Turns a model index and an area index into a height provider backed by grid files.
 * distributionFiles is indexed first by model (five entries) and then by area; the first four
 * models list four areas and the last lists six. createProvider checks both indexes against this
 * table, picks the decoder by file format (.geo files for model 0, .bin files for models 1 to 4),
 * and picks a display name by area index. It then hands the name, the file paths and the decoder
 * to NamedGridHeightProvider, creating a new decoder on each call.
 */
package com.luciad.geodesy;

class GeoidProviderFactory {

  /**
   * Resource paths per [model][area]; one area may span several files, for example eight for area
   * 0 in models 1 to 4. Model index 3 reuses the model 2 files for areas 0, 2 and 3, and lists its
   * own files only for area 1.
   */
  private static final String[][][] distributionFiles = new String[][][]{
      new String[][]{
          new String[]{
              "geoid/GEOID96/geo96sw.geo",
              "geoid/GEOID96/geo96sc.geo",
              "geoid/GEOID96/geo96se.geo",
              "geoid/GEOID96/geo96nw.geo",
              "geoid/GEOID96/geo96nc.geo",
              "geoid/GEOID96/geo96ne.geo"
          },
          new String[]{
              "geoid/GEOID96/geo96an.geo",
              "geoid/GEOID96/geo96as.geo"
          },
          new String[]{"geoid/GEOID96/geo96hw.geo"},
          new String[]{"geoid/GEOID96/geo96pr.geo"}
      },
      new String[][]{
          new String[]{
              "geoid/GEOID99/g1999u01.bin",
              "geoid/GEOID99/g1999u02.bin",
              "geoid/GEOID99/g1999u03.bin",
              "geoid/GEOID99/g1999u04.bin",
              "geoid/GEOID99/g1999u05.bin",
              "geoid/GEOID99/g1999u06.bin",
              "geoid/GEOID99/g1999u07.bin",
              "geoid/GEOID99/g1999u08.bin"
          },
          new String[]{
              "geoid/GEOID99/g1999a01.bin",
              "geoid/GEOID99/g1999a02.bin",
              "geoid/GEOID99/g1999a03.bin",
              "geoid/GEOID99/g1999a04.bin"
          },
          new String[]{"geoid/GEOID99/g1999h01.bin", },
          new String[]{"geoid/GEOID99/g1999p01.bin", }
      },
      new String[][]{
          new String[]{
              "geoid/GEOID03/g2003u01.bin",
              "geoid/GEOID03/g2003u02.bin",
              "geoid/GEOID03/g2003u03.bin",
              "geoid/GEOID03/g2003u04.bin",
              "geoid/GEOID03/g2003u05.bin",
              "geoid/GEOID03/g2003u06.bin",
              "geoid/GEOID03/g2003u07.bin",
              "geoid/GEOID03/g2003u08.bin"
          },
          new String[]{
              "geoid/GEOID03/g2003a01.bin",
              "geoid/GEOID03/g2003a02.bin",
              "geoid/GEOID03/g2003a03.bin",
              "geoid/GEOID03/g2003a04.bin"
          },
          new String[]{"geoid/GEOID03/g2003h01.bin", },
          new String[]{"geoid/GEOID03/g2003p01.bin", }
      },
      new String[][]{
          new String[]{
              "geoid/GEOID03/g2003u01.bin",
              "geoid/GEOID03/g2003u02.bin",
              "geoid/GEOID03/g2003u03.bin",
              "geoid/GEOID03/g2003u04.bin",
              "geoid/GEOID03/g2003u05.bin",
              "geoid/GEOID03/g2003u06.bin",
              "geoid/GEOID03/g2003u07.bin",
              "geoid/GEOID03/g2003u08.bin"
          },
          new String[]{
              "geoid/GEOID06/g2006a01.bin",
              "geoid/GEOID06/g2006a02.bin",
              "geoid/GEOID06/g2006a03.bin",
              "geoid/GEOID06/g2006a04.bin"
          },
          new String[]{"geoid/GEOID03/g2003h01.bin", },
          new String[]{"geoid/GEOID03/g2003p01.bin", }
      },
      new String[][]{
          new String[]{
              "geoid/GEOID09/g2009u01.bin",
              "geoid/GEOID09/g2009u02.bin",
              "geoid/GEOID09/g2009u03.bin",
              "geoid/GEOID09/g2009u04.bin",
              "geoid/GEOID09/g2009u05.bin",
              "geoid/GEOID09/g2009u06.bin",
              "geoid/GEOID09/g2009u07.bin",
              "geoid/GEOID09/g2009u08.bin"
          },
          new String[]{
              "geoid/GEOID09/g2009a01.bin",
              "geoid/GEOID09/g2009a02.bin",
              "geoid/GEOID09/g2009a03.bin",
              "geoid/GEOID09/g2009a04.bin"
          },
          new String[]{"geoid/GEOID09/g2009h01.bin", },
          new String[]{"geoid/GEOID09/g2009p01.bin", },
          new String[]{"geoid/GEOID09/g2009g01.bin"},
          new String[]{"geoid/GEOID09/g2009s01.bin"}
      }
  };

  /**
   * Creates a provider for the specified model and area.
   */
  public HeightProvider createProvider(int aYear, int aArea) {
    // Only upper bounds are checked. A negative year fails with ArrayIndexOutOfBoundsException at
    // the array access on the next line, and a negative area fails at the lookup below.
    if (aYear >= distributionFiles.length) {
      throw new IllegalArgumentException("Unknown geoid distribution: year " + aYear);
    }
    // Together with the next check, this tests the area against the area count of every valid
    // model. Model 2 allows areas 0 to 3, so area 4 throws, while model 4 has six areas and
    // accepts area 4.
    if (aYear < distributionFiles.length - 1 && aArea >= distributionFiles[aYear].length) {
      throw new IllegalArgumentException("Unknown geoid distribution: year " + aYear + " area " + aArea);
    }
    if (aYear == distributionFiles.length - 1 && aArea >= distributionFiles[aYear].length) {
      throw new IllegalArgumentException("Unknown geoid distribution: year " + aYear + " area " + aArea);
    }

    // For example, model 4 with area 5 gives the single file g2009s01.bin.
    String[] files = distributionFiles[aYear][aArea];
    GridFileDecoder<GridFileSource> decoder;
    // The decoder must match the file format listed for the model. Index 0 lists .geo files, which
    // GeoFileGridDecoder accepts by extension; the other indexes list .bin files for
    // FloatGridDecoder.
    switch (aYear) {
    case 0:
      decoder = new GeoFileGridDecoder();
      break;
    case 1:    // 99
    case 2:    // 03
    case 3:    // 06
    case 4:    // 09
      decoder = new FloatGridDecoder();
      break;
    default:
      throw new IllegalArgumentException("Unknown geoid distribution: year " + aYear + " area " + aArea);
    }
    String name;
    // The name depends only on the area index, so an area keeps one name across all models. Areas
    // 4 and 5 reach this switch only for model 4, the only model with six areas.
    switch (aArea) {
    case 0:
      name = "NAVD88 (Conterminous United States)";
      break;
    case 1:
      name = "NAVD88 (Alaska)";
      break;
    case 2:
      name = "NAVD88 (Hawaiian Islands)";
      break;
    case 3:
      name = "NAVD88 (Puerto Rico and Virgin Islands)";
      break;
    case 4:  //the Guam and Northern Mariana Islands region is only available for GEOID09.
      name = "NAVD88 (Guam and Northern Marianas Islands)";
      break;
    case 5:  //the American Samoa region is only available for GEOID09.
      name = "NAVD88 (American Samoa)";
      break;
    default:
      throw new IllegalArgumentException("Unknown geoid distribution: year " + aYear + " area " + aArea);
    }
    // files is the table's own array, passed without a copy, so any change made to it downstream
    // would alter the table for later calls.
    return new NamedGridHeightProvider(name, files, decoder);
  }

}
