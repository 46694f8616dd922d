/*
 * Sets a bold or regular typeface from the assets on one view. The Droid Kufi pair is used when
 * the stored language is "Arabic", and the Helvetica pair otherwise. Each call reads the language
 * from AppPreferences and loads the typeface from the assets again.
 */
package garlarix.app.com.cvmaker.public_package.fonts;

import garlarix.app.com.cvmaker.public_package.public_package.AppPreferences;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class FontHelper {

    /**
     * Asset file names passed to Typeface.createFromAsset; the language switch chooses between
     * each Helvetica and Droid Kufi pair.
     */
    public static String helveticaRegular = "helvetica-normal.ttf";
    public static String helveticaBold = "helvetica-bold-5966083eb48dc.ttf";
    public static String droidKufiRegular = "DroidKufi-Regular.ttf";
    public static String droidKufiBold = "DroidKufi-Bold.ttf";

    public static boolean applyBoldFont(Context context, View view) {
        EditText editText;
        TextView textView;
        Button button;
        String fontName = helveticaBold;
        String language = new AppPreferences(context).getLanguage();
        // Any language other than the exact string "Arabic" keeps the Helvetica default; a null
        // language would make the string switch throw NullPointerException.
        switch (language) {
            case "Arabic":
                fontName = droidKufiBold;
                break;

        }
        Typeface boldTypeFace = Typeface.createFromAsset(context.getAssets(), fontName);
        // Views that are not text-bearing are left with their font unchanged, yet the method still
        // returns true.
        if (view instanceof TextView) {
            textView = (TextView) view;
            textView.setTypeface(boldTypeFace);
        } else if (view instanceof EditText) {
            editText = (EditText) view;
            editText.setTypeface(boldTypeFace);
        } else if (view instanceof Button) {
            button = (Button) view;
            button.setTypeface(boldTypeFace);
        }

        return true;
    }

    public static boolean applyRegularFont(Context context, View view) {
        EditText editText;
        TextView textView;
        Button button;
        String fontName = helveticaRegular;
        String language = new AppPreferences(context).getLanguage();
        // Same choice as in applyBoldFont, but taking the regular file of each pair.
        switch (language) {
            case "Arabic":
                fontName = droidKufiRegular;
                break;

        }

        Typeface regularTypeFace = Typeface.createFromAsset(context.getAssets(), fontName);

        if (view instanceof TextView) {
            textView = (TextView) view;
            textView.setTypeface(regularTypeFace);
        } else if (view instanceof EditText) {
            editText = (EditText) view;
            editText.setTypeface(regularTypeFace);
        } else if (view instanceof Button) {
            button = (Button) view;
            button.setTypeface(regularTypeFace);
        }

        return true;
    }


}
