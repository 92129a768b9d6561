package com.luciad.internal.view.complexstroke2;

/**
 * Where the shader code of a stroke writes its result. ShaderSnippets.buildResultStatements
 * switches on the ordinal, so the order of the constants matters.
 */
public enum PaintContext {
  /**
   * The stroke color is blended into the result.
   */
  NORMAL,
  /**
   * The stroke color is written into the clip.
   */
  CLIP,
  /**
   * The stroke color, less what the clip already covers, is blended into the result.
   */
  CLIPPED,
  /**
   * The stroke color, less what the clip already covers, is blended into the clip.
   */
  CLIPPED_CLIP
}
