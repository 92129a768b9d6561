package com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.stroke;

/**
 * Stroke pattern used to render a line graphic. Entries are grouped by family: plain and dash
 * patterns, barrier and headquarters patterns, then weather fronts and oceanographic lines.
 */
public enum ELinStrokePatternType {

  EMPTY, // Pattern for empty lines. Used for checkpoint graphic for example
  PLAIN, // Pattern for plain rendering.
  ARROW, // Arrow shaped pattern
  ZIGSAW, // MS2525B - Zigsaw anti-aircraft barrier pattern
  RIDGE, // MS2525B - Ridgelined anti-aircraft barrier pattern
  SAWTOOTH, // MS2525B - Sawtooth ground danger pattern (Dish)
  SQUARE_WAVE, // Square wave pattern
  DASHED, // Pattern for dashed lines.
  SHORT_DASH, // Pattern for short dashed lines.
  DOTTED, // Pattern for very short dashed lines (dots).
  DASH_DOUBLE_DOT, // Pattern for dashed line with a two dots followed by a large dash
  LONG_SHORT_DASH, // Pattern for lines with alternating large and small dashes.
  LONG_TRIPLE_SHORT_DASH, // Pattern for lines with one large dash followed by three small ones.
  /**
   * Outline-only counterpart of FILLED_TRIANGLE.
   */
  TRIANGLE,
  FILLED_TRIANGLE, // Filled triangle pattern (special and amphibious assault area)
  CROSS, // MS2525B - No Standing Barrier Pattern
  CROSS_LINE, // MS2525B - 1-Standing Barrier Pattern
  CROSS_LINE_LINE, // MS2525B - 2-Standing Barrier Pattern
  CROSS_CROSS_LINE_LINE, // MS2525B - 3-Standing Barrier Pattern
  CROSS_BOTTOM_LINE, // MS2525B - Headquarters
  CROSS_TOP_BOTTOM_LINES, // MS2525B – Task Force
  ZERO_BOTTOM_LINE, // MS2525B – Task Force Headquarters
  ZERO_BOTTOM_CENTER_LINES, // MS2525B – Feint / Diversion
  ZERO_TOP_BOTTOM_LINES, // MS2525B – Feint Task Force
  DASH_CIRCLE, // MS2525B – Object Line Elements, TYPE ONLY
  HEMI_CIRCLE,
  STACKED_HEMI_CIRCLES,
  BELT, // MS2525B – Belt
  DOUBLE_BELT, // MS2525B – Double Belt
  INSIDE_BELT, // MS2525B – Inside Belt
  LEFT_LINES, // MS2525B – Higher Formation (for minefields)
  ANTI_TANK, // MS2525B – Tank Ditch
  COLD_FRONT, // MS2525B – Cold FRONT (Weather front)
  UPPER_COLD_FRONT, // MS2525B – Upper Cold FRONT
  COLD_FRONTOGENESIS, // MS2525B – Cold FRONTogenesis
  COLD_FRONTOLYSIS, // MS2525B – Cold Frontolysis
  WARM_FRONT, // MS2525B – Warm Front
  UPPER_WARM_FRONT, // MS2525B – Upper Warm Front
  WARM_FRONTOGENESIS, // MS2525B – Warm Frontogenesis
  WARM_FRONTOLYSIS, // MS2525B – Warm Frontolysis
  OCCLUDED_FRONT, // MS2525B – Occluded Front
  UPPER_OCCLUDED_FRONT, // MS2525B – Upper Occluded Front
  OCCLUDED_FRONTOLYSIS, // MS2525B – Occluded Frontolysis
  STATIONARY_FRONT, // MS2525B – Stationary Front
  UPPER_STATIONARY_FRONT, // MS2525B – Upper Stationary Front
  STATIONARY_FRONTOGENESIS, // MS2525B – Stationary Frontogenesis
  STATIONARY_FRONTOLYSIS, // MS2525B – Stationary Frontolysis
  SEVERE_SQUALL_LINE, // APP-6a – Severe Squall Line
  INSTABILITY_LINE, // MS2525B – Instability Line
  SHEAR_LINE, // MS2525B – Shear Line
  CONVERGENCE_LINE, // MS2525B – Convergence Line
  INTER_TROPICAL_DISCONTINUITY_LINE, // MS2525B – Inter Tropical Discontinuity Line
  MVFR, // MS2525B – Marginal Visual Flight Rules
  TURBULENCE, // MS2525B – Turbulence
  VERTICAL_LINE, // APP-6a – Vertical line
  LIMIT_OF_VISUAL_OBSERVATION, // APP-6a – Limit of visual observation
  LIMIT_OF_UNDERCAST, // APP-6a – Limit of undercast
  LIMIT_OF_RADAR_OBSERVATION, // APP-6a – Limit of radar observation
  ICE_EDGE_OR_BOUNDARY_FROM_RADAR, // APP-6a – Ice edge or boundary obtained from radar
  CRACKS_AT_SPECIFIC_LOCATION, // APP-6a – Cracks at a specific location.
  ANCHORAGE, // APP-6a - Anchorage.
  ANCHORAGE_AREA, // APP-6a - Anchorage area.
  REEF, // APP-6a - Reefs.
  BOLT, // APP-6a - Lightning Bolt
  BOLT_R, // APP-6a - Lightning Bolt short
  /**
   * The constant name keeps the graphic's meaning, while the comment describes how the pattern
   * looks.
   */
  FENCED_DECOY_MINED_AREA, // APP-6a - Dot ends
  SINGLE_WAVE, // APP-6a - Single wave
  WAVE, // APP-6a - Waves
}
