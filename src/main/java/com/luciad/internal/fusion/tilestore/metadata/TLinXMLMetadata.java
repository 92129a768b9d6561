package com.luciad.internal.fusion.tilestore.metadata;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.internal.fusion.tilestore.ILinXMLDecoder;
import com.luciad.internal.fusion.tilestore.ILinXMLEncoder;
import com.luciad.internal.fusion.tilestore.TLinTileStoreUtil;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributeView;

import javax.xml.stream.XMLStreamException;

/**
 * Holds one metadata value of type T backed by an XML file, with a sibling ".shadow" file used so
 * that a commit never leaves a half-written metadata file in place.
 */
public class TLinXMLMetadata<T extends TLcdDataObject> implements ILinMetadata {

  private final Path metadataFile;
  private final ILinXMLEncoder encoder;

  private T value;

  public TLinXMLMetadata(Path aMetadataFile, ILinXMLEncoder aXMLEncoder, ILinXMLDecoder aXMLDecoder) throws IOException {
    metadataFile = aMetadataFile;
    encoder = aXMLEncoder;
    // Reading here also restores a leftover shadow file, so construction may move files on disk;
    // the value is null when no metadata exists.
    value = (T) readMetadata(aMetadataFile, aXMLDecoder);
  }

  /**
   * False until a value has been read from disk or set; setting null makes this false again.
   */
  public boolean exists() {
    return get() != null;
  }

  public T get() {
    return value;
  }

  public void set(T v) {
    value = v;
  }

  @Override
  public void commit() throws IOException {
    final Path metadataFile = this.metadataFile;
    // The value is written to the shadow file first, so a failed encode leaves the existing
    // metadata file untouched.
    final Path shadowFile = getShadowFile(metadataFile);

    try (FileChannel channel = FileChannel.open(shadowFile, StandardOpenOption.WRITE, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {
      encoder.encode(value, channel);
      // The shadow content is forced to storage before the old file is deleted, so a crash after
      // the delete still leaves a complete shadow to restore on the next read.
      TLinTileStoreUtil.force(channel, true);
    } catch (IOException | XMLStreamException e) {
      Files.deleteIfExists(shadowFile);
      throw new IOException(e);
    }

    try {
      // Between this delete and the move only the shadow file exists; readMetadata recovers from
      // exactly that state.
      Files.deleteIfExists(metadataFile);
    } catch (IOException e) {
      throw new IOException("Unable to write: " + metadataFile + " (delete failed)", e);
    }

    try {
      Files.move(shadowFile, metadataFile, StandardCopyOption.REPLACE_EXISTING);
    } catch (IOException e) {
      throw new IOException("Unable to write: " + metadataFile + " (rename from shadow failed)", e);
    }

    try {
      // The parent directory gets the file's modification time, so watchers of the directory see
      // that the metadata changed.
      BasicFileAttributeView attributesDestination = Files.getFileAttributeView(metadataFile.getParent(), BasicFileAttributeView.class);
      attributesDestination.setTimes(Files.getLastModifiedTime(metadataFile), null, null);
    } catch (IOException e) {
      throw new IOException("Unable to update last modified on: " + metadataFile.getParent(), e);
    }
  }

  private static Path getShadowFile(Path aMetadataFile) {
    // For example "tiles.xml" gives "tiles.xml.shadow" in the same directory.
    return aMetadataFile.resolveSibling(aMetadataFile.getFileName().toString() + ".shadow");
  }

  /**
   * Tries to load the metadata from the metadata file. If that file does not exist,
   * the shadow file (if any) is first moved to the metadata file.
   *
   * @return the decoded metadata, or <code>null</code> if there is no metadata file,
   *         or if a restored shadow file could not be parsed
   * @throws IOException if the shadow file cannot be restored, or the metadata file cannot be read or parsed
   */
  private static <T> T readMetadata(Path aMetadataFile, ILinXMLDecoder aXMLDecoder) throws IOException {
    Path shadowFile = getShadowFile(aMetadataFile);

    boolean readingFromShadowFile = false;

    try {
      //restore a backup file (if any)
      if (!Files.exists(aMetadataFile) && Files.exists(shadowFile)) {
        try {
          Files.move(shadowFile, aMetadataFile, StandardCopyOption.REPLACE_EXISTING);
          readingFromShadowFile = true;
        } catch (IOException e) {
          throw new IOException("Unable to access: " + aMetadataFile + " (rename from shadow failed)", e);
        }
      }

      if (!Files.exists(aMetadataFile)) {
        return null;
      }

      try (FileChannel channel = FileChannel.open(aMetadataFile, StandardOpenOption.READ)) {
        return (T) aXMLDecoder.decode(channel);
      }
    } catch (XMLStreamException e) {
      // A restored shadow may come from a commit that failed mid-write, so a parse error is
      // treated as no metadata instead of an error.
      if (readingFromShadowFile) {
        //the shadow file may be incomplete
        return null;
      }
      throw new IOException("Failed to parse: " + aMetadataFile, e);
    }
  }

}
