/*
 * Gives a quick, conservative answer to whether the geodesic between two lon/lat points may cross
 * the northern or southern edge of a rectangle, without walking along the geodesic. The static
 * initializer fills a 4 by 181 table once at class load; after that the table is only read.
 * isWithinLatitudeBounds wraps the longitude difference into 0..180 degrees. It picks a table row
 * from the latitude difference and a column from the rounded longitude difference, then widens the
 * endpoints' extreme latitude by that entry and compares the result with one edge of the bounds.
 * main recomputes the entries by sampling geodesics on the default ellipsoid and prints them as
 * assignment lines.
 */
package com.luciad.internal.shape;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Internal helper class to help speeding up the computation of a latitude boundary within a longitude boundary.
 * This table is only valid for ellipsoids with rather small flattening values(<.005).
 */
public class LatitudeDiffTable {
  /**
   * Margins in degrees that are added beyond the endpoints' extreme latitude, indexed as
   * [latitude-step row][longitude-span column]. The row is the endpoints' latitude difference in
   * 10-degree bands (0 to 3; 30 degrees or more all map to row 3). The column is the longitude
   * difference rounded to whole degrees (0 to 180). Row k corresponds to main's samples with a
   * latitude drop of exactly 10k degrees. main stores each entry as 1.1 times the largest measured
   * bulge per squared degree of span, multiplied back by the column index squared. Only the static
   * block writes it; the lookup method only reads it.
   */
  private static double[][] maxLatitudeDiff = new double[4][181];
  static {
    // Row 0 serves latitude differences below 10 degrees and was built from endpoint pairs at
    // equal latitude. Column 0 is zero in every row because main's longitude loop starts at 1, so
    // a rounded longitude difference of 0 adds no margin.
    maxLatitudeDiff[0][0] = 0.0;
    maxLatitudeDiff[0][1] = 0.0012039724981455892;
    maxLatitudeDiff[0][2] = 0.004816072748760548;
    maxLatitudeDiff[0][3] = 0.010836849025874073;
    maxLatitudeDiff[0][4] = 0.019267215137803363;
    maxLatitudeDiff[0][5] = 0.03010845045421249;
    maxLatitudeDiff[0][6] = 0.04336219994356654;
    maxLatitudeDiff[0][7] = 0.059030474220160306;
    maxLatitudeDiff[0][8] = 0.0771156496002135;
    maxLatitudeDiff[0][9] = 0.09762046816607112;
    maxLatitudeDiff[0][10] = 0.12054803783735225;
    maxLatitudeDiff[0][11] = 0.14590183244797647;
    maxLatitudeDiff[0][12] = 0.17368569182759047;
    maxLatitudeDiff[0][13] = 0.20390382188578543;
    maxLatitudeDiff[0][14] = 0.23656079469744712;
    maxLatitudeDiff[0][15] = 0.27166154858723884;
    maxLatitudeDiff[0][16] = 0.30921138821113775;
    maxLatitudeDiff[0][17] = 0.34921598463279657;
    maxLatitudeDiff[0][18] = 0.39168137539207426;
    maxLatitudeDiff[0][19] = 0.4366139645632494;
    maxLatitudeDiff[0][20] = 0.48402052279990715;
    maxLatitudeDiff[0][21] = 0.5339081873634755;
    maxLatitudeDiff[0][22] = 0.5862844621321195;
    maxLatitudeDiff[0][23] = 0.6411572175864385;
    maxLatitudeDiff[0][24] = 0.6985346907682997;
    maxLatitudeDiff[0][25] = 0.7584254852088045;
    maxLatitudeDiff[0][26] = 0.8208385708212589;
    maxLatitudeDiff[0][27] = 0.8857832837546306;
    maxLatitudeDiff[0][28] = 0.9533047344668703;
    maxLatitudeDiff[0][29] = 1.023384578340525;
    maxLatitudeDiff[0][30] = 1.0960335572420874;
    maxLatitudeDiff[0][31] = 1.1712630988265227;
    maxLatitudeDiff[0][32] = 1.2490850214473106;
    maxLatitudeDiff[0][33] = 1.3295115341302788;
    maxLatitudeDiff[0][34] = 1.4125552364845313;
    maxLatitudeDiff[0][35] = 1.498229118543783;
    maxLatitudeDiff[0][36] = 1.586546560530797;
    maxLatitudeDiff[0][37] = 1.6775213325377318;
    maxLatitudeDiff[0][38] = 1.7711675941145546;
    maxLatitudeDiff[0][39] = 1.86749989375718;
    maxLatitudeDiff[0][40] = 1.966533168287032;
    maxLatitudeDiff[0][41] = 2.0682827421128853;
    maxLatitudeDiff[0][42] = 2.172764326365804;
    maxLatitudeDiff[0][43] = 2.2799940178972355;
    maxLatitudeDiff[0][44] = 2.389988298130298;
    maxLatitudeDiff[0][45] = 2.5027640317533124;
    maxLatitudeDiff[0][46] = 2.6183384652447987;
    maxLatitudeDiff[0][47] = 2.7367292252180415;
    maxLatitudeDiff[0][48] = 2.8579543165735197;
    maxLatitudeDiff[0][49] = 2.982032120446175;
    maxLatitudeDiff[0][50] = 3.1090288979954352;
    maxLatitudeDiff[0][51] = 3.2391045702452606;
    maxLatitudeDiff[0][52] = 3.3721150076077677;
    maxLatitudeDiff[0][53] = 3.508081402446036;
    maxLatitudeDiff[0][54] = 3.6470253503240264;
    maxLatitudeDiff[0][55] = 3.78896884725672;
    maxLatitudeDiff[0][56] = 3.933934286660352;
    maxLatitudeDiff[0][57] = 4.081944455983993;
    maxLatitudeDiff[0][58] = 4.233022533003925;
    maxLatitudeDiff[0][59] = 4.387192081761035;
    maxLatitudeDiff[0][60] = 4.544477048121002;
    maxLatitudeDiff[0][61] = 4.704901754936005;
    maxLatitudeDiff[0][62] = 4.868490896786103;
    maxLatitudeDiff[0][63] = 5.03526953427789;
    maxLatitudeDiff[0][64] = 5.20526308787651;
    maxLatitudeDiff[0][65] = 5.378802460063625;
    maxLatitudeDiff[0][66] = 5.555859771610304;
    maxLatitudeDiff[0][67] = 5.736256400033403;
    maxLatitudeDiff[0][68] = 5.9200211974079116;
    maxLatitudeDiff[0][69] = 6.107183394008015;
    maxLatitudeDiff[0][70] = 6.297772589771898;
    maxLatitudeDiff[0][71] = 6.491818745096428;
    maxLatitudeDiff[0][72] = 6.6893521709284425;
    maxLatitudeDiff[0][73] = 6.890403518118124;
    maxLatitudeDiff[0][74] = 7.09500376599927;
    maxLatitudeDiff[0][75] = 7.3031842101598645;
    maxLatitudeDiff[0][76] = 7.515157304566284;
    maxLatitudeDiff[0][77] = 7.731528860962651;
    maxLatitudeDiff[0][78] = 7.951645303972199;
    maxLatitudeDiff[0][79] = 8.175541873285937;
    maxLatitudeDiff[0][80] = 8.403254122859673;
    maxLatitudeDiff[0][81] = 8.634817903862276;
    maxLatitudeDiff[0][82] = 8.870269346470687;
    maxLatitudeDiff[0][83] = 9.1096448404615;
    maxLatitudeDiff[0][84] = 9.352981014547389;
    maxLatitudeDiff[0][85] = 9.600314714406242;
    maxLatitudeDiff[0][86] = 9.852702110736296;
    maxLatitudeDiff[0][87] = 10.109615988724501;
    maxLatitudeDiff[0][88] = 10.370737233806315;
    maxLatitudeDiff[0][89] = 10.636107036727937;
    maxLatitudeDiff[0][90] = 10.905766761573146;
    maxLatitudeDiff[0][91] = 11.179757915070851;
    maxLatitudeDiff[0][92] = 11.458122114060957;
    maxLatitudeDiff[0][93] = 11.740901051050074;
    maxLatitudeDiff[0][94] = 12.02925819881915;
    maxLatitudeDiff[0][95] = 12.323042846003005;
    maxLatitudeDiff[0][96] = 12.621496519129654;
    maxLatitudeDiff[0][97] = 12.924665493645628;
    maxLatitudeDiff[0][98] = 13.232596016879581;
    maxLatitudeDiff[0][99] = 13.54533425986114;
    maxLatitudeDiff[0][100] = 13.862926266483056;
    maxLatitudeDiff[0][101] = 14.186441416488341;
    maxLatitudeDiff[0][102] = 14.516591918603366;
    maxLatitudeDiff[0][103] = 14.851896862262418;
    maxLatitudeDiff[0][104] = 15.192406911855375;
    maxLatitudeDiff[0][105] = 15.538172407744709;
    maxLatitudeDiff[0][106] = 15.889243304321527;
    maxLatitudeDiff[0][107] = 16.24566909275642;
    maxLatitudeDiff[0][108] = 16.610847678432943;
    maxLatitudeDiff[0][109] = 16.981752442834004;
    maxLatitudeDiff[0][110] = 17.3583650976731;
    maxLatitudeDiff[0][111] = 17.740739338025996;
    maxLatitudeDiff[0][112] = 18.128928067244967;
    maxLatitudeDiff[0][113] = 18.523768533980764;
    maxLatitudeDiff[0][114] = 18.92809933296945;
    maxLatitudeDiff[0][115] = 19.338645471753324;
    maxLatitudeDiff[0][116] = 19.755463600577873;
    maxLatitudeDiff[0][117] = 20.178609101414477;
    maxLatitudeDiff[0][118] = 20.60813595146906;
    maxLatitudeDiff[0][119] = 21.048955559729066;
    maxLatitudeDiff[0][120] = 21.496993211546272;
    maxLatitudeDiff[0][121] = 21.95186990932397;
    maxLatitudeDiff[0][122] = 22.413641830350432;
    maxLatitudeDiff[0][123] = 22.882921348707143;
    maxLatitudeDiff[0][124] = 23.36513632828199;
    maxLatitudeDiff[0][125] = 23.854756694706275;
    maxLatitudeDiff[0][126] = 24.351839508175164;
    maxLatitudeDiff[0][127] = 24.856438907943335;
    maxLatitudeDiff[0][128] = 25.373571683317337;
    maxLatitudeDiff[0][129] = 25.901372445956547;
    maxLatitudeDiff[0][130] = 26.437258308501498;
    maxLatitudeDiff[0][131] = 26.981281101424386;
    maxLatitudeDiff[0][132] = 27.538427652751423;
    maxLatitudeDiff[0][133] = 28.10832660419275;
    maxLatitudeDiff[0][134] = 28.686988469664556;
    maxLatitudeDiff[0][135] = 29.274459084574303;
    maxLatitudeDiff[0][136] = 29.878742851360634;
    maxLatitudeDiff[0][137] = 30.49519703358188;
    maxLatitudeDiff[0][138] = 31.121142747343292;
    maxLatitudeDiff[0][139] = 31.75917650955676;
    maxLatitudeDiff[0][140] = 32.417001063884186;
    maxLatitudeDiff[0][141] = 33.08506085539533;
    maxLatitudeDiff[0][142] = 33.76338043905408;
    maxLatitudeDiff[0][143] = 34.465436317472985;
    maxLatitudeDiff[0][144] = 35.17973607305457;
    maxLatitudeDiff[0][145] = 35.9050851118047;
    maxLatitudeDiff[0][146] = 36.655861922138094;
    maxLatitudeDiff[0][147] = 37.42107893199533;
    maxLatitudeDiff[0][148] = 38.198184578762316;
    maxLatitudeDiff[0][149] = 39.00641908743213;
    maxLatitudeDiff[0][150] = 39.82784855293855;
    maxLatitudeDiff[0][151] = 40.66871577645403;
    maxLatitudeDiff[0][152] = 41.53857679903406;
    maxLatitudeDiff[0][153] = 42.42219463934789;
    maxLatitudeDiff[0][154] = 43.33995373251434;
    maxLatitudeDiff[0][155] = 44.277770264962115;
    maxLatitudeDiff[0][156] = 45.2433715998829;
    maxLatitudeDiff[0][157] = 46.24084409704571;
    maxLatitudeDiff[0][158] = 47.262445154714;
    maxLatitudeDiff[0][159] = 48.32582707170247;
    maxLatitudeDiff[0][160] = 49.41353739520019;
    maxLatitudeDiff[0][161] = 50.55001083826622;
    maxLatitudeDiff[0][162] = 51.71642844891475;
    maxLatitudeDiff[0][163] = 52.934254355412406;
    maxLatitudeDiff[0][164] = 54.19516819501083;
    maxLatitudeDiff[0][165] = 55.503850631375144;
    maxLatitudeDiff[0][166] = 56.87916235023402;
    maxLatitudeDiff[0][167] = 58.303778507176986;
    maxLatitudeDiff[0][168] = 59.8045492442233;
    maxLatitudeDiff[0][169] = 61.38753649601645;
    maxLatitudeDiff[0][170] = 63.05050744477706;
    maxLatitudeDiff[0][171] = 64.80864167028643;
    maxLatitudeDiff[0][172] = 66.68737566307826;
    maxLatitudeDiff[0][173] = 68.71319367461153;
    maxLatitudeDiff[0][174] = 70.9037115913045;
    maxLatitudeDiff[0][175] = 73.29926553297211;
    maxLatitudeDiff[0][176] = 75.99009877920435;
    maxLatitudeDiff[0][177] = 79.06832675047693;
    maxLatitudeDiff[0][178] = 82.73326472142118;
    maxLatitudeDiff[0][179] = 87.56869228518067;
    // Last column of row 0. The lookup clamps any wrapped longitude difference to at most 180, so
    // this is the widest span it can reach.
    maxLatitudeDiff[0][180] = 97.89999999999134;
    // Row 1 serves latitude differences from 10 up to, but not including, 20 degrees and was built
    // from pairs exactly 10 degrees apart. Its entries stay near 1.5e-5 degrees up to column 45
    // and then grow quickly with the span.
    maxLatitudeDiff[1][0] = 0.0;
    maxLatitudeDiff[1][1] = 1.5477405543917744e-05;
    maxLatitudeDiff[1][2] = 1.54790558558382e-05;
    maxLatitudeDiff[1][3] = 1.548180813552014e-05;
    maxLatitudeDiff[1][4] = 1.548566467121093e-05;
    maxLatitudeDiff[1][5] = 1.549062817712832e-05;
    maxLatitudeDiff[1][6] = 1.5496701618700207e-05;
    maxLatitudeDiff[1][7] = 1.5503888187284876e-05;
    maxLatitudeDiff[1][8] = 1.551219136245452e-05;
    maxLatitudeDiff[1][9] = 1.5521615010549716e-05;
    maxLatitudeDiff[1][10] = 1.553216347089936e-05;
    maxLatitudeDiff[1][11] = 1.554384161590594e-05;
    maxLatitudeDiff[1][12] = 1.5556654888782e-05;
    maxLatitudeDiff[1][13] = 1.5570609323822818e-05;
    maxLatitudeDiff[1][14] = 1.5585711551047156e-05;
    maxLatitudeDiff[1][15] = 1.5601968804623837e-05;
    maxLatitudeDiff[1][16] = 1.5619388920673496e-05;
    maxLatitudeDiff[1][17] = 1.563798034239783e-05;
    maxLatitudeDiff[1][18] = 1.5657752123376945e-05;
    maxLatitudeDiff[1][19] = 1.567871393147735e-05;
    maxLatitudeDiff[1][20] = 1.5700876057278545e-05;
    maxLatitudeDiff[1][21] = 1.5724249420667748e-05;
    maxLatitudeDiff[1][22] = 1.5748845580609847e-05;
    maxLatitudeDiff[1][23] = 1.5774676746749265e-05;
    maxLatitudeDiff[1][24] = 1.5801755788935613e-05;
    maxLatitudeDiff[1][25] = 1.5830096251390206e-05;
    maxLatitudeDiff[1][26] = 1.5859712367849447e-05;
    maxLatitudeDiff[1][27] = 1.589061907182332e-05;
    maxLatitudeDiff[1][28] = 1.592283201637956e-05;
    maxLatitudeDiff[1][29] = 1.595636758867647e-05;
    maxLatitudeDiff[1][30] = 1.5862872980676454e-05;
    maxLatitudeDiff[1][31] = 1.5937787944153575e-05;
    maxLatitudeDiff[1][32] = 1.5890052672773436e-05;
    maxLatitudeDiff[1][33] = 1.5931233268418054e-05;
    maxLatitudeDiff[1][34] = 1.5864186898983946e-05;
    maxLatitudeDiff[1][35] = 1.592857372827439e-05;
    maxLatitudeDiff[1][36] = 1.598170604424354e-05;
    maxLatitudeDiff[1][37] = 1.5977936894273628e-05;
    maxLatitudeDiff[1][38] = 1.5968112153430528e-05;
    maxLatitudeDiff[1][39] = 1.5775076161261838e-05;
    maxLatitudeDiff[1][40] = 1.584582809286417e-05;
    maxLatitudeDiff[1][41] = 1.5985717332966942e-05;
    maxLatitudeDiff[1][42] = 1.594265497999459e-05;
    maxLatitudeDiff[1][43] = 1.5945031456965356e-05;
    maxLatitudeDiff[1][44] = 1.5973936696411785e-05;
    maxLatitudeDiff[1][45] = 1.592207766840659e-05;
    maxLatitudeDiff[1][46] = 0.003197215408666666;
    maxLatitudeDiff[1][47] = 0.015343465577811344;
    maxLatitudeDiff[1][48] = 0.036145320355144867;
    maxLatitudeDiff[1][49] = 0.0652561989978267;
    maxLatitudeDiff[1][50] = 0.10235338235817296;
    maxLatitudeDiff[1][51] = 0.14706811808180903;
    maxLatitudeDiff[1][52] = 0.19909888857193395;
    maxLatitudeDiff[1][53] = 0.2581705778015412;
    maxLatitudeDiff[1][54] = 0.32403203115738677;
    maxLatitudeDiff[1][55] = 0.39645388210345023;
    maxLatitudeDiff[1][56] = 0.47522657497274423;
    maxLatitudeDiff[1][57] = 0.560158619653393;
    maxLatitudeDiff[1][58] = 0.6510750039686201;
    maxLatitudeDiff[1][59] = 0.7481343382426624;
    maxLatitudeDiff[1][60] = 0.8509324562877425;
    maxLatitudeDiff[1][61] = 0.9593246868730029;
    maxLatitudeDiff[1][62] = 1.0731899499269488;
    maxLatitudeDiff[1][63] = 1.1924178962278518;
    maxLatitudeDiff[1][64] = 1.316908039650933;
    maxLatitudeDiff[1][65] = 1.4465689697497548;
    maxLatitudeDiff[1][66] = 1.581317636257564;
    maxLatitudeDiff[1][67] = 1.7210786980405972;
    maxLatitudeDiff[1][68] = 1.8658015274295565;
    maxLatitudeDiff[1][69] = 2.015996776958844;
    maxLatitudeDiff[1][70] = 2.1710790901406223;
    maxLatitudeDiff[1][71] = 2.3310003534525863;
    maxLatitudeDiff[1][72] = 2.495717756666107;
    maxLatitudeDiff[1][73] = 2.6651934099099277;
    maxLatitudeDiff[1][74] = 2.83939397469726;
    maxLatitudeDiff[1][75] = 3.0182904142924936;
    maxLatitudeDiff[1][76] = 3.2018575728536964;
    maxLatitudeDiff[1][77] = 3.390073988502148;
    maxLatitudeDiff[1][78] = 3.5835448290630985;
    maxLatitudeDiff[1][79] = 3.7820233941112305;
    maxLatitudeDiff[1][80] = 3.985186797355007;
    maxLatitudeDiff[1][81] = 4.193028603811536;
    maxLatitudeDiff[1][82] = 4.405545023030772;
    maxLatitudeDiff[1][83] = 4.62273474089693;
    maxLatitudeDiff[1][84] = 4.844598727004323;
    maxLatitudeDiff[1][85] = 5.071140099374022;
    maxLatitudeDiff[1][86] = 5.302548762964862;
    maxLatitudeDiff[1][87] = 5.539888849540272;
    maxLatitudeDiff[1][88] = 5.782030125442086;
    maxLatitudeDiff[1][89] = 6.028986389852716;
    maxLatitudeDiff[1][90] = 6.2807729992007;
    maxLatitudeDiff[1][91] = 6.537406749207084;
    maxLatitudeDiff[1][92] = 6.798905761318138;
    maxLatitudeDiff[1][93] = 7.06528937296232;
    maxLatitudeDiff[1][94] = 7.337457549231668;
    maxLatitudeDiff[1][95] = 7.615690843323813;
    maxLatitudeDiff[1][96] = 7.899006331818339;
    maxLatitudeDiff[1][97] = 8.187431700981104;
    maxLatitudeDiff[1][98] = 8.480995448779813;
    maxLatitudeDiff[1][99] = 8.779726787154125;
    maxLatitudeDiff[1][100] = 9.083655544957269;
    maxLatitudeDiff[1][101] = 9.394168613826125;
    maxLatitudeDiff[1][102] = 9.71127395789446;
    maxLatitudeDiff[1][103] = 10.033836572457458;
    maxLatitudeDiff[1][104] = 10.361893346747856;
    maxLatitudeDiff[1][105] = 10.695481403741283;
    maxLatitudeDiff[1][106] = 11.034638006291575;
    maxLatitudeDiff[1][107] = 11.38021209089566;
    maxLatitudeDiff[1][108] = 11.734021723822702;
    maxLatitudeDiff[1][109] = 12.093716249706713;
    maxLatitudeDiff[1][110] = 12.459339062192164;
    maxLatitudeDiff[1][111] = 12.830933262268212;
    maxLatitudeDiff[1][112] = 13.208541537355991;
    maxLatitudeDiff[1][113] = 13.594385143316277;
    maxLatitudeDiff[1][114] = 13.988493590956809;
    maxLatitudeDiff[1][115] = 14.38899144195612;
    maxLatitudeDiff[1][116] = 14.795926316495459;
    maxLatitudeDiff[1][117] = 15.209344858112736;
    maxLatitudeDiff[1][118] = 15.630736519630991;
    maxLatitudeDiff[1][119] = 16.06254412299245;
    maxLatitudeDiff[1][120] = 16.501267034461886;
    maxLatitudeDiff[1][121] = 16.946955515593885;
    maxLatitudeDiff[1][122] = 17.39965810959159;
    maxLatitudeDiff[1][123] = 17.862314612680294;
    maxLatitudeDiff[1][124] = 18.335667980697572;
    maxLatitudeDiff[1][125] = 18.816526237818152;
    maxLatitudeDiff[1][126] = 19.30493945446416;
    maxLatitudeDiff[1][127] = 19.80108400243768;
    maxLatitudeDiff[1][128] = 20.312341154217176;
    maxLatitudeDiff[1][129] = 20.831702054229954;
    maxLatitudeDiff[1][130] = 21.359216034870926;
    maxLatitudeDiff[1][131] = 21.89492860339928;
    maxLatitudeDiff[1][132] = 22.44698108877225;
    maxLatitudeDiff[1][133] = 23.008664183237862;
    maxLatitudeDiff[1][134] = 23.579154885390775;
    maxLatitudeDiff[1][135] = 24.15932215006792;
    maxLatitudeDiff[1][136] = 24.758211269070674;
    maxLatitudeDiff[1][137] = 25.366578162164483;
    maxLatitudeDiff[1][138] = 25.984458751024093;
    maxLatitudeDiff[1][139] = 26.618340412374096;
    maxLatitudeDiff[1][140] = 27.26810558723263;
    maxLatitudeDiff[1][141] = 27.928111486444106;
    maxLatitudeDiff[1][142] = 28.601410858027304;
    maxLatitudeDiff[1][143] = 29.29658104971928;
    maxLatitudeDiff[1][144] = 30.002779964840258;
    maxLatitudeDiff[1][145] = 30.722028610579443;
    maxLatitudeDiff[1][146] = 31.467162102986965;
    maxLatitudeDiff[1][147] = 32.22416985722979;
    maxLatitudeDiff[1][148] = 32.99749525769632;
    maxLatitudeDiff[1][149] = 33.797773101972865;
    maxLatitudeDiff[1][150] = 34.61081896018212;
    maxLatitudeDiff[1][151] = 35.448347428359476;
    maxLatitudeDiff[1][152] = 36.30964455551617;
    maxLatitudeDiff[1][153] = 37.18480581412693;
    maxLatitudeDiff[1][154] = 38.098996776638074;
    maxLatitudeDiff[1][155] = 39.02794436885996;
    maxLatitudeDiff[1][156] = 39.99015915015012;
    maxLatitudeDiff[1][157] = 40.97847265236973;
    maxLatitudeDiff[1][158] = 41.996622167934184;
    maxLatitudeDiff[1][159] = 43.05049776912743;
    maxLatitudeDiff[1][160] = 44.134604328920574;
    maxLatitudeDiff[1][161] = 45.261158984838175;
    maxLatitudeDiff[1][162] = 46.423715410877186;
    maxLatitudeDiff[1][163] = 47.631135734517116;
    maxLatitudeDiff[1][164] = 48.887802138306796;
    maxLatitudeDiff[1][165] = 50.18550716188993;
    maxLatitudeDiff[1][166] = 51.55602526850754;
    maxLatitudeDiff[1][167] = 52.97566823285223;
    maxLatitudeDiff[1][168] = 54.46422512117411;
    maxLatitudeDiff[1][169] = 56.04134654247219;
    maxLatitudeDiff[1][170] = 57.698033040341535;
    maxLatitudeDiff[1][171] = 59.4493470347167;
    maxLatitudeDiff[1][172] = 61.31473537863662;
    maxLatitudeDiff[1][173] = 63.330565179044065;
    maxLatitudeDiff[1][174] = 65.51146556506426;
    maxLatitudeDiff[1][175] = 67.89728326546765;
    maxLatitudeDiff[1][176] = 70.58139270618653;
    maxLatitudeDiff[1][177] = 73.64397930337493;
    maxLatitudeDiff[1][178] = 77.29670271299356;
    maxLatitudeDiff[1][179] = 82.11162865402056;
    maxLatitudeDiff[1][180] = 92.39591059885089;
    // Row 2 serves latitude differences from 20 up to, but not including, 30 degrees and was built
    // from pairs exactly 20 degrees apart. Its entries stay near 1.2e-5 to 1.6e-5 degrees through
    // column 60 before rising.
    maxLatitudeDiff[2][0] = 0.0;
    maxLatitudeDiff[2][1] = 1.1826936979419945e-05;
    maxLatitudeDiff[2][2] = 1.1828438104011242e-05;
    maxLatitudeDiff[2][3] = 1.1830940750157116e-05;
    maxLatitudeDiff[2][4] = 1.1834446071812277e-05;
    maxLatitudeDiff[2][5] = 1.1838955675036456e-05;
    maxLatitudeDiff[2][6] = 1.1844471610056306e-05;
    maxLatitudeDiff[2][7] = 1.1850996366502555e-05;
    maxLatitudeDiff[2][8] = 1.1858532866448892e-05;
    maxLatitudeDiff[2][9] = 1.1867084461725242e-05;
    maxLatitudeDiff[2][10] = 1.1876654933917764e-05;
    maxLatitudeDiff[2][11] = 1.1887248496078586e-05;
    maxLatitudeDiff[2][12] = 1.1898869794801925e-05;
    maxLatitudeDiff[2][13] = 1.1911523918528568e-05;
    maxLatitudeDiff[2][14] = 1.1925216402797202e-05;
    maxLatitudeDiff[2][15] = 1.1939953238182531e-05;
    maxLatitudeDiff[2][16] = 1.1955740876767874e-05;
    maxLatitudeDiff[2][17] = 1.1972586244968221e-05;
    maxLatitudeDiff[2][18] = 1.1990496745484248e-05;
    maxLatitudeDiff[2][19] = 1.2009480272567875e-05;
    maxLatitudeDiff[2][20] = 1.2029545217517868e-05;
    maxLatitudeDiff[2][21] = 1.2050700477106437e-05;
    maxLatitudeDiff[2][22] = 1.2072955463593439e-05;
    maxLatitudeDiff[2][23] = 1.2096320116083973e-05;
    maxLatitudeDiff[2][24] = 1.2120804907611583e-05;
    maxLatitudeDiff[2][25] = 1.5979550079237017e-05;
    maxLatitudeDiff[2][26] = 1.59619286698387e-05;
    maxLatitudeDiff[2][27] = 1.5970916316376818e-05;
    maxLatitudeDiff[2][28] = 1.5974476740865382e-05;
    maxLatitudeDiff[2][29] = 1.5933809818591273e-05;
    maxLatitudeDiff[2][30] = 1.5924098956432433e-05;
    maxLatitudeDiff[2][31] = 1.59483449163389e-05;
    maxLatitudeDiff[2][32] = 1.5949871152542985e-05;
    maxLatitudeDiff[2][33] = 1.595795710187531e-05;
    maxLatitudeDiff[2][34] = 1.5921330594537154e-05;
    maxLatitudeDiff[2][35] = 1.590073256281244e-05;
    maxLatitudeDiff[2][36] = 1.5897365935302334e-05;
    maxLatitudeDiff[2][37] = 1.591242508212076e-05;
    maxLatitudeDiff[2][38] = 1.59470916059945e-05;
    maxLatitudeDiff[2][39] = 1.5773112766126477e-05;
    maxLatitudeDiff[2][40] = 1.5835714938816638e-05;
    maxLatitudeDiff[2][41] = 1.5921040129640576e-05;
    maxLatitudeDiff[2][42] = 1.5985245858018972e-05;
    maxLatitudeDiff[2][43] = 1.5932095745085918e-05;
    maxLatitudeDiff[2][44] = 1.5970935418607723e-05;
    maxLatitudeDiff[2][45] = 1.5946429608959534e-05;
    maxLatitudeDiff[2][46] = 1.5954913750704235e-05;
    maxLatitudeDiff[2][47] = 1.59796030324344e-05;
    maxLatitudeDiff[2][48] = 1.596901115021865e-05;
    maxLatitudeDiff[2][49] = 1.5904865858828997e-05;
    maxLatitudeDiff[2][50] = 1.5925120218440726e-05;
    maxLatitudeDiff[2][51] = 1.5931894186849152e-05;
    maxLatitudeDiff[2][52] = 1.5869330644591174e-05;
    maxLatitudeDiff[2][53] = 1.5903177681586556e-05;
    maxLatitudeDiff[2][54] = 1.5867701546312676e-05;
    maxLatitudeDiff[2][55] = 1.593143776545958e-05;
    maxLatitudeDiff[2][56] = 1.5640643675851605e-05;
    maxLatitudeDiff[2][57] = 1.590312508206182e-05;
    maxLatitudeDiff[2][58] = 1.5790262024495406e-05;
    maxLatitudeDiff[2][59] = 1.5736152555945185e-05;
    maxLatitudeDiff[2][60] = 1.5978060050514388e-05;
    maxLatitudeDiff[2][61] = 0.0009013713247952639;
    maxLatitudeDiff[2][62] = 0.009339259695941139;
    maxLatitudeDiff[2][63] = 0.026520950773512197;
    maxLatitudeDiff[2][64] = 0.05227859476768231;
    maxLatitudeDiff[2][65] = 0.08634968910474967;
    maxLatitudeDiff[2][66] = 0.1285211741822323;
    maxLatitudeDiff[2][67] = 0.17859255936717208;
    maxLatitudeDiff[2][68] = 0.23638595783100413;
    maxLatitudeDiff[2][69] = 0.30212529535616856;
    maxLatitudeDiff[2][70] = 0.37532890404572683;
    maxLatitudeDiff[2][71] = 0.4558396513243225;
    maxLatitudeDiff[2][72] = 0.5435100266865157;
    maxLatitudeDiff[2][73] = 0.6382015946347692;
    maxLatitudeDiff[2][74] = 0.7397844800987535;
    maxLatitudeDiff[2][75] = 0.8487259974921196;
    maxLatitudeDiff[2][76] = 0.9645181096282159;
    maxLatitudeDiff[2][77] = 1.086957539885637;
    maxLatitudeDiff[2][78] = 1.2159453070712638;
    maxLatitudeDiff[2][79] = 1.3513889803566967;
    maxLatitudeDiff[2][80] = 1.493202305257436;
    maxLatitudeDiff[2][81] = 1.6415814253108993;
    maxLatitudeDiff[2][82] = 1.7969561530354605;
    maxLatitudeDiff[2][83] = 1.958583059055937;
    maxLatitudeDiff[2][84] = 2.126399488969246;
    maxLatitudeDiff[2][85] = 2.3003475236137283;
    maxLatitudeDiff[2][86] = 2.4803737069681326;
    maxLatitudeDiff[2][87] = 2.666428781272369;
    maxLatitudeDiff[2][88] = 2.859333180743934;
    maxLatitudeDiff[2][89] = 3.058813484136206;
    maxLatitudeDiff[2][90] = 3.2643210722639724;
    maxLatitudeDiff[2][91] = 3.4758282920541763;
    maxLatitudeDiff[2][92] = 3.6933044794254997;
    maxLatitudeDiff[2][93] = 3.91672426367019;
    maxLatitudeDiff[2][94] = 4.146249463721637;
    maxLatitudeDiff[2][95] = 4.383410537815838;
    maxLatitudeDiff[2][96] = 4.62660073497236;
    maxLatitudeDiff[2][97] = 4.875809444347444;
    maxLatitudeDiff[2][98] = 5.131027746780698;
    maxLatitudeDiff[2][99] = 5.39224878030485;
    maxLatitudeDiff[2][100] = 5.659467579247892;
    maxLatitudeDiff[2][101] = 5.934827251060422;
    maxLatitudeDiff[2][102] = 6.216665456611781;
    maxLatitudeDiff[2][103] = 6.504674745864894;
    maxLatitudeDiff[2][104] = 6.798861380247814;
    maxLatitudeDiff[2][105] = 7.09923287428073;
    maxLatitudeDiff[2][106] = 7.405797844167159;
    maxLatitudeDiff[2][107] = 7.72170469858274;
    maxLatitudeDiff[2][108] = 8.044055520015704;
    maxLatitudeDiff[2][109] = 8.372845033135702;
    maxLatitudeDiff[2][110] = 8.708091056194649;
    maxLatitudeDiff[2][111] = 9.049811878499272;
    maxLatitudeDiff[2][112] = 9.39994123111385;
    maxLatitudeDiff[2][113] = 9.758746907960177;
    maxLatitudeDiff[2][114] = 10.124335289304446;
    maxLatitudeDiff[2][115] = 10.496732353163074;
    maxLatitudeDiff[2][116] = 10.875963868271274;
    maxLatitudeDiff[2][117] = 11.263777455210947;
    maxLatitudeDiff[2][118] = 11.661735035620218;
    maxLatitudeDiff[2][119] = 12.066898845887502;
    maxLatitudeDiff[2][120] = 12.479300602379109;
    maxLatitudeDiff[2][121] = 12.898970984564583;
    maxLatitudeDiff[2][122] = 13.329334462175371;
    maxLatitudeDiff[2][123] = 13.769757951486445;
    maxLatitudeDiff[2][124] = 14.217886954844781;
    maxLatitudeDiff[2][125] = 14.673755776994843;
    maxLatitudeDiff[2][126] = 15.138280694803239;
    maxLatitudeDiff[2][127] = 15.616902314303541;
    maxLatitudeDiff[2][128] = 16.103762336094363;
    maxLatitudeDiff[2][129] = 16.59889638660889;
    maxLatitudeDiff[2][130] = 17.102336945181545;
    maxLatitudeDiff[2][131] = 22.000002874763798;
    maxLatitudeDiff[2][132] = 18.151498788855502;
    maxLatitudeDiff[2][133] = 18.689459310242153;
    maxLatitudeDiff[2][134] = 19.23737839147114;
    maxLatitudeDiff[2][135] = 19.803248886793128;
    maxLatitudeDiff[2][136] = 20.378616570111888;
    maxLatitudeDiff[2][137] = 20.963508363482287;
    maxLatitudeDiff[2][138] = 21.563704055865973;
    maxLatitudeDiff[2][139] = 22.17978280389131;
    maxLatitudeDiff[2][140] = 22.80607409951877;
    maxLatitudeDiff[2][141] = 23.444219938651113;
    maxLatitudeDiff[2][142] = 24.104789548083005;
    maxLatitudeDiff[2][143] = 24.776324940243622;
    maxLatitudeDiff[2][144] = 25.458826890716278;
    maxLatitudeDiff[2][145] = 26.16768332039196;
    maxLatitudeDiff[2][146] = 26.88884818647528;
    maxLatitudeDiff[2][147] = 27.622025693747286;
    maxLatitudeDiff[2][148] = 28.385159239789107;
    maxLatitudeDiff[2][149] = 29.16094757640035;
    maxLatitudeDiff[2][150] = 29.95457004031978;
    maxLatitudeDiff[2][151] = 30.777082711617055;
    maxLatitudeDiff[2][152] = 31.613164783861762;
    maxLatitudeDiff[2][153] = 32.47882584392303;
    maxLatitudeDiff[2][154] = 33.36710871776003;
    maxLatitudeDiff[2][155] = 34.276483876253636;
    maxLatitudeDiff[2][156] = 35.22213852866648;
    maxLatitudeDiff[2][157] = 36.183400736911814;
    maxLatitudeDiff[2][158] = 37.19137881721482;
    maxLatitudeDiff[2][159] = 38.217149438315865;
    maxLatitudeDiff[2][160] = 39.29062216442122;
    maxLatitudeDiff[2][161] = 40.387826132317926;
    maxLatitudeDiff[2][162] = 41.53897502270913;
    maxLatitudeDiff[2][163] = 42.71557933106999;
    maxLatitudeDiff[2][164] = 43.959682700124006;
    maxLatitudeDiff[2][165] = 45.2389029165806;
    maxLatitudeDiff[2][166] = 46.581179836804935;
    maxLatitudeDiff[2][167] = 47.98609386399242;
    maxLatitudeDiff[2][168] = 49.44713946561554;
    maxLatitudeDiff[2][169] = 50.99815673013496;
    maxLatitudeDiff[2][170] = 52.63621011209748;
    maxLatitudeDiff[2][171] = 54.367297532998776;
    maxLatitudeDiff[2][172] = 56.21042120217504;
    maxLatitudeDiff[2][173] = 58.19052017542547;
    maxLatitudeDiff[2][174] = 60.34092855981163;
    maxLatitudeDiff[2][175] = 62.70713455870073;
    maxLatitudeDiff[2][176] = 65.35269357682527;
    maxLatitudeDiff[2][177] = 68.36882547010573;
    maxLatitudeDiff[2][178] = 71.98529901388599;
    maxLatitudeDiff[2][179] = 76.73933931274317;
    maxLatitudeDiff[2][180] = 86.89930807068455;
    // Row 3 serves every latitude difference of 30 degrees or more, because the row index is
    // clamped to 3, and was built from pairs exactly 30 degrees apart. Its entries stay tiny
    // through column 70.
    maxLatitudeDiff[3][0] = 0.0;
    maxLatitudeDiff[3][1] = 1.096907111132195e-05;
    maxLatitudeDiff[3][2] = 1.0970486319716866e-05;
    maxLatitudeDiff[3][3] = 1.09728456282987e-05;
    maxLatitudeDiff[3][4] = 1.0976149978891847e-05;
    maxLatitudeDiff[3][5] = 1.0980400691906755e-05;
    maxLatitudeDiff[3][6] = 1.0985599463653185e-05;
    maxLatitudeDiff[3][7] = 1.099174837000394e-05;
    maxLatitudeDiff[3][8] = 1.0998849865784256e-05;
    maxLatitudeDiff[3][9] = 1.1006906785504534e-05;
    maxLatitudeDiff[3][10] = 1.1015922346413466e-05;
    maxLatitudeDiff[3][11] = 1.1025900148742274e-05;
    maxLatitudeDiff[3][12] = 1.1036844180467575e-05;
    maxLatitudeDiff[3][13] = 1.1048758816945006e-05;
    maxLatitudeDiff[3][14] = 1.1061648826404814e-05;
    maxLatitudeDiff[3][15] = 1.1075519372638621e-05;
    maxLatitudeDiff[3][16] = 1.1090376020617133e-05;
    maxLatitudeDiff[3][17] = 1.1106224739054762e-05;
    maxLatitudeDiff[3][18] = 1.1123071906760098e-05;
    maxLatitudeDiff[3][19] = 1.1140924317887267e-05;
    maxLatitudeDiff[3][20] = 1.1159789186576675e-05;
    maxLatitudeDiff[3][21] = 1.1179674156236441e-05;
    maxLatitudeDiff[3][22] = 1.5986456528338522e-05;
    maxLatitudeDiff[3][23] = 1.598374634070865e-05;
    maxLatitudeDiff[3][24] = 1.598535768891907e-05;
    maxLatitudeDiff[3][25] = 1.596691321879007e-05;
    maxLatitudeDiff[3][26] = 1.5953931549006483e-05;
    maxLatitudeDiff[3][27] = 1.593329717692882e-05;
    maxLatitudeDiff[3][28] = 1.5930946969433534e-05;
    maxLatitudeDiff[3][29] = 1.594854772513088e-05;
    maxLatitudeDiff[3][30] = 1.5987656881577552e-05;
    maxLatitudeDiff[3][31] = 1.5958916652891733e-05;
    maxLatitudeDiff[3][32] = 1.593906989221239e-05;
    maxLatitudeDiff[3][33] = 1.5928821330390974e-05;
    maxLatitudeDiff[3][34] = 1.5928867026460126e-05;
    maxLatitudeDiff[3][35] = 1.5939891624228152e-05;
    maxLatitudeDiff[3][36] = 1.596256570266519e-05;
    maxLatitudeDiff[3][37] = 1.5861601822564358e-05;
    maxLatitudeDiff[3][38] = 1.5901137637186478e-05;
    maxLatitudeDiff[3][39] = 1.595409568828643e-05;
    maxLatitudeDiff[3][40] = 1.5860102711684478e-05;
    maxLatitudeDiff[3][41] = 1.5932844354793477e-05;
    maxLatitudeDiff[3][42] = 1.58421661350161e-05;
    maxLatitudeDiff[3][43] = 1.5936490469670162e-05;
    maxLatitudeDiff[3][44] = 1.5850055778443563e-05;
    maxLatitudeDiff[3][45] = 1.5967751278367362e-05;
    maxLatitudeDiff[3][46] = 1.5886515946306193e-05;
    maxLatitudeDiff[3][47] = 1.5982021379556956e-05;
    maxLatitudeDiff[3][48] = 1.5956199602840113e-05;
    maxLatitudeDiff[3][49] = 1.5919632156879972e-05;
    maxLatitudeDiff[3][50] = 1.591091096457831e-05;
    maxLatitudeDiff[3][51] = 1.5986758670294423e-05;
    maxLatitudeDiff[3][52] = 1.591580474666898e-05;
    maxLatitudeDiff[3][53] = 1.5875527364528355e-05;
    maxLatitudeDiff[3][54] = 1.5874683974459458e-05;
    maxLatitudeDiff[3][55] = 1.595626870383171e-05;
    maxLatitudeDiff[3][56] = 1.594347959024134e-05;
    maxLatitudeDiff[3][57] = 1.5948919261177254e-05;
    maxLatitudeDiff[3][58] = 1.5956066192046593e-05;
    maxLatitudeDiff[3][59] = 1.5891057908135055e-05;
    maxLatitudeDiff[3][60] = 1.596280958438001e-05;
    maxLatitudeDiff[3][61] = 1.5980510790924998e-05;
    maxLatitudeDiff[3][62] = 1.5934280017582127e-05;
    maxLatitudeDiff[3][63] = 1.5986411305135566e-05;
    maxLatitudeDiff[3][64] = 1.586792958505612e-05;
    maxLatitudeDiff[3][65] = 1.593105018713459e-05;
    maxLatitudeDiff[3][66] = 1.593496405760675e-05;
    maxLatitudeDiff[3][67] = 1.5978597218690996e-05;
    maxLatitudeDiff[3][68] = 1.5986093202968732e-05;
    maxLatitudeDiff[3][69] = 1.5925820337869825e-05;
    maxLatitudeDiff[3][70] = 1.5962217264764435e-05;
    maxLatitudeDiff[3][71] = 0.0013162718564203148;
    maxLatitudeDiff[3][72] = 0.01011571867826362;
    maxLatitudeDiff[3][73] = 0.027201361129740323;
    maxLatitudeDiff[3][74] = 0.052396221135163054;
    maxLatitudeDiff[3][75] = 0.08556113360892753;
    maxLatitudeDiff[3][76] = 0.12681101073750228;
    maxLatitudeDiff[3][77] = 0.17606351743284354;
    maxLatitudeDiff[3][78] = 0.23305123706552494;
    maxLatitudeDiff[3][79] = 0.29765592289314285;
    maxLatitudeDiff[3][80] = 0.37002955757413647;
    maxLatitudeDiff[3][81] = 0.4503284541304701;
    maxLatitudeDiff[3][82] = 0.5380651926948198;
    maxLatitudeDiff[3][83] = 0.6331414256674592;
    maxLatitudeDiff[3][84] = 0.7354634068175621;
    maxLatitudeDiff[3][85] = 0.8457026876092323;
    maxLatitudeDiff[3][86] = 0.9634109577846758;
    maxLatitudeDiff[3][87] = 1.0882571974923358;
    maxLatitudeDiff[3][88] = 1.2201657001520823;
    maxLatitudeDiff[3][89] = 1.359064597334811;
    maxLatitudeDiff[3][90] = 1.5059293709431054;
    maxLatitudeDiff[3][91] = 1.66012924633546;
    maxLatitudeDiff[3][92] = 1.8212816132930436;
    maxLatitudeDiff[3][93] = 1.9893307765268438;
    maxLatitudeDiff[3][94] = 2.2;
    maxLatitudeDiff[3][95] = 2.3469052146733875;
    maxLatitudeDiff[3][96] = 3.3000000000000003;
    maxLatitudeDiff[3][97] = 3.3000000000000003;
    maxLatitudeDiff[3][98] = 4.400000000000001;
    maxLatitudeDiff[3][99] = 4.4;
    maxLatitudeDiff[3][100] = 4.4;
    maxLatitudeDiff[3][101] = 5.500000000000002;
    maxLatitudeDiff[3][102] = 5.5;
    maxLatitudeDiff[3][103] = 5.500000000000001;
    maxLatitudeDiff[3][104] = 6.600000000000001;
    maxLatitudeDiff[3][105] = 6.6000000000000005;
    maxLatitudeDiff[3][106] = 6.6000000000000005;
    maxLatitudeDiff[3][107] = 7.7;
    maxLatitudeDiff[3][108] = 7.700000000000002;
    maxLatitudeDiff[3][109] = 7.7;
    maxLatitudeDiff[3][110] = 7.700000000000001;
    maxLatitudeDiff[3][111] = 8.799999999999999;
    maxLatitudeDiff[3][112] = 8.8;
    maxLatitudeDiff[3][113] = 8.8;
    maxLatitudeDiff[3][114] = 8.8;
    maxLatitudeDiff[3][115] = 9.900000000000002;
    maxLatitudeDiff[3][116] = 9.9;
    maxLatitudeDiff[3][117] = 9.9;
    maxLatitudeDiff[3][118] = 9.9;
    maxLatitudeDiff[3][119] = 11.0;
    maxLatitudeDiff[3][120] = 11.0;
    maxLatitudeDiff[3][121] = 11.000000000000002;
    maxLatitudeDiff[3][122] = 11.000000000000002;
    maxLatitudeDiff[3][123] = 11.0;
    maxLatitudeDiff[3][124] = 33.00000240250901;
    maxLatitudeDiff[3][125] = 12.100000000000001;
    maxLatitudeDiff[3][126] = 12.100000000000001;
    maxLatitudeDiff[3][127] = 12.228837360069157;
    maxLatitudeDiff[3][128] = 12.678439766373595;
    maxLatitudeDiff[3][129] = 13.142439852085992;
    maxLatitudeDiff[3][130] = 13.616913276667207;
    maxLatitudeDiff[3][131] = 14.100281447682988;
    maxLatitudeDiff[3][132] = 14.592560694225602;
    maxLatitudeDiff[3][133] = 15.101472543646734;
    maxLatitudeDiff[3][134] = 15.62116473533988;
    maxLatitudeDiff[3][135] = 16.15033352078941;
    maxLatitudeDiff[3][136] = 16.690579488722282;
    maxLatitudeDiff[3][137] = 17.24955087729306;
    maxLatitudeDiff[3][138] = 17.81863141133955;
    maxLatitudeDiff[3][139] = 18.397828974688505;
    maxLatitudeDiff[3][140] = 18.995594948041173;
    maxLatitudeDiff[3][141] = 19.608066809561166;
    maxLatitudeDiff[3][142] = 20.23135044220073;
    maxLatitudeDiff[3][143] = 20.87147086266978;
    maxLatitudeDiff[3][144] = 21.531335475828847;
    maxLatitudeDiff[3][145] = 22.20277210901829;
    maxLatitudeDiff[3][146] = 22.891770559271787;
    maxLatitudeDiff[3][147] = 23.603622928094868;
    maxLatitudeDiff[3][148] = 24.327868730765516;
    maxLatitudeDiff[3][149] = 25.07399149829156;
    maxLatitudeDiff[3][150] = 33.00000854422253;
    maxLatitudeDiff[3][151] = 26.625467806163357;
    maxLatitudeDiff[3][152] = 27.439128080166668;
    maxLatitudeDiff[3][153] = 28.271499956942545;
    maxLatitudeDiff[3][154] = 29.12516126843148;
    maxLatitudeDiff[3][155] = 30.012379382016924;
    maxLatitudeDiff[3][156] = 30.914845721550304;
    maxLatitudeDiff[3][157] = 31.859903872428117;
    maxLatitudeDiff[3][158] = 32.82397719076337;
    maxLatitudeDiff[3][159] = 33.8283102192766;
    maxLatitudeDiff[3][160] = 34.86053699440117;
    maxLatitudeDiff[3][161] = 35.93487279512039;
    maxLatitudeDiff[3][162] = 37.04281716200527;
    maxLatitudeDiff[3][163] = 38.20067305109718;
    maxLatitudeDiff[3][164] = 39.39308669960194;
    maxLatitudeDiff[3][165] = 40.65159085331283;
    maxLatitudeDiff[3][166] = 41.9494317699237;
    maxLatitudeDiff[3][167] = 43.31958077922102;
    maxLatitudeDiff[3][168] = 44.75550763407128;
    maxLatitudeDiff[3][169] = 46.25548905029691;
    maxLatitudeDiff[3][170] = 47.85202068621067;
    maxLatitudeDiff[3][171] = 49.5501593480065;
    maxLatitudeDiff[3][172] = 51.35699821991024;
    maxLatitudeDiff[3][173] = 53.29653069746327;
    maxLatitudeDiff[3][174] = 55.40083608315534;
    maxLatitudeDiff[3][175] = 57.71370134346485;
    maxLatitudeDiff[3][176] = 60.296325780972985;
    maxLatitudeDiff[3][177] = 63.23658178044802;
    maxLatitudeDiff[3][178] = 66.79393339529481;
    maxLatitudeDiff[3][179] = 71.448540038695;
    maxLatitudeDiff[3][180] = 81.3969385515753;
  }

  /**
   * A fast latitude difference checker.
   * It checks whether the latitude that the geodesic between p1 and p2 may reach on the given side lies beyond
   * the corresponding edge of the bounds. Only if the given ellipsoid has a low flattening value (<.005) this
   * test works; otherwise, it always returns true.
   * This function also does not check whether the rectangle longitude range is between -180 and +180 degrees
   * @param p1 the first point of the geodesic
   * @param p2 the second point of the geodesic
   * @param ellipsoid the ellipsoid on which the geodesic lies
   * @param bounds the bounds to check against
   * @param north true to check the northern edge, false to check the southern edge
   * @return whether the geodesic may extend beyond the given edge of the bounds
   */
  public static boolean isWithinLatitudeBounds(ILcdPoint p1, ILcdPoint p2, ILcdEllipsoid ellipsoid,
                                               ILcd2DEditableBounds bounds, boolean north) {
    // The table is consulted only for ellipsoids whose flattening is below .005. For larger
    // flattening the whole block is skipped and control reaches the final return, so the caller
    // must treat the edge as possibly crossed.
    if (ellipsoid.getF() < .005) {
      // Raw longitude difference in degrees. Its sign is discarded after wrapping, so the order of
      // p1 and p2 does not affect the column.
      double dLon = p1.getX() - p2.getX();
      // Wraps the difference into [-180, 180] so a span across the antimeridian is measured the
      // short way round. For example, p1.x = 170 and p2.x = -170 give 340, which becomes -20 and
      // then 20 after abs. Loops are used so that any whole multiple of 360 is removed.
      while (dLon < -180) {
        dLon += 360;
      }
      // Mirror of the loop above: a difference of 190 becomes -170, which abs turns into 170.
      while (dLon > 180) {
        dLon -= 360;
      }
      // From here dLon lies in 0..180, which matches the column range of the table.
      dLon = Math.abs(dLon);
      // Only the size of the latitude step selects the row. Which endpoint is higher or lower is
      // handled separately with max and min in each branch.
      double dLat = Math.abs(p1.getY() - p2.getY());
      // The row index truncates dLat/10 and clamps it to 0..3. So 9.9 gives row 0, 15 gives row 1,
      // 29.9 gives row 2, and both 30 and 75 give row 3. The cast happens after the clamp, so the
      // result is always a valid row.
      int indexLat = (int) Math.max(0., Math.min(3., dLat / 10.));
      // The column index rounds half up by adding 0.5 before truncating: 44.4 becomes 44.9 and
      // then 44, while 44.5 becomes exactly 45. The clamp keeps the index within 0..180.
      int indexLon = Math.max(0, Math.min(180, (int) (dLon + 0.5)));
      // maxDiff is the margin in degrees that the geodesic is allowed to bulge beyond its extreme
      // endpoint latitude.
      double maxDiff = maxLatitudeDiff[indexLat][indexLon];
      // north selects which edge of the bounds is tested. Both branches use the same table entry,
      // only mirrored.
      if (north) {
        // Start from the higher endpoint. For example, p1 = (0, 40) and p2 = (30, 40) give dLat 0,
        // row 0, column 30 and a margin of about 1.096, so maxLat becomes about 41.096.
        double maxLat = Math.max(p1.getY(), p2.getY());
        // Capping at 90 keeps the estimate a valid latitude when a large margin is added near the
        // pole. For example, 85 plus a margin of 10 becomes 90.
        maxLat = Math.min(90., maxLat + maxDiff);
        // The location's y plus the height is used as the northern edge. The result is true only
        // when that edge lies strictly below the widened latitude. In the example, a top edge at
        // 41 gives true and one at 42 gives false; an edge exactly equal to maxLat gives false.
        return bounds.getLocation().getY() + bounds.getHeight() < maxLat;
      } else {
        // Southern case: start from the lower endpoint. With both endpoints at -40 and a 30-degree
        // span, minLat becomes about -41.096.
        double minLat = Math.min(p1.getY(), p2.getY());
        // The floor at -90 mirrors the cap at the north pole.
        minLat = Math.max(-90., minLat - maxDiff);
        // The location's y is used as the southern edge. The result is true only when it lies
        // strictly above the widened minimum: an edge at -41 gives true and one at -42 gives
        // false.
        return bounds.getLocation().getY() > minLat;
      }
    }
    // Reached only when the flattening is .005 or more.
    return true;
  }

  /**
   * Recomputes the values for TLcdEllipsoid.DEFAULT and prints them to standard output as
   * assignment lines; the lookup method does not call it and it shares no state with the class. It
   * samples each whole start latitude from 1 to 89, each longitude span from 1 to 180, and each
   * latitude drop of 0, 10, 20 and 30. That is 89 * 180 * 4 = 64080 geodesics. Each sample's bulge
   * is divided by the square of its span, the maximum per row and column is kept, and each maximum
   * is scaled back by the column squared and 1.1 when printed.
   */
  public static void main(String[] args) {
    // This function generates the content of the above table
    TLcdEllipsoid ellipsoid = TLcdEllipsoid.DEFAULT;
    // Largest normalized bulge over all samples. It is printed first for reference and does not
    // feed any table entry.
    double totMax = 0.;
    // Same shape as the lookup table. Java zero-fills new arrays, so column 0, which the loops
    // never visit, prints as 0.
    double[][] wMax = new double[4][181];
    // Only start latitudes from 1 to 89 are sampled, so every p1 lies north of the equator.
    for (int lat = 1; lat<90; lat++){
      // w is both the longitude of p2 and the table column it updates, because p1 sits at
      // longitude 0.
      for (int w = 1; w < 181; w++){
        // d is how many degrees p2 lies below p1. Its four values map one-to-one onto table rows
        // through d/10.
        for (int d = 0; d<=30; d+=10){
          // With lat in 1..89, the clamp to ±89.999 never changes p1's latitude.
          ILcdPoint p1 = new TLcdLonLatPoint(0, Math.max(-89.999, Math.min(89.999, (double) (lat))));
          // lat - d ranges from -29 to 89, so this clamp leaves p2's latitude unchanged as well.
          ILcdPoint p2 = new TLcdLonLatPoint(w, Math.max(-89.999, Math.min(89.999, (double) (lat-d))));
          // The same parameter s is passed both to geodesicPointSFCT and to findMaxLatitudeParam,
          // so the two calls work with the same point on the geodesic.
          double s = .9998;
          // Reusable output holder: the ellipsoid writes the computed geodesic point into it
          // rather than returning a new one.
          TLcdLonLatPoint centerPoint = new TLcdLonLatPoint();
          // Fills centerPoint with the point the ellipsoid computes between p1 and p2 for
          // parameter s. This point is then handed to the maximum-latitude search.
          ellipsoid.geodesicPointSFCT(p1, p2, s, centerPoint);
          // The returned point's y is taken as the highest latitude found along the geodesic from
          // p1 to p2.
          ILcdPoint maxPoint = TLinGeodesicBoundsUtil.findMaxLatitudeParam(p1, p2, s, centerPoint, ellipsoid);
          // The bulge is measured against the higher endpoint. That is always p1, since p2 is d
          // degrees lower or level with it when d is 0.
          double maxLat = Math.max(p1.getY(), p2.getY());
          // abs makes the measured bulge non-negative even if the search returns a point slightly
          // below the endpoint.
          double diffLat = Math.abs(maxLat-maxPoint.getY());
          // The span always equals w, which is at least 1, so the division below never divides by
          // zero.
          double diffLon = Math.abs(p1.getX()-p2.getX());
          // Normalizing by the squared span lets one factor per column be scaled back later. For
          // example, a bulge of 0.5 degrees over a 20-degree span gives 0.5 / 400 = 0.00125.
          double heuristic = diffLat / (diffLon*diffLon);
          // Tracks the overall maximum across every row, column and start latitude.
          if (heuristic > totMax){
            totMax = heuristic;
          }
          // d/10 is already 0..3 here, so the clamp only mirrors the row clamp used by the lookup.
          int indexD = Math.max(0, Math.min(3, d/10));
          // Keeps the largest normalized bulge seen for this row and span over all start
          // latitudes, so each entry covers the worst sampled latitude.
          if (heuristic > wMax[indexD][w]){
            wMax[indexD][w] = heuristic;
          }
        }
      }
    }
    // The overall maximum is printed before the per-entry lines.
    System.out.println("totMax = "+ totMax);
    // Rows form the outer loop and columns the inner loop, so the output follows the same order as
    // the static block.
    for (int i = 0; i < wMax.length; i++) {
      for (int j = 0; j < wMax[i].length; j++) {
        // The stored value is the normalized maximum; the line below turns it back into degrees.
        double w = wMax[i][j];
        // Each printed entry is max heuristic * 1.1 * j * j. For example, 0.00125 at j = 20 gives
        // 0.00125 * 1.1 * 400 = 0.55 degrees, which is 10% above the largest sampled bulge for
        // that span. Column 0 prints 0 whatever the row.
        System.out.println("MAX_LATITUDE_DIFF[ "+i+" ][ "+j+" ] = " + w*1.1*j*j + ";");
      }
    }
  }

}
