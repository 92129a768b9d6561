/*
 * Immutable holder for image data: three dimensions, a ChannelFormat and the backing Buffer,
 * exposed through getters and summarized by toString.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.imaging.conversion.ChannelFormat;

import java.nio.Buffer;

public class GpuImage {

    private final int width;
    private final int height;
    private final int depth;

    private final ChannelFormat imageType;
    private final Buffer buffer;

    public GpuImage(int width, int height, int depth, ChannelFormat imageType, Buffer buffer){
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.imageType = imageType;
        this.buffer = buffer;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDepth() {
        return depth;
    }

    public ChannelFormat getImageType() {
        return imageType;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    @Override
    public String toString() {
        // A 256 by 128 single-layer image prints as GPUImage3d{Size=256x128x1, ImageType=...}
        // followed by its format.
        return "GPUImage3d{Size=" + width + "x" +
                height + "x" + depth +
                ", ImageType=" + imageType + '}';
    }
}
