/*
 * Streams a whole tile repository as one export to a channel. The export is a custom binary
 * header, a tar archive and, optionally, a trailing digest of the tar bytes. The constructor
 * writes the header, sets up digest and tar streams, and schedules a keep-alive every 15 seconds.
 * execute cancels that schedule. It then either copies the repository's files as-is, or writes one
 * tar entry per tile when tiles are filtered or transformed. It finishes the tar, appends the
 * digest, delivers FOUND unless cancelled, and always unlocks the repository.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.ResultCode;
import com.luciad.fusion.tilestore.ResultListener;
import com.luciad.fusion.tilestore.WriteCallback;
import com.luciad.internal.fusion.common.EncodingSpec;
import com.luciad.internal.fusion.common.StreamTransform;
import com.luciad.internal.fusion.common.TileEncoding;
import com.luciad.internal.fusion.core.util.HexCodec;
import com.luciad.internal.fusion.tilestore.repository.TileRepository;
import com.luciad.internal.io.NonClosingOutputStream;
import com.luciad.internal.io.PathUtils;
import com.luciad.internal.io.StreamUtils;
import com.luciad.internal.util.ExecutorBuilder;
import com.luciad.util.Filter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.lang3.mutable.MutableLong;

public class TileExporter extends AbstractTask<GetResult, ResultListener<GetResult>> {
    static final Logger LOG = LoggerFactory.getLogger(TileExporter.class);
    private static final ScheduledExecutorService KEEP_ALIVE_EXECUTOR = ExecutorBuilder.builder().threads(1).name("FusionKeepAlive")
            .logger(LOG).buildScheduled();

    final WritableByteChannel channel;
    final TileRepository repository;
    private final String digestAlgorithm;
    private final Filter<Path> pathFilter;
    private final Filter<ByteBuffer> tileFilter;
    private final TileEncoding encoding;
    private final MessageDigest digest;
    private final StreamTransform transform;
    final TarArchiveOutputStream tarStream;
    private final ExportProgress progress;
    private final OutputStream outputStream;
    private final Runnable keepAliveRunnable;
    private final ScheduledFuture keepAliveFuture;
    /**
     * Stays true until repository.getLength returns a non-negative size and a .size entry has been
     * written.
     */
    private boolean sizeMarkerPending = true;

    public TileExporter(TileRepository repository, ResultListener<GetResult> listener, TaskExecutor executor, WritableByteChannel output, String digestAlgorithm,
                        Filter<Path> filter, Filter<ByteBuffer> tileFilter) throws IOException {
        super(listener, executor, TaskState.EXPORTING, "EXPORT");
        this.channel = output;
        this.repository = repository;
        this.digestAlgorithm = digestAlgorithm;
        this.pathFilter = filter;
        this.tileFilter = tileFilter;

        EncodingSpec spec = null;
        // Only a TileDataRepository carries an encoding spec and a transform; any other repository
        // gets neither.
        if (repository instanceof TileDataRepository) {
            spec = ((TileDataRepository) repository).getEncodingSpec();
        }
        this.encoding = spec != null ? spec.getEncoding() : null;

        if (digestAlgorithm != null) {
            try {
                this.digest = MessageDigest.getInstance(digestAlgorithm);
            } catch (NoSuchAlgorithmException ex) {
                throw new RuntimeException(ex);
            }
        } else {
            this.digest = null;
        }

        long startTime = System.currentTimeMillis();
        progress = new ExportProgress(startTime, -1, owner);
        OutputStream out = new NonClosingOutputStream(Channels.newOutputStream(this.channel));
        this.transform = repository instanceof TileDataRepository ? ((TileDataRepository) repository).getTransform() : null;

        // Written before the digest wrapper is added, so the header is not part of the digest.
        writeHeader(out);

        if (digest != null) {
            out = new DigestOutputStream(out, digest);
        }

        outputStream = out;
        tarStream = new TarArchiveOutputStream(outputStream);
        // GNU long-name mode allows entry names longer than the classic 100-character tar limit.
        // POSIX big-number mode allows sizes beyond the octal header field.
        tarStream.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
        tarStream.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_POSIX);

        keepAliveRunnable = new KeepAliveScheduler(this);
        // First run after 15 seconds, then 15 seconds after each run ends, until execute cancels
        // it.
        keepAliveFuture = KEEP_ALIVE_EXECUTOR.scheduleWithFixedDelay(keepAliveRunnable, 15_000, 15_000, TimeUnit.MILLISECONDS);
    }

    @Override
    public void execute(TaskState taskState) throws IOException, InterruptedException {
        repository.setExporting(false);
        // Once the export itself runs, skipped items call the keep-alive inline instead.
        keepAliveFuture.cancel(true);

        try {
            // Files can only be copied verbatim when every tile is kept and tile bytes stay
            // unchanged.
            if (tileFilter == null && transform == null) {
                // We can only copy files if tile addresses are not filtered - and if tile data does not need to be transformed
                Path rootPath = repository.getRootPath();
                byte[] buf = new byte[1024 * 64];
                writeFiles(tarStream, rootPath, rootPath, progress, buf);
            } else {
                writeTiles(tarStream, progress);
            }

            tarStream.finish();
            tarStream.close();

            // The digest follows the finished tar and covers only the tar bytes written through
            // outputStream.
            if (digest != null) {
                writeDigest(outputStream);
            }

            // A cancelled export delivers no result.
            if (!isCancelled()) {
                owner.deliver(GetResult.FOUND_RESULT);
            }
        } finally {
            repository.unlock();
        }
    }

    private void writeTiles(TarArchiveOutputStream tarStream, ExportProgress progress) throws IOException {
        TileDataRepository repository = (TileDataRepository) this.repository;

        // The keep-alive runnable is passed along so that a long count can keep the connection
        // alive.
        long tileCount = repository.countTiles(keepAliveRunnable);
        progress.setTotal(tileCount);
        writeLongEntry(tarStream, ".tileCount", tileCount);

        byte[] header = new byte[Long.BYTES];
        ByteBuffer headerBB = ByteBuffer.wrap(header).order(ByteOrder.BIG_ENDIAN);
        // A tile buffer exists only when an encoding is known and no transform applies, which
        // matches flag 4 in writeHeader.
        ByteBuffer tileBuffer = encoding == null || transform != null ? null : ByteBuffer.allocate(encoding.getBufferSize());

        MutableLong index = new MutableLong();
        for (ByteBuffer key : repository.getTileKeys()) {
            if (isCancelled()) {
                return;
            }
            if (tileFilter == null || tileFilter.accept(key)) {
                // mark and reset put back the key position that hex encoding consumed, before the
                // key is handed to writeTile.
                key.mark();
                String name = HexCodec.encodeHex(key).toString();
                key.reset();

                // With a transform, the tar stream is wrapped so that closing the transform output
                // does not close the tar stream itself.
                DeferredOutputStream entryStream = new TileEntryStream(this,
                                                               transform == null ? tarStream : new NonClosingOutputStream(tarStream),
                                                               tileBuffer, name, tarStream, headerBB, index, header);

                OutputStream data = entryStream;
                WriteCallback callback = entryStream;
                if (transform != null) {
                    data = transform.createOutput(new NonClosingOutputStream(data));
                    callback = transform.createCallback(entryStream, data);
                }

                WritableByteChannel channel = Channels.newChannel(data);
                if (tileBuffer != null) {
                    tileBuffer.clear();
                }
                // The size is passed as -1, and the repository's onRange call decides between
                // writing through and buffering.
                repository.writeTile(key, -1, channel, tileBuffer, callback);

                try {
                    // wait until the tile has been loaded
                    if (entryStream.awaitResult().getCode() != ResultCode.FOUND) {
                        throw new ConcurrentModificationException("Tile not found");
                    }
                    tarStream.closeArchiveEntry();
                } catch (IOException | RuntimeException | Error e) {
                    throw e;
                } catch (Throwable throwable) {
                    throw new IOException(throwable);
                }
            } else {
                // Filtered-out tiles still produce a keep-alive, because the scheduled one was
                // cancelled at the start of execute.
                keepAliveRunnable.run();
            }
            // Counts every key, including skipped ones, so entry headers hold the position in the
            // full key sequence. For example, if only keys 1 and 3 of keys 0 to 4 pass, the
            // headers are 1 and 3.
            index.increment();
            progress.advance(1);
        }
    }

    private void writeFiles(TarArchiveOutputStream tarStream, Path rootPath, Path currentPath, ExportProgress progress,
                            byte[] buffer) throws IOException {
        // Tried before listing and again after each entry, so .size appears as early as the
        // repository can report a length.
        if (sizeMarkerPending) {
            writeSizeMarker(tarStream, progress);
        }
        // A directory that does not exist adds no entries.
        for (Path path : Files.exists(currentPath) ? PathUtils.list(currentPath) :
                Collections.<Path> emptyList()) {
            if (isCancelled()) {
                return;
            }

            boolean isDirectory = Files.isDirectory(path);
            if (pathFilter == null || pathFilter.accept(path)) {
                // Names are relative to the root; for example, root /r and file /r/a/b.bin give
                // a/b.bin.
                String name = rootPath.toUri().relativize(path.toUri()).getPath();
                tarStream.putArchiveEntry(tarStream.createArchiveEntry(path.toFile(), name));
                if (!isDirectory) {
                    try (InputStream in = Files.newInputStream(path)) {
                        StreamUtils.copy(in, tarStream, buffer);
                    }
                    // Progress counts bytes here, matching the byte total set by writeSizeMarker.
                    progress.advance(Files.size(path));
                }
                tarStream.closeArchiveEntry();
                if (sizeMarkerPending) {
                    writeSizeMarker(tarStream, progress);
                }
                // Recursion comes after the directory's own entry is closed, so a parent always
                // precedes its children in the archive.
                if (isDirectory) {
                    writeFiles (tarStream, rootPath, path, progress, buffer);
                }
            } else {
                keepAliveRunnable.run();
            }
        }
    }

    /**
     * Three fixed ints, then a variable block behind a length prefix. The block holds the digest
     * algorithm name, or an empty string if there is none, then a flags byte, then the encoding
     * name or an empty string.
     */
    private void writeHeader(OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(out);
        // fixed-size part of the header
        data.writeInt(1474718354);
        data.writeInt(2);
        data.writeInt(0);

        data.flush();
        ByteArrayOutputStream headerBuffer = new ByteArrayOutputStream();
        DataOutputStream headerData = new DataOutputStream(headerBuffer);
        headerData.writeUTF(digest != null ? digest.getAlgorithm() : "");

        int flags = 0;
        // Flag bits: 1 for per-tile output, 2 for transformed data, 4 for encoded tile buffers
        // without a transform. For example, a filter and an encoding without a transform give 5.
        if (tileFilter != null || transform != null) {
            flags |= 1;
        }
        if (encoding != null && transform == null) {
            flags |= 4;
        }
        if (transform != null) {
            flags |= 2;
        }
        headerData.write(flags);
        headerData.writeUTF(encoding == null ? "" : encoding.getName());

        headerData.flush();
        // The length prefix lets a reader skip or read the variable block as one unit.
        data.writeInt(headerBuffer.size());
        data.write(headerBuffer.toByteArray());
    }

    private void writeDigest(OutputStream out) throws IOException {
        out.write(digest.digest());
    }

    private void writeSizeMarker(TarArchiveOutputStream tarStream, ExportProgress progress) throws IOException {
        long size = repository.getLength();
        // A negative length means the size is unknown, so the marker stays pending for a later
        // attempt.
        if (size >= 0) {
            progress.setTotal(size);
            writeLongEntry(tarStream, ".size", size);
            sizeMarkerPending = false;
        }
    }

    /**
     * Stores one long as an 8-byte big-endian tar entry; used for .tileCount, .size and
     * .keepAlive.
     */
    static void writeLongEntry(TarArchiveOutputStream tarStream, String name, long value) throws IOException {
        byte[] buf = new byte[Long.BYTES];
        ByteBuffer.wrap(buf).order(ByteOrder.BIG_ENDIAN).putLong(value);
        tarStream.putArchiveEntry(tarStream.createArchiveEntry(sizedFile(name, buf.length), name));
        tarStream.write(buf);
        tarStream.closeArchiveEntry();
    }

    /**
     * The tar entry takes its size from length(), which SizedFile fixes to the given value.
     */
    static File sizedFile(String name, long size) {
        return new SizedFile(name, size);
    }
}
