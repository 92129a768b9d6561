/*
 * Finds, paints and resolves snap targets among the selected objects of a view. Each public method
 * walks the selection layer by layer and object by object, skipping invisible layers. It asks each
 * layer's painter whether it supports snapping and what it offers at the given position, then
 * stops or paints on a hit. Two contexts are kept as fields and reset per layer on every call, so
 * successive calls overwrite their contents. findSnapTarget and paintSnapsForLayer also require
 * the editor of the edited object to accept a target, while paintSnapTargets and findSnapPoint
 * rely on the painters alone.
 */
package com.luciad.internal.lucy.snap;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.Association;
import com.luciad.util.SimpleAssociation;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYObjectEditor;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.LayerSelection;
import com.luciad.view.gxy.MutableGXYContext;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class takes care for finding snap targets, painting snap targets and calculating the snap points.
 *
 * <p><b>NOTE:</b>
 * A painted snap target is not necessarily a target that will be snapped to: painting only asks the painters.
 * The only place where you are sure about what will be snapped is in the findSnapTarget() method, which also
 * asks the editor whether it accepts the snap target.
 */
public class SnapFinder {

  private static Logger sLogger = LoggerFactory.getLogger(SnapFinder.class.getName());

  /**
   * This context is handed to the painters of the selected objects; it is reset for each layer and
   * given the pointer position.
   */
  MutableGXYContext snapContext = new MutableGXYContext();
  /**
   * This context is handed to the editor of the edited object in findSnapTarget; besides the
   * pointer position, it carries the hotspot and, once found, the candidate target and its layer.
   */
  MutableGXYContext editorSnapContext = new MutableGXYContext();

  @Deprecated
  private boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Find a snap_target among all of the selected items.
   * The results are stored in the parameter: {@code aResult}
   */
  public boolean findSnapTarget(Object aObject, ILcdGXYLayer aGXYLayer,
                                LayerSelection aSelectedObjects,
                                ILcdGXYView aGxyView,
                                MouseEvent aMouseEvent, Association aResult,
                                int aHotspotX, int aHotspotY) {
    // Each association pairs a layer key with a Vector of its selected objects, and the casts
    // below depend on that shape.
    Association[] pairs = aSelectedObjects.asAssocs();
    // The editor context is set up once for the edited layer, while the painter context is reset
    // per selected layer inside the loop.
    editorSnapContext.resetFor(aGXYLayer, aGxyView);
    editorSnapContext.setX(aMouseEvent.getX());
    editorSnapContext.setY(aMouseEvent.getY());
    editorSnapContext.setHotspotX(aHotspotX);
    editorSnapContext.setHotspotY(aHotspotY);
    // Pointer coordinates are set on both contexts, but the hotspot is set only on the editor
    // context.
    for (int i = 0; i < pairs.length; i++) {
      ILcdGXYLayer gxyLayer = (ILcdGXYLayer) pairs[i].getKey();
      snapContext.resetFor(gxyLayer, aGxyView);
      snapContext.setX(aMouseEvent.getX());
      snapContext.setY(aMouseEvent.getY());

      if (gxyLayer.isVisible()) {
        Enumeration elements = ((Vector) pairs[i].getValue()).elements();
        while (elements.hasMoreElements()) {
          Object domainObject = elements.nextElement();
          ILcdGXYEditor gxyPainter = gxyLayer.getGXYPainter(domainObject);
          if (gxyPainter != null) {
            // Graphics are taken from the view here, whereas the painting methods use the Graphics
            // passed in.
            if (gxyPainter.supportSnap(aGxyView.getGraphics(), snapContext)) {
              Object snap_target = gxyPainter.snapTarget(aGxyView.getGraphics(), snapContext);
              if (snap_target != null) {
                editorSnapContext.setSnapTarget(snap_target);
                editorSnapContext.setSnapTargetLayer(gxyLayer);
                // The editor is looked up in aGXYLayer for aObject, not in the layer that offered
                // the target, so the edited object decides whether to accept it.
                GXYObjectEditor editor = aGXYLayer.getGXYEditor(aObject);
                if (editor != null) {
                  if (editor.acceptSnapTarget(aGxyView.getGraphics(), editorSnapContext)) {
                    // The first accepted target in selection order wins, and later objects are not
                    // examined.
                    aResult.setKey(gxyLayer);
                    aResult.setValue(snap_target);
                    return true;
                  }
                }
              }
            }
          }
        }
      }
    }
    // Without an accepted target, both fields of the result are cleared, so values from an earlier
    // call do not remain.
    aResult.setKey(null);
    aResult.setValue(null);
    return false;
  }

  /**
   * Paint the snap cursors for the objects in the supplied selection.
   */
  public void paintSnaps(Graphics aGraphics,
                         LayerSelection aSelectedObjects,
                         ILcdGXYView aGxyView,
                         MouseEvent aMouseEvent,
                         int aHotspotX, int aHotspotY) {
    paintSnapTargets(aGraphics, aSelectedObjects, aGxyView, aMouseEvent.getX(), aMouseEvent.getY(), aHotspotX, aHotspotY);
  }

  public void paintSnapTargets(Graphics aGraphics,
                               LayerSelection aSelectedObjects,
                               ILcdGXYView aGxyView,
                               int aX,
                               int aY,
                               int aHotspotX,
                               int aHotspotY) {

    // The selection is walked whenever tracing is off, or whenever it holds at least one object.
    if ((!isTraceOn()) ||
        (aSelectedObjects.size() > 0)) {
      Association[] pairs = aSelectedObjects.asAssocs();

      for (int i = 0; i < pairs.length; i++) {
        ILcdGXYLayer gxyLayer = (ILcdGXYLayer) pairs[i].getKey();
        snapContext.resetFor(gxyLayer, aGxyView);
        snapContext.setX(aX);
        snapContext.setY(aY);
        if (gxyLayer.isVisible()) {
          Enumeration elements = ((Vector) pairs[i].getValue()).elements();
          while (elements.hasMoreElements()) {
            Object domainObject = elements.nextElement();
            ILcdGXYEditor gxyPainter = gxyLayer.getGXYPainter(domainObject);
            if (gxyPainter != null) {
              if (gxyPainter.supportSnap(aGraphics, snapContext)) {
                // Any non-null target counts here and no editor is asked, so a painted target may
                // still be refused when snapping.
                boolean found = gxyPainter.snapTarget(aGraphics, snapContext) != null;
                if (found) {
                  // assure that the painter has the correct domain object
                  gxyPainter.setObject(domainObject);
                  gxyPainter.paint(aGraphics, 4, snapContext);
                }
              }
            }
          }
        }
      }
    }
  }
  /**
   * This convenience form of getSnapPoint reads the pointer position from the mouse event.
   */
  public ILcdPoint snapPointAt(Graphics aGraphics,
                           LayerSelection aSelectedObjects, ILcdGXYView aGxyView, MouseEvent aMouseEvent,
                           int aHotspotX, int aHotspotY) {
    return getSnapPoint(aGraphics, aSelectedObjects, aGxyView, aMouseEvent.getX(), aMouseEvent.getY(), aHotspotX, aHotspotY);
  }

  public ILcdPoint getSnapPoint(Graphics aGraphics,
                            LayerSelection aSelectedObjects,
                            ILcdGXYView aGxyView,
                            int aX, int aY,
                            int aHotspotX, int aHotspotY) {
    SimpleAssociation result = new SimpleAssociation();
    findSnapPoint(aGraphics, aSelectedObjects, aGxyView, aX, aY, aHotspotX, aHotspotY, result);
    // The result is null when no point target was found, because findSnapPoint clears the holder
    // in that case.
    return (ILcdPoint) result.getValue();
  }

  public void findSnapPoint(Graphics aGraphics, LayerSelection aSelectedObjects,
                            ILcdGXYView aGxyView,
                            int aX, int aY,
                            int aHotspotX, int aHotspotY, Association aResultHolder) {
    Association[] pairs = aSelectedObjects.asAssocs();

    for (int i = 0; i < pairs.length; i++) {
      ILcdGXYLayer gxyLayer = (ILcdGXYLayer) pairs[i].getKey();
      snapContext.resetFor(gxyLayer, aGxyView);
      snapContext.setX(aX);
      snapContext.setY(aY);
      if (gxyLayer.isVisible()) {

        Enumeration elements = ((Vector) pairs[i].getValue()).elements();
        while (elements.hasMoreElements()) {
          Object domainObject = elements.nextElement();
          ILcdGXYEditor gxyPainter = gxyLayer.getGXYPainter(domainObject);
          if (gxyPainter != null) {
            if (gxyPainter.supportSnap(aGraphics, snapContext)) {
              Object snap_target = gxyPainter.snapTarget(aGraphics, snapContext);

              if (isTraceOn()) {
                sLogger.trace("getSnapPoint: snap_target found[" + snap_target + "]");
              }
              // Targets that are not points are skipped, and the search goes on with the next
              // object.
              if ((snap_target != null) &&
                  (snap_target instanceof ILcdPoint)) {

                // The method returns at the first point target, with the offering layer as the key
                // and the point as the value.
                aResultHolder.setKey(gxyLayer);
                aResultHolder.setValue(snap_target);
                return;
              }
            }
          }
        }
      }
    }
    aResultHolder.setKey(null);
    aResultHolder.setValue(null);
  }

  /**
   * Paint the snap cursors of the selected objects whose snap targets are accepted by the editor
   * of the given domain object.
   *
   * @param aGraphics        the graphics, where to paint
   * @param aSelectedObjects the list of objects that will be used for finding the snap cursors
   * @param aDomainObject    the object whose editor must accept the snap targets.
   * @param aSnapContext     the SnapContext used to find the snap_cursor.
   */
  public void paintSnapsForLayer(Graphics aGraphics,
                                 LayerSelection aSelectedObjects,
                                 Object aDomainObject,
                                 ILcdGXYContext aSnapContext) {

    // An empty selection returns before the context is touched.
    if (aSelectedObjects.size() <= 0) {
      return;
    }

    Association[] pairs = aSelectedObjects.asAssocs();

    // Editor acceptance is asked of the layer in the incoming context, for aDomainObject.
    ILcdGXYLayer painter_layer = aSnapContext.getGXYLayer();
    painter_layer.getGXYEditor(aDomainObject);

    MutableGXYContext snapContext2;
    // A mutable caller context is changed in place and restored at the end, while any other
    // context is copied so the caller's object is left untouched.
    if (aSnapContext instanceof MutableGXYContext) {
      snapContext2 = (MutableGXYContext) aSnapContext;
    } else {
      snapContext2 = new MutableGXYContext(aSnapContext);
    }


    //store the state of the context
    int hotspotX = snapContext2.getHotspotX();
    int hotspotY = snapContext2.getHotspotY();
    ILcdGXYLayer mainGXYLayer = snapContext2.getGXYLayer();
    Object snapTarget = snapContext2.getSnapTarget();
    ILcdGXYLayer snapLayer = snapContext2.getSnapTargetLayer();

    for (int i = 0; i < pairs.length; i++) {
      ILcdGXYLayer gxyLayer = (ILcdGXYLayer) pairs[i].getKey();
      if (gxyLayer.isVisible()) {
        Enumeration elements = ((Vector) pairs[i].getValue()).elements();
        while (elements.hasMoreElements()) {
          Object domainObject = elements.nextElement();
          ILcdGXYEditor gxyPainter = gxyLayer.getGXYPainter(domainObject);

          //set the state of the snap context
          snapContext2.setHotspotX(0);
          // The painter is probed as if the context belonged to its own layer, with no hotspot and
          // no earlier target.
          snapContext2.setHotspotY(0);
          snapContext2.setGXYLayer(gxyLayer);
          snapContext2.setSnapTarget(null);
          snapContext2.setSnapTargetLayer(null);

          if (gxyPainter != null) {
            if (gxyPainter.supportSnap(aGraphics, snapContext2)) {
              Object snap_target = gxyPainter.snapTarget(aGraphics, snapContext2);

              //set the state of the snap context
              snapContext2.setHotspotX(hotspotX);
              // For the acceptance check, the saved hotspot and main layer come back, together
              // with the candidate target and the layer that offered it.
              snapContext2.setHotspotY(hotspotY);
              snapContext2.setGXYLayer(mainGXYLayer);
              snapContext2.setSnapTarget(snap_target);
              snapContext2.setSnapTargetLayer(gxyLayer);

              GXYObjectEditor editor_painter = painter_layer.getGXYEditor(aDomainObject);
              if (editor_painter != null) {
                if (editor_painter.acceptSnapTarget(aGraphics, snapContext2)) {

                  //set the state of the snap context
                  snapContext2.setHotspotX(0);
                  // Before painting, the context is switched back to the painter's own layer with
                  // the target and hotspot cleared, matching how the target was found.
                  snapContext2.setHotspotY(0);
                  snapContext2.setGXYLayer(gxyLayer);
                  snapContext2.setSnapTarget(null);
                  snapContext2.setSnapTargetLayer(null);

                  gxyLayer.getGXYPainter(domainObject).paint(aGraphics, 4, snapContext2);
                }
              }
            }
          }
        }
      }
    }

    //restore previous state of the snap context
    snapContext2.setHotspotX(hotspotX);
    snapContext2.setHotspotY(hotspotY);
    snapContext2.setGXYLayer(mainGXYLayer);
    snapContext2.setSnapTarget(snapTarget);
    snapContext2.setSnapTargetLayer(snapLayer);

  }
}
