package com.luciad.internal.util;

import java.awt.Color;
import java.io.Serializable;

public class TLinRandomUtil {

  /**
   * One shared generator is seeded from the clock when the class loads, so sequences differ
   * between runs and cannot be reproduced.
   */
  private static final TLinRandomUtil INSTANCE = new TLinRandomUtil(System.currentTimeMillis());
  private MersenneTwister generator;


  private TLinRandomUtil(long aSeed) {
    this.generator = new MersenneTwister(aSeed);
  }

  public static Color generateColor(int aAlpha) {
    return new Color(generateInt(256), generateInt(256), generateInt(256), aAlpha);
  }

  public static int generateInt(int aMax) {
    // generateFloat is below 1, so for a positive aMax the result is in 0..aMax-1.
    // generateInt(256) therefore never returns 256, and an aMax of 0 always gives 0.
    return (int) Math.abs(INSTANCE.generator.generateFloat() * aMax);
  }

  private static class MersenneTwister implements Serializable {

    private static final int[] MAG01 = {0x0, 0x9908b0df};
    private int[] mt;
    private int mti;
    private long seed;

    public MersenneTwister(long aSeed) {
      seed = aSeed;
      mt = new int[624];
      // Initialize our Array to the seed
      setSeed(aSeed);
    }

    /**
     * Returns the next pseudorandom, uniformly distributed <tt>float</tt>
     * value between <tt>0.0</tt> and <tt>1.0</tt> from this random number generator's sequence.
     */
    public float generateFloat() {
      // 23 random bits times 2^-23 gives values from 0.0 up to 1 - 2^-23. The result is never 1.0.
      return next(23) * 1.1920929E-7f;
    }

    private synchronized void initialize(int[] intializer) {
      /* initialize with a seed to the current time */

      if (intializer == null) {
        setSeed((System.currentTimeMillis() + System.identityHashCode(this)));
        return;
      }

      /* initialize with the initializer */
      long longMT = 19650218L;
      // MT19937 init_by_array. Masking with 0xFFFFFFFF keeps 32-bit unsigned arithmetic inside a
      // long. This loop leaves mti at 624, so the first call to next regenerates the whole block.
      mt[0] = (int) longMT;
      mti = 1;

      for (        ; mti < 624; mti++) {
        longMT = (1812433253L
                  * (longMT ^ (longMT >> 30))
                  + mti) & 0xFFFFFFFFL;
        mt[mti] = (int) longMT;
      }

      int i = 1;
      int j = 0;

      // The loop runs at least 624 steps and cycles through the key, so every state word mixes in
      // the key, even for a 2-element key.
      for (int k = Math.max(624, intializer.length); k != 0; k--) {
        // This reads the int as an unsigned 32-bit value.
        long l0 = (mt[i] & 0x7FFFFFFFL) | (mt[i] < 0 ? 0x80000000L : 0);
        long l1 = (mt[i - 1] & 0x7FFFFFFFL) | (mt[i - 1] < 0 ? 0x80000000L : 0);
        long l = (l0 ^ ((l1 ^ (l1 >> 30)) * 1664525L)) + intializer[j]
                 + j;
        mt[i] = (int) (l & 0xFFFFFFFFL);
        i++;
        j++;

        // Word 0 is refilled from word 623 and i restarts at 1, because every step reads mt[i -
        // 1].
        if (i >= 624) {
          mt[0] = mt[623];
          i = 1;
        }

        if (j >= intializer.length) {
          j = 0;
        }
      }

      for (int k = 623; k != 0; k--) {
        long l0 = (mt[i] & 0x7FFFFFFFL) | (mt[i] < 0 ? 0x80000000L : 0);
        long l1 = (mt[i - 1] & 0x7FFFFFFFL) | (mt[i - 1] < 0 ? 0x80000000L : 0);
        long l = (l0 ^ ((l1 ^ (l1 >> 30)) * 1566083941L)) - i;
        mt[i] = (int) (l & 0xFFFFFFFFL);
        i++;

        if (i >= 624) {
          mt[0] = mt[623];
          i = 1;
        }
      }

      // Only the top bit is set, which guarantees the state is never all zero.
      mt[0] = (int) 0x80000000L;

    }

    public void setSeed(long aSeed) {
      // splits the seed into its high and low 32 bits and initializes the state with them
      initialize(new int[] {(int) (aSeed >>> 32), (int) (aSeed & 0x00000000FFFFFFFFL)});

    }

    /**
     * Generates a random int with a given number of bits.
     */
    private synchronized int next(int aBits) {
      int y;

      if (mti >= 624) {
        //generate 624 integers at a time
        int mtNext = mt[0];

        int k = 0;
        // The first 227 words read mt[k + 397], which are still old values. The words from 227
        // onward read mt[k - 227], which were already regenerated (397 + 227 = 624).
        for (; k < 227;) {
          int mtCurr = mtNext;
          mtNext = mt[k + 1];
          y = (mtCurr & 0x80000000) | (mtNext & 0x7fffffff);
          mt[k] = mt[k + 397] ^ (y >>> 1) ^ MAG01[y & 0x1];
          ++k;
        }

        for (; k < 623;) {
          int mtCurr = mtNext;
          mtNext = mt[k + 1];
          y = (mtCurr & 0x80000000) | (mtNext & 0x7fffffff);
          mt[k] = mt[k - 227] ^ (y >>> 1) ^ MAG01[y & 0x1];
          ++k;
        }

        //Y is Bit 31 from mt[623] OR'd with bits 0-30 from mt[0]
        y = (mtNext & 0x80000000) | (mt[0] & 0x7fffffff);
        mt[623] = mt[396] ^ (y >>> 1) ^ MAG01[y & 0x1];
        mti = 0;
      }

      y = mt[mti++];
      /* Tempering */
      y ^= y >>> 11;
      y ^= (y << 7) & 0x9d2c5680;
      y ^= (y << 15) & 0xefc60000;
      y ^= (y >>> 18);
      // This keeps the top aBits bits of the tempered word. Java masks a shift by 32 to 0, so
      // aBits 0 returns all 32 bits.
      return y >>> (32 - aBits);
    }

  }

}
