/*
 * Counts draw calls over two rendering passes. A first pass records the counter value at the last
 * storeCounter call. A second pass reports whether each later count exceeds that value. Callers
 * run startPass, then incrementCounter for each draw, optionally storeCounter, then testCounter.
 */
package com.luciad.gui;

class PassCounter {
  
  private boolean firstPass;
  private int counter;
  private int storedCount;

  public void startPass( boolean aFirstPass ) {
    if ( SplitGraphics.log.isDebugEnabled() ) {
      SplitGraphics.log.debug( "TLcdSplitGraphics (" + ( aFirstPass ? "first" : "second" ) + " pass): reset counter" );
    }
    firstPass = aFirstPass;
    counter = 0;
    if ( aFirstPass ) {
      // Only a first pass clears storedCount, so a second pass keeps the value the first pass
      // recorded.
      storedCount = 0;
    }
  }

  public void incrementCounter() {
    if ( SplitGraphics.log.isDebugEnabled() ) {
      SplitGraphics.log.debug( "TLcdSplitGraphics (" + ( firstPass ? "first" : "second" ) + " pass): increment counter [" + counter + "]" );
    }
    ++counter;
  }

  public void storeCounter() {
    if ( SplitGraphics.log.isDebugEnabled() ) {
      SplitGraphics.log.debug( "TLcdSplitGraphics (" + ( firstPass ? "first" : "second" ) + " pass): remember counter [" + counter + "]" );
    }
    if ( firstPass ) {
      // Outside a first pass this call only logs.
      storedCount = counter;
    }
  }

  public boolean hasStoredCount() {
    if ( SplitGraphics.log.isDebugEnabled() ) {
      SplitGraphics.log.debug( "TLcdSplitGraphics (" + ( firstPass ? "first" : "second" ) + " pass): check counter stored [" + counter + "]" );
    }
    return storedCount > 0;
  }

  public boolean testCounter() {
    if ( SplitGraphics.log.isDebugEnabled() ) {
      SplitGraphics.log.debug( "TLcdSplitGraphics (" + ( firstPass ? "first" : "second" ) + " pass): test counter [" + counter + "] against stored counter [" + storedCount + "] (" + ( counter > storedCount ? "accepted" : "rejected" ) + ")");
    }
    // With counter 4 and storedCount 3, a second pass returns true. A first pass returns false for
    // any counts.
    return !firstPass && !( counter <= storedCount );
  }
}
