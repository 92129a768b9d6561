/*
 * Chooses and builds the decoder for one bytestream of a compressed vector, and defines the
 * contract that decoders meet. createDecoder looks up the prototype child named by the first
 * source's path name. It picks a decoder class from that child's element type and, for integers,
 * from the bit width its range needs. DataBuffer compares getLogicalOffset with its record limit
 * and includes describe in its own report.
 */
package com.luciad.internal.format.e57.reader2;

import java.util.List;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

abstract class ValueDecoder {

  private static final Logger LOG = LoggerFactory.getLogger( ValueDecoder.class );

  public static ValueDecoder createDecoder( int bytestreamNumber, CompressedVectorNode cv, List<SourceBuffer> sources, String runtimeName ) {

    // The prototype must be a StructureNode, or this cast throws ClassCastException; only
    // sources.get(0) is used, both for the child name and for the decoder.
    StructureNode prototype = (StructureNode) cv.getPrototype();
    ElementNode nodeToDecode = prototype.getChild( sources.get( 0 ).getPathName() );
    LOG.debug( () -> "Node to decode:" + nodeToDecode.dump( 2 ) );
    long recordCount = cv.getRecordCount();

    switch ( nodeToDecode.getElementType() ) {
      case E57_INTEGER:
        if ( nodeToDecode instanceof IntegerNode ) {
          IntegerNode intNode = (IntegerNode) nodeToDecode;
          // The image file computes the bit width from the node's minimum and maximum, and that
          // width selects the unit size passed to the decoder.
          int bitWidth = nodeToDecode.getImageFile().highestSetBit(
              intNode.getMinimum(), intNode.getMaximum()
          );

          // A width of 0 gives a constant decoder whose value is the minimum, with scale 1.0 and
          // offset 0 for plain integers.
          if ( bitWidth == 0 ) {
            return new ConstantIntegerDecoder( false,
                bytestreamNumber, sources.get( 0 ),
                intNode.getMinimum(), 1.0, Limits.DOUBLE_ZERO, recordCount
            );
          }

          // Widths up to 8, 16 and 32 bits choose 1-, 2- and 4-byte units, and any wider width
          // chooses 8 bytes; e.g. a width of 12 selects 2-byte units.
          if ( bitWidth <= 8 ) {
            return new BitpackIntegerDecoder( false,
                bytestreamNumber, sources.get( 0 ), 1, bitWidth,
                intNode.getMinimum(), intNode.getMaximum(), 1.0, Limits.DOUBLE_ZERO, recordCount
            );
          }

          if ( bitWidth <= 16 ) {
            return new BitpackIntegerDecoder( false,
                bytestreamNumber, sources.get( 0 ), 2, bitWidth,
                intNode.getMinimum(), intNode.getMaximum(), 1.0, Limits.DOUBLE_ZERO, recordCount
            );
          }

          if ( bitWidth <= 32 ) {
            return new BitpackIntegerDecoder( false,
                bytestreamNumber, sources.get( 0 ), 4, bitWidth,
                intNode.getMinimum(), intNode.getMaximum(), 1.0, Limits.DOUBLE_ZERO, recordCount
            );
          }

          return new BitpackIntegerDecoder( false,
              bytestreamNumber, sources.get( 0 ), 8, bitWidth,
              intNode.getMinimum(), intNode.getMaximum(), 1.0, Limits.DOUBLE_ZERO, recordCount
          );
        }
        // Reached when the element type says integer but the node is not an IntegerNode.
        throw new IllegalStateException( "elementName=" + nodeToDecode.getElementName() );

      case E57_SCALED_INTEGER:
        if ( nodeToDecode instanceof ScaledIntegerNode ) {
          ScaledIntegerNode intNode = (ScaledIntegerNode) nodeToDecode;
          int bitWidth = nodeToDecode.getImageFile().highestSetBit(
              intNode.getMinimum(), intNode.getMaximum()
          );

          if ( bitWidth == 0 ) {
            // Unlike the plain integer case, the flag is true and the node's own scale and offset
            // are passed through.
            return new ConstantIntegerDecoder( true,
                bytestreamNumber, sources.get( 0 ),
                intNode.getMinimum(), intNode.getScale(), intNode.getOffset(), recordCount
            );
          }

          if ( bitWidth <= 8 ) {
            return new BitpackIntegerDecoder( true,
                bytestreamNumber, sources.get( 0 ), 1, bitWidth,
                intNode.getMinimum(), intNode.getMaximum(), intNode.getScale(), intNode.getOffset(), recordCount
            );
          }

          if ( bitWidth <= 16 ) {
            return new BitpackIntegerDecoder( true,
                bytestreamNumber, sources.get( 0 ), 2, bitWidth,
                intNode.getMinimum(), intNode.getMaximum(), intNode.getScale(), intNode.getOffset(), recordCount
            );
          }

          if ( bitWidth <= 32 ) {
            return new BitpackIntegerDecoder( true,
                bytestreamNumber, sources.get( 0 ), 4, bitWidth,
                intNode.getMinimum(), intNode.getMaximum(), intNode.getScale(), intNode.getOffset(), recordCount
            );
          }

          return new BitpackIntegerDecoder( true,
              bytestreamNumber, sources.get( 0 ), 8, bitWidth,
              intNode.getMinimum(), intNode.getMaximum(), intNode.getScale(), intNode.getOffset(), recordCount
          );
        }
        throw new IllegalStateException( "elementName=" + nodeToDecode.getElementName() );

      case E57_FLOAT:
        if ( nodeToDecode instanceof FloatNode ) {
          FloatNode node = (FloatNode) nodeToDecode;
          // The float decoder gets only the node's precision and the record count; no range or bit
          // width is computed.
          return new FloatDecoder( bytestreamNumber, sources.get( 0 ), node.getPrecision(), recordCount );
        }
        throw new IllegalStateException( "elementName=" + nodeToDecode.getElementName() );

      case E57_STRING:
        // Strings use no node fields, only the bytestream number, the first source and the record
        // count.
        return new BitpackStringDecoder( bytestreamNumber, sources.get( 0 ), recordCount );
    }

    // Element types that the switch does not handle fall through to here.
    throw new IllegalArgumentException( "Bad prototype: nodeType=" + nodeToDecode.getElementType() );
  }

  private final int bytestreamNumber;

  protected ValueDecoder( int bytestreamNumber ) {
    this.bytestreamNumber = bytestreamNumber;
  }

  /**
   * DataBuffer treats output as blocked once this value reaches its maxRecordCount.
   */
  public abstract long getLogicalOffset();

  public abstract int decodeBytes( byte[] output, int currentOffset, int availableOutput );

  public final int getBytestreamNumber() {
    return bytestreamNumber;
  }

  public abstract String describe( int indentation );
}
