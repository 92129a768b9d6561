/*
 * Serialises a VertexArray as a binary record: the chars 'v' and 'a', stride, vertex count, the
 * float count, the floats as big-endian bytes, three doubles of auxiliary data and six doubles of
 * bounds (location x, y, z, then width, height, depth). readInto and writeVertexArray mirror each
 * other field by field; the record carries no tags, so adding or moving a field means changing
 * both.
 */
package com.luciad.earth.repository.format;

import com.luciad.earth.tileset.TileDescriptor;
import com.luciad.earth.tile.data.VertexArray;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3d.ModelRect;
import com.luciad.shape.shape3d.Point3D;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * This codec stores a vertex array.
 */
public class VertexArrayCodec implements TileDataCodec {

    private static Logger sLogger = LoggerFactory.getLogger( VertexArrayCodec.class.getName() );

    /**
     * {@inheritDoc}
     */
    @Override
    public Object decode( InputStream aInputStream ) throws IOException {
        DataInputStream dis = new DataInputStream( aInputStream );
        // The DataInputStream does not buffer, so after decode the caller's stream stands right
        // after the record, which the composite codecs rely on.
        return readInto( dis, new VertexArray() );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void encode( Object aObject, OutputStream aOutputStream ) throws IOException {
        if ( aObject instanceof VertexArray ) {
            writeVertexArray( (VertexArray) aObject, aOutputStream );
        } else {
            throw new IllegalArgumentException( "Can only encode TLcdEarthVertexArray instances, not " + aObject.getClass() );
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TileDescriptor getDataType() {
        return new TileDescriptor( VertexArray.class );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TileDescriptor getDescriptor() {
        return new TileDescriptor( "VertexArray" );
    }

    /** Reads a vertex array. */
    protected VertexArray readInto( DataInputStream aDataInputStream, VertexArray aVertexArray ) throws IOException {
        // check the file first.
        if ( 'v' == aDataInputStream.readChar() && 'a' == aDataInputStream.readChar() ) {

            aVertexArray.setStride( aDataInputStream.readInt() );
            aVertexArray.setVertexCount( aDataInputStream.readInt() );
            // length of the float buffer
            int capacity = aDataInputStream.readInt();
            // The bound keeps capacity * 4 within int range: at Integer.MAX_VALUE / 4 = 536870911
            // floats the byte count is 2147483644, and one more would overflow.
            if ( capacity < 0 || capacity > Integer.MAX_VALUE / 4 ) {
                sLogger.error( "Tile data in wrong format." );
                throw new IOException( "Tile data in wrong format." );
            }

            // read the bytes from the stream and create a new float buffer out of it.
            byte[] bytes = readBytes( aDataInputStream, capacity * 4 );
            float[] floats = new float[capacity];
            // ByteBuffer.wrap is big-endian by default, matching the order writeVertexArray used,
            // so the float view decodes the bytes correctly.
            ByteBuffer bb = ByteBuffer.wrap( bytes );
            FloatBuffer fb = bb.asFloatBuffer();
            fb.rewind();
            fb.get( floats );
            // The vertices land in a fresh heap FloatBuffer at position 0 holding capacity floats;
            // the byte array is not kept.
            aVertexArray.setVertices( FloatBuffer.wrap( floats ) );

            // Java evaluates arguments left to right, so the doubles are read in the order they
            // were written.
            aVertexArray.setAuxiliaryData( new Point3D( aDataInputStream.readDouble(), aDataInputStream.readDouble(), aDataInputStream.readDouble() ) );
            aVertexArray.setBounds( new ModelRect( aDataInputStream.readDouble(), aDataInputStream.readDouble(),
                aDataInputStream.readDouble(), aDataInputStream.readDouble(), aDataInputStream.readDouble(), aDataInputStream.readDouble() ) );

        } else {
            sLogger.error( "Tile data in wrong format." );
            throw new IOException( "Tile data in wrong format." );
        }
        return aVertexArray;
    }

    /**
     * Same chunked read as in TextureDataCodec: memory follows the bytes actually received and an
     * early end of stream throws EOFException.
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

    /** Writes a vertex array. */
    private void writeVertexArray( VertexArray aVertexArray, OutputStream aOutputStream ) throws IOException {
        DataOutputStream dos = new DataOutputStream( aOutputStream );

        dos.writeChars( "va" ); // file signature
        dos.writeInt( aVertexArray.getStride() );
        dos.writeInt( aVertexArray.getVertexCount() );

        FloatBuffer floatBuffer1 = aVertexArray.getVertices();

        // The count written is the buffer's capacity, not its limit or the vertex count; after the
        // rewind, put copies from 0 to the limit, so any slots past the limit are written as
        // zeros.
        dos.writeInt( floatBuffer1.capacity() );
        byte[] bytes = new byte[floatBuffer1.capacity() * 4];
        floatBuffer1.rewind();
        ByteBuffer bb = ByteBuffer.wrap( bytes );
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put( floatBuffer1 );
        // Rewinding again undoes the position advance caused by put, leaving the caller's buffer
        // at 0.
        floatBuffer1.rewind();

        dos.write( bytes );

        ILcdPoint vec = aVertexArray.getAuxiliaryData();
        dos.writeDouble( vec.getX() );
        dos.writeDouble( vec.getY() );
        dos.writeDouble( vec.getZ() );
        ILcdBounds location = aVertexArray.getBounds();
        dos.writeDouble( location.getLocation().getX() );
        dos.writeDouble( location.getLocation().getY() );
        dos.writeDouble( location.getLocation().getZ() );
        dos.writeDouble( location.getWidth() );
        dos.writeDouble( location.getHeight() );
        dos.writeDouble( location.getDepth() );

    }
}
