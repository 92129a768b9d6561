/*
 * Layer control for OpenGL map components that takes its popup menu from a TLcyGLMapLayerControl.
 * The constructor passes that control's current menu to the superclass, then registers a listener
 * so that later menu replacements on the control are copied in through setPopupMenu.
 */
package com.luciad.internal.lucy.map.opengl;

import com.luciad.internal.lucy.map.GenericMapLayerControl;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyPopupMenu;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.opengl.TLcyGLMapLayerControl;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTree;

/**
 * Sub class of {@link com.luciad.internal.lucy.map.GenericMapLayerControl} for {@link ILcdGLView} views and
 * {@link ILcdGLLayer} layers. It follows the popup menu of the given map layer control.
 *
 */
public class GLMapLayerControlComponent extends GenericMapLayerControl<ILcdGLView, ILcdGLLayer> {

  public GLMapLayerControlComponent(
      ILcyLucyEnv aLucyEnv,
      ILcyGenericMapComponent<ILcdGLView, ILcdGLLayer> aGeneralMapComponent,
      boolean aSelectNewLayer, JTree aTree,
      final TLcyGLMapLayerControl aMapLayerControl, String aName) {
    // The superclass receives the menu as it is at construction time.
    super(aLucyEnv, aGeneralMapComponent, aSelectNewLayer, aTree, aMapLayerControl.getPopupMenu(), aName);

    aMapLayerControl.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // Only the "popupMenu" property is handled; the new value must be an ILcyPopupMenu or the
        // cast throws ClassCastException.
        if ("popupMenu".equals(evt.getPropertyName())) {
          setPopupMenu((ILcyPopupMenu) evt.getNewValue());
        }
      }
    });
  }
}
