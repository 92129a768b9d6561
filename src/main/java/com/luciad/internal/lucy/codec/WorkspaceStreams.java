package com.luciad.internal.lucy.codec;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Util class to read and write workspace streams.
 */
public class WorkspaceStreams {

  /**
   * Public and mutable, so any code can change these messages for all users.
   */
  public static String restoringMessage = "Restoring workspace";
  public static String savingMessage = "Saving workspace";

  /**
   * Writes a single line (using UTF string format), followed by a newline character.
   *
   * @param aLine line to write.
   * @param aOutputStream outputStream on which this line is written
   * @throws IOException in case an IOException occurs while writing the line.
   */
  public static void writeLine(String aLine, OutputStream aOutputStream) throws IOException {
    // writeUTF writes a 2-byte length followed by modified UTF-8, so a line that encodes to more
    // than 65535 bytes throws. The wrapper is not closed, so aOutputStream stays open.
    DataOutputStream dout = new DataOutputStream(aOutputStream);
    dout.writeUTF(aLine);
    aOutputStream.write('\n');
  }

  /**
   * Reads a single line (using UTF string format) and checks that it is followed by a newline.
   *
   * @param aInputStream inputStream from which this line is read.
   * @return the line, as one single string without newline characters.
   * @throws IOException in case an IOException occurs while reading the line.
   */
  public static String readLine(InputStream aInputStream) throws IOException {
    // DataInputStream does not buffer, so only the UTF bytes are consumed and the newline is left
    // for checkNewLine.
    DataInputStream din = new DataInputStream(aInputStream);
    String line;
    line = din.readUTF();
    checkNewLine(aInputStream);
    return line;
  }

  /**
   * Check whether we are at end of line.
   * @param aInputStream the stream to read from.
   * @throws IOException in case an I/O problem occurs, or the end of line could not be found.
   */
  public static void checkNewLine(InputStream aInputStream) throws IOException {
    int ch;
    ch = aInputStream.read();
    // Accepts both "\r\n" and "\n". At end of stream the error reports -1.
    if (ch == '\r') {
      ch = aInputStream.read();
    }
    if (ch != '\n') {
      throw new IOException("Expected new line character (\\n), but found [" + ch + "] (" + (char) ch + ")");
    }
  }
}
