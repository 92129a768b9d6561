/*
 * A layer that tracks selection by the id each object maps to rather than by the object itself,
 * and draws selected objects through an extra paint representation. Each selection change updates
 * selectedIds through idProvider, delegates to the superclass, then fires style change events so
 * the filtering stylers repaint. configureAugmentedSelection wraps the layer's existing stylers,
 * so it must run after they are installed, and idProvider must be set before styling. query
 * additionally answers UidResultCollector requests by collecting painted shapes whose uid matches.
 */
package com.luciad.internal.format.mbtiles.selection;

import com.luciad.internal.format.tiled3d.a.a.i;
import com.luciad.internal.format.tiled3d.a.a.k;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.view.lightspeed.h.f;
import com.luciad.view.lightspeed.layer.A;
import com.luciad.view.lightspeed.layer.R;
import com.luciad.view.lightspeed.layer.S;
import com.luciad.view.lightspeed.layer.q;
import com.luciad.view.lightspeed.TLspContext;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

public class AugmentedSelectionLayer extends A {

  /**
   * Read directly by SelectionFilterStyler during styling, so every change here must be followed
   * by style change events before the view updates.
   */
  final Set<Object> selectedIds = new HashSet();
	/**
	 * Shared by all instances of this layer.
	 */
	private static final R augmentedSelectionRepresentation = R.aa("AUGMENTED_SELECTION", 400);
	public AugmentedSelectionLayer(ILcdModel ilvModel, String name, q layerDescriptor) {
		super(ilvModel, name, layerDescriptor);
	}

	/**
	 * Applied without a null check by the selection methods and by SelectionFilterStyler, so it
	 * must be set before either runs.
	 */
	Function<Object, Object> idProvider;

  @Override
  public <T> T query(com.luciad.view.lightspeed.h.a<T> stxAPI, TLspContext lCtx) {

    // A uid request is answered by running this layer's own query once per paint representation
    // and per value of T.values().
    if (stxAPI instanceof UidResultCollector) {
      @SuppressWarnings("unchecked")
			UidResultCollector<Object> collector = (UidResultCollector<Object>) stxAPI;

      com.luciad.view.lightspeed.b.b v = lCtx.dge();

      for (R r : getPaintRepresentations()) {
        for (com.luciad.view.lightspeed.layer.T method : com.luciad.view.lightspeed.layer.T.values()) {
					S representation = S.c(r, method);
					// The bounds span the whole view, from (0, 0) to its width and height, so
					// every shape painted in view is a candidate.
					f shapesInBounds = new f(representation, new TLcdXYBounds(0.0, 0.0, v.getWidth(), v.getHeight()));

          super.query(shapesInBounds, lCtx);

          // filter irrelevant shapes
          for (Object shape : shapesInBounds.getResult()) {
            // Keeps only shapes whose uid equals the requested one; the identity-keyed map keeps
            // the last representation found for a shape matched more than once.
            if (collector.getUid().equals(collector.getUidProvider().apply(shape))) {
              collector.addResult(shape, representation);
            }
          }
        }
      }
      // Returns the collector's own map, not a copy.
      return (T) collector.getResults();
    } else {
      return super.query(stxAPI, lCtx);
    }
  }

  @Override
  public void selectObject(Object object, boolean select, int constraint) {
    // The id set is updated before the superclass call, so it is current when the stylers are
    // notified.
    Object id = getIdProvider().apply(object);
    if (select) {
      selectedIds.add(id);
    } else {
      selectedIds.remove(id);
    }
    // Afterwards change events fire on the S.WIV, S.WIW and augmented WJb stylers. The casts
    // require those stylers to be com.luciad.view.lightspeed.style.styler.ALspStyler instances.
    super.selectObject(object, select, constraint);
    ((com.luciad.view.lightspeed.style.styler.ALspStyler) getStyler(S.WIV)).fireStyleChangeEvent();
    ((com.luciad.view.lightspeed.style.styler.ALspStyler) getStyler(S.WIW)).fireStyleChangeEvent();
    ((com.luciad.view.lightspeed.style.styler.ALspStyler) getStyler(S.c(augmentedSelectionRepresentation, com.luciad.view.lightspeed.layer.T.WJb))).fireStyleChangeEvent();
  }

  @Override
  public void selectObjects(Collection<Object> objects, boolean select, int constraint) {
    // The select flag picks either add or remove once for the whole collection, and every object
    // is mapped to its id first.
    objects.stream().map(getIdProvider())
        .forEach(select ? selectedIds::add : selectedIds::remove);
    super.selectObjects(objects, select, constraint);
		((com.luciad.view.lightspeed.style.styler.ALspStyler) getStyler(S.WIV)).fireStyleChangeEvent();
		((com.luciad.view.lightspeed.style.styler.ALspStyler) getStyler(S.WIW)).fireStyleChangeEvent();
		((com.luciad.view.lightspeed.style.styler.ALspStyler) getStyler(S.c(augmentedSelectionRepresentation, com.luciad.view.lightspeed.layer.T.WJb))).fireStyleChangeEvent();
  }

  @Override
  public void clearSelection(int i) {
    selectedIds.clear();
    super.clearSelection(i);
		((com.luciad.view.lightspeed.style.styler.ALspStyler) getStyler(S.WIV)).fireStyleChangeEvent();
		((com.luciad.view.lightspeed.style.styler.ALspStyler) getStyler(S.WIW)).fireStyleChangeEvent();
		((com.luciad.view.lightspeed.style.styler.ALspStyler) getStyler(S.c(augmentedSelectionRepresentation, com.luciad.view.lightspeed.layer.T.WJb))).fireStyleChangeEvent();
  }

  public void setIdProvider(Function<Object, Object> provider) {
    this.idProvider = provider;
  }

  public Function<Object, Object> getIdProvider() {
    return idProvider;
  }

  /**
   * Adds the augmented representation, gives it a painter whose hints carry the clipping flag,
   * then replaces the stylers. The originals are read before they are replaced, so a second call
   * would wrap the wrappers already installed.
   */
  public void configureAugmentedSelection(boolean clipping) {
		addPaintRepresentation(augmentedSelectionRepresentation);

		i painterHints = new i();
		k.cAs().setVectorTileClipping(painterHints, clipping);

    setPainter(augmentedSelectionRepresentation, painterHints);

    // Original stylers of the layer
    com.luciad.view.lightspeed.style.styler.ILspStyler selectionStyler = getStyler(S.WIV);
    com.luciad.view.lightspeed.style.styler.ILspStyler hoverStyler = getStyler(S.WIW);

    // The regular representation only styles objects that are not selected
		SelectionFilterStyler selectionFilterStyler = new SelectionFilterStyler(this, selectionStyler, false);
		// Objects whose id is in selectedIds are filtered out of the regular styler.
		setStyler(S.WIV, selectionFilterStyler);

    // The augmented selection representation only styles selected objects
		SelectionFilterStyler augmentedSelectionFilterStyler = new SelectionFilterStyler(this, hoverStyler, true);
		// The augmented representation shows only selected objects, and those are styled by the
		// original hover styler.
		setStyler(S.c(augmentedSelectionRepresentation, com.luciad.view.lightspeed.layer.T.WJb), augmentedSelectionFilterStyler);

    // Everything in this state of the augmented selection representation is hidden
    setStyler(S.c(augmentedSelectionRepresentation, com.luciad.view.lightspeed.layer.T.WJc), new HideStyler());

    // Wrap the original styler instead of installing it again directly
    setStyler(S.WIW, new DelegatingStyler(hoverStyler));
  }
}
