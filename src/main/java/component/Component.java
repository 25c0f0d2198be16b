/*
 * Plain holder of a context, a data store and settings, each set once in the constructor and never
 * changed afterwards.
 */
package component;

import android.content.Context;

import data.DataStore;

/**
 * What ComponentFactory builds: holds what it is given.
 */
public final class Component {
    public final Context context;
    public final DataStore dataStore;
    public final Settings settings;

    public Component(Context context, DataStore dataStore, Settings settings) {
        this.context = context;
        this.dataStore = dataStore;
        this.settings = settings;
    }
}
