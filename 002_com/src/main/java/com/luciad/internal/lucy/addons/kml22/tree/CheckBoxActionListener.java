/*
 * Handles a click on one of the tree's check boxes by passing the box's new checked state to the
 * KML object the renderer last recorded, then asking the renderer for a repaint. It reads shared
 * state from KmlTreeCellRenderer: the tree, the row field, and the containerRef/featureRef weak
 * references that the latest getTreeCellRendererComponent call set. The result therefore depends
 * on which row was rendered most recently. The listener detaches itself from the box while it
 * works, reattaches afterwards, and removes itself for good once the box has been collected.
 */
package com.luciad.internal.lucy.addons.kml22.tree;

import com.luciad.format.kml22.a.C;
import com.luciad.format.kml22.a.G;
import com.luciad.format.kml22.a.h;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.JCheckBox;
import javax.swing.tree.TreePath;

/**
 * Listens to check box selections.
 *
 */
 class CheckBoxActionListener implements ActionListener {

  /**
   * Held weakly because this listener is attached to the box itself and should not keep it
   * reachable.
   */
  private final WeakReference<JCheckBox> boxRef;

  final KmlTreeCellRenderer renderer;

  public CheckBoxActionListener(KmlTreeCellRenderer kmlTreeCellRenderer, JCheckBox cb) {
    this.renderer = kmlTreeCellRenderer;
    this.boxRef = new WeakReference<JCheckBox>(cb);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    JCheckBox box = boxRef.get();
    if (box != null) {
      // Detached during the update so that action events fired while the state is passed on do not
      // re-enter this method; it is reattached after the repaint request.
      box.removeActionListener(this);
      // The path comes from the renderer's remembered row, not from the event, so it is the path
      // of the row rendered last.
      TreePath path = renderer.tree.getPathForRow(renderer.row);
      Object parentTo = path.getParentPath().getLastPathComponent();
      com.luciad.view.ILcdLayer layer = null;
      // The parent wrapper gives up its layer and its wrapped object; parentTo is replaced by the
      // wrapped object so the later instanceof h test sees that object.
      if (parentTo instanceof com.luciad.lucy.addons.kml22.j) {
        layer = ((com.luciad.lucy.addons.kml22.j) parentTo).getLayer();
        parentTo = ((com.luciad.lucy.addons.kml22.j) parentTo).getTreeModelObject();
      }

      if (layer != null && !box.isSelected()) {
        layer.clearSelection(0);
      }

      if (box.isSelected()) {
        // Make the features along the path visible.
        renderer.expandSelected(path.getPath());
      }

      // The container takes precedence: featureRef is used only when the last rendered value set
      // no containerRef.
      if (renderer.containerRef != null) { // Check if there is a container
        h container = renderer.containerRef.get();
        if (container != null) {
          container.bu(box.isSelected());
        }
      } else if (renderer.featureRef != null) { // Check if there is a linked feature

        com.luciad.format.kml22.a.c.j feature = renderer.featureRef.get();
        if (feature != null) {
          feature.c(box.isSelected());
        }

         // For a plain feature, the parent container's asi() model gets elementChanged(feature,
         // 1), then bw(false) is called on an i or C parent; when checking, an i parent whose
         // asX() is false also gets c(true).
         if (!(feature instanceof com.luciad.model.ILcdModelTreeNode)) {
           if (parentTo instanceof h) {
            com.luciad.model.ILcdModelTreeNode theParent = ((h) parentTo).asi();
            theParent.elementChanged(feature, 1);

            if (theParent instanceof com.luciad.format.kml22.a.c.i) {
              if (box.isSelected() && !((com.luciad.format.kml22.a.c.i) theParent).asX()) {
                //make the parent visible as well
                ((com.luciad.format.kml22.a.c.i) theParent).c(true);
              }
              ((com.luciad.format.kml22.a.c.i) theParent).bw(false);
            } else if (theParent instanceof C){
               ((C) theParent).bw(false);
             }
          }else{
             // A feature that is itself a model tree node, under a parent with no object, is
             // reported with elementChanged(..., 0) through the G model of the last path element.
             if (parentTo == null){
               //notify through the model of the last path element
               Object o = path.getLastPathComponent();
               if (o instanceof com.luciad.lucy.addons.kml22.j){
                  com.luciad.model.ILcdModel model = ((com.luciad.lucy.addons.kml22.j) o).getModel();
                  if (model instanceof G){
                    ((G) model).asv().asi()
                            .elementChanged(((com.luciad.lucy.addons.kml22.j) o).getTreeModelObject(), 0);
                  }
               }
             }
          }
        }
      }

      // Goes through the renderer's coalescing timer rather than repainting the tree directly.
      renderer.requestRepaint();
      box.addActionListener(this);
    }else{
      // The box is gone, so the event source is the only remaining handle from which to
      // unregister.
      if (e.getSource() instanceof JCheckBox){
        //remove the action listener here
        ((JCheckBox)e.getSource()).removeActionListener(this);
      }
    }
  }
}
