package com.luciad.format.object3d.openflight.model;

/**
 * <p>
 * Class representing an OpenFlight Switch node. Switches allow one to selectively choose
 * a set of sub-trees to display.
 * </p><p>
 * Each mask is represented by a set of <code>wordsPerMask</code> consecutive long values
 * in the <code>masks</code> array, each holding 32 bits. Each of these bits corresponds to a child node,
 * starting from the least-significant bit in the first long. A set bit means the child
 * is enabled.
 * </p>
 *
 */
public class TLcdOpenFlightSwitchNode extends TLcdOpenFlightTransformableNode {

  /**
   * Selects which mask block in masks is used when testing children.
   */
  private int currentMask;
  private int maskCount;
  private int wordsPerMask;
  private long[] masks;

  public TLcdOpenFlightSwitchNode( ILcdOpenFlightNode aParent ) {
    super( aParent );
  }

  public int getCurrentMask() {
    return currentMask;
  }

  public void setCurrentMask( int aCurrentMask ) {
    currentMask = aCurrentMask;
  }

  public int getMaskCount() {
    return maskCount;
  }

  public void setMaskCount( int aMaskCount ) {
    maskCount = aMaskCount;
  }

  public int getWordsPerMask() {
    return wordsPerMask;
  }

  public void setWordsPerMask( int aWordsPerMask ) {
    wordsPerMask = aWordsPerMask;
  }

  public long[] getMasks() {
    return masks;
  }

  public void setMasks( long[] aMasks ) {
    masks = aMasks;
  }

  public boolean isChildEnabled( int aChildIndex ) {
    // Example: child 40 with wordsPerMask 2 and currentMask 1 gives index 1*2 + 40/32 = 3, and bit
    // 40 % 32 = 8 of that word.
    long maskBit = 1 << ( aChildIndex % 32 );
    int index = currentMask * wordsPerMask + aChildIndex / 32;
    if ( index >= 0 && index < masks.length ) {
      long maskWord = masks[index];
      return ( maskWord & maskBit ) != 0L;
    }
    else {
      return true;
    }
  }

  @Override
  public void accept( ALcdOpenFlightSceneVisitor aVisitor ) {
    aVisitor.visit( this );
  }

}
