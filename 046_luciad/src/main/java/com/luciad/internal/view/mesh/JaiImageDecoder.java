/*
 * Decodes GIF, PNG and TIF textures through JAI. It plugs into CompressedTextureLoader by naming
 * its formats in canDecode and by returning the decoded BufferedImage from decodeImage.
 */
package com.luciad.internal.view.mesh;

import com.luciad.util.TLcdStringUtil;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.media.jai.JAI;

class JaiImageDecoder extends CompressedTextureLoader {
    public JaiImageDecoder() {
    }

    public JaiImageDecoder(boolean loadAsync) {
        super(loadAsync);
    }

    @Override
    public boolean canDecode(String textureName) {
        // Only the name's suffix is checked, ignoring case, so names ending in ".TIFF" or ".jpg"
        // are rejected.
        return TLcdStringUtil.endsWithIgnoreCase(textureName, ".gif") || TLcdStringUtil.endsWithIgnoreCase(textureName, ".png") || TLcdStringUtil.endsWithIgnoreCase(textureName, ".tif");
    }

    @Override
    protected BufferedImage decodeImage(String textureName, InputStream stream) throws IOException {
        // Any exception from JAI, checked or unchecked, is rethrown as an IOException that keeps
        // the original cause.
        try {
            return JAI.create("stream", SeekableStream.wrapInputStream(stream, true)).getAsBufferedImage();
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
