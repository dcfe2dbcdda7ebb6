/*
 * Stand-in for android.arch.lifecycle.Observer, which no registry here serves with its
 * dependencies: told of each new value of a LiveData.
 */
package android.arch.lifecycle;

public interface Observer<T> {
    void onChanged(T t);
}
