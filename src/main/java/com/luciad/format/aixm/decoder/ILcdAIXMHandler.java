package com.luciad.format.aixm.decoder;

import com.luciad.model.ILcdModel;

import org.w3c.dom.Element;

/**
 * Builds the model of one kind of AIXM 4.5 feature (VORs, aerodromes, airspaces, ...). A decoder
 * hands it every feature element of a file between {@link #startDecoding} and
 * {@link #endDecoding}; the handler keeps the features of its kind.
 */
public interface ILcdAIXMHandler {

  /**
   * Starts a new model for the features of aSourceName.
   */
  void startDecoding(String aSourceName);

  /**
   * @param aFeature a feature element of the file, such as {@code <Vor>} or {@code <Ase>}
   */
  void handleFeature(Element aFeature);

  /**
   * @return the model of the features handled since {@link #startDecoding}
   */
  ILcdModel endDecoding();

  /**
   * @return the identifier of aFeature when it is a feature of this handler's kind, the first
   *         feature of the object it decodes into; null for a feature of another kind
   */
  String getIdentifier(Element aFeature);
}
