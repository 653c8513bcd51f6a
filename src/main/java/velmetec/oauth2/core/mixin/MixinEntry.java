/*
 * Holds a fixed pairing of a target class with the class that supplies its mixin, set once through
 * the constructor.
 */
package velmetec.oauth2.core.mixin;

public class MixinEntry  {
    private Class target;
    private Class mixinSource;

    public MixinEntry(Class target, Class mixinSource) {
        this.target = target;
        this.mixinSource = mixinSource;
    }

    public Class getTarget() {
        return target;
    }

    public Class getMixinSource() {
        return mixinSource;
    }
}
