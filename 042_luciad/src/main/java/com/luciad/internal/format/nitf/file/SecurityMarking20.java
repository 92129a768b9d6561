/*
 * Reads the 20-layout security block that other headers embed, and keeps an extension tag and
 * optional extension data on top of the SegmentIdentity fields. readHeader fills a
 * SecurityMarkingInfo20 in stream order, and the private constructor copies the two extra fields
 * after SegmentIdentity takes the shared ones.
 */
package com.luciad.internal.format.nitf.file;

import com.luciad.internal.format.nitf.NitfSegmentSource;

import java.io.IOException;

public final class SecurityMarking20 extends SegmentIdentity {

  public final String extensionTag;
  public final String extensionData;

  private static SecurityMarkingInfo20 readHeader(NitfSegmentSource src) throws IOException {
    SecurityMarkingInfo20 security = new SecurityMarkingInfo20();

    security.startOffset = src.position();
    security.segmentType = src.readString(1);
    security.segmentId = src.readString(40);
    security.securityCode = src.readString(40);
    security.securityGroup = src.readString(40);
    security.securityHandling = src.readString(20);
    security.securityCaveat = src.readString(20);
    security.extensionTag = src.readString(6);
    // The 40-character extension data is read only when the tag equals 999998; otherwise
    // extensionData stays null.
    if (security.extensionTag.equals("999998")) {
      security.extensionData = src.readString(40);
    }
    // The fixed widths total 167 characters, or 207 with the extension data, provided each read
    // consumes exactly its width.
    security.length = src.position() - security.startOffset;

    return security;
  }

  SecurityMarking20(NitfSegmentSource src) throws IOException {
    this(readHeader(src));
  }

  private SecurityMarking20(SecurityMarkingInfo20 info) {
    super(info);

    extensionTag = info.extensionTag;
    extensionData = info.extensionData;
  }
}
