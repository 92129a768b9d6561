package com.luciad.internal.lucy.addons.earth.opengl;

import com.luciad.format.raster.terrain.preprocessor.ILcdElevationProvider;
import com.luciad.gui.ILcdAction;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;

import java.beans.PropertyChangeListener;

/**
 * <p>TerrainViewHandle is a set of methods to configure and manage a terrain view.
 * Through this class, one can access:</p>
 * <ul>
 *   <li>The OpenGL view.</li>
 *   <li>The GLLayerFactories.</li>
 *   <li>The ElevationProvider.</li>
 *   <li>Actions.</li>
 *   <li>The terrain quality parameter.</li>
 * </ul>
 *
 * Using the different property change listeners provided, clients can be notified of some changes
 * occurring on the terrain view.
 */
public interface TerrainViewHandle {

  /**
   * Property name for notifications concerning the GLView.
   */
  public String GL_VIEW = "GLView";

  /**
   * Property name for notifications concerning the terrain quality.
   */
  public String TERRAIN_QUALITY = "terrain quality";


  public ILcdGLView getGLView();

  public void addGLLayerFactory(ILcdGLLayerFactory aGLLayerFactory);

  public void removeGLLayerFactory(ILcdGLLayerFactory aGLLayerFactory);

  public ILcdGLLayerFactory getGLLayerFactory();

  public void addElevationProvider(ILcdElevationProvider aProvider);

  public void removeElevationProvider(ILcdElevationProvider aProvider);

  public void addAction(ILcdAction aAction);

  /**
   * Listeners registered for TERRAIN_QUALITY are told when this value changes.
   */
  public double getTerrainQuality();

  /**
   * <p>Property change listener used to warn clients of property changes related to this
   * class.</p>
   *
   * @param aListener A property change listener.
   */
  public void addPropertyChangeListener(PropertyChangeListener aListener);

  /**
   * <p>Property change listener used to warn clients of property changes related to this class.</p>
   *
   * @param aPropertyName The name of the property desired.
   * @param aListener     A property change listener.
   */
  public void addPropertyChangeListener(String aPropertyName, PropertyChangeListener aListener);

  /**
   * Removes a listener added with either addPropertyChangeListener variant.
   */
  public void removePropertyChangeListener(PropertyChangeListener aListener);

  /**
   * Releases the view and its resources; the handle should not be used afterwards.
   */
  public void dispose();
}
