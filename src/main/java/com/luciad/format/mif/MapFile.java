/*
 * Loads a whole MAP file into memory as fixed 512-byte blocks, stored by position so that block
 * index times 512 is the file offset. Two inner streams then present these blocks as continuous
 * little-endian data. One concatenates every block of a chosen type in file order, and the other
 * follows the chain of coordinate blocks from a given offset. Both share the blocks array, and the
 * type stream clears each block it finishes, so that stream can linearize a block only once.
 */
package com.luciad.format.mif;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads a MAP file, and provides access to the linearized contents of the different block types.
 */
class MapFile {

  private static final int BLOCK_SIZE = 512;

  public static final byte BLOCK_TYPE_HEADER = 0;

  public static final byte BLOCK_TYPE_INDEX = 1;

  public static final byte BLOCK_TYPE_OBJECT_DEFINITION = 2;

  public static final byte BLOCK_TYPE_COORDINATE_DEFINITION = 3;

  public static final byte BLOCK_TYPE_DELETED = 4;

  public static final byte BLOCK_TYPE_RESOURCE = 5;

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( MapFile.class );

  /**
   * Indexed by block number. A null entry is a deleted block or one already consumed by a
   * BlockStream.
   */
  protected byte blocks[][];

  public MapFile( InputStream aInputStream ) throws IOException {
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug( "Reading all MAP blocks..." );
    }

    Vector blocks_vector = new Vector();

    // Read MAP file contents into blocks

    while ( true ) {
      byte block[] = new byte[BLOCK_SIZE];
      int count = 0;
      int n;
      // Keeps reading until the block is full or the stream ends, since a single read may return
      // fewer bytes.
      while ( count < BLOCK_SIZE && ( n = aInputStream.read( block, count, BLOCK_SIZE - count ) ) > 0 ) {
        count += n;
      }
      // A trailing partial block is dropped and ends the loop, so only complete blocks are kept.
      if ( count < BLOCK_SIZE ) {
        break;
      }

      byte type = getBlockType( block );
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "  Block #" + blocks_vector.size() + ": type = " + getBlockTypeName( type ) + " (" + type + ")" );
      }

      // Deleted blocks still take a slot so that later indexes keep matching file offsets.
      blocks_vector.addElement( ( type == BLOCK_TYPE_DELETED ) ? null : block );
    }

    // Close the input stream

    aInputStream.close();

    blocks = new byte[blocks_vector.size()][];
    blocks_vector.copyInto( blocks );

    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug( "Done reading " + blocks.length + " MAP blocks" );
    }
  }

  /**
   * Returns an input stream with the linearized content of all the blocks of the given type. The blocks of other types
   * are ignored.
   */
  public LittleEndianInputStream getBlockStream( byte aType ) {
    return new LittleEndianInputStream( new BlockStream( aType ) );
  }

  /**
   * Returns an input stream with the linearized content of the coordinate blocks, starting at the
   * given absolute offset in the MAP file and following the pointers to the next coordinate blocks.
   */
  public LittleEndianInputStream getCoordinateStream( int aOffset ) throws IOException {
    return new LittleEndianInputStream( new CoordinateStream( aOffset ) );
  }

  private static byte getBlockType( byte[] aBlock ) {
    // Treats a missing block as type -1, which matches none of the block type constants.
    return ( aBlock == null ) ? -1 : aBlock[0];
  }

  private static String getBlockTypeName( byte aType ) {
    switch ( aType ) {
    case BLOCK_TYPE_HEADER:
      return "Header";
    case BLOCK_TYPE_INDEX:
      return "Index";
    case BLOCK_TYPE_OBJECT_DEFINITION:
      return "Object Definition";
    case BLOCK_TYPE_COORDINATE_DEFINITION:
      return "Coordinate Definition";
    case BLOCK_TYPE_DELETED:
      return "Deleted";
    case BLOCK_TYPE_RESOURCE:
      return "Resource";
    default:
      return "Unknown";
    }
  }

  private class BlockStream extends InputStream {

    private byte blockType;
    private int blockIndex = 0;
    private int offset = 0;

    public BlockStream( byte aType ) {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "Creating linearized stream for blocks of type " + getBlockTypeName( aType ) + " (" + aType + ")" );
      }
      this.blockType = aType;

      seekNextBlock();
    }

    /**
     * Returns bytes as unsigned values 0 to 255, and -1 once no block of the type remains.
     * Crossing the end of a block first clears that block and moves on.
     */
    public int read() throws IOException {
      if ( offset >= BLOCK_SIZE ) {
        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug( "Linearized stream (" + getBlockTypeName( blockType ) + ") at end of block 0x" + Integer.toHexString( blockIndex ) );
        }

        // Discard this block, it has been read completely
        blocks[blockIndex] = null;

        // The finished block was just cleared, which frees it and makes later streams see it as
        // having no type. Offset 512 then becomes the next index with offset 0.
        advanceBlock();

        seekNextBlock();
      }

      if ( sLogger.isDebugEnabled() && blockIndex < blocks.length ) {
        sLogger.debug( "Linearized stream (" + getBlockTypeName( blockType ) + "): block 0x" + Integer.toHexString( blockIndex ) + ", byte 0x" + Integer.toHexString( offset ) + ": 0x" + Integer.toHexString( blocks[blockIndex][offset] & 0xff ) );
      }
      // Return end-of-stream value if all blocks of the given type are read.
      return ( blockIndex < blocks.length ) ? ( ( blocks[blockIndex][offset++] ) & 0xff ) : -1;
    }

    /**
     * Only moves the offset. The block change happens on the next read, and the full count is
     * always reported as skipped.
     */
    public long skip( long aN ) throws IOException {
      offset += aN;
      return aN;
    }

    private void advanceBlock() {
      // Converts an offset past the block end into whole blocks. For example, offset 1030 advances
      // the index by 2 and leaves offset 6, after which seekNextBlock moves on to a block of the
      // wanted type.
      blockIndex += offset / BLOCK_SIZE;
      offset %= BLOCK_SIZE;
    }

    private void seekNextBlock() {
      // Go to the next block of the given type
      while ( blockIndex < blocks.length && getBlockType( blocks[blockIndex] ) != blockType ) {
        ++blockIndex;
      }

      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug(
            ( blockIndex < blocks.length ) ?
                ( "Linearized stream (" + getBlockTypeName( blockType ) + "): continuing with block 0x" + Integer.toHexString( blockIndex ) + " at 0x" + Integer.toHexString( blockIndex * BLOCK_SIZE ) ) :
                ( "This was the last block of type " + getBlockTypeName( blockType ) + " (" + blockType + ")" )
        );
      }
    }

  }


  private class CoordinateStream extends InputStream {

    private int blockIndex;
    private int offset;
    private int blockLength;

    public CoordinateStream( int aOffset ) throws IOException {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "Creating linearized coordinate stream" );
      }

      this.blockIndex = ( aOffset / BLOCK_SIZE );
      this.offset = ( aOffset % BLOCK_SIZE );

      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "Linearized coordinate stream: starting with block 0x" + Integer.toHexString( blockIndex ) + " at 0x" + Integer.toHexString( aOffset ) );
      }

      checkCoordinateBlock();
      updateBlockLength();
    }

    public int read() throws IOException {
      // Each block's data ends at blockLength plus the first eight bytes, which hold the length
      // and the next-block pointer. A loop is needed because a skip may pass more than one block.
      while ( offset >= blockLength + 8 ) {
        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug( "Linearized coordinate stream at end of block 0x" + Integer.toHexString( blockIndex ) );
        }

        moveToNextBlock();
        checkCoordinateBlock();
        updateBlockLength();
      }

      return ( blocks[blockIndex][offset++] ) & 0xff;
    }

    public long skip( long aN ) throws IOException {
      offset += aN;
      return aN;
    }

    private void moveToNextBlock() {
      // Read pointer to next block

      int offset = readNextBlockPointer( blocks[blockIndex] );

      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "Linearized coordinate stream: pointer to next block is 0x" + Integer.toHexString( offset ) );
      }

      // The pointer is an absolute file offset, of which only the block number is kept. The
      // this.offset below is the field, not the local.
      blockIndex = offset / BLOCK_SIZE;
      // Carries the overrun into the next block. With blockLength 500, reaching offset 508 leaves
      // offset 8, the first data byte after the next block's pointer.
      this.offset -= blockLength;
    }

    /**
     * The chain must lead to an existing, undeleted coordinate block. Running off the array or
     * landing on another type stops reading with an IOException, so this stream never reports end
     * of data.
     */
    private void checkCoordinateBlock() throws IOException {
      // We should now be at a coordinate block
      if ( blockIndex < blocks.length && getBlockType( blocks[blockIndex] ) == BLOCK_TYPE_COORDINATE_DEFINITION ) {
        return;
      }

      throw new IOException( "Missing coordinates in MAP file" );
    }

    private void updateBlockLength() {
      blockLength = readBlockLength( blocks[blockIndex] );
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "Linearized coordinate stream: block length = " + blockLength );
      }
    }

    private int readBlockLength( byte[] aBlock_bytes ) {

      // Unsigned little-endian 16-bit value from bytes 2 and 3; bytes 0xF4 and 0x01 give 500.
      return ( aBlock_bytes[2] & 0xff ) | ( ( aBlock_bytes[3] & 0xff ) << 8 );
    }

    private int readNextBlockPointer( byte[] aBlock ) {
      // Little-endian 32-bit value from bytes 4 to 7.
      return ( aBlock[4] & 0xff ) | ( ( aBlock[5] & 0xff ) << 8 ) | ( ( aBlock[6] & 0xff ) << 16 ) | ( ( aBlock[7] & 0xff ) << 24 );
    }

  }


}
