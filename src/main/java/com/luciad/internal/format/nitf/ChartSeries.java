/*
 * Maps two-character chart series codes to a scale denominator and a description. Constants built
 * with the description-only constructor get -1, which getScaleText reports as "Unknown".
 */
package com.luciad.internal.format.nitf;

/**
 * Chart series codes with their scale and description.
 */
public enum ChartSeries {
  /**
   * The first argument is the denominator N of a 1:N scale: A1 gives getScaleDenominator() 10000
   * and getScaleText() "1:10000".
   */
  A1(10000, "Combat Charts, 1:10000 scale"),
  A2(25000, "Combat Charts, 1:25000 scale"),
  A3(50000, "Combat Charts, 1:50000 scale"),
  A4(100000, "Combat Charts, 1:100000 scale"),
  AT(200000, "Series 200 Air Target Chart"),
  C1(10000, "City Graphics"),
  C2(10560, "City Graphics"),
  C3(11000, "City Graphics"),
  C4(11800, "City Graphics"),
  C5(12000, "City Graphics"),
  C6(12500, "City Graphics"),
  C7(12800, "City Graphics"),
  C8(14000, "City Graphics"),
  C9(14700, "City Graphics"),
  CA(15000, "City Graphics"),
  CB(15500, "City Graphics"),
  CC(16000, "City Graphics"),
  CD(16666, "City Graphics"),
  CE(17000, "City Graphics"),
  CF(17500, "City Graphics"),
  /**
   * CG has no scale argument, so it goes through the delegating constructor: getScaleDenominator()
   * returns -1 and getScaleText() returns "Unknown". CM, CO, HA, I5, IV, M1, M2, MM and OA work
   * the same way.
   */
  CG("City Graphics"),
  CH(18000, "City Graphics"),
  CJ(20000, "City Graphics"),
  CK(21000, "City Graphics"),
  CL(21120, "City Graphics"),
  CM("Combat Charts"),
  CN(22000, "City Graphics"),
  CO("Coastal Charts"),
  CP(23000, "City Graphics"),
  CQ(25000, "City Graphics"),
  CR(26000, "City Graphics"),
  CS(35000, "City Graphics"),
  CT(36000, "City Graphics"),
  /**
   * The numbers are used as given: D1 yields getScaleText() "1:100" and D2 yields "1:30".
   */
  D1(100, "Elevation Data from DTED Level 1"),
  D2(30, "Elevation Data from DTED Level 2"),
  EG(11000000, "North Atlantic Route Chart"),
  ES(500000, "VFR Sectional"),
  ET(250000, "VFR Sectional Insets"),
  F1(250000, "Transit Flying Chart (TBD #1)"),
  F2(250000, "Transit Flying Chart (TBD #2)"),
  F3(250000, "Transit Flying Chart (TBD #3)"),
  F4(250000, "Transit Flying Chart (TBD #4)"),
  F5(250000, "Transit Flying Chart (TBD #5)"),
  GN(5000000, "Global Navigation Chart"),
  HA("Harbor and Approach Charts"),
  /**
   * Likewise I1 to I4 yield "1:10", "1:5", "1:2" and "1:1", while I5 and IV have no number and
   * yield "Unknown".
   */
  I1(10, "Imagery, 10 meter resolution"),
  I2(5, "Imagery, 5 meter resolution"),
  I3(2, "Imagery, 2 meter resolution"),
  I4(1, "Imagery, 1 meter resolution"),
  I5("Imagery, .5 (half) meter resolution"),
  IV("Imagery, > 10 meter resolution"),
  JA(250000, "Joint Operations Graphic - Air"),
  JG(250000, "Joint Operations Graphic"),
  JN(2000000, "Jet Navigation Chart"),
  JO(250000, "Operational Planning Graphic"),
  JR(250000, "Joint Operations Graphic - Radar"),
  K1(8000, "Image City Maps"),
  K2(10000, "Image City Maps"),
  K3(10560, "Image City Maps"),
  K7(12500, "Image City Maps"),
  K8(12800, "Image City Maps"),
  KB(15000, "Image City Maps"),
  KE(16666, "Image City Maps"),
  KM(21120, "Image City Maps"),
  KR(25000, "Image City Maps"),
  KS(26000, "Image City Maps"),
  KU(36000, "Image City Maps"),
  L1(500000, "Low Flying Chart (TBD #1)"),
  L2(500000, "Low Flying Chart (TBD #2)"),
  L3(500000, "Low Flying Chart (TBD #3)"),
  L4(500000, "Low Flying Chart (TBD #4)"),
  L5(500000, "Low Flying Chart (TBD #5)"),
  LF(500000, "Low Flying Chart (Day)- Host Nation"),
  LN(500000, "Low Flying Chart (Night) - Host Nation"),
  M1("Military Installation Map (TBD #1)"),
  M2("Military Installation Map (TBD #2)"),
  MH(25000, "Military Installation Maps"),
  MI(50000, "Military Installation Maps"),
  MJ(100000, "Military Installation Maps"),
  MM("(Miscellaneous Maps & Charts)"),
  OA("Naval Range Operating Area Chart"),
  OH(1000000, "VFR Helicopter Route Chart"),
  ON(1000000, "Operational Navigation Chart"),
  OW(1000000, "High Flying Chart \u2013 Host Nation"),
  P1(25000, "Special Military Map - Overlay"),
  P2(25000, "Special Military Purpose"),
  P3(25000, "Special Military Purpose"),
  P4(25000, "Special Military Purpose"),
  P5(50000, "Special Military Map - Overlay"),
  P6(50000, "Special Military Purpose"),
  P7(50000, "Special Military Purpose"),
  P8(50000, "Special Military Purpose"),
  P9(100000, "Special Military Map - Overlay"),
  PA(100000, "Special Military Purpose"),
  PB(100000, "Special Military Purpose"),
  PC(100000, "Special Military Purpose"),
  PD(250000, "Special Military Map - Overlay"),
  PE(250000, "Special Military Purpose"),
  PF(250000, "Special Military Purpose"),
  PG(250000, "Special Military Purpose"),
  PH(500000, "Special Military Map - Overlay"),
  PI(500000, "Special Military Purpose"),
  PJ(500000, "Special Military Purpose"),
  PK(500000, "Special Military Purpose"),
  PL(1000000, "Special Military Map - Overlay"),
  PM(1000000, "Special Military Purpose"),
  PN(1000000, "Special Military Purpose"),
  PO(1000000, "Special Military Purpose"),
  PP(2000000, "Special Military Map - Overlay"),
  PQ(2000000, "Special Military Purpose"),
  PR(2000000, "Special Military Purpose"),
  PS(5000000, "Special Military Map - Overlay"),
  PT(5000000, "Special Military Purpose"),
  PU(5000000, "Special Military Purpose"),
  PV(5000000, "Special Military Purpose"),
  R1(50000, "Range Charts"),
  R2(100000, "Range Charts"),
  R3(250000, "Range Charts"),
  R4(500000, "Range Charts"),
  R5(1000000, "Range Charts"),
  RC(100000, "Russian General Staff Maps"),
  RL(50000, "Russian General Staff Maps"),
  RR(200000, "Russian General Staff Maps"),
  RV(50000, "Riverine Map 1:50000 scale"),
  TC(100000, "Topographic Line Map 1:1000000 scale"),
  TF(250000, "Transit Flying Chart (Day)"),
  TL(50000, "Topographic Line Map"),
  TN(250000, "Transit Flying Chart (Night) - Host nation"),
  TP(500000, "Tactical Pilotage Chart"),
  TQ(24000, "Topographic Line Map 1:24000 scale"),
  TR(200000, "Topographic Line Map 1:200000 scale"),
  TT(25000, "Topographic Line Map 1:25000 scale"),
  UL(50000, "Topographic Line Map (other 1:50000 scale)"),
  V1(50000, "Helicopter Route Chart Inset"),
  V2(62500, "Helicopter Route Chart Inset"),
  V3(90000, "Helicopter Route Chart Inset"),
  V4(250000, "Helicopter Route Chart Inset"),
  VH(125000, "Helicopter Route Chart"),
  VN(500000, "Visual Navigation Charts"),
  VT(250000, "VFR Terminal Area Chart"),
  WA(250000, "IFR Enroute Low"),
  WB(500000, "IFR Enroute Low"),
  WC(750000, "IFR Enroute Low"),
  WD(1000000, "IFR Enroute Low"),
  WE(1500000, "IFR Enroute Low"),
  WF(2000000, "IFR Enroute Low"),
  WG(2500000, "IFR Enroute Low"),
  WH(3000000, "IFR Enroute Low"),
  WI(3500000, "IFR Enroute Low"),
  WK(4500000, "IFR Enroute Low"),
  XD(1000000, "IFR Enroute High"),
  XE(1500000, "IFR Enroute High"),
  XF(2000000, "IFR Enroute High"),
  XG(2500000, "IFR Enroute High"),
  XH(3000000, "IFR Enroute High"),
  XI(3500000, "IFR Enroute High"),
  XJ(4000000, "IFR Enroute High"),
  XK(4500000, "IFR Enroute High"),
  /**
   * Y9 holds the largest denominator, 16500000, well within int range.
   */
  Y9(16500000, "IFR Enroute Area"),
  YA(250000, "IFR Enroute Area"),
  YB(500000, "IFR Enroute Area"),
  YC(750000, "IFR Enroute Area"),
  YD(1000000, "IFR Enroute Area"),
  YE(1500000, "IFR Enroute Area"),
  YF(2000000, "IFR Enroute Area"),
  YI(3500000, "IFR Enroute Area"),
  YJ(4000000, "IFR Enroute Area"),
  YZ(12000000, "IFR Enroute Area"),
  Z8(16000000, "IFR Enroute High/Low"),
  ZA(250000, "IFR Enroute High/Low"),
  ZB(500000, "IFR Enroute High/Low"),
  ZC(750000, "IFR Enroute High/Low"),
  ZD(1000000, "IFR Enroute High/Low"),
  ZE(1500000, "IFR Enroute High/Low"),
  ZF(2000000, "IFR Enroute High/Low"),
  ZG(2500000, "IFR Enroute High/Low"),
  ZH(3000000, "IFR Enroute High/Low"),
  ZI(3500000, "IFR Enroute High/Low"),
  ZJ(4000000, "IFR Enroute High/Low"),
  ZK(4500000, "IFR Enroute High/Low"),
  ZT(9000000, "IFR Enroute High/Low"),
  ZV(10000000, "IFR Enroute High/Low"),
  ZZ(12000000, "IFR Enroute High/Low");

  /**
   * -1 marks "no scale". Any value of zero or below makes getScaleText return "Unknown".
   */
  private final int scaleDenominator;
  private final String description;

  ChartSeries(String description) {
    this(-1, description);
  }

  ChartSeries(int scaleDenominator, String description) {
    this.scaleDenominator = scaleDenominator;
    this.description = description;
  }

  public int getScaleDenominator() {
    return this.scaleDenominator;
  }

  /**
   * Only a positive denominator is formatted. For example, ES gives "1:500000".
   */
  public String getScaleText() {
    return this.scaleDenominator > 0 ?
           "1:" + Integer.toString(this.scaleDenominator) :
           "Unknown";
  }

  /**
   * Returns the description, not the enum's name(): A1.getName() gives "Combat Charts, 1:10000
   * scale", while A1.name() gives "A1".
   */
  public String getName() {
    return this.description;
  }
}
