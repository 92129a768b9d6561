/*
 * Saves a TLcdGLCamera's settings into a workspace stream and restores them. encodeObject gathers
 * each camera setting, through its own encode method, into one string properties object and writes
 * it out with TLcyStringPropertiesCodec. decodeObject reads that properties object back and
 * applies each setting through the matching decode method. Every key is the constructor's prefix
 * followed by a setting name, and points use one key per coordinate. Each decode step passes the
 * camera's current value as the default, so a missing key leaves that setting unchanged.
 */
package com.luciad.lucy.addons.glmap;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.opengl.TLcdGLCamera;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Workspace object codec for a {@link com.luciad.view.opengl.TLcdGLCamera}.
 */
class CameraCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Returned by getUID and identifies this codec to the workspace codec.
   */
  private final String uid;
  /**
   * Prepended verbatim to every key with no separator added, so a prefix of "cam." gives keys such
   * as "cam.far", while a prefix of "cam" would give "camfar".
   */
  private final String prefix;

  private static final String altitudeExaggerationFactorKey = "altitudeExaggerationFactor";
  private static final String collectChangesKey = "collectChanges";
  /**
   * Used only between a point or pick-location name and its coordinate key, as in "eyePoint" + "."
   * + "xCoor".
   */
  private static final String separator = ".";
  private static final String xCoorKey = "xCoor";
  private static final String yCoorKey = "yCoor";
  private static final String zCoorKey = "zCoor";
  private static final String eyePointKey = "eyePoint";
  private static final String farKey = "far";
  private static final String fovKey = "fov";
  private static final String frustumScaleKey = "frustumScale";
  private static final String nearKey = "near";
  private static final String pickLocationKey = "pickLocation";
  private static final String referencePointKey = "referencePoint";
  private static final String selectingKey = "selecting";
  private static final String upVectorKey = "upVector";

  CameraCodec(String aUID, String aPrefix) {
    uid = aUID;
    prefix = aPrefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return aObject instanceof TLcdGLCamera;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
    // Guards the cast below, so anything other than a TLcdGLCamera fails with an IOException
    // rather than a ClassCastException.
    if (!canEncodeObject(aWSCodec, aObject, aParent)) {
      throw new IOException("Cannot encode object[" + aObject + "]");
    }
    final TLcdGLCamera camera = (TLcdGLCamera) aObject;
    // All settings go into one properties object, so the stream receives a single encoded block,
    // which decodeObject reads back with one decode call.
    final ALcyProperties properties = new TLcyStringProperties();
    encodeAltitudeExaggerationFactor(camera, properties);
    encodeCollectChanges(camera, properties);
    encodeEyePoint(camera, properties);
    encodeFar(camera, properties);
    encodeFov(camera, properties);
    encodeFrustumScale(camera, properties);
    encodeNear(camera, properties);
    encodePickLocation(camera, properties);
    encodeReferencePoint(camera, properties);
    encodeSelecting(camera, properties);
    encodeUpVector(camera, properties);
    new TLcyStringPropertiesCodec().encode(properties, aOut);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
    // The stream is not read here; the settings are applied later by decodeObject onto this
    // default camera.
    return new TLcdGLCamera();
  }

  @Override
  public void decodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws IOException {
    // There is no type check here, unlike encodeObject, so aObject must be a TLcdGLCamera such as
    // the one createObject returns.
    final TLcdGLCamera camera = (TLcdGLCamera) aObject;
    final ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);
    // Every setter call below runs while the camera's adjusting flag is true, and the flag is set
    // back to false only after the last setting, the up vector, has been applied.
    camera.setAdjusting(true);
    decodeAltitudeExaggerationFactor(camera, properties);
    decodeCollectChanges(camera, properties);
    decodeEyePoint(camera, properties);
    decodeFar(camera, properties);
    decodeFov(camera, properties);
    decodeFrustumScale(camera, properties);
    decodeNear(camera, properties);
    decodePickLocation(camera, properties);
    decodeReferencePoint(camera, properties);
    decodeSelecting(camera, properties);
    decodeUpVector(camera, properties);
    camera.setAdjusting(false);
  }

  protected void encodeAltitudeExaggerationFactor(TLcdGLCamera aCamera, ALcyProperties aProperties) {
    aProperties.putDouble(prefix + altitudeExaggerationFactorKey, aCamera.getAltitudeExaggerationFactor());
  }

  protected void decodeAltitudeExaggerationFactor(TLcdGLCamera aCamera, ALcyProperties aProperties) {
    // Using the current factor as the fallback means a workspace saved without this key keeps
    // whatever factor the camera already has.
    aCamera.setAltitudeExaggerationFactor(aProperties.getDouble(prefix + altitudeExaggerationFactorKey, aCamera.getAltitudeExaggerationFactor()));
  }

  protected void encodeCollectChanges(TLcdGLCamera aCamera, ALcyProperties aProperties) {
    aProperties.putBoolean(prefix + collectChangesKey, aCamera.isCollectChanges());
  }

  protected void decodeCollectChanges(TLcdGLCamera aCamera, ALcyProperties aProperties) {
    aCamera.setCollectChanges(aProperties.getBoolean(prefix + collectChangesKey, aCamera.isCollectChanges()));
  }

  protected void encodeEyePoint(TLcdGLCamera aCamera, ALcyProperties aProperties) {
    encodePoint(aCamera.getEyePoint(), eyePointKey, aProperties);
  }

  protected void decodeEyePoint(TLcdGLCamera aCamera, ALcyProperties aProperties) {
    aCamera.setEyePoint(decodePoint(aCamera.getEyePoint(), eyePointKey, aProperties));
  }

  protected void encodeFar(TLcdGLCamera aCamera, ALcyProperties aProperties) {
    aProperties.putDouble(prefix + farKey, aCamera.getFar());
  }

  protected void decodeFar(TLcdGLCamera aCamera, ALcyProperties aProperties) {
    aCamera.setFar(aProperties.getDouble(prefix + farKey, aCamera.getFar()));
  }

  protected void encodeFov(TLcdGLCamera aCamera, ALcyProperties aProperties) {
    aProperties.putDouble(prefix + fovKey, aCamera.getFov());
  }

  protected void decodeFov(TLcdGLCamera aCamera, ALcyProperties aProperties) {
    aCamera.setFov(aProperties.getDouble(prefix + fovKey, aCamera.getFov()));
  }

  protected void encodeFrustumScale(TLcdGLCamera aCamera, ALcyProperties aProperties) {
    aProperties.putDouble(prefix + frustumScaleKey, aCamera.getFrustumScale());
  }

  protected void decodeFrustumScale(TLcdGLCamera aCamera, ALcyProperties aProperties) {
    aCamera.setFrustumScale(aProperties.getDouble(prefix + frustumScaleKey, aCamera.getFrustumScale()));
  }

  protected void encodeNear(TLcdGLCamera aCamera, ALcyProperties aProperties) {
    aProperties.putDouble(prefix + nearKey, aCamera.getNear());
  }

  protected void decodeNear(TLcdGLCamera aCamera, ALcyProperties aProperties) {
    aCamera.setNear(aProperties.getDouble(prefix + nearKey, aCamera.getNear()));
  }

  protected void encodePickLocation(TLcdGLCamera aCamera, ALcyProperties aProperties) {
    // The pick location is stored as two int keys, for example "cam.pickLocation.xCoor" and
    // "cam.pickLocation.yCoor" when the prefix is "cam.".
    aProperties.putInt(prefix + pickLocationKey + separator + xCoorKey, aCamera.getPickLocationX());
    aProperties.putInt(prefix + pickLocationKey + separator + yCoorKey, aCamera.getPickLocationY());
  }

  protected void decodePickLocation(TLcdGLCamera aCamera, ALcyProperties aProperties) {
    // Each coordinate falls back on its own, so properties holding only the x key change x and
    // keep the camera's current y.
    aCamera.setPickLocation(
        aProperties.getInt(prefix + pickLocationKey + separator + xCoorKey, aCamera.getPickLocationX()),
        aProperties.getInt(prefix + pickLocationKey + separator + yCoorKey, aCamera.getPickLocationY()));
  }

  protected void encodeReferencePoint(TLcdGLCamera aCamera, ALcyProperties aProperties) {
    encodePoint(aCamera.getReferencePoint(), referencePointKey, aProperties);
  }

  protected void decodeReferencePoint(TLcdGLCamera aCamera, ALcyProperties aProperties) {
    aCamera.setReferencePoint(decodePoint(aCamera.getReferencePoint(), referencePointKey, aProperties));
  }

  protected void encodeSelecting(TLcdGLCamera aCamera, ALcyProperties aProperties) {
    aProperties.putBoolean(prefix + selectingKey, aCamera.isSelecting());
  }

  protected void decodeSelecting(TLcdGLCamera aCamera, ALcyProperties aProperties) {
    aCamera.setSelecting(aProperties.getBoolean(prefix + selectingKey, aCamera.isSelecting()));
  }

  protected void encodeUpVector(TLcdGLCamera aCamera, ALcyProperties aProperties) {
    encodePoint(aCamera.getUpVector(), upVectorKey, aProperties);
  }

  protected void decodeUpVector(TLcdGLCamera aCamera, ALcyProperties aProperties) {
    aCamera.setUpVector(decodePoint(aCamera.getUpVector(), upVectorKey, aProperties));
  }

  private void encodePoint(ILcdPoint aPoint, String aPointName, ALcyProperties aProperties) {
    // A null point writes no keys, so on decode the camera's current point is kept.
    if (aPoint != null) {
      aProperties.putDouble(prefix + aPointName + separator + xCoorKey, aPoint.getX());
      aProperties.putDouble(prefix + aPointName + separator + yCoorKey, aPoint.getY());
      aProperties.putDouble(prefix + aPointName + separator + zCoorKey, aPoint.getZ());
    }
  }

  /**
   * Builds a new point instead of changing the camera's own point; aDefaultValue must be non-null
   * because it is cloned before any key is read.
   */
  private ILcdPoint decodePoint(ILcdPoint aDefaultValue, String aPointName, ALcyProperties aProperties) {

    ILcd3DEditablePoint result = aDefaultValue.cloneAs3DEditablePoint();

    // Each coordinate defaults to the clone's value: if only "eyePoint.zCoor" is stored, as 500,
    // the result is the current eye point with z moved to 500.
    result.move3D(
        aProperties.getDouble(prefix + aPointName + separator + xCoorKey, result.getX()),
        aProperties.getDouble(prefix + aPointName + separator + yCoorKey, result.getY()),
        aProperties.getDouble(prefix + aPointName + separator + zCoorKey, result.getZ())
    );

    return result;
  }

}
