package com.luciad.internal.imaging.decoding.jpeg;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.libjpegturbo.turbojpeg.TJCompressor;
import org.libjpegturbo.turbojpeg.TJDecompressor;
import org.libjpegturbo.turbojpeg.TJException;

import com.luciad.internal.nativelib.NativeLibraries;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Utility class with code to decode and encode JPEG images using the libjpeg-turbo C library.
 */
public class JpegCodec {

  static {
    // The native library loads when the class is first initialized. If loading throws, the class
    // cannot be initialized and none of its methods can be used.
    NativeLibraries.loadLibrary("turbojpeg");
  }

  private static final Logger LOG = LoggerFactory.getLogger(JpegCodec.class);

  private static final int HIGH_QUALITY_THRESHOLD = 96;

  /**
   * Reads a JPEG image from the specified file.
   *
   * @param filename The file to read from.
   * @return The decoded image, or null if the file is empty.
   */
  public static BufferedImage readImageFile(String filename) throws IOException {
    return decodeJpeg(readFileBytes(filename));
  }

  private static byte[] readFileBytes(final String filename) throws IOException {
    final Path path = Path.of(filename);
    long fileSize = Files.size(path);
    byte[] jpegBytes = new byte[(int) fileSize];
    try (InputStream inputStream = Files.newInputStream(path)) {
      // A single read must deliver the whole file; any shortfall is reported as an IOException.
      int bytesRead = inputStream.read(jpegBytes);
      if (bytesRead != fileSize) {
        throw new IOException("Failed to read all bytes from " + filename);
      }
    }
    return jpegBytes;
  }

  /**
   * Decodes a JPEG image from a byte[] into an RGB image, using libjpeg-turbo.
   *
   * @param jpegImage The byte[] containing the JPEG image to be decoded.
   * @return The decoded JPEG image, or null if the array is empty.
   */
  public static BufferedImage decodeJpeg(byte[] jpegImage) throws IOException {
    // An empty array gives null rather than an exception, so an empty file or stream yields null
    // and readJpeg does not try its fallback.
    if (jpegImage.length == 0) {
      return null;
    }

    TJDecompressor tjd = new TJDecompressor(jpegImage);
    try {
      tjd.set(10, 1);
      tjd.set(9, 1);
      tjd.set(4, 2);
      int imageWidth = tjd.getWidth();
      int imageHeight = tjd.getHeight();
      // The result is always 3-channel RGB without alpha, whatever the JPEG's colour layout.
      BufferedImage decodedImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);

      tjd.decompress8(decodedImage);
      return decodedImage;
    } finally {
      // Releases the native decompressor even when decoding throws.
      tjd.close();
    }
  }

  /**
   * Writes the given image to the specified file as a JPEG.
   *
   * @param imageToWrite The image to encode as JPEG.
   * @param filename The output file.
   * @param imageQuality The image quality to use (0 to 1)
   */
  public static void writeJpegToFile(BufferedImage imageToWrite, String filename, double imageQuality) throws IOException {
    try (OutputStream os = Files.newOutputStream(Path.of(filename))) {
      writeJpeg(imageToWrite, os, imageQuality);
    }
  }

  /**
   * Encodes the image as a JPEG and writes it to the specified output stream.
   * If libjpeg-turbo fails, ImageIO is used instead.
   *
   * @param imageToWrite The image to encode as JPEG.
   * @param outputStream The output stream to which to write.
   * @param imageQuality The image quality to use (0 to 1)
   */
  public static void writeJpeg(BufferedImage imageToWrite, OutputStream outputStream, double imageQuality) throws IOException {
    writeJpegWithFallback(imageToWrite, outputStream, imageQuality, null);
  }

  /**
   * Encodes the image as a JPEG and writes it to the specified output stream.
   *
   * @param imageToWrite The image to encode as JPEG.
   * @param outputStream The output stream to which to write.
   * @param imageQuality The image quality to use (0 to 1)
   * @param fallback A fallback implementation to be called if libjpeg-turbo fails, or null to use ImageIO.
   */
  public static void writeJpegWithFallback(BufferedImage imageToWrite, OutputStream outputStream, double imageQuality, JpegEncodeFallback fallback) throws IOException {
    try (TJCompressor tjc = new TJCompressor(imageToWrite, 0, 0, 0, 0)) {
      // quality in percent, clamped to [1, 100]
      int qualityInt = Math.min(100, Math.max(1, (int)(imageQuality * 100.0)));
      // Examples: 0.5 gives 50, 0.0 gives 1 and 1.2 gives 100. The product is truncated, so 0.999
      // gives 99.
      tjc.set(3, qualityInt);

      if (imageToWrite.getColorModel().getColorSpace().getType() == ColorSpace.TYPE_GRAY) {
        tjc.set(4, 3);
      } else {
        tjc.set(4, 2);
      }

      tjc.set(10, 1);

      // This must follow the set(10, 1) above; at quality 96 and higher it overrides that value.
      if (qualityInt >= HIGH_QUALITY_THRESHOLD) {
        tjc.set(10, 0);
      }

      byte[] jpegBytes = tjc.compress();
      // The array from compress can be longer than the encoded data, so only getCompressedSize()
      // bytes are written.
      outputStream.write(jpegBytes, 0, tjc.getCompressedSize());
    } catch (TJException e) {
      LOG.warn("Could not use libjpeg-turbo to write image, falling back to ImageIO", e);
      if (fallback == null) {
        ImageIO.write(imageToWrite, "jpg", outputStream);
      } else {
        fallback.encodeJpegImage(imageToWrite, outputStream, imageQuality);
      }
    }
  }

  /**
   * Reads a JPEG image from the input stream.
   * @param inputStream The {@link InputStream} containing the JPEG image.
   * @param fallback A fallback implementation to be called if libjpeg-turbo fails, or null to use ImageIO.
   */
  public static BufferedImage readJpeg(InputStream inputStream, JpegDecodeFallback fallback) throws IOException {
    // The whole stream is buffered so the same bytes can be replayed to the fallback decoder.
    byte[] inputBytes = inputStream.readAllBytes();

    try {
      return JpegCodec.decodeJpeg(inputBytes);
    } catch (IOException e) {
      LOG.warn("Could not use libjpeg-turbo to read image, falling back to ImageIO", e);
      if (fallback == null) {
        return ImageIO.read(new ByteArrayInputStream(inputBytes));
      } else {
        return fallback.decodeJpegImage(new ByteArrayInputStream(inputBytes));
      }
    }
  }
}
