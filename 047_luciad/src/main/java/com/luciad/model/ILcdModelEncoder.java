package com.luciad.model;

import java.io.IOException;
import java.io.Serializable;

/**
 * Instances of this interface are capable of saving or exporting a <code>Model</code>.
 *
 * @see Model
 * @see ILcdModelReference
 * @see ILcdModelDecoder
 */
public interface ILcdModelEncoder extends Serializable {

  /**
   * Returns the name of this encoder.
   *
   * @return the name of this encoder.
   */
  public String getDisplayName();

  /**
   * Checks if the given model can be saved by this encoder
   *
   * @param aModel the model to store.
   * @return <code>true</code> when the given model can be saved by this encoder, <code>false</code>
   * otherwise.
   */
  public boolean canSave(ILcdModel aModel);

  /**
   * Stores the given model.
   *
   * @param aModel the model to store.
   * @throws IllegalArgumentException if the <code>Model</code> cannot be stored by this encoder.
   * @throws IOException              when an I/O error occurs during data set write operations.
   */
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException;

  /**
   * Checks if the given model can be exported by this encoder with the given format.
   *
   * @param aModel  the model to export.
   * @param aFormat the format of the model to export to.
   * @return <code>true</code> when the given model can be exported by this encoder with the given
   * format, <code>false</code> otherwise.
   */
  public boolean canExport(ILcdModel aModel, String aFormat);

  /**
   * Exports the given model using the given format.
   *
   * @param aModel  the model to export.
   * @param aFormat the format of the model to export to.
   * @throws IllegalArgumentException if the <code>Model</code> can not be exported with this
   *                                  encoder and format.
   * @throws IOException              when an I/O error occurs during data set write operations.
   */
  public void export(ILcdModel aModel, String aFormat) throws IllegalArgumentException, IOException;
}
