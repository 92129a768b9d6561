/*
 * Routes painter and editor requests for a shape to the first supplier in the given collection
 * whose canHandle accepts it, then delegates to that supplier's own painter or editor provider.
 * Each supplier's providers are created on first use through its create methods and cached per
 * supplier instance in identity maps. A clone shares the supplier collection but starts with empty
 * caches.
 */
package com.luciad.internal.lucy.addons.drawing;

import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implementation of a combined painter and editor provider, that combines the supports of multiple
 * domain object suppliers by determining which supplier can handle the given object, and then looking
 * up the corresponding painter and editor provider for that supplier.
 */
public class PainterEditorProviders implements ILcdGXYEditorProvider, ILcdGXYPainterProvider {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(PainterEditorProviders.class.getName());

  /**
   * Iterated in order on every lookup, so when several suppliers accept the same shape the first
   * one wins. Every element must be an ALcyDomainObjectSupplier, or the casts in the lookup
   * methods fail.
   */
  private final Collection suppliers;
  /**
   * Keyed by supplier identity rather than equals, so two equal but distinct suppliers each get
   * their own provider.
   */
  private Map painterProviders = new IdentityHashMap();
  private Map editorProviders = new IdentityHashMap();

  public PainterEditorProviders(Collection aShapes) {
    suppliers = aShapes;
  }

  /**
   * Returns null and logs a warning when no supplier accepts the shape, which includes an empty
   * supplier collection.
   */
  public ILcdGXYPainter getGXYPainter(Object aShape) {
    Iterator iterator = suppliers.iterator();
    while (iterator.hasNext()) {
      ALcyDomainObjectSupplier domainObjectSupplier = (ALcyDomainObjectSupplier) iterator.next();
      if (domainObjectSupplier.canHandle(aShape)) {
        ILcdGXYPainterProvider painter = getPainterProvider(domainObjectSupplier);
        return painter.getGXYPainter(aShape);
      }
    }

    sLogger.warn("No painter could be found for " + aShape);

    return null;
  }

  public ILcdGXYEditor getGXYEditor(Object aShape) {
    Iterator iterator = suppliers.iterator();
    while (iterator.hasNext()) {
      ALcyDomainObjectSupplier domainObjectSupplier = (ALcyDomainObjectSupplier) iterator.next();
      if (domainObjectSupplier.canHandle(aShape)) {
        ILcdGXYEditorProvider editor = getEditorProvider(domainObjectSupplier);
        return editor.getGXYEditor(aShape);
      }
    }

    sLogger.warn("No editor could be found for " + aShape);
    return null;
  }

  /**
   * A later call with the same supplier returns the cached provider instead of calling
   * createGXYPainterProvider again.
   */
  private ILcdGXYPainterProvider getPainterProvider(ALcyDomainObjectSupplier aDomainObjectSupplier) {
    ILcdGXYPainterProvider painter = (ILcdGXYPainterProvider) painterProviders.get(aDomainObjectSupplier);
    if (painter == null) {
      painter = aDomainObjectSupplier.createGXYPainterProvider();
      painterProviders.put(aDomainObjectSupplier, painter);
    }
    return painter;
  }

  private ILcdGXYEditorProvider getEditorProvider(ALcyDomainObjectSupplier aDomainObjectSupplier) {
    ILcdGXYEditorProvider editor = (ILcdGXYEditorProvider) editorProviders.get(aDomainObjectSupplier);
    if (editor == null) {
      editor = aDomainObjectSupplier.createGXYEditorProvider();
      editorProviders.put(aDomainObjectSupplier, editor);
    }
    return editor;
  }


  /**
   * super.clone copies field references, so without fresh maps the clone would share cached
   * providers with this instance. The supplier collection itself stays shared.
   */
  public Object clone() {
    try {
      PainterEditorProviders clone = (PainterEditorProviders) super.clone();
      clone.painterProviders = new IdentityHashMap();
      clone.editorProviders = new IdentityHashMap();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
