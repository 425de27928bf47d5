package com.valnonor.sdk.util;

import android.content.Context;

public class MResource {

    /**
     * The id of the resource of this type ("layout", "id", "drawable", "style", "color"...) and name
     * in the context's package, or 0 when there is none.
     */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
