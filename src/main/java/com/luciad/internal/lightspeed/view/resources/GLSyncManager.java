/*
 * Tracks integer sync counters for each registered pair of Lightspeed view and GL drawable, and
 * hands out GLSyncId vector-clock values that record how far each view had progressed. A GLSyncId
 * is an int array parallel to a shared list of weak references to the view states. Adding or
 * removing a view replaces that list with a new object, so ids built on the old list are matched
 * entry by entry through their weak references instead of by position. mergeSyncId folds the
 * current snapshot and the calling drawable's own drawn counter into an id, and isSynced tests an
 * id against the current snapshot; the public instance methods synchronize on the manager.
 */
package com.luciad.internal.lightspeed.view.resources;

import com.luciad.view.lightspeed.ALspViewAdapter;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * This component coordinates OpenGL rendering so that each renderer only renders
 * on top of the effects of other rendering operations.
 */
public class GLSyncManager {

  /**
   * Zero-length id used as the starting snapshot; isBefore returns true for any id with no
   * entries, so this id counts as already synced.
   */
  private static final GLSyncId emptyId = new GLSyncId(new int[0], new ArrayList<WeakReference<ViewState>>());

  /**
   * Profile asking for OpenGL 3.1 with the GL_ARB_sync extension; isSupported checks drawables
   * against it.
   */
  private static final TLspOpenGLProfile glProfile = new TLspOpenGLProfile(null, 3, 1, new String[]{"GL_ARB_sync"});

  private final GLSyncViewListener viewListener;

  /**
   * Snapshot of each view's syncId, rebuilt only by updateViewRefs, so it has one entry per view
   * state and uses the current viewRefs list.
   */
  private GLSyncId currentId = emptyId;

  private final ArrayList<ViewState> viewStates = new ArrayList<ViewState>();

  private final int[] intBufferA = new int[1];
  private final int[] intBufferB = new int[1];

  public GLSyncManager() {
    this.viewListener = new GLSyncViewListener(this);
  }

  /**
   * Equality is by view and drawable equals, so registering the same pair twice adds it and its
   * listener only once.
   */
  public synchronized void addView(ILspView aView, ILcdGLDrawable glDrawable) {
    ViewState key = new ViewState(aView, glDrawable);
    if (!viewStates.contains(key)) {
      viewStates.add(key);
      aView.addViewListener(viewListener);
      updateViewRefs();
    }
  }

  /**
   * Looks up with a fresh ViewState, which works because equals and hashCode ignore the index and
   * counters.
   */
  public synchronized void removeView(ILspView aView, ILcdGLDrawable glDrawable) {
    int idx = viewStates.indexOf(new ViewState(aView, glDrawable));
    if (idx != -1) {
      viewStates.remove(idx);
      aView.removeViewListener(viewListener);
      updateViewRefs();
    }
  }

  /**
   * Weak references to the view states, in the same order as viewStates; GLSyncId compares these
   * lists by identity, so the list is replaced rather than edited in place.
   */
  private ArrayList<WeakReference<ViewState>> viewRefs = new ArrayList<WeakReference<ViewState>>();

  /**
   * Builds the new ref list before renumbering: a view already registered keeps its old
   * WeakReference object, found at its old index, so older ids can still find its entry. For
   * example, with refs [rA, rB, rC] and B removed, A and C keep rA and rC and get indices 0 and 1,
   * while a new view with index -1 gets a fresh reference.
   */
  private void updateViewRefs() {
    ArrayList<WeakReference<ViewState>> newRefs = new ArrayList<WeakReference<ViewState>>(viewStates.size());
    for (int i = 0; i < viewStates.size(); i++) {
      ViewState viewState = viewStates.get(i);
      int oldViewIdx = viewState.viewIndex;
      newRefs.add(oldViewIdx == -1 ? new WeakReference(viewState) : viewRefs.get(oldViewIdx));
    }
    // Renumbering must come after the loop above, which still reads the old indices.
    for (int i = 0; i < viewStates.size(); i++) {
      viewStates.get(i).viewIndex = i;
    }
    viewRefs = newRefs;
    currentId = createSyncId();
  }

  private GLSyncId createSyncId() {
    int[] syncIds = new int[viewStates.size()];
    for (int i = 0; i < syncIds.length; i++) {
      syncIds[i] = viewStates.get(i).syncId;
    }
    return new GLSyncId(syncIds, viewRefs);
  }

  public synchronized GLSyncId getSyncId() {
    return createSyncId();
  }

  /**
   * Returns syncId unchanged if the drawable is not registered; the lookup compares drawables by
   * identity.
   */
  public synchronized GLSyncId mergeSyncId(GLSyncId syncId, ILcdGLDrawable glDrawable) {
    ViewState viewState = findViewState(glDrawable);
    if (viewState == null) {
      return syncId;
    }
    viewState.marked = true;
    // Re-expresses the id against the current ref list; withViewRefs returns the same object when
    // the list already matches, so the array is then cloned to leave the caller's id unchanged.
    GLSyncId id = syncId.withViewRefs(viewRefs);
    if (id == syncId) {
      id = new GLSyncId(syncId.syncIds.clone(), viewRefs);
    }
    // Element-wise maximum with the current snapshot, then the caller's own slot is set to what it
    // has drawn. Example: current [3, 5], incoming [4, 2], caller at index 0 with drawnSync 7
    // gives [4, 5] and then [7, 5].
    for (int i = 0; i < viewStates.size(); i++) {
      id.syncIds[i] = Math.max(currentId.syncIds[i], id.syncIds[i]);
    }
    id.syncIds[viewState.viewIndex] = viewState.drawnSync;
    return id;
  }

  public synchronized boolean isSynced(GLSyncId syncId) {
    return syncId.isBefore(currentId);
  }

  private ViewState findViewState(ILcdGLDrawable glDrawable) {
    for (int i = 0; i < viewStates.size(); i++) {
      ViewState viewState = viewStates.get(i);
      if (viewState.glDrawable == glDrawable) {
        return viewState;
      }
    }
    return null;
  }

  public static boolean isSupported(ILcdGLDrawable glDrawable) {
    return glProfile.isCompatible(glDrawable);
  }

  /**
   * Holds the manager through a weak reference, so registering this listener on a view does not by
   * itself keep the manager reachable.
   */
  private static class GLSyncViewListener extends ALspViewAdapter {
    private WeakReference<GLSyncManager> manager;

    public GLSyncViewListener(GLSyncManager glSync) {
      this.manager = new WeakReference<GLSyncManager>(glSync);
    }
  }

  public static class GLSyncId {
    private final int[] syncIds;
    private final ArrayList<WeakReference<ViewState>> viewRefs;

    private GLSyncId(int[] syncIds, ArrayList<WeakReference<ViewState>> viewRefs) {
      this.syncIds = syncIds;
      this.viewRefs = viewRefs;
    }

    /**
     * True when every entry of this id is at most the matching entry of other. With different ref
     * lists, entries are paired through other's references, and a view missing from this id counts
     * as -1, which passes against any entry of -1 or more.
     */
    public boolean isBefore(GLSyncId other) {
      if (syncIds.length == 0) {
        return true;
      }
      if (this.viewRefs == other.viewRefs) {
        boolean done = true;
        for (int i = 0; i < this.syncIds.length; i++) {
          done &= this.syncIds[i] <= other.syncIds[i];
        }
        return done;
      } else {
        boolean done = true;
        for (int i = 0; i < other.syncIds.length; i++) {
          done &= this.syncIdFor(other.viewRefs.get(i)) <= other.syncIds[i];
        }
        return done;
      }
    }

    /**
     * Builds an id over the given ref list, copying entries for views this id knows and -1 for the
     * others.
     */
    public GLSyncId withViewRefs(ArrayList<WeakReference<ViewState>> viewRefs) {
      if (this.viewRefs == viewRefs) {
        return this;
      } else {
        int[] syncIds = new int[viewRefs.size()];
        for (int i = 0; i < syncIds.length; i++) {
          syncIds[i] = syncIdFor(viewRefs.get(i));
        }
        return new GLSyncId(syncIds, viewRefs);
      }
    }

    /**
     * WeakReference does not override equals, so indexOf finds the entry only when the very same
     * reference object is in both lists.
     */
    private int syncIdFor(WeakReference<ViewState> viewStateRef) {
      int idx = this.viewRefs.indexOf(viewStateRef);
      return idx == -1 ? -1 : this.syncIds[idx];
    }

    @Override
    public String toString() {
      return "GLSyncId{" +
             Arrays.toString(syncIds) +
             '}';
    }
  }

  /**
   * Per-registration state; viewIndex is -1 until updateViewRefs places it, syncId starts at -1
   * and drawnSync at 0.
   */
  private static class ViewState {
    private final ILspView view;
    private final ILcdGLDrawable glDrawable;

    private int viewIndex = -1;
    private int syncId = -1;

    private int drawnSync = 0;

    private int generationA = 0;
    private int generationB = 0;
    private boolean marked;

    public ViewState(ILspView view, ILcdGLDrawable glDrawable) {
      this.view = view;
      this.glDrawable = glDrawable;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof ViewState)) {
        return false;
      }

      ViewState viewState = (ViewState) o;

      return view.equals(viewState.view) &&
             glDrawable.equals(viewState.glDrawable);

    }

    /**
     * Hashes the drawable only, which stays consistent with equals because equal states also have
     * equal drawables.
     */
    @Override
    public int hashCode() {
      return glDrawable.hashCode();
    }
  }

}
