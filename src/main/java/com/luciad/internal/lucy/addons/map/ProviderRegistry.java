/*
 * Holds one composite provider that answers painter and editor requests by asking registered
 * providers in turn. Providers are kept in insertion-ordered sets, so the first registered
 * provider that returns a non-null result wins. Adding the same provider twice has no effect.
 * Cloning copies the registrations into fresh sets, so later changes to one copy do not reach the
 * other.
 */
package com.luciad.internal.lucy.addons.map;

import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.util.LinkedHashSet;
import java.util.Set;

public class ProviderRegistry {

  /**
   * Every getProviders call returns this same instance, so registrations made through it are
   * shared by all callers.
   */
  private final CompositeGXYProvider providers;

  public ProviderRegistry() {
    providers = new CompositeGXYProvider();
  }

  public CompositeGXYProvider getProviders() {
    return providers;
  }

  /**
   * Provides painter and editor instances for given domain object.
   * This implementation of the ILcdGXYEditorProvider and ILcdGXYPainterProvider returns
   * the first painter or editor that one of the registered providers returns.
   */
  public static class CompositeGXYProvider implements ILcdGXYEditorProvider, ILcdGXYPainterProvider, Cloneable {

    private Set<ILcdGXYPainterProvider> painterProviders;
    private Set<ILcdGXYEditorProvider> editorProviders;

    public CompositeGXYProvider() {
      painterProviders = new LinkedHashSet<ILcdGXYPainterProvider>();
      editorProviders = new LinkedHashSet<ILcdGXYEditorProvider>();
    }

    /**
     * Re-adding a provider that is already registered keeps its original position in the lookup
     * order.
     */
    public void addPainterProvider(ILcdGXYPainterProvider aPainterProvider) {
      painterProviders.add(aPainterProvider);
    }

    public void removePainterProvider(ILcdGXYPainterProvider aPainterProvider) {
      painterProviders.remove(aPainterProvider);
    }

    public void addEditorProvider(ILcdGXYEditorProvider aEditorProvider) {
      editorProviders.add(aEditorProvider);
    }

    public void removeEditorProvider(ILcdGXYEditorProvider aEditorProvider) {
      editorProviders.remove(aEditorProvider);
    }

    /**
     * For example, with providers A then B, where A returns null, B's painter is returned. The
     * method returns null when no provider answers, including when the set is empty.
     */
    @Override
    public ILcdGXYPainter getGXYPainter(Object aObject) {
      for (ILcdGXYPainterProvider painterProvider : painterProviders) {
        ILcdGXYPainter painter = painterProvider.getGXYPainter(aObject);
        if (painter != null) {
          return painter;
        }
      }
      return null;
    }

    @Override
    public Object clone() {
      try {
        CompositeGXYProvider clone = (CompositeGXYProvider) super.clone();
        // The shallow copy shares the sets with this instance, so give the clone its own.
        clone.painterProviders = new LinkedHashSet<ILcdGXYPainterProvider>();
        clone.editorProviders = new LinkedHashSet<ILcdGXYEditorProvider>();
        for (ILcdGXYPainterProvider painterProvider : painterProviders) {
          clone.painterProviders.add(painterProvider);
        }
        for (ILcdGXYEditorProvider editorProvider : editorProviders) {
          clone.editorProviders.add(editorProvider);
        }
        return clone;
      } catch (CloneNotSupportedException e) {
        // The class implements Cloneable, so super.clone does not throw and this branch is not
        // expected to run.
        throw new RuntimeException(e);
      }
    }

    /**
     * Uses the same first-non-null lookup as getGXYPainter, but over the editor providers.
     */
    @Override
    public ILcdGXYEditor getGXYEditor(Object aObject) {
      for (ILcdGXYEditorProvider editorProvider : editorProviders) {
        ILcdGXYEditor editor = editorProvider.getGXYEditor(aObject);
        if (editor != null) {
          return editor;
        }
      }
      return null;
    }
  }
}
