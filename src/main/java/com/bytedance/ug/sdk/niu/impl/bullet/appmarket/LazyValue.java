package com.bytedance.ug.sdk.niu.impl.bullet.appmarket;

public abstract class LazyValue<T> {
    private T value;
    protected abstract T createValue();
    // Creates the value on first access and caches it.
    public final T getValue(){
        synchronized (this){
            // Null means not yet created, so a createValue that returns null is called again on
            // every access.
            if(value == null){
                value = createValue();
            }
            return value;
        }
    }
}
