package selveria.cfmu.map.model.restriction;

/**
 * <p>
 * List all possible flow condition types.<br>
 * </p>
 */
public class FlowConditionTypes {

  private FlowConditionTypes() {

  }

  /**
   * Default type
   */
  public static final int DEFAULT_TYPE = 0x1;

  /**
   * H conditions
   */
  public static final int H_TYPE = 0x10;

  /**
   * S conditions
   */
  public static final int S_TYPE = 0x100;

  /**
   * PT conditions
   */
  public static final int PT_TYPE = 0x1000;

  /**
   * HSPT conditions
   */
  public static final int HSPT_TYPE = 0x1110;

  /**
   * D conditions
   */
  public static final int D_TYPE = 0x10000;

  /**
   * T conditions
   */
  public static final int T_TYPE = 0x100000;

  /**
   * AF flow condition
   */
  public static final int AF_TYPE = 0x1000000;

}
