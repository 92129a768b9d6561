/*
 * Runs a lightspeed query against a GXY layer as an action inside a GXY paint pass. The query is
 * wrapped in a DomainObjectFilter, and candidates then come from one of three sources: the objects
 * the query names, the objects the GXY layer yields for an enlarged view rectangle when testing
 * bodies, or the painted label locations of an EditableLabelsGXYLayer when testing labels. Each
 * candidate goes to the owning layer's painter touch test.
 */
package com.luciad.view.lightspeed.layer.group;

import com.luciad.internal.view.grouping.EditAction;
import com.luciad.internal.view.query.PickQuery;
import com.luciad.view.gxy.EditableLabelsGXYLayer;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.query.QueryBase;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Collection;

class QueryPainter implements EditAction {
  /**
   * Query, context, representation and request state are fixed at construction;
   * LabelLocationFilter reads them through its outer-painter reference.
   */
  final QueryBase query;
  final TLspContext view;
  final TLspPaintRepresentation paintRepresentation;
  final TLspPaintRepresentationState paintRequest;
  final LayerBase owner;

  QueryPainter( LayerBase aOwner, QueryBase aQuery, TLspContext aView, TLspPaintRepresentation aPaintRepresentation, TLspPaintRepresentationState aPaintRequest ) {
    owner = aOwner;
    query = aQuery;
    view = aView;
    paintRepresentation = aPaintRepresentation;
    paintRequest = aPaintRequest;
  }

  @Override
  public void apply( ILcdGXYContext aGXYPaintContext, Graphics aGraphics ) {
    ILcdGXYLayer layer = aGXYPaintContext.getGXYLayer();
    GXYView gxyView = aGXYPaintContext.getGXYView();
    PickQuery pickQuery = new DomainObjectFilter( this, query, view );
    Collection<Object> objects = pickQuery.getObjects();
    // When the query names candidate objects, only those are tested, and the loop stops as soon as
    // the painter reports false, as the callbacks below do.
    if ( objects != null ) {
      for ( Object object : objects ) {
        if ( !owner.painter.touches( pickQuery, object, paintRequest, view ) ) {
          break;
        }
      }
    } else if ( paintRepresentation == TLspPaintRepresentation.BODY ) {
      // The rectangle is grown by the truncated sensitivity on every side; for sensitivity 3.7 on
      // an 800 by 600 view it becomes Rectangle(-3, -3, 806, 606).
      int sensitivity = (int) pickQuery.getSensitivity();
      TLspPaintRepresentationState paintState = paintRequest;
      TLspContext viewRef = view;
      layer.applyOnInteract(
              anObject -> !passesPaintState( anObject, layer ) || owner.painter.touches( pickQuery, anObject, paintState, viewRef ),
              new Rectangle( -sensitivity, -sensitivity, gxyView.getWidth() + 2 * sensitivity,
                             gxyView.getHeight() + 2 * sensitivity ), false, gxyView );
    } else if ( layer instanceof EditableLabelsGXYLayer ) {
      ( (EditableLabelsGXYLayer) layer ).getLabelLocations().applyOnPaintedLabelLocations( gxyView, new LabelLocationFilter( this, layer, pickQuery ) );
    }
  }

  /**
   * SELECTED requests accept only objects selected on the given layer; any other paint state
   * accepts every object.
   */
  final boolean passesPaintState( Object aObject, ILcdGXYLayer aLayer ) {
    return ( ( paintRequest.getPaintState() != TLspPaintState.SELECTED ) || aLayer.isSelected( aObject ) );
  }
}
