package com.luciad.internal.util;

import java.io.Serializable;

/**
 * A Mersenne Twister pseudo-random number generator.
 */
class MersenneTwister implements SeededRandom, Serializable {

  private static final int STATE_SIZE = 624;
  private static final int SHIFT_SIZE = 397;
  private static final int[] MAG01 = { 0x0, 0x9908b0df }; // mag01[x] = x * 0x9908b0df for
  // x = 0, 1
  private int[] state; // the array for the state vector
  private int index; // index into state vector array, 0 <= index <= N
  private long seed; // the seed value

  /**
   * Initialize the pseudo random number generator.
   *
   * @param aSeed The starting state is specified by the seed argument.
   */
  public MersenneTwister( long aSeed ) {
    seed = aSeed;
    state = new int[STATE_SIZE];
    setSeed( aSeed );
  }

  @Override
  public float nextFloat() {
    // The top 23 bits are scaled by 1 / 2^23, giving [0, 1) in steps of about 1.19e-7. A result of
    // 1.0 is never returned.
    return ( nextBits( 23 ) ) * ( 1.0f / 8388608.0f );
  }

  @Override
  public long getSeed() {
    return seed;
  }

  /**
   * Sets an array of integers as seed values.
   *
   * @param aSeed an array of seed values
   */
  private synchronized void initByArray( int[] aSeed ) {
    // Only setSeed calls this method, always with a non-null array. A null array instead reseeds
    // from time and identity.
    if ( aSeed == null ) {
      setSeed( System.currentTimeMillis() + System.identityHashCode( this ) );
      return;
    }

    long tmp = 19650218L;
    state[0] = ( int ) tmp;
    for ( index = 1; index < STATE_SIZE; index++ ) {
      tmp = ( 1812433253L * ( tmp ^ ( tmp >> 30 ) ) + index ) & 0xFFFFFFFFL;
      state[index] = ( int ) tmp;
    }

    int i = 1;
    int j = 0;
    // The pass runs max(624, seed length) times, so every seed word and every state word is mixed
    // in. A two-word seed alternates over 624 steps.
    for ( int k = ( STATE_SIZE > aSeed.length ? STATE_SIZE : aSeed.length ); k != 0; k-- ) {
      // This reconstructs the unsigned 32-bit value of the int, the same as state[i] &
      // 0xFFFFFFFFL.
      long state0 = state[i] & 0x7FFFFFFFL | ( state[i] < 0 ? 0x80000000L : 0x0L );
      long state1 = state[i - 1] & 0x7FFFFFFFL | ( state[i - 1] < 0 ? 0x80000000L : 0x0L );
      tmp = ( state0 ^ ( ( state1 ^ ( state1 >> 30 ) ) * 1_664_525L ) ) + aSeed[j] + j;
      state[i] = ( int ) ( tmp & 0xFFFF_FFFFL );
      i++;
      j++;
      if ( i >= STATE_SIZE ) {
        // Each step reads state[i - 1], so on wrap the last word moves to slot 0 and i restarts at
        // 1.
        state[0] = state[ STATE_SIZE - 1 ];
        i = 1;
      }
      if ( j >= aSeed.length ) {
        j = 0;
      }
    }
    for ( int k = STATE_SIZE - 1; k != 0; k-- ) {
      long state0 = state[i] & 0x7FFFFFFFL | ( state[i] < 0 ? 0x80000000L : 0x0L );
      long state1 = state[i - 1] & 0x7FFFFFFFL | ( state[i - 1] < 0 ? 0x80000000L : 0x0L );
      tmp = ( state0 ^ ( ( state1 ^ ( state1 >> 30 ) ) * 1_566_083_941L ) ) - i; // non linear
      state[i] = ( int ) ( tmp & 0xFFFF_FFFFL );
      i++;
      if ( i >= STATE_SIZE ) {
        state[0] = state[ STATE_SIZE - 1 ];
        i = 1;
      }
    }

    state[0] = 0x8000_0000; // MSB is 1; assuring non-zero initial array
  }

  @Override
  public void setSeed( long aSeed ) {
    // setting initial seeds
    seed = aSeed;
    initByArray( new int[]{ ( int ) ( aSeed >>> 32 ), ( int ) ( ( aSeed << 32 ) >>> 32 ) } );
  }

  private synchronized int nextBits( int aBits ) {
    int y;

    // initByArray leaves index at 624, so the first call after seeding regenerates the whole
    // block.
    if ( index >= STATE_SIZE ) { // generate N words at one time
      int i = 0;
      int N = STATE_SIZE;
      int M = SHIFT_SIZE;

      final int kk = N - M;
      y = state[0];
      for ( ; i < kk; i++ ) {
        final int tmp = y;
        y = state[i + 1];
        final int mixed = tmp & 0x8000_0000 | y & 0x7FFF_FFFF;
        state[i] = state[i + M] ^ ( mixed >>> 1 ) ^ MAG01[mixed & 0x1];
      }
      for ( ; i < N - 1; i++ ) {
        final int tmp = y;
        y = state[i + 1];
        final int mixed = tmp & 0x8000_0000 | y & 0x7FFF_FFFF;
        // Here i + - kk is i - kk; it reads words already regenerated in the first loop.
        state[i] = state[i + - kk] ^ ( mixed >>> 1 ) ^ MAG01[mixed & 0x1];
      }
      // The last word pairs with state[0], wrapping the recurrence around the array.
      y = y & 0x8000_0000 | state[0] & 0x7FFF_FFFF;
      state[N - 1] = state[M - 1] ^ ( y >>> 1 ) ^ MAG01[y & 0x1];

      index = 0;
    }

    y = state[index++];

    // Tempering
    y ^= ( y >>> 11 );
    y ^= ( y << 7 ) & 0x9d2c5680;
    y ^= ( y << 15 ) & 0xefc60000;
    y ^= ( y >>> 18 );

    // The unsigned shift keeps the top aBits bits, for aBits from 1 to 32. An aBits of 0 returns
    // all 32 bits, because Java masks the shift distance.
    y >>>= ( 32 - aBits );

    return y;
  }

}
