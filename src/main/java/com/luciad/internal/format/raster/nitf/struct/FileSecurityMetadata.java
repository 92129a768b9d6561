/*
 * Reads one security block from the stream. It keeps a control code and optional extra data on top
 * of the common fields held by SecurityInfo. createState fills a builder in byte order, and the
 * private constructor copies the two extra values.
 */
package com.luciad.internal.format.raster.nitf.struct;

import com.luciad.internal.format.raster.nitf.NitfDataInputStream;
import java.io.IOException;

/**
 * Represents a security metadata block. The extra data field is only present when the control code is "999998".
 */
public final class FileSecurityMetadata extends SecurityInfo {
  public final String controlCode;
  public final String extraData;

  protected static class FileSecurityMetadataState extends SecurityInfoBuilder {
    public String controlCode;
    public String extraData;
  }

  private static FileSecurityMetadataState createState(final NitfDataInputStream input) throws IOException {
    final FileSecurityMetadataState state = new FileSecurityMetadataState();
    state.offset = input.getPosition();
    state.classification = input.readString(1);
    state.classificationCode = input.readString(40);
    state.controlHandling = input.readString(40);
    state.releasability = input.readString(40);
    state.classificationAuthority = input.readString(20);
    state.controlNumber = input.readString(20);
    state.controlCode = input.readString(6);
    // Only an exact match on "999998" triggers the 40-character read. Any other code leaves
    // extraData null, so the block is 167 bytes (1+40+40+40+20+20+6) instead of 207.
    if (state.controlCode.equals("999998")) {
      state.extraData = input.readString(40);
    }
    state.length = input.getPosition() - state.offset;
    return state;
  }

  FileSecurityMetadata(final NitfDataInputStream input) throws IOException {
    this(createState(input));
  }

  private FileSecurityMetadata(final FileSecurityMetadataState state) {
    super(state);
    controlCode = state.controlCode;
    extraData = state.extraData;
  }
}
