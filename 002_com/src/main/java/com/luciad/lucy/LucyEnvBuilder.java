package com.luciad.lucy;

import com.luciad.gui.ComponentWrapper;
import com.luciad.internal.lucy.ApplicationContext;
import com.luciad.internal.lucy.gui.AppPaneFactory;
import com.luciad.internal.lucy.gui.EnvTabManager;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.gui.MenuBarWrapper;
import com.luciad.lucy.gui.EnvConfig;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;

/**
 * Class to create Lucy environments.  The convenience method
 * {@link #create(javax.swing.JTabbedPane[],javax.swing.JMenuBar)}
 * will be most useful in simple cases.
 *
 * @see #create(javax.swing.JTabbedPane[],javax.swing.JMenuBar)
 */
public class LucyEnvBuilder {

  private LucyEnvFactory envFactory = new LucyEnvFactory();

  /**
   * Null elements are skipped. Environments that are not an ApplicationContext get no components
   * attached.
   */
  private void attachComponents(Component[] envStoragePanes, ILcyLucyEnv env) {
    // bundle all non-null components for internal use by the environment.
    if (env instanceof ApplicationContext) {
      ApplicationContext context = (ApplicationContext) env;
      for (int i = 0; i < envStoragePanes.length; i++) {
        Component component = envStoragePanes[i];
        if (component != null) {
          context.addComponent(ComponentWrapper.wrap(component));
        }
      }
    }
  }

  /**
   * Convenience method for creating a Lucy environment with a default menu
   * bar.  This is the main method to be used in simple cases when the programmer
   * just needs one or several JTabbedPanes to store modelnodes under.
   *
   * @param envStoragePanes the initial panes that will be used to hold any
   *                        AddOn (model, menu, ...) interactions
   * @param menuBar         the default menu bar to use in the envFactory window
   * @return the Lucy environment
   */
  public ILcyLucyEnv create(JTabbedPane[] envStoragePanes, JMenuBar menuBar) {
    // This form always parses the language.
    return create(envStoragePanes, menuBar, true);
  }

  /**
   * Convenience method for creating a Lucy environment with a default menu
   * bar.  This is the main method to be used in simple cases when the programmer
   * just needs one or several JTabbedPanes to store modelnodes under.
   *
   * @param envStoragePanes the initial panes that will be used to hold any
   *                        AddOn (model, menu, ...) interactions
   * @param menuBar         the default menu bar to use in the envFactory window
   * @param parseLanguage   whether to parse the language string, if there is any
   * @return the Lucy environment
   */
  public ILcyLucyEnv create(JTabbedPane[] envStoragePanes, JMenuBar menuBar, boolean parseLanguage) {
    final MenuBarWrapper emb = new MenuBarWrapper(menuBar);
    final ILcyLucyEnv env = create(envStoragePanes, emb, parseLanguage);
    emb.setHelpManager(env.getHelpManager());
    return env;
  }

  /**
   * Convenience method for creating a Lucy environment.  This is the main method to be used
   * in simple cases when the programmer just needs one or several JTabbedPanes to store
   * modelnodes under.
   *
   * @param envStoragePanes the initial panes that will be used to hold any
   *                        AddOn (model, menu, ...) interactions
   * @param environmentConfig         the environment configuration to use
   * @param parseLanguage   whether to parse the language string, if there is any
   * @return the Lucy environment
   * @throws NullPointerException when an argument is <code>null</code>
   */
  public ILcyLucyEnv create(JTabbedPane[] envStoragePanes, EnvConfig environmentConfig, boolean parseLanguage) {
    if (envStoragePanes == null || environmentConfig == null) {
      throw new NullPointerException("Arguments must not be null");
    } else {
      // All content slots are null, so only the given tabbed panes are used.
      return createEnv(new Container[envStoragePanes.length], envStoragePanes, environmentConfig, parseLanguage);
    }
  }

  /**
   * Convenience method for creating a Lucy environment with a default menu
   * bar.
   *
   * @param contents         the pane that is to be used as the main visual component of
   *                         the env
   * @param envStoragePanes the initial panes that will be used to hold any
   *                         AddOn (model, menu, ...) interactions
   * @return the Lucy environment
   */
  public ILcyLucyEnv create(Container contents, JTabbedPane[] envStoragePanes) {
    // A new, empty menu bar is supplied here.
    return create(contents, envStoragePanes, new JMenuBar());
  }

  /**
   * Convenience method for creating a Lucy environment with the given menu
   * bar.
   *
   * @param contents         the pane that is to be used as the main visual component of
   *                         the env
   * @param envStoragePanes  the initial panes that will be used to hold any
   *                         AddOn (model, menu, ...) interactions
   * @param menuBar which menu bar to use
   * @return the Lucy environment
   */
  public ILcyLucyEnv create(Container contents, JTabbedPane[] envStoragePanes, JMenuBar menuBar) {
    return create(contents, envStoragePanes, menuBar, true);
  }

  /**
   * Convenience method for creating a Lucy environment with the given menu
   * bar.
   *
   * @param contents         the pane that is to be used as the main visual component of
   *                         the env
   * @param envStoragePanes  the initial panes that will be used to hold any
   *                         AddOn (model, menu, ...) interactions
   * @param menuBar      the default menu bar to use in the envFactory window
   * @param parse           whether to parse the language string, if there is any
   * @return the Lucy environment
   */
  public ILcyLucyEnv create(Container contents, JTabbedPane[] envStoragePanes, JMenuBar menuBar, boolean parse) {
    final MenuBarWrapper emb = new MenuBarWrapper(menuBar);
    final ILcyLucyEnv env = create(contents, envStoragePanes, emb, parse);
    emb.setHelpManager(env.getHelpManager());
    return env;
  }

  /**
   * Convenience method for creating a Lucy environment.  The contents become the first
   * element, paired with a new tabbed pane; the given panes follow.
   *
   * @param contents        the pane that is to be used as the main visual component of
   *                        the env
   * @param envStoragePanes the initial panes that will be used to hold any
   *                        AddOn (model, menu, ...) interactions
   * @param environmentConfig   the environment configuration to use
   * @param parseLanguage   whether to parse the language string, if there is any
   * @return the Lucy environment
   * @throws NullPointerException when an argument is <code>null</code>
   */
  public ILcyLucyEnv create(Container contents, JTabbedPane[] envStoragePanes, EnvConfig environmentConfig, boolean parseLanguage) {
    if (contents == null || envStoragePanes == null || environmentConfig == null) {
      throw new NullPointerException("Arguments must not be null");
    } else {

      // One extra slot at index 0 holds the contents. For example, 2 given panes give arrays of
      // length 3, with the given panes at indices 1 and 2.
      final Container[] $envStoragePanes = new Container[envStoragePanes.length + 1];
      final JTabbedPane[] $envStorageTabs = new JTabbedPane[envStoragePanes.length + 1];
      $envStoragePanes[0] = contents;
      // The tabs paired with the contents are placed at the bottom.
      $envStorageTabs[0] = new JTabbedPane(JTabbedPane.BOTTOM);
      for (int i = 0; i < envStoragePanes.length; i++) {
        // A null container means that slot is shown only by its tabbed pane.
        $envStoragePanes[i+1] = null;
        $envStorageTabs[i+1] = envStoragePanes[i];
      }
      return createEnv($envStoragePanes, $envStorageTabs, environmentConfig, parseLanguage);
    }
  }

  /**
   * Creates a Lucy environment from the given envStoragePanes.
   * A default menu bar will be provided.
   *
   * @param envStoragePanes an array of containers.
   *                         When container <code>i</code> is a tabbed pane, then element
   *                         <code>i</code> in the returned environment will be the same
   *                         object; otherwise, the returned environment will contain an
   *                         empty tabbed pane for element <code>i</code>
   * @param menuBar         the default menu bar to use in the envFactory window
   * @return the Lucy environment
   */
  public ILcyLucyEnv create(Container[] envStoragePanes, JMenuBar menuBar) {
    return create(envStoragePanes, menuBar, true);
  }

  /**
   * Creates a Lucy environment from the given envStoragePanes.
   *
   * @param envStoragePanes an array of containers.
   *                         When container <code>i</code> is a tabbed pane, then element
   *                         <code>i</code> in the returned environment will be the same
   *                         object; otherwise, the returned environment will contain an
   *                         empty tabbed pane for element <code>i</code>
   * @param menuBar      the default menu bar to use in the envFactory window
   * @param parseLanguage   whether to parse the language string, if there is any
   * @return the Lucy environment
   */
  public ILcyLucyEnv create(Container[] envStoragePanes, JMenuBar menuBar, boolean parseLanguage) {
    final MenuBarWrapper emb = new MenuBarWrapper(menuBar);
    final ILcyLucyEnv env = create(envStoragePanes, emb, parseLanguage);
    emb.setHelpManager(env.getHelpManager());
    return env;
  }

  /**
   * Creates a Lucy environment from the given envStoragePanes.
   *
   * @param envStoragePanes an array of containers.
   *                         When container <code>i</code> is a tabbed pane, then element
   *                         <code>i</code> in the returned environment will be the same
   *                         object; otherwise, the returned environment will contain an
   *                         empty tabbed pane for element <code>i</code>
   * @param environmentConfig   the environment configuration to use
   * @param parseLanguage   whether to parse the language string, if there is any
   * @return the Lucy environment
   * @throws NullPointerException when an argument is <code>null</code>
   */
  public ILcyLucyEnv create(Container[] envStoragePanes, EnvConfig environmentConfig, boolean parseLanguage) {
    if (envStoragePanes == null || environmentConfig == null) {
      throw new NullPointerException("Arguments must not be null");
    } else {

      final Container[] envStorage = new Container[envStoragePanes.length];
      final JTabbedPane[] envStorageTabs = new JTabbedPane[envStoragePanes.length];
      for (int i = 0; i < envStoragePanes.length; i++) {
        // A JTabbedPane is used directly as the tab slot. Any other container, including null,
        // gets a new empty tabbed pane and keeps its own slot.
        if (envStoragePanes[i] instanceof JTabbedPane) {
          envStorage[i] = null;
          envStorageTabs[i] = (JTabbedPane) envStoragePanes[i];
        } else {
          envStorage[i] = envStoragePanes[i];
          envStorageTabs[i] = new JTabbedPane();
        }
      }
      // next create the environment
      return createEnv(envStorage, envStorageTabs, environmentConfig, parseLanguage);
    }
  }

  /**
   * Creates a Lucy environment from the given contents and envStoragePanes.
   *
   * @param contents        the containers of the env; elements may be <code>null</code>
   * @param envStoragePanes the tabbed panes of the env
   * @param environmentConfig   the environment configuration to use
   * @param parse           whether to parse the language string, if there is any
   * @return the Lucy environment
   * @throws NullPointerException when contents or environmentConfig is <code>null</code>
   */
  ILcyLucyEnv createEnv(Container[] contents, JTabbedPane[] envStoragePanes, EnvConfig environmentConfig, boolean parse) {
    // envStoragePanes is not checked here; a null array fails later in EnvTabManager or in
    // attachComponents.
    if (contents == null || environmentConfig == null) {
      throw new NullPointerException("Arguments must not be null");
    } else {

      final EnvTabManager tabManager = new EnvTabManager(contents, envStoragePanes);
      final AppPaneFactory paneFactory = new AppPaneFactory(tabManager);

      // The pane factory needs the tab manager, and the tab manager needs the environment built
      // from that factory, so the environment is set afterwards.
      final ILcyLucyEnv result = envFactory.create(paneFactory, environmentConfig, parse);
      tabManager.setLucyEnv(result);

      // The codec is registered only after the tab manager knows its environment, so that
      // workspace save and restore can reach the tabs.
      final ALcyWorkspaceCodecDelegate codec = tabManager.createCodec();
      result.getWorkspaceManager().addWorkspaceCodecDelegate(codec);

      // Content containers come before the tabbed panes, so they are added to the context in that
      // order.
      attachComponents(contents, result);
      attachComponents(envStoragePanes, result);

      return result;
    }
  }

}
