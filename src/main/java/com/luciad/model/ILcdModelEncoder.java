package com.luciad.model;

import java.io.IOException;
import java.io.Serializable;

/**
 * Each model encoder knows how to encode a specific data format.
 * An ILcdModelEncoder can save changes to a model, and can possibly export
 * a model to a new location.
 */
public interface ILcdModelEncoder
    extends Serializable {

  /**
   * Returns a descriptive, user friendly name of the model encoder,
   * for display in a user interface.
   * @return a descriptive, user friendly name of the model encoder,
   *         for display in a user interface.
   */
  public String getDisplayName();

  /**
   * Returns <code>true</code> if <code>aModel</code> can be saved with this encoder.
   * @param aModel the model that wants to save changes.
   * @return <code>true</code> if <code>aModel</code> can be saved with this encoder;
   *         <code>false</code> otherwise.
   * @see #save(com.luciad.model.ILcdModel)
   */
  public boolean canSave(ILcdModel aModel);


  /**
   * Saves <code>aModel</code> to its source.
   * @param aModel the model that wants to save changes to its source.
   * @throws IllegalArgumentException if <code>canSave(aModel)</code> returns false.
   * @see #canSave(com.luciad.model.ILcdModel)
   * @throws IOException if the attempt to save fails
   */
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException;


  /**
   * Returns <code>true</code> if <code>aModel</code> can be exported with this encoder.
   * @param aModel the model to export.
   * @param aFilePath the specified path to export the model to.
   * @return <code>true</code> if <code>aModel</code> can be exported with this encoder;
   * <code>false</code> otherwise.
   * @see #export(com.luciad.model.ILcdModel, java.lang.String)
   */
  public boolean canExport(ILcdModel aModel, String aFilePath);


  /**
   * Exports <code>aModel</code> to the specified path.
   * @param aModel the model to export.
   * @param aFilePath the specified path to export the model to.
   * @throws IllegalArgumentException if <code>canExport(aModel, aFilePath)</code> returns false.
   * @see #canExport(com.luciad.model.ILcdModel, java.lang.String)
   * @throws IOException if the attempt to export fails
   */
  public void export(ILcdModel aModel, String aFilePath) throws IllegalArgumentException,
                                                                IOException;

}
