package com.luciad.internal.geometry;

import com.luciad.internal.imaging.codec.jpeg.JpegCodec;
import com.luciad.internal.mesh.obj.TgaReader;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;

import javax.imageio.ImageIO;

/**
 * Utility class for files and images
 */
public class ImageFiles {

  /**
   * copy one file to other location
   *
   * @param source
   * @param destination
   * @throws IOException
   */
  public static void copyFile(File source, File destination) throws IOException {
    InputStream in = null;
    OutputStream out = null;

    try {
      // ensure folders exists
      destination.toPath().getParent().toFile().mkdirs();

      in = new FileInputStream(source);
      out = new FileOutputStream(destination);

      int length;
      byte[] buf = new byte[1024];
      // read returns -1 at the end of the stream. A zero-length read would also end the loop,
      // which does not happen with a non-empty buffer.
      while ((length = in.read(buf)) > 0) {
        out.write(buf, 0, length);
      }
    } finally {
      if (out != null) {
        out.flush();
      }

      if (in != null) {
        in.close();
      }
      if (out != null) {
        out.close();
      }
    }
  }

  /**
   * Saves an image in the format given by the file extension.
   *
   * @param image       the image to be saved
   * @param aFile       output filename
   * @param aQuality    output quality of the jpeg images
   */
  public static void writeImage(
    BufferedImage image,
    String aFile,
    float aQuality
  ) throws IOException {
    File fileRef = new File(aFile);
    // The extension is the text after the last dot. A name with no dot yields the whole name.
    String extension = aFile.substring(aFile.lastIndexOf('.') + 1);
    try (BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(fileRef))) {
      writeImage(image, extension, aQuality, stream);
    }
  }

  /**
   * Writes an image in the given format, compressing it with JPEG for jpg/jpeg.
   *
   * @param image       the image to be written
   * @param aExtension  format name
   * @param aQuality    output quality for JPEG files
   */
  public static void writeImage(
    BufferedImage image,
    String aExtension,
    float aQuality,
    OutputStream aOutputStream
  ) throws IOException {
    if (aExtension.equalsIgnoreCase("jpg") || aExtension.equalsIgnoreCase("jpeg")) {
      JpegCodec.write(image, aOutputStream, aQuality);
    } else {
      if (!ImageIO.write(image, aExtension.toLowerCase(), aOutputStream)) {
        throw new IOException("No image writer found for format " + aExtension);
      }
    }
  }

  /**
   * Deletes a file or a directory with all its contents.
   *
   * @param aFile file or directory to delete
   * @throws IOException if the folder or files cannot be deleted
   */
  public static void deleteRecursively(File aFile) throws IOException {
    if (!aFile.exists()) {
      return;
    }
    // Sorting in reverse puts children before their parents, so directories are empty when they
    // are deleted. The parallel stream keeps this order during deletion through forEachOrdered.
    // Failures of single deletes are ignored.
    Files.walk(Paths.get(aFile.toURI()))
      .sorted(Comparator.reverseOrder())
      .parallel()
      .map(Path::toFile)
      .forEachOrdered(File::delete);

    try {
      // If the top entry is still present, it is scheduled to be deleted when the JVM exits
      // instead of failing.
      if (!aFile.delete()) {
        aFile.deleteOnExit();
      }
    } catch (Exception e) {
      aFile.deleteOnExit();
    }
  }

  /**
   * Read image from file
   *
   * @param aPath to read the image from
   * @return an image object
   */
  public static BufferedImage readImage(String aPath) throws IOException {
    String lower = aPath.toLowerCase();
    // Extensions are matched case-insensitively. JPEG and the TGA family use their own readers,
    // and everything else goes to ImageIO, which returns null when no reader matches.
    if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
      return JpegCodec.readFile(aPath);
    } else if (lower.endsWith(".tga") || lower.endsWith(".icb")
      || lower.endsWith(".vda") || lower.endsWith(".vst")) {
      return TgaReader.readFile(aPath);
    }
    return ImageIO.read(new File(aPath));
  }

  /**
   * Read image from stream, with a specified file extension
   *
   * @param aInputStream to read the image from
   * @param aExtension of the image
   * @return an image object
   */
  public static BufferedImage readImage(InputStream aInputStream, String aExtension) throws IOException
  {
    if (aExtension.equalsIgnoreCase("jpg") || aExtension.equalsIgnoreCase("jpeg")) {
      return JpegCodec.readBytes(aInputStream.readAllBytes());
    } else if (aExtension.equalsIgnoreCase("tga") || aExtension.equalsIgnoreCase("icb")
        || aExtension.equalsIgnoreCase("vda") || aExtension.equalsIgnoreCase("vst")) {
      return TgaReader.readBytes(aInputStream.readAllBytes());
    }
    return ImageIO.read(aInputStream);
  }

  /**
   * Get the file extension
   */
  public static String fileExtension(final String aFileName) {
    return aFileName.substring(aFileName.lastIndexOf('.') + 1);
  }
}
