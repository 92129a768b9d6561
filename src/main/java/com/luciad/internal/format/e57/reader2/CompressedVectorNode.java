/*
 * Represents a compressed-vector element of an image file: it holds a prototype node describing
 * each record, a vector node of codecs, the record count and the logical start of the binary
 * section, and it creates a CompressedVectorReader for the binary data. Prototype and codecs are
 * each set at most once, either by the public constructor or by the package-private constructor
 * followed by setPrototype and setCodecs. Both must be parentless and belong to the same
 * ImageFileReader as this node. Record count and binary start are filled in later through
 * package-private setters and stay 0 until then. A reader can be created only once the node is
 * attached and the file has no open readers or writers.
 */
package com.luciad.internal.format.e57.reader2;

import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;
import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * Node whose binary data are not directly accessible, but can be accessed through a {@link CompressedVectorReader}.
 * The records are described by a prototype element.
 */

public class CompressedVectorNode extends ElementNode {

  /**
   * Used only for the lazily built debug dump in createReader.
   */
  private static final Logger logger = LoggerFactory.getLogger(CompressedVectorNode.class);

  /**
   * Describes the layout of one record; it is null until set and can be set only once.
   */
  private ElementNode prototype;

  /**
   * Codec descriptions for the records; the same set-once and same-file rules apply as for the
   * prototype.
   */
  private VectorNode codecs;

  /**
   * Number of records; it stays 0 until setRecordCount is called.
   */
  private long recordCount;
  /**
   * Read back through getBinarySectionLogicalStart; it stays 0 until set.
   */
  private long binarySectionLogicalStart;


  /**
   * Creates a node with the given prototype and codecs.
   */
  public CompressedVectorNode(ImageFileReader imageFile, ElementNode prototype, VectorNode codecs) {
    // The setters run after super so that getImageFile already returns imageFile for their
    // same-file checks.
    super(imageFile);
    setPrototype(prototype);
    setCodecs(codecs);
  }

  /**
   * Creates a node whose prototype and codecs are set later.
   */
  CompressedVectorNode(ImageFileReader imageFile) {
    super(imageFile);
  }

  @Override
  public NodeType getElementType() {
    return NodeType.E57_COMPRESSED_VECTOR;
  }

  @Override
  public boolean hasPath(String pathName) {
    // Path lookup is not supported on this node type, so every call throws, reporting both this
    // node's path and the requested one.
    throw new UnsupportedOperationException("this->pathName=" + getPath() + " pathName=" + pathName);
  }

  @Override
  public void markAttached() {
    // Attaching also attaches the prototype and the codecs when they are set, so they count as
    // attached together with this node.
    super.markAttached();
    if (prototype != null) {
      prototype.markAttached();
    }
    if (codecs != null) {
      codecs.markAttached();
    }
  }

  void setPrototype(ElementNode prototype) {
    // A second assignment is rejected, whichever constructor was used first.
    if (this.prototype != null) {
      throw new IllegalStateException("Set twice: this->pathName=" + getPath());
    }

    // The prototype must still be a root, with no parent of its own, because this node takes it
    // over as a child.
    if (!prototype.isRoot()) {
      throw new IllegalArgumentException(
          "Already has parent: this->pathName=" + getPath() + " prototype->pathName=" + prototype.getPath());
    }

    ImageFileReader imageFile = getImageFile();
    ImageFileReader prototypeImageFile = prototype.getImageFile();

    // The prototype must come from the same ImageFileReader as this node, as decided by equals.
    if (!imageFile.equals(prototypeImageFile)) {
      throw new IllegalArgumentException(
          "Different dest image file: this->destImageFile" + imageFile.getFileName() + " prototype->destImageFile" +
              prototypeImageFile.getFileName());
    }

    this.prototype = prototype;
  }

  public ElementNode getPrototype() {
    // Fails through checkImageOpen once the image file is no longer open, and returns null if the
    // prototype was never set.
    checkImageOpen();
    return prototype;
  }

  void setCodecs(VectorNode codecs) {
    // Same rules as setPrototype: set once, parentless, and from the same image file.
    if (this.codecs != null) {
      throw new IllegalStateException("Set twice: this->pathName=" + getPath());
    }

    if (!codecs.isRoot()) {
      throw new IllegalArgumentException(
          "Already has parent: this->pathName=" + getPath() + " codecs->pathName=" + codecs.getPath());
    }

    ImageFileReader imageFile = getImageFile();
    ImageFileReader codecsImageFile = codecs.getImageFile();

    if (!imageFile.equals(codecsImageFile)) {
      throw new IllegalArgumentException(
          "Different dest image file: this->destImageFile" + imageFile.getFileName() + " codecs->destImageFile" +
              codecsImageFile.getFileName());
    }

    this.codecs = codecs;
  }

  public long getRecordCount() {
    // This is the checked variant; peekRecordCount returns the same field without the open-image
    // check.
    checkImageOpen();
    return recordCount;
  }

  @Override
  public void collectPaths(Set<String> paths, ElementNode orgRoot) {
    // Path collection is not supported on this node type, so every call throws.
    throw new IllegalStateException("this->pathName=" + getPath());
  }

  public CompressedVectorReader createReader(List<SourceBuffer> sbufs) throws IOException {
    checkImageOpen();
    ImageFileReader imageFile = getImageFile();
    // Only one accessor at a time: any open writer or any existing reader on the same image file
    // blocks a new reader.
    if (imageFile.getWriterCount() > 0) {
      throw new IllegalStateException(
          "Too many writers: fileName=" + imageFile.getFileName() + " writerCount=" + imageFile.getWriterCount() +
              " readerCount=" + imageFile.getReaderCount());
    }
    if (imageFile.getReaderCount() > 0) {
      throw new IllegalStateException(
          "Too many readers: fileName=" + imageFile.getFileName() + " writerCount=" + imageFile.getWriterCount() +
              " readerCount=" + imageFile.getReaderCount());
    }
    // At least one destination buffer is required.
    if (sbufs.isEmpty()) {
      throw new IllegalArgumentException("fileName=" + imageFile.getFileName());
    }
    // The node must have been attached, through markAttached, before its data can be read.
    if (!isAttached()) {
      throw new IllegalStateException("Node unattached: fileName=" + imageFile.getFileName());
    }

    // The message is passed as a supplier, so the 4-space-indented dump is built only if the
    // logger evaluates it.
    logger.debug(() -> "constructing CAReader, cai:\n" + dump(4));
    return new CompressedVectorReader(this, sbufs);
  }

  public long peekRecordCount() {
    return recordCount;
  }

  long getBinarySectionLogicalStart() {
    return binarySectionLogicalStart;
  }

  void setRecordCount(long recordCount) {
    this.recordCount = recordCount;
  }

  void setBinarySectionLogicalStart(long binarySectionLogicalStart) {
    this.binarySectionLogicalStart = binarySectionLogicalStart;
  }

  @Override
  public void dumpTo(StringBuilder builder, String tab) {
    // Child dumps are indented two spaces more than this node's lines, and an unset prototype or
    // codecs is printed as <empty>.
    super.dumpTo(builder, tab);

    if (prototype != null) {
      builder.append(tab).append("prototype:").append('\n');
      prototype.dumpTo(builder, tab + "  ");
    } else {
      builder.append(tab).append("prototype: <empty>").append('\n');
    }

    if (codecs != null) {
      builder.append(tab).append("codecs:").append('\n');
      codecs.dumpTo(builder, tab + "  ");
    } else {
      builder.append(tab).append("codecs: <empty>").append('\n');
    }

    builder.append(tab).append("recordCount:                ").append(recordCount).append('\n')
        .append(tab).append("binarySectionLogicalStart:  ").append(binarySectionLogicalStart).append('\n');
  }
}
