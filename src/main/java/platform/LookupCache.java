package platform;

import java.lang.reflect.Method;

/**
 * The reflective methods that read a class's module name (Class.getModule, Module.getDescriptor,
 * ModuleDescriptor.name); all null where the platform has no modules.
 */
public final class LookupCache {
    /**
     * This is called on a Class to get its module; the other two are applied in turn to those
     * results.
     */
    public final Method getModuleMethod;
    public final Method getDescriptorMethod;
    public final Method nameMethod;

    public LookupCache(Method getModuleMethod, Method getDescriptorMethod, Method nameMethod) {
        this.getModuleMethod = getModuleMethod;
        this.getDescriptorMethod = getDescriptorMethod;
        this.nameMethod = nameMethod;
    }
}
