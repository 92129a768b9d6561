/*
 * Writes dBASE attribute tables with DbfFileWriter into a temporary directory and reads them back
 * with DbfTableReader or as raw bytes. The checks cover field order and record values, a .cpg file
 * choosing the character set when none is given, a null number written as blanks, the header year
 * stored as an offset from 1900, and a record shorter than the field list being refused. Every
 * reader is opened before use and closed in a finally block.
 */
package com.luciad.format.shp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.luciad.io.TLcdInputStreamFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Year;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The attribute table of a shapefile: what DbfFileWriter writes, DbfTableReader reads back.
 */
class DbfFileWriterTest {

  @TempDir
  Path fDirectory;

  /**
   * Shared set-up: three fields and two records, written in one writeFile call; returns the path
   * for the reader.
   */
  private String write(String aName) throws Exception {
    DbfFileWriter writer = new DbfFileWriter(true);
    String file = fDirectory.resolve(aName).toString();
    writer.setFileName(file);
    writer.addField("COUNTRY", 'C', 20, 0);
    writer.addField("CODE", 'N', 5, 0);
    // AREA is 8 wide with 2 decimals, so 12.53 and -1.5 both fit as text of at most 8 characters.
    writer.addField("AREA", 'N', 8, 2);
    writer.addRecord(new Object[]{"Portugal", 351, 12.53});
    writer.addRecord(new Object[]{"Monaco", 377, -1.5});
    writer.writeFile();
    return file;
  }

  @Test
  void recordsReadBackInFieldOrder() throws Exception {
    String file = write("countries.dbf");
    // An explicit windows-1252 character set; the code-page test passes null so that the .cpg file
    // decides.
    DbfTableReader reader = new DbfTableReader(file, "", "", new TLcdInputStreamFactory(), "windows-1252", true, false);
    reader.open();
    try {
      assertArrayEquals(new String[]{"COUNTRY", "CODE", "AREA"}, reader.getKeys());
      // Records are numbered from 1: record 2 is Monaco, and going back to 1 shows that gotoRecord
      // can move backwards.
      reader.gotoRecord(2);
      Object[] values = reader.getValues();
      assertEquals("Monaco", values[0]);
      // Numeric fields may come back as any Number type, so they are compared through intValue and
      // doubleValue.
      assertEquals(377, ((Number) values[1]).intValue());
      assertEquals(-1.5, ((Number) values[2]).doubleValue(), 1e-9);
      reader.gotoRecord(1);
      assertEquals("Portugal", reader.getValues()[0]);
    } finally {
      reader.close();
    }
  }

  @Test
  void codePageFileChoosesTheCharacterSet() throws Exception {
    String file = write("names.dbf");
    // The .cpg shares the table's base name, and with a null character set it is the reader's only
    // clue to the encoding.
    Files.writeString(fDirectory.resolve("names.cpg"), "ANSI 1252\n", StandardCharsets.US_ASCII);
    DbfTableReader reader = new DbfTableReader(file, "", "", new TLcdInputStreamFactory(), null, true, false);
    reader.open();
    try {
      reader.gotoRecord(1);
      assertEquals("Portugal", reader.getValues()[0]);
    } finally {
      reader.close();
    }
  }

  @Test
  void nullNumberIsWrittenAsBlank() throws Exception {
    DbfFileWriter writer = new DbfFileWriter(true);
    String file = fDirectory.resolve("blank.dbf").toString();
    writer.setFileName(file);
    writer.addField("COUNTRY", 'C', 20, 0);
    writer.addField("CODE", 'N', 5, 0);
    writer.addRecord(new Object[]{"Andorra", null});
    writer.writeFile();
    byte[] bytes = Files.readAllBytes(Path.of(file));
    // The null in the 5-wide CODE field is the last value of the only record, so it is read as the
    // last five bytes of the file.
    assertEquals("     ", new String(bytes, bytes.length - 5, 5, StandardCharsets.US_ASCII));
  }

  @Test
  void headerYearCountsFrom1900() throws Exception {
    int year = Year.now().getValue();
    byte[] bytes = Files.readAllBytes(Path.of(write("dated.dbf")));
    // Byte 1 of the header holds the year of writing minus 1900, masked so the byte is read
    // unsigned.
    assertEquals(year - 1900, bytes[1] & 0xFF);
  }

  @Test
  void recordMustHoldEveryField() {
    DbfFileWriter writer = new DbfFileWriter(true);
    writer.addField("COUNTRY", 'C', 20, 0);
    writer.addField("CODE", 'N', 5, 0);
    // A record with fewer values than fields is refused at addRecord, before any file name is set
    // or anything is written.
    assertThrows(IllegalArgumentException.class, () -> writer.addRecord(new Object[]{"Portugal"}));
  }
}
