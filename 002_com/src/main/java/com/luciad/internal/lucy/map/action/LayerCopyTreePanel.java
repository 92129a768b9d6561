/*
 * Layer tree panel for the copy dialog that lists the maps it was given instead of asking the
 * environment. It also attaches a MouseOpenListener to each tree it creates, passing it the owning
 * action, the shared dialog reference, the source map and this panel.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.internal.lucy.gui.LayerTreePanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTree;

class LayerCopyTreePanel extends LayerTreePanel {
  final AtomicReference reference;
  final ILcyGenericMapComponent map;
  final List layers;
  final CopyLayersAction owner;

  LayerCopyTreePanel(CopyLayersAction owner, ILcyLucyEnv env, String title, AtomicReference reference, ILcyGenericMapComponent map, List layers) {
    // the fields are set before the super constructor, which may already call the overridden methods
    this.owner = owner;
    this.reference = reference;
    this.map = map;
    this.layers = layers;
    super(env, title);
  }

  @Override
  protected JTree createTree(ILcyGenericMapComponent<?, ?> mapComponent) {
    JTree tree = super.createTree(mapComponent);
    tree.addMouseListener(new MouseOpenListener(this.owner, this.reference, this.map, this));
    return tree;
  }

  @Override
  protected List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> getLayers(ILcyLucyEnv env) {
    // Ignores env; the list comes from the constructor, so the maps shown are exactly those
    // CopyLayersAction passed in.
    return this.layers;
  }
}
