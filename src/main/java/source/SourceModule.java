package source;

import javax.inject.Provider;

/**
 * Gives a component its source. There is one module: Holder.INSTANCE.
 */
public final class SourceModule implements Provider<Source> {
    public static final class Holder {
        /**
         * Built when Holder is first touched; class initialisation makes that happen once.
         */
        public static final SourceModule INSTANCE = new SourceModule();
    }

    @Override
    public Source get() {
        return new Source();
    }
}
