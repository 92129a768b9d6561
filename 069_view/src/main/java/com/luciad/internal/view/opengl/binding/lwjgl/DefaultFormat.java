package com.luciad.internal.view.opengl.binding.lwjgl;

import com.luciad.view.opengl.binding.GlFormatSettings;

/**
 * Mutable request for a GL pixel format. The defaults ask for double buffering, a 24-bit depth
 * buffer, an 8-bit stencil buffer, 8 bits per colour channel, no accumulation buffer, no sRGB and
 * a sample count of 0. Setters accept any value without range checks.
 */
public class DefaultFormat implements GlFormatSettings {

    private boolean doubleBuffered = true;
    private boolean stereo = false;
    private int depthBits = 24;
    private int stencilBits = 8;
    private int redBits = 8;
    private int greenBits = 8;
    private int blueBits = 8;
    private int alphaBits = 8;
    private int accumRedBits = 0;
    private int accumGreenBits = 0;
    private int accumBlueBits = 0;
    private int accumAlphaBits = 0;
    private boolean srgb = false;
    private int sampleCount = 0;

    @Override
    public boolean isDoubleBuffered() {
        return doubleBuffered;
    }

    public void setDoubleBuffered(boolean doubleBuffered) {
        this.doubleBuffered = doubleBuffered;
    }

    @Override
    public boolean isStereo() {
        return stereo;
    }

    public void setStereo(boolean stereo) {
        this.stereo = stereo;
    }

    @Override
    public int getDepthBits() {
        return depthBits;
    }

    public void setDepthBits(int depthBits) {
        this.depthBits = depthBits;
    }

    @Override
    public int getStencilBits() {
        return stencilBits;
    }

    public void setStencilBits(int stencilBits) {
        this.stencilBits = stencilBits;
    }

    @Override
    public int getRedBits() {
        return redBits;
    }

    public void setRedBits(int redBits) {
        this.redBits = redBits;
    }

    @Override
    public int getGreenBits() {
        return greenBits;
    }

    public void setGreenBits(int greenBits) {
        this.greenBits = greenBits;
    }

    @Override
    public int getBlueBits() {
        return blueBits;
    }

    public void setBlueBits(int blueBits) {
        this.blueBits = blueBits;
    }

    @Override
    public int getAlphaBits() {
        return alphaBits;
    }

    public void setAlphaBits(int alphaBits) {
        this.alphaBits = alphaBits;
    }

    public int getAccumRedBits() {
        return accumRedBits;
    }

    public void setAccumRedBits(int accumRedBits) {
        this.accumRedBits = accumRedBits;
    }

    public int getAccumGreenBits() {
        return accumGreenBits;
    }

    public void setAccumGreenBits(int accumGreenBits) {
        this.accumGreenBits = accumGreenBits;
    }

    public int getAccumBlueBits() {
        return accumBlueBits;
    }

    public void setAccumBlueBits(int accumBlueBits) {
        this.accumBlueBits = accumBlueBits;
    }

    public int getAccumAlphaBits() {
        return accumAlphaBits;
    }

    public void setAccumAlphaBits(int accumAlphaBits) {
        this.accumAlphaBits = accumAlphaBits;
    }

    /**
     * Always true. The matching setter ignores its argument, so this value cannot be changed.
     */
    public boolean isDoubleBufferSupported() {
        return true;
    }

    public void setDoubleBufferSupported(boolean supported) {

    }

    @Override
    public boolean isSrgb() {
        return srgb;
    }

    public void setSrgb(boolean srgb) {
        this.srgb = srgb;
    }

    @Override
    public int getSampleCount() {
        return sampleCount;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    /**
     * A format is multisampled when it asks for more than one sample per pixel.
     */
    @Override
    public boolean isMultisampled() {
        return sampleCount > 1;
    }

    /**
     * Copies field by field into a new instance instead of calling super.clone(). A field added to
     * this class must also be copied here, or clones silently get its default. All fields are
     * primitives, so the copy shares no state with the original.
     */
    @Override
    public Object clone() {
        DefaultFormat copy = new DefaultFormat();
        copy.doubleBuffered = doubleBuffered;
        copy.stereo = stereo;
        copy.depthBits = depthBits;
        copy.stencilBits = stencilBits;
        copy.redBits = redBits;
        copy.greenBits = greenBits;
        copy.blueBits = blueBits;
        copy.alphaBits = alphaBits;
        copy.accumRedBits = accumRedBits;
        copy.accumGreenBits = accumGreenBits;
        copy.accumBlueBits = accumBlueBits;
        copy.accumAlphaBits = accumAlphaBits;
        copy.srgb = srgb;
        copy.sampleCount = sampleCount;
        return copy;
    }
}
