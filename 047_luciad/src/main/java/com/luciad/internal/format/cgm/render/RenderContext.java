package com.luciad.internal.format.cgm.render;

import java.io.IOException;

/**
 * Resolves CGM resources relative to a loaded CGM file.
 */
interface RenderContext {

    /**
     * Resolve a path name as if it were a sibling of this file on the file system.
     *
     * @param path A resource name
     * @return the icon loaded from the sibling path
     * @exception IOException if the relative path is invalid.
     */
    public CgmIcon resolveSibling(String path) throws IOException;

}
