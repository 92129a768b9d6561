/*
 * Wraps a LightspeedViewImpl behind the ILspView interface: most calls are forwarded to
 * internalView, while this class owns the surface holder, a repaint flag, a cached snapshot image
 * and an optional overlay cache. Construction builds the surface, internal view and engine,
 * renders once, sizes the view transformation from the config and registers the view.
 * onViewInvalidated sets repaintPending under stateLock; flush and getImage clear or consult it
 * and render through the drawable. destroy tears down renderer, internal view and engine, notifies
 * InternalViewListeners and unregisters the view; afterwards internalView and renderer are null,
 * so forwarding methods throw NullPointerException.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.lightspeed.Lifecycle;
import com.luciad.internal.lightspeed.view.handle.BindingListener;
import com.luciad.internal.view.ViewRegistry;
import com.luciad.internal.view.atmosphere.LightspeedViewImpl;
import com.luciad.internal.view.atmosphere.ViewConfig;
import com.luciad.internal.view.atmosphere.ViewState;
import com.luciad.internal.view.atmosphere.ViewSurfaces;
import com.luciad.internal.view.render.capture.ViewGlHelper;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.collections.ListenerSet;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerContainer;
import com.luciad.view.LayerContainerListener;
import com.luciad.view.ViewContext;
import com.luciad.view.ViewListener;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.paint.context.PaintSurface;
import com.luciad.view.QueryContext;
import com.luciad.view.lightspeed.controller.ViewController;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.engine.binding.ViewBinding;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

public class LightspeedView3
implements ILspView
{
	/**
	 * Holds the surface the view renders into; destroy sets it to null, which getPaintContext
	 * checks for.
	 */
	private DrawableHolder renderer;
	/**
	 * Target of the delegating methods; destroy nulls it, and only flush, getEngine and
	 * onViewInvalidated test for that.
	 */
	private LightspeedViewImpl internalView;

	/**
	 * Guards only repaintPending; every render call runs outside this lock.
	 */
	private final Object stateLock = new Object();
	/**
	 * Set by onViewInvalidated and cleared by flush; getImage reads it to decide whether to flush
	 * before copying pixels.
	 */
	private boolean repaintPending;
	/**
	 * Null until setPaintExecutor is called; execute throws UnsupportedOperationException while it
	 * is null.
	 */
	private QueryContext paintExecutor = null;

	/**
	 * Non-null only between beginOverlay and endOverlay; paint reuses it then, otherwise it
	 * creates and releases a temporary cache per call.
	 */
	private OverlayCache overlayCache = null;

	/**
	 * Snapshot buffer reused by getImage while its size matches the view; setBackground and resize
	 * drop it so the next getImage reallocates, possibly with another pixel type.
	 */
	private BufferedImage image;
	private Cursor cursor;

	/**
	 * Synchronized so listeners can be added and removed from any thread; destroy notifies, clears
	 * and nulls it, so add or remove after destroy throw NullPointerException.
	 */
	private Set<InternalViewListener> viewListeners = Collections.synchronizedSet(new ListenerSet<InternalViewListener>());

	static {
		// Runs once when the class loads, making the internal view reachable through the accessor
		// registry without a public getter.
		com.luciad.internal.view.atmosphere.AccessorRegistry.register( new InternalViewAccessor() );
	}

	public LightspeedView3() throws UnsatisfiedLinkError {
		this(ViewConfig.defaultConfig());
	}

	/**
	 * Builds a config with just the size, e.g. (800, 600) gives an 800 by 600 surface and view
	 * transformation.
	 */
	public LightspeedView3(int width, int height) throws UnsatisfiedLinkError {
		this(ViewConfig.builder().size(width, height).build());
	}

	/**
	 * Steps run in a fixed order: the internal view exists before the engine is created and is
	 * initialized with it, the renderer gets the internal view as a listener before the first
	 * surface.render(), and only then is the transformation sized and the view registered.
	 */
	LightspeedView3(ViewConfig config){
		PaintSurface surface = ViewSurfaces.createPaintSurface(config);
		this.internalView = new LightspeedViewImpl(this, new ViewState());

		ViewEngine engine = ViewEngine.create(this, config);
		this.internalView.initialize(false, config, engine);

		cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		this.renderer = new DrawableHolder(this, engine, surface, null, config);
		// destroy removes this listener before destroying the renderer.
		this.renderer.addListener(internalView);
		surface.render();

		getViewXYZWorldTransformation().setSize(config.getWidth(), config.getHeight());
		// Checked only when assertions are enabled; the engine has to be alive once construction
		// has finished.
		assert ((Lifecycle) engine).isAlive();

		// Only destroy unregisters the view again, as its last step.
		ViewRegistry.register(this, true);
	}


	public QueryContext getPaintExecutor(){
		return paintExecutor;
	}

	/**
	 * Enables execute(Runnable); passing null makes execute throw again.
	 */
	public void setPaintExecutor(QueryContext executor){
		this.paintExecutor = executor;
	}

	/**
	 * Package-private; InternalViewAccessor exposes it to the accessor registry.
	 */
	LightspeedViewImpl getInternalView() {
		return internalView;
	}

	@Override
	public void addSelectionListener(ILcdSelectionListener aListener) {
		internalView.addSelectionListener(aListener);
	}

	@Override
	public void removeSelectionListener(ILcdSelectionListener aListener) {
		internalView.removeSelectionListener(aListener);
	}

	@Override
	public void addLayerModelListener(ILcdModelListener aModelListener) {
		internalView.addModelListener(aModelListener);
	}

	@Override
	public void removeLayerModelListener(ILcdModelListener aModelListener) {
		internalView.removeModelListener(aModelListener);
	}

	@Override
	public ALspViewXYZWorldTransformation getViewXYZWorldTransformation() {
		return internalView.getViewToWorldTransformation();
	}

	@Override
	public void setViewXYZWorldTransformation(ALspViewXYZWorldTransformation aTransformation) {
		internalView.setViewToWorldTransformation(aTransformation);
	}

	@Override
	public void addLayer(ILspLayer layer) {
		internalView.addLayer(layer);
	}

	@Override
	public Collection<ILspLayer> addLayersFor(ILcdModel model) {
		return internalView.createLayersForModel(model);
	}

	@Override
	public ViewController getController() {
		return internalView.getController();
	}

	@Override
	public void setController(ViewController aController) {
		internalView.setController(aController);
	}

	@Override
	public ILcdXYZWorldReference getXYZWorldReference() {
		return internalView.getXYZWorldReference();
	}

	@Override
	public void setXYZWorldReference(ILcdXYZWorldReference aReference) {
		internalView.setXYZWorldReference( aReference );
	}

	@Override
	public ILspLayerFactory getLayerFactory() {
		return internalView.getLayerFactory();
	}

	@Override
	public void setLayerFactory(ILspLayerFactory aLayerFactory) {
		internalView.setLayerFactory( aLayerFactory );
	}

	@Override
	public void removeModel( ILcdModel aModel ) {
		internalView.removeModel( aModel );
	}

	@Override
	public void addModel(ILcdModel aModel) {
		internalView.addModel( aModel );
	}

	@Override
	public boolean containsLayer(ILcdLayer layer) {
		return internalView.containsLayer( layer );
	}

	@Override
	public void removeAllLayers() {
		this.internalView.removeAllLayers();
	}

	@Override
	public void removeLayer(ILcdLayer layer) {
		this.internalView.removeLayer( layer );
	}

	@Override
	public void addLayerAt(int i, ILcdLayer layer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
		this.internalView.addLayerAt( i , layer );
	}

	@Override
	public int indexOf(ILcdLayer layer) throws NoSuchElementException {
		return this.internalView.indexOfLayer( layer );
	}

	/**
	 * Cast to ILspLayer, so a layer of another ILcdLayer type for that model throws
	 * ClassCastException.
	 */
	public ILspLayer getLayer(ILcdModel model) throws NoSuchElementException {
		return (ILspLayer) this.internalView.getLayerForModel( model );
	}

	/**
	 * Same cast as getLayer(ILcdModel); a non-ILspLayer at the index throws ClassCastException.
	 */
	public ILspLayer getLayerAt(int idx) throws ArrayIndexOutOfBoundsException {
		return (ILspLayer) this.internalView.getLayer( idx );
	}

	public Enumeration getLayerEnumeration() {
		return this.internalView.getLayerEnumeration();
	}

	@Override
	public Enumeration layers() {
		return this.internalView.layers();
	}

	@Override
	public int layerCount() {
		return this.internalView.getLayerCount();
	}

	@Override
	public void removeLayeredListener(LayerContainerListener listener) {
		this.internalView.removeLayerContainerListener( listener );
	}

	@Override
	public void addLayeredListener(LayerContainerListener listener) {
		this.internalView.addLayerContainerListener( listener );
	}

	@Override
	public LayerContainer getLayerContainer() {
		return this.internalView.getLayerContainer();
	}

	@Override
	public void addViewListener( ViewListener listener ) {
		this.internalView.addViewListener( listener );
	}

	@Override
	public void removeViewListener(ViewListener listener) {
		this.internalView.removeViewListener( listener );
	}

	@Override
	public void addLayerSelectionListener(InteractionListener listener) {
		this.internalView.addInteractionListener(listener);
	}

	@Override
	public void removeLayerSelectionListener(InteractionListener listener) {
		this.internalView.removeInteractionListener(listener);
	}

	@Override
	public Color getBackground() {
		return this.internalView.getBackground();
	}

	@Override
	public void setBackground(Color color) {
		this.internalView.setBackground( color );
		// Drops the cached snapshot because the background alpha picks the image type in getImage,
		// e.g. alpha 128 needs TYPE_4BYTE_ABGR_PRE instead of TYPE_3BYTE_BGR.
		this.image = null;
	}

	@Override
	public ILcdGLDrawable getPaintContext() {
		// Null after destroy.
		return this.renderer == null ? null : this.renderer.getDrawable();
	}

	@Override
	public int getWidth() {
		// Size comes from the view transformation, which the constructor and resize keep equal to
		// the surface size.
		return getViewXYZWorldTransformation().getWidth();
	}

	@Override
	public int getHeight() {
		return getViewXYZWorldTransformation().getHeight();
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		this.internalView.addPropertyChangeListener( listener );
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		this.internalView.removePropertyChangeListener( listener );
	}

	public void setCursor(Cursor cursor) {
		this.cursor = cursor;
	}

	public Cursor getCursor() {
		return cursor;
	}

	/**
	 * Does nothing when the size is unchanged; otherwise invalidates the engine binding through
	 * the surface, resizes the surface, drops the cached image and finally resizes the
	 * transformation.
	 */
	public void resize( int width, int height ) {
		internalView.checkPrecondition( false );
		if ( width != getWidth() || height != getHeight() ) {
			PaintSurface surface = (PaintSurface) renderer.getDrawable();
			// The binding is invalidated through the surface's execute, before setSize changes the
			// surface.
			surface.execute( context -> {
				LightspeedView3.this.getEngine().getBinding().invalidate();
				return false;
			} );
			surface.setSize( width, height );
			// Forces getImage to allocate a buffer at the new size.
			image = null;
			// Updated last, so getWidth and getHeight keep reporting the old size until the
			// surface has been resized.
			getViewXYZWorldTransformation().setSize( width, height );
		}
	}
	@Override
	public void onViewInvalidated(boolean extentChanged, Object hint, String reason) {
		LightspeedViewImpl v = this.internalView;
		if (v != null){
			v.onViewInvalidated(extentChanged, hint, reason);
		}
		synchronized (stateLock) {
			repaintPending = true;
		}
	}

	/**
	 * Renders once and returns isInteractionActive without waiting.
	 */
	public boolean flush() {
		return this.flush(false);
	}

	/**
	 * In synchronous mode it renders until internalView.isInteractionActive() is true, then
	 * renders once more only if an invalidation arrived during those renders, and returns true;
	 * e.g. two renders in the loop plus an invalidation during the second give a third render.
	 */
	public boolean flush(boolean synchronous) {
		// Returns true without rendering once destroy has nulled the internal view.
		if ( this.internalView == null ) return true;
		this.internalView.checkPrecondition( false );
		// Cleared before rendering, so an invalidation raised during the render leaves the flag
		// set for the check at the end or the next flush.
		synchronized (stateLock) {
			repaintPending = false;
		}
		ILcdGLDrawable context = renderer.getDrawable();
		context.render();
		if (!synchronous) {
			return internalView.isInteractionActive();
		}
		// The loop ends only when isInteractionActive turns true; while it stays false this call
		// keeps rendering and does not return.
		while (!internalView.isInteractionActive()) {
			synchronized (stateLock) {
				repaintPending = false;
			}
			context.render();
		}
		boolean needsRepaint;
		// Read and reset in one locked step, so an invalidation coming after the read stays set
		// for a later flush.
		synchronized (stateLock) {
			needsRepaint = repaintPending;
			repaintPending = false;
		}
		if (needsRepaint) {
			context.render();
		}
		return true;
	}

	/**
	 * Same test that ends flush's synchronous loop.
	 */
	boolean isIdle() {
		return internalView.isInteractionActive();
	}

	@Override
	public boolean isAutoUpdate() {
		return this.internalView.isAutoUpdate();
	}

	@Override
	public void setAutoUpdate(boolean autoUpdate) {
		this.internalView.setAutoUpdate( autoUpdate );
	}

	/**
	 * Flushes first only if an invalidation is pending, then copies the drawable's pixels into the
	 * cached image inside context.execute and returns that same instance, so a later call can
	 * overwrite pixels a caller still holds.
	 */
	public BufferedImage getImage() {
		this.internalView.checkPrecondition( false );
		boolean doFlush;
		synchronized ( this.stateLock ) {
			doFlush = this.repaintPending;
		}
		if (doFlush){
			flush();
		}
		final ILcdGLDrawable context = getPaintContext();
		if (context == null){
			throw new AssertionError("Can not retrieve an image of a view that has been destroyed");
		}

		context.execute(paintContext -> {
			// Reallocated when missing or when the view size changed, e.g. an 800 by 600 buffer
			// after a resize to 1024 by 768.
			if (image == null || image.getWidth() != getWidth() || image.getHeight() != getHeight()){
				// A translucent background (alpha below 255) gets a premultiplied ABGR buffer; an
				// opaque one uses 3-byte BGR.
				int type = getBackground().getAlpha() < 255 ? BufferedImage.TYPE_4BYTE_ABGR_PRE : BufferedImage.TYPE_3BYTE_BGR;
				image = new BufferedImage(getWidth(), getHeight(), type);
			}
			ViewGlHelper.drawImage(context, image);
			return false;
		});
		return image;
	}
	public void paintAll( Graphics2D graphics) {
		ViewPainter.paintAll(this, graphics);
	}

	public void paint( Graphics2D graphics, RenderOptions options) {
		// Outside a beginOverlay/endOverlay pair a temporary overlay cache is made for this one
		// call; inside the pair the shared cache is passed instead.
		OverlayCache tmp = null;
		if (overlayCache == null){
			tmp = ViewPainter.createOverlayCache(this);
		}
		ViewPainter.paint(this, getPaintContext(),graphics, options, tmp == null ? overlayCache : tmp);

		// Only the temporary cache is released here; the shared one stays until endOverlay.
		if ( tmp != null ) {
			ViewPainter.releaseOverlayCache( this, tmp );
		}
	}

	public void beginOverlay(){
		// A second call keeps the existing cache, so calls do not nest.
		if (overlayCache == null){
			overlayCache = ViewPainter.createOverlayCache(this);
		}
	}

	public void endOverlay(){
		// Does nothing when no cache is held.
		if (overlayCache != null){
			ViewPainter.releaseOverlayCache(this, overlayCache);
			overlayCache = null;
		}
	}

	/**
	 * Teardown order: stop auto updates, detach the internal view from the renderer, destroy the
	 * renderer, destroy the internal view and engine, then notify the binding and listeners and
	 * unregister; a second call throws NullPointerException at the precondition check because
	 * internalView is null.
	 */
	@Override
	public void destroy() {

		internalView.checkPrecondition(false);
		setAutoUpdate(false);
		renderer.removeListener(internalView);
		// Captured before the renderer is nulled, because onDetach below needs the drawable and
		// getPaintContext returns null afterwards.
		ILcdGLDrawable pe = getPaintContext();
		this.renderer.destroy();
		this.renderer = null;
		// Read while internalView is still set, since getEngine returns null once it is nulled.
		ViewEngine engine = getEngine();
		this.internalView.destroy();
		engine.destroy();
		this.internalView = null;

		// The binding is taken from the engine after engine.destroy(); only bindings implementing
		// BindingListener are told of the detach.
		ViewBinding b = engine.getBinding();
		if (b instanceof BindingListener ){
			((BindingListener) b).onDetach( pe, this );
		}

		// Listeners run after the internal view and engine are destroyed, so getEngine returns
		// null inside onViewDestroyed.
		Iterator<InternalViewListener> iterator = this.viewListeners.iterator();
		while ( iterator.hasNext() ) {
			InternalViewListener listener = iterator.next();
			listener.onViewDestroyed(this);
		}
		viewListeners.clear();
		this.viewListeners = null;
		ViewRegistry.unregister( this );
		// Assertion-only check that engine.destroy() left the engine dead.
		assert !((Lifecycle) engine).isAlive();
	}

	/**
	 * Package-private hook for code that must learn when destroy runs.
	 */
	void addViewListener( InternalViewListener listener) {
		this.viewListeners.add(listener);
	}

	void removeViewListener(InternalViewListener listener) {
		this.viewListeners.remove(listener);
	}

	@Override
	public PaintingOrder getPaintingOrder() {
		return internalView.getPaintingOrder();
	}

	@Override
	public void setPaintingOrder(PaintingOrder aPaintingOrder) {
		internalView.setPaintingOrder(aPaintingOrder);
	}

	@Override
	public void setAltitudeExaggerationFactor(double altitudeExaggerationFactor) {
		internalView.setAltitudeExaggerationFactor(altitudeExaggerationFactor);
	}

	@Override
	public double getAltitudeExaggerationFactor() {
		return internalView.getAltitudeExaggerationFactor();
	}

	@Override
	public ILspLabelPlacer getLabelPlacer() {
		return internalView.getLabelPlacer();
	}

	@Override
	public void setLabelPlacer(ILspLabelPlacer labelingLayer) {
		internalView.setLabelPlacer(labelingLayer);
	}

	@Override
	public TLspOpenGLProfile getRequiredOpenGLProfile() { return internalView.getRequiredOpenGLProfile(); }

	@Override
	public ViewEngine getEngine(){
		return this.internalView == null ? null : this.internalView.getEngine();
	}

	@Override
	public ViewContext getViewContext() {
		return internalView.getViewContext();
	}

	@Override
	public ViewType getViewType() {
		//a ViewProjections transformation means a 2D view,
		//any other transformation a 3D view
		return getViewXYZWorldTransformation( )instanceof ViewProjections ? ViewType.VIEW_2D : ViewType.VIEW_3D;
	}

	@Override
	public void execute( Runnable task ) {
		QueryContext p = getPaintExecutor();
		if ( p != null ) {
			if ( getEngine() != null ) {
				p.execute( task );
			}
		}else{
			throw new UnsupportedOperationException( "This method cannot be called if no paint executor service has been supplied." );
		}
	}

	/**
	 * Bridges the ILcdLayer-typed interface to getLayer(ILcdModel), so its ILspLayer cast applies
	 * here too.
	 */
	@Override
	public ILcdLayer getLayerForModel(ILcdModel arg0) throws NoSuchElementException {
		return getLayer( arg0 );
	}

	/**
	 * Goes through getLayerAt, which applies the same ILspLayer cast.
	 */
	@Override
	public ILcdLayer getLayer(int arg0) throws ArrayIndexOutOfBoundsException {
		return getLayerAt( arg0 );
	}

}
