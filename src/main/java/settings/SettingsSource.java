package settings;

import component.Settings;

import javax.inject.Provider;

/**
 * Gives a component its settings.
 */
public final class SettingsSource implements Provider<Settings> {
    @Override
    public Settings get() {
        // A new Settings on each call; no two callers share one.
        return new Settings();
    }
}
