package com.luciad.internal.view.lightspeed.editor.util;

/**
 * Modes for translating point lists.
 */
public enum ELinPointListTranslatorMode {
  /**
   * Modes for translating point lists; the shown code here does not reference them.
   */
  DEFAULT,
  SHAPE
}
