/*
 * A query accessor that combines a terrain policy with a default surface accessor and prefers the
 * terrain policy. canHandle and isAvailable are true if either one agrees. createContext uses the
 * terrain policy when it is available for the request, and query and refresh use it when it can
 * handle the context; otherwise the surface accessor is used. Property changes from both reach
 * listeners registered here through one PropertyForwarder.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.internal.util.cache.TileCache;
import com.luciad.internal.view.atmosphere.tiled.query.DefaultQueryAccessor;
import com.luciad.internal.view.atmosphere.tiled.query.QueryAccessor;
import com.luciad.internal.view.atmosphere.tiled.query.QueryContext;
import com.luciad.internal.view.atmosphere.tiled.query.RenderRequest;
import com.luciad.internal.view.atmosphere.tiled.terrain.policy.TileSetPolicyBase;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

class TerrainRenderDelegate implements QueryAccessor {
  private final DefaultQueryAccessor surfaceDelegate = new DefaultQueryAccessor();
  private final TerrainPolicy terrainDelegate = new TerrainPolicy();
  /**
   * Holds the listeners added here; PropertyForwarder fires into it with the forwarder as the
   * event source.
   */
  final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  TerrainRenderDelegate() {
    PropertyForwarder forwarder = new PropertyForwarder(this);
    surfaceDelegate.addPropertyChangeListener(forwarder);
    terrainDelegate.addPropertyChangeListener(forwarder);
  }

  public DefaultQueryAccessor getSurface() {
    return surfaceDelegate;
  }

  public TileSetPolicyBase getTerrain() {
    return terrainDelegate;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

  @Override
  public boolean canHandle(QueryContext context) {
    return terrainDelegate.canHandle(context) || surfaceDelegate.canHandle(context);
  }

  @Override
  public boolean isAvailable(RenderRequest request, TLspContext container) {
    return terrainDelegate.isAvailable(request, container) || surfaceDelegate.isAvailable(request, container);
  }

  @Override
  public QueryContext createContext(ILcdGLDrawable paintContext, RenderRequest request, TLspContext container, TileCache cache) {
    // Chosen per request: if no terrain is available, the surface accessor creates the context,
    // and later query or refresh calls reach it only when the terrain policy cannot handle that
    // context.
    if (terrainDelegate.isAvailable(request, container)) {
      return terrainDelegate.createContext(paintContext, request, container, cache);
    } else {
      return surfaceDelegate.createContext(paintContext, request, container, cache);
    }
  }

  @Override
  public boolean query(QueryContext context, TLspContext container) {
    if (terrainDelegate.canHandle(context)) {
      return terrainDelegate.query(context, container);
    } else {
      return surfaceDelegate.query(context, container);
    }
  }

  @Override
  public boolean refresh(QueryContext context, RenderRequest request, boolean cull, TLspContext container) {
    if (terrainDelegate.canHandle(context)) {
      return terrainDelegate.refresh(context, request, cull, container);
    } else {
      return surfaceDelegate.refresh(context, request, cull, container);
    }
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    // Merged so that the required profile covers both delegates.
    return TLspOpenGLProfile.merge(surfaceDelegate.getRequiredOpenGLProfile(), terrainDelegate.getRequiredOpenGLProfile());
  }
}
