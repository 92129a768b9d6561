/*
 * Reads any image format ImageIO supports and writes images as JPEG at quality 0.9 through the
 * first JPEG writer ImageIO offers.
 */
package com.luciad.earth.repository.format;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Helper class to read images and encode them as jpeg.
 */
class JpegImageCodec {

    public BufferedImage readImage( InputStream aInputStream ) throws IOException {
        // ImageIO.read returns null when no installed reader recognises the stream, so callers
        // must check the result.
        return ImageIO.read( aInputStream );
    }

    public void writeJpeg( RenderedImage aRenderedImage, OutputStream aOutputStream ) throws IOException {
        // Find a jpeg writer
        ImageWriter writer = ImageIO.getImageWritersByFormatName( "jpeg" ).next();

        ImageOutputStream ios = null;
        try {
            // Prepare output stream
            ios = ImageIO.createImageOutputStream( aOutputStream );
            writer.setOutput( ios );

            // Set the compression quality
            ImageWriteParam iwparam = writer.getDefaultWriteParam();
            iwparam.setCompressionMode( ImageWriteParam.MODE_EXPLICIT );
            iwparam.setCompressionQuality( 0.90F );

            // Write the image
            writer.write( null, new IIOImage( aRenderedImage, null, null ), iwparam );

            // Cleanup
            ios.flush();
        } finally {
            // The nested finally disposes the writer even when closing the image stream fails;
            // closing ios does not close aOutputStream.
            try {
                if ( ios != null ) {
                    ios.close();
                }
            } finally {
                writer.dispose();
            }
        }

    }
}
