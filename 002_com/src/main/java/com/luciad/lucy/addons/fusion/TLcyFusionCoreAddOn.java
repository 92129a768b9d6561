package com.luciad.lucy.addons.fusion;

import com.luciad.earth.model.EarthModel;
import com.luciad.fusion.core.CoreEnvironment;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ValidationUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;

/**
 * This add-on creates a LuciadFusion core environment
 */
public class TLcyFusionCoreAddOn extends ALcyPreferencesAddOn {

  private static final Logger logger = LoggerFactory.getLogger(TLcyFusionCoreAddOn.class);

  private CoreEnvironment fusionCore;

  public TLcyFusionCoreAddOn() {
    super(AbstractLucyTool.getLongPrefix(TLcyFusionCoreAddOn.class),
          AbstractLucyTool.getShortPrefix(TLcyFusionCoreAddOn.class));
  }

  /**
   * Setup the LuciadFusion core environment.
   *
   * @param aEnv the {@link ILcyLucyEnv} to plug into.
   */
  @Override
  public void plugInto(ILcyLucyEnv aEnv) {
    // Product validation runs before anything is loaded or registered, so a failure leaves the
    // environment untouched.
    ValidationUtil.validate(new ProductId[]{ProductId.FUSION_CLIENT});
    // Loads the LuciadFusion classes before the preferences add-on plugs in.
    loadFusionClasses();
    super.plugInto(aEnv);
    // The core is published in the ILcyLucyEnv so other add-ons can look it up.
    fusionCore = createFusionCore();
    aEnv.addService(fusionCore);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aEnv) {
    // Removed from the environment before closing, so no lookup returns an environment that is
    // being shut down.
    aEnv.removeService(fusionCore);
    super.unplugFrom(aEnv);
    // A failed close is only logged, so unplugging always completes.
    try {
      fusionCore.close();
    } catch (IOException | InterruptedException e) {
      logger.warn("Failed to close LuciadFusion core environment", e);
    }
  }

  /**
   * Create the {@link CoreEnvironment} instance used in the add-on.
   * <p>
   * This method can be overridden to provide a different way of creating a <code>CoreEnvironment</code>
   * instance.
   * </p>
   * <p>
   * The default implementation simply provides an instance by calling {@link CoreEnvironment#createDefault()}.
   * </p>
   * @return a new instance of <code>CoreEnvironment</code>.
   */
  protected CoreEnvironment createFusionCore()  {
    return CoreEnvironment.createDefault();
  }

  /**
   * Return the LuciadFusion core environment
   * @return the LuciadFusion core environment
   */
  public CoreEnvironment getFusionCore() {
    // Set only by plugInto; null before that.
    return fusionCore;
  }

  // Forces the LuciadFusion classes to be loaded.
  private void loadFusionClasses() {
    // Referencing the class literals makes a missing LuciadFusion library fail here, with a
    // linkage error, rather than later during setup.
    CoreEnvironment.class.getName();
    EarthModel.class.getName();
  }
}
