package com.luciad.internal.lucy.workspace;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utility methods for writing and reading streams.
 */
public class WorkspaceStreamUtil {
  /**
   * Public and non-final, so these progress messages can be replaced globally.
   */
  public static String restoringMessage = "Restoring workspace";
  public static String savingMessage = "Saving workspace";

  /**
   * Write a string in modified UTF-8 followed by a new line to the given OutputStream.
   * @param aString the String to write
   * @param aOut the stream to write to
   */
  public static void writeLine(String aString, OutputStream aOut) throws IOException {
    // writeUTF prefixes the string with its two-byte length and fails for encodings longer than
    // 65535 bytes; readLine depends on this same framing.
    DataOutputStream dos = new DataOutputStream(aOut);
    dos.writeUTF(aString);
    aOut.write('\n');
  }

  /**
   * Read line from the given InputStream.
   * @param aIn the stream to read from
   * @return a String
   */
  public static String readLine(InputStream aIn) throws IOException {
    DataInputStream dis = new DataInputStream(aIn);
    String result = dis.readUTF();
    consumeLineEnd(aIn);
    return result;
  }

  /**
   * Read a single new line (\n) from the given InputStream.
   * @param aIn the stream to read from
   */
  public static void consumeLineEnd(InputStream aIn) throws IOException {
    // Accepts both "\n" and "\r\n" so streams with Windows line ends still parse.
    int eol = aIn.read();
    if (eol == '\r') {
      eol = aIn.read();
    }
    if (eol != '\n') {
      throw new IOException("Expected new line character (\\n), but found [" + eol + "]");
    }
  }

}
