/*
 * Exposes a JOGL GLCapabilities through ILcdGLCapabilities by forwarding each getter and setter to
 * the matching property of one wrapped object. Setters change that object directly, so anyone
 * holding it from getGLCapabilities sees the change. Multisampling and sample count map to JOGL's
 * sample buffers and number of samples, and clone copies the wrapped capabilities so the two
 * wrappers no longer affect each other.
 */
package com.luciad.internal.view.opengl.binding.jogl2;

import com.luciad.view.opengl.binding.ILcdGLCapabilities;

import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLProfile;

/**
 * Wrapper around GLCapabilities.
 */
public class CapabilitiesWrapper implements ILcdGLCapabilities {
  /**
   * Kept by reference, not copied; getGLCapabilities hands out this same object.
   */
  private GLCapabilities capabilities;

  public CapabilitiesWrapper() {
    // The no-argument form starts from the capabilities of JOGL's default profile.
    this(new GLCapabilities(GLProfile.getDefault()));
  }

  public CapabilitiesWrapper(GLCapabilities aCapabilities) {
    capabilities = aCapabilities;
  }

  public boolean getDoubleBuffered() {
    return capabilities.getDoubleBuffered();
  }

  public void setDoubleBuffered(boolean aDoubleBuffered) {
    capabilities.setDoubleBuffered(aDoubleBuffered);
  }

  public boolean getStereo() {
    return capabilities.getStereo();
  }

  public void setStereo(boolean aStereo) {
    capabilities.setStereo(aStereo);
  }

  public int getDepthBits() {
    return capabilities.getDepthBits();
  }

  public void setDepthBits(int aBits) {
    capabilities.setDepthBits(aBits);
  }

  public int getStencilBits() {
    return capabilities.getStencilBits();
  }

  public void setStencilBits(int aBits) {
    capabilities.setStencilBits(aBits);
  }

  public int getRedBits() {
    return capabilities.getRedBits();
  }

  public void setRedBits(int aBits) {
    capabilities.setRedBits(aBits);
  }

  public int getGreenBits() {
    return capabilities.getGreenBits();
  }

  public void setGreenBits(int aBits) {
    capabilities.setGreenBits(aBits);
  }

  public int getBlueBits() {
    return capabilities.getBlueBits();
  }

  public void setBlueBits(int aBits) {
    capabilities.setBlueBits(aBits);
  }

  public int getAlphaBits() {
    return capabilities.getAlphaBits();
  }

  public void setAlphaBits(int aBits) {
    capabilities.setAlphaBits(aBits);
  }

  public int getAccumRedBits() {
    return capabilities.getAccumRedBits();
  }

  public void setAccumRedBits(int aBits) {
    capabilities.setAccumRedBits(aBits);
  }

  public int getAccumGreenBits() {
    return capabilities.getAccumGreenBits();
  }

  public void setAccumGreenBits(int aBits) {
    capabilities.setAccumGreenBits(aBits);
  }

  public int getAccumBlueBits() {
    return capabilities.getAccumBlueBits();
  }

  public void setAccumBlueBits(int aBits) {
    capabilities.setAccumBlueBits(aBits);
  }

  public int getAccumAlphaBits() {
    return capabilities.getAccumAlphaBits();
  }

  public void setAccumAlphaBits(int aBits) {
    capabilities.setAccumAlphaBits(aBits);
  }

  public GLCapabilities getGLCapabilities() {
    return capabilities;
  }

  public boolean isHardwareAccelerated() {
    // Maps to JOGL's hardware-accelerated flag under a different getter name.
    return capabilities.getHardwareAccelerated();
  }

  public void setHardwareAccelerated(boolean aAccelerated) {
    capabilities.setHardwareAccelerated(aAccelerated);
  }

  public boolean isMultisampled() {
    // Multisampling here is JOGL's sample-buffers flag; the count of samples is a separate
    // property below.
    return capabilities.getSampleBuffers();
  }

  public void setMultisampled(boolean aMultisample) {
    capabilities.setSampleBuffers(aMultisample);
  }

  public int getSampleCount() {
    // Sample count maps to JOGL's number of samples.
    return capabilities.getNumSamples();
  }

  public void setSampleCount(int aSamples) {
    capabilities.setNumSamples(aSamples);
  }

  @Override
  public Object clone() {
    // GLCapabilities.clone returns Object, hence the cast; the copy's setters leave this wrapper's
    // capabilities untouched.
    CapabilitiesWrapper copy = new CapabilitiesWrapper((GLCapabilities) capabilities.clone());
    return copy;
  }
}
