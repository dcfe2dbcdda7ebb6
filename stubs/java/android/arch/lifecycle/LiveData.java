/*
 * Stand-in for android.arch.lifecycle.LiveData, which no registry here serves with its
 * dependencies. Built on the served lifecycle runtime: each observer gets the latest value while
 * its owner is at least STARTED, and is dropped once its owner is DESTROYED. Main thread only.
 */
package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.List;

public abstract class LiveData<T> {

    private final List<Binding> bindings = new ArrayList<>();
    private T value;
    private int version;

    /**
     * Unlike the real LiveData, this stub neither checks for the main thread nor ignores or
     * rejects an observer added twice.
     */
    public void observe(LifecycleOwner owner, Observer<T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        Binding binding = new Binding(owner, observer);
        bindings.add(binding);
        owner.getLifecycle().addObserver(binding);
    }

    protected void setValue(T value) {
        this.value = value;
        version++;
        for (Binding binding : new ArrayList<>(bindings)) {
            binding.dispatch();
        }
    }

    private class Binding implements GenericLifecycleObserver {
        private final LifecycleOwner owner;
        private final Observer<T> observer;
        private int seenVersion;

        Binding(LifecycleOwner owner, Observer<T> observer) {
            this.owner = owner;
            this.observer = observer;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                bindings.remove(this);
                owner.getLifecycle().removeObserver(this);
            } else {
                dispatch();
            }
        }

        void dispatch() {
            if (seenVersion < version
                    && owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                seenVersion = version;
                observer.onChanged(value);
            }
        }
    }
}
