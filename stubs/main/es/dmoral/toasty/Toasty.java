// Stand-in for the Toasty library, which no registry here serves: a plain toast with the text.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        // withIcon is ignored, unlike Toasty, which adds a success icon.
        return Toast.makeText(context, message, duration);
    }
}
