/*
 * Picks an index into the available capabilities in two steps: the recommended index when it
 * points at a non-null entry, otherwise a linear search for the lowest score, in which the first
 * of equal scores wins. Null entries are skipped, and an array with no entries left ends in an
 * IllegalArgumentException.
 */
package com.luciad.view.opengl.binding;

/**
 * The default {@link ILcdGLCapabilitiesChooser}: it takes the recommended capabilities when there
 * are such, else the ones closest to what was asked for. Capabilities that differ in double
 * buffering, stereo or hardware acceleration, or that have fewer sample buffers than asked for,
 * count as far off; among the others the one whose buffer depths differ least is taken.
 */
public class TLcdGLCapabilitiesChooser implements ILcdGLCapabilitiesChooser {

  /**
   * Large enough that one mismatch outweighs any usual sum of bit differences, so a candidate with
   * every flag right beats one with exact depths but one wrong flag.
   */
  private static final int MISMATCH_PENALTY = 1000;

  @Override
  public int chooseGLCapabilities(ILcdGLCapabilities aDesired, ILcdGLCapabilities[] aAvailable, int aRecommended) {
    if (aRecommended >= 0 && aRecommended < aAvailable.length && aAvailable[aRecommended] != null) {
      return aRecommended;
    }
    int best = -1;
    int bestScore = Integer.MAX_VALUE;
    for (int i = 0; i < aAvailable.length; i++) {
      ILcdGLCapabilities candidate = aAvailable[i];
      if (candidate == null) {
        continue;
      }
      // With no desired capabilities every score is 0, so the first non-null entry wins.
      int score = aDesired == null ? 0 : score(aDesired, candidate);
      if (score < bestScore) {
        bestScore = score;
        best = i;
      }
    }
    if (best < 0) {
      throw new IllegalArgumentException("No usable OpenGL capabilities among the " + aAvailable.length + " available");
    }
    return best;
  }

  private static int score(ILcdGLCapabilities aDesired, ILcdGLCapabilities aCandidate) {
    int score = 0;
    if (aDesired.getDoubleBuffered() != aCandidate.getDoubleBuffered()) {
      score += MISMATCH_PENALTY;
    }
    if (aDesired.getStereo() != aCandidate.getStereo()) {
      score += MISMATCH_PENALTY;
    }
    if (aDesired.isHardwareAccelerated() && !aCandidate.isHardwareAccelerated()) {
      score += MISMATCH_PENALTY;
    }
    // More samples than asked for cost nothing, and a candidate that multisamples when none was
    // asked for is not penalized.
    if (aDesired.isMultisampled() &&
        (!aCandidate.isMultisampled() || aCandidate.getSampleCount() < aDesired.getSampleCount())) {
      score += MISMATCH_PENALTY;
    }
    // Example: desired double buffered with 8/8/8/8 colour, 24 depth and 8 stencil bits; a
    // double-buffered candidate with 8/8/8/0 colour, 16 depth and 0 stencil scores 8 + 8 + 8 = 24,
    // while an exact single-buffered one scores 1000.
    score += Math.abs(aDesired.getRedBits() - aCandidate.getRedBits());
    score += Math.abs(aDesired.getGreenBits() - aCandidate.getGreenBits());
    score += Math.abs(aDesired.getBlueBits() - aCandidate.getBlueBits());
    score += Math.abs(aDesired.getAlphaBits() - aCandidate.getAlphaBits());
    score += Math.abs(aDesired.getDepthBits() - aCandidate.getDepthBits());
    score += Math.abs(aDesired.getStencilBits() - aCandidate.getStencilBits());
    return score;
  }
}
