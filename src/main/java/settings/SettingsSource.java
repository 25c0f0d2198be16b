package settings;

import component.Settings;

import inject.InstanceSource;

/**
 * Gives a component its settings.
 */
public final class SettingsSource implements InstanceSource {
    @Override
    public Settings get() {
        return new Settings();
    }
}
