/*
 * Serialises PixelData as a binary record: the chars 't' and 'x', an int byte count, the raw
 * buffer bytes, six ints (level, width, height, format, type, internal format) and three booleans.
 * decode and encode must keep exactly this field order, since the record has no field tags and the
 * composite codecs embed it in their own streams.
 */
package com.luciad.earth.repository.format;

import com.luciad.earth.tileset.TileDescriptor;
import com.luciad.earth.tile.data.PixelData;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Codec for texture data.
 */
public class TextureDataCodec implements TileDataCodec {

    @Override
    public Object decode( InputStream aInputStream ) throws IOException {
        return readTextureData( aInputStream );
    }

    @Override
    public void encode( Object aObject, OutputStream aOutputStream ) throws IOException {
        if ( aObject instanceof PixelData ) {
            writeTextureData( (PixelData) aObject, aOutputStream );
        } else {
            throw new IllegalArgumentException( "Can only encode TLcdEarthTextureData instances, not " + aObject.getClass() );
        }
    }

    @Override
    public TileDescriptor getDataType() {
        return new TileDescriptor( PixelData.class );
    }

    @Override
    public TileDescriptor getDescriptor() {
        return new TileDescriptor( "TextureData" );
    }

    private PixelData readTextureData( InputStream aInputStream ) throws IOException {
        DataInputStream dis = new DataInputStream( aInputStream );

        // writeChars stores each char as two bytes, so the magic takes four bytes and must be read
        // back with readChar.
        if ('t' != dis.readChar()) throw new IOException( "File in wrong format." );
        if ('x' != dis.readChar()) throw new IOException( "File in wrong format." );

        int len = dis.readInt();
        // A negative count is rejected before any allocation; a huge positive one is handled by
        // readBytes growing its buffer only as bytes actually arrive.
        if ( len < 0 ) throw new IOException( "File in wrong format." );
        byte[] buf = readBytes( dis, len );
        ByteBuffer bb = ByteBuffer.wrap( buf );
        bb.rewind();

        int level = dis.readInt();
        int width = dis.readInt();
        int height = dis.readInt();
        int format = dis.readInt();
        int type = dis.readInt();
        int internalFormat = dis.readInt();
      
        // Unused flag, always written as false.
        dis.readBoolean();
        // These two flags follow the unused one and must be read in the order encode wrote them.
        boolean isCompressed = dis.readBoolean();
        boolean isPacked = dis.readBoolean();

        return new PixelData( level, width, height, format, type, internalFormat, isCompressed, isPacked, bb );
    }

    /**
     * Reads exactly aLength bytes in chunks of up to 8192, so memory grows with the data received
     * rather than the declared length; a stream that ends early throws EOFException, and a length
     * of zero returns an empty array.
     */
    private static byte[] readBytes( DataInputStream aIn, int aLength ) throws IOException {
        byte[] chunk = new byte[8192];
        ByteArrayOutputStream out = new ByteArrayOutputStream( Math.min( aLength, chunk.length ) );
        int remaining = aLength;
        while ( remaining > 0 ) {
            int n = aIn.read( chunk, 0, Math.min( remaining, chunk.length ) );
            if ( n < 0 ) throw new EOFException();
            out.write( chunk, 0, n );
            remaining -= n;
        }
        return out.toByteArray();
    }

    private void writeTextureData( PixelData aPixelData, OutputStream aOutputStream ) throws IOException {

        if ( ! ( aPixelData.getData() instanceof ByteBuffer ) ) {
            throw new IllegalArgumentException( "Only supports bytebuffers." );
        }

        DataOutputStream dos = new DataOutputStream( aOutputStream );
        dos.writeChars( "tx" ); // magic for texture data
        ByteBuffer bb = (ByteBuffer) aPixelData.getData();
        // The whole capacity is written whatever the buffer's position and limit: a duplicate
        // shares the content but has its own limit, so clearing it reads from 0 to capacity
        // without touching the caller's limit.
        byte[] buf = new byte[bb.capacity()];
        bb.rewind();
        ( (ByteBuffer) bb.duplicate().clear() ).get( buf );

        dos.writeInt( bb.capacity() );
        dos.write( buf );
        // Rewinding again leaves the caller's buffer at position zero.
        bb.rewind();

        dos.writeInt( aPixelData.getLevel() );
        dos.writeInt( aPixelData.getWidth() );
        dos.writeInt( aPixelData.getHeight() );
        dos.writeInt( aPixelData.getFormat() );
        dos.writeInt( aPixelData.getType() );
        dos.writeInt( aPixelData.getInternalFormat() );
        dos.writeBoolean( false );
        dos.writeBoolean( aPixelData.isCompressed() );
        dos.writeBoolean( aPixelData.isPacked() );
    }

}
