/*
 * Holds Android drawable resource ids as public static int fields, in blank-line-separated groups,
 * for other code to read by name. The fields are not final, so any code may reassign them at
 * runtime, and the compiler cannot inline them as constants or use them as switch case labels. The
 * digits in a field's name do not follow the order of its value.
 */
package cn.sybedor.android;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {
	/**
	 * The first group runs from drawableId01 to drawableId13. drawableId01 holds 2130837517 and
	 * drawableId02 holds 2130837521, so sorting the names does not sort the ids.
	 */
	public static int drawableId01 = 2130837517;
	public static int drawableId02 = 2130837521;
	public static int drawableId03 = 2130837518;
	public static int drawableId04 = 2130837516;
	public static int drawableId05 = 2130837520;
	public static int drawableId06 = 2130837519;
	public static int drawableId07 = 2130837515;
	public static int drawableId08 = 2130837513;
	public static int drawableId09 = 2130837609;
	public static int drawableId10 = 2130837608;
	public static int drawableId11 = 2130837610;
	public static int drawableId12 = 2130837514;
	public static int drawableId13 = 2130837511;

	/**
	 * drawableId14 stands alone between two blank lines, as a group of one field.
	 */
	public static int drawableId14 = 2130837542;

	public static int drawableId15 = 2130837548;
	public static int drawableId16 = 2130837541;
	public static int drawableId17 = 2130837544;
	public static int drawableId18 = 2130837545;
	public static int drawableId19 = 2130837543;
	public static int drawableId20 = 2130837546;

	public static int drawableId21 = 2130837547;
	public static int drawableId22 = 2130837568;
	public static int drawableId23 = 2130837550;
	public static int drawableId24 = 2130837565;
	public static int drawableId25 = 2130837549;
	public static int drawableId26 = 2130837552;

	public static int drawableId27 = 2130837554;
	public static int drawableId28 = 2130837562;
	public static int drawableId29 = 2130837567;
	public static int drawableId30 = 2130837569;
	public static int drawableId31 = 2130837557;
	public static int drawableId32 = 2130837558;

	public static int drawableId33 = 2130837560;
	public static int drawableId34 = 2130837559;
	public static int drawableId35 = 2130837563;
	public static int drawableId36 = 2130837551;
	public static int drawableId37 = 2130837566;
	public static int drawableId38 = 2130837561;

	public static int drawableId39 = 2130837564;
	public static int drawableId40 = 2130837553;
	public static int drawableId41 = 2130837574;
	public static int drawableId42 = 2130837572;
	public static int drawableId43 = 2130837570;
	public static int drawableId44 = 2130837571;

	/**
	 * This group is the longest, running from drawableId45 to drawableId62 with no blank line
	 * between.
	 */
	public static int drawableId45 = 2130837586;
	public static int drawableId46 = 2130837583;
	public static int drawableId47 = 2130837588;
	public static int drawableId48 = 2130837580;
	public static int drawableId49 = 2130837581;
	public static int drawableId50 = 2130837582;
	public static int drawableId51 = 2130837584;
	public static int drawableId52 = 2130837579;
	public static int drawableId53 = 2130837577;
	public static int drawableId54 = 2130837585;
	public static int drawableId55 = 2130837587;
	public static int drawableId56 = 2130837576;
	public static int drawableId57 = 2130837578;
	public static int drawableId58 = 2130837573;
	public static int drawableId59 = 2130837575;
	public static int drawableId60 = 2130837595;
	public static int drawableId61 = 2130837593;
	public static int drawableId62 = 2130837594;

	public static int drawableId63 = 2130837598;
	public static int drawableId64 = 2130837591;
	public static int drawableId65 = 2130837589;
	public static int drawableId66 = 2130837597;
	public static int drawableId67 = 2130837596;
	public static int drawableId68 = 2130837592;
	public static int drawableId69 = 2130837590;
	public static int drawableId70 = 2130837599;
	public static int drawableId71 = 2130837600;
	public static int drawableId72 = 2130837601;
	public static int drawableId73 = 2130837602;
	public static int drawableId74 = 2130837603;
	public static int drawableId75 = 2130837604;
	public static int drawableId76 = 2130837606;
	public static int drawableId77 = 2130837605;
	public static int drawableId78 = 2130837607;

	/**
	 * drawableId53x sits after drawableId78, away from drawableId53, and its value is unrelated to
	 * drawableId53's value of 2130837577.
	 */
	public static int drawableId53x = 2130837536;

	/**
	 * From here to the end of the class there are no more blank-line breaks, and the names run on
	 * from drawableId79 to drawableId109.
	 */
	public static int drawableId79 = 2130837539;
	public static int drawableId80 = 2130837540;
	public static int drawableId81 = 2130837537;
	public static int drawableId82 = 2130837533;
	public static int drawableId83 = 2130837534;
	public static int drawableId84 = 2130837535;
	public static int drawableId85 = 2130837538;
	public static int drawableId86 = 2130837512;
	public static int drawableId87 = 2130837522;
	public static int drawableId88 = 2130837523;
	public static int drawableId89 = 2130837524;
	public static int drawableId90 = 2130837525;
	public static int drawableId91 = 2130837526;
	public static int drawableId92 = 2130837527;
	public static int drawableId93 = 2130837528;
	public static int drawableId94 = 2130837529;
	public static int drawableId95 = 2130837530;
	public static int drawableId96 = 2130837531;
	public static int drawableId97 = 2130837532;
	public static int drawableId98 = 2130837510;
	public static int drawableId99 = 2130837505;
	public static int drawableId100 = 2130837509;
	public static int drawableId101 = 2130837506;
	public static int drawableId102 = 2130837504;
	public static int drawableId103 = 2130837507;
	public static int drawableId104 = 2130837508;
	public static int drawableId105 = 2130837556;
	public static int drawableId106 = 2130837611;
	public static int drawableId107 = 2130837613;
	public static int drawableId108 = 2130837612;
	public static int drawableId109 = 2130837555;

}
