/*
 * Checks that asking the reader to skip past the end of its stream fails with EOFException and
 * neither returns nor loops.
 */
package com.luciad.internal.format.iso8211;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.time.Duration;

import org.junit.jupiter.api.Test;

/**
 * The ISO-8211 reader skips unread field bytes with this reader.
 */
class DataFieldReaderTest {

  @Test
  void skippingPastTheEndOfTheDataEndsInEOFException() {
    DataFieldReader reader = new DataFieldReader(new ByteArrayInputStream(new byte[3]));
    // The reader is asked to skip 5 of 3 bytes; the preemptive timeout turns a skip loop that
    // makes no progress at end of stream into a failure rather than a hang.
    assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertThrows(EOFException.class, () -> reader.skipBytes(5)));
  }
}
