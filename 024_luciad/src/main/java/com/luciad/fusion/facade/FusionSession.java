package com.luciad.fusion.facade;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.fusion.tiling.FusionController;

import java.io.IOException;

/**
 * A LuciadFusion session through which tile stores are opened.
 */
public abstract class FusionSession {

  /**
   * Creates a new session for the given controller.
   *
   * @param controller the controller of the new session.
   * @return A new session.
   */
  public static FusionSession create(FusionController controller) {
    // The returned session is a ClientEnvironment. TileStoreOpener casts the session it receives
    // back to that type, so it only accepts sessions created here.
    return new com.luciad.internal.fusion.client.ClientEnvironment(controller);
  }

  /**
   * @return The controller of this session.
   */
  public abstract FusionController getDescriptor();

  /**
   * Associates a data model with this session.
   *
   * @param dataModel the data model.
   */
  public abstract void setDataModel(TLcdDataModel dataModel);

  /**
   * Returns the minimum level of the stores that are opened through this session.
   *
   * @return the minimum numeric level.
   * @see #setMinLevel
   */
  public abstract int getMinLevel();

  /**
   * Sets the minimum level of the stores that are opened through this session.
   *
   * @param level the minimum numeric level.
   */
  public abstract void setMinLevel(int level);

  /**
   * Returns the maximum level of the stores that are opened through this session.
   *
   * @return the maximum numeric level.
   * @see #setMaxLevel
   */
  public abstract int getMaxLevel();

  /**
   * Sets the maximum level of the stores that are opened through this session.
   *
   * @param level the maximum numeric level.
   */
  public abstract void setMaxLevel(int level);

  /**
   * Closes this session and releases its resources.
   *
   * @throws IOException          when closing fails.
   * @throws InterruptedException when closing has been interrupted.
   */
  public abstract void close() throws IOException, InterruptedException;
}
