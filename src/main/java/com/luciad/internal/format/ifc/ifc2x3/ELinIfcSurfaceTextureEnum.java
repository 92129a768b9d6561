/*
 * Enumerates texture map roles such as bump, opacity and specular, plus NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcSurfaceTextureEnum {
    BUMP,
    OPACITY,
    REFLECTION,
    SELFILLUMINATION,
    SHININESS,
    SPECULAR,
    TEXTURE,
    TRANSPARENCYMAP,
    NOTDEFINED
}
