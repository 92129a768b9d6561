package com.luciad.fusion.tilestore;

import com.luciad.fusion.tilestore.metadata.TLfnThemeMetadata;

/**
 * A resource described by theme metadata.
 */
public abstract class ALfnTheme extends ALfnResource<TLfnThemeMetadata> {
}
