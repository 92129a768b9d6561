/*
 * Names a slice's interpretation; the decoder needs the element text to match a constant name
 * exactly.
 */
package com.luciad.format.aixm51.model.abstractfeature;

/**
 * The interpretation of an AIXM 5.1 time slice: a baseline state, a permanent or temporary change
 * (delta) of it, or a snapshot of the state at one moment.
 */
public enum ELcdAIXM51Interpretation {
  BASELINE,
  PERMDELTA,
  TEMPDELTA,
  SNAPSHOT
}
