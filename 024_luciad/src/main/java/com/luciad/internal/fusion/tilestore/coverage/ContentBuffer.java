/*
 * Reads an input stream completely into a list of heap buffers when opened, so the content can be
 * replayed any number of times and its total size is known. The static open method is the only way
 * to build one; it runs init, which copies the stream through a BufferCollector and keeps the
 * resulting buffers. getInputStream rewinds those buffers and exposes them as a fresh stream.
 * digest hashes all bytes except a trailing digest and returns the computed and the stored digests
 * together.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.internal.fusion.core.buffer.BufferCollector;
import com.luciad.internal.fusion.core.buffer.ByteBufferChannel;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * A buffer that holds the entire content of an input stream on the heap, so that it can be read again
 * and its size is known.
 */
public class ContentBuffer {
    /**
     * Chunk size used both for the copy during init and for the read loop in digest.
     */
    static final int BUFFER_SIZE = 2048;
    private final InputStream stream;
    /**
     * Stays null until init finishes, and checkInitialized uses that to tell a buffer that was
     * never filled.
     */
    private ByteBuffer[] buffers = null;

    /**
     * Opens a new ContentBuffer on the given stream and reads all of its content.
     */
    public static ContentBuffer open(InputStream stream) throws IOException {
        ContentBuffer tile = new ContentBuffer(stream);
        tile.init();
        return tile;
    }

    private ContentBuffer(InputStream stream) {
        this.stream = stream;
    }

    private void init() throws IOException {
        BufferCollector buffers = new BufferCollector();
        // Closing the channel also closes the wrapped input stream, so the stream is consumed and
        // closed exactly once, here.
        try (ReadableByteChannel input = Channels.newChannel(this.stream)) {
            copy(input, buffers);
        }
        buffers.close();
        this.buffers = buffers.getBuffers();
    }

    private void checkInitialized() throws IOException {
        if (this.buffers == null) {
            throw new IOException(getClass() + " was not initialized");
        }
    }

    public InputStream getInputStream() throws IOException {
        checkInitialized();
        // Buffers are shared by every stream handed out, so each call rewinds them to position 0;
        // a stream obtained earlier will be disturbed by a later call.
        rewindBuffers();
        return Channels.newInputStream(new ByteBufferChannel(this.buffers));
    }

    public DigestPair digest(MessageDigest digest) throws IOException {
        try (DigestInputStream input = new DigestInputStream(getInputStream(), digest)) {

            // Read the buffer contents up to the stored digest value at the end of the buffer

            long bytesRemaining = Arrays.stream(buffers).map(ByteBuffer::remaining).mapToLong(Integer::longValue).sum() - digest.getDigestLength();

            // Content is assumed to end with a digest of the same algorithm. For example, with 100
            // buffered bytes and a 32-byte digest, 68 bytes are read through the digest here and
            // the last 32 are read back as the stored value.
            byte[] buffer = new byte[BUFFER_SIZE];
            while (bytesRemaining > 0) {
                int bytesRead = input.read(buffer, 0, (int) Math.min(buffer.length, bytesRemaining));
                if (bytesRead < 0) {
                    throw new IOException("EOF reached before expected stream length!");
                }
                bytesRemaining -= bytesRead;
            }

            // Computed before the stored bytes are read, so the hash covers only the payload.
            byte[] digestBytes = digest.digest();
            byte[] oldDigestBytes = new byte[digest.getDigestLength()];
            readFully(input, oldDigestBytes);

            return new DigestPair(digestBytes, oldDigestBytes);
        }
    }

    private void rewindBuffers() {
        Arrays.stream(buffers).forEach(ByteBuffer::rewind);
    }

    private static void copy(ReadableByteChannel in, WritableByteChannel out) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
        // Standard flip, write and compact cycle; compact keeps any bytes the target did not
        // accept for the next round.
        while (in.read(buffer) != -1) {
            buffer.flip();
            out.write(buffer);
            buffer.compact();
        }
        // After end of input, any bytes left in the buffer are drained.
        for (buffer.flip(); buffer.hasRemaining(); ) {
            out.write(buffer);
        }
    }

    private static void readFully(InputStream input, byte[] buffer) throws IOException {
        // Loops because a single read may return fewer bytes than requested.
        for (int offset = 0; offset != buffer.length; ) {
            offset += input.read(buffer, offset, buffer.length - offset);
        }
    }

}
