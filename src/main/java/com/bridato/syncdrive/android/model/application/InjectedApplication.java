package com.bridato.syncdrive.android.model.application;

/**
 * An application that fills the injected fields of the object it is given.
 */
public interface InjectedApplication {

    void inject(Object object);
}
