package com.luciad.internal.util;

import java.awt.Color;
import java.io.Serializable;

/**
 * Utility class for generating pseudo random numbers and colors.
 */
public class TLinRandomUtil {

  /**
   * The shared generator is seeded once from the clock when the class loads, so the static helpers
   * give a different sequence on each run; use createGenerator for a repeatable one.
   */
  private static final TLinRandomUtil instance = new TLinRandomUtil(System.currentTimeMillis());
  private MersenneTwisterGenerator generator;

  private TLinRandomUtil(long aSeed) {
    generator = new MersenneTwisterGenerator(aSeed);
  }

  /**
   * Creates a random color based on the red, green and blue components of the specified color.
   *
   * @param aColor the base for the random color.
   * @return a random variation of the given color.
   */
  public static Color generateFromColor(Color aColor) {
    // Each component becomes a value in [0, component), so the variation is never brighter than
    // the base. A component of 0 always stays 0. Alpha is kept.
    return new Color(generateInt(aColor.getRed()), generateInt(aColor.getGreen()), generateInt(aColor.getBlue()), aColor.getAlpha());
  }

  /**
   * Creates a random color.
   *
   * @param aAlpha the alpha component of the requested color.
   * @return a random color.
   */
  public static Color generateColor(int aAlpha) {
    return new Color(generateInt(256), generateInt(256), generateInt(256), aAlpha);
  }

  /**
   * Creates a random color.
   *
   * @return a completely opaque random color.
   */
  public static Color generateColor() {
    return generateColor(255);
  }

  /**
   * Creates a random int between 0 and a maximum value.
   *
   * @param aMax the upper bound
   * @return a random number in the interval [0, aMax)
   */
  public static int generateInt(int aMax) {
    // generateFloat is in [0, 1), so the result is in [0, aMax) for positive aMax; a negative aMax
    // gives [0, |aMax|) because of abs. For example 0.5f * 256 = 128.
    return (int) Math.abs(instance.generator.generateFloat() * aMax);
  }

  /**
   * Creates a new generator with a specific seed.
   * The sequence of random numbers is the same for each generator which has the same seed.
   *
   * @param aSeed the seed for the generator.
   * @return an ILinRandomGenerator with a specific seed.
   */
  public static ILinRandomGenerator createGenerator(long aSeed) {
    return new MersenneTwisterGenerator(aSeed);
  }

  /**
   * An interface describing a generator which can generate random numbers.
   */
  public interface ILinRandomGenerator {

    /**
     * Returns a (pseudo) random number between 0 (inclusive) and 1 (exclusive).
     *
     * @return A (pseudo) random number between 0 (inclusive) and 1 (exclusive).
     */
    public float generateFloat();

    /**
     * Returns the seed value this random number generator was initialized with.
     *
     * @return the initial seed value of this random number generator.
     */
    public long getSeed();

    /**
     * Reinitializes the state of this random number generator from the given seed.
     */
    public void setSeed(long aSeed);
  }

  /**
   * This is a pseudo random number generator based on the Mersenne Twister algorithm.
   * <p>
   * Properties:
   * <ol>
   * <li>A period of 2^19937-1</li>
   * <li>623-dimensionally equidistributed up to 32-bit accuracy</li>
   * <li>Mersenne Twister uses 2496 bytes for its state</li>
   * </ol>
   * </p>
   */
  private static class MersenneTwisterGenerator implements ILinRandomGenerator, Serializable {

    private static final int STATE_SIZE = 624;
    private static final int SHIFT_SIZE = 397;

    /*
     * The array for the state vector
     */
    private int[] state;
    /**
     * The position of the next state word to temper. Reaching STATE_SIZE makes next regenerate the
     * whole state block.
     */
    private int index;

    /*
     * The seed that was used to initialize this random generator
     */
    private long seed;
    /**
     * Indexed by the low bit of y, so the constant is XORed in only for odd values, without a
     * branch.
     */
    private static final int[] mag01 = {0x0, 0x9908b0df};

    public MersenneTwisterGenerator(long aSeed) {
      this.seed = aSeed;
      state = new int[STATE_SIZE];
      setSeed(aSeed);
    }

    @Override
    public float generateFloat() {
      // Takes the top 23 bits and scales them by 2^-23, so every value fits exactly in a float
      // mantissa and the result stays below 1.0f.
      return next(23) * (1.0f / (1 << 23));
    }

    @Override
    public long getSeed() {
      return seed;
    }

    /**
     * Uses the given seed to initialize the random generator.
     *
     * @param seed the seed values, or null to seed from the current time
     */
    private synchronized void initByArray(int[] seed) {
      if (seed == null) {
        setSeed(System.currentTimeMillis() + System.identityHashCode(this));
        return;
      }

      // The state is filled with a fixed sequence first, then the seed words are mixed in, so the
      // seed alone decides the output.
      long longMT = 19650218L;
      state[0] = (int)longMT;
      // This loop leaves index at STATE_SIZE, so the first call to next regenerates the block
      // before it reads.
      index = 1;
      while (index < STATE_SIZE) {
        longMT = (1812433253L * (longMT ^ longMT >> 30) + index) & 0xFFFFFFFFL;
        state[index] = (int)longMT;

        index++;
      }

      int i = 1, j = 0;

      // Runs at least STATE_SIZE times so every state word gets seed material. The seed words wrap
      // through j when the seed is shorter.
      for (int k = Math.max(STATE_SIZE, seed.length); k != 0; k--) {
        // Widens the signed int to its unsigned 32-bit value so that the shifts and
        // multiplications below act on unsigned words.
        long l0 = state[i] & 0x7FFFFFFFL | (state[i] < 0 ? 0x80000000L : 0L);
        long l1 = state[(i - 1)] & 0x7FFFFFFFL | (state[i - 1] < 0 ? 0x80000000L : 0L);
        long l = l0 ^ (l1 ^ l1 >> 30) * 1664525L;
        l += seed[j] + j;
        state[i] = (int)(l & -1L);
        i++;
        j++;

        if (i >= STATE_SIZE) {
          // Index 0 is skipped while wrapping and only receives a copy of the last word, which
          // matches the wrap done in the loop above.
          state[0] = state[623];
          i = 1;
        }
        if (j >= seed.length) {
          j = 0;
        }
      }
      for (int k = 623; k != 0; k--) {
        long l0 = state[i] & 0x7FFFFFFFL | (state[i] < 0 ? 0x80000000L : 0L);
        long l1 = state[(i - 1)] & 0x7FFFFFFFL | (state[i - 1] < 0 ? 0x80000000L : 0L);
        long l = l0 ^ (l1 ^ l1 >> 30) * 1566083941L;

        l -= i;

        state[i] = (int)(l & -1L);
        i++;

        if (i >= STATE_SIZE) {
          state[0] = state[623];
          i = 1;
        }
      }
      // Forces the most significant bit, so the state is never all zero, even after the mixing
      // above.
      state[0] = 0x80000000;
    }

    /**
     * Initializes the random generator with the given seed.
     *
     * @param seed the initial seed of this random generator.
     */
    @Override
    public void setSeed(long seed) {
      // Splits the 64-bit seed into high and low 32-bit words.
      this.seed = seed;
      initByArray(new int[]{(int)(seed >>> 32), (int)(seed & 0xFFFFFFFFL)});
    }

    private synchronized int next(int bits) {
      if (index >= STATE_SIZE) { // generate STATE_SIZE words at one time
        int mtNext = state[0];

        // The first STATE_SIZE - SHIFT_SIZE words pair with words further ahead. The next loop
        // wraps backwards to words that were already regenerated, and the last word pairs with
        // state[0].
        for (int k = 0; k < STATE_SIZE - SHIFT_SIZE; k++) {
          int mtCurr = mtNext;
          mtNext = state[(k + 1)];
          int y = mtCurr & 0x80000000 | mtNext & 0x7FFFFFFF;
          state[k] = state[(k + SHIFT_SIZE)] ^ y >>> 1 ^ mag01[(y & 0x1)];
        }

        for (int k = STATE_SIZE - SHIFT_SIZE; k < STATE_SIZE - 1; k++) {
          int mtCurr = mtNext;
          mtNext = state[(k + 1)];
          int y = mtCurr & 0x80000000 | mtNext & 0x7FFFFFFF;
          state[k] = state[(k + (SHIFT_SIZE - STATE_SIZE))] ^ y >>> 1 ^ mag01[(y & 0x1)];
        }

        int y = mtNext & 0x80000000 | state[0] & 0x7FFFFFFF;
        state[(STATE_SIZE - 1)] = state[(SHIFT_SIZE - 1)] ^ y >>> 1 ^ mag01[(y & 0x1)];
        index = 0;
      }

      int y = state[(index++)];

      // Tempering shifts and masks the raw state word to improve how its bits are distributed. The
      // order of these steps must not change.
      y ^= y >>> 11;
      y ^= y << 7 & 0x9D2C5680;
      y ^= y << 15 & 0xEFC60000;
      y ^= y >>> 18;

      // Returns the top bits. With bits = 23 the shift is 9, so the value is in [0, 2^23).
      return y >>> 32 - bits;
    }
  }
}
