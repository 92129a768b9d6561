package com.luciad.lucy;

import com.luciad.internal.lucy.ApplicationContext;
import com.luciad.lucy.gui.MenuBarDefinition;
import com.luciad.lucy.gui.MenuBarWrapper;
import com.luciad.lucy.gui.MenuBuilder;
import com.luciad.lucy.gui.EnvConfig;
import com.luciad.lucy.gui.PaneFactory;
import com.luciad.lucy.model.SourceDescriptor;

import javax.swing.JMenuBar;

/**
 * Provides methods to create entire Lucy environments.
 */
public class LucyEnvFactory {

  /**
   * Creates and Lucy environment given the supplied factory and menubar.
   *
   * @param paneFactory The factory to use to create the default panes for the application.
   * @param menuBar The menu bar to use.
   * @return The lucy application
   */
  public static LucyEnv create(final PaneFactory paneFactory, final JMenuBar menuBar) {
    // This static form always parses the language.
    return new LucyEnvFactory().create(paneFactory, menuBar, true);
  }

  /**
   * Creates and Lucy environment given the supplied factory and menubar.
   *
   * @param paneFactory The factory to use to create the default panes for the application.
   * @param menuBar The menu bar to use.
   * @param parse When provided, if the language is to be parsed or not.
   * @return The lucy application
   */
  public LucyEnv create(final PaneFactory paneFactory, final JMenuBar menuBar, final boolean parse) {
    final MenuBarWrapper emb = new MenuBarWrapper(menuBar);
    // The environment must exist before its help manager can be handed to the menu bar wrapper.
    final LucyEnv env = create(paneFactory, emb, parse);
    emb.setHelpManager(env.getHelpManager());
    return env;
  }

  /**
   * Creates and Lucy environment given the supplied factory and menu bar definition
   *
   * @param paneFactory The factory to use to create the default panes for the application.
   * @param envConfig The menu bar definition to use.
   * @return The lucy application
   */
  public static LucyEnv create(final PaneFactory paneFactory, EnvConfig envConfig) {
    // This static form always parses the language.
    return new LucyEnvFactory().create(paneFactory, envConfig, true);
  }

  /**
   * Creates and Lucy environment given the supplied factory and menu bar definition
   *
   * @param paneFactory The factory to use to create the default panes for the application.
   * @param environmentConfig the environment configuration
   * @param parseLanguage Whether to parse the language string or not.
   * @return The lucy application
   */
  public LucyEnv create(final PaneFactory paneFactory, final EnvConfig environmentConfig, final boolean parseLanguage) {
    final ApplicationContext context = new ApplicationContext(paneFactory, environmentConfig);

    // The context is both the environment returned to the caller and the holder of the core whose
    // descriptors and listeners are set up below.
    final APP6ACodedPointWrapper model = context.getEnvCore();
    final SourceDescriptor envModel = createEnvModel(context);
    // A subclass may return null from createEnvModel to register no source descriptor.
    if (envModel != null) {
      model.getSourceDescriptors().add(envModel);
    }
    // The listener, log listener and manager are set before the menu bar is built, so all three
    // are in place when the environment is returned.
    model.addLucyEnvListener(createEnvListener(context));
    model.setLogListener(createLogListener(context));
    model.setLucyEnvManager(createEnvManager(context));

    MenuBarDefinition mbd = context.getGuiManager().getMenuBarDefinition();

    // The menu bar name goes through language parsing only when parseLanguage is true; otherwise
    // it is used as plain text.
    if (parseLanguage) {
      MenuBuilder.forDefinition(mbd).parsedName("menuBar").config(environmentConfig).build().install();
    } else {
      MenuBuilder.forDefinition(mbd).plainName("menuBar", null).config(environmentConfig).build().install();
    }
    // The context itself is the returned LucyEnv.
    return context;
  }

  /**
   * Creates the source descriptor that is registered with the environment.
   *
   * @param env Application context to use
   * @return the source descriptor, or <code>null</code> for none
   */
  protected SourceDescriptor createEnvModel(final LucyEnv env) {
    // Override point; a subclass may return null to skip registration.
    return new LightspeedLayerPresentationFactory(env);
  }

  /**
   * Creates the LucyEnvListener that is registered with the environment.
   *
   * @param env Context to use
   * @return the listener
   */
  protected LucyEnvListener createEnvListener(final LucyEnv env) {
    return new TreeNodeModelFactory(env);
  }

  /**
   * Returns the environment manager for the given environment.
   * @param env the environment to get the manager for
   * @return implementation of a LucyEnvManager
   */
  protected LucyEnvManager createEnvManager(final LucyEnv env) {
    return new LucyEnvManagerImpl(env);
  }

  /**
   * Private, so unlike the other factory hooks this one cannot be overridden.
   */
  private com.luciad.util.LogListener createLogListener(final LucyEnv env) {
    return new LogListenerImpl(env);
  }

}
