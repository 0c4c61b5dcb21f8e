// Stand-in for ManticLib (me.fullpage.manticlib), the maker's library: the Gson used for JSON settings files.
package me.fullpage.manticlib.settings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class JsonConfig {
    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private JsonConfig() {}
}
