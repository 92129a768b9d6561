package com.luciad.internal.samples.common.undo;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.util.ILcdStringTranslator;

/**
 * Thrown when an object that an undoable refers to through a soft reference is no longer available.
 */
public final class UnreferencedException extends TLcdCannotUndoRedoException {

  /**
   * Creates an unreferenced exception with the provided message.
   *
   * @param aMessage message to provide to the user or developer.
   */
  private UnreferencedException(String aMessage) {
    // Messages are translated when the exception is created, by the translator passed to the
    // factory method.
    super(aMessage);
  }

  /**
   * Create a new exception to indicate that the layer was unreferenced due to memory constraints.
   *
   * @param aTranslator translator to translate the message to the correct language.
   *
   * @return a new unreferenced layer exception
   */
  public static UnreferencedException unreferencedLayer(ILcdStringTranslator aTranslator) {
    // This exception is unchecked: the getters in the undoable edits throw it without declaring
    // it, and it also counts as a TLcdCannotUndoRedoException.
    return new UnreferencedException(aTranslator.translate("Layer was unreferenced due to memory constraints."));
  }

  /**
   * Create a new exception to indicate that the view was unreferenced due to memory constraints.
   *
   * @param aTranslator translator to translate the message to the correct language.
   *
   * @return a new unreferenced view exception
   */
  public static UnreferencedException unreferencedView(ILcdStringTranslator aTranslator) {
    return new UnreferencedException(aTranslator.translate("View was unreferenced due to memory constraints."));
  }

  /**
   * Create a new exception to indicate that the model was unreferenced due to memory constraints.
   *
   * @param aTranslator translator to translate the message to the correct language.
   *
   * @return a new unreferenced model exception
   */
  public static UnreferencedException unreferencedModel(ILcdStringTranslator aTranslator) {
    // Thrown when an edit's model reference has been cleared by the time undo or redo runs.
    return new UnreferencedException(aTranslator.translate("Model was unreferenced due to memory constraints."));
  }

  /**
   * Create a new exception to indicate that the domain object was unreferenced due to memory
   * constraints.
   *
   * @param aTranslator translator to translate the message to the correct language.
   *
   * @return a new unreferenced domain-object exception
   */
  public static UnreferencedException unreferencedDomainObject(ILcdStringTranslator aTranslator) {
    // Also thrown when the reference to the UndoableState or the ILcdDataObject has been cleared.
    // The message therefore does not say which of these objects was lost.
    return new UnreferencedException(aTranslator.translate("Domain object was unreferenced due to memory constraints."));
  }

}
