/*
 * Stand-in for android.arch.lifecycle.ViewModelProviders, which no registry here serves with its
 * dependencies: hands out one ViewModel per owner (a Fragment or a FragmentActivity) and class.
 */
package android.arch.lifecycle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps one ViewModel per owner instance and class, held weakly by owner and never cleared; unlike
 * the library, a recreated activity gets new models.
 */
public class ViewModelProviders {

    private static final Map<Object, Map<Class<?>, ViewModel>> STORES = new WeakHashMap<>();

    private final Map<Class<?>, ViewModel> store;

    private ViewModelProviders(Object owner) {
        Map<Class<?>, ViewModel> models = STORES.get(owner);
        if (models == null) {
            models = new HashMap<>();
            STORES.put(owner, models);
        }
        store = models;
    }

    public static ViewModelProviders of(Fragment fragment) {
        return new ViewModelProviders(fragment);
    }

    public static ViewModelProviders of(FragmentActivity activity) {
        return new ViewModelProviders(activity);
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T get(Class<T> modelClass) {
        ViewModel model = store.get(modelClass);
        if (model == null) {
            try {
                model = modelClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
            store.put(modelClass, model);
        }
        return (T) model;
    }
}
