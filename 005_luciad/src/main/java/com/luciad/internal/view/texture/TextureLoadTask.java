/*
 * Runs one texture load off the paint path. It opens the image through the owning cache's search
 * paths and decodes it with the cache's decoder. It then records the result, possibly null, in the
 * cache's load state under the path, and invalidates the view so a repaint resolves the texture
 * again.
 */
package com.luciad.internal.view.texture;

import com.luciad.format.object3d.Object3DMaterial;
import com.luciad.internal.lightspeed.core.image.DecodedImage;
import com.luciad.view.lightspeed.GraphicsView;

import java.io.IOException;
import java.io.InputStream;

class TextureLoadTask implements Runnable {

    final Object3DMaterial source;
    final String name;
    final GraphicsView view;
    final TextureCache owner;

    TextureLoadTask(TextureCache aOwner,
                    Object3DMaterial aSource,
                    String aName,
                    GraphicsView aView) {
        owner = aOwner;
        source = aSource;
        name = aName;
        view = aView;
    }

    @Override
    public void run() {
        DecodedImage result = null;
        try {
            // decodeImage returns null for a missing, undecodable or failing image instead of
            // throwing the IOException.
            result = decodeImage(source, name);
        } finally {
            // Store the result, also when decoding failed
            owner.loadState.put(name, result);
        }

        if (view != null) {
            // Runs after the result is stored, so the repaint it triggers finds the image; a null
            // view skips only the repaint.
            view.invalidate(view.getRepaintMode(), this, "3D mesh texture loaded");
        }
    }

    private DecodedImage decodeImage(Object3DMaterial aObject, String aName) {
        InputStream stream = owner.openStream(aObject, aName);
        if (stream == null) {
            TextureCache.LOG.warn("Cannot find [" + aName + "]");
            return null;
        }

        TextureCache.LOG.trace("Decoding texture image [" + aName + "]");
        // The name is checked before decoding; a name the decoder rejects logs a warning and gives
        // null.
        if (owner.imageDecoder.canDecode(aName)) {

            try {
                // Decode the image
                return owner.imageDecoder.decode(aName, stream, true);

            } catch (IOException e) {
                TextureCache.LOG.warn("Image decoder failed to decode [" + aName + "]: " + e.getMessage());
            }
        } else {
            TextureCache.LOG.warn("Image decoder cannot decode [" + aName + "]");
        }
        return null;
    }
}
