/*
 * Turns a named texture stream into TextureData; canDecode picks the decoder before decode runs.
 */
package com.luciad.internal.view.mesh;

import com.luciad.internal.lightspeed.texture.TextureData;

import java.io.IOException;
import java.io.InputStream;

public interface ImageDecoder {
    boolean canDecode(String textureName);

    TextureData decode(String textureName, InputStream stream, boolean flip) throws IOException;
}
