/*
 * Serializes an ILcdGLFog as prefixed entries in an ALcyProperties, either into a workspace stream
 * or directly into a caller's property set. encodeObject and decodeObject wrap encodeProperties
 * and decodeProperties with a TLcyStringPropertiesCodec, while createObject only produces a fresh
 * TLcdGLFog that decodeObject then fills. Colour, numeric and boolean fields are stored as they
 * are; hint and mode constants are translated to fixed readable strings and back. When decoding, a
 * field missing from the properties keeps the fog's current value, except hint and mode, which
 * fall back to DEFAULT.
 */
package com.luciad.internal.lucy.addons.glmap;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.view.opengl.ILcdGLFog;
import com.luciad.view.opengl.TLcdGLFog;
import com.luciad.view.opengl.TLcdGLFogHint;
import com.luciad.view.opengl.TLcdGLFogMode;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p/>
 * Codec for fog
 */
public class FogCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Identifier handed out by getUID; nothing else in this class reads it.
   */
  private final String uid;

  /**
   * Prepended to every key, so with prefix "x." the density is stored under "x.fogDensity".
   */
  private final String prefix;

  private static final String FOG_COLOR = "fogColor";
  private static final String FOG_DENSITY = "fogDensity";
  private static final String FOG_HINT = "fogHint";
  /**
   * Hint and mode each have their own "default" constant with the same text; these texts are what
   * end up in the stored properties, so changing any of them makes previously written values
   * decode differently.
   */
  private static final String DEFAULT_HINT_VALUE = "default";
  private static final String DEFAULT_MODE_VALUE = "default";
  private static final String DONT_CARE_VALUE = "Do not care";
  private static final String FASTEST_VALUE = "fastest";
  private static final String NICEST_VALUE = "nicest";
  private static final String FOG_END = "fogEnd";
  private static final String EXPONENTIAL_VALUE = "exponential";
  private static final String EXPONENTIAL_SQUARED_VALUE = "exponential squared";
  private static final String LINEAR_VALUE = "linear";
  private static final String FOG_MODE = "fogMode";
  private static final String FOG_START = "fogStart";
  private static final String FOG_ENABLED = "fogEnabled";

  public FogCodec(String aUID, String aPrefix) {
    uid = aUID;
    prefix = aPrefix;
  }

  public String getUID() {
    return uid;
  }

  /**
   * Only concrete TLcdGLFog instances are accepted, even though encoding itself works through the
   * ILcdGLFog interface.
   */
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return aObject instanceof TLcdGLFog;
  }

  /**
   * Unsupported objects are rejected with an IOException before anything is written to the stream.
   */
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
    if (!canEncodeObject(aWSCodec, aObject, aParent)) {
      throw new IOException("Cannot encode object[" + aObject + "]");
    }

    ILcdGLFog fog = (ILcdGLFog) aObject;
    ALcyProperties properties = new TLcyStringProperties();
    encodeProperties(fog, properties);

    new TLcyStringPropertiesCodec().encode(properties, aOut);
  }

  public void encodeProperties(ILcdGLFog aFog, ALcyProperties aPropertiesSFCT) {
    encodeFogColor(aFog, aPropertiesSFCT);
    encodeFogDensity(aFog, aPropertiesSFCT);
    encodeFogEnd(aFog, aPropertiesSFCT);
    encodeFogHint(aFog, aPropertiesSFCT);
    encodeFogMode(aFog, aPropertiesSFCT);
    encodeFogStart(aFog, aPropertiesSFCT);
    encodeFogEnabled(aFog, aPropertiesSFCT);
  }

  /**
   * The stream is not read here; the returned fog holds only TLcdGLFog defaults until decodeObject
   * is called on it.
   */
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
    return new TLcdGLFog();
  }

  /**
   * The stream is consumed even when the target is not an ILcdGLFog, in which case the decoded
   * properties are dropped without error.
   */
  public void decodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws IOException {
    ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);
    if (aObject instanceof ILcdGLFog) {
      ILcdGLFog fog = (ILcdGLFog) aObject;
      decodeProperties(fog, properties);
    }
  }

  /**
   * Fields are applied in the same order they are written; enabled comes last, so the fog is
   * switched on or off only after all its parameters are set.
   */
  public void decodeProperties(ILcdGLFog aFog, ALcyProperties aProperties) {
    decodeFogColor(aFog, aProperties);
    decodeFogDensity(aFog, aProperties);
    decodeFogEnd(aFog, aProperties);
    decodeFogHint(aFog, aProperties);
    decodeFogMode(aFog, aProperties);
    decodeFogStart(aFog, aProperties);
    decodeFogEnabled(aFog, aProperties);
  }

  protected void encodeFogColor(ILcdGLFog aFog, ALcyProperties aPropertiesSFCT) {
    Color fogColor = aFog.getFogColor();
    aPropertiesSFCT.putColor(prefix + FOG_COLOR, fogColor);
  }

  protected void decodeFogColor(ILcdGLFog aFog, ALcyProperties aProperties) {
    aFog.setFogColor(aProperties.getColor(prefix + FOG_COLOR, aFog.getFogColor()));
  }

  protected void encodeFogDensity(ILcdGLFog aFog, ALcyProperties aPropertiesSFCT) {
    aPropertiesSFCT.putFloat(prefix + FOG_DENSITY, aFog.getFogDensity());
  }

  protected void decodeFogDensity(ILcdGLFog aFog, ALcyProperties aProperties) {
    aFog.setFogDensity(aProperties.getFloat(prefix + FOG_DENSITY, aFog.getFogDensity()));
  }

  protected void encodeFogEnd(ILcdGLFog aFog, ALcyProperties aPropertiesSFCT) {
    aPropertiesSFCT.putFloat(prefix + FOG_END, aFog.getFogEnd());
  }

  protected void decodeFogEnd(ILcdGLFog aFog, ALcyProperties aProperties) {
    aFog.setFogEnd(aProperties.getFloat(prefix + FOG_END, aFog.getFogEnd()));
  }

  /**
   * Hints are compared by their integer value; a value matching none of the four constants keeps
   * the initial "default" text and therefore reads back as DEFAULT.
   */
  protected void encodeFogHint(ILcdGLFog aFog, ALcyProperties aPropertiesSFCT) {
    String foghint = DEFAULT_HINT_VALUE;
    int fogHint = aFog.getFogHint().getFogHint();
    if (fogHint == TLcdGLFogHint.DEFAULT.getFogHint()) {
      foghint = DEFAULT_HINT_VALUE;
    } else if (fogHint == TLcdGLFogHint.DONT_CARE.getFogHint()) {
      foghint = DONT_CARE_VALUE;
    } else if (fogHint == TLcdGLFogHint.FASTEST.getFogHint()) {
      foghint = FASTEST_VALUE;
    } else if (fogHint == TLcdGLFogHint.NICEST.getFogHint()) {
      foghint = NICEST_VALUE;
    }
    aPropertiesSFCT.putString(prefix + FOG_HINT, foghint);
  }

  /**
   * A missing key or any unrecognised text yields DEFAULT, not the fog's current hint; equals is
   * case sensitive, so a stored "Fastest" also becomes DEFAULT.
   */
  protected void decodeFogHint(ILcdGLFog aFog, ALcyProperties aProperties) {
    String fogHint = aProperties.getString(prefix + FOG_HINT, DEFAULT_HINT_VALUE);
    TLcdGLFogHint hint;
    if (DONT_CARE_VALUE.equals(fogHint)) {
      hint = TLcdGLFogHint.DONT_CARE;
    } else if (FASTEST_VALUE.equals(fogHint)) {
      hint = TLcdGLFogHint.FASTEST;
    } else if (NICEST_VALUE.equals(fogHint)) {
      hint = TLcdGLFogHint.NICEST;
    } else {
      hint = TLcdGLFogHint.DEFAULT;
    }
    aFog.setFogHint(hint);
  }

  /**
   * Same scheme as the hint: EXP is written as "exponential", EXP2 as "exponential squared",
   * LINEAR as "linear", and an unmatched mode as "default".
   */
  protected void encodeFogMode(ILcdGLFog aFog, ALcyProperties aPropertiesSFCT) {
    String fogMode = DEFAULT_MODE_VALUE;
    int mode = aFog.getFogMode().getFogMode();
    if (mode == TLcdGLFogMode.DEFAULT.getFogMode()) {
      fogMode = DEFAULT_MODE_VALUE;
    } else if (mode == TLcdGLFogMode.EXP.getFogMode()) {
      fogMode = EXPONENTIAL_VALUE;
    } else if (mode == TLcdGLFogMode.EXP2.getFogMode()) {
      fogMode = EXPONENTIAL_SQUARED_VALUE;
    } else if (mode == TLcdGLFogMode.LINEAR.getFogMode()) {
      fogMode = LINEAR_VALUE;
    }
    aPropertiesSFCT.putString(prefix + FOG_MODE, fogMode);
  }

  /**
   * Missing or unknown text resets the mode to DEFAULT rather than keeping the current mode.
   */
  protected void decodeFogMode(ILcdGLFog aFog, ALcyProperties aProperties) {
    String fogMode = aProperties.getString(prefix + FOG_MODE, DEFAULT_MODE_VALUE);
    TLcdGLFogMode mode;
    if (EXPONENTIAL_VALUE.equals(fogMode)) {
      mode = TLcdGLFogMode.EXP;
    } else if (EXPONENTIAL_SQUARED_VALUE.equals(fogMode)) {
      mode = TLcdGLFogMode.EXP2;
    } else if (LINEAR_VALUE.equals(fogMode)) {
      mode = TLcdGLFogMode.LINEAR;
    } else {
      mode = TLcdGLFogMode.DEFAULT;
    }
    aFog.setFogMode(mode);
  }

  protected void encodeFogStart(ILcdGLFog aFog, ALcyProperties aPropertiesSFCT) {
    aPropertiesSFCT.putFloat(prefix + FOG_START, aFog.getFogStart());
  }

  protected void decodeFogStart(ILcdGLFog aFog, ALcyProperties aProperties) {
    aFog.setFogStart(aProperties.getFloat(prefix + FOG_START, aFog.getFogStart()));
  }

  protected void encodeFogEnabled(ILcdGLFog aFog, ALcyProperties aPropertiesSFCT) {
    aPropertiesSFCT.putBoolean(prefix + FOG_ENABLED, aFog.isEnabled());
  }

  /**
   * The current state serves as fallback, so an absent key leaves the fog enabled or disabled as
   * it was.
   */
  protected void decodeFogEnabled(ILcdGLFog aFog, ALcyProperties aProperties) {
    aFog.setEnabled(aProperties.getBoolean(prefix + FOG_ENABLED, aFog.isEnabled()));
  }
}
