package com.luciad.view.lightspeed.creation;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * Contains the current edit request.
 */
class EditRequest {
  /**
   * Plain holder for one edit request. No argument is checked, so every getter returns exactly
   * what was passed in, null included. The geometry is kept separately from the domain object, and
   * the two are supplied independently.
   */
  private final ILspEditor editor;
  private final Object domainObject;
  private final Object geometry;
  private final ILspLayer layer;
  private final ILspView view;
  private final TLspPaintRepresentation paintRepresentation;

  /**
   * Constructs a new EditRequest.
   *
   * @param editor              The editor that will be used for the editing.
   * @param domainObject        The domain object which will be edited.
   * @param geometry            The geometry which will be edited.
   * @param layer               The layer where the object resides.
   * @param view                The View where the object resides.
   * @param paintRepresentation The representation which is used for the object.
   */
  EditRequest(ILspEditor editor, Object domainObject, Object geometry, ILspLayer layer, ILspView view, TLspPaintRepresentation paintRepresentation) {
    this.editor = editor;
    this.domainObject = domainObject;
    this.geometry = geometry;
    this.layer = layer;
    this.view = view;
    this.paintRepresentation = paintRepresentation;
  }

  /**
   * Returns the editor that will be used for the editing.
   *
   * @return The editor that will be used for the editing.
   */
  public ILspEditor getEditor() {
    return editor;
  }

  /**
   * Returns the domain object which will be edited.
   *
   * @return The domain object which will be edited.
   */
  public Object getDomainObject() {
    return domainObject;
  }

  /**
   * Returns the layer where the object resides.
   *
   * @return The layer where the object resides.
   */
  public ILspLayer getLayer() {
    return layer;
  }

  /**
   * Returns the view where the object resides.
   *
   * @return The view where the object resides.
   */
  public ILspView getView() {
    return view;
  }

  /**
   * Returns the representation which is used for the object.
   *
   * @return The representation which is used for the object.
   */
  public TLspPaintRepresentation getPaintRepresentation() {
    return paintRepresentation;
  }

  /**
   * Returns the geometry which will be edited.
   *
   * @return The geometry which will be edited.
   */
  public Object getGeometry() {
    return geometry;
  }
}
