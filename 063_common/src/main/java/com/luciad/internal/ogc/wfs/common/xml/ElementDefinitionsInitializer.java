package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.bind.schema.aA;
import com.luciad.format.xml.bind.schema.az;
import com.luciad.format.xml.bind.schema.l;
import com.luciad.internal.ogc.f.a.c;
import com.luciad.internal.ogc.h.e.f;

import javax.xml.namespace.QName;

// Fills the static element definitions held by ao.
class ElementDefinitionsInitializer {

  /**
   * Builds a new az for every field it assigns on ao. Each call replaces all of them, so
   * references taken before a later call keep the old objects. Order matters only where a
   * constructor reads another field of ao: uIr reads IWh, and IWB, IXq, IXz, wgB and wdt read IWA.
   * Those sources are assigned earlier in this method. Moving a reader above its source would pass
   * null, the default of an unassigned static field, instead of that definition.
   */
  static void initialize() {
    // The third argument is null for most definitions. Only AaT, IWq and GqT take a constant from
    // c, and six take another field of ao.
    ao.IWc = new az(
        aA.a(O.ILS, new QName[]{O.IOe}),
        l.jLF, 
        null
    );
    ao.AaT = new az(
        aA.f(O.IMS),
        P.IQA, 
        c.GEY
    );
    ao.IWd = new az(
        aA.f(O.IOM),
        P.IQR, 
        null
    );
    ao.IWe = new az(
        aA.a(O.IMF, new QName[]{O.IMn}),
        l.jLC, 
        null
    );
    ao.IWf = new az(
        aA.a(O.IPb, new QName[]{O.INS}),
        P.IQc, 
        null
    );
    ao.IWg = new az(
        aA.f(O.IMI),
        P.IQI, 
        null
    );
    ao.IWh = new az(
        aA.f(O.IMf),
        P.IQF, 
        null
    );
    // Reads ao.IWh, assigned just above, so this must stay after it.
    ao.uIr = new az(
        aA.f(O.IOF),
        P.IQG, 
        ao.IWh
    );
    ao.IWi = new az(
        aA.a(O.IMx, new QName[]{O.IPL}),
        l.jKX, 
        null
    );
    ao.IWj = new az(
        aA.f(O.IPA),
        P.IQY, 
        null
    );
    ao.IWk = new az(
        aA.f(O.IOp),
        P.IQC, 
        null
    );
    ao.IWl = new az(
        aA.a(O.IPb, new QName[]{O.INd}),
        P.IRv, 
        null
    );
    ao.IWm = new az(
        aA.f(O.IOt),
        P.IQw, 
        null
    );
    ao.FXn = new az(
        aA.a(O.IOE, new QName[]{O.IOo}),
        l.jLn, 
        null
    );
    ao.IWn = new az(
        aA.a(O.IOI, new QName[]{O.INv}),
        P.IRc, 
        null
    );
    ao.IWo = new az(
        aA.f(O.IPq),
        P.IRq, 
        null
    );
    ao.IWp = new az(
        aA.a(O.INN, new QName[]{O.IMw}),
        P.IRp, 
        null
    );
    ao.IWq = new az(
        aA.f(O.IPs),
        P.IQx, 
        c.GEX
    );
    ao.IWr = new az(
        aA.f(O.IMl),
        P.IQJ, 
        null
    );
    ao.IWs = new az(
        aA.f(O.IPG),
        P.IQd, 
        null
    );
    ao.IWt = new az(
        aA.f(O.IOS),
        P.IQn, 
        null
    );
    ao.IWu = new az(
        aA.a(O.ILX, new QName[]{O.INs}),
        P.IQT, 
        null
    );
    ao.IWv = new az(
        aA.a(O.IPb, new QName[]{O.IPE}),
        P.IRh, 
        null
    );
    ao.xUb = new az(
        aA.f(O.IOC),
        P.IQB, 
        null
    );
    ao.IWw = new az(
        aA.f(O.IOx),
        P.IQs, 
        null
    );
    ao.xTv = new az(
        aA.f(O.IMp),
        P.IQZ, 
        null
    );
    ao.IWx = new az(
        aA.a(O.IPh, new QName[]{O.IMg}),
        l.jLC, 
        null
    );
    ao.IWy = new az(
        aA.a(O.ILS, new QName[]{O.IMO}),
        P.IRn, 
        null
    );
    ao.AaO = new az(
        aA.f(O.IOe),
        l.jLF, 
        null
    );
    ao.IWz = new az(
        aA.a(O.INR, new QName[]{O.IOA}),
        l.jKX, 
        null
    );
    // IWA is read by five later definitions (IWB, IXq, IXz, wgB, wdt), so it must stay assigned
    // above all of them.
    ao.IWA = new az(
        aA.f(O.IMA),
        P.IQO, 
        null
    );
    // First reader of ao.IWA; moving this above the previous assignment would pass null.
    ao.IWB = new az(
        aA.f(O.IMD),
        P.IRr, 
        ao.IWA
    );
    ao.GqT = new az(
        aA.f(O.INA),
        P.IQE, 
        c.GEM
    );
    ao.IWC = new az(
        aA.a(O.IMF, new QName[]{O.INF}),
        P.IPU, 
        null
    );
    ao.IWD = new az(
        aA.a(O.IMx, new QName[]{O.ILV}),
        l.jLy, 
        null
    );
    ao.IWE = new az(
        aA.a(O.IMF, new QName[]{O.IPw}),
        l.jLC, 
        null
    );
    ao.xTV = new az(
        aA.a(O.IMX, new QName[]{O.IPK}),
        f.HFp, 
        null
    );
    ao.IWF = new az(
        aA.a(O.INI, new QName[]{O.IOk}),
        l.jLy, 
        null
    );
    ao.IWG = new az(
        aA.a(O.IPb, new QName[]{O.INj}),
        P.IRh, 
        null
    );
    ao.IWH = new az(
        aA.a(O.IMF, new QName[]{O.INb}),
        P.IQp, 
        null
    );
    ao.IWI = new az(
        aA.f(O.IOd),
        P.IQq, 
        null
    );
    ao.IWJ = new az(
        aA.f(O.INy),
        P.IQM, 
        null
    );
    ao.IWK = new az(
        aA.a(O.IOE, new QName[]{O.INw}),
        l.jLn, 
        null
    );
    ao.IWL = new az(
        aA.f(O.IMt),
        P.IRe, 
        null
    );
    ao.IWM = new az(
        aA.f(O.IPd),
        P.IQH, 
        null
    );
    ao.IWN = new az(
        aA.a(O.IPb, new QName[]{O.IOA}),
        l.jKX, 
        null
    );
    ao.IWO = new az(
        aA.f(O.IPx),
        P.IQh, 
        null
    );
    ao.IWP = new az(
        aA.a(O.INW, new QName[]{O.INr}),
        P.IRk, 
        null
    );
    ao.IWQ = new az(
        aA.a(O.IMx, new QName[]{O.IMG}),
        l.jKX, 
        null
    );
    ao.IWR = new az(
        aA.a(O.IMx, new QName[]{O.INt}),
        P.IPZ, 
        null
    );
    ao.IWS = new az(
        aA.a(O.IOm, new QName[]{O.IOT}),
        P.IQr, 
        null
    );
    ao.IWT = new az(
        aA.a(O.IPb, new QName[]{O.IPi}),
        P.IRh, 
        null
    );
    ao.FYw = new az(
        aA.a(O.IPb, new QName[]{O.IOj}),
        P.IRi, 
        null
    );
    ao.IWU = new az(
        aA.a(O.IMF, new QName[]{O.IMa}),
        P.IQo, 
        null
    );
    ao.xTg = new az(
        aA.f(O.IMi),
        P.IQv, 
        null
    );
    ao.IWV = new az(
        aA.a(O.IOf, new QName[]{O.IOs}),
        l.jKX, 
        null
    );
    ao.IWW = new az(
        aA.a(O.IPo, new QName[]{O.IPc}),
        P.IRf, 
        null
    );
    ao.IWX = new az(
        aA.a(O.IPF, new QName[]{O.IMs}),
        P.IQL, 
        null
    );
    ao.IWY = new az(
        aA.f(O.IOV),
        P.IRu, 
        null
    );
    ao.IWZ = new az(
        aA.a(O.INP, new QName[]{O.IMU}),
        P.IQX, 
        null
    );
    ao.IXa = new az(
        aA.f(O.IPH),
        P.IQu, 
        null
    );
    ao.uMA = new az(
        aA.f(O.IPp),
        P.IQj, 
        null
    );
    ao.IXb = new az(
        aA.f(O.IMc),
        P.IQe, 
        null
    );
    ao.IXc = new az(
        aA.a(O.IMe, new QName[]{O.INv}),
        P.IQg, 
        null
    );
    ao.IXd = new az(
        aA.a(O.IOP, new QName[]{O.INY}),
        P.IRf, 
        null
    );
    ao.IXe = new az(
        aA.a(O.INW, new QName[]{O.INp}),
        P.IQW, 
        null
    );
    ao.IXf = new az(
        aA.f(O.IMC),
        P.IQs, 
        null
    );
    ao.IXg = new az(
        aA.a(O.IPb, new QName[]{O.IOR}),
        l.jKX, 
        null
    );
    ao.xTl = new az(
        aA.f(O.IMG),
        P.IPY, 
        null
    );
    ao.IXh = new az(
        aA.a(O.IOr, new QName[]{O.ILR}),
        l.jLy, 
        null
    );
    ao.IXi = new az(
        aA.f(O.INe),
        P.IQf, 
        null
    );
    ao.IXj = new az(
        aA.f(O.IMm),
        P.IRt, 
        null
    );
    ao.IXk = new az(
        aA.f(O.IMR),
        P.IRj, 
        null
    );
    ao.IXl = new az(
        aA.a(O.IMF, new QName[]{O.IOT}),
        P.IQr, 
        null
    );
    ao.IXm = new az(
        aA.f(O.IOY),
        P.IPR, 
        null
    );
    ao.IXn = new az(
        aA.a(O.IMF, new QName[]{O.INt}),
        P.IPZ, 
        null
    );
    ao.xTN = new az(
        aA.f(O.IPL),
        P.IRa, 
        null
    );
    ao.IXo = new az(
        aA.a(O.IMF, new QName[]{O.ILV}),
        l.jLy, 
        null
    );
    ao.FYm = new az(
        aA.f(O.IPl),
        P.IQD, 
        null
    );
    ao.IXp = new az(
        aA.a(O.IMW, new QName[]{O.IPs}),
        P.IRl, 
        null
    );
    ao.tEo = new az(
        aA.f(O.IMd),
        P.IPO, 
        null
    );
    // Second reader of ao.IWA; relies on the assignment near the top of the method.
    ao.IXq = new az(
        aA.f(O.ILO),
        P.IQP, 
        ao.IWA
    );
    ao.xTS = new az(
        aA.a(O.IMX, new QName[]{O.IPB}),
        f.HFm, 
        null
    );
    ao.IXr = new az(
        aA.f(O.INV),
        P.IPT, 
        null
    );
    ao.FXY = new az(
        aA.a(O.IOE, new QName[]{O.IOD}),
        l.jLn, 
        null
    );
    ao.IXs = new az(
        aA.f(O.INC),
        P.IQn, 
        null
    );
    ao.IXt = new az(
        aA.f(O.IPI),
        P.IRg, 
        null
    );
    ao.IXu = new az(
        aA.f(O.IMH),
        P.IQn, 
        null
    );
    ao.FXO = new az(
        aA.f(O.IOc),
        P.IQV, 
        null
    );
    ao.IXv = new az(
        aA.f(O.IMv),
        P.IQU, 
        null
    );
    ao.FXM = new az(
        aA.a(O.IOE, new QName[]{O.IPy}),
        l.jLn, 
        null
    );
    ao.IXw = new az(
        aA.a(O.IOm, new QName[]{O.IOy}),
        P.IRb, 
        null
    );
    ao.IXx = new az(
        aA.a(O.IOI, new QName[]{O.IPr}),
        P.IRs, 
        null
    );
    ao.IXy = new az(
        aA.f(O.INq),
        P.IQy, 
        null
    );
    // This and the next two definitions also read ao.IWA; all three rely on it having been
    // assigned earlier in this method.
    ao.IXz = new az(
        aA.f(O.IMV),
        P.IRo, 
        ao.IWA
    );
    ao.wgB = new az(
        aA.f(O.IMP),
        P.IRd, 
        ao.IWA
    );
    ao.wdt = new az(
        aA.f(O.IOb),
        P.IQS, 
        ao.IWA
    );
    ao.IXA = new az(
        aA.f(O.INZ),
        P.IQz, 
        null
    );
  }

}
