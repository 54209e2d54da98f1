/*
 * Defines a fixed palette of colour constants as packed ARGB ints: five shades, numbered 500 to
 * 900, for each of nineteen colour families, plus an enum that names the families.
 * Color.parseColor computes each constant once, when the class is initialized, and the value is
 * then read-only and shared by all callers. DialogColors reads the 700 shade of eighteen of these
 * families to fill its picker grid, while ColorStyle only names families and carries no colour
 * value.
 */
package garvario.libdialogs;

import android.graphics.Color;

/**
 * All members are static and final, so a shade is read as Colors.Red700 without an instance and
 * cannot be reassigned at run time.
 */
public class Colors {
    /**
     * Color.parseColor reads a #RRGGBB string and sets alpha to 0xFF, so "#f44336" becomes
     * 0xFFF44336. A malformed string would throw IllegalArgumentException during static
     * initialization, and every later use of Colors would then fail.
     */
    public final static int Red500 = Color.parseColor("#f44336");
    public final static int Red600 = Color.parseColor("#e53935");
    public final static int Red700 = Color.parseColor("#d32f2f");
    public final static int Red800 = Color.parseColor("#c62828");
    /**
     * Higher numbers are darker shades of the same family: Red500 has a red channel of 0xF4 and
     * Red900 one of 0xB7, and green and blue fall as well.
     */
    public final static int Red900 = Color.parseColor("#b71c1c");


    /**
     * Every family repeats the same five suffixes. Other classes refer to shades by these field
     * names, so renaming or removing one breaks callers such as DialogColors.
     */
    public final static int Pink500 = Color.parseColor("#e91e63");
    public final static int Pink600 = Color.parseColor("#d81b60");
    public final static int Pink700 = Color.parseColor("#c2185b");
    public final static int Pink800 = Color.parseColor("#ad1457");
    public final static int Pink900 = Color.parseColor("#880e4f");

    public final static int Purple500 = Color.parseColor("#9c27b0");
    public final static int Purple600 = Color.parseColor("#8e24aa");
    public final static int Purple700 = Color.parseColor("#7b1fa2");
    public final static int Purple800 = Color.parseColor("#6a1b9a");
    public final static int Purple900 = Color.parseColor("#4a148c");

    public final static int DeepPurple500 = Color.parseColor("#673ab7");
    public final static int DeepPurple600 = Color.parseColor("#5e35b1");
    public final static int DeepPurple700 = Color.parseColor("#512da8");
    public final static int DeepPurple800 = Color.parseColor("#4527a0");
    public final static int DeepPurple900 = Color.parseColor("#311b92");

    public final static int Indigo500 = Color.parseColor("#3f51b5");
    public final static int Indigo600 = Color.parseColor("#3949ab");
    public final static int Indigo700 = Color.parseColor("#303f9f");
    public final static int Indigo800 = Color.parseColor("#283593");
    public final static int Indigo900 = Color.parseColor("#1a237e");


    public final static int Blue500 = Color.parseColor("#2196f3");
    public final static int Blue600 = Color.parseColor("#1e88e5");
    public final static int Blue700 = Color.parseColor("#1976d2");
    public final static int Blue800 = Color.parseColor("#1565c0");
    public final static int Blue900 = Color.parseColor("#0d47a1");


    public final static int LightBlue500 = Color.parseColor("#03a9f4");
    public final static int LightBlue600 = Color.parseColor("#039be5");
    public final static int LightBlue700 = Color.parseColor("#0288d1");
    public final static int LightBlue800 = Color.parseColor("#0277bd");
    public final static int LightBlue900 = Color.parseColor("#01579b");


    public final static int Cyan500 = Color.parseColor("#00bcd4");
    public final static int Cyan600 = Color.parseColor("#00acc1");
    public final static int Cyan700 = Color.parseColor("#0097a7");
    public final static int Cyan800 = Color.parseColor("#00838f");
    public final static int Cyan900 = Color.parseColor("#006064");

    public final static int Teal500 = Color.parseColor("#009688");
    public final static int Teal600 = Color.parseColor("#00897b");
    public final static int Teal700 = Color.parseColor("#00796b");
    public final static int Teal800 = Color.parseColor("#00695c");
    public final static int Teal900 = Color.parseColor("#004d40");


    public final static int Green500 = Color.parseColor("#4caf50");
    public final static int Green600 = Color.parseColor("#43a047");
    public final static int Green700 = Color.parseColor("#388e3c");
    public final static int Green800 = Color.parseColor("#2e7d32");
    public final static int Green900 = Color.parseColor("#1b5e20");


    public final static int LightGreen500 = Color.parseColor("#8bc34a");
    public final static int LightGreen600 = Color.parseColor("#7cb342");
    public final static int LightGreen700 = Color.parseColor("#689f38");
    public final static int LightGreen800 = Color.parseColor("#558b2f");
    public final static int LightGreen900 = Color.parseColor("#33691e");


    public final static int Lime500 = Color.parseColor("#cddc39");
    public final static int Lime600 = Color.parseColor("#c0ca33");
    public final static int Lime700 = Color.parseColor("#afb42b");
    public final static int Lime800 = Color.parseColor("#9e9d24");
    public final static int Lime900 = Color.parseColor("#827717");


    /**
     * In the Yellow and Amber families the red channel stays between 0xF5 and 0xFF across all five
     * steps. The darker shades come from the falling green channel; for example, Amber900 is
     * 0xFFFF6F00.
     */
    public final static int Yellow500 = Color.parseColor("#ffeb3b");
    public final static int Yellow600 = Color.parseColor("#fdd835");
    public final static int Yellow700 = Color.parseColor("#fbc02d");
    public final static int Yellow800 = Color.parseColor("#f9a825");
    public final static int Yellow900 = Color.parseColor("#f57f17");


    public final static int Amber500 = Color.parseColor("#ffc107");
    public final static int Amber600 = Color.parseColor("#ffb300");
    public final static int Amber700 = Color.parseColor("#ffa000");
    public final static int Amber800 = Color.parseColor("#ff8f00");
    public final static int Amber900 = Color.parseColor("#ff6f00");


    /**
     * DialogColors puts DeepOrange700 into its grid but none of these Orange shades.
     */
    public final static int Orange500 = Color.parseColor("#ff9800");
    public final static int Orange600 = Color.parseColor("#fb8c00");
    public final static int Orange700 = Color.parseColor("#f57c00");
    public final static int Orange800 = Color.parseColor("#ef6c00");
    public final static int Orange900 = Color.parseColor("#e65100");

    public final static int DeepOrange500 = Color.parseColor("#ff5722");
    public final static int DeepOrange600 = Color.parseColor("#f4511e");
    public final static int DeepOrange700 = Color.parseColor("#e64a19");
    public final static int DeepOrange800 = Color.parseColor("#d84315");
    public final static int DeepOrange900 = Color.parseColor("#bf360c");

    public final static int Brown500 = Color.parseColor("#795548");
    public final static int Brown600 = Color.parseColor("#6d4c41");
    public final static int Brown700 = Color.parseColor("#5d4037");
    public final static int Brown800 = Color.parseColor("#4e342e");
    public final static int Brown900 = Color.parseColor("#3e2723");

    /**
     * Grey shades have equal red, green and blue channels, so they carry no hue; for example,
     * Grey700 is 0xFF616161.
     */
    public final static int Grey500 = Color.parseColor("#9e9e9e");
    public final static int Grey600 = Color.parseColor("#757575");
    public final static int Grey700 = Color.parseColor("#616161");
    public final static int Grey800 = Color.parseColor("#424242");
    public final static int Grey900 = Color.parseColor("#212121");


    /**
     * BlueGrey channels are unequal, which sets this family apart from the neutral Grey shades;
     * for example, BlueGrey700 is 0xFF455A64, with blue above red.
     */
    public final static int BlueGrey500 = Color.parseColor("#607d8b");
    public final static int BlueGrey600 = Color.parseColor("#546e7a");
    public final static int BlueGrey700 = Color.parseColor("#455a64");
    public final static int BlueGrey800 = Color.parseColor("#37474f");
    public final static int BlueGrey900 = Color.parseColor("#263238");


    /**
     * Lists the nineteen families in the same order as the field groups above, so ordinal() runs
     * from 0 for Red to 18 for BlueGrey. The constants hold no colour value, so turning one into a
     * shade needs a separate mapping, such as a switch over the enum.
     */
    public enum ColorStyle {
        Red,
        Pink,
        Purple,
        DeepPurple,
        Indigo,
        Blue,
        LightBlue,
        Cyan,
        Teal,
        Green,
        LightGreen,
        Lime,
        Yellow,
        Amber,
        Orange,
        DeepOrange,
        Brown,
        Grey,
        BlueGrey,
    }

}
