package com.luciad.view.lightspeed.painter;

import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.ILspPaintGroupsChangeListener;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.query.ALspPaintQuery;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.List;

/**
 * A painter paints the objects of the layers that are registered with it, for one paint
 * representation of each layer. The layer hands it the objects in paint groups; the painter
 * prepares and commits changes to those groups ({@link ILspPaintGroupsChangeListener}), paints them
 * for each paint pass, and answers paint queries about them.
 */
public interface ILspPainter extends ILspPaintGroupsChangeListener, ILcdPropertyChangeSource {

  /**
   * Registers a layer with this painter, for the given paint representation of that layer.
   *
   * @param aLayer               the layer that will use this painter
   * @param aPaintRepresentation the paint representation this painter paints for that layer
   */
  void registerLayer(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation);

  /**
   * Unregisters a layer that was registered with {@link #registerLayer}.
   *
   * @param aLayer               the layer that no longer uses this painter
   * @param aPaintRepresentation the paint representation it was registered for
   */
  void unregisterLayer(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation);

  /**
   * Paints the given paint groups for the given paint pass.
   *
   * @param aGLDrawable  the drawable to paint on
   * @param aPaintGroups the paint groups to paint
   * @param aPass        the paint pass
   * @param aContext     the context
   * @return how far painting got
   */
  TLspPaintProgress paintObjects(ILcdGLDrawable aGLDrawable, List<TLspPaintGroup> aPaintGroups, TLspPaintPass aPass, TLspContext aContext);

  /**
   * Answers the given query for the objects of the given paint groups.
   *
   * @param aPaintGroups               the paint groups to query
   * @param aQuery                     the query
   * @param aPaintRepresentationState  the paint representation state the query is about
   * @param aContext                   the context
   * @param <T>                        the type of the query's result
   * @return true if the query was not aborted
   */
  <T> boolean query(List<TLspPaintGroup> aPaintGroups, ALspPaintQuery<T> aQuery, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext);

  /**
   * Returns the OpenGL profile this painter needs.
   *
   * @return the required OpenGL profile
   */
  TLspOpenGLProfile getRequiredOpenGLProfile();

  /**
   * Returns the styler this painter uses for the given paint state.
   *
   * @param aPaintState the paint state
   * @return the styler for that paint state, or null if the painter uses none
   */
  ILspStyler getStyler(TLspPaintState aPaintState);
}
