/*
 * Keeps one metadata object in memory and persists it to a file through a shadow copy. The
 * constructor loads the file with the reader, first restoring a lone shadow file. setValue only
 * changes memory. commit writes the value with the writer to a sibling ".shadow" file, swaps that
 * file into place and then updates the parent folder's timestamp.
 */
package com.luciad.internal.fusion.tilestore.common;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.internal.fusion.tilestore.MetadataReader;
import com.luciad.internal.fusion.tilestore.MetadataWriter;
import com.luciad.internal.fusion.tilestore.TileStoreUtils;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributeView;

import javax.xml.stream.XMLStreamException;

public class MetadataDocument<T extends TLcdDataObject> implements Committable {

  private final Path path;
  private final MetadataWriter writer;
  /**
   * Null when no file existed at load time, or when a restored shadow failed to parse; isPresent
   * reports exactly this.
   */
  private T value;

  public MetadataDocument(Path aPath, MetadataWriter aWriter, MetadataReader aReader) throws IOException {
    path = aPath;
    writer = aWriter;
    T local = MetadataDocument.<T>load(aPath, aReader);
    value = local;
  }

  public boolean isPresent() {
    return getValue() != null;
  }

  public T getValue() {
    return value;
  }

  public void setValue(T aValue) {
    value = aValue;
  }

  @Override
  public void commit() throws IOException {
    Path originalPath = path;
    Path shadow = shadowPathOf(originalPath);
    // Writing and syncing the shadow first leaves the current document untouched if serialization
    // fails; the partial shadow is then deleted and the error is rethrown wrapped in an
    // IOException.
    try (FileChannel channel = FileChannel.open(shadow, StandardOpenOption.WRITE, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {
      writer.write(value, channel);
      TileStoreUtils.syncChannel(channel, true);
    } catch (IOException | XMLStreamException e) {
      Files.deleteIfExists(shadow);
      throw new IOException(e);
    }

    try {
      // Between this delete and the move below, only the shadow exists on disk; load recovers from
      // exactly that state by renaming the shadow back.
      Files.deleteIfExists(originalPath);
    } catch (IOException e) {
      throw new IOException("Unable to write: " + originalPath + " (delete failed)", e);
    }

    try {
      Files.move(shadow, originalPath, StandardCopyOption.REPLACE_EXISTING);
    } catch (IOException ioe) {
      throw new IOException("Unable to write: " + originalPath + " (rename from shadow failed)", ioe);
    }

    //update last modified on parent folder
    try {
      Path parent = originalPath.getParent();
      // Copies the document's new last-modified time onto its folder, so the folder timestamp
      // tracks the latest commit.
      Files.getFileAttributeView(parent, BasicFileAttributeView.class).setTimes(Files.getLastModifiedTime(originalPath), null, null);
    } catch (IOException e) {
      throw new IOException("Unable to update last modified on: " + originalPath.getParent(), e);
    }
  }

  private static Path shadowPathOf(Path aPath) {
    // For example, meta/asset.xml maps to meta/asset.xml.shadow in the same folder.
    return aPath.resolveSibling(aPath.getFileName().toString() + ".shadow");
  }

  private static <T> T load(Path aPath, MetadataReader aReader) throws IOException {
    boolean shadowExists = false;
    Path shadow = shadowPathOf(aPath);

    try {
      //only the shadow is left: restore it as the document
      if (!Files.exists(aPath) && Files.exists(shadow)) {
        try {
          Files.move(shadow, aPath, StandardCopyOption.REPLACE_EXISTING);
          shadowExists = true;
        } catch (IOException e) {
          throw new IOException("Unable to access: " + aPath + " (rename from shadow failed)", e);
        }
      }

      // Neither the file nor a shadow exists, so the document starts empty.
      if (!Files.exists(aPath)) {
        return null;
      }

      try (FileChannel channel = FileChannel.open(aPath, StandardOpenOption.READ)) {
        // I/O errors while reading propagate unchanged; only XMLStreamException is caught below.
        return (T) aReader.parse(channel);
      }
    } catch (XMLStreamException e) {
      //a restored shadow that cannot be parsed is treated as absent
      if (!shadowExists) {
        // A parse failure of a file that was already in place is reported, unlike a restored
        // shadow.
        throw new IOException("Failed to parse: " + aPath, e);
      }
    }
    return null;
  }
}
